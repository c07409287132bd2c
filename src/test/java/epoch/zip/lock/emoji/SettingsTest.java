/*
 * Robolectric tests of the settings screen. Each test launches SettingActivity through the launch
 * helper of AppTestSupport, then reads back shared preferences, and the services and activities it
 * started or stopped, through the shadows. The lock switch tests check that each click writes both
 * the LOCKSCREEN ISLOCK flag and the lock_status preference and starts or stops services in a
 * fixed order, while restoring a stored state writes nothing. Preview tests write preferences with
 * commit() and launch the screen again after each change. The ad tests follow the rows into
 * RecommendedActivity, poll with waitFor for results that are not there straight after a click,
 * and trace the splash, reward and StartApp counters kept in RewardPrefs.
 */
package epoch.zip.lock.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.SwitchCompat;
import android.widget.GridView;
import android.widget.ImageView;

import epoch.zip.lock.emoji.MitUtils.RewardPrefs;
import epoch.zip.lock.emoji.MitUtils.assets.BitmapProvider;
import epoch.zip.lock.emoji.activity.PendantPreviewActivity;
import epoch.zip.lock.emoji.activity.RecommendedActivity;
import epoch.zip.lock.emoji.activity.SetDateTimeActivity;
import epoch.zip.lock.emoji.activity.SetNameActivity;
import epoch.zip.lock.emoji.activity.SetPhotosActivity;
import epoch.zip.lock.emoji.activity.SetThemeActivity;
import epoch.zip.lock.emoji.activity.SettingActivity;
import epoch.zip.lock.emoji.activity.ZipperPreviewActivity;
import epoch.zip.lock.emoji.service.LockscreenService;
import epoch.zip.lock.emoji.service.LockscreenViewService;
import epoch.zip.lock.emoji.utils.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Each call launches a new SettingActivity, which the preview tests rely on to see preferences
     * written since the previous launch.
     */
    private SettingActivity openSettings() {
        return launch(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    /**
     * Throws NullPointerException if the view or its drawable is missing, and ClassCastException
     * if the drawable is not a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void lockSwitchOnStartsTheLockServiceAndOffStopsBothServices() {
        SettingActivity settings = openSettings();
        SwitchCompat lock = settings.findViewById(R.id.switch_locksetting);
        // With no stored ISLOCK the switch must start unchecked, so the first click below turns it
        // on.
        assertFalse(lock.isChecked());

        lock.performClick();
        // Passing false as the default means a missing key also fails, so this proves the click
        // wrote the flag.
        assertTrue(app.getSharedPreferences("LOCKSCREEN", Context.MODE_PRIVATE).getBoolean("ISLOCK", false));
        assertEquals("on", prefs().getString("lock_status", ""));
        // getNextStartedService pops the oldest queued intent, so this also proves
        // LockscreenService was the first service started.
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        lock.performClick();
        // Here the default is true, so only an explicit false written by the second click passes.
        assertFalse(app.getSharedPreferences("LOCKSCREEN", Context.MODE_PRIVATE).getBoolean("ISLOCK", true));
        assertEquals("off", prefs().getString("lock_status", ""));
        // Stopped services are popped in the order they were stopped: the view service must stop
        // before the lock service.
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void storedLockStateIsRestoredWithoutWritingItBack() {
        // commit() writes synchronously, so the flag is stored before the activity is created.
        app.getSharedPreferences("LOCKSCREEN", Context.MODE_PRIVATE).edit().putBoolean("ISLOCK", true).commit();
        SettingActivity settings = openSettings();
        assertTrue(((SwitchCompat) settings.findViewById(R.id.switch_locksetting)).isChecked());
        // Restoring the switch must not count as a toggle: no service is started and no
        // lock_status key is written.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(prefs().contains("lock_status"));
    }

    @Test
    public void zipperAndPendantPreviewsFollowTheStoredChoice() {
        // Indexes 5 and 7 are read from AppResources.ZIPPER_ICONS and PENDANT_ICONS below, so
        // those arrays need at least 6 and 8 entries.
        prefs().edit().putInt("prf_zipper_img", 5).putInt("prf_pendant_img", 7).commit();
        SettingActivity settings = openSettings();
        ImageView zipper = settings.findViewById(R.id.imgZipperPreview);
        ImageView pendant = settings.findViewById(R.id.imgPendentPreview);
        // getCreatedFromResId is the resource id Robolectric recorded for the drawable, so this
        // checks which resource was chosen, not its pixels.
        assertEquals((int) AppResources.ZIPPER_ICONS[5], shadowOf(zipper.getDrawable()).getCreatedFromResId());
        assertEquals((int) AppResources.PENDANT_ICONS[7], shadowOf(pendant.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void themePreviewTakesTheGalleryPhotoThenTheColourThenTheBuiltInBackground() throws Exception {
        // Gallery photo, colour and background index 2 are all switched on at once, so the first
        // check shows that the photo takes priority.
        String photo = writePicture("photo.png", Color.BLUE, 90, 160).getPath();
        prefs().edit().putBoolean("prf_gallery_img", true).putString("prf_my_photo_uri", photo)
                .putBoolean("prf_bg_color", true).putInt("set_BG_color", Color.RED).putInt("prf_bg_img", 2).commit();
        SettingActivity settings = openSettings();
        assertEquals(Color.BLUE, shown(settings, R.id.img_setThemePic).getPixel(25, 25));

        // Turning off only the gallery flag leaves the colour on, so the next launch must fall
        // back to red.
        prefs().edit().putBoolean("prf_gallery_img", false).commit();
        settings = openSettings();
        assertEquals(Color.RED, shown(settings, R.id.img_setThemePic).getPixel(25, 25));

        // With both flags off, only prf_bg_img (index 2) is left to choose the preview.
        prefs().edit().putBoolean("prf_bg_color", false).commit();
        settings = openSettings();
        // The expected bitmap scales background 2 to 50 by 50 with filtering and copies it to
        // RGB_565; sameAs compares dimensions, config and pixels, so the preview must match all
        // three.
        Bitmap expected = Bitmap.createScaledBitmap(new BitmapProvider(app).getBackground(2), 50, 50, true)
                .copy(Bitmap.Config.RGB_565, true);
        assertTrue(expected.sameAs(shown(settings, R.id.img_setThemePic)));
    }

    @Test
    public void eachRowOpensItsScreen() {
        SettingActivity settings = openSettings();
        // rows and screens are parallel arrays: entry i of rows is clicked and entry i of screens
        // must start, so both need the same order and length.
        int[] rows = {R.id.rel_setZipper, R.id.rel_setPendent, R.id.rel_setTheme, R.id.rel_setDateAndTime,
                R.id.rel_NameSetting, R.id.rel_setPhotos, R.id.btn_recommendedapps};
        Class<?>[] screens = {ZipperPreviewActivity.class, PendantPreviewActivity.class, SetThemeActivity.class,
                SetDateTimeActivity.class, SetNameActivity.class, SetPhotosActivity.class, RecommendedActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // Each click's intent is popped before the next click, so row i is matched to its own
            // activity; a row that starts nothing makes getComponent throw on null.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.disablescreenlock).performClick();
        // This row starts a system intent by action rather than by component, so the action is
        // compared.
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void recommendedAppsListsTheServersAdsAndATapIsCountedAndOpensTheStorePage() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.btn_recommendedapps).performClick();
        RecommendedActivity recommended = follow(settings, RecommendedActivity.class).get();
        GridView grid = recommended.findViewById(R.id.ads_gridview);
        // The adapter is not there straight after launch, so the test polls for it before counting
        // the 3 ads the server returns.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());

        // Position 2 is the third ad; its package must appear both in the store link and in the
        // server's click count.
        grid.performItemClick(null, 2, 2);
        assertEquals("market://details?id=com.example.pixelpuzzle", shadowOf(recommended).getNextStartedActivity().getDataString());
        // The click count is polled rather than read at once, since it is not there straight after
        // the tap.
        waitFor(() -> server.clicks("com.example.pixelpuzzle") == 1);
        recommended.findViewById(R.id.btn_back).performClick();
        assertTrue(recommended.isFinishing());
    }

    @Test
    public void splashCounterWrapsAtEachScreensGapAndPausesFromTenStartAppAds() {
        // Worked trace: 2 becomes 3 on the first launch and 0 on the second, so on the settings
        // screen the counter runs 0 to 3 and then wraps.
        RewardPrefs.setSplash(app, 2);
        openSettings();
        assertEquals(3, RewardPrefs.getSplash(app));
        openSettings();
        assertEquals(0, RewardPrefs.getSplash(app));

        // The name screen wraps at splashLimit, not at rewardGap.
        RewardPrefs.setSplash(app, 3);
        // Starting again from 3, the name screen must give 4 where the settings screen gave 0.
        launch(SetNameActivity.class, new Intent(app, SetNameActivity.class));
        assertEquals(4, RewardPrefs.getSplash(app));

        // With the StartApp counter at 10, a settings launch must leave the splash counter at 4,
        // unchanged.
        RewardPrefs.setMitSplash(app, 10);
        openSettings();
        assertEquals(4, RewardPrefs.getSplash(app));
    }

    @Test
    public void leavingAScreenShowsAStartAppAdUntilTheLimitThenARewardedVideo() {
        SettingActivity settings = openSettings();
        // From a fresh start, leaving the screen with back must raise both the reward and StartApp
        // counters from 0 to 1.
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(1, RewardPrefs.getReward(app));
        assertEquals(1, RewardPrefs.getMitSplash(app));

        // With reward already at splashLimit, leaving the theme screen must reset reward to 0 and
        // leave the StartApp counter at 1.
        RewardPrefs.setReward(app, RewardPrefs.splashLimit);
        SetThemeActivity theme = launch(SetThemeActivity.class, new Intent(app, SetThemeActivity.class));
        theme.findViewById(R.id.btn_back).performClick();
        assertEquals(0, RewardPrefs.getReward(app));
        assertEquals(1, RewardPrefs.getMitSplash(app));
    }
}
