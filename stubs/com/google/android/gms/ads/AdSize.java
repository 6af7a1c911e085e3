// Stand-in for the AdMob SDK's banner size, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxHeightDp = Math.min(90, Math.round(metrics.heightPixels / metrics.density * 0.15f));
        return new AdSize(Math.max(50, Math.min(maxHeightDp, Math.round(widthDp * 50 / 320f))));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
