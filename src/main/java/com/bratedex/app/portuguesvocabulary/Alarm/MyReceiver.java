package com.bratedex.app.portuguesvocabulary.Alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the daily alarm: posts the phrase notification, always under the same id, so a new
 * one replaces the last.
 */
public class MyReceiver extends BroadcastReceiver {

    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = PhraseNotification.buildNotification(context);
        // buildNotification can return null. Then nothing is posted, and a notification already
        // shown under this id stays as it is.
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
