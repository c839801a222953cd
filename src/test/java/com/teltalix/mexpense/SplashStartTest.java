/*
 * Launches Splash_Screen_Activity as a launcher would and checks its start-up work: seeding
 * categories, payment types and currency on first run, posting due recurring transactions, routing
 * to the tutorial, timeline or passcode screen with the requested screen handed on, and copying
 * the database into app storage. Helpers read the database through DBHelper and preferences by
 * file name, and all dates are computed relative to today, so the expectations hold on any day the
 * tests run.
 */
package com.teltalix.mexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;

import com.teltalix.mexpense.settings.Backup_And_Restore_Activity;
import com.teltalix.mexpense.settings.Passcode_Login_Activity;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.tutorial.Tutorial_Activity;
import com.teltalix.mexpense.utils.Constant_Values;
import com.teltalix.mexpense.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest
{
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        // Besides the network and API server, this binds the billing intent, which the
        // purchase-info check in the first test depends on.
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the splash from the launcher with the given extras, lets its 2 s run, gives the next screen. */
    private Intent start(String... extras)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Extras come as key/value pairs, so start("screen", "backup") puts screen=backup; an odd
        // count would run past the array.
        for (int i = 0; i < extras.length; i += 2)
        {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildActivity(Splash_Screen_Activity.class, intent).setup();
        // Advancing the main looper's clock by 2 s lets the splash's delayed step run and start
        // its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each call consumes one started intent from the queue and gives null when nothing was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    private int count(String sql, String... args)
    {
        // A fresh DBHelper on the app's database; only the first column of the first row is read,
        // so every query must return a single count.
        SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args))
        {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static String day(int offset, String pattern)
    {
        Calendar c = Calendar.getInstance();
        // The offset is in days from now, e.g. day(-17, "yyyy-MM-dd") is the date 17 days ago.
        c.add(Calendar.DAY_OF_YEAR, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private SharedPreferences prefs(String name)
    {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void signUp()
    {
        // commit writes synchronously, so the splash sees a seen tutorial and a user whose
        // subscription ends 30 days ahead, given as dd/MM/yyyy.
        prefs("SharedPrefData").edit().putString("Tutorial_Seen", "true").putString("user_name", "Ann Lee")
                .putString("user_email", "start@example.com")
                .putString("subscription_end_date", day(30, "dd/MM/yyyy")).commit();
    }

    @Test
    public void firstRunSeedsTheDataAndOpensTheTutorial()
    {
        Intent next = start();

        assertEquals(Tutorial_Activity.class.getName(), next.getComponent().getClassName());
        // The first run is expected to seed 15 parent categories, 100 subcategories and 5 built-in
        // payment types.
        assertEquals(15, count("select count(*) from Parent_Category_Table"));
        assertEquals(1, count("select count(*) from Parent_Category_Table where ParentCategory_Name = ? and categoryType = ?", "EARNING", "1"));
        assertEquals(100, count("select count(*) from Subcategory_Table"));
        assertEquals(3, count("select count(*) from Subcategory_Table where ParentCategory_Id = ?", "PARENTCATEGORY0015"));
        assertEquals(5, count("select count(*) from Payment_Type where isCustom = 0"));
        assertEquals("United States,USD,$", prefs("CURRANCY_STRING").getString("CURRANCY_STRING", ""));
        assertEquals("$", prefs("CURRANCY_STRING").getString("CURRANCY_SYMBOL", ""));
        assertEquals(day(0, "dd-MM-yyyy"), prefs("SharedPrefData").getString("pref_installation_date", ""));
        // the plans' prices, asked of the billing service
        assertTrue(prefs("SharedPrefData").getString("pref_purchase_info", "").contains("mexpense_1_year_subscription"));

        // a second start seeds nothing twice
        start();
        // After a second start the same counts must hold, so seeding runs only when the data is
        // absent.
        assertEquals(15, count("select count(*) from Parent_Category_Table"));
        assertEquals(100, count("select count(*) from Subcategory_Table"));
        assertEquals(5, count("select count(*) from Payment_Type"));
    }

    @Test
    public void aDueRecurringTransactionIsPostedAndItsNextDateMovedOn()
    {
        DBHelper db = new DBHelper(app);
        // R1 is weekly with its next date 10 days ago: the run posts it at −10, moves on to −3,
        // still past, posts again and moves to +4, which is ahead, so two postings and stored
        // dates of −3 and +4.
        db.insertRecurrentTransaction("R1", "SUBCATEGORY001", "12.5", day(-17, "yyyy-MM-dd"), "EXPENSE", "Cash", "rent",
                "WEEKLY", day(-10, "yyyy-MM-dd"));
        // R2's next date lies 3 days ahead, so it must be neither posted nor moved.
        db.insertRecurrentTransaction("R2", "SUBCATEGORY002", "99", day(-1, "yyyy-MM-dd"), "INCOME", "Cash", "pay",
                "MONTHLY", day(3, "yyyy-MM-dd"));
        start();

        assertEquals(2, count("select count(*) from Transaction_Table where Subcategory_Id = ? and Trans_Amount = 12.5"
                + " and Recurrent_Tran = ? and Trans_Type = ?", "SUBCATEGORY001", "WEEKLY", "EXPENSE"));
        assertEquals(1, count("select count(*) from Transaction_Table where Trans_Date = ?", day(-10, "yyyy-MM-dd")));
        assertEquals(1, count("select count(*) from Transaction_Table where Trans_Date = ?", day(-3, "yyyy-MM-dd")));
        assertEquals(1, count("select count(*) from Recurrent_Transaction_Table where Recurrent_Id = ? and Trans_Date = ?"
                + " and Next_Trans_Date = ?", "R1", day(-3, "yyyy-MM-dd"), day(4, "yyyy-MM-dd")));
        // not yet due: untouched
        assertEquals(0, count("select count(*) from Transaction_Table where Subcategory_Id = ?", "SUBCATEGORY002"));
        assertEquals(1, count("select count(*) from Recurrent_Transaction_Table where Recurrent_Id = ? and Next_Trans_Date = ?",
                "R2", day(3, "yyyy-MM-dd")));
        // the next start posts nothing more
        start();
        // R1's next date is now +4, so a further start leaves the table at two transactions.
        assertEquals(2, count("select count(*) from Transaction_Table"));
    }

    @Test
    public void aSignedUpUserLandsOnTheTimelineOrThePasscodeWithTheScreenHandedOn()
    {
        signUp();
        // The "screen" extra is expected to reach the timeline as PRO_SALE, with subscription_type
        // set to "freepro" for a user still within the subscription date.
        Intent next = start("screen", "backup");
        assertEquals(Timeline_Main_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("backup", next.getStringExtra("PRO_SALE"));
        assertEquals("freepro", prefs("SharedPrefData").getString("subscription_type", ""));

        // Setting up the timeline with that intent must in turn open Backup_And_Restore_Activity
        // for "backup".
        Robolectric.buildActivity(Timeline_Main_Activity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Backup_And_Restore_Activity.class.getName(), opened.getComponent().getClassName());

        // The "NOTIFICATION" and "activekey" extras are handed on the same way, as PRO_SALE.
        assertEquals("blog", start("NOTIFICATION", "blog").getStringExtra("PRO_SALE"));
        assertEquals("pro499", start("activekey", "pro499").getStringExtra("PRO_SALE"));

        // With a passcode stored under SETTINGS, the start goes to Passcode_Login_Activity, still
        // carrying PRO_SALE and IS_FROM_PASSCODE set to true.
        prefs("SETTINGS").edit().putString("PASSCODE", "1234").commit();
        next = start("screen", "shop");
        assertEquals(Passcode_Login_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("shop", next.getStringExtra("PRO_SALE"));
        assertTrue(next.getBooleanExtra(Constant_Values.IS_FROM_PASSCODE, false));
    }

    @Test
    public void eachStartCopiesTheDatabaseIntoTheAppsOwnStorageAndNotOntoSharedStorage()
    {
        // a backup made before has left the mExpense folder on shared storage
        new File(Environment.getExternalStorageDirectory(), "mExpense").mkdirs();
        start();

        // The copy must exist with content under the app's files directory, while the
        // shared-storage folder, although present, must not receive it.
        File copy = new File(app.getFilesDir(), "mExpense/mExpense database_backup.db");
        assertTrue(copy.length() > 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "mExpense/mExpense database_backup.db").exists());
    }
}
