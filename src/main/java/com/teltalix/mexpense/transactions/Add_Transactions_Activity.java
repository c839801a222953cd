/*
 * Lets the user enter a new income or expense transaction, or edit one passed in through intent
 * extras, and saves it with DBHelper. onCreate fills the form from the extras or from defaults.
 * One onClick method then dispatches every tap by view id: the tabs switch the transaction type,
 * and other views open the category screen, calculator, date picker or recurrence dialog, whose
 * results come back through onActivityResult, listener callbacks and fields. The fields amount,
 * date, subCatID, paymenttype and Transaction_Type carry the form state between these callbacks,
 * with date kept in the display pattern until the save converts it. Saving validates amount and
 * category, inserts or updates the row, adds a recurrence row for a new repeating entry, and bumps
 * the recently used category count.
 */
package com.teltalix.mexpense.transactions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.teltalix.mexpense.Calculator_Activity;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.PaymentTypeAdapter;
import com.teltalix.mexpense.listeners.ItemClickListener;
import com.teltalix.mexpense.model.PaymentType;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself as the click listener for the tabs, rows, icons and buttons set up in onCreate,
 * so a new clickable view needs both a setOnClickListener(this) call and a case in onClick.
 */
public class Add_Transactions_Activity extends Activity implements OnClickListener {
	Typeface thin, regular, bold, light, medium;
	EditText tv_amount;
	TextView tv_category, tv_date, tv_recurrent, lbl_amount, lbl_category,lbl_date,lbl_recurrent,lbl_note, tv_currancy;
	/**
	 * Defaults for a new entry: Transaction_Type "2" is expense and "1" is income, and an empty
	 * Trans_Id means insert rather than update. When the activity starts with extras, onCreate
	 * overwrites each of these except currency from the bundle.
	 */
	String amount="", date="", subCatID="" ,paymenttype="CASH", Transaction_Type="2", Trans_Id="", currency="";
	TextView title,incomeTitle,expenseTitle,TextView06;
	View IncomeView, ExpenseView;
	RelativeLayout layoutDate;
	DBHelper db;
	AutoCompleteTextView tv_note;
	
	/**
	 * Pattern of the date shown in tv_date and held in the date field: short weekday, short month,
	 * two-digit day and year. It uses the default locale, so the words follow the device language.
	 */
	SimpleDateFormat date_format_display = new SimpleDateFormat("EEE, MMM dd yyyy");
	ImageView iv_date,iv_recurrent,icnCalc;
	private final String TAG = this.getClass().getSimpleName();

	
	/**
	 * DatePickerDialog reports a zero-based month, hence the +1. The d/M/yyyy string is turned
	 * into the display pattern, and the date field is copied from the shown text so both stay
	 * equal. Example: picking the seventh day of the third month gives "7/3/" plus the year, which
	 * convertDate parses with dd/MM/yyyy.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
			int month = monthOfYear+1;
			int day = dayOfMonth;
			String year = String.valueOf(selectedYear);
			
			String currentDate = day + "/" + month + "/" + year;
			
			tv_date.setText(convertDate(currentDate));
			date = tv_date.getText().toString();
		}
	};
	/**
	 * prefPurchase and prefAds open the same "SharedPrefData" file; prefAds holds the save counter
	 * that paces interstitial ads.
	 */
	SharedPreferences prefPurchase;

