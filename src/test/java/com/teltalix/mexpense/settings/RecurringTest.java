/*
 * Exercises the recurring-transaction list reached from settings: adding entries through the
 * add-transaction screen, listing them grouped by next date under expense and income tabs, and
 * editing or deleting them through each row's popup menu. Editor rules on amount, category,
 * payment type and decimal points are checked both on screen and in the database through DBHelper,
 * where stored reads one column of a row by its recurrence id. pickCategory and menu drive the
 * nested category picker and the row popup so tests can reach the editor. The last test calls the
 * list adapter directly to check date headers without any screen.
 */
package com.teltalix.mexpense.settings;

import static com.teltalix.mexpense.settings.SettingsUser.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltalix.mexpense.Calculator_Activity;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Recursive_Activity_Adapter;
import com.teltalix.mexpense.transactions.Add_Transactions_Activity;
import com.teltalix.mexpense.transactions.Edit_Recursive_Activity;
import com.teltalix.mexpense.transactions.Parent_Category_Activity;
import com.teltalix.mexpense.utils.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecurringTest
{
    private Context app;

    @Before
    public void setUp() throws Exception
    {
        // The context is kept for DBHelper and string lookups in every test.
        app = signedUp();
    }

    /** Taps the category row of an add/edit screen and picks the first subcategory of the first parent. */
    private static void pickCategory(Activity screen)
    {
        // TextView04 is the category row on both the add screen and the editor.
        screen.findViewById(R.id.TextView04).performClick();
        Intent pick = next();
        Parent_Category_Activity picker = open(Parent_Category_Activity.class, pick).get();
        ListView parents = picker.findViewById(R.id.listView1);
        // Clicks the parent at position 1, then the child at position 0 of the second list;
        // picking a child must close the picker.
        parents.performItemClick(null, 1, 0);
        ListView children = picker.findViewById(R.id.ListView01);
        children.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        // The cancelled result carries no data and only completes the pending request; the chosen
        // category still has to reach the screen, as the later tests check.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
    }

    /**
     * dayAfter(Calendar.DATE, 7, "dd-MMM-yyyy") gives the date a week from today in the list's
     * header format; yyyy-MM-dd matches the stored column.
     */
    private static String dayAfter(int field, int amount, String pattern)
    {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** A child row of the recurring list. */
    private static View row(ExpandableListView list, int group, int child)
    {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // A new child view with no recycled view is built straight from the adapter, so no
        // laid-out rows are needed.
        return a.getChildView(group, child, false, null, list);
    }

    /** Opens the row's menu and taps the item. */
    private static void menu(View row, int item)
    {
        row.findViewById(R.id.imageView3).performClick();
        idle();
        // Items are matched by id, so menu order does not matter; if no item has the id, nothing
        // is clicked and the test fails later.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
        {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == item)
            {
                items.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    private String stored(String column, String id)
    {
        Cursor c = new DBHelper(app).getRecurrentTransactionDataRecurrentIDWise(id);
        // Gives null when no row has this id; the cursor is closed before returning.
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        c.close();
        return value;
    }

    @Test
    public void addsListsEditsAndDeletesRecurringTransactions()
    {
        // The controller is kept so pause and resume can make the screen reload its list.
        ActivityController<Recursive_Activity> controller = open(Recursive_Activity.class, fromSettings(R.id.RelativeLayout02));
        Recursive_Activity screen = controller.get();
        ExpandableListView list = screen.findViewById(R.id.listView1);
        // imageView5 is visible while the list is empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView5).getVisibility());

        // A monthly rent: the add button opens Add transaction with repeat Monthly.
        screen.findViewById(R.id.ImageViewAdd).performClick();
        Add_Transactions_Activity rent = open(Add_Transactions_Activity.class, next()).get();
        // The add button opens Add transaction with repeat already set to Monthly.
        assertEquals("Monthly", ((TextView) rent.findViewById(R.id.TextView08)).getText().toString());
        ((TextView) rent.findViewById(R.id.TextView02)).setText("1200");
        pickCategory(rent);
        ((TextView) rent.findViewById(R.id.TextView12)).setText("Rent");
        rent.findViewById(R.id.imageViewSave).performClick();
        assertTrue(rent.isFinishing());

        // A weekly income.
        screen.findViewById(R.id.ImageViewAdd).performClick();
        Add_Transactions_Activity pay = open(Add_Transactions_Activity.class, next()).get();
        // Switches the new transaction to income before the amount is entered.
        pay.findViewById(R.id.textView4).performClick();
        ((TextView) pay.findViewById(R.id.TextView02)).setText("500");
        pickCategory(pay);
        pay.findViewById(R.id.TextView08).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        // radio3 is the repeat choice that yields a next date seven days ahead, as checked below;
        // button1 confirms it.
        repeat.findViewById(R.id.radio3).performClick();
        repeat.findViewById(R.id.button1).performClick();
        pay.findViewById(R.id.imageViewSave).performClick();
        assertTrue(pay.isFinishing());

        // Pause and resume make the list reload, so both saved entries appear.
        controller.pause().resume();
        // The expense tab shows first: one group, headed one month from today, holding the rent.
        assertEquals(dayAfter(Calendar.MONTH, 1, "dd-MMM-yyyy"), list.getExpandableListAdapter().getGroup(0));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The amount is shown with the currency symbol after it, and the note in upper case.
        assertEquals("1200 $", ((TextView) row(list, 0, 0).findViewById(R.id.TextView02)).getText().toString());
        assertEquals("RENT", ((TextView) row(list, 0, 0).findViewById(R.id.TextView01)).getText().toString());
        screen.findViewById(R.id.textViewIncome).performClick();
        assertEquals(dayAfter(Calendar.DATE, 7, "dd-MMM-yyyy"), list.getExpandableListAdapter().getGroup(0));
        assertEquals("500 $", ((TextView) row(list, 0, 0).findViewById(R.id.TextView02)).getText().toString());

        // Edit the income: a new amount and a next date ten days ahead.
        menu(row(list, 0, 0), R.id.action_edit);
        Intent edit = next();
        // RECC_ID is the row's recurrence id, used later to read the database directly.
        String id = edit.getStringExtra("RECC_ID");
        Edit_Recursive_Activity editor = open(Edit_Recursive_Activity.class, edit).get();
        assertEquals("500", ((TextView) editor.findViewById(R.id.TextView02)).getText().toString());
        ((TextView) editor.findViewById(R.id.TextView02)).setText("650");
        editor.findViewById(R.id.TextView06).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DATE, 10);
        // DatePickerDialog months are zero-based like Calendar.MONTH, so the fields pass straight
        // through.
        picker.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Saving writes the change; the cancel button then closes the editor.
        editor.findViewById(R.id.imageViewSave).performClick();
        editor.findViewById(R.id.ImageViewCancel).performClick();
        assertEquals("650", stored("Trans_Amount", id));
        // The database keeps the next date as yyyy-MM-dd, while the list header shows dd-MMM-yyyy.
        assertEquals(dayAfter(Calendar.DATE, 10, "yyyy-MM-dd"), stored("Next_Trans_Date", id));
        controller.pause().resume();
        screen.findViewById(R.id.textViewIncome).performClick();
        assertEquals(dayAfter(Calendar.DATE, 10, "dd-MMM-yyyy"), list.getExpandableListAdapter().getGroup(0));

        // Delete the rent: its tab is left empty, the income stays.
        screen.findViewById(R.id.textViewExpense).performClick();
        menu(row(list, 0, 0), R.id.action_delete);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imageView5).getVisibility());
        // Counts per type show only the rent was removed.
        assertEquals(0, new DBHelper(app).getRecurrentTransactionDataCount("EXPENSE"));
        assertEquals(1, new DBHelper(app).getRecurrentTransactionDataCount("INCOME"));
    }

    @Test
    public void editorRefusesABlankAmountAndFilesTheRecentCategoryUnderItsType()
    {
        // One income row, RT1, is seeded straight into the database, so row 0,0 of the list is it.
        new DBHelper(app).insertRecurrentTransaction("RT1", "SUBCATEGORY099", "500", "2026-01-01", "INCOME", "CASH",
                "", "WEEKLY", dayAfter(Calendar.DATE, 3, "yyyy-MM-dd"));
        Recursive_Activity screen = open(Recursive_Activity.class, fromSettings(R.id.RelativeLayout02)).get();
        ExpandableListView list = screen.findViewById(R.id.listView1);
        menu(row(list, 0, 0), R.id.action_edit);
        Edit_Recursive_Activity editor = open(Edit_Recursive_Activity.class, next()).get();

        ((TextView) editor.findViewById(R.id.TextView02)).setText("");
        editor.findViewById(R.id.imageViewSave).performClick();
        // A blank amount is refused with the AmountBlank message.
        assertEquals(app.getString(R.string.AmountBlank), dialogMessage());

        ((TextView) editor.findViewById(R.id.TextView02)).setText("700");
        pickCategory(editor);
        editor.findViewById(R.id.imageViewSave).performClick();
        Cursor row = new DBHelper(app).getRecurrentTransactionDataRecurrentIDWise("RT1");
        row.moveToFirst();
        assertEquals("700", row.getString(row.getColumnIndex("Trans_Amount")));

        // The income category just used is offered under RECENT when picking an income category.
        Intent pick = new Intent(app, Parent_Category_Activity.class).putExtra("TR_TYPE", "1").putExtra("CHILD_CAT_ID", "");
        ListView recent = open(Parent_Category_Activity.class, pick).get().findViewById(R.id.ListView01);
        String subName = ((TextView) editor.findViewById(R.id.TextView04)).getText().toString();
        assertEquals(1, recent.getAdapter().getCount());
        View first = recent.getAdapter().getView(0, null, recent);
        // A recent entry reads as a path ending in "/" and the subcategory name, so only the end
        // is compared.
        assertTrue(((TextView) first.findViewById(R.id.textView1)).getText().toString().endsWith("/" + subName));
    }

    /** Stores one weekly income paid the given way and opens its editor from the recurring list. */
    private Edit_Recursive_Activity editorOfStoredIncome(String paymentType)
    {
        // The payment type is the only value that varies; the next date three days ahead keeps the
        // row in the list.
        new DBHelper(app).insertRecurrentTransaction("RT1", "SUBCATEGORY099", "500", "2026-01-01", "INCOME", paymentType,
                "", "WEEKLY", dayAfter(Calendar.DATE, 3, "yyyy-MM-dd"));
        Recursive_Activity screen = open(Recursive_Activity.class, fromSettings(R.id.RelativeLayout02)).get();
        menu(row((ExpandableListView) screen.findViewById(R.id.listView1), 0, 0), R.id.action_edit);
        return open(Edit_Recursive_Activity.class, next()).get();
    }

    private boolean highlighted(Activity screen, int icon)
    {
        Drawable background = screen.findViewById(icon).getBackground();
        // Only a ColorDrawable in the action bar colour counts as highlighted; any other
        // background counts as not.
        return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == app.getColor(R.color.action_bar_color);
    }

    @Test
    public void editorShowsAndKeepsTheStoredPaymentType()
    {
        Edit_Recursive_Activity editor = editorOfStoredIncome("Cheque");
        assertEquals("Cheque", ((TextView) editor.findViewById(R.id.TextView13)).getText().toString());
        // ImageView03 is the icon highlighted for Cheque, and ImageView07 must not be.
        assertTrue(highlighted(editor, R.id.ImageView03));
        assertFalse(highlighted(editor, R.id.ImageView07));

        editor.findViewById(R.id.imageViewSave).performClick();
        // Saving without touching the payment icons keeps Cheque.
        assertEquals("Cheque", stored("Payment_Type", "RT1"));
    }

    @Test
    public void editorRefusesALonePointAndKeepsThePointOfACalculatorResultWhereTheLocaleWritesAComma()
    {
        Edit_Recursive_Activity editor = editorOfStoredIncome("CASH");
        TextView amount = editor.findViewById(R.id.TextView02);
        // A lone point is refused like a blank amount, and the stored 500 stays.
        amount.setText(".");
        editor.findViewById(R.id.imageViewSave).performClick();
        assertEquals(app.getString(R.string.AmountBlank), dialogMessage());
        assertEquals("500", stored("Trans_Amount", "RT1"));

        editor.findViewById(R.id.imageView1).performClick();
        // Peeking leaves the request in place; it is kept so the calculator's result can be
        // delivered against it after next() takes the intent.
        Intent calculate = shadowOf(editor).peekNextStartedActivityForResult().intent;
        Calculator_Activity calculator = open(Calculator_Activity.class, next()).get();
        // Keys 1, 2, point, 5 enter 12.5; the save key closes the calculator with its result.
        for (int key : new int[]{R.id.button1, R.id.button2, R.id.buttonPoint, R.id.button5, R.id.imageViewSave})
        {
            calculator.findViewById(key).performClick();
        }
        Locale before = Locale.getDefault();
        // The German default locale writes decimals with a comma; it is set only while the result
        // is delivered and restored in finally so other tests see the usual locale.
        Locale.setDefault(Locale.GERMANY);
        try
        {
            shadowOf(editor).receiveResult(calculate, shadowOf(calculator).getResultCode(), shadowOf(calculator).getResultIntent());
        }
        finally
        {
            Locale.setDefault(before);
        }
        // The editor shows 12.50 with a point even though the default locale writes a comma.
        assertEquals("12.50", amount.getText().toString());
        editor.findViewById(R.id.imageViewSave).performClick();
        assertEquals("12.50", stored("Trans_Amount", "RT1"));
    }

    @Test
    public void theFirstRowOfEachDateShowsItsDateInWhateverOrderRowsAreBound()
    {
        // Rows 0 and 1 share a date and row 2 has its own, so the expected headers are visible,
        // gone, visible.
        ArrayList<String> dates = new ArrayList<>(Arrays.asList("01 Jan", "01 Jan", "02 Jan"));
        ArrayList<String> texts = new ArrayList<>(Arrays.asList("A", "B", "C"));
        ArrayList<String> icons = new ArrayList<>(Arrays.asList("icnFood", "icnFood", "icnCar"));
        // Passes null for two of the adapter's arguments, which this header check does not use.
        Recursive_Activity_Adapter adapter = new Recursive_Activity_Adapter(
                app, null, dates, texts, texts, icons, texts, null, "EXPENSE");
        ListView list = new ListView(app);
        int[] shown = new int[3];
        // Binding runs from the last row to the first, so each row's header must follow from its
        // own date, not from the row bound before it.
        for (int position = 2; position >= 0; position--)
        {
            shown[position] = adapter.getView(position, null, list).findViewById(R.id.linearLayoutDate).getVisibility();
        }
        assertArrayEquals(new int[] {View.VISIBLE, View.GONE, View.VISIBLE}, shown);
    }
}
