// Stand-in for the StartApp SDK (not served here): told when a rewarded video has played.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {
    void onVideoCompleted();
}
