// Stand-in for the StartApp SDK (not served here): no network and nothing on screen. A load
// reports a received blank ad at once; showing it shows nothing, and a rewarded video completes
// at once.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd {
    public enum AdMode {
        AUTOMATIC, REWARDED_VIDEO
    }

    private AdMode mode = AdMode.AUTOMATIC;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    /**
     * Empty here; in the SDK this call turns off its splash ad.
     */
    public static void disableSplash() {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdEventListener listener) {
        loadAd(AdMode.AUTOMATIC, listener);
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        this.mode = mode;
        listener.onReceiveAd(new Ad());
    }

    /**
     * Returns true even though nothing appears.
     */
    public boolean showAd() {
        if (mode == AdMode.REWARDED_VIDEO && videoListener != null) {
            videoListener.onVideoCompleted();
        }
        return true;
    }
}
