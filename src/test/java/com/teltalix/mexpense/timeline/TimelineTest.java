/*
 * Drives the timeline screen under Robolectric against three seeded transactions, two in the
 * current month and one in the previous month, and checks the grouped list, the totals, paging,
 * menus, row buttons and the dialogs shown on opening. setUp prepares the device and a signed-up
 * user through the shared helpers, then writes the rows with DBHelper. Each test opens the screen
 * with openTimeline and reads the fragment back through the Screens helpers. Some tests change
 * shared preferences, the default time zone or the default locale before opening the screen, and
 * those that change process-wide defaults restore them in finally. Popups, dialogs and started
 * activities are read from Robolectric shadows, usually after idling the main looper.
 */
package com.teltalix.mexpense.timeline;

import static com.teltalix.mexpense.timeline.Screens.openTimeline;
import static com.teltalix.mexpense.timeline.Screens.row;
import static com.teltalix.mexpense.timeline.Screens.rows;
import static com.teltalix.mexpense.timeline.Screens.signedUpUser;
import static com.teltalix.mexpense.timeline.Screens.subCategoryId;
import static com.teltalix.mexpense.timeline.Screens.table;
import static com.teltalix.mexpense.timeline.Screens.text;
import static com.teltalix.mexpense.timeline.Screens.timeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.helpcrunch.library.core.HelpCrunch;
import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Timeline_Fragment_BaseAdapter;
import com.teltalix.mexpense.settings.AboutUs_Activity;
import com.teltalix.mexpense.settings.Backup_And_Restore_Activity;
import com.teltalix.mexpense.settings.Settings_Tutorial_Activity;
import com.teltalix.mexpense.settings.Support_Activity;
import com.teltalix.mexpense.transactions.Add_Transactions_Activity;
import com.teltalix.mexpense.utils.DBHelper;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest
{
    /**
     * Builds the day header the list is expected to show: the literal words for today and
     * yesterday, otherwise the full day, month name and year. For example, on the 2nd of a month,
     * header(first.plusDays(1)) gives TODAY and header(first) gives YESTERDAY.
     */
    private static String header(LocalDate day)
    {
        LocalDate today = LocalDate.now();
        return day.equals(today) ? "TODAY" : day.equals(today.minusDays(1)) ? "YESTERDAY"
                : day.format(DateTimeFormatter.ofPattern("dd MMMM yyyy"));
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The first of the current month, so every seeded row falls in a known month whatever day the
     * tests run.
     */
    private final LocalDate first = LocalDate.now().withDayOfMonth(1);

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        signedUpUser();
        DBHelper db = new DBHelper(app);
        // Amounts are strings and dates ISO text; the ids T1 to T3 are what the table queries
        // below sort and compare on.
        db.insertTransaction(subCategoryId("GROCERIES"), "250", first.toString(), "EXPENSE", "Cash", "", "NEVER", "T1");
        // With the 250 expense on day 1 and the 1000 income on day 2, this month's expected totals
        // are 1000 in, 250 out and a balance of 750.
        db.insertTransaction(subCategoryId("SALARY"), "1000", first.plusDays(1).toString(), "INCOME", "Cash", "", "NEVER", "T2");
        // One month back plus 14 days is the 15th of the previous month, a day every month has, so
        // this row shows only after paging back.
        db.insertTransaction(subCategoryId("VET"), "100", first.minusMonths(1).plusDays(14).toString(), "EXPENSE", "Cash", "", "NEVER", "T3");
    }

    @Test
    public void showsTheMonthGroupedByDayWithTotals()
    {
        Timeline_Main_Activity main = openTimeline().get();
        // The pager is expected to open on index 1, not index 0.
        assertEquals(1, Timeline_Main_Activity.pager.getCurrentItem());
        Fragment_Timeline timeline = timeline(main);
        View view = timeline.getView();
        // Days are listed newest first, each header prefixed with "#", with income rows marked +
        // and expense rows marked -, amounts shown with two decimals.
        assertEquals(List.of("# " + header(first.plusDays(1)), "SALARY + 1,000.00 €",
                "# " + header(first), "GROCERIES - 250.00 €"), rows(timeline));
        // textView2 holds income, TextView01 expense and TextView02 the balance: 1000 - 250 = 750.
        assertEquals("€ 1,000.00", text(view, R.id.textView2));
        assertEquals("€ 250.00", text(view, R.id.TextView01));
        assertEquals("€ 750.00", text(view, R.id.TextView02));
        // Opening the timeline is expected to have already handed the user's name to HelpCrunch.
        assertEquals("Asha", HelpCrunch.getUser().getName());

        view.findViewById(R.id.img_previous).performClick();
        LocalDate last = first.minusMonths(1);
        // The doubled quote in the pattern prints a literal apostrophe, so the label starts with
        // "01 ", the short month and a two-digit year.
        assertTrue(text(view, R.id.txt_month_year).startsWith("01 " + last.format(DateTimeFormatter.ofPattern("MMM''yy"))));
        assertEquals(List.of("# " + header(last.plusDays(14)), "VET - 100.00 €"), rows(timeline));
        // The previous month has only the 100 expense and carry forward is off here, so the
        // balance is 0 - 100 = -100.
        assertEquals("€ -100.00", text(view, R.id.TextView02));
        view.findViewById(R.id.img_next).performClick();
        // Paging forward recomputes from the current month's rows, giving 750 again.
        assertEquals("€ 750.00", text(view, R.id.TextView02));
    }

    @Test
    public void carryForwardAddsTheEarlierBalance()
    {
        // commit writes at once, so the flag is stored before the activity reads it on creation.
        app.getSharedPreferences("SharedPrefData", 0).edit().putBoolean("pref_carry_forward_balance", true).commit();
        View view = timeline(openTimeline().get()).getView();
        assertEquals("€ 1,000.00", text(view, R.id.textView2));
        // With carry forward on, the expense figure takes in the earlier month's 100 (250 + 100 =
        // 350) and the balance becomes 1000 - 350 = 650; income stays 1000 because the earlier
        // month has none.
        assertEquals("€ 350.00", text(view, R.id.TextView01));
        assertEquals("€ 650.00", text(view, R.id.TextView02));
    }

    @Test
    public void menuOpensTutorialSupportAboutAndStore()
    {
        View view = timeline(openTimeline().get()).getView();
        Class<?>[] screens = {Settings_Tutorial_Activity.class, Support_Activity.class, AboutUs_Activity.class};
        // Items 0 to 2 start the three activities in screens, in that order; item 3 opens the
        // app's store page by URI.
        for (int item = 0; item < 4; item++)
        {
            view.findViewById(R.id.imageViewPOPup).performClick();
            // The popup window is shown through a posted step, so the looper is idled before the
            // latest popup is read.
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            // The popup content holds its ListView somewhere inside nested layouts, so it is
            // searched for instead of cast.
            ListView list = findList(popup.getContentView());
            // A null view is passed because only the position and the adapter's id reach the item
            // listener.
            list.performItemClick(null, item, list.getAdapter().getItemId(item));
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (item < 3)
            {
                assertEquals(screens[item].getName(), next.getComponent().getClassName());
            }
            else
            {
                assertEquals("market://details?id=com.teltalix.mexpense", next.getDataString());
            }
        }
    }

    @Test
    public void rowButtonsEditAndDelete()
    {
        ActivityController<Timeline_Main_Activity> controller = openTimeline();
        Fragment_Timeline timeline = timeline(controller.get());
        // The row helper finds the list row by the category name it shows, then presses that row's
        // own edit icon.
        row(timeline, "GROCERIES").findViewById(R.id.imgEdit).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        // The edit intent is replayed into a real Add transaction screen so the prefilled fields
        // can be checked.
        Add_Transactions_Activity add = Robolectric.buildActivity(Add_Transactions_Activity.class, edit).setup().get();
        assertEquals("250.00", text(add, R.id.TextView02));
        assertEquals("GROCERIES", text(add, R.id.TextView04));
        assertEquals(first.format(DateTimeFormatter.ofPattern("EEE, MMM dd yyyy")), text(add, R.id.TextView06));
        ((EditText) add.findViewById(R.id.TextView02)).setText("300");
        add.findViewById(R.id.imageViewSave).performClick();
        assertTrue(add.isFinishing());
        // The result is delivered as canceled, yet the list and totals below still show the edit,
        // so the refresh does not depend on the result code.
        shadowOf(controller.get()).receiveResult(edit, Activity.RESULT_CANCELED, null);
        // Pausing and resuming runs the timeline's resume path, which reloads rows from the
        // database.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The edit rewrites T1 in place with amount 300; no new row is inserted and the ids stay
        // the same.
        assertEquals(List.of("T1|300|EXPENSE", "T2|1000|INCOME", "T3|100|EXPENSE"),
                table("select Trans_Id, Trans_Amount, Trans_Type from Transaction_Table order by Trans_Id"));
        assertTrue(rows(timeline).contains("GROCERIES - 300.00 €"));
        // The balance follows the new amount: 1000 - 300 = 700.
        assertEquals("€ 700.00", text(timeline.getView(), R.id.TextView02));

        // Delete takes effect on the click with no confirmation step, since the list is checked
        // straight after.
        row(timeline, "SALARY").findViewById(R.id.imgDelete).performClick();
        assertEquals(List.of("# " + header(first), "GROCERIES - 300.00 €"), rows(timeline));
        // With the salary gone, income is 0 and the balance 0 - 300 = -300.
        assertEquals("€ 0.00", text(timeline.getView(), R.id.textView2));
        assertEquals("€ -300.00", text(timeline.getView(), R.id.TextView02));
        // T3 belongs to the previous month and is untouched by deleting from this month's list.
        assertEquals(List.of("T1", "T3"), table("select Trans_Id from Transaction_Table order by Trans_Id"));
    }

    @Test
    public void firstVisitGreetsTheUserThenALaterVisitRemindsOfTheBackup()
    {
        SharedPreferences prefs = app.getSharedPreferences("SharedPrefData", 0);
        // With both keys removed, the first open counts as a first visit and shows the greeting
        // dialog.
        prefs.edit().remove("for_1st_time").remove("backup_screen_display_last_date").commit();
        openTimeline();
        Dialog greeting = ShadowDialog.getLatestDialog();
        assertEquals("Dear Asha", ((TextView) greeting.findViewById(R.id.TextView01)).getText().toString());
        greeting.findViewById(R.id.textViewTutorial).performClick();
        assertEquals(Settings_Tutorial_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Tapping the tutorial link stores the string "true" under for_1st_time, so the second
        // open below shows the backup reminder instead of the greeting.
        assertEquals("true", prefs.getString("for_1st_time", ""));

        openTimeline();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertEquals("Hello Asha,", ((TextView) reminder.findViewById(R.id.txt_username)).getText().toString());
        reminder.findViewById(R.id.btn_backup).performClick();
        assertEquals(Backup_And_Restore_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The next reminder is set 7 days after today, written in dd-MM-yyyy form.
        assertEquals(LocalDate.now().plusDays(7).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                prefs.getString("backup_screen_display_last_date", ""));
    }

    @Test
    public void seventhTrialDayPopupGreetsTheUserAndHandsTheNameToTheChat()
    {
        TimeZone zone = TimeZone.getDefault();
        // The zone is pinned for the whole test and restored in finally, so other tests keep the
        // original default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try
        {
            // Clearing the HelpCrunch user first means the name and e-mail asserted below can only
            // come from pressing the popup's button.
            HelpCrunch.updateUser(null);
            Dialog popup = trialDayPopup(7);
            assertEquals("Hello Asha,\nYou have completed 7 days", ((TextView) popup.findViewById(R.id.txt_username)).getText().toString());
            popup.findViewById(R.id.button).performClick();
            assertEquals("Asha", HelpCrunch.getUser().getName());
            assertEquals("asha@example.com", HelpCrunch.getUser().getEmail());
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void twentyEighthTrialDayOfferReachesBillingWhichSellsNothing()
    {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try
        {
            Dialog popup = trialDayPopup(28);
            assertEquals("Hello Asha,\nYou have completed 28 days", ((TextView) popup.findViewById(R.id.txt_username)).getText().toString());
            popup.findViewById(R.id.button).performClick();
            // The button dismisses the offer before leaving for the store app.
            assertFalse(popup.isShowing());
            assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());
            // No purchase completes, so the subscription flag keeps its stored or default value
            // "false".
            assertEquals("false", app.getSharedPreferences("SharedPrefData", 0).getString("mexpense_1_year_subscription_at_4.99", "false"));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    /** The pop-up that the timeline shows on the given day after install, on coming back from Add transaction. */
    private Dialog trialDayPopup(int days)
    {
        // Both stored dates use this dd-MM-yyyy pattern, read in the default zone that the calling
        // tests pin to UTC.
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        // Going back from today gives an installation date exactly days ago; for 7 it is a week
        // back.
        c.add(Calendar.DAY_OF_YEAR, -days);
        // Both values are committed before openTimeline, so the activity sees them when it is
        // created.
        app.getSharedPreferences("SharedPrefData", 0).edit().putString("sale_screen_display_last_date", today)
                .putString("pref_installation_date", day.format(c.getTime())).commit();
        ActivityController<Timeline_Main_Activity> controller = openTimeline();
        timeline(controller.get()).getView().findViewById(R.id.ImageViewAdd).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        // The add button on the timeline starts Add transaction with TRANS_TYPE "2", the same
        // value the expense tests see.
        assertEquals("2", add.getStringExtra("TRANS_TYPE"));
        // The trial popup appears on coming back from Add transaction, so the result is delivered
        // and the looper idled before the latest dialog is taken.
        shadowOf(controller.get()).receiveResult(add, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree has
     * none.
     */
    private static ListView findList(View v)
    {
        if (v instanceof ListView)
        {
            return (ListView) v;
        }
        if (v instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bindingARowLeavesTheNamesItShows()
    {
        // The same lists are passed for several constructor arguments; only the names, amounts,
        // types and icons matter to what is asserted.
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("T1", "T2"));
        ArrayList<String> names = new ArrayList<>(Arrays.asList("GROCERIES", "SALARY"));
        ArrayList<String> amounts = new ArrayList<>(Arrays.asList("250", "1000"));
        ArrayList<String> types = new ArrayList<>(Arrays.asList("2", "1"));
        ArrayList<String> icons = new ArrayList<>(Arrays.asList("icnFood", "icnEarning"));
        Timeline_Fragment_BaseAdapter adapter = new Timeline_Fragment_BaseAdapter(
                app, null, ids, ids, amounts, ids, types, ids, names, ids, icons, names, names);
        ListView list = new ListView(app);
        // Binding the same position twice, each time without a recycled view, shows that binding
        // leaves the caller's names list unchanged and still in order.
        adapter.getView(0, null, list);
        View row = adapter.getView(0, null, list);
        assertEquals(Arrays.asList("GROCERIES", "SALARY"), names);
        assertEquals("GROCERIES", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void aStartingDayLaterThanTodayOpensThePeriodThatHoldsToday()
    {
        Calendar today = Calendar.getInstance();
        // Skips the test from the 28th on, since the starting day set below would then pass 28.
        Assume.assumeTrue(today.get(Calendar.DAY_OF_MONTH) < 28); // the latest starting day is the 28th
        app.getSharedPreferences("SharedPrefData", 0).edit()
                .putString("pref_starting_day", String.valueOf(today.get(Calendar.DAY_OF_MONTH) + 1)).commit();
        View view = timeline(openTimeline().get()).getView();
        // Expected start is one month back plus one day; on the 10th it is the 11th of last month.
        Calendar start = (Calendar) today.clone();
        start.add(Calendar.MONTH, -1);
        start.add(Calendar.DATE, 1);
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM''yy");
        // The label is expected to run from that start day to today, both in day, short month and
        // two-digit year form.
        assertEquals(shown.format(start.getTime()) + " - " + shown.format(today.getTime()), text(view, R.id.txt_month_year));
    }

    @Test
    public void periodsEndWithTheirMonthInAnotherLanguage()
    {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try
        {
            View view = timeline(openTimeline().get()).getView();
            // this month and the two before it, one of which has fewer than 31 days
            for (int months = 0; months > -3; months--)
            {
                // A fresh calendar each pass keeps the month offset counted from today.
                Calendar end = Calendar.getInstance();
                end.add(Calendar.MONTH, months);
                // getActualMaximum gives each month's real last day, so 30-day and February ends
                // are checked as well as 31-day ones.
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                // The month is formatted with a hyphen that is then swapped for an apostrophe,
                // giving the same day, month and year shape as the label but with French month
                // names.
                String last = new SimpleDateFormat("dd MMM-yy").format(end.getTime()).replace("-", "'");
                assertTrue(text(view, R.id.txt_month_year), text(view, R.id.txt_month_year).endsWith(" - " + last));
                // Paging back moves the label to the previous period for the next pass.
                view.findViewById(R.id.img_previous).performClick();
            }
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }
}
