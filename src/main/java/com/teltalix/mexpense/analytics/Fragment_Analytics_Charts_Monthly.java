/*
 * Shows one period's income and expense as a ring chart with per-category lists. onResume and the
 * previous/next arrows first run SetupViews, which turns the shared selected date and the saved
 * starting day into an inclusive date range. They then run ReadParentCategoryDataBase, which keeps
 * the transactions in that range that pass the analytics filters, totals them and groups them by
 * parent category into parallel lists. Those totals and lists feed SetupChart, SetupLinearLayouts
 * and the two expand methods, which switch the chart between income against expense and a
 * per-category breakdown of one side.
 */
package com.teltalix.mexpense.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The fragment is its own click listener for the two month arrows and the two section headers, and
 * onClick dispatches on the view id.
 */
public class Fragment_Analytics_Charts_Monthly extends Fragment implements OnClickListener {

	/**
	 * The "mid" views are the labels inside the ring. The expand methods rewrite them, so the same
	 * TextView can hold either the income total or a transaction count.
	 */
	TextView tv_tag_inc, tv_tag_exp, tv_inc_trans, tv_exp_trans, tv_monthyear,
			tv_nodata, tv_income_mid_tag, tv_expense_mid_tag,
			tv_income_mid_amount, tv_expense_mid_amount, tv_expense_amount,
			tv_income_amount;
	PieGraph graph;
	Typeface medium, thin;
	ImageView im_prev, im_next, up_arrow_ex, up_arrow_in, pro_ads;
	/**
	 * tempFromDate and tempToDate hold the period bounds as "dd MMM yyyy" text. SetupViews writes
	 * them and ReadParentCategoryDataBase parses them back, so they must stay in that pattern.
	 */
	String month, year, fromDate, toDate, tempFromDate, tempToDate;
	/**
	 * These are the rounded period totals of the transactions that passed the filters. Both the
	 * two-slice chart and the header amounts read them.
	 */
	float amt_income = 0, amt_expense = 0;
	LinearLayout ll_in, ll_ex;

	/**
	 * These are parallel lists for income, one entry per parent category, and index i in every
	 * list describes the same category. The amounts and counts are stored as text and parsed again
	 * whenever they are updated or shown.
	 */
	ArrayList<String> _catNameIn = new ArrayList<String>(),
			_catTrIn = new ArrayList<String>(),
			_catIconIn = new ArrayList<String>(),
			_catAmountIn = new ArrayList<String>(),
			_catColorIn = new ArrayList<String>();

	/**
	 * These are the expense counterparts of the income lists, under the same rule that index i
	 * matches across all five lists.
	 */
	ArrayList<String> _catNameEx = new ArrayList<String>(),
			_catTrEx = new ArrayList<String>(),
			_catIconEx = new ArrayList<String>(),
			_catAmountEx = new ArrayList<String>(),
			_catColorEx = new ArrayList<String>();

	/**
	 * These flags record whether the income or the expense list is open. Each expand method clears
	 * the other flag when it opens its own list, so a single expand call never leaves both true.
	 */
	boolean ll_in_ex = false, ll_ex_ex = false;
	RelativeLayout midLayout;
	DBHelper myDB;
	/**
	 * The currency is the symbol read from preferences in onResume and appended after every
	 * formatted amount.
	 */
	String currency = "";
	Locale locale = new Locale("en", "IN");
	/**
	 * The currency formatter gives two decimals and the locale's grouping. onCreateView blanks its
	 * currency symbol so the saved symbol can be appended separately.
	 */
	DecimalFormat df = (DecimalFormat) NumberFormat
			.getCurrencyInstance(locale);
	DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Without a parent container no view is inflated and the fragment shows nothing.
		if (container == null) {
			return null;
		}
		View v = inflater.inflate(R.layout.fragment_analytics_monthly_charts, container, false);
		String excludeCurrencySymbol = "";
		// An empty currency symbol makes df print only the number, for example "1,234.50" rather
		// than a prefixed amount.
		dfs.setCurrencySymbol(excludeCurrencySymbol);
		df.setDecimalFormatSymbols(dfs);
		medium = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/roboto_medium.ttf");
		thin = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/roboto_thin.ttf");
		myDB = new DBHelper(getActivity());
		graph = (PieGraph) v.findViewById(R.id.graph);
		// The ring thickness is 20 density-independent pixels turned into real pixels. For
		// example, at density 2.0 the ring is 40 px thick.
		float scale = getResources().getDisplayMetrics().density;
		int pixelRadius = (int) (20 * scale);
		graph.setThickness(pixelRadius);
		tv_monthyear = (TextView) v.findViewById(R.id.TextView01);
		tv_monthyear.setTypeface(medium);
		tv_income_amount = (TextView) v.findViewById(R.id.TextView02);
		tv_expense_amount = (TextView) v.findViewById(R.id.TextView05);
		tv_tag_inc = (TextView) v.findViewById(R.id.textViewIncomTitleName);
		tv_tag_exp = (TextView) v.findViewById(R.id.TextView03);
		tv_inc_trans = (TextView) v.findViewById(R.id.TextViewTransactions);
		tv_exp_trans = (TextView) v.findViewById(R.id.TextView04);
		tv_nodata = (TextView) v.findViewById(R.id.textView2);
		// The no-data message stays hidden until a chart method finds nothing to draw.
		tv_nodata.setVisibility(View.GONE);

