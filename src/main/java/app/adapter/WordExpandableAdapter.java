/*
 * Shows named groups, each expanding into a list of Category entries looked up in a map keyed by
 * group name. Group and child rows are inflated from light or dark layouts according to the theme
 * preference and drawn in upper case with a font loaded once in the constructor. A child shows a
 * bookmark icon when its flag is set. Ids are plain positions and hasStableIds returns false, so
 * ids do not follow items when the lists change.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Category;

import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.HashMap;
import java.util.List;

public class WordExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groups;
    /**
     * Every name in groups needs an entry here; a missing key makes getChild and getChildrenCount
     * throw NullPointerException.
     */
    private HashMap<String, List<Category>> childrenByGroup;
    private LayoutInflater inflater;
    Typeface typeface;

    public WordExpandableAdapter(Context context, List<String> groups, HashMap<String, List<Category>> childrenByGroup) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
        inflater = LayoutInflater.from(context);
        // The font is loaded once per adapter, so every bind reuses the same Typeface.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
    }

    @Override
    public Category getChild(int groupPosition, int childPosition) {
        return childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is position-based, so it is valid only for the current data.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Category category = getChild(groupPosition, childPosition);
        String categoryName = category.getName();

        if(convertView == null){
            // The theme is checked only when inflating. A recycled view keeps the layout it was
            // inflated with, so a theme change shows only in newly created views.
            String themePrefVersion = PreferenceManager.getDefaultSharedPreferences(this.context)
                    .getString("theme_preference_updated", "1");

            if(themePrefVersion.equals("1")){
                convertView = inflater.inflate(R.layout.list_item, parent, false);
            }else{
                convertView = inflater.inflate(R.layout.theme_dark_list_item, parent, false);
            }
        }
        TextView txtListChild = convertView.findViewById(R.id.expandedListItem);
        // toUpperCase without a Locale uses the device's default locale.
        txtListChild.setText(categoryName.toUpperCase());
        final ImageView iconChild = convertView.findViewById(R.id.icon_image);
        txtListChild.setTypeface(typeface);
        // Check if word children has bookmarked
        if(getChild(groupPosition,childPosition).isFlag()){
            iconChild.setImageResource(R.drawable.children_icon_bookmark);
        }else iconChild.setImageResource(R.drawable.children_icon);

        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenByGroup.get(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupName = (String) getGroup(groupPosition);
        if(convertView == null){
            String themePrefVersion = PreferenceManager.getDefaultSharedPreferences(this.context)
                    .getString("theme_preference_updated", "1");

            if(themePrefVersion.equals("1")){
                convertView = inflater.inflate(R.layout.list_group, parent, false);
            }else{
                convertView = inflater.inflate(R.layout.theme_dark_list_group, parent, false);
            }
        }
        TextView txtListGroup = convertView.findViewById(R.id.listTitle);
        // Group names are shown in upper case with the same font as the children, again using the
        // default locale.
        txtListGroup.setText(groupName.toUpperCase());
        txtListGroup.setTypeface(typeface);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
