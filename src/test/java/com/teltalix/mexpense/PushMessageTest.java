package com.teltalix.mexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Parse push broadcast reaches the app's receiver and posts a notification that opens the splash. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest
{
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void push(String json)
    {
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushPostsNotificationThatOpensTheSplash()
    {
        push("{\"is_background\":false,\"data\":{\"title\":\"Hi\",\"message\":\"New offer\"}}");

        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New offer", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Splash_Screen_Activity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void backgroundOrIncompletePushPostsNone()
    {
        push("{\"is_background\":true,\"data\":{\"title\":\"Hi\",\"message\":\"New offer\"}}");
        push("{\"data\":{\"title\":\"Hi\",\"message\":\"New offer\"}}");
        push("not json");
        assertEquals(0, shadowOf(nm).size());
    }
}
