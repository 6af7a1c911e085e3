package com.bratedex.app.portuguesvocabulary;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import app.fragments.HomePhrasesFragment;
import app.fragments.PracticeFragment;
import app.fragments.ReviewFragment;

/**
 * Brings the app through its first start as a user would: storage allowed, the word database
 * unpacked, a translation language picked.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper while background tasks (the AsyncTasks) finish on their threads. */
    public static void settle() {
        // 25 rounds of 20 ms give background threads about half a second in all. The looper runs
        // between sleeps so the results they post are handled.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last run, so results posted during the final sleep are handled too.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The app keeps its tab fragments and its database handle in statics, which a new process
     * starts without; the tests share one JVM, so each test clears them first.
     */
    public static void freshProcess() throws Exception {
        // Each class must keep its instance in a static field named instance; a renamed field
        // makes this throw NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{HomePhrasesFragment.class, ReviewFragment.class, PracticeFragment.class}) {
            Field instance = type.getDeclaredField("instance");
            // Opens access whatever the field's visibility.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field database = VocabularyDatabase.class.getDeclaredField("database");
        database.setAccessible(true);
        // Cleared so the next start opens the database again.
        database.set(VocabularyDatabase.getInstance(), null);
    }

    public static void allowStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first start, so MainActivity finds storage allowed and goes on to
        // unpack the database.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** First start with storage allowed; returns the MainActivity that shows the language picker. */
    public static MainActivity startUnpacked() {
        try {
            // Checked reflection errors become AssertionError, so callers need not declare them.
            freshProcess();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        allowStorage();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waits for the unpacking to finish and the language picker to appear.
        settle();
        return activity;
    }

    /** The ListView that the language picker shows. */
    public static ListView languageList(AlertDialog dialog) {
        return findList(dialog.getWindow().getDecorView());
    }

    /** The first ListView in the view tree. */
    static ListView findList(android.view.View view) {
        // Depth-first; returns the first ListView met, or null when there is none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * First start, then picks the language at position in the picker and presses OK; returns the
     * restarted MainActivity with its tabs.
     */
    public static MainActivity startWithLanguage(int position) {
        MainActivity first = startUnpacked();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = languageList(dialog);
        shadowOf(list).performItemClick(position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Robolectric only records the activity that OK starts, so the new MainActivity is built
        // from that intent.
        Intent restart = shadowOf(first).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        settle();
        return activity;
    }
}
