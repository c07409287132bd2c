// Stand-in for the image cropper (not served here): the crop screen, with no interactive frame.
// It cuts the largest centred part of the picked image that has the asked aspect ratio, saves it
// in the app's cache and returns its Uri; an image it can't read returns result code 204.
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Not an image: " + request.getData());
            }
            int width = source.getWidth();
            int height = source.getHeight();
            int x = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int y = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            if (request.getBooleanExtra(CropImage.EXTRA_FIXED_RATIO, false) && x > 0 && y > 0) {
                if ((long) width * y > (long) height * x) {
                    width = height * x / y;
                } else {
                    height = width * y / x;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            File out = File.createTempFile("cropped", ".png", getCacheDir());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out)));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
        }
        finish();
    }
}
