/*
 * Lets the user choose the lock screen's theme (a built-in background, a gallery photo or a solid
 * color) and shows a small preview of each current choice. Choices live in shared preferences
 * through PrefsHelper. The background and photo are picked in separate activities, while the color
 * is picked in a dialog here and saved at once. onResume calls refreshPreviews, so the previews
 * redraw whenever the user comes back from those screens. RewardPrefs counters decide whether
 * leaving the screen shows an AdMob interstitial, a StartApp ad or a StartApp rewarded video.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import de.hdodenhof.circleimageview.CircleImageView;

import epoch.zip.lock.emoji.MitUtils.RewardPrefs;
import epoch.zip.lock.emoji.MitUtils.assets.BitmapProvider;
import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.utils.BitmapLoader;
import epoch.zip.lock.emoji.utils.PrefsHelper;

/**
 * The activity is its own click listener, so one onClick handles every tappable view by its id.
 */
public class SetThemeActivity extends AppCompatActivity implements View.OnClickListener {
    TextView myPhotoText;
    RelativeLayout wallpaperLayout, colorLayout;
    CircleImageView backgroundPreview, selectedColorView, myPhotoView;

    /**
     * Created in onCreate, which always runs before onResume, so it is set before refreshPreviews
     * first reads it.
     */
    BitmapProvider backgroundLoader;
    ImageView backButton;

    /**
     * Set to this in onCreate. The RewardPrefs and ad SDK calls take it as their Context, so it
     * must be assigned before updateAdCounter and loadAds run.
     */
    Activity activity;

    AdView bannerAd;
    AdRequest adRequest;
    /**
     * Created only in loadAds when R.bool.isAdVisible is true. showAdOnExit tests the same flag
     * before touching it, so it is not read while still null.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws. The
        // fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_theme);

        // initViews needs only the inflated layout, so it can run before activity is assigned.
        initViews();

        activity = this;
        adRequest=new AdRequest.Builder().build();
        StartAppSDK.init(activity,"YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd=new StartAppAd(activity);

        backgroundLoader = new BitmapProvider(activity);

        // Must follow the assignment of activity, since both ad methods pass it on.
        updateAdCounter();
        loadAds();
    }

    public void initViews() {
        myPhotoText = findViewById(R.id.txtViewSetMyPhoto);

        wallpaperLayout = findViewById(R.id.rel_setWall);
        colorLayout = findViewById(R.id.rel_SetColor);

        backgroundPreview = findViewById(R.id.bg1);
        selectedColorView = findViewById(R.id.img_SelColor);
        myPhotoView = findViewById(R.id.img_myPhoto);

        backButton = findViewById(R.id.btn_back);

        bannerAd = findViewById(R.id.banner_adView);

        myPhotoText.setOnClickListener(this);

        wallpaperLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);

        backButton.setOnClickListener(this);
    }


    /**
     * Called from onResume, so both previews reflect any change made in the screens opened from
     * onClick.
     */
    public void refreshPreviews() {
        updateWallpaperPreview();
        updateColorPreview();
    }

