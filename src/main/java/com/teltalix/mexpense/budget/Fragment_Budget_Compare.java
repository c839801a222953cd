/*
 * Compares spending per category between two monthly periods the user picks. onResume sets the
 * second period to the one holding today and the first to one month earlier. SetupViews and
 * SetupViewsOfToDate turn each period's date into a label and into start and end strings kept in
 * fields. ReadDatabase then rebuilds the parallel category lists, sums EXPENSE transactions into
 * each period, hands the lists to the list adapter, fills the summary totals and rebuilds the
 * top-3 block. The arrow buttons shift one period by a month and rerun the same chain, and every
 * list shares one index per category, so they must always be rebuilt together.
 */
package com.teltalix.mexpense.budget;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Fragment_Budget_Compare_Adapter;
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

public class Fragment_Budget_Compare extends Fragment implements OnClickListener
{

	/**
	 * Font loaded once in onCreateView and passed on to the list adapter.
	 */
	Typeface medium;
	RelativeLayout RelativeLayoutToExpand;
	TextView tv_from, tv_to;
	ImageView im_from_back, im_fron_next, im_to_back, im_to_next, expand_image;

	String tr_from_date, tr_to_date;
	/**
	 * Only the month and year of these dates are used; the day of each period comes from the
	 * starting-day preference. onClick moves them by whole months.
	 */
	Date from_date, to_date;
	ListView lv;
	DBHelper myDB;
	/**
	 * Summary row: the two period labels, their totals, their share of the total budget, and the
	 * difference between them.
	 */
	TextView month1_tag, month2_tag, summary_tag, month1_amount, month2_amount, summary_amount, month1_per, month2_per, summary_per;

	/**
	 * Running sum of the first period's expenses per category, kept as decimal strings at the same
	 * index as _cat_id; starts at "0" for each category.
	 */
	ArrayList<String> _trans_amount_fr = new ArrayList<String>();
	ArrayList<String> _trans_amount_to = new ArrayList<String>();
	ArrayList<String> _cat_id = new ArrayList<String>();
	ArrayList<String> _cat_name = new ArrayList<String>();
	/**
	 * Each category's Budget_Amt as read from the cursor; parsed as float when the top-3
	 * percentages are computed.
	 */
	ArrayList<String> _cat_budget_amount = new ArrayList<String>();
	ArrayList<String> _cat_color = new ArrayList<String>();
	/**
	 * tempFromDate and tempToDate hold the first period's bounds as "dd MMM yyyy" strings, which
	 * ReadTransDataFromLocal parses back into dates.
	 */
	String tempFromDate, tempToDate, from_month, to_month, from_year, to_year;
	/**
	 * Bounds of the second period in the same "dd MMM yyyy" form, written by SetupViewsOfToDate.
	 */
	String nextFromDate, nextToDate;
	/**
	 * Whether the top-3 block is open; flipped by the expand_image click handler.
	 */
	boolean is_expand = false;
	/**
	 * Symbol appended after each formatted amount; loaded from preferences in onResume.
	 */
	String currency="";

