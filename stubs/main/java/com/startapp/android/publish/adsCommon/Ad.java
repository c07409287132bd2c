// Stand-in for the StartApp SDK (not served here): a received ad, always blank.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
