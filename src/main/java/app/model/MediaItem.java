/*
 * Holds a title, subtitle, byte array and enabled state set once by the constructor, plus two
 * nested holders: one with name, date and size text views, and one with a title, star and menu
 * control.
 */
package app.model;

import android.widget.ImageView;
import android.widget.TextView;

public class MediaItem {
    String title;
    String subtitle;
    byte[] data;
    boolean enabled;
    public static class TripleViewHolder{
        public TextView nameView;
        public TextView dateView;
        public TextView sizeView;
    }
    public static class ImageViewHolder{
        public TextView titleView;
        public ImageView starButton;
        public ImageView menuButton;
    }
    public MediaItem(int flag,String title,String subtitle,byte[] data, boolean enabled, boolean isTextOnly){
        this.title = title;
        this.subtitle = subtitle;
        this.data = data;
        this.enabled = enabled;
    }
    /**
     * Returns the stored array itself, so changes made through it show in this item.
     */
    public byte[] getData(){
        return data;
    }
    public String getTitle(){
        return title;
    }
    public String getSubtitle(){
        return subtitle;
    }
    public boolean isEnabled(){
        return enabled;
    }
}
