package com.teltalix.mexpense.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.Splash_Screen_Activity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Test side: a user who signed up on a seeded install, and the steps the tests repeat. */
final class SettingsUser
{
    private SettingsUser()
    {
    }

    /** Seeds the install as the splash's first run does and writes what sign-up writes. */
    static Context signedUp() throws Exception
    {
        Device.setUp();
        Robolectric.buildActivity(Splash_Screen_Activity.class).create();
        idle();
        Context app = RuntimeEnvironment.getApplication();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        app.getSharedPreferences("SharedPrefData", 0).edit()
                .putString("Tutorial_Seen", "true")
                .putString("user_name", "Asha Rao")
                .putString("user_email", "asha@example.com")
                .putString("subscription_end_date", new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()))
                .commit();
        return app;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started (skipping none). */
    static Intent next()
    {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the system would. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent)
    {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Opens Settings and taps the row, returning what the row started. */
    static Intent fromSettings(int row)
    {
        Settings_Activity settings = open(Settings_Activity.class, null).get();
        settings.findViewById(row).performClick();
        idle();
        return next();
    }

    /** Waits for background work (AsyncTask) to post its result, then runs it. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 10000;
        idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
            idle();
        }
    }

    /** The shown view whose text is the given one. */
    static View withText(View view, String text)
    {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
        {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
        {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    static String dialogMessage()
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
