/*
 * Turns parallel lists of category id, name, icon, type and transaction text into list rows, one
 * row per index. Every list is read at the same position, so all of them must have the same length
 * and order, while the row count comes from the id list alone. Each row shows the name, a
 * transaction label, the id, a side strip colored by type and an icon. The icon is either a
 * drawable found by name or a round first-letter badge whose color is read from the database.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.textdrawable.TextDrawable;
import com.teltalix.mexpense.R;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;

public class Manage_Category_MainCategory_Adapter extends BaseAdapter{
	LayoutInflater inflater;
	/**
	 * The initializers are replaced in the constructor, so the adapter reads the caller's own list
	 * objects rather than these empty ones.
	 */
	ArrayList<String> _cat_id=new ArrayList<String>();
	ArrayList<String> _cat_name=new ArrayList<String>();
	ArrayList<String> _cat_icon=new ArrayList<String>();
	ArrayList<String> _cat_type=new ArrayList<String>();
	ArrayList<String> _cat_trans=new ArrayList<String>();
	Context context;
	Typeface medium,light;
	private final String TAG = this.getClass().getSimpleName();
	public Manage_Category_MainCategory_Adapter(Context context, ArrayList<String> _cat_id, ArrayList<String> _cat_name, ArrayList<String> _cat_icon,ArrayList<String> _cat_type,Typeface medium,Typeface light,ArrayList<String> _cat_trans)
	{
		this.medium=medium;
		this.light=light;
		this._cat_id=_cat_id;
		this._cat_name=_cat_name;
		this._cat_icon=_cat_icon;
		this._cat_type=_cat_type;
		this._cat_trans=_cat_trans;
		this.context=context;
		inflater=LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		// Logged on every call, and the list calls this often during layout.
		Log.i(TAG, "getCount: ->"+_cat_id.size());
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
		MyViewHolder holder;
		View v=convertView;
		if(v==null)
		{
			v=inflater.inflate(R.layout.manage_category_maincategory_list_items, parent,false);
			holder=new MyViewHolder();
			v.setTag(holder);
		}
		else
		{
			holder=(MyViewHolder) v.getTag();
		}
		// These lookups run on every bind, for new and recycled rows alike, so the holder only
		// carries the views between calls.
		holder.name=(TextView) v.findViewById(R.id.textView1);
		holder.trans=(TextView) v.findViewById(R.id.textView2);
		holder.id=(TextView) v.findViewById(R.id.textViewID);
		holder.side_view=(TextView) v.findViewById(R.id.textView5);	
		holder.icon=(ImageView) v.findViewById(R.id.imageViewIcon);
		holder.name.setTypeface(medium);
		holder.trans.setTypeface(light);
		holder.name.setText(_cat_name.get(position));
		holder.trans.setText(context.getString(R.string.TransactionTag)+" "+_cat_trans.get(position));
		holder.id.setText(_cat_id.get(position));		
		
		// Only the exact string "1" gets the income color; any other type value falls through to
		// the expense color.
		if(_cat_type.get(position).equals("1"))
		{
			holder.side_view.setBackgroundColor(context.getResources().getColor(R.color.income_text_color));
		}
		else
		{
			holder.side_view.setBackgroundColor(context.getResources().getColor(R.color.expense_text_color));
		}
		
		// Custom categories have no bundled drawable, so the badge color comes from DBHelper by
		// id. Color.parseColor throws IllegalArgumentException if that string is not a valid
		// color, and substring(0, 1) throws on an empty name.
		if(_cat_icon.get(position).equals("icnCustome"))
		{
			String colorCode= new DBHelper(context).getCategoryColorFromCatID(_cat_id.get(position));
			String firstLetter = _cat_name.get(position).substring(0, 1);
			TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter.toUpperCase(), Color.parseColor(colorCode));
		    holder.icon.setImageDrawable(drawable);
		}
		else
		{
			// The resource name is built from the stored icon, for example "icnFood" becomes
			// "icnfood" and then "icn_food". getIdentifier returns 0 when no drawable has that
			// name.
			String str=_cat_icon.get(position).toLowerCase();
			
			if(str.startsWith("icn"))
			{
				str=str.substring(0,3)+"_"+str.substring(3);
			}		
			int iconId = context.getResources().getIdentifier(str, "drawable", context.getPackageName());
			holder.icon.setImageResource(iconId);
		}
		
		
		return v;
	}
	private class MyViewHolder
	{
		TextView name,trans,id;
		ImageView icon;
		TextView side_view;
	}

}
