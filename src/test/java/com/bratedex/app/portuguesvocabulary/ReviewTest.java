/*
 * Robolectric tests for the Review tab. Each test opens a group row from the `ReviewFragment` list
 * and builds `ReviewPhraseActivity` from the captured intent. It then checks the group's word
 * rows, the popup a tapped word shows, and the "done" flag written to the Review table. Group
 * titles are compared across the Review and Practice tabs, including the bookmark group, which
 * hides the done button.
 */
package com.bratedex.app.portuguesvocabulary;

import static com.bratedex.app.portuguesvocabulary.TabSupport.frames;
import static com.bratedex.app.portuguesvocabulary.TabSupport.rowTexts;
import static com.bratedex.app.portuguesvocabulary.TabSupport.tabList;
import static com.bratedex.app.portuguesvocabulary.TabSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.fragments.PracticeFragment;
import app.fragments.ReviewFragment;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = TabSupport.startTabs();
    }

    private ReviewPhraseActivity openGroup(ListView groups, int position) {
        tapRow(groups, position);
        // The tap only records the start intent, so the activity is built from it. `frames` is
        // called before any rows are read.
        ReviewPhraseActivity review = Robolectric.buildActivity(ReviewPhraseActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        frames();
        return review;
    }

    private static String title(ReviewPhraseActivity review) {
        return ((TextView) review.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** The texts of the popups shown. */
    private static List<String> popupTexts() {
        List<String> texts = new ArrayList<>();
        // Popups are found as window roots of type `TYPE_APPLICATION_PANEL`, so the activity
        // window and other windows are skipped.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                addTexts(root, texts);
            }
        }
        return texts;
    }

    private static void addTexts(View view, List<String> texts) {
        // Depth-first walk collecting the text of every `TextView`, including subclasses such as
        // buttons. Children of a `TextView` are not visited.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void aGroupListsItsTenWordsTapShowsTheTranslationAndDoneIsStored() {
        ListView groups = tabList(main, 1, ReviewFragment.class);
        // Four groups: bookmarks plus three ranges of ten words.
        assertEquals(4, groups.getAdapter().getCount());

        ReviewPhraseActivity review = openGroup(groups, 1);
        ListView words = review.findViewById(R.id.list);
        List<String> shown = rowTexts(words, R.id.your_lang);
        assertEquals(10, shown.size());
        // Rows show the Portuguese word followed by its part of speech in brackets.
        assertEquals("pão (n)", shown.get(0));
        assertEquals("leite (n)", shown.get(9));

        tapRow(words, 0);
        frames();
        assertTrue(popupTexts().contains("bread"));

        review.findViewById(R.id.btnIsDone).performClick();
        // Pressing done on group 1 sets `flag` to 1 in the Review row with `_id` 1.
        // try-with-resources closes the cursor.
        try (Cursor c = VocabularyDatabase.getInstance().openDatabase(review)
                .rawQuery("SELECT flag FROM Review WHERE _id = ?", new String[]{"1"})) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void groupTitlesAndIdRanges() {
        ListView reviewGroups = tabList(main, 1, ReviewFragment.class);
        // Review titles use a lower-case "vocabulary", while Practice titles capitalise it.
        assertEquals(List.of("Bookmark vocabulary", "vocabulary 1 to 10", "vocabulary 11 to 20",
                "vocabulary 21 to 30"), rowTexts(reviewGroups, R.id.tv_item_name));
        ListView practiceGroups = tabList(main, 2, PracticeFragment.class);
        assertEquals(List.of("Bookmark vocabulary", "Vocabulary 1 to 10", "Vocabulary 11 to 20",
                "Vocabulary 21 to 30"), rowTexts(practiceGroups, R.id.tv_item_name));

        // The Review list is fetched again after the Practice tab was read, before groups are
        // opened from it.
        reviewGroups = tabList(main, 1, ReviewFragment.class);
        ReviewPhraseActivity third = openGroup(reviewGroups, 3);
        assertEquals("Vocabulary 21 to 30", title(third));
        List<String> words = rowTexts(third.findViewById(R.id.list), R.id.your_lang);
        assertEquals(10, words.size());
        assertEquals("ovelha (n)", words.get(0));
        assertEquals("frio (adj)", words.get(9));

        ReviewPhraseActivity bookmarks = openGroup(reviewGroups, 0);
        assertEquals("Bookmark", title(bookmarks));
        assertEquals(View.GONE, bookmarks.findViewById(R.id.btnIsDone).getVisibility());
        // The bookmark group shows the seven words flagged in the seeded data, in this order.
        assertEquals(List.of("pão (n)", "maçã (n)", "água (n)", "chá (n)", "gato (n)", "sol (n)", "nuvem (n)"),
                rowTexts(bookmarks.findViewById(R.id.list), R.id.your_lang));
    }
}
