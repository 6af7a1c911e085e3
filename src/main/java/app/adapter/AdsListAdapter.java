/*
 * Shows a list of Item entries, each as a row with a logo, a title and a subtitle that an arrow
 * button reveals or hides. A row view is inflated once, its child views cached in a RowHolder
 * stored as the view's tag, and later binds reuse that holder for whichever item the recycled row
 * now shows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.model.Item;
import app.model.RowHolder;

import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;

public class AdsListAdapter extends ArrayAdapter<Item> {
    Context context;
    /**
     * This is the same list passed to the superclass, and getView reads it directly by position,
     * so the two must stay the same list.
     */
    private ArrayList<Item> items;
    public AdsListAdapter(Context context, int viewResourceId, ArrayList<Item> items) {
        super(context, viewResourceId, items);
        this.context = context;
        this.items = items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       RowHolder row;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The parent is passed only for layout parameters; attachToRoot is false because the
            // ListView adds the returned row itself.
            convertView = inflater.inflate(R.layout.layout_ads_application, parent, false);
            row = new RowHolder();
            row.logoView = convertView.findViewById(R.id.img_logo);
            row.titleView = convertView.findViewById(R.id.appName);
            row.subtitleView = convertView.findViewById(R.id.appDes);
            row.expandArrow = convertView.findViewById(R.id.img_narrow);
            convertView.setTag(row);
        } else {
            // On a recycled row the holder made at first inflation is reused, so findViewById runs
            // only once per row view.
            row = (RowHolder) convertView.getTag();
        }
        Item i = items.get(position);
        if (i != null) {
            row.titleView.setText(i.getTitle());
            row.subtitleView.setText(i.getSubtitle());
            // The Item's count value is used as a drawable resource id for the logo.
            row.logoView.setImageResource(i.getCount());
        }
        // Every bind starts collapsed, so a recycled row does not carry another item's expanded
        // state.
        row.subtitleView.setVisibility(View.GONE);
        row.expandArrow.setImageResource(R.drawable.narrow_down);
        // This is a final copy so the anonymous listener can capture the holder.
        final RowHolder finalRow = row;
        // A new listener is set on every bind, so a recycled row toggles its own current views.
        row.expandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalRow.subtitleView.getVisibility() == View.GONE){
                    finalRow.subtitleView.setVisibility(View.VISIBLE);
                    finalRow.expandArrow.setImageResource(R.drawable.narrow_up);
                }else {
                    finalRow.subtitleView.setVisibility(View.GONE);
                    finalRow.expandArrow.setImageResource(R.drawable.narrow_down);
                }
            }
        });
        return convertView;
    }

}
