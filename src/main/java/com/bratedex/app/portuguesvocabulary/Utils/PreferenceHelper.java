/*
 * Reads and writes int, String and boolean values in one private SharedPreferences file named
 * "pref_italian_voc", which is separate from the default preferences that other classes read. Each
 * call fetches the file from the given context. All methods are synchronized on the class, and the
 * writes commit before returning.
 */
package com.bratedex.app.portuguesvocabulary.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper
{
	private static final String PREFS_NAME = "pref_italian_voc";

	public synchronized static int getInt2(final Context context, final String key, final int defaultValue)
	{
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);

		// getInt throws ClassCastException if the key was stored with another type; a missing key
		// returns defaultValue.
		return prefs.getInt(key, defaultValue);

	}

	public synchronized static String getString2(final Context context, final String key, final String defaultValue)
	{
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);

		return prefs.getString(key, defaultValue);
	}

	public synchronized static boolean getBoolean2(final Context context, final String key, final boolean defaultValue)
	{
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);

		return prefs.getBoolean(key, defaultValue);
	}


	// put to SharedPreferences
	public synchronized static void putInt(final Context context, final String key, final int value)
	{
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putInt(key, value);
		// commit writes to disk before returning and blocks the calling thread until then; its
		// success result is not used.
		editor.commit();
	}

	public synchronized static void putString(final Context context, final String key, final String value)
	{
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putString(key, value);

		editor.commit();

	}


	public synchronized static void putBoolean(final Context context, final String key, final boolean value)
	{
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean(key, value);

		editor.commit();

	}
}