	String subscriptionEndDate;
	SharedPreferences.Editor editAds;
	SharedPreferences prefAds;
	private LinearLayout layout_cash, layout_cheque, layout_debit_card, layout_credit_card, layout_bank_transfer;
	private EditText editNote;
	InterstitialAd mInterstitialAd;
	/**
	 * Storage pattern that StringToDate parses, so getNextTransactionDate expects the dates it
	 * gets from CommonUtils.ChangeDateFormat to be in this yyyy-MM-dd form.
	 */
	SimpleDateFormat date_format_save = new SimpleDateFormat("yyyy-MM-dd");
	int expense_count_for_ads = 0;


	
	/**
	 * Order matters here: db is created first because the extras branch and initRecyclerView both
	 * query payment types. selectedPaymentType must also be found from the extras before
	 * initRecyclerView hands it to the adapter.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@SuppressLint({ "SetTextI18n" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_transactions_activity_transations);
		db = new DBHelper(this);

		// The interstitial is created and loaded only when the app is not purchased; otherwise
		// mInterstitialAd stays null.
		if(!CommonUtils.isPurchased(getApplicationContext())){
			LoadAds();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// clear FLAG_TRANSLUCENT_STATUS flag:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// finally change the color
			getWindow().setStatusBarColor(ContextCompat.getColor(Add_Transactions_Activity.this, R.color.status_bar_color));

		}

		
		Bundle b = getIntent().getExtras();
		
		// Placeholder values for a new transaction; the extras branch replaces them with the
		// edited transaction's category name, recurrence and note.
		String sub_cat_name = "Select category";
		String recurrent = "Never";
		String strNote = "";
		if(b!=null)
		{
			
			Trans_Id = b.getString("TRANS_ID");
			amount = b.getString("AMOUNT");
			subCatID = b.getString("SUB_CAT_ID");
			sub_cat_name = b.getString("SUB_CAT_NAME");
			date = b.getString("DATE");
			recurrent = b.getString("RECC_TYPE");
			paymenttype = b.getString("PAY_TYPE");
			// Finds the row whose name matches PAY_TYPE, ignoring case, so the adapter can
			// highlight it. With no match selectedPaymentType stays -1, and with several matches
			// the last one wins. The index counts rows of the same getPaymentType query that
			// initRecyclerView shows.
			ArrayList<PaymentType> paymentTypeArrayList = db.getPaymentType();
			if(paymentTypeArrayList.size() > 0)
			{
				for (int i = 0; i<paymentTypeArrayList.size(); i++){
					if(paymenttype.equalsIgnoreCase(paymentTypeArrayList.get(i).getPaymentName())){
						selectedPaymentType = i;
					}

				}
			}
			strNote = b.getString("NOTE");
			Transaction_Type = b.getString("TRANS_TYPE");

		}
		SharedPreferences settings;
			// The currency symbol defaults to an empty string when none has been stored.
			settings = getSharedPreferences("CURRANCY_STRING",Context.MODE_PRIVATE);
			currency = settings.getString("CURRANCY_SYMBOL", "");

		prefAds = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
		editAds = prefAds.edit();

		prefPurchase = getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
		subscriptionEndDate = prefPurchase.getString("subscription_end_date","");

		regular =  Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
		thin =  Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
		medium =  Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
		light =  Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
		bold =  Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
		
		title = (TextView) findViewById(R.id.textView1);
		incomeTitle = (TextView) findViewById(R.id.textView4);
		expenseTitle = (TextView) findViewById(R.id.TextView01);
		IncomeView = findViewById(R.id.view3);
		ExpenseView = findViewById(R.id.view4);
		layoutDate = (RelativeLayout) findViewById(R.id.layout_Date);
		TextView06 = (TextView) findViewById(R.id.TextView06);
		layout_cash = findViewById(R.id.layout_cash);
		layout_cheque = findViewById(R.id.layout_cheque);
		layout_debit_card = findViewById(R.id.layout_debit_card);
		layout_credit_card = findViewById(R.id.layout_credit_card);
		layout_bank_transfer = findViewById(R.id.layout_bank_transfer);
		rvPaymentType = findViewById(R.id.rvPaymentType);
		initRecyclerView();

		layout_cash.setOnClickListener(this);
		layout_cheque.setOnClickListener(this);
		layout_debit_card.setOnClickListener(this);
		layout_credit_card.setOnClickListener(this);
		layout_bank_transfer.setOnClickListener(this);
		incomeTitle.setOnClickListener(this);
		expenseTitle.setOnClickListener(this);
		layoutDate.setOnClickListener(this);
		// TextView06 is the same view that tv_date finds below, so its click reaches the
		// TextView06 case in onClick, which falls through to the date picker.
		TextView06.setOnClickListener(this);
		
		title.setTypeface(bold);
		incomeTitle.setTypeface(regular);
		expenseTitle.setTypeface(regular);
		
		lbl_amount = (TextView) findViewById(R.id.textView2);
		lbl_category = (TextView) findViewById(R.id.TextView03);
		lbl_date = (TextView) findViewById(R.id.TextView05);
		lbl_recurrent = (TextView) findViewById(R.id.TextView09);
		lbl_note = (TextView) findViewById(R.id.TextView07);
		
		tv_amount = (EditText) findViewById(R.id.TextView02);
        tv_category = (TextView) findViewById(R.id.TextView04);
        tv_date = (TextView) findViewById(R.id.TextView06);
        tv_recurrent = (TextView) findViewById(R.id.TextView08);
        tv_note = (AutoCompleteTextView) findViewById(R.id.TextView12);
        tv_note.setText(strNote);
		tv_category.setText(sub_cat_name);
        tv_recurrent.setText(recurrent);
        
        
		lbl_amount.setTypeface(light);
		lbl_category.setTypeface(light);
		lbl_date.setTypeface(light);
		lbl_recurrent.setTypeface(light);
		
		icnCalc = (ImageView) findViewById(R.id.icn_calc);
		icnCalc.setOnClickListener(this);

		lbl_note.setTypeface(light);
		tv_amount.setTypeface(medium);
		tv_category.setTypeface(medium);
		tv_date.setTypeface(medium);
		tv_recurrent.setTypeface(medium);
		tv_note.setTypeface(medium);
		
		tv_category.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_recurrent.setOnClickListener(this);
		tv_note.setOnClickListener(this);
		
		
		// Only a new transaction starts on today's date; an edited one arrives in the stored
		// format and is converted for display. From here on the date field is in the display
		// pattern, which onCreateDialog and the save turn back with CommonUtils.ChangeDateFormat.
		if(Trans_Id.equals(""))	date = TodayDate();
		else date = CommonUtils.ChangeDateFormattoDisplay(date);
		
		tv_amount.setText(amount);
		tv_date.setText(date);
		// Puts the cursor after the prefilled amount so typing appends to it.
		tv_amount.setSelection(amount.length());

		ImageView save = (ImageView) findViewById(R.id.imageViewSave);
		save.setOnClickListener(this);
		
		ImageView cancel = (ImageView) findViewById(R.id.ImageViewCancel);
		cancel.setOnClickListener(this);
	
		// Only "1" selects the income styling; any other value, including the default "2", shows
		// the expense tab.
		if(Transaction_Type.equals("1"))
		{
			incomeTitle.setTextColor(Color.parseColor("#FFFFFF"));
			expenseTitle.setTextColor(Color.parseColor("#9FC0BE"));
			
			IncomeView.setVisibility(View.VISIBLE);
			ExpenseView.setVisibility(View.INVISIBLE);
			tv_amount.setTextColor(getResources().getColor(R.color.income_text_color));
		}
		else
		{
			expenseTitle.setTextColor(Color.parseColor("#FFFFFF"));
			incomeTitle.setTextColor(Color.parseColor("#9FC0BE"));
			
			IncomeView.setVisibility(View.INVISIBLE);
			ExpenseView.setVisibility(View.VISIBLE);
			tv_amount.setTextColor(getResources().getColor(R.color.expense_text_color));
		}
		
		// On the keyboard's Done action the selection on the amount text is cleared. Returning
		// false leaves the event unconsumed, so the default Done handling still runs.
		tv_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	Selection.removeSelection(tv_amount.getText());
		        }
		        return false;
		    }
		});
		// Enforces the amount's shape after each edit by dropping the last character. More than
		// two digits after the last point are cut, e.g. "12.345" becomes "12.34". Text without a
		// point that reaches ten characters raises the limit alert and becomes nine, e.g.
		// "1234567890" becomes "123456789". The setText call fires this watcher again; that pass
		// finds the text within bounds and stops. The ten-character check applies only to text
		// with no point.
		tv_amount.addTextChangedListener(new TextWatcher() {

			            public void
			            afterTextChanged(Editable s) {
									String str = tv_amount.getText().toString();
									if(str.contains("."))
									{
											int afterdecimalpointlength= str.substring(str.lastIndexOf(".")+1).length();
				    					        if(afterdecimalpointlength>2)
				    					        {
													str=str.substring(0, str.length()-1);
													tv_amount.setText(str);
													tv_amount.setSelection(str.length());
				    					        }
									}
									else
									{
										if(str.length()==10)
										{
											CommonUtils.AlertDialogBlank(Add_Transactions_Activity.this,getResources().getString(R.string.LimitExceed) );
											str=str.substring(0, str.length()-1);
											tv_amount.setText(str);
											tv_amount.setSelection(str.length());
										}
									}
				            }
				            public void
				            beforeTextChanged(CharSequence s, int start,
				              int count, int after) {
				            }
				            public void
				            onTextChanged(CharSequence s, int start,
				              int before, int count) {
					}
			        });
		
		// In edit mode the recurrence row is hidden, so an edited transaction keeps the recurrence
		// text it was opened with.
		if(!Trans_Id.equals(""))
		{
			LinearLayout rec = (LinearLayout) findViewById(R.id.layout_recurrent);
			rec.setVisibility(View.GONE);
		}
		getNotes();

	}
	
	/**
	 * Creates the horizontal payment-type list. When the table is empty, five built-in types are
	 * stored with custom flag 0 and read back. A "Customize" entry is then appended to the list
	 * only, not to the database, and the item listener treats the last position as that entry.
	 */
	private void initRecyclerView() {
		paymentTypeAdapter = new PaymentTypeAdapter(Add_Transactions_Activity.this,listener,selectedPaymentType);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		rvPaymentType.setLayoutManager(linearLayoutManager);
		rvPaymentType.setAdapter(paymentTypeAdapter);
		ArrayList<PaymentType> paymentTypeArrayList = db.getPaymentType();
		if(paymentTypeArrayList.size() <= 0){
			db.insertPaymentType("Cash",0);
			db.insertPaymentType("Cheque",0);
			db.insertPaymentType("Debit card",0);
			db.insertPaymentType("Credit card",0);
			db.insertPaymentType("Bank Transfer",0);
			paymentTypeArrayList = db.getPaymentType();
		}
		// trailing entry that opens the custom payment type dialog
		PaymentType paymentType = new PaymentType();
		paymentType.setPaymentName("Customize");
		paymentType.setIsCustom(1);
		paymentTypeArrayList.add(paymentType);
		paymentTypeAdapter.addAll(paymentTypeArrayList);
	}

