/*
 * Lets the user pick two gallery photos, crop each to a square and show each one cut to a chosen
 * frame shape, keeping every choice in preferences so the screen can be rebuilt on the next
 * launch. Tapping a slot records which slot is being filled and opens the gallery picker. The
 * picked image goes to the crop screen, and the cropped result is copied, saved under that slot's
 * key, masked with maskBitmap and shown. The horizontal frame list re-masks both saved photos with
 * the tapped frame and stores its position. Leaving the screen tries an interstitial first and
 * falls back to StartApp ads, with counters kept in RewardPrefs.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import epoch.zip.lock.emoji.MitUtils.RewardPrefs;
import epoch.zip.lock.emoji.MitUtils.assets.BitmapProvider;
import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.BitmapLoader;
import epoch.zip.lock.emoji.utils.PrefsHelper;

public class SetPhotosActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bound in bindViews; its checked state mirrors the "set_photos" preference in both
     * directions.
     */
    private SwitchCompat photosSwitch = null;
    RecyclerView recyclerView;

    /**
     * The loaded cropped image for each slot and its masked copy, set only by saveCroppedPhoto;
     * the masked copy is what the slot shows.
     */
    Bitmap firstPhoto, firstMasked, secondPhoto, secondMasked;

    RelativeLayout firstLayout, secondLayout;
    ImageView firstImageView, secondImageView, firstFrameView, secondFrameView, backButton;

    /**
     * Set by onClick before the picker starts, so that the crop result arriving later knows which
     * slot to fill; after any slot click exactly one flag is true.
     */
    boolean pickFirst = false;
    boolean pickSecond = false;

    /**
     * String returned by the crop library helper for the copied image, also stored under the
     * slot's preference key.
     */
    String firstUri, secondUri;

    FrameAdapter adapter;
    BitmapProvider frameHelper;
    /**
     * Frame position read once in onCreate (default 0) and used by loadSavedPhotos; later frame
     * taps write the preference but do not update this field.
     */
    int selectedFrame;


    InterstitialAd interstitialAd;
    AdView bannerAd;
    AdRequest adRequest;

    /**
     * Same object as this, assigned after bindViews and before the ad setup and counters that take
     * it as their context.
     */
    Activity activity;
    StartAppAd startAppAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws when
        // the feature is added after content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_photos);
        // Must run before anything below touches the view fields, since loadSavedPhotos, the
        // switch setup and loadAds all use them.
        bindViews();
        activity = this;

        //loading ad
        adRequest = new AdRequest.Builder().build();
        // The SDK is initialised before the StartAppAd instance is created, and that instance is
        // what showAd later loads into.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Reads activity, so it has to follow the assignment above.
        updateAdCounter();
        loadAds();

        // Must exist before loadSavedPhotos, which asks it for the mask and frame bitmaps.
        frameHelper = new BitmapProvider(activity);
        selectedFrame = PrefsHelper.getInt(getApplicationContext(), "prf_selected_frame_position", 0);

        // Saved photos are redrawn only after a successful crop has set this flag;
        // saveCroppedPhoto sets it after either slot is filled, so one photo is enough here.
        if (PrefsHelper.getBooleanValue(getApplicationContext(), "prf_isenabled_photo", false)) {
            loadSavedPhotos();
        }

        // The tapped list position is passed to frameHelper as the frame index, so each icon's
        // place in this array decides which mask and frame it applies.
        adapter = new FrameAdapter(this, AppResources.FRAME_ICONS);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        //Initialising switch with previous state
        if (PrefsHelper.getString(getApplicationContext(), "set_photos", "").equalsIgnoreCase("on")){
            photosSwitch.setChecked(true);
        } else {
            photosSwitch.setChecked(false);
        }

        photosSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    PrefsHelper.setString(getApplicationContext(), "set_photos", "on");
                } else {
                    PrefsHelper.setString(getApplicationContext(), "set_photos", "off");
                }
            }
        });
    }



    private void loadSavedPhotos() {
        // A slot with no saved photo is skipped. Any failure while loading or masking is only
        // logged. If the first photo fails, the second one is not tried, and the views keep their
        // layout defaults.
        try {

            String uriFirst = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_first", "");
            String uriSecond = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_second", "");

            if (uriFirst.length() != 0) {
                Uri uri = Uri.parse(uriFirst);
                Bitmap bmp = BitmapLoader.loadBitmap(uri);
                // Mask and frame come from the same saved position, so the cut shape and its
                // border line up.
                Bitmap maskedBmp = maskBitmap(bmp, frameHelper.getMaskFrame(selectedFrame));
                firstImageView.setImageBitmap(maskedBmp);
                firstFrameView.setImageBitmap(frameHelper.getFrame(selectedFrame));
            }

            if (uriSecond.length() != 0) {
                Uri uri = Uri.parse(uriSecond);
                Bitmap bmp = BitmapLoader.loadBitmap(uri);
                Bitmap maskedBmp = maskBitmap(bmp, frameHelper.getMaskFrame(selectedFrame));
                secondImageView.setImageBitmap(maskedBmp);
                secondFrameView.setImageBitmap(frameHelper.getFrame(selectedFrame));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Every id is expected in activity_set_photos. The two photo slots and the back button all
     * route to onClick in this activity.
     */
    private void bindViews(){
        firstLayout = findViewById(R.id.rel_img_first);
        secondLayout = findViewById(R.id.rel_img_second);
        photosSwitch = findViewById(R.id.switch_setPhotos);
        firstImageView = findViewById(R.id.imageview_first);
        firstFrameView = findViewById(R.id.imageview_first_frame);
        secondImageView = findViewById(R.id.imageview_second);
        secondFrameView = findViewById(R.id.imageview_second_frame);
        recyclerView = findViewById(R.id.mask_shape_recycler_view);
        backButton = findViewById(R.id.btn_back);
        bannerAd = findViewById(R.id.banner_adView);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each slot click clears the other slot's flag, so a result for one slot cannot be written
        // into the other.
        switch (view.getId()){
            case R.id.rel_img_first:
                pickFirst = true;
                pickSecond = false;
                pickImage();
                break;
            case R.id.rel_img_second:
                pickSecond = true;
                pickFirst = false;
                pickImage();
                break;
            case R.id.btn_back:
                // showAd only starts the ad work and finish follows at once, so a StartApp ad that
                // loads later is shown after this screen has closed.
                showAd();
                finish();
                break;
            default:
                break;
        }
    }

    private void pickImage(){
        try {
            // Request code 1 is what onActivityResult matches for the gallery result; a failure
            // such as no app handling ACTION_PICK is only logged.
            Intent i = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i,
                    1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {

        // Gallery and crop results are handled by two independent checks. A cancelled pick has a
        // result code other than RESULT_OK and does nothing.
        if (resCode == Activity.RESULT_OK && reqCode == 1) {
            try {
                Uri uri = data.getData();
                startCrop(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // A crop result that is neither RESULT_OK nor the library's error code, for example a
        // cancel, is ignored without a message.
        if (reqCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(data);
            if (resCode == Activity.RESULT_OK) {
                try {
                    Uri resultUri = result.c();
                    saveCroppedPhoto(resultUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Toast.makeText(SetPhotosActivity.this, "Something Went Wrong",
                        Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Reads the frame position fresh from preferences rather than from selectedFrame, so a frame
     * tapped since onCreate is applied. For example, after a first-slot crop with position 2
     * saved, the first slot shows mask 2 and frame 2, and the keys prf_selected_uri_first,
     * prf_is_set_uri_first and prf_isenabled_photo are all written, so the next onCreate redraws
     * it.
     */
    private void saveCroppedPhoto(Uri resultUri){
        int loadedFrame = PrefsHelper.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        if (pickFirst){
            firstUri = com.standlib.crop.b.a(getApplicationContext(), resultUri.getPath());
            PrefsHelper.setString(getApplicationContext(), "prf_selected_uri_first", firstUri);
            firstPhoto = BitmapLoader.loadBitmap(Uri.parse(firstUri));
            firstMasked = maskBitmap(firstPhoto, frameHelper.getMaskFrame(loadedFrame));
            firstImageView.setImageBitmap(firstMasked);
            firstFrameView.setImageBitmap(frameHelper.getFrame(loadedFrame));
            //setting saved photo uri to true
            PrefsHelper.setBoolean(getApplicationContext(), "prf_is_set_uri_first", true);
        } else {
            secondUri = com.standlib.crop.b.a(getApplicationContext(), resultUri.getPath());
            PrefsHelper.setString(getApplicationContext(), "prf_selected_uri_second", secondUri);
            secondPhoto = BitmapLoader.loadBitmap(Uri.parse(secondUri));
            secondMasked = maskBitmap(secondPhoto, frameHelper.getMaskFrame(loadedFrame));
            secondImageView.setImageBitmap(secondMasked);
            secondFrameView.setImageBitmap(frameHelper.getFrame(loadedFrame));
            //setting saved photo uri to true
            PrefsHelper.setBoolean(getApplicationContext(), "prf_is_set_uri_second", true);
        }
        //enabling photos feature
        PrefsHelper.setBooleanValue(getApplicationContext(), "prf_isenabled_photo", true);
    }


    /**
     * Builds the crop request from the picked uri and passes this activity in the last call; the
     * result comes back to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void startCrop(Uri uri) {

        try {
            CropImage.a(uri).a(CropImageView.c.ON)

                    .c(false).a(1, 1).d(true).a(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * An inner class, so its click handler can reach the activity's image views, frameHelper and
     * maskBitmap directly.
     */
    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

        Context context;
        /**
         * Drawable ids shown as thumbnails; the array length is the item count.
         */
        private Integer[] frameResIds;

        public FrameAdapter(Context context, Integer[] drawables) {
            this.context = context;
            this.frameResIds = drawables;
        }

        @Override
        public int getItemCount() {

            return frameResIds.length;
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, int position) {
            bindThumbnail(holder, position);
        }


        public FrameHolder inflateHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_mask_frame_view, parent, false);
            return new FrameHolder(v);
        }

        /**
         * Sets the thumbnail and a click handler that re-reads both saved uris from preferences at
         * click time rather than using the bitmap fields.
         */
        public void bindThumbnail(final FrameHolder holder, final int pos) {
            holder.thumbnailView.setImageResource(frameResIds[pos]);
            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uriFirst = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_first", "");
                    String uriSecond = PrefsHelper.getString(getApplicationContext(), "prf_selected_uri_second", "");

                    // A frame change is accepted only once both slots have been filled by a crop;
                    // otherwise a toast is shown and the saved position stays unchanged.
                    if (PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_uri_first", false) && PrefsHelper.getBoolean(getApplicationContext(), "prf_is_set_uri_second", false)) {
                        if (uriFirst != null) {
                            Uri uri = Uri.parse(uriFirst);
                            Bitmap bmp = BitmapLoader.loadBitmap(uri);
                            // The position is read from the holder when clicked rather than from
                            // the captured pos, so it reflects where the holder currently sits.
                            Bitmap maskedBmp = maskBitmap(bmp, frameHelper.getMaskFrame(holder.getAdapterPosition()));
                            firstImageView.setImageBitmap(maskedBmp);
                            firstFrameView.setImageBitmap(frameHelper.getFrame(holder.getAdapterPosition()));
                        }

                        if (uriSecond != null) {
                            Uri uri = Uri.parse(uriSecond);
                            Bitmap bmp = BitmapLoader.loadBitmap(uri);
                            Bitmap maskedBmp = maskBitmap(bmp, frameHelper.getMaskFrame(holder.getAdapterPosition()));
                            secondImageView.setImageBitmap(maskedBmp);
                            secondFrameView.setImageBitmap(frameHelper.getFrame(holder.getAdapterPosition()));
                        }

                        //Saving selected frame position
                        PrefsHelper.setInt(getApplicationContext(), "prf_selected_frame_position", holder.getAdapterPosition());
                    } else {
                        Toast.makeText(context, "Please select both photos from the gallery", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }


        /**
         * Looks up the thumbnail view once per inflated item so rebinding reuses it.
         */
        public class FrameHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnailView;

            public FrameHolder(View itemView) {
                super(itemView);
                thumbnailView = itemView.findViewById(R.id.mask_thumbnail);
            }
        }
    }


    /**
     * Scales the photo to 400x400 regardless of its aspect ratio and copies it into a mutable
     * RGB_565 bitmap with no alpha. It draws that onto a transparent ARGB_8888 canvas the size of
     * the mask, then draws the mask with DST_IN, which keeps the photo's pixels scaled by the
     * mask's alpha. For example, with a 400x400 mask whose circle is opaque, pixels outside the
     * circle become transparent. A larger mask leaves the area beyond 400 pixels empty, and a
     * smaller one trims the photo at the mask's edge.
     */
    public static Bitmap maskBitmap(Bitmap src, Bitmap mask) {

        src = Bitmap.createScaledBitmap(src, 400, 400, true);
        src = src.copy(Bitmap.Config.RGB_565, true);
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        return result;
    }


    /**
     * Ads are set up only when the isAdVisible resource is true; otherwise interstitialAd stays
     * null, and showAd checks the same flag before using it.
     */
    private void loadAds(){
            if (getResources().getBoolean(R.bool.isAdVisible)){
                bannerAd.loadAd(adRequest);
                // The banner is hidden when loading fails and shown when it loads, and GONE frees
                // its space in the layout.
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

                // Loaded once per activity; showAd can show it only if it has finished loading by
                // the time the user leaves.
                interstitialAd = new InterstitialAd(activity);
                // set the ad unit ID
                interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
                // Load ads into Interstitial Ads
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



    /**
     * Runs once per onCreate and only while the MitSplash count is below 10. The Splash counter
     * goes up by one per launch and resets to 0 on the launch where it equals rewardGap.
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
     * When the interstitial is loaded, it is shown and MitSplash is reset; RewardG goes up on each
     * show and wraps to 0 when it equals rewardLimit. Otherwise, when Reward equals splashLimit, a
     * rewarded video is tried. If not, a StartApp ad is loaded, and only on receipt is it shown
     * and both Reward and MitSplash are incremented; a load failure changes nothing.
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
     * Uses a separate StartAppAd in rewarded video mode. Reward is reset to 0 only when the video
     * actually loads, so after a failure it stays at splashLimit and the next showAd tries the
     * video again.
     */
    private void showRewardedVideo() {
        final StartAppAd ad = new StartAppAd(activity);
        ad.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        ad.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad loadedAd) {
                ad.showAd();
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad loadedAd) {

            }
        });
    }


    @Override
    public void onPause() {
        if (bannerAd != null) {
            // Paused before the activity itself pauses, and resumed only after super.onResume, so
            // the banner is stopped while the screen is not in front.
            bannerAd.pause();
        }
        super.onPause();

    }

    /**
     * Called when returning to the activity
     */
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
            // Releases the banner before the activity is torn down; the null check covers the case
            // where the view was never bound.
            bannerAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same exit path as the back button: an ad attempt, then finish.
        super.onBackPressed();
        showAd();
        finish();
    }


}
