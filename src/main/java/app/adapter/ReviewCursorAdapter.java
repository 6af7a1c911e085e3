package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratedex.app.vn.portuguesvocabulary.R;

/**
 * Lists review groups from a cursor that must have "_id" and "flag" columns.
 */
public class ReviewCursorAdapter extends CursorAdapter {
	Context context;

	public ReviewCursorAdapter(Context context, Cursor c, int flags) {
		// The flags argument is ignored; 0 disables auto-requery.
		super(context, c, 0);
		this.context=context;
	}

	/*
	 * The newView method is used to inflate a new view and return it, you don't
	 * bind any data to the view at this point.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ReviewViewHolder holder=new ReviewViewHolder();
        // Theme value "2" selects the dark row layout; missing or any other value gives the light
        // one. Read per inflated row, so rows already created keep their theme.
        boolean isDarkTheme=PreferenceManager.getDefaultSharedPreferences(this.context).getString("theme_preference_updated", "1").equals("2");
		View rowView=LayoutInflater.from(context).inflate(isDarkTheme?R.layout.theme_dark_listview_review_row_layout:R.layout.listview_review_row_layout, parent, false);
		holder.title=rowView.findViewById(R.id.tv_item_name);		
		holder.icon=rowView.findViewById(R.id.grammar_image);
		rowView.setTag(holder);
		return rowView;
	}

	/*
	 * The bindView method is used to bind all data to a given view such as
	 * setting the text on a TextView.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {		
		ReviewViewHolder holder=(ReviewViewHolder) view.getTag();
        String title;
        // Id 0 is the bookmark group; each other id is a block of ten words.
        int index=cursor.getInt(cursor.getColumnIndex("_id"));
        if(index==0){
            title="Bookmark vocabulary";
        }else {
            // Id n covers words 10n-9 to 10n, e.g. id 3 gives "vocabulary 21 to 30".
            int from=(1+(index-1)*10);
            title="vocabulary "+from+" to "+(from+9);
        }
        int flag=cursor.getInt(cursor.getColumnIndex("flag"));
		holder.title.setText(title);
        // Flag 1 shows the green circle, any other value the plain one.
        holder.icon.setBackgroundResource(flag == 1 ? R.drawable.circle_green : R.drawable.circle);
	}
  public static class ReviewViewHolder {
		
		public ImageView icon;
		public TextView title;

	}

}
