// Stand-in for Google Mobile Ads' AdRequest: a request that asks for nothing.
package com.google.android.gms.ads;

/**
 * Ad request handed to {@link AdView#loadAd} and {@link InterstitialAd#loadAd}.
 */
public class AdRequest {

    /**
     * Builds an {@link AdRequest}.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
