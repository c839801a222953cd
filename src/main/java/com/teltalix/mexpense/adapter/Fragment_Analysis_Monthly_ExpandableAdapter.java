/*
 * Groups a month's transactions by category for a two-level list: each category is a group row and
 * each of its transactions is a child row. The constructor takes parallel lists of all categories
 * and all transactions and picks out the categories that have transactions. For each such category
 * it builds one list per field, keyed by category id, in the order the groups are shown.
 * getGroupView and getChildView read those maps by position and format amounts with a shared
 * Indian-English formatter whose currency symbol is blanked, then append the symbol saved in
 * preferences.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.CommonUtils;
import com.teltalix.mexpense.utils.DBHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class Fragment_Analysis_Monthly_ExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Category fields for the groups only, in group order; index i here belongs to the id at index
     * i of _tr_cat_id_unique.
     */
    ArrayList<String> _cat_id;
    ArrayList<String> _cat_icon;
    ArrayList<String> _cat_name;
    ArrayList<String> _cat_amount;

    /**
     * The raw transaction lists as passed in; they are parallel, so index j in each describes the
     * same transaction.
     */
    ArrayList<String> _tr_cat_idt;
    ArrayList<String> _tr_datet;
    ArrayList<String> _tr_montht;
    ArrayList<String> _tr_subcat_namet;
    ArrayList<String> _tr_notet;
    ArrayList<String> _tr_amountt;
    ArrayList<String> _tr_cat_id_unique;

    /**
     * Per-category transaction fields keyed by category id; under one key all five lists have the
     * same length and order, so one child position indexes all of them.
     */
    LinkedHashMap<String, ArrayList<String>> _tr_date;
    LinkedHashMap<String, ArrayList<String>> _tr_month;
    LinkedHashMap<String, ArrayList<String>> _tr_subcat_name;
    LinkedHashMap<String, ArrayList<String>> _tr_note;
    LinkedHashMap<String, ArrayList<String>> _tr_amount;

    ArrayList<String> _child_count;

    private final Context _context;
    Typeface medium, bold;
    String currency = "";
    Locale locale = new Locale("en", "IN");
    /**
     * df and dfs are shared by every row this adapter draws; the currency symbol is blanked on
     * them before each format.
     */
    DecimalFormat df = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);
    DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(locale);

    DBHelper myDB;

    public Fragment_Analysis_Monthly_ExpandableAdapter(Context context, ArrayList<String> _cat_idt, ArrayList<String> _cat_iconn, ArrayList<String> _cat_namee, ArrayList<String> _cat_amountt, ArrayList<String> _tr_cat_idtt, ArrayList<String> _tr_datett, ArrayList<String> _tr_monthtt, ArrayList<String> _tr_subcat_namett, ArrayList<String> _tr_notett, ArrayList<String> _tr_amounttt,
                                                       Typeface medium, Typeface bold) {

        _cat_id = new ArrayList<String>();
        _cat_icon = new ArrayList<String>();
        _cat_name = new ArrayList<String>();
        _cat_amount = new ArrayList<String>();

        _tr_cat_idt = new ArrayList<String>();
        _tr_datet = new ArrayList<String>();
        _tr_montht = new ArrayList<String>();
        _tr_subcat_namet = new ArrayList<String>();
        _tr_notet = new ArrayList<String>();
        _tr_amountt = new ArrayList<String>();
        _tr_cat_id_unique = new ArrayList<String>();

        _tr_date = new LinkedHashMap<String, ArrayList<String>>();
        _tr_month = new LinkedHashMap<String, ArrayList<String>>();
        _tr_subcat_name = new LinkedHashMap<String, ArrayList<String>>();
        _tr_note = new LinkedHashMap<String, ArrayList<String>>();
        _tr_amount = new LinkedHashMap<String, ArrayList<String>>();

        _child_count = new ArrayList<String>();

        myDB = new DBHelper(context);

        this._context = context;
        this.medium = medium;
        this.bold = bold;

        // Falls back to an empty string when no symbol was saved, which leaves a trailing space
        // after the number.
        currency = context.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE).getString("CURRANCY_SYMBOL", "");

        _tr_cat_idt = _tr_cat_idtt;
        _tr_datet = _tr_datett;
        _tr_montht = _tr_monthtt;
        _tr_subcat_namet = _tr_subcat_namett;
        _tr_notet = _tr_notett;
        _tr_amountt = _tr_amounttt;

        _tr_date.clear();
        _tr_month.clear();
        _tr_subcat_name.clear();
        _tr_note.clear();
        _tr_amount.clear();
        _tr_cat_id_unique.clear();

        // expense categories first, then income categories
        for (int k = 0; k < 2; k++) {
            // Only the sign prefix decides the pass: amounts starting with "-" are collected on
            // the first pass and those starting with "+" on the second, so an amount with neither
            // prefix never makes its category a group. Each id is added once, at its first
            // appearance, so a category that has both kinds stays in its expense position.
            // Example: ids A, B, A with amounts "-50", "+200", "-30" give groups A then B.
            for (int i = 0; i < _tr_cat_idt.size(); i++) {
                if (k == 0) {
                    if (_tr_amountt.get(i).startsWith("-")) {
                        if (!_tr_cat_id_unique.contains(_tr_cat_idt.get(i))) {
                            _tr_cat_id_unique.add(_tr_cat_idt.get(i));
                        }
                    }
                } else {
                    if (_tr_amountt.get(i).startsWith("+")) {
                        if (!_tr_cat_id_unique.contains(_tr_cat_idt.get(i))) {
                            _tr_cat_id_unique.add(_tr_cat_idt.get(i));
                        }
                    }
                }

            }
        }

        for (int i = 0; i < _tr_cat_id_unique.size(); i++) {

            ArrayList<String> new_tr_date = new ArrayList<String>();
            ArrayList<String> new_tr_month = new ArrayList<String>();
            ArrayList<String> new_tr_subcat_name = new ArrayList<String>();
            ArrayList<String> new_tr_note = new ArrayList<String>();
            ArrayList<String> new_tr_amount = new ArrayList<String>();

            // Copies every transaction of this category regardless of sign, keeping input order;
            // in the example, A gets "-50" and "-30" and B gets "+200".
            for (int j = 0; j < _tr_cat_idt.size(); j++) {
                if (_tr_cat_id_unique.get(i).equals(_tr_cat_idt.get(j))) {
                    new_tr_date.add(_tr_datet.get(j));
                    new_tr_month.add(_tr_montht.get(j));
                    new_tr_subcat_name.add(_tr_subcat_namet.get(j));
                    new_tr_note.add(_tr_notet.get(j));
                    new_tr_amount.add(_tr_amountt.get(j));
                }
            }

            _tr_date.put(_tr_cat_id_unique.get(i), new_tr_date);
            _tr_month.put(_tr_cat_id_unique.get(i), new_tr_month);
            _tr_subcat_name.put(_tr_cat_id_unique.get(i), new_tr_subcat_name);
            _tr_note.put(_tr_cat_id_unique.get(i), new_tr_note);
            _tr_amount.put(_tr_cat_id_unique.get(i), new_tr_amount);

            // The category list must contain every transaction's id: indexOf returns -1 for a
            // missing one, and get(-1) then throws.
            int catIndex = _cat_idt.indexOf(_tr_cat_id_unique.get(i));
            _cat_id.add(_cat_idt.get(catIndex));
            _cat_icon.add(_cat_iconn.get(catIndex));
            _cat_name.add(_cat_namee.get(catIndex));
            _cat_amount.add(_cat_amountt.get(catIndex));
        }

    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The child object is the transaction's date string.
        return _tr_date.get(_tr_cat_id_unique.get(groupPosition)).get(childPosititon);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_analytics_monthly_child_list_items, parent, false);
        }

        TextView date = (TextView) convertView.findViewById(R.id.TextView01);
        TextView month = (TextView) convertView.findViewById(R.id.TextView03);
        TextView subcat_name = (TextView) convertView.findViewById(R.id.textView1);
        TextView note = (TextView) convertView.findViewById(R.id.TextView04);
        TextView amount = (TextView) convertView.findViewById(R.id.TextView02);
        View line = convertView.findViewById(R.id.View01);

        if (childPosition >= _tr_cat_id_unique.size() - 1) {

            line.setVisibility(View.VISIBLE);


        } else {

            line.setVisibility(View.VISIBLE);


        }

        date.setTypeface(bold);
        month.setTypeface(medium);
        subcat_name.setTypeface(medium);
        note.setTypeface(medium);
        amount.setTypeface(medium);

        date.setText(_tr_date.get(_tr_cat_id_unique.get(groupPosition)).get(childPosition));

        month.setText(CommonUtils.geMonthStringFromInt(_tr_month.get(_tr_cat_id_unique.get(groupPosition)).get(childPosition)));

        subcat_name.setText(_tr_subcat_name.get(_tr_cat_id_unique.get(groupPosition)).get(childPosition));
        note.setText(_tr_note.get(_tr_cat_id_unique.get(groupPosition)).get(childPosition));
        // The symbol is blanked before formatting, so the formatter yields only the number and the
        // saved symbol is appended after a single space.
        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);
        // The amount must parse as a number or this throws. The leading sign is kept, so "-250"
        // shows as a negative number.
        amount.setText((df.format(Double.parseDouble(_tr_amount.get(_tr_cat_id_unique.get(groupPosition)).get(childPosition))).replace("\u00A0", "").trim()) + " " + currency);

        // The colour comes from the stored prefix: "-" gets the expense colour, anything else the
        // income colour.
        if (_tr_amount.get(_tr_cat_id_unique.get(groupPosition)).get(childPosition).startsWith("-")) {
            amount.setTextColor(_context.getResources().getColor(R.color.expense_text_color));
        } else {
            amount.setTextColor(_context.getResources().getColor(R.color.income_text_color));
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // All five maps are filled together, so the size of the date list is the child count for
        // every field.
        return _tr_date.get(_tr_cat_id_unique.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _cat_id.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return _cat_id.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_analytics_monthly_parent_list_items, parent, false);
        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
        TextView name = (TextView) convertView.findViewById(R.id.textView1);
        TextView message = (TextView) convertView.findViewById(R.id.TextView01);
        TextView amount = (TextView) convertView.findViewById(R.id.TextView02);
        ImageView imageUpdErrow = (ImageView) convertView.findViewById(R.id.imageViewupArrow);

        // Both branches set visibility because the row may be recycled from a group in the other
        // state.
        if (isExpanded) {
            imageUpdErrow.setVisibility(View.VISIBLE);
        } else {
            imageUpdErrow.setVisibility(View.GONE);
        }
        name.setTypeface(medium);
        message.setTypeface(medium);
        amount.setTypeface(medium);
        name.setText(_cat_name.get(groupPosition));
        dfs.setCurrencySymbol("");
        df.setDecimalFormatSymbols(dfs);
        // The minus sign is removed before parsing, so group totals always show unsigned; for
        // example, "-1200" is shown as 1,200.00 in the expense colour chosen below. Non-breaking
        // spaces are removed and the text is trimmed before the symbol is added.
        amount.setText((df.format(Double.parseDouble(_cat_amount.get(groupPosition).replace("-", ""))).replace("\u00A0", "").trim()) + " " + currency);


        if (_cat_amount.get(groupPosition).startsWith("-")) {

            amount.setTextColor(_context.getResources().getColor(R.color.expense_text_color));
        } else {
            amount.setTextColor(_context.getResources().getColor(R.color.income_text_color));
        }

        // Names without the "icn" prefix are looked up unchanged; getIdentifier returns 0 when no
        // drawable matches.
        String iconName = _cat_icon.get(groupPosition).toLowerCase();
        if (iconName.startsWith("icn")) {
            // icncurrency --> icn_currency
            iconName = iconName.substring(0, 3) + "_" + iconName.substring(3);
        }
        int img = _context.getResources().getIdentifier(iconName, "drawable", _context.getPackageName());
        imageView.setImageResource(img);

        // The check uses the original, case-sensitive icon value. Custom categories replace the
        // looked-up image with a round badge showing the name's first letter, upper-cased, on the
        // colour stored for the category. The name must be non-empty and the colour a string
        // Color.parseColor accepts, or these calls throw.
        if (_cat_icon.get(groupPosition).equals("icnCustome")) {

            String color = myDB.getCategoryColorFromCatID(_cat_id.get(groupPosition));
            String letter = _cat_name.get(groupPosition).substring(0, 1);
            TextDrawable textDRW = TextDrawable
                    .builder()
                    .buildRound(letter.toUpperCase(),
                            Color.parseColor(color));
            imageView.setImageDrawable(textDRW);
        }

        // _cat_id and _tr_cat_id_unique hold the same ids in the same order, so this looks up the
        // group's own transaction list and shows how many it holds.
        message.setText(_context.getString(R.string.TransactionTag) + " " + _tr_date.get(_cat_id.get(groupPosition)).size());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change whenever the data changes, so they are not
        // reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
