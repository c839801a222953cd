/*
 * Drives Calculator_Activity under Robolectric by clicking its buttons in order, then checks the
 * displayed entry, the result handed back on save and the alert shown when the saved amount is
 * zero. Each test builds a fresh activity with setupActivity, so no entry or pending operator
 * carries from one test to the next.
 */
package com.teltalix.mexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest
{
    /**
     * performClick runs each view's click listener at once on this thread, so the display can be
     * read straight after the last id.
     */
    private static void press(Activity activity, int... ids)
    {
        for (int id : ids)
        {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void computesAndHandsTheResultBack()
    {
        Calculator_Activity calculator = Robolectric.setupActivity(Calculator_Activity.class);
        // 12 + 30 = 42; the equals result is expected as "42.0", in the form a double prints, not
        // "42".
        press(calculator, R.id.button1, R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonZero, R.id.buttonEquals);
        assertEquals("42.0", ((TextView) calculator.findViewById(R.id.textViewMainText)).getText().toString());

        // Saving finishes the activity with RESULT_OK and hands the displayed text back under the
        // "result" extra.
        press(calculator, R.id.imageViewSave);
        assertTrue(calculator.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calculator).getResultCode());
        assertEquals("42.0", shadowOf(calculator).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void refusesAZeroResult()
    {
        Calculator_Activity calculator = Robolectric.setupActivity(Calculator_Activity.class);
        // 5 − 5 = 0, so saving must leave the activity open and show the alert with this message
        // instead.
        press(calculator, R.id.button5, R.id.buttonMinus, R.id.button5, R.id.buttonEquals, R.id.imageViewSave);
        assertFalse(calculator.isFinishing());
        assertEquals("Please enter amount grater then 0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void keepsAnAmountTypedWithoutAnOperator()
    {
        Calculator_Activity calculator = Robolectric.setupActivity(Calculator_Activity.class);
        // Equals with no pending operator must keep the typed number, 12.5, which is then saved
        // unchanged.
        press(calculator, R.id.button1, R.id.button2, R.id.buttonPoint, R.id.button5, R.id.buttonEquals);
        assertEquals("12.5", ((TextView) calculator.findViewById(R.id.textViewMainText)).getText().toString());

        press(calculator, R.id.imageViewSave);
        assertEquals(Activity.RESULT_OK, shadowOf(calculator).getResultCode());
        assertEquals("12.5", shadowOf(calculator).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void backspaceOverANegativeDigitLeavesZero()
    {
        Calculator_Activity calculator = Robolectric.setupActivity(Calculator_Activity.class);
        TextView entry = calculator.findViewById(R.id.textViewMainText);
        // 5, then the sign toggle making it negative, then backspace over the only digit; the
        // entry must fall back to "0", not a lone minus sign.
        press(calculator, R.id.button5, R.id.buttonPnM, R.id.buttonBack);
        assertEquals("0", entry.getText().toString());

        press(calculator, R.id.imageViewSave);
        assertFalse(calculator.isFinishing());
        assertEquals("Please enter amount grater then 0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // After that reset the calculator still computes: 0 + 8 shows "8.0".
        press(calculator, R.id.buttonPlus, R.id.button8, R.id.buttonEquals);
        assertEquals("8.0", entry.getText().toString());
    }
}
