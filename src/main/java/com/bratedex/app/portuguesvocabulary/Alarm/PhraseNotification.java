/*
 * Builds a notification that shows one Portuguese phrase with its translation, or returns null
 * when it cannot. buildNotification reads the alarm switch through PreferenceHelper and reads the
 * language and selection mode from the default shared preferences. It opens the shared database
 * through VocabularyDatabase and picks one row of vocabulary, either by a random _id (mode "1") or
 * at random among rows whose flag is 1 (mode "2"). The chosen row's _id goes into the intent that
 * runs when the notification is tapped, with MainActivity as its parent on the back stack. Any
 * exception along the way is printed and also yields null.
 */
package com.bratedex.app.portuguesvocabulary.Alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.bratedex.app.portuguesvocabulary.Activity.MainActivity;
import com.bratedex.app.portuguesvocabulary.Activity.ShowPhraseActivityViewpagerFromNotification;
import com.bratedex.app.portuguesvocabulary.Utils.PreferenceHelper;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

import java.util.Random;

public class PhraseNotification
{

	/**
	 * The same id is used to create the channel and to build the notification on Android O and
	 * later, so the two uses must stay equal.
	 */
	static String channelId  = "channel_notify_portuguese_vocabulary";
	public static Notification buildNotification(Context context)
	{

		NotificationCompat.Builder mBuilder = null;
		int randomId = 0;
		String phrase = "";
		String translatedText = "";
		Random rnd = new Random();

		// randomId falls in 0..3436; in mode "1", if no row has that _id, the method returns null
		// and no notification is built.
		randomId =  rnd.nextInt(3437) + 0;

		// When this switch is false, mBuilder stays null, the database is never opened and the
		// method returns null.
		boolean isEnable = PreferenceHelper.getBoolean2(context, "pref_enable_alrarm", true);

		int phraseId = -1;
		if (isEnable)
		{
			try
			{
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(context);
				// The language code is placed into the SQL as the translation column name, so it
				// must name a column of vocabulary; with the default "pt", the pt column is
				// selected twice.
				String locale = preferences.getString("language_preference",
						"pt");

				SQLiteDatabase db = VocabularyDatabase.getInstance()
						.openDatabase(context);

				// A mode other than "1" or "2" leaves cursor null, so the read below throws and
				// the catch makes the method return null.
				String notificationMode = preferences.getString("notification_preference_updated", "1");
				Cursor cursor = null;

				if (notificationMode.equals("1")) {
					cursor = db.rawQuery(
							"SELECT _id, pt, " + locale + " FROM  vocabulary where _id = " + randomId, null);

					if (cursor.getCount() > 0)
						cursor.moveToFirst();
					else {
						cursor.close();
						return null;
					}

				} else if (notificationMode.equals("2")) {
					cursor = db.rawQuery(
							"SELECT _id, pt, " + locale + " FROM  vocabulary where flag  =  " + 1 + " ", null);

					int count = cursor.getCount();
					if (count > 0) //non-empty result

						if (count == 1)
							cursor.moveToFirst();
						else
						{
							int min = 0;
							int max = cursor.getCount() - 1;

							Random r = new Random();

							// With count 5, max is 4 and rowIndex falls in 0..4, so every flagged row
							// can be chosen, including the first.
							int rowIndex = r.nextInt(max - min + 1) + min;
							cursor.moveToFirst();

							// Stepping rowIndex times from the first row lands on row rowIndex; the
							// isAfterLast check stops the walk past the end.
							for(int i =rowIndex; i >0 && (! cursor.isAfterLast()); i--)
								cursor.moveToNext(); //take next cursor from random position
						}
					else {
						cursor.close();
						return null;
					}

				}

				// Both branches leave the cursor on the chosen row before these reads.
				phrase = cursor.getString(cursor.getColumnIndex("pt"));
				// The column is looked up by the locale as queried, so "zh_CN" keeps its case.
				translatedText = cursor.getString(cursor.getColumnIndex(locale));

				phraseId = cursor.getInt(cursor.getColumnIndex("_id"));

				// Only the cursor is closed; the database handle belongs to VocabularyDatabase and
				// stays open for later calls.
				cursor.close();

				// Creating a channel whose id already exists does not add a second channel, so
				// repeating this on every build keeps one channel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
					CharSequence name = context.getString(R.string.phrasal_of_the_day_notification_channel_name);

					notificationManager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
				}

				// Before Android O, the builder is created without a channel id, because channels
				// do not exist there.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					mBuilder = new NotificationCompat.Builder(context);
					mBuilder.setContentTitle(phrase);
					mBuilder.setContentText(translatedText);
				}
				else
				{
					mBuilder = new NotificationCompat.Builder(context, channelId);
					mBuilder.setContentTitle(phrase);
					mBuilder.setContentText(translatedText);
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					mBuilder.setSmallIcon(R.drawable.ic_notification_ll);
				else
					mBuilder.setSmallIcon(R.drawable.ic_notification);	// notification icon
				// The large icon always uses ic_notification, whatever small icon was chosen
				// above.
				mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification));


				Intent resultIntent = new Intent(context, ShowPhraseActivityViewpagerFromNotification.class);
				Bundle b = new Bundle();
				b.putInt("VERB_ID", phraseId);
				// The extras are VERB_ID, which holds the chosen row's _id, and REQUEST_FROM,
				// which is set to 2; the receiving activity reads them by these keys.
				b.putInt("REQUEST_FROM", 2);
				resultIntent.putExtras(b); //Put the id to the next Intent
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(
						context);

				// Add the intent, which inflates the back stack
				stackBuilder.addParentStack(MainActivity.class);
				stackBuilder.addNextIntentWithParentStack(resultIntent);
				// Get the PendingIntent containing the entire back stack
				PendingIntent resultPendingIntent =
						stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

				// Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so each build
				// rewrites the extras of that one PendingIntent with the newest phraseId.
				mBuilder.setContentIntent(resultPendingIntent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Clearing the builder turns any failure, including a missing translation column,
				// into a null result.
				mBuilder = null;
			}
		}
		if (mBuilder == null)
			return null;
		return mBuilder.build();
	}
}
