/*
 * Robolectric tests for word search. One test types a prefix into the toolbar `SearchView`, checks
 * which word ids are suggested, taps one suggestion and checks the card it opens. The others call
 * `SearchCursorAdapter`'s query directly for a chosen language and inspect the highlight spans in
 * the rows it binds.
 */
package com.bratedex.app.portuguesvocabulary;

import static com.bratedex.app.portuguesvocabulary.LessonSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.SearchCursorAdapter;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Only spans of this exact ARGB colour count as highlights, so other background spans are
     * ignored.
     */
    private static final int HIGHLIGHT = 0xFF0288D1;

    @Test
    public void typedPrefixSuggestsWordsAndTappedSuggestionOpensItsCard() {
        MainActivity main = TabSupport.startTabs();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The view is expanded and the query set without submitting, then settled so the
        // suggestions cursor is filled.
        search.setIconified(false);
        search.setQuery("ca", false);
        AppTestSupport.settle();

        AutoCompleteTextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        assertEquals(Arrays.asList(7, 11, 15, 16, 18), ids(suggestions));
        // The test window has no focus, so the drop-down is opened as a focused phone would.
        field.showDropDown();
        AppTestSupport.settle();
        ListView shown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // Position 3 is the fourth suggestion, id 16, whose card shows "gato"/"cat".
        shadowOf(shown).performItemClick(3);

        ShowPhraseActivityViewpager card = Robolectric.buildActivity(ShowPhraseActivityViewpager.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.settle();
        View page = LessonSteps.currentPage((ViewPager) card.findViewById(R.id.container));
        assertEquals("gato (n)", text(page, R.id.english_phrase));
        assertEquals("cat", text(page, R.id.local_phrase));
    }

    @Test
    public void filterMatchesPrefixOfEitherColumnAnyCaseAndHighlightsIt() {
        AppTestSupport.startWithLanguage(3);
        // The adapter starts with a null cursor. `runQueryOnBackgroundThread` is called directly,
        // so the filter runs on the test thread.
        SearchCursorAdapter adapter = new SearchCursorAdapter(RuntimeEnvironment.getApplication(), null, "en");
        Cursor found = adapter.runQueryOnBackgroundThread("Ca");
        assertEquals(Arrays.asList(7, 11, 15, 16, 18), ids(found));
        adapter.changeCursor(found);

        // "carne" matches "Ca" in its `german` view, highlighted from 0 to 2. "gato" matches
        // through its translation "cat", also 0 to 2.
        View carne = row(adapter, 0);
        assertEquals(Arrays.asList(0, 2), highlights(carne, R.id.german));
        assertEquals(Arrays.asList(), highlights(carne, R.id.translate));
        View gato = row(adapter, 3);
        assertEquals(Arrays.asList(), highlights(gato, R.id.german));
        assertEquals(Arrays.asList(0, 2), highlights(gato, R.id.translate));
    }

    @Test
    public void vietnameseMatchesWithoutAccentsAndHighlightsTheAccentedText() {
        AppTestSupport.startWithLanguage(13);
        SearchCursorAdapter adapter = new SearchCursorAdapter(RuntimeEnvironment.getApplication(), null, "vi");
        // "ca phe" finds id 11 although the stored text is accented. The highlight spans 0 to 6,
        // the whole "cà phê".
        Cursor found = adapter.runQueryOnBackgroundThread("ca phe");
        assertEquals(Arrays.asList(11), ids(found));
        adapter.changeCursor(found);

        View coffee = row(adapter, 0);
        assertEquals("cà phê", text(coffee, R.id.translate));
        assertEquals(Arrays.asList(0, 6), highlights(coffee, R.id.translate));
    }

    private static List<Integer> ids(Cursor cursor) {
        List<Integer> ids = new ArrayList<>();
        // Moves the cursor from its first row to past its last, reading the `_id` column.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
        }
        return ids;
    }

    private static View row(CursorAdapter adapter, int position) {
        // A null convert view forces a new row, and the `FrameLayout` serves as the parent for
        // inflation.
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** Start and end of each highlighted range in the text view. */
    private static List<Integer> highlights(View row, int id) {
        // Returns flat start/end pairs in the order `getSpans` yields them, so two highlights give
        // four numbers.
        Spanned text = (Spanned) ((TextView) row.findViewById(id)).getText();
        List<Integer> ranges = new ArrayList<>();
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class)) {
            if (span.getBackgroundColor() == HIGHLIGHT) {
                ranges.add(text.getSpanStart(span));
                ranges.add(text.getSpanEnd(span));
            }
        }
        return ranges;
    }
}
