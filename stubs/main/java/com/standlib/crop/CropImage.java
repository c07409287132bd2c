// Stand-in for the image cropper (not served here), under the short names its callers use:
// builds a crop request, starts CropImageActivity for result 203 and reads its result.
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_FIXED_RATIO = "fixed_ratio";
    static final String EXTRA_RESULT_URI = "result_uri";

    /** A request to crop the image at source. */
    public static Request a(Uri source) {
        return new Request(source);
    }

    /** The result a crop screen returned, or null for no result data (as on a cancel). */
    public static ActivityResult a(Intent data) {
        return data == null ? null : new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI));
    }

    public static class Request {
        private final Intent intent;

        Request(Uri source) {
            intent = new Intent().setData(source);
        }

        /** Guidelines of the interactive frame, which the stand-in does not draw. */
        public Request a(CropImageView.c guidelines) {
            return this;
        }

        /** An option of the interactive frame, which the stand-in does not draw. */
        public Request c(boolean option) {
            return this;
        }

        /** The aspect ratio of the crop, width to height. */
        public Request a(int x, int y) {
            intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
            return this;
        }

        /** Whether the crop keeps the aspect ratio. */
        public Request d(boolean fixed) {
            intent.putExtra(EXTRA_FIXED_RATIO, fixed);
            return this;
        }

        public void a(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image. */
        public Uri c() {
            return uri;
        }
    }
}
