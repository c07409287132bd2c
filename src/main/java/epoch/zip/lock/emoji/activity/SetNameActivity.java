/*
 * Lets the user edit a display name, choose its font and color, and flip an on/off flag, writing
 * each choice straight to preferences through PrefsHelper under the keys "display_name",
 * "namefontName", "set_name_color" and "prf_is_set_". onCreate binds the views, restores the
 * switch and starts ad loading. onResume refreshes the name label and color swatch and fills in
 * defaults for an empty name, font or color. Tapping one of three rows opens a name dialog, a font
 * list or a color wheel. Leaving through the back arrow or system back runs the interstitial
 * logic, which picks between two ad providers using counters kept in RewardPrefs.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import epoch.zip.lock.emoji.MitUtils.RewardPrefs;
import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.adapter.FontPreviewAdapter;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.PrefsHelper;

/**
 * Implements View.OnClickListener so that one onClick handles all four clickable views by
 * switching on their ids.
 */
public class SetNameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * View fields are null until initViews runs from onCreate.
     */
    RelativeLayout setNameLayout, fontLayout, colorLayout;
    TextView nameText;
    ImageView colorPreview, backButton;
    private SwitchCompat nameSwitch = null;

    /**
     * activity is assigned in onCreate after initViews, and the ad helpers that pass it to
     * RewardPrefs and the ad constructors must run after that assignment.
     */
    StartAppAd startAppAd;
    AdRequest adRequest;
    AdView bannerAdView;
    InterstitialAd interstitialAd;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_name);
        initViews();
        activity = this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Runs once per activity creation, so the splash counter advances each time this screen is
        // opened.
        updateAdCounter();
        loadAds();

        // Only a stored value equal to "on", ignoring case, checks the switch. The empty default
        // or "off" leaves it unchecked.
        if (PrefsHelper.getString(getApplicationContext(), "prf_is_set_", "").equalsIgnoreCase("on")) {
            nameSwitch.setChecked(true);
        } else {
            nameSwitch.setChecked(false);
        }

        // The listener is attached after the initial setChecked, so restoring the state does not
        // write the preference back.
        nameSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    PrefsHelper.setString(getApplicationContext(), "prf_is_set_", "on");
                } else {
                    PrefsHelper.setString(getApplicationContext(), "prf_is_set_", "off");
                }
            }
        });
    }

    private void updateNameLabel() {
        // An empty stored name falls back to the literal label "Name".
        if (PrefsHelper.getString(getApplicationContext(), "display_name", "").length() != 0) {
            nameText.setText(PrefsHelper.getString(getApplicationContext(), "display_name", ""));
        } else {
            nameText.setText("Name");
        }
    }

    private void initViews() {
        setNameLayout = findViewById(R.id.rel_SetName);
        fontLayout = findViewById(R.id.rel_SetNameFont);
        colorLayout = findViewById(R.id.rel_SetNameColor);
        nameText = findViewById(R.id.txt_Name);
        colorPreview = findViewById(R.id.img_SelNameColor);
        nameSwitch = findViewById(R.id.switch_NameSetting);
        backButton = findViewById(R.id.btn_back);
        bannerAdView = findViewById(R.id.banner_adView);

        // All four views route to this activity's onClick.
        fontLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        setNameLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public void showNameDialog() {
        try {
            final Dialog dialog = new Dialog(SetNameActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_user_name);

            final EditText nameEdit = dialog.findViewById(R.id.edt_displayName);
            // setSelection acts on the layout's initial text, before the stored name is filled in
            // below.
            nameEdit.setSelection(nameEdit.getText().length());

            TextView okay = dialog.findViewById(R.id.dialogbtnok);
            TextView cancel = dialog.findViewById(R.id.dialogbtncan);

            String displayName = PrefsHelper.getString(getApplicationContext(), "display_name", "");
            if (displayName.length() != 0) {
                // Clearing and then appending leaves exactly the stored name in the field, or
                // "Name" when nothing is stored.
                nameEdit.setText("");
                nameEdit.append(displayName);
            } else {
                nameEdit.setText("");
                nameEdit.append("Name");
            }

            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String nameUser = nameEdit.getText().toString();
                    // Empty input stores "Name" but leaves the on-screen label unchanged. Only
                    // non-empty input updates the label and shows a toast.
                    if (nameUser.length() != 0) {
                        PrefsHelper.setString(getApplicationContext(), "display_name", nameUser);
                        nameText.setText(nameUser);
                        Toast.makeText(getApplicationContext(), "Name Set Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        PrefsHelper.setString(getApplicationContext(), "display_name", "Name");
                    }
                    dialog.dismiss();
                }
            });


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Any exception while building the dialog is printed and the dialog is not shown.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes "Name" when the stored name is empty, so later reads in showNameDialog and
     * updateNameLabel see a non-empty value.
     */
    private void ensureDefaultName() {
        try {
            String displayName = PrefsHelper.getString(getApplicationContext(), "display_name", "");
            if (displayName.length() == 0) {
                PrefsHelper.setString(getApplicationContext(), "display_name", "Name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // The interstitial logic runs before finish, and any ad loading it starts
                // continues asynchronously after the call returns.
                showInterstitialAd();
                finish();
                break;
            case R.id.rel_SetName:
                showNameDialog();
                break;
            case R.id.rel_SetNameFont:
                showFontDialog();
                break;
            case R.id.rel_SetNameColor:
                showColorPicker();
                break;
            // Clicks from ids not listed here are ignored.
            default:
                break;
        }
    }

    /**
     * An empty "namefontName" is replaced with the first entry of AppResources.FONT_PATHS.
     */
    private void ensureDefaultFont() {
        try {
            if (PrefsHelper.getString(getApplicationContext(), "namefontName", "").equals("")) {
                PrefsHelper.setString(getApplicationContext(), "namefontName",
                        AppResources.FONT_PATHS[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wheel starts from the stored color, with 0 as the default. onResume normally replaces a
     * stored 0 with white through applyNameColor before the user can open this. Only the OK button
     * persists a color, and Cancel just closes the dialog.
     */
    public void showColorPicker() {
        try {
            ColorPickerDialogBuilder.with(this)
                    .setTitle("Choose color")
                    .initialColor(PrefsHelper.getIntValue(getApplicationContext(), "set_name_color", 0))
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("OK", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // The color is saved before applyNameColor so that the swatch reads
                            // the new value back from preferences.
                            PrefsHelper.setIntValue(getApplicationContext(), "set_name_color", selectedColor);
                            applyNameColor();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyNameColor() {
        try {
            // 0 is treated as unset. For example, a stored 0 causes Color.WHITE (0xFFFFFFFF) to be
            // written, and the swatch then shows white. A picked color whose int is exactly 0 is
            // likewise turned into white.
            int nameColor = PrefsHelper.getIntValue(getApplicationContext(), "set_name_color", 0);
            if (nameColor == 0) {
                PrefsHelper.setIntValue(getApplicationContext(), "set_name_color", Color.WHITE);
            }
            colorPreview.setBackgroundColor(PrefsHelper.getIntValue(getApplicationContext(), "set_name_color", 0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists AppResources.FONT_PATHS through FontPreviewAdapter. The clicked position indexes that
     * same array, so the adapter and the saved path stay in step.
     */
    private void showFontDialog() {
        try {
            final Dialog dialog = new Dialog(SetNameActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dlg_name_sel_font);

            ListView listFont = dialog.findViewById(R.id.lvNameFont);
            FontPreviewAdapter fontAdapter = new FontPreviewAdapter(SetNameActivity.this, AppResources.FONT_PATHS);
            listFont.setAdapter(fontAdapter);
            listFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    PrefsHelper.setString(getApplicationContext(), "namefontName",
                            AppResources.FONT_PATHS[position]);
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            // Failures are logged under the "ContentValues" tag and no dialog appears.
            Log.e("ContentValues", "" + e);
        }
    }

    private void loadAds() {
        // The isAdVisible boolean resource gates all ad setup. When it is false, interstitialAd
        // stays null, and showInterstitialAd checks the same flag before touching it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAdView.loadAd(adRequest);
            bannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The banner is hidden when loading fails and made visible once an ad loads.
                    bannerAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerAdView.setVisibility(View.VISIBLE);
                }
            });

            // The interstitial is requested once per activity creation, and showInterstitialAd
            // shows it only if isLoaded reports true by then.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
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

    private void updateAdCounter() {
        // Only while the MitSplash counter is below 10, the splash counter cycles upward and
        // resets to 0 once it equals RewardPrefs.splashLimit. For example, a value of splashLimit
        // − 1 becomes splashLimit on this call, and the next call resets it to 0.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.splashLimit) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                RewardPrefs.setSplash(activity, RewardPrefs.getSplash(activity) + 1);
            }
        }
    }

    // Shows the AdMob interstitial if loaded, otherwise falls back to a StartApp ad or rewarded video
    // depending on the stored counters.
    public void showInterstitialAd() {
        // Does nothing when isAdVisible is false.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // RewardG counts interstitial shows. It resets to 0 when it equals rewardLimit and
                // otherwise increments. Both branches reset MitSplash to 0, which lets
                // updateAdCounter resume cycling.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardLimit) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, RewardPrefs.getRewardG(activity) + 1);
                }
            } else {
                // When the interstitial is not ready, a Reward counter equal to splashLimit
                // switches to a rewarded video. Otherwise a StartApp ad is loaded.
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashLimit) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            // The counters change only after an ad has been received and shown. A
                            // failed load leaves Reward and MitSplash untouched.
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
    }

    private void showRewardedVideo() {
        // Creates a fresh StartAppAd for each call rather than reusing startAppAd.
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
                // Reward resets only when the video is received. If loading fails, the counter
                // stays equal to splashLimit, and the next showInterstitialAd call tries the video
                // again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The label is refreshed before ensureDefaultName runs, which is why updateNameLabel has
        // its own "Name" fallback for the empty case.
        updateNameLabel();
        ensureDefaultName();
        ensureDefaultFont();
        // Replaces a stored 0 color with white and paints the swatch each time the activity
        // becomes visible.
        applyNameColor();
        // A null check on the banner view before each lifecycle call keeps resume, pause and
        // destroy from failing if the view is absent.
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, mirroring onResume, where it is resumed after
        // super.onResume.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The interstitial logic then runs, and
        // the extra finish call repeats the request.
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }
}
