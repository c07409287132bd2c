package epoch.zip.lock.emoji.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import epoch.zip.lock.emoji.utils.AppResources;

/**
 * Opens store pages from the home screen and the ad lists. A device with no app for a link shows a
 * toast instead of crashing the screen.
 */
public class AppLauncher {

    public static void openMoreApps(Activity activity) {
        openUrl(activity, AppResources.DEVELOPER_URL);
    }

    public static void rateApp(Activity activity) {
        // Rating reuses the ad path with the app's own package name, so it opens this app's store
        // page.
        openAdApp(activity, AppResources.PACKAGE_NAME);
    }

    /**
     * Opens the store page of packageName the way AppRater does, through the market scheme.
     */
    public static void openAdApp(Activity activity, String packageName) {
        openUrl(activity, "market://details?id=" + packageName);
    }

    private static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app found to open this link", Toast.LENGTH_SHORT).show();
        }
    }
}
