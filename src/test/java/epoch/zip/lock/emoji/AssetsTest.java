/*
 * Loads every zipper, pendant, frame and mask image, sixteen backgrounds and the track mask
 * through BitmapProvider, then every font in FONT_PATHS. It fails on the first image that comes
 * back null or the first font that comes back as the default typeface.
 */
package epoch.zip.lock.emoji;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Typeface;

import epoch.zip.lock.emoji.MitUtils.assets.BitmapProvider;
import epoch.zip.lock.emoji.utils.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

    @Test
    public void everyImageTheScreensAskForDecryptsAndEveryFontLoads() {
        Application app = RuntimeEnvironment.getApplication();
        BitmapProvider provider = new BitmapProvider(app);
        for (int i = 0; i < AppResources.ZIPPER_ICONS.length; i++) {
            assertNotNull("zipper " + i, provider.getZipper(i));
        }
        for (int i = 0; i < AppResources.PENDANT_ICONS.length; i++) {
            assertNotNull("pendant " + i, provider.getPendant(i));
        }
        for (int i = 0; i < AppResources.FRAME_ICONS.length; i++) {
            assertNotNull("frame " + i, provider.getFrame(i));
            assertNotNull("mask " + i, provider.getMaskFrame(i));
        }
        // Sixteen is the number of backgrounds the background grid shows, as EditorsTest checks as
        // well.
        for (int i = 0; i < 16; i++) {
            assertNotNull("background " + i, provider.getBackground(i));
        }
        assertNotNull(provider.getMask());
        for (String path : AppResources.FONT_PATHS) {
            // A result equal to Typeface.DEFAULT counts as a failed font load.
            assertNotEquals(path, Typeface.DEFAULT, Typeface.createFromAsset(app.getAssets(), path));
        }
    }
}
