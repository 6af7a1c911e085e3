/*
 * Shows rows of the vocabulary SQLite table as swipeable pages, picking the rows from the
 * REQUEST_FROM extra: bookmarks (1), one searched row (2), a category (3) or a ten-id review range
 * (4). onCreate reads the extras and preferences, attaches an adapter with no cursor, registers a
 * local broadcast receiver and calls loadPhrases, which builds and runs the query and hands the
 * cursor to the adapter. Each page built in instantiateItem shows the Portuguese text and the
 * translation column chosen by the language preference. Its buttons toggle the bookmark and
 * remembered flags in the database, play the stored audio, record and replay the user's voice, and
 * open ActivityRememberWord. The options popup writes pref_display_lang and broadcasts
 * RELOAD_FLASH_CARD, so the receiver re-runs loadPhrases and every page is rebuilt in the new
 * mode.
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.BannerAdActivity;
import app.callback.Callback;
import app.callback.PlaybackCallback;

import com.bratedex.app.portuguesvocabulary.Utils.AudioPlayerManager;
import com.bratedex.app.portuguesvocabulary.Utils.AudioRecorderManager;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;
import com.bratedex.app.portuguesvocabulary.Utils.PermissionHelper;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.StoragePaths;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.io.File;

/**
 * Shows vocabulary entries one per page in a ViewPager.
 */
