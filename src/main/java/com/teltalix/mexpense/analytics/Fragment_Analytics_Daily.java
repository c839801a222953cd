/*
 * Shows one day's transactions grouped by parent category, with the day's net total and, when a
 * preference is on, the balance carried forward from earlier days. Everything is driven by the
 * static date: onResume or the previous/next arrows set it, SetupViews turns it into day, month,
 * year and a comparison date, and ReadParentCategoryDataBase then scans every transaction row to
 * fill parallel lists that feed the expandable adapter and the totals. While
 * Fragment_Analytics_Main.fromFiltered is set, its static pay type, category name and note term
 * lists decide which rows count. SetupViews must run before each read, because the read depends on
 * the fields it sets.
 */
package com.teltalix.mexpense.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Fragment_Analysis_Monthly_ExpandableAdapter;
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

public class Fragment_Analytics_Daily extends Fragment implements View.OnClickListener
{
	TextView tv_datemonthyear, tv_total_tag, tv_total_amount, tv_nodata,
			txt_carry_forward_balance;
	ImageView im_next, im_prev;
	ExpandableListView elv;
	Fragment_Analysis_Monthly_ExpandableAdapter adapter;
	LinearLayout llCarryFwd;
	DBHelper myDB;
	/**
	 * Per-category lists share one index: id, icon name, display name and the signed running total
	 * for the shown day.
	 */
	ArrayList<String> _cat_id = new ArrayList<String>();
	ArrayList<String> _cat_icon = new ArrayList<String>();
	ArrayList<String> _cat_name = new ArrayList<String>();
	ArrayList<String> _cat_amount = new ArrayList<String>();
	ArrayList<String> all_cat_amount = new ArrayList<String>();
	/**
	 * Per-transaction lists for the shown day share one index, and _tr_cat_id links each row to
	 * its group in the _cat_ lists.
	 */
	ArrayList<String> _tr_cat_id = new ArrayList<String>();
	ArrayList<String> _tr_date = new ArrayList<String>();
	ArrayList<String> _tr_month = new ArrayList<String>();
	ArrayList<String> _tr_subcat_name = new ArrayList<String>();
	ArrayList<String> _tr_note = new ArrayList<String>();
	ArrayList<String> _tr_amount = new ArrayList<String>();
	ArrayList<String> _tr_type = new ArrayList<String>();
	/**
	 * Amounts and types of every counted row dated on or before the shown day; used only for the
	 * carry-forward balance.
	 */
	ArrayList<String> _tr_all_amount = new ArrayList<String>();
	ArrayList<String> _tr_all_type = new ArrayList<String>();
	/**
	 * Zero-padded "dd", "MM" and "yyyy" strings of the shown day, compared as strings with each
	 * row's date parts.
	 */
	String day, month, year;
	/**
	 * Static, so the shown day is shared by all instances and outlives view recreation; onResume
	 * resets it to today unless filtering is active.
	 */
	static Date date;
	Typeface medium, bold;
	/**
	 * toDate is the shown day as "dd-MM-yyyy"; tempToDate is the same day as "dd MMM yyyy" and is
	 * parsed back as the cutoff for the carry-forward rows.
	 */
	String toDate, tempToDate;
	String currency = "";
	/**
	 * Static copy of the last carry-forward balance that was computed.
	 */
	static double carryForwardBalaDaily;
	Locale locale = new Locale("en", "IN");
	/**
	 * Currency format for the en-IN locale; its symbol is cleared before use so that only the
	 * number is printed and the user's own symbol can be appended.
	 */
	DecimalFormat df = (DecimalFormat) DecimalFormat
			.getCurrencyInstance(locale);
	DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (container == null)
		{
			// No container to attach to, so no view hierarchy is created.
			return null;
		}
		View layout = inflater.inflate(
				R.layout.fragment_analytics_daily, container, false);
		medium = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/roboto_medium.ttf");
		bold = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/roboto_bold.ttf");

