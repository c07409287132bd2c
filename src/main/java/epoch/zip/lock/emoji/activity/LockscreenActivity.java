/*
 * Starts LockscreenViewService and finishes inside onCreate, so the activity itself never stays on
 * screen; the overlay window the service adds is what the user sees.
 */
package epoch.zip.lock.emoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import epoch.zip.lock.emoji.service.LockscreenViewService;

/**
 * Started by LockscreenService on screen-off: brings up the lock screen overlay and closes.
 */
public class LockscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, LockscreenViewService.class));
        finish();
    }
}
