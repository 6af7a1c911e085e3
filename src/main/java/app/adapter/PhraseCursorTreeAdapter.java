/*
 * Backs an expandable list of vocabulary phrases read from a database cursor. Each group row shows
 * a phrase and its translation with bookmark, language-toggle and menu buttons, and its single
 * child row can play the stored audio, record the user's voice and replay that recording. Per-row
 * UI state lives in adapter fields: the expanded, playing, recording and replaying row ids and the
 * toggled position. Click handlers change these fields and call notifyDataSetInvalidated or
 * notifyDataSetChanged, so the next bind redraws the icons. bindGroupView records the expanded
 * row's _id, which bindChildView compares against the state fields, and database writes are
 * followed by a local RELOAD_LIST_GROUP broadcast so the hosting screen can requery.
 */
package app.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callback.Callback;
import app.callback.PlaybackCallback;
import app.model.CardHolder;
import app.model.DetailHolder;

import com.bratedex.app.portuguesvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.portuguesvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.portuguesvocabulary.Utils.AudioPlayerManager;
import com.bratedex.app.portuguesvocabulary.Utils.AudioRecorderManager;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;
import com.bratedex.app.portuguesvocabulary.Utils.PermissionHelper;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.StoragePaths;
import com.bratedex.app.portuguesvocabulary.Utils.TypefaceCache;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.io.File;

public class PhraseCursorTreeAdapter extends CursorTreeAdapter {
    /**
     * This inflater is used for group rows only; child rows are inflated from the context passed
     * to newChildView.
     */
    private LayoutInflater inflater;
    /**
     * Holds the _id of the expanded group, set in bindGroupView and reset to -1 on collapse.
     * Because -1 never equals the -2 idle value, no child icon shows as active while nothing is
     * expanded.
     */
    int expandedGroupId = -1;
    /**
     * The -2 sentinel in these fields means idle. The child-row icons compare them with
     * expandedGroupId, so they must hold row _id values, never list positions.
     */
    int recordingRowId = -2;
    int replayingRowId = -2;
    int playingRowId = -2;
    /**
     * This is the id of the whole list, passed in by the constructor and forwarded to the study
     * and detail screens; it is unrelated to row _id values.
     */
    int groupId;
    /**
     * Names the cursor column that each group row reads for its translation text.
     */
    String langColumn ;
    String groupLetter;
    /**
     * Holds the cursor position, not the _id, of the one group whose hidden second line is shown
     * in single-language modes; -2 means none.
     */
    int langTogglePosition = -2;
    int displayLang = 0;// 0: Portuguese first, 1: translation first, 2: both shown

    /**
     * This field is written only by the copy menu action.
     */
    ClipData clipData ;
    ClipboardManager clipboardManager;

    Context context;

    /**
     * Holds the remaining-time label of the child row whose record button was tapped last.
     */
    TextView remainTimeView;

    /**
     * Clears the playing state once the stored audio finishes; notifyDataSetInvalidated makes
     * every row rebind and redraw its icon.
     */
    PlaybackCallback playListener = new PlaybackCallback() {

        @Override
        public void onPlaybackComplete() {
            playingRowId = -2;
            notifyDataSetInvalidated();
        }
    };

    /**
     * Does the same for replaying the user's own recording.
     */
    PlaybackCallback replayListener = new PlaybackCallback() {

        @Override
        public void onPlaybackComplete() {
            replayingRowId = -2;
            notifyDataSetInvalidated();
        }
    };