		up_arrow_ex = (ImageView) v.findViewById(R.id.imageViewExpenseArrow);
		up_arrow_in = (ImageView) v.findViewById(R.id.imageViewIncomeArrow);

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
		tv_nodata.setTypeface(medium);
		im_prev = (ImageView) v.findViewById(R.id.ImageView03);
		im_next = (ImageView) v.findViewById(R.id.ImageView02);
		tv_monthyear.setTypeface(medium);
		im_prev.setOnClickListener(this);
		im_next.setOnClickListener(this);

		ll_in = (LinearLayout) v.findViewById(R.id.LinearLayoutforIncome);
		ll_ex = (LinearLayout) v.findViewById(R.id.LinearLayoutforExpense);
		RelativeLayout rl_in = (RelativeLayout) v.findViewById(R.id.RlIncome);
		RelativeLayout rl_ex = (RelativeLayout) v.findViewById(R.id.RlExpense);
		rl_in.setOnClickListener(this);
		rl_ex.setOnClickListener(this);

		RelativeLayout adLayout = (RelativeLayout) v
				.findViewById(R.id.adLayout);
		// Ads are requested only when the user has not purchased, and otherwise their container is
		// removed from the layout.
		boolean isPurchased = CommonUtils.isPurchased(getActivity());
		if (!isPurchased) {
			adLayout.setVisibility(View.VISIBLE);
			AdView mAdView = (AdView) v.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} else {
			adLayout.setVisibility(View.GONE);
		}
		return v;
	}

	@SuppressLint("SimpleDateFormat")
	private void ReadParentCategoryDataBase() {
		// Clearing both flags here makes the expand call at the end always take its opening
		// branch.
		ll_in_ex = false;
		ll_ex_ex = false;
		amt_expense = 0;
		amt_income = 0;
		// New lists, not clear(), are used for the reset, so every field points at empty lists
		// before the loop.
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

		Cursor rs = myDB.getTransactionData();

		if (rs.moveToFirst()) {
			do {
				// The cursor columns used here are 1 for the sub-category id, 2 for the amount, 3
				// for the date as yyyy-MM-dd, 4 for the type, 5 for the payment type and 6 for the
				// notes.
				String date = rs.getString(3);

				CommonUtils.getMonthFromDate(date);
				CommonUtils.getYearFromDate(date);

				// The range bounds use the default-locale month abbreviation, which matches how
				// SetupViews built them.
				DateFormat f = new SimpleDateFormat("dd MMM yyyy");
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date fromDateOfMonth = null;
				Date toDateOfMonth = null;
				Date currentDate = null;
				try {
					fromDateOfMonth = f.parse(tempFromDate);
					toDateOfMonth = f.parse(tempToDate);
					currentDate = format.parse(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Both ends of the range are inclusive. A transaction dated exactly on the first
				// or last day of the period is counted.
				if (currentDate.compareTo(fromDateOfMonth) >= 0
						&& currentDate.compareTo(toDateOfMonth) <= 0) {
					String cat_id = rs.getString(1);
					// The amount goes through a double so it is stored in one form. For example,
					// "250" becomes "250.0".
					String amount = String.valueOf(Double.parseDouble(rs
							.getString(2)));
					String type = rs.getString(4);
					// Transactions are grouped under the parent of their sub-category. Name, icon
					// and colour all come from that parent.
					String parent_cat_id = myDB
							.getParentCategoryIDFromSubCatID(cat_id);
					String cat_name = myDB
							.getCategoryNameFromCatID(parent_cat_id);
					String name_for_icon = myDB
							.getCategoryIconFromCatID(parent_cat_id);
					// The icon file name loses its ".png" suffix so SetImageView can look it up as
					// a drawable resource name.
					name_for_icon = name_for_icon.replace(".png", "");

					String cat_color = myDB
							.getCategoryColorFromCatID(parent_cat_id);
					String trx_payment = rs.getString(5);
					String trx_notes = rs.getString(6);

					String SubCatName = myDB.getSubCatNameFromSubCatID(cat_id);

					// A transaction is included when its payment type appears in payTypeAll as "#"
					// plus the type, or when its parent or sub-category name appears in notesQuery
					// as "@" plus the name. Matching any one of these is enough.
					if (Fragment_Analytics_Main.payTypeAll
							.contains("#" + trx_payment)
							|| Fragment_Analytics_Main.notesQuery
									.contains("@" + cat_name)
							|| Fragment_Analytics_Main.notesQuery
									.contains("@" + SubCatName)) {
						// Any type other than "EXPENSE" is counted as income.
						if (type.equals("EXPENSE")) {

							amt_expense = Float.parseFloat(amount) + amt_expense;
							// An existing category gets the amount added and its count raised by
							// one. A new category is appended with count "1", which keeps all five
							// lists the same length.
							if (_catNameEx.contains(cat_name)) {
								int index = _catNameEx.indexOf(cat_name);
								double amount_loc = Double.parseDouble(_catAmountEx
										.get(index));
								double amount_to_add = Double.parseDouble(amount);
								amount_loc = amount_loc + amount_to_add;
								_catAmountEx.set(index, amount_loc + "");

								int trans_no = Integer
										.parseInt(_catTrEx.get(index));
								trans_no++;
								_catTrEx.set(index, String.valueOf(trans_no));
							} else {
								_catNameEx.add(cat_name);
								_catIconEx.add(name_for_icon);
								_catAmountEx.add(amount);
								_catColorEx.add(cat_color);
								_catTrEx.add("1");
							}
						} else {
							amt_income = Float.parseFloat(amount) + amt_income;
							if (_catNameIn.contains(cat_name)) {
								int index = _catNameIn.indexOf(cat_name);
								double amount_loc = Double.parseDouble(_catAmountIn
										.get(index));
								double amount_to_add = Double.parseDouble(amount);
								amount_loc = amount_loc + amount_to_add;
								_catAmountIn.set(index, amount_loc + "");

								int trans_no = Integer
										.parseInt(_catTrIn.get(index));
								trans_no++;
								_catTrIn.set(index, String.valueOf(trans_no));
							} else {
								_catNameIn.add(cat_name);
								_catIconIn.add(name_for_icon);
								_catAmountIn.add(amount);
								_catColorIn.add(cat_color);
								_catTrIn.add("1");
							}
						}
					} else if (Fragment_Analytics_Main.textQuery.size() > 0) {
						// The first search term found in the notes adds the transaction, once. For
						// example, notes "lunch taxi" with the terms "lunch" and "taxi" adds the
						// amount and the count once.
						for (int i = 0; i < Fragment_Analytics_Main.textQuery
								.size(); i++) {
							// The note is matched against the upper-cased search term with a
							// case-sensitive contains, so the note text must hold the term in
							// capitals to match.
							if (trx_notes
									.contains(Fragment_Analytics_Main.textQuery
											.get(i).toUpperCase()))

							{
								if (type.equals("EXPENSE")) {

									amt_expense = Float.parseFloat(amount)
											+ amt_expense;
									if (_catNameEx.contains(cat_name)) {
										int index = _catNameEx.indexOf(cat_name);
										double amount_loc = Double
												.parseDouble(_catAmountEx
														.get(index));
										double amount_to_add = Double
												.parseDouble(amount);
										amount_loc = amount_loc + amount_to_add;
										_catAmountEx.set(index, amount_loc + "");

										int trans_no = Integer.parseInt(_catTrEx
												.get(index));
										trans_no++;
										_catTrEx.set(index,
												String.valueOf(trans_no));
									} else {
										_catNameEx.add(cat_name);
										_catIconEx.add(name_for_icon);
										_catAmountEx.add(amount);
										_catColorEx.add(cat_color);
										_catTrEx.add("1");
									}
								} else {
									amt_income = Float.parseFloat(amount)
											+ amt_income;
									if (_catNameIn.contains(cat_name)) {
										int index = _catNameIn.indexOf(cat_name);
										double amount_loc = Double
												.parseDouble(_catAmountIn
														.get(index));
										double amount_to_add = Double
												.parseDouble(amount);
										amount_loc = amount_loc + amount_to_add;
										_catAmountIn.set(index, amount_loc + "");

										int trans_no = Integer.parseInt(_catTrIn
												.get(index));
										trans_no++;
										_catTrIn.set(index,
												String.valueOf(trans_no));
									} else {
										_catNameIn.add(cat_name);
										_catIconIn.add(name_for_icon);
										_catAmountIn.add(amount);
										_catColorIn.add(cat_color);
										_catTrIn.add("1");
									}
								}
								break;
							}
						}
					} else if (Fragment_Analytics_Main.fromFiltered) {
						// filtered view without a match: the transaction is skipped
					} else {
						// With no filter active, every transaction inside the date range is
						// counted.
						if (type.equals("EXPENSE")) {

							amt_expense = Float.parseFloat(amount) + amt_expense;
							if (_catNameEx.contains(cat_name)) {
								int index = _catNameEx.indexOf(cat_name);
								double amount_loc = Double.parseDouble(_catAmountEx
										.get(index));
								double amount_to_add = Double.parseDouble(amount);
								amount_loc = amount_loc + amount_to_add;
								_catAmountEx.set(index, amount_loc + "");

								int trans_no = Integer
										.parseInt(_catTrEx.get(index));
								trans_no++;
								_catTrEx.set(index, String.valueOf(trans_no));
							} else {
								_catNameEx.add(cat_name);
								_catIconEx.add(name_for_icon);
								_catAmountEx.add(amount);
								_catColorEx.add(cat_color);
								_catTrEx.add("1");
							}
						} else {

							amt_income = Float.parseFloat(amount) + amt_income;
							if (_catNameIn.contains(cat_name)) {
								int index = _catNameIn.indexOf(cat_name);
								double amount_loc = Double.parseDouble(_catAmountIn
										.get(index));
								double amount_to_add = Double.parseDouble(amount);
								amount_loc = amount_loc + amount_to_add;
								_catAmountIn.set(index, amount_loc + "");

								int trans_no = Integer
										.parseInt(_catTrIn.get(index));
								trans_no++;
								_catTrIn.set(index, String.valueOf(trans_no));
							} else {
								_catNameIn.add(cat_name);
								_catIconIn.add(name_for_icon);
								_catAmountIn.add(amount);
								_catColorIn.add(cat_color);
								_catTrIn.add("1");
							}
						}
					}

				}
			} while (rs.moveToNext());
		}
		// The cursor is closed before any UI work, once every row has been read.
		rs.close();

		// The totals are rounded to cents before display and charting. For example, 1234.567
		// becomes 1234.57.
		amt_income = round(amt_income, 2);
		amt_expense = round(amt_expense, 2);

		// The non-breaking space from the formatter is removed and the saved symbol is appended
		// after a space, for example "1,234.57 $".
		tv_income_amount
				.setText(df.format(amt_income).replace("\u00a0", "").trim() + " "
						+ currency);
		tv_expense_amount.setText(df.format(amt_expense).replace("\u00a0", "")
				.trim() + " " + currency);

		tv_income_mid_amount
				.setText(df.format(amt_income).replace("\u00a0", "").trim() + " "
						+ currency);
		tv_expense_mid_amount
				.setText(df.format(amt_expense).replace("\u00a0", "").trim()
						+ " " + currency);

		// The header counts are the sums of the per-category counts, which equal the number of
		// transactions included.
		tv_inc_trans.setText(getResources().getString(R.string.TransactionTag)
				+ " " + getAllTransactions(_catTrIn));
		tv_exp_trans.setText(getResources().getString(R.string.TransactionTag)
				+ " " + getAllTransactions(_catTrEx));

		SetupChart();
		SetupLinearLayouts();
		// The expense list takes priority when opening. Income opens only when the period has no
		// expense categories.
		if (_catNameEx.size() > 0) {
			expandExpense();
		} else if (_catNameIn.size() > 0) {
			expandIncome();
		}
	}

	/**
	 * This adds up a list of integer strings and returns the total as text. An empty list gives
	 * "0".
	 */
	private String getAllTransactions(ArrayList<String> counts) {
		int sum = 0;
		for (int i = 0; i < counts.size(); i++) {
			sum = sum + Integer.parseInt(counts.get(i));
		}
		return "" + sum;
	}

	/**
	 * This rounds half-up to the given number of decimal places through BigDecimal, and a negative
	 * place count throws. The float is converted exactly, so the binary value, not its printed
	 * form, decides the rounding.
	 */
	public float round(float d, int decimal) {
		if (decimal < 0)
			throw new IllegalArgumentException();

		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(decimal, RoundingMode.HALF_UP);
		return bd.floatValue();
	}

	@SuppressLint("InflateParams")
	private void SetupLinearLayouts() {
		ll_in.removeAllViews();
		ll_ex.removeAllViews();
		for (int i = 0; i < _catNameIn.size(); i++) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.fragment_analytics_charts_list_items, null);
			ImageView image = (ImageView) view.findViewById(R.id.imageView1);
			TextView tv_name = (TextView) view.findViewById(R.id.textView2);
			TextView tv_amo = (TextView) view.findViewById(R.id.TextView01);
			TextView tv_tran = (TextView) view
					.findViewById(R.id.textViewTransactions);
			tv_amo.setTextColor(getActivity().getResources().getColor(
					R.color.income_text_color));
			View view_bottom = view.findViewById(R.id.viewBottom);
			ImageView imageArrow = (ImageView) view
					.findViewById(R.id.imageViewuparrow);
			View view_white = view.findViewById(R.id.viewWhite);
			View view_top = view.findViewById(R.id.viewTop);
			// Each row shows only its bottom divider, and the top divider, arrow and spacer are
			// hidden for every index.
			view_bottom.setVisibility(View.VISIBLE);
			if (i == 0) {
				view_top.setVisibility(View.GONE);
				imageArrow.setVisibility(View.GONE);
				view_white.setVisibility(View.GONE);
			} else {
				view_top.setVisibility(View.GONE);
				imageArrow.setVisibility(View.GONE);
				view_white.setVisibility(View.GONE);
			}
			tv_tran.setTypeface(medium);
			tv_name.setTypeface(medium);
			tv_amo.setTypeface(medium);
			SetImageView(image, _catIconIn.get(i), _catNameIn.get(i));
			tv_name.setText(_catNameIn.get(i));
			// The stored text amount is parsed as a float for formatting. For example, "250.0" is
			// shown as "250.00" followed by the symbol.
			tv_amo.setText(df.format(Float.parseFloat(_catAmountIn.get(i)))
					.replace("\u00a0", "").trim()
					+ " " + currency);
			tv_tran.setText("TRANSACTIONS: " + _catTrIn.get(i));
			ll_in.addView(view);
		}

		for (int i = 0; i < _catNameEx.size(); i++) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.fragment_analytics_charts_list_items, null);
			ImageView image = (ImageView) view.findViewById(R.id.imageView1);
			TextView tv_name = (TextView) view.findViewById(R.id.textView2);
			TextView tv_amo = (TextView) view.findViewById(R.id.TextView01);
			TextView tv_tran = (TextView) view
					.findViewById(R.id.textViewTransactions);
			tv_amo.setTextColor(getActivity().getResources().getColor(
					R.color.expense_text_color));

			View view_bottom = view.findViewById(R.id.viewBottom);
			ImageView imageArrow = (ImageView) view
					.findViewById(R.id.imageViewuparrow);
			View view_white = view.findViewById(R.id.viewWhite);
			View view_top = view.findViewById(R.id.viewTop);
			view_bottom.setVisibility(View.VISIBLE);
			if (i == 0) {
				view_top.setVisibility(View.GONE);
				imageArrow.setVisibility(View.GONE);
				view_white.setVisibility(View.GONE);
			} else {
				view_top.setVisibility(View.GONE);
				imageArrow.setVisibility(View.GONE);
				view_white.setVisibility(View.GONE);
			}
			tv_tran.setTypeface(medium);
			tv_name.setTypeface(medium);
			tv_amo.setTypeface(medium);

			SetImageView(image, _catIconEx.get(i), _catNameEx.get(i));
			tv_name.setText(_catNameEx.get(i));
			tv_amo.setText(df.format(Float.parseFloat(_catAmountEx.get(i)))
					.replace("\u00a0", "").trim()
					+ " " + currency);
			tv_tran.setText("TRANSACTIONS: " + _catTrEx.get(i));
			ll_ex.addView(view);
		}

		// Both lists start collapsed at zero height. The expand methods later give one of them
		// WRAP_CONTENT.
		ll_in.requestLayout();
		ll_in.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		ll_ex.requestLayout();
		ll_ex.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * The category icon becomes a drawable name. An icon name starting with "icn" gets an
	 * underscore after that prefix, so "icnFood" becomes "icn_food". getIdentifier returns 0 when
	 * no drawable of that name exists.
	 */
	private void SetImageView(ImageView image, String iconName,
			String categoryName) {
		String resName = iconName.toLowerCase();
		if (resName.startsWith("icn")) {
			resName = resName.substring(0, 3) + "_" + resName.substring(3);
		}
		image.setImageResource(getResources().getIdentifier(resName,
				"drawable", getActivity().getPackageName()));

		// The icon name "icnCustome" marks a user-made category. Its icon is replaced by a round
		// badge with the first letter of the name, in the category's colour from the database. The
		// category name must be non-empty, and the stored colour must be a string that
		// Color.parseColor accepts, or those calls throw.
		if (iconName.equals("icnCustome")) {
			DBHelper myDB = new DBHelper(getActivity());
			String catIDFromCatName = myDB.getCategoryIDFromCatName(categoryName);
			String colorCode = myDB.getCategoryColorFromCatID(catIDFromCatName);
			String firstCatName = categoryName.substring(0, 1);

			image.setImageDrawable(TextDrawable
					.builder()
					.buildRound(firstCatName.toUpperCase(),
							Color.parseColor(colorCode)));
		}
	}

	/**
	 * This draws two slices, income and expense, sized by the period totals. When both totals are
	 * zero the ring shows nothing, so the no-data message replaces the centre labels.
	 */
	private void SetupChart() {
		graph.removeSlices();
		PieSlice slice = new PieSlice();
		slice.setColor(getActivity().getResources().getColor(
				R.color.income_text_color));
		slice.setValue(amt_income);
		graph.addSlice(slice);

		slice = new PieSlice();
		slice.setColor(getActivity().getResources().getColor(
				R.color.expense_text_color));
		slice.setValue(amt_expense);
		graph.addSlice(slice);

		if (amt_income == 0 && amt_expense == 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			midLayout.setVisibility(View.GONE);
		} else {
			tv_nodata.setVisibility(View.GONE);
			midLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This draws one slice per income category in that category's stored colour, sized by its
	 * amount. With no categories the no-data message is shown.
	 */
	private void SetupChartForIn() {
		graph.removeSlices();
		PieSlice slice;
		for (int i = 0; i < _catColorIn.size(); i++) {
			slice = new PieSlice();
			int color = Color.parseColor(_catColorIn.get(i));
			slice.setColor(color);
			slice.setValue(Float.parseFloat(_catAmountIn.get(i)));
			graph.addSlice(slice);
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
	 * This draws one slice per expense category, with the same colour, size and empty rules as the
	 * income version.
	 */
	private void SetupChartForEx() {
		graph.removeSlices();
		PieSlice slice;
		for (int i = 0; i < _catColorEx.size(); i++) {
			slice = new PieSlice();
			int color = Color.parseColor(_catColorEx.get(i));
			slice.setColor(color);
			slice.setValue(Float.parseFloat(_catAmountEx.get(i)));
			graph.addSlice(slice);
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
	 * This moves a date by whole months with Calendar.add, which clamps the day of the month. For
	 * example, 31 January plus one month gives the last day of February.
	 */
	private Date getCurrentDatePlusMonth(Date now, int month) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		cal.add(Calendar.MONTH, month);
		return cal.getTime();
	}

	@SuppressLint("SimpleDateFormat")
	private void SetupViews() {

		if (Fragment_Analytics_Monthly.date == null) {
			// The selected month is kept in a static field on Fragment_Analytics_Monthly, so it
			// survives this fragment being recreated. It starts at the period containing today.
			Fragment_Analytics_Monthly.date = CommonUtils.getTodaysPeriodDate(getActivity());
		}

		try {
			GregorianCalendar calendar = new GregorianCalendar();
			int max_date_month = 31;
			String StartingDay = getActivity().getSharedPreferences(
					"SharedPrefData", Context.MODE_PRIVATE).getString(
					"pref_starting_day", "");

			month = new SimpleDateFormat("MMM")
					.format(Fragment_Analytics_Monthly.date);
			year = new SimpleDateFormat("yyyy")
					.format(Fragment_Analytics_Monthly.date);
			String year_month = new SimpleDateFormat("yy")
					.format(Fragment_Analytics_Monthly.date);

			// Single-digit starting days are zero-padded so fromDate parses as dd-MM-yyyy. For
			// example, "5" becomes "05".
			if (StartingDay.equals("1") || StartingDay.equals("2")
					|| StartingDay.equals("3") || StartingDay.equals("4")
					|| StartingDay.equals("5") || StartingDay.equals("6")
					|| StartingDay.equals("7") || StartingDay.equals("8")
					|| StartingDay.equals("9")) {
				StartingDay = "0" + StartingDay;
			}
			String strMonth = new SimpleDateFormat("MM")
					.format(Fragment_Analytics_Monthly.date);
			fromDate = StartingDay + "-" + strMonth + "-" + year;

			tempFromDate = StartingDay + " " + month + " " + year;
			String strDate = StartingDay + " " + month + "'" + year_month;
			// Month lengths are chosen by matching English abbreviations, so the month is named
			// in English here whatever the default locale.
			String monthName = new SimpleDateFormat("MMM", Locale.ENGLISH)
					.format(Fragment_Analytics_Monthly.date);
			if (monthName.equals("Apr") || monthName.equals("Jun")
					|| monthName.equals("Sep") || monthName.equals("Nov")) {
				// The period length equals the selected month's length, 30 or 31 days, or 28 for
				// February plus one in a leap year.
				max_date_month = 30;
			} else if (monthName.equals("Feb")) {
				max_date_month = 28;
				if (calendar.isLeapYear(Integer.parseInt(year))) {
					max_date_month++;
				}
			} else {
				max_date_month = 31;
			}

			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			Calendar c = Calendar.getInstance();
			try {
				c.setTime(format.parse(fromDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Subtracting one makes the end date inclusive. For example, a start of 15-03-2024
			// with 31 days adds 30 days and gives 14-04-2024.
			max_date_month--;
			c.add(Calendar.DATE, max_date_month);
			DateFormat f = new SimpleDateFormat("dd-MM-yyyy");
			toDate = f.format(c.getTime());
			f = new SimpleDateFormat("dd-MM-yyyy");
			Date date;
			try {
				date = f.parse(toDate);
				DateFormat format1 = new SimpleDateFormat("dd MMM-yy");
				DateFormat format2 = new SimpleDateFormat("dd MMM yyyy");
				tempToDate = format2.format(date);
				// The label joins the start and end in "dd MMM'yy" style. For example, it reads
				// "15 Mar'24 - 14 Apr'24" after the end date's "-" is swapped for an apostrophe.
				String formatted = format1.format(date);
				tv_monthyear.setText(strDate + " - "
						+ formatted.replace("-", "'"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// The currency must be read before the data is loaded, because ReadParentCategoryDataBase
		// uses it for every amount it shows.
		SharedPreferences mSharedPreference = getActivity()
				.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
		currency = mSharedPreference.getString("CURRANCY_SYMBOL", "");
		// SetupViews must come first so that the range strings exist when the data is read.
		SetupViews();
		ReadParentCategoryDataBase();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ImageView02:
			// The next and previous arrows move the shared date by one month, then recompute the
			// range and reload the data in that same order.
			Fragment_Analytics_Monthly.date = getCurrentDatePlusMonth(
					Fragment_Analytics_Monthly.date, 1);
			SetupViews();
			ReadParentCategoryDataBase();
			break;
		case R.id.ImageView03:
			Fragment_Analytics_Monthly.date = getCurrentDatePlusMonth(
					Fragment_Analytics_Monthly.date, -1);
			SetupViews();
			ReadParentCategoryDataBase();
			break;

		case R.id.RlExpense:
			expandExpense();
			break;
		case R.id.RlIncome:
			expandIncome();
			break;
		default:
			break;
		}
	}

	/**
	 * This toggles the expense breakdown. Opening it shows the expense list and the per-category
	 * chart, closes the income list, and turns the centre into the expense total plus the expense
	 * transaction count. Closing it restores the income and expense summary and the two-slice
	 * chart.
	 */
	private void expandExpense() {
		if (!ll_ex_ex) {
			// The up arrow appears only when there is a list to point at.
			if (_catNameEx.size() > 0) {
				up_arrow_ex.setVisibility(View.VISIBLE);
			}
			up_arrow_in.setVisibility(View.GONE);
			ll_ex.requestLayout();
			ll_ex.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			SetupChartForEx();
			// When the expense list opens, the income flag is cleared because the income list has
			// just been collapsed.
			ll_ex_ex = true;
			ll_in.requestLayout();
			ll_in.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			ll_in_ex = false;
			tv_income_mid_tag.setText("Expense");
			tv_income_mid_amount
					.setText(df.format(amt_expense).replace("\u00a0", "").trim()
							+ " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(
					R.color.expense_text_color));
			// The number shown here is the count of transactions, summed over the categories.
			tv_expense_mid_tag.setText(getAllTransactions(_catTrEx) + " Transactions");
			// The second amount is hidden while a single side is open, so the centre shows only
			// one total.
			tv_expense_mid_amount.setVisibility(View.GONE);
		} else {
			up_arrow_ex.setVisibility(View.GONE);
			up_arrow_in.setVisibility(View.GONE);
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount
					.setText(df.format(amt_income).replace("\u00a0", "").trim()
							+ " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(
					R.color.income_text_color));
			tv_expense_mid_tag.setText("Expense");
			tv_expense_mid_amount.setVisibility(View.VISIBLE);
			tv_expense_mid_amount
					.setText(df.format(amt_expense).replace("\u00a0", "").trim()
							+ " " + currency);
			// Closing leaves ll_in_ex unchanged, since opening this list had already cleared it.
			ll_ex.requestLayout();
			ll_ex.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			SetupChart();
			ll_ex_ex = false;
		}
	}

	/**
	 * This mirrors expandExpense for the income side. Opening it shows the income list, the
	 * per-category income chart and the income total with its transaction count. Closing it brings
	 * back the two-slice summary.
	 */
	private void expandIncome() {
		if (!ll_in_ex) {
			if (_catNameIn.size() > 0) {
				up_arrow_in.setVisibility(View.VISIBLE);
			}
			up_arrow_ex.setVisibility(View.GONE);
			ll_in.requestLayout();
			ll_in.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			SetupChartForIn();
			ll_in_ex = true;
			ll_ex.requestLayout();
			ll_ex.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			// When the income list opens, the expense flag is cleared because the expense list has
			// just been collapsed.
			ll_ex_ex = false;
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount
					.setText(df.format(amt_income).replace("\u00a0", "").trim()
							+ " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(
					R.color.income_text_color));
			// The centre's second label holds the income transaction count while the income list
			// is open.
			tv_expense_mid_tag.setText(getAllTransactions(_catTrIn) + " Transactions");
			tv_expense_mid_amount.setVisibility(View.GONE);
		} else {
			up_arrow_ex.setVisibility(View.GONE);
			up_arrow_in.setVisibility(View.GONE);
			tv_income_mid_tag.setText("Income");
			tv_income_mid_amount
					.setText(df.format(amt_income).replace("\u00a0", "").trim()
							+ " " + currency);
			tv_income_mid_amount.setTextColor(getResources().getColor(
					R.color.income_text_color));
			tv_expense_mid_tag.setText("Expense");
			tv_expense_mid_amount.setVisibility(View.VISIBLE);
			tv_expense_mid_amount
					.setText(df.format(amt_expense).replace("\u00a0", "").trim()
							+ " " + currency);
			ll_in.requestLayout();
			ll_in.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			// The combined chart is redrawn only after the income list has collapsed.
			SetupChart();
			ll_in_ex = false;
		}
	}
}
