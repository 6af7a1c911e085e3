package com.bratedex.app.portuguesvocabulary.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.text.Normalizer;

public class GeneralUtils {

    public static File getDatabaseDir(Context context) {
        return new File(StoragePaths.dbDir);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view is needed only for its window token; with nothing focused, nothing
            // is done.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Example: at density 2.0, 8 dp gives 16 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Recordings are MPEG-4 audio (see AudioRecorderManager); no-break spaces become spaces, so the
     * stored and the shown text of a phrase name one file, and characters a file name cannot hold
     * become "_".
     */
    public static String toRecordingFileName(String phrase) {
        // The no-break space swap comes before trim, because trim removes only characters up to a
        // plain space. Example: "sim/não " gives "sim_não.m4a".
        return phrase.replace('\u00a0', ' ').trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_") + ".m4a";
    }

    /**
     * One char in, one char out, so match positions on the result fit the original text.
     */
    public static String removeAccents(String text) {
        // Null in, null out.
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // NFD does not split these two into a letter and a mark, so they are mapped by hand.
            if (c == '\u0111') {
                c = 'd';
            } else if (c == '\u0110') {
                c = 'D';
            } else {
                String d = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
                // Replaced only when the decomposition is a base char followed by combining marks
                // alone; any other char is kept. Example: "é" gives "e".
                if (d.length() > 1 && d.substring(1).matches("\\p{Mn}+")) {
                    c = d.charAt(0);
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
