/*
 * Settings screen for the date and time display, where a switch, a font list and a color picker
 * each write one preference. The switch stores "on" or "off" under prf_date_time_status, the font
 * dialog stores the tapped list index under datefontName, and the picker's OK button stores the
 * chosen color under set_color and repaints the preview. onResume re-reads the color so the
 * preview matches the stored value each time the screen is shown. Ads follow the same banner,
 * AdMob interstitial and StartApp scheme, with counters shared through RewardPrefs.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.MitUtils.RewardPrefs;
import epoch.zip.lock.emoji.adapter.ClockFontAdapter;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.PrefsHelper;

public class SetDateTimeActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton, colorPreview;
    RelativeLayout colorLayout, dateFontLayout;
    AdRequest adRequest;
    /**
     * Starts as null and is assigned in initViews, which onCreate calls before using it.
     */
    private SwitchCompat dateSwitch = null;

    Activity activity;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    AdView bannerAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_date_time);
        // initViews runs first so the switch and banner exist before loadAds and the switch setup
        // below.
        initViews();
        activity = this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // The counter and ad calls pass activity to RewardPrefs, so they come after it is
        // assigned.
        updateAdCounter();
        loadAds();


        // Only a stored value equal to "on", ignoring case, checks the switch; a missing key reads
        // as the empty default and leaves it off.
        if (PrefsHelper.getString(getApplicationContext(), "prf_date_time_status", "").equalsIgnoreCase("on")) {
            dateSwitch.setChecked(true);
        } else {
            dateSwitch.setChecked(false);
        }
        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not write it back.
        dateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.setString(getApplicationContext(), "prf_date_time_status", "on");
                } else {
                    PrefsHelper.setString(getApplicationContext(), "prf_date_time_status", "off");
                }
            }
        });
    }


    public void initViews() {
        dateSwitch = findViewById(R.id.switch_Datesetting);
        dateFontLayout = findViewById(R.id.rel_DateTimeFont);
        colorLayout = findViewById(R.id.rel_SetColor);
        colorPreview = findViewById(R.id.img_SelColor);
        backButton = findViewById(R.id.btn_back);
        bannerAd = findViewById(R.id.banner_adView);

        dateFontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The back button shows or loads an ad and then finishes, like system back.
                showInterstitial();
                finish();
                break;
            case R.id.rel_DateTimeFont:
                showFontDialog();
                break;
            case R.id.rel_SetColor:
                showColorPicker();
                break;
            default:
                break;
        }
    }

    private void showFontDialog() {
        try {
            // A new dialog is built on each click and dismissed as soon as a font is tapped.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_sel_font);

            ListView fontList = dialog.findViewById(R.id.lvFont);

            // Rows come from AppResources.FONT_PATHS, so the stored index refers to a position in
            // that list.
            ClockFontAdapter fontAdapter = new ClockFontAdapter(SetDateTimeActivity.this, AppResources.FONT_PATHS);
            fontList.setAdapter(fontAdapter);

            fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Stores the row index, not a font path; e.g. tapping the first row stores 0.
                    PrefsHelper.setInt(getApplicationContext(), "datefontName", i);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showColorPicker() {
        try {
            // The picker opens on the stored set_color value, or 0 when none was stored.
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(PrefsHelper.getIntValue(getApplicationContext(), "set_color", 0))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        // Left empty, so moving around the wheel changes nothing; only OK saves a
                        // color.
                        @Override
                        public void onColorSelected(int color) {
                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int lastColor, Integer[] allColors) {
                            // Saves the final color and repaints the preview at once, without
                            // waiting for onResume.
                            PrefsHelper.setIntValue(getApplicationContext(), "set_color", lastColor);
                            applyColor();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel keeps the stored color as it was.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .build()
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats 0 as no color chosen and stores Color.WHITE in its place, so the preview starts
     * white. A picked value of exactly 0, fully transparent black, is also replaced with white.
     */
    public void applyColor() {
        try {
            if (PrefsHelper.getIntValue(getApplicationContext(), "set_color", 0) == 0) {
                PrefsHelper.setIntValue(getApplicationContext(), "set_color", Color.WHITE);
            }
            // Reads the value back after the possible write, so the preview shows white rather
            // than 0 on first run.
            colorPreview.setBackgroundColor(PrefsHelper.getIntValue(getApplicationContext(), "set_color", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ensureDefaultFont() {
        try {
            if (PrefsHelper.getInt(getApplicationContext(), "datefontName", 0) == 0) {
                PrefsHelper.setInt(getApplicationContext(), "datefontName", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With isAdVisible false nothing loads and interstitialAd stays null; showInterstitial checks
     * the same flag before touching it.
     */
    private void loadAds() {
        if (!getResources().getBoolean(R.bool.isAdVisible)) {

        } else {

            bannerAd.loadAd(adRequest);
            // The banner is hidden when loading fails and shown once an ad arrives.
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });


            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            // No work in these callbacks; showInterstitial checks isLoaded when it runs.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }

    }

    /**
     * While mitSplash is below 10, the splash counter rises by one per onCreate until it equals
     * rewardGap, and the next call resets it to 0. From 10 on, it stays put until an interstitial
     * show resets mitSplash.
     */
    private void updateAdCounter() {

        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.rewardGap) {

                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }

        }
    }


    /**
     * A ready AdMob interstitial is shown first, resetting mitSplash and counting rewardG up to
     * rewardLimit before wrapping to 0. Otherwise, once reward equals splashLimit a rewarded video
     * is tried. Below that, a StartApp interstitial is loaded and, when received, adds one to both
     * reward and mitSplash.
     */
    public void showInterstitial() {
        if (!getResources().getBoolean(R.bool.isAdVisible)) {

        } else {
            if (interstitialAd.isLoaded()) {
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardLimit) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }
            } else if (RewardPrefs.getReward(activity) == RewardPrefs.splashLimit) {
                showRewardedAd();
            } else {
                // A failed StartApp load leaves both counters unchanged.
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAppAd.showAd();
                        RewardPrefs.setReward(activity, RewardPrefs.getReward(activity) + 1);
                        RewardPrefs.setMitSplash(activity, RewardPrefs.getMitSplash(activity) + 1);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                    }
                });
            }
        }
    }

    /**
     * reward resets to 0 when the video is received, since onVideoCompleted does nothing. If
     * loading fails it stays at splashLimit, and the next call tries again.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });

    }

    /**
     * Applying the color here also covers the first display, since onCreate itself never calls
     * applyColor.
     */
    @Override
    protected void onResume() {
        super.onResume();
        applyColor();
        ensureDefaultFont();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Called when leaving the activity
     */
    @Override
    public void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * System back tries an ad the same way the back button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }
}
