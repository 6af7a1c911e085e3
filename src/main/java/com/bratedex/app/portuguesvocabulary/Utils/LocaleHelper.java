/*
 * Sets the app's language by saving a code and applying it to a Context's resources. updateLocale
 * saves the code under "Locale.Helper.Selected.Language" and then chooses by API level. On Android
 * N and later it returns a new configuration context; earlier, it updates the given context's
 * resources in place and returns that context. The wrap methods prefer an already saved code over
 * their argument and pass the result to updateLocale, which saves it again.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static Context wrapWithDefaultLocale(Context context) {
        // The fallback is the device's default language, for example "en", used only when no code
        // has been saved.
        return updateLocale(context, getSavedLanguage(context, java.util.Locale.getDefault().getLanguage()));
    }

    private static String getSavedLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("Locale.Helper.Selected.Language", defaultLanguage);
    }

    public static Context wrapWithLocale(Context context, String localeCode) {
        // The argument is used only when nothing is saved: with "fr" saved, a call with "pt" still
        // applies "fr".
        return updateLocale(context, getSavedLanguage(context, localeCode));
    }

    private static void persistLanguage(Context context, String localeCode) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale.Helper.Selected.Language", localeCode);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new code.
        editor.apply();
    }

    public static Context updateLocale(Context context, String localeCode) {
        persistLanguage(context, localeCode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateLocaleApi24(context, localeCode);
        }

        return updateLocaleLegacy(context, localeCode);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateLocaleApi24(Context context, String localeCode) {
        Locale locale;
        // "zh_CN" and "zh_TW" become the Chinese locale constants that carry a region; any other
        // code becomes a Locale with that code as its language only.
        if (localeCode.equals("zh_CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (localeCode.equals("zh_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(localeCode);
        }

        // setDefault changes the process-wide default locale, which affects formatting everywhere
        // in the app, not just this context.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // The change takes effect only in the returned context, so callers must use it rather than
        // the context they passed in.
        return context.createConfigurationContext(configuration);
    }

    private static Context updateLocaleLegacy(Context context, String localeCode) {
        Locale locale;
        // The two Chinese codes carry a region and are mapped as on Android N and later.
        if (localeCode.equals("zh_CN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (localeCode.equals("zh_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(localeCode);
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Updating the configuration changes the given context's resources in place, which is why
        // the same context is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
