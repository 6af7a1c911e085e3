/*
 * Shows a list of LabelItem results where each row puts the item's text in the question view, its
 * label in the correct-answer view and its code in the user-answer view. Rows are coloured red
 * when the item's flag is false and a fixed hex colour otherwise. Each row is inflated once and
 * then reused through a ViewHolder kept in the view tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.LabelItem;

import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.ArrayList;

public class QuestionAdapter extends ArrayAdapter<LabelItem> {

    Context context;
    int layoutResource;
    /**
     * getCount, getItem and getView read this reference directly. It is the same list handed to
     * the superclass.
     */
    private ArrayList<LabelItem> items;

    public QuestionAdapter(Context context, int layoutResource,
                           ArrayList<LabelItem> objects) {
        super(context, layoutResource, objects);
        this.layoutResource = layoutResource;
        this.items = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LabelItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The cast requires the adapter's context to be an Activity; any other Context throws
            // ClassCastException when the first row is inflated.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResource, parent, false);

            holder = new ViewHolder();
            holder.questionText = row.findViewById(R.id.question);
            holder.correctAnswerText = row.findViewById(R.id.correct_answer);
            holder.userAnswerText = row.findViewById(R.id.user_answer);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        LabelItem item = items.get(position);
        // A null entry leaves a recycled row showing whatever it held before.
        if (item != null) {
            holder.questionText.setText(item.getText());
            // Non-breaking spaces in the label and code are shown as ordinary spaces.
            holder.correctAnswerText.setText(item.getLabel().replace("\u00A0", " "));
            holder.userAnswerText.setText(item.getCode().replace("\u00A0", " "));
            // All three views are recoloured on both branches because a recycled row would
            // otherwise keep the colour of the item it last showed.
            if (!item.isFlag()) {
                holder.questionText.setTextColor(Color.RED);
                holder.correctAnswerText.setTextColor(Color.RED);
                holder.userAnswerText.setTextColor(Color.RED);
            } else {
                holder.questionText.setTextColor(Color.parseColor("#303F9F"));
                holder.correctAnswerText.setTextColor(Color.parseColor("#303F9F"));
                holder.userAnswerText.setTextColor(Color.parseColor("#303F9F"));
            }
        }

        return row;
    }

    public class ViewHolder {
        public TextView questionText;
        public TextView correctAnswerText;
        public TextView userAnswerText;
    }
}
