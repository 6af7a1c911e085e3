/*
 * Checks the lesson tab and the study list against the fixture database. The tab shows category
 * titles. Expanding one and tapping a subcategory opens StudyPhraseActivity with its words. The
 * bookmark star and the popup menu write the flag and isremember columns, and the options menu
 * filters the list and swaps the display language. A last test inserts rows into the cat table and
 * checks how CategoryLoader groups children under parents. LessonSteps.word reads stored columns
 * directly, so the assertions check the database as well as the screen.
 */
package com.bratedex.app.portuguesvocabulary;

import static com.bratedex.app.portuguesvocabulary.LessonSteps.image;
import static com.bratedex.app.portuguesvocabulary.LessonSteps.text;
import static com.bratedex.app.portuguesvocabulary.LessonSteps.texts;
import static com.bratedex.app.portuguesvocabulary.LessonSteps.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;

import app.database.CategoryLoader;
import app.model.Category;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.StudyPhraseActivity;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    @Test
    public void lessonTabListsCategoriesAndTappedSubcategoryOpensItsWords() {
        // TabSupport.startTabs gives the main screen with its tabs already loaded.
        MainActivity main = TabSupport.startTabs();
        ExpandableListView lessons = main.findViewById(R.id.expandableListView);
        // Only group rows carry listTitle, and the titles are shown in upper case.
        assertEquals(Arrays.asList("FOOD AND DRINK", "NATURE"), texts(lessons, R.id.listTitle));

        // Row 1 is the second group. Settling lets the list add its child rows below it.
        TabSupport.tapRow(lessons, 1);
        AppTestSupport.settle();
        // Only child rows carry expandedListItem, so this lists the children of the expanded
        // group.
        assertEquals(Arrays.asList("ANIMALS", "WEATHER"), texts(lessons, R.id.expandedListItem));
        // Rows are counted flat: FOOD AND DRINK 0, NATURE 1, ANIMALS 2, WEATHER 3. This is the
        // group + 1 + child rule in LessonSteps.openStudyList, which assumes the earlier groups
        // are collapsed.
        TabSupport.tapRow(lessons, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StudyPhraseActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the test builds the activity from it.
        StudyPhraseActivity study = Robolectric.buildActivity(StudyPhraseActivity.class, intent).setup().get();
        AppTestSupport.settle();
        assertEquals("Weather", study.getSupportActionBar().getTitle());
        ExpandableListView words = study.findViewById(R.id.expandableListView1);
        // Each word is a group row of this expandable list. The weather subcategory has 8.
        assertEquals(8, words.getExpandableListAdapter().getGroupCount());
        // The english_phrase view shows the Portuguese word followed by its type in parentheses.
        assertEquals("sol (n)", text(words.getChildAt(0), R.id.english_phrase));
    }

    @Test
    public void studyRowShowsTheWordAndItsStarAndMenuChangeIt() {
        // Opens group 0, child 0 by tapping row 0 and then row 1.
        StudyPhraseActivity study = LessonSteps.openStudyList(TabSupport.startTabs(), 0, 0);
        ExpandableListView words = study.findViewById(R.id.expandableListView1);
        assertEquals("pão (n)", text(words.getChildAt(0), R.id.english_phrase));
        assertEquals("bread", text(words.getChildAt(0), R.id.local_phrase));

        // The fourth row's word is stored with _id 4 in the fixture.
        words.getChildAt(3).findViewById(R.id.bookmark).performClick();
        AppTestSupport.settle();
        // Reads the stored flag column, so the click must have been written to the database, not
        // only drawn.
        assertEquals(1, word("flag", 4));
        // getCreatedFromResId tells which drawable the star now shows.
        assertEquals(R.drawable.ic_star_black_38dp, image(words.getChildAt(3), R.id.bookmark));

        words.getChildAt(3).findViewById(R.id.threedot).performClick();
        // The three-dot button opens a popup menu. Its item is tapped in the popup's own window.
        LessonSteps.tapPopupItem(study, R.id.id_remember);
        assertEquals(1, word("isremember", 4));

        // Opening the menu again checks that it builds its state from the stored word: remembered
        // is checked and the bookmark item now offers removal.
        words.getChildAt(3).findViewById(R.id.threedot).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertTrue(menu.findItem(R.id.id_remember).isChecked());
        assertEquals("Remove bookmark", menu.findItem(R.id.id_bookmark).getTitle().toString());
    }

    @Test
    public void filterAndDisplayLanguageMenusChangeWhatIsListed() {
        StudyPhraseActivity study = LessonSteps.openStudyList(TabSupport.startTabs(), 0, 0);
        ExpandableListView words = study.findViewById(R.id.expandableListView1);

        // Only the two words marked remembered in the fixture are left.
        study.onOptionsItemSelected(new RoboMenuItem(R.id.id_show_remembered));
        AppTestSupport.settle();
        assertEquals(Arrays.asList("arroz (n)", "ovo (n)"), texts(words, R.id.english_phrase));

        // After the language swap, the english_phrase view shows the translation and the second
        // line is hidden.
        study.onOptionsItemSelected(new RoboMenuItem(R.id.id_translate_lang));
        AppTestSupport.settle();
        assertEquals(Arrays.asList("rice", "egg"), texts(words, R.id.english_phrase));
        assertEquals(View.GONE, words.getChildAt(0).findViewById(R.id.local_phrase).getVisibility());
    }

    @Test
    public void categoryLoaderPutsChildrenUnderTheirParentsAndStopsAtAnOrphan() {
        // Starts the app with its database unpacked, so there is a cat table to insert into.
        AppTestSupport.startUnpacked();
        SQLiteDatabase db = VocabularyDatabase.getInstance().openDatabase(RuntimeEnvironment.getApplication());
        String insert = "INSERT INTO cat (_id, pid, flag, pt) VALUES (?, ?, ?, ?)";
        // The child (7, parent 9) is inserted before its parent.
        db.execSQL(insert, new Object[]{7, 9, 1, "Cozinha"});
        // The orphan points to parent 99, which does not exist.
        db.execSQL(insert, new Object[]{8, 99, 0, "Órfã"});
        // A pid of 0 makes this row a top category.
        db.execSQL(insert, new Object[]{9, 0, 0, "Casa"});

        HashMap<String, List<Category>> groups = CategoryLoader.loadCategories(RuntimeEnvironment.getApplication());
        // The keys are the names of the top categories. The orphan adds no key.
        assertEquals(new HashSet<>(Arrays.asList("Comida e bebida", "Natureza", "Casa")), groups.keySet());
        assertEquals(Arrays.asList("Comida", "Bebidas"), names(groups.get("Comida e bebida")));
        assertEquals(Arrays.asList("Animais", "Clima"), names(groups.get("Natureza")));
        // The child inserted before its parent still ends up under it.
        assertEquals(Arrays.asList("Cozinha"), names(groups.get("Casa")));
        Category kitchen = groups.get("Casa").get(0);
        assertEquals(7, kitchen.getId());
        // The stored flag 1 reads back as true, and 0 as false.
        assertTrue(kitchen.isFlag());
        assertFalse(groups.get("Natureza").get(0).isFlag());
    }

    /**
     * Reduces categories to their names so lists can be compared in order.
     */
    private static List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getName());
        }
        return names;
    }
}
