/*
 * Shared helpers for the timeline tests: seeding a signed-up user, opening the main timeline,
 * finding its Fragment_Timeline, reading view text, forcing a RecyclerView to lay out, and
 * querying the app's database through DBHelper. signedUpUser must run before openTimeline, so that
 * the activity reads the seeded categories and preferences. rows and row call layOut themselves,
 * so they always read bound rows. The database helpers open a DBHelper on each call and close
 * their cursor with try-with-resources.
 */
package com.teltalix.mexpense.timeline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.utils.DBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What the timeline tests share: a signed-up user, the timeline, and reading or tapping its views. */
public final class Screens
{
    private Screens()
    {
    }

    /** A user after the first run (the splash seeds categories and payment types) and the sign-up's 30-day trial. */
    public static void signedUpUser()
    {
        // Only onCreate's first-run seeding of categories and payment types is wanted, so the
        // splash is destroyed at once rather than resumed.
        Robolectric.buildActivity(Splash_Screen_Activity.class).create().destroy();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        // Writes the preference keys the app reads after sign-up, with the trial end 30 days ahead
        // in dd/MM/yyyy.
        RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefData", 0).edit()
                .putString("Tutorial_Seen", "true").putString("user_name", "Asha")
                .putString("user_email", "asha@example.com").putString("for_1st_time", "true")
                .putString("backup_screen_display_last_date", "01-01-2999")
                .putString("subscription_end_date", new SimpleDateFormat("dd/MM/yyyy").format(end.getTime()))
                .commit();
        // Sets the currency symbol the app reads from its CURRANCY_STRING preferences, so amounts
        // in the rows carry €.
        RuntimeEnvironment.getApplication().getSharedPreferences("CURRANCY_STRING", 0).edit()
                .putString("CURRANCY_SYMBOL", "€").commit();
    }

    public static ActivityController<Timeline_Main_Activity> openTimeline()
    {
        ActivityController<Timeline_Main_Activity> controller =
                Robolectric.buildActivity(Timeline_Main_Activity.class).setup();
        // Runs work posted while the activity started, so the fragments and their lists are in
        // place before tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static Fragment_Timeline timeline(Timeline_Main_Activity activity)
    {
        // Returns the first Fragment_Timeline attached to the activity, and fails with an
        // AssertionError if none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
        {
            if (f instanceof Fragment_Timeline)
            {
                return (Fragment_Timeline) f;
            }
        }
        throw new AssertionError("no timeline");
    }

    public static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays a list out on a tall, wide screen so that all its rows are bound. */
    public static RecyclerView layOut(View root, int id)
    {
        RecyclerView rv = root.findViewById(id);
        // A RecyclerView binds only the rows that fit its laid-out size. Exact 2000 by 4000 specs
        // give room for the lists these tests build, and rows beyond 4000 pixels would stay
        // unbound and be left out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 4000);
        return rv;
    }

    /** The timeline's rows as shown: headers as "# title", transactions as "name amount". */
    public static List<String> rows(Fragment_Timeline timeline)
    {
        RecyclerView rv = layOut(timeline.getView(), R.id.rvTimeLine);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows bound by the layout above, in screen order.
        for (int i = 0; i < rv.getChildCount(); i++)
        {
            View row = rv.getChildAt(i);
            // A row is a header if it has txt_header_title. For example, a transaction row whose
            // textView1 shows Lunch and TextView01 shows €12 becomes "Lunch €12".
            rows.add(row.findViewById(R.id.txt_header_title) != null ? "# " + text(row, R.id.txt_header_title)
                    : text(row, R.id.textView1) + " " + text(row, R.id.TextView01));
        }
        return rows;
    }

    /** The timeline row showing this name. */
    public static View row(Fragment_Timeline timeline, String name)
    {
        RecyclerView rv = layOut(timeline.getView(), R.id.rvTimeLine);
        for (int i = 0; i < rv.getChildCount(); i++)
        {
            // Header rows have no textView1, so t is null and they are skipped.
            TextView t = rv.getChildAt(i).findViewById(R.id.textView1);
            if (t != null && t.getText().toString().equals(name))
            {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the list row whose textView1 shows this name. */
    public static void pick(AdapterView<?> list, String name)
    {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            // Passing a null convertView makes the adapter build a fresh row for each position.
            // performItemClick then runs the list's listener just as a tap would.
            View row = adapter.getView(i, null, list);
            if (text(row, R.id.textView1).equals(name))
            {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    public static String subCategoryId(String name)
    {
        // Reads the first matching subcategory only. If no row matches, moveToFirst returns false
        // and getString throws.
        try (Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select Subcategory_Id from Subcategory_Table where Subcategory_Name = ?", new String[]{name}))
        {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** The rows of a table, each as its columns joined by "|". */
    public static List<String> table(String sql)
    {
        List<String> rows = new ArrayList<>();
        try (Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(sql, null))
        {
            while (c.moveToNext())
            {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++)
                {
                    // Columns are joined in query order, and a NULL column appends "null": columns
                    // 1, Food and NULL give "1|Food|null".
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
