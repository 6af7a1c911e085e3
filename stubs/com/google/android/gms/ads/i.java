// Stand-in for the AdMob SDK's interstitial ad, which is not served here.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class i {

    private final Context context;
    private b_2 listener;
    private boolean loaded;

    public i(Context context) {
        this.context = context;
    }

    public void a(String adUnitId) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(AdRequest adRequest) {
        loaded = true;
    }

    public boolean b() {
        return loaded;
    }

    public void c() {
        new AlertDialog.Builder(context)
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loaded = false;
                        listener.a();
                    }
                })
                .show();
    }
}
