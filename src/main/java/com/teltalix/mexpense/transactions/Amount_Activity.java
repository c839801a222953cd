/*
 * Keypad screen for entering a transaction amount and choosing income or expense. It reads the
 * transaction fields from the launching intent, and lets the keypad or an external calculator edit
 * the amount text. On save it sends every field, with the new amount and type, on to
 * Add_Transactions_Activity and closes itself. Switching the type clears the chosen subcategory;
 * all other fields pass through unchanged.
 */
package com.teltalix.mexpense.transactions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.Calculator_Activity;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.CommonUtils;

import java.text.SimpleDateFormat;

public class Amount_Activity extends Activity
		implements
		View.OnClickListener {

	/**
	 * Digit and decimal-point keys; each one routes its click to onClick.
	 */
	Button zero, one, two, three, four, five, six, seven, eight, nine, point;
	View incomeView, expenseView;
	TextView amountText;
	TextView incomeTitle, expenseTitle, title;
	Typeface regular, thin, medium, light;

	/**
	 * Transaction fields carried from the incoming extras to the save intent. Only transtype,
	 * subcatid and subcatname are changed on this screen.
	 */
	String subcatname, subcatid, trans_id, amount, date, recctype, paytype, note, transtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_transactions_activity);

		// Colouring the status bar uses Window APIs from API 21, so older devices keep the default
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
		}

		// The same extra keys are written back in the save branch of onClick, so both screens must
		// agree on them.
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			trans_id = extras.getString("TRANS_ID");
			amount = extras.getString("AMOUNT");
			subcatid = extras.getString("SUB_CAT_ID");
			subcatname = extras.getString("SUB_CAT_NAME");
			date = extras.getString("DATE");
			recctype = extras.getString("RECC_TYPE");
			paytype = extras.getString("PAY_TYPE");
			note = extras.getString("NOTE");
			transtype = extras.getString("TRANS_TYPE");
		}

		regular = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
		thin = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");

		title = findViewById(R.id.textView1);
		amountText = findViewById(R.id.textViewMainText);

		incomeTitle = findViewById(R.id.textView4);
		expenseTitle = findViewById(R.id.TextView01);

		incomeView = findViewById(R.id.view3);
		expenseView = findViewById(R.id.view4);

		title.setTypeface(regular);
		amountText.setTypeface(light);
		incomeTitle.setTypeface(medium);
		expenseTitle.setTypeface(medium);

		zero = findViewById(R.id.buttonZero);
		one = findViewById(R.id.button1);
		two = findViewById(R.id.button2);
		three = findViewById(R.id.button3);
		four = findViewById(R.id.button4);
		five = findViewById(R.id.button5);
		six = findViewById(R.id.button6);
		seven = findViewById(R.id.button7);
		eight = findViewById(R.id.button8);
		nine = findViewById(R.id.button9);

		ImageView buttonBack = findViewById(R.id.buttonBack);
		point = findViewById(R.id.buttonPoint);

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
		// The activity itself handles every keypad, title and toolbar click, in onClick.
		buttonBack.setOnClickListener(this);
		point.setOnClickListener(this);
		incomeTitle.setOnClickListener(this);
		expenseTitle.setOnClickListener(this);

		ImageView imageViewBack = findViewById(R.id.imageViewBack);
		ImageView imageViewSave = findViewById(R.id.imageViewSave);
		ImageView imageViewCalc = findViewById(R.id.imageViewCalc);

		imageViewBack.setOnClickListener(this);
		imageViewSave.setOnClickListener(this);
		imageViewCalc.setOnClickListener(this);

		// Type "1" shows the income look; any other value shows the expense look, which matches
		// the "2" that onClick sets when switching.
		if (transtype.equals("1")) {
			amountText.setTextColor(getResources().getColor(R.color.income_text_color));
			expenseView.setVisibility(View.INVISIBLE);
			incomeView.setVisibility(View.VISIBLE);
			incomeTitle.setTextColor(Color.parseColor("#FFFFFF"));
			expenseTitle.setTextColor(Color.parseColor("#9FC0BE"));
		} else {
			amountText.setTextColor(getResources().getColor(R.color.expense_text_color));
			expenseView.setVisibility(View.VISIBLE);
			incomeView.setVisibility(View.INVISIBLE);
			incomeTitle.setTextColor(Color.parseColor("#9FC0BE"));
			expenseTitle.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	/**
	 * Handles the keypad, the income/expense titles and the toolbar buttons
	 *
	 * @param v The clicked view
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Digits and the point append through AddNumberIntoMainView,
		// the two titles switch the type, and the toolbar icons close the screen, open the
		// calculator or save.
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
			case R.id.buttonPoint:
				AddNumberIntoMainView(".");
				break;
			case R.id.TextView01:
				amountText.setTextColor(getResources().getColor(R.color.expense_text_color));
				expenseView.setVisibility(View.VISIBLE);
				incomeView.setVisibility(View.INVISIBLE);
				// Only a change away from income clears the subcategory, so tapping expense again
				// keeps the chosen category. The placeholder name is then what the save intent
				// carries.
				if (transtype.equals("1")) {
					transtype = "2";
					subcatid = "";
					subcatname = "Select category";
				}
				incomeTitle.setTextColor(Color.parseColor("#9FC0BE"));
				expenseTitle.setTextColor(Color.parseColor("#FFFFFF"));
				break;
			case R.id.textView4:
				amountText.setTextColor(getResources().getColor(R.color.income_text_color));
				expenseView.setVisibility(View.INVISIBLE);
				incomeView.setVisibility(View.VISIBLE);
				// Switching to income clears the subcategory only when the current type is
				// "2".
				if (transtype.equals("2")) {
					transtype = "1";
					subcatid = "";
					subcatname = "Select category";
				}
				incomeTitle.setTextColor(Color.parseColor("#FFFFFF"));
				expenseTitle.setTextColor(Color.parseColor("#9FC0BE"));
				break;
			// Backspace drops the last character, then drops a trailing point, and shows 0 once
			// the text is empty. For example, "12.5" becomes "12." and then "12"; "5" becomes ""
			// and then "0".
			case R.id.buttonBack:
				if (amountText.getText().toString().length() > 0) {
					amountText.setText(amountText.getText().toString().substring(0, amountText.getText().toString().length() - 1));
					if (amountText.getText().toString().endsWith(".")) {
						amountText.setText(amountText.getText().toString().subSequence(0, amountText.getText().toString().length() - 1));
					}
					if (amountText.getText().toString().length() == 0) {
						amountText.setText("0");
					}
				}
				break;
			case R.id.imageViewBack:
				finish();
				break;
			// onActivityResult matches request code 1 to take the calculator's result.
			case R.id.imageViewCalc:
				Intent calIdent = new Intent(this, Calculator_Activity.class);
				startActivityForResult(calIdent, 1);
				break;
			// The amount text must parse as a float above 0; for example, "0" or "0.00" shows the
			// blank-amount alert instead of saving. On success the edited amount and type are sent
			// with the other fields unchanged, and finish removes this screen from the back stack.
			case R.id.imageViewSave:
				if (Float.parseFloat(amountText.getText().toString()) > 0) {
					Intent intent = new Intent(this, Add_Transactions_Activity.class);
					intent.putExtra("TRANS_ID", trans_id);
					intent.putExtra("AMOUNT", amountText.getText().toString());
					intent.putExtra("SUB_CAT_ID", subcatid);
					intent.putExtra("SUB_CAT_NAME", subcatname);
					intent.putExtra("DATE", date);
					intent.putExtra("RECC_TYPE", recctype);
					intent.putExtra("PAY_TYPE", paytype);
					intent.putExtra("NOTE", note);
					intent.putExtra("TRANS_TYPE", transtype);
					startActivity(intent);
					finish();
				} else {
					CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.AmountBlank));
				}
				break;
		}
	}

	/**
	 * Formats the current time as abbreviated weekday, abbreviated month, two-digit day and
	 * four-digit year, using the device's default locale.
	 */
	private String getToday() {
		long date = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd yyyy");
		return sdf.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the calculator request is handled, and only when it returns RESULT_OK. Its "result"
		// extra replaces the shown amount as it is.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("result");
				amountText.setText(result);
			}
		}
	}

	/**
	 * The main number display has a number added to it
	 *
	 * @param num The number to add
	 */
	private void AddNumberIntoMainView(String num) {
		// A point is added only if none is present. The "0.00" placeholder is cleared first, so a
		// point typed on it gives "." rather than "0.00.".
		if (num.equals(".")) {
			if (!amountText.getText().toString().contains(".")) {
				if (amountText.getText().toString().equals("0.00")) {
					amountText.setText("");
				}
				amountText.setText(amountText.getText().toString() + num);
			}
		} else {
			// A digit replaces "0" or "0.00" instead of appending to it: "0" plus 5 gives "5",
			// while "12" plus 3 gives "123". Neither length nor decimal places are limited.
			if (amountText.getText().toString().equals("0.00") || amountText.getText().toString().equals("0")) {
				amountText.setText("");
			}
			amountText.setText(amountText.getText().toString() + num);
		}
	}
}
