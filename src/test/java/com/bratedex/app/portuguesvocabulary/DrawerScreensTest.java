/*
 * Each test brings the app through its first start with language position 3, opens one drawer
 * screen through open, and checks that screen against the data the app ships with. open taps the
 * drawer item, takes the intent MainActivity started, checks its target class and builds that
 * activity from it. The recording test also writes its own files into the record folder.
 */
package com.bratedex.app.portuguesvocabulary;

import static com.bratedex.app.portuguesvocabulary.LessonSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bratedex.app.portuguesvocabulary.Activity.AdsLearnEnglishActivity;
import com.bratedex.app.portuguesvocabulary.Activity.InfoActivity;
import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.YourBookmarkActivity;
import com.bratedex.app.portuguesvocabulary.Activity.YourRecordFilesActivity;
import com.bratedex.app.portuguesvocabulary.Utils.StoragePaths;
import com.bratedex.app.vn.portuguesvocabulary.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /** Taps the drawer item of the main screen and starts the screen it asks for. */
    static <T extends Activity> T open(MainActivity main, int itemId, Class<T> screen) {
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // Runs the item's handler as a tap would. Under Robolectric the startActivity that follows
        // is recorded, not launched.
        drawer.getMenu().performIdentifierAction(itemId, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checking the target class before building the activity catches a drawer item that opens
        // the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppTestSupport.settle();
        return activity;
    }

    @Test
    public void bookmarkStarTakesTheWordOffTheList() {
        MainActivity main = AppTestSupport.startWithLanguage(3);
        YourBookmarkActivity screen = open(main, R.id.navigation_item_boomark, YourBookmarkActivity.class);
        ExpandableListView list = screen.findViewById(R.id.expandableListView1);
        // Seven rows carry flag = 1, sorted by _id, so the first group is the lowest id.
        assertEquals(7, list.getExpandableListAdapter().getGroupCount());
        View first = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("pão (n)", text(first, R.id.english_phrase));

        first.findViewById(R.id.bookmark).performClick();
        AppTestSupport.settle();

        // One fewer group, and the next id up moves to the top; settle lets the reload reach the
        // list.
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        View now = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("maçã (n)", text(now, R.id.english_phrase));
    }

    @Test
    public void selectedRecordingIsDeletedFromDiskAndList() throws Exception {
        MainActivity main = AppTestSupport.startWithLanguage(3);
        // The tests share one record folder; earlier ones leave their recordings there.
        for (File earlier : new File(StoragePaths.recordDir).listFiles()) {
            earlier.delete();
        }
        // Both names have a dot after their first character, so the screen's filter keeps them.
        // Three bytes are enough because only the name, date and size are listed.
        File kept = new File(StoragePaths.recordDir + "casa.m4a");
        File deleted = new File(StoragePaths.recordDir + "agua.m4a");
        for (File f : new File[]{kept, deleted}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        YourRecordFilesActivity screen = open(main, R.id.navigation_item_show_recorded_file, YourRecordFilesActivity.class);
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Listing order is not fixed, so the test looks for the row showing "agua" (the name
        // without ".m4a") instead of assuming a position.
        int position = text(list.getAdapter().getView(0, null, list), R.id.recordname).equals("agua") ? 0 : 1;

        // In multiple-modal mode, checking an item opens the action mode and fires
        // onItemCheckedStateChanged, which selects that row in the adapter.
        list.setItemChecked(position, true);
        AppTestSupport.settle();
        // The action-mode menu item is a view in the decor tree, found by its tooltip text.
        View delete = find(screen.getWindow().getDecorView(), "Delete");
        delete.performClick();

        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("casa", text(list.getAdapter().getView(0, null, list), R.id.recordname));
    }

    private static View find(View view, String label) {
        // String.valueOf turns a null tooltip into "null", so views without a tooltip never match
        // "Delete". Only clickable views count.
        if (view.isClickable() && label.contentEquals(String.valueOf(view.getTooltipText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void otherAppsListsItsEntries() {
        MainActivity main = AppTestSupport.startWithLanguage(3);
        AdsLearnEnglishActivity screen = open(main, R.id.navigation_item_otherenapp, AdsLearnEnglishActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // Three rows come from the other-app string arrays; position 1 is the second.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("English grammar", text(list.getAdapter().getView(1, null, list), R.id.appName));
    }

    @Test
    public void infoShowsTheVersion() {
        MainActivity main = AppTestSupport.startWithLanguage(3);
        InfoActivity screen = open(main, R.id.navigation_item_info, InfoActivity.class);
        // endsWith is used because the text starts with the application label and only its end
        // holds the version.
        assertTrue(text(screen.getWindow().getDecorView(), R.id.txtInfo).endsWith("Version 1.0"));
    }
}
