/*
 * Builds one list row per category that compares spending in two months against the category
 * budget. The constructor takes parallel string lists that share row positions, the two month
 * labels, and reads the stored currency symbol once. For each row, getView formats both amounts as
 * en-IN currency, blanks the locale's symbol and appends the stored one. It then sizes two
 * category-colored bars by each month's spending against the budget. Last, it shows the gap
 * between the two budget percentages in the income or the expense color.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalix.mexpense.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class Fragment_Budget_Compare_Adapter extends BaseAdapter {
    /**
     * Spending in the first month, one numeric string per row, in the same order as _cat_id.
     */
    ArrayList<String> _trans_amount_fr = new ArrayList<String>();
    ArrayList<String> _trans_amount_to = new ArrayList<>();
    ArrayList<String> _cat_id = new ArrayList<>();
    ArrayList<String> _cat_name = new ArrayList<>();
    ArrayList<String> _cat_budget_amount = new ArrayList<>();
    ArrayList<String> _cat_color = new ArrayList<>();
    Context context;
    Typeface medium;
    LayoutInflater inflater;
    String from_month;
    String to_month;
    /**
     * Currency formatter for the en-IN locale; getView clears its symbol so that the user's stored
     * symbol can be appended instead.
     */
    Locale locale = new Locale("en", "IN");
    DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);
    /**
     * Falls back to an empty string when no symbol has been saved under CURRANCY_SYMBOL.
     */
    String currency="";
    public Fragment_Budget_Compare_Adapter(Context context, Typeface medium, ArrayList<String> cat_id, ArrayList<String> cat_name, ArrayList<String> cat_budget, ArrayList<String> cat_color, ArrayList<String> trans_amount_fr, ArrayList<String> trans_amount_to, String txt_from_month, String to_month) {
        this.medium = medium;
        this._trans_amount_fr = trans_amount_fr;
        this._trans_amount_to = trans_amount_to;
        this._cat_id = cat_id;
        this._cat_name = cat_name;
        this._cat_budget_amount = cat_budget;
        this._cat_color = cat_color;
        this.from_month = txt_from_month;
        this.to_month = to_month;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Read only at construction, so a symbol changed later shows only in a newly built
        // adapter.
        SharedPreferences prefs_currency = context.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
        currency = prefs_currency.getString("CURRANCY_SYMBOL","");
    }

    /**
     * Rounds half-up through the float's shortest decimal text, so 1.005f becomes "1.005" and then
     * 1.01. A NaN or infinite input makes the BigDecimal constructor throw NumberFormatException.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    @Override
    public int getCount() {
        // Row count comes from _cat_id, so every other list must have at least as many entries at
        // the same positions.
        return _cat_id.size();
    }

    @Override
    public String getItem(int position) {
        return _cat_id.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart by position only.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_budget_compare_list_items, parent, false);
            holder = new MyViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // The shared formatter is reset on each bind before any amount is formatted.
        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);
        // The holder's fields are looked up again on every bind, so new and recycled rows take the
        // same path.
        holder.tv_total = (TextView) convertView.findViewById(R.id.textView1);
        holder.tv_from = (TextView) convertView.findViewById(R.id.TextView01);
        holder.tv_to = (TextView) convertView.findViewById(R.id.TextView02);
        holder.tv_per = (TextView) convertView.findViewById(R.id.TextView03);
        holder.v_from = convertView.findViewById(R.id.View01);
        holder.v_to = convertView.findViewById(R.id.view2);
        holder.txtFromAmount = (TextView) convertView.findViewById(R.id.txt_from_amount);
        holder.txtToAmount = (TextView) convertView.findViewById(R.id.txt_to_amount);
        holder.tv_total.setTypeface(medium);
        holder.tv_from.setTypeface(medium);
        holder.tv_to.setTypeface(medium);
        holder.tv_per.setTypeface(medium);
        holder.tv_total.setText(_cat_name.get(position));
        holder.tv_from.setText(from_month);
        holder.tv_to.setText(to_month);
        // Float.parseFloat throws NumberFormatException for non-numeric text. An amount of 500
        // shows as "500.00" followed by a space and the stored symbol, once no-break spaces are
        // removed.
        holder.txtFromAmount.setText(df.format(Float.parseFloat(_trans_amount_fr.get(position))).replace("\u00a0","").trim()+ " "+currency);
        holder.txtToAmount.setText(df.format(Float.parseFloat(_trans_amount_to.get(position))).replace("\u00a0","").trim()+ " "+currency);
        // Color.parseColor expects text such as "#RRGGBB" and throws IllegalArgumentException
        // otherwise; the same color tints the title and both bars.
        holder.tv_total.setTextColor(Color.parseColor(_cat_color.get(position)));
        holder.v_from.setBackgroundColor(Color.parseColor(_cat_color.get(position)));
        holder.v_to.setBackgroundColor(Color.parseColor(_cat_color.get(position)));
        // Pixel density turns the 50 dp bar scale into pixels.
        final float scale = context.getResources().getDisplayMetrics().density;
        double b = Double.parseDouble(_cat_budget_amount.get(position));
        double bs = Double.parseDouble(_trans_amount_fr.get(position));

        double bm = Double.parseDouble(_trans_amount_to.get(position));
        RelativeLayout.LayoutParams fromParams = (RelativeLayout.LayoutParams) holder.v_from.getLayoutParams();
        // Height is 50 dp times spent/budget. For example, budget 2000, spent 500 and density 2
        // give 100 / 4 = 25 px. Zero spending makes b/bs infinite, so the height is 0. A zero
        // budget gets no bar, as its share shows 0.0%.
        fromParams.height = b > 0 ? (int) ((50 * scale) / (b / bs)) : 0;
        holder.v_from.setLayoutParams(fromParams);
        RelativeLayout.LayoutParams toParams = (RelativeLayout.LayoutParams) holder.v_to.getLayoutParams();
        // Same rule as the first bar, using the second month's spending.
        toParams.height = b > 0 ? (int) ((50 * scale) / (b / bm)) : 0;
        holder.v_to.setLayoutParams(toParams);
        float budget_percent_from = 0;
        float budget_percent_to = 0;
        // Percentages stay 0 when the budget is zero or negative, which avoids dividing by zero in
        // Calculate_Percentage.
        if (Double.parseDouble(_cat_budget_amount.get(position)) > 0) {
            budget_percent_from = Calculate_Percentage(Float.parseFloat(_cat_budget_amount.get(position)), Float.parseFloat(_trans_amount_fr.get(position)));
            budget_percent_to = Calculate_Percentage(Float.parseFloat(_cat_budget_amount.get(position)), Float.parseFloat(_trans_amount_to.get(position)));
        }
        budget_percent_from = round(budget_percent_from, 2);
        budget_percent_to = round(budget_percent_to, 2);
        // Example: budget 1000, first month 600 (60%) and second 450 (45%) give "15.0%" in the
        // income color. Equal percentages fall to the else branch and show "0.0%" in the expense
        // color.
        if (budget_percent_from > budget_percent_to) {
            holder.tv_per.setTextColor(context.getResources().getColor(R.color.income_text_color));
            // The difference is rounded again, because float subtraction of two rounded values can
            // leave extra digits.
            holder.tv_per.setText(round(Math.abs(budget_percent_from - budget_percent_to), 2) + "%");
        } else {
            holder.tv_per.setTextColor(context.getResources().getColor(R.color.expense_text_color));
            holder.tv_per.setText(round(Math.abs(budget_percent_to - budget_percent_from), 2) + "%");
        }
        return convertView;
    }

    /**
     * Has no zero guard of its own; getView calls it only when the budget is above 0.
     */
    private float Calculate_Percentage(float budget_amount, float transction_amount) {
        return (transction_amount * 100) / budget_amount;
    }

    /**
     * Caches the row's views on the row through setTag.
     */
    private class MyViewHolder {
        TextView tv_total, tv_from, tv_to, tv_per, txtFromAmount, txtToAmount;
        View v_from, v_to;
    }

}
