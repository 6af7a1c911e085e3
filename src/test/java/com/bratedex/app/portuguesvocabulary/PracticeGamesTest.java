/*
 * Robolectric tests for the Practice tab of the main activity. Each test taps a group row in the
 * tab's list, picks a practice type in the list dialog that opens, and builds the game activity
 * from the intent it captured. Then it drives the game's views and checks texts, scores, toasts
 * and icons. A fresh `MainActivity` is started before every test, and bookmark flags are reset in
 * the `VocabularyDatabase` singleton only where a test needs exact bookmarks. The expected words
 * come from the seeded vocabulary: group 1 covers words 1 to 10, starting with "pão"/"bread" and
 * then "arroz"/"rice".
 */
package com.bratedex.app.portuguesvocabulary;

import static com.bratedex.app.portuguesvocabulary.TabSupport.rowTexts;
import static com.bratedex.app.portuguesvocabulary.TabSupport.tabList;
import static com.bratedex.app.portuguesvocabulary.TabSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bratedex.app.portuguesvocabulary.Activity.Actitivy_Input_Game;
import com.bratedex.app.portuguesvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.portuguesvocabulary.Activity.Activity_Select_Game;
import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.PracticeWithReview;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.fragments.PracticeFragment;

@RunWith(RobolectricTestRunner.class)
public class PracticeGamesTest {

    private MainActivity main;

    @Before
    public void setUp() {
        main = TabSupport.startTabs();
    }

    /** Taps the practice group in the Practice tab and the practice type in its dialog. */
    private Intent practice(int group, int type) {
        // Tab index 2 holds the `PracticeFragment` list, and tapping a row opens an `AlertDialog`
        // of practice types, so the latest dialog is the one just opened.
        tapRow(tabList(main, 2, PracticeFragment.class), group);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both the type index, and no row view is passed. The game is only
        // recorded as started, and `getNextStartedActivity` pops that intent, so each launch needs
        // its own call to this helper.
        dialog.getListView().performItemClick(null, type, type);
        return shadowOf(main).getNextStartedActivity();
    }

    private <T extends Activity> T open(Class<T> game, int group, int type) {
        // Robolectric does not launch the recorded intent, so the game is built from it here and
        // taken through `setup`. It is settled before tests read it.
        T activity = Robolectric.buildActivity(game, practice(group, type)).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The percent line without its locale-formatted percentage: "correct/answered". */
    private static String score(Activity game) {
        // Keeps everything before the last '/' and drops the percentage part. If the line has no
        // '/', `lastIndexOf` returns -1 and `substring` throws, which is why the blank-answer
        // check reads the raw text instead.
        String shown = text(game, R.id.text_percent);
        return shown.substring(0, shown.lastIndexOf('/'));
    }

    private static void bookmarkOnly(int... ids) {
        // Clearing every flag first means the bookmark group (row 0) holds exactly the given ids.
        // With ids 1 and 2 it asks "bread" and then "rice".
        VocabularyDatabase.getInstance().resetFlags();
        for (int id : ids) {
            VocabularyDatabase.getInstance().setFlag(id, true);
        }
    }

    private static void answer(Actitivy_Input_Game game, String text) {
        ((EditText) game.findViewById(R.id.inputtext)).setText(text);
        // The game reads the field when the check button is clicked, so the text must be set
        // first.
        game.findViewById(R.id.btn_check_answer).performClick();
    }

    @Test
    public void aGroupOffersTheFourPracticeTypesEachOpeningItsGame() {
        // Row 2 is the "11 to 20" group, which the title check below relies on.
        tapRow(tabList(main, 2, PracticeFragment.class), 2);
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> names = new ArrayList<>();
        // Labels are collected in adapter order, so list index i is the type index that `practice`
        // passes for game i.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            names.add(types.getAdapter().getItem(i).toString());
        }
        assertEquals(List.of("Input Answer", "Quizzes 1", "Quizzes 2", "Remember words"), names);

        List<Class<? extends Activity>> games = List.of(Actitivy_Input_Game.class, Activity_Select_Game.class,
                PracticeWithReview.class, ActivityRememberWord.class);
        for (int type = 0; type < games.size(); type++) {
            // Each pass taps the group row again, so every type opens from a fresh dialog.
            Intent intent = practice(2, type);
            assertEquals(games.get(type).getName(), intent.getComponent().getClassName());
            Activity game = Robolectric.buildActivity(games.get(type), intent).setup().get();
            AppTestSupport.settle();
            String title = text(game, R.id.txtTitle);
            assertTrue(title, title.contains("11 to 20"));
        }
    }

