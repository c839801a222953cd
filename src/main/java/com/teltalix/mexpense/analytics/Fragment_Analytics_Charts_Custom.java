/*
 * Builds an income and expense summary for a chosen date range: a donut chart, per-category rows
 * and middle labels with totals. The range is held as "dd MMM yyyy" text in static fields of
 * Fragment_Analytics_Custom, which onResume fills with a default when the from date is null.
 * ReadParentCategoryDataBase scans the transactions, keeps rows that are in range and pass the
 * filters held in Fragment_Analytics_Main, and rebuilds the parallel category lists and totals.
 * SetupChart, SetupLinearLayouts and the expand methods then draw from those lists and totals.
 * Choosing a range opens two dialogs in turn, and the second one triggers a rescan.
 */
package com.teltalix.mexpense.analytics;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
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
 * One onClick serves the header text, the edit icon, the ImageView03 icon and the two summary
 * rows, dispatched by view id.
 */
public class Fragment_Analytics_Charts_Custom extends Fragment implements View.OnClickListener {
	
	/**
	 * Donut chart whose slices are rebuilt either as two totals (SetupChart) or as one slice per
	 * category (SetupChartForIn/Ex).
	 */
	PieGraph graph;
	
	ImageView im_prev,im_next,im_edit,up_arrow_ex,up_arrow_in;
	
	TextView tv_datemonthyear,tv_income_amount,tv_tag_inc,tv_expense_amount,tv_tag_exp,
			 tv_inc_trans,tv_exp_trans,tv_expense_mid_tag,tv_income_mid_tag,tv_expense_mid_amount,
			 tv_income_mid_amount,tv_nodata;
	
	RelativeLayout midLayout;
	
	Typeface medium,thin;
	
	/**
	 * Running totals that ReadParentCategoryDataBase resets to zero, sums as floats and then
	 * rounds to two decimals.
	 */
	float amt_income = 0,amt_expense = 0;
	
	DBHelper myDB; 
	
	/**
	 * Parallel income lists where one index describes one parent category: name, transaction count
	 * as text, icon name without ".png", summed amount as a double string, and color string;
	 * indexOf on the name list finds the slot, so each name appears once.
	 */
	ArrayList<String> _catNameIn = new ArrayList<String>(),
					  _catTrIn = new ArrayList<String>(),
					  _catIconIn = new ArrayList<String>(),
					  _catAmountIn = new ArrayList<String>(),
					  _catColorIn = new ArrayList<String>();
	
	/**
	 * Expense lists with the same parallel layout and the same one-entry-per-name rule as the
	 * income lists.
	 */
	ArrayList<String> _catNameEx = new ArrayList<String>(),
			  _catTrEx = new ArrayList<String>(),
			  _catIconEx = new ArrayList<String>(),
			  _catAmountEx = new ArrayList<String>(),
			  _catColorEx = new ArrayList<String>();
	
	/**
	 * Expanded state of the income and expense lists; expanding one side sets the other flag to
	 * false.
	 */
	boolean ll_in_ex = false, ll_ex_ex = false;
	
	LinearLayout ll_ex, ll_in;
	
	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
	/**
	 * Same pattern for writing the range bounds as text and for parsing them back in the dialog
	 * callback.
	 */
	private SimpleDateFormat dateFormatter;
    
	/**
	 * Start of the chosen from day in milliseconds, set when the from date is picked.
	 */
	long min_date = 0;
	
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// Without a parent container no view is inflated and the fragment shows nothing.
		if(container == null)return null;
		
		View root = inflater.inflate(R.layout.fragment_analytics_custom_charts, container, false);
		
		// With the currency symbol emptied, df prints only the number, and the user's currency
		// text from preferences is appended after it elsewhere.
		dfs.setCurrencySymbol("");
		df.setDecimalFormatSymbols(dfs);
		
	    medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");
	    thin = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_thin.ttf");

		myDB= new DBHelper(getActivity());
		
		graph = (PieGraph)root.findViewById(R.id.graph);
		
		// Ring thickness of 20 dp converted to pixels; at density 2.0 this gives 40 px.
		final float scale = getResources().getDisplayMetrics().density;
		graph.setThickness((int)(20*scale));
		
