/*
 * Sets an ImageButton's image to the flag drawable for a language code. Codes are compared
 * exactly, case included, so "PT" matches nothing. A code not listed leaves the button's current
 * image unchanged, and a null code throws on the first equals. The codes match the language values
 * used elsewhere, including the region forms "zh_CN" and "zh_TW".
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.widget.ImageButton;

import com.bratedex.app.vn.portuguesvocabulary.R;

public class FlagIconHelper {
    public static void setFlagIcon(ImageButton btn, String locale) {
        if (locale.equals("ar")) {
            btn.setImageResource(R.drawable.flag_ar);
        } else if (locale.equals("bn")) {
            btn.setImageResource(R.drawable.flag_bn);
        } else if (locale.equals("de")) {
            btn.setImageResource(R.drawable.flag_de);
        } else if (locale.equals("en")) {
            btn.setImageResource(R.drawable.flag_en);
        } else if (locale.equals("es")) {
            btn.setImageResource(R.drawable.flag_es);
        } else if (locale.equals("fr")) {
            btn.setImageResource(R.drawable.flag_fr);
        } else if (locale.equals("hi")) {
            btn.setImageResource(R.drawable.flag_hi);
        } else if (locale.equals("id")) {
            // The code "id" is mapped to the drawable named flag_in.
            btn.setImageResource(R.drawable.flag_in);
        } else if (locale.equals("ja")) {
            btn.setImageResource(R.drawable.flag_ja);
        } else if (locale.equals("ko")) {
            btn.setImageResource(R.drawable.flag_ko);
        } else if (locale.equals("pt")) {
            btn.setImageResource(R.drawable.flag_pt);
        } else if (locale.equals("ru")) {
            btn.setImageResource(R.drawable.flag_ru);
        } else if (locale.equals("th")) {
            btn.setImageResource(R.drawable.flag_th);
        } else if (locale.equals("vi")) {
            btn.setImageResource(R.drawable.flag_vi);
        } else if (locale.equals("zh_CN")) {
            // Chinese uses the underscore form with a region, so a plain "zh" gets no flag.
            btn.setImageResource(R.drawable.flag_zh_rcn);
        } else if (locale.equals("zh_TW")) {
            btn.setImageResource(R.drawable.flag_zh_rtw);
        }
    }
}