    public void updateWallpaperPreview() {
        int background = PrefsHelper.getInt(getApplicationContext(), "prf_bg_img", 0);
        // 0, which is also the fallback passed to getInt, selects the first background and is
        // written back so the key holds 0 afterwards. Any other value is used as the index as
        // stored.
        if (background == 0) {
            Bitmap bitmap = backgroundLoader.getBackground(background);
            if (bitmap != null) {
                // The image is scaled to 50x50 and copied as RGB_565 (two bytes per pixel, no
                // alpha), so the circle view holds a small thumbnail rather than the full
                // background.
                Bitmap preview = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                backgroundPreview.setImageBitmap(preview);
            }
            PrefsHelper.setInt(getApplicationContext(), "prf_bg_img", 0);
        } else {

            Bitmap bitmap = backgroundLoader.getBackground(background);
            if (bitmap != null) {
                Bitmap preview = Bitmap.createScaledBitmap(bitmap, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                backgroundPreview.setImageBitmap(preview);
            }
        }
        // The photo preview depends only on prf_gallery_img. If the stored URI yields no bitmap,
        // myPhotoView keeps whatever it showed before.
        boolean gallery_img = PrefsHelper.getBoolean(getApplicationContext(), "prf_gallery_img",false);
        if (gallery_img) {
            Bitmap myImgBmp = BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(getApplicationContext(), "prf_my_photo_uri", "")));
            if (myImgBmp != null) {
                Bitmap previewImg = Bitmap.createScaledBitmap(myImgBmp, 50, 50, true).copy(Bitmap.Config.RGB_565, true);
                myPhotoView.setImageBitmap(previewImg);
            }
        } else {
            myPhotoView.setImageResource(R.drawable.ic_small_preview);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtViewSetMyPhoto:
                // These screens do not finish this one. On return, onResume redraws the previews
                // with whatever they saved.
                startActivity(new Intent(SetThemeActivity.this, SetMyPhotoActivity.class));
                break;

            case R.id.rel_setWall:
                startActivity(new Intent(SetThemeActivity.this, SelectBackgroundActivity.class));
                break;

            case R.id.rel_SetColor:
                showColorPicker();
                break;

            case R.id.btn_back:
                // The exit ad is requested before finish(). A StartApp ad only shows later,
                // through its load callback, after finish has already been requested.
                showAdOnExit();
                finish();
                break;
        }
    }

    public void showColorPicker() {
        try {
            // Any exception while building or showing the dialog is printed and ignored, and no
            // preference is changed.
            ColorPickerDialogBuilder
                    .with(this)
                    .setTitle("Choose color")
                    .initialColor(PrefsHelper.getIntValue(getApplicationContext(), "set_BG_color", 0))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        // Live selection is ignored; only the OK button stores a color.
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Turning prf_bg_color on and clearing prf_gallery_img and
                            // prf_set_bg_img sends SettingActivity.updateThemePreview to its color
                            // branch. That method checks the gallery photo first and the color
                            // second.
                            PrefsHelper.setBoolean(getBaseContext(), "prf_bg_color", true);
                            PrefsHelper.setIntValue(getApplicationContext(), "set_BG_color", selectedColor);
                            PrefsHelper.setBoolean(getBaseContext(), "prf_gallery_img", false);
                            PrefsHelper.setBoolean(getBaseContext(), "prf_set_bg_img", false);
                            updateColorPreview();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel leaves every preference as it was.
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


    public void updateColorPreview() {
        // A stored 0 counts as unset. Because 0 is also the int for fully transparent black,
        // picking exactly that color is turned into white here too.
        int colorPref = PrefsHelper.getIntValue(getApplicationContext(), "set_BG_color", 0);
        try {
            //set default color as white if no color was selected by user
            if (colorPref == 0) {
                PrefsHelper.setIntValue(getApplicationContext(), "set_BG_color", Color.WHITE);
            }
            // A 30x30 bitmap filled with one color serves as the swatch.
            Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
            // The key is read again instead of using colorPref, so on a first run the white just
            // written is the color drawn.
            bitmap.eraseColor(PrefsHelper.getIntValue(getApplicationContext(), "set_BG_color", 0));
            selectedColorView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadAds() {
        // With isAdVisible false nothing loads, the banner keeps its layout visibility and
        // interstitialAd stays null.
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
            // Loaded once per activity instance. showAdOnExit shows it only if loading has
            // finished by the time the user leaves.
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

        // MitSplash counts StartApp ads since the last interstitial. Once it reaches 10, Splash
        // stops changing until an interstitial resets MitSplash to 0. Below that, with a rewardGap
        // of 3, Splash runs 1, 2, 3 and then back to 0.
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
            if(interstitialAd.isLoaded())
                if(RewardPrefs.getRewardG(activity)==RewardPrefs.rewardLimit) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity,0);

                    interstitialAd.show();

                }else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);

                }
            else {
                // When the StartApp count equals splashLimit, a rewarded video is loaded instead.
                // Otherwise Reward and MitSplash each rise by one, but only inside onReceiveAd(Ad), not when
                // loadAd is called.
                if(RewardPrefs.getReward(activity)==RewardPrefs.splashLimit){
                    showRewardedVideo();
                }
                else {
                    // loadAd returns at once. The ad and both counter updates happen only if
                    // onReceiveAd fires, and a failed load changes nothing.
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
     * A new StartAppAd is made on every call. Reward goes back to 0 in onReceiveAd(Ad), not in
     * onVideoCompleted, whose body is empty.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        // If loading fails, Reward stays at splashLimit, so the next exit without a loaded
        // interstitial tries the video again.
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
        // Pausing stops banner refresh while the screen is not in front; onResume resumes it.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first start right after onCreate.
        refreshPreviews();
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

    @Override
    public void onBackPressed() {
        // By default super.onBackPressed already finishes the activity, so the exit ad is
        // requested while the activity is finishing.
        super.onBackPressed();
        showAdOnExit();
        finish();
    }
}
