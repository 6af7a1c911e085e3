/*
 * Keeps Typeface objects by asset path, so each font is created from assets once per process.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(final Context context, final String assetPath) {
        // Locking the cache makes the check and the put one step, so two threads cannot both
        // create the same font.
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (Exception e) {
                    // A failed load returns null and stores nothing, so the next call for that
                    // path tries again.
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
