/*
 * Groups a title, subtitle, logo image and expand arrow for one row.
 */
package app.model;

import android.widget.ImageView;
import android.widget.TextView;

public class RowHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView logoView;
    public ImageView expandArrow;
}
