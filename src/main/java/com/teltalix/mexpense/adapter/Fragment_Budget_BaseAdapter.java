/*
 * Shows one row per budget category from parallel lists of id, name, icon and budget amount, all
 * read by position. Each row shows the name and the amount, formatted as an Indian-English number
 * with the saved currency symbol appended. It also shows an icon resolved from the icon name:
 * locked categories are greyed out and custom ones get a letter badge.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.DBHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class Fragment_Budget_BaseAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> _cat_id;
    ArrayList<String> _cat_name;
    ArrayList<String> _cat_icon;
    ArrayList<String> _cat_budget_amount;
    ArrayList<String> _cat_type;
    Typeface medium;
    String currency = "";
    Locale locale = new Locale("en", "IN");
    DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);

    public Fragment_Budget_BaseAdapter(Context context, ArrayList<String> _cat_idd, ArrayList<String> _cat_namee, ArrayList<String> _cat_iconn, ArrayList<String> _cat_budget_amountt, ArrayList<String> _cat_typet, Typeface medium) {

        this.medium = medium;
        _cat_id = _cat_idd;
        _cat_name = _cat_namee;
        _cat_icon = _cat_iconn;
        _cat_budget_amount = _cat_budget_amountt;
        _cat_type = _cat_typet;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Falls back to an empty string when no symbol has been saved.
        currency = context.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE).getString("CURRANCY_SYMBOL", "");
    }

    @Override
    public int getCount() {
        return _cat_id.size();
    }

    @Override
    public String getItem(int position) {
        return _cat_id.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated view and kept in its tag so that recycled rows
        // reuse it; its view fields are still looked up again on every call.
        final MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_budget_overall_list_items, parent, false);
            mViewHolder = new MyViewHolder();
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        // Blanks the symbol on the shared formatter so that only the number is produced and the
        // saved symbol is appended after one space.
        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);

        mViewHolder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
        mViewHolder.text = (TextView) convertView.findViewById(R.id.textView1);
        mViewHolder.amount = (TextView) convertView.findViewById(R.id.TextView01);
        mViewHolder.line = convertView.findViewById(R.id.view1);

        mViewHolder.text.setText(_cat_name.get(position));

        // Budget amounts must parse as floats or this throws; for example, "1500" is shown as
        // 1,500.00 followed by the symbol.
        mViewHolder.amount.setText((df.format(Float.parseFloat(_cat_budget_amount.get(position))).replace("\u00A0", "").trim()) + " " + currency);

        // The divider under the last row is hidden but keeps its space; every other row shows it.
        if (position == _cat_id.size() - 1) {
            mViewHolder.line.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.line.setVisibility(View.VISIBLE);
        }
        mViewHolder.text.setTypeface(medium);

        // Names without the "icn" prefix are used unchanged; getIdentifier returns 0 when no
        // drawable matches.
        String iconName = _cat_icon.get(position).toLowerCase();
        if (iconName.startsWith("icn")) {
            // icncurrency --> icn_currency
            iconName = iconName.substring(0, 3) + "_" + iconName.substring(3);
        }

        int img = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());

        mViewHolder.icon.setImageResource(img);

        // The default text colour is reset on every call so that a recycled row that showed a
        // locked category does not stay grey.
        mViewHolder.text.setTextColor(Color.parseColor("#565656"));

        // The raw icon value is compared case-sensitively; "icn_lock" forces the lock drawable and
        // grey text.
        if (_cat_icon.get(position).equals("icn_lock")) {
            mViewHolder.text.setTextColor(Color.parseColor("#A8A8A8"));
            mViewHolder.icon.setImageResource(R.drawable.icn_lock);
        } else if (_cat_icon.get(position).equals("icnCustome")) {
            // A custom category's image is replaced by a round badge showing its name's first
            // letter on the colour stored for it; the name must be non-empty and the colour
            // parseable by Color.parseColor.
            DBHelper myDB = new DBHelper(context);
            String color = myDB.getCategoryColorFromCatID(_cat_id.get(position));
            String letter = _cat_name.get(position).substring(0, 1);
            TextDrawable textDRW = TextDrawable
                    .builder()
                    .buildRound(letter.toUpperCase(),
                            Color.parseColor(color));
            mViewHolder.icon.setImageDrawable(textDRW);

        }

        return convertView;
    }

    private class MyViewHolder {
        ImageView icon;
        TextView text, amount;
        View line;
    }

}
