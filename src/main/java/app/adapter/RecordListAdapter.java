/*
 * Shows a list of Translation records in rows of three text views and tracks which row positions
 * are selected. The selection is a SparseBooleanArray keyed by position that holds only true
 * entries, and toggleSelection, setItemSelected and clearSelection each redraw the list
 * afterwards. getView inflates a row once, caches its three views in a holder stored as the view's
 * tag, and refills them whenever the row is reused.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.model.MediaItem;
import app.model.Translation;

import com.bratedex.app.portuguesvocabulary.Utils.TypefaceCache;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;

public class RecordListAdapter extends ArrayAdapter<Translation> {
	private ArrayList<Translation> items;
	private Context context;
     private SparseBooleanArray selectedItems;
	int layoutResId;
	/**
	 * textViewResId is inflated as the whole row layout, not used as a text view id, and the given
	 * list is kept by reference, so remove changes the caller's list.
	 */
	public RecordListAdapter(Context context, int textViewResId,ArrayList<Translation> items) {
		super(context, textViewResId, items);
		this.items = items;
        this.context = context;
        this.layoutResId = textViewResId;
        selectedItems = new SparseBooleanArray();
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    public void toggleSelection(int position) {
        setItemSelected(position,!selectedItems.get(position));
    }
    /**
     * Unselected positions are deleted rather than stored as false, so the array's size equals the
     * number of selected rows.
     */
    public void setItemSelected(int position,boolean isSelected){
        if(isSelected)
            selectedItems.put(position, isSelected);
        else
            selectedItems.delete(position);
        notifyDataSetChanged();
    }
    @Override
    public void remove(Translation recordEntry){
        items.remove(recordEntry);
        notifyDataSetChanged();
    }
    public void clearSelection() {
        // A new array replaces the old one, so an array obtained earlier from getSelectedItems
        // keeps the old selections.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
		return items.size();
	}
    @Override
    public Translation getItem(int position) {
        return items.get(position);
    }
	@Override
	public long getItemId(int position) {
		return position;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaItem.TripleViewHolder holder;
        if (convertView == null) {
             // The context must be an Activity, or this cast fails.
             LayoutInflater vi = ((Activity)context).getLayoutInflater();
            convertView = vi.inflate(layoutResId, parent,false);
            holder = new MediaItem.TripleViewHolder();
            holder.nameView = convertView.findViewById(R.id.recordname);
            holder.dateView = convertView.findViewById(R.id.lasmodified);
            holder.sizeView = convertView.findViewById(R.id.recordLength);
            holder.nameView.setTypeface(TypefaceCache.getTypeface(context, "fonts/Roboto-Regular.ttf"));
            holder.dateView.setTypeface(TypefaceCache.getTypeface(context, "fonts/Roboto-Regular.ttf"));
            holder.sizeView.setTypeface(TypefaceCache.getTypeface(context, "fonts/Roboto-Regular.ttf"));

            convertView.setTag(holder);
        }else {
            holder = (MediaItem.TripleViewHolder) convertView.getTag();
        }
       Translation p = items.get(position);
        if (p != null) {
            // Each word must contain a '.'; only the text before the last one is shown, e.g.
            // "abc.def" becomes "abc".
            holder.nameView.setText(p.getWord().substring(0,p.getWord().lastIndexOf('.')));
            holder.dateView.setText(p.getTranslation());
            holder.sizeView.setText(p.getExample());
        }
        return convertView;
    }
}
