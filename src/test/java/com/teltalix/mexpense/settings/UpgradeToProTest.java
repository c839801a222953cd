/*
 * Drives the Settings screen into the upgrade screen and checks what it shows, and what its
 * purchase and restore buttons do when no payment comes back. setUp resets the device and keeps
 * the app's "SharedPrefData" preferences. Each test writes a trial end date through trialEnds,
 * opens Settings_Activity, catches the intent it starts and builds Upgradeto_Pro_Activity from
 * that intent by hand, idling the main looper after each click so that posted work runs before the
 * assertions. The first test starts from a running trial and a Settings row, the second from a
 * lapsed trial's dialog, and then cuts the network.
 */
package com.teltalix.mexpense.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Upgrade to Pro from Settings and from the upgrade dialog, against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeToProTest
{
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is Context.MODE_PRIVATE, and the file name must be the one the app reads, or the
        // screens would never see the date that trialEnds writes.
        prefs = app.getSharedPreferences("SharedPrefData", 0);
    }

    /** The app's own trial end date, written at sign-up, moved by the given days from today. */
    private String trialEnds(int days)
    {
        // Moves today by days: 30 gives a trial still running, and -1 gives yesterday, a lapsed
        // trial. The dd/MM/yyyy string is returned so that tests can compare it with what the
        // screen shows.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        String end = new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
        // commit writes before returning, so the activity built next reads this date.
        prefs.edit().putString("subscription_end_date", end).commit();
        return end;
    }

    private static String text(android.app.Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Throws a NullPointerException if no alert dialog has been shown yet, so call it only after
     * an action that shows one.
     */
    private static String latestMessage()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void fromSettingsPlansShowButPurchaseAndRestoreUnlockNothing()
    {
        String end = trialEnds(30);
        Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
        // This row starts the upgrade screen for a result, which is why the intent is read from
        // getNextStartedActivityForResult and not from getNextStartedActivity.
        settings.findViewById(R.id.RelativeLayout05).performClick();
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Upgradeto_Pro_Activity.class.getName(), open.getComponent().getClassName());

        // Robolectric records started activities without launching them, so the test builds the
        // upgrade screen from the captured intent.
        Upgradeto_Pro_Activity upgrade = Robolectric.buildActivity(Upgradeto_Pro_Activity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.FreeSubscriptionLayout).getVisibility());
        // While the trial runs, the free-subscription block is visible and shows exactly the
        // string that trialEnds wrote.
        assertEquals(end, text(upgrade, R.id.TextView07));
        assertEquals(app.getString(R.string.label_free_sub_exp_date), text(upgrade, R.id.TextView06));

        // Each pair is a plan frame id and the description that tapping it must put into
        // txt_purchase_plan_desc. Checking after every tap shows that each tap replaces the text
        // of the one before.
        int[][] plans = {{R.id.frame_1month, R.string.label_purchase_plan_1_month},
                {R.id.frame_3month, R.string.label_purchase_plan_3_month},
                {R.id.frame_6month, R.string.label_purchase_plan_6_month},
                {R.id.frame_lifetime, R.string.label_purchase_plan_lifetime_plan},
                {R.id.frame_1year, R.string.label_purchase_plan_1_year}};
        for (int[] plan : plans)
        {
            upgrade.findViewById(plan[0]).performClick();
            assertEquals(app.getString(plan[1]), text(upgrade, R.id.txt_purchase_plan_desc));
        }

        // With the network up, purchase starts an activity aimed at the Play Store package and
        // shows no alert.
        upgrade.findViewById(R.id.TextView05).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Restore with nothing bought shows Noactivesubscription, leaves Pro off and the end date
        // unchanged, and keeps the screen open.
        upgrade.findViewById(R.id.textView3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.Noactivesubscription), latestMessage());
        assertFalse(CommonUtils.isPro(app));
        assertEquals(end, prefs.getString("subscription_end_date", ""));
        assertFalse(upgrade.isFinishing());
    }

    @Test
    public void expiredTrialDialogOpensUpgradeAndOfflineSaysSo()
    {
        trialEnds(-1);
        Settings_Activity settings = Robolectric.setupActivity(Settings_Activity.class);
        // With the trial lapsed, this row shows the subscription_expired_text alert instead. Its
        // positive button uses a plain start, so the intent is read from getNextStartedActivity.
        settings.findViewById(R.id.RelativeLayout01).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.subscription_expired_text), latestMessage());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Upgradeto_Pro_Activity.class.getName(), open.getComponent().getClassName());

        Upgradeto_Pro_Activity upgrade = Robolectric.buildActivity(Upgradeto_Pro_Activity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A lapsed trial hides the free-subscription block.
        assertEquals(View.GONE, upgrade.findViewById(R.id.FreeSubscriptionLayout).getVisibility());

        // Offline, both purchase and restore show InterconnOffline instead of acting.
        Device.setConnected(false);
        upgrade.findViewById(R.id.TextView05).performClick();
        assertEquals(app.getString(R.string.InterconnOffline), latestMessage());
        // Clears the latest dialog, so the next assertion sees the restore tap's message and not
        // the one left by purchase.
        ShadowAlertDialog.reset();
        upgrade.findViewById(R.id.textView3).performClick();
        assertEquals(app.getString(R.string.InterconnOffline), latestMessage());
        assertFalse(CommonUtils.isPurchased(app));
    }
}