	ArrayList<String> _notes = new ArrayList<>();

	/**
	 * Collects each distinct non-empty note from all transactions, in cursor order, as suggestions
	 * for the note field. A threshold of 1 shows them after the first typed character. The save
	 * stores notes upper-cased, so suggestions come back in upper case.
	 */
	@SuppressWarnings("unchecked")
	private void getNotes()
	{
		_notes = new ArrayList<>();
		Cursor Cr = db.getTransactionData();
		if(Cr!=null)
		{
				if (Cr.moveToFirst()) {
		               do {
		            	    String note = Cr.getString(Cr.getColumnIndex("Note"));
							    if(!note.equals("") && !_notes.contains(note))
							    {
							    	 _notes.add(note);
							    }
		            	} while (Cr.moveToNext());
		                
		         }
				Cr.close();
		}
		ArrayAdapter<String> Notesadapter =
                new ArrayAdapter<String>(this,R.layout.add_transactions_activity_notes_list_items,_notes );
        tv_note.setThreshold(1);
        tv_note.setAdapter(Notesadapter); 
	}
	
	/**
	 * Rounds half up on the exact binary value of the float, so a float stored just below a
	 * half-way decimal rounds down. A negative places argument throws IllegalArgumentException.
	 */
	public float round(float f, int places) {
		
		if (places < 0) throw new IllegalArgumentException();
	    BigDecimal bd = new BigDecimal(f);
	    bd = bd.setScale(places, RoundingMode.HALF_UP);
	    return bd.floatValue();
	}
	
