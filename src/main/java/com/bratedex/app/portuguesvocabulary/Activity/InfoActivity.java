package com.bratedex.app.portuguesvocabulary.Activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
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
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_info);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_info);
        }

        ((TextView) findViewById(R.id.txtTitle)).setText("Info");
        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PackageManager pm = getPackageManager();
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
