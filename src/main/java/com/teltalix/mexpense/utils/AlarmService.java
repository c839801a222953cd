/*
 * Posts at most one reminder notification per calendar day, and only when the service is started
 * during the 20:00 to 20:59 hour. The last notified day is kept in the "NOTIFICATION" preferences
 * as dd-MM-yyyy text. Tapping the notification opens the splash screen, and its message is picked
 * at random from three fixed texts. Binding is not supported.
 */
package com.teltalix.mexpense.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class AlarmService extends Service
{
    private static final int NOTIFICATION_ID = 1;
    Random randomGenerator;
    ArrayList<String> _text = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        super.onStart(intent, startId);

        randomGenerator = new Random();

        _text = new ArrayList<>();
        _text.add("Forgot to add an expense today? Add it now!");
        _text.add("It's time to enter your daily expense details. Do it now.");
        _text.add("Keep track of expenses by checking your periodical expense report.");

        // nextInt(3) returns 0, 1 or 2, so any of the three messages can be chosen.
        int randomInt = randomGenerator.nextInt(_text.size());

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String todayDate = df.format(c.getTime());

        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
        String formattedDate = df2.format(c.getTime());

        SharedPreferences prefs = getSharedPreferences("NOTIFICATION", Context.MODE_PRIVATE);

        String restoredText = prefs.getString("LAST_DATE", "");

        // "HH:mm" turns 20:45 into "20:45", which starts with "20"; 19:59 and 21:00 fail, so the
        // check passes only during that hour. Matching the saved day makes any later start on the
        // same day do nothing.
        if (!todayDate.equals(restoredText) && formattedDate.startsWith("20"))
        {
            // The day is saved before the notification is built, so it counts as done even if
            // posting fails.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("LAST_DATE", todayDate);
            editor.apply();

            Context context = getApplicationContext();

            Intent splashIntent = new Intent(this, Splash_Screen_Activity.class);
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent and builds a fresh
            // one.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, splashIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this);

            Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            notification.setLargeIcon(picture);
            notification.setSmallIcon(context.getApplicationInfo().icon);
            notification.setContentTitle(context.getResources().getString(R.string.app_name));
            notification.setContentText(_text.get(randomInt));
            notification.setContentIntent(pIntent);
            notification.setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.notification1));
            notification.setAutoCancel(true);

            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed ID 1 makes each new reminder replace one still on screen.
            nm.notify(NOTIFICATION_ID, notification.build());
        }
    }

    /**
     * 24 * 60 * 60 * 1000 comes to 86,400,000 milliseconds.
     */
    private int getInterval()
    {
        return 24 * 60 * 60 * 1000;//1 Day Interval
    }
}
