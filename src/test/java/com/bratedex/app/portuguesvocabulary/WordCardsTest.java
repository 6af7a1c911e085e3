/*
 * Tests for the word cards screen, ShowPhraseActivityViewpager. openCard chains the shared
 * helpers: TabSupport starts the app past the consent dialog, LessonSteps opens the study list,
 * and the started cards intent is built into an activity here. The tests check which card a tap
 * opens, the card's bookmark, remember and display-mode buttons, and starting and stopping a
 * recording from a card, including one made while the list row is still recording.
 */
package com.bratedex.app.portuguesvocabulary;

import static com.bratedex.app.portuguesvocabulary.LessonSteps.image;
import static com.bratedex.app.portuguesvocabulary.LessonSteps.text;
import static com.bratedex.app.portuguesvocabulary.LessonSteps.word;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.viewpager.widget.ViewPager;

import com.bratedex.app.portuguesvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.portuguesvocabulary.Activity.StudyPhraseActivity;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordCardsTest {

    /** Opens the cards from the row menu's Detail on the row at position of the first study list. */
    private static ShowPhraseActivityViewpager openCard(int position) {
        return openCard(LessonSteps.openStudyList(TabSupport.startTabs(), 0, 0), position);
    }

    private static ShowPhraseActivityViewpager openCard(StudyPhraseActivity study, int position) {
        ExpandableListView words = study.findViewById(R.id.expandableListView1);
        // getChildAt counts only the rows laid out on screen, so this works only while the wanted
        // row is visible; threedot opens the row's popup menu.
        words.getChildAt(position).findViewById(R.id.threedot).performClick();
        LessonSteps.tapPopupItem(study, R.id.id_detail);
        // Robolectric records the started intent instead of launching it, so the cards activity is
        // built and set up here from that intent.
        ShowPhraseActivityViewpager cards = Robolectric.buildActivity(ShowPhraseActivityViewpager.class,
                shadowOf(study).getNextStartedActivity()).setup().get();
        AppTestSupport.settle();
        return cards;
    }

    @Test
    public void cardOpensAtTappedWordAndItsButtonsAndDisplayModeWork() {
        ShowPhraseActivityViewpager cards = openCard(2);

        ViewPager pager = cards.findViewById(R.id.container);
        // The pager opens at the tapped row, position 2, whose card shows 'ovo (n)' with the
        // translation 'egg'.
        assertEquals(2, pager.getCurrentItem());
        View page = LessonSteps.currentPage(pager);
        assertEquals("ovo (n)", text(page, R.id.english_phrase));
        assertEquals("egg", text(page, R.id.local_phrase));

        page.findViewById(R.id.bookmark).performClick();
        // Each button changes both the stored word and the page's icon, so both are checked after
        // each click.
        assertEquals(1, word("flag", 3));
        assertEquals(R.drawable.ic_star_black_38dp, image(page, R.id.bookmark));
        page.findViewById(R.id.remember).performClick();
        assertEquals(0, word("isremember", 3));
        assertEquals(R.drawable.ic_not_remember, image(page, R.id.remember));

        cards.findViewById(R.id.btnMoreSetting).performClick();
        LessonSteps.tapPopupItem(cards, R.id.id_translate_lang);
        // Switching the display mode keeps the same page but swaps its texts: 'egg' moves to the
        // top field, the local field is hidden, and the id_showlang_type view is shown.
        assertEquals(2, pager.getCurrentItem());
        page = LessonSteps.currentPage(pager);
        assertEquals("egg", text(page, R.id.english_phrase));
        assertEquals(View.GONE, page.findViewById(R.id.local_phrase).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_showlang_type).getVisibility());
    }

    @Test
    public void secondTapOnRecordStopsTheRecording() {
        ShowPhraseActivityViewpager cards = openCard(0);
        // RECORD_AUDIO is granted before the tap so recording starts without a permission prompt.
        shadowOf(cards.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        View page = LessonSteps.currentPage(cards.findViewById(R.id.container));
        // The first tap starts recording and shows the recording icon; the second stops it, and
        // after settling the plain icon is back.
        page.findViewById(R.id.recordAudio).performClick();
        assertEquals(R.drawable.record_icon_recording, image(page, R.id.recordAudio));
        page.findViewById(R.id.recordAudio).performClick();
        AppTestSupport.settle();
        assertEquals(R.drawable.record_icon, image(page, R.id.recordAudio));
    }

    @Test
    public void recordOnTheCardWhileItsListRowStillRecords() {
        // Starts a recording from a list row, then opens a card on top of it and records there at
        // once.
        StudyPhraseActivity study = LessonSteps.openStudyList(TabSupport.startTabs(), 0, 0);
        shadowOf(study.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ExpandableListView words = study.findViewById(R.id.expandableListView1);
        TabSupport.tapRow(words, 0);
        TabSupport.frames();
        // After row 0 is tapped and the frames have run, the record button is taken from the row
        // at view index 1.
        words.getChildAt(1).findViewById(R.id.record).performClick();

        // So soon the phone has no sound yet, so stopping that recording fails; the app goes on.
        View page = LessonSteps.currentPage(openCard(study, 0).findViewById(R.id.container));
        // The test passes if this tap throws nothing while the row's recording is still running.
        page.findViewById(R.id.recordAudio).performClick();
    }
}
