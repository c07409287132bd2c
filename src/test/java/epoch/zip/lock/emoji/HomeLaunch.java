/*
 * Builds the app's launcher activity under Robolectric and waits a bounded time for the ads grid
 * to get its adapter. It then prints the home screen's button descriptions, the privacy link text
 * and each loaded ad's name and package. Nothing is asserted, so a missing ad list only changes
 * what is printed.
 */
package epoch.zip.lock.emoji;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAd;
import epoch.zip.lock.emoji.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (not a test): launches the app from its launcher intent under Robolectric,
 * against the ads server stand-in already running on this machine, and prints the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLaunch {

    @Test
    public void launchHomeScreen() throws InterruptedException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the views can be read.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        GridView ads = home.findViewById(R.id.ads_gridview);
        // At most 100 rounds of 50 ms, about five seconds. Idling the main looper runs work posted
        // back to it, which is where the adapter gets set.
        for (int i = 0; i < 100 && ads.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        StringBuilder screen = new StringBuilder("Home screen of " + app.getString(R.string.app_name) + ":\n  buttons:");
        for (int id : new int[]{R.id.btn_Start, R.id.btn_more_apps, R.id.btn_hot_apps, R.id.btn_share,
                R.id.btn_rate_us, R.id.btn_exit_app}) {
            // The buttons are ImageViews with no text, so their content descriptions are what gets
            // printed.
            screen.append(" [").append(((ImageView) home.findViewById(id)).getContentDescription()).append(']');
        }
        screen.append("\n  link: ").append(((TextView) home.findViewById(R.id.txt_privacypolicy)).getText());
        screen.append("\n  ads:");
        if (ads.getAdapter() == null) {
            screen.append(" none (is the ads server stand-in running?)");
        } else {
            for (int i = 0; i < ads.getAdapter().getCount(); i++) {
                GridAd ad = (GridAd) ads.getAdapter().getItem(i);
                screen.append("\n    ").append(ad.getAppName()).append(" (").append(ad.getPackageName()).append(')');
            }
        }
        System.out.println(screen);
    }
}