	/**
	 * Builds the date picker for id 11 from showDialog. The date field is converted back to the
	 * stored pattern and split into parts, and the month is made zero-based for DatePickerDialog.
	 * Managed dialogs are created once per id and then reused, so the starting date is read only
	 * on the first open. Other ids get null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch (id) {

		case 11:
			String tmpDate = CommonUtils.ChangeDateFormat(date);
			int year =  Integer.parseInt(CommonUtils.getYearFromDate(tmpDate));
			int month =  Integer.parseInt(CommonUtils.getMonthFromDate(tmpDate))-1;
			int day =  Integer.parseInt(CommonUtils.getDayFromDate(tmpDate));
			 
		return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}
	
	private int selectedPaymentType = -1;

	private PaymentTypeAdapter paymentTypeAdapter;

	private RecyclerView rvPaymentType;
	
	/**
	 * Parses a d/M/yyyy string and returns it in the display pattern. The dd/MM pattern also
	 * accepts a one-digit day and month, as the date listener produces them.
	 */
	private String convertDate(String inputDate)
	{
		SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
	    Date dateObj = null;
		try {
			dateObj = curFormater.parse(inputDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return date_format_display.format(dateObj);
	}
	/**
	 * Returns the current local time formatted in the display pattern, which keeps only the date
	 * parts.
	 */
	private String TodayDate(){
		  Calendar c = Calendar.getInstance(); 
		  System.out.println("Current time => "+c.getTime());
		  
		  return date_format_display.format(c.getTime());
		}

	/**
	 * Turns a month abbreviation in the default locale into its number, e.g. "Mar" becomes "03"
	 * and then 3. A parse failure prints the trace and returns 0.
	 */
	private int getMonth(String MM)
	{
		  SimpleDateFormat from = new SimpleDateFormat("MMM"); 
		  SimpleDateFormat to = new SimpleDateFormat("MM"); 
		  Date d = null;
		  int m = 0;
		    try { 
		        d = from.parse(MM); 
		        String month_num = to.format(d); 
		        m = Integer.parseInt(month_num); 
		    } catch (ParseException e) { 
		        e.printStackTrace(); 
		    }


		    return m; 
	}

	/**
	 * Handles a tap on the payment-type list. The last position is the appended "Customize" entry
	 * and opens the dialog, leaving paymenttype to be set by its Save button. Any other position
	 * selects that name at once and shows it in a toast. selectedPaymentType takes the tapped
	 * position in both cases.
	 */
	private  final ItemClickListener listener =
			(paymentName, position) -> {


                if(position==paymentTypeAdapter.getAll().size()-1){
					openAddPaymentTypeDialog();
				} else {
					paymenttype = paymentName;
					Toast.makeText(Add_Transactions_Activity.this, paymentName , Toast.LENGTH_SHORT).show();
				}

				selectedPaymentType = position;
					};

	/**
	 * Asks for a new payment type name. Save stores it with custom flag 1 and adds it to the
	 * adapter only when no stored type has exactly that name, compared case-sensitively. It then
	 * selects the name either way. Cancel closes without changes.
	 */
	private void openAddPaymentTypeDialog() {
		// Inflate the layout for the alert dialog
		LayoutInflater inflaterPaymentType = LayoutInflater.from(this);
		View viewPaymentType = inflaterPaymentType.inflate(R.layout.dialog_edittext, null);

		// Create the alert dialog
		final AlertDialog alertDialogPaymentType = CommonUtils.customDialog(this,viewPaymentType);
		TextView tvTitle = viewPaymentType.findViewById(R.id.tvTitle);
		EditText etPaymentType = viewPaymentType.findViewById(R.id.etPaymentType);
		TextView tvCancel = viewPaymentType.findViewById(R.id.tvCancel);
		TextView tvSave = viewPaymentType.findViewById(R.id.tvSave);
		tvTitle.setText("Please enter you payment type");
		tvSave.setOnClickListener(v -> {
			String paymentTypeStr = etPaymentType.getText().toString();
			if(db.getPaymentType().stream().noneMatch(p -> p.getPaymentName().equals(paymentTypeStr))){
				db.insertPaymentType(paymentTypeStr,1);
				PaymentType paymentType = new PaymentType();
				paymentType.setPaymentName(paymentTypeStr);
				paymentType.setIsCustom(1);
				paymentTypeAdapter.add(paymentType);
			}
			paymenttype = paymentTypeStr;
			alertDialogPaymentType.dismiss();
		});
		tvCancel.setOnClickListener(v -> {
			alertDialogPaymentType.dismiss();
		});
		alertDialogPaymentType.show();
	}


	
	/**
	 * Shows the recurrence choices with the current label's button checked; when the label matches
	 * none, no button starts checked. OK copies the checked button's label to tv_recurrent, and
	 * Cancel leaves it as it was. These labels are the strings getNextTransactionDate compares, so
	 * they must match exactly.
	 */
	private void dialogRecurrent(String recurrence)
	{
		final Dialog dialog = new Dialog(this);
		
		
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.dialog_recurrent);

	    
	    TextView rec_text = (TextView) dialog.findViewById(R.id.textView1);
	    TextView ok_text = (TextView) dialog.findViewById(R.id.button1);
	    TextView can_text = (TextView) dialog.findViewById(R.id.TextView01);
	    
	    RadioButton never = (RadioButton)dialog.findViewById(R.id.radio0);
	    RadioButton annual = (RadioButton)dialog.findViewById(R.id.radio1);
	    RadioButton daily = (RadioButton)dialog.findViewById(R.id.radio2);
	    RadioButton weekly = (RadioButton)dialog.findViewById(R.id.radio3);
	    RadioButton monthly = (RadioButton)dialog.findViewById(R.id.radio6);
	    RadioButton quaterly = (RadioButton)dialog.findViewById(R.id.radio4);
	    RadioButton semiAnnual = (RadioButton)dialog.findViewById(R.id.radio5);
		RadioButton radioButton = (RadioButton)dialog.findViewById(R.id.radio_biweekly);
	    rec_text.setTypeface(medium);
	    ok_text.setTypeface(medium);
	    can_text.setTypeface(medium);
	    never.setTypeface(medium);
	    annual.setTypeface(medium);
	    daily.setTypeface(medium);
	    weekly.setTypeface(medium);
	    monthly.setTypeface(medium);
	    quaterly.setTypeface(medium);
	    semiAnnual.setTypeface(medium);
		radioButton.setTypeface(medium);

		if(recurrence.equals("Never"))
	    	never.setChecked(true);
	    else if(recurrence.equals("Annual"))
	    	annual.setChecked(true);
	    else if(recurrence.equals("Daily"))
	    	daily.setChecked(true);
	    else if(recurrence.equals("Weekly"))
	    	weekly.setChecked(true);
	    else if(recurrence.equals("Monthly"))
	    	monthly.setChecked(true);
	    else if(recurrence.equals("Quarterly"))
	    	quaterly.setChecked(true);
	    else if(recurrence.equals("Semi Annual"))
	    	semiAnnual.setChecked(true);
		else if(recurrence.equals("Biweekly"))
			radioButton.setChecked(true);

		ok_text.setOnClickListener(new OnClickListener() {
			
			  @Override
			  public void onClick(View v) {
					if(never.isChecked())
						tv_recurrent.setText("Never");
					else if(annual.isChecked())
						tv_recurrent.setText("Annual");
					else if(daily.isChecked())
						tv_recurrent.setText("Daily");
					else if(weekly.isChecked())
						tv_recurrent.setText("Weekly");
					else if(monthly.isChecked())
						tv_recurrent.setText("Monthly");
					else if(quaterly.isChecked())
						tv_recurrent.setText("Quarterly");
					else if(semiAnnual.isChecked())
						tv_recurrent.setText("Semi Annual");
					else if(radioButton.isChecked())
						tv_recurrent.setText("Biweekly");
					dialog.dismiss();
			  }
			});
		can_text.setOnClickListener(new OnClickListener() {
			
			  @Override
			  public void onClick(View v) {

					dialog.dismiss();
			  }
			});

	    dialog.show();
	}

	/**
	 * Request 1 comes from the category picker, which hands back its choice through static fields
	 * of Parent_Category_Activity rather than the intent; they are read here whatever the result
	 * code. They are reset after reading so a later pick does not reuse this choice. If nothing
	 * set them since the last reset, the label returns to the placeholder and subCatID is cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		if(requestCode == 1)
		{
			tv_category.setText(Parent_Category_Activity.selected_sub_name);
			subCatID = Parent_Category_Activity.selected_sub_id;
			Parent_Category_Activity.selected_sub_name = "Select category";
			Parent_Category_Activity.selected_sub_id = "";
		}
		else if (requestCode == 111) {
			
			// make sure the request was successful
			if (resultCode == Activity.RESULT_OK) {
				// For request 111 the calculator's "result" extra holds the number as text.
				amount = data.getStringExtra("result");
				double f = Double.parseDouble(amount);
				
				DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		        // Formats the calculator result to two decimals with a point whatever the locale,
		        // e.g. 12.5 becomes "12.50", as the save parses it.
		        amount = df.format(f);
		        // A result of exactly one billion is shown as nine nines. That is nine characters
		        // with no point, so it passes the amount watcher's ten-character check.
		        if(amount.equals("1000000000.00"))
		        {
		        	amount = "999999999";
		        }
				tv_amount.setText(amount);
				tv_amount.setSelection(amount.length());
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		// Income tab. Moving from expense to income clears the category, so a category chosen
		// under the other type is dropped; tapping the tab that is already active keeps it.
		case R.id.textView4:
			
			incomeTitle.setTextColor(Color.parseColor("#FFFFFF"));
			expenseTitle.setTextColor(Color.parseColor("#9FC0BE"));
			
			IncomeView.setVisibility(View.VISIBLE);
			ExpenseView.setVisibility(View.INVISIBLE);
			
			if(Transaction_Type.equals("2"))
			{
				Transaction_Type = "1";
				subCatID = "";
				tv_category.setText("Select category");
			}
			tv_amount.setTextColor(getResources().getColor(R.color.income_text_color));
			break;

		// Expense tab, mirroring the income case: only a real switch from "1" clears the category.
		case R.id.TextView01:
			expenseTitle.setTextColor(Color.parseColor("#FFFFFF"));
			incomeTitle.setTextColor(Color.parseColor("#9FC0BE"));
			
			IncomeView.setVisibility(View.INVISIBLE);
			ExpenseView.setVisibility(View.VISIBLE);
			
			if(Transaction_Type.equals("1"))
			{
				Transaction_Type = "2";
				subCatID = "";
				tv_category.setText("Select category");
			}
			tv_amount.setTextColor(getResources().getColor(R.color.expense_text_color));
			break;

		// Opens the category picker with the current type and subcategory; the choice returns
		// through onActivityResult with request code 1.
		case R.id.TextView04:
			Intent intent = new Intent(this, Parent_Category_Activity.class);
			intent.putExtra("TR_TYPE",Transaction_Type );
			intent.putExtra("CHILD_CAT_ID",subCatID );
			startActivityForResult(intent, 1);
			break;
			
	
		// No break: a tap on the date text falls through to the date row's case, so both open
		// dialog 11.
		case R.id.TextView06:
			
		case R.id.layout_Date:
			showDialog(11);
			break;
			
		case R.id.icn_calc:
			
			Intent intent_calc = new Intent(this, Calculator_Activity.class);
			startActivityForResult(intent_calc, 111);
			break;

		case R.id.TextView08:
			dialogRecurrent(tv_recurrent.getText().toString());
			break;

		case R.id.ImageViewCancel:
			finish();
			break;

	
		case R.id.imageViewSave:

			// show an interstitial on every fifth save
			if(!CommonUtils.isPurchased(Add_Transactions_Activity.this)){

				// Counts save presses in preferences. Stored values 0 to 3 are incremented; at 4
				// the count resets to 0 and an ad is shown if one has loaded, so the fifth press
				// shows it. The count advances even when validation below then rejects the save.
				int adCount = prefAds.getInt("pref_ad_count",0);

				if (adCount < 4) {
					SharedPreferences.Editor editAds = prefAds.edit();
					editAds.putInt("pref_ad_count",++adCount);
					editAds.commit();
				} else {
					editAds.putInt("pref_ad_count", 0);
					editAds.commit();
					showInterstitial();
				}
			}


			// Order matters: the empty-amount checks come before any Float.parseFloat, which
			// throws on an empty string or a lone point, so both count as empty. The combined
			// message comes first, then category alone, then amount alone.
			if(subCatID.equals("") && tv_amount.getText().toString().replace(".","").equals(""))
				CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.AmountCategoryBlank));
			else if(subCatID.equals("") && (Float.parseFloat(tv_amount.getText().toString()) == 0))
				CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.AmountCategoryBlank));
			else if(subCatID.equals("")) 
				CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.CategoryBlank));
			else if(tv_amount.getText().toString().replace(".","").equals(""))
				CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.AmountBlank));
			else if(Float.parseFloat(tv_amount.getText().toString().replace(",","")) == 0)
				CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.AmountBlank));
			else
			{


				// Commas are stripped as in the last zero check, so "1,250.50" is stored as
				// "1250.50".
				amount = tv_amount.getText().toString().replace(",","");
				
				// From here Transaction_Type holds "INCOME" or "EXPENSE" instead of "1" or "2".
				// The recent-category code below maps it back. A save tried again after a failed
				// one finds "INCOME" already.
				if(Transaction_Type.equals("1") || Transaction_Type.equals("INCOME"))
					Transaction_Type = "INCOME";
				else
					Transaction_Type = "EXPENSE";
				
				// New transaction: its id is the last stored id's number plus one, with the "T"
				// prefix restored, e.g. "T41" gives "T42". Note and recurrence are saved
				// upper-cased.
				if(Trans_Id.equals(""))
				{
					String tranL = db.getTransactionIDLastAdded().replace("T", "");
					int trans_id = Integer.parseInt(tranL)+1;
					String dateformet = CommonUtils.ChangeDateFormat(date);
					
					boolean res = db.insertTransaction(subCatID, amount, dateformet, Transaction_Type,paymenttype, tv_note.getText().toString().toUpperCase(), tv_recurrent.getText().toString().toUpperCase(),"T"+trans_id);
					
					// A repeating new transaction also gets a recurrence row whose next date is
					// one step after this transaction's date, e.g. Weekly adds seven days.
					// getNextTransactionDate returns the display pattern, so the result is
					// converted back before the insert.
					if(!tv_recurrent.getText().toString().equals("Never"))
					{
						String _recrent_updated_id =  getReccLastTransID();
						String nextTransactionDate =getNextTransactionDate(dateformet,tv_recurrent.getText().toString());
						String next_transaction_date = CommonUtils.ChangeDateFormat(nextTransactionDate);
						db.insertRecurrentTransaction(_recrent_updated_id,subCatID, amount, dateformet, Transaction_Type,paymenttype, tv_note.getText().toString().toUpperCase(), tv_recurrent.getText().toString().toUpperCase(),next_transaction_date);
					}
					
					
					// On failure the alert is shown and the screen stays open for another try.
					if(res)
					FinishTransaction();
					else
					CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.UableToSaveTransaction));
				
				}
				else
				{
					// Edit: the row keeps Trans_Id, and no recurrence row is added here.
					String newdate = CommonUtils.ChangeDateFormat(date);

					
					boolean res = db.updateTransactions(Trans_Id, subCatID, amount, newdate, Transaction_Type, paymenttype, tv_note.getText().toString().toUpperCase(),tv_recurrent.getText().toString().toUpperCase());
					
					if(res)
					FinishTransaction();
					else
						CommonUtils.AlertDialogBlank(this, getResources().getString(R.string.UableToSaveTransaction));
					
				}


				// update the recently used category list
				String recentcatID = db.getParentCategoryIDFromSubCatID(subCatID);
				// The recent-category count is the stored count plus one. This block runs in the
				// same click after the insert or update, because finish() only takes effect after
				// onClick returns.
				String PrCatName = db.getCategoryNameFromCatID(recentcatID);
				String SubCatName = db.getSubCatNameFromSubCatID(subCatID);
				String UpdatedDate = getcurrentDatetime();
				int CatCount = Integer.parseInt(db.getRecentCatCount(recentcatID,subCatID)) + 1;
				String recent_catid = db.getRecentCatID(recentcatID,subCatID);
				// Transaction_Type now holds "INCOME" or "EXPENSE"; the recent-category table gets
				// "1" or "2" again.
				String transType = "1";
				if(Transaction_Type.equals("INCOME"))
					transType = "1";
				else
					transType = "2";

				// An empty recent id means this category pair has no recent row yet, so one is
				// inserted; otherwise its count and time are updated.
				if(recent_catid.equals(""))
				{

					db.insertRecentCategory(recentcatID, subCatID, PrCatName, SubCatName, transType, ""+CatCount, UpdatedDate);
				}
				else
				{
					db.updateRecentCategoryCountDnt(recent_catid, ""+CatCount, UpdatedDate);
				}
				
				
			}

			
			
			break;
		}
	}
	/**
	 * Next recurrence id: strips "RT" from the last stored id and adds one, e.g. "RT7" gives
	 * "RT8".
	 */
	private String getReccLastTransID() {
		int id = Integer.parseInt(db.getRecurrentTransactionIDLastAdded().replace("RT", "")) + 1;
		return "RT" + id;
	}


	/**
	 * Takes a yyyy-MM-dd date and a recurrence label, steps the date by days, months or a year,
	 * and returns it in the display pattern. "Never" or an unknown label returns an empty string.
	 */
	private String getNextTransactionDate(String TransactionDate,String Recurrence)
	{
		Date TransDt = StringToDate(TransactionDate);
		Date TransDue = null;
		if(!Recurrence.equals("Never"))
		{
			
			if(Recurrence.equals("Daily"))
			{
				TransDue = AddDays(TransDt,1);
			}
			else if(Recurrence.equals("Weekly"))
			{
				TransDue = AddDays(TransDt,7);
			}
			else if(Recurrence.equals("Biweekly"))
			{
				TransDue = AddDays(TransDt,14);
			}
			else if(Recurrence.equals("Monthly"))
			{
				TransDue = AddMonths(TransDt,1);
			}
			else if(Recurrence.equals("Quarterly"))
			{
				TransDue = AddMonths(TransDt,3);
			}
			else if(Recurrence.equals("Semi Annual"))
			{
				TransDue = AddMonths(TransDt,6);
			}
			else if(Recurrence.equals("Annual"))
			{
				TransDue = AddYear(TransDt,1);
			}
			
		}
		
		return TransDue !=null ? date_format_display.format(TransDue) : "";
		
	}
	
	
	/**
	 * Calendar.add carries into larger fields, so adding 7 days to the 28th moves into the next
	 * month.
	 */
	private Date AddDays(Date date,int day_to_add) 
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, day_to_add);
		return c.getTime();
	}
	
	/**
	 * A day past the end of the target month is clamped to that month's last day, so the 31st plus
	 * one month lands on the last day of a shorter month.
	 */
	private Date AddMonths(Date date,int month_to_add)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.MONTH, month_to_add);
		return c.getTime();
	}
	
	/**
	 * Works like AddMonths on the year field, with the same clamping of a day the target month
	 * lacks.
	 */
	private Date AddYear(Date date,int year_to_add)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, year_to_add);
		return c.getTime();
	}
	
