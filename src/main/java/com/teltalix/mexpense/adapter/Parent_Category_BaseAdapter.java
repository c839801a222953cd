/*
 * Lists categories as rows for choosing a parent, showing an icon, a name and a selection marker.
 * The marked row is the position held in the static Parent_Category_Activity.Selected_Item. Icons
 * are looked up by name, locked entries are greyed out and shown with an add-category image, and
 * custom categories get a round first-letter badge colored from the database.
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
import com.teltalix.mexpense.transactions.Parent_Category_Activity;
import com.teltalix.mexpense.utils.DBHelper;

import java.util.ArrayList;

public class Parent_Category_BaseAdapter extends BaseAdapter{
	LayoutInflater inflater;
	ArrayList<String> _cat_id=new ArrayList<String>();
	ArrayList<String> _cat_name=new ArrayList<String>();
	ArrayList<String> _cat_icon=new ArrayList<String>();
	ArrayList<String> _cat_budget_amount=new ArrayList<String>();
	ArrayList<String> _cat_manage_cat_id=new ArrayList<String>();
	ArrayList<String> _cat_type=new ArrayList<String>();
	Context context;
	Typeface medium;
	public Parent_Category_BaseAdapter(Context context, ArrayList<String> _cat_id, ArrayList<String> _cat_name, ArrayList<String> _cat_icon,ArrayList<String> _cat_budget_amount,ArrayList<String> _cat_manage_cat_id,ArrayList<String> _cat_type,Typeface medium)
	{
		this.medium=medium;
		this._cat_id=_cat_id;
		this._cat_name=_cat_name;
		this._cat_icon=_cat_icon;
		this._cat_budget_amount=_cat_budget_amount;
		this._cat_manage_cat_id=_cat_manage_cat_id;
		this._cat_type=_cat_type;
		this.context=context;
		inflater=LayoutInflater.from(context);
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
		MyViewHolder holder;
		View v=convertView;
		if(v==null)
		{
			v=inflater.inflate(R.layout.parent_category_activity_list_items, parent,false);
			holder=new MyViewHolder();
			v.setTag(holder);
		}
		else
		{
			holder=(MyViewHolder) v.getTag();
		}
		holder.icon=(ImageView) v.findViewById(R.id.imageView1);
		holder.text=(TextView) v.findViewById(R.id.textView1);
		holder.line = v.findViewById(R.id.view1);
		holder.catSel=(ImageView) v.findViewById(R.id.imageViewCategorySelector);
		// The selection is read from a static field only at bind time, so the marker moves only
		// when rows are drawn again.
		if(Parent_Category_Activity.Selected_Item==position)
		{
			holder.catSel.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.catSel.setVisibility(View.GONE);	
		}
		holder.text.setText(_cat_name.get(position));
		if(position==(_cat_id.size()-1))
		{
			holder.line.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.line.setVisibility(View.INVISIBLE);
		}
		holder.text.setTypeface(medium);
		// For example, "icnTravel" becomes "icn_travel" before the drawable lookup, and 0 comes
		// back if no such drawable exists.
		String str=_cat_icon.get(position).toLowerCase();
		if(str.startsWith("icn"))
		{
			str=str.substring(0,3)+"_"+str.substring(3);
		}		
		int iconId = context.getResources().getIdentifier(str, "drawable", context.getPackageName());
		holder.icon.setImageResource(iconId);
		// The default color is set on every bind so that a recycled row that last showed a locked
		// entry does not keep the grey text.
		holder.text.setTextColor(Color.parseColor("#565656"));


		// This check runs after the name lookup and replaces its image. It compares the stored
		// value before lowercasing, so only the exact "icn_lock" matches.
		if(_cat_icon.get(position).equals("icn_lock"))
		{
			holder.text.setTextColor(Color.parseColor("#A8A8A8"));
			holder.icon.setImageResource(R.drawable.icn_add_new_category);
		}
		else if(_cat_icon.get(position).equals("icnCustome"))
		{
			// Same badge as in the main category list: the color comes from DBHelper by id, an
			// invalid color string makes parseColor throw, and an empty name makes substring
			// throw.
			String colorCode= new DBHelper(context).getCategoryColorFromCatID(_cat_id.get(position));
			String firstLetter = _cat_name.get(position).substring(0, 1);
			TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter.toUpperCase(), Color.parseColor(colorCode));
		    holder.icon.setImageDrawable(drawable);
		}
		return v;
	}
	private class MyViewHolder
	{
		ImageView icon;
		View line;
		ImageView catSel;
		TextView text;
	}

}
