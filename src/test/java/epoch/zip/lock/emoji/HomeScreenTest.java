/*
 * Drives the launcher activity through Robolectric and checks each control on the home screen. It
 * covers the defaults written on launch, the ads grid with its click and download counts at the
 * ads server, and the permission and overlay steps before settings open. It also covers the store,
 * share, hot apps and privacy links, the exit dialog and the rate prompt. Most tests read results
 * from the shadow activity's queue of started intents, and each read consumes one entry. Network
 * loss is simulated by clearing the active network info, and a missing store app by making
 * Robolectric check that started activities resolve.
 */
package epoch.zip.lock.emoji;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAd;
import epoch.zip.lock.emoji.activity.MainActivity;
import epoch.zip.lock.emoji.activity.SettingActivity;
import epoch.zip.lock.emoji.utils.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestSupport {

    /**
     * Also checks that the package's launch intent names MainActivity, so every test enters
     * through the same entry the launcher would use.
     */
    private MainActivity launchHome() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return launch(MainActivity.class, launcher);
    }

    private static Intent nextView(MainActivity home) {
        // Takes the oldest started intent off the queue. With none queued it is null, and the next
        // line throws a NullPointerException.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next;
    }

    @Test
    public void firstLaunchSetsDefaultsAndKeepsAStoredDateSetting() {
        // A stored red text colour comes back white after launch, while the date status, absent
        // before, becomes "on".
        prefs().edit().putInt("set_color", Color.RED).apply();
        launchHome();
        assertEquals("on", prefs().getString("prf_date_time_status", ""));
        assertEquals(Color.WHITE, prefs().getInt("set_color", 0));

        // A stored "off" must survive the next launch, unlike the colour above.
        prefs().edit().putString("prf_date_time_status", "off").apply();
        launchHome();
        assertEquals("off", prefs().getString("prf_date_time_status", ""));
    }

    @Test
    public void adsGridShowsTheServersAdsAndATapIsCountedAndOpensTheStorePage() throws Exception {
        MainActivity home = launchHome();
        GridView grid = home.findViewById(R.id.ads_gridview);
        // The ads arrive asynchronously, so the test waits for the adapter before reading its
        // three items.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Neon Clock", ((GridAd) grid.getAdapter().getItem(1)).getAppName());

        // No item view is passed: the click is identified only by position 1 and id 1, which here
        // is Neon Clock.
        grid.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.neonclock", nextView(home).getDataString());
        // The click report reaches the server off the main thread, so the test waits until exactly
        // one is counted for that package.
        waitFor(() -> server.clicks("com.example.neonclock") == 1);
    }

    @Test
    public void aDownloadIsCountedOnEveryLoadButTheFirstOfTheInstall() throws Exception {
        // The grid loader runs first and skips; the list loader, sharing its flag, counts.
        GridView grid = launchHome().findViewById(R.id.ads_gridview);
        // First install: only the list loader counts, giving one download. Second launch: both
        // loaders count, so 1 + 2 = 3.
        waitFor(() -> grid.getAdapter() != null && server.downloads(app.getPackageName()) == 1);

        GridView again = launchHome().findViewById(R.id.ads_gridview);
        waitFor(() -> again.getAdapter() != null && server.downloads(app.getPackageName()) == 3);
    }

    @Test
    public void startWithPermissionsGrantedOpensSettings() {
        // Overlay drawing and both runtime permissions are already in place, so Start has nothing
        // to ask for.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity home = launchHome();
        home.findViewById(R.id.btn_Start).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksForMissingPermissionsAndOpensSettingsOnlyWhenAllAreGranted() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity home = launchHome();
        home.findViewById(R.id.btn_Start).performClick();
        // Cleared so the assertNull checks below see only what the permission results start.
        shadowOf(home).clearNextStartedActivities();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES},
                request.requestedPermissions);

        // One denial keeps the screen. So does an empty result array, which is what an interrupted
        // request delivers.
        home.onRequestPermissionsResult(200, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onRequestPermissionsResult(200, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Only with every entry granted does request 200 lead on to the settings screen.
        home.onRequestPermissionsResult(200, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksForTheOverlayPermissionOnlyWhenItIsMissing() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_MEDIA_IMAGES);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity home = launchHome();
        home.findViewById(R.id.btn_Start).performClick();
        // The overlay grant goes through startActivityForResult with code 500 and a package: URI
        // naming this app.
        ShadowActivity.IntentForResult overlay = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(500, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.intent.getData().toString());

        ShadowSettings.setCanDrawOverlays(true);
        // With the grant now present and the queue cleared, a second click must start the settings
        // screen and nothing else.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.btn_Start).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() {
        MainActivity home = launchHome();
        home.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(AppResources.DEVELOPER_URL, nextView(home).getDataString());
    }

    @Test
    public void rateUsOpensThisAppsStorePage() {
        MainActivity home = launchHome();
        home.findViewById(R.id.btn_rate_us).performClick();
        assertEquals("market://details?id=" + AppResources.PACKAGE_NAME, nextView(home).getDataString());

        // With no store app on the device the screen stays and says so.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.btn_rate_us).performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void shareOffersTheCreatedViaText() {
        MainActivity home = launchHome();
        home.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(AppResources.CREATED_VIA_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hotAppsToastsWithNoAdsAndOtherwiseListsThemToOpen() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network no ads are loaded, so Hot Apps only shows a toast and opens no
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        launchHome().findViewById(R.id.btn_hot_apps).performClick();
        assertEquals("No hot apps yet, please try again", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(cm).setActiveNetworkInfo(network);
        MainActivity home = launchHome();
        // Waits until the ads held through GridAd are loaded, so the dialog has items to show.
        waitFor(() -> GridAd.getAds().size() > 0);
        home.findViewById(R.id.btn_hot_apps).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view is a GridView. Tapping its first item opens a com.example store
        // page and dismisses the dialog.
        GridView grid = (GridView) shadowOf(dialog).getView();
        grid.performItemClick(null, 0, 0);
        assertTrue(nextView(home).getDataString().startsWith("market://details?id=com.example."));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyPolicyOpensOnlyWhenConnected() {
        MainActivity home = launchHome();
        home.findViewById(R.id.txt_privacypolicy).performClick();
        assertEquals(home.getString(R.string.privacy_url), nextView(home).getDataString());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the network after a successful open shows that the link depends on connectivity
        // at the time of the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.findViewById(R.id.txt_privacypolicy).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backAndExitShowTheExitDialogWithListAdsAndItsExitButtonFinishes() throws Exception {
        MainActivity home = launchHome();
        // Each Back opens the dialog with the list ads loaded so far.
        waitFor(() -> {
            home.onBackPressed();
            return ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getCount() == 2;
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        ListView ads = (ListView) shadowOf(dialog).getView();
        assertEquals("Daily Notes", ((GridAd) ads.getAdapter().getItem(0)).getAppName());
        // Tapping the first list ad is reported to the server for com.example.dailynotes, and the
        // test waits for that report.
        ads.performItemClick(null, 0, 0);
        waitFor(() -> server.clicks("com.example.dailynotes") == 1);

        // The negative button only closes the dialog. The activity finishes through the positive
        // button of the dialog that the exit button opens.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());
        home.findViewById(R.id.btn_exit_app).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles before checking, so anything the positive button posted to the main looper has
        // run.
        idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratePromptComesAfterThreeLaunchesAndThreeDaysAndNeverAfterNoThanks() {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        // Five launches, but only two days since the first, so no prompt.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 86400000L).putLong("launch_count", 5).commit();
        launchHome();
        assertNull(ShadowDialog.getLatestDialog());

        // Four days with count 1: the next launch brings the count to 2 and shows nothing, and the
        // one after reaches 3 and shows the prompt.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).putLong("launch_count", 1).commit();
        launchHome();
        assertNull(ShadowDialog.getLatestDialog());
        launchHome();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        findButton(prompt.getWindow().getDecorView(), "No, thanks").performClick();
        assertFalse(prompt.isShowing());

        // Forgets the prompt shown above, so a null below means no new dialog was created.
        ShadowDialog.reset();
        launchHome();
        assertNull(ShadowDialog.getLatestDialog());

        // Rating on a device with no store app says so and keeps the screen.
        rater.edit().putBoolean("dontshowagain", false).commit();
        shadowOf(app).checkActivities(true);
        MainActivity home = launchHome();
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Rate " + AppResources.APP_NAME).performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    /**
     * Depth-first search of the view tree, in child order, for the first Button whose text equals
     * the given string. contentEquals compares against the CharSequence directly. Returns null
     * when nothing matches, so a caller's performClick would throw.
     */
    private static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
