/*
 * Sets the application's language before its base context is attached, then installs MultiDex.
 * attachBaseContext reads "language_preference" (default "pt"), saves it through
 * LocaleHelper.updateLocale and attaches a context wrapped with that locale. onCreate ends the
 * process if resources are not available.
 */
package com.bratedex.app.portuguesvocabulary.Application;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import androidx.preference.PreferenceManager;

import com.bratedex.app.portuguesvocabulary.Utils.LocaleHelper;

import java.util.concurrent.Semaphore;

public class TitanApplication extends Application {

    //region variable part

    String currentLanguage = "en";

    static {
        new Semaphore(1);
    }

    //endregion

    //region lifecycle overrides

    @Override
    protected void attachBaseContext(Context base) {
        currentLanguage = PreferenceManager.getDefaultSharedPreferences(base).getString("language_preference", "pt");
        LocaleHelper.updateLocale(base, currentLanguage);
        // updateLocale has just saved currentLanguage under LocaleHelper's key, so wrapWithLocale
        // reads that same code back and wraps with it.
        super.attachBaseContext(LocaleHelper.wrapWithLocale(base, currentLanguage));
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        killIfNoResources();
    }

    //endregion

    //region private methods

    private void killIfNoResources() {
        if (getResources() == null) {
            Process.killProcess(Process.myPid());
        }
    }

    //endregion
}
