package com.bratedex.app.portuguesvocabulary;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.vn.portuguesvocabulary.R;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** The Review and Practice tabs as a user reaches them after the first start. */
final class TabSupport {

    private TabSupport() {
    }

    /** Lets the main looper draw a few frames, so that lists lay out their rows. */
    static void frames() {
        // Idling moves the clock 100 ms on and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** First start in English with the stand-in consent form answered; returns the tabs screen. */
    static MainActivity startTabs() {
        MainActivity main = AppTestSupport.startWithLanguage(3);
        // The form may not be shown at all, or the latest dialog may be an older one that is
        // closed; only a showing one is answered.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            // In the stub form, the positive button picks personalised ads.
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        frames();
        return main;
    }

    /** Selects the tab and returns the list its fragment shows. */
    static ListView tabList(MainActivity main, int tab, Class<? extends Fragment> type) {
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(tab).select();
        // The selected tab's fragment needs these frames before it has a view.
        frames();
        // The first fragment of the type is used; if there is none, the test fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the shown row at position. */
    static void tapRow(ListView list, int position) {
        // getChildAt counts only the rows on screen, so position is shifted by the first visible
        // one; a row off screen gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The text of the view textId in every row of the list's adapter. */
    static List<String> rowTexts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row for every item, so rows off screen are read
            // too.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
