/*
 * Runs the app's start screen. It picks a theme, asks for storage access, makes the data folders
 * and, if needed, hands the bundled word archive to UnzipTask. It then asks once for a translation
 * language before it builds the toolbar, drawer and three tabs. Control runs from onCreate (or the
 * permission result) to createStorageDir, copyDatabase and showTranslateLanguageDialog. That
 * dialog either restarts the activity after a pick or calls setupViews and checkConsentStatus. The
 * consent answer is stored under PREF_CONSENT_IS_EU before banner and interstitial ads load. The
 * static appContext holds this activity and must be set before any of these steps run.
 */
package com.bratedex.app.portuguesvocabulary.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.SearchCursorAdapter;
import app.adapter.VocabularyPagerAdapter;
import app.ads.KeyboardAwareAdActivity;
import app.unzip.UnzipTask;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratedex.app.portuguesvocabulary.Alarm.MyReceiver;
import com.bratedex.app.portuguesvocabulary.Utils.GeneralUtils;
import com.bratedex.app.portuguesvocabulary.Utils.InterstitialAdManager;
import com.bratedex.app.portuguesvocabulary.Utils.MyJNIService;
import com.bratedex.app.portuguesvocabulary.Utils.PermissionHelper;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.StoragePaths;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends KeyboardAwareAdActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    NavigationView navigationView;
    SearchView searchView;
    SearchCursorAdapter suggestionsAdapter;
    /**
     * Holds the language code read in setupViews. It stays "en" until setupViews runs, and
     * onCreateOptionsMenu passes it to the search adapter.
     */
    String language = "en";
    /**
     * Set to this activity in onCreate. Many callbacks cast it back to Activity, so it must hold
     * an Activity, not an application context.
     */
    static Context appContext;
    /**
     * Main-thread handler made in onCreate. copyDatabase posts its work here, so that work runs
     * after onCreate has returned.
     */
    private Handler handler;

    /**
     * Index 0 is read access and index 1 is write access. onCreate checks each entry by these
     * positions, and both are requested together with request code 0.
     */
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    // index of the language selected in the translate language dialog
    int selectedLanguage = -1;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    private DrawerLayout drawerLayout;
    /**
     * Anchor view for the Snackbars shown after the permission result.
     */
    private View coordinatorView;
    /**
     * titles and subtitles are matched by index, one entry per tab. Both lists must stay the same
     * length.
     */
    ArrayList<String> titles;
    ArrayList<String> subtitles;
    VocabularyPagerAdapter pagerAdapter;
    FragmentManager fragmentManager;
    ViewPager viewPager;
    TabLayout tabLayout;
    private ProgressBar progressBar;
    String themePreference;
    private FirebaseAnalytics analytics;
    /**
     * True for three seconds after the first Back press. A second press in that window closes the
     * activity.
     */
    private Boolean exitPending = false;
    /**
     * Built and loaded in showConsentForm. The loaded callback shows whichever form this field
     * holds at that moment.
     */
    private ConsentForm consentForm;
    /**
     * Static so that code outside this activity can reach the same alarm manager and pending
     * intent. All three fields are filled in onCreate.
     */
    public static AlarmManager alarmManager;
    public static PendingIntent alarmPendingIntent;
    public static Intent alarmIntent;

    /**
     * The database dir has to exist before the unzip step writes into it, the record dir before a
     * recording is saved. Any failure is only printed, so copyDatabase still runs afterwards.
     */
    private void createStorageDir() {
        try {
            File file = new File(GeneralUtils.getDatabaseDir(appContext).toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            new File(StoragePaths.recordDir).mkdirs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void copyDatabase() {
        // Posting defers the check until the main thread is free, after onCreate has finished
        // laying out the screen.
        handler.post(new Runnable() {
            @Override
            public void run() {
                File databaseDir = new File(GeneralUtils.getDatabaseDir(appContext).toString());
                // The database file is named ptwords inside the database dir. It must exist and
                // the copy-finished flag must be true before the unzip step is skipped.
                File databaseFile = new File(databaseDir.toString() + "/ptwords");
                boolean copyFinished = PreferenceHelper.getBoolean2(appContext, "pref_finish_copy_db", false);
                // Both conditions are needed: if the flag is set but the file was deleted, the
                // archive is unpacked again.
                if (copyFinished == true && databaseFile.exists()) {
                    // if there exits language setting, so continue setupViews
                    showTranslateLanguageDialog();


                } else {
                    // Reads the raw ptwords resource as a stream and unpacks it into the database
                    // dir. From this branch, the language dialog is not opened.
                    UnzipTask unzipTask = new UnzipTask(
                            appContext.getResources().openRawResource(R.raw.ptwords),
                            databaseDir.toString(), appContext);
                    unzipTask.execute();
                }


                // Runs whichever branch was taken, so the spinner is hidden even while the unzip
                // task is still working.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a single-choice language list when no language has been picked. Otherwise it builds
     * the main views and starts the consent check. After a pick and OK, the activity restarts, and
     * the new instance takes the setupViews branch.
     */
    private void showTranslateLanguageDialog() {
        // Show setting dialog which allow idiginous user select the translate language
        boolean languageChosen = PreferenceHelper.getBoolean2(appContext, "PREF_PREF_SETTING_TRANSLATE_PT", false);
        // "PREF_PREF_SETTING_TRANSLATE_PT" means "a language was already picked". It is written
        // true only from the row click handler.
        if (languageChosen == false) {
            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("This application displays both PORTUGUES and your language is: ");

            ListView languageList = new ListView(this);
            languageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Rows come from R.array.Language. The tapped position indexes R.array.languageAlias,
            // so the two arrays must have the same order and length.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.Language));
            languageList.setAdapter(arrayAdapter);

            languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The index, the language and the done flag are saved as soon as a row is
                    // tapped, before OK is pressed. A later launch therefore skips the dialog and
                    // uses this language even if the activity dies before OK.
                    PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("language_preference",
                            getResources().getStringArray(R.array.languageAlias)[position]).commit();
                    // The raw row index is kept in PREF_TRANSLATE_PT next to the alias string.
                    PreferenceHelper.putInt(appContext, "PREF_TRANSLATE_PT", position);
                    PreferenceHelper.putBoolean(appContext, "PREF_PREF_SETTING_TRANSLATE_PT", true);
                    selectedLanguage = position;

                }
            });

            dialogBuilder.setView(languageList);
            // An empty listener is still needed so that the dialog creates a positive button. Its
            // click handler is replaced after show().
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog = dialogBuilder.create();
            // With both flags off, neither Back nor a tap outside can close the dialog, so OK is
            // the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // Overwrite setOnClickListener for the button
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // perform close dialog here
                    boolean languagePicked = PreferenceHelper.getBoolean2(appContext, "PREF_PREF_SETTING_TRANSLATE_PT", false);
                    // Pressing OK with no row tapped shows a toast and leaves the dialog open.
                    if (languagePicked == false) {
                        Toast.makeText(appContext, "Please select translate language in above list before continue", Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                            }
                        }

                        try {
                            // Writes the alias for selectedLanguage again. The row tap has already
                            // set selectedLanguage, because the done flag checked above is written
                            // only there.
                            String[] languageList = appContext.getResources().getStringArray(R.array.languageAlias);
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString(
                                    "language_preference", languageList[selectedLanguage]);
                            editor.commit();

                            // restart activity
                            Intent mIntent = getIntent();
                            finish();
                            startActivity(mIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // Views are built before the consent check, because the consent callbacks look up
            // rootLayout and load the banner.
            setupViews();

            checkConsentStatus();
        }
    }

    /**
     * Builds a consent form that offers both personalized and non-personalized ads, and loads it.
     * Every way out (error, close, or an exception while building) makes rootLayout visible again.
     * The error and close paths also load the banner and both interstitial calls.
     */
    private void showConsentForm() {
        try {
            ConsentForm.Builder builder = new ConsentForm.Builder(appContext, privacyPolicyUrl());
            builder.withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    // Consent form loaded successfully.
                    if (((Activity) appContext).isFinishing())
                        return;
                    consentForm.show();
                }

                @Override
                public void onConsentFormError(String s) {
                    // Consent form was failed to open or error occurred. The root layout hidden
                    // for the form is shown again.
                    RelativeLayout rootLayout = findViewById(R.id.rootLayout);
                    if (rootLayout != null)
                        rootLayout.setVisibility(View.VISIBLE);
                    loadBanner();
                    InterstitialAdManager.getInstance().loadInterstitial((Activity) appContext);
                    InterstitialAdManager.getInstance().loadAd((Activity) appContext);
                }

                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    // Consent form was closed successfully.
                    try {
                        // PERSONALIZED stores false, and NON_PERSONALIZED and UNKNOWN both store
                        // true. The same mapping as in checkConsentStatus, except that there
                        // UNKNOWN outside the EEA stores false.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", false);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", true);
                        } else if (consentStatus == ConsentStatus.UNKNOWN) {
                            PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", true);
                        }
                        RelativeLayout rootLayout = findViewById(R.id.rootLayout);
                        if (rootLayout != null)
                            rootLayout.setVisibility(View.VISIBLE);
                        loadBanner();
                        InterstitialAdManager.getInstance().loadInterstitial((Activity) appContext);
                        InterstitialAdManager.getInstance().loadAd((Activity) appContext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onConsentFormOpened() {
                }
            });
            builder.withPersonalizedAdsOption();
            builder.withNonPersonalizedAdsOption();
            // Assigned before load() so that onConsentFormLoaded finds the built form in the
            // field.
            consentForm = builder.build();
            consentForm.load();
        } catch (Exception ex) {
            ex.printStackTrace();
            // No form is shown, so the hidden root layout is shown again.
            RelativeLayout rootLayout = findViewById(R.id.rootLayout);
            if (rootLayout != null)
                rootLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns null if the string cannot be parsed as a URL. The exception is only printed.
     */
    private URL privacyPolicyUrl() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy-policy.example/privacy_policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return privacyUrl;
    }

    /**
     * Asks the consent service for the status of the publisher id in R.string.PUB_ID. Every path
     * except UNKNOWN inside the EEA (or with an unknown location) stores the flag and loads ads
     * right away. That one case hides the content and defers ads to showConsentForm.
     */
    private void checkConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(appContext);
        String[] publisherIds = {getString(R.string.PUB_ID)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                try {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", false);
                            loadBanner();
                            InterstitialAdManager.getInstance().loadInterstitial((Activity) appContext);
                            InterstitialAdManager.getInstance().loadAd((Activity) appContext);
                            break;
                        case NON_PERSONALIZED:
                            PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", true);
                            loadBanner();
                            InterstitialAdManager.getInstance().loadInterstitial((Activity) appContext);
                            InterstitialAdManager.getInstance().loadAd((Activity) appContext);
                            break;
                        // With an unknown status, the form is shown only when the user is in the EEA
                        // or the location is unknown. Otherwise personalized ads are used right away.
                        case UNKNOWN:
                            if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                                // The main content is hidden while the form is on screen and shown
                                // again when the form closes, fails or cannot be set up.
                                RelativeLayout rootLayout = findViewById(R.id.rootLayout);
                                if (rootLayout != null)
                                    rootLayout.setVisibility(View.GONE);
                                showConsentForm();
                            } else {
                                PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", false);
                                loadBanner();
                                InterstitialAdManager.getInstance().loadInterstitial((Activity) appContext);
                                InterstitialAdManager.getInstance().loadAd((Activity) appContext);
                            }
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                try {
                    // If the lookup fails, the flag is stored as false, the same value as
                    // PERSONALIZED, and ads still load.
                    PreferenceHelper.putBoolean(getApplicationContext(), "PREF_CONSENT_IS_EU", false);
                    loadBanner();
                    InterstitialAdManager.getInstance().loadInterstitial((Activity) appContext);
                    InterstitialAdManager.getInstance().loadAd((Activity) appContext);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Setup views
     */
    private void setupViews() {
        final Handler handler = new Handler();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        (ab).setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);

        // apply the saved language
        SharedPreferences sharedPrefLanguage = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "pt" if no language was ever stored. This differs from the field's initial
        // "en".
        language = sharedPrefLanguage.getString("language_preference", "pt");
        setAppLocale(appContext, language);

        // Initializing drawerlayout for navigation drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // Each drawer entry closes the drawer, hides the keyboard and starts its screen. An
        // unknown id leaves mIntent null, so nothing starts.
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        GeneralUtils.hideKeyboard((Activity) appContext);
                        drawerLayout.closeDrawers();
                        Intent mIntent = null;
                        switch (menuItem.getItemId()) {
                            case R.id.navigation_item_boomark:
                                mIntent = new Intent(appContext, YourBookmarkActivity.class);
                                break;
                            case R.id.navigation_item_setting:
                                mIntent = new Intent(appContext, SettingActivity.class);
                                break;
                            case R.id.navigation_item_info:
                                mIntent = new Intent(appContext, InfoActivity.class);
                                break;
                            case R.id.navigation_item_otherenapp:
                                mIntent = new Intent(appContext, AdsLearnEnglishActivity.class);
                                break;
                            case R.id.navigation_item_show_recorded_file:
                                mIntent = new Intent(appContext, YourRecordFilesActivity.class);
                                break;
                        }
                        if (mIntent != null)
                            startActivity(mIntent);
                        // Returning false tells NavigationView not to mark the tapped item as
                        // selected.
                        return false;
                    }
                });


        drawerLayout.closeDrawers();

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int i) {

            }

            @Override
            public void onDrawerSlide(View view, float v) {

            }

            // The banner is hidden while the drawer is open. On close it is shown again and
            // reloaded.
            @Override
            public void onDrawerOpened(View view) {

                AdView mAdView = findViewById(R.id.adView);
                if (mAdView != null) {
                    mAdView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onDrawerClosed(View view) {
                AdView mAdView = findViewById(R.id.adView);
                if (mAdView != null) {
                    mAdView.setVisibility(View.VISIBLE);
                }
                loadBanner();
            }
        });

        // open database
        VocabularyDatabase mDBHelper = VocabularyDatabase.getInstance();
        // The shared database instance is opened here, after the unzip step and the language pick,
        // and before the tabs are created.
        mDBHelper.openDatabase(appContext);

        // Scheduled here, so the alarm is only considered once a language has been picked.
        setupDailyAlarm();

        titles = new ArrayList<String>();
        subtitles = new ArrayList<String>();
        fragmentManager = getSupportFragmentManager();
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tablayout);
        // Three tabs in fixed order, each with an empty subtitle. The pager adapter receives both
        // lists.
        titles.add("Lession");
        titles.add("Review");
        titles.add("Practice");
        subtitles.add("");
        subtitles.add("");
        subtitles.add("");

        // init tabs
        pagerAdapter = new VocabularyPagerAdapter(fragmentManager, titles, subtitles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

        progressBar.setVisibility(View.GONE);

    }

    /**
     * Maps zh_CN and zh_TW to the predefined Chinese locales. Any other code becomes a
     * language-only Locale, so "pt" gives new Locale("pt"). The locale is set as the process-wide
     * default and applied to the application context's resources. The config starts empty, so only
     * its locale field carries a value.
     */
    public void setAppLocale(Context context, String localeCode) {
        Locale locale;
        if (localeCode.equals("zh_CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (localeCode.equals("zh_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(localeCode);
        }

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        // setLocale exists only from API 24 (Android N). Older versions assign the public locale
        // field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setConfigurationLocale(config, locale);
        } else {
            setLegacyLocale(config, locale);
        }

        context.getApplicationContext().getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void setConfigurationLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    public void setLegacyLocale(Configuration config, Locale locale) {
        config.locale = locale;
    }

    /**
     * Example: a press at 0 s shows the toast. A press at 2 s finishes, but a press at 4 s shows
     * the toast again, because the delayed task cleared the flag at 3 s.
     */
    @Override
    public void onBackPressed() {
        if (exitPending == true) {
            finish();
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exitPending = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3 * 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // "2" selects the dark theme and layout. Any other value, including the default "1",
        // selects the light ones.
        themePreference = sharedPreferences.getString("theme_preference_updated", "1");
        if (themePreference.equals("2")) {
            // The theme must be set before setContentView so that the inflated layout picks it up.
            setTheme(R.style.AppThemeDark);
            setContentView(R.layout.theme_dark_activity_main_layout);
        } else {
            setTheme(R.style.AppTheme);
            setContentView(R.layout.activity_main_layout);
        }
        attachKeyboardListener();
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        themePreference = sharedPreferences.getString("theme_preference_updated", "1");

        try {
            analytics = FirebaseAnalytics.getInstance(this);
            analytics.setCurrentScreen(MainActivity.this, "MainActivity", null /* class override */);
        } catch (Exception ex) {

        }

        // Must be set before the alarm fields, createStorageDir and copyDatabase, because all of
        // them read appContext.
        appContext = MainActivity.this;
        alarmIntent = new Intent(appContext.getApplicationContext(), MyReceiver.class);
        // Request code 0 with no flags. The pending intent targets MyReceiver, and setupDailyAlarm
        // passes it to the alarm manager.
        alarmPendingIntent = PendingIntent.getBroadcast(appContext.getApplicationContext(), 0, alarmIntent, 0);
        alarmManager = (AlarmManager) appContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // testing native key
        byte[] input = new byte[30];
        for (int i = 0; i < input.length; ++i) {
            int shift = i << i;
            input[i] = (byte) shift;
        }
        byte[] output2 = MyJNIService.getInstance().run2(input);
        String key2 = new String(output2);
        byte[] output1 = MyJNIService.getInstance().run1(input);
        String key1 = new String(output1);

        coordinatorView = findViewById(R.id.coordinator);
        handler = new Handler();

        // Assigned before copyDatabase, whose posted task hides this spinner.
        progressBar = findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        // If either permission is missing, both are requested, and the work continues in
        // onRequestPermissionsResult. Otherwise the dirs are made before copyDatabase, which
        // unpacks into them.
        if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, storagePermissions[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 0);
        } else {
            createStorageDir();
            copyDatabase();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setVisibility(View.VISIBLE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Looks up the id of the search view's inner text field by name, so that its threshold can
        // be changed.
        int autoCompleteTextViewID = getResources().getIdentifier("search_src_text", "id", getPackageName());
        AutoCompleteTextView searchTextView = searchView.findViewById(autoCompleteTextViewID);
        // With threshold 1, suggestions start after the first typed character.
        searchTextView.setThreshold(1);

        // Starts with no cursor. The cursor is read from this adapter when a suggestion is
        // clicked.
        suggestionsAdapter = new SearchCursorAdapter(MainActivity.appContext, null, language);
        searchView.setSuggestionsAdapter(suggestionsAdapter);

        // when user select item in suggestion list, auto open associate intent
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // Returning true stops SearchView from copying the highlighted suggestion into the
                // query box.
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                try {
                    Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
                    // Moves to the clicked row and reads its _id column. A cursor without _id
                    // throws, and the catch below only prints the exception.
                    cursor.moveToPosition(position);

                    // get selected verb id when user select in suggestion list
                    int verbid = cursor.getInt(cursor.getColumnIndex("_id"));
                    Intent learnIntent = new Intent(MainActivity.appContext, ShowPhraseActivityViewpager.class);
                    Bundle passValue = new Bundle();
                    passValue.putInt("VERB_ID", verbid);
                    // Passes the row id, origin code 2 and the list position to the phrase screen.
                    passValue.putInt("REQUEST_FROM", 2); // 2 from Search
                    passValue.putInt("LISTPOSITION", position);

                    // Add verb info to Intent to pass to different Activity
                    learnIntent.putExtras(passValue);

                    startActivity(learnIntent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Returning true tells SearchView that the click was handled, so it does not fire
                // its own search intent.
                return true;
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button opens the drawer from the start edge and hides the
                // keyboard.
                drawerLayout.openDrawer(Gravity.START);
                GeneralUtils.hideKeyboard((Activity) appContext);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the storage request made in onCreate and in the OK button below. Other codes
        // go to the superclass.
        if (requestCode == 0) {
            // When granted, the same two steps as in onCreate run: make the dirs, then copy.
            if (PermissionHelper.isGranted(grantResults)) {
                Snackbar.make(coordinatorView, "Storage permission already granted", Snackbar.LENGTH_SHORT).show();
                createStorageDir();
                copyDatabase();
            } else {
                new AlertDialog.Builder(this).setMessage(
                        "The application need extract offline data to your SDCard then this permission is requires. " +
                                "Press OK to grant storage permission now, " +
                                "otherwise the application will be exitedThe application need extract offline data to your SDCard " +
                                "then it require to access your internal/external storage devices. Press OK to grant storage permission and data will be extracted now, " +
                                "otherwise the application will be exited.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Requests again with code 0, so the result comes back into this method.
                        // That repeats until the user grants or presses CANCEL, which finishes the
                        // activity.
                        ActivityCompat.requestPermissions((Activity) appContext, storagePermissions,
                                0);
                    }
                })
                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
                Snackbar.make(coordinatorView, "not grant", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * If a language is already saved, this does not show the list. It rebuilds the views and
     * checks consent again.
     */
    public void reopenLanguageDialog() {
        showTranslateLanguageDialog();
    }

    /**
     * Runs at most once per install. The default flag starts true and is set false right away, so
     * later calls skip everything.
     */
    void setupDailyAlarm() {
        boolean isShowDefaultAlarm = PreferenceHelper.getBoolean2(appContext, "pref_enable_alarm_default", true);
        if (isShowDefaultAlarm) {
            PreferenceHelper.putBoolean(appContext, "pref_enable_alarm_default", false);
            // This key is written only in this method, and always with true. It is kept as
            // spelled, "alrarm".
            boolean alarmEnabled = PreferenceHelper.getBoolean2(appContext, "pref_enable_alrarm", true);
            if (alarmEnabled) {
                PreferenceHelper.putBoolean(appContext, "pref_enable_alrarm", true);

                // The stored time must be "HH:MM". A value without a colon or with non-digits
                // throws from split indexing or parseInt, and nothing here catches it.
                String[] time = PreferenceHelper.getString2(appContext, "pref_alarm_time", "08:00").split(":");
                int hour = Integer.parseInt(time[0]);
                int min = Integer.parseInt(time[1]);
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, min);
                cal.set(Calendar.SECOND, 0);
                // Example: with "08:00" at 09:30, today's 08:00 is already past, so the first
                // trigger moves to 08:00 tomorrow. At 07:00 it stays today.
                if (cal.before(Calendar.getInstance())) cal.add(Calendar.DAY_OF_MONTH, 1);

                // The first trigger is the next occurrence of that time, today or tomorrow. The
                // repeat interval is one day. RTC does not wake the device.
                alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmPendingIntent);
            }
        }
    }
}
