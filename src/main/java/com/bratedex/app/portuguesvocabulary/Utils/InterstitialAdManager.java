/*
 * Keeps one interstitial ad for the whole app in static fields. loadInterstitial creates the ad
 * for an activity's ad unit id and adds a listener that reloads it after it is closed. loadAd
 * builds a request and loads it into that ad, and showInterstitial shows the ad only when it has
 * loaded. loadInterstitial does not request an ad itself, so loadAd must follow it for the first
 * ad to load. A later loadInterstitial replaces the ad for every caller.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bratedex.app.vn.portuguesvocabulary.R;

public class InterstitialAdManager
{
    private static final InterstitialAdManager instance = new InterstitialAdManager();
    static InterstitialAd interstitialAd;
    static AdRequest adRequest;

    private InterstitialAdManager()
    {
    }

    public static InterstitialAdManager getInstance()
    {
        return instance;
    }

    public void loadInterstitial(final Activity activity)
    {
        try
        {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getString(R.string.interstitia_ad_unit_id));
            interstitialAd.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {

                    // Reloading right after the ad closes lets the next showInterstitial find a
                    // loaded ad.
                    loadAd(activity);

                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //region show interstitial ad

    public boolean showInterstitial()
    {
        try
        {
            // Returns false while no ad exists or it has not finished loading; the caller can then
            // go on without an ad.
            if (interstitialAd != null && interstitialAd.isLoaded())
            {
                interstitialAd.show();
                return true;
            }

            return false;
        }

        catch (Exception e)
        {
            e.printStackTrace();
            return true;
        }
    }

    public void loadAd(Activity activity)
    {
        try
        {
            // This preference defaults to true and chooses a request with the "npa" network extra
            // set to "1" for AdMobAdapter; both branches add the same test device.
            if (Boolean.valueOf(PreferenceHelper.getBoolean2(activity, "PREF_CONSENT_IS_EU", true)))
            {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                builder.addTestDevice(activity.getString(R.string.TestDID));
                adRequest = builder.build();
            } else
            {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice(activity.getString(R.string.TestDID));
                adRequest = builder.build();
            }

            // If loadInterstitial has not run, interstitialAd is null and the built request is
            // kept but not loaded.
            if (interstitialAd != null && adRequest != null) {
                interstitialAd.loadAd(adRequest);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //endregion
}
