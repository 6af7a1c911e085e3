/*
 * Robolectric tests for the settings screen. Each test starts the app in language 3, opens the
 * screen through the drawer, clicks preferences by key and answers the dialog that opens. Each
 * test checks a setting's effect beyond its summary: the recorder's time limit, the daily alarm
 * held by AlarmManager, or a theme choice that exits and restarts the app, which NoExit turns into
 * something the test can see.
 */
package com.bratedex.app.portuguesvocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.preference.PreferenceFragmentCompat;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.SettingActivity;
import com.bratedex.app.portuguesvocabulary.Utils.AudioRecorderManager;
import com.bratedex.app.portuguesvocabulary.Utils.StoragePaths;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.callback.Callback;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static PreferenceFragmentCompat settings(MainActivity main) {
        SettingActivity screen = DrawerScreensTest.open(main, R.id.navigation_item_setting, SettingActivity.class);
        // The cast and the lookup rely on the fragment being added under this tag; if it is not,
        // null comes back and callers fail at findPreference.
        return (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentByTag("my_preference_fragment");
    }

    static void click(PreferenceFragmentCompat settings, String key) {
        // A key with no preference gives null here, so a misspelt key fails with a
        // NullPointerException; settle follows every click so callers look for the dialog or
        // summary only after it.
        settings.findPreference(key).performClick();
        AppTestSupport.settle();
    }

    @Test
    public void savedRecordTimeIsTheRecorderLimit() {
        PreferenceFragmentCompat settings = settings(AppTestSupport.startWithLanguage(3));
        click(settings, "record_time");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_setting_record_time)).setProgress(11);
        // Progress 11 comes out as the 12-second summary checked next, one more than the bar's
        // value; the value takes effect only once add_BTN is clicked.
        dialog.findViewById(R.id.add_BTN).performClick();
        assertEquals("12 seconds", settings.findPreference("record_time").getSummary());

        final List<String> done = new ArrayList<>();
        AudioRecorderManager recorder = AudioRecorderManager.getInstance();
        // The limit is not passed to the recorder here, so the recorder must take it from the
        // saved setting; only onComplete is collected, and onResult is ignored.
        recorder.startRecording(settings.getActivity(), new File(StoragePaths.recordDir + "x.m4a"), new Callback() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onComplete() {
                done.add("stopped");
            }
        });
        try {
            // After 11 of the 12 seconds the recording must still be running; one more second
            // reaches the limit, and onComplete fires exactly once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertTrue(done.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, done.size());
        } finally {
            // In finally, so a failed assertion does not leave this recorder running into later
            // tests.
            recorder.stopRecording();
        }
    }

    @Test
    public void alarmSwitchAndTimeCancelAndSchedule() {
        PreferenceFragmentCompat settings = settings(AppTestSupport.startWithLanguage(3));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        // Starting the app already schedules one alarm, so the first click on the switch turns it
        // off.
        assertEquals(1, alarms.getScheduledAlarms().size());

        click(settings, "isEnableAlarm");
        assertEquals(0, alarms.getScheduledAlarms().size());
        // Changing the time while the switch is off updates the summary in 12-hour form (21:30
        // shows as 09:30 PM) but schedules nothing.
        setTime(settings, 21, 30);
        assertEquals("09:30 PM", settings.findPreference("TimeAlarmSetting").getSummary());
        assertEquals(0, alarms.getScheduledAlarms().size());

        click(settings, "isEnableAlarm");
        // Turning the switch back on schedules the time picked while it was off; picking a new
        // time replaces that alarm rather than adding one, since assertAlarmAt demands exactly
        // one.
        assertAlarmAt(alarms, 21, 30);
        setTime(settings, 6, 5);
        assertAlarmAt(alarms, 6, 5);
    }

    private static void setTime(PreferenceFragmentCompat settings, int hour, int minute) {
        click(settings, "TimeAlarmSetting");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
    }

    /**
     * Demands a single alarm that repeats every day, and compares its trigger as minutes of the
     * day in the default time zone, ignoring the date: 21:30 gives 21*60+30 = 1290.
     */
    private static void assertAlarmAt(ShadowAlarmManager alarms, int hour, int minute) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    /** Turns the app's System.exit into an exception the app's restart code catches. */
    static final class NoExit extends SecurityManager {
        /**
         * Null until the app calls System.exit; then it holds the status the app passed.
         */
        Integer status;

        /**
         * Both checkPermission overloads allow everything, so installing this manager blocks
         * nothing but exiting.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // The status is saved before throwing so the test can read it after the exception is
            // caught; without the throw, the exit would end the JVM running the tests.
            throw new SecurityException("exit");
        }
    }

    @Test
    public void darkThemeChoiceRestartsIntoDarkLayouts() {
        PreferenceFragmentCompat settings = settings(AppTestSupport.startWithLanguage(3));
        click(settings, "theme_preference_updated");
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView themes = choice.getListView();
        NoExit noExit = new NoExit();
        // Installed only around the item click; the finally removes it so later code and tests run
        // without it.
        System.setSecurityManager(noExit);
        try {
            shadowOf(themes).performItemClick(1);
            AppTestSupport.settle();
        } finally {
            System.setSecurityManager(null);
        }
        // Status 0 means the app asked to exit normally; null would mean it never called exit.
        assertEquals(Integer.valueOf(0), noExit.status);

        // Robolectric records the restart instead of performing it, so the test checks that the
        // intent clears the task, builds a fresh MainActivity from it and checks that the root
        // layout has the colour 0xFF303030.
        Intent restart = shadowOf(settings.getActivity()).getNextStartedActivity();
        assertNotNull(restart);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        AppTestSupport.settle();
        assertEquals(0xFF303030, ((ColorDrawable) main.findViewById(R.id.rootLayout).getBackground()).getColor());
    }
}
