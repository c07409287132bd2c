/*
 * Builds the lock screen and shows it as a system overlay window. onStartCommand builds it only
 * once, and showLockScreen inflates the layout and fills it in a fixed order: background, clock,
 * name, photos, and finally the zipper with its drag handler, before adding it to the
 * WindowManager. Every part reads its settings from PrefsHelper at that moment, so changes made
 * afterwards appear only the next time the window is built. lockView and timeTickReceiver are the
 * state shared with onDestroy, which unregisters the receiver and removes the window. A successful
 * zipper drag calls stopSelf, which leads into onDestroy.
 */
package epoch.zip.lock.emoji.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import epoch.zip.lock.emoji.MitUtils.assets.BitmapProvider;
import epoch.zip.lock.emoji.R;
import epoch.zip.lock.emoji.activity.SetPhotosActivity;
import epoch.zip.lock.emoji.utils.AppResources;
import epoch.zip.lock.emoji.utils.BitmapLoader;
import epoch.zip.lock.emoji.utils.DateTimeUpdater;
import epoch.zip.lock.emoji.utils.PrefsHelper;

/**
 * Shows the lock screen as a full-screen overlay window, built from what the settings screens
 * stored. Pulling the zipper down past three quarters of the screen unlocks it; stopping the
 * service removes the window.
 */
public class LockscreenViewService extends Service {

