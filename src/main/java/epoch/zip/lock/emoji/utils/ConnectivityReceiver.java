/*
 * Offers a static connectivity check built on AppController's application-wide instance, so
 * callers need no Context of their own; the broadcast callback itself does nothing.
 */
package epoch.zip.lock.emoji.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import epoch.zip.lock.emoji.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Connectivity state for the ad loaders and the privacy link. The state is read when it is needed,
 * through isConnected(), so a change broadcast has nothing to do.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
