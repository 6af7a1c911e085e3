package com.bratedex.app.portuguesvocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.ReviewPhraseActivity;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.vn.portuguesvocabulary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.fragments.ReviewFragment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Must match the consent dialog's message exactly; both tests compare against it.
     */
    private static final String ASK = "Show personalised or non-personalised ads?";

    /** First start, then answers the consent form that follows the language pick. */
    private static MainActivity startPersonalised() {
        // Runs the first start and picks language position 3 in the picker. The consent form
        // should be the newest alert dialog after that.
        MainActivity main = AppTestSupport.startWithLanguage(3);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ASK, shadowOf(form).getMessage().toString());
        // The main layout stays hidden while the form is up; the first test checks that it is
        // visible after the answer.
        assertEquals(View.GONE, main.findViewById(R.id.rootLayout).getVisibility());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle();
        return main;
    }

    @Test
    public void consentChoiceIsStoredAndSettingsClearItSoTheFormAsksAgain() {
        MainActivity main = startPersonalised();
        // The read defaults to true, so getting false proves a false value was stored.
        assertFalse(PreferenceHelper.getBoolean2(main, "PREF_CONSENT_IS_EU", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rootLayout).getVisibility());

        PreferenceFragmentCompat settings = SettingsTest.settings(main);
        assertEquals("Personalized Ads", settings.findPreference("consent_setting").getSummary());
        SettingsTest.click(settings, "consent_setting");
        Dialog clear = ShadowDialog.getLatestDialog();
        // add_BTN in the dialog confirms the clearing, and the dialog must then be closed.
        clear.findViewById(R.id.add_BTN).performClick();
        assertFalse(clear.isShowing());

        // Building a new MainActivity with no intent acts as the next start. Since consent was
        // cleared, the form should come up again.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppTestSupport.settle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(ASK, shadowOf(form).getMessage().toString());
    }

    @Test
    public void seventhCountedScreenShowsTheInterstitialAndResetsTheCount() {
        MainActivity main = startPersonalised();
        // Stays null if no ReviewFragment is attached, and the click below would then throw.
        ListView groups = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReviewFragment) {
                groups = f.getView().findViewById(R.id.listview);
            }
        }
        shadowOf(groups).performItemClick(0);
        // The intent is captured once and reused, so each ReviewPhraseActivity below is built as
        // if from the same tap.
        Intent review = shadowOf(main).getNextStartedActivity();

        // Holding the latest dialog before the six starts lets assertSame prove that none of them
        // opened a new dialog.
        Dialog form = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 6; i++) {
            Robolectric.buildActivity(ReviewPhraseActivity.class, review).setup();
        }
        AppTestSupport.settle();
        assertSame(form, ShadowDialog.getLatestDialog());
        // After those six starts the counter reads 7; the seventh start must show the ad and read
        // back 1.
        assertEquals(7, PreferenceHelper.getInt2(main, "CNT_CLICK_FR", 1));

        Robolectric.buildActivity(ReviewPhraseActivity.class, review).setup();
        AppTestSupport.settle();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        // The interstitial shows as an alert dialog with the message "Ad".
        assertEquals("Ad", shadowOf(ad).getMessage().toString());
        assertEquals(1, PreferenceHelper.getInt2(main, "CNT_CLICK_FR", 1));
    }
}
