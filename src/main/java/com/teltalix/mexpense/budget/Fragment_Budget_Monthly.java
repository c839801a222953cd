/*
 * Shows the budget summary for one monthly budget period. onResume sets the date to today's
 * period. SetupViews then turns it into start and end strings and the header label.
 * ReadTransDataFromLocal uses those strings to fill parallel per-category lists, hand them to the
 * list adapter and call SetupBudgetSummary for the totals. The arrow buttons shift the date by a
 * month, and a local "Data_Refresh" broadcast received while resumed reloads the shown period.
 * Both repeat the same two calls, and SetupViews must run first because the load filters on the
 * period strings it writes.
 */
package com.teltalix.mexpense.budget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Fragment_Budget_Monthly_Adapter;
import com.teltalix.mexpense.utils.AdRequestHandler;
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
import java.util.GregorianCalendar;
import java.util.Locale;

public class Fragment_Budget_Monthly extends Fragment implements View.OnClickListener {
	ListView lv;
	DBHelper transDB;
	String month = "";
	String year = "";
	String selectedYear = "";
	String selectedMonth = "";
	Date date, selectedDate;
	TextView tv_budget, tv_spent, tv_summary, tvMonth,tv_tag_budget, tv_tag_spent, tv_tag_summary;
	Typeface medium, regular;
	ImageView ivNext, ivPrevious;
	Fragment_Budget_Monthly_Adapter mAdapter;
	/**
	 * These five lists are parallel: index i in each describes one category row. Budget-category
	 * rows come first with their Budget_Amt, and rows appended later by the expense loop add
	 * nothing to _cat_budget_amount.
	 */
	ArrayList<String> _cat_text = new ArrayList<String>();
	ArrayList<String> _cat_budget_amount = new ArrayList<String>();
	ArrayList<String> _cat_color = new ArrayList<String>();
	ArrayList<String> _trans_amount = new ArrayList<String>();
	ArrayList<String> _trans_type = new ArrayList<String>();
	/**
	 * Both are "dd MMM yyyy" strings written by SetupViews and parsed back in
	 * ReadTransDataFromLocal with the same default-locale pattern. They stay null until SetupViews
	 * first reaches them.
	 */
	String tempFromDate;
	String tempToDate;
	String currency = "";
	DecimalFormat df = new DecimalFormat("0.00");
	Locale locale = new Locale("en","IN");
	/**
	 * Currency formatter for the en-IN locale; SetupBudgetSummary blanks its symbol so only the
	 * locale's grouping and two decimals remain.
	 */
	DecimalFormat df_comma = (DecimalFormat)DecimalFormat.getCurrencyInstance(locale);
	DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);

	/**
	 * Cached purchase state, refreshed in onCreateView and onResume, that decides whether the
	 * compare screen opens.
	 */
	boolean subscription = false;
	// --------------------------------------OnCreateView-------------------------------------
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is inflated.
		if (container == null) {
			return null;
		}

		View myFragmentView = inflater.inflate(R.layout.fragment_budget_monthly, container, false);
		lv = (ListView) myFragmentView.findViewById(R.id.listView1);
		ivPrevious = (ImageView) myFragmentView.findViewById(R.id.ImageView03);
		ivNext = (ImageView) myFragmentView.findViewById(R.id.ImageView02);

		ivPrevious.setOnClickListener(this);
		ivNext.setOnClickListener(this);

		tvMonth = (TextView) myFragmentView.findViewById(R.id.TextViewMonthText);
		tv_budget = (TextView) myFragmentView.findViewById(R.id.TextView03);
		tv_spent = (TextView) myFragmentView.findViewById(R.id.TextView04);
		tv_summary = (TextView) myFragmentView.findViewById(R.id.TextView05);

		medium = Typeface.createFromAsset(getActivity().getAssets(),"fonts/roboto_medium.ttf");
		regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_regular.ttf");

		transDB = new DBHelper(getActivity());

		// The symbol is appended after each summary amount; it is empty if none was saved, and
		// onResume rereads it.
		currency = getActivity().getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE).getString("CURRANCY_SYMBOL", "");
		tv_budget.setTypeface(medium);
		tv_spent.setTypeface(medium);
		tv_summary.setTypeface(medium);

		tv_tag_budget = (TextView) myFragmentView.findViewById(R.id.textView2);
		tv_tag_spent = (TextView) myFragmentView.findViewById(R.id.TextView01);
		tv_tag_summary = (TextView) myFragmentView.findViewById(R.id.TextView02);

		tv_tag_budget.setTypeface(medium);
		tv_tag_spent.setTypeface(medium);
		tv_tag_summary.setTypeface(medium);

		TextView textViewCompare = myFragmentView.findViewById(R.id.textViewCompare);
		textViewCompare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The ad check calls isPurchased again at click time rather than trusting the
				// cached flag. The compare fragment replaces frame_containerone and is put on the
				// back stack, so Back returns here.
				if(subscription){
					if (!CommonUtils.isPurchased(getActivity())) {
						AdRequestHandler.showAd(getActivity());
					}
					Fragment_Budget_Compare fragment1 = new Fragment_Budget_Compare();
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.frame_containerone, fragment1);
					fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();

				}else{
					CommonUtils.AlertDialogSub(getActivity());
				}

			}
		});

		// Read after the listener is set; the listener reads the field at click time, so this
		// value is what it sees.
		subscription  = CommonUtils.isPurchased(getActivity());
		RelativeLayout adLayout = (RelativeLayout) myFragmentView.findViewById(R.id.adLayout);
		// The banner is shown and loaded only for users without a purchase.
		if (!CommonUtils.isPurchased(getActivity())) {
			adLayout.setVisibility(View.VISIBLE);
			AdView mAdView = (AdView) myFragmentView.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}else{
			adLayout.setVisibility(View.GONE);
		}

		return myFragmentView;
	}

	
	/**
	 * The period runs from the saved start day of the shown month for as many days as that month
	 * has. Example: start day 5, date in February 2024 (leap) gives tempFromDate "05 Feb 2024",
	 * tempToDate "04 Mar 2024" and the label "05 Feb'24 - 04 Mar'24".
	 */
	private void SetupViews() {
		try {
			GregorianCalendar gregorianCalendar = new GregorianCalendar();
			SimpleDateFormat simpleDateFormat;
			SharedPreferences settings = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
			// With none saved yet, the period starts on day 1, the default the timeline saves.
			String pref_starting_day = settings.getString("pref_starting_day", "1");
			// Uses the device locale, so the label and tempFromDate show local month names, which
			// the later default-locale parse reads back.
			month = new SimpleDateFormat("MMM").format(date);
			// The month-name checks below use the English abbreviations, such as "Apr", whatever
			// the device's language.
			String monthName = new SimpleDateFormat("MMM", Locale.ENGLISH).format(date);
			year = new SimpleDateFormat("yyyy").format(date);
			String year_short = new SimpleDateFormat("yy").format(date);

			// Single-digit start days are zero-padded so that "dd-MM-yyyy" can parse them.
			if (pref_starting_day.equals("1") || pref_starting_day.equals("2") || pref_starting_day.equals("3")
					|| pref_starting_day.equals("4") || pref_starting_day.equals("5") || pref_starting_day.equals("6")
					|| pref_starting_day.equals("7") || pref_starting_day.equals("8") || pref_starting_day.equals("9")) {

				pref_starting_day = "0" + pref_starting_day;
			}

			// Numeric form only for parsing into the Calendar below; the period length comes from
			// the shown month, not the next one.
			String DateOne = pref_starting_day + "-" + new SimpleDateFormat("MM").format(date) + "-" + year;
			tempFromDate = pref_starting_day + " " + month + " " + year;
			String DateTwo = pref_starting_day + " " + month + "'" + year_short;
			int no_of_days = 0;
			if (monthName.equals("Apr")) {
				no_of_days = 30;
			} else if (monthName.equals("Jun")) {
				no_of_days = 30;
			} else if (monthName.equals("Sep")) {
				no_of_days = 30;
			} else if (monthName.equals("Nov")) {
				no_of_days = 30;
			} else if (monthName.equals("Feb")) {
				// Leap-year rule from GregorianCalendar on the shown year, e.g. 2024 gives 29 and
				// 2023 gives 28.
				if (gregorianCalendar.isLeapYear(Integer.parseInt(year))) {
					no_of_days = 29;
				} else {
					no_of_days = 28;
				}
			} else {
				no_of_days = 31;
			}
			simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
			Calendar calendar = Calendar.getInstance();
			try {
				// SimpleDateFormat is lenient by default, so a start day past the month's end
				// rolls over, e.g. "31-02-2024" becomes 2 March 2024.
				calendar.setTime(simpleDateFormat.parse(DateOne));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Adding one day less keeps the end inclusive: 05-02-2024 plus 28 days is 04-03-2024.
			calendar.add(Calendar.DAY_OF_MONTH, no_of_days - 1);
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String endDateText = df.format(calendar.getTime());
			// This local shadows the field date, which stays the shown month.
			Date date = null;
			try {
				date = df.parse(endDateText);
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM-yy");
				tempToDate = new SimpleDateFormat("dd MMM yyyy").format(date);
				String compDate = sdf.format(date);
				DateTwo = DateTwo + " - " + compDate.replace("-", "'");
				tvMonth.setText(DateTwo);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class CustomSpinnerAdapter extends ArrayAdapter<String> {
		ArrayList<String> _objects = new ArrayList<String>();

		public CustomSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			_objects = objects;
		}

		@Override
		public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView, ViewGroup parent) {

			View row = getActivity().getLayoutInflater().inflate(
					R.layout.timeline_main_activity_fragment_timeline_spinner_list_items, parent, false);

			TextView label = (TextView) row.findViewById(R.id.textView1);
			label.setText(_objects.get(position));
			if (_objects.get(position).equals(selectedMonth)) {
				label.setTextColor(Color.parseColor("#00B89B"));

			} else if (_objects.get(position).equals(selectedYear)) {
				label.setTextColor(Color.parseColor("#00B89B"));
			}

			return row;

		}
	}

	@Override
	public void onClick(View v) {
		// Both arrows move the date by one month and recompute the period before reloading rows
		// that depend on it.
		switch (v.getId()) {
		case R.id.ImageView02:
			date = getCurrentDatePlusMonth(date, 1);
			SetupViews();
			ReadTransDataFromLocal();
			break;
		case R.id.ImageView03:
			date = getCurrentDatePlusMonth(date, -1);
			SetupViews();
			ReadTransDataFromLocal();
			break;
		}
	}

	/**
	 * Calendar.add clamps the day to the target month's length, e.g. 31 January 2024 plus one
	 * month gives 29 February 2024.
	 */
	private Date getCurrentDatePlusMonth(Date currdate, int i) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(currdate);
		cal.add(Calendar.MONTH, i);
		return cal.getTime();
	}

	// ----------------------------------onPause-OnResume--------------------------------------
	@Override
	public void onPause() {
		// Paired with the registration in onResume, so refresh broadcasts reach the fragment only
		// while it is resumed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		currency = getActivity().getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE).getString("CURRANCY_SYMBOL", "");
		subscription  = CommonUtils.isPurchased(getActivity());
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myReceiver, new IntentFilter("Data_Refresh"));
		// Every resume resets to today's period, so a month picked with the arrows is not kept
		// after leaving and returning.
		if (lv != null) {
			date = CommonUtils.getTodaysPeriodDate(getActivity());
			SetupViews();
			ReadTransDataFromLocal();
		}
		this.getView().setFocusableInTouchMode(true);
		this.getView().requestFocus();
		// While this view has focus, releasing Back finishes the hosting activity instead of being
		// passed on.
		this.getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					getActivity().finish();
					return true;
				}
				return false;
			}
		});

		super.onResume();
	}

	/**
	 * New lists are made first so each load starts empty. Budget-category rows are added before
	 * expenses, so expenses can merge into them by name.
	 */
	private void ReadTransDataFromLocal() {
		_cat_text = new ArrayList<String>();
		_cat_color = new ArrayList<String>();
		_trans_amount = new ArrayList<String>();
		_trans_type = new ArrayList<String>();
		ReadParentCategoryBudget();
		Cursor cur = transDB.getTransactionData();
		if (cur.moveToFirst()) {
			do {
				// Cursor columns as used here: 1 sub-category id, 2 amount, 3 date as
				// "yyyy-MM-dd", 4 type.
				String date = cur.getString(3);
				SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				Date strDate = null, fromDate = null, toDate = null;

				try {
					if (tempFromDate != null && tempToDate != null) {
						fromDate = sdf.parse(tempFromDate);
						toDate = sdf.parse(tempToDate);
						strDate = sdf1.parse(date);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Only EXPENSE rows count, and both ends are inclusive. All three dates parse to
				// midnight, so a transaction dated "2024-03-04" matches tempToDate "04 Mar 2024".
				if (cur.getString(4).equals("EXPENSE")) {
					if (strDate.compareTo(fromDate) >= 0 && strDate.compareTo(toDate) <= 0) {
						String subID = cur.getString(1);
						String parentID = transDB.getParentCategoryIDFromSubCatID(subID);
						String parentName = transDB.getCategoryNameFromCatID(parentID);
						// Expenses are grouped by parent-category name. A name already present,
						// including a budget row holding "0", gets the amount added, e.g. "0" plus
						// 120 is stored as "120.0".
						if (!_cat_text.contains(parentName)) {
							_cat_text.add(transDB.getCategoryNameFromCatID(parentID));
							_cat_color.add(transDB.getCategoryColorFromCatID(parentID));
							String trans_amt = cur.getString(2);
							if (trans_amt.equals("")) {
								trans_amt = "0";
							}
							_trans_amount.add(trans_amt);
							// Expense rows keep type "EXPENSE", while budget rows carry their
							// categoryType "2".
							_trans_type.add(cur.getString(4));
						} else {
							int ind = _cat_text.indexOf(parentName);
							double previousAmount = Double.parseDouble(_trans_amount.get(ind));
							// An empty amount adds nothing, as in the first branch.
							double addedAmount = cur.getString(2).equals("") ? 0 : Double.parseDouble(cur.getString(2));
							double newAmount = previousAmount + addedAmount;
							_trans_amount.set(ind, String.valueOf(newAmount));
						}
					}
				}
			} while (cur.moveToNext());
		}
		// The adapter gets the parallel lists and both typefaces, then the totals are recomputed
		// from the same _trans_amount.
		mAdapter = new Fragment_Budget_Monthly_Adapter(getActivity(), medium, _trans_amount, _trans_type, _cat_text, _cat_color, regular,_cat_budget_amount);
		lv.setAdapter(mAdapter);
		SetupBudgetSummary();
	}

	private void ReadParentCategoryBudget() {
		// Categories already listed get no budget amount; budget categories are appended after them
		_cat_budget_amount = new ArrayList<String>();
		// When called from ReadTransDataFromLocal, _cat_text has just been emptied, so this loop
		// adds nothing.
		for(int g = 0;g<_cat_text.size();g++){
			_cat_budget_amount.add("0");
		}
		
		Cursor cur = transDB.getParentCategoryData();
		if (cur.moveToFirst()) {
			do {
				// Only parent categories whose categoryType is "2" become budget rows.
				String type = cur.getString(cur.getColumnIndex("categoryType"));
				if (type.equals("2")) {
					String colour = transDB.getCategoryColorFromCatID(cur.getString(cur.getColumnIndex("ParentCategory_Id")));					
					_cat_budget_amount.add(cur.getString(cur.getColumnIndex("Budget_Amt")));
					
					_cat_text.add(cur.getString(cur.getColumnIndex("ParentCategory_Name")));
					_cat_color.add(colour);
					
					// "0" spent is a placeholder that matching expenses are later added into.
					_trans_amount.add("0");
					_trans_type.add(cur.getString(cur.getColumnIndex("categoryType")));
					
				}
			} while (cur.moveToNext());
		}
		
	}

	/**
	 * Reloads the period already shown without resetting to today, and is ignored if the list view
	 * was never set up.
	 */
	private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (lv != null) {
				SetupViews();
				ReadTransDataFromLocal();
			}
		}
	};

	/**
	 * The total budget comes from the single "AMOUNT" preference, defaulting to "0", not from
	 * per-category Budget_Amt values. Spent is the sum of every row. Example: budget 5000 and rows
	 * 1200.5 and 300 give spent 1500.5 and remaining 3499.5.
	 */
	private void SetupBudgetSummary() {
		SharedPreferences budgetPrefs = getActivity().getSharedPreferences("BUDGET_AMOUNT", Context.MODE_PRIVATE);
		String budget = budgetPrefs.getString("AMOUNT", "0");
		float sum_total = 0, budg_amnt = 0;
		budg_amnt = Float.parseFloat(budget);
		for (int l = 0; l < _trans_amount.size(); l++) {
			float rowAmount = 0;
			rowAmount = Float.parseFloat(_trans_amount.get(l));
			sum_total = sum_total + rowAmount;
		}
		float r = budg_amnt - sum_total;
		r = round(r, 2);
		budg_amnt = round(budg_amnt, 2);
		sum_total = round(sum_total, 2);
		
		// With the symbol blanked, the non-breaking space the locale places between symbol and
		// number is stripped, and the saved currency is appended after the number.
		dfs.setCurrencySymbol("");
		df_comma.setDecimalFormatSymbols(dfs);

		String str_budget = df_comma.format(budg_amnt);
		String str_spend = df_comma.format(sum_total);
		String str_summary = df_comma.format(r);
		tv_budget.setText(str_budget.replace("\u00a0", "")+ " "+ currency);
		tv_spent.setText(str_spend.replace("\u00a0", "")+ " "+ currency);
		tv_summary.setText(str_summary.replace("\u00a0", "")+ " "+ currency);

		// A negative remainder shows in the expense color, while zero or more shows in the income
		// color.
		if(r < 0){
			tv_summary.setTextColor(getResources().getColor(R.color.expense_text_color));
			tv_tag_summary.setTextColor(getResources().getColor(R.color.expense_text_color));
		}else {
			tv_summary.setTextColor(getResources().getColor(R.color.income_text_color));
			tv_tag_summary.setTextColor(getResources().getColor(R.color.income_text_color));
		}

	}

	/**
	 * new BigDecimal(float) keeps the exact binary value, so HALF_UP works on that value. For
	 * example, 2.675f is stored just below 2.675 and rounds to 2.67. A negative decimal count
	 * throws IllegalArgumentException.
	 */
	public float round(float d, int decimal) {
		if (decimal < 0)
			throw new IllegalArgumentException();
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(decimal, RoundingMode.HALF_UP);
		return bd.floatValue();
	}
}
