/*
 * Edits one stored recurring transaction. onCreate fills the form from the intent extras, and the
 * user can then change the type, category, amount, date, payment type and note; the save branch of
 * onClick checks the input and passes it to DBHelper.updateRecurrentTransaction. The fields
 * amount, date, subCatID, paymenttype, Transaction_Type and recc_type hold the form state that the
 * listeners, the dialog callback and the save all share. The category and the amount can come back
 * from other screens through onActivityResult, under request codes 1 and 111, and the date comes
 * from the DatePickerDialog that onCreateDialog builds for id 11. After the update, the save
 * raises the chosen category's recent-use count, inserting a row through DBHelper when
 * getRecentCatID returns an empty id.
 */
package com.teltalix.mexpense.transactions;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.Calculator_Activity;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One onClick handles every clickable view on this screen, switching on the view id, so each
 * listener registered in onCreate passes `this`.
 */
public class Edit_Recursive_Activity extends Activity implements OnClickListener{

	TextView title,incomeTitle,expenseTitle;

	View IncomeView,ExpenseView;

	TextView lbl_amount,lbl_category,lbl_date,lbl_payment_type,lbl_note,tv_currancy;

	/**
	 * The save reads and checks the text of tv_amount, not the amount field. The watcher added at
	 * the end of onCreate filters what can be typed into it.
	 */
	EditText tv_amount,tv_note;

	TextView  tv_category,tv_date,tv_paymenttype;

	Typeface regular,thin,medium,light,bold;

	/**
	 * SetPayentTypeDefaults resets these icons before one is highlighted, so at most one payment
	 * icon is highlighted after a click.
	 */
	ImageView im_pay_cash,im_pay_debit,im_pay_bank,im_pay_cheque,im_pay_credit;

	DatePickerDialog datePickerDialog;


	/**
	 * These defaults apply only when the intent has no extras; with extras, each field is replaced
	 * by its extra's value.
	 */
	String  amount = "", date = "",subCatID = "",paymenttype= "CASH",Transaction_Type= "EXPENSE",ReccID = "";

