package com.bratedex.app.portuguesvocabulary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.StudyPhraseActivity;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Steps on the study list and the word cards, shared by the lesson, search and word card tests. */
final class LessonSteps {

    /**
     * Only static helpers; never instantiated.
     */
    private LessonSteps() {
    }

    /** Opens a category on the lesson tab and taps its subcategory; returns the study list. */
    static StudyPhraseActivity openStudyList(MainActivity main, int group, int child) {
        ExpandableListView lessons = main.findViewById(R.id.expandableListView);
        // Tapping a group row expands it and its children follow it. Child c of group g is row g +
        // 1 + c, e.g. group 1, child 1 is row 3. This holds only while the groups before g stay
        // collapsed.
        TabSupport.tapRow(lessons, group);
        AppTestSupport.settle();
        TabSupport.tapRow(lessons, group + 1 + child);
        // The tap only records the start; the study activity is built from the intent the main
        // activity recorded.
        StudyPhraseActivity study = Robolectric.buildActivity(StudyPhraseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.settle();
        return study;
    }

    /** Text of the view with that id in each shown row. */
    static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        // Only rows laid out now are read, not every adapter item. Rows without that view, such as
        // headers of the other kind, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A column of a word as stored in the database. */
    static int word(String column, int id) {
        // The column is pasted into the SQL, so it must be a column name from test code; the id is
        // bound. Only for integer columns. A missing id makes getInt fail on the empty cursor.
        Cursor cursor = VocabularyDatabase.getInstance().openDatabase(RuntimeEnvironment.getApplication())
                .rawQuery("SELECT " + column + " FROM vocabulary WHERE _id = ?", new String[]{"" + id});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /** Taps the item with that id in the popup menu the activity shows last. */
    static void tapPopupItem(Activity activity, int itemId) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The popup is the last window added to the activity's window manager.
        ListView list = AppTestSupport.findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == itemId) {
                shadowOf(list).performItemClick(i);
                AppTestSupport.settle();
                return;
            }
        }
        throw new AssertionError("popup has no item " + itemId);
    }

    /** The page the pager shows. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Only the shown page has its left edge at the pager's scroll offset. This holds once
            // scrolling has settled.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }
}
