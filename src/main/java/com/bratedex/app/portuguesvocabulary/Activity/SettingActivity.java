/*
 * Hosts a settings screen whose preference fragment shows and edits the language, theme,
 * notification type and frequency, the alarm switch and time, the maximum record time and the ad
 * consent choice. The activity applies the stored locale, adds the fragment once, and swaps in a
 * new fragment when a nested preference screen is opened. The fragment builds its preferences in
 * onActivityCreated, fills each summary from the stored values, and then registers a listener on
 * the default shared preferences. That listener either reschedules the repeating alarm held in
 * MainActivity's static fields or restarts the app. The alarm time, the enabled flag and the
 * record time are read and written through PreferenceHelper, and the static alarmEnabled flag
 * carries the switch state between the listener, the time picker and onActivityCreated.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.ads.consent.ConsentInformation;
import com.bratedex.app.portuguesvocabulary.Utils.LocaleHelper;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.Calendar;

/**
 * Receives the preference library's callback for nested screens, so every sub-screen opens as a
 * new fragment in the same container.
 */
public class SettingActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    ImageButton backButton;
    /**
     * Static, so the static nested fragment can reach it without holding the activity. It stays
     * null until onCreate has run at least once in the process.
     */
    static Context appContext;
    /**
     * Shared by all fragment instances. onActivityCreated loads it from storage, and the switch
     * branch of the listener updates it. The frequency listener and the time-set listener read it
     * to decide whether to reschedule.
     */
    static boolean alarmEnabled;

    /**
     * Called when a nested PreferenceScreen is tapped. Returning true tells the library the
     * navigation is handled here, so it does nothing further.
     */
    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat prefFragment, PreferenceScreen preferenceScreen) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment newFragment = new SettingActivity.SettingsFragment();
        Bundle args = new Bundle();
        // The screen key is passed as an argument under the library's preference-root argument
        // name.
        args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.getKey());
        newFragment.setArguments(args);
        // The screen key serves as both the fragment tag and the back stack entry name. Pressing
        // Back pops this transaction and brings the previous preference fragment back.
        ft.replace(R.id.PrefsFragment, newFragment, preferenceScreen.getKey());
        ft.addToBackStack(preferenceScreen.getKey());
        ft.commit();
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before anything else runs, so every resource loaded by this
        // activity and its fragments, including the preference XML and string arrays, resolves in
        // the stored locale.
        super.attachBaseContext(LocaleHelper.wrapWithDefaultLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // This static field holds the application context, not the activity, so no finished
        // activity stays alive through it. It is used when the alarm switch state is saved.
        appContext = getApplicationContext();
        TextView screenTitle = findViewById(R.id.txtTitle);
        screenTitle.setText("Setting");
        backButton = findViewById(R.id.btnReturn);
        ImageButton btnRefresh = findViewById(R.id.btnRefresh);
        // The shared title bar layout has a refresh button that this screen hides.
        btnRefresh.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a configuration change the fragment manager restores the existing fragment by
        // itself. The fragment is added only on a fresh start, so a second copy never stacks on
        // top of the first.
        if (savedInstanceState == null) {
            Fragment prefFragment = getSupportFragmentManager().findFragmentByTag("my_preference_fragment");
            if (prefFragment == null) {
                prefFragment = new SettingActivity.SettingsFragment();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fixed tag lets the lookup above find an already attached fragment.
            ft.replace(R.id.PrefsFragment, prefFragment, "my_preference_fragment");
            ft.commit();
        }
    }

    /**
     * Declared public static so the fragment manager can re-create it through its no-argument
     * constructor after the process or the activity is re-created.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * Holds the frequency alias as a string, for example "2". Each alarm schedule divides one
         * day by its integer value to get the repeat interval.
         */
        String alarmFrequency = "1";
        int alarmHour = 7, alarmMinute = 0;
        /**
         * The dialog views and the dialog are shared by showConsentDialog and
         * showRecordTimeDialog. Each call overwrites them, so the click handlers always act on the
         * most recently created dialog.
         */
        private Button addButton, closeButton;
        private SeekBar recordTimeSeekBar;
        private AlertDialog dialog;
        private TextView timeIntervalValueText;
        SharedPreferences defaultPrefs;
        private Preference recordTimePreference, timeAlarmPreference, consentPreference;
        private SwitchPreference alarmSwitchPreference;
        String[] languageAliases, notificationAliases, notificationTypes, frequencyAliases, frequencyEntries;
        TimePickerDialog timePickerDialog;
        ListPreference themePreference, notificationPreference, frequencyPreference;
        static SharedPreferences englishPhrasePrefs;
        private Activity activity;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The preference tree is inflated here rather than in onCreatePreferences. Every
            // findPreference call in this fragment therefore depends on this line having run
            // first.
            addPreferencesFromResource(R.xml.setting_preference);
            frequencyAliases = getResources().getStringArray(R.array.NotificationFreAlias);
            frequencyEntries = getResources().getStringArray(R.array.NotificationFre);
            notificationAliases = getResources().getStringArray(R.array.NotificationAlias);
            notificationTypes = getResources().getStringArray(R.array.NotificationType);
            // The listener registered at the end of this method watches this store. The list and
            // switch preferences persist into it.
            defaultPrefs = getPreferenceManager().getSharedPreferences();
            activity = getActivity();
            englishPhrasePrefs = activity.getSharedPreferences("pref_englishphrase", Context.MODE_PRIVATE);
            ListPreference languagePref = findPreference("language_preference");
            String selected = defaultPrefs.getString("language_preference", "pt");
            languageAliases = getResources().getStringArray(R.array.languageAlias);
            // Each summary below uses the same lookup: scan the alias array for the stored value
            // and use the display entry at the same index. For example, a stored value equal to
            // the second alias gives index 1 and shows the second display entry.
            int selectedIndex = 0;
            for (selectedIndex = 0; selectedIndex < languageAliases.length; selectedIndex++) {
                if (languageAliases[selectedIndex].equals(selected))
                    break;
            }
            // If no alias matches, the loop ends at length and the last entry is used instead. An
            // empty array would give -1, and the catch below absorbs the resulting index
            // exception.
            if (selectedIndex == languageAliases.length) selectedIndex--;
            try {
                languagePref.setSummary(getResources().getStringArray(R.array.Language)[selectedIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            themePreference = findPreference("theme_preference_updated");
            selected = defaultPrefs.getString("theme_preference_updated", "1");
            String[] themeAliases = getResources().getStringArray(R.array.ThemeTypeAlias);
            selectedIndex = 0;
            for (selectedIndex = 0; selectedIndex < themeAliases.length; selectedIndex++) {
                if (themeAliases[selectedIndex].equals(selected))
                    break;
            }
            if (selectedIndex == themeAliases.length) selectedIndex--;
            try {
                themePreference.setSummary(getResources().getStringArray(R.array.ThemeType)[selectedIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            notificationPreference = findPreference("notification_preference_updated");
            selected = defaultPrefs.getString("notification_preference_updated", "1");
            selectedIndex = 0;
            for (selectedIndex = 0; selectedIndex < notificationAliases.length; selectedIndex++) {
                if (notificationAliases[selectedIndex].equals(selected))
                    break;
            }
            if (selectedIndex == notificationAliases.length) selectedIndex--;
            try {
                notificationPreference.setSummary(notificationTypes[selectedIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            frequencyPreference = findPreference("notification_preference_updated_frequency");
            // Kept in the alarmFrequency field rather than a local, because the listener and the
            // time picker later use it to compute the repeat interval.
            alarmFrequency = defaultPrefs.getString("notification_preference_updated_frequency", "1");
            selectedIndex = 0;
            for (selectedIndex = 0; selectedIndex < frequencyAliases.length; selectedIndex++) {
                if (frequencyAliases[selectedIndex].equals(alarmFrequency))
                    break;
            }
            if (selectedIndex == frequencyAliases.length) selectedIndex--;
            try {
                frequencyPreference.setSummary(frequencyEntries[selectedIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            recordTimePreference = findPreference("record_time");
            timeAlarmPreference = findPreference("TimeAlarmSetting");
            alarmSwitchPreference = findPreference("isEnableAlarm");
            alarmSwitchPreference.isChecked();

            alarmEnabled = PreferenceHelper.getBoolean2(activity, "pref_enable_alrarm", true);
            // This runs before the listener is registered at the end of the method, so syncing the
            // switch with the stored flag does not trigger a reschedule.
            alarmSwitchPreference.setChecked(alarmEnabled);
            setPreferenceSummary("record_time", PreferenceHelper.getInt2(activity, "pref_maxrecord_time", 7) + " seconds");
            // The stored time is "hour:minute". For the default "08:00" this splits into "08" and
            // "00", which parse as hour 8 and minute 0.
            String[] alarmTimeStrings = PreferenceHelper.getString2(activity, "pref_alarm_time", "08:00").split(":");

            alarmHour = Integer.parseInt(alarmTimeStrings[0]);
            alarmMinute = Integer.parseInt(alarmTimeStrings[1]);

            // Hours 0 through 11 get "AM" and later hours get "PM", in 12-hour digits, so 00:30
            // is shown as "12:30 AM", 12:00 as "12:00 PM" and 14:05 as "02:05 PM".
            if (alarmHour >= 0 && alarmHour < 12) {
                setPreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour == 0 ? 12 : alarmHour) + ":" + String.format("%02d", alarmMinute) + " AM");
            } else {
                setPreferenceSummary("TimeAlarmSetting", String.format("%02d", alarmHour == 12 ? 12 : alarmHour - 12) + ":" + String.format("%02d", alarmMinute) + " PM");
            }

            // Returning false from the click handlers lets the library carry on with its own click
            // handling after the dialog is shown.
            recordTimePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showRecordTimeDialog();
                    return false;
                }
            });

            consentPreference = findPreference("consent_setting");
            consentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showConsentDialog();
                    return false;
                }
            });

            // The summary reflects only the stored EU flag: true shows non-personalized ads, false
            // or missing shows personalized ads.
            if(PreferenceHelper.getBoolean2(activity, "PREF_CONSENT_IS_EU", false)){
                setPreferenceSummary("consent_setting", "Non-Personalized Ads");
            }else{
                setPreferenceSummary("consent_setting", "Personalized Ads");
            }

            timeAlarmPreference.setOnPreferenceClickListener(timeAlarmClickListener);
            // Registered last, after every summary and switch state has been set from storage. It
            // is unregistered in onDestroy.
            defaultPrefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        /**
         * Each change to the default preferences is routed by preference type. List preferences
         * update summaries, reschedule or restart, and the alarm switch turns the repeating alarm
         * on or off.
         */
        SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
                // A key that does not belong to a preference on this fragment returns null. Null
                // matches neither instanceof test, so such changes are ignored.
                Preference pref = findPreference(key);
                int selectedIndex = 0;
                if(pref instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) pref;
                    String prefName = "language_preference";
                    switch (key) {
                        case "language_preference":
                        case "theme_preference_updated": {
                            if (key.equals("theme_preference_updated")) {
                                prefName = "theme_preference_updated";
                            }
                            defaultPrefs.edit().putString(prefName, key);
                            defaultPrefs.edit().commit();
                            pref.setSummary(listPreference.getValue());
                            // A new language or theme takes effect only after a process restart,
                            // so the app is relaunched right after the summary is set.
                            restartApp();
                            break;
                        }
                        case "notification_preference_updated_frequency": {
                            // The new value is stored in the field before rescheduling, so the
                            // interval below already uses the chosen frequency.
                            alarmFrequency = listPreference.getValue();
                            int selectedFreIndex = 0;
                            // This is the same alias-to-entry lookup as in onActivityCreated,
                            // including the fallback to the last entry when no alias matches.
                            for (selectedFreIndex = 0; selectedFreIndex < frequencyAliases.length; selectedFreIndex++) {
                                if (frequencyAliases[selectedFreIndex].equals(listPreference.getValue()))
                                    break;
                            }
                            if (selectedFreIndex == frequencyAliases.length) selectedFreIndex--;
                            try {
                                pref.setSummary(frequencyEntries[selectedFreIndex]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The alarm is rescheduled only when it is switched on. With the alarm
                            // off, the new frequency is kept and used the next time the alarm is
                            // scheduled.
                            if (alarmEnabled) {
                                // The old alarm is cancelled first, then a new repeating alarm is
                                // registered with the same PendingIntent from MainActivity.
                                MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                                String[] alarmTimeStrings = PreferenceHelper.getString2(activity, "pref_alarm_time", "08:00").split(":");
                                alarmHour = Integer.parseInt(alarmTimeStrings[0]);
                                alarmMinute = Integer.parseInt(alarmTimeStrings[1]);
                                // The calendar keeps today's date and only the clock fields are
                                // replaced. If that time has already passed, the first trigger
                                // moves on by the repeat interval to the next occurrence.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                                calendar.set(Calendar.MINUTE, alarmMinute);
                                calendar.set(Calendar.SECOND, 0);
                                while (calendar.before(Calendar.getInstance())) calendar.add(Calendar.MILLISECOND, (int) (AlarmManager.INTERVAL_DAY/Integer.parseInt(alarmFrequency)));
                                // An RTC alarm goes by wall-clock time and does not wake a
                                // sleeping device. It is delivered when the device next wakes.
                                MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY/Integer.parseInt(alarmFrequency), MainActivity.alarmPendingIntent);
                            }
                            break;
                        }
                        case "notification_preference_updated": {
                            selectedIndex = 0;
                            for (selectedIndex = 0; selectedIndex < notificationAliases.length; selectedIndex++) {
                                if (notificationAliases[selectedIndex].equals(listPreference.getValue()))
                                    break;
                            }
                            if (selectedIndex == notificationAliases.length) selectedIndex--;
                            try {
                                pref.setSummary(notificationTypes[selectedIndex]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                } else if(pref instanceof SwitchPreference){
                    // The switch already holds its new value when this callback runs, so checked
                    // means the user just turned the alarm on.
                    if(((SwitchPreference) pref).isChecked()){
                        MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                        String[] alarmTimeStrings = PreferenceHelper.getString2(activity, "pref_alarm_time", "08:00").split(":");
                        alarmHour = Integer.parseInt(alarmTimeStrings[0]);
                        alarmMinute = Integer.parseInt(alarmTimeStrings[1]);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                        calendar.set(Calendar.MINUTE, alarmMinute);
                        calendar.set(Calendar.SECOND, 0);
                        while (calendar.before(Calendar.getInstance())) calendar.add(Calendar.MILLISECOND, (int) (AlarmManager.INTERVAL_DAY/Integer.parseInt(alarmFrequency)));
                        MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY/Integer.parseInt(alarmFrequency), MainActivity.alarmPendingIntent);
                        alarmEnabled = true;
                    } else {
                        MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                        alarmEnabled = false;
                    }
                    // The flag is saved to PreferenceHelper's storage through the application
                    // context, and onActivityCreated reads it back from there to set the switch.
                    PreferenceHelper.putBoolean(appContext, "pref_enable_alrarm", alarmEnabled);
                }
            }
        };

        /**
         * Called when the user confirms the time picker. It saves the time, updates the summary
         * and, if the alarm is on, reschedules it.
         */
        TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                try {
                    // The time is saved without zero padding. For example, 7:05 is stored as
                    // "7:5", which split and parseInt still read back as hour 7 and minute 5.
                    PreferenceHelper.putString(activity, "pref_alarm_time", hourOfDay + ":" + minute);

                    String alarmTimeSummary;
                    // This uses the same 12-hour conversion as the summary in onActivityCreated.
                    // For example, hourOfDay 0 and minute 30 gives "12:30 AM".
                    if (hourOfDay >= 0 && hourOfDay < 12) {
                        alarmTimeSummary = String.format("%02d", hourOfDay == 0 ? 12 : hourOfDay) + ":" + String.format("%02d", minute) + " AM";
                    } else {
                        alarmTimeSummary = String.format("%02d", hourOfDay == 12 ? 12 : hourOfDay - 12) + ":" + String.format("%02d", minute) + " PM";
                    }
                    setPreferenceSummary("TimeAlarmSetting", alarmTimeSummary);

                    if (alarmEnabled) {
                        MainActivity.alarmManager.cancel(MainActivity.alarmPendingIntent);
                        // The schedule reads back the time that was just stored, so it uses the
                        // same hour and minute the user picked.
                        String[] alarmTimeStrings = PreferenceHelper.getString2(activity, "pref_alarm_time", "08:00").split(":");
                        alarmHour = Integer.parseInt(alarmTimeStrings[0]);
                        int savedMinute = Integer.parseInt(alarmTimeStrings[1]);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, alarmHour);
                        calendar.set(Calendar.MINUTE, savedMinute);
                        calendar.set(Calendar.SECOND, 0);
                        while (calendar.before(Calendar.getInstance())) calendar.add(Calendar.MILLISECOND, (int) (AlarmManager.INTERVAL_DAY/Integer.parseInt(alarmFrequency)));
                        MainActivity.alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY/Integer.parseInt(alarmFrequency), MainActivity.alarmPendingIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        /**
         * A missing preference is skipped quietly instead of throwing, so callers can pass any
         * key.
         */
        private void setPreferenceSummary(String preferenceKey, String summary) {
            final Preference preference = findPreference(preferenceKey);
            if (preference != null) {
                preference.setSummary(summary);
            }
        }

        /**
         * Opens a time picker preset to the stored alarm time. It uses 24-hour or 12-hour input to
         * match the device setting.
         */
        Preference.OnPreferenceClickListener timeAlarmClickListener = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    String[] alarmTimeStrings = PreferenceHelper.getString2(activity, "pref_alarm_time", "08:00").split(":");
                    int alarmHour = Integer.parseInt(alarmTimeStrings[0]);
                    int alarmMinute = Integer.parseInt(alarmTimeStrings[1]);
                    timePickerDialog = new TimePickerDialog(activity, timeSetListener, alarmHour, alarmMinute, DateFormat.is24HourFormat(activity));
                    // The picker is not shown while the activity is finishing, because a dialog
                    // needs a window that is still live.
                    if (timePickerDialog != null && !activity.isFinishing()) {
                        timePickerDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

        };

        /**
         * Shows a dialog whose confirm button resets the consent SDK's stored state through its
         * singleton. The close button only dismisses the dialog.
         */
        private void showConsentDialog() {
            View dialogView = LayoutInflater.from(activity).inflate(com.bratedex.app.vn.portuguesvocabulary.R.layout.dialog_consent_clear, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);
            addButton = dialogView.findViewById(com.bratedex.app.vn.portuguesvocabulary.R.id.add_BTN);
            closeButton = dialogView.findViewById(com.bratedex.app.vn.portuguesvocabulary.R.id.close_BTN);

            dialog = dialogBuilder.create();
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The application context is passed, so the consent singleton does not keep
                    // this activity alive.
                    ConsentInformation.getInstance(getActivity().getApplicationContext()).reset();
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e){}
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e){}
                    }
            });
            dialog.show();
        }

        /**
         * Applies the stored language to the activity, launches the app's launch intent, and then
         * ends the process with System.exit. The next start builds everything again under the new
         * locale and theme.
         */
        private void restartApp(){
            try {
                String lang = PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getString("language_preference", "pt");
                LocaleHelper.updateLocale(getActivity(), lang);
                AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // getLaunchIntentForPackage can return null. The addFlags call on null would then
                // throw, and the catch below would absorb it, so the app would not restart.
                Intent intent = getActivity().getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                System.exit(0);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Shows a dialog with a seek bar for the maximum record time, from one second upward.
         * Confirming saves the value and updates the summary.
         */
        private void showRecordTimeDialog() {
            View dialogView = LayoutInflater.from(activity).inflate(com.bratedex.app.vn.portuguesvocabulary.R.layout.dialog_setting_maximum_record_time, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setCancelable(true);

            timeIntervalValueText = dialogView.findViewById(com.bratedex.app.vn.portuguesvocabulary.R.id.timeIntervalSeekbarValue_TV);
            recordTimeSeekBar = dialogView.findViewById(com.bratedex.app.vn.portuguesvocabulary.R.id.sb_setting_record_time);
            addButton = dialogView.findViewById(com.bratedex.app.vn.portuguesvocabulary.R.id.add_BTN);
            closeButton = dialogView.findViewById(com.bratedex.app.vn.portuguesvocabulary.R.id.close_BTN);

            dialog = dialogBuilder.create();

            // The record time is read from and written to PreferenceHelper's file, where the recorder
            // reads it, not the default preferences that the listener below watches. Saving it therefore never
            // triggers onSharedPreferenceChanged.
            int maxRecordTime = PreferenceHelper.getInt2(activity, "pref_maxrecord_time", 7);
            timeIntervalValueText.setText(maxRecordTime + " seconds" );
            // The progress is the record time minus one. For example, the default 7 seconds sets
            // progress 6.
            recordTimeSeekBar.setProgress(maxRecordTime - 1);
            recordTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                    // Seek bar progress is zero-based, the record time starts at one second
                    timeIntervalValueText.setText((progress + 1) + " seconds");

                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Converts progress back to seconds. For example, progress 6 is saved as 7.
                    int recordTime = recordTimeSeekBar.getProgress() + 1;
                    PreferenceHelper.putInt(activity, "pref_maxrecord_time", recordTime);
                    try {
                        dialog.dismiss();
                    } catch (Exception e){}

                    // The summary is updated by hand because saving through PreferenceHelper never
                    // reaches the change listener.
                    setPreferenceSummary("record_time", recordTime + " seconds");

                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e){}

                }
            });
            dialog.show();
        }
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onDestroy() {
            // Mirrors the registration at the end of onActivityCreated. Without it, the preference
            // store would keep calling into a destroyed fragment.
            defaultPrefs.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            super.onDestroy();
        }
    }
}
