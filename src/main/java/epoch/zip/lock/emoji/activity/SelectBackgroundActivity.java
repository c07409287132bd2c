/*
 * Shows a grid of background images and saves the tapped one as the background image choice. The
 * bitmaps come from the process-wide AppResources.BITMAPS list when it already has entries.
 * Otherwise BitmapLoadTask loads them off the UI thread, fills that list and sets the grid
 * adapter. A tap records the grid position in preferences, switches the gallery-photo and color
 * background flags off, calls showAd and finishes. Ad display is split between a banner, an AdMob
 * interstitial and StartApp fallbacks, and counters kept in RewardPrefs decide which one runs.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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

import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.MitUtils.RewardPrefs;
import epoch.zip.lock.emoji.MitUtils.assets.BitmapProvider;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.PrefsHelper;

import java.util.ArrayList;

public class SelectBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    GridView gridBackground;
    AdRequest adRequest;

    Activity activity;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    AdView bannerAd;

    /**
     * Created in onCreate before BitmapLoadTask can start, and then called from that task's worker
     * thread.
     */
    BitmapProvider bitmapLoader;
    /**
     * Set in BitmapLoadTask.onPreExecute and dismissed by showBitmaps or, if the screen ends
     * first, by onDestroy.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_background);
        // Views must be looked up before loadAds, which loads into bannerAd, and before the grid
        // adapter and click listener are attached.
        initViews();
        activity = this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // updateAdCounter and showAd pass activity to RewardPrefs, so these calls come after
        // activity is assigned.
        updateAdCounter();
        loadAds();

        bitmapLoader = new BitmapProvider(activity);
        try {
            // The list is static and shared, so the images are loaded once per process and every
            // later opening of this screen reuses them without a progress dialog.
            if (AppResources.BITMAPS.size() == 0) {
                new BitmapLoadTask().execute();
            } else {
                BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), AppResources.BITMAPS);
                gridBackground.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        gridBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {


                    // The tapped position equals the index that was passed to
                    // bitmapLoader.getBackground, because the list is filled in loop order; e.g.
                    // tapping the third cell stores 2.
                    PrefsHelper.setBoolean(getApplicationContext(), "prf_set_bg_img", true);
                    PrefsHelper.setInt(getApplicationContext(), "prf_bg_img", position);

                    PrefsHelper.setIntValue(getApplicationContext(), "setLastImagePOS", position);

                    // Clearing the gallery and color flags leaves prf_set_bg_img as the only
                    // background source marked active.
                    PrefsHelper.setBoolean(getBaseContext(), "prf_gallery_img", false);
                    PrefsHelper.setBoolean(getApplicationContext(), "prf_bg_color", false);
                    Toast.makeText(getBaseContext(), "Set background done.", Toast.LENGTH_SHORT).show();

                    // showAd only starts ad loads or shows, and the screen finishes right after
                    // without waiting for an ad result.
                    showAd();
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    private void initViews() {
        gridBackground = findViewById(R.id.gvBackground);
        backButton = findViewById(R.id.btn_back);
        bannerAd = findViewById(R.id.banner_adView);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {


            switch (view.getId()) {
                case R.id.btn_back:
                    showAd();
                    finish();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    private void loadAds() {
        // With isAdVisible false nothing is loaded and interstitialAd stays null; showAd checks
        // the same flag first, so it never touches the null field.
        if (!getResources().getBoolean(R.bool.isAdVisible)) {

        } else {

            bannerAd.loadAd(adRequest);
            // The banner is hidden on a failed load and made visible only once an ad arrives.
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
            // Both callbacks are empty; showAd instead asks isLoaded at the moment it is called.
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
     * Runs once per onCreate. While mitSplash is under 10, the splash counter climbs by one per
     * opening until it equals rewardGap, and the next opening resets it to 0. Once mitSplash
     * reaches 10 the counter stops changing until an interstitial show resets mitSplash.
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
     * Picks one ad per call. A ready AdMob interstitial wins; it resets mitSplash and counts
     * rewardG up, wrapping to 0 at rewardLimit. Without one, the reward counter decides between a
     * rewarded video and a StartApp interstitial.
     */
    public void showAd() {
        if (!getResources().getBoolean(R.bool.isAdVisible)) {

        } else {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset mitSplash; they differ only in
                // whether rewardG is reset or increased.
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
                // The counters change only in onReceiveAd, so a StartApp load that fails leaves
                // reward and mitSplash as they were.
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
     * reward is reset to 0 when the video ad is received, not on completion, since
     * onVideoCompleted is empty. A failed load leaves reward at splashLimit, so the next showAd
     * tries the video again.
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
     * Finishes on every pause, so leaving this screen for another app or screen ends it rather
     * than keeping it to return to.
     */
    @Override
    protected void onPause() {
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // A load still running when the screen ends would leave its dialog on a dead window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // System back leads to the same ad attempt as the back button.
        super.onBackPressed();
        showAd();
        finish();
    }

    /**
     * Holds the given list by reference, so when given AppResources.BITMAPS the adapter reads the
     * shared cache itself.
     */
    public class BackgroundAdapter extends BaseAdapter {
        Context context;
        ArrayList<Bitmap> bitmaps;
        private LayoutInflater inflater = null;

        public BackgroundAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            this.context = context;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return this.bitmaps.size();
        }

        /**
         * Returns the position rather than the bitmap; the click listener uses the position it is
         * handed, so nothing depends on this item value.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imgView;
            // Cells are recycled: a new ImageView is built only when the grid offers no old view,
            // and either way the bitmap for this position is set.
            if (convertView == null) {
                imgView = new ImageView(getApplicationContext());
                // Each new cell is a fixed 540 pixels tall at full column width, and FIT_XY
                // stretches the bitmap to fill it regardless of its aspect ratio.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 540);
                imgView.setLayoutParams(params);
                imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                imgView.setPadding(5, 5, 5, 5);
            } else {
                imgView = (ImageView) convertView;
            }
            imgView.setImageBitmap(bitmaps.get(position));
            return imgView;
        }
    }

    /**
     * Loads the backgrounds off the UI thread while a non-cancelable progress dialog blocks the
     * screen, then fills the shared list on the UI thread, unless an earlier load already did.
     */
    private class BitmapLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadBitmaps(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The raw AsyncTask type passes results as Object, so the list from loadBitmaps is
            // cast back here on the UI thread.
            ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>) o;
            showBitmaps(bitmaps);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SelectBackgroundActivity.this);
            progressDialog.setMessage("Please wait a moment...");
            progressDialog.show();
            // Non-cancelable so the user cannot dismiss the dialog and use the empty grid before
            // loading ends.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        protected ArrayList<Bitmap> loadBitmaps(Object[] params) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            try {
                // Indices 0 to 15 are loaded in order. An exception from any call ends the loop
                // and returns what was loaded so far; e.g. a failure at index 5 yields a list of
                // 5.
                for (int i = 0; i < 16; i++) {
                    bitmaps.add(bitmapLoader.getBackground(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmaps;
        }

        protected void showBitmaps(ArrayList<Bitmap> bitmaps) {
            if (bitmaps != null) {
                // Only an empty cache is filled, so a second task finishing later adds no
                // duplicates; a short list from an interrupted load is cached as well and reused
                // by later openings.
                if (AppResources.BITMAPS.size() == 0) {
                    AppResources.BITMAPS.addAll(bitmaps);
                }
                BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), bitmaps);
                gridBackground.setAdapter(adapter);
            } else {
                Toast.makeText(SelectBackgroundActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            // Dismissed after the adapter is set, on both branches.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
