/*
 * Shows one list row per sub-category, with the parent and sub-category names joined on one line,
 * a transaction label and a side strip colored by type. Name, transaction and type are read by
 * position from separate lists, and the row count comes from the parent-name list, so the other
 * lists must be at least that long.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalix.mexpense.R;

import java.util.ArrayList;

public class Manage_Category_SubCategory_Adapter extends BaseAdapter{
	LayoutInflater inflater;
	ArrayList<String> _sub_cat_id=new ArrayList<String>();
	ArrayList<String> _sub_cat_name=new ArrayList<String>();
	ArrayList<String> _sub_cat_parent_id=new ArrayList<String>();
	ArrayList<String> _sub_cat_parent_name=new ArrayList<String>();
	ArrayList<String> _sub_cat_trans=new ArrayList<String>();
	ArrayList<String> _sub_cat_type=new ArrayList<String>();
	Context context;
	Typeface medium,light;
	public Manage_Category_SubCategory_Adapter(Context context, ArrayList<String> _sub_cat_id, ArrayList<String> _sub_cat_name,ArrayList<String> _sub_cat_parent_id, Typeface medium, ArrayList<String> _sub_cat_parent_name,
											   ArrayList<String> _sub_cat_trans,Typeface light,ArrayList<String> _sub_cat_type)
	{
		this.medium=medium;
		this._sub_cat_id=_sub_cat_id;
		this._sub_cat_name=_sub_cat_name;
		this._sub_cat_parent_id=_sub_cat_parent_id;
		this._sub_cat_parent_name=_sub_cat_parent_name;
		this._sub_cat_trans=_sub_cat_trans;
		this.light=light;
		this._sub_cat_type=_sub_cat_type;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// The parent-name list sets the count, so a shorter name, transaction or type list throws
		// IndexOutOfBoundsException in getView.
		return _sub_cat_parent_name.size();
	}
	@Override
	public String getItem(int position) {

		return _sub_cat_parent_name.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		View v=convertView;
		if(v==null)
		{
			v=inflater.inflate(R.layout.manage_category_subcategory_list_items, parent,false);
			holder=new MyViewHolder();
			v.setTag(holder);
		}
		else
		{
			holder=(MyViewHolder) v.getTag();
		}
		holder.parentName =(TextView) v.findViewById(R.id.textView3);
		holder.subName =(TextView) v.findViewById(R.id.textView1);
		holder.Trans =(TextView) v.findViewById(R.id.textView2);
		holder.parentLL=(LinearLayout) v.findViewById(R.id.CategoryLinearLayout);
		holder.side_view=(TextView) v.findViewById(R.id.textView);
		// Typefaces and texts are set again on every bind, because a recycled row still holds the
		// values of the item it showed before.
		holder.parentName.setTypeface(medium);
		holder.subName.setTypeface(medium);
		holder.Trans.setTypeface(light);
		holder.parentName.setText(_sub_cat_parent_name.get(position));
		// For example, parent "Food" and sub-category "Lunch" are shown as "Food - Lunch".
		holder.subName.setText(_sub_cat_parent_name.get(position)+" - "+_sub_cat_name.get(position));
		holder.Trans.setText(context.getString(R.string.TransactionTag)+" "+_sub_cat_trans.get(position));
		// The separate parent header inside the row is hidden for every item, since the parent
		// name is already part of the combined text.
		holder.parentLL.setVisibility(View.GONE);
		
		// As in the main category list, only "1" gets the income color and every other value gets
		// the expense color.
		if(_sub_cat_type.get(position).equals("1"))
		{
			holder.side_view.setBackgroundColor(context.getResources().getColor(R.color.income_text_color));
		}
		else
		{
			holder.side_view.setBackgroundColor(context.getResources().getColor(R.color.expense_text_color));
		}
		
		return v;
	}
	private class MyViewHolder
	{
		TextView parentName,subName,Trans;
		LinearLayout parentLL;
		TextView side_view;
	}

}
