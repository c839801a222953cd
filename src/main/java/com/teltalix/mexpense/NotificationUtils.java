/*
 * Shows one notification built from a title, a message and an intent to start on tap. The Context
 * passed to the constructor is kept and supplies the notification service, the PendingIntent and
 * the builder.
 */
package com.teltalix.mexpense;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.teltalix.mexpense.utils.Constant_Values;

/**
 * Posts push messages in the notification bar; tapping one starts the given intent.
 */
public class NotificationUtils {

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * A new message replaces one still showing, since all use PARSE_NOTIFICATION_ID.
     */
    public void showNotificationMessage(String title, String message, Intent intent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 is shared by every call, so FLAG_CANCEL_CURRENT cancels the PendingIntent
        // left by an earlier notification and makes a new one; the tap then carries this call's
        // intent and extras, not stale ones.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        notification.setSmallIcon(R.drawable.app_icon);
        notification.setContentTitle(title);
        notification.setContentText(message);
        notification.setContentIntent(pIntent);
        // Auto-cancel removes the notification from the bar once it is tapped.
        notification.setAutoCancel(true);

        nm.notify(Constant_Values.PARSE_NOTIFICATION_ID, notification.build());
    }
}
