/*
 * Exercises category management end to end under Robolectric by clicking views, building each
 * newly started activity from its intent, and checking both the visible text and the SQLite
 * tables. setUp runs the splash once so that its first run seeds the categories. It then marks the
 * tutorial seen, stores a user, opens the writable database used by one(), and drains the queue of
 * started activities so that next() sees only the current test's launches. pickIcon, swipeMenu,
 * rename and listed wrap the recurring UI steps. A delete is not finished when its confirm click
 * returns, so tests poll the table against a deadline before idling the looper.
 */
package com.teltalix.mexpense.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.Splash_Screen_Activity;
import com.teltalix.mexpense.settings.Settings_Activity;
import com.teltalix.mexpense.utils.DBHelper;
import com.teltalix.mexpense.utils.Icons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest
{
    private Application app;
    /**
     * Opened once per test; one() runs its raw queries through it, and tests also insert
     * transactions directly with it.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        app = RuntimeEnvironment.getApplication();
        // the splash's first run seeds the categories
        Robolectric.buildActivity(Splash_Screen_Activity.class).setup();
        // Advances the main looper's clock by three seconds, so any delayed work the splash posted
        // runs before the preferences are written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // commit() writes synchronously, so every screen built afterwards reads the tutorial flag
        // and the user.
        app.getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE).edit()
                .putString("Tutorial_Seen", "true").putString("user_name", "Ann")
                .putString("user_email", "ann@example.com").commit();
        db = new DBHelper(app).getWritableDatabase();
        // The splash has already started activities of its own; without draining them, next()
        // would assert against a stale launch.
        clearStarted();
    }

    /**
     * Pops started intents until the shadow returns null; the call in the loop condition does all
     * the work, so the body is empty.
     */
    private void clearStarted()
    {
        while (shadowOf(app).getNextStartedActivity() != null)
        {
        }
    }

    private static void idle()
    {
        // Runs tasks already queued on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the oldest pending launch and fails unless it targets the expected class, then
     * creates, starts and resumes that activity with the same intent so that its extras reach it.
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> next(Class<T> type)
    {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the icon grid the way the asker did, taps the icon there and hands its result back. */
    private void pickIcon(Activity asker, String icon)
    {
        // Reads the request the asker made for a result; asserting its target catches a wrong
        // launch before the grid is built.
        ShadowActivity.IntentForResult asked = shadowOf(asker).getNextStartedActivityForResult();
        assertEquals(Category_Icon_Activity.class.getName(), asked.intent.getComponent().getClassName());
        Category_Icon_Activity grid = Robolectric.buildActivity(Category_Icon_Activity.class, asked.intent).setup().get();
        GridView gv = grid.findViewById(R.id.gridView1);
        // Clicks the adapter position whose item equals the icon name; the grid is expected to
        // finish itself with a result on that click.
        for (int i = 0; i < gv.getAdapter().getCount(); i++)
        {
            if (icon.equals(gv.getAdapter().getItem(i)))
            {
                gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
            }
        }
        assertTrue(grid.isFinishing());
        // Hands the grid's result code and data back to the asker, as the platform does on return,
        // so the asker's result handling runs.
        shadowOf(asker).receiveResult(asked.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    /**
     * Lists and recyclers create child rows only after a layout pass, so a forced 480 by 1600
     * pixel pass makes getChildAt() return real rows.
     */
    private static void layOut(Activity activity)
    {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** Taps button `index` of the swipe menu of the parent list's row named `name`. */
    private static void swipeMenu(Activity manage, String name, int index)
    {
        layOut(manage);
        ListView lv = manage.findViewById(R.id.listView1);
        for (int i = 0; i < lv.getChildCount(); i++)
        {
            ViewGroup row = (ViewGroup) lv.getChildAt(i);
            // A row's second child holds the swipe buttons; the tests use index 0 to edit and
            // index 1 to delete.
            if (texts(row).contains(name))
            {
                ((ViewGroup) row.getChildAt(1)).getChildAt(index).performClick();
                idle();
                return;
            }
        }
        // Reached only when no laid-out row contains the name, for example when it is scrolled out
        // of the 1600-pixel viewport.
        throw new AssertionError(name + " not listed");
    }

    /**
     * Collects the text of every TextView beneath a view, depth first, each followed by '|'; a row
     * holding only GIFTS yields "GIFTS|". A hidden ViewGroup is skipped along with its children,
     * but a lone TextView is read whatever its own visibility.
     */
    private static String texts(View view)
    {
        if (view instanceof TextView)
        {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String listed(Activity manage)
    {
        layOut(manage);
        return texts(manage.findViewById(R.id.listView1));
    }

    /**
     * Returns the first column of the first row, or null when there are no rows; tests join
     * columns with SQLite's || so that a single string compares several fields.
     */
    private String one(String sql, String... args)
    {
        try (Cursor c = db.rawQuery(sql, args))
        {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String latestAlert()
    {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Fills the name field of the most recently shown dialog and taps its save text; both the
     * subcategory and the parent edit dialogs use these ids.
     */
    private static void rename(String name)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editText1);
        field.setText(name);
        dialog.findViewById(R.id.TextViewSave).performClick();
        idle();
    }

    @Test
    public void addsRenamesAndDeletesAParentWithItsSubcategory() throws Exception
    {
        // Tapping RelativeLayout03 in settings must launch Manage_Category, which next() then
        // builds.
        Robolectric.buildActivity(Settings_Activity.class).setup().get().findViewById(R.id.RelativeLayout03).performClick();
        ActivityController<Manage_Category> manage = next(Manage_Category.class);

        // a parent GIFTS with an icon from the grid; an empty or a taken name is refused
        manage.get().findViewById(R.id.ImageViewAdd).performClick();
        Add_New_Parent_Category add = next(Add_New_Parent_Category.class).get();
        // Saving with an empty name must raise the InsertCategoryName alert.
        add.findViewById(R.id.imageViewAdd).performClick();
        assertEquals(app.getString(R.string.InsertCategoryName), latestAlert());
        ((EditText) add.findViewById(R.id.editText1)).setText("Gifts");
        add.findViewById(R.id.layIcon).performClick();
        pickIcon(add, "icon12");
        add.findViewById(R.id.imageViewAdd).performClick();
        assertTrue(add.isFinishing());
        // Names are stored upper-cased, so "Gifts" becomes GIFTS; the three colour columns are
        // those that come with icon12.
        assertEquals("GIFTS|icon12|102.0|187.0|106.0|2", one("select ParentCategory_Name||'|'||ParentCategory_Icon||'|'||"
                + "Red_Color||'|'||Green_Color||'|'||Blue_Color||'|'||categoryType from Parent_Category_Table where ParentCategory_Name='GIFTS'"));
        String gifts = one("select ParentCategory_Id from Parent_Category_Table where ParentCategory_Name='GIFTS'");

        // Built directly with CATEGORY_TYPE 2; "gifts" differs from GIFTS only in case, so the
        // duplicate check must ignore case and the screen must stay open.
        Add_New_Parent_Category again = Robolectric.buildActivity(Add_New_Parent_Category.class,
                new Intent(app, Add_New_Parent_Category.class).putExtra("CATEGORY_TYPE", 2)).setup().get();
        ((EditText) again.findViewById(R.id.editText1)).setText("gifts");
        again.findViewById(R.id.layIcon).performClick();
        pickIcon(again, "icon3");
        again.findViewById(R.id.imageViewAdd).performClick();
        assertEquals(app.getString(R.string.CategoryAlreadyExists), latestAlert());
        assertFalse(again.isFinishing());
        // Pause then resume makes Manage_Category reload its list; idle() runs whatever the resume
        // posted.
        manage.pause().resume();
        idle();
        assertTrue(listed(manage.get()), listed(manage.get()).contains("GIFTS"));

        // the subcategory FLOWERS, picked under GIFTS
        manage.get().findViewById(R.id.textViewSub).performClick();
        // Drops any launch left over from switching tabs, so next() finds the add screen.
        clearStarted();
        manage.get().findViewById(R.id.ImageViewAdd).performClick();
        Add_New_Sub_Category_List parents = next(Add_New_Sub_Category_List.class).get();
        ListView lv = parents.findViewById(R.id.listView1);
        // Adapter items are parent ids, not names; the last matching position wins, and -1 would
        // remain if GIFTS's id were absent.
        int at = -1;
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
        {
            at = gifts.equals(lv.getAdapter().getItem(i)) ? i : at;
        }
        lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
        Add_New_Sub_Category addSub = next(Add_New_Sub_Category.class).get();
        assertEquals("GIFTS", ((TextView) addSub.findViewById(R.id.textView11)).getText().toString());
        ((EditText) addSub.findViewById(R.id.editText1)).setText("Flowers");
        addSub.findViewById(R.id.ImageViewSave).performClick();
        assertTrue(addSub.isFinishing());
        // The new subcategory is stored upper-cased under GIFTS's id; its id is kept for the
        // rename and delete checks.
        String flowers = one("select Subcategory_Id from Subcategory_Table where Subcategory_Name='FLOWERS' and ParentCategory_Id=?", gifts);
        manage.pause().resume();
        idle();

        // rename the subcategory, then the parent (with a new icon, whose colour it takes)
        layOut(manage.get());
        // Without Pro only hand-added categories appear, so row 0 is GIFTS's header and row 1 is
        // its single subcategory.
        RecyclerView rv = manage.get().findViewById(R.id.rvSubCat);
        assertEquals("GIFTS|", texts(rv.getChildAt(0)));
        rv.getChildAt(1).findViewById(R.id.imgEdit).performClick();
        rename("Roses");
        assertEquals("ROSES", one("select Subcategory_Name from Subcategory_Table where Subcategory_Id=?", flowers));

        // Switches back to the parent list before opening GIFTS's swipe edit.
        manage.get().findViewById(R.id.textViewMain).performClick();
        swipeMenu(manage.get(), "GIFTS", 0);
        // imageView1 in the edit dialog asks for an icon, and the result returns to
        // Manage_Category, the activity that launched the grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView1).performClick();
        pickIcon(manage.get(), "icon3");
        rename("Presents");
        // icon3 replaced icon12, and the colour columns changed along with it.
        assertEquals("PRESENTS|icon3|106.0|27.0|154.0", one("select ParentCategory_Name||'|'||ParentCategory_Icon||'|'||"
                + "Red_Color||'|'||Green_Color||'|'||Blue_Color from Parent_Category_Table where ParentCategory_Id=?", gifts));
        assertTrue(listed(manage.get()).contains("PRESENTS"));

        // delete it: its subcategory and their transactions go with it
        db.execSQL("insert into Transaction_Table (Trans_Id, Subcategory_Id, Trans_Amount, Trans_Date, Trans_Type) "
                + "values ('T1', ?, 40, '2026-01-02', 'EXPENSE')", new Object[] {flowers});
        swipeMenu(manage.get(), "PRESENTS", 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(latestAlert(), latestAlert().startsWith("You are about to delete PRESENTS"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls every 20 ms for up to five seconds of wall time, then sleeps briefly and idles so
        // that the list refresh posted after the delete runs.
        long deadline = System.currentTimeMillis() + 5000;
        while (one("select count(*) from Parent_Category_Table where ParentCategory_Id=?", gifts).equals("1")
                && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        idle();
        assertEquals("0", one("select count(*) from Parent_Category_Table where ParentCategory_Id=?", gifts));
        assertEquals("0", one("select count(*) from Subcategory_Table where ParentCategory_Id=?", gifts));
        assertEquals("0", one("select count(*) from Transaction_Table where Subcategory_Id=?", flowers));
        assertFalse(listed(manage.get()).contains("PRESENTS"));
    }

    @Test
    public void theIncomePickerAddsAnIncomeParentAndAsksForItsIcon()
    {
        // TR_TYPE "1" opens the picker for income; its new-category row must lead to
        // Manage_Category, and the add screen inherits the income type.
        Robolectric.buildActivity(com.teltalix.mexpense.transactions.Parent_Category_Activity.class,
                new Intent().putExtra("TR_TYPE", "1").putExtra("CHILD_CAT_ID", "")).setup().get()
                .findViewById(R.id.LayoutNewCategory).performClick();
        Manage_Category manage = next(Manage_Category.class).get();
        manage.findViewById(R.id.ImageViewAdd).performClick();
        Add_New_Parent_Category add = next(Add_New_Parent_Category.class).get();
        EditText name = add.findViewById(R.id.editText1);
        assertEquals("ENTER INCOME CATEGORY NAME", name.getHint().toString());
        name.setText("Bonus");
        add.findViewById(R.id.imageViewAdd).performClick();
        // Without an icon the save is refused, and the query below confirms that nothing was
        // inserted.
        assertEquals("Please select category icon", latestAlert());
        assertEquals("0", one("select count(*) from Parent_Category_Table where ParentCategory_Name='BONUS'"));
        add.findViewById(R.id.layIcon).performClick();
        pickIcon(add, "icnEarning");
        add.findViewById(R.id.imageViewAdd).performClick();
        // categoryType "1" marks an income parent, whereas the expense flow above stored "2".
        assertEquals("1", one("select categoryType from Parent_Category_Table where ParentCategory_Name='BONUS'"));

        manage.findViewById(R.id.textViewSub).performClick();
        manage.findViewById(R.id.ImageViewAdd).performClick();
        ListView parents = next(Add_New_Sub_Category_List.class).get().findViewById(R.id.listView1);
        // After BONUS is added, exactly two parents are offered when choosing one for a new
        // subcategory.
        assertEquals(2, parents.getAdapter().getCount());
    }

    @Test
    public void withoutProOnlyHandAddedCategoriesAreListed()
    {
        DBHelper helper = new DBHelper(app);
        // The ids follow the 15 seeded parents and 100 seeded subcategories.
        helper.insertParentCategory("PARENTCATEGORY0016", "GIFTS", "icon12", 102, 187, 106, "0.0", "2");
        helper.insertSubCategory("PARENTCATEGORY0016", "FLOWERS", "SUBCATEGORY101");
        // A subscription end date far in the future is set, yet on its own it must not unlock the
        // seeded categories.
        app.getSharedPreferences("SharedPrefData", 0).edit().putString("subscription_end_date", "01/01/2099").commit();

        // a trial is no Pro: the seeded 15 parents and 100 subcategories stay hidden
        Manage_Category trial = Robolectric.buildActivity(Manage_Category.class).setup().get();
        assertEquals(1, ((ListView) trial.findViewById(R.id.listView1)).getAdapter().getCount());
        assertTrue(listed(trial).contains("GIFTS"));
        assertEquals(View.VISIBLE, trial.findViewById(R.id.layUpgradetoPro).getVisibility());
        trial.findViewById(R.id.textViewSub).performClick();
        // Two items: GIFTS's header row and FLOWERS.
        assertEquals(2, ((RecyclerView) trial.findViewById(R.id.rvSubCat)).getAdapter().getItemCount());
        trial.findViewById(R.id.layUpgradetoPro).performClick();
        assertEquals(com.teltalix.mexpense.settings.Upgradeto_Pro_Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The lifetime purchase flag is what unlocks the seeded categories here.
        app.getSharedPreferences("SharedPrefData", 0).edit().putString("mexpense_lifetime_purchase_at_19.99", "true").commit();
        Manage_Category pro = Robolectric.buildActivity(Manage_Category.class).setup().get();
        // The 15 seeded parents plus GIFTS.
        assertEquals(16, ((ListView) pro.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(View.GONE, pro.findViewById(R.id.layUpgradetoPro).getVisibility());
        // the one income category may not be deleted
        swipeMenu(pro, "EARNING", 1);
        assertEquals("Not able to delete category.", latestAlert());
        // The delete was refused, so exactly one income parent remains.
        assertEquals("1", one("select count(*) from Parent_Category_Table where categoryType='1'"));
        pro.findViewById(R.id.textViewSub).performClick();
        RecyclerView.Adapter<?> subs = ((RecyclerView) pro.findViewById(R.id.rvSubCat)).getAdapter();
        // The 101 subcategories (100 seeded plus FLOWERS) plus one header row for each of the 16
        // parents.
        assertEquals(101 + 16, subs.getItemCount());
    }

    @Test
    public void subcategoryNamesAreCheckedPerParentAndItsDeleteTakesItsTransactions() throws Exception
    {
        DBHelper helper = new DBHelper(app);
        helper.insertParentCategory("PARENTCATEGORY0016", "GIFTS", "icon12", 102, 187, 106, "0.0", "2");
        helper.insertSubCategory("PARENTCATEGORY0016", "FLOWERS", "SUBCATEGORY101");
        Intent open = new Intent(app, Add_New_Sub_Category.class).putExtra("PARENT_NAME", "GIFTS")
                .putExtra("PARENT_ID", "PARENTCATEGORY0016");
        Add_New_Sub_Category add = Robolectric.buildActivity(Add_New_Sub_Category.class, open).setup().get();
        // An empty name is refused before any lookup.
        add.findViewById(R.id.ImageViewSave).performClick();
        assertEquals(app.getString(R.string.InsertCategoryName), latestAlert());
        ((EditText) add.findViewById(R.id.editText1)).setText("flowers");
        add.findViewById(R.id.ImageViewSave).performClick();
        // "flowers" matches FLOWERS under the same parent while ignoring case, so the save is
        // refused.
        assertEquals(app.getString(R.string.CategoryAlreadyExists), latestAlert());
        // a name that another parent has is free here
        ((EditText) add.findViewById(R.id.editText1)).setText("others");
        add.findViewById(R.id.ImageViewSave).performClick();
        assertTrue(add.isFinishing());
        // Expected to take the id right after FLOWERS's SUBCATEGORY101.
        assertEquals("SUBCATEGORY102", one("select Subcategory_Id from Subcategory_Table where Subcategory_Name='OTHERS' "
                + "and ParentCategory_Id='PARENTCATEGORY0016'"));

        db.execSQL("insert into Transaction_Table (Trans_Id, Subcategory_Id, Trans_Amount, Trans_Date, Trans_Type) "
                + "values ('T1', 'SUBCATEGORY101', 40, '2026-01-02', 'EXPENSE')");
        Manage_Category manage = Robolectric.buildActivity(Manage_Category.class).setup().get();
        manage.findViewById(R.id.textViewSub).performClick();
        layOut(manage);
        RecyclerView rv = manage.findViewById(R.id.rvSubCat);
        // Row 0 is GIFTS's header, so FLOWERS is row 1.
        View flowers = rv.getChildAt(1);
        assertTrue(texts(flowers), texts(flowers).contains("FLOWERS"));
        flowers.findViewById(R.id.imgEdit).performClick();
        // A name of only spaces is refused with a toast, and the stored name stays unchanged.
        rename("  ");
        assertEquals("Enter SubCategory Name", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("FLOWERS", one("select Subcategory_Name from Subcategory_Table where Subcategory_Id='SUBCATEGORY101'"));
        // The refused dialog stays open and must be closed before the delete alert is read.
        ShadowDialog.getLatestDialog().dismiss();

        flowers.findViewById(R.id.imgDelete).performClick();
        assertTrue(latestAlert(), latestAlert().startsWith("You are about to delete FLOWERS"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The same wait as for a parent delete: poll until the row is gone or five seconds pass,
        // then let the refresh run.
        long deadline = System.currentTimeMillis() + 5000;
        while (one("select count(*) from Subcategory_Table where Subcategory_Id='SUBCATEGORY101'").equals("1")
                && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        idle();
        assertEquals("0", one("select count(*) from Transaction_Table where Subcategory_Id='SUBCATEGORY101'"));
        // Only OTHERS remains under GIFTS.
        assertEquals("1", one("select count(*) from Subcategory_Table where ParentCategory_Id='PARENTCATEGORY0016'"));
        // Lays the screen out again so the recycler rebuilds its rows after the refresh.
        layOut(manage);
        assertFalse(texts(rv), texts(rv).contains("FLOWERS"));
    }

    @Test
    public void theIconGridLeavesTheCustomIconInTheSharedTable()
    {
        // Fills the shared Icons table that the grid reads from.
        Icons.initializeIconsList();
        Category_Icon_Activity grid = Robolectric.buildActivity(Category_Icon_Activity.class).setup().get();
        GridView gv = grid.findViewById(R.id.gridView1);
        for (int i = 0; i < gv.getAdapter().getCount(); i++)
        {
            // icnCustome must not be offered in the grid, yet the check below expects it to remain
            // in the table.
            assertFalse("icnCustome".equals(gv.getAdapter().getItem(i)));
        }
        assertTrue(Icons._icons.containsKey("icnCustome"));
    }

    @Test
    public void renamingAParentWithTheCustomIconKeepsItsOwnColour()
    {
        // A parent with icnCustome and colour values 10, 20, 30 that no grid icon supplies.
        new DBHelper(app).insertParentCategory("PARENTCATEGORY0016", "GIFTS", "icnCustome", 10, 20, 30, "0.0", "2");
        Manage_Category manage = Robolectric.buildActivity(Manage_Category.class).setup().get();
        swipeMenu(manage, "GIFTS", 0);
        rename("Presents");
        // Renaming without choosing an icon keeps icnCustome and its own three colour values.
        assertEquals("PRESENTS|icnCustome|10.0|20.0|30.0", one("select ParentCategory_Name||'|'||ParentCategory_Icon||'|'||"
                + "Red_Color||'|'||Green_Color||'|'||Blue_Color from Parent_Category_Table where ParentCategory_Id='PARENTCATEGORY0016'"));
    }
}
