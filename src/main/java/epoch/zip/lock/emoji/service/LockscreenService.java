/*
 * Runs as a sticky service that puts LockscreenActivity in place of the system lock screen.
 * onCreate registers a screen-off receiver. Each time the screen turns off, the receiver stops
 * LockscreenViewService and, if no call is active, launches the activity. Each start command
 * obtains a fresh KeyguardLock and disables the system keyguard only when ScreenHelper reports
 * that it is not secure, and onDestroy unregisters the receiver and re-enables the keyguard.
 */
package epoch.zip.lock.emoji.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import epoch.zip.lock.emoji.activity.LockscreenActivity;
import epoch.zip.lock.emoji.utils.ScreenHelper;

public class LockscreenService extends Service {

    private final String TAG = "LockscreenService";
    /**
     * Holds the id passed to the most recent onStartCommand call.
     */
    private int startId = 0;
    private Context context = null;

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The context parameter shadows the field, so the intent below reaches the service's
            // own context through LockscreenService.this.context.
            if (context == null)
                return;

            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Intent newIntent = new Intent(LockscreenService.this.context, LockscreenViewService.class);
                stopService(newIntent);

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The lock screen is launched only when the call state is idle, so it does not
                // appear over a ringing or ongoing call.
                boolean isIdle = (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE);
                if (isIdle) {
                    launchLockscreen();

                }
            }
        }
    };

    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;

    /**
     * Passing true registers the receiver for screen-off broadcasts, and passing false unregisters
     * it.
     */
    private void registerScreenReceiver(boolean needRegister) {
        if (needRegister) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, filter);
        } else {
            if (screenOffReceiver != null) {
                unregisterReceiver(screenOffReceiver);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        this.context = this;
        // Registered once per service instance, as onDestroy unregisters it once.
        registerScreenReceiver(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        this.startId = startId;

        // With START_STICKY the system may restart the service with a null intent; that case is
        // only logged, and the keyguard is still updated.
        if (intent == null) {

            Log.d(TAG, "LockscreenService onStartCommand intent NOT existed");

        }

        updateKeyguard();

        return Service.START_STICKY;
    }

    private void updateKeyguard() {
        initKeyguardLock();

        ScreenHelper screenHelper = ScreenHelper.getInstance(context);
        boolean isSecure = screenHelper.isKeyguardSecure();

        // When ScreenHelper reports a secure keyguard it is re-enabled; otherwise it is disabled,
        // so only this app's lock screen appears.
        if (!isSecure) {
            setKeyguardEnabled(false);
        } else {
            setKeyguardEnabled(true);
        }
    }

    /**
     * A new KeyguardLock is obtained on every call. The previous one is re-enabled first, so the
     * keyguard it disabled is not left disabled once it is dropped.
     */
    private void initKeyguardLock() {
        // Obtain the keyguard manager and a fresh keyguard lock
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        if (keyguardManager != null) {
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
                keyguardLock = null;
            }

            keyguardLock = keyguardManager
                    .newKeyguardLock(Context.KEYGUARD_SERVICE);
        }

    }

    private void setKeyguardEnabled(boolean isEnabled) {
        if (isEnabled) {
            if (keyguardLock != null) {

                keyguardLock.reenableKeyguard();
            }
        } else {
            if (keyguardManager != null) {
                // Disable the system keyguard
                keyguardLock.disableKeyguard();

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        registerScreenReceiver(false);
        // Re-enabling the keyguard here stops the system keyguard from staying disabled after the
        // service stops.
        setKeyguardEnabled(true);
    }

    private void launchLockscreen() {

        Intent lockscreenIntent = new Intent(context, LockscreenActivity.class);
        // NEW_TASK is required to start an activity from a service context, and together with
        // CLEAR_TASK it clears any existing task so a fresh instance is shown each time.
        lockscreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lockscreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        lockscreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(lockscreenIntent);
    }

}
