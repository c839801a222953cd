/*
 * Shows one day's income and expense from the transaction table as a pie chart, totals and
 * per-category lists, with arrows to step the day back or forward. On each resume or day change,
 * SetupViews turns the shared date in Fragment_Analytics_Daily into day, month and year strings.
 * ReadParentCategoryDataBase then keeps that day's transactions that pass the filters held in
 * Fragment_Analytics_Main and sums them per parent category into parallel lists, before redrawing
 * the chart and the lists. Tapping the income or expense header toggles that side open, which
 * swaps the two-slice totals chart for a per-category chart. Two flags keep at most one side open.
 */
package com.teltalix.mexpense.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles its own clicks: the previous and next day arrows and the income and expense headers all
 * go to onClick.
 */
public class Fragment_Analytics_Charts_Daily extends Fragment implements
		View.OnClickListener {
	TextView tv_datemonthyear;
	TextView tv_income_amount, tv_expense_amount, tv_tag_inc, tv_tag_exp,
			tv_inc_trans, tv_exp_trans;

	RelativeLayout midLayout;
	ImageView up_arrow_ex, up_arrow_in;
	TextView tv_income_mid_tag, tv_expense_mid_tag, tv_income_mid_amount,
			tv_expense_mid_amount;

	/**
	 * Loaded from assets on each view creation; medium is used for headings and row text, thin for
	 * the middle summary.
	 */
	Typeface medium, thin;
	ImageView im_prev, im_next;
	LinearLayout ll_in, ll_ex;

	PieGraph graph;
	/**
	 * Day totals, summed as floats over the included transactions and rounded to two places before
	 * display. SetupChart sizes its two slices from them.
	 */
	float amt_income = 0;
	float amt_expense = 0;

	/**
	 * Ten parallel lists, five per side, kept index-aligned by category: entry i of each list
	 * holds the name, count, icon, sum and colour of the same parent category. Counts and sums are
	 * stored as strings, so every update parses and rewrites them.
	 */
	ArrayList<String> _catNameIn = new ArrayList<String>();
	ArrayList<String> _catTrIn = new ArrayList<String>();
	ArrayList<String> _catIconIn = new ArrayList<String>();
	ArrayList<String> _catAmountIn = new ArrayList<String>();
	ArrayList<String> _catColorIn = new ArrayList<String>();
	ArrayList<String> _catNameEx = new ArrayList<String>();
	ArrayList<String> _catTrEx = new ArrayList<String>();
	ArrayList<String> _catIconEx = new ArrayList<String>();
	ArrayList<String> _catAmountEx = new ArrayList<String>();
	ArrayList<String> _catColorEx = new ArrayList<String>();
	/**
	 * True while the income list (ll_in_ex) or the expense list (ll_ex_ex) is expanded. Each
	 * expand method flips its own flag and clears the other one.
	 */
	boolean ll_in_ex = false;
	boolean ll_ex_ex = false;

	/**
	 * Created in onCreateView and used by every read.
	 */
	DBHelper myDB;
	/**
	 * Zero-padded parts of the selected date, set by SetupViews. ReadParentCategoryDataBase
	 * compares them as strings with the parts CommonUtils extracts from each transaction date.
	 */
	String day, month, year;

	TextView tv_nodata;

	// CurrancySign
	String currency = "";

	// Decimal Format
	DecimalFormat df = (DecimalFormat) DecimalFormat
			.getCurrencyInstance(new Locale("en", "IN"));
	DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(new Locale(
			"en", "IN"));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without a container there is nothing to attach to, so no view is built and the view
		// fields below stay null.
		if (container == null) {
			return null;
		}

		// Inflated without attaching, because the returned view is added by the fragment
		// machinery.
		View v = inflater.inflate(R.layout.fragment_analytics_daily_charts,
				container, false);
		// Blanks the currency sign so df yields a bare amount. Every caller then appends the
		// currency from preferences after a space.
		dfs.setCurrencySymbol("");
		df.setDecimalFormatSymbols(dfs);

		// FONTS
		medium = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/roboto_medium.ttf");
		thin = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/roboto_thin.ttf");

		// DB
		myDB = new DBHelper(getActivity());

		// GRAPH
		graph = (PieGraph) v.findViewById(R.id.graph);
		// Ring thickness is 20dp converted to pixels; on a density-2.0 screen, 20 * 2.0 gives 40
		// px.
		float scale = getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (20 * scale);
		graph.setThickness(dpAsPixels);

		// TOP
		tv_datemonthyear = (TextView) v.findViewById(R.id.TextView01);
		tv_datemonthyear.setTypeface(medium);
		tv_income_amount = (TextView) v.findViewById(R.id.TextView02);
		tv_expense_amount = (TextView) v.findViewById(R.id.TextView05);
		tv_tag_inc = (TextView) v.findViewById(R.id.textViewIncomTitleName);
		tv_tag_exp = (TextView) v.findViewById(R.id.TextView03);
		tv_inc_trans = (TextView) v.findViewById(R.id.TextViewTransactions);
		tv_exp_trans = (TextView) v.findViewById(R.id.TextView04);
		tv_nodata = (TextView) v.findViewById(R.id.textView2);
		// Hidden until a chart method finds nothing to show for the selected day.
		tv_nodata.setVisibility(View.GONE);
		tv_nodata.setTypeface(medium);

		up_arrow_ex = (ImageView) v.findViewById(R.id.imageViewExpenseArrow);
		up_arrow_in = (ImageView) v.findViewById(R.id.imageViewIncomeArrow);

		// MID
		midLayout = (RelativeLayout) v.findViewById(R.id.RLFORIncomeExpense);
		tv_income_mid_tag = (TextView) v.findViewById(R.id.TextView07);
		tv_expense_mid_tag = (TextView) v.findViewById(R.id.TextView06);
		tv_income_mid_amount = (TextView) v.findViewById(R.id.textViewIncome);
		tv_expense_mid_amount = (TextView) v.findViewById(R.id.TextView08);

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

		// BOTTOM
		im_prev = (ImageView) v.findViewById(R.id.ImageView03);
		im_next = (ImageView) v.findViewById(R.id.ImageView02);

		// Both arrows and both headers share onClick, which tells them apart by view id.
		im_prev.setOnClickListener(this);
		im_next.setOnClickListener(this);

		ll_in = (LinearLayout) v.findViewById(R.id.LinearLayoutforIncome);
		ll_ex = (LinearLayout) v.findViewById(R.id.LinearLayoutforExpense);

		RelativeLayout rlIncome = (RelativeLayout) v.findViewById(R.id.RlIncome);
		RelativeLayout rlExpense = (RelativeLayout) v
				.findViewById(R.id.RlExpense);

		rlIncome.setOnClickListener(this);
		rlExpense.setOnClickListener(this);

		// Ads Related Stuffs
		RelativeLayout adLayout = (RelativeLayout) v
				.findViewById(R.id.adLayout);

		// The ad banner loads only for users without the purchase; for the others its container is
		// removed from the layout.
		if (CommonUtils.isPurchased(getActivity()) == true) {
			adLayout.setVisibility(View.GONE);
		} else {
			adLayout.setVisibility(View.VISIBLE);
			AdView adView = (AdView) v.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		// END
		return v;
	}

	/**
	 * Rebuilds all per-day state from scratch for the date in day, month and year, so SetupViews
	 * must run first. It clears the totals, lists and flags, then scans every transaction and
	 * keeps those on the selected day that pass the filters. Each kept transaction is added to its
	 * side's total and to its parent category's entry. The method then writes the totals and
	 * counts, draws the totals chart, rebuilds the lists and opens the expense side, or the income
	 * side when there are no expenses.
	 */
	private void ReadParentCategoryDataBase() {

		// Resetting both flags means the expand call at the end always takes its opening branch.
		ll_in_ex = false;
		ll_ex_ex = false;
		amt_expense = 0;
		amt_income = 0;
		// Fresh lists make each pass start empty; without this, a second read would add onto the
		// previous day's sums.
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

		// GET ALL TRANSACTIONS
		Cursor res = myDB.getTransactionData();
		// An empty cursor skips the loop, leaving zero totals and empty lists, and the no-data
		// text then shows.
		if (res.moveToFirst()) {
			do {

				// Cursor columns as read here: 1 is the sub-category id, 2 the amount, 3 the date,
				// 4 the type, 5 the pay type and 6 the notes.
				String tr_date = res.getString(3);
				String tr_day = CommonUtils.getDayFromDate(tr_date);
				String tr_month = CommonUtils.getMonthFromDate(tr_date);
				String tr_year = CommonUtils.getYearFromDate(tr_date);

				// CHECK FOR SELECTED DATE
				if (tr_day.equals(day) && tr_year.equals(year)
						&& tr_month.equals(month)) {

					// GET TR DATA
					String subCatID = res.getString(1);
					// Parsing and reprinting normalises the amount; for example, "250" becomes
					// "250.0". A non-numeric value throws NumberFormatException and aborts the
					// whole read.
					String tr_amount = String.valueOf(Double.parseDouble(res
							.getString(2)));
					String tr_type = res.getString(4);

					// GET CATEGORY DATA
					String catID = myDB.getParentCategoryIDFromSubCatID(subCatID);
					String catName = myDB.getCategoryNameFromCatID(catID);
					String catNameiconname = myDB.getCategoryIconFromCatID(catID);
					// Strips the file suffix so SetImageView can resolve the icon as a drawable
					// name.
					String catIconName = catNameiconname.replace(".png", "");
					String catColor = myDB.getCategoryColorFromCatID(catID);

					String payType = res.getString(5);
					String trNotes = res.getString(6);
					String subCatNamefiltered = myDB
							.getSubCatNameFromSubCatID(subCatID);
					// First filter tier: the transaction is kept if payTypeAll contains its pay
					// type prefixed with '#', or if notesQuery contains its parent or sub-category
					// name prefixed with '@'. The note-text and unfiltered tiers below run only
					// when none of these match.
					if (Fragment_Analytics_Main.payTypeAll.contains("#" + payType)
							|| Fragment_Analytics_Main.notesQuery.contains("@" + catName)
							|| Fragment_Analytics_Main.notesQuery
									.contains("@" + subCatNamefiltered)) {

						// MATCHES A SELECTED PAY TYPE OR CATEGORY
						if (tr_type.equals("EXPENSE")) {

							// EXPENSE
							amt_expense = Float.parseFloat(tr_amount)
									+ amt_expense;

							// Aggregation used in all three tiers. A known category has its sum
							// and count parsed, increased and written back at the same index. A
							// new category appends one entry to each of the five lists together,
							// which keeps them aligned. Example: two 100.0 expenses in one
							// category give the sum "200.0" and the count "2".
							if (_catNameEx.contains(catName)) {
								int index = _catNameEx.indexOf(catName);
								double amt_in_catagory = Double
										.parseDouble(_catAmountEx.get(index));
								double tr_amt = Double
										.parseDouble(tr_amount);
								_catAmountEx.set(index, ""
										+ (amt_in_catagory + tr_amt));

								int tr_total = Integer.parseInt(_catTrEx
										.get(index));
								tr_total = tr_total + 1;
								_catTrEx.set(index,
										String.valueOf(tr_total));

							} else {
								_catNameEx.add(catName);
								_catIconEx.add(catIconName);
								_catAmountEx.add(tr_amount);
								_catColorEx.add(catColor);
								_catTrEx.add("1");
							}
						} else {
							// INCOME
							amt_income = Float.parseFloat(tr_amount)
									+ amt_income;
							// Any type other than "EXPENSE" is counted as income, here and in the
							// other tiers.
							if (_catNameIn.contains(catName)) {
								int index = _catNameIn.indexOf(catName);
								double amt_in_catagory = Double
										.parseDouble(_catAmountIn.get(index));
								double tr_amt = Double
										.parseDouble(tr_amount);
								_catAmountIn.set(index, ""
										+ (amt_in_catagory + tr_amt));

								int tr_total = Integer.parseInt(_catTrIn
										.get(index));
								tr_total = tr_total + 1;
								_catTrIn.set(index,
										String.valueOf(tr_total));

							} else {
								_catNameIn.add(catName);
								_catIconIn.add(catIconName);
								_catAmountIn.add(tr_amount);
								_catColorIn.add(catColor);
								_catTrIn.add("1");
							}

						}

					} else {
						// Second tier: when note search terms exist, the transaction is kept if
						// its notes contain any of the terms.
						if (Fragment_Analytics_Main.textQuery.size() > 0) {
							for (int i = 0; i < Fragment_Analytics_Main.textQuery.size(); i++) {
								// The term is upper-cased before a case-sensitive substring test
								// against the notes as read from the cursor.
								if (trNotes.contains(Fragment_Analytics_Main.textQuery.get(i).toUpperCase())) {

									if (tr_type.equals("EXPENSE")) {

										// EXPENSE
										amt_expense = Float
												.parseFloat(tr_amount)
												+ amt_expense;

										if (_catNameEx.contains(catName)) {
											int index = _catNameEx
													.indexOf(catName);
											double amt_in_catagory = Double
													.parseDouble(_catAmountEx
															.get(index));
											double tr_amt = Double
													.parseDouble(tr_amount);
											_catAmountEx.set(index, ""
													+ (amt_in_catagory + tr_amt));

											int tr_total = Integer
													.parseInt(_catTrEx
															.get(index));
											tr_total = tr_total + 1;
											_catTrEx.set(index,
													String.valueOf(tr_total));

										} else {
											_catNameEx.add(catName);
											_catIconEx.add(catIconName);
											_catAmountEx.add(tr_amount);
											_catColorEx.add(catColor);
											_catTrEx.add("1");
										}
									} else {
										// INCOME
										amt_income = Float
												.parseFloat(tr_amount)
												+ amt_income;
										if (_catNameIn.contains(catName)) {
											int index = _catNameIn
													.indexOf(catName);
											double amt_in_catagory = Double
													.parseDouble(_catAmountIn
															.get(index));
											double tr_amt = Double
													.parseDouble(tr_amount);
											_catAmountIn
													.set(index,
															""
																	+ (amt_in_catagory + tr_amt));

											int tr_total = Integer
													.parseInt(_catTrIn
															.get(index));
											tr_total = tr_total + 1;
											_catTrIn.set(index,
													String.valueOf(tr_total));

										} else {
											_catNameIn.add(catName);
											_catIconIn.add(catIconName);
											_catAmountIn.add(tr_amount);
											_catColorIn.add(catColor);
											_catTrIn.add("1");
										}

									}
									// Stops at the first matching term, so a note that matches
									// several terms is added only once.
									break;
								}
							}

						} else if (!Fragment_Analytics_Main.fromFiltered) {
							// Third tier: with no note terms and fromFiltered false, every
							// transaction of the day is included. With fromFiltered true and
							// nothing matched above, the transaction is dropped.
							if (tr_type.equals("EXPENSE")) {

								// EXPENSE
								amt_expense = Float.parseFloat(tr_amount)
										+ amt_expense;

								if (_catNameEx.contains(catName)) {
									int index = _catNameEx.indexOf(catName);
									double amt_in_catagory = Double
											.parseDouble(_catAmountEx.get(index));
									double tr_amt = Double
											.parseDouble(tr_amount);
									_catAmountEx.set(index, ""
											+ (amt_in_catagory + tr_amt));

									int tr_total = Integer.parseInt(_catTrEx
											.get(index));
									tr_total = tr_total + 1;
									_catTrEx.set(index,
											String.valueOf(tr_total));

								} else {
									_catNameEx.add(catName);
									_catIconEx.add(catIconName);
									_catAmountEx.add(tr_amount);
									_catColorEx.add(catColor);
									_catTrEx.add("1");
								}
							} else {
								// INCOME
								amt_income = Float.parseFloat(tr_amount)
										+ amt_income;
								if (_catNameIn.contains(catName)) {
									int index = _catNameIn.indexOf(catName);
									double amt_in_catagory = Double
											.parseDouble(_catAmountIn.get(index));
									double tr_amt = Double
											.parseDouble(tr_amount);
									_catAmountIn.set(index, ""
											+ (amt_in_catagory + tr_amt));

									int tr_total = Integer.parseInt(_catTrIn
											.get(index));
									tr_total = tr_total + 1;
									_catTrIn.set(index,
											String.valueOf(tr_total));

								} else {
									_catNameIn.add(catName);
									_catIconIn.add(catIconName);
									_catAmountIn.add(tr_amount);
									_catColorIn.add(catColor);
									_catTrIn.add("1");
								}

							}

						}

					}
				}
			} while (res.moveToNext());
		}
		res.close();

		// UPDATE TOTAL DATA
		amt_income = round(amt_income, 2);
		// Rounds half up to cents; for example, 12.345f, whose binary value is slightly above
		// 12.345, becomes 12.35.
		amt_expense = round(amt_expense, 2);

		// Amount text is the currency-format output with non-breaking spaces removed and trimmed,
		// then a space and the preference symbol. With two decimals, 1500.5 prints as "1,500.50"
		// followed by the symbol.
		tv_income_amount.setText(df.format(amt_income).replace("\u00A0", "")
				.trim()
				+ " " + currency);
		tv_expense_amount.setText(df.format(amt_expense).replace("\u00A0", "")
				.trim()
				+ " " + currency);

		tv_income_mid_amount.setText(df.format(amt_income)
				.replace("\u00A0", "").trim()
				+ " " + currency);
		tv_expense_mid_amount.setText(df.format(amt_expense)
				.replace("\u00A0", "").trim()
				+ " " + currency);

		// PLAIN TEXT
		tv_inc_trans.setText(getResources().getString(R.string.TransactionTag)
				+ " " + getAllTransactions(_catTrIn));
		tv_exp_trans.setText(getResources().getString(R.string.TransactionTag)
				+ " " + getAllTransactions(_catTrEx));

		// TOTAL CHART
		SetupChart();

		// CREATE LIST
		SetupLinearLayouts();

		// Opens the expense side when any expense category exists, otherwise the income side. With
		// neither, the totals chart and the no-data text stay as they are.
		if (_catNameEx.size() > 0) {
			expandExpense();
		} else if (_catNameIn.size() > 0) {
			expandIncome();
		}
	}

	/**
	 * Sums the string counts of one side's categories; for example, ["2","1"] gives "3" and an
	 * empty list gives "0".
	 */
	private String getAllTransactions(ArrayList<String> in) {
		int total = 0;
		for (int i = 0; i < in.size(); i++) {
			int cur = Integer.parseInt(in.get(i));
			total = total + cur;
		}
		return "" + total;
	}

	/**
	 * Builds a BigDecimal from the float's exact binary value, rounds it HALF_UP, then narrows it
	 * back to the nearest float. Negative places throw IllegalArgumentException.
	 */
	public float round(float value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.floatValue();
	}

	// FOR EXPENSE AND INCOME IN LIST
	private void SetupLinearLayouts() {

		// REMOVE ALL VIEWS
		ll_in.removeAllViews();
		// Clearing both lists first keeps rows from piling up when the day changes or the fragment
		// resumes.
		ll_ex.removeAllViews();

		// INCOME
		for (int i = 0; i < _catNameIn.size(); i++) {
			View viewTemp = null;

			// Each category gets its own row, inflated without a parent and appended in list
			// order. Row order therefore matches the order in which categories were first seen
			// during the scan.
			viewTemp = getActivity().getLayoutInflater().inflate(
					R.layout.fragment_analytics_charts_list_items, null);

			ImageView im = (ImageView) viewTemp.findViewById(R.id.imageView1);
			TextView tv_catname = (TextView) viewTemp
					.findViewById(R.id.textView2);
			TextView tv_catamt = (TextView) viewTemp
					.findViewById(R.id.TextView01);
			TextView tv_trans = (TextView) viewTemp
					.findViewById(R.id.textViewTransactions);
			tv_catamt.setTextColor(getActivity().getResources().getColor(
					R.color.income_text_color));

			View bottm = viewTemp.findViewById(R.id.viewBottom);
			ImageView up = (ImageView) viewTemp
					.findViewById(R.id.imageViewuparrow);

			View last = viewTemp.findViewById(R.id.viewWhite);
			View top = viewTemp.findViewById(R.id.viewTop);

			// Each row keeps its bottom divider and hides the top view, the arrow and the white
			// view, whatever its position.
			bottm.setVisibility(View.VISIBLE);
			// CHANGE VISIBILITY OF LAST AND FIRST
			if (i == 0) {
				top.setVisibility(View.GONE);
				up.setVisibility(View.GONE);
				last.setVisibility(View.GONE);
			} else {
				top.setVisibility(View.GONE);
				up.setVisibility(View.GONE);
				last.setVisibility(View.GONE);
			}

			// FONTS
			tv_trans.setTypeface(medium);
			tv_catname.setTypeface(medium);
			tv_catamt.setTypeface(medium);

			// SET DATA
			SetImageView(im, _catIconIn.get(i), _catNameIn.get(i));
			tv_catname.setText(_catNameIn.get(i));
			tv_catamt.setText(df.format(Float.parseFloat(_catAmountIn.get(i)))
					.replace("\u00A0", "").trim()
					+ " " + currency);
			// Income rows show the category name, its summed amount in the income colour and its
			// transaction count.
			tv_trans.setText("TRANSACTIONS: " + _catTrIn.get(i));

			// ADD VIEW TO LINEARLAYOUT
			ll_in.addView(viewTemp);
		}

		// EXPENSE
		for (int i = 0; i < _catNameEx.size(); i++) {
			View viewTemp = null;

			viewTemp = getActivity().getLayoutInflater().inflate(
					R.layout.fragment_analytics_charts_list_items, null);

			ImageView im = (ImageView) viewTemp.findViewById(R.id.imageView1);
			TextView tv_catname = (TextView) viewTemp
					.findViewById(R.id.textView2);
			TextView tv_catamt = (TextView) viewTemp
					.findViewById(R.id.TextView01);
			TextView tv_trans = (TextView) viewTemp
					.findViewById(R.id.textViewTransactions);

			// Expense rows reuse the income row layout with the expense colour.
			tv_catamt.setTextColor(getActivity().getResources().getColor(
					R.color.expense_text_color));

			View bottm = viewTemp.findViewById(R.id.viewBottom);
			ImageView up = (ImageView) viewTemp
					.findViewById(R.id.imageViewuparrow);

			View last = viewTemp.findViewById(R.id.viewWhite);
			View top = viewTemp.findViewById(R.id.viewTop);

			bottm.setVisibility(View.VISIBLE);
			if (i == 0) {
				// CHANGE VISIBILITY OF LAST AND FIRST
				top.setVisibility(View.GONE);
				up.setVisibility(View.GONE);
				last.setVisibility(View.GONE);
			} else {
				// CHANGE VISIBILITY OF LAST AND FIRST
				top.setVisibility(View.GONE);
				up.setVisibility(View.GONE);
				last.setVisibility(View.GONE);
			}

			// FONTS
			tv_trans.setTypeface(medium);
			tv_catname.setTypeface(medium);
			tv_catamt.setTypeface(medium);

			// SET DATA
			SetImageView(im, _catIconEx.get(i), _catNameEx.get(i));
			tv_catname.setText(_catNameEx.get(i));
			tv_catamt.setText(df.format(Float.parseFloat(_catAmountEx.get(i)))
					.replace("\u00A0", "").trim()
					+ " " + currency);
			tv_trans.setText("TRANSACTIONS: " + _catTrEx.get(i));

			// ADD VIEW TO LINEARLAYOUT
			ll_ex.addView(viewTemp);
		}

		// Both lists end collapsed to zero height; only expandIncome or expandExpense gives one of
		// them WRAP_CONTENT height.
		ll_in.requestLayout();
		ll_in.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));

		ll_ex.requestLayout();
		ll_ex.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));

	}

	/**
	 * Shows a category icon. The stored name is lower-cased and gets an underscore after a leading
	 * "icn", so "icnFood" becomes "icn_food", and is then resolved as a drawable of the app
	 * package. If no drawable has that name, getIdentifier yields 0.
	 */
	private void SetImageView(ImageView im, String getImage,
			String categoryName) {
		// Drawable names use "icn_" where stored icon names use "icn"
		String imageName = getImage.toLowerCase();
		if (imageName.startsWith("icn")) {
			imageName = imageName.substring(0, 3) + "_"
					+ imageName.substring(3);
		}
		im.setImageResource(getResources().getIdentifier(
				imageName, "drawable",
				getActivity().getPackageName()));

		// The exact stored name "icnCustome", compared before lower-casing, replaces the image
		// with a round badge. The badge shows the category name's first letter upper-cased, filled
		// with the category colour looked up by name. An empty name, or a colour that
		// Color.parseColor cannot read, throws.
		if (getImage.equals("icnCustome")) {
			DBHelper db = new DBHelper(getActivity());
			String cat_id = db.getCategoryIDFromCatName(categoryName);
			String cat_color = db.getCategoryColorFromCatID(cat_id);
			String firstLetter = categoryName.substring(0, 1);
			TextDrawable d = TextDrawable
					.builder()
					.buildRound(firstLetter.toUpperCase(),
							Color.parseColor(cat_color));
			im.setImageDrawable(d);
		}

	}

	// CHART INCOME AND EXPENSE
	private void SetupChart() {

		// Slices are removed first because every chart method redraws on the same graph.
		graph.removeSlices();

		// Two slices, income then expense, sized by the day totals, so the ring shows their
		// proportion.
		PieSlice seg1 = new PieSlice();
		seg1.setColor(getActivity().getResources().getColor(
				R.color.income_text_color));
		seg1.setValue(amt_income);
		graph.addSlice(seg1);

		PieSlice seg2 = new PieSlice();
		seg2.setColor(getActivity().getResources().getColor(
				R.color.expense_text_color));
		seg2.setValue(amt_expense);
		graph.addSlice(seg2);

		// Both totals at zero means nothing passed the filters, so the no-data text replaces the
		// middle summary.
		if (amt_income == 0 && amt_expense == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.GONE);
			midLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Draws one slice per income category in its stored colour, sized by its sum. With no
	 * categories, the no-data text shows instead.
	 */
	private void SetupChartForIn() {

		graph.removeSlices();

		for (int i = 0; i < _catColorIn.size(); i++) {
			PieSlice seg1 = new PieSlice();
			seg1.setColor(Color.parseColor(_catColorIn.get(i)));
			seg1.setValue(Float.parseFloat(_catAmountIn.get(i)));
			graph.addSlice(seg1);
		}

		if (_catColorIn.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.GONE);
			midLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Expense counterpart of SetupChartForIn, fed from the expense lists.
	 */
	private void SetupChartForEx() {

		graph.removeSlices();

		for (int i = 0; i < _catColorEx.size(); i++) {
			PieSlice seg1 = new PieSlice();
			seg1.setColor(Color.parseColor(_catColorEx.get(i)));
			seg1.setValue(Float.parseFloat(_catAmountEx.get(i)));
			graph.addSlice(seg1);
		}

		if (_catColorEx.size() == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.GONE);
			midLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shifts a date by whole days through Calendar, which carries into month and year; for
	 * example, 31 December plus 1 gives 1 January of the next year. An offset of 0 returns the
	 * same instant.
	 */
	private Date getCurrentDatePlusDay(Date d, int day) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DATE, day);
		return cal.getTime();

	}

	/**
	 * Takes the selected day from the static date in Fragment_Analytics_Daily, setting it to now
	 * on first use, and writes the header. The zero-padded day and month strings must match what
	 * CommonUtils extracts from stored dates, or no transaction will match.
	 */
	private void SetupViews() {

		if (Fragment_Analytics_Daily.date == null) {
			Fragment_Analytics_Daily.date = getCurrentDatePlusDay(new Date(), 0);
		}
		day = getFormatedDate(new SimpleDateFormat("dd"));
		month = getFormatedDate(new SimpleDateFormat("MM"));
		year = getFormatedDate(new SimpleDateFormat("yyyy"));
		// Header text is the day, the full month name in the default locale and the four-digit
		// year, separated by spaces.
		tv_datemonthyear.setText(getFormatedDate(new SimpleDateFormat("dd"))
				+ " "
				+ getFormatedDate(new SimpleDateFormat("MMMM"))
				+ " "
				+ getFormatedDate(new SimpleDateFormat("yyyy")));

	}

	private String getFormatedDate(SimpleDateFormat s) {
		return s.format(Fragment_Analytics_Daily.date);
	}

	/**
	 * Currency is read from preferences on every resume, so a symbol changed elsewhere shows on
	 * return. An unset key gives an empty symbol, leaving a trailing space after amounts.
	 * SetupViews runs before the read so that day, month and year are current.
	 */
	@Override
	public void onResume() {
		SharedPreferences currencyPrefs = getActivity()
				.getSharedPreferences("CURRANCY_STRING",
						Context.MODE_PRIVATE);
		currency = currencyPrefs.getString("CURRANCY_SYMBOL", "");

		SetupViews();
		ReadParentCategoryDataBase();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Arrows move the shared date one day back or forward and reload everything; headers
		// toggle their list.
		switch (v.getId()) {
		case R.id.ImageView03:
			Fragment_Analytics_Daily.date = getCurrentDatePlusDay(
					Fragment_Analytics_Daily.date, -1);
			SetupViews();
			ReadParentCategoryDataBase();
			break;
		case R.id.ImageView02:
			Fragment_Analytics_Daily.date = getCurrentDatePlusDay(
					Fragment_Analytics_Daily.date, +1);
			SetupViews();
			ReadParentCategoryDataBase();
			break;
		case R.id.RlIncome:
			expandIncome();
			break;
		case R.id.RlExpense:
			expandExpense();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the expense side. Opening shows the arrow only when expense categories exist, grows
	 * the expense list, draws the per-category expense chart and collapses income. It also turns
	 * the middle summary into the expense total with its transaction count. Closing restores the
	 * income and expense summary, collapses the list and redraws the totals chart.
	 */
	private void expandExpense() {

		// IF NOT EXECUTED
		if (ll_ex_ex == false) {

			if (_catNameEx.size() > 0)
				up_arrow_ex.setVisibility(View.VISIBLE);
			up_arrow_in.setVisibility(View.GONE);

			// Expense
			ll_ex.requestLayout();
			ll_ex.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			SetupChartForEx();
			ll_ex_ex = true;

			// INCOME
			ll_in.requestLayout();
			ll_in.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			// Clearing the income flag keeps the flags consistent, so the next income tap opens
			// rather than closes.
			ll_in_ex = false;

			// CHANGE BOTTOM TEXT
			tv_income_mid_tag.setText("Expense");
			tv_income_mid_amount.setText(df
					.format(amt_expense)
					.replace("\u00A0", "")
					.trim()
					+ " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(
					R.color.expense_text_color));
			tv_expense_mid_tag.setText(getAllTransactions(_catTrEx) + " Transactions");
			// The second amount is hidden because the expense tag now carries the transaction
			// count.
			tv_expense_mid_amount.setVisibility(View.GONE);

		} else {

			// IF EXECUTED
			up_arrow_ex.setVisibility(View.GONE);
			up_arrow_in.setVisibility(View.GONE);

			// CHANGE BOTTOM TEXT
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount.setText(df
					.format(amt_income)
					.replace("\u00A0", "")
					.trim()
					+ " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(
					R.color.income_text_color));

			tv_expense_mid_tag.setText("Expense");
			tv_expense_mid_amount.setVisibility(View.VISIBLE);
			tv_expense_mid_amount.setText(df
					.format(amt_expense)
					.replace("\u00A0", "")
					.trim()
					+ " " + currency);
			ll_ex.requestLayout();
			ll_ex.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			SetupChart();
			ll_ex_ex = false;

		}

	}

	/**
	 * Mirror of expandExpense for the income list, flag and chart. Closing leaves the same income
	 * and expense summary and the totals chart.
	 */
	private void expandIncome() {

		// IF NOT EXECUTED
		if (ll_in_ex == false) {

			if (_catNameIn.size() > 0)
				up_arrow_in.setVisibility(View.VISIBLE);
			up_arrow_ex.setVisibility(View.GONE);

			// INCOME
			ll_in.requestLayout();
			ll_in.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			SetupChartForIn();
			ll_in_ex = true;

			// EXPENSE
			ll_ex.requestLayout();
			ll_ex.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			// Resets the expense flag so a following expense tap opens that side.
			ll_ex_ex = false;

			// CHANGE BOTTOM TEXT
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount.setText(df
					.format(amt_income)
					.replace("\u00A0", "")
					.trim()
					+ " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(
					R.color.income_text_color));
			tv_expense_mid_tag.setText(getAllTransactions(_catTrIn) + " Transactions");
			tv_expense_mid_amount.setVisibility(View.GONE);

		} else {

			// IF EXECUTED
			up_arrow_ex.setVisibility(View.GONE);
			up_arrow_in.setVisibility(View.GONE);

			// CHANGE BOTTOM TEXT
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount.setText(df
					.format(amt_income)
					.replace("\u00A0", "")
					.trim()
					+ " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(
					R.color.income_text_color));
			tv_expense_mid_tag.setText("Expense");
			tv_expense_mid_amount.setVisibility(View.VISIBLE);
			tv_expense_mid_amount.setText(df
					.format(amt_expense)
					.replace("\u00A0", "")
					.trim()
					+ " " + currency);

			ll_in.requestLayout();
			ll_in.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			SetupChart();
			ll_in_ex = false;

		}

	}
}
