// Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad that never loads, so it is never
// shown and its listener is never called.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Interstitial ad that stays unloaded.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing. */
    public void show() {
    }
}