    /**
     * Plays the user's recording for this phrase if the file exists; otherwise it only shows a
     * toast and leaves replayingRowId unchanged.
     */
    private void playRecording(String phraseText,final int rowId, PlaybackCallback listener) {
        // The file name comes from the phrase text. The child's english column holds the group's
        // pt text, so recording and replay both resolve to this one file.
        File record = new File(StoragePaths.recordDir + GeneralUtils.toRecordingFileName(phraseText));
        if(record.exists()) {
            Toast.makeText(context.getApplicationContext(), "Playing your voice..", Toast.LENGTH_SHORT).show();


            // The id is set before playback starts, so the rebind triggered next shows the playing
            // icon; replayListener clears it when playback ends.
            replayingRowId = rowId;
            notifyDataSetInvalidated();
            // The context must be an Activity here, or the cast throws ClassCastException.
            AudioPlayerManager.getInstance().play(record, (Activity) context, listener);
        }else {
            Toast.makeText(context.getApplicationContext(),"Please record your voice!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The cursor is the group cursor. Child cursors are built from it row by row in
     * getChildrenCursor.
     */
    public PhraseCursorTreeAdapter(Cursor cursor, Context context, String langColumn, int groupId) {
        super(cursor, context);
        inflater = LayoutInflater.from(context);
        this.groupId = groupId;
        this.langColumn = langColumn;
        this.context = context;
    }

    public String getGroupLetter() {
        return groupLetter;
    }

    public void setGroupLetter(String groupLetter) {
        this.groupLetter = groupLetter;
    }

    // Asks the list screen to reload its groups
    void broadcastReload(){
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // app process for this action get it.
        Intent intent = new Intent("RELOAD_LIST_GROUP");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Binds the single child of an expanded group. Its cursor comes from getChildrenCursor, so id
     * is the group's _id and english is its Portuguese text.
     */
    @Override
    protected void bindChildView(View view, Context context, Cursor cursor, boolean b) {
        final CardHolder holder = (CardHolder) view.getTag();
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final String english = cursor.getString(cursor.getColumnIndex("english"));
        // Only the expanded group's child is visible, so matching a state id against
        // expandedGroupId picks the active icon. For example, expanding row _id 42 and tapping
        // play sets playingRowId to 42, which equals expandedGroupId, so the playing image shows.
        if(playingRowId == expandedGroupId){
            holder.playAudioButton.setImageResource(R.drawable.audio_playing);
        }else {
            holder.playAudioButton.setImageResource(R.drawable.audio);
        }

        // check state record icon
        if(recordingRowId == expandedGroupId) {
            holder.recordButton.setImageResource(R.drawable.record_icon_recording);
        }else {
            holder.recordButton.setImageResource(R.drawable.record_icon);
        }
        // A new listener is set on each bind, so it captures this row's id, phrase and holder
        // rather than those of the row the view last showed.
        holder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The label is kept in a field as the row being recorded; the callback's onResult
                // updates holder.remainTimeText directly.
                remainTimeView = holder.remainTimeText;
                remainTimeView.setVisibility(View.VISIBLE);

                File file = new File(StoragePaths.recordDir + GeneralUtils.toRecordingFileName(english));
                // onResult receives the text for the remaining-time label, and onComplete clears
                // the recording state and rebinds when recording ends.
                Callback listener = new Callback() {
                    @Override
                    public void onComplete() {
                        recordingRowId = -2;
                        notifyDataSetInvalidated();
                    }

                    @Override
                    public void onResult(String result) {
                        holder.remainTimeText.setText(result);
                    }
                };
                // Below Android 6.0 permissions are granted at install time, so no runtime check
                // is made. From 6.0 on, a tap does nothing unless PermissionHelper reports the
                // record-audio permission.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    // A second tap on the same row stops the recording. Clearing recordingRowId
                    // is then left to the onComplete callback.
                    if(recordingRowId != id){
                        recordingRowId = id;
                        notifyDataSetChanged();
                        AudioRecorderManager.getInstance().startRecording(PhraseCursorTreeAdapter.this.context, file, listener);
                    }else {
                        AudioRecorderManager.getInstance().stopRecording();
                    }
                }else {
                    if(PermissionHelper.checkRecordAudioPermission(PhraseCursorTreeAdapter.this.context)){
                        if(recordingRowId != id){
                            recordingRowId = id;
                            notifyDataSetChanged();
                            AudioRecorderManager.getInstance().startRecording(PhraseCursorTreeAdapter.this.context, file, listener);
                        }else {
                            AudioRecorderManager.getInstance().stopRecording();
                        }
                    }
                }

            }
        });

        if(replayingRowId == expandedGroupId) {
            holder.replayButton.setImageResource(R.drawable.play_icon_playing);
        }else {
            holder.replayButton.setImageResource(R.drawable.play_icon);
        }
        holder.replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any recording in progress is stopped first, so replay does not run alongside it.
                AudioRecorderManager.getInstance().stopRecording();
                playRecording(english,id, replayListener);
            }
        });
        holder.playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the query, so the playing icon shows while the audio loads; a failure
                // clears it in the catch below.
                playingRowId = id;
                notifyDataSetInvalidated();
                Cursor c = null;
                try {
                    // The audio blob is read from the vocabulary table under the same _id as the
                    // phrase.
                    String sql = "SELECT data FROM vocabulary where _id = "+id;
                    c = VocabularyDatabase.getInstance().openDatabase(PhraseCursorTreeAdapter.this.context).rawQuery(sql,null);
                    if (c != null) {
                        // Only the first returned row is used.
                        c.moveToFirst();
                        byte[] audio = c.getBlob(c.getColumnIndex("data"));
                        // The blob is passed through MyJNIService.PlayBuffer, and the returned
                        // bytes, not the raw blob, are played.
                        byte[] buffer = MyJNIService.getInstance().PlayBuffer(audio);
                        AudioPlayerManager.getInstance().playBytes(buffer, (Activity) PhraseCursorTreeAdapter.this.context, playListener);
                    }
                    c.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (c != null) c.close();
                    playingRowId = -2;
                    notifyDataSetInvalidated();

                }
            }
        });
    }

    /**
     * Binds one phrase row. Changes the click handlers make to fields take effect only on the next
     * bind, which the handlers trigger through broadcastReload or the notify calls.
     */
    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
        // Set up the ViewHolder.
        DetailHolder detailHolder = (DetailHolder) view.getTag();
        if (detailHolder != null) {
            detailHolder.titleView.setText(cursor.getString(cursor.getColumnIndex("pt")));
            detailHolder.subtitleView.setText(cursor.getString(cursor.getColumnIndex(langColumn)));
        }

        final String phraseText = cursor.getString(cursor.getColumnIndex("pt"));
        final String translation = cursor.getString(cursor.getColumnIndex(langColumn));
        final String type = cursor.getString(cursor.getColumnIndex("type"));
        // flag
        final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final int isRemember = cursor.getInt(cursor.getColumnIndex("isremember"));
        // The cursor position keys langTogglePosition and is passed to the study and detail
        // screens as the list position.
        final int position = cursor.getPosition();
        String phraseWithType = null;
        // A null or blank type leaves just the phrase; otherwise the type is appended in
        // parentheses, so pt "casa" with type "noun" becomes "casa (noun)". Non-breaking spaces
        // become ordinary spaces.
        if(type == null || type.trim().length() == 0){
            phraseWithType = phraseText.replace("\u00a0"," ");
        }else {
            phraseWithType = phraseText.replace("\u00a0"," ") + " ("+type+")";
        }
        // The preference is read on every bind, so a changed setting shows the next time rows
        // rebind; the default 2 shows both languages.
        displayLang = PreferenceHelper.getInt2(this.context,"pref_display_lang",2);
        // In modes 0 and 1 the second line stays hidden unless this row is the toggled one, and
        // the toggle button's image reflects which of the two states is shown.
        if(displayLang == 0 || displayLang == 1){
            detailHolder.subtitleView.setVisibility(View.GONE);
            detailHolder.langToggleButton.setVisibility(View.VISIBLE);

            if(position == langTogglePosition){
                detailHolder.subtitleView.setVisibility(View.VISIBLE);
                detailHolder.langToggleButton.setImageResource(R.drawable.invisiblebutton);
            }else {
                detailHolder.langToggleButton.setImageResource(R.drawable.visibilitybutton);
            }
        }else {
            if(displayLang == 2){
                detailHolder.langToggleButton.setVisibility(View.GONE);
            }
            detailHolder.subtitleView.setVisibility(View.VISIBLE);
        }
        // reverse title and subtitle
        if(displayLang == 0){
            // Mode 0 puts the Portuguese phrase with its type on top and the translation below;
            // mode 1 swaps the two lines, and mode 2 keeps this order.
            detailHolder.titleView.setText((phraseWithType.replace("\u00a0"," ")));
            detailHolder.subtitleView.setText(translation.replace("\u00a0"," "));
        }else if(displayLang == 1){
            detailHolder.titleView.setText(translation.replace("\u00a0"," "));
            detailHolder.subtitleView.setText((phraseWithType.replace("\u00a0"," ")));
        }else if(displayLang == 2){
            detailHolder.titleView.setText(phraseWithType.replace("\u00a0"," "));
            detailHolder.subtitleView.setText(translation.replace("\u00a0"," "));
        }

        // expandedGroupId is set only while the row is expanded and is cleared in
        // onGroupCollapsed. If several groups are expanded, the last one bound wins.
        if(isExpanded){
            expandedGroupId = id;
        }

        detailHolder.titleView.setTypeface(TypefaceCache.getTypeface(context,"fonts/RobotoCondensed-Regular.ttf"));
        detailHolder.subtitleView.setTypeface(TypefaceCache.getTypeface(context,"fonts/RobotoCondensed-Regular.ttf"));
        if(flag == 1)
            detailHolder.starButton.setImageResource(R.drawable.ic_star_black_38dp);
        else detailHolder.starButton.setImageResource(R.drawable.ic_star_border_black_38dp);


        // Any theme value other than "1" selects the dark backgrounds; newGroupView uses the same
        // key to choose the layout.
        String themePrefVersion = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("theme_preference_updated", "1");

        if(themePrefVersion.equals("1")){
            if(isExpanded){
                detailHolder.container.setBackgroundResource(R.drawable.background_item_parent_expansionlistview_selecter);
            }else {
                detailHolder.container.setBackgroundResource(R.drawable.background_item_parent_expansionlistview);
            }
        }else{
            if(isExpanded){
                detailHolder.container.setBackgroundResource(R.drawable.dark_theme_background_item_parent_expansionlistview_selecter);
            }else {
                detailHolder.container.setBackgroundResource(R.drawable.dark_theme_background_item_listview);
            }
        }

        // The flag is captured at bind time and its inverse is written. The reload broadcast lets
        // the host requery, so the next bind sees the new value.
        detailHolder.starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag == 1) {
                    VocabularyDatabase.getInstance().setFlag(id,false);
                } else VocabularyDatabase.getInstance().setFlag(id,true);
                broadcastReload();
            }
        });

        detailHolder.langToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the toggled row again hides its line; tapping another row moves the one
                // shown line there.
                if(langTogglePosition == position){
                    langTogglePosition = -2;
                }else {
                    langTogglePosition = position;
                }
                broadcastReload();
            }
        });

        // The menu listener receives this row's values as they were at bind time.
        detailHolder.menuButton.setOnClickListener(new PhraseMenuListener(this,isRemember,flag,id,phraseText,position));

    }

    /**
     * Builds a one-row child cursor from the group row: its _id and pt text become the child's _id
     * and english columns, which bindChildView reads. The local groupId is the row _id and hides
     * the groupId field.
     */
    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Given the group, we return a cursor for all the children within that group

        int groupId = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
        String portuguese = groupCursor.getString(groupCursor.getColumnIndex("pt"));

        MatrixCursor c = new MatrixCursor(new String[]{"_id", "english", "def"});
        c.addRow(new Object[]{"" + groupId, portuguese, "val2"});
        return c;
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        // Child layouts do not depend on the theme preference, unlike group rows.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.expansion_list_child_view, parent, false);
        final CardHolder holder = new CardHolder();
        holder.recordButton = view.findViewById(R.id.record);
        holder.replayButton = view.findViewById(R.id.replay_record_file);
        holder.playAudioButton = view.findViewById(R.id.play_audio);
        holder.remainTimeText = view.findViewById(R.id.remain_record_time);
        // The holder is stored as the tag so bindChildView can fetch these views without searching
        // again.
        view.setTag(holder);
        return view;

    }

    @Override
    protected View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
        // Inflate a view for the parent row
        final View view;
        // The theme is read only at inflation, so a recycled group view keeps the layout it was
        // created with.
        String themePrefVersion = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("theme_preference_updated", "1");

        if(themePrefVersion.equals("1")){
            view = inflater.inflate(R.layout.expansion_parent_listview, parent, false);
        }else{
            view = inflater.inflate(R.layout.theme_dark_expansion_parent_listview, parent, false);
        }


        final DetailHolder detailHolder = new DetailHolder();
        detailHolder.titleView = view.findViewById(R.id.english_phrase);
        detailHolder.subtitleView = view.findViewById(R.id.local_phrase);
        detailHolder.starButton = view.findViewById(R.id.bookmark);
        detailHolder.container = view.findViewById(R.id.backgroundExpanListItem);
        detailHolder.menuButton = view.findViewById(R.id.threedot);
        detailHolder.langToggleButton = view.findViewById(R.id.id_showlang_type);
        view.setTag(detailHolder);
        return view;
    }


    /**
     * Collapsing clears the expanded and playing state and stops any audio, so no child keeps
     * showing an active icon. replayingRowId and recordingRowId are reset by their own
     * completion callbacks.
     */
    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        expandedGroupId = -1;
        playingRowId = -2;
        AudioPlayerManager.getInstance().stopPlayback();
        AudioRecorderManager.getInstance().stopRecording();
    }
    /**
     * Opens the popup menu for one phrase and keeps that row's values from bind time, so each menu
     * action acts on that row.
     */
    class PhraseMenuListener implements View.OnClickListener {
        final int flag, id, isRemember, position;
        final String phrase;
        final PhraseCursorTreeAdapter adapter;

        PhraseMenuListener(PhraseCursorTreeAdapter adapter, int isRemember, int flag, int id, String phrase, int position) {
            this.adapter = adapter;
            this.isRemember = isRemember;
            this.flag = flag;
            this.id = id;
            this.phrase = phrase;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            PopupMenu menu = new PopupMenu(adapter.context, view);
            menu.inflate(R.menu.popup_checkable_menu);

            // Menu positions 0 and 2 carry the remembered check mark and the bookmark title, so
            // they depend on the item order in the menu resource.
            if (isRemember == 1) {
                menu.getMenu().getItem(0).setChecked(true);
            } else menu.getMenu().getItem(0).setChecked(false);

            if (flag == 1) {
                menu.getMenu().getItem(2).setTitle("Remove bookmark");
            } else menu.getMenu().getItem(2).setTitle("Bookmark");
            menu.show();
            menu.setOnMenuItemClickListener(new PhraseMenuItemListener(this));
        }

        class PhraseMenuItemListener implements PopupMenu.OnMenuItemClickListener {
            final PhraseMenuListener listener;

            PhraseMenuItemListener(PhraseMenuListener listener) {
                this.listener = listener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.id_remember:
                        // Writes the inverse of the value captured when the menu was built, then
                        // asks the host to reload.
                        boolean hasRemember = listener.isRemember != 1;
                        VocabularyDatabase.getInstance().setRemembered(listener.id, hasRemember);
                        listener.adapter.broadcastReload();
                        return true;
                    case R.id.id_bookmark:
                        boolean hasFlag = listener.flag != 1;
                        VocabularyDatabase.getInstance().setFlag(listener.id, hasFlag);
                        listener.adapter.broadcastReload();
                        return true;
                    case R.id.id_copy:
                        // The clipboard service and the clip are kept in adapter fields, and the
                        // plain-text clip holds the Portuguese phrase.
                        adapter.clipboardManager = (ClipboardManager)adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
                        adapter.clipData = ClipData.newPlainText("text", phrase);
                        adapter.clipboardManager.setPrimaryClip(adapter.clipData);
                        Toast.makeText(adapter.context, "Text Copied", Toast.LENGTH_SHORT).show();

                        return true;
                    case R.id.id_study:
                        // The study and detail screens get the same extras: the phrase _id,
                        // REQUEST_FROM 3, the row's list position, and the list's groupId and
                        // letter.
                        Intent intent = new Intent(adapter.context, ActivityRememberWord.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("VERB_ID", listener.id);
                        bundle.putInt("REQUEST_FROM", 3);
                        bundle.putInt("LISTPOSITION", listener.position);
                        bundle.putInt("GROUP_ID", adapter.groupId);
                        bundle.putString("GROUP_LETTER", adapter.getGroupLetter()); // list letter
                        intent.putExtras(bundle);
                        adapter.context.startActivity(intent);
                        return true;
                    case R.id.id_detail:
                        Intent detailIntent = new Intent(adapter.context, ShowPhraseActivityViewpager.class);
                        Bundle detailBundle = new Bundle();
                        detailBundle.putInt("VERB_ID", listener.id);
                        detailBundle.putInt("REQUEST_FROM", 3);
                        detailBundle.putInt("LISTPOSITION", listener.position);
                        detailBundle.putInt("GROUP_ID", adapter.groupId);
                        detailBundle.putString("GROUP_LETTER", adapter.getGroupLetter()); // list letter
                        detailIntent.putExtras(detailBundle);
                        adapter.context.startActivity(detailIntent);
                        return true;
                }
                // Items that match no case are also reported as handled.
                return true;
            }
        }
    }
}
