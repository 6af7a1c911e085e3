/*
 * Scans the record folder and makes one Translation per file that has an extension, holding its
 * name, a date-time text of its last change, and a formatted size. A tap builds the file path
 * again from that name and plays it with no callback. In multi-choice modal mode the adapter keeps
 * its own selection, which the delete action reads to remove files and rows, and which is cleared
 * when the action mode ends.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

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
        setThemedContentView(R.layout.activity_your_record_files, R.layout.theme_dark_activity_your_record_files, "Recorded files");

        // listFiles returns null when the folder is missing or can't be read, so the list stays
        // empty and the empty view shows.
        File[] files = new File(StoragePaths.recordDir).listFiles();
        if (files != null) {
            for (File f : files) {
                // Keeps names with a dot after the first character. For example, "casa.m4a" has
                // its dot at index 4 and is kept; ".nomedia" has it at 0 and "notes" gives -1, so
                // both are skipped.
                if (f.getName().lastIndexOf('.') > 0) {
                    records.add(new Translation(f.getName(),
                            DateFormat.getDateTimeInstance().format(new Date(f.lastModified())),
                            Formatter.formatFileSize(this, f.length())));
                }
            }
        }

        ListView listView = findViewById(R.id.list);
        adapter = new RecordListAdapter(this, R.layout.record_file_item, records);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // recordDir is joined to the name with no separator added, so it must already end
                // with one, and getWord holds the full file name with its extension.
                File file = new File(StoragePaths.recordDir + adapter.getItem(position).getWord());
                AudioPlayerManager.getInstance().play(file, YourRecordFilesActivity.this, null);
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The checked flag is not read: each change flips the adapter's selection for that
                // position.
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_record_files, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returns false because the menu stays as inflated.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() != R.id.action_delete) {
                    return false;
                }
                SparseBooleanArray selected = adapter.getSelectedItems();
                // Items are gathered before anything is removed, because removing rows shifts
                // later positions and the stored keys would then point at the wrong rows.
                ArrayList<Translation> removed = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    removed.add(adapter.getItem(selected.keyAt(i)));
                }
                for (Translation t : removed) {
                    new File(StoragePaths.recordDir + t.getWord()).delete();
                    adapter.remove(t);
                }
                // Ending the mode calls onDestroyActionMode, which clears the selection.
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs both after a delete and when the mode is closed without one, so no
                // selection is carried into the next mode.
                adapter.clearSelection();
            }
        });

        loadBanner();
    }
}
