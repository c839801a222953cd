/*
 * Binds currency lines to rows of a text and a radio button, reusing each row's views through a
 * holder. Which row is checked is not kept here: each bind compares its line with the static
 * Currency_Activity.selected_currency. The hosting screen must change that field and refresh the
 * list for the checks to move.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.settings.Currency_Activity;

import java.util.ArrayList;

/**
 * Lists the currency.txt lines ("Country,Currency,Symbol") with a radio button marking the line
 * equal to Currency_Activity.selected_currency.
 */
public class Currency_Activity_Adapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    Typeface regular;
    /**
     * Each entry is one whole line and is also the value compared with the selected currency.
     */
    ArrayList<String> _name = new ArrayList<String>();

    public Currency_Activity_Adapter(Context _context, Typeface regular, ArrayList<String> _name) {
        this.regular = regular;
        this._name = _name;
        context = _context;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        return _name.size();
    }

    @Override
    public String getItem(int position) {
        // Gives back the whole line, the same form as selected_currency, so a click handler can
        // store it directly.
        return _name.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so positions or getItem, not ids, identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyViewHolder mViewHolder;

        if (convertView == null) {
            // The sub-category row layout is reused here, so the ids textView1 and radioButton1
            // come from it.
            convertView = inflater.inflate(R.layout.sub_category_activity_list_items, parent, false);
            mViewHolder = new MyViewHolder();
            mViewHolder.text = (TextView) convertView.findViewById(R.id.textView1);
            mViewHolder.btn = (RadioButton) convertView.findViewById(R.id.radioButton1);
            // The button only shows state, so taps reach the list row instead.
            mViewHolder.btn.setClickable(false);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        // The full line is shown as it is, commas included.
        mViewHolder.text.setText(_name.get(position));
        mViewHolder.text.setTypeface(regular);

        // Set on every bind because recycled rows keep the previous checked state.
        mViewHolder.btn.setChecked(_name.get(position).equals(Currency_Activity.selected_currency));

        return convertView;
    }

    private class MyViewHolder {
        TextView text;
        RadioButton btn;
    }
}
