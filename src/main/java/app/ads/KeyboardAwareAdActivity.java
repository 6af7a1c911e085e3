/*
 * Adds soft-keyboard awareness to the banner and interstitial handling of an AppCompat activity. A
 * global layout listener on rootLayout compares the root view's height with the visible window
 * frame; a gap above 100 dp counts as an open keyboard, and only changes of that state call
 * hideAdForKeyboard or restoreAd. The adHidden flag these keep lets onConfigurationChanged hide
 * the freshly built banner again after a rotation. attachKeyboardListener must run after the
 * layout holding rootLayout is set, and onDestroy removes the listener it added.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.InterstitialAdManager;
import com.bratedex.app.portuguesvocabulary.Utils.LocaleHelper;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.portuguesvocabulary.R;

public class KeyboardAwareAdActivity extends AppCompatActivity {

    // --- Keyboard detection
    private ViewGroup rootLayout;
    /**
     * Built once in the constructor, so attachKeyboardListener and onDestroy add and remove the
     * same object.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Pixels the visible frame must lose to count as keyboard open; zero until
     * attachKeyboardListener sets it.
     */
    private int keyboardThreshold;
    private boolean listenerAttached = false;
    /**
     * True while the banner is hidden for the keyboard; set by hideAdForKeyboard, cleared by
     * restoreAd and read after rotations.
     */
    boolean adHidden = false;

    public KeyboardAwareAdActivity() {


        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect rect = new Rect();
            // Starts false, so a first layout pass with the keyboard closed changes nothing.
            private boolean keyboardOpen = false;

            @Override
            public void onGlobalLayout() {
                ViewGroup root = findViewById(R.id.rootLayout);
                root.getWindowVisibleDisplayFrame(rect);
                // Example: a 2200 px root view and a 1300 px visible frame give 900 px, above a
                // 275 px threshold (100 dp at density 2.75), so the keyboard counts as open; a 150
                // px gap counts as closed.
                int heightDiff = root.getRootView().getHeight() - rect.height();
                boolean isOpen = heightDiff > keyboardThreshold;
                // This listener runs on every layout pass, so only transitions act.
                if (isOpen == keyboardOpen) return;
                keyboardOpen = isOpen;
                if (keyboardOpen) hideAdForKeyboard(); else restoreAd(0);
            }
        };

    }

    /**
     * Truncated px over density gives the width: 720 px at density 2.0 is 360 dp.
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
     * Changes only the flag; the banner's visibility is left as it is.
     */
    public void setAdHidden(boolean adHidden) {
        this.adHidden = adHidden;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(context));
    }

    /**
     * Shows the banner at once in portrait and keeps it gone in landscape, clearing the keyboard
     * flag either way.
     */
    protected void restoreAd(int delayMs) {

        AdView ad = findViewById(R.id.adView);

        if (GeneralUtils.isLandscape(this)){
            if(ad != null)
                ad.setVisibility(View.GONE);
        } else {
            if(ad != null)
                ad.setVisibility(View.VISIBLE);
        }

        adHidden = false;
    }

    /**
     * In landscape an existing banner is hidden and nothing is loaded; otherwise the layout's
     * AdView is swapped for a new one with the same id and params, sized to the width, and a
     * request is sent, non-personalized unless the stored consent flag is false.
     */
    protected void loadBanner() {
        try {
            AdView oldAdView = findViewById(R.id.adView);
            if (GeneralUtils.isLandscape(this)) {
                if (oldAdView != null) {
                    oldAdView.setVisibility(View.GONE);
                    return;
                }
            } else {
                if (oldAdView != null)
                    oldAdView.setVisibility(View.VISIBLE);
            }

            ViewGroup.LayoutParams params = oldAdView.getLayoutParams();
            RelativeLayout parent = (RelativeLayout) oldAdView.getParent();

            parent.removeView(oldAdView);

            AdView ads = new AdView(this);

            ads.setId(R.id.adView);
            ads.setLayoutParams(params);
            parent.addView(ads);

            ads.setAdUnitId(getString(R.string.banner_ad_unit_id));
            ads.setAdSize(buildAdSize());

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

    protected void incrementClickCount() {

        // Each call below 7 raises the stored count; at 7 or more the shared interstitial is tried
        // and the count returns to 1 only if it was shown.
        int cnt = PreferenceHelper.getInt2(this, "CNT_CLICK_FR", 1);

        if (cnt >= 7) {

            if (InterstitialAdManager.getInstance().showInterstitial()) {
                PreferenceHelper.putInt(this, "CNT_CLICK_FR", 1);
            }
        } else
            PreferenceHelper.putInt(this, "CNT_CLICK_FR", cnt + 1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AdView ad = findViewById(R.id.adView);

        System.out.println("xxx: onConfigurationChanged");
        // In landscape with a banner present the method returns here, so no banner is built and
        // neither interstitial load runs; without a banner it breaks out and goes on to
        // loadBanner.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                if (ad != null) {
                    ad.setVisibility(View.GONE);
                    System.out.println("xxx: ad.setVisibility(View.GONE);");
                    return;
                } else
                    System.out.println("xxx: ad.setVisibility(View.GONE); ads is null");
            }
            break;
            case Configuration.ORIENTATION_PORTRAIT://note: still show
            {
                if (ad != null)
                    ad.setVisibility(View.VISIBLE);
            }
            break;
        }

        // loadBanner puts a new, visible AdView under the same id, so the keyboard hide must come
        // after it to reach that view.
        loadBanner();
        // The keyboard is still open after the turn, so the banner stays hidden.
        if (adHidden) hideAdForKeyboard();

        InterstitialAdManager.getInstance().loadInterstitial(this);
        InterstitialAdManager.getInstance().loadAd(this);
    }

    // --- Lifecycle ---

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener only if attachKeyboardListener added it, from the same rootLayout
        // it was added to.
        if (listenerAttached) {
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    // --- Keyboard detection ---

    protected void attachKeyboardListener() {
        // The threshold is recomputed on each call, before the guard that stops a second
        // registration.
        float thresholdDp = 100.0F;
        keyboardThreshold = Math.round(GeneralUtils.dpToPx(this, thresholdDp));

        if (listenerAttached) return;
        // Needs the content view set first; before that rootLayout is null and this call throws.
        rootLayout = findViewById(R.id.rootLayout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        listenerAttached = true;
    }

    public boolean isAdHidden() {
        return adHidden;
    }

    protected void hideAdForKeyboard() {

        AdView ad = findViewById(R.id.adView);
        // The flag is set even when the layout has no AdView.
        if (ad != null) ad.setVisibility(View.GONE);

        adHidden = true;
    }

}
