/*
 * Reads the version name from the package manager and shows it under the application label, then
 * loads the banner.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import app.ads.BannerAdActivity;

import com.bratedex.app.vn.portuguesvocabulary.R;

/**
 * Shows the app's label and version name.
 */
public class InfoActivity extends BannerAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemedContentView(R.layout.activity_info, R.layout.theme_dark_activity_info, "Info");

        PackageManager pm = getPackageManager();
        // If the package lookup throws, version stays empty and the text ends with "Version " and
        // nothing after it.
        String version = "";
        try {
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txtInfo)).setText(getApplicationInfo().loadLabel(pm) + "\nVersion " + version);

        loadBanner();
    }
}
