/*
 * Checks that each settings row opens its screen and that the currency, month start day and
 * carry-forward choices are stored in preferences and shown on later screens. Tests read labels
 * through the two text overloads and find a fragment's root view with page, which scans the
 * activity's support fragments for the first of a given class. Currency choices land in the
 * CURRANCY_STRING preferences, while the start day and carry-forward live in SharedPrefData, and
 * the timeline and budget pages are then opened to see them used. Two tests pin the device locale
 * with Config qualifiers so the default currency is predictable.
 */
package com.teltalix.mexpense.settings;

import static com.teltalix.mexpense.settings.SettingsUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.budget.Fragment_Budget_Main;
import com.teltalix.mexpense.category.Manage_Category;
import com.teltalix.mexpense.timeline.Fragment_Timeline;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    private Context app;

    @Before
    public void setUp() throws Exception
    {
        app = signedUp();
    }

    private static String text(Activity screen, int id)
    {
        // Delegates to the view overload through the window's decor view.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The root view of the activity's page of the given fragment class. */
    private static View page(FragmentActivity screen, Class<?> type)
    {
        // Returns the first fragment of the class, or null when none is attached, in which case
        // the text lookup after it throws.
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
        {
            if (type.isInstance(f))
            {
                return f.getView();
            }
        }
        return null;
    }

    private static String opened(int row)
    {
        // Throws when the row starts no activity, since the intent is null then.
        return fromSettings(row).getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreen()
    {
        assertEquals(Recursive_Activity.class.getName(), opened(R.id.RelativeLayout02));
        assertEquals(Manage_Category.class.getName(), opened(R.id.RelativeLayout03));
        assertEquals(Currency_Activity.class.getName(), opened(R.id.RLCurrency));
        assertEquals(Passcode_Activity.class.getName(), opened(R.id.RelativeLayout01));
        assertEquals(Backup_And_Restore_Activity.class.getName(), opened(R.id.RelativeLayout04));
        assertEquals(Upgradeto_Pro_Activity.class.getName(), opened(R.id.RelativeLayout05));
        assertEquals(Settings_Tutorial_Activity.class.getName(), opened(R.id.RelativeLayout06));
        assertEquals(AboutUs_Activity.class.getName(), opened(R.id.RelativeLayout09));
        assertEquals(BlogActivity.class.getName(), opened(R.id.RelativeLayout08));
        // The review row opens the store app's details page for this package.
        Intent review = fromSettings(R.id.RelativeLayout10);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("market://details?id=com.teltalix.mexpense", review.getDataString());
    }

    @Test
    public void expiredTrialKeepsThePasscodeLocked()
    {
        // A past end date makes the trial expired; commit writes it before the settings screen
        // reads it.
        app.getSharedPreferences("SharedPrefData", 0).edit().putString("subscription_end_date", "01/01/2020").commit();
        Settings_Activity settings = open(Settings_Activity.class, null).get();
        // ImageView03 is shown on the locked row.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ImageView03).getVisibility());
        settings.findViewById(R.id.RelativeLayout01).performClick();
        assertNull(next());
        assertEquals(app.getString(R.string.subscription_expired_text), dialogMessage());
        settings.findViewById(R.id.RelativeLayout05).performClick();
        // The upgrade row still opens while the passcode row is locked.
        assertEquals(Upgradeto_Pro_Activity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pickedCurrencyIsShownInSettingsAndOnTheTimeline()
    {
        Currency_Activity currency = open(Currency_Activity.class, fromSettings(R.id.RLCurrency)).get();
        ListView list = currency.findViewById(R.id.listView1);
        int india = 0;
        // Walks the list until an entry starts with "India,"; if none did, the index would run
        // past the end and throw.
        while (!list.getAdapter().getItem(india).toString().startsWith("India,"))
        {
            india++;
        }
        list.performItemClick(null, india, 0);
        assertTrue(currency.isFinishing());
        assertEquals("Selected symbol: ₹", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = app.getSharedPreferences("CURRANCY_STRING", 0);
        // The choice is stored as country, code and symbol joined by commas, with the symbol also
        // saved on its own.
        assertEquals("India,INR,₹", prefs.getString("CURRANCY_STRING", ""));
        assertEquals("₹", prefs.getString("CURRANCY_SYMBOL", ""));

        assertEquals("₹", text(open(Settings_Activity.class, null).get(), R.id.TextView02));
        Timeline_Main_Activity timeline = open(Timeline_Main_Activity.class, null).get();
        View page = page(timeline, Fragment_Timeline.class);
        // Both timeline totals show zero with the symbol, a space and two decimals.
        assertEquals("₹ 0.00", text(page, R.id.textView2));
        assertEquals("₹ 0.00", text(page, R.id.TextView02));
    }

    /**
     * The en-rGB qualifier sets the device country, so the system currency becomes pounds.
     */
    @Test
    @Config(qualifiers = "en-rGB")
    public void systemCurrencyPicksTheDevicesCountry()
    {
        // The user had picked another country's currency before.
        app.getSharedPreferences("CURRANCY_STRING", 0).edit().putString("CURRANCY_STRING", "India,INR,₹")
                .putString("CURRANCY_SYMBOL", "₹").commit();
        Currency_Activity currency = open(Currency_Activity.class, fromSettings(R.id.RLCurrency)).get();
        // selected_currency reflects the stored choice as soon as the screen opens.
        assertEquals("India,INR,₹", Currency_Activity.selected_currency);
        View system = withText(currency.getWindow().getDecorView(), "Use system currency");
        system.performClick();
        assertEquals("United Kingdom,GBP,£", Currency_Activity.selected_currency);
        currency.findViewById(R.id.imageViewSave).performClick();
        // Saving writes the system currency's symbol and closes the screen.
        assertEquals("£", app.getSharedPreferences("CURRANCY_STRING", 0).getString("CURRANCY_SYMBOL", ""));
        assertTrue(currency.isFinishing());
    }

    @Test
    public void monthStartDaySetsTheTimelineAndBudgetPeriods()
    {
        Settings_Activity settings = open(Settings_Activity.class, null).get();
        assertEquals("1", text(settings, R.id.TextView002));
        settings.findViewById(R.id.RLdaymonth).performClick();
        Dialog days = ShadowDialog.getLatestDialog();
        ListView list = days.findViewById(R.id.dialog_list);
        // The dialog offers 28 start days; position 14 holds day 15, so positions are the day
        // number minus one.
        assertEquals(28, list.getAdapter().getCount());
        list.getAdapter().getView(14, null, list).findViewById(R.id.layout_main).performClick();
        days.findViewById(R.id.btn_done).performClick();
        // Done closes the dialog, and the new day is shown and stored.
        assertFalse(days.isShowing());
        assertEquals("15", text(settings, R.id.TextView002));
        assertEquals("15", app.getSharedPreferences("SharedPrefData", 0).getString("pref_starting_day", ""));

        // A user with an overall and a category budget sees the budget's month too.
        app.getSharedPreferences("BUDGET_AMOUNT", 0).edit().putString("AMOUNT", "1000").commit();
        DBHelper db = new DBHelper(app);
        android.database.Cursor parent = db.getParentCategoryData();
        parent.moveToFirst();
        // The first parent category gets a 200 budget.
        db.updateCategoryBudgetAmount(parent.getString(parent.getColumnIndex("ParentCategory_Id")), "200");
        parent.close();

        // The two quotes in the pattern write a literal apostrophe between the month and the
        // two-digit year; a start on the 15th makes the period end on the 14th.
        String start = "15 " + new SimpleDateFormat("MMM''yy").format(new Date());
        Timeline_Main_Activity timeline = open(Timeline_Main_Activity.class, null).get();
        assertTrue(text(page(timeline, Fragment_Timeline.class), R.id.txt_month_year).startsWith(start + " - 14 "));
        withText(timeline.getWindow().getDecorView(), "BUDGET").performClick();
        idle();
        assertTrue(text(page(timeline, Fragment_Budget_Main.class), R.id.TextViewMonthText).startsWith(start + " - 14 "));
    }

    @Test
    public void carryForwardTurnsOnAndOff()
    {
        Settings_Activity settings = open(Settings_Activity.class, null).get();
        ImageView check = settings.findViewById(R.id.img_carry_forward);
        SharedPreferences prefs = app.getSharedPreferences("SharedPrefData", 0);
        settings.findViewById(R.id.rl_carry_forward).performClick();
        // getCreatedFromResId tells which drawable resource the check image holds.
        assertEquals(R.drawable.ic_check, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertTrue(prefs.getBoolean("pref_carry_forward_balance", false));

        // A new visit shows the stored choice, and the next tap turns it off.
        settings = open(Settings_Activity.class, null).get();
        check = settings.findViewById(R.id.img_carry_forward);
        assertEquals(R.drawable.ic_check, shadowOf(check.getDrawable()).getCreatedFromResId());
        settings.findViewById(R.id.rl_carry_forward).performClick();
        assertEquals(R.drawable.ic_uncheck, shadowOf(check.getDrawable()).getCreatedFromResId());
        assertFalse(prefs.getBoolean("pref_carry_forward_balance", true));
    }

    /**
     * The en-rLU qualifier picks a country absent from the list, so no currency was stored at
     * first start.
     */
    @Test
    @Config(qualifiers = "en-rLU")
    public void savingBeforeAnyCurrencyIsChosenKeepsTheScreenOpen()
    {
        // The device's country is not in the list, so no currency was set at the first start.
        assertEquals("", app.getSharedPreferences("CURRANCY_STRING", 0).getString("CURRANCY_STRING", ""));
        Currency_Activity currency = open(Currency_Activity.class, fromSettings(R.id.RLCurrency)).get();
        currency.findViewById(R.id.imageViewSave).performClick();
        // Saving with nothing chosen keeps the screen open and writes no symbol.
        assertFalse(currency.isFinishing());
        assertEquals("", app.getSharedPreferences("CURRANCY_STRING", 0).getString("CURRANCY_SYMBOL", ""));

        ListView list = currency.findViewById(R.id.listView1);
        list.performItemClick(null, 0, 0);
        assertTrue(currency.isFinishing());
        // Position 0 of the list is the Argentine peso entry, and picking it closes the screen.
        assertEquals("Argentina,ARS,$", app.getSharedPreferences("CURRANCY_STRING", 0).getString("CURRANCY_STRING", ""));
    }

    @Test
    public void writingAReviewWithNoStoreAppOpensTheStoresWebPage()
    {
        Application application = (Application) app;
        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // store URI fails and the row must fall back to the web page.
        shadowOf(application).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.teltalix.mexpense"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(web, browser);

        Intent review = fromSettings(R.id.RelativeLayout10);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.teltalix.mexpense", review.getDataString());
    }
}
