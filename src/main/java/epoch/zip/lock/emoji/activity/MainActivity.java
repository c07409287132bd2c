/*
 * Home screen that shows a full-screen menu, seeds two preferences, may show a rating prompt and
 * creates the ad-grid loader and the exit-ad and hot-apps helpers. The start button asks for the
 * required permissions. On Android M and newer it also opens the overlay settings screen when
 * drawing over other apps isn't allowed. SettingActivity opens only after permissions are granted
 * for PERMISSIONS_REQUEST_CODE. Back and the exit button show the exit ad. Loaded grid ads fill
 * the grid, and a tapped ad reports a click for its package and then opens that app.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.ExitAdsManager;
import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAd;
import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAdapter;
import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.GridAdsLoader;
import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.HotAppsManager;
import epoch.zip.lock.emoji.MitUtils.AppLauncher;
import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.utils.AppRater;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.ConnectivityReceiver;
import epoch.zip.lock.emoji.utils.PrefsHelper;

import java.util.ArrayList;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, GridAdsLoader.OnAdsLoadedListener {


    ImageView startButton, moreAppsButton, hotAppsButton, shareButton, rateButton, exitButton;
    TextView privacyText;
    GridView adsGrid;
    Activity activity;
    GridAdsLoader adsLoader;
    ExitAdsManager exitAdsManager;
    HotAppsManager hotAppsManager;

    /**
     * Request code that ties the overlay settings result back to onActivityResult.
     */
    public static final int OVERLAY_REQUEST_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        activity = MainActivity.this;

        // Has to follow setContentView, because findViewById returns null until the layout is
        // inflated.
        initViews();

        String prefStatus = PrefsHelper.getString(getApplicationContext(), "prf_date_time_status", "");
        // "on" is written only when the stored value is empty, so a value already saved survives
        // later launches.
        if (prefStatus.equalsIgnoreCase("")) {
            PrefsHelper.setString(getApplicationContext(), "prf_date_time_status", "on");
        }
        // Unlike the status flag, the colour is reset to white each time this screen is created.
        PrefsHelper.setIntValue(getApplicationContext(), "set_color", Color.WHITE);
        AppRater.checkAndShowRate(activity);

        // adsLoader has to exist before any ad can be tapped, because the grid's click handler
        // calls sendClickCount on it.
        adsLoader = new GridAdsLoader(activity);
        exitAdsManager = new ExitAdsManager(activity);
        hotAppsManager = new HotAppsManager(activity);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            // Only this request code opens the settings screen; other codes are ignored.
            case PERMISSIONS_REQUEST_CODE:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    private void initViews() {

        startButton = findViewById(R.id.btn_Start);
        privacyText = findViewById(R.id.txt_privacypolicy);
        moreAppsButton = findViewById(R.id.btn_more_apps);
        hotAppsButton = findViewById(R.id.btn_hot_apps);
        shareButton = findViewById(R.id.btn_share);
        rateButton = findViewById(R.id.btn_rate_us);
        exitButton = findViewById(R.id.btn_exit_app);

        adsGrid = findViewById(R.id.ads_gridview);

        startButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        hotAppsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Start:
                // Both requests start together, so the overlay screen can appear whatever the
                // outcome of the runtime request. SettingActivity opens later, from
                // onPermissionsGranted.
                requestRequiredPermissions();
                requestOverlayPermission();
                break;
            case R.id.btn_more_apps:
                AppLauncher.openMoreApps(activity);
                break;
            case R.id.btn_hot_apps:
                // These helpers are created at the end of onCreate, so the null checks cover taps
                // that arrive before that.
                if (hotAppsManager != null) {
                    hotAppsManager.show();
                }
                break;
            case R.id.btn_share:
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, AppResources.CREATED_VIA_TEXT);
                try {
                    // The chooser lets the user pick a target app; if it can't start, the error is
                    // printed instead of crashing the screen.
                    startActivity(Intent.createChooser(intent, "Share App"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.btn_rate_us:
                AppLauncher.rateApp(activity);
                break;
            case R.id.btn_exit_app:
                if (exitAdsManager != null) {
                    exitAdsManager.show();
                }
                break;
            case R.id.txt_privacypolicy:
                // The privacy page opens only when ConnectivityReceiver reports a connection;
                // otherwise the tap does nothing.
                if (ConnectivityReceiver.isConnected()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url))));
                }
                break;
        }
    }

    public void requestOverlayPermission() {
        // Before Android M this permission is granted at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back does not finish the activity here; it only
        // shows the exit ad when the manager exists.
        if (exitAdsManager != null) {
            exitAdsManager.show();
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<GridAd> ads) {
        // A null list leaves the grid at whatever visibility the layout gives it.
        if (ads != null) {
            adsGrid.setVisibility(View.VISIBLE);
            adsGrid.setAdapter(new GridAdapter(activity, R.layout.ads_griditem, ads));

            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                    // The listener keeps the same final list that was handed to the adapter, so
                    // position i picks the ad shown at that cell.
                    String pkgName = ads.get(i).getPackageName();
                    adsLoader.sendClickCount(pkgName);
                    AppLauncher.openAdApp(activity, pkgName);
                }
            });
        }
    }
}
