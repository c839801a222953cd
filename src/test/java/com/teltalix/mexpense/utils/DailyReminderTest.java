/*
 * Tests the daily reminder path under Robolectric. Opening the splash activity must register one
 * repeating alarm, with a one-day interval and its first trigger in hour 20. Firing that alarm
 * starts AlarmService, which posts one notification that opens the splash, and a second run on the
 * same day posts nothing. A second test runs the service at other hours and expects no
 * notification and no stored date. Each test first shifts the default time zone so that the real
 * clock reads a chosen hour.
 */
package com.teltalix.mexpense.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The splash schedules AlarmService daily; started in hour 20 it posts one reminder a day. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest
{
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Captured when the instance is built, before any test shifts the zone, so restoreZone can put
     * the machine's zone back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void restoreZone()
    {
        TimeZone.setDefault(zone);
    }

    /** Picks a time zone in which the real clock now reads hour:30. */
    private static void placeNowAt(int hour)
    {
        // Target time of day minus the current UTC time of day, wrapped into one day. For example,
        // at 10:00 UTC with hour 20, this is 73,800,000 − 36,000,000 = 37,800,000 ms, which is
        // +10.5 h.
        long offset = Math.floorMod(hour * 3600000L + 1800000L - System.currentTimeMillis() % DAY, DAY);
        // An offset above half a day is moved down by a day, keeping it within ±12 h; for example,
        // +15 h becomes −9 h, which still gives the same local time of day.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > DAY / 2 ? offset - DAY : offset), "test"));
    }

    private void startService(Intent intent)
    {
        // Runs onStartCommand synchronously, so notifications and preferences can be asserted
        // right after the call.
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void splashSchedulesReminderThatPostsOncePerDayInHour20()
    {
        placeNowAt(20);
        Robolectric.setupActivity(Splash_Screen_Activity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(DAY, alarm.getIntervalMs());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time is read in the shifted default zone, so the first alarm must land in
        // the same local hour that now sits in.
        assertEquals(20, first.get(Calendar.HOUR_OF_DAY));
        assertTrue(shadowOf(alarm.operation).isServiceIntent());

        // Cleared so that the next started service is the one the fired alarm starts, and not any
        // service started earlier.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(alarm);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        startService(started);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).length() > 0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Splash_Screen_Activity.class.getName(), open.getComponent().getClassName());

        // With the notification gone, a second run with the same intent on the same day must post
        // nothing.
        nm.cancelAll();
        startService(started);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void startOutsideHour20PostsNone()
    {
        Intent intent = new Intent(app, AlarmService.class);
        placeNowAt(19);
        startService(intent);
        placeNowAt(21);
        startService(intent);
        placeNowAt(8);
        startService(intent);
        assertEquals(0, shadowOf(nm).size());
        // Runs outside hour 20 must also leave the "LAST_DATE" preference unset.
        assertNull(app.getSharedPreferences("NOTIFICATION", 0).getString("LAST_DATE", null));
    }
}
