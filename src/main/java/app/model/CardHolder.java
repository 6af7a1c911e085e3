/*
 * Groups the replay, record and play-audio buttons with a remaining-time label.
 */
package app.model;

import android.widget.ImageView;
import android.widget.TextView;

public class CardHolder {
    public ImageView replayButton;
    public ImageView recordButton;
    public ImageView playAudioButton;
    public TextView remainTimeText;
}
