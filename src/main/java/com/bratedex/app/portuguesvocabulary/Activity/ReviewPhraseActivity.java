/*
 * Shows vocabulary rows from a SQLite table for review. A positive group selects a block of ten
 * ids; group 0 or less shows the rows with flag = 1. onCreate builds the first query from the
 * display-type preference, hands the cursor to the adapter and registers a local receiver for the
 * "RELOAD_LIST_REVIEW" action. onResume and the popup menu send that action, and the receiver
 * reruns the query through reloadPhrases and swaps the cursor. Toolbar buttons toggle the done
 * flag, the shown language and audio. Tapping a row shows a tooltip and can play the row's audio
 * blob.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ads.BannerAdActivity;
import app.adapter.ReviewPhraseAdapter;

import com.bratedex.app.portuguesvocabulary.Utils.AudioPlayerManager;
import com.bratedex.app.portuguesvocabulary.Utils.FlagIconHelper;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.TooltipPopup;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;

public class ReviewPhraseActivity extends BannerAdActivity implements View.OnClickListener {
    TooltipPopup tipHelper;
    ImageButton returnButton;
    Context context;
    ReviewPhraseAdapter adapter;
    ListView phraseList;
    View emptyView;

    private SQLiteDatabase database;
    private View loadingFooter;
    /**
     * Zero means bookmark mode. A value n of 1 or more selects ids (n - 1) * 10 + 1 through that
     * plus 9, so group 3 covers ids 21 to 30.
     */
    private int group = 0;
    /**
     * Column name read from the "language_preference" setting, "pt" by default. It is pasted
     * directly into every SELECT and read back by name when a row is tapped.
     */
    String language = "";
    /**
     * Mirrors the done icon. It starts from the "flag" extra and is flipped by the done button.
     */
    boolean done = false;
    ImageButton doneButton;
    ImageButton moreButton;
    ImageButton voiceButton;
    ImageButton languageButton;

    /**
     * Cached copy of PREF_AUDIO_ENABLE_IN_REVIEW. The item click handler checks it instead of
     * re-reading the preference.
     */
    boolean audioEnabled;
    TextView emptyText;


    /**
     * Any local broadcast with the reload action triggers a requery, whatever its extras. It is
     * registered at the end of onCreate and removed in onDestroy.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("RELOAD_LIST_REVIEW");
            ReviewPhraseActivity.this.reloadPhrases();
        }
    };

    /**
     * Rebuilds the SQL from the current group and the "pref_display_type" preference, then swaps
     * the adapter's cursor. This way filter changes and returns to the screen show fresh rows
     * without recreating the activity.
     */
    void reloadPhrases() {
        try {
            String sql = "";
            database = VocabularyDatabase.getInstance().openDatabase(ReviewPhraseActivity.this.context);

            // Value 2 shows all rows, 1 only rows with isremember = 0, and 0 only rows with
            // isremember = 1. In bookmark mode all three use the same flag = 1 query; only the
            // empty-list text differs.
            final int displayType = PreferenceHelper.getInt2(ReviewPhraseActivity.this.context, "pref_display_type", 2);

            switch (displayType) {
                case 2:
                    if (this.group >= 1) {
                        // With group 2, firstId is 11 and the range is 11 to 20, giving at most
                        // ten rows ordered by id.
                        int firstId = (this.group - 1) * 10 + 1;
                        sql = "SELECT _id, pt, "
                                + language
                                + ", type, flag , isremember,data FROM vocabulary"
                                + " where " +
                                " (_id >= " + firstId + ")" +
                                " AND " + " (_id <= " + (firstId + 9) + ") ORDER by _id ASC";
                    }
                    else {
                        // Bookmark query: every row whose flag is 1, with no id range and no
                        // isremember filter.
                        sql = "SELECT _id, pt, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1 ORDER by _id ASC ";
                    }
                    emptyText.setText("No vocabulary");
                    break;

                case 1:
                    if (this.group >= 1) {
                        int firstId = (this.group - 1) * 10 + 1;
                        sql = "SELECT _id, pt, "
                                + language
                                + ", type, flag , isremember,data FROM vocabulary"
                                + " where " + "" +
                                " (_id >= " + firstId + ")" +
                                " AND " + " (_id <= " + (firstId + 9) + ") AND (isremember = 0) ORDER by _id ASC";
                    }
                    else {
                        sql = "SELECT _id, pt, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1  ORDER by _id ASC ";
                    }
                    emptyText.setText("No vocabulary marks as \"not STUDIED\"");
                    break;

                case 0:
                    if (this.group >= 1) {
                        int firstId = (this.group - 1) * 10 + 1;
                        sql = "SELECT _id, pt, "
                                + language
                                + ", type, flag , isremember,data FROM vocabulary"
                                + " where " + "" +
                                " (_id >= " + firstId + ")"
                                + " AND " + " (_id <= " + (firstId + 9) + ") AND (isremember = 1) ORDER by _id ASC";
                    }
                    else {
                        sql = "SELECT _id, pt,"
                                + " " + language + ", type, flag ,isremember,data FROM vocabulary"
                                + " where " + "flag = 1  ORDER by _id ASC ";
                    }
                    emptyText.setText("No vocabulary marks as \"STUDIED\" ");
                    break;
            }
            // The new cursor is handed to the adapter only if both exist. A query that returns no
            // rows still gives a cursor, so the list's empty view then shows the text set above.
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && adapter != null) {
                adapter.changeCursor(cursor);

                adapter.notifyDataSetChanged();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the four toolbar buttons registered with this activity. The
        // return button has its own listener.
        switch (v.getId()) {
            case R.id.btnIsDone:
                // The done state alternates between 0 and 1 on each tap. It is stored through
                // updateFlag with the "Review" key and the current group. This button is hidden in
                // bookmark mode, so group is then always positive.
                int flag = 0;
                if (done) {
                    done = false;
                    doneButton.setImageResource(R.drawable.incompleted);
                } else {
                    done = true;
                    doneButton.setImageResource(R.drawable.completed);
                    flag = 1;
                }
                // The icon and the field change before the database write, so the screen reflects
                // the new state even if the write does not.
                VocabularyDatabase.getInstance().updateFlag("Review", flag, group);

                break;
            // pref_PREF_DISPLAY_IN_REVIEW true means the icon shows the pt flag. The item click
            // handler then shows the language column, and when false it shows the pt column. Each
            // tap flips the preference and swaps the icon to match.
            case R.id.btnTogleLanguage:
                if (PreferenceHelper.getBoolean2(ReviewPhraseActivity.this.context, "pref_PREF_DISPLAY_IN_REVIEW", true)) {
                    PreferenceHelper.putBoolean(ReviewPhraseActivity.this.context, "pref_PREF_DISPLAY_IN_REVIEW", false);
                    FlagIconHelper.setFlagIcon(languageButton, language);
                } else {
                    PreferenceHelper.putBoolean(ReviewPhraseActivity.this.context, "pref_PREF_DISPLAY_IN_REVIEW", true);
                    languageButton.setImageResource(R.drawable.flag_pt);
                }
                if (adapter != null) {
                    // notifyDataSetChanged redraws the visible rows without running the query
                    // again.
                    adapter.notifyDataSetChanged();
                }
                break;
            // The audio toggle updates the cached field, the icon and the stored preference
            // together, so the next row tap and the next onCreate agree.
            case R.id.btnTogleVoice:
                if (audioEnabled) {
                    audioEnabled = false;
                    voiceButton.setImageResource(R.drawable.voicemute);
                    PreferenceHelper.putBoolean(ReviewPhraseActivity.this.context, "PREF_AUDIO_ENABLE_IN_REVIEW", false);
                } else {
                    audioEnabled = true;
                    voiceButton.setImageResource(R.drawable.voiceenable);
                    PreferenceHelper.putBoolean(ReviewPhraseActivity.this.context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
                }
                break;
            case R.id.btnMoreSetting:
                PopupMenu popup = new PopupMenu(ReviewPhraseActivity.this.context, v);  //tạo popup menu
                popup.inflate(R.menu.popup_select_show_types);  //  tạo menu
                // The stored display type is used as a menu position, so value 0 checks the first
                // item, 1 the second and 2 the third. The menu's item order must match the values
                // written in the listener below.
                final int displayType = PreferenceHelper.getInt2(
                        ReviewPhraseActivity.this.context,
                        "pref_display_type",
                        2
                );
                popup.getMenu().getItem(displayType).setChecked(true);   //nghĩa là khi mở popup sẽ lấy vị trí vậy size rồi đánh dấu lại
                popup.show();  //ấn xong thì hiện getMenu
                // Setting the listener after show still works, because menu clicks arrive later on
                // the main thread.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(android.view.MenuItem item) {
                        switch (item.getItemId()) {

                            // Each menu case flips the item's check mark and stores the new
                            // display type. It then sends the reload broadcast instead of calling
                            // reloadPhrases directly, so the receiver performs the requery.
                            case R.id.id_show_all:
                                if (item.isChecked()) {
                                        item.setChecked(false);
                                    }
                                    else {
                                        item.setChecked(true);
                                    }
                                // Choosing "show all" stores 2, the same value used as the default
                                // when the preference is unset.
                                PreferenceHelper.putInt(ReviewPhraseActivity.this.context, "pref_display_type", 2);
                                Intent myIntent1 = new Intent("RELOAD_LIST_REVIEW");
                                myIntent1.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(ReviewPhraseActivity.this.context).sendBroadcast(myIntent1);
                                Toast.makeText(ReviewPhraseActivity.this.context, "Show ALL", Toast.LENGTH_SHORT).show();
                                return true;

                            case R.id.id_show_not_remembered:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                }
                                else {
                                    item.setChecked(true);
                                }
                                PreferenceHelper.putInt(ReviewPhraseActivity.this.context, "pref_display_type", 1);
                                Intent myIntent2 = new Intent("RELOAD_LIST_REVIEW");
                                myIntent2.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(ReviewPhraseActivity.this.context).sendBroadcast(myIntent2);
                                Toast.makeText(ReviewPhraseActivity.this.context, "only show NOT STUDIED ", Toast.LENGTH_SHORT).show();
                                return true;

                            case R.id.id_show_remembered:
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                }
                                else {
                                    item.setChecked(true);
                                }
                                PreferenceHelper.putInt(ReviewPhraseActivity.this.context, "pref_display_type", 0);
                                Intent myIntent3 = new Intent("RELOAD_LIST_REVIEW");
                                myIntent3.putExtra("xxx", "XXX");
                                LocalBroadcastManager.getInstance(ReviewPhraseActivity.this.context).sendBroadcast(myIntent3);
                                Toast.makeText(ReviewPhraseActivity.this.context, "only show STUDIED ", Toast.LENGTH_SHORT).show();
                                return true;

                        }
                        // Ids not handled above return false so the menu treats the click as
                        // unconsumed.
                        return false;
                    }
                });

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView so the inflated views use it. A stored
        // "theme_preference_updated" of "2" selects both the dark style and the dark layout.
        super.onCreate(savedInstanceState);
        int layoutid = R.layout.layout_review_phrase_activity;

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        String theme_preference_updated = sharedPrefs.getString("theme_preference_updated", "1");
        if (theme_preference_updated.equals("2")) {
            this.setTheme(R.style.AppThemeDark);
            layoutid = R.layout.theme_dark_layout_review_phrase_activity;
        } else {
            this.setTheme(R.style.AppTheme);
        }
        setContentView(layoutid);
        // Done and more buttons are made visible and wired here. The bookmark branch below hides
        // them again.
        doneButton = findViewById(R.id.btnIsDone);
        moreButton = findViewById(R.id.btnMoreSetting);
        doneButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        doneButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        this.context = this;
        final String language = sharedPrefs.getString("language_preference", "pt");
        this.language = language;
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras. A missing "group" key reads as 0 and opens
        // bookmark mode.
        group = bundle.getInt("group");
        int flag = bundle.getInt("flag");
        if (flag == 0) {
            done = false;
            doneButton.setImageResource(R.drawable.incompleted);
        } else {
            done = true;
            doneButton.setImageResource(R.drawable.completed);
        }
        TextView txtTitle = findViewById(R.id.txtTitle);
        // The title shows the id range, for example group 5 gives "Vocabulary 41 to 50". Bookmark
        // mode hides the filter menu and the done button, so neither the display type nor the done
        // flag can change there.
        if (group > 0) {
            int firstId = (group - 1) * 10 + 1;
            txtTitle.setText("Vocabulary " + firstId + " to " + (firstId + 9));
        } else {
            txtTitle.setText("Bookmark");
            ImageButton button = findViewById(R.id.btnMoreSetting);
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            doneButton.setVisibility(View.GONE);
        }
        if (theme_preference_updated.equals("2")) {
            txtTitle.setTextColor(getResources().getColor(R.color.listitem_testcolor_theme_dark));
        } else {
            txtTitle.setTextColor(getResources().getColor(R.color.white));
        }

        voiceButton = findViewById(R.id.btnTogleVoice);
        voiceButton.setVisibility(View.VISIBLE);
        voiceButton.setOnClickListener(this);
        // Audio defaults to enabled when the preference has never been set.
        audioEnabled = PreferenceHelper.getBoolean2(ReviewPhraseActivity.this.context, "PREF_AUDIO_ENABLE_IN_REVIEW", true);
        if (audioEnabled) {
            voiceButton.setImageResource(R.drawable.voiceenable);
        } else {
            voiceButton.setImageResource(R.drawable.voicemute);
        }

        returnButton = findViewById(R.id.btnReturn);
        languageButton = findViewById(R.id.btnTogleLanguage);

        // The language icon is set from the same preference the toggle flips, so it matches the
        // stored state on entry.
        boolean showPt = PreferenceHelper.getBoolean2(ReviewPhraseActivity.this.context, "pref_PREF_DISPLAY_IN_REVIEW", true);
        if (!showPt) {
            FlagIconHelper.setFlagIcon(languageButton, language);
        }
        else {
            languageButton.setImageResource(R.drawable.flag_pt);
        }

        languageButton.setOnClickListener(this);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tipHelper = new TooltipPopup(ReviewPhraseActivity.this);
        phraseList = findViewById(R.id.list);
        loadingFooter = LayoutInflater.from(this).inflate(R.layout.listview_footer_loading, null);
        new ArrayList<>();
        emptyText = findViewById(R.id.empty_list);
        String sql = "";

        database = VocabularyDatabase.getInstance().openDatabase(ReviewPhraseActivity.this.context);

        // The display type is read once here for the first query. Later changes go through the
        // reload broadcast.
        final int displayType = PreferenceHelper.getInt2(ReviewPhraseActivity.this.context, "pref_display_type", 2);

        // The first load runs the same query as reloadPhrases. It runs again on the first onResume
        // through the reload broadcast.
        switch (displayType) {
            case 2:
                if (this.group >= 1) {
                    int firstId = (this.group - 1) * 10 + 1;
                    sql = "SELECT _id, pt, "
                            + language
                            + ", type, flag , isremember,data FROM vocabulary"
                            + " where " +
                            " (_id >= " + firstId + ")" +
                            " AND " + " (_id <= " + (firstId + 9) + ") ORDER by _id ASC";
                }
                else {
                    sql = "SELECT _id, pt, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1 ORDER by _id ASC ";
                }
                emptyText.setText("No vocabulary");
                break;

            case 1:
                if (this.group >= 1) {
                    int firstId = (this.group - 1) * 10 + 1;
                    sql = "SELECT _id, pt, "
                            + language
                            + ", type, flag , isremember,data FROM vocabulary"
                            + " where " + "" +
                            " (_id >= " + firstId + ")" +
                            " AND " + " (_id <= " + (firstId + 9) + ") AND (isremember = 0) ORDER by _id ASC";
                }
                else {
                    sql = "SELECT _id, pt, " + language + ", type, flag ,isremember,data FROM vocabulary where flag = 1  ORDER by _id ASC ";
                }
                emptyText.setText("No vocabulary marks as \"not STUDIED\"");
                break;

            case 0:
                if (this.group >= 1) {
                    int firstId = (this.group - 1) * 10 + 1;
                    sql = "SELECT _id, pt, "
                            + language
                            + ", type, flag , isremember,data FROM vocabulary"
                            + " where " + "" +
                            " (_id >= " + firstId + ")"
                            + " AND " + " (_id <= " + (firstId + 9) + ") AND (isremember = 1) ORDER by _id ASC";
                }
                else {
                    sql = "SELECT _id, pt,"
                            + " " + language + ", type, flag ,isremember,data FROM vocabulary"
                            + " where " + "flag = 1  ORDER by _id ASC ";
                }
                emptyText.setText("No vocabulary marks as \"STUDIED\" ");
                break;
        }
        Cursor cursor = database.rawQuery(sql, null);
        // The adapter receives the language column name and the group along with the cursor and
        // owns the cursor from here on.
        adapter = new ReviewPhraseAdapter(this, cursor, language, group);
        phraseList.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_list);
        phraseList.setEmptyView(emptyView);
        // Touching the list hides the soft keyboard. Returning false lets the list still scroll
        // and handle clicks.
        phraseList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GeneralUtils.hideKeyboard((Activity) ReviewPhraseActivity.this.context);
                return false;
            }
        });

        // Taps are ignored while a tooltip is already showing. Otherwise the shared cursor is
        // moved to the tapped position before any column is read by name.
        phraseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                if (!tipHelper.isShowing()) {
                    adapter.getCursor().moveToPosition(position);
                    String type = adapter.getCursor().getString(adapter.getCursor().getColumnIndex("type"));
                    boolean showPt = PreferenceHelper.getBoolean2(ReviewPhraseActivity.this.context, "pref_PREF_DISPLAY_IN_REVIEW", true);
                    if (!showPt) {
                        // When the pt text is shown, a non-blank type is appended in parentheses.
                        // For example, pt "casa" with type "n" gives "casa (n)". Non-breaking
                        // spaces are replaced with plain spaces before display.
                        if (type == null || (type != null && type.trim().length() == 0)) {
                            tipHelper.show(v, adapter.getCursor().getString(adapter.getCursor().getColumnIndex("pt")).replace("\u00a0", " "));
                        }
                        else
                            tipHelper.show(v, adapter.getCursor().getString(adapter.getCursor().getColumnIndex("pt")).replace("\u00a0", " ") + " (" + type +
                                    ")");
                    } else {

                        tipHelper.show(v, adapter.getCursor().getString(adapter.getCursor().getColumnIndex(language)).replace("\u00a0", " "));
                    }
                    // The row's data blob goes through MyJNIService.PlayBuffer and the result is
                    // played. Both Error and Exception are caught and ignored, so a playback
                    // failure only means no sound for that tap.
                    if (audioEnabled) {
                        try {
                            MyJNIService.getInstance();
                            byte[] data = MyJNIService.PlayBuffer(adapter.getCursor().getBlob(adapter.getCursor().getColumnIndex("data")));
                            AudioPlayerManager.getInstance().playBytes(data, (Activity) ReviewPhraseActivity.this.context, null);
                        }
                        catch (Error e) {

                        }
                        catch (Exception e) {

                        }
                    }
                }
            }
        });
        loadBanner();
        incrementClickCount();

        // Registered on the application context's manager. The unregister call in onDestroy uses
        // the same one, which must stay paired with this to stop reloads after the activity is
        // gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
                new IntentFilter("RELOAD_LIST_REVIEW"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        // changeCursor closes the cursor the list still holds.
        adapter.changeCursor(null);
    }

    @Override
    protected void onResume() {
        // The broadcast is delivered later on the main thread and reaches the receiver registered
        // in onCreate. Each return to the screen therefore re-reads the rows with the current
        // filter, for example after another screen changes isremember values.
        super.onResume();
        Intent myIntent = new Intent("RELOAD_LIST_REVIEW");
        myIntent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(myIntent);
    }
}
