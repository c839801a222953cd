/*
 * Tests the home-screen widget SimpleAppWidget through Robolectric's app-widget shadow, with one
 * widget instance created before each test. The first test reads a balance of "0.00" before
 * sign-up. It then signs a user up, stores one expense and one income for today and opens the
 * timeline. After that it expects the widget's three totals and the saved pref_balance to match,
 * and the add button to start Add_Transactions_Activity. The second test taps add before sign-up
 * and expects a toast plus the splash screen.
 */
package com.teltalix.mexpense.widget;

import static com.teltalix.mexpense.timeline.Screens.openTimeline;
import static com.teltalix.mexpense.timeline.Screens.signedUpUser;
import static com.teltalix.mexpense.timeline.Screens.subCategoryId;
import static com.teltalix.mexpense.timeline.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.transactions.Add_Transactions_Activity;
import com.teltalix.mexpense.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SimpleAppWidgetTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int id;

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The returned id is what getViewFor uses to find this instance's rendered view.
        id = widgets.createWidget(SimpleAppWidget.class, R.layout.layout_home_screen_widget);
    }

    private void tapAdd()
    {
        widgets.getViewFor(id).findViewById(R.id.btn_add_transaction).performClick();
        // Idling the main looper runs work the click posted, such as starting an activity or
        // showing a toast, before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheTimelineTotalsAndAddsForASignedUpUser()
    {
        assertEquals("0.00", text(widgets.getViewFor(id), R.id.txt_balance));
        signedUpUser();
        LocalDate today = LocalDate.now();
        DBHelper db = new DBHelper(app);
        db.insertTransaction(subCategoryId("GROCERIES"), "250", today.toString(), "EXPENSE", "Cash", "", "NEVER", "T1");
        db.insertTransaction(subCategoryId("SALARY"), "1000", today.toString(), "INCOME", "Cash", "", "NEVER", "T2");
        // The widget is read only after the timeline opens; the test expects the totals to be
        // shown there by then.
        openTimeline();

        View widget = widgets.getViewFor(id);
        assertEquals("€ 1,000.00", text(widget, R.id.txt_income));
        assertEquals("€ 250.00", text(widget, R.id.txt_expense));
        // The balance is income minus expense, 1,000 − 250 = 750, shown with the euro sign and two
        // decimals.
        assertEquals("€ 750.00", text(widget, R.id.txt_balance));
        assertEquals("€ 750.00", app.getSharedPreferences("SharedPrefData", 0).getString("pref_balance", ""));

        // Cleared so that the next started activity is the one the tap launches.
        shadowOf(app).clearNextStartedActivities();
        tapAdd();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(Add_Transactions_Activity.class.getName(), add.getComponent().getClassName());
        assertEquals("2", add.getStringExtra("TRANS_TYPE"));
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
        // not an activity, such as a widget.
        assertTrue((add.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void addOpensTheSplashBeforeSignUp()
    {
        // No user is signed up in this test, so the tap goes to the sign-up path.
        tapAdd();
        assertEquals("Please do signup first", ShadowToast.getTextOfLatestToast());
        assertEquals(Splash_Screen_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
