package com.bratedex.app.portuguesvocabulary.Utils;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.i;
import com.bratedex.app.vn.portuguesvocabulary.R;

public class InterstitialAdManager
{
    private static final InterstitialAdManager instance = new InterstitialAdManager();
    static i interstitialAd;
    static AdRequest adRequest;

    private InterstitialAdManager()
    {
    }

    public static InterstitialAdManager getInstance()
    {
        return instance;
    }

    /**
     * Each call makes a new ad object, replacing the shared one; after an ad is closed another
     * request is loaded so one is ready for the next show.
     */
    public void loadInterstitial(final Activity activity)
    {
        try
        {
            interstitialAd = new i(activity);
            interstitialAd.a(activity.getString(R.string.interstitia_ad_unit_id));
            interstitialAd.a(new b_2()
            {
                @Override
                public void a()
                {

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
            if (interstitialAd != null && interstitialAd.b())
            {
                interstitialAd.c();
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
            // Defaults to EU consent, so without a saved answer only non-personalised ads are
            // requested.
            if (Boolean.valueOf(PreferenceHelper.getBoolean2(activity, "PREF_CONSENT_IS_EU", true)))
            {
                Bundle extras = new Bundle();
                // "npa" = "1" asks AdMob for non-personalised ads.
                extras.putString("npa", "1");

                AdRequest.Builder builder = new AdRequest.Builder();
                builder.a(AdMobAdapter.class, extras);
                builder.b(activity.getString(R.string.TestDID));
                adRequest = builder.a();
            } else
            {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.b(activity.getString(R.string.TestDID));
                adRequest = builder.a();
            }

            // The request is only sent after loadInterstitial has created the ad object.
            if (interstitialAd != null && adRequest != null) {
                interstitialAd.a(adRequest);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //endregion
}
