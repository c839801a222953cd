/*
 * Checks that a "screen" extra given to the splash reaches the main screen as PRO_SALE and opens
 * the Pro offer dialog, and what that dialog's Subscribe button does. setUp binds a Billing object
 * as the service behind the Play billing bind intent, then writes a user with a 30-day trial.
 * openOffer drives splash to timeline. The tests then tap Subscribe and check which product ids
 * Billing was asked for and the intent-sender request made with code 1001. The second test also
 * passes a purchase result back through onActivityResult and checks that Pro, the channel and a
 * one-year end date are saved.
 */
package com.teltalix.mexpense.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingStandIn;
import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main screen's Pro offer pop-up (PRO_SALE), opened through the splash, and its Subscribe button. */
@RunWith(RobolectricTestRunner.class)
public class ProOfferTest
{
    /** The unpaid stand-in, noting which products were asked for. */
    static class Billing extends PlayBillingStandIn
    {
        /**
         * Every sku passed to getBuyIntent, in call order. Tests compare it with a one-element
         * List.of, so it also proves that exactly one buy request was made.
         */
        final List<String> asked = new ArrayList<>();

        Billing()
        {
            // The superclass needs the application context.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload)
        {
            // Recorded before delegating, so the requested sku is kept whatever the superclass
            // returns.
            asked.add(sku);
            return super.getBuyIntent(apiVersion, packageName, sku, type, payload);
        }
    }

    private Application app;
    private SharedPreferences prefs;
    private final Billing billing = new Billing();

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        // The app binds with this action and package. The shadow then hands back billing for that
        // intent, so the app's billing calls reach this object.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", Billing.class.getName()), billing);
        prefs = app.getSharedPreferences("SharedPrefData", 0);
        // A trial ending 30 days ahead keeps the user unexpired, and user_name feeds the offer's
        // greeting.
        Calendar trial = Calendar.getInstance();
        trial.add(Calendar.DAY_OF_YEAR, 30);
        prefs.edit().putString("Tutorial_Seen", "true").putString("user_name", "Ann")
                .putString("subscription_end_date", new SimpleDateFormat("dd/MM/yyyy").format(trial.getTime())).commit();
    }

    /** Opens the app on an offer link ("screen" extra) and returns the main screen with its pop-up. */
    private Timeline_Main_Activity openOffer(String plan)
    {
        Robolectric.buildActivity(Splash_Screen_Activity.class, new Intent().putExtra("screen", plan)).setup();
        // The splash hands off to the main screen through the main looper. Advancing the clock by
        // 3 seconds lets that step run, so the next started activity can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(Timeline_Main_Activity.class.getName(), main.getComponent().getClassName());
        // The splash passes the "screen" value on unchanged as PRO_SALE, and the main screen picks
        // its plan from that value.
        assertEquals(plan, main.getStringExtra("PRO_SALE"));
        Timeline_Main_Activity timeline = Robolectric.buildActivity(Timeline_Main_Activity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return timeline;
    }

    private static String text(Dialog dialog, int id)
    {
        // Throws if the id is not in the dialog's view tree.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void offerShowsAndSubscribeReachesBillingWhichSellsNothing()
    {
        Timeline_Main_Activity timeline = openOffer("pro199");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("Hello Ann,", text(offer, R.id.txt_username));
        // For pro199 only the "$" prefix is checked. The pro499 test checks the exact price.
        assertTrue(text(offer, R.id.txt_price).startsWith("$"));
        // pro199 maps to the 3-month period here and, after Subscribe, to the sku
        // mexpense_3_months_subscription.
        assertEquals("/ " + app.getString(R.string.txt_3_month_subscription_period), text(offer, R.id.txt_purchase_period));

        // Subscribe dismisses the dialog, asks billing for a buy intent once and launches it with
        // request code 1001. Nothing comes back paid, so Pro stays off and the sku's flag keeps
        // its default of "false".
        offer.findViewById(R.id.btn_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("mexpense_3_months_subscription"), billing.asked);
        assertFalse(offer.isShowing());
        assertEquals(1001, shadowOf(timeline).getLastIntentSenderRequest().requestCode);
        assertFalse(CommonUtils.isPro(app));
        assertEquals("false", prefs.getString("mexpense_3_months_subscription", "false"));
    }

    @Test
    public void paidPurchaseResultUnlocksProForOneYear() throws Exception
    {
        Timeline_Main_Activity timeline = openOffer("pro499");
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("$4.99", text(offer, R.id.txt_price));
        offer.findViewById(R.id.btn_subscribe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("mexpense_1_year_subscription_at_4.99"), billing.asked);
        assertEquals(1001, shadowOf(timeline).getLastIntentSenderRequest().requestCode);

        // Play hands the purchase back to the activity that asked for it.
        timeline.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"mexpense_1_year_subscription_at_4.99\",\"purchaseToken\":\"tok\"}"));
        // Runs any work the result handling posted before the saved state is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The expected end date is one year from now, in the same dd/MM/yyyy format the app
        // stores.
        Calendar inAYear = Calendar.getInstance();
        inAYear.add(Calendar.YEAR, 1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(inAYear.getTime()), prefs.getString("subscription_end_date", ""));
        // A paid result sets the sku's own flag to "true", turns Pro on and records the channel
        // IP499 for the 4.99 one-year product.
        assertEquals("true", prefs.getString("mexpense_1_year_subscription_at_4.99", ""));
        assertTrue(CommonUtils.isPro(app));
        assertEquals("IP499", CommonUtils.getChannel(app));
        assertEquals("You have bought 1 year subscription!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