	DBHelper db;
	String currency = "";
	String recc_type = "Never";
	/**
	 * The date picker callback writes date in this pattern, and onCreateDialog cuts date apart by
	 * character position on the same assumption, so changing this pattern breaks the dialog.
	 */
	SimpleDateFormat date_format_display = new SimpleDateFormat("EEE, MMM dd yyyy");
	/**
	 * StringToDate parses with this pattern, so getNextTransactionDate expects its input as
	 * year-month-day with dashes.
	 */
	SimpleDateFormat date_format_save = new SimpleDateFormat("yyyy-MM-dd");

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_recurrent_transaction_activity);
		// Window.setStatusBarColor exists only from API 21, so the status bar is tinted only on
		// those devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
		}

		Bundle extras = getIntent().getExtras();
		String cat_name = "Select category";
		String note = "";
		if (extras != null) {
			ReccID = extras.getString("RECC_ID");
			amount = extras.getString("AMOUNT");
			subCatID = extras.getString("SUB_CAT_ID");
			cat_name = extras.getString("SUB_CAT_NAME");
			date = extras.getString("DATE");
			recc_type = extras.getString("RECC_TYPE");
			paymenttype = extras.getString("PAY_TYPE");
			note = extras.getString("NOTE");
			Transaction_Type = extras.getString("TRANS_TYPE");
		}

		// Converted before it is shown and before onCreateDialog slices it, so both see the
		// display form.
		date = CommonUtils.ChangeDateFormattoDisplay(date);
		db  = new DBHelper(Edit_Recursive_Activity.this);

		// With no saved symbol the currency label is left empty.
		SharedPreferences prefs = getSharedPreferences("CURRANCY_STRING", MODE_PRIVATE);
		currency = prefs.getString("CURRANCY_SYMBOL", "");

		regular = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
		thin = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
		medium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
		bold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");

		title = (TextView) findViewById(R.id.textView1);
		incomeTitle = (TextView) findViewById(R.id.textView4);
		expenseTitle = (TextView) findViewById(R.id.TextView01);

		IncomeView = findViewById(R.id.view3);
		ExpenseView = findViewById(R.id.view4);

		incomeTitle.setOnClickListener(this);
		expenseTitle.setOnClickListener(this);

		title.setTypeface(bold);
		incomeTitle.setTypeface(regular);
		expenseTitle.setTypeface(regular);

		lbl_amount=(TextView)findViewById(R.id.textView2);
		lbl_category=(TextView)findViewById(R.id.TextView03);
		lbl_date=(TextView)findViewById(R.id.TextView05);
		lbl_payment_type=(TextView)findViewById(R.id.TextView10);
		lbl_note=(TextView)findViewById(R.id.TextView07);
		tv_currancy =(TextView)findViewById(R.id.TextView14);
		tv_currancy.setText(currency);

		tv_amount=(EditText)findViewById(R.id.TextView02);
		tv_category=(TextView)findViewById(R.id.TextView04);
		tv_date=(TextView)findViewById(R.id.TextView06);
		tv_note=(EditText)findViewById(R.id.TextView12);
		tv_paymenttype=(TextView)findViewById(R.id.TextView13);

		tv_note.setText(note);
		tv_category.setText(cat_name);

		lbl_amount.setTypeface(light);
		lbl_category.setTypeface(light);
		lbl_date.setTypeface(light);
		lbl_payment_type.setTypeface(light);
		lbl_note.setTypeface(light);

		tv_amount.setTypeface(medium);
		tv_currancy.setTypeface(medium);
		tv_category.setTypeface(medium);
		tv_date.setTypeface(medium);
		tv_note.setTypeface(medium);
		tv_paymenttype.setTypeface(medium);

		ImageView img_calculator =(ImageView)findViewById(R.id.imageView1);

		img_calculator.setOnClickListener(this);
		tv_category.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_note.setOnClickListener(this);




		tv_amount.setText(amount);
		tv_date.setText(date);
		// Puts the cursor after the loaded amount so typing adds to the end.
		tv_amount.setSelection(amount.length());

		im_pay_cash = (ImageView)findViewById(R.id.ImageView07);
		im_pay_debit = (ImageView)findViewById(R.id.ImageView06);
		im_pay_bank = (ImageView)findViewById(R.id.ImageView04);
		im_pay_cheque = (ImageView)findViewById(R.id.ImageView03);
		im_pay_credit = (ImageView)findViewById(R.id.imageView2);

		im_pay_cash.setOnClickListener(this);
		im_pay_debit.setOnClickListener(this);
		im_pay_bank.setOnClickListener(this);
		im_pay_cheque.setOnClickListener(this);
		im_pay_credit.setOnClickListener(this);

		// The stored payment type is shown, and its icon highlighted; a custom type has no icon here.
		tv_paymenttype.setText(paymenttype);
		if(paymenttype.equalsIgnoreCase("CASH")){
			im_pay_cash.setImageResource(R.drawable.icn_cash_s);
			im_pay_cash.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		}else if(paymenttype.equalsIgnoreCase("DEBIT CARD")){
			im_pay_debit.setImageResource(R.drawable.icn_debit_card_s);
			im_pay_debit.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		}else if(paymenttype.equalsIgnoreCase("BANK TRANSFER")){
			im_pay_bank.setImageResource(R.drawable.icn_bank_transfer_s);
			im_pay_bank.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		}else if(paymenttype.equalsIgnoreCase("CHEQUE")){
			im_pay_cheque.setImageResource(R.drawable.icn_cheque_s);
			im_pay_cheque.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		}else if(paymenttype.equalsIgnoreCase("CREDIT CARD")){
			im_pay_credit.setImageResource(R.drawable.icn_credit_card_s);
			im_pay_credit.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
		}

		ImageView img_save = (ImageView)findViewById(R.id.imageViewSave);
		ImageView img_cancel = (ImageView)findViewById(R.id.ImageViewCancel);

		img_save.setOnClickListener(this);
		img_cancel.setOnClickListener(this);


		// Any type other than exactly "INCOME" is shown as an expense.
		if(Transaction_Type.equals("INCOME")){

			incomeTitle.setTextColor(Color.parseColor("#FFFFFF"));
			expenseTitle.setTextColor(Color.parseColor("#9FC0BE"));

			IncomeView.setVisibility(View.VISIBLE);
			ExpenseView.setVisibility(View.INVISIBLE);
			tv_amount.setTextColor(getResources().getColor(R.color.income_text_color));
			tv_currancy.setTextColor(getResources().getColor(R.color.income_text_color));
		}else{
			expenseTitle.setTextColor(Color.parseColor("#FFFFFF"));
			incomeTitle.setTextColor(Color.parseColor("#9FC0BE"));

			IncomeView.setVisibility(View.INVISIBLE);
			ExpenseView.setVisibility(View.VISIBLE);
			tv_amount.setTextColor(getResources().getColor(R.color.expense_text_color));
			tv_currancy.setTextColor(getResources().getColor(R.color.expense_text_color));
		}

		tv_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// On Done the selection is cleared. Returning false leaves the default Done
				// handling in place.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Selection.removeSelection(tv_amount.getText());
				}
				return false;
			}
		});
		tv_amount.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start,	int before, int count) { }
			public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
			// Setting the text inside this callback fires it again. The recursion stops once the
			// text passes both checks.
			public void afterTextChanged(Editable editable) {

				String str  = tv_amount.getText().toString();
				if(str.contains(".")){
					String after_dot= str.substring(str.lastIndexOf(".")+1);
					// Only the last character is dropped, so typing "12.345" becomes "12.34",
					// which keeps at most two decimals.
					if (after_dot.length()>2) {
						String temp  = str.substring(0,str.length()-1);
						tv_amount.setText(temp);
						tv_amount.setSelection(temp.length());
					}
				}else{
					// Without a point, a tenth character raises the limit alert and is removed, so
					// the whole part stays at nine digits: "1234567890" becomes "123456789".
					if(str.length() == 10){
						CommonUtils.AlertDialogBlank(Edit_Recursive_Activity.this,getResources().getString(R.string.LimitExceed));
						String temp  = str.substring(0,str.length()-1);
						tv_amount.setText(temp);
						tv_amount.setSelection(temp.length());
					}
				}
			}
		});
	}


	/**
	 * new BigDecimal(float) keeps the float's exact binary value before HALF_UP rounding. For
	 * example, 2.345f is stored just above 2.345, so round(2.345f, 2) gives 2.35. A negative
	 * decimal count throws.
	 */
	public float round(float d,int decimal){
		if(decimal<0) throw new IllegalArgumentException();

		BigDecimal bd = new BigDecimal(d);
		BigDecimal bd1 =bd.setScale(decimal, RoundingMode.HALF_UP);
		return bd1.floatValue();
	}



	/**
	 * With managed dialogs, the activity calls this only the first time showDialog(11) runs. Later
	 * opens reuse the same dialog, so its starting date is taken from date at that first open.
	 */
	protected Dialog onCreateDialog(int id) {

		switch(id)
		{
			case 11:
				// In a value of the form "EEE, MMM dd yyyy", the year is the last four characters,
				// the month name is at indices 5 to 7, and the two-digit day is from length-7 to
				// length-5.
				datePickerDialog = new DatePickerDialog(this,
						myDateListener,
						Integer.parseInt(date.substring(date.length()-4)),
						getMonth(date.substring(5,8)),
						Integer.parseInt(date.substring(date.length()-7,date.length()-5))
				);
				DatePicker dp = datePickerDialog.getDatePicker();
				// Days before the current moment cannot be picked.
				dp.setMinDate(System.currentTimeMillis());
				return datePickerDialog;
		}
		return null;

	}

	private final DatePickerDialog.OnDateSetListener myDateListener = new
			DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// DatePicker months start at zero, hence month+1. The "d/M/yyyy" string is
					// then reformatted for display, and date is kept equal to the shown text.
					tv_date.setText(convertDate(dayOfMonth+"/"+(month+1)+"/"+year));
					date = tv_date.getText().toString();

				}
			};
	/**
	 * Parses the day/month/year string built by the picker callback. Single-digit days and months
	 * are accepted by the dd/MM pattern, and the result comes back in the display pattern.
	 */
	private String convertDate(String dateTocheck) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date date2 = null;
		try {
			date2 = simpleDateFormat.parse(dateTocheck);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String formattedDate = date_format_display.format(date2);
		return formattedDate;
	}
	/**
	 * Formats the current moment in the display pattern used for date.
	 */
	private String TodayDate(){
		Calendar cal = Calendar.getInstance();

		System.out.println("Current time => "  + cal.getTime());

		String formattedDate = date_format_display.format(cal.getTime());
		return formattedDate;
	}

	/**
	 * Turns an abbreviated month name into the zero-based month index that DatePickerDialog
	 * expects. For example, "Mar" is formatted as "03", parsed as 3, and returned as 2. If parsing
	 * fails, monthint stays 0 and the result is -1.
	 */
	private int getMonth(String month){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM");
		SimpleDateFormat output = new SimpleDateFormat("MM");
		int monthint = 0;
		Date date = null;
		try {
			date = simpleDateFormat.parse(month);
			monthint= Integer.parseInt(output.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return monthint-1;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The category pick is read from static fields of Parent_Category_Activity, whatever the
		// result code was.
		if (requestCode == 1){
			tv_category.setText(Parent_Category_Activity.selected_sub_name);
			subCatID = Parent_Category_Activity.selected_sub_id;

			// Reset after reading, so a later pick starts from these values rather than this
			// choice.
			Parent_Category_Activity.selected_sub_name = "Select category";
			Parent_Category_Activity.selected_sub_id = "";

		}else if(requestCode == 111) {
			if (resultCode == RESULT_OK) {
				// The calculator result must parse as a double; it is then reformatted below.
				amount = data.getStringExtra("result");
				double am = Double.parseDouble(amount);

				// The calculator result is shown with two decimals and a point whatever the
				// locale, as the save parses it, for example 12.5 becomes "12.50".
				DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
				amount = df.format(am);


				// The exact value 1000000000.00 is replaced by the nine-digit 999999999, the same
				// limit the amount watcher enforces.
				if(amount.equals("1000000000.00"))
					amount = "999999999";

				tv_amount.setText(amount);
				tv_amount.setSelection(amount.length());

			}
		}

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){

			// Opens the category list for the current type, "1" for income and "2" for expense,
			// passing the chosen sub-category id, and its result arrives under request code 1.
			case R.id.TextView04:
				Intent intent = new Intent(Edit_Recursive_Activity.this,Parent_Category_Activity.class);
				if(Transaction_Type.equals("INCOME")){
					intent.putExtra("TR_TYPE","1");
				}else{
					intent.putExtra("TR_TYPE","2");
				}
				intent.putExtra("CHILD_CAT_ID",subCatID);
				startActivityForResult(intent, 1);
				break;

			case R.id.TextView06:
				// Id 11 is the case onCreateDialog builds.
				showDialog(11);
				break;

			case R.id.imageView1:
				Intent i=new Intent(Edit_Recursive_Activity.this,Calculator_Activity.class);

				startActivityForResult(i,111);

				break;

			case R.id.ImageViewCancel:
				Edit_Recursive_Activity.this.finish();
				break;

			// Switching to expense clears the category only when the type actually changes, so a
			// category picked under income is not kept. Tapping the active tab only repaints it.
			case R.id.TextView01:

				expenseTitle.setTextColor(Color.parseColor("#FFFFFF"));
				incomeTitle.setTextColor(Color.parseColor("#9FC0BE"));

				IncomeView.setVisibility(View.INVISIBLE);
				ExpenseView.setVisibility(View.VISIBLE);
				if(Transaction_Type.equals("INCOME")){
					Transaction_Type = "EXPENSE";
					subCatID = "";
					tv_category.setText("Select category");
				}
				tv_amount.setTextColor(getResources().getColor(R.color.expense_text_color));
				tv_currancy.setTextColor(getResources().getColor(R.color.expense_text_color));
				break;

			// The mirror case for income: an expense category is cleared only when the type
			// changes.
			case R.id.textView4:
				incomeTitle.setTextColor(Color.parseColor("#FFFFFF"));
				expenseTitle.setTextColor(Color.parseColor("#9FC0BE"));

				IncomeView.setVisibility(View.VISIBLE);
				ExpenseView.setVisibility(View.INVISIBLE);
				if(Transaction_Type.equals("EXPENSE")){
					Transaction_Type = "INCOME";
					subCatID = "";
					tv_category.setText("Select category");
				}
				tv_amount.setTextColor(getResources().getColor(R.color.income_text_color));
				tv_currancy.setTextColor(getResources().getColor(R.color.income_text_color));
				break;


			// Each payment icon first resets all five icons, then highlights itself and stores its
			// label in both paymenttype and the label view.
			case R.id.ImageView07:
				SetPayentTypeDefaults();
				im_pay_cash.setImageResource(R.drawable.icn_cash_s);
				im_pay_cash.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
				paymenttype = "CASH";
				tv_paymenttype.setText("CASH");
				break;
			case R.id.ImageView06:
				SetPayentTypeDefaults();
				im_pay_debit.setImageResource(R.drawable.icn_debit_card_s);
				im_pay_debit.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
				paymenttype = "DEBIT CARD";
				tv_paymenttype.setText("DEBIT CARD");
				break;
			case R.id.ImageView04:
				SetPayentTypeDefaults();
				im_pay_bank.setImageResource(R.drawable.icn_bank_transfer_s);
				im_pay_bank.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
				paymenttype = "BANK TRANSFER";
				tv_paymenttype.setText("BANK TRANSFER");
				break;
			case R.id.ImageView03:
				SetPayentTypeDefaults();
				im_pay_cheque.setImageResource(R.drawable.icn_cheque_s);
				im_pay_cheque.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
				paymenttype = "CHEQUE";
				tv_paymenttype.setText("CHEQUE");
				break;
			case R.id.imageView2:
				SetPayentTypeDefaults();
				im_pay_credit.setImageResource(R.drawable.icn_credit_card_s);
				im_pay_credit.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
				paymenttype = "CREDIT CARD";
				tv_paymenttype.setText("CREDIT CARD");
				break;

			case R.id.imageViewSave:

				// The checks run in this order so that Float.parseFloat only ever sees a non-empty
				// string. An empty amount, or a lone point, is caught by the first or fourth branch
				// before either parse.
				if(subCatID.equals("") && tv_amount.getText().toString().replace(".","").equals("")){
					CommonUtils.AlertDialogBlank(Edit_Recursive_Activity.this,getResources().getString(R.string.AmountCategoryBlank));
				}else if(subCatID.equals("") &&
						Float.parseFloat(tv_amount.getText().toString()) == 0){
					CommonUtils.AlertDialogBlank(Edit_Recursive_Activity.this,getResources().getString(R.string.AmountCategoryBlank));
				}else if(subCatID.equals("")){
					CommonUtils.AlertDialogBlank(Edit_Recursive_Activity.this,getResources().getString(R.string.CategoryBlank));
				}else if(tv_amount.getText().toString().replace(".","").equals("")){
					CommonUtils.AlertDialogBlank(Edit_Recursive_Activity.this,getResources().getString(R.string.AmountBlank));
				}else if(Float.parseFloat(tv_amount.getText().toString()) == 0){
					CommonUtils.AlertDialogBlank(Edit_Recursive_Activity.this,getResources().getString(R.string.AmountBlank));
				}else {
					// The amount is saved exactly as typed, for example "12.5", unlike the
					// calculator path, which pads it to two decimals.
					amount = tv_amount.getText().toString();
					String get_date = CommonUtils.ChangeDateFormat(date);
					getReccLastTransID();
					CommonUtils.ChangeDateFormat(getNextTransactionDate(get_date, recc_type));

					// The note is stored in upper case. ReccID selects which recurring record is
					// changed.
					db.updateRecurrentTransaction(ReccID, get_date,
							amount, subCatID, Transaction_Type, paymenttype, tv_note.getText().toString().toUpperCase(), recc_type);

					String cat_id = db.getParentCategoryIDFromSubCatID(subCatID);
					String cat_name_str = db.getCategoryNameFromCatID(cat_id);
					String sub_cat_name_str = db.getSubCatNameFromSubCatID(subCatID);
					String created_time = getcurrentDatetime();
					// update the recent category usage count
					int cat_counter =0;

					// The stored count must be a numeric string; it is raised by one here, so "4"
					// is written back as "5".
					cat_counter = Integer.parseInt(db.getRecentCatCount(cat_id,subCatID));
					cat_counter++;

					String rec = db.getRecentCatID(cat_id,subCatID);
					// An empty id means no recent entry for this category pair, so a row is
					// inserted with the type code "1" or "2" matching TR_TYPE. Otherwise the
					// existing row gets the new count and time.
					if(rec.equals("")){
						db.insertRecentCategory(cat_id,subCatID,cat_name_str,
								sub_cat_name_str,Transaction_Type.equals("INCOME") ? "1" : "2",cat_counter+"",
								created_time);
					}else{
						db.updateRecentCategoryCountDnt(rec, cat_counter+"", created_time);
					}
				}
				break;
		}
	}

	/**
	 * Strips every "RT" from the latest id, adds one and adds the prefix back, so "RT41" gives
	 * "RT42". The remaining text must parse as an int.
	 */
	private String getReccLastTransID(){
		String last_id = db.getRecurrentTransactionIDLastAdded();
		last_id = last_id.replace("RT","");

		int id_int = Integer.parseInt(last_id) + 1;
		last_id = "RT" +id_int;
		return last_id;
	}
	/**
	 * Parses date_str as year-month-day and adds one interval of the given type, returning the
	 * result in the display pattern. "NEVER" and any unmatched type give "", and type names are
	 * compared case-sensitively.
	 */
	private String getNextTransactionDate(String date_str,String recc_type){

		Date date = StringToDate(date_str);
		Date next_date_obj = null;
		if(recc_type.equals("NEVER")){

			return "";
		}else if(recc_type.equals("DAILY")){
			next_date_obj = AddDays(date,1);
		}else if(recc_type.equals("WEEKLY")){
			next_date_obj = AddDays(date,7);
		}else if(recc_type.equals("MONTHLY")){
			// Calendar.add keeps the day of month where it can, and clamps it to the last day of a
			// shorter month, for example a 31st moving into a 30-day month.
			next_date_obj = AddMonths(date,1);
		}else if(recc_type.equals("QUARTERLY")){
			next_date_obj = AddMonths(date,3);
		}else if(recc_type.equals("SEMI ANNUAL")){
			next_date_obj = AddMonths(date,6);
		}else if(recc_type.equals("ANNUAL")){
			next_date_obj = AddYear(date,1);
		}


		if(next_date_obj!= null)
			return date_format_display.format(next_date_obj);
		else
			return "";
	}

	/**
	 * Calendar.add moves across month and year ends, so adding 7 days near a month's end lands in
	 * the next month.
	 */
	private Date AddDays(Date date, int i) {

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		c.add(Calendar.DATE,i);  // number of days to add
		return c.getTime();
	}
	/**
	 * Adds whole months. QUARTERLY and SEMI ANNUAL reuse this with 3 and 6.
	 */
	private Date AddMonths(Date date, int i) {

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		c.add(Calendar.MONTH,i);  // number of months to add
		return c.getTime();
	}
	/**
	 * Adds whole years. A February 29 moves to February 28 in a non-leap year.
	 */
	private Date AddYear(Date date, int i) {

		Calendar c = Calendar.getInstance();
		c.setTime(date);

		c.add(Calendar.YEAR,i);  // number of years to add
		return c.getTime();
	}

	/**
	 * Parses with date_format_save. On a parse failure the trace is printed and null is returned.
	 */
	private Date StringToDate(String date_str){
		SimpleDateFormat formatter = date_format_save;
		Date date = null;
		try {
			date = formatter.parse(date_str);
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Same as StringToDate but for day-month-year text with dashes, also returning null on
	 * failure.
	 */
	private Date StringtoDate(String date_str){
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		Date date = null;
		try {
			date = formatter.parse(date_str);
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Gives the time stamp stored as the created time of a recent-category entry, in
	 * year-month-day hours:minutes:seconds form.
	 */
	public String getcurrentDatetime(){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();

		System.out.println("Current time => " + cal.getTime());

		String formattedDate = dateFormat.format(cal.getTime());
		return formattedDate;
	}
	/**
	 * Puts all five payment icons back to their unselected images with a fully transparent
	 * background (alpha 00), so the next highlight is the only one shown.
	 */
	private void SetPayentTypeDefaults(){

		im_pay_cash.setImageResource(R.drawable.icn_cash);
		im_pay_cash.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		im_pay_debit.setImageResource(R.drawable.icn_debit_card);
		im_pay_debit.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		im_pay_bank.setImageResource(R.drawable.icn_bank_transfer);
		im_pay_bank.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		im_pay_cheque.setImageResource(R.drawable.icn_cheque);
		im_pay_cheque.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		im_pay_credit.setImageResource(R.drawable.icn_credit_card);
		im_pay_credit.setBackgroundColor(Color.parseColor("#00FFFFFF"));

	}


}
