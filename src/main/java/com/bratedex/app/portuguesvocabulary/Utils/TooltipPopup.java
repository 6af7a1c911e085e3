/*
 * Builds one PopupWindow around one TextView in the constructor and reuses them, so each show only
 * swaps the text and anchors the popup as a drop-down on the given view. isShowing reports the
 * popup's own state.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a text in a small popup below (or above) a view; a touch outside dismisses it.
 */
public class TooltipPopup {

    private final PopupWindow popup;
    private final TextView textView;

    public TooltipPopup(Activity activity) {
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        // 8 dp in pixels, rounded; at a density of 2.0 that is 16 px on each side.
        int padding = Math.round(GeneralUtils.dpToPx(activity, 8));
        textView.setPadding(padding, padding, padding, padding);
        // The last argument makes the popup focusable, so it takes focus while shown. Together
        // with the background and outside touch, this lets a touch elsewhere close it.
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // ARGB colour: alpha 0xE0, that is 224 of 255, a nearly opaque dark grey behind the white
        // text.
        popup.setBackgroundDrawable(new ColorDrawable(0xE0303030));
        popup.setOutsideTouchable(true);
    }

    public void show(View anchor, String text) {
        textView.setText(text);
        popup.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
