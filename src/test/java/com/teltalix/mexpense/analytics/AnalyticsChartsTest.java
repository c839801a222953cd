/*
 * Opens the timeline's charts page through the AnalyticsUser helpers and checks, per tab and
 * period, the header totals, the per-category rows under the income and expense sides and the
 * pie's slice angles. The expected figures are today's income of 1,000.00 against expenses of
 * 120.50 in FOOD and 40.00 in CAR, and the month before's 500.00 against 60.00 in FOOD. Other
 * tests add note filters, a later starting day of the month and a French default locale.
 */
package com.teltalix.mexpense.analytics;

import static com.teltalix.mexpense.analytics.AnalyticsUser.click;
import static com.teltalix.mexpense.analytics.AnalyticsUser.day;
import static com.teltalix.mexpense.analytics.AnalyticsUser.page;
import static com.teltalix.mexpense.analytics.AnalyticsUser.pick;
import static com.teltalix.mexpense.analytics.AnalyticsUser.text;
import static com.teltalix.mexpense.analytics.AnalyticsUser.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.echo.holographlibrary.PieGraph;
import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsChartsTest
{
    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
    }

    /** Income total and count, expense total and count, as the chart's header shows them. */
    private static String totals(View chart)
    {
        // Joined with " | " so one assertion covers income total, income count, expense total and
        // expense count.
        return text(chart, R.id.TextView02) + " | " + text(chart, R.id.TextViewTransactions) + " | "
                + text(chart, R.id.TextView05) + " | " + text(chart, R.id.TextView04);
    }

    /** The rows under a side, when that side is open. */
    private static String rows(View chart, int side)
    {
        // A side counts as closed when its row container has zero height; then this gives ""
        // rather than its texts.
        View rows = chart.findViewById(side);
        return rows.getLayoutParams().height == 0 ? "" : texts(rows);
    }

    /** The share of the ring each slice takes, in whole degrees. */
    private static List<Integer> slices(View chart)
    {
        PieGraph graph = chart.findViewById(R.id.graph);
        // Laying out at 200×200 gives the graph a size so draw emits its arcs; the shadow canvas
        // records each drawArc, and its sweep angle is rounded to whole degrees.
        graph.layout(0, 0, 200, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        graph.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++)
        {
            out.add(Math.round(drawn.getDrawnArc(i).sweepAngle));
        }
        return out;
    }

    @Test
    public void chartsShowIncomeAgainstExpenseThenEachSidePerCategory()
    {
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(false);
        View tabs = app.get().getWindow().getDecorView();
        click(tabs, R.id.ImageViewList);
        View chart = page(app);

        // DAILY: it opens on the expense side, a slice and a row for each category
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(day(0, 0).getTime()), text(chart, R.id.TextView01));
        assertEquals("1,000.00 $ | Transactions: 1 | 160.50 $ | Transactions: 2", totals(chart));
        assertEquals("Expense 160.50 $ 2 Transactions", texts(chart.findViewById(R.id.RLFORIncomeExpense)));
        assertEquals("FOOD TRANSACTIONS: 1 120.50 $ CAR TRANSACTIONS: 1 40.00 $", rows(chart, R.id.LinearLayoutforExpense));
        // 120.50 of 160.50 is 0.75 of the ring, 270°, and 40.00 is the remaining 90°.
        assertEquals(Arrays.asList(270, 90), slices(chart));
        click(chart, R.id.RlExpense);
        assertEquals("Income 1,000.00 $ Expense 160.50 $", texts(chart.findViewById(R.id.RLFORIncomeExpense)));
        assertEquals("", rows(chart, R.id.LinearLayoutforExpense));
        // Income against expense: 1000 / 1160.50 × 360 ≈ 310.2 → 310 and 160.50 / 1160.50 × 360 ≈
        // 49.8 → 50.
        assertEquals(Arrays.asList(310, 50), slices(chart));
        click(chart, R.id.RlIncome);
        assertEquals("Income 1,000.00 $ 1 Transactions", texts(chart.findViewById(R.id.RLFORIncomeExpense)));
        assertEquals("EARNING TRANSACTIONS: 1 1,000.00 $", rows(chart, R.id.LinearLayoutforIncome));
        // A single income category fills the whole 360°.
        assertEquals(Arrays.asList(360), slices(chart));
        // ImageView03 steps back one period; the day before has no records, so all totals are zero
        // and textView2 must become shown.
        click(chart, R.id.ImageView03);
        assertEquals("0.00 $ | Transactions: 0 | 0.00 $ | Transactions: 0", totals(chart));
        assertTrue(chart.findViewById(R.id.textView2).isShown());

        // MONTHLY: this month, then the month before
        click(tabs, R.id.textViewTabMonthly);
        assertEquals("1,000.00 $ | Transactions: 1 | 160.50 $ | Transactions: 2", totals(chart));
        click(chart, R.id.ImageView03);
        // One month back only the earlier month's records count: 500.00 income and the 60.00 FOOD
        // expense.
        assertEquals("500.00 $ | Transactions: 1 | 60.00 $ | Transactions: 1", totals(chart));
        assertEquals("FOOD TRANSACTIONS: 1 60.00 $", rows(chart, R.id.LinearLayoutforExpense));

        // CUSTOM: a range picked from the date pickers
        click(tabs, R.id.textViewTabCustom);
        assertEquals("1,000.00 $ | Transactions: 1 | 160.50 $ | Transactions: 2", totals(chart));
        // Clicking the period text opens the pickers; the first pick sets the start, a month and a
        // day before today, the second the end, today.
        click(chart, R.id.TextView01);
        pick(day(-1, -1));
        pick(day(0, 0));
        // The range spans both months: 1,000 + 500 income and 160.50 + 60.00 expense.
        assertEquals("1,500.00 $ | Transactions: 2 | 220.50 $ | Transactions: 3", totals(chart));
        assertEquals("FOOD TRANSACTIONS: 2 180.50 $ CAR TRANSACTIONS: 1 40.00 $", rows(chart, R.id.LinearLayoutforExpense));
        click(chart, R.id.RlIncome);
        assertEquals("EARNING TRANSACTIONS: 2 1,500.00 $", rows(chart, R.id.LinearLayoutforIncome));
    }

    @Test
    public void monthlyChartMatchesNoteWordsTypedInLowerCase()
    {
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(false);
        View tabs = app.get().getWindow().getDecorView();
        click(tabs, R.id.ImageViewList);
        click(tabs, R.id.textViewTabMonthly);
        // The filter is comma-ended words; the expected totals keep the earning and only the
        // expense whose note matches "lunch".
        AnalyticsUser.filter(app, "lunch,@EARNING,");
        View chart = page(app);
        assertEquals("1,000.00 $ | Transactions: 1 | 120.50 $ | Transactions: 1", totals(chart));
        assertEquals("FOOD TRANSACTIONS: 1 120.50 $", rows(chart, R.id.LinearLayoutforExpense));
    }

    @Test
    public void aNoteMatchingTwoWordsOfTheFilterCountsOnceInEachChart()
    {
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(false);
        View tabs = app.get().getWindow().getDecorView();
        click(tabs, R.id.ImageViewList);
        AnalyticsUser.filter(app, "team,lunch,");
        View chart = page(app);
        for (int tab : new int[] {R.id.textViewTabDaily, R.id.textViewTabMonthly, R.id.textViewTabCustom})
        {
            click(tabs, tab);
            // The 120.50 expense matches both "team" and "lunch" yet must count once, with no
            // income, on every tab.
            assertEquals("0.00 $ | Transactions: 0 | 120.50 $ | Transactions: 1", totals(chart));
            assertEquals("FOOD TRANSACTIONS: 1 120.50 $", rows(chart, R.id.LinearLayoutforExpense));
        }
    }

    @Test
    public void monthlyChartShowsThePeriodHoldingTodayWhenItStartsLaterInTheMonth()
    {
        Calendar today = day(0, 0);
        // The test is skipped from the 28th on, as today + 1 would pass the latest starting day.
        Assume.assumeTrue(today.get(Calendar.DAY_OF_MONTH) < 28); // the latest starting day is the 28th
        ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(false);
        View tabs = app.get().getWindow().getDecorView();
        // Starting day is tomorrow's day of month, so the period holding today began last month;
        // on the 10th it runs from last month's 11th through today.
        app.get().getSharedPreferences("SharedPrefData", 0).edit()
                .putString("pref_starting_day", String.valueOf(today.get(Calendar.DAY_OF_MONTH) + 1)).commit();
        click(tabs, R.id.ImageViewList);
        click(tabs, R.id.textViewTabMonthly);
        View chart = page(app);
        // The doubled quote prints a literal apostrophe before the two-digit year.
        SimpleDateFormat shown = new SimpleDateFormat("dd MMM''yy");
        assertEquals(shown.format(day(-1, 1).getTime()) + " - " + shown.format(today.getTime()), text(chart, R.id.TextView01));
        assertEquals("1,000.00 $ | Transactions: 1 | 160.50 $ | Transactions: 2", totals(chart));
    }

    @Test
    public void monthlyChartPeriodsEndWithTheirMonthInAnotherLanguage()
    {
        Locale locale = Locale.getDefault();
        // French month abbreviations change the text; the finally block restores the default so
        // other tests keep theirs.
        Locale.setDefault(Locale.FRANCE);
        try
        {
            ActivityController<Timeline_Main_Activity> app = AnalyticsUser.start(false);
            View tabs = app.get().getWindow().getDecorView();
            click(tabs, R.id.ImageViewList);
            click(tabs, R.id.textViewTabMonthly);
            View chart = page(app);
            // this month and the two before it, one of which has fewer than 31 days
            for (int months = 0; months > -3; months--)
            {
                Calendar end = day(months, 0);
                // Each month's own last day, so a month of 30 or fewer days is checked too.
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                // Formatted with a dash that is then swapped for an apostrophe, giving the same
                // "dd MMM'yy" form as the shown period.
                String last = new SimpleDateFormat("dd MMM-yy").format(end.getTime()).replace("-", "'");
                // The actual text is the failure message, so a mismatch shows what was displayed.
                assertTrue(text(chart, R.id.TextView01), text(chart, R.id.TextView01).endsWith(" - " + last));
                click(chart, R.id.ImageView03);
            }
        } finally
        {
            Locale.setDefault(locale);
        }
    }
}
