/*
 * Drives MainActivity through a first launch under Robolectric: the storage permission request,
 * unpacking the word database once it is granted, a language dialog that refuses to close until a
 * language is picked, the restart into the tab screen, and the two back presses that exit. A
 * second test swaps in a consent form shadow that either reports an error or throws from load, and
 * checks that the main layout stays visible both ways. A third test checks which locale
 * LocaleHelper applies for plain and Chinese codes. The @Before method runs before each test
 * method.
 */
package com.bratedex.app.portuguesvocabulary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Utils.LocaleHelper;
import com.bratedex.app.portuguesvocabulary.Utils.StoragePaths;
import com.bratedex.app.vn.portuguesvocabulary.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * assertArrayEquals compares by position, so the activity must ask for read before write.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void freshProcess() throws Exception {
        AppTestSupport.freshProcess();
    }

    @Test
    public void firstStartUnpacksPicksLanguageAndBackTwiceExits() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        // The shadow records each requestPermissions call. Request code 0 is the code handed back
        // to the callback below.
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // Storage is allowed before the result is delivered, so that any permission check the
        // activity makes afterwards agrees with the granted result.
        AppTestSupport.allowStorage();
        first.onRequestPermissionsResult(0, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Queued work runs here, so the unpacked file exists before its length is checked.
        AppTestSupport.settle();
        // A non-empty file shows that the database was unpacked into the storage directory.
        assertTrue(new File(StoragePaths.dbDir + "ptwords").length() > 0);

        // The language dialog is the last dialog shown once unpacking finishes.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with no language picked only shows a toast, and the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please select translate language in above list before continue",
                ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Item 3 is the entry saved as "en", as the preference check below shows.
        shadowOf(AppTestSupport.languageList(dialog)).performItemClick(3);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(first)
                .getString("language_preference", null));
        // Saving the language restarts MainActivity and finishes this one. The restart intent is
        // recorded, not launched.
        Intent restart = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The recorded restart intent builds the second activity, as the phone would launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        AppTestSupport.settle();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        // The tab title must match the app's string exactly, including its spelling.
        assertEquals("Lession", tabs.getTabAt(0).getText().toString());

        // Only the second press in a row finishes the activity. The first press only shows the
        // toast.
        main.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A consent form that cannot load (as offline), or whose setup throws. */
    @Implements(ConsentForm.class)
    public static class ShadowFailingConsentForm {
        /**
         * The field is static because Robolectric creates the shadow instances itself. Each test
         * sets it before building the activity.
         */
        static boolean throwing;
        /**
         * Robolectric injects the ConsentForm that this shadow stands in for.
         */
        @RealObject
        private ConsentForm form;

        @Implementation
        protected void load() {
            if (throwing) {
                throw new IllegalStateException("no form");
            }
            // Reads the form's private listener by reflection and reports a load error to it, as
            // an offline form would.
            ReflectionHelpers.<ConsentFormListener>getField(form, "listener").onConsentFormError("offline");
        }
    }

    @Test
    @Config(shadows = ShadowFailingConsentForm.class)
    public void aConsentFormThatFailsLeavesTheMainScreenShown() {
        ShadowFailingConsentForm.throwing = false;
        // Runs a first start with the language at index 3, the same entry the first test picks.
        MainActivity main = AppTestSupport.startWithLanguage(3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rootLayout).getVisibility());
        ShadowFailingConsentForm.throwing = true;
        // The language is already saved, so a second start goes straight to the main screen, now
        // with a form whose load throws.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rootLayout).getVisibility());
    }

    @Test
    public void chineseCodesKeepTheirRegionAndTheSavedLanguageWins() {
        Context app = RuntimeEnvironment.getApplication();
        // The JVM default locale is restored in finally, so no locale change made here can affect
        // later tests.
        Locale before = Locale.getDefault();
        try {
            // A code without a region gives a locale with the language only.
            assertEquals(new Locale("vi"), locale(LocaleHelper.updateLocale(app, "vi")));
            assertEquals(Locale.SIMPLIFIED_CHINESE, locale(LocaleHelper.updateLocale(app, "zh_CN")));
            assertEquals(Locale.TRADITIONAL_CHINESE, locale(LocaleHelper.updateLocale(app, "zh_TW")));
            // The "en" argument is not what comes back: the result is the zh_TW locale applied on
            // the line before.
            assertEquals(Locale.TRADITIONAL_CHINESE, locale(LocaleHelper.wrapWithLocale(app, "en")));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Reads the first locale in the context's configuration, the one its resources use.
     */
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
