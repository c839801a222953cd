/*
 * Builds one list row per category that shows the budget, the amount spent and how much is left or
 * overspent. Parallel string lists passed to the constructor share row positions. getView formats
 * amounts as en-IN currency with the stored currency symbol appended. It sets a line whose width
 * is the screen width scaled by spending over budget, and fills a progress bar tinted with the
 * category color. Parsing or color errors inside the progress step are caught and printed, so the
 * row is still returned.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.teltalix.mexpense.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class Fragment_Budget_Monthly_Adapter extends BaseAdapter {
    ArrayList<String> _cat_text = new ArrayList<String>();
    ArrayList<String> _cat_budget_amount = new ArrayList<String>();
    ArrayList<String> _cat_color = new ArrayList<String>();
    ArrayList<String> _trans_amount = new ArrayList<>();
    ArrayList<String> _trans_type = new ArrayList<>();
    ArrayList<String> _date = new ArrayList<>();
    DecimalFormat df_duble = new DecimalFormat("0.00");
    DecimalFormat df = new DecimalFormat("##,##,###");
    Typeface regular, medium;
    Context context;
    LayoutInflater inflater;
    Locale locale = new Locale("en", "IN");
    /**
     * en-IN currency formatter; getView clears its symbol on each bind and appends the stored one.
     */
    DecimalFormat df_comma = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);
    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Lists are stored by reference, not copied, and are read at the same position for each row.
     */
    public Fragment_Budget_Monthly_Adapter(Context context, Typeface medium, ArrayList<String> transaction_amount, ArrayList<String> transaction_type, ArrayList<String> category_text, ArrayList<String> cat_color, Typeface regular, ArrayList<String> budget_amount) {
        this.regular = regular;
        this.medium = medium;
        this._trans_amount = transaction_amount;
        this._trans_type = transaction_type;
        this._cat_text = category_text;
        this._cat_budget_amount = budget_amount;
        this._cat_color = cat_color;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count comes from the category text list; the amount, budget and color lists must be
        // at least as long.
        return _cat_text.size();
    }

    @Override
    public String getItem(int position) {
        return _cat_text.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_budget_monthly_list_items, parent, false);
            holder = new MyViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.text = (TextView) convertView.findViewById(R.id.textView1);
        holder.line = convertView.findViewById(R.id.view1);
        holder.amount = (TextView) convertView.findViewById(R.id.TextView01);
        holder.total = (TextView) convertView.findViewById(R.id.textViewBudgetTotal);
        holder.spent = (TextView) convertView.findViewById(R.id.textViewBudgetLeft);
        holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);

        dfs.setCurrencySymbol("");
        df_comma.setDecimalFormatSymbols(dfs);
        // The currency symbol is read on every bind, so a changed preference shows on the next
        // redraw; it defaults to an empty string.
        SharedPreferences prefs_currency = context.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
        String currency = prefs_currency.getString("CURRANCY_SYMBOL","");
        holder.amount.setTypeface(medium);
        holder.text.setTypeface(medium);
        holder.total.setTypeface(medium);
        holder.spent.setTypeface(medium);
        // Float.parseFloat throws NumberFormatException on non-numeric text, and this happens
        // outside the try block.
        holder.total.setText(df_comma.format(Float.parseFloat(_cat_budget_amount.get(position))).replace("\u00a0","")+ " "+currency);
        if (Float.parseFloat(_trans_amount.get(position)) > 0) {
            holder.amount.setText(df_comma.format(Float.parseFloat(_trans_amount.get(position))).replace("\u00a0","")+ " "+currency);
        } else {
            holder.amount.setText(df_comma.format(Float.parseFloat(_trans_amount.get(position))).replace("\u00a0","")+ " "+currency);
        }
        // Example: budget 2000 and spent 2500 give -500, which takes the "overspent" branch; a
        // remainder of exactly 0 shows as "left".
        Float remaining = (Float.parseFloat(_cat_budget_amount.get(position)) - Float.parseFloat(_trans_amount.get(position)));
        if (remaining < 0) {
            holder.spent.setText(df_comma.format(remaining).replace("\u00a0","")+ " "+currency+" overspent");
        } else {
            holder.spent.setText(df_comma.format(remaining).replace("\u00a0","")+ " "+currency+" left");
        }
        float budget = Float.parseFloat(_cat_budget_amount.get(position));
        float transaction = Float.parseFloat(_trans_amount.get(position));
        int widthInPixels = context.getResources().getDisplayMetrics().widthPixels;
        // Budget divided by spending; 0 spending makes this infinite.
        float percentage = (budget / transaction);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
        // The width is the screen width times spent over budget. For example, a 1080 px screen,
        // budget 2000 and spent 500 give 1080 / 4 = 270 px. Spent 0 gives 0 px, and spending over
        // budget makes the line wider than the screen.
        lineParams.width = (int) (widthInPixels / (budget / transaction));
        holder.line.setLayoutParams(lineParams);

        // Turns the ratio into the percent spent: ratio 4 gives 25. A zero ratio is treated as 1,
        // which gives 100.
        percentage = 100 / (percentage == 0 ? 1 : percentage);
        // Rounding maps a NaN result, such as 0 budget with 0 spent, to 0.
        percentage = round(percentage, 2);
        holder.text.setText(_cat_text.get(position));

        /*setting progress according to expence total budget*/

        try {
            // Rows with an empty color string skip both the progress update and the tint.
            if (!_cat_color.get(position).equals("")) {
                int Progress_Color = Color.parseColor(_cat_color.get(position));
                // Removes the stored currency symbol from the amount text before parsing, in case
                // it is part of the text.
                double transAmt = Double.parseDouble(_trans_amount.get(position).replace(currency, ""));
                double budgetAmt = Double.parseDouble(_cat_budget_amount.get(position).replace(currency, ""));
                if(budgetAmt>0){
                // Equals spent / budget × 100; for 500 of 2000 this is 500·100 / 200000 · 100 =
                // 25. ProgressBar clamps values beyond its range.
                double progressPercent = transAmt * 100 / (float) (budgetAmt * 100) * 100;
                holder.progress.setProgress((int) (progressPercent));

                // On API 21 and below the indeterminate drawable is tinted through DrawableCompat;
                // on newer versions the progress drawable gets an SRC_IN color filter.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    Log.i(TAG, "getView: version-->" + Build.VERSION.SDK_INT);
                    Drawable wrappableDrawable = DrawableCompat.wrap(holder.progress.getIndeterminateDrawable());
                    DrawableCompat.setTint(wrappableDrawable, Progress_Color);
                    holder.progress.setIndeterminateDrawable(DrawableCompat.unwrap(wrappableDrawable));
                } else {
                    Log.i(TAG, "getView:else " + Build.VERSION.SDK_INT);
                    holder.progress.getProgressDrawable().setColorFilter(Progress_Color, PorterDuff.Mode.SRC_IN);
                }
            }else {holder.progress.setProgress(0);}}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Rounds half-up from the float's exact binary value. For example, 1.005f sits slightly below
     * 1.005 and becomes 1.0. NaN becomes 0, a negative scale throws IllegalArgumentException, and
     * an infinite value makes BigDecimal throw NumberFormatException.
     */
    public float round(float d, int decimalPlace) {
        if (String.valueOf(d).equals("NaN")) {
            d = 0;
        }
        if (decimalPlace < 0) throw new IllegalArgumentException();
        BigDecimal bd = new BigDecimal(d).setScale(decimalPlace, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    /**
     * Caches the row's views on the row through setTag; the fields are looked up again on each
     * bind.
     */
    private class MyViewHolder {
        View line;
        TextView amount, total, spent, text;
        ProgressBar progress;
    }

}
