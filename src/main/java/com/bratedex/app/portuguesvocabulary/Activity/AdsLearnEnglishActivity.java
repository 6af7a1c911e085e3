/*
 * Builds the list from three string arrays in the resources, read in step by index, so entry i
 * takes its title, description and link from position i of each. The items go into an
 * AdsListAdapter, and a tap sends an ACTION_VIEW intent for that entry's link. The banner loads
 * only after the list and its click handling are set up.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
        setThemedContentView(R.layout.activity_ads_learn_english, R.layout.theme_dark_activity_ads_learn_english, "Other apps");

        String[] titles = getResources().getStringArray(R.array.other_app_titles);
        String[] descriptions = getResources().getStringArray(R.array.other_app_descriptions);
        String[] links = getResources().getStringArray(R.array.other_app_links);
        // The loop runs over titles.length, so descriptions and links need at least that many
        // entries or the read throws. Every entry gets the same flag_en icon.
        for (int i = 0; i < titles.length; i++) {
            items.add(new Item(titles[i], descriptions[i], links[i], R.drawable.flag_en));
        }

        ListView listView = findViewById(R.id.list);
        listView.setAdapter(new AdsListAdapter(this, R.layout.layout_ads_application, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same items list the adapter was built from, so the row
                // tapped and the link opened stay in step.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl())));
            }
        });

        loadBanner();
    }
}
