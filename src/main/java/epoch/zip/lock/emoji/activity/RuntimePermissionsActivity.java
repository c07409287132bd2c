/*
 * Base class for activities that need the phone-state and image-reading permissions. A subclass
 * calls requestRequiredPermissions and implements the two abstract callbacks. The check collects
 * the permissions not yet held and reports success at once when none are missing. Otherwise it
 * passes only the missing ones to the system dialog, whose answer returns through
 * onRequestPermissionsResult and is reduced to a single granted or denied outcome.
 */
package epoch.zip.lock.emoji.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions the jobs need: the phone state, for LockscreenService's call
 * check, and reading images, for the photo pickers. The answer comes back through
 * onPermissionsGranted or onPermissionsDenied with the same request code.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    /**
     * Passed with every request and also to onPermissionsGranted when nothing needs to be asked,
     * so subclasses see the same code on both paths.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 200;

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    /**
     * Reports granted at once when nothing is missing; otherwise asks for what is missing.
     */
    public void requestRequiredPermissions() {
        // From TIRAMISU on, image access is READ_MEDIA_IMAGES; earlier versions use
        // READ_EXTERNAL_STORAGE. Exactly one of the two is ever checked.
        String readImages = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.READ_PHONE_STATE, readImages}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsGranted(PERMISSIONS_REQUEST_CODE);
        } else {
            // Only the missing permissions are asked for, so an all-granted result means both are
            // now held.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Granted only when every asked permission was granted; an empty answer (a cancelled request)
     * counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starting from length > 0 makes an empty result false, and &= then turns false at the
        // first denial. Example: {GRANTED, DENIED} gives true, then true, then false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // The code that came back from the system is passed on, not PERMISSIONS_REQUEST_CODE,
            // so a subclass can tell its own requests apart.
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }
}