		tv_datemonthyear = (TextView) layout.findViewById(R.id.TextView01);
		llCarryFwd = (LinearLayout) layout.findViewById(R.id.llCarryFwd);
		tv_total_tag = (TextView) layout.findViewById(R.id.textView1);
		tv_total_amount = (TextView) layout.findViewById(R.id.TextView02);
		im_prev = (ImageView) layout.findViewById(R.id.ImageView03);
		im_next = (ImageView) layout.findViewById(R.id.ImageView02);
		elv = (ExpandableListView) layout.findViewById(R.id.expandableListView1);
		txt_carry_forward_balance=(TextView)layout.findViewById(R.id.txt_carry_forward_balance);

		// The no-data label stays hidden until a read finds no category for the day.
		tv_nodata = (TextView) layout.findViewById(R.id.textView2);
		tv_nodata.setVisibility(View.GONE);
		tv_nodata.setTypeface(medium);
		tv_datemonthyear.setTypeface(medium);
		tv_total_amount.setTypeface(medium);
		tv_total_tag.setTypeface(medium);

		// previous / next day navigation
		im_prev.setOnClickListener(this);
		im_next.setOnClickListener(this);

		myDB = new DBHelper(getActivity());
		// keep only one group expanded at a time
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition)
			{

				Fragment_Analysis_Monthly_ExpandableAdapter listAdapter = (Fragment_Analysis_Monthly_ExpandableAdapter) elv.getExpandableListAdapter();
				// No adapter has been set before the first read, so there are no groups to
				// collapse.
				if (listAdapter == null)
				{
					return;
				}

				for (int i = 0; i < listAdapter.getGroupCount(); i++)
				{
					if (i != groupPosition)
					{
						elv.collapseGroup(i);
					}
				}
			}
		});

		// Ads are shown unless the app was purchased
		RelativeLayout adLayout=(RelativeLayout)layout.findViewById(R.id.adLayout);
		if(!CommonUtils.isPurchased(getActivity()))
		{
			adLayout.setVisibility(View.VISIBLE);
			AdView adView=(AdView)layout.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		else {
			adLayout.setVisibility(View.GONE);
		}

		return layout;
	}

	/**
	 * Calendar.add carries over month and year ends, so adding 1 to the last day of a month gives
	 * the first day of the next one; an offset of 0 gives a new Date for the same moment.
	 */
	private Date getCurrentDatePlusDay(Date date, int day)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/**
	 * Falls back to today when no date was set, so the formatting below always has a value.
	 */
	private void SetupViews()
	{
		if (date == null)
		{
			date = new Date();
		}

		// Each SimpleDateFormat uses the default locale, so the month name in the heading follows
		// the device language.
		day = new SimpleDateFormat("dd").format(date);
		month = new SimpleDateFormat("MM").format(date);
		year = new SimpleDateFormat("yyyy").format(date);
		String date_string = new SimpleDateFormat("MMMM").format(date);
		tv_datemonthyear.setText(day + " " + date_string + " " + year);
		// The shown day is formatted and parsed back, which drops the time of day; tempToDate then
		// holds it at midnight, so every row on that day compares as equal to it.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
		toDate = df.format(date);
		Date result = null;
		try
		{
			result = df.parse(toDate);
			df = new SimpleDateFormat("dd MMM-yy");
			df = new SimpleDateFormat("dd MMM yyyy");
			tempToDate = df.format(result);
		} catch (ParseException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds all lists from the full transaction table on each call: rows on the shown day go to
	 * the per-transaction and per-category lists, and rows up to and including that day go to the
	 * carry-forward lists. Any exception is caught at the end and only printed, so the views keep
	 * whatever state they had reached.
	 */
	private void ReadParentCategoryDataBase()
	{
		// Clearing the symbol means df prints only the grouped number, for example a value and two
		// decimals with no currency sign.
		dfs.setCurrencySymbol("");
		df.setDecimalFormatSymbols(dfs);
		SharedPreferences preferences=getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
		boolean isCarryFwdBalance=preferences.getBoolean("pref_carry_forward_balance", false);
		// New list objects on every call keep earlier days from piling up and give the new adapter
		// its own references.
		_cat_id = new ArrayList<String>();
		_cat_icon = new ArrayList<String>();
		_cat_name = new ArrayList<String>();
		_cat_amount = new ArrayList<String>();
		all_cat_amount = new ArrayList<String>();
		_tr_cat_id = new ArrayList<String>();
		_tr_date = new ArrayList<String>();
		_tr_month = new ArrayList<String>();
		_tr_subcat_name = new ArrayList<String>();
		_tr_note = new ArrayList<String>();
		_tr_amount = new ArrayList<String>();
		_tr_type = new ArrayList<String>();
		_tr_all_amount = new ArrayList<String>();
		_tr_all_type = new ArrayList<String>();
		try
		{
			Cursor res = myDB.getTransactionData();
			// columns: 1 sub category id, 2 amount, 3 date, 4 type, 5 pay type, 6 note

			if (res.moveToFirst())
			{
				do
				{
					// Column 3 holds the date as "yyyy-MM-dd", the pattern dff parses below.
					String date_to_format = res.getString(3);

					String dd = CommonUtils.getDayFromDate(date_to_format);
					String mmm = CommonUtils.getMonthFromDate(date_to_format);
					String yyyy = CommonUtils.getYearFromDate(date_to_format);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
					SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");

					Date resultt = null;
					Date resultTo = null;
					try
					{
						// The cutoff comparison needs the date set up by SetupViews; without it
						// both parsed dates stay null.
						if (tempToDate != null)
						{
							resultTo = simpleDateFormat.parse(tempToDate);
							resultt = dff.parse(date_to_format);
						}

					} catch (ParseException e)
					{
						e.printStackTrace();
					}
					Log.i("Daily","ReadParentCategoryDataBase Daily: --filter->"+Fragment_Analytics_Main.fromFiltered);
					// Unfiltered, every row on or before the shown day counts toward
					// carry-forward. Filtered, a row counts if its pay type ("#" prefix) or its
					// parent or sub-category name ("@" prefix) is selected, or else if its note
					// holds any text term.
					if (!Fragment_Analytics_Main.fromFiltered)
					{
						if (resultt.compareTo(resultTo) <= 0)
						{
							// Parsing through Double gives the stored amount a uniform form, so
							// "50" is kept as "50.0".
							_tr_all_amount.add(String.valueOf(Double.parseDouble(res.getString(2))));
							_tr_all_type.add(res.getString(4));
						}
					} else
					{
						String subCatID = res.getString(1);
						String payType = res.getString(5);
						String note = res.getString(6);
						String parentCatID = myDB.getParentCategoryIDFromSubCatID(subCatID);
						String parentCatName = myDB.getCategoryNameFromCatID(parentCatID);
						String subCatName = myDB.getSubCatNameFromSubCatID(subCatID);
						if (Fragment_Analytics_Main.payTypeAll.contains("#" + payType)|| Fragment_Analytics_Main.notesQuery.contains("@" + parentCatName)|| Fragment_Analytics_Main.notesQuery.contains("@" + subCatName))
						{
							if (resultt.compareTo(resultTo) <= 0)
							{
								_tr_all_amount.add(String.valueOf(Double.parseDouble(res.getString(2))));
								_tr_all_type.add(res.getString(4));
							}
						} else if (Fragment_Analytics_Main.textQuery.size() > 0)
						{
							for (int i = 0; i < Fragment_Analytics_Main.textQuery.size(); i++)
							{
								// The term is upper-cased but the note is not, so a note matches
								// only where it holds the term in upper case.
								if (note.contains(Fragment_Analytics_Main.textQuery.get(i).toUpperCase()))
								{
									if (resultt.compareTo(resultTo) <= 0)
									{
										if (resultt.compareTo(resultTo) <= 0)
										{
											_tr_all_amount.add(String.valueOf(Double.parseDouble(res.getString(2))));
											_tr_all_type.add(res.getString(4));
										}
									}
									// one matching term takes the row once
									break;
								}

							}
						} else if ((!Fragment_Analytics_Main.fromFiltered))
						{
							if (resultt.compareTo(resultTo) <= 0)
							{
								_tr_all_amount.add(String.valueOf(Double.parseDouble(res.getString(2))));
								_tr_all_type.add(res.getString(4));
							}
						}
					}

					// Only rows on the shown day go into the list and the category totals below;
					// the three branches use the same filter rules as the carry-forward pass.
					if (dd.equals(day) && yyyy.equals(year)
							&& mmm.equals(month))
					{
						// add categories list..........
						String subCatID = res.getString(1);
						String amount = String.valueOf(Double.parseDouble(res.getString(2)));
						String type = res.getString(4);
						String note = res.getString(6);
						String payType = res.getString(5);
						String parentCatID = myDB.getParentCategoryIDFromSubCatID(subCatID);
						String parentCatName = myDB.getCategoryNameFromCatID(parentCatID);
						String subCatName = myDB.getSubCatNameFromSubCatID(subCatID);

						if (Fragment_Analytics_Main.payTypeAll.contains("#" + payType)|| Fragment_Analytics_Main.notesQuery.contains("@" + parentCatName)|| Fragment_Analytics_Main.notesQuery.contains("@" + subCatName))
						{
							_tr_cat_id.add(parentCatID);
							_tr_date.add(dd);
							_tr_month.add(mmm);
							_tr_subcat_name.add(subCatName);
							_tr_note.add(note);
							_tr_type.add(type);
							// The sign marks the direction: an expense of 50 is stored as "-50.0",
							// any other type as "+50.0".
							if (type.equals("EXPENSE"))
								amount = "-" + amount;
							else
								amount = "+" + amount;

							_tr_amount.add(amount);
							// The first row of a parent category creates its group; later rows add
							// to its total. For example, "-50.0" and then "+20.0" in the same
							// category leave "-30.0".
							if (!_cat_id.contains(parentCatID))
							{
								String icon = myDB.getCategoryIconFromCatID(parentCatID);
								// The icon name is stored without its ".png" extension.
								icon = icon.replace(".png", "");
								String cat_name = myDB.getCategoryNameFromCatID(parentCatID);
								_cat_id.add(parentCatID);
								_cat_icon.add(icon);
								_cat_name.add(cat_name);
								_cat_amount.add(amount);
							} else
							{
								int idx = _cat_id.indexOf(parentCatID);
								double amt = Double.parseDouble(_cat_amount.get(idx))	+ Double.parseDouble(amount);
								_cat_amount.set(idx, "" + amt);
							}
						} else if ((Fragment_Analytics_Main.textQuery.size() > 0))
						{
							for (int i = 0; i < Fragment_Analytics_Main.textQuery.size(); i++)
							{
								if (note.contains(Fragment_Analytics_Main.textQuery.get(i).toUpperCase())
										&& resultt.compareTo(resultTo) <= 0)
								{
									_tr_cat_id.add(parentCatID);
									_tr_date.add(dd);
									_tr_month.add(mmm);
									_tr_subcat_name.add(subCatName);
									_tr_note.add(note);
									_tr_type.add(type);
									if (type.equals("EXPENSE"))
									{
										amount = "-" + amount;
									} else
									{
										amount = "+" + amount;
									}
									_tr_amount.add(amount);
									if (!_cat_id.contains(parentCatID))
									{
										String icon = myDB.getCategoryIconFromCatID(parentCatID);
										icon = icon.replace(".png", "");
										String cat_name = myDB.getCategoryNameFromCatID(parentCatID);
										_cat_id.add(parentCatID);
										_cat_icon.add(icon);
										_cat_name.add(cat_name);
										_cat_amount.add(amount);
									} else
									{
										int idx = _cat_id.indexOf(parentCatID);
										double amt = Double.parseDouble(_cat_amount.get(idx)) + Double.parseDouble(amount);
										_cat_amount.set(idx, "" + amt);
									}
									// Stop after the first matching term so a row is added only
									// once.
									break;
								}
							}
						}

						else if (!(Fragment_Analytics_Main.fromFiltered) && resultt.compareTo(resultTo) <= 0)
						{
							_tr_cat_id.add(parentCatID);
							_tr_date.add(dd);
							_tr_month.add(mmm);
							_tr_subcat_name.add(subCatName);
							_tr_note.add(note);
							_tr_type.add(type);
							if (type.equals("EXPENSE"))
							{
								amount = "-" + amount;
							} else
							{
								amount = "+" + amount;
							}
							_tr_amount.add(amount);
							if (!_cat_id.contains(parentCatID))
							{
								String icon = myDB.getCategoryIconFromCatID(parentCatID);
								icon = icon.replace(".png", "");
								String cat_name = myDB.getCategoryNameFromCatID(parentCatID);
								_cat_id.add(parentCatID);
								_cat_icon.add(icon);
								_cat_name.add(cat_name);
								_cat_amount.add(amount);
							} else
							{
								int idx = _cat_id.indexOf(parentCatID);
								double amt = Double.parseDouble(_cat_amount.get(idx)) + Double.parseDouble(amount);
								_cat_amount.set(idx, "" + amt);
							}
						}
					}
				} while (res.moveToNext());
			}
			res.close();

			if (elv != null)
			{
				// The no-data message depends on the number of categories found, not on the number
				// of rows read.
				if (_cat_id.size() == 0)
				{
					tv_nodata.setVisibility(View.VISIBLE);
				} else
				{
					tv_nodata.setVisibility(View.GONE);
				}

				adapter = new Fragment_Analysis_Monthly_ExpandableAdapter(getActivity(),
						_cat_id, _cat_icon, _cat_name, _cat_amount, _tr_cat_id,
						_tr_date, _tr_month, _tr_subcat_name, _tr_note,
						_tr_amount, medium, bold);
				elv.setAdapter(adapter);

				// The first category opens by default whenever there is at least one.
				if (_cat_id.size() > 0)
					elv.expandGroup(0);
			}
			// The user's currency symbol is appended after each formatted amount; it defaults to
			// empty.
			currency=getActivity().getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE).getString("CURRANCY_SYMBOL", "");
			// The day's net is the sum of the signed category totals, so income minus expense,
			// kept in float.
			float total_amount = 0.00f;
			if (_cat_amount != null)
			{
				if (_cat_amount.size() > 0)
				{
					for (int k = 0; k < _cat_amount.size(); k++)
					{
						total_amount += Float.parseFloat(_cat_amount.get(k));
					}
				}

			}

			total_amount = round(total_amount, 2);

			// With carry-forward on, the balance is all counted income minus expense up to and
			// including the shown day, less the day's own listed transactions. Example: income
			// 1000 and expense 400 before the day, plus an expense of 100 on it, gives expense
			// 500, then 400 once the day's 100 is taken out, so the carry-forward is 600.
			if(isCarryFwdBalance)
			{
				llCarryFwd.setVisibility(View.VISIBLE);
				float total_income = 0;
				float total_expense = 0;
				float carry_forward_amount = 0;

				if(_tr_all_amount != null )
				{
					if (_tr_all_amount.size() > 0 )
					{

						for (int k = 0; k < _tr_all_amount.size(); k++)
						{
							float amount = Float.parseFloat(_tr_all_amount.get(k));
							if (_tr_all_type.get(k).equalsIgnoreCase("EXPENSE"))
							{
								total_expense += amount;
							} else
							{
								total_income += amount;
							}
						}
					}
				}

				// leave out the shown day's own transactions
				for (int k= 0; k < _tr_amount.size(); k++)
				{
					if (_tr_type.get(k).equalsIgnoreCase("EXPENSE"))
					{
						// The stored amounts carry a sign prefix, so the sign is stripped before
						// the amount is subtracted from its side of the total.
						total_expense =total_expense-Float.parseFloat(_tr_amount.get(k).replace("-",""));
					}
					else
					{
						total_income = total_income-Float.parseFloat(_tr_amount.get(k).replace("+",""));
					}
				}
				carry_forward_amount = total_income-total_expense;

				// The formatted text has its non-breaking spaces removed and is trimmed before the
				// symbol is added.
				txt_carry_forward_balance.setText(df.format(carry_forward_amount).replace("\u00A0","").trim()+ " " + currency);
				if(!txt_carry_forward_balance.getText().equals(""))
				{
					carryForwardBalaDaily=carry_forward_amount;
				}
				// Zero and negative balances use the expense colour, positive ones the income
				// colour.
				if(carry_forward_amount <= 0)
					txt_carry_forward_balance.setTextColor(getActivity().getResources().getColor(R.color.expense_text_color));
				else
					txt_carry_forward_balance.setTextColor(getActivity().getResources().getColor(R.color.income_text_color));


				// The shown total adds the day's net to the carry-forward, so in the example above
				// 600 plus -100 shows 500.
				total_amount=carry_forward_amount+total_amount;
				tv_total_amount.setText(df.format(total_amount).replace("\u00A0","").trim()+ " " + currency);
				if(total_amount <= 0)
					tv_total_amount.setTextColor(getActivity().getResources().getColor(R.color.expense_text_color));
				else
					tv_total_amount.setTextColor(getActivity().getResources().getColor(R.color.income_text_color));
			}
			else
			{
				llCarryFwd.setVisibility(View.GONE);
				tv_total_amount.setText(df.format(total_amount).replace("\u00A0","").trim()+ " " + currency);
				if(total_amount <= 0)
					tv_total_amount.setTextColor(getActivity().getResources().getColor(R.color.expense_text_color));
				else
					tv_total_amount.setTextColor(getActivity().getResources().getColor(R.color.income_text_color));
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}
	/**
	 * BigDecimal takes the exact binary value of the float and then rounds half up; for example
	 * 10.125f, which is exact in binary, becomes 10.13. A negative place count throws.
	 */
	public float round(float d, int decimalPlace) {
		if (decimalPlace < 0) throw new IllegalArgumentException();

		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
		return bd.floatValue();
	}
	@Override
	public void setMenuVisibility(final boolean visible)
	{
		super.setMenuVisibility(visible);
	}

	@Override
	public void onResume()
	{
		// Unfiltered, each resume goes back to today; while filtering, the day chosen earlier is
		// kept.
		if (!Fragment_Analytics_Main.fromFiltered)
		{
			date = getCurrentDatePlusDay(new Date(), 0);
		}
		else
		{
			if (date == null)
			{
				date = getCurrentDatePlusDay(new Date(), 0);
			}
		}

		SetupViews();
		//Read data from database...........
		ReadParentCategoryDataBase();
		// handle back button work.................
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK)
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
	public void onClick(View v)
	{
		// ImageView02 is the next-day arrow and ImageView03 the previous-day arrow; each moves the
		// static date one day and then repeats the same setup-then-read order as onResume.
		switch (v.getId())
		{
		case R.id.ImageView02:
			date = getCurrentDatePlusDay(date, 1);
			SetupViews();
			ReadParentCategoryDataBase();
			break;
		case R.id.ImageView03:
			date = getCurrentDatePlusDay(date, -1);
			SetupViews();
			ReadParentCategoryDataBase();
			break;
		}
	}



}
