package com.bratedex.app.portuguesvocabulary.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.BannerAdActivity;
import app.adapter.AdsListAdapter;
import app.model.Item;

import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;

/**
 * Lists app-store searches for English learning apps; a tap opens the link.
 */
public class AdsLearnEnglishActivity extends BannerAdActivity {
    ArrayList<Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_ads_learn_english);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_ads_learn_english);
        }

        ((TextView) findViewById(R.id.txtTitle)).setText("Other apps");
        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String[] titles = getResources().getStringArray(R.array.other_app_titles);
        String[] descriptions = getResources().getStringArray(R.array.other_app_descriptions);
        String[] links = getResources().getStringArray(R.array.other_app_links);
        for (int i = 0; i < titles.length; i++) {
            items.add(new Item(titles[i], descriptions[i], links[i], R.drawable.flag_en));
        }

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new AdsListAdapter(this, R.layout.layout_ads_application, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AdsLearnEnglishActivity.this, "No app store found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loadBanner();
    }
}