/**
 * Parses with the yyyy-MM-dd storage pattern; on failure it prints the stack trace and returns
 * null.
 */
private Date StringToDate(String Date)
{
	Date dt = null;
	try {
		
		dt = date_format_save.parse(Date);
		System.out.println(dt);
	} catch (ParseException e) {
		e.printStackTrace();
	}
		
	return dt;
}
	
/**
 * Closes the screen: the default Activity back handling finishes the activity, and finish()
 * repeats that request. Code after the call in onClick still runs.
 */
private void FinishTransaction()
{
	super.onBackPressed();
	finish();
}
/**
 * Builds one interstitial and starts loading it; the listener only logs when the ad is ready.
 * showInterstitial reads this object later.
 */
private void LoadAds()
{
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_vid_add_id));

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
		mInterstitialAd.setAdListener(new AdListener() {

			public void onAdLoaded() {
				Log.i(TAG,"onAdLoaded: " );
			}

		});




}

	/**
	 * Shows the ad only if loading has finished; otherwise this save press passes without an ad,
	 * though the counter has already been reset.
	 */
	private void showInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}

	/**
	 * Like StringToDate but with a dd-MM-yyyy pattern; the two names differ only in the case of
	 * one letter.
	 */
	private Date StringtoDate(String Date)
	{
		Date dt = null;
		try {
			
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			dt = formatter.parse(Date);
			System.out.println(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
			
		return dt;
	}
	/**
	 * Timestamp for the recent-category row, in 24-hour yyyy-MM-dd HH:mm:ss form. Its fields run
	 * from largest to smallest with zero padding, so text order matches time order.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getcurrentDatetime()
	{
		 Calendar c = Calendar.getInstance();
		 
		 System.out.println("Current time => "+c.getTime());
		 
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String formattedDate = df.format(c.getTime());
		 return formattedDate;
	}

	
}
