// Stand-in for the AdMob SDK's interstitial ad, which is not served here.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class InterstitialAd {

    // The screen on top, over which the ad opens; followed for the application the ad is made in.
    private static Activity top;
    private static Application followed;
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
        Application application = (Application) context.getApplicationContext();
        if (application != followed) {
            followed = application;
            top = null;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle state) { top = activity; }
                public void onActivityResumed(Activity activity) { top = activity; }
                public void onActivityStarted(Activity activity) { }
                public void onActivityPaused(Activity activity) { }
                public void onActivityStopped(Activity activity) { }
                public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
                public void onActivityDestroyed(Activity activity) { }
            });
        }
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the ad loaded at once without any request; the SDK loads over the network and only
     * then reports it loaded.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a plain dialog over the top screen instead of the SDK's full-screen ad.
     */
    public void show() {
        new AlertDialog.Builder(top != null ? top : context)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loaded = false;
                        listener.onAdClosed();
                    }
                })
                .show();
    }
}
