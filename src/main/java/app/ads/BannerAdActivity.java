/*
 * Gives the activities built on it a bottom AdMob banner and an interstitial shown after every few
 * taps. loadBanner swaps the layout's AdView for a new one sized to the current width in dp, but
 * only hides the banner in landscape; onConfigurationChanged repeats this and restarts the
 * interstitial loads after a rotation. incrementClickCount keeps a tap counter in preferences that
 * decides when the shared InterstitialAdManager shows its ad. The base context of each such screen
 * is wrapped by LocaleHelper.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.InterstitialAdManager;
import com.bratedex.app.portuguesvocabulary.Utils.LocaleHelper;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.portuguesvocabulary.R;

public class BannerAdActivity extends Activity {

    /**
     * Sets the theme and layout that the preference theme_preference_updated picks ("2" dark),
     * titles the header and lets btnReturn close the screen; returns the default preferences.
     */
    protected SharedPreferences setThemedContentView(int layoutId, int darkLayoutId, String title) {
        // The theme has to be set before setContentView so the inflated views take its attributes;
        // an unset preference reads as "1", the light theme.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(darkLayoutId);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(layoutId);
        }
        ((TextView) findViewById(R.id.txtTitle)).setText(title);
        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return prefs;
    }

    protected void loadBanner() {

        try {
            AdView oldAdView = findViewById(R.id.adView);

            // In landscape an existing banner is only hidden and no request is made; in portrait
            // it is made visible again before being replaced below.
            if (GeneralUtils.isLandscape(this)) {
                if (oldAdView != null) {
                    oldAdView.setVisibility(View.GONE);
                    return;
                }
            } else {
                if (oldAdView != null)
                    oldAdView.setVisibility(View.VISIBLE);
            }

            // The new AdView reuses the old one's layout params, so its RelativeLayout rules place
            // it where the layout put the original.
            ViewGroup.LayoutParams params = oldAdView.getLayoutParams();
            RelativeLayout parent = (RelativeLayout) oldAdView.getParent();

            parent.removeView(oldAdView);

            // A fresh AdView is built because its size depends on the current screen width, which
            // changes with a rotation.
            AdView ads = new AdView(this);

            ads.setId(R.id.adView);
            ads.setLayoutParams(params);
            parent.addView(ads);

            ads.setAdUnitId(getString(R.string.banner_ad_unit_id));
            ads.setAdSize(buildAdSize());

            // With no stored answer the default true applies, so ads are requested as
            // non-personalized through AdMob's npa extra unless the preference holds false.
            Boolean isEuConsent = PreferenceHelper.getBoolean2(this, "PREF_CONSENT_IS_EU", true);
            Bundle extras = new Bundle();
            if (isEuConsent) {
                extras.putString("npa", "1");
            }

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            ads.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width in dp is pixels over density, truncated: 1080 px at density 2.75 gives 392 dp, for
     * which AdMob picks an anchored adaptive banner height.
     */
    private AdSize buildAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        // get adaptive ad size for the current width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Wrapping here makes this activity's resources and strings resolve in the locale LocaleHelper
     * supplies.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(context));
    }

    protected void incrementClickCount() {

        // The counter defaults to 1 and calls below 7 store cnt + 1, so from a fresh start the
        // seventh call reads 7 and tries the interstitial. It goes back to 1 only if the ad was
        // shown; otherwise it stays at 7 and every later call tries again.
        int cnt = PreferenceHelper.getInt2(this, "CNT_CLICK_FR", 1);

        if (cnt >= 7) {

            if (InterstitialAdManager.getInstance().showInterstitial()) {
                PreferenceHelper.putInt(this, "CNT_CLICK_FR", 1);
            }
        } else
            PreferenceHelper.putInt(this, "CNT_CLICK_FR", cnt + 1);
    }

    /**
     * Runs only when the activity handles the change itself instead of being recreated; the banner
     * is rebuilt for the new width and both interstitial loads start again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        loadBanner();

        InterstitialAdManager.getInstance().loadInterstitial(this);
        InterstitialAdManager.getInstance().loadAd(this);
    }


}
