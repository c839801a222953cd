/*
 * Exercises the budget tab of the timeline screen: setting a total and per-category budgets,
 * refusing invalid amounts, the monthly view of spent and remaining money, and the two-month
 * comparison, which opens only for trial or paid users. setUp builds the splash once to seed
 * categories and drains the activities it starts. Each test then writes sign-up preferences
 * through signUp, may store budgets and transactions through DBHelper, and opens the third tab.
 * Which child fragment shows first depends on that stored state: the overall view with no budgets,
 * the monthly view with them. Amount dialogs are driven through the latest shown dialog, so the
 * order in which they appear matters.
 */
package com.teltalix.mexpense.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.utils.DBHelper;

import org.junit.Assume;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BudgetTest
{
    private Application app;
    /**
     * Set when a test builds the timeline; budgetIcon and child read fragments from it.
     */
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        // the splash's first run seeds the categories
        Robolectric.buildActivity(Splash_Screen_Activity.class).setup();
        // Advancing the looper clock by three seconds lets the splash's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Draining started intents means later getNextStartedActivity checks see only what the
        // test itself triggers.
        while (shadowOf(app).getNextStartedActivity() != null)
        {
        }
    }

    private void signUp(int trialDaysLeft)
    {
        // A negative trialDaysLeft puts the subscription end in the past, which the -3 cases rely
        // on.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, trialDaysLeft);
        app.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).edit()
                .putString("Tutorial_Seen", "true").putString("user_name", "Ann")
                .putString("user_email", "ann@example.com").putString("for_1st_time", "true")
                .putString("subscription_end_date", new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()))
                .commit();
    }

    /** Opens the timeline and taps its BUDGET tab; returns the child shown in frame_containerone. */
    private Fragment openBudgetTab()
    {
        main = Robolectric.buildActivity(Timeline_Main_Activity.class).setup().get();
        idle();
        // The first child of the tabs view is the strip of tab views, and index 2 is the budget
        // tab.
        LinearLayout tabs = (LinearLayout) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        idle();
        return child();
    }

    private View budgetIcon()
    {
        // Looks for the budget tab's fragment among those the activity holds and returns its
        // ImageViewList icon, failing when the tab is not attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
        {
            if (f instanceof Fragment_Budget_Main)
            {
                return f.getView().findViewById(R.id.ImageViewList);
            }
        }
        throw new AssertionError("no budget tab");
    }

    /** The child fragment that the budget tab shows in its frame_containerone. */
    private Fragment child()
    {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_containerone);
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void enterAmount(String amount)
    {
        // Takes whichever dialog was shown last, so callers must have just opened the amount
        // dialog.
        enterAmount(ShadowDialog.getLatestDialog(), amount);
    }

    private static void enterAmount(Dialog dialog, String amount)
    {
        ((EditText) dialog.findViewById(R.id.editText1)).setText(amount);
        // The amount goes in before OK is tapped, and idling then lets any alert or follow-up
        // dialog appear.
        dialog.findViewById(R.id.buttonOK).performClick();
        idle();
    }

    private static String latestAlert()
    {
        // Reads the message of the most recent alert dialog, which is how the refusal messages
        // below are checked.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static int position(ListView list, String catId)
    {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // The list items are parent category ids, compared with equals.
            if (catId.equals(list.getAdapter().getItem(i)))
            {
                return i;
            }
        }
        throw new AssertionError(catId);
    }

    private static void tapRow(ListView list, String catId)
    {
        int i = position(list, catId);
        // A fresh row view is passed, with the position used as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    private static String sub(DBHelper db, String parent)
    {
        android.database.Cursor c = db.getSubCategoryData(parent);
        // Returns the id of the first subcategory row under the parent.
        c.moveToFirst();
        return c.getString(c.getColumnIndex("Subcategory_Id"));
    }

    private static String budgetOf(DBHelper db, String parent)
    {
        // Reads Budget_Amt straight from Parent_Category_Table, so a refused amount can be shown
        // not to have been stored.
        android.database.Cursor c = db.getReadableDatabase().rawQuery(
                "select Budget_Amt from Parent_Category_Table where ParentCategory_Id=?", new String[] {parent});
        c.moveToFirst();
        return c.getString(0);
    }

    /** The row of this category in the view's list, as the list shows it. */
    private static View row(View view, String name)
    {
        ListView list = view.findViewById(R.id.listView1);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched on the category name in textView1, and the first match is returned.
            if (name.equals(text(row, R.id.textView1)))
            {
                return row;
            }
        }
        throw new AssertionError(name);
    }

    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void setsTotalAndCategoryBudgetsThenShowsTheMonth()
    {
        signUp(20);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        DBHelper db = new DBHelper(app);
        // FOOD (PARENTCATEGORY0006, as the row checks below show) gets 120 today, and CAR
        // (PARENTCATEGORY0008) gets 250 a month ago.
        db.insertTransaction(sub(db, "PARENTCATEGORY0006"), "120", today, "EXPENSE", "CASH", "", "NEVER", "T1");
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        db.insertTransaction(sub(db, "PARENTCATEGORY0008"), "250",
                new SimpleDateFormat("yyyy-MM-dd").format(before.getTime()), "EXPENSE", "CASH", "", "NEVER", "T2");

        // With no budgets stored yet, the tab opens on the overall view.
        Fragment overall = openBudgetTab();
        assertTrue(String.valueOf(overall), overall instanceof Fragment_Budget_Overall);
        View v = overall.getView();
        v.findViewById(R.id.textView1).performClick();
        enterAmount("1000");
        // The total is kept in the BUDGET_AMOUNT preferences as a decimal string, so 1000 becomes
        // 1000.0.
        assertEquals("1000.0", app.getSharedPreferences("BUDGET_AMOUNT", 0).getString("AMOUNT", ""));
        // Closes the follow-up dialogs through their DoItNow and buttonCANCEL views before the
        // category budgets are set.
        ShadowDialog.getLatestDialog().findViewById(R.id.DoItNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonCANCEL).performClick();

        ListView list = v.findViewById(R.id.listView1);
        tapRow(list, "PARENTCATEGORY0006");
        enterAmount("300");
        tapRow(list, "PARENTCATEGORY0008");
        enterAmount("200");
        // textView2 shows the categories' sum over the total: 300 + 200 = 500 of 1,000.
        assertEquals("500.00 $/1,000.00 $", text(v, R.id.textView2));
        assertEquals("300.0", budgetOf(db, "PARENTCATEGORY0006"));

        // a total below the categories' sum, a category budget past the total: refused
        v.findViewById(R.id.linearLayout1).performClick();
        // 400 is below the 500 already given to categories, so it is refused and that figure
        // appears in the message.
        enterAmount("400");
        assertEquals("Total amount can not be less then 500.0", latestAlert());
        ShadowDialog.getLatestDialog().dismiss();
        tapRow(list, "PARENTCATEGORY0006");
        // 900 for FOOD plus CAR's 200 makes 1,100, past the 1,000 total, so it is refused. Both
        // stored values stay as they were.
        enterAmount("900");
        assertEquals(app.getString(R.string.ReachMaxBudget), latestAlert());
        assertEquals("1000.0", app.getSharedPreferences("BUDGET_AMOUNT", 0).getString("AMOUNT", ""));
        assertEquals("300.0", budgetOf(db, "PARENTCATEGORY0006"));

        // the monthly view: spent and left per category, previous / next month
        budgetIcon().performClick();
        idle();
        Fragment monthly = child();
        assertTrue(String.valueOf(monthly), monthly instanceof Fragment_Budget_Monthly);
        View m = monthly.getView();
        assertEquals("120.00 $", text(m, R.id.TextView04));
        // TextView04 is this month's spending and TextView05 what remains: 1,000 - 120 = 880. FOOD
        // has 300 - 120 = 180 left.
        assertEquals("880.00 $", text(m, R.id.TextView05));
        View food = row(m, "FOOD");
        assertEquals("120.00 $", text(food, R.id.TextView01));
        assertEquals("180.00 $ left", text(food, R.id.textViewBudgetLeft));
        String month = text(m, R.id.TextViewMonthText);
        // ImageView03 moves to last month. CAR spent 250 against a budget of 200, so it is 50
        // overspent, and FOOD's 300 is untouched.
        m.findViewById(R.id.ImageView03).performClick();
        assertEquals("250.00 $", text(m, R.id.TextView04));
        assertEquals("-50.00 $ overspent", text(row(m, "CAR"), R.id.textViewBudgetLeft));
        assertEquals("300.00 $ left", text(row(m, "FOOD"), R.id.textViewBudgetLeft));
        // ImageView02 returns to the starting month, with the same header and spending.
        m.findViewById(R.id.ImageView02).performClick();
        assertEquals(month, text(m, R.id.TextViewMonthText));
        assertEquals("120.00 $", text(m, R.id.TextView04));
    }

    /** Budgets as the overall view stores them, two months of expenses, then the monthly view's COMPARE. */
    private Fragment openCompare(String paid, int trialDaysLeft)
    {
        signUp(trialDaysLeft);
        // paid is stored as a string preference under mexpense_1_year_subscription; together with
        // trialDaysLeft it decides below whether COMPARE opens.
        app.getSharedPreferences("SharedPrefData", 0).edit().putString("mexpense_1_year_subscription", paid).commit();
        // Budgets must already be stored so the tab opens on the monthly view, where
        // textViewCompare lives.
        Fragment monthly = openBudgetTab();
        assertTrue(String.valueOf(monthly), monthly instanceof Fragment_Budget_Monthly);
        monthly.getView().findViewById(R.id.textViewCompare).performClick();
        idle();
        return child();
    }

    @Test
    public void comparesTwoMonthsForTrialOrPaidUsersOnly()
    {
        DBHelper db = new DBHelper(app);
        // Budgets go in before any screen is built: a total of 1,000, FOOD 300 and CAR 200.
        app.getSharedPreferences("BUDGET_AMOUNT", 0).edit().putString("AMOUNT", "1000.0").commit();
        db.updateCategoryBudgetAmount("PARENTCATEGORY0006", "300.0");
        db.updateCategoryBudgetAmount("PARENTCATEGORY0008", "200.0");
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        db.insertTransaction(sub(db, "PARENTCATEGORY0006"), "120", day.format(new Date()), "EXPENSE", "CASH", "", "NEVER", "T1");
        db.insertTransaction(sub(db, "PARENTCATEGORY0008"), "250", day.format(before.getTime()), "EXPENSE", "CASH", "", "NEVER", "T2");

        Fragment compare = openCompare("false", 20);
        assertTrue(String.valueOf(compare), compare instanceof Fragment_Budget_Compare);
        View c = compare.getView();
        SimpleDateFormat mon = new SimpleDateFormat("MMM''yy");
        // The left side shows last month and the right side this month, each starting on the 1st.
        assertTrue(text(c, R.id.TextView01), text(c, R.id.TextView01).startsWith("01 " + mon.format(before.getTime())));
        assertTrue(text(c, R.id.textView1), text(c, R.id.textView1).startsWith("01 " + mon.format(new Date())));
        // TextView04 is last month's spending (CAR 250) and TextView06 this month's (FOOD 120).
        // The CAR row shows 250, then 0.
        assertEquals("250.00 $", text(c, R.id.TextView04));
        assertEquals("120.00 $", text(c, R.id.TextView06));
        View car = row(c, "CAR");
        assertEquals("250.00 $", text(car, R.id.txt_from_amount));
        assertEquals("0.00 $", text(car, R.id.txt_to_amount));
        // After ImageView01, both sides show the same month, RelativeLayoutToExpand holds a single
        // child, and the right total becomes last month's 250.
        c.findViewById(R.id.ImageView01).performClick();
        assertEquals(text(c, R.id.TextView01), text(c, R.id.textView1));
        assertEquals(1, ((ViewGroup) c.findViewById(R.id.RelativeLayoutToExpand)).getChildCount());
        assertEquals("250.00 $", text(c, R.id.TextView06));

        // A paid preference opens the comparison even three days after the trial ended.
        assertTrue(openCompare("true", -3) instanceof Fragment_Budget_Compare);

        // For a user who is neither paid nor in trial, the monthly view stays and an
        // expired-subscription alert appears.
        Fragment still = openCompare("false", -3);
        assertTrue(String.valueOf(still), still instanceof Fragment_Budget_Monthly);
        android.app.AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.subscription_expired_title), shadowOf(upgrade).getTitle().toString());
        // Intents started so far are drained, so the next one checked is the one from the alert's
        // positive button.
        while (shadowOf(app).getNextStartedActivity() != null)
        {
        }
        upgrade.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(com.teltalix.mexpense.settings.Upgradeto_Pro_Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChartIconAsksForATotalThenForACategoryBudget()
    {
        signUp(20);
        openBudgetTab();
        View icon = budgetIcon();
        // With no total stored, the icon raises the msgBudgetOverall alert, and its negative
        // button leads on to the total dialog.
        icon.performClick();
        assertEquals(app.getString(R.string.msgBudgetOverall), latestAlert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog total = ShadowDialog.getLatestDialog();
        // An empty amount is refused with blankAmount, and the same dialog then takes a second
        // try.
        enterAmount(total, "");
        assertEquals(app.getString(R.string.blankAmount), latestAlert());
        enterAmount(total, "1000");
        assertEquals("1000.0", app.getSharedPreferences("BUDGET_AMOUNT", 0).getString("AMOUNT", ""));
        // the overall view takes over and asks for the first category's budget
        assertTrue(child() instanceof Fragment_Budget_Overall);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.DoItNow));
        // With a total but no category budget, the icon now raises msgBudgetIndividual and the
        // overall view stays.
        icon.performClick();
        assertEquals(app.getString(R.string.msgBudgetIndividual), latestAlert());
        assertTrue(child() instanceof Fragment_Budget_Overall);
    }

    @Test
    public void theAmountFieldKeepsNineDigitsAndTwoDecimals()
    {
        signUp(20);
        openBudgetTab().getView().findViewById(R.id.textView1).performClick();
        Dialog total = ShadowDialog.getLatestDialog();
        EditText field = total.findViewById(R.id.editText1);
        // Ten digits are cut to nine and the ReachMaxBudget alert is raised; likewise, a third
        // decimal place is cut, leaving two.
        field.setText("1234567890");
        assertEquals("123456789", field.getText().toString());
        assertEquals(app.getString(R.string.ReachMaxBudget), latestAlert());
        field.setText("12.345");
        assertEquals("12.34", field.getText().toString());
        enterAmount(total, "");
        assertEquals(app.getString(R.string.blankAmount), latestAlert());
        // Nothing was saved, so reading AMOUNT falls back to the default passed here.
        assertEquals("0", app.getSharedPreferences("BUDGET_AMOUNT", 0).getString("AMOUNT", "0"));
    }

    @Test
    public void aDecimalPointAloneIsAskedForAgainLikeAnEmptyAmount()
    {
        signUp(20);
        openBudgetTab();
        budgetIcon().performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog total = ShadowDialog.getLatestDialog();
        // A lone decimal point is refused with blankAmount, just like an empty field, and no total
        // is stored.
        enterAmount(total, ".");
        assertEquals(app.getString(R.string.blankAmount), latestAlert());
        assertEquals("0", app.getSharedPreferences("BUDGET_AMOUNT", 0).getString("AMOUNT", "0"));
    }

    @Test
    public void aDecimalPointAloneIsAskedForAgainForTheTotalAndACategoryBudget()
    {
        signUp(20);
        app.getSharedPreferences("BUDGET_AMOUNT", 0).edit().putString("AMOUNT", "1000.0").commit();
        View v = openBudgetTab().getView();
        // linearLayout1 opens the dialog for changing the stored total of 1000.0.
        v.findViewById(R.id.linearLayout1).performClick();
        enterAmount(".");
        assertEquals(app.getString(R.string.blankAmount), latestAlert());
        assertEquals("1000.0", app.getSharedPreferences("BUDGET_AMOUNT", 0).getString("AMOUNT", ""));
        ShadowDialog.getLatestDialog().dismiss();
        tapRow(v.findViewById(R.id.listView1), "PARENTCATEGORY0006");
        // The category dialog also refuses the lone point, leaving Budget_Amt at 0.0.
        enterAmount(".");
        assertEquals(app.getString(R.string.blankAmount), latestAlert());
        assertEquals("0.0", budgetOf(new DBHelper(app), "PARENTCATEGORY0006"));
    }

    /** Budgets for FOOD and CAR, so the budget tab opens on the monthly view. */
    private void budgets(DBHelper db)
    {
        app.getSharedPreferences("BUDGET_AMOUNT", 0).edit().putString("AMOUNT", "1000.0").commit();
        db.updateCategoryBudgetAmount("PARENTCATEGORY0006", "300.0");
        db.updateCategoryBudgetAmount("PARENTCATEGORY0008", "200.0");
    }

    @Test
    public void anExpenseWithNoAmountAddsNothingToItsCategory()
    {
        DBHelper db = new DBHelper(app);
        budgets(db);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(before.getTime());
        db.insertTransaction(sub(db, "PARENTCATEGORY0006"), "120", day, "EXPENSE", "CASH", "", "NEVER", "T1");
        // The second FOOD expense has an empty amount, yet the month must still total 120.
        db.insertTransaction(sub(db, "PARENTCATEGORY0006"), "", day, "EXPENSE", "CASH", "", "NEVER", "T2");
        signUp(20);
        View m = openBudgetTab().getView();
        // Both expenses are a month old, so the view steps back one month before checking.
        m.findViewById(R.id.ImageView03).performClick();
        assertEquals("120.00 $", text(m, R.id.TextView04));
        assertEquals("180.00 $ left", text(row(m, "FOOD"), R.id.textViewBudgetLeft));
        m.findViewById(R.id.textViewCompare).performClick();
        idle();
        // The comparison's left side, which is last month, also shows only 120.
        assertEquals("120.00 $", text(child().getView(), R.id.TextView04));
    }

    @Test
    public void withNoStartingDaySavedTheMonthStartsOnTheFirst()
    {
        DBHelper db = new DBHelper(app);
        budgets(db);
        db.insertTransaction(sub(db, "PARENTCATEGORY0006"), "120", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                "EXPENSE", "CASH", "", "NEVER", "T1");
        signUp(20);
        main = Robolectric.buildActivity(Timeline_Main_Activity.class).setup().get();
        idle();
        // The starting-day preference is removed after the timeline is built but before the budget
        // tab is opened.
        app.getSharedPreferences("SharedPrefData", 0).edit().remove("pref_starting_day").commit();
        LinearLayout tabs = (LinearLayout) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        idle();
        View m = child().getView();
        // Without a starting day, the month header begins on the 1st and today's 120 is counted in
        // both views.
        assertTrue(text(m, R.id.TextViewMonthText), text(m, R.id.TextViewMonthText)
                .startsWith("01 " + new SimpleDateFormat("MMM''yy").format(new Date())));
        assertEquals("120.00 $", text(m, R.id.TextView04));
        m.findViewById(R.id.textViewCompare).performClick();
        idle();
        View c = child().getView();
        assertEquals("120.00 $", text(c, R.id.TextView06));
    }

    @Test
    public void aCategoryWithSpendingButNoBudgetGetsNoBarInTheComparison()
    {
        DBHelper db = new DBHelper(app);
        budgets(db);
        // PARENTCATEGORY0007 gets no budget from budgets, only an 80 expense today.
        String name = db.getCategoryNameFromCatID("PARENTCATEGORY0007");
        db.insertTransaction(sub(db, "PARENTCATEGORY0007"), "80", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                "EXPENSE", "CASH", "", "NEVER", "T1");
        Fragment compare = openCompare("false", 20);
        assertTrue(String.valueOf(compare), compare instanceof Fragment_Budget_Compare);
        View r = row(compare.getView(), name);
        assertEquals("80.00 $", text(r, R.id.txt_to_amount));
        // Its row shows the 80 spent, but both bar views have zero height.
        assertEquals(0, r.findViewById(R.id.view2).getLayoutParams().height);
        assertEquals(0, r.findViewById(R.id.View01).getLayoutParams().height);
    }

    @Test
    public void monthAndComparisonHoldTodayWhenThePeriodStartsLaterInTheMonth()
    {
        Calendar today = Calendar.getInstance();
        Assume.assumeTrue(today.get(Calendar.DAY_OF_MONTH) < 28); // the latest starting day is the 28th
        DBHelper db = new DBHelper(app);
        budgets(db);
        db.insertTransaction(sub(db, "PARENTCATEGORY0006"), "120", new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()),
                "EXPENSE", "CASH", "", "NEVER", "T1");
        signUp(20);
        main = Robolectric.buildActivity(Timeline_Main_Activity.class).setup().get();
        idle();
        // The starting day is set to tomorrow's day of the month, so the period holding today
        // began last month and must still count today's 120.
        app.getSharedPreferences("SharedPrefData", 0).edit()
                .putString("pref_starting_day", String.valueOf(today.get(Calendar.DAY_OF_MONTH) + 1)).commit();
        LinearLayout tabs = (LinearLayout) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        idle();
        View m = child().getView();
        assertEquals("120.00 $", text(m, R.id.TextView04));
        m.findViewById(R.id.textViewCompare).performClick();
        idle();
        assertEquals("120.00 $", text(child().getView(), R.id.TextView06));
    }

    @Test
    public void monthlyPeriodsEndWithTheirMonthInAnotherLanguage()
    {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try
        {
            budgets(new DBHelper(app));
            signUp(20);
            // Stored budgets make the tab open on the monthly view, whose header ends with the
            // period's last day.
            View m = openBudgetTab().getView();
            // this month and the two before it, one of which has fewer than 31 days
            for (int months = 0; months > -3; months--)
            {
                Calendar end = Calendar.getInstance();
                end.add(Calendar.MONTH, months);
                // Each month's actual last day is used, so months shorter than 31 days are
                // covered.
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                // The hyphen becomes an apostrophe after formatting, giving the day, month and
                // two-digit year shape of the header.
                String last = new SimpleDateFormat("dd MMM-yy").format(end.getTime()).replace("-", "'");
                assertTrue(text(m, R.id.TextViewMonthText), text(m, R.id.TextViewMonthText).endsWith(" - " + last));
                // Steps back one month for the next check.
                m.findViewById(R.id.ImageView03).performClick();
            }
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }
}
