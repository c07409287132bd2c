/*
 * Base class for the Robolectric tests. Before each test it clears the static singletons and
 * caches that would otherwise carry state across tests, starts an AdsServer, and publishes the
 * server's base URL in a system property under ShadowLoadMakSekure.ADS_URL. After each test it
 * stops the server and clears that property again. The helpers run the main looper, follow the
 * activities a screen starts, write solid-colour pictures into external cache storage, and lay out
 * and tap views at a fixed 1080 by 1920 size.
 */
package epoch.zip.lock.emoji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAd;
import epoch.zip.lock.emoji.MitUtils.ShadowLoadMakSekure;
import epoch.zip.lock.emoji.stubs.AdsServer;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.LockServiceController;
import epoch.zip.lock.emoji.utils.ScreenHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up: each test is a fresh process of the app, with the ads server stand-in running on
 * this machine.
 */
public abstract class AppTestSupport {
    protected AdsServer server;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        // Process-wide singletons and caches would otherwise outlive the test's application.
        clearStatic(LockServiceController.class, "instance");
        clearStatic(ScreenHelper.class, "instance");
        // A new list rather than clear(), so any list an earlier test still holds is left
        // untouched.
        GridAd.adList = new ArrayList<>();
        AppResources.BITMAPS.clear();
        // Started fresh for every test and stopped in stopServer, so requests from one test never
        // reach another test's server.
        server = new AdsServer(0).start();
        System.setProperty(ShadowLoadMakSekure.ADS_URL, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so that code running after this test does not read the address of a server that
        // has been stopped.
        System.clearProperty(ShadowLoadMakSekure.ADS_URL);
    }

    /**
     * Reflection lets a test null a private static field, so the singleton no longer points at
     * objects from an earlier test's application.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because a static field has no owning instance.
        field.set(null, null);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second limit. Each pass runs the queued main-thread tasks and then sleeps 20 ms so
        // network threads can progress, which allows at most about 10000 / 20 = 500 passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a timeout fails with this message
        // instead of passing silently.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts what the activity asked for next, as Android would, and returns it running. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Reading the next started intent also consumes it, so two calls in a row check two
        // different starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + next,
                next != null && type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup();
    }

    /** A picture in the device's storage, as a gallery pick hands it over. */
    protected Uri writePicture(String name, int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A single solid colour lets tests check pixels by exact value after cropping and masking.
        bitmap.eraseColor(color);
        File file = new File(app.getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colour read back equals the colour written; the quality of
            // 100 has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    protected static void layOut(View view) {
        // EXACTLY forces the full 1080 by 1920 size whatever the view's layout asks for, so every
        // test sees the same layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Taps the item view with the given id at an adapter position of a laid-out list. */
    protected static void tapItem(RecyclerView list, int position, int viewId) {
        // Laid out before scrolling so the list has a size, and again afterwards so the holder for
        // the scrolled-to position exists; without the second pass
        // findViewHolderForAdapterPosition can return null.
        layOut(list);
        list.scrollToPosition(position);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }
}
