package com.bratedex.app.portuguesvocabulary.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.BannerAdActivity;
import app.adapter.RecordListAdapter;
import app.model.Translation;

import com.bratedex.app.portuguesvocabulary.Utils.AudioPlayerManager;
import com.bratedex.app.portuguesvocabulary.Utils.StoragePaths;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the recorded files; a tap plays one, a long press starts selecting files to delete.
 */
public class YourRecordFilesActivity extends BannerAdActivity {
    ArrayList<Translation> records = new ArrayList<>();
    RecordListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getString("theme_preference_updated", "1").equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_your_record_files);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_your_record_files);
        }

        ((TextView) findViewById(R.id.txtTitle)).setText("Recorded files");
        findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        File[] files = new File(StoragePaths.recordDir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().lastIndexOf('.') > 0) {
                    records.add(new Translation(f.getName(),
                            DateFormat.getDateTimeInstance().format(new Date(f.lastModified())),
                            Formatter.formatFileSize(this, f.length())));
                }
            }
        }

        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new RecordListAdapter(this, R.layout.record_file_item, records);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = new File(StoragePaths.recordDir + adapter.getItem(position).getWord());
                AudioPlayerManager.getInstance().play(file, YourRecordFilesActivity.this, null);
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                adapter.toggleSelection(position);
                mode.setTitle(adapter.getSelectedItems().size() + " selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_record_files, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() != R.id.action_delete) {
                    return false;
                }
                SparseBooleanArray selected = adapter.getSelectedItems();
                ArrayList<Translation> removed = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    removed.add(adapter.getItem(selected.keyAt(i)));
                }
                for (Translation t : removed) {
                    new File(StoragePaths.recordDir + t.getWord()).delete();
                    adapter.remove(t);
                }
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                adapter.clearSelection();
            }
        });

        loadBanner();
    }
}