	Locale locale = new Locale("en", "IN");
	/**
	 * Currency formatter for the en-IN locale. SetupSummaryViews blanks its symbol before first
	 * use, so it yields digits with grouping and two decimals, and the symbol is added by hand.
	 */
	DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
	DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);

	private final String TAG = getClass().getSimpleName();

	/**
	 * Only inflates and binds views. No data is loaded here, because onResume loads it whenever lv
	 * has been set.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no parent container no view is built; lv then stays null, and onResume skips the
		// data load.
		if (container == null)
		{
			return null;
		}
		View v = inflater.inflate(R.layout.fragment_budget_compare, container, false);

		im_from_back = (ImageView) v.findViewById(R.id.ImageView03);
		im_fron_next = (ImageView) v.findViewById(R.id.ImageView02);
		im_to_back = (ImageView) v.findViewById(R.id.ImageView01);
		im_to_next = (ImageView) v.findViewById(R.id.imageView1);
		tv_from = (TextView) v.findViewById(R.id.TextView01);
		tv_to = (TextView) v.findViewById(R.id.textView1);
		lv = (ListView) v.findViewById(R.id.listView1);

		medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto_medium.ttf");
		tv_from.setTypeface(medium);
		tv_to.setTypeface(medium);

		myDB = new DBHelper(getActivity());

		// All four month arrows share this fragment's onClick, which tells them apart by view id.
		im_from_back.setOnClickListener(this);
		im_fron_next.setOnClickListener(this);
		im_to_back.setOnClickListener(this);
		im_to_next.setOnClickListener(this);

		TextView textViewMonthly = (TextView) v.findViewById(R.id.textViewMonthly);
		textViewMonthly.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Swaps in the monthly budget screen and adds the change to the back stack, so
				// Back can return here.
				Fragment mfragment = new Fragment_Budget_Monthly();
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.frame_containerone, mfragment);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

		RelativeLayoutToExpand = (RelativeLayout) v.findViewById(R.id.RelativeLayoutToExpand);


		expand_image = (ImageView) v.findViewById(R.id.imageView2);
		month1_tag = (TextView) v.findViewById(R.id.TextView02);
		month2_tag = (TextView) v.findViewById(R.id.textView2);
		summary_tag = (TextView) v.findViewById(R.id.TextView03);

		month1_amount = (TextView) v.findViewById(R.id.TextView04);
		month2_amount = (TextView) v.findViewById(R.id.TextView06);
		summary_amount = (TextView) v.findViewById(R.id.TextView09);

		month1_per = (TextView) v.findViewById(R.id.TextView05);
		month2_per = (TextView) v.findViewById(R.id.TextView07);
		summary_per = (TextView) v.findViewById(R.id.TextView08);

		// Hides the top-3 block at start. The view has not been measured yet, so its height reads
		// 0 and the animation has zero duration, ending with the view invisible.
		collapse(RelativeLayoutToExpand);
		expand_image.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The arrow icon and the expand or collapse call switch together, so the icon
				// always matches the state held in is_expand.
				if (is_expand==false)
				{
					expand_image.setImageResource(R.drawable.icn_budget_down_arrow);
					expand(RelativeLayoutToExpand);
					is_expand=true;
				} else
				{
					expand_image.setImageResource(R.drawable.icn_budget_up_arrow);
					collapse(RelativeLayoutToExpand);
					is_expand=false;
				}
			}
		});

		return v;
	}

	/**
	 * Totals each period over all categories, shows each total as a truncated percent of the
	 * overall budget, and colours the difference. Example: budget 1000, totals 250.5 and 400 give
	 * 25 % and 40 %, and a difference of 149.50 in the expense colour with 15 %.
	 */
	private void SetupSummaryViews()
	{

		// The empty symbol also stays in place for AddChildView, which ReadDatabase always calls
		// after this method. The replace below strips the non-breaking space that the formatter
		// can leave where the symbol was.
		dfs.setCurrencySymbol("");
		df.setDecimalFormatSymbols(dfs);

		SharedPreferences pref = getActivity().getSharedPreferences("BUDGET_AMOUNT", Context.MODE_PRIVATE);

		// With a budget of 0, a positive total gives float Infinity, which the int cast turns into
		// Integer.MAX_VALUE and the cap brings to 100. A zero total gives NaN, which casts to 0.
		float totalBudget = Float.parseFloat(pref.getString("AMOUNT", "0"));
		float totalFrom = 0, totalTo = 0;
		for (int i = 0; i < _trans_amount_fr.size(); i++)
		{
			totalFrom += Float.parseFloat(_trans_amount_fr.get(i));
		}
		for (int i = 0; i < _trans_amount_to.size(); i++)
		{
			totalTo += Float.parseFloat(_trans_amount_to.get(i));
		}

		// Totals are rounded before they are shown, compared or subtracted, so float noise from
		// the sums does not reach the labels.
		totalFrom = round(totalFrom, 2);
		totalTo = round(totalTo, 2);

		month1_amount.setText(df.format(totalFrom).replace("\u00a0", "").trim()+" "+currency);
		month2_amount.setText(df.format(totalTo).replace("\u00a0", "").trim()+" "+currency);

		// The cast truncates, so 25.05 % shows as 25.
		int per1 = (int) ((totalFrom * 100) / (totalBudget));
		int per2 = (int) ((totalTo * 100) / (totalBudget));

		if (per1 > 100)
		{
			per1 = 100;
		}
		if (per2 > 100)
		{
			per2 = 100;
		}

		month1_per.setText(per1 + " %");
		month2_per.setText(per2 + " %");

		// Equal totals take this income-coloured branch and show 0.00. The percent shown is the
		// gap between the capped values, so two over-budget periods both read 100 and show 0 %.
		if (totalFrom >= totalTo)
		{
			summary_amount.setTextColor(getResources().getColor(R.color.income_text_color));
			summary_per.setTextColor(getResources().getColor(R.color.income_text_color));
			summary_amount.setText(df.format(totalFrom - totalTo).replace("\u00a0", "").trim()+" "+currency);
			summary_per.setText(Math.abs(per2 - per1) + " %");
		} else
		{
			summary_amount.setTextColor(getResources().getColor(R.color.expense_text_color));
			summary_per.setTextColor(getResources().getColor(R.color.expense_text_color));
			summary_amount.setText(df.format(totalTo - totalFrom).replace("\u00a0", "").trim()+" "+currency);
			summary_per.setText(Math.abs(per2 - per1) + " %");
		}

	}

	// ------------------- Rounds a float to the given decimal places (half up) ------------------
	public float round(float value, int places)
	{
		// new BigDecimal(double) rejects NaN, so NaN is turned into 0 first. AddChildView has
		// already replaced Infinity percentages with 100 before it calls this.
		if (String.valueOf(value).equals("NaN"))
		{
			value = 0;
		}
		if (places < 0)
			throw new IllegalArgumentException();

		// The float is widened to double and converted exactly, so HALF_UP acts on its binary
		// value rather than on the decimal digits it prints as.
		return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).floatValue();
	}

	/**
	 * Ranks categories by how their expense changed between the periods, fills three spending and
	 * three saving slots, and puts the result into the expandable block, replacing the previous
	 * content.
	 */
	private void AddChildView()
	{

		// ------ top 3 view -----------//

		View subchild = getActivity().getLayoutInflater().inflate(R.layout.fragment_budget_compare_bottom_layout, null);

		// Both titles use the second period's label.
		TextView top3_spend = (TextView) subchild.findViewById(R.id.TextView01);
		TextView top3_saving = (TextView) subchild.findViewById(R.id.textView1);

		top3_spend.setText("TOP 3 SPENDING - " + tv_to.getText().toString());
		top3_saving.setText("TOP 3 SAVING - " + tv_to.getText().toString());

		// -----------------------------------------//

		ImageView im_s1 = (ImageView) subchild.findViewById(R.id.ImageView02);
		ImageView im_s2 = (ImageView) subchild.findViewById(R.id.ImageView01);
		ImageView im_s3 = (ImageView) subchild.findViewById(R.id.imageView1);
		ImageView im_ss1 = (ImageView) subchild.findViewById(R.id.ImageView05);
		ImageView im_ss2 = (ImageView) subchild.findViewById(R.id.ImageView04);
		ImageView im_ss3 = (ImageView) subchild.findViewById(R.id.ImageView03);

		TextView sav_top1 = (TextView) subchild.findViewById(R.id.TextView05);
		TextView sav_top2 = (TextView) subchild.findViewById(R.id.TextView03);
		TextView sav_top3 = (TextView) subchild.findViewById(R.id.textView2);

		TextView spnd_top1 = (TextView) subchild.findViewById(R.id.TextView11);
		TextView spnd_top2 = (TextView) subchild.findViewById(R.id.TextView09);
		TextView spnd_top3 = (TextView) subchild.findViewById(R.id.TextView07);

		TextView sav_amount_top1 = (TextView) subchild.findViewById(R.id.TextView06);
		TextView sav_amount_top2 = (TextView) subchild.findViewById(R.id.TextView04);
		TextView sav_amount_top3 = (TextView) subchild.findViewById(R.id.TextView02);

		TextView spnd_amount_top1 = (TextView) subchild.findViewById(R.id.TextView12);
		TextView spnd_amount_top2 = (TextView) subchild.findViewById(R.id.TextView10);
		TextView spnd_amount_top3 = (TextView) subchild.findViewById(R.id.TextView08);

		// ---------------------------------------//

		// ------- top 3 differences and their percentages ----------
		float _bef_top1 = 0;
		// _bef_* keep the three largest positive values of first minus second, where the first
		// period spent more, and are shown in the spnd_* views. _aft_* keep the three most
		// negative values, shown in the sav_* views as absolute amounts. A slot left at 0 means
		// empty.
		float _bef_top2 = 0;
		float _bef_top3 = 0;
		float _aft_top1 = 0;
		float _aft_top2 = 0;
		float _aft_top3 = 0;
		float _pre_bef_top1 = 0;
		float _pre_bef_top2 = 0;
		float _pre_bef_top3 = 0;
		float _pre_aft_top1 = 0;
		float _pre_aft_top2 = 0;
		float _pre_aft_top3 = 0;

		String _bef_top1_id = "";
		String _bef_top2_id = "";
		String _bef_top3_id = "";
		String _aft_top1_id = "";
		String _aft_top2_id = "";
		String _aft_top3_id = "";

		// The lists indexed here are built together in ReadParentCategoryData, so all of them have
		// the same length and order.
		for (int i = 0; i < _trans_amount_fr.size(); i++)
		{
			float bef_amount = Float.parseFloat(_trans_amount_fr.get(i));
			float aft_amount = Float.parseFloat(_trans_amount_to.get(i));

			float _budget = Float.parseFloat(_cat_budget_amount.get(i));

			// Example: 500 in the first period and 200 in the second give 300, a spending
			// candidate. 200 then 500 give -300, a saving candidate.
			float temp = bef_amount - aft_amount;
			// ------- If result is (+ve) means before is greater than after -----//
			if (temp > 0)
			{
				// ------ checking top1 spending-----//
				if (temp > _bef_top1)
				{
					// Inserting at rank 1 shifts the old ranks 1 and 2 down and drops the old rank
					// 3. Ids, amounts and percentages shift together, so the three sets stay
					// aligned. Example: 300, 200, 100 with a new 250 become 300, 250, 200. Strict
					// comparisons keep the earlier category on ties.
					_bef_top3_id = _bef_top2_id;
					_bef_top2_id = _bef_top1_id;
					_bef_top1_id = _cat_id.get(i);

					_bef_top3 = _bef_top2;
					_bef_top2 = _bef_top1;
					_bef_top1 = temp;

					// calculating percentage
					_pre_bef_top3 = _pre_bef_top2;
					_pre_bef_top2 = _pre_bef_top1;
					_pre_bef_top1 = Calculate_Percentage(_budget, bef_amount, aft_amount);
				} else
				{
					// ------ checking top2 spending -----//
					if (temp > _bef_top2)
					{

						_bef_top3_id = _bef_top2_id;
						_bef_top2_id = _cat_id.get(i);
						_bef_top3 = _bef_top2;
						_bef_top2 = temp;
						// ---- percentage -------//
						_pre_bef_top3 = _pre_bef_top2;
						_pre_bef_top2 = Calculate_Percentage(_budget, bef_amount, aft_amount);
					} else
					{
						// ----- top 3 spending ---------//
						if (temp > _bef_top3)
						{
							_bef_top3_id = _cat_id.get(i);
							_bef_top3 = temp;
							_pre_bef_top3 = Calculate_Percentage(_budget, bef_amount, aft_amount);
						}
					}

				}
			} else
			{
				// ----- (-ve) check it is Savings or not -----//
				// ------ Top1 saving -------//
				if (temp < _aft_top1)
				{

					// A difference of 0 also reaches this branch, but it is never below a slot,
					// since slots start at 0, so unchanged categories are never ranked.
					_aft_top3_id = _aft_top2_id;
					_aft_top2_id = _aft_top1_id;
					_aft_top1_id = _cat_id.get(i);

					_aft_top3 = _aft_top2;
					_aft_top2 = _aft_top1;
					_aft_top1 = temp;

					// calculating percentage
					_pre_aft_top3 = _pre_aft_top2;
					_pre_aft_top2 = _pre_aft_top1;
					_pre_aft_top1 = Calculate_Percentage(_budget, bef_amount, aft_amount);

				}
				else
				{
					if (temp < _aft_top2)
					{

						_aft_top3_id = _aft_top2_id;
						_aft_top2_id = _cat_id.get(i);

						_aft_top3 = _aft_top2;
						_aft_top2 = temp;
						// ---- percentage -------//
						_pre_aft_top3 = _pre_aft_top2;
						_pre_aft_top2 = Calculate_Percentage(_budget, bef_amount, aft_amount);
					} else
					{
						if (temp < _aft_top3)
						{
							// ------ getting top 3 --------//
							_aft_top3_id = _cat_id.get(i);
							_aft_top3 = temp;
							// Percentage ----------//
							_pre_aft_top3 = Calculate_Percentage(_budget, bef_amount, aft_amount);
						}

					}
				}
			}

		}

		// ------ removing infinity from percentage -----//

		_pre_aft_top1 = String.valueOf(_pre_aft_top1).equals("Infinity") ? 100 : _pre_aft_top1;
		// A slot holding float Infinity is shown as 100 %. A budget of 0 gives NaN instead
		// (Infinity minus Infinity, or 0 divided by 0), which round later shows as 0.
		_pre_aft_top2 = String.valueOf(_pre_aft_top2).equals("Infinity") ? 100 : _pre_aft_top2;
		_pre_aft_top3 = String.valueOf(_pre_aft_top3).equals("Infinity") ? 100 : _pre_aft_top3;
		_pre_bef_top1 = String.valueOf(_pre_bef_top1).equals("Infinity") ? 100 : _pre_bef_top1;
		_pre_bef_top2 = String.valueOf(_pre_bef_top2).equals("Infinity") ? 100 : _pre_bef_top2;
		_pre_bef_top3 = String.valueOf(_pre_bef_top3).equals("Infinity") ? 100 : _pre_bef_top3;

		// --- checking 0 value to make visibility invisible ---//

		if (_aft_top1 == 0)
		{
			// INVISIBLE keeps the slot's space in the layout, so the other slots do not move.
			im_s1.setVisibility(View.INVISIBLE);
			sav_top1.setVisibility(View.INVISIBLE);
			sav_amount_top1.setVisibility(View.INVISIBLE);
		} else
		{
			im_s1.setVisibility(View.VISIBLE);
			sav_top1.setVisibility(View.VISIBLE);
			sav_amount_top1.setVisibility(View.VISIBLE);

			// The icon, name and amount come from the same category id. Saving amounts are stored
			// negative, so their absolute value is shown next to the rounded percent.
			SetIcon(im_s1, _aft_top1_id);
			sav_top1.setText(myDB.getCategoryNameFromCatID(_aft_top1_id));
			sav_amount_top1.setText(df.format(Math.abs(_aft_top1)).replace("\u00a0", "").trim()+" "+currency + " (" + round(_pre_aft_top1, 2) + "%)");
		}

		if (_aft_top2 == 0)
		{
			im_s2.setVisibility(View.INVISIBLE);
			sav_top2.setVisibility(View.INVISIBLE);
			sav_amount_top2.setVisibility(View.INVISIBLE);
		} else
		{
			im_s2.setVisibility(View.VISIBLE);
			sav_top2.setVisibility(View.VISIBLE);
			sav_amount_top2.setVisibility(View.VISIBLE);
			SetIcon(im_s2, _aft_top2_id);
			sav_top2.setText(myDB.getCategoryNameFromCatID(_aft_top2_id));
			sav_amount_top2.setText(df.format( Math.abs(_aft_top2)).replace("\u00a0", "").trim()+" "+currency + " (" + round(_pre_aft_top2, 2) + "%)");
		}

		if (_aft_top3 == 0)
		{
			im_s3.setVisibility(View.INVISIBLE);
			sav_top3.setVisibility(View.INVISIBLE);
			sav_amount_top3.setVisibility(View.INVISIBLE);
		} else
		{
			im_s3.setVisibility(View.VISIBLE);
			sav_top3.setVisibility(View.VISIBLE);
			sav_amount_top3.setVisibility(View.VISIBLE);
			SetIcon(im_s3, _aft_top3_id);
			sav_top3.setText(myDB.getCategoryNameFromCatID(_aft_top3_id));
			sav_amount_top3.setText(df.format( Math.abs(_aft_top3)).replace("\u00a0", "").trim()+" "+currency + " (" + round(_pre_aft_top3, 2) + "%)");
		}

		// Spending slots hold positive differences, so they are formatted as they are.
		if (_bef_top1 == 0)
		{
			im_ss1.setVisibility(View.INVISIBLE);
			spnd_top1.setVisibility(View.INVISIBLE);
			spnd_amount_top1.setVisibility(View.INVISIBLE);
		} else
		{
			im_ss1.setVisibility(View.VISIBLE);
			spnd_top1.setVisibility(View.VISIBLE);
			spnd_amount_top1.setVisibility(View.VISIBLE);
			SetIcon(im_ss1, _bef_top1_id);
			spnd_top1.setText(myDB.getCategoryNameFromCatID(_bef_top1_id));
			spnd_amount_top1.setText(df.format( (_bef_top1)).replace("\u00a0", "").trim()+" "+currency + " (" + round(_pre_bef_top1, 2) + "%)");
		}

		if (_bef_top2 == 0)
		{
			im_ss2.setVisibility(View.INVISIBLE);
			spnd_top2.setVisibility(View.INVISIBLE);
			spnd_amount_top2.setVisibility(View.INVISIBLE);
		} else
		{
			im_ss2.setVisibility(View.VISIBLE);
			spnd_top2.setVisibility(View.VISIBLE);
			spnd_amount_top2.setVisibility(View.VISIBLE);
			SetIcon(im_ss2, _bef_top2_id);
			spnd_top2.setText(myDB.getCategoryNameFromCatID(_bef_top2_id));
			spnd_amount_top2.setText(df.format( (_bef_top2)).replace("\u00a0", "").trim()+" "+currency + " (" + round(_pre_bef_top2, 2) + "%)");
		}

		if (_bef_top3 == 0)
		{
			im_ss3.setVisibility(View.INVISIBLE);
			spnd_top3.setVisibility(View.INVISIBLE);
			spnd_amount_top3.setVisibility(View.INVISIBLE);
		} else
		{
			im_ss3.setVisibility(View.VISIBLE);
			spnd_top3.setVisibility(View.VISIBLE);
			spnd_amount_top3.setVisibility(View.VISIBLE);
			SetIcon(im_ss3, _bef_top3_id);
			spnd_top3.setText(myDB.getCategoryNameFromCatID(_bef_top3_id));
			spnd_amount_top3.setText(df.format( (_bef_top3)).replace("\u00a0", "").trim()+" "+currency + " (" + round(_pre_bef_top3, 2) + "%)");
		}

		// The block of the months compared now replaces the one shown before.
		RelativeLayoutToExpand.removeAllViews();
		RelativeLayoutToExpand.addView(subchild);

	}

	/**
	 * Converts each amount into a percent of the category's budget and returns the gap between
	 * them. Both branches give the same absolute value. Example: budget 1000 with 500 and 200
	 * gives 50 and 20, so 30.
	 */
	private float Calculate_Percentage(float budget, float fromAmount, float toAmount)
	{
		float fromPercent = (fromAmount * 100) / (budget);
		float toPercent = (toAmount * 100) / (budget);
		return fromPercent > toPercent ? Math.abs(fromPercent - toPercent) : Math.abs(toPercent - fromPercent);
	}

	/**
	 * Derives a drawable name from the stored icon file name. ".png" is removed, the rest is
	 * lowercased, and "_" is inserted after a leading "icn"; for example "icnFood.png" becomes
	 * "icn_food". getIdentifier returns 0 when no drawable has that name.
	 */
	private void SetIcon(ImageView iv, String id)
	{

		String image = myDB.getCategoryIconFromCatID(id);
		image = image.replace(".png", "");
		String text = myDB.getCategoryNameFromCatID(id);

		String q = image.toLowerCase();
		if (q.startsWith("icn"))
		{
			String s = q.substring(0, 3);
			q = s + "_" + q.substring(3);

		}
		// ------ setting drawable replacing icn to icn_
		int drawable = getResources().getIdentifier(q, "drawable", getActivity().getPackageName());
		iv.setImageResource(drawable);

		// Compared with the name before lowercasing, so only that exact spelling gets the round
		// badge, made from the first letter of the category name in the category's colour.
		if (image.equals("icnCustome"))
		{
			DBHelper myDB = new DBHelper(getActivity());
			String color = myDB.getCategoryColorFromCatID(id);
			String letter = text.substring(0, 1);
			TextDrawable res = TextDrawable.builder().buildRound(letter.toUpperCase(), Color.parseColor(color));

			iv.setImageDrawable(res);
		}

	}

	// --------- Animating Expand Collapse --------//
	public void expand(final View v)
	{
		// Measures the natural height, then grows the view from 0 to that height. On the last
		// frame it switches to WRAP_CONTENT, so the view can still resize when AddChildView
		// replaces its children.
		v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final int targtetHeight = v.getMeasuredHeight();

		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
		// Height in pixels divided by density is the height in dp, used as milliseconds. Example:
		// 300 px at density 2 takes 150 ms.
		v.startAnimation(a);
	}

	public void collapse(final View v)
	{
		// Shrinks the view from its current measured height and hides it on the final frame. The
		// height left behind does not matter, because expand sets it to 0 before growing.
		final int initialHeight = v.getMeasuredHeight();

		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				if (interpolatedTime == 1)
				{
					v.setVisibility(View.INVISIBLE);
				} else
				{
					v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};

		// 1dp/ms
		a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
		v.startAnimation(a);
	}

	/**
	 * Builds the first period from from_date's month and the starting-day preference. Example:
	 * starting day 5 in a March gives a start of 05-03, a length of 31 days and an end of 04
	 * April. The label shows both days with an apostrophe before the two-digit year.
	 */
	private void SetupViews()
	{
		try
		{

			GregorianCalendar greCalendar = new GregorianCalendar();
			SharedPreferences pref = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
			String starting_day = pref.getString("pref_starting_day", "1");
			from_month = new SimpleDateFormat("MMM").format(from_date);
			String fromMonthName = new SimpleDateFormat("MMM", Locale.ENGLISH).format(from_date);
			from_year = new SimpleDateFormat("yyyy").format(from_date);
			String yearshort = new SimpleDateFormat("yy").format(from_date);

			String _tempfrom = "";
			String _tempto = "";
			// Only the values 1 to 9 get a leading zero, so the day always has two digits in the
			// label and in the stored strings; "10" to "31" pass unchanged.
			if (starting_day.equals("1") || starting_day.equals("2") || starting_day.equals("3") || starting_day.equals("4") || starting_day.equals("5") || starting_day.equals("6") || starting_day.equals("7") || starting_day.equals("8") || starting_day.equals("9"))
			{
				starting_day = "0" + starting_day;
			}
			// SimpleDateFormat parses leniently by default, so a starting day past the month's end
			// rolls into the next month instead of failing.
			String _startdate = starting_day + "-" + new SimpleDateFormat("MM").format(from_date) + "-" + from_year;

			tempFromDate = starting_day + " " + from_month + " " + from_year;
			_tempfrom = starting_day + " " + from_month + "'" + yearshort;

			int totaldays = 0;
			// Month length is taken from the month of from_date, by its English short name.
			if (fromMonthName.equals("Apr") || fromMonthName.equals("Jun") || fromMonthName.equals("Sep") || fromMonthName.equals("Nov"))
			{
				totaldays = 30;
			} else
			{
				if (fromMonthName.equals("Feb"))
				{
					boolean isLeapyear = greCalendar.isLeapYear(Integer.parseInt(from_year));
					if (isLeapyear)
						totaldays = 29;
					else
						totaldays = 28;
				} else
				{
					totaldays = 31;
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			// end of period: start date plus month length minus one day
			Date startDate = null;
			Calendar calendar = Calendar.getInstance();

			try
			{
				// If parsing fails, the calendar keeps the current time and the end date is
				// counted from now.
				startDate = sdf.parse(_startdate);
				calendar.setTime(startDate);
			} catch (ParseException e)
			{
				e.printStackTrace();
			}

			// Start plus the month's length minus one day gives an inclusive end. Example: 31 days
			// from 05-03 end on 04-04.
			calendar.add(Calendar.DATE, totaldays - 1);
			Date date = calendar.getTime();
			sdf = new SimpleDateFormat("dd-MM-yyyy");
			String enddate = sdf.format(date);
			Date _d = null;

			try
			{
				// Reparsing the formatted end drops the time of day, so the bound is at midnight,
				// like the transaction dates it is compared with.
				_d = sdf.parse(enddate);
				String strFormat = "dd MMM-yy";
				sdf = new SimpleDateFormat(strFormat);

				String _format2 = "dd MMM yyyy";
				SimpleDateFormat _sdf2 = new SimpleDateFormat(_format2);
				// The default locale is used here and in ReadTransDataFromLocal, so the month name
				// written here parses back there.
				tempToDate = _sdf2.format(_d);

				_tempto = sdf.format(_d);

				// The same label heads the summary row and is passed to the list adapter.
				tv_from.setText(_tempfrom + "-" + _tempto.replace("-", "'"));
				month1_tag.setText(tv_from.getText().toString());
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		} catch (Exception e)
		{
			// On any failure the fields keep their previous values, and the next ReadDatabase uses
			// those bounds.
			e.printStackTrace();

		}
	}

	/**
	 * Same steps as SetupViews, applied to to_date. It writes the second period's bounds, tv_to
	 * and month2_tag, and its label also titles the top-3 block.
	 */
	private void SetupViewsOfToDate()
	{
		try
		{

			GregorianCalendar greCalendar = new GregorianCalendar();
			SharedPreferences pref = getActivity().getSharedPreferences("SharedPrefData", Context.MODE_PRIVATE);
			String starting_day = pref.getString("pref_starting_day", "1");
			to_month = new SimpleDateFormat("MMM").format(to_date);
			String toMonthName = new SimpleDateFormat("MMM", Locale.ENGLISH).format(to_date);
			to_year = new SimpleDateFormat("yyyy").format(to_date);
			String yearshort = new SimpleDateFormat("yy").format(to_date);

			String _tempfrom = "";
			String _tempto = "";
			if (starting_day.equals("1") || starting_day.equals("2") || starting_day.equals("3") || starting_day.equals("4") || starting_day.equals("5") || starting_day.equals("6") || starting_day.equals("7") || starting_day.equals("8") || starting_day.equals("9"))
			{
				starting_day = "0" + starting_day;
			}
			String _startdate = starting_day + "-" + new SimpleDateFormat("MM").format(to_date) + "-" + to_year;

			nextFromDate = starting_day + " " + to_month + " " + to_year;
			_tempfrom = starting_day + " " + to_month + "'" + yearshort;

			int totaldays = 0;
			if (toMonthName.equals("Apr") || toMonthName.equals("Jun") || toMonthName.equals("Sep") || toMonthName.equals("Nov"))
			{
				totaldays = 30;
			} else
			{
				if (toMonthName.equals("Feb"))
				{
					boolean isLeapyear = greCalendar.isLeapYear(Integer.parseInt(to_year));
					if (isLeapyear)
						totaldays = 29;
					else
						totaldays = 28;
				} else
				{
					totaldays = 31;
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

			// end of period: start date plus month length minus one day
			Date startDate = null;
			Calendar calendar = Calendar.getInstance();

			try
			{
				startDate = sdf.parse(_startdate);
				calendar.setTime(startDate);
			} catch (ParseException e)
			{
				e.printStackTrace();
			}

			calendar.add(Calendar.DATE, totaldays - 1);
			Date date = calendar.getTime();
			sdf = new SimpleDateFormat("dd-MM-yyyy");
			String enddate = sdf.format(date);
			Date _d = null;

			try
			{
				_d = sdf.parse(enddate);
				String strFormat = "dd MMM-yy";
				sdf = new SimpleDateFormat(strFormat);

				String _format2 = "dd MMM yyyy";
				SimpleDateFormat _sdf2 = new SimpleDateFormat(_format2);
				nextToDate = _sdf2.format(_d);

				_tempto = sdf.format(_d);

				tv_to.setText(_tempfrom + "-" + _tempto.replace("-", "'"));
				month2_tag.setText(tv_to.getText().toString());
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		} catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	private Date getCurrentDatePlusMonth(Date d, int value)
	{
		// Calendar.add clamps the day to the target month's length (31 January plus one month
		// lands on February's last day). Only the month and year are used later, so the clamp does
		// not matter.
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.MONTH, value);
		return cal.getTime();
	}

	@Override
	public void onClick(View arg0)
	{
		// Each arrow recomputes only its own period's bounds. ReadDatabase then recounts both
		// periods, because it rebuilds every list from scratch.
		switch (arg0.getId())
		{
			// ---- from next ----//

			case R.id.ImageView02:
				from_date = getCurrentDatePlusMonth(from_date, 1);
				SetupViews();
				ReadDatabase();
				break;

			// ---- from back ----//

			case R.id.ImageView03:
				from_date = getCurrentDatePlusMonth(from_date, -1);
				SetupViews();
				ReadDatabase();
				break;

			// ---- to back ----//

			case R.id.ImageView01:
				to_date = getCurrentDatePlusMonth(to_date, -1);
				SetupViewsOfToDate();
				ReadDatabase();
				break;

			// ---- to next ----//

			case R.id.imageView1:
				to_date = getCurrentDatePlusMonth(to_date, 1);
				SetupViewsOfToDate();
				ReadDatabase();
				break;
		}

	}

	private void ReadDatabase()
	{
		// Order matters. The category read replaces the lists and sets every sum to "0" before
		// transactions are added. The adapter gets the new list objects. SetupSummaryViews sets
		// the formatter's empty symbol before AddChildView formats with it.
		ReadParentCategoryData();
		ReadTransDataFromLocal();
		Fragment_Budget_Compare_Adapter adapter = new Fragment_Budget_Compare_Adapter(getActivity(), medium, _cat_id, _cat_name, _cat_budget_amount, _cat_color, _trans_amount_fr, _trans_amount_to, tv_from.getText().toString(), tv_to.getText().toString());
		lv.setAdapter(adapter);
		SetupSummaryViews();
		AddChildView();
	}

	@Override
	public void onResume()
	{
		// Read on every resume, so a symbol changed on another screen appears on return.
		SharedPreferences pres=getActivity().getSharedPreferences("CURRANCY_STRING",Context.MODE_PRIVATE);
		currency=pres.getString("CURRANCY_SYMBOL","");

		if (lv != null)
		{
			// The second period opens on the one that holds today, and the first one month before
			// it.
			to_date = CommonUtils.getTodaysPeriodDate(getActivity());
			// The periods are reset on each resume, so months picked with the arrows are not kept
			// after leaving the screen.
			from_date = getCurrentDatePlusMonth(to_date, -1);

			SetupViews();
			SetupViewsOfToDate();
			ReadDatabase();
		}
		// The root view must hold focus for its key listener to get the Back key. Acting on key-up
		// finishes the whole activity.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						getActivity().finish();
						return true;
					}
				}
				return false;
			}
		});
		super.onResume();
	}

	// ---- getting expense only to get top 3 top 3 spend -----//

	private void ReadParentCategoryData()
	{
		// New lists replace the old ones rather than clearing them, so an adapter built earlier
		// keeps its own data.
		_cat_id = new ArrayList<String>();
		_cat_name = new ArrayList<String>();
		_cat_budget_amount = new ArrayList<String>();
		_cat_color = new ArrayList<String>();
		_trans_amount_fr = new ArrayList<String>();
		_trans_amount_to = new ArrayList<String>();
		Cursor c = myDB.getParentCategoryData();

		if (c.moveToFirst())
		{
			do
			{
				String _type = c.getString(c.getColumnIndex("categoryType"));
				// Only rows whose categoryType is "2" become list entries. Each appends id, name,
				// colour, budget and two "0" sums, so every list gets the same index.
				if (_type.equals("2"))
				{
					_cat_id.add(c.getString(c.getColumnIndex("ParentCategory_Id")));
					_cat_name.add(c.getString(c.getColumnIndex("ParentCategory_Name")));
					_cat_color.add(myDB.getCategoryColorFromCatID((c.getString(c.getColumnIndex("ParentCategory_Id")))));
					_cat_budget_amount.add(c.getString(c.getColumnIndex("Budget_Amt")));
					_trans_amount_fr.add("0");
					_trans_amount_to.add("0");
				}
			} while (c.moveToNext());
		}
	}

	// -------- Reading transaction from local database to get total expense
	// amount per period and adding accordingly to list-------//

	private void ReadTransDataFromLocal()
	{
		// Reads each transaction by column position: 1 is a subcategory id, 2 the amount, 3 a date
		// in yyyy-MM-dd form, 4 the type.
		Cursor c = myDB.getTransactionData();
		if (c.moveToFirst())
		{

			do
			{

				String _date = c.getString(3);

				// ------- Date Formatter ------- //
				String pattern = "dd MMM yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
				Date d_bef_start = null;
				Date d_bef_end = null;
				Date d_aft_start = null;
				Date d_aft_end = null;
				Date d_date = null;

				try
				{
					// The period bounds are reparsed for every row. d_date is set inside either
					// block, so it stays null only if neither period has bounds.
					if (tempFromDate != null && tempToDate != null)
					{
						d_bef_start = sdf.parse(tempFromDate);
						d_bef_end = sdf.parse(tempToDate);
						d_date = sdf1.parse(_date);
					}

					if (nextFromDate != null && nextToDate != null)
					{
						d_aft_start = sdf.parse(nextFromDate);
						d_aft_end = sdf.parse(nextToDate);
						d_date = sdf1.parse(_date);
					}

				} catch (ParseException e)
				{
					e.printStackTrace();
				}

				// Only EXPENSE rows are counted. A date inside both periods is added to both.
				if (c.getString(4).equals("EXPENSE"))
				{
					// ---- first period ---- //

					if (d_date.compareTo(d_bef_start) >= 0 && d_date.compareTo(d_bef_end) <= 0)
					{

						// The subcategory is mapped to its parent category, and the total is added
						// at that parent's index. Both bounds are inclusive, so a transaction on
						// the last day counts.
						String _idd = myDB.getParentCategoryIDFromSubCatID(c.getString(1));
						int index1 = _cat_id.indexOf(_idd);
						double _bef_previous = Double.parseDouble(_trans_amount_fr.get(index1));
						// An empty amount counts as 0. The new sum is stored back as a double's
						// string, such as "150.0", and is parsed as float later.
						double _bef_current = c.getString(2).equals("") ? 0 : Double.parseDouble(c.getString(2));
						_bef_previous = _bef_previous + _bef_current;
						_trans_amount_fr.set(index1, _bef_previous + "");
					}

					// ---- second period ---- //

					if (d_date.compareTo(d_aft_start) >= 0 && d_date.compareTo(d_aft_end) <= 0)
					{

						// Same accumulation as for the first period, into the second period's
						// list.
						String _idd = myDB.getParentCategoryIDFromSubCatID(c.getString(1));
						int index2 = _cat_id.indexOf(_idd);
						double _aft_previous = Double.parseDouble(_trans_amount_to.get(index2));
						double _aft_current = c.getString(2).equals("") ? 0 : Double.parseDouble(c.getString(2));
						_aft_previous = _aft_previous + _aft_current;
						_trans_amount_to.set(index2, _aft_previous + "");
					}

				}

			} while (c.moveToNext());
		}
	}

}
