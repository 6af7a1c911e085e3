/*
 * Binds cursor rows from a vocabulary table into review rows whose layout follows a light or dark
 * theme preference. newView inflates the layout and tags it with an ImageViewHolder. bindView
 * reads the current row through the cursor field, sets the title and star icon, and installs click
 * listeners that capture that row's values. The listeners write through VocabularyDatabase and
 * never touch the views, so the icon and menu state change only once the list is bound to new
 * data.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import app.model.MediaItem.ImageViewHolder;

import com.bratedex.app.portuguesvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.portuguesvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.TypefaceCache;
import com.bratedex.app.vn.portuguesvocabulary.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * One review row per cursor row: a star toggles the bookmark and a popup menu copies, opens,
 * studies or marks the phrase. Changes go through VocabularyDatabase, then a RELOAD_LIST_REVIEW
 * broadcast asks the list to refresh.
 */
public class ReviewPhraseAdapter extends CursorAdapter {

    /**
     * This field is the context used throughout bindView instead of its context parameter.
     */
    Context context;
    /**
     * bindView reads from this field rather than its parameter, so it must be the same cursor that
     * the base class positions before each bind. changeCursor keeps the two in step.
     */
    Cursor cursor;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Name of the column that holds the translation. It is shown when the review preference is off
     * and is included in copied text.
     */
    String columnName;
    /**
     * Passed unchanged as GROUP_ID to both launched activities.
     */
    int groupId;

    public ReviewPhraseAdapter(Context context, Cursor cursor, String columnName, int groupId) {
        super(context, cursor, 0);
        this.context = context;
        this.cursor = cursor;
        this.columnName = columnName;
        this.groupId = groupId;

    }

