/*
 * Starts the app with the language at index 14 and sets the notification preference. It then fires
 * the earliest scheduled alarm and reads notification 1. Sending that notification's content
 * intent should open ShowPhraseActivityViewpagerFromNotification. The test checks that the
 * notification's title and text are the Portuguese word and its zh_CN translation, that the word
 * is bookmarked, and that the opened card shows the same word.
 */
package com.bratedex.app.portuguesvocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.bratedex.app.portuguesvocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void dailyAlarmPostsABookmarkedWordInChineseThatOpensItsCard() throws Exception {
        AppTestSupport.startWithLanguage(14);
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the value at once, before the alarm is fired.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("notification_preference_updated", "2").commit();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The earliest alarm is delivered now, without waiting for its time.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppTestSupport.settle();

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertNotNull(notification);
        String title = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();

        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The content intent can start other activities first. Those intents are skipped until the
        // card's own intent turns up.
        while (!open.getComponent().getClassName().equals(ShowPhraseActivityViewpagerFromNotification.class.getName())) {
            open = shadowOf(app).getNextStartedActivity();
        }
        Cursor word = VocabularyDatabase.getInstance().openDatabase(app).rawQuery(
                "SELECT pt, zh_CN, type, flag FROM vocabulary WHERE _id = ?",
                new String[]{String.valueOf(open.getIntExtra("VERB_ID", -1))});
        word.moveToFirst();
        assertEquals(word.getString(0), title);
        assertEquals(word.getString(1), text);
        // A flag of 1 shows the notified word was taken from the bookmarked ones.
        assertEquals(1, word.getInt(3));

        ShowPhraseActivityViewpagerFromNotification card =
                Robolectric.buildActivity(ShowPhraseActivityViewpagerFromNotification.class, open).setup().get();
        AppTestSupport.settle();
        // The card shows the word with its type in parentheses, as the study list does.
        assertEquals(title + " (" + word.getString(2) + ")",
                ((TextView) card.findViewById(R.id.english_phrase)).getText().toString());
        assertEquals(text, ((TextView) card.findViewById(R.id.local_phrase)).getText().toString());
        word.close();
    }
}
