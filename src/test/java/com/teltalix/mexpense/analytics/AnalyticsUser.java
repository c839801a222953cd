/*
 * Test helpers that put one seeded user on the analytics tab of the timeline screen and then act
 * as a person would: tapping views, reading their text, picking dates and editing the filter
 * screen. start resets the static fields the analytics fragments keep across activities, seeds
 * preferences and five transactions, builds the timeline and taps its first tab, so it must run
 * before the other helpers. Each action ends by idling the main looper so posted work has run
 * before the caller asserts. openFilter pauses the timeline and save resumes it, so the two are
 * used as a pair.
 */
package com.teltalix.mexpense.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.tokenview.TagCompletionView;
import com.teltalix.mexpense.utils.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A signed-up user with expenses in FOOD and CAR and income in EARNING today, and a FOOD expense and
 * an EARNING income one month before, who opens the ANALYTICS tab of the main screen.
 */
final class AnalyticsUser
{
    private AnalyticsUser()
    {
    }

    /**
     * Adds the months first, then the days, to the current time, and the order matters at month
     * ends. For example, from March 31 one month back pins to February 28 in a non-leap year, and
     * one day more gives March 1.
     */
    static Calendar day(int months, int days)
    {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DATE, days);
        return c;
    }

    static ActivityController<Timeline_Main_Activity> start(boolean carryForward)
    {
        // a fresh process: the analytics screens keep their period and filter in static fields
        Fragment_Analytics_Main.isFiltered = Fragment_Analytics_Main.fromFiltered = false;
        Fragment_Analytics_Main.notesQuery.clear();
        Fragment_Analytics_Main.payTypeAll.clear();
        Fragment_Analytics_Main.textQuery.clear();
        CustomFilterActivity.searchQuery.clear();
        // Nulls the stored dates, so a period chosen by an earlier test does not carry into this
        // one.
        Fragment_Analytics_Custom.fromDate = Fragment_Analytics_Custom.toDate = null;
        Fragment_Analytics_Daily.date = Fragment_Analytics_Monthly.date = null;

        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(Splash_Screen_Activity.class).setup(); // first run seeds categories
        // Marks the tutorial seen, stores a user and a subscription end 20 days ahead in
        // dd/MM/yyyy form, and records this test's carry-forward choice.
        app.getSharedPreferences("SharedPrefData", 0).edit().putString("Tutorial_Seen", "true")
                .putString("user_name", "Ann").putString("user_email", "ann@example.com")
                .putString("subscription_end_date", new SimpleDateFormat("dd/MM/yyyy").format(day(0, 20).getTime()))
                .putBoolean("pref_carry_forward_balance", carryForward).commit();
        DBHelper db = new DBHelper(app);
        // Transaction dates are written as yyyy-MM-dd, and before is the same day one month back.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(day(0, 0).getTime());
        String before = new SimpleDateFormat("yyyy-MM-dd").format(day(-1, 0).getTime());
        // Each row's subcategory id is looked up by name under its parent. The amounts, pay types
        // and notes are the ones the list tests expect, such as the Cash TEAM LUNCH expense of
        // 120.50.
        db.insertTransaction(sub(db, "PARENTCATEGORY0006", "RESTAURANT"), "120.50", today, "EXPENSE", "Cash", "TEAM LUNCH", "NEVER", "T1");
        db.insertTransaction(sub(db, "PARENTCATEGORY0008", "PETROL"), "40", today, "EXPENSE", "Credit card", "FUEL", "NEVER", "T2");
        db.insertTransaction(sub(db, "PARENTCATEGORY0015", "SALARY"), "1000", today, "INCOME", "Bank Transfer", "PAY", "NEVER", "T3");
        db.insertTransaction(sub(db, "PARENTCATEGORY0006", "GROCERIES"), "60", before, "EXPENSE", "Cash", "MARKET", "NEVER", "T4");
        db.insertTransaction(sub(db, "PARENTCATEGORY0015", "BONUS"), "500", before, "INCOME", "Bank Transfer", "BONUS", "NEVER", "T5");

        ActivityController<Timeline_Main_Activity> main = Robolectric.buildActivity(Timeline_Main_Activity.class).setup();
        idle();
        // The tab strip is the first child of the tabs view, and analytics is its first tab.
        // Asserting the label catches a reordered strip before the wrong tab is clicked.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("ANALYTICS", ((TextView) strip.getChildAt(0)).getText().toString().toUpperCase());
        strip.getChildAt(0).performClick();
        idle();
        return main;
    }

    private static String sub(DBHelper db, String parent, String name)
    {
        // Scans the parent's subcategories for an exact name match and returns its id, failing
        // with the name when none matches. Try-with-resources closes the cursor on both paths.
        try (Cursor c = db.getSubCategoryData(parent))
        {
            while (c.moveToNext())
            {
                if (name.equals(c.getString(c.getColumnIndex(DBHelper.SUBCATEGORY_COLUMN_SUBCAT_NAME))))
                {
                    return c.getString(c.getColumnIndex(DBHelper.SUBCATEGORY_COLUMN_ID));
                }
            }
        }
        throw new AssertionError(name);
    }

    static void idle()
    {
        // Runs everything queued on the main looper up to the present, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The analytics tab's shown list or chart. */
    static View page(ActivityController<Timeline_Main_Activity> main)
    {
        return main.get().findViewById(R.id.frame_container_analytics);
    }

    static void click(View screen, int id)
    {
        screen.findViewById(id).performClick();
        idle();
    }

    static String text(View screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The visible texts of a view and its children, joined by spaces. */
    static String texts(View view)
    {
        // Hidden views, whether invisible or gone, contribute nothing, and their children are not
        // visited.
        if (view.getVisibility() != View.VISIBLE)
        {
            return "";
        }
        String out = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                // Trimming after each join drops the space an empty piece would leave, so a blank
                // child between FOOD and a count still gives FOOD Transactions: 1.
                out = (out + " " + texts(((ViewGroup) view).getChildAt(i))).trim();
            }
        }
        return out;
    }

    /** Each category row of the list as shown: name, count and total, then each transaction. */
    static List<String> groups(View screen)
    {
        // Views are built fresh from the adapter with no recycled view, and children are read
        // whether or not the group is expanded on screen. Each child adds its textView1,
        // TextView04 and TextView02 texts after a slash.
        ExpandableListView list = screen.findViewById(R.id.expandableListView1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++)
        {
            String row = texts(adapter.getGroupView(g, false, null, list));
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
            {
                View child = adapter.getChildView(g, c, false, null, list);
                row += " / " + texts(child.findViewById(R.id.textView1)) + " " + texts(child.findViewById(R.id.TextView04))
                        + " " + texts(child.findViewById(R.id.TextView02));
            }
            out.add(row);
        }
        return out;
    }

    /** Chooses the date in the date picker on screen and confirms it. */
    static void pick(Calendar date)
    {
        // The latest dialog must be a date picker. Calendar months are zero-based, as updateDate
        // takes them, so the value passes through unchanged.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the filter button and returns the tag field of the filter screen that opens. */
    static TagCompletionView openFilter(ActivityController<Timeline_Main_Activity> main)
    {
        click(main.get().getWindow().getDecorView(), R.id.ImageViewFilter);
        // The started intent is checked to be for the filter screen and then used to build it, so
        // that screen gets whatever the timeline put on the intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomFilterActivity.class.getName(), next.getComponent().getClassName());
        // Pausing the timeline matches it going to the background while the filter screen is on
        // top; save resumes it.
        main.pause();
        return Robolectric.buildActivity(CustomFilterActivity.class, next).setup().get().findViewById(R.id.tagCompletionView);
    }

    /** Types into the tag field key by key: a comma or space ends a tag. */
    static void type(TagCompletionView tags, String keys)
    {
        // Appending one character at a time lets the field see each comma, so "@FOOD,pay," becomes
        // the tokens @FOOD and pay. The trailing comma completes the last token.
        for (char key : keys.toCharArray())
        {
            tags.append(String.valueOf(key));
        }
    }

    /** Saves the filter screen and returns to the main screen. */
    static void save(TagCompletionView tags, ActivityController<Timeline_Main_Activity> main)
    {
        // The tag field's context is the filter activity built by openFilter, and after saving it
        // must be finishing. Resuming the timeline then runs its resume work with the new filter.
        Activity filter = (Activity) tags.getContext();
        filter.findViewById(R.id.ivSave).performClick();
        assertTrue(filter.isFinishing());
        main.resume();
        idle();
    }

    static void filter(ActivityController<Timeline_Main_Activity> main, String keys)
    {
        TagCompletionView tags = openFilter(main);
        // Clearing first drops any tags restored from the saved filter so the keys replace them,
        // and an empty string saves an empty filter.
        tags.getText().clear();
        type(tags, keys);
        save(tags, main);
    }
}