public class ShowPhraseActivityViewpager extends BannerAdActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate; the adapter and listeners use it as a Context and, through
     * casts, as the Activity handed to the audio recorder and player.
     */
    Context context;

    ImageButton returnButton;
    ImageButton moreSettingButton;

    PhraseAdapter adapter;
    ViewPager viewPager;
    Cursor cursor;
    /**
     * Page to show after a load. onCreate fills it from LISTPOSITION for requests 1, 3 and 4, and
     * each reload overwrites it with the pager's current item so the same page index stays in
     * view.
     */
    int currentPosition = 0;

    int requestFrom = 0; //1 =  bookmark, 2 = search, 3 = group letter, 4 = review range
    int groupId = 0; //use when request from group or review range

    /**
     * Read from language_preference with default "pt" and concatenated into every SELECT as the
     * translation column. It is also matched against languageAlias to title the popup entry.
     */
    String languageColumn; //pt, en, vn...
    /**
     * Used only by the request 2 query, which selects the single row with this _id.
     */
    int verbId;
    /**
     * Set only in group mode (request 3); it becomes the screen title and is forwarded to
     * ActivityRememberWord.
     */
    String groupLetter;

    @Override
    public void onClick(View v) {
        // Only the more-settings button is routed here; the popup is inflated again from
        // menu_flash_card on each tap, so it always reflects the current preference.
        if(v.getId() == R.id.btnMoreSetting){
            PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.inflate(R.menu.menu_flash_card);

            // Modes are 0 (main text shown, translation behind a toggle), 1 (texts swapped) and 2
            // (both shown), with 2 as the default. Item displayMode+1 is checked, so mode 2 checks
            // item 3, the one titled "Both Languages" below.
            int displayMode = PreferenceHelper.getInt2(context, "pref_display_lang", 2);
            Menu menu = popupMenu.getMenu();
            MenuItem item = menu.getItem(displayMode+1); // So word begin from 1 index...
            item.setChecked(true);

            menu.getItem(1).setTitle("PORTUGUES");

            // Linear search for the current translation column among the aliases; the Language
            // array at the same index supplies the readable name for item 2.
            String[] alias = getResources().getStringArray(R.array.languageAlias);
            int index = 0;
            for(; index < alias.length; index++){
                if(alias[index].equals(languageColumn)){
                    break;
                }
            }
            // When no alias matches, the loop ends with index equal to the array length, and this
            // clamps it to the last entry; with three aliases and no match, index 3 becomes 2.
            index = index == alias.length?index-1:index;
            menu.getItem(2).setTitle(getResources().getStringArray(R.array.Language)[index]);
            menu.getItem(3).setTitle("Both Languages");
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Toast message on menu item clicked
                    Intent localIntent;
                    // Each handled case stores its mode and broadcasts RELOAD_FLASH_CARD; this
                    // activity's receiver then calls loadPhrases, whose swap makes every page
                    // rebuild in the new mode. Returning true marks the click as handled; other
                    // ids return false.
                    switch (item.getItemId()) {
                        case R.id.id_main_lang:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            // set main lang
                            PreferenceHelper.putInt(context, "pref_display_lang", 0);
                            Toast.makeText(context, "Show German language ", Toast.LENGTH_SHORT).show();
                            localIntent = new Intent("RELOAD_FLASH_CARD");
                            localIntent.putExtra("xxx","XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                            return true;
                        case R.id.id_translate_lang:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            // set translate lang
                            PreferenceHelper.putInt(context, "pref_display_lang", 1);
                            Toast.makeText(context, "Show translate language ", Toast.LENGTH_SHORT).show();
                            localIntent = new Intent("RELOAD_FLASH_CARD");
                            localIntent.putExtra("xxx","XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                            return true;
                        case R.id.id_both_lang:
                            if (item.isChecked()) item.setChecked(false);
                            else item.setChecked(true);
                            // set both languages
                            PreferenceHelper.putInt(context, "pref_display_lang", 2);
                            Toast.makeText(context, "Show both language ", Toast.LENGTH_SHORT).show();
                            localIntent = new Intent("RELOAD_FLASH_CARD");
                            localIntent.putExtra("xxx","XXX");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    /**
     * Pager adapter that builds one page per cursor row. It holds its own cursor reference, which
     * swapCursor replaces and closes, and the page-level state below is shared by all pages.
     */
    private class PhraseAdapter extends PagerAdapter {

        /**
         * Own reference to the current query result; after each load it is the same object as the
         * activity's cursor field.
         */
        private Cursor cursor;
        /**
         * Row index whose translation is revealed in modes 0 and 1. It starts at -1, and becomes
         * -2 after hiding or in mode 2, meaning no row is revealed. One field serves every page,
         * so at most one row counts as revealed.
         */
        int selectedPosition = -1;
        /**
         * _id of the row for which the last recording was started; the record button compares it
         * to tell a second tap on the same row from a tap on another row.
         */
        int recordingId = 0;
        /**
         * Shared by all pages, so only one recording is tracked across the whole pager.
         */
        boolean isRecording;

        /**
         * Called by loadPhrases after each re-query. With getItemPosition returning POSITION_NONE,
         * every live page is rebuilt from the new cursor.
         */
        public void swapCursor(Cursor c) {
            // The closed cursor is the previous load's result, since loadPhrases has already
            // stored the new one in the activity field.
            if (this.cursor != null) this.cursor.close();
            this.cursor = c;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object){
            // POSITION_NONE makes the ViewPager destroy and re-create each live page on
            // notifyDataSetChanged, so text, icons and display mode are read again from the new
            // cursor.
            return POSITION_NONE;
        }

        /**
         * The cursor may be null. getCount then reports 0 pages until loadPhrases supplies a
         * cursor.
         */
        public PhraseAdapter(Context context, Cursor c) {
            cursor = c;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Called by the ViewPager for pages that leave the offscreen range; removing the view
            // is what frees the page.
            cursor.moveToPosition(position);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The ViewPager only instantiates pages while getCount, the cursor's row count, is
            // above zero, so the count here is never zero. Positions run from 0 to count-1, so
            // with 5 rows position 3 gives 3.
            final int wrapped = position % cursor.getCount();
            // The single cursor is shared by all pages. Everything read from it must happen now,
            // which is why the listeners below capture values instead of reading the cursor later.
            cursor.moveToPosition(position);

            LayoutInflater inflater = LayoutInflater.from(context);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            // Same theme key as onCreate; "2" selects the dark page layout so pages match the
            // activity theme.
            String choiceTheme = sharedPref.getString("theme_preference_updated", "1");

            ViewGroup layout = (ViewGroup) inflater.inflate(choiceTheme.equals("2") ? R.layout.theme_dark_layout_show_phrase_content : R.layout.layout_show_phrase_content, container, false);
            final TextView mainPhrase = layout.findViewById(R.id.english_phrase);
            final TextView localPhrase = layout.findViewById(R.id.local_phrase);
            final ImageView playAudio = layout.findViewById(R.id.audio);
            ImageView recordAudio = layout.findViewById(R.id.recordAudio);
            final ImageView replayAudio = layout.findViewById(R.id.replay_record_file);
            Button btnStudy = layout.findViewById(R.id.btn_study);
            ImageView hideButton = layout.findViewById(R.id.id_showlang_type);
            ImageView bookmark = layout.findViewById(R.id.bookmark);
            ImageView remember = layout.findViewById(R.id.remember);

            final TextView remainTime = layout.findViewById(R.id.remain_record_time);
            remainTime.setText("");

            // Non-breaking spaces become plain spaces in both texts. The bare phrase, without the
            // type suffix, is later used to name the recording file.
            String phrase = cursor.getString(cursor.getColumnIndex("pt")).replace("\u00a0", " ");
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String local = cursor.getString(cursor.getColumnIndex(languageColumn)).replace("\u00a0", " ");

            // Displayed text carries the word type, the recording file name does not
            String displayPhrase = phrase;
            // With pt "casa" and type "n" the shown text is "casa (n)"; a null or blank type
            // leaves "casa".
            if (!(type == null || type.trim().length() == 0)) {
                displayPhrase += " (" + type + ")";
            }

            // Modes 0 and 1 start with the translation hidden behind the toggle button; mode 2
            // shows both texts with no toggle.
            int displayMode = PreferenceHelper.getInt2(context, "pref_display_lang", 2);
            switch (displayMode){
                case 0: {
                    hideButton.setVisibility(View.VISIBLE);
                    localPhrase.setVisibility(View.GONE);
                    // A page rebuilt while its row is marked as revealed shows the translation
                    // again, so the view and icon match the reveal state.
                    if(selectedPosition == wrapped){
                        hideButton.setImageResource(R.drawable.invisiblebutton);
                        localPhrase.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 1:{
                    hideButton.setVisibility(View.VISIBLE);
                    localPhrase.setVisibility(View.GONE);
                    if(selectedPosition == wrapped){
                        hideButton.setImageResource(R.drawable.invisiblebutton);
                        localPhrase.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 2: {
                    hideButton.setVisibility(View.GONE);
                    localPhrase.setVisibility(View.VISIBLE);
                    mainPhrase.setVisibility(View.VISIBLE);
                    // Clearing the revealed row in mode 2 means that a later switch to mode 0 or 1
                    // starts with all translations hidden.
                    selectedPosition = -2;
                    break;
                }
            }


            // Modes 0 and 2 put the phrase on top; mode 1 swaps the texts so the translation is
            // the main text and the phrase is the hidden one. A value outside 0 to 2 leaves the
            // layout's default texts.
            switch (displayMode){
                case 0: {
                    mainPhrase.setText(displayPhrase);
                    localPhrase.setText(local);
                    break;
                }
                case 1: {
                    localPhrase.setText(displayPhrase);
                    mainPhrase.setText(local);
                    break;
                }
                case 2:{
                    mainPhrase.setText(displayPhrase);
                    localPhrase.setText(local);
                    break;
                }
            }

            // Built per page so each callback resets the icon of its own page when playback ends.
            final PlaybackCallback playCallback = new PlaybackCallback(){
                @Override
                public void onPlaybackComplete()
                {
                    playAudio.setImageResource(R.drawable.audio);
                }
            };

            final PlaybackCallback replayCallback = new PlaybackCallback(){
                @Override
                public void onPlaybackComplete()
                {
                    replayAudio.setImageResource(R.drawable.play_icon);
                }
            };
                // Captured as finals while the cursor sits on this row; rowId keys every database
                // update below and cursorPosition is passed on as LISTPOSITION.
                final int rowId = cursor.getInt(cursor.getColumnIndex("_id"));
                final int cursorPosition = cursor.getPosition();
                final int rowFlag = cursor.getInt(cursor.getColumnIndex("flag"));
                final int isRemember = cursor.getInt(cursor.getColumnIndex("isremember"));
                final String barePhrase = phrase;

                // Initial icons come from the row as loaded. The click handlers query the database
                // again, so a value changed since this page was built is still toggled correctly.
                bookmark.setImageResource(rowFlag == 1 ? R.drawable.ic_star_black_38dp : R.drawable.ic_star_border_black_38dp);
                remember.setImageResource(isRemember == 1 ? R.drawable.ic_rememberd : R.drawable.ic_not_remember);
                hideButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping on the revealed row hides its translation; tapping on any other
                        // row reveals it and takes over the shared index. For example, after
                        // revealing row 2 and then row 4, selectedPosition is 4, and row 2's page
                        // still shows its text until it is rebuilt hidden.
                        if(selectedPosition == wrapped){
                            hideButton.setImageResource(R.drawable.visibilitybutton);
                            localPhrase.setVisibility(View.GONE);
                            selectedPosition = -2;
                        }
                        else{
                            selectedPosition = wrapped;
                            hideButton.setImageResource(R.drawable.invisiblebutton);
                            localPhrase.setVisibility(View.VISIBLE);
                        }

                    }
                });

                remember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads this row's current isremember and flips it: 1 becomes 0 with the
                        // not-remembered icon, and any other value becomes 1.
                        String query = "SELECT isremember FROM " + "vocabulary" + " where _id = " + rowId;
                        SQLiteDatabase db =  VocabularyDatabase.getInstance().openDatabase(context);
                        Cursor localCursor = db.rawQuery(query, null);
                        int isRemember = 0;
                        if (localCursor != null) {
                            localCursor.moveToFirst();
                            isRemember = localCursor.getInt(localCursor.getColumnIndex("isremember"));
                        }
                        // close cursor
                        localCursor.close();
                        if(isRemember == 1){
                            remember.setImageResource(R.drawable.ic_not_remember);
                            VocabularyDatabase.getInstance().setRemembered(rowId, false);
                        }else{
                            remember.setImageResource(R.drawable.ic_rememberd);
                            VocabularyDatabase.getInstance().setRemembered(rowId, true);
                        }
                    }
                });

                bookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same read-then-flip pattern as the remember button, on the flag column
                        // that the bookmark queries select on.
                        String query = "SELECT flag FROM " + "vocabulary" + " where _id = " + rowId;
                        SQLiteDatabase db =  VocabularyDatabase.getInstance().openDatabase(context);
                        Cursor localCursor = db.rawQuery(query, null);
                        int flagValue = 0;
                        if (localCursor != null) {
                            localCursor.moveToFirst();
                            flagValue = localCursor.getInt(localCursor.getColumnIndex("flag"));
                        }
                        // close cursor
                        localCursor.close();
                        if(flagValue == 1){
                            bookmark.setImageResource(R.drawable.ic_star_border_black_38dp);
                            VocabularyDatabase.getInstance().setFlag(rowId, false);
                        }else{
                            bookmark.setImageResource(R.drawable.ic_star_black_38dp);
                            VocabularyDatabase.getInstance().setFlag(rowId, true);
                        }
                    }
                });

                btnStudy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the study screen for this row with the request source, this row's
                        // list position and the group id; the group letter is added only in group
                        // mode.
                        Intent intent = new Intent(context, ActivityRememberWord.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("VERB_ID", rowId);
                        bundle.putInt("REQUEST_FROM", requestFrom);
                        bundle.putInt("LISTPOSITION", cursorPosition);
                        bundle.putInt("GROUP_ID", groupId);
                        // If come from GROUP MODE, put letter
                        if(requestFrom == 3){
                            bundle.putString("GROUP_LETTER", groupLetter);
                            bundle.putInt("GROUP_ID", groupId);
                        }

                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

                recordAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // onResult shows the recorder's progress text in this page's label;
                        // onComplete restores the icon and clears the shared recording state.
                        Callback callback = new Callback() {
                            @Override
                            public void onResult(String info) {
                                remainTime.setText(info);
                            }

                            @Override
                            public void onComplete() {
                                recordAudio.setImageResource(R.drawable.record_icon);
                                isRecording = false;
                            }
                        };
                        // The file name comes from the bare phrase; playRecording applies the same
                        // conversion, so replay finds this file.
                        String fname = GeneralUtils.toRecordingFileName(barePhrase);
                        File recordFile = new File(StoragePaths.recordDir + fname);

                        // Below API 23 recording starts without a runtime check; from API 23 on,
                        // the click is ignored unless checkRecordAudioPermission passes. Both
                        // branches use the same toggle.
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                            // Not recording: start for this row. Recording: stop, and if it was
                            // this row, stop is all that happens; otherwise a new recording starts
                            // for this row. For example, while recording row 7, tapping row 9
                            // stops row 7 and starts row 9 with recordingId 9.
                            if(!isRecording){
                                isRecording = true;
                                recordAudio.setImageResource(R.drawable.record_icon_recording);
                                AudioRecorderManager.getInstance().startRecording((Activity) context, recordFile, callback);
                                recordingId = rowId;
                            }
                            else {
                                AudioRecorderManager.getInstance().stopRecording();
                                isRecording = false;
                                if(recordingId == rowId){
                                    return;
                                }
                                recordingId = rowId;

                                recordAudio.setImageResource(R.drawable.record_icon_recording);
                                AudioRecorderManager.getInstance().startRecording(context, recordFile, callback);
                                isRecording = true;
                            }
                        }
                        else {
                            if (!PermissionHelper.checkRecordAudioPermission(context)) return;

                            if (!isRecording) {
                                isRecording = true;
                                recordAudio.setImageResource(R.drawable.record_icon_recording);
                                AudioRecorderManager.getInstance().startRecording((Activity) context, recordFile, callback);
                                recordingId = rowId;
                            } else {
                                AudioRecorderManager.getInstance().stopRecording();
                                isRecording = false;
                                if(recordingId == rowId){
                                    return;
                                }
                                recordingId = rowId;
                                recordAudio.setImageResource(R.drawable.record_icon_recording);
                                AudioRecorderManager.getInstance().startRecording(context, recordFile, callback);
                                isRecording = true;
                            }
                        }
                    }
                });

                replayAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any running recording is stopped before the user's file for this phrase
                        // is played.
                        if(isRecording){
                            AudioRecorderManager.getInstance().stopRecording();
                        }

                        playRecording(barePhrase, replayAudio, replayCallback);
                    }
                });

                playAudio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The playing icon is set before the query so the catch block can
                            // restore it on any failure; playCallback restores it when playback
                            // ends.
                            playAudio.setImageResource(R.drawable.audio_playing);
                            // The audio is stored as a blob in the data column. It is passed
                            // through PlayBuffer before playback; a failure here resets the
                            // speaker icon.
                            String query = "SELECT data FROM " + "vocabulary" + " where _id = " + rowId;
                            SQLiteDatabase db =  VocabularyDatabase.getInstance().openDatabase(context);
                            Cursor localCursor = db.rawQuery(query, null);
                            byte[] buffer = null;
                            if (localCursor != null) {
                                localCursor.moveToFirst();
                                buffer = localCursor.getBlob(localCursor.getColumnIndex("data"));

                                buffer = MyJNIService.getInstance().PlayBuffer(buffer);
                                AudioPlayerManager.getInstance().playBytes( buffer,  (Activity)context, playCallback);
                            }
                            localCursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            playAudio.setImageResource(R.drawable.audio);
                        }
                    }
                });
            // Add the page to the container
            container.addView(layout);
            // The inflated page is both added to the container and returned as the key object,
            // which isViewFromObject then matches against the view.
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so identity comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // Before the first load the adapter has no cursor and the pager shows no pages.
            if(cursor == null)
                return  0;

            return cursor.getCount();
        }

    }

    /**
     * Looks up the recording made for a phrase; if the file exists it plays it and switches the
     * given icon, whose callback switches it back. Otherwise it only asks the user to record
     * first.
     */
    private void playRecording(String fileName, ImageView replay, PlaybackCallback callback)
    {
        String fname = GeneralUtils.toRecordingFileName(fileName);
        File recordFile = new File(StoragePaths.recordDir + fname);

        if ( recordFile.exists())
        {
            Toast.makeText(ShowPhraseActivityViewpager.this, "Playing your voice..", Toast.LENGTH_SHORT).show();
            replay.setImageResource(R.drawable.play_icon_playing);
            AudioPlayerManager.getInstance().play(recordFile, (Activity) this.context, callback);
            // Play file
        }
        else
        {
            Toast.makeText(ShowPhraseActivityViewpager.this, "Please record your voice!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the chosen layout inflates with it; "2"
        // picks the dark theme and layout.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String choiceTheme = sharedPref.getString("theme_preference_updated", "1");

        // 2: dark theme
        if (choiceTheme.equals("2")) {
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_show_phrase_viewpager);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_show_phrase_viewpager);
        }
        ImageView favoriteBtn = findViewById(R.id.btnFavorite);
        ImageView rememberBtn = findViewById(R.id.btnremember);
        // The header's favorite and remember buttons are hidden on this screen; each page has its
        // own bookmark and remember buttons instead.
        favoriteBtn.setVisibility(View.GONE);
        rememberBtn.setVisibility(View.GONE);

        context = this;

        returnButton = findViewById(R.id.btnReturn);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPhraseActivityViewpager.this.finish();
            }
        });

        moreSettingButton = findViewById(R.id.btnMoreSetting);
        moreSettingButton.setOnClickListener(ShowPhraseActivityViewpager.this);
        moreSettingButton.setVisibility(View.VISIBLE);

        loadBanner();
        incrementClickCount();

        // Any exception during setup or the first load is only printed, and the activity stays
        // open.
        try {
            languageColumn = sharedPref.getString("language_preference", "pt");
            VocabularyDatabase.getInstance().openDatabase(context);


            // get data from the calling activity
            Bundle extras = getIntent().getExtras();
            // Without extras requestFrom stays 0, which matches no case in loadPhrases, so no row
            // selection is built.
            if (extras != null) {
                //Get verbs ID from extras
                verbId = extras.getInt("VERB_ID");
                // Which request come
                requestFrom = extras.getInt("REQUEST_FROM");

                // LISTPOSITION is read only for requests 1, 3 and 4, the same ones for which
                // loadPhrases restores the page. A search (2) shows a single row.
                if (requestFrom == 3){
                    groupId = extras.getInt("GROUP_ID");
                    currentPosition = extras.getInt("LISTPOSITION");
                    groupLetter = extras.getString("GROUP_LETTER");
                }
                if (requestFrom == 1) {
                    currentPosition = extras.getInt("LISTPOSITION");
                }

                if (requestFrom == 4) {
                    currentPosition = extras.getInt("LISTPOSITION");
                    groupId = extras.getInt("GROUP_ID");
                }
            }

            // The adapter starts with no cursor. loadPhrases, called below, runs the query and
            // swaps it in.
            adapter = new PhraseAdapter(this, null);

            // Set up ViewPager and backing adapter
            viewPager = findViewById(R.id.container);
            viewPager.setAdapter(adapter);

            // Registered here and unregistered in onDestroy. Receiving RELOAD_FLASH_CARD re-runs
            // loadPhrases.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reloadReceiver,
                    new IntentFilter("RELOAD_FLASH_CARD"));
            loadPhrases();

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reloadReceiver);
        // Closes the last query result, which the adapter also refers to.
        if (cursor != null) cursor.close();
    }

    /**
     * Builds the query from requestFrom and, for requests 3 and 4, from pref_display_type: 2 (the
     * default) selects all rows, 1 only rows with isremember 0, and 0 only rows with isremember 1.
     */
    private synchronized void loadPhrases() {
        try {
            //(1) load state of "Unfamiliar words" or "All word" from preferences
            int displayType = PreferenceHelper.getInt2(context, "pref_display_type", 2);
            TextView txtTitle = findViewById(R.id.txtTitle);

            SQLiteDatabase database = VocabularyDatabase.getInstance().openDatabase(context);
            String query = "";

            switch (requestFrom) {
                case 1: {
                    // Bookmark mode selects every flagged row, in the table's default order.
                    query = "SELECT _id, pt, " + languageColumn + ", type, flag, isremember,data FROM " + "vocabulary" + " where flag = 1";
                    txtTitle.setText("Your Bookmark");
                    break;
                }

                case 2: {
                    query = "SELECT _id, pt, " + languageColumn + ",  type,flag, isremember,data FROM " + "vocabulary" +
                            " where _id = " + verbId;

                    txtTitle.setText("Search result");
                    break;
                }

                case 3: {
                    // Get data from group Mode
                    //group list
                    if (groupId > 0) {
                        switch (displayType){
                            case 2: {
                                query = "SELECT _id, pt, " + languageColumn + ",  type,flag , isremember,data FROM " + "vocabulary" +
                                        " where catid = " + groupId + " ORDER by _id ASC ";

                                break;
                            }

                            case 1: {
                                query = "SELECT _id, pt, " + languageColumn + ",  type,flag , isremember,data FROM " + "vocabulary" +
                                        " where (catid = " + groupId + ") AND (isremember = 0) ORDER by _id ASC ";
                                break;
                            }

                            case 0: {
                                query = "SELECT _id, pt, " + languageColumn + ",  type,flag , isremember,data FROM " + "vocabulary" +
                                        " where (catid = " + groupId + ") AND (isremember = 1) ORDER by _id ASC ";
                                break;
                            }

                        }
                    } else {
                        // bookmark
                        query = "SELECT _id, pt, " + languageColumn + ",  type,flag ," +
                                "isremember,data FROM " + "vocabulary" + " where flag = 1 ORDER by _id ASC ";
                        txtTitle.setText("Your Bookmark");
                    }

                    txtTitle.setText(groupLetter);
                    break;
                }
                case 4: {
                    // --- Get data from review mode ---//
                    if (groupId >= 1) {

                        // Review group n covers ids (n-1)*10+1 to that plus 9; groupId 3 gives 21
                        // to 30.
                        int minID = (groupId - 1) * 10 + 1;
                        int maxID = minID + 9;

                        switch (displayType) {
                            case 2: {
                                query = "SELECT _id, pt, " + languageColumn + ",  type,flag , isremember,data FROM " + "vocabulary" +
                                        " where  (_id >= " + minID + ")" + " AND  (_id <= " + maxID + ")" + " ORDER by _id ASC";
                                break;
                            }

                            case 1: {
                                query = "SELECT _id, pt, " + languageColumn + ",  type,flag , isremember,data FROM " + "vocabulary" +
                                        " where  (_id >= " + minID + ")" + " AND  (_id <= " + maxID + ") AND (isremember = 0)" + "  ORDER by _id ASC";

                                break;
                            }

                            case 0: {
                                query = "SELECT _id, pt, " + languageColumn + ",  type,flag , isremember,data FROM " + "vocabulary" +
                                        " where  (_id >= " + minID + ")" + " AND  (_id <= " + maxID + ") AND (isremember = 1)" + "  ORDER by _id ASC";

                                break;
                            }
                        }

                        txtTitle.setText("Review vocabulary from " + minID + " to " + maxID);
                    } else {
                        // bookmark
                        query = "SELECT _id, pt, " + languageColumn + ",  type,flag ," +
                                "isremember,data FROM " + "vocabulary" + " where flag = 1 ORDER by _id ASC ";
                        txtTitle.setText("Your Bookmark");
                    }

                    break;
                }
            }

            // On a reload the page in view is saved before the swap; on the first load the cursor
            // is still null, so the LISTPOSITION from the extras is kept.
            if(cursor != null){
                currentPosition = viewPager.getCurrentItem();
            }
            cursor = database.rawQuery(query, null);
            cursor.moveToFirst();

            int count = cursor.getCount();

            if (cursor != null && adapter != null) {

                // swapCursor closes the previous result and triggers the page rebuild.
                adapter.swapCursor(cursor);
                adapter.notifyDataSetChanged();

            }

            // The position is restored only for list requests; a search returns at most one row.
            if (requestFrom == 1 || requestFrom == 3
                    || requestFrom == 4) {

                // ViewPager clamps an index beyond the new row count to the last page, for example
                // after a filter removes rows.
                viewPager.setCurrentItem(currentPosition);
            }


        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Runs loadPhrases for every RELOAD_FLASH_CARD local broadcast, such as the ones sent by the
     * options popup, so the pages pick up a new display mode.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String str = intent.getStringExtra("RELOAD_LIST_GROUP");
            loadPhrases();
        }
    };
}
