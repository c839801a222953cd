/*
 * Drives the analytics tab through the AnalyticsUser helpers and checks what each period's list
 * shows: its category rows, its total and, when carry forward is on, the balance carried from
 * earlier dates. Every test starts from the same seed. Today has FOOD 120.50 and CAR 40.00 spent
 * and EARNING 1,000.00 earned, and a month before has FOOD 60.00 spent and EARNING 500.00 earned,
 * so each expected figure is a sum of those. Tests switch periods with the daily, monthly and
 * custom tab views, step with the two arrow icons, and change the filter by editing and saving the
 * filter screen.
 */
package com.teltalix.mexpense.analytics;

import static com.teltalix.mexpense.analytics.AnalyticsUser.click;
import static com.teltalix.mexpense.analytics.AnalyticsUser.day;
import static com.teltalix.mexpense.analytics.AnalyticsUser.groups;
import static com.teltalix.mexpense.analytics.AnalyticsUser.openFilter;
import static com.teltalix.mexpense.analytics.AnalyticsUser.page;
import static com.teltalix.mexpense.analytics.AnalyticsUser.pick;
import static com.teltalix.mexpense.analytics.AnalyticsUser.save;
import static com.teltalix.mexpense.analytics.AnalyticsUser.text;
import static com.teltalix.mexpense.analytics.AnalyticsUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.tokenview.TagCompletionView;
import com.teltalix.mexpense.utils.Preferences;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsListsTest
{
    @Before
    public void setUp() throws Exception
    {
        // Runs before each test, ahead of the activities that AnalyticsUser.start builds.
        Device.setUp();
    }

    /**
     * Expected rows in the form groups builds them: category name, transaction count and net
     * total, then each transaction's subcategory, note and signed amount after a slash. These
     * three hold only today's seed.
     */
    private static final String food = "FOOD Transactions: 1 120.50 $ / RESTAURANT TEAM LUNCH -120.50 $";
    private static final String car = "CAR Transactions: 1 40.00 $ / PETROL FUEL -40.00 $";
    private static final String earning = "EARNING Transactions: 1 1,000.00 $ / SALARY PAY 1,000.00 $";

    /** The category rows, the total, and the carried-forward balance when it shows. */
    private static void show(View list, String total, String carried, String... groups)
    {
        assertEquals(Arrays.asList(groups), groups(list));
        assertEquals(total, text(list, R.id.TextView02));
        // Yields null whenever the carry-forward row is hidden, so tests started without carry
        // forward pass null here.
        assertEquals(carried, list.findViewById(R.id.llCarryFwd).isShown() ? text(list, R.id.txt_carry_forward_balance) : null);
    }

    @Test
    public void listsShowEachPeriodsCategoriesTotalsAndCarryForward()
    {
        // Carry forward is on, so each list also shows what earlier dates add up to.
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(true);
        View main = page(app);
        View tabs = app.get().getWindow().getDecorView();

        // DAILY: today, with what came before carried forward (500 - 60)
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(day(0, 0).getTime()), text(main, R.id.TextView01));
        // Today's net is 1,000.00 - 120.50 - 40.00 = 839.50, and adding the carried 440.00 (500.00
        // - 60.00 from a month ago) gives the total of 1,279.50.
        show(main, "1,279.50 $", "440.00 $", food, car, earning);
        // ImageView03 steps one period back and ImageView02 one period forward, as the header
        // dates checked around these clicks show.
        click(main, R.id.ImageView03);
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(day(0, -1).getTime()), text(main, R.id.TextView01));
        // Yesterday holds no transactions, so there are no rows, textView2 is visible and the
        // total equals the carried balance alone.
        assertTrue(main.findViewById(R.id.textView2).isShown());
        show(main, "440.00 $", "440.00 $");
        click(main, R.id.ImageView02);
        show(main, "1,279.50 $", "440.00 $", food, car, earning);

        // MONTHLY: this month from the first, then the month before
        click(tabs, R.id.textViewTabMonthly);
        String month = new SimpleDateFormat("MMM''yy").format(day(0, 0).getTime());
        // The doubled quote in the pattern prints a single apostrophe between the month and the
        // two-digit year. Only the start is checked, since the end date depends on the month's
        // length.
        assertTrue(text(main, R.id.TextView01), text(main, R.id.TextView01).startsWith("01 " + month + " - "));
        show(main, "1,279.50 $", "440.00 $", food, car, earning);
        click(main, R.id.ImageView03);
        // The month before has nothing earlier to carry, so carried is 0.00 and the total is
        // 500.00 - 60.00 = 440.00.
        show(main, "440.00 $", "0.00 $", "FOOD Transactions: 1 60.00 $ / GROCERIES MARKET -60.00 $",
                "EARNING Transactions: 1 500.00 $ / BONUS BONUS 500.00 $");

        // CUSTOM: the last five days to tomorrow, then a range picked from the date pickers
        click(tabs, R.id.textViewTabCustom);
        SimpleDateFormat range = new SimpleDateFormat("dd MMM yyyy");
        // The custom period opens on the five days before today through tomorrow, so the month-old
        // pair is carried rather than listed.
        assertEquals(range.format(day(0, -5).getTime()) + " - " + range.format(day(0, 1).getTime()), text(main, R.id.TextView01));
        show(main, "1,279.50 $", "440.00 $", food, car, earning);
        // Tapping the header opens a date picker for the start and then one for the end, answered
        // in that order by the two picks.
        click(main, R.id.TextView01);
        pick(day(-1, -1));
        pick(day(0, 0));
        assertEquals(range.format(day(-1, -1).getTime()) + " - " + range.format(day(0, 0).getTime()), text(main, R.id.TextView01));
        // From a month and a day ago to today, all five transactions are in range: FOOD and
        // EARNING each count two, and nothing earlier is left to carry.
        show(main, "1,279.50 $", "0.00 $",
                "FOOD Transactions: 2 180.50 $ / RESTAURANT TEAM LUNCH -120.50 $ / GROCERIES MARKET -60.00 $", car,
                "EARNING Transactions: 2 1,500.00 $ / SALARY PAY 1,000.00 $ / BONUS BONUS 500.00 $");
    }

    @Test
    public void filterCountsOnlyWhatMatchesAndClearingItShowsAll()
    {
        // Carry forward is off, so show is passed null for the carried balance.
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(false);
        View main = page(app);
        TagCompletionView tags = openFilter(app);
        // A leading @ names a category and a bare word matches a note. Together they count FOOD's
        // lunch (-120.50) plus the PAY salary (1,000.00) = 879.50, with CAR left out.
        type(tags, "@FOOD,pay,");
        assertEquals("[@FOOD, pay]", tags.getObjects().toString());
        save(tags, app);
        // The saved tags are kept in preferences under tagText, and reopening the filter screen
        // shows them again.
        assertEquals(Arrays.asList("@FOOD", "pay"), new Preferences(app.get()).getListString("tagText"));
        show(main, "879.50 $", null, food, earning);
        save(openFilter(app), app); // restored and saved again, the word still matches
        show(main, "879.50 $", null, food, earning);
        click(app.get().getWindow().getDecorView(), R.id.textViewTabMonthly);
        // In the previous month only the FOOD groceries match, since the BONUS note does not
        // contain pay.
        click(main, R.id.ImageView03);
        show(main, "-60.00 $", null, "FOOD Transactions: 1 60.00 $ / GROCERIES MARKET -60.00 $");

        // the saved filter comes back on the filter screen; emptied and saved, everything shows again
        tags = openFilter(app);
        assertEquals("[@FOOD, pay]", tags.getObjects().toString());
        tags.getText().clear();
        save(tags, app);
        // Emptying the field and saving stores an empty list and clears the filtered flag, so all
        // of today's rows return: 1,000.00 - 160.50 = 839.50.
        assertEquals(Arrays.asList(), new Preferences(app.get()).getListString("tagText"));
        assertFalse(Fragment_Analytics_Main.isFiltered);
        show(main, "839.50 $", null, food, car, earning);
    }

    @Test
    public void customListCountsOnlyWhatTheFilterMatches()
    {
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(true);
        View main = page(app);
        click(app.get().getWindow().getDecorView(), R.id.textViewTabCustom);

        // a payment type, once the category saved with it is removed: the carried-forward balance counts only
        // the earlier Cash expense
        AnalyticsUser.filter(app, "@CAR,#Cash,");
        TagCompletionView tags = openFilter(app);
        // Removing the first token drops @CAR, leaving only the payment type #Cash.
        tags.removeObjectSync(tags.getObjects().get(0));
        save(tags, app);
        assertEquals(Arrays.asList("#Cash"), new Preferences(app.get()).getListString("tagText"));
        // Only Cash expenses count. Today's 120.50 lunch is listed, and the month-old 60.00
        // groceries fall before the custom range and are carried, so the total is -120.50 - 60.00
        // = -180.50.
        show(main, "-180.50 $", "-60.00 $", food);
        // An empty filter brings back the unfiltered figures.
        AnalyticsUser.filter(app, "");
        show(main, "1,279.50 $", "440.00 $", food, car, earning);

        // a category, and a word of a note typed in lower case
        AnalyticsUser.filter(app, "@CAR,lunch,");
        // CAR's 40.00 and the lunch note's 120.50 give -160.50, and nothing before the range
        // matches, so 0.00 is carried.
        show(main, "-160.50 $", "0.00 $", food, car);
    }

    @Test
    public void aNoteMatchingTwoWordsOfTheFilterCountsOnceInEachList()
    {
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(true);
        View main = page(app);
        View tabs = app.get().getWindow().getDecorView();
        // Both words appear in the single TEAM LUNCH note, yet the totals stay -120.50, not twice
        // that.
        AnalyticsUser.filter(app, "team,lunch,");

        // each list: the period with the lunch, then the next one, which carries it forward
        show(main, "-120.50 $", "0.00 $", food);
        // One period forward, the lunch lies behind the period, so the list is empty and -120.50
        // is only carried.
        click(main, R.id.ImageView02);
        show(main, "-120.50 $", "-120.50 $");
        click(tabs, R.id.textViewTabMonthly);
        show(main, "-120.50 $", "0.00 $", food);
        click(main, R.id.ImageView02);
        show(main, "-120.50 $", "-120.50 $");
        click(tabs, R.id.textViewTabCustom);
        show(main, "-120.50 $", "0.00 $", food);
        click(main, R.id.TextView01);
        // From tomorrow to the day after, the lunch lies before the range and is carried.
        pick(day(0, 1));
        pick(day(0, 2));
        show(main, "-120.50 $", "-120.50 $");
    }

    @Test
    public void monthlyListShowsThePeriodHoldingTodayWhenItStartsLaterInTheMonth()
    {
        Calendar today = day(0, 0);
        Assume.assumeTrue(today.get(Calendar.DAY_OF_MONTH) < 28); // the latest starting day is the 28th
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(false);
        View main = page(app);
        // A starting day one past today's date moves the current period to run from that day last
        // month to today. For example, on the 10th it runs from the 11th of last month to the
        // 10th.
        app.get().getSharedPreferences("SharedPrefData", 0).edit()
                .putString("pref_starting_day", String.valueOf(today.get(Calendar.DAY_OF_MONTH) + 1)).commit();
        click(app.get().getWindow().getDecorView(), R.id.textViewTabMonthly);
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM''yy");
        String period = shown.format(day(-1, 1).getTime()) + " - " + shown.format(today.getTime());
        assertEquals(period, text(main, R.id.TextView01));
        // All three of today's transactions fall in that period and nothing else does: 839.50,
        // with carry forward off.
        show(main, "839.50 $", null, food, car, earning);
        // After a Data_Refresh broadcast and idling, the header must still show the same period.
        LocalBroadcastManager.getInstance(app.get()).sendBroadcast(new Intent("Data_Refresh"));
        AnalyticsUser.idle();
        assertEquals(period, text(main, R.id.TextView01));
    }

    @Test
    public void monthlyListPeriodsEndWithTheirMonthInAnotherLanguage()
    {
        Locale locale = Locale.getDefault();
        // French month abbreviations exercise the header's formatting, and the old default is
        // restored in finally so later tests are unaffected.
        Locale.setDefault(Locale.FRANCE);
        try
        {
            ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(false);
            View main = page(app);
            click(app.get().getWindow().getDecorView(), R.id.textViewTabMonthly);
            // this month and the two before it, one of which has fewer than 31 days
            for (int months = 0; months > -3; months--)
            {
                Calendar end = day(months, 0);
                // Moving to the month's actual last day (for example 30 in a 30-day month) checks
                // that each period ends on its own month's length.
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                // The hyphen is swapped for an apostrophe after formatting, giving the day, month
                // and two-digit year shape the header uses.
                String last = new SimpleDateFormat("dd MMM-yy").format(end.getTime()).replace("-", "'");
                assertTrue(text(main, R.id.TextView01), text(main, R.id.TextView01).endsWith(" - " + last));
                click(main, R.id.ImageView03);
            }
        } finally
        {
            Locale.setDefault(locale);
        }
    }
}
