/*
 * A process-wide singleton keeping the first context it is given. It reports whether the keyguard
 * needs a PIN, pattern or password, estimates whether a soft keyboard is showing, and reads the
 * status bar height in pixels. If the first getInstance call passes null, isKeyguardSecure and
 * getStatusBarHeight have no context to use.
 */
package epoch.zip.lock.emoji.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.view.View;

public class ScreenHelper {

    private static ScreenHelper instance = null;
    private Context context = null;

    private ScreenHelper(Context context) {
        this.context = context;
    }

    private ScreenHelper() {
        this.context = null;
    }

    public static ScreenHelper getInstance(Context context) {
        if (instance == null) {
            if (context != null) {
                instance = new ScreenHelper(context);
            } else {
                instance = new ScreenHelper();
            }

        }

        return instance;
    }

    /**
     * Returns false when the keyguard service cannot be obtained.
     */
    public boolean isKeyguardSecure() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null) {
            return km.isKeyguardSecure();
        } else {
            return false;
        }
    }

    /**
     * Uses the context argument, not the stored one, and casts it to Activity, so it must be an
     * Activity.
     */
    public boolean isKeyboardVisible(Context context) {
        boolean flag = false;

        // Measured from the current layout, so the answer holds for this call.
        final View contentView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // With a root height of 1920 and a content height of 1100, the gap is 820, which gives
        // true. A gap of only 63, roughly a status bar, gives false.
        if (contentView.getRootView().getHeight() - contentView.getHeight() > 100) { // if more than 100 pixels, its probably a keyboard...
            flag = true;
        }

        return flag;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the resource is missing, so the method then returns 0.
        int resourceId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
