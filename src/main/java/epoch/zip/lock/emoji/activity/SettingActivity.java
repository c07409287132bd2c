/*
 * Main settings screen for the lock screen: a switch turns the lock on or off, and rows open the
 * screens for zipper, pendant, theme, date and time, name, photos and recommended apps. The switch
 * state is kept both as the ISLOCK flag in LockScreenPrefs and as the lock_status string, and the
 * lock service is started or stopped through LockServiceController. onResume redraws the theme,
 * zipper and pendant previews from the preferences those screens write, so changes show on return.
 * Ads use the same RewardPrefs counters and exit logic as SetThemeActivity.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import epoch.zip.lock.emoji.MitUtils.RewardPrefs;
import epoch.zip.lock.emoji.MitUtils.assets.BitmapProvider;
import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.LockServiceController;
import epoch.zip.lock.emoji.utils.LockScreenPrefs;
import epoch.zip.lock.emoji.utils.BitmapLoader;
import epoch.zip.lock.emoji.utils.PrefsHelper;

/**
 * One onClick handles the navigation rows by view id. The switch and the disable-lock row get
 * their own listeners in onCreate.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
    TextView statusText;

    RelativeLayout recommendedAppsLayout, zipperLayout, pendantLayout, themeLayout, dateTimeLayout, nameLayout, photosLayout;
    RelativeLayout disableScreenLockLayout;
    ImageView zipperPreview, pendantPreview, backButton;
    CircleImageView themePreview;

    BitmapProvider backgroundLoader;
    /**
     * Assigned in initViews and dereferenced right after in onCreate, so the layout must contain
     * switch_locksetting.
     */
    private SwitchCompat lockSwitch = null;

    int screenWidth, screenHeight;
    /**
     * Set to this in onCreate, before any ad or preference call that takes it.
     */
    Activity activity;

    AdView bannerAd;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_setings);

        // Runs first so that lockSwitch, statusText and disableScreenLockLayout exist before
        // onCreate configures them.
        initViews();

        activity = this;
        adRequest=new AdRequest.Builder().build();
        StartAppSDK.init(activity,"YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd=new StartAppAd(activity);

        updateAdCounter();
        loadAds();
        backgroundLoader = new BitmapProvider(activity);

        // LockScreenPrefs must be initialized before getFlag reads ISLOCK below.
        LockScreenPrefs.initialize(activity);

        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();

        screenWidth = d.getWidth();
        screenHeight = d.getHeight();

        lockSwitch.setTextOn("yes");
        lockSwitch.setTextOff("no");

        // The checked state is restored before the listener is attached, so restoring it neither
        // starts nor stops the service nor shows a toast.
        if (LockScreenPrefs.getFlag("ISLOCK"))
            lockSwitch.setChecked(true);
        else
            lockSwitch.setChecked(false);

        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both stores are written on every toggle, so code reading either the ISLOCK flag
                // or the lock_status string sees the same state.
                if (isChecked) {
                    LockScreenPrefs.setFlag("ISLOCK", true);
                    PrefsHelper.setString(getApplicationContext(), "lock_status", "on");
                    // The service is started only after both preferences are saved; the else
                    // branch stops it through the same controller.
                    LockServiceController.getInstance(activity).startLockService();
                    statusText.setText("Enable Lock Screen");
                    Toast.makeText(activity, "Enable slidelock successfully", Toast.LENGTH_SHORT).show();
                } else {
                    LockScreenPrefs.setFlag("ISLOCK", false);
                    PrefsHelper.setString(getApplicationContext(), "lock_status", "off");
                    LockServiceController.getInstance(activity).stopLockService();

                    statusText.setText("Disable Lock Screen");
                    Toast.makeText(activity, "Disable slidelock successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });

        disableScreenLockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system screen for choosing the device's own lock. Nothing here records
                // what the user picks there.
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                startActivity(intent);
            }
        });
    }

    /**
     * Finds every view and registers this activity as the click listener for the navigation rows
     * and the back button.
     */
    public void initViews() {
        statusText = findViewById(R.id.text_en);

        recommendedAppsLayout = findViewById(R.id.btn_recommendedapps);
        disableScreenLockLayout = findViewById(R.id.disablescreenlock);

        lockSwitch = findViewById(R.id.switch_locksetting);

        zipperLayout = findViewById(R.id.rel_setZipper);
        pendantLayout = findViewById(R.id.rel_setPendent);
        themeLayout = findViewById(R.id.rel_setTheme);
        dateTimeLayout = findViewById(R.id.rel_setDateAndTime);
        nameLayout = findViewById(R.id.rel_NameSetting);
        photosLayout = findViewById(R.id.rel_setPhotos);

        zipperPreview = findViewById(R.id.imgZipperPreview);
        pendantPreview = findViewById(R.id.imgPendentPreview);
        themePreview = findViewById(R.id.img_setThemePic);

        backButton = findViewById(R.id.btn_back);
        bannerAd = findViewById(R.id.banner_adView);

        recommendedAppsLayout.setOnClickListener(this);

        zipperLayout.setOnClickListener(this);
        pendantLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        dateTimeLayout.setOnClickListener(this);
        photosLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // An exception while starting an activity, such as a missing target, is printed and the
        // screen stays open.
        try {
            switch (view.getId()) {
                case R.id.rel_setZipper:
                    startActivity(new Intent(SettingActivity.this, ZipperPreviewActivity.class));
                    break;

                case R.id.rel_setPendent:
                    startActivity(new Intent(SettingActivity.this, PendantPreviewActivity.class));
                    break;
                case R.id.rel_setTheme:
                    startActivity(new Intent(SettingActivity.this, SetThemeActivity.class));
                    break;

                case R.id.rel_setDateAndTime:
                    startActivity(new Intent(SettingActivity.this, SetDateTimeActivity.class));
                    break;
                case R.id.rel_setPhotos:
                    startActivity(new Intent(SettingActivity.this, SetPhotosActivity.class));
                    break;

                case R.id.rel_NameSetting:
                    startActivity(new Intent(SettingActivity.this, SetNameActivity.class));
                    break;

                case R.id.btn_recommendedapps:
                    startActivity(new Intent(SettingActivity.this, RecommendedActivity.class));
                    break;
                case R.id.btn_back:
                    // The exit ad is requested before finish(). StartApp ads only show later,
                    // through their load callback.
                    showAdOnExit();
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateThemePreview() {
        // Priority is gallery photo, then solid color, then built-in background.
        // SetThemeActivity's color picker clears the photo and background flags, so a chosen color
        // wins here.
        boolean gallery_img = PrefsHelper.getBoolean(getApplicationContext(), "prf_gallery_img",false);
        boolean bg_color = PrefsHelper.getBoolean(getApplicationContext(), "prf_bg_color",false);
        boolean bg_img = PrefsHelper.getBoolean(getApplicationContext(), "prf_set_bg_img",false);
        if (gallery_img) {
            // If the photo cannot be loaded, themePreview keeps its previous image.
            Bitmap myImgBmp = BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(),"prf_my_photo_uri", "")));
            if (myImgBmp != null) {
                Bitmap previewImg = Bitmap.createScaledBitmap(myImgBmp, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                themePreview.setImageBitmap(previewImg);
            }


        }else if(bg_color){
            Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            // With no saved color this fills with 0, giving a fully transparent swatch until
            // SetThemeActivity has written white.
            bitmap.eraseColor(PrefsHelper.getIntValue(getApplicationContext(), "set_BG_color", 0));
            themePreview.setImageBitmap(bitmap);
        }else if(bg_img){
            // This branch and the final else do the same thing, so the background index is used
            // whenever neither photo nor color is set.
            int background = PrefsHelper.getInt(getApplicationContext(), "prf_bg_img", 0);

            Bitmap bitmap = backgroundLoader.getBackground(background);
            if (bitmap != null) {
                Bitmap preview = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                themePreview.setImageBitmap(preview);
            }

        }else {
            int background = PrefsHelper.getInt(getApplicationContext(), "prf_bg_img", 0);

            Bitmap bitmap = backgroundLoader.getBackground(background);
            if (bitmap != null) {
                Bitmap preview = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                themePreview.setImageBitmap(preview);
            }

        }

    }

    private void updateZipperPreview() {
        try {
            // The value is an index into AppResources.ZIPPER_ICONS. A stored value past the end of
            // the array throws, the catch prints it, and the preview keeps its previous image.
            int zipper = PrefsHelper.getInt(getApplicationContext(), "prf_zipper_img", 0);
            if (zipper == 0) {
                // Writes the default 0 back, so the key exists after the first visit.
                PrefsHelper.setInt(getApplicationContext(), "prf_zipper_img", 0);
                zipperPreview.setImageResource(AppResources.ZIPPER_ICONS[0]);
            } else {
                zipperPreview.setImageResource(AppResources.ZIPPER_ICONS[zipper]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePendantPreview() {
        try {
            // Same scheme as the zipper: an index into PENDANT_ICONS, with 0 written back as the
            // default and out-of-range values leaving the preview unchanged.
            int pendant = PrefsHelper.getInt(getApplicationContext(), "prf_pendant_img", 0);
            if (pendant == 0) {
                PrefsHelper.setInt(getApplicationContext(), "prf_pendant_img", 0);
                pendantPreview.setImageResource(AppResources.PENDANT_ICONS[0]);
            } else {
                pendantPreview.setImageResource(AppResources.PENDANT_ICONS[pendant]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onBackPressed() {
        // By default super.onBackPressed already finishes the activity, so the exit ad is
        // requested while the activity is finishing.
        super.onBackPressed();
        showAdOnExit();
        finish();
    }

    private void loadAds() {
        // With isAdVisible false no ad loads and interstitialAd stays null. showAdOnExit tests the
        // same flag first.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A banner that fails to load is set to GONE so it takes no layout space.
                    bannerAd.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAd.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd=new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            // One interstitial per activity instance. It is shown at exit only if loading has
            // finished by then.
            interstitialAd.loadAd(adRequest);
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

    // Counts screen openings and resets the counter once the gap is reached
    private void updateAdCounter() {

        // Openings are counted only while fewer than 10 StartApp ads have been shown since the
        // last interstitial. With a rewardGap of 3, Splash runs 1, 2, 3 and then back to 0.
        if(RewardPrefs.getMitSplash(activity)<10) {

            if (RewardPrefs.getSplash(activity) == RewardPrefs.rewardGap) {
                RewardPrefs.setSplash(activity, 0);

            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);

            }
        }

    }

    // Shows the interstitial if loaded, otherwise falls back to a StartApp ad or a rewarded video
    public void showAdOnExit() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if(interstitialAd.isLoaded()) {
                // RewardG counts interstitials. At rewardLimit it resets to 0 before the show;
                // otherwise it rises by one after the show. Either way MitSplash returns to 0.
                if(RewardPrefs.getRewardG(activity)==RewardPrefs.rewardLimit) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity,0);

                    interstitialAd.show();

                }else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);

                }
            }
            else {
                // Reward counts StartApp ads, and at splashLimit a rewarded video replaces the
                // regular ad. The counts rise only inside onReceiveAd(Ad), not when loadAd is called.
                if(RewardPrefs.getReward(activity)==RewardPrefs.splashLimit){
                    showRewardedVideo();
                }
                else {
                    // loadAd is asynchronous. If onFailedToReceiveAd fires instead, no counter
                    // moves and no ad shows.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            RewardPrefs.setReward(activity,RewardPrefs.getReward(activity)+1);
                            RewardPrefs.setMitSplash(activity,RewardPrefs.getMitSplash(activity)+1);

                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }
            }
        }


    }

    /**
     * A new StartAppAd is made per call. Reward returns to 0 in onReceiveAd(Ad), while onVideoCompleted does
     * nothing.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        // Reward resets only on a successful load. On failure it stays at splashLimit, so the next
        // exit without a loaded interstitial tries the video again.
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                RewardPrefs.setReward(activity,0);

            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });

    }
    @Override
    public void onPause() {
        // Pausing stops banner refresh while the screen is hidden; onResume resumes it.
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three previews are redrawn on every resume, so choices made in the child screens
        // appear on return.
        updateThemePreview();
        updateZipperPreview();
        updatePendantPreview();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            // Releases the banner before the activity is torn down.
            bannerAd.destroy();
        }
        super.onDestroy();
    }

}
