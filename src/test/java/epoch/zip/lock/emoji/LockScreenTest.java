/*
 * Exercises the lock screen end to end in Robolectric. A test switches the lock on in the
 * settings, runs the service that switch starts, sends a screen-off broadcast, and builds the
 * activity and view service that follow, because Robolectric only records started components. The
 * lock window is found among the window manager's views. It is then checked for the colours,
 * texts, pictures and zipper parts the stored preferences choose, and for how dragging the zipper
 * unlocks. Helpers depend on order: switchLockOn before screenOff, and screenOff before
 * lockScreen.
 */
package epoch.zip.lock.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.emoji.MitUtils.assets.BitmapProvider;
import epoch.zip.lock.emoji.activity.LockscreenActivity;
import epoch.zip.lock.emoji.activity.SettingActivity;
import epoch.zip.lock.emoji.service.LockscreenService;
import epoch.zip.lock.emoji.service.LockscreenViewService;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.LockScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest extends AppTestSupport {

    /**
     * Set by switchLockOn and kept so a test can flip the same switch off again.
     */
    private SettingActivity settings;

    /** Switches the lock on in the settings and runs the service that starts. */
    private ServiceController<LockscreenService> switchLockOn() {
        settings = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        ((SwitchCompat) settings.findViewById(R.id.switch_locksetting)).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric only records the start, so the service is built from that intent and given
        // create and one start command with startId 1.
        return Robolectric.buildService(LockscreenService.class, start).create().startCommand(0, 1);
    }

    /** Turns the screen off and runs what the lock service launches, as Android would. */
    private ServiceController<LockscreenViewService> screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast to the receivers registered so far.
        idle();
        Intent launched = shadowOf(app).getNextStartedActivity();
        if (launched == null) {
            // Null when the broadcast launched nothing, as during a ringing call or after the lock
            // is switched off.
            return null;
        }
        assertEquals(LockscreenActivity.class.getName(), launched.getComponent().getClassName());
        // The lock activity must finish right after setup, having started the view service that
        // holds the lock window.
        assertTrue(Robolectric.buildActivity(LockscreenActivity.class, launched).setup().get().isFinishing());
        Intent view = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(LockscreenViewService.class, view).create().startCommand(0, 1);
    }

    /** The lock screen windows on the display (activity windows left out). */
    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Copied so removeIf leaves the window manager's own list untouched.
        List<View> views = new ArrayList<>(windowManager.getViews());
        views.removeIf(view -> !(view instanceof LockScreenView));
        return views;
    }

    private LockScreenView lockScreen() {
        // Fails unless exactly one lock window is up, which also catches a duplicate window.
        assertEquals(1, windows().size());
        return (LockScreenView) windows().get(0);
    }

    private static Bitmap bitmap(View root, int id) {
        // Throws ClassCastException if the image is not a BitmapDrawable, so this only suits views
        // that show decoded bitmaps.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float y) {
        // x is fixed at 10 and meta state at 0; the tests vary only y.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void screenOffBringsUpTheLockScreenOnceButNotDuringACall() {
        switchLockOn();
        ServiceController<LockscreenViewService> view = screenOff();
        assertNotNull(lockScreen());
        // A stop for the view service is recorded once the window is up, yet a second start
        // command (startId 2) must not add another window.
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        view.startCommand(0, 2);
        assertEquals(1, windows().size());

        // Destroying the view service removes its window.
        view.destroy();
        assertTrue(windows().isEmpty());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call makes the next screen-off launch nothing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertNull(screenOff());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void lockScreenShowsTheChosenColourTextsPhotosZipperAndPendant() throws Exception {
        // Chosen values: date font 3, name font FONT_PATHS[5], frame 0, zipper 3 and pendant 5,
        // with two 300 by 300 pictures, one red and one blue, as the photos.
        prefs().edit().putBoolean("prf_bg_color", true).putInt("set_BG_color", Color.MAGENTA)
                .putString("prf_date_time_status", "on").putInt("datefontName", 3).putInt("set_color", Color.YELLOW)
                .putString("prf_is_set_", "on").putString("display_name", "Alice").putInt("set_name_color", Color.CYAN)
                .putString("namefontName", AppResources.FONT_PATHS[5])
                .putString("set_photos", "on").putInt("prf_selected_frame_position", 0)
                .putBoolean("prf_is_set_uri_first", true).putString("prf_selected_uri_first", writePicture("a.png", Color.RED, 300, 300).getPath())
                .putBoolean("prf_is_set_uri_second", true).putString("prf_selected_uri_second", writePicture("b.png", Color.BLUE, 300, 300).getPath())
                .putInt("zipperPOS", 3).putInt("pendentPOS", 5).commit();
        switchLockOn();
        screenOff();
        LockScreenView screen = lockScreen();

        assertEquals(Color.MAGENTA, ((ColorDrawable) ((ImageView) screen.findViewById(R.id.lock_background)).getDrawable()).getColor());
        TextView time = screen.findViewById(R.id.lock_time);
        assertTrue(time.getText().toString().matches("\\d{1,2}:\\d\\d"));
        assertEquals(Color.YELLOW, time.getCurrentTextColor());
        assertFalse(((TextView) screen.findViewById(R.id.lock_date)).getText().toString().isEmpty());
        TextView name = screen.findViewById(R.id.lock_name);
        assertEquals("Alice", name.getText().toString());
        assertEquals(Color.CYAN, name.getCurrentTextColor());

        // The pixel at (200, 200) keeps the picture's colour while the corner at (2, 2) is
        // transparent, so the photo is not drawn as a full opaque square.
        assertEquals(Color.RED, bitmap(screen, R.id.lock_photo_first).getPixel(200, 200));
        assertEquals(Color.TRANSPARENT, bitmap(screen, R.id.lock_photo_first).getPixel(2, 2));
        assertEquals(Color.BLUE, bitmap(screen, R.id.lock_photo_second).getPixel(200, 200));
        BitmapProvider provider = new BitmapProvider(app);
        // sameAs compares size, config and pixels, so each part must match the provider's bitmap
        // exactly.
        assertTrue(provider.getZipper(3).sameAs(bitmap(screen, R.id.lock_zipper)));
        assertTrue(provider.getPendant(5).sameAs(bitmap(screen, R.id.lock_pendant)));
        assertTrue(provider.getMask().sameAs(bitmap(screen, R.id.lock_track)));
    }

    @Test
    public void textsAndPhotosStayHiddenWhenOffAndTheBuiltInOrOwnBackgroundShows() throws Exception {
        // Photos are on and a first picture is flagged, but no path is stored for it. Built-in
        // background 6 is chosen.
        prefs().edit().putString("prf_date_time_status", "off").putString("prf_is_set_", "off")
                .putString("set_photos", "on").putBoolean("prf_is_set_uri_first", true).putInt("prf_bg_img", 6).commit();
        switchLockOn();
        ServiceController<LockscreenViewService> view = screenOff();
        LockScreenView screen = lockScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.lock_clock).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lock_name).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lock_photos).getVisibility());
        assertTrue(new BitmapProvider(app).getBackground(6).sameAs(bitmap(screen, R.id.lock_background)));
        view.destroy();

        // With both the own-photo and colour background flags set, the own 90 by 160 picture wins;
        // (45, 80) is its centre.
        prefs().edit().putBoolean("prf_gallery_img", true).putBoolean("prf_bg_color", true)
                .putString("prf_my_photo_uri", writePicture("own.png", Color.GREEN, 90, 160).getPath()).commit();
        // The lock service is still running, so a second screen-off brings up a new window with
        // the new settings.
        screenOff();
        assertEquals(Color.GREEN, bitmap(lockScreen(), R.id.lock_background).getPixel(45, 80));
    }

    @Test
    public void pullingTheZipperPastThreeQuartersUnlocksAndAShortPullSpringsBack() {
        switchLockOn();
        ServiceController<LockscreenViewService> view = screenOff();
        LockScreenView screen = lockScreen();
        ImageView zipper = screen.findViewById(R.id.lock_zipper);
        ImageView pendant = screen.findViewById(R.id.lock_pendant);
        float height = app.getResources().getDisplayMetrics().heightPixels;

        // A down at y 20 and a move to half the height should shift zipper and pendant together by
        // height/2 - 20, for example 380 px on an 800 px display.
        touch(zipper, MotionEvent.ACTION_DOWN, 20);
        touch(zipper, MotionEvent.ACTION_MOVE, height / 2);
        assertEquals(height / 2 - 20, zipper.getTranslationY(), 0.5f);
        assertEquals(zipper.getTranslationY(), pendant.getTranslationY(), 0f);
        // Releasing there, short of three quarters, snaps both back to 0 and leaves the service
        // running.
        touch(zipper, MotionEvent.ACTION_UP, height / 2);
        assertEquals(0f, zipper.getTranslationY(), 0f);
        assertEquals(0f, pendant.getTranslationY(), 0f);
        assertFalse(shadowOf(view.get()).isStoppedBySelf());

        touch(zipper, MotionEvent.ACTION_DOWN, 20);
        // 0.9 of the height, for example 720 of 800 px, passes three quarters (600 px), so on
        // release the view service stops itself.
        touch(zipper, MotionEvent.ACTION_MOVE, height * 0.9f);
        touch(zipper, MotionEvent.ACTION_UP, height * 0.9f);
        assertTrue(shadowOf(view.get()).isStoppedBySelf());
        view.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void switchingTheLockOffStopsBothServicesAndReEnablesTheKeyguard() {
        ServiceController<LockscreenService> lock = switchLockOn();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // While the lock is on, the keyguard must be disabled.
        assertFalse(shadowOf(keyguard.newKeyguardLock("")).isEnabled());

        ((SwitchCompat) settings.findViewById(R.id.switch_locksetting)).performClick();
        // Switching off stops the view service first, then the lock service.
        assertEquals(LockscreenViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(LockscreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the lock service re-enables the keyguard, and after that a screen-off starts
        // nothing.
        lock.destroy();
        assertTrue(shadowOf(keyguard.newKeyguardLock("")).isEnabled());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
