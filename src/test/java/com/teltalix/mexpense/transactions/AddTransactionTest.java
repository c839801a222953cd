/*
 * Exercises the Add transaction screen end to end: reaching it from the timeline or from the
 * amount keypad, entering the amount by hand or with the calculator, picking a category in the
 * parent and sub category picker, choosing or creating a payment type, and setting date, note and
 * repeat. Saving is then checked by querying the tables with SQL through Screens.table. Each hop
 * between activities follows one pattern: the started intent is taken from the application shadow,
 * a real activity is built from it, and results are handed back to the caller with receiveResult.
 * Validation tests check the alert text and that nothing is written.
 */
package com.teltalix.mexpense.transactions;

import static com.teltalix.mexpense.timeline.Screens.layOut;
import static com.teltalix.mexpense.timeline.Screens.openTimeline;
import static com.teltalix.mexpense.timeline.Screens.pick;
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
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltalix.mexpense.Calculator_Activity;
import com.teltalix.mexpense.Device;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.timeline.Fragment_Timeline;
import com.teltalix.mexpense.timeline.Timeline_Main_Activity;
import com.teltalix.mexpense.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AddTransactionTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalDate first = LocalDate.now().withDayOfMonth(1);

    @Before
    public void setUp() throws Exception
    {
        Device.setUp();
        signedUpUser();
    }

    /**
     * Pops the next started intent, checks which activity it targets and builds that activity from
     * the same intent, so its extras reach it. The intent is consumed, so callers that also need
     * it peek it first.
     */
    private <T extends Activity> T follow(Class<T> type)
    {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Clicks each view in the order given, as a user tapping keys would.
     */
    private static void press(Activity activity, int... ids)
    {
        for (int id : ids)
        {
            activity.findViewById(id).performClick();
        }
    }

    /** Opens the category picker from Add transaction, taps parent then sub category, and hands the pick back. */
    private void chooseCategory(Add_Transactions_Activity add, String parent, String sub)
    {
        add.findViewById(R.id.TextView04).performClick();
        // Peeking leaves the request in place for follow to pop, and the intent kept here lets
        // receiveResult match the original request.
        Intent intent = shadowOf(add).peekNextStartedActivityForResult().intent;
        Parent_Category_Activity picker = follow(Parent_Category_Activity.class);
        // A null parent skips the parent list, for when the sub list already offers a recent entry
        // such as EARNING/SALARY.
        if (parent != null)
        {
            pick((ListView) picker.findViewById(R.id.listView1), parent);
        }
        pick((ListView) picker.findViewById(R.id.ListView01), sub);
        assertTrue(picker.isFinishing());
        // The result is canceled and carries no data; the picked category is still expected on the
        // screen afterwards.
        shadowOf(add).receiveResult(intent, Activity.RESULT_CANCELED, null);
    }

    private static List<String> paymentTypes(Activity add)
    {
        // The list is laid out first so its rows exist; only the children currently laid out are
        // read.
        RecyclerView rv = layOut(add.getWindow().getDecorView(), R.id.rvPaymentType);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
        {
            names.add(text(rv.getChildAt(i), R.id.txtPaymentType));
        }
        return names;
    }

    private static void tapPaymentType(Activity add, String name)
    {
        RecyclerView rv = layOut(add.getWindow().getDecorView(), R.id.rvPaymentType);
        for (int i = 0; i < rv.getChildCount(); i++)
        {
            if (text(rv.getChildAt(i), R.id.txtPaymentType).equals(name))
            {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test when no row shows the name, rather than silently doing nothing.
        throw new AssertionError("no payment type " + name);
    }

    private static void customPaymentType(Activity add, String name)
    {
        // Customize opens an alert dialog in which the new name is typed and saved.
        tapPaymentType(add, "Customize");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etPaymentType)).setText(name);
        dialog.findViewById(R.id.tvSave).performClick();
    }

    @Test
    public void addsAnExpenseWithCalculatorCategoryCustomPaymentDateNoteAndRepeat()
    {
        ActivityController<Timeline_Main_Activity> main = openTimeline();
        Fragment_Timeline timeline = timeline(main.get());
        timeline.getView().findViewById(R.id.ImageView01).performClick();
        // Peeked before follow pops it, so the extras can still be checked afterwards.
        Intent started = shadowOf(app).peekNextStartedActivity();
        Add_Transactions_Activity add = follow(Add_Transactions_Activity.class);
        assertEquals("2", started.getStringExtra("TRANS_TYPE"));

        add.findViewById(R.id.icn_calc).performClick();
        Intent calcIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        Calculator_Activity calc = follow(Calculator_Activity.class);
        // Keys compute 12 + 30 = 42, which the screen shows as 42.00.
        press(calc, R.id.button1, R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonZero, R.id.buttonEquals, R.id.imageViewSave);
        // The calculator's own result code and data are forwarded, so the amount arrives through
        // Add transaction's result handling.
        shadowOf(add).receiveResult(calcIntent, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
        assertEquals("42.00", text(add, R.id.TextView02));

        chooseCategory(add, "FOOD", "GROCERIES");
        assertEquals("GROCERIES", text(add, R.id.TextView04));

        // Six default entries, with Customize always last.
        assertEquals(List.of("Cash", "Cheque", "Debit card", "Credit card", "Bank Transfer", "Customize"), paymentTypes(add));
        // Adding Wallet twice, with Cheque tapped in between, still leaves one Wallet entry placed
        // before Customize.
        customPaymentType(add, "Wallet");
        tapPaymentType(add, "Cheque");
        customPaymentType(add, "Wallet");
        // The second custom entry becomes the selection, which is why the saved payment type below
        // is Wallet and not Cheque.
        assertEquals(List.of("Cash", "Cheque", "Debit card", "Credit card", "Bank Transfer", "Wallet", "Customize"), paymentTypes(add));

        add.findViewById(R.id.TextView06).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, hence the -1.
        picker.updateDate(first.getYear(), first.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener run before the shown date is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CommonUtils.ChangeDateFormattoDisplay(first.toString()), text(add, R.id.TextView06));

        ((EditText) add.findViewById(R.id.TextView12)).setText("weekly shop");
        add.findViewById(R.id.TextView08).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        ((RadioButton) repeat.findViewById(R.id.radio6)).setChecked(true);
        repeat.findViewById(R.id.button1).performClick();
        // radio6 is the Monthly choice.
        assertEquals("Monthly", text(add, R.id.TextView08));

        add.findViewById(R.id.imageViewSave).performClick();
        assertTrue(add.isFinishing());
        String grocery = subCategoryId("GROCERIES");
        // The note is stored upper-cased and the amount as 42, while the recurrent copy keeps
        // 42.00 and schedules its next date one month after the first.
        assertEquals(List.of("T1|" + grocery + "|42|" + first + "|EXPENSE|Wallet|WEEKLY SHOP|MONTHLY"),
                table("select Trans_Id, Subcategory_Id, Trans_Amount, Trans_Date, Trans_Type, Payment_Type, Note, Recurrent_Tran from Transaction_Table"));
        assertEquals(List.of("RT1|" + grocery + "|42.00|" + first + "|EXPENSE|Wallet|MONTHLY|" + first.plusMonths(1)),
                table("select Recurrent_Id, Subcategory_Id, Trans_Amount, Trans_Date, Trans_Type, Payment_Type, Recurrent_Tran, Next_Trans_Date from Recurrent_Transaction_Table"));
        // The custom payment type is stored once, flagged as custom.
        assertEquals(List.of("Wallet"), table("select PaymentName from Payment_Type where isCustom = 1"));

        // Resuming the timeline reloads the list and totals from the database.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(timeline).contains("GROCERIES - 42.00 €"));
        assertEquals("€ 42.00", text(timeline.getView(), R.id.TextView01));
    }

    @Test
    public void addsIncomeFromTheIncomeButtonAndOffersTheCategoryAsRecent()
    {
        Fragment_Timeline timeline = timeline(openTimeline().get());
        // Two incomes are entered; the second reuses the category through its recent entry.
        for (String amount : new String[]{"1500", "20.5"})
        {
            timeline.getView().findViewById(R.id.imageView1).performClick();
            Add_Transactions_Activity add = follow(Add_Transactions_Activity.class);
            ((EditText) add.findViewById(R.id.TextView02)).setText(amount);
            if (amount.equals("1500"))
            {
                chooseCategory(add, "EARNING", "SALARY");
            }
            else
            {
                // After the first save, the sub list offers EARNING/SALARY directly, so no parent
                // is tapped.
                chooseCategory(add, null, "EARNING/SALARY");
            }
            assertEquals("SALARY", text(add, R.id.TextView04));
            add.findViewById(R.id.imageViewSave).performClick();
            assertTrue(add.isFinishing());
        }
        String salary = subCategoryId("SALARY");
        // Payment type defaults to CASH and repeat to NEVER; 20.5 is kept as typed.
        assertEquals(List.of("T1|" + salary + "|1500|INCOME|CASH|NEVER", "T2|" + salary + "|20.5|INCOME|CASH|NEVER"),
                table("select Trans_Id, Subcategory_Id, Trans_Amount, Trans_Type, Payment_Type, Recurrent_Tran from Transaction_Table"));
        // One recent-category row for the pair, category type 1, counted once per use: two.
        assertEquals(List.of("EARNING/SALARY|1|2"), table("select ParentCategory_Name || '/' || Subcategory_Name, categoryType, categoryCount from Recent_Category_Table"));
        // Repeat NEVER writes no recurrent row.
        assertTrue(table("select * from Recurrent_Transaction_Table").isEmpty());
    }

    @Test
    public void blankAmountOrNoCategoryGivesItsMessageAndSavesNothing()
    {
        timeline(openTimeline().get()).getView().findViewById(R.id.ImageView01).performClick();
        Add_Transactions_Activity add = follow(Add_Transactions_Activity.class);
        EditText amount = add.findViewById(R.id.TextView02);
        // Zero counts as blank: 0.00 or empty with no category gives the combined message, 12
        // gives the category-only one, the null row picks a category, and then empty or 0 gives
        // the amount-only message.
        String[][] cases = {{"0.00", "Please enter an amount and choose a category."}, {"", "Please enter an amount and choose a category."},
                {"12", "Please choose a category."}, {null, null}, {"", "Please enter an amount."}, {"0", "Please enter an amount."}};
        for (String[] c : cases)
        {
            if (c[0] == null)
            {
                chooseCategory(add, "FOOD", "CAFE");
                continue;
            }
            amount.setText(c[0]);
            add.findViewById(R.id.imageViewSave).performClick();
            assertEquals(c[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        // Every refused save leaves the screen open and the table empty.
        assertFalse(add.isFinishing());
        assertTrue(table("select * from Transaction_Table").isEmpty());

        // The amount field keeps at most two decimals, so 12.345 becomes 12.34.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        // Ten digits are cut to nine and the limit alert shown.
        amount.setText("1234567890");
        assertEquals("123456789", amount.getText().toString());
        assertEquals("Limit exceeded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // textView4 clears the chosen category back to its placeholder.
        add.findViewById(R.id.textView4).performClick();
        assertEquals("Select category", text(add, R.id.TextView04));
    }

    @Test
    public void amountKeypadHandsAmountAndTypeOnToAddTransaction()
    {
        Timeline_Main_Activity main = openTimeline().get();
        // Found from the activity rather than the fragment, this id leads to the amount keypad
        // instead of Add transaction.
        main.findViewById(R.id.ImageView01).performClick();
        Amount_Activity keypad = follow(Amount_Activity.class);
        TextView shown = keypad.findViewById(R.id.textViewMainText);

        press(keypad, R.id.imageViewSave);
        assertEquals("Please enter an amount.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Point, 5 and two backspaces empty the entry, and an empty display falls back to 0.
        press(keypad, R.id.buttonPoint, R.id.button5, R.id.buttonBack, R.id.buttonBack);
        assertEquals("0", shown.getText().toString());
        // The second point is ignored, leaving 12.5.
        press(keypad, R.id.button1, R.id.button2, R.id.buttonPoint, R.id.button5, R.id.buttonPoint);
        assertEquals("12.5", shown.getText().toString());

        // The type is switched back and forth and ends on TextView01's type, sent as "2".
        press(keypad, R.id.TextView01, R.id.textView4, R.id.TextView01, R.id.imageViewSave);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals("12.5", next.getStringExtra("AMOUNT"));
        assertEquals("2", next.getStringExtra("TRANS_TYPE"));
        // No category has been chosen yet, so the placeholder name travels with the amount.
        assertEquals("Select category", next.getStringExtra("SUB_CAT_NAME"));
        Add_Transactions_Activity add = follow(Add_Transactions_Activity.class);
        assertEquals("12.5", text(add, R.id.TextView02));
        assertEquals(View.VISIBLE, add.findViewById(R.id.view4).getVisibility());

        chooseCategory(add, "FOOD", "CAFE");
        add.findViewById(R.id.textView4).performClick();
        assertEquals("Select category", text(add, R.id.TextView04));
    }

    @Test
    public void aLoneDecimalPointAsAmountGivesTheBlankAmountMessage()
    {
        timeline(openTimeline().get()).getView().findViewById(R.id.ImageView01).performClick();
        Add_Transactions_Activity add = follow(Add_Transactions_Activity.class);
        EditText amount = add.findViewById(R.id.TextView02);
        // A lone point is treated as a blank amount, with or without a category.
        amount.setText(".");
        add.findViewById(R.id.imageViewSave).performClick();
        assertEquals("Please enter an amount and choose a category.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        chooseCategory(add, "FOOD", "CAFE");
        amount.setText(".");
        add.findViewById(R.id.imageViewSave).performClick();
        assertEquals("Please enter an amount.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(add.isFinishing());
        assertTrue(table("select * from Transaction_Table").isEmpty());
    }

    /** Types the amount on the calculator opened from Add transaction and hands its result back. */
    private void calculate(Add_Transactions_Activity add, int... keys)
    {
        // Same peek, follow and receiveResult order as the calculator steps in the first test.
        add.findViewById(R.id.icn_calc).performClick();
        Intent calcIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        Calculator_Activity calc = follow(Calculator_Activity.class);
        press(calc, keys);
        press(calc, R.id.imageViewSave);
        shadowOf(add).receiveResult(calcIntent, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
    }

    @Test
    public void calculatorResultKeepsItsCentsAndItsPointWhereTheLocaleWritesAComma()
    {
        timeline(openTimeline().get()).getView().findViewById(R.id.ImageView01).performClick();
        Add_Transactions_Activity add = follow(Add_Transactions_Activity.class);
        Locale before = Locale.getDefault();
        // German formatting writes a decimal comma; the locale is restored before the amount is
        // read, and the result still shows a point and cents.
        Locale.setDefault(Locale.GERMANY);
        try
        {
            calculate(add, R.id.button1, R.id.button2, R.id.buttonPoint, R.id.button5);
        }
        finally
        {
            Locale.setDefault(before);
        }
        assertEquals("12.50", text(add, R.id.TextView02));

        // 1234567.89 checks that a seven-digit amount keeps its cents through the calculator.
        calculate(add, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7,
                R.id.buttonPoint, R.id.button8, R.id.button9);
        assertEquals("1234567.89", text(add, R.id.TextView02));
        chooseCategory(add, "FOOD", "CAFE");
        add.findViewById(R.id.imageViewSave).performClick();
        assertTrue(add.isFinishing());
        // Casting to text shows the stored amount is exactly 1234567.89, with no rounding.
        assertEquals(List.of("1234567.89"), table("select cast(Trans_Amount as text) from Transaction_Table"));
    }
}
