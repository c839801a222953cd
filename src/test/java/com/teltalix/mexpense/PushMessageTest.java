/*
 * Sends Parse push broadcasts to the app's package and reads the NotificationManager's shadow for
 * whatever was posted under PARSE_NOTIFICATION_ID. Each broadcast is followed by idling the main
 * looper, so the receiver has finished before any assertion runs.
 */
package com.teltalix.mexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.teltalix.mexpense.utils.Constant_Values;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Parse push broadcast, with the alert that a sender gives for the SDK's own notification, reaches
 * the app's receiver, which posts its own notification that opens the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest
{
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception
    {
        // Device.setUp grants the network-state permission, marks the network connected and starts
        // the API server once per test JVM, since its field is static.
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void push(String json)
    {
        // setPackage limits delivery to this app's receivers; the payload travels as one JSON
        // string under "com.parse.Data".
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", json));
        // Broadcasts are delivered on the main looper, so without this idle the receiver would not
        // yet have run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's own notification, posted under its id beside the SDK's. */
    private Notification appNotification()
    {
        // Gives null when nothing was posted under that id, which the second test relies on.
        return shadowOf(nm).getNotification(Constant_Values.PARSE_NOTIFICATION_ID);
    }

    @Test
    public void pushPostsNotificationThatOpensTheSplash()
    {
        // The test expects the title from data.title and the text from data.message.
        push("{\"alert\":\"New offer\",\"is_background\":false,\"data\":{\"title\":\"Hi\",\"message\":\"New offer\"}}");

        Notification n = appNotification();
        assertEquals("Hi", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New offer", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Splash_Screen_Activity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void backgroundOrIncompletePushPostsNoneOfTheApps()
    {
        // One payload marks itself as background and the next has no is_background key at all;
        // neither may post the app's notification.
        push("{\"alert\":\"New offer\",\"is_background\":true,\"data\":{\"title\":\"Hi\",\"message\":\"New offer\"}}");
        push("{\"alert\":\"New offer\",\"data\":{\"title\":\"Hi\",\"message\":\"New offer\"}}");
        assertNull(appNotification());
    }
}
