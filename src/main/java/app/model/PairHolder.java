/*
 * Pairs the text view for a word with the one for its translation.
 */
package app.model;

import android.widget.TextView;

public class PairHolder {
    public TextView wordView;
    public TextView translationView;
}
