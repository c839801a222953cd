/*
 * Walks the passcode lifecycle across the settings row, the set, login, change and disable
 * screens, and the splash start-up. Assertions read both the on-screen labels and toasts and the
 * PASSCODE string kept in the SETTINGS preferences. Each test seeds the SharedPrefData preferences
 * through signUp, and the trial end date written there decides whether the passcode row is open or
 * locked. Screens are chained by taking the next started intent and passing it to open, which also
 * checks that the intent targets the expected class. Digits go in through type, which drains the
 * main looper only after the last digit, so assertions see the screen's settled state.
 */
package com.teltalix.mexpense.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.utils.Constant_Values;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest
{
    /**
     * Each id sits at the index of its own digit, so DIGITS[digit - '0'] finds the button;
     * buttonZero must stay first.
     */
    private static final int[] DIGITS = {R.id.buttonZero, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    private Application app;

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        // Thirty days ahead keeps the trial active; the expired-trial test calls signUp again with
        // -1.
        signUp(30);
    }

    /** A user who signed up: the trial ends the given number of days from today. */
    private void signUp(int trialDaysLeft)
    {
        // Adding a negative count moves the end date into the past, so signUp(-1) writes yesterday
        // and the trial has run out.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, trialDaysLeft);
        // commit writes synchronously, so a screen created right after already reads these values;
        // the end date is stored as dd/MM/yyyy text.
        app.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).edit().putString("Tutorial_Seen", "true")
                .putString("user_email", "pass@example.com")
                .putString("subscription_end_date", new SimpleDateFormat("dd/MM/yyyy").format(end.getTime())).commit();
    }

    private static void type(Activity screen, String code)
    {
        for (char digit : code.toCharArray())
        {
            // Only '0' to '9' are valid: '7' gives index 7, while any other character falls
            // outside the ten-element array and throws.
            screen.findViewById(DIGITS[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String passcode()
    {
        // An empty string means no passcode is saved, which is what the disable and expired tests
        // expect.
        return app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getString("PASSCODE", "");
    }

    /** Taps the passcode row of the settings screen; gives the screen that opens (null when none does). */
    private Intent tapSettingsRow(int row)
    {
        // A new settings screen on each call makes it read the preferences as they are now.
        Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
        settings.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started nothing, as with the expired-trial dialog.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        // Fails fast if the chain reached the wrong screen; a null intent or one with no component
        // throws here instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aTrialUserSetsAPasscodeThatTheNextStartAsksFor()
    {
        // The first four digits are the new code and the next four its confirmation.
        Passcode_Activity set = open(Passcode_Activity.class, tapSettingsRow(R.id.RelativeLayout01));
        type(set, "1234");
        assertEquals("RE-ENTER NEW PASSCODE", ((TextView) set.findViewById(R.id.textView3)).getText().toString());
        type(set, "1234");
        assertEquals("Your Passcode has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertEquals("1234", passcode());

        // The launcher intent carries screen=blog; advancing the looper two seconds lets the
        // splash screen's delayed work run and start the passcode prompt.
        Robolectric.buildActivity(Splash_Screen_Activity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).putExtra("screen", "blog")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent asked = shadowOf(app).getNextStartedActivity();
        Passcode_Login_Activity login = open(Passcode_Login_Activity.class, asked);
        assertEquals("ENTER YOUR PASSCODE", ((TextView) login.findViewById(R.id.textView3)).getText().toString());

        type(login, "1111");
        assertEquals("Wrong passcode entered", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A wrong code starts no activity and leaves the prompt open for another try.
        assertNull(shadowOf(app).getNextStartedActivity());

        type(login, "1234");
        assertTrue(login.isFinishing());
        Intent timeline = shadowOf(app).getNextStartedActivity();
        assertEquals(Timeline_Main_Activity.class.getName(), timeline.getComponent().getClassName());
        // The splash extra survives the passcode step and reaches the timeline as PRO_SALE.
        assertEquals("blog", timeline.getStringExtra("PRO_SALE"));
    }

    @Test
    public void changingAndDisablingTheirPasscode()
    {
        // With a passcode already saved, the same row opens the login screen in change mode,
        // flagged by PASSCODE_CHANGE.
        app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putString("PASSCODE", "1234").commit();

        Intent intent = tapSettingsRow(R.id.RelativeLayout01);
        assertEquals("true", intent.getStringExtra("PASSCODE_CHANGE"));
        Passcode_Login_Activity login = open(Passcode_Login_Activity.class, intent);
        type(login, "1234");
        Change_Passcode_Activity change = open(Change_Passcode_Activity.class, shadowOf(app).getNextStartedActivity());
        // Mismatched entries are refused and leave the stored code at 1234 until both entries
        // agree.
        type(change, "5678");
        type(change, "5679");
        assertEquals("Wrong passcodes entered", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", passcode());
        type(change, "5678");
        type(change, "5678");
        assertEquals("Your Passcode has been changed", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals("5678", passcode());

        Passcode_Disable_Activity disable = open(Passcode_Disable_Activity.class, tapSettingsRow(R.id.RelativeLayout11));
        // The old code no longer works after the change, so the screen stays open and nothing is
        // cleared.
        type(disable, "1234");
        assertFalse(disable.isFinishing());
        assertEquals("5678", passcode());
        type(disable, "5678");
        assertTrue(disable.isFinishing());
        assertEquals("", passcode());
        // The default of true means this only passes if false was actually stored.
        assertFalse(app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
                .getBoolean(Constant_Values.IS_PASSCODE_ENABLED, true));

        // A new settings screen shows the setup label again and hides the disable row.
        Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
        assertEquals("SETUP PASSCODE", ((TextView) settings.findViewById(R.id.TextView04)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.RelativeLayout11).getVisibility());
    }

    @Test
    public void aUserWhoseTrialHasRunOutGetsTheUpgradeDialog()
    {
        signUp(-1);
        // The locked row starts no activity and shows the expired-trial dialog instead.
        assertNull(tapSettingsRow(R.id.RelativeLayout01));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.subscription_expired_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Upgradeto_Pro_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Going to the upgrade screen leaves no passcode saved.
        assertEquals("", passcode());
    }

    @Test
    public void aLinkToThePasscodeScreenAsksForTheSavedPasscodeBeforeItCanBeChanged()
    {
        app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putString("PASSCODE", "1234").commit();
        // PRO_SALE=passcode makes the timeline open the passcode screen; since a code is saved,
        // that screen first asks for it.
        Robolectric.buildActivity(Timeline_Main_Activity.class,
                new Intent(app, Timeline_Main_Activity.class).putExtra("PRO_SALE", "passcode")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Passcode_Activity set = open(Passcode_Activity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("ENTER YOUR PASSCODE", ((TextView) set.findViewById(R.id.textView3)).getText().toString());

        type(set, "5678");
        assertEquals("Wrong passcode entered", ShadowToast.getTextOfLatestToast());
        // A second wrong entry still keeps the screen open and the saved code unchanged.
        type(set, "5678");
        assertFalse(set.isFinishing());
        assertEquals("1234", passcode());

        type(set, "1234");
        assertTrue(set.isFinishing());
        Change_Passcode_Activity change = open(Change_Passcode_Activity.class, shadowOf(app).getNextStartedActivity());
        type(change, "5678");
        type(change, "5678");
        assertEquals("5678", passcode());
    }

    @Test
    public void backspaceWhileConfirmingANewPasscodeTakesBackTheConfirmationsDigit()
    {
        Passcode_Activity set = open(Passcode_Activity.class, tapSettingsRow(R.id.RelativeLayout01));
        type(set, "1234");
        // This backspace comes right after the four digits moved the screen to confirmation, and
        // must not remove any of the digits already accepted.
        set.findViewById(R.id.buttonBackSpace).performClick();
        type(set, "5");
        // This backspace removes the 5, so the confirmation ends up 1234 and matches.
        set.findViewById(R.id.buttonBackSpace).performClick();
        type(set, "1234");
        assertEquals("Your Passcode has been set", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertEquals("1234", passcode());

        Passcode_Login_Activity login = open(Passcode_Login_Activity.class, tapSettingsRow(R.id.RelativeLayout01));
        type(login, "1234");
        Change_Passcode_Activity change = open(Change_Passcode_Activity.class, shadowOf(app).getNextStartedActivity());
        type(change, "5678");
        type(change, "9");
        // Removes the stray 9 typed after the new code, so the following 5678 counts as the
        // confirmation.
        change.findViewById(R.id.buttonBackSpace).performClick();
        type(change, "5678");
        assertEquals("Your Passcode has been changed", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals("5678", passcode());
    }
}