    private WindowManager windowManager;
    private View lockView;
    private BroadcastReceiver timeTickReceiver;
    /**
     * Raw screen Y where the current drag began; it is set on ACTION_DOWN and read by every later
     * event of the same drag.
     */
    private float touchStartY;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder to return.
        return null;
    }

    /**
     * A repeated start keeps the window already shown.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // lockView doubles as the shown flag: it is set in showLockScreen and cleared only in
        // onDestroy.
        if (lockView == null) {
            showLockScreen();
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receiver exists only when the clock was shown, hence the null check; unregistering a
        // receiver that was never registered would throw.
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
        if (lockView != null) {
            // Removing the view takes the overlay off the screen; clearing the field keeps this
            // step from running twice.
            windowManager.removeView(lockView);
            lockView = null;
        }
        super.onDestroy();
    }

    private void showLockScreen() {
        Context context = getApplicationContext();
        BitmapProvider provider = new BitmapProvider(this);
        // Inflated with a null parent because the window manager, not a view group, becomes its
        // parent in addView.
        lockView = LayoutInflater.from(this).inflate(R.layout.lockscreen_view, null);

        // Each of these steps looks up its own views inside lockView, so all of them must run
        // after the inflate above.
        showBackground(context, provider);
        showDateTime(context);
        showName(context);
        showPhotos(context, provider);
        showZipper(context, provider);

        // From O on, apps can add overlays only with TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // MATCH_PARENT in both directions together with FLAG_LAYOUT_IN_SCREEN and FLAG_FULLSCREEN
        // makes the window cover the whole screen. TRANSLUCENT keeps the transparent parts of the
        // images see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(lockView, params);
    }

    /**
     * The same precedence as SettingActivity's theme preview: own photo, then colour, then the
     * built-in background.
     */
    private void showBackground(Context context, BitmapProvider provider) {
        ImageView background = lockView.findViewById(R.id.lock_background);
        if (PrefsHelper.getBoolean(context, PrefsHelper.GALLERY_IMG, false)) {
            background.setImageBitmap(BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(context, PrefsHelper.MY_PHOTO_URI, ""))));
        } else if (PrefsHelper.getBoolean(context, PrefsHelper.BG_COLOR, false)) {
            background.setImageDrawable(new ColorDrawable(PrefsHelper.getIntValue(context, PrefsHelper.SET_BG_COLOR, 0)));
        } else {
            // With no stored choice, index 0 selects the first built-in background.
            background.setImageBitmap(provider.getBackground(PrefsHelper.getInt(context, PrefsHelper.BG_IMG, 0)));
        }
    }

    private void showDateTime(Context context) {
        // The clock shows only when the stored status equals ON_VALUE, ignoring case. A missing
        // value, off or any other text hides it, and the tick receiver is then never registered.
        if (!PrefsHelper.getString(context, PrefsHelper.DATE_TIME_STATUS, "").equalsIgnoreCase(PrefsHelper.ON_VALUE)) {
            lockView.findViewById(R.id.lock_clock).setVisibility(View.GONE);
            return;
        }
        // The stored index selects a path in FONT_PATHS, so an index outside that array throws
        // here.
        Typeface font = Typeface.createFromAsset(getAssets(), AppResources.FONT_PATHS[PrefsHelper.getInt(context, PrefsHelper.DATE_FONT_NAME, 0)]);
        int color = PrefsHelper.getIntValue(context, PrefsHelper.SET_COLOR, Color.WHITE);
        // The views are filled in the order time, date, am/pm, which is the order
        // DateTimeUpdater's constructor receives them in.
        TextView[] views = new TextView[3];
        int[] ids = {R.id.lock_time, R.id.lock_date, R.id.lock_ampm};
        for (int i = 0; i < ids.length; i++) {
            views[i] = lockView.findViewById(ids[i]);
            views[i].setTypeface(font);
            views[i].setTextColor(color);
        }
        final DateTimeUpdater updater = new DateTimeUpdater(views[0], views[1], views[2]);
        // Drawn once now so the clock is correct before the first tick, which may be up to a
        // minute away.
        updater.updateDisplay();
        // The system sends a tick each minute, which keeps the shown time current.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updater.updateDisplay();
            }
        };
        // ACTION_TIME_TICK reaches only receivers registered in code, which is why it is
        // registered here and kept in a field for onDestroy.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void showName(Context context) {
        TextView name = lockView.findViewById(R.id.lock_name);
        // The same ON_VALUE test as the clock, read under the IS_SET_PREFIX key.
        if (!PrefsHelper.getString(context, PrefsHelper.IS_SET_PREFIX, "").equalsIgnoreCase(PrefsHelper.ON_VALUE)) {
            name.setVisibility(View.GONE);
            return;
        }
        // When no display name has been stored, the constant NAME_KEY itself becomes the shown
        // text.
        name.setText(PrefsHelper.getString(context, PrefsHelper.DISPLAY_NAME_KEY, PrefsHelper.NAME_KEY));
        // Unlike the clock, the name font is stored as an asset path, not as an index; the first
        // path is the default.
        name.setTypeface(Typeface.createFromAsset(getAssets(), PrefsHelper.getString(context, PrefsHelper.NAME_FONT_NAME, AppResources.FONT_PATHS[0])));
        name.setTextColor(PrefsHelper.getIntValue(context, PrefsHelper.SET_NAME_COLOR, Color.WHITE));
    }

    /**
     * Both photos, masked by the chosen frame with SetPhotosActivity's rule, only when the photos
     * are on and both have been picked.
     */
    private void showPhotos(Context context, BitmapProvider provider) {
        if (!PrefsHelper.getString(context, PrefsHelper.SET_PHOTOS, "").equalsIgnoreCase(PrefsHelper.ON_VALUE)
                || !PrefsHelper.getBoolean(context, PrefsHelper.IS_SET_URI_FIRST, false)
                || !PrefsHelper.getBoolean(context, PrefsHelper.IS_SET_URI_SECOND, false)) {
            lockView.findViewById(R.id.lock_photos).setVisibility(View.GONE);
            return;
        }
        // One frame index yields both the mask that cuts each photo and the frame image drawn over
        // it, so both photos share a single shape.
        int frame = PrefsHelper.getInt(context, PrefsHelper.SELECTED_FRAME_POSITION, 0);
        Bitmap mask = provider.getMaskFrame(frame);
        Bitmap frameBitmap = provider.getFrame(frame);
        String[] keys = {PrefsHelper.SELECTED_URI_FIRST, PrefsHelper.SELECTED_URI_SECOND};
        int[] photoIds = {R.id.lock_photo_first, R.id.lock_photo_second};
        int[] frameIds = {R.id.lock_frame_first, R.id.lock_frame_second};
        // keys, photoIds and frameIds are parallel arrays: index 0 is the first photo and index 1
        // the second.
        for (int i = 0; i < keys.length; i++) {
            Bitmap photo = BitmapLoader.loadBitmap(Uri.parse(PrefsHelper.getString(context, keys[i], "")));
            ((ImageView) lockView.findViewById(photoIds[i])).setImageBitmap(SetPhotosActivity.maskBitmap(photo, mask));
            ((ImageView) lockView.findViewById(frameIds[i])).setImageBitmap(frameBitmap);
        }
    }

    private void showZipper(Context context, BitmapProvider provider) {
        final ImageView zipper = lockView.findViewById(R.id.lock_zipper);
        final ImageView pendant = lockView.findViewById(R.id.lock_pendant);
        // The zipper and pendant are the positions stored by the two preview screens, and default
        // to the first icon.
        zipper.setImageBitmap(provider.getZipper(PrefsHelper.getInt(context, PrefsHelper.ZIPPER_POS, 0)));
        pendant.setImageBitmap(provider.getPendant(PrefsHelper.getInt(context, PrefsHelper.PENDANT_POS, 0)));
        ((ImageView) lockView.findViewById(R.id.lock_track)).setImageBitmap(provider.getMask());

        zipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Distance dragged below the start point, clamped at zero so pushing upward leaves
                // the zipper in place. It is computed for every event but used only on
                // ACTION_MOVE. Example: a drag starting at 400 with the finger now at 700 gives
                // 300, while a finger at 350 gives 0.
                float pulled = Math.max(0, event.getRawY() - touchStartY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true on the down event is what makes the view receive the move
                        // and up events that follow.
                        touchStartY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The pendant moves by the same amount as the zipper, so the two stay
                        // together.
                        zipper.setTranslationY(pulled);
                        pendant.setTranslationY(pulled);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Unlocking depends on where the finger is lifted, not on how far it
                        // travelled. On a 1920-pixel screen the threshold is 1920 * 3 / 4 = 1440,
                        // so lifting anywhere lower than y 1440 unlocks.
                        if (event.getRawY() > getResources().getDisplayMetrics().heightPixels * 3 / 4f) {
                            // stopSelf leads to onDestroy, which removes this window and the tick
                            // receiver.
                            stopSelf();
                        } else {
                            // Otherwise both snap back to their resting place.
                            zipper.setTranslationY(0);
                            pendant.setTranslationY(0);
                        }
                        return true;
                }
                // Any other action is left unconsumed.
                return false;
            }
        });
    }
}
