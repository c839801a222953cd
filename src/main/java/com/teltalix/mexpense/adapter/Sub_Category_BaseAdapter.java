/*
 * Shows subcategories as rows of a name and a radio button, checking only the row whose ID equals
 * the static Parent_Category_Activity.selected_sub_id. The ID and name lists are parallel, so
 * position i in each describes the same subcategory, and getItem returns the ID rather than the
 * name.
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
import com.teltalix.mexpense.transactions.Parent_Category_Activity;

import java.util.ArrayList;

public class Sub_Category_BaseAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    Typeface medium;
    ArrayList<String> _cat_id = new ArrayList<String>();
    ArrayList<String> _cat_name = new ArrayList<String>();

    public Sub_Category_BaseAdapter(Context _context, ArrayList<String> _cat_ids, ArrayList<String> _cat_names,
                                    Typeface bold) {
        this.medium = bold;
        this._cat_id = _cat_ids;
        this._cat_name = _cat_names;
        context = _context;
        inflater = LayoutInflater.from(_context);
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
        // Every row reports ID 0, so callers must identify rows by position or by getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A holder is created once per inflated view and stored as its tag, though its views are
        // still looked up again on every call.
        MyViewHolder mViewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sub_category_activity_list_items, parent, false);
            mViewHolder = new MyViewHolder();
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        mViewHolder.text = (TextView) convertView.findViewById(R.id.textView1);
        mViewHolder.btn = (RadioButton) convertView.findViewById(R.id.radioButton1);

        // The button only displays selection; its checked state comes from selected_sub_id each
        // time the row is bound.
        mViewHolder.btn.setClickable(false);

        mViewHolder.text.setText(_cat_name.get(position));
        mViewHolder.text.setTypeface(medium);

        // Both branches set the state because a recycled view would otherwise keep the previous
        // row's check. equals is called on selected_sub_id, so it must be non-null here.
        if (Parent_Category_Activity.selected_sub_id.equals(_cat_id.get(position)))
            mViewHolder.btn.setChecked(true);
        else
            mViewHolder.btn.setChecked(false);

        return convertView;
    }

    private class MyViewHolder {
        TextView text;
        RadioButton btn;
    }
}
