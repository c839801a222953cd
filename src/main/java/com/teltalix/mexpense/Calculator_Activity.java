/*
 * Runs a four-function calculator screen and returns the entered amount to the calling activity as
 * a string. Every click goes to onClick. Digits go through AddNumberIntoMainView into main_text,
 * while sub_text builds the expression. Operators and "=" go to AddCharacterintoMain and
 * Calculate_TextData, which fold each entry into the running total. The two clear flags and total
 * are shared state: a true flag makes the next digit start a new entry or a new expression. Save
 * returns the entry with RESULT_OK only when it is above zero, and the back icon returns
 * RESULT_CANCELED.
 */
package com.teltalix.mexpense;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.utils.CommonUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;

public class Calculator_Activity extends Activity implements View.OnClickListener {
    /**
     * main_text holds the current entry or a result; sub_text holds the expression so far, whose
     * last character is the pending operator.
     */
    TextView title, main_text, sub_text;
    Button clear, plusminus, percentage, division, multiplication, subtract,
            plus, dot, equals, zero, one, two, three, four, five, six,
            seven, eight, nine;

    /**
     * When true, the next digit empties main_text before it is added, so a shown result or "0.00"
     * is replaced rather than extended; operators and "=" set it and AddNumberIntoMainView resets
     * it.
     */
    boolean clear_main_text = true;
    /**
     * When true, the next digit empties sub_text and sets total to 0, starting a new expression;
     * only Clear and "=" set it.
     */
    boolean clear_sub_text = true;
    /**
     * Running value of the expression; the operator at the end of sub_text is applied between it
     * and the entry.
     */
    double total = 0.00;
    Typeface regular, medium, light;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator_activity);
        // Clearing the translucent flag and adding the bar-backgrounds flag lets setStatusBarColor
        // take effect; that call needs API 21, hence the lint suppression on onCreate.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
        // Fonts are loaded before initialize, which applies them to the views.
        regular = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
        medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
        light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
        initialize();
    }

    private void initialize() {
        title = (TextView) findViewById(R.id.textView1);
        main_text = (TextView) findViewById(R.id.textViewMainText);
        sub_text = (TextView) findViewById(R.id.textView2);
        title.setTypeface(regular);
        sub_text.setTypeface(medium);
        main_text.setTypeface(light);

        clear = (Button) findViewById(R.id.buttonClear);
        plusminus = (Button) findViewById(R.id.buttonPnM);
        percentage = (Button) findViewById(R.id.buttonPer);
        division = (Button) findViewById(R.id.buttonDiv);
        multiplication = (Button) findViewById(R.id.buttonMulti);
        subtract = (Button) findViewById(R.id.buttonMinus);
        plus = (Button) findViewById(R.id.buttonPlus);
        dot = (Button) findViewById(R.id.buttonPoint);
        equals = (Button) findViewById(R.id.buttonEquals);
        // This view (buttonBack) is the backspace key, handled apart from image_back below, which
        // closes the screen.
        ImageView back = (ImageView) findViewById(R.id.buttonBack);
        zero = (Button) findViewById(R.id.buttonZero);
        one = (Button) findViewById(R.id.button1);
        two = (Button) findViewById(R.id.button2);
        three = (Button) findViewById(R.id.button3);
        four = (Button) findViewById(R.id.button4);
        five = (Button) findViewById(R.id.button5);
        six = (Button) findViewById(R.id.button6);
        seven = (Button) findViewById(R.id.button7);
        eight = (Button) findViewById(R.id.button8);
        nine = (Button) findViewById(R.id.button9);

        clear.setOnClickListener(this);
        plusminus.setOnClickListener(this);
        percentage.setOnClickListener(this);
        division.setOnClickListener(this);
        multiplication.setOnClickListener(this);
        subtract.setOnClickListener(this);
        plus.setOnClickListener(this);
        dot.setOnClickListener(this);
        equals.setOnClickListener(this);
        back.setOnClickListener(this);
        zero.setOnClickListener(this);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
        seven.setOnClickListener(this);
        eight.setOnClickListener(this);
        nine.setOnClickListener(this);
        clear.setTypeface(light);
        plusminus.setTypeface(light);
        percentage.setTypeface(light);
        division.setTypeface(light);
        multiplication.setTypeface(light);
        subtract.setTypeface(light);
        plus.setTypeface(light);
        dot.setTypeface(light);
        equals.setTypeface(light);
        zero.setTypeface(light);
        one.setTypeface(light);
        two.setTypeface(light);
        three.setTypeface(light);
        four.setTypeface(light);
        five.setTypeface(light);
        six.setTypeface(light);
        seven.setTypeface(light);
        eight.setTypeface(light);
        nine.setTypeface(light);

        // The two header icons share onClick: image_back cancels and image_save returns the
        // amount.
        final ImageView image_back = (ImageView) findViewById(R.id.imageViewBack);
        final ImageView image_save = (ImageView) findViewById(R.id.imageViewSave);
        image_back.setOnClickListener(this);
        image_save.setOnClickListener(this);
    }

    /**
     * Formats the current time as yyyy-MM-dd in the device's default time zone and locale.
     */
    private String getToday() {
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                AddNumberIntoMainView("1");
                break;
            case R.id.button2:
                AddNumberIntoMainView("2");
                break;
            case R.id.button3:
                AddNumberIntoMainView("3");
                break;
            case R.id.button4:
                AddNumberIntoMainView("4");
                break;
            case R.id.button5:
                AddNumberIntoMainView("5");
                break;
            case R.id.button6:
                AddNumberIntoMainView("6");
                break;
            case R.id.button7:
                AddNumberIntoMainView("7");
                break;
            case R.id.button8:
                AddNumberIntoMainView("8");
                break;
            case R.id.button9:
                AddNumberIntoMainView("9");
                break;
            case R.id.buttonZero:
                AddNumberIntoMainView("0");
                break;
            case R.id.buttonBack:
                // A single character becomes "0", and an empty entry stays empty. A dot left at
                // the end is removed too, so "12.5" becomes "12." and then "12". A lone minus sign
                // left over becomes "0" as well, so "-5" becomes "0".
                String temp_text_main = main_text.getText().toString();
                if (temp_text_main.length() == 1) {
                    temp_text_main = "0";
                } else if (temp_text_main.length() > 1) {
                    temp_text_main = temp_text_main.substring(0, temp_text_main.length() - 1);
                }
                if (temp_text_main.endsWith(".")) {
                    temp_text_main = temp_text_main.substring(0, temp_text_main.length() - 1);
                }
                if (temp_text_main.equals("-")) {
                    temp_text_main = "0";
                }
                main_text.setText(temp_text_main);
                break;
            case R.id.buttonClear:
                // Total itself is reset only when the next digit arrives, because clear_sub_text
                // is now set.
                clear_main_text = true;
                clear_sub_text = true;
                main_text.setText("0.00");
                break;
            case R.id.buttonPnM:
                // Toggles a leading minus on the shown text, so "0.00" becomes "-0.00" and back
                // again.
                if (main_text.getText().toString().startsWith("-")) {
                    main_text.setText("" + main_text.getText().toString().substring(1));
                } else {
                    main_text.setText("-" + main_text.getText().toString());
                }
                break;
            case R.id.buttonPoint:
                AddNumberIntoMainView(".");
                break;
            case R.id.buttonPlus:
                // Before any digit after Clear or "=", the operator just shows "0" and itself; a
                // digit typed next still empties sub_text, since clear_sub_text stays set.
                if (clear_main_text && clear_sub_text) {
                    sub_text.setText("0" + "+");
                } else {
                    // An operator pressed straight after another is swapped in place, so "12+"
                    // then "x" gives "12x" with no calculation.
                    if (clear_main_text) {
                        CharSequence main_sub_text_value = sub_text.getText().toString().subSequence(0, sub_text.length() - 1);
                        sub_text.setText(main_sub_text_value + "+");

                    } else {
                        // The entry is finished here; the flag is set first so the next digit
                        // starts a new entry, then the entry is folded into total.
                        clear_main_text = true;
                        AddCharacterintoMain("+");
                    }
                }
                break;
            // Minus, multiply and divide follow the same three cases as plus, each with its own
            // symbol.
            case R.id.buttonMinus:
                if (clear_main_text && clear_sub_text) {
                    sub_text.setText("0" + "-");
                } else {
                    if (clear_main_text) {
                        CharSequence main_sub_text_value = sub_text.getText().toString().subSequence(0, sub_text.length() - 1);
                        sub_text.setText(main_sub_text_value + "-");
                    } else {
                        clear_main_text = true;
                        AddCharacterintoMain("-");
                    }
                }
                break;
            case R.id.buttonMulti:
                if (clear_main_text && clear_sub_text) {
                    sub_text.setText("0" + "x");
                } else {
                    if (clear_main_text) {
                        CharSequence main_sub_text_value = sub_text.getText().toString().subSequence(0, sub_text.length() - 1);
                        sub_text.setText(main_sub_text_value + "x");
                    } else {
                        clear_main_text = true;
                        AddCharacterintoMain("x");
                    }
                }
                break;
            case R.id.buttonDiv:
                if (clear_main_text && clear_sub_text) {
                    sub_text.setText("0" + "÷");
                } else {
                    if (clear_main_text) {
                        CharSequence main_sub_text_value = sub_text.getText().toString().subSequence(0, sub_text.length() - 1);
                        sub_text.setText(main_sub_text_value + "÷");
                    } else {
                        clear_main_text = true;
                        AddCharacterintoMain("÷");
                    }
                }
                break;
            case R.id.buttonPer:
                // Whatever the pending operator, the entry becomes that percent of total: total
                // 200 with "200+" and entry 10 gives 20.0. With no operator at the end of
                // sub_text, the entry is left as it is.
                double entry = Double.parseDouble(main_text.getText().toString());
                if (sub_text.getText().toString().endsWith("÷")) {
                    double percentage = (entry * total) / 100;
                    main_text.setText("" + percentage);

                } else if (sub_text.getText().toString().endsWith("x")) {
                    double percentage = (entry * total) / 100;
                    main_text.setText("" + percentage);

                } else if (sub_text.getText().toString().endsWith("+")) {
                    double percentage = (entry * total) / 100;
                    main_text.setText("" + percentage);

                } else if (sub_text.getText().toString().endsWith("-")) {
                    double percentage = (entry * total) / 100;
                    main_text.setText("" + percentage);

                }
                break;

            case R.id.buttonEquals:
                // Both flags are set before calculating, so the finished expression and result
                // stay on screen until the next digit starts afresh.
                clear_main_text = true;
                clear_sub_text = true;
                Calculate_TextData("=");
                break;
            case R.id.imageViewBack:
                Intent data = new Intent();
                setResult(Activity.RESULT_CANCELED, data);
                finish();
                break;
            case R.id.imageViewSave:

                // Only amounts above zero are returned, as the unchanged text in the "result"
                // extra; "0.00" or "-3" show an alert and the screen stays open.
                float amount_count = Float.parseFloat(main_text.getText().toString());

                if (amount_count > 0) {
                    Intent output_intent = new Intent();
                    output_intent.putExtra("result", main_text.getText().toString());
                    setResult(Activity.RESULT_OK, output_intent);
                    finish();
                } else {
                    CommonUtils.AlertDialogBlank(this, "Please enter amount grater then 0");
                }
                break;
        }
    }

    /**
     * When sub_text is empty the entry starts the expression, so entry "12" and "+" give total
     * 12.0 and "12+"; otherwise the pending operator is applied first through Calculate_TextData.
     */
    private void AddCharacterintoMain(String button) {
        String main_text_value = main_text.getText().toString();
        if (sub_text.getText().toString().equals("")) {
            total = Double.parseDouble(main_text_value);
            sub_text.setText(main_text_value + button);
        } else {
            Calculate_TextData(button);
        }
    }

    /**
     * Applies the operator at the end of the expression to total and the entry, rounds to 2 places
     * and shows total as the entry. For example, expression "12+", entry "3" and operator "x" give
     * total 15.0, expression "12+3x" and entry "15.0". On "=", the expression ends with "=15.0"
     * instead. With no operator pending, the entry itself becomes total, so "12" and "=" give
     * "12.0".
     */
    private void Calculate_TextData(String operator) {
        String main_text_value = main_text.getText().toString();
        String sub_text_value = sub_text.getText().toString();
        String tmp_temp_main_text = main_text_value;
        // A trailing dot such as "5." becomes "5.0", so the expression shows "5.0" rather than
        // "5.".
        if (tmp_temp_main_text.endsWith(".")) {
            tmp_temp_main_text += "0";
        }

        double temp_main_text = Double.parseDouble(tmp_temp_main_text);
        if (sub_text_value.endsWith("x")) {
            total = total * temp_main_text;
            total = round(total, 2);
            if (!operator.equals("=")) {
                sub_text.setText(sub_text_value + tmp_temp_main_text + operator);
            } else {
                sub_text.setText(sub_text_value + tmp_temp_main_text + "=" + total);
            }
        } else if (sub_text_value.endsWith("÷")) {
            // Dividing by zero gives infinity, which round turns into 0.0, or NaN for 0/0, which
            // is set to 0 here; new BigDecimal throws on either value.
            total = total / temp_main_text;
            String totals = String.valueOf(total);
            if ((totals.equals("NaN"))) {
                total = 0;
            }
            total = round(total, 2);
            if (!operator.equals("=")) {
                sub_text.setText(sub_text_value + tmp_temp_main_text + operator);
            } else {
                sub_text.setText(sub_text_value + tmp_temp_main_text + "=" + total);
            }
        } else if (sub_text_value.endsWith("+")) {
            total = total + temp_main_text;
            total = round(total, 2);
            if (!operator.equals("=")) {
                sub_text.setText(sub_text_value + tmp_temp_main_text + operator);
            } else {
                sub_text.setText(sub_text_value + tmp_temp_main_text + "=" + total);
            }
        } else if (sub_text_value.endsWith("-")) {
            total = total - temp_main_text;
            total = round(total, 2);
            if (!operator.equals("=")) {
                sub_text.setText(sub_text_value + tmp_temp_main_text + operator);
            } else {
                sub_text.setText(sub_text_value + tmp_temp_main_text + "=" + total);
            }
        } else {
            total = temp_main_text;
        }

        // The total becomes the new entry, and with clear_main_text set by the caller the next
        // digit replaces it.
        main_text.setText("" + total);
    }

    /**
     * Rounds half-up through a BigDecimal built from the exact binary value, so 2.675, stored
     * slightly below, gives 2.67. Negative places throw, and infinite values return 0.0.
     */
    public double round(double value, int places) {
        if (places < 0)
            throw new IllegalArgumentException();
        if (Double.isInfinite(value)) {
            return 0.00;
        } else {
            return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
        }
    }

    /**
     * Appends a digit or dot to the entry, first emptying the entry or the whole expression as the
     * clear flags require.
     */
    private void AddNumberIntoMainView(String button) {
        String buttonCurrentValue = main_text.getText().toString();
        int count = 0;

        // only the integer part counts toward the digit limit
        if (buttonCurrentValue.contains(".")) {
            count = buttonCurrentValue.substring(0, buttonCurrentValue.lastIndexOf(".")).length();
        } else {
            count = buttonCurrentValue.length();
        }
        // Exactly nine characters in the integer part, a minus sign included, block any further
        // key, a dot too. The check runs on the text before the flags empty it, so a shown result
        // with nine integer characters also blocks.
        if (count == 9) {
            CommonUtils.AlertDialogBlank(this, "Limit exceed");
            return;
        }

        if (clear_main_text) {
            main_text.setText("");
            clear_main_text = false;
        }

        if (clear_sub_text) {
            total = 0;
            sub_text.setText("");
            clear_sub_text = false;
        }
        // Commas are stripped before the value is tested or extended.
        String main_text_value = main_text.getText().toString().replace(",", "");

        if (button.equals(".")) {
            // A second dot is ignored, and an empty entry becomes "0." rather than ".".
            if (!main_text_value.contains(".")) {
                if (main_text_value.equals("")) {
                    main_text_value = "0";
                }
                main_text_value += button;
                main_text.setText(main_text_value);
            }
        } else if (button.equals("0")) {
            // An empty entry becomes "0". Otherwise a zero is appended only to a value above zero
            // or one with a dot, so "0" stays "0" while "10" and "0." grow. A negative entry
            // without a dot, such as "-5", takes no zero either.
            if (!main_text_value.equals("")) {
                if (Float.parseFloat(main_text_value) > 0 || main_text_value.contains(".")) {
                    main_text_value += button;
                    main_text.setText(main_text_value);
                }
            } else {
                main_text.setText("0");
            }
        } else {
            main_text_value += button;
            main_text.setText(main_text_value);
        }
    }

}