    @Test
    public void inputReturnFirstClosesTheKeyboardWhileTheBannerIsHiddenForIt() {
        Actitivy_Input_Game game = open(Actitivy_Input_Game.class, 1, 0);
        // With the hidden flag set, the first Return tap only clears that flag and does not
        // finish. Only the second tap finishes the game.
        game.setAdHidden(true);
        game.findViewById(R.id.btnReturn).performClick();
        assertFalse(game.isFinishing());
        assertFalse(game.isAdHidden());
        game.findViewById(R.id.btnReturn).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void inputAnswerScoresRightAndWrongAndListsBoth() {
        // Only bookmarks 1 and 2 remain, so group 0 asks exactly two questions.
        bookmarkOnly(1, 2);
        Actitivy_Input_Game game = open(Actitivy_Input_Game.class, 0, 0);
        game.findViewById(R.id.btnstart).performClick();
        assertEquals("bread", text(game, R.id.questionContentTextView));

        // A blank answer only raises a toast and leaves the percent line empty, so `score()`
        // cannot be used here.
        answer(game, "  ");
        assertEquals("Please input your answer!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(game, R.id.text_percent));

        // A right answer moves to the next word, and the score reads correct/answered: 1/1, then
        // 1/2 after the wrong "feijão".
        answer(game, "pão");
        assertEquals("1/1", score(game));
        assertEquals("rice", text(game, R.id.questionContentTextView));
        answer(game, "feijão");
        assertEquals("1/2", score(game));

        game.findViewById(R.id.btn_hint_text).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("1", text(result, R.id.tv_number_correct));
        assertEquals("1", text(result, R.id.tv_number_incorrect));
        // The detail dialog has one row per question, holding the question, the correct answer and
        // the typed answer.
        result.findViewById(R.id.btn_detail).performClick();
        ListView answers = ShadowDialog.getLatestDialog().findViewById(R.id.listanswer);
        assertEquals(List.of("bread", "rice"), rowTexts(answers, R.id.question));
        assertEquals(List.of("pão", "arroz"), rowTexts(answers, R.id.correct_answer));
        assertEquals(List.of("pão", "feijão"), rowTexts(answers, R.id.user_answer));
    }

    @Test
    public void inputAnswerIgnoresCaseSpaceRunsAndOneTrailingDot() {
        ContentValues word = new ContentValues();
        word.put("pt", "bom  dia.");
        // Word 3 is rewritten with a double space and a trailing dot before the game opens, so the
        // third question compares against "bom  dia.".
        VocabularyDatabase.getInstance().openDatabase(main).update("vocabulary", word, "_id = ?", new String[]{"3"});
        Actitivy_Input_Game game = open(Actitivy_Input_Game.class, 1, 0);
        game.findViewById(R.id.btnstart).performClick();

        // " PÃO. " scores because case, outer spaces and one trailing dot are ignored. "arroz.."
        // fails because only one dot is dropped. A no-break space plus a space matches the double
        // space. A space inside a word fails.
        answer(game, " PÃO. ");
        assertEquals("1/1", score(game));
        answer(game, "arroz..");
        assertEquals("1/2", score(game));
        answer(game, "Bom\u00a0 dia");
        assertEquals("2/3", score(game));
        answer(game, "que ijo");
        assertEquals("2/4", score(game));
    }

    @Test
    public void quizzes1StartsAndTheRightOptionScores() {
        Activity_Select_Game game = open(Activity_Select_Game.class, 1, 1);
        // The title carries a leading space and the word count in brackets.
        assertEquals(" 1 to 10(10)", text(game, R.id.txtTitle));
        game.findViewById(R.id.btn_start).performClick();
        assertEquals("pão", text(game, R.id.questionContentTextView));
        View right = null;
        for (int id : new int[]{R.id.Answer_A, R.id.Answer_B, R.id.Answer_C, R.id.Answer_D}) {
            // Option labels end in ": " plus the English word, so the one ending ": bread" is the
            // right answer. If none matches, `right` stays null and the click below throws.
            if (text(game, id).endsWith(": bread")) {
                right = game.findViewById(id);
            }
        }
        right.performClick();
        assertEquals("1/1", score(game));
        assertEquals("arroz", text(game, R.id.questionContentTextView));
    }

    @Test
    public void quizzes1PutsTheRightOptionAtARandomLetter() {
        Activity_Select_Game game = open(Activity_Select_Game.class, 1, 1);
        Set<String> letters = new HashSet<>();
        // Each round starts, records the letter holding "bread", then refreshes. If placement were
        // uniform over four letters, all 12 rounds would hit one letter with chance 4/4^12, about
        // 2.4e-7.
        for (int i = 0; i < 12; i++) {
            game.findViewById(R.id.btn_start).performClick();
            for (int id : new int[]{R.id.Answer_A, R.id.Answer_B, R.id.Answer_C, R.id.Answer_D}) {
                if (text(game, id).endsWith(": bread")) {
                    letters.add(text(game, id).substring(0, 1));
                }
            }
            game.findViewById(R.id.btnRefresh).performClick();
        }
        assertTrue(letters.toString(), letters.size() > 1);
    }

    @Test
    public void quizzes1WithFourBookmarksShowsTheToast() {
        // Four bookmarks are too few for Quizzes 1, so the game only toasts and the start button
        // stays visible.
        bookmarkOnly(1, 2, 3, 4);
        Activity_Select_Game game = open(Activity_Select_Game.class, 0, 1);
        game.findViewById(R.id.btn_start).performClick();
        assertEquals("The items in bookmark should greater than 4, please add more",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, game.findViewById(R.id.btn_start).getVisibility());
    }

    @Test
    public void quizzes2MarksPickedOptionsAndMovesBetweenQuestions() {
        PracticeWithReview game = open(PracticeWithReview.class, 1, 2);
        assertEquals("Question (1/10)", text(game, R.id.topic));
        assertEquals("1. pão", text(game, R.id.question));
        RadioGroup options = game.findViewById(R.id.RadioGroup01);
        RadioButton right = null;
        RadioButton wrong = null;
        // Every option other than "bread" overwrites `wrong`, so `wrong` ends as the last
        // non-matching button.
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton option = (RadioButton) options.getChildAt(i);
            if (option.getText().toString().equals("bread")) {
                right = option;
            } else {
                wrong = option;
            }
        }
        right.performClick();
        // A right pick turns #303F9F and a wrong pick turns red.
        assertEquals(Color.parseColor("#303F9F"), right.getCurrentTextColor());
        wrong.performClick();
        assertEquals(Color.RED, wrong.getCurrentTextColor());

        game.findViewById(R.id.btn_grp0_next).performClick();
        assertEquals("Question (2/10)", text(game, R.id.topic));
        assertEquals("2. arroz", text(game, R.id.question));
        // -1 is `RadioGroup`'s id for no selection, so the new question starts unchecked.
        assertEquals(-1, options.getCheckedRadioButtonId());
        game.findViewById(R.id.btn_grp1_previous).performClick();
        assertEquals("1. pão", text(game, R.id.question));
    }

    @Test
    public void rememberWordsSpelledInOrderPassesTheRound() {
        ActivityRememberWord game = open(ActivityRememberWord.class, 1, 3);
        assertEquals("bread", text(game, R.id.tv_question));
        String word = "pão";
        // At each step exactly one tile is clickable, and it must be the next letter of "pão".
        // Before the last tap, the answer line holds "pã".
        for (int i = 0; i < word.length(); i++) {
            TextView tile = highlightedTile(game.findViewById(R.id.LayoutWrapBtn));
            assertEquals(word.substring(i, i + 1), tile.getText().toString());
            if (i == word.length() - 1) {
                assertEquals(word.substring(0, i), text(game, R.id.tv_answer));
            }
            tile.performClick();
        }
        // Completing the word shows the round toast and clears the answer line.
        assertEquals("Excellent! try one more time (2/5)!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(game, R.id.tv_answer));
    }

    @Test
    public void rememberWordsUndoGivesTheTileBackToTheHints() {
        ActivityRememberWord game = open(ActivityRememberWord.class, 1, 3);
        LinearLayout tiles = game.findViewById(R.id.LayoutWrapBtn);
        highlightedTile(tiles).performClick();
        highlightedTile(tiles).performClick();
        // Two undos reverse the two taps, so the highlighted tile is the first letter again.
        game.findViewById(R.id.btn_back).performClick();
        game.findViewById(R.id.btn_back).performClick();
        assertEquals("p", highlightedTile(tiles).getText().toString());
    }

    @Test
    public void rememberWordsIconsShowTheStoredMarksAfterMovingBack() {
        ActivityRememberWord game = open(ActivityRememberWord.class, 1, 3);
        game.findViewById(R.id.bookmark).performClick();
        game.findViewById(R.id.remember).performClick();
        // Moving away and back makes the game show the icons again for the same word, so they must
        // reflect the stored marks, not the last taps.
        game.findViewById(R.id.btn_next).performClick();
        game.findViewById(R.id.btn_previous).performClick();
        assertEquals(R.drawable.ic_star_border_black_38dp, icon(game, R.id.bookmark));
        assertEquals(R.drawable.ic_rememberd, icon(game, R.id.remember));
    }

    private static int icon(Activity activity, int id) {
        // `getCreatedFromResId` is the resource id the drawable was loaded from, which makes it
        // comparable with `R.drawable` ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The one letter tile that can be tapped. */
    private static TextView highlightedTile(LinearLayout tiles) {
        // Walks every row of tiles. `assertNull` fails the test if a second clickable tile turns
        // up, and null is returned when none is clickable.
        TextView found = null;
        for (int row = 0; row < tiles.getChildCount(); row++) {
            ViewGroup letters = (ViewGroup) tiles.getChildAt(row);
            for (int i = 0; i < letters.getChildCount(); i++) {
                if (letters.getChildAt(i).isClickable()) {
                    assertNull(found);
                    found = (TextView) letters.getChildAt(i);
                }
            }
        }
        return found;
    }
}
