/*
 * Shows a three-column grid of image resources, and tapping one saves the choice to preferences,
 * shows a toast, may show an ad and closes the screen. onCreate sets up the views, initialises the
 * StartApp SDK, advances a splash counter and loads AdMob ads, then wires up the adapter. The
 * adapter and the spacing decoration are inner classes, so they read the activity's icons, keys
 * and message and call its showAd and finish. The back button, system back and item taps all call
 * showAd, which chooses between an interstitial, a StartApp ad and a rewarded video using counters
 * kept in RewardPrefs.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import epoch.zip.lock.emoji.MitUtils.RewardPrefs;
import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.PrefsHelper;

public class ZipperPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView  recyclerView;
    ZipperAdapter adapter;
    ImageView backButton;
    AdView bannerAd;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Activity activity;
    StartAppAd startAppAd;

    /**
     * What this screen lists and where the tapped item's index is stored. PendantPreviewActivity
     * sets its own.
     */
    protected Integer[] icons = AppResources.ZIPPER_ICONS;
    /**
     * The adapter writes these two preference keys when an item is tapped, and doneMessage is the
     * toast text shown at that moment.
     */
    protected String imageKey = PrefsHelper.ZIPPER_IMG;
    protected String positionKey = PrefsHelper.ZIPPER_POS;
    protected String doneMessage = "Zipper Set Successfully";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_zipper_preview);

        initViews();

        // activity is set before the SDK and ad calls below because updateCounter, loadAds and
        // showAd all pass it to RewardPrefs or to ad constructors.
        activity = this;
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // updateCounter runs on every creation of this screen, so each visit can advance the
        // splash counter.
        updateCounter();
        loadAds();

        adapter = new ZipperAdapter(this,icons);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);


        recyclerView.setLayoutManager(layoutManager);
        // The spacing is converted from dp so the gaps scale with screen density, and the span
        // count given here matches the GridLayoutManager's 3 so the decoration's column arithmetic
        // lines up.
        recyclerView.addItemDecoration(new SpacingDecoration(3, dpToPx(20), true)); // 3 span count, 20dp spacing
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    private void initViews() {
        recyclerView = findViewById(R.id.zipper_recyclerview);
        backButton = findViewById(R.id.btn_back);
        bannerAd = findViewById(R.id.banner_adView);

        backButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and any exception from showing
        // the ad or finishing is printed and swallowed.
        try {
            switch (v.getId())
            {

                case R.id.btn_back:
                    showAd();
                    finish();
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each entry of the given resource-id array to one grid card, and the item count is the
     * length of the array.
     */
    public class ZipperAdapter extends RecyclerView.Adapter {

        private Integer[] thumbnails;
        Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindThumbnail((ThumbnailViewHolder)viewHolder,i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createThumbnailHolder(viewGroup, i);
        }

        public ThumbnailViewHolder createThumbnailHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.zipper_card_view, parent, false);
            return new ThumbnailViewHolder(itemView);
        }

        public void bindThumbnail(final ThumbnailViewHolder holder, int position)
        {
            holder.thumbnailView.setImageResource(thumbnails[position]);


            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a tap, imageKey receives the holder's current adapter position and
                    // positionKey the position captured at bind time; the data never changes, so
                    // the two match. Both are saved before showAd and finish run.
                    Toast.makeText(context,doneMessage,Toast.LENGTH_SHORT).show();
                    PrefsHelper.setInt(context,imageKey, holder.getAdapterPosition());
                    PrefsHelper.setInt(context,positionKey,position);
                    showAd();
                    finish();

                }
            });

        }


        public class ThumbnailViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView thumbnailView;

            public ThumbnailViewHolder(View v)
            {
                super(v);
                thumbnailView = v.findViewById(R.id.zip_thumbnail);
            }
        }

        @Override
        public int getItemCount() {
            return thumbnails.length;
        }


        /**
         * The array is kept by reference and not copied.
         */
        public ZipperAdapter(Context context, Integer[] thumbnails)
        {
            this.context = context;
            this.thumbnails = thumbnails;

        }

    }

    /**
     * Sets offsets on each grid cell so the gaps between columns come out equal, and when
     * includeEdge is set the outer edges also get the full spacing.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column is the position modulo the span count, so position 4 in a grid three wide
            // lands in column 1.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 3 and spacing 60, columns 0, 1 and 2 get left/right offsets of
                // 60/20, 40/40 and 20/60. Every inner gap is then 20+40 = 60 and both outer edges
                // are 60. Integer division truncates when spacing is not a multiple of spanCount.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset, while every item gets a bottom offset,
                // which supplies the gap below each row.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, and with spanCount 3 and spacing 60, columns get left/right
                // offsets of 0/40, 20/20 and 40/0. The inner gaps stay at 60 and the outer edges
                // are 0, and each row after the first gets the gap as a top offset.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    private int dpToPx(int dp) {
        // Uses the display density, so 20 dp at density 2.0 gives 40 px, rounded to the nearest
        // int.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }


    private void loadAds() {
        // When the isAdVisible resource is false nothing is loaded and interstitialAd stays null;
        // showAd checks the same flag before it touches the interstitial.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    // The banner is hidden if its load fails and shown once it loads.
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
            // The AdRequest built in onCreate is reused for both the banner and the interstitial.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                                             @Override
                                             public void onAdFailedToLoad(int i) {
                                             }

                                             @Override
                                             public void onAdLoaded() {
                                             }
                                         }
            );
        }
    }

    private void updateCounter(){
        // The splash counter only moves while the MitSplash count is below 10. It rises by one on
        // each call and is set back to 0 on the call after it has reached rewardGap.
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
     * Takes one ad path per call. A loaded interstitial is shown and MitSplash is reset, and the
     * RewardG count is either incremented or, when it equals rewardLimit, reset to 0. If no
     * interstitial is ready, a rewarded video is tried when the Reward count equals splashLimit;
     * otherwise a StartApp ad is loaded and shown once it arrives.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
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
            } else {
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashLimit) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // The counters change only when a StartApp ad arrives, and a failed
                            // load leaves them as they were.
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
    /**
     * The rewarded video uses its own StartAppAd instance. The Reward count is reset only when the
     * video is received, so after a failed load the next showAd call takes this path again.
     */
    private void showRewardedVideo() {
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

    @Override
    public void onPause() {
        // The banner is paused before the superclass call and resumed after it, so it only runs
        // while the activity is in the foreground.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }
    @Override
    public void onDestroy() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // The same showAd and finish pair used by the back button and item taps runs after the
        // superclass back handling.
        showAd();
        finish();
    }
}