		tv_datemonthyear = (TextView)root.findViewById(R.id.TextView01);
		tv_datemonthyear.setTypeface(medium);
		tv_datemonthyear.setOnClickListener(this);
		
		tv_income_amount = (TextView)root.findViewById(R.id.TextView02);
		tv_expense_amount = (TextView)root.findViewById(R.id.TextView05);
		tv_tag_inc = (TextView)root.findViewById(R.id.textViewIncomTitleName);
		tv_tag_exp = (TextView)root.findViewById(R.id.TextView03);
		tv_inc_trans = (TextView)root.findViewById(R.id.TextViewTransactions);
		tv_exp_trans = (TextView)root.findViewById(R.id.TextView04);
		tv_nodata = (TextView)root.findViewById(R.id.textView2);
		tv_nodata.setVisibility(View.GONE);
		
		im_edit = (ImageView)root.findViewById(R.id.ImageView02);
		im_edit.setOnClickListener(this);
		im_edit.setColorFilter(Color.parseColor("#7F7F7F"));
		
		up_arrow_ex = (ImageView)root.findViewById(R.id.imageViewExpenseArrow);
		up_arrow_in = (ImageView)root.findViewById(R.id.imageViewIncomeArrow);
		
		midLayout = (RelativeLayout)root.findViewById(R.id.RLFORIncomeExpense);
		
		tv_income_mid_tag = (TextView)root.findViewById(R.id.TextView07);
		tv_expense_mid_tag = (TextView)root.findViewById(R.id.TextView06);
		tv_income_mid_amount = (TextView)root.findViewById(R.id.textViewIncome);
		tv_expense_mid_amount = (TextView)root.findViewById(R.id.TextView08);
		
		tv_income_mid_tag.setTypeface(thin);
		tv_expense_mid_tag.setTypeface(thin);
		tv_income_mid_amount.setTypeface(thin);
		tv_expense_mid_amount.setTypeface(thin);
		 
		tv_income_amount.setTypeface(medium);
		tv_expense_amount.setTypeface(medium);
		tv_tag_inc.setTypeface(medium);
		tv_tag_exp.setTypeface(medium);
		tv_inc_trans.setTypeface(medium);
		tv_exp_trans.setTypeface(medium);
		tv_nodata.setTypeface(medium);
		
		im_prev = (ImageView)root.findViewById(R.id.ImageView03);
		tv_nodata.setTypeface(medium);
		im_prev.setOnClickListener(this);
		
		ll_in = (LinearLayout)root.findViewById(R.id.LinearLayoutforIncome);
		ll_ex = (LinearLayout)root.findViewById(R.id.LinearLayoutforExpense);
		
		RelativeLayout rl_inc = (RelativeLayout)root.findViewById(R.id.RlIncome);
		RelativeLayout rl_exp = (RelativeLayout)root.findViewById(R.id.RlExpense);
		
		rl_inc.setOnClickListener(this);
		rl_exp.setOnClickListener(this);
		dateFormatter = new SimpleDateFormat("dd MMM yyyy");