    /**
     * Sends the broadcast through LocalBroadcastManager, so it reaches only receivers in this
     * app's process registered for that action.
     */
    void reloadReviewList() {
        Intent intent = new Intent("RELOAD_LIST_REVIEW");
        intent.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void bindView(View convertView, Context context, final Cursor cursor) {
        // An exception thrown anywhere in binding is caught below and ends binding for this row.
        // The views keep whatever had been set up to that point.
        try {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) convertView.getTag();
            // When true (the default), the title shows the "pt" text; otherwise it shows the
            // translation column.
            boolean isDisplayInReview = PreferenceHelper.getBoolean2(this.context, "pref_PREF_DISPLAY_IN_REVIEW", true);
            // These values are copied into finals so the listeners act on this row, even after the
            // shared cursor has moved on to bind other rows.
            final int verbId = this.cursor.getInt(this.cursor.getColumnIndex("_id"));
            final int flag = this.cursor.getInt(this.cursor.getColumnIndex("flag"));
            final int isRemember = this.cursor.getInt(this.cursor.getColumnIndex("isremember"));
            // The cursor position is passed on as LISTPOSITION.
            final int position = this.cursor.getPosition();
            final String ptText = this.cursor.getString(this.cursor.getColumnIndex("pt"));
            final String translationText = this.cursor.getString(this.cursor.getColumnIndex(this.columnName));
            final String type = this.cursor.getString(this.cursor.getColumnIndex("type"));

            imageViewHolder.titleView.setTypeface(TypefaceCache.getTypeface(this.context, "fonts/RobotoCondensed-Regular.ttf"));
            if (isDisplayInReview) {
                // A null or blank type adds no suffix. For example, pt "casa" with type "noun"
                // shows "casa (noun)", while the same pt with type " " shows just "casa".
                if (type == null || (type != null && type.trim().length() == 0)) {
                    imageViewHolder.titleView.setText(ptText.replace("\u00A0", " "));
                } else {
                    imageViewHolder.titleView.setText(ptText.replace("\u00A0", " ") + " (" + type + ")");
                }
            } else {
                imageViewHolder.titleView.setText(translationText.replace("\u00A0", " "));
            }
            // A flag of 1 shows the filled star; any other value shows the outline.
            if (this.cursor.getInt(this.cursor.getColumnIndex("flag")) == 1) {
                imageViewHolder.starButton.setImageResource(R.drawable.ic_star_black_38dp);
            } else {
                imageViewHolder.starButton.setImageResource(R.drawable.ic_star_border_black_38dp);
            }

            // Listeners are replaced on every bind because the row view is recycled and must not
            // keep an earlier row's captured values.
            imageViewHolder.starButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Toggles the bookmark: flag 1 clears it, and any other value sets it.
                    if (flag == 1) {
                        VocabularyDatabase.getInstance().setFlag(verbId, false);
                    } else {
                        VocabularyDatabase.getInstance().setFlag(verbId, true);
                    }
                    reloadReviewList();
                }
            });


            imageViewHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A new menu is built on each tap so its check state and title reflect the
                    // values captured at bind time.
                    PopupMenu popup = new PopupMenu(ReviewPhraseAdapter.this.context, v);
                    //inflating menu from xml resource
                    popup.inflate(R.menu.popup_checkable_menu);
                    // Relies on the menu resource keeping the checkable remember entry at index 0
                    // and the bookmark entry at index 2.
                    if (isRemember == 1) {
                        popup.getMenu().getItem(0).setChecked(true);
                    } else {
                        popup.getMenu().getItem(0).setChecked(false);
                    }
                    if (flag == 1) {
                        popup.getMenu().getItem(2).setTitle("Remove bookmark");
                    } else {
                        popup.getMenu().getItem(2).setTitle("Bookmark");
                    }
                    popup.show();
                    // The listener is attached after show, which still works because it is only
                    // needed once an entry is tapped.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.id_copy:
                                    clipboardManager = (ClipboardManager) ReviewPhraseAdapter.this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Copies as the Portuguese text, a line break, then a dash and
                                    // the translation.
                                    String combineText = ptText + " \n -" + translationText;
                                    clipData = ClipData.newPlainText("text", combineText);
                                    clipboardManager.setPrimaryClip(clipData);
                                    Toast.makeText(ReviewPhraseAdapter.this.context,
                                            "Text Copied", Toast.LENGTH_SHORT).show();
                                    return true;
                                case R.id.id_detail:
                                    // The detail and study screens receive the same four extras:
                                    // the row id, a request source of 4, the list position and the
                                    // group id.
                                    Intent phraseDetailIntent = new Intent(ReviewPhraseAdapter.this.context, ShowPhraseActivityViewpager.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("VERB_ID", verbId);
                                    bundle.putInt("REQUEST_FROM", 4);
                                    bundle.putInt("LISTPOSITION", position);
                                    bundle.putInt("GROUP_ID", groupId);
                                    phraseDetailIntent.putExtras(bundle);
                                    ReviewPhraseAdapter.this.context.startActivity(phraseDetailIntent);
                                    return true;
                                case R.id.id_study:
                                    Intent studyintent = new Intent(ReviewPhraseAdapter.this.context, ActivityRememberWord.class);
                                    Bundle b = new Bundle();
                                    b.putInt("VERB_ID", verbId);
                                    b.putInt("REQUEST_FROM", 4);
                                    b.putInt("LISTPOSITION", position);
                                    b.putInt("GROUP_ID", groupId);
                                    studyintent.putExtras(b);
                                    ReviewPhraseAdapter.this.context.startActivity(studyintent);
                                    return true;
                                case R.id.id_remember:
                                    boolean remember = false;
                                    // Toggles the remembered state: isRemember 1 clears it, and
                                    // any other value sets it.
                                    if (isRemember != 1) {
                                        remember = true;
                                    }
                                    VocabularyDatabase.getInstance().setRemembered(verbId, remember);
                                    reloadReviewList();
                                    return true;
                                case R.id.id_bookmark:
                                    boolean bookmark = false;
                                    // Does the same toggle as the star button.
                                    if (flag != 1) {
                                        bookmark = true;
                                    }
                                    VocabularyDatabase.getInstance().setFlag(verbId, bookmark);
                                    reloadReviewList();

                                    return true;
                                default:
                                    // Unrecognised entries are still reported as handled.
                                    return true;
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The superclass swaps in the new cursor and closes the old one. The field is then updated
        // so bindView reads the new cursor.
        super.changeCursor(cursor);
        this.cursor = cursor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ImageViewHolder imageViewHolder = new ImageViewHolder();
        // setting the ids and views
        boolean isLightTheme = PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1").equals("1");

        // The layout is chosen when the view is created, so views recycled after a theme change
        // keep their earlier layout.
        View convertView = LayoutInflater.from(context).inflate(isLightTheme ? R.layout.review_pharse_listitem : R.layout.theme_dark_review_pharse_listitem, parent, false);
        imageViewHolder.titleView = convertView.findViewById(R.id.your_lang);
        imageViewHolder.starButton = convertView.findViewById(R.id.bookmark);
        imageViewHolder.menuButton = convertView.findViewById(R.id.threedot);
        // The holder stored here is the one bindView fetches from the tag.
        convertView.setTag(imageViewHolder);
        return convertView;
    }

}
