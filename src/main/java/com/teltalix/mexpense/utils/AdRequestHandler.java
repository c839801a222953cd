/*
 * Shows a full-screen interstitial ad only after showAd has been called enough times, keeping one
 * shared ad object in static fields and a call counter in the "SharedPrefData" preferences. initAd
 * must run before the other methods, since they dereference mInterstitialAd. showAd counts calls
 * while an ad is loaded, shows the ad once the count reaches 10, and on close rebuilds the ad and
 * zeroes the counter.
 */
package com.teltalix.mexpense.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.teltalix.mexpense.R;

public class AdRequestHandler
{
    private static final String TAG = "AdRequestHandler";
    public static InterstitialAd mInterstitialAd;
    public static String Counter = "Counter";
    public static java.util.prefs.Preferences sharePreference;
    public static String adsid;

    /**
     * Each call creates a new ad object and starts loading it, replacing the previous one along
     * with any listener set on it.
     */
    public static void initAd(Context context)
    {
        adsid = context.getResources().getString(R.string.interstitial_vid_add_id);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(adsid);
        requestNewInterstitial();
    }

    public static void requestNewInterstitial()
    {
        // Skipping the load when an ad is already loaded avoids discarding a ready ad.
        if (!mInterstitialAd.isLoaded())
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public static void showAd(final Context context)
    {
        SharedPreferences mypreference = context.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
        final SharedPreferences.Editor sharePreference = mypreference.edit();

        // A missing key reads as 0, and the value survives app restarts.
        int count = mypreference.getInt(Counter, 0);

        if (mInterstitialAd.isLoaded())
        {
            count++;

            sharePreference.putInt(Counter, count);
            sharePreference.commit();
        }
        else
        {
            // With no ad ready, the stored count is zeroed and a fresh ad starts loading; the
            // local count keeps its old value, but the new ad is not loaded yet, so the check
            // below shows nothing.
            initAd(context);
            sharePreference.putInt(Counter, 0);
            sharePreference.commit();
        }

        // Example: a stored 9 with a loaded ad becomes 10 and is saved, so the ad is shown on this
        // call.
        if (count >= 10)
        {
            if (mInterstitialAd.isLoaded())
            {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        super.onAdClosed();

                        initAd(context);
                        sharePreference.putInt(Counter, 0);
                        sharePreference.commit();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode)
                    {
                        super.onAdFailedToLoad(errorCode);

                        initAd(context);
                    }
                });
            }
        }
    }
}
