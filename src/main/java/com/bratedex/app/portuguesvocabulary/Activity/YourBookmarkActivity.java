/*
 * Shows the vocabulary rows with flag = 1 through a cursor-backed tree adapter. The adapter starts
 * with no cursor and gets one from reloadBookmarks, which runs on every onResume and whenever the
 * local broadcast "RELOAD_LIST_GROUP_BOOKMARK" arrives. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.BannerAdActivity;
import app.adapter.PhraseTreeAdapter;

import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

/**
 * Lists the bookmarked words (flag = 1), one group open at a time.
 */
public class YourBookmarkActivity extends BannerAdActivity implements ExpandableListView.OnGroupClickListener {
    ExpandableListView listView;
    PhraseTreeAdapter adapter;
    String language;
    /**
     * Position of the open group, or -1 when none is open.
     */
    int expandedGroupPosition = -1;

    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadBookmarks();
        }
    };

    void reloadBookmarks() {
        // The second column is the stored language preference, joined straight into the SQL, so
        // that value must be a column of vocabulary. With the default "pt", the pt column is
        // selected twice.
        String sql = "SELECT _id, pt, " + language + ", type, flag, isremember, data FROM vocabulary where flag = 1 ORDER by _id ASC";
        adapter.changeCursor(VocabularyDatabase.getInstance().openDatabase(this).rawQuery(sql, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = setThemedContentView(R.layout.activity_your_bookmark, R.layout.theme_dark_activity_your_bookmark, "Your Bookmark");
        language = prefs.getString("language_preference", "pt");

        listView = findViewById(R.id.expandableListView1);
        // language has to be set before this point, because every later reloadBookmarks builds its
        // query from it.
        adapter = new PhraseTreeAdapter(null, this, language);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_list));
        listView.setOnGroupClickListener(this);

        loadBanner();
        // Registered after the adapter exists, since onReceive calls reloadBookmarks, which uses
        // the adapter.
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadReceiver,
                new IntentFilter("RELOAD_LIST_GROUP_BOOKMARK"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadBookmarks();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Example: group 2 is open and group 5 is tapped, so 2 collapses, 5 expands and the field
        // becomes 5. Tapping 5 again collapses it and sets -1. Returning true keeps the list's own
        // expand and collapse toggle from also running.
        if (groupPosition != expandedGroupPosition) {
            listView.collapseGroup(expandedGroupPosition);
            expandedGroupPosition = groupPosition;
            parent.expandGroup(groupPosition);
        } else {
            listView.collapseGroup(expandedGroupPosition);
            expandedGroupPosition = -1;
        }
        return true;
    }
}
