/*
 * Binds vocabulary rows to an expandable list. Each group shows a phrase and its translation, and
 * its single child holds record, replay and play-audio controls. Group binding reads the phrase
 * columns and the column named by localeColumn, and wires the star, reveal and menu buttons; these
 * change the database or revealedPosition and then call broadcastReloadList. Child binding
 * compares recordingId, replayingId and audioPlayingId with expandedGroupId to choose icons. Its
 * click handlers set one of those ids and start the audio work, and the completion callbacks set
 * it back to -2 and invalidate the views.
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
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callback.Callback;
import app.callback.PlaybackCallback;
import app.model.CardHolder;
import app.model.DetailHolder;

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

public class PhraseTreeAdapter extends CursorTreeAdapter {
    private LayoutInflater layoutInflater;
    Context context;
    /**
     * Name of the cursor column that holds the translation. bindGroupView looks it up with
     * getColumnIndex, so it must be a column of the group cursor.
     */
    String localeColumn;
    /**
     * Id of the group most recently bound as expanded, or -1 when onGroupCollapsed has cleared it.
     * The child views compare the audio ids with this value, not with their own id.
     */
    int expandedGroupId = -1;
    /**
     * The three activity ids below use -2 for "none". Because this differs from the -1 of
     * expandedGroupId, an idle id never matches a collapsed state and never shows an active icon.
     */
    int recordingId = -2;
    int replayingId = -2;
    int audioPlayingId = -2;
    /**
     * Holds a cursor position, not a row id, and -2 means that no row is revealed.
     */
    int revealedPosition = -2;
    ClipboardManager clipboardManager;
    ClipData clipData;

    /**
     * Points to the remaining-time view of the child whose record button was pressed last.
     */
    TextView recordTimeView;
    /**
     * Read from preferences on each group bind. Modes 0, 1 and 2 are handled explicitly; with any
     * other value both lines stay visible and keep the raw column texts set at the start of
     * bindGroupView.
     */
    int displayLang = 0;

    public PhraseTreeAdapter(Cursor cursor, Context context, String localeColumn) {
        super(cursor, context);
        layoutInflater = LayoutInflater.from(context);
        this.localeColumn = localeColumn;
        this.context = context;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Builds a one-row in-memory child cursor for each group. It holds the group id as a
        // string and the "pt" text under the name "english"; bindChildView reads these two columns
        // as the row id and as the source of the recording file name.
        final int id = groupCursor.getInt(groupCursor.getColumnIndex("_id"));
        final String title = groupCursor.getString(groupCursor.getColumnIndex("pt"));
        MatrixCursor childCursor = new MatrixCursor(new String[]{"_id", "english", "def"});
        childCursor.addRow(new Object[]{id + "", title, "val2"});
        return childCursor;
    }

    @Override
    protected View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
        // The child controls are looked up once and kept in a CardHolder tag, so bindChildView can
        // reuse them when a view is recycled.
        final View view = LayoutInflater.from(context).inflate(R.layout.expansion_list_child_view, parent, false);

        final CardHolder holder = new CardHolder();
        holder.recordButton = view.findViewById(R.id.record);
        holder.replayButton = view.findViewById(R.id.replay_record_file);
        holder.playAudioButton = view.findViewById(R.id.play_audio);
        holder.remainTimeText = view.findViewById(R.id.remain_record_time);
        view.setTag(holder);

        return view;
    }

    @Override
    protected View newGroupView(final Context context, final Cursor groupCursor, final boolean isExpanded, final ViewGroup parent) {
        View view;
        // Unless the theme preference is "1" the dark layout is used. An unset preference defaults
        // to "1", which gives the light layout.
        if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1").equals("1")) {
            view = layoutInflater.inflate(R.layout.expansion_parent_listview, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.theme_dark_expansion_parent_listview, parent, false);
        }
        final DetailHolder holder = new DetailHolder();
        holder.titleView = view.findViewById(R.id.english_phrase);
        holder.subtitleView = view.findViewById(R.id.local_phrase);
        holder.starButton = view.findViewById(R.id.bookmark);
        holder.container = view.findViewById(R.id.backgroundExpanListItem);
        holder.menuButton = view.findViewById(R.id.threedot);
        holder.langToggleButton = view.findViewById(R.id.id_showlang_type);
        view.setTag(holder);

        return view;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor, final boolean isExpanded) {
        // Views arriving here carry the DetailHolder set in newGroupView, and the lines after this
        // block use it directly.
        DetailHolder holder = (DetailHolder) view.getTag();
        if (holder != null) {
            holder.titleView.setText(cursor.getString(cursor.getColumnIndex("pt")));
            holder.subtitleView.setText(cursor.getString(cursor.getColumnIndex(localeColumn)));
        }

        final String phraseText = cursor.getString(cursor.getColumnIndex("pt"));
        final String localeText = cursor.getString(cursor.getColumnIndex(localeColumn));
        final int flag = cursor.getInt(cursor.getColumnIndex("flag"));
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final int remembered = cursor.getInt(cursor.getColumnIndex("isremember"));
        final int position = cursor.getPosition();
        final String wordType = cursor.getString(cursor.getColumnIndex("type"));
        String word;
        // A non-blank type is added in parentheses; for example, text "casa" with type "n" becomes
        // "casa (n)". Non-breaking spaces are replaced with ordinary spaces, so lines can break at
        // them.
        if (wordType != null && wordType.trim().length() != 0) {
            word = phraseText.replace("\u00A0", " ") + " (" + wordType + ")";
        } else {
            word = phraseText.replace("\u00A0", " ");
        }

        // Re-reading the preference on every bind, with a default of 2, makes a changed setting
        // take effect at the next redraw.
        displayLang = PreferenceHelper.getInt2(this.context, "pref_display_lang", 2);
        if (displayLang == 0 || displayLang == 1) {
            holder.subtitleView.setVisibility(View.GONE);
            holder.langToggleButton.setVisibility(View.VISIBLE);
            // In modes 0 and 1 the hidden line is revealed for at most one row, the position
            // stored in revealedPosition.
            if (position == revealedPosition) {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.langToggleButton.setImageResource(R.drawable.invisiblebutton);
            } else {
                holder.langToggleButton.setImageResource(R.drawable.visibilitybutton);
            }
        } else {
            if (displayLang == 2) {
                holder.langToggleButton.setVisibility(View.GONE);
            }
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        // Modes 0 and 2 show the phrase on top and the translation below. Mode 1 swaps the two, so
        // in that mode the phrase is the line that can be hidden and revealed.
        if (displayLang == 0) {
            holder.titleView.setText(word);
            holder.subtitleView.setText(localeText.replace("\u00A0", " "));
        } else if (displayLang == 1) {
            holder.subtitleView.setText(word);
            holder.titleView.setText(localeText.replace("\u00A0", " "));
        } else if (displayLang == 2) {
            holder.titleView.setText(word);
            holder.subtitleView.setText(localeText.replace("\u00A0", " "));

        }
        // The value is only set here, never cleared. Binding a collapsed group leaves the earlier
        // value in place until onGroupCollapsed resets it to -1.
        if (isExpanded) {
            expandedGroupId = id;
        }

        holder.titleView.setTypeface(TypefaceCache.getTypeface(context, "fonts/RobotoCondensed-Regular.ttf"));
        holder.subtitleView.setTypeface(TypefaceCache.getTypeface(context, "fonts/RobotoCondensed-Regular.ttf"));
        // The filled star is shown only when flag is exactly 1.
        holder.starButton.setImageResource(flag == 1 ? R.drawable.ic_star_black_38dp : R.drawable.ic_star_border_black_38dp);

        if (PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1").equals("1")) {
            if (isExpanded) {
                holder.container.setBackgroundResource(R.drawable.background_item_parent_expansionlistview_selecter);
            } else {
                holder.container.setBackgroundResource(R.drawable.background_item_parent_expansionlistview);
            }
        } else {
            if (isExpanded) {
                holder.container.setBackgroundResource(R.drawable.dark_theme_background_item_parent_expansionlistview_selecter);
            } else {
                holder.container.setBackgroundResource(R.drawable.dark_theme_background_item_listview);
            }
        }

        holder.starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides on the flag captured at bind time, that is, on what the row showed. This
                // listener leaves the icon as it is and relies on the reload broadcast.
                if (flag == 1)
                    VocabularyDatabase.getInstance().setFlag(id, false);
                else
                    VocabularyDatabase.getInstance().setFlag(id, true);

                broadcastReloadList();
            }
        });

        holder.langToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing the toggle on the revealed row hides it, and pressing it on another row
                // moves the reveal there. For example, with revealedPosition 3, a press on row 3
                // sets -2 and a press on row 5 sets 5.
                if (revealedPosition == position)
                    revealedPosition = -2;
                else
                    revealedPosition = position;
                broadcastReloadList();
            }
        });

        // A new listener is created on every bind, so it carries the values of the row bound this
        // time.
        holder.menuButton.setOnClickListener(new ItemMenuClickListener(this, remembered, flag, id, phraseText, position));
    }


    /**
     * Nothing in this class requeries the cursor after a change; reloading the list is left to
     * whatever receives this local broadcast action.
     */
    void broadcastReloadList() {
        Intent implicitIntent = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        implicitIntent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(implicitIntent);
    }


    /**
     * Called when stored-audio playback finishes. It clears the playing id and invalidates the
     * views, so the play icon goes back to idle.
     */
    PlaybackCallback audioDoneListener = new PlaybackCallback() {
        @Override
        public void onPlaybackComplete() {
            audioPlayingId = -2;
            notifyDataSetInvalidated();
        }
    };


    /**
     * Called when playback of the user's recording finishes. It resets replayingId in the same
     * way, which turns the replay icon back to idle.
     */
    PlaybackCallback replayDoneListener = new PlaybackCallback() {
        @Override
        public void onPlaybackComplete() {
            replayingId = -2;
            notifyDataSetInvalidated();
        }
    };

    @Override
    protected void bindChildView(View view, final Context context, final Cursor cursor, boolean isLastChild) {

        final CardHolder holder = (CardHolder) view.getTag();
        // The _id column holds the group id as a string, and MatrixCursor returns it here as an
        // int.
        final int id = cursor.getInt(cursor.getColumnIndex("_id"));
        final String english = cursor.getString(cursor.getColumnIndex("english"));

        // Compares with the last expanded group, not with this child's id. For example,
        // audioPlayingId 7 with expandedGroupId 7 gives the playing icon; after a collapse
        // expandedGroupId is -1, which no id of -2 can match.
        if (audioPlayingId == expandedGroupId) {
            holder.playAudioButton.setImageResource(R.drawable.audio_playing);
        } else {
            holder.playAudioButton.setImageResource(R.drawable.audio);
        }

        if (recordingId == expandedGroupId) {
            holder.recordButton.setImageResource(R.drawable.record_icon_recording);
        } else {
            holder.recordButton.setImageResource(R.drawable.record_icon);
        }

        holder.recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time view is shown here, onResult writes each update into it, and onComplete
                // clears recordingId and invalidates the views.
                recordTimeView = holder.remainTimeText;
                recordTimeView.setVisibility(View.VISIBLE);
                // The file path is derived from the phrase text, so playRecording finds the same
                // file by the same rule.
                final File file = new File(StoragePaths.recordDir + GeneralUtils.toRecordingFileName(english));
                Callback callback = new Callback() {
                    @Override
                    public void onResult(String result) {
                        holder.remainTimeText.setText(result);
                    }

                    @Override
                    public void onComplete() {
                        recordingId = -2;
                        notifyDataSetInvalidated();
                    }
                };

                // From Android 6.0 on, recording goes ahead only if PermissionHelper reports the
                // record-audio permission. If it does not, the click returns with the time view
                // still visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // marshmallow
                    if (!PermissionHelper.checkRecordAudioPermission(PhraseTreeAdapter.this.context))
                        return;
                    else {
                        // A second press on the row that is recording stops the recording.
                        // recordingId is not changed in this branch.
                        if (recordingId == id) {
                            //cancel when recording is doing and clicking the cancel button
                            AudioRecorderManager.getInstance().stopRecording();
                        } else {
                            // recordingId is set and the views refreshed before recording starts,
                            // so the icon switches to the recording state at once.
                            recordingId = id;
                            notifyDataSetChanged();
                            AudioRecorderManager.getInstance().startRecording(PhraseTreeAdapter.this.context, file, callback);
                        }
                    }
                } else {
                    if (recordingId == id) {
                        //cancel when recording is doing and clicking the cancel button
                        AudioRecorderManager.getInstance().stopRecording();
                    } else {
                        recordingId = id;
                        notifyDataSetChanged();
                        AudioRecorderManager.getInstance().startRecording(PhraseTreeAdapter.this.context, file, callback);
                    }
                }
            }
        });

        if (replayingId == expandedGroupId) {
            holder.replayButton.setImageResource(R.drawable.play_icon_playing);
        } else {
            holder.replayButton.setImageResource(R.drawable.play_icon);
        }

        holder.replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any recording in progress is stopped before playback, so the file is not played
                // while it is still being written.
                AudioRecorderManager.getInstance().stopRecording();
                playRecording(english, id, replayDoneListener);
            }
        });

        holder.playAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playing icon is shown before the query runs; if loading or playback setup
                // throws, the catch below sets it back.
                audioPlayingId = id;
                notifyDataSetInvalidated();
                Cursor data = null;
                try {
                    String q = "SELECT data FROM vocabulary where _id = " + id;
                    data = VocabularyDatabase.getInstance().openDatabase(PhraseTreeAdapter.this.context).rawQuery(q, null);

                    if (data != null) {
                        // The result of moveToFirst is ignored. If no row matches, getBlob throws
                        // and the catch below closes the cursor and clears audioPlayingId.
                        data.moveToFirst();
                        byte[] encBuf = data.getBlob(data.getColumnIndex("data"));
                        // The return value of getInstance is not used here. PlayBuffer is called
                        // statically and turns the stored blob into the bytes that are passed to
                        // the player.
                        MyJNIService.getInstance();
                        byte[] bufferbyte = MyJNIService.PlayBuffer(encBuf);
                        // The adapter's context is cast to Activity here and in playRecording, so
                        // the adapter must be built with an Activity context.
                        AudioPlayerManager.getInstance().playBytes(bufferbyte,
                                (Activity) PhraseTreeAdapter.this.context, audioDoneListener);
                    }
                    data.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (data != null) data.close();
                    audioPlayingId = -2;
                    notifyDataSetInvalidated();
                }
            }
        });
    }

    /**
     * Uses the same file-name rule as recording. If no file exists, a toast asks for a recording
     * and replayingId stays unchanged. Otherwise replayingId marks the row until the listener's
     * completion resets it.
     */
    private void playRecording(String english, int id, final PlaybackCallback listener) {
        File wavFile = new File(StoragePaths.recordDir + GeneralUtils.toRecordingFileName(english));
        if (!wavFile.exists()) {
            Toast.makeText(context.getApplicationContext(), "" +
                    "Please record your voice!", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context.getApplicationContext(), "Playing your voice..", Toast.LENGTH_SHORT).show();
        replayingId = id;
        notifyDataSetInvalidated();
        AudioPlayerManager.getInstance().play(wavFile, (Activity) context, listener);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Collapsing resets the group and audio state and stops both audio managers. replayingId and
        // recordingId are cleared only by their own callbacks.
        expandedGroupId = -1;
        audioPlayingId = -2;
        AudioPlayerManager.getInstance().stopPlayback();
        AudioRecorderManager.getInstance().stopRecording();
    }
}