		Calendar newCalendar = Calendar.getInstance();
		// The from dialog opens on today's date; its callback chains straight into the to dialog.
		fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The date is formatted and then parsed back, which drops the time of day, so the
				// parsed date marks the start of the chosen day.
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				Fragment_Analytics_Custom.fromDate = dateFormatter.format(newDate.getTime());
				Date date = null;
				try {
					date = dateFormatter.parse(Fragment_Analytics_Custom.fromDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				min_date = date.getTime();
				// Picking a start day makes the next day the earliest date the to dialog accepts.
				toDatePickerDialog.setTitle("SELECT TO DATE");
				// the end date must be after the chosen start date
				toDatePickerDialog.getDatePicker().setMinDate(getCurrentDatePlusDay(date, 1).getTime());
				toDatePickerDialog.show();
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

			// Stores the end date, refreshes the header, clears the minimum date so the next
			// opening is not limited by the old start, then rescans with the new range.
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				Fragment_Analytics_Custom.toDate = dateFormatter.format(newDate.getTime());
				
				tv_datemonthyear.setText(Fragment_Analytics_Custom.fromDate + " - " + Fragment_Analytics_Custom.toDate);
				toDatePickerDialog.getDatePicker().setMinDate(0);
				ReadParentCategoryDataBase();
			}

		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		// Cancelling the to dialog also clears the minimum date left by the from dialog.
		toDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
					        if (which == DatePickerDialog.BUTTON_NEGATIVE) { 
					            toDatePickerDialog.getDatePicker().setMinDate(0);
					        }
					  }
		 });
		
		// The banner ad is loaded only when CommonUtils.isPurchased returns false; otherwise its
		// layout is hidden.
		RelativeLayout adLayout = (RelativeLayout) root.findViewById(R.id.adLayout);
		if(!CommonUtils.isPurchased(getActivity())){
			adLayout.setVisibility(View.VISIBLE);
			AdView mAdView = (AdView) root.findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}else{
			adLayout.setVisibility(View.GONE);
		}
		return root;
	}
	
	/**
	 * Rebuilds every list and total from scratch, using new list objects and not cleared ones, and
	 * then redraws the totals, counts, chart and rows. The rows are read through one cursor, and
	 * several DBHelper lookups run for each row.
	 */
	private void ReadParentCategoryDataBase(){
		ll_in_ex = false; ll_ex_ex = false;
		amt_expense = 0; amt_income = 0;

		_catNameIn = new ArrayList<String>();
		_catTrIn = new ArrayList<String>();
		_catIconIn = new ArrayList<String>();
		_catAmountIn = new ArrayList<String>();
		_catColorIn = new ArrayList<String>();
		
		_catNameEx = new ArrayList<String>();
		_catTrEx = new ArrayList<String>();
		_catIconEx = new ArrayList<String>();
		_catAmountEx = new ArrayList<String>();
		_catColorEx = new ArrayList<String>();

		// Columns are read by name, except columns 5 and 6, which are read by position.
		Cursor cur = myDB.getTransactionData();

			if (cur.moveToFirst()) {
				do {
					// Transaction dates are stored as "yyyy-MM-dd" text, while the range bounds
					// use "dd MMM yyyy", so two formatters are needed.
					String _date = cur.getString(cur.getColumnIndex("Trans_Date"));
					
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
					SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
					
					Date f = null,t = null,fr = null;
					
					// Every date parses to the start of its day, and rows are skipped only when
					// strictly before or after the bounds, so both end days count.
					try {
						f = (sdf.parse(Fragment_Analytics_Custom.fromDate));
						t = (sdf.parse(Fragment_Analytics_Custom.toDate));
						fr = (format2.parse(_date));
					} catch (ParseException e) {e.printStackTrace();}
					
					// skip transactions outside the selected range
					if(fr.compareTo(f)<0 || fr.compareTo(t)>0)continue;
					
					String Subcategoryid = cur.getString(cur.getColumnIndex("Subcategory_Id"));
					// The amount is parsed as a double and turned back into text, so a stored "12"
					// becomes "12.0"; the chart methods later cut at the last '.'.
					double amt = (Double.parseDouble(cur.getString(cur.getColumnIndex("Trans_Amount"))));
					String transactionamount = String.valueOf(amt);
					String transactiontype = cur.getString(cur.getColumnIndex("Trans_Type"));
					// pt is checked with a '#' prefix against payTypeAll, and nt is searched for
					// the text queries.
					String pt = cur.getString(5); String nt = cur.getString(6);

					// The subcategory is mapped to its parent category, which gives the name, icon
					// and color used for grouping. The subcategory name itself is used only by the
					// filter.
					String categoryid = myDB.getParentCategoryIDFromSubCatID(Subcategoryid);
					String categoryname = myDB.getCategoryNameFromCatID(categoryid);
					String icon = myDB.getCategoryIconFromCatID(categoryid);
					// The stored icon name carries ".png"; SetImageView needs the bare name to
					// look up a drawable resource.
					icon = icon.replace(".png", "");
					String color = myDB.getCategoryColorFromCatID(categoryid);
					String subcatname = myDB.getSubCatNameFromSubCatID(Subcategoryid);
					
					// First filter: the row counts when payTypeAll contains "#" plus its pt value,
					// or when notesQuery contains "@" plus the category or subcategory name.
					if(Fragment_Analytics_Main.payTypeAll.contains("#" + pt) || Fragment_Analytics_Main.notesQuery.contains("@" + categoryname) || Fragment_Analytics_Main.notesQuery.contains("@" + subcatname)){
						// Only the exact type "EXPENSE" goes to the expense side; any other type
						// value counts as income.
						if(transactiontype.equals("EXPENSE")){
							// The overall total is summed in float, while each category amount
							// below is summed in double from its text.
							amt_expense += Float.parseFloat(transactionamount);
							// For a known category, its amount and count are updated at the same
							// index. For a new one, all five lists are appended together, so they
							// keep the same length.
							if(_catNameEx.contains(categoryname)){
								int pos = _catNameEx.indexOf(categoryname); String camt = _catAmountEx.get(pos);
								double amt1 = Double.parseDouble(camt) + Double.parseDouble(transactionamount);
								_catAmountEx.set(pos, ""+amt1);
								int c = Integer.parseInt(_catTrEx.get(pos)) ; c+=1;
								_catTrEx.set(pos, String.valueOf(c));
								
							}else{
								_catNameEx.add(categoryname);
								_catIconEx.add(icon);
								_catAmountEx.add(transactionamount);
								_catColorEx.add(color);
								_catTrEx.add("1");
							}
						}else{
							amt_income += Float.parseFloat(transactionamount);
							if(_catNameIn.contains(categoryname)){
								int pos = _catNameIn.indexOf(categoryname); String camt = _catAmountIn.get(pos);
								double amt1 = Double.parseDouble(camt) + Double.parseDouble(transactionamount);
								_catAmountIn.set(pos, ""+amt1);
								int c = Integer.parseInt(_catTrIn.get(pos)) ; c+=1;
								_catTrIn.set(pos, String.valueOf(c));
								
							}else{
								_catNameIn.add(categoryname);
								_catIconIn.add(icon);
								_catAmountIn.add(transactionamount);
								_catColorIn.add(color);
								_catTrIn.add("1");
							}
						}
					}else if(Fragment_Analytics_Main.textQuery.size()>0){
						for(int i=0;i<Fragment_Analytics_Main.textQuery.size();i++){
							if(nt.contains(Fragment_Analytics_Main.textQuery.get(i).toUpperCase())){
								if(transactiontype.equals("EXPENSE")){
									amt_expense += Float.parseFloat(transactionamount);
									if(_catNameEx.contains(categoryname)){
										int pos = _catNameEx.indexOf(categoryname); String camt = _catAmountEx.get(pos);
										double amt1 = Double.parseDouble(camt) + Double.parseDouble(transactionamount);
										_catAmountEx.set(pos, ""+amt1);
										int c = Integer.parseInt(_catTrEx.get(pos)) ; c+=1;
										_catTrEx.set(pos, String.valueOf(c));
										
									}else{
										_catNameEx.add(categoryname);
										_catIconEx.add(icon);
										_catAmountEx.add(transactionamount);
										_catColorEx.add(color);
										_catTrEx.add("1");
									}
								}else{
									amt_income += Float.parseFloat(transactionamount);
									if(_catNameIn.contains(categoryname)){
										int pos = _catNameIn.indexOf(categoryname); String camt = _catAmountIn.get(pos);
										double amt1 = Double.parseDouble(camt) + Double.parseDouble(transactionamount);
										_catAmountIn.set(pos, ""+amt1);
										int c = Integer.parseInt(_catTrIn.get(pos)) ; c+=1;
										_catTrIn.set(pos, String.valueOf(c));
										
									}else{
										_catNameIn.add(categoryname);
										_catIconIn.add(icon);
										_catAmountIn.add(transactionamount);
										_catColorIn.add(color);
										_catTrIn.add("1");
									}
								}
								// Stops after the first matching term so that a row matching
								// several terms is counted once.
								break;
							}
						}
					}else if(!Fragment_Analytics_Main.fromFiltered){
						if(transactiontype.equals("EXPENSE")){
							amt_expense += Float.parseFloat(transactionamount);
							if(_catNameEx.contains(categoryname)){
								int pos = _catNameEx.indexOf(categoryname); String camt = _catAmountEx.get(pos);
								double amt1 = Double.parseDouble(camt) + Double.parseDouble(transactionamount);
								_catAmountEx.set(pos, ""+amt1);
								int c = Integer.parseInt(_catTrEx.get(pos)) ; c+=1;
								_catTrEx.set(pos, String.valueOf(c));
								
							}else{
								_catNameEx.add(categoryname);
								_catIconEx.add(icon);
								_catAmountEx.add(transactionamount);
								_catColorEx.add(color);
								_catTrEx.add("1");
							}
						}else{
							amt_income += Float.parseFloat(transactionamount);
							if(_catNameIn.contains(categoryname)){
								int pos = _catNameIn.indexOf(categoryname); String camt = _catAmountIn.get(pos);
								double amt1 = Double.parseDouble(camt) + Double.parseDouble(transactionamount);
								_catAmountIn.set(pos, ""+amt1);
								int c = Integer.parseInt(_catTrIn.get(pos)) ; c+=1;
								_catTrIn.set(pos, String.valueOf(c));
								
							}else{
								_catNameIn.add(categoryname);
								_catIconIn.add(icon);
								_catAmountIn.add(transactionamount);
								_catColorIn.add(color);
								_catTrIn.add("1");
							}
						}
					}
					

				} while (cur.moveToNext());
			}
			cur.close();
			
			// Rounds the float totals to two decimals before display and before the chart casts
			// them to int.
			amt_income = round(amt_income,2);
			amt_expense = round(amt_expense,2);

			// Leftover no-break spaces and edge spacing from the emptied currency symbol are
			// removed before the user's currency text is appended.
			tv_income_amount.setText(df.format(amt_income).replace("\u00a0", "").trim() + " " + currency);
			tv_expense_amount.setText(df.format(amt_expense).replace("\u00a0", "").trim() + " " + currency);

			tv_income_mid_amount.setText(df.format(amt_income).replace("\u00a0", "").trim() + " " + currency);
			tv_expense_mid_amount.setText(df.format(amt_expense).replace("\u00a0", "").trim() + " " + currency);

			
			// The header counts are the sums of the per-category counts.
			tv_inc_trans.setText(getResources().getString(R.string.TransactionTag) + " " + getAllTransactions(_catTrIn));
			tv_exp_trans.setText(getResources().getString(R.string.TransactionTag) + " " + getAllTransactions(_catTrEx));
			
			// SetupChart clears and redraws two slices, and SetupLinearLayouts collapses both
			// lists. Because the flags were reset above, the expand call that follows always
			// expands: expense when it has categories, otherwise income.
			SetupChart();
			SetupLinearLayouts();
			
			if(_catNameEx.size()>0){expandExpense();}
			else if(_catNameIn.size()>0){expandIncome();}

	}
	
	/**
	 * Adds up counts stored as text; ["2","3"] gives "5", and an empty list gives "0".
	 */
	private String getAllTransactions(ArrayList<String> list) {
		int tr = 0;
		for(int i = 0;i<list.size();i++) {
			tr+= Integer.parseInt(list.get(i));
		}
		return tr+"";
	}
	
	/**
	 * Converts the exact binary value of the float, so 2.675f, stored slightly below 2.675, rounds
	 * to 2.67; a negative decimal count throws.
	 */
	public float round(float d, int decimal) {
		if (decimal < 0) {
	        throw new IllegalArgumentException();
	    }  
	  return new BigDecimal(d).setScale(decimal, RoundingMode.HALF_UP).floatValue();
	}

	
	/**
	 * Inflates one row per category for each side from the parallel lists, then sets both
	 * containers to zero height so they stay collapsed until an expand call.
	 */
	private void SetupLinearLayouts() {
		ll_in.removeAllViews(); ll_ex.removeAllViews();
		
		for(int i=0;i<_catNameIn.size();i++){			
			View v1 = getActivity().getLayoutInflater().inflate(R.layout.fragment_analytics_charts_list_items, null);
			ImageView im = (ImageView)v1.findViewById(R.id.imageView1);
			TextView name = (TextView)v1.findViewById(R.id.textView2);
			TextView amt = (TextView)v1.findViewById(R.id.TextView01);
			TextView trns = (TextView)v1.findViewById(R.id.textViewTransactions);
			
			amt.setTextColor(getActivity().getResources().getColor(R.color.income_text_color));
			
			View v_bot = v1.findViewById(R.id.viewBottom);
			ImageView imv = (ImageView)v1.findViewById(R.id.imageViewuparrow);
			View v_white = v1.findViewById(R.id.viewWhite);
			View v_top = v1.findViewById(R.id.viewTop);
			v_bot.setVisibility(View.VISIBLE);
			
			// On every row the top view, arrow and white view are hidden and only the bottom view
			// shows.
			if(i==0){
				v_top.setVisibility(View.GONE);imv.setVisibility(View.GONE);v_white.setVisibility(View.GONE);
			}else{
				v_top.setVisibility(View.GONE);imv.setVisibility(View.GONE);v_white.setVisibility(View.GONE);
			}
			
			trns.setTypeface(medium);name.setTypeface(medium);amt.setTypeface(medium);
			SetImageView(im,_catIconIn.get(i),_catNameIn.get(i));
			name.setText(_catNameIn.get(i));
			// The double-string amount is parsed as a float only to format it with df.
			amt.setText(df.format(Float.parseFloat(_catAmountIn.get(i))).replace("\u00a0", "").trim() + " "+ currency);
			trns.setText("TRANSACTIONS: " + _catTrIn.get(i));
			
			ll_in.addView(v1);
		}
		for(int i=0;i<_catNameEx.size();i++){			
			View v1 = getActivity().getLayoutInflater().inflate(R.layout.fragment_analytics_charts_list_items, null);
			ImageView im = (ImageView)v1.findViewById(R.id.imageView1);
			TextView name = (TextView)v1.findViewById(R.id.textView2);
			TextView amt = (TextView)v1.findViewById(R.id.TextView01);
			TextView trns = (TextView)v1.findViewById(R.id.textViewTransactions);

			amt.setTextColor(getActivity().getResources().getColor(R.color.expense_text_color));
			
			View v_bot = v1.findViewById(R.id.viewBottom);
			ImageView imv = (ImageView)v1.findViewById(R.id.imageViewuparrow);
			View v_white = v1.findViewById(R.id.viewWhite);
			View v_top = v1.findViewById(R.id.viewTop);
			v_bot.setVisibility(View.VISIBLE);
			
			if(i==0){
				v_top.setVisibility(View.GONE);imv.setVisibility(View.GONE);v_white.setVisibility(View.GONE);
			}else{
				v_top.setVisibility(View.GONE);imv.setVisibility(View.GONE);v_white.setVisibility(View.GONE);
			}
			
			trns.setTypeface(medium);name.setTypeface(medium);amt.setTypeface(medium);
			SetImageView(im,_catIconEx.get(i),_catNameEx.get(i));
			name.setText(_catNameEx.get(i));
			amt.setText(df.format(Float.parseFloat(_catAmountEx.get(i))).replace("\u00a0", "").trim() + " " + currency);
			trns.setText("TRANSACTIONS: " + _catTrEx.get(i));
			
			ll_ex.addView(v1);
		}
		
		ll_in.requestLayout();ll_in.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		ll_ex.requestLayout();ll_ex.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}
	
	/**
	 * Lowercases the icon name and inserts "_" after "icn" to get the drawable name, so "icnFood"
	 * becomes "icn_food". An icon named exactly "icnCustome" is then replaced by a round badge
	 * with the category's first letter in its stored color.
	 */
	private void SetImageView(ImageView im,String iconName,String categoryname){
		
		String resName = iconName.toLowerCase();
		
		// drawable names use "icn_" where category icons use "icn"
		if(resName.startsWith("icn")){
			resName = resName.substring(0, 3)+"_"+resName.substring(3);
		}
		
		im.setImageResource(getResources().getIdentifier(resName, "drawable", getActivity().getPackageName()));
		
		if(iconName.equals("icnCustome")){
			DBHelper ch = new DBHelper(getActivity());
			// The badge color is looked up by category name through a separate DBHelper.
			String catid = ch.getCategoryIDFromCatName(categoryname);
			String color = ch.getCategoryColorFromCatID(catid);
			
			String initial = categoryname.substring(0, 1);
			TextDrawable d = TextDrawable.builder().buildRound(initial.toUpperCase(), Color.parseColor(color));
	        im.setImageDrawable(d);
		}
	}
	
	/**
	 * Draws two slices, income then expense, with values cast to int so that 120.75 becomes 120.
	 * The no-data text replaces the middle labels only when both totals are zero.
	 */
	private void SetupChart() {
		graph.removeSlices();
		
		PieSlice sliceGreen = new PieSlice();
		sliceGreen.setColor(getActivity().getResources().getColor(R.color.income_text_color));
		sliceGreen.setValue((int)amt_income);
		graph.addSlice(sliceGreen);
		
		PieSlice sliceRed = new PieSlice();
		sliceRed.setColor(getActivity().getResources().getColor(R.color.expense_text_color));
		sliceRed.setValue((int)amt_expense);
		graph.addSlice(sliceRed);
		
		if(amt_income == 0 && amt_expense == 0){
			tv_nodata.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.GONE);
		}else{
			tv_nodata.setVisibility(View.GONE);
			midLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * One income slice per category in its stored color; the value is the text before the last
	 * '.', so "250.5" gives 250. With no income categories the no-data text shows.
	 */
	private void SetupChartForIn() {
		graph.removeSlices();
		
		for(int i=0;i<_catColorIn.size();i++){
			PieSlice slice = new PieSlice();
			slice.setColor(Color.parseColor(_catColorIn.get(i)));
			int amount = Integer.parseInt(_catAmountIn.get(i).substring(0,_catAmountIn.get(i).lastIndexOf(".")));
			slice.setValue(amount);
			graph.addSlice(slice);
		}
		if(_catColorIn.size()==0){
			tv_nodata.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.GONE);
		}else{
			tv_nodata.setVisibility(View.GONE);
			midLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Mirrors SetupChartForIn for the expense lists, using the same truncation and the same
	 * no-data rule.
	 */
	private void SetupChartForEx() {
		graph.removeSlices();
		
		for(int i=0;i<_catColorEx.size();i++){
			PieSlice slice = new PieSlice();
			slice.setColor(Color.parseColor(_catColorEx.get(i)));
			int amount = Integer.parseInt(_catAmountEx.get(i).substring(0,_catAmountEx.get(i).lastIndexOf(".")));
			slice.setValue(amount);
			graph.addSlice(slice);
		}
		if(_catColorEx.size()==0){
			tv_nodata.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.GONE);
		}else{
			tv_nodata.setVisibility(View.GONE);
			midLayout.setVisibility(View.VISIBLE);
		}
		
	}
	

	/**
	 * Shifts a date by whole days through Calendar, so month and year boundaries roll over and a
	 * negative count moves back.
	 */
	private Date getCurrentDatePlusDay(Date date,int numberOfDays) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, numberOfDays);
		return cal.getTime();
	}
	
	/**
	 * The en-IN currency pattern provides the grouping and decimals; onCreateView empties its
	 * symbol.
	 */
	Locale locale = new Locale("en", "IN");
	DecimalFormat df = (DecimalFormat)DecimalFormat.getCurrencyInstance(locale);
	DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);
	
	/**
	 * Currency text read from preferences in onResume; it stays empty until then.
	 */
	String currency = "";

	@Override
	public void onResume() {
		SharedPreferences currencyPrefs = getActivity().getSharedPreferences("CURRANCY_STRING",Context.MODE_PRIVATE);
		currency = currencyPrefs.getString("CURRANCY_SYMBOL", "");
		if(Fragment_Analytics_Custom.fromDate == null){
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
			// The default range runs from five days before today to tomorrow.
			Date cdt = new Date();Date fdt = getCurrentDatePlusDay(cdt, -5);
			Date tdt = getCurrentDatePlusDay(cdt, 1);
			Fragment_Analytics_Custom.fromDate = sdf.format(fdt);Fragment_Analytics_Custom.toDate = sdf.format(tdt);
		}
		tv_datemonthyear.setText(Fragment_Analytics_Custom.fromDate + " - " + Fragment_Analytics_Custom.toDate);
		ReadParentCategoryDataBase();
		
		// The root view must be focusable and focused to receive the Back key event.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener()
		{
		    @Override
		    public boolean onKey( View v, int keyCode, KeyEvent event )
		    {   
		    	// Acts only on key release, so a single Back press finishes the activity once.
		    	if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
		        {   
		        	getActivity().finish();
		        	return true;
		        }
		        return false;
		    }
		});
		
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The header and the edit icon both open the from dialog and also rescan at once with the
		// current range; the new range is applied later by the to dialog's callback.
		case R.id.TextView01:
			fromDatePickerDialog.setTitle("SELECT FROM DATE");fromDatePickerDialog.show();ReadParentCategoryDataBase();
			break;
		case R.id.ImageView02:
			fromDatePickerDialog.setTitle("SELECT FROM DATE");fromDatePickerDialog.show();ReadParentCategoryDataBase();
			break;
		case R.id.ImageView03:
			ReadParentCategoryDataBase();
			break;
		// Tapping a summary row toggles that side's category list.
		case R.id.RlIncome:
			expandIncome();
			break;
		case R.id.RlExpense:
			expandExpense();
			break;
		}
	}
	
	/**
	 * First tap expands the expense rows, draws the per-category expense chart, collapses income
	 * and shows the expense total with its count. The next tap restores the two-slice chart and
	 * both totals. The arrow appears only when expense categories exist.
	 */
	private void expandExpense(){
		if(!ll_ex_ex){
			
			if(_catNameEx.size()>0)up_arrow_ex.setVisibility(View.VISIBLE);
			up_arrow_in.setVisibility(View.GONE);
			
			ll_ex.requestLayout();ll_ex.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			SetupChartForEx();
			ll_ex_ex = true;
			
			ll_in.requestLayout();ll_in.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			ll_in_ex = false;
			
			tv_income_mid_tag.setText("Expense");
			tv_income_mid_amount.setText(df.format(amt_expense).replace("\u00a0", "").trim() + " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(R.color.expense_text_color));
			tv_expense_mid_tag.setText(getAllTransactions(_catTrEx)+" Transactions");
			tv_expense_mid_amount.setVisibility(View.GONE);
		}
		else{
			up_arrow_ex.setVisibility(View.GONE);
			up_arrow_in.setVisibility(View.GONE);
			
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount.setText(df.format(amt_income).replace("\u00a0", "").trim() + " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(R.color.income_text_color));
			tv_expense_mid_tag.setText("Expense");
			tv_expense_mid_amount.setVisibility(View.VISIBLE);
			tv_expense_mid_amount.setText(df.format(amt_expense).replace("\u00a0", "").trim() + " " + currency);
			
			ll_ex.requestLayout();ll_ex.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			SetupChart();
			ll_ex_ex = false;
		}
	}
	
	/**
	 * Mirrors expandExpense for income: it expands the income rows and per-category chart while
	 * collapsing expense, and the next tap restores the two-total view.
	 */
	private void expandIncome(){
		if(!ll_in_ex){
			
			if(_catNameIn.size()>0)up_arrow_in.setVisibility(View.VISIBLE);
			up_arrow_ex.setVisibility(View.GONE);
			
			ll_in.requestLayout();ll_in.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			SetupChartForIn();
			ll_in_ex = true;
			
			ll_ex.requestLayout();ll_ex.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			ll_ex_ex = false;
			
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount.setText(df.format(amt_income).replace("\u00a0", "").trim() + " " +currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(R.color.income_text_color));
			tv_expense_mid_tag.setText(getAllTransactions(_catTrIn)+" Transactions");
			tv_expense_mid_amount.setVisibility(View.GONE);
		}
		else{
			up_arrow_ex.setVisibility(View.GONE);
			up_arrow_in.setVisibility(View.GONE);
			
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount.setText(df.format(amt_income).replace("\u00a0", "").trim() + " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(R.color.income_text_color));
			tv_expense_mid_tag.setText("Expense");
			tv_expense_mid_amount.setVisibility(View.VISIBLE);
			tv_expense_mid_amount.setText(df.format(amt_expense).replace("\u00a0", "").trim() + " " + currency);
			
			ll_in.requestLayout();ll_in.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
			SetupChart();
			ll_in_ex = false;
		}
	}


}
