/*
 * Groups a title, subtitle, menu, language-toggle and star control with their containing layout.
 */
package app.model;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DetailHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView menuButton;
    public ImageView langToggleButton;
    public ImageView starButton;
    public RelativeLayout container;
}
