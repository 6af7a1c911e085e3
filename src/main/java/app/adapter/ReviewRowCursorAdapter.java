package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.bratedex.app.vn.portuguesvocabulary.R;

/**
 * Same rows as ReviewCursorAdapter, reusing its holder, but the title is capitalised and an icon
 * image is also set.
 */
public class ReviewRowCursorAdapter extends CursorAdapter {
  Context context;

  public ReviewRowCursorAdapter(Context context, Cursor c, int flags) {
    super(context, c, 0);
    this.context = context;
  }

  /*
   * The newView method is used to inflate a new view and return it, you don't
   * bind any data to the view at this point.
   */
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    ReviewCursorAdapter.ReviewViewHolder holder =
        new ReviewCursorAdapter.ReviewViewHolder();
    // Theme value "2" selects the dark layout; the choice is fixed per inflated view.
    boolean isDarkTheme =
        PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("theme_preference_updated", "1")
                .equals("2");
    View rowView =
        LayoutInflater.from(context)
            .inflate(
                isDarkTheme
                    ? R.layout.theme_dark_listview_review_row_layout
                    : R.layout.listview_review_row_layout,
                parent,
                false);
    holder.title = rowView.findViewById(R.id.tv_item_name);
    holder.icon = rowView.findViewById(R.id.grammar_image);
    rowView.setTag(holder);
    return rowView;
  }

  /*
   * The bindView method is used to bind all data to a given view such as
   * setting the text on a TextView.
   */
  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    ReviewCursorAdapter.ReviewViewHolder holder =
        (ReviewCursorAdapter.ReviewViewHolder) view.getTag();
    String title;
    // Id 0 means bookmarks; ids from 1 up map to blocks of ten words.
    int index = cursor.getInt(cursor.getColumnIndex("_id"));
    if (index == 0) {
      title = "Bookmark vocabulary";
    } else {
      // Id n gives words 10n-9 to 10n, e.g. id 1 gives "Vocabulary 1 to 10".
      int from = (1 + (index - 1) * 10);
      title = "Vocabulary " + from + " to " + (from + 9);
    }
    int flag = cursor.getInt(cursor.getColumnIndex("flag"));
    holder.title.setText(title);
    // Both branches set the icon image, because a recycled view could otherwise keep whatever it
    // had; only the background colour depends on the flag.
    if (flag == 1) {
      holder.icon.setImageResource(R.drawable.children_icon);
      holder.icon.setBackgroundResource(R.drawable.circle_green);
    } else {
      holder.icon.setImageResource(R.drawable.children_icon);
      holder.icon.setBackgroundResource(R.drawable.circle);
    }
  }
}
