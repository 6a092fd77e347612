/*
 * Keeps one interstitial ad loaded for the whole app. The first getInstance call builds the shared
 * manager, which creates the ad and requests it, and the close listener requests again after each
 * showing. Callers call showAdIfReady whenever they want an ad shown.
 */
package com.quanerix.automaticbackground.helpers;

import android.content.Context;

import com.quanerix.automaticbackground.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager
{
    /**
     * Later getInstance calls ignore their context; the ad keeps the one passed first.
     */
    private static InterstitialAdManager sharedInstance;
    protected InterstitialAd interstitialAd;

    public static InterstitialAdManager getInstance(Context context)
    {
        if (sharedInstance == null)
        {
            sharedInstance = new InterstitialAdManager(context);
        }
        return sharedInstance;
    }

    private InterstitialAdManager(Context context)
    {
        createAd(context);
    }

    private void createAd(final Context context)
    {
        if (interstitialAd == null)
        {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getString(R.string.interstitialAdUnitId));
            // Each request, both here and in the listener, names the testDeviceId string, so that
            // device receives test ads.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(context.getString(R.string.testDeviceId)).build();
            interstitialAd.loadAd(adRequest);
            // Every time the listener's onAdClosed() callback fires, a fresh request is loaded, so an ad is
            // kept queued for the next show.
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    AdRequest adRequest =
                            new AdRequest.Builder().addTestDevice(context.getString(R.string.testDeviceId)).build();
                    interstitialAd.loadAd(adRequest);
                }
            });
        }
    }

    /**
     * Shows the ad only when interstitialAd.isLoaded() reports true; returns whether it was shown.
     */
    public boolean showAdIfReady()
    {
        if ((interstitialAd != null) && interstitialAd.isLoaded())
        {
            interstitialAd.show();
            return true;
        } else
        {
            // A false return leaves the ad untouched, and the caller continues without one.
            return false;
        }
    }
}
