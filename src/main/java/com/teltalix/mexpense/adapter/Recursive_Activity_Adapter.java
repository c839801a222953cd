/*
 * Fills a ListView with transaction rows built from parallel lists of dates, subcategory names,
 * notes, icon names and amounts, all read at the same index. getView draws each row with the given
 * typefaces, appends the currency symbol stored in shared preferences to the amount, and colours
 * the amount by trans_type. Rows are grouped by equal neighbouring dates: an inner divider shows
 * only when the next row has the same date, and a closing divider shows only on the last row. Icon
 * names are turned into drawable resource names and looked up by name when each row is drawn.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltalix.mexpense.R;

import java.util.ArrayList;

public class Recursive_Activity_Adapter extends BaseAdapter {
	/**
	 * The row count comes from _dates. The other lists are read with the same position, so each
	 * must be at least as long.
	 */
	ArrayList<String> _dates = new ArrayList<>();
	ArrayList<String> _subcatName = new ArrayList<>();
	ArrayList<String> _Notes = new ArrayList<>();
	ArrayList<String> _Icon = new ArrayList<>();
	ArrayList<String> _Amount = new ArrayList<>();
	String trans_type = "EXPENSE", displaiedDate = "";
	Typeface medium, light;
	Context context;
	LayoutInflater inflater;

	public Recursive_Activity_Adapter(Context ctx, Typeface medium,
			ArrayList<String> dates, ArrayList<String> subcatName,
			ArrayList<String> Notes, ArrayList<String> Icon,
			ArrayList<String> Amount, Typeface light, String trans_type) {

		this.medium = medium;
		this.light = light;
		this._dates = dates;
		this._subcatName = subcatName;
		this._Notes = Notes;
		this._Icon = Icon;
		this._Amount = Amount;
		this.trans_type = trans_type;
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return _dates.size();
	}

	@Override
	public String getItem(int position) {
		return _dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyViewHolder mViewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.recursive_activity_list_items, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		// The holder only serves as the row's tag here; the views are still looked up with
		// findViewById on every call, whether or not the row was recycled.
		mViewHolder.icon = (ImageView) convertView
				.findViewById(R.id.imageView1);
		mViewHolder.date = (TextView) convertView.findViewById(R.id.textView1);
		mViewHolder.name = (TextView) convertView.findViewById(R.id.textView2);
		mViewHolder.notes = (TextView) convertView.findViewById(R.id.TextView01);
		mViewHolder.rupee = (TextView) convertView.findViewById(R.id.TextView02);
		mViewHolder.line = convertView.findViewById(R.id.view3);
		mViewHolder.ll_date = (LinearLayout) convertView.findViewById(R.id.linearLayoutDate);
		mViewHolder.line_last = convertView.findViewById(R.id.View01);
		mViewHolder.date.setTypeface(medium);
		mViewHolder.name.setTypeface(medium);
		mViewHolder.notes.setTypeface(light);
		mViewHolder.rupee.setTypeface(medium);
		
		mViewHolder.date.setText(_dates.get(position));
		mViewHolder.name.setText(_subcatName.get(position));
		mViewHolder.notes.setText(_Notes.get(position));
		// Read from preferences on each bind, so a changed symbol shows on the next redraw; a
		// missing key gives an empty string, leaving the amount followed by a lone space.
		SharedPreferences prefrences = context.getSharedPreferences("CURRANCY_STRING", Context.MODE_PRIVATE);
		String currencyString = prefrences.getString("CURRANCY_SYMBOL", "");
	
		mViewHolder.rupee.setText(_Amount.get(position)+" "+currencyString);
		
		// Any trans_type other than exactly "EXPENSE" gets the income colour.
		if (trans_type.equals("EXPENSE")) {
			mViewHolder.rupee
					.setTextColor(context.getResources().getColor(R.color.expense_text_color));
		} else {
			mViewHolder.rupee.setTextColor(context.getResources().getColor(R.color.income_text_color));

		}


		// The date header is hidden when this row's date equals the date of the row above it, so
		// the first row of each date group shows it, whatever order the rows are bound in.
		if (position > 0 && _dates.get(position).equals(_dates.get(position - 1))) {
			displaiedDate = _dates.get(position);
			mViewHolder.ll_date.setVisibility(View.GONE);
		} else {
			displaiedDate = _dates.get(position);
			mViewHolder.ll_date.setVisibility(View.VISIBLE);
		}
		// The inner divider shows that the row below continues the same date; the last row has no
		// next row, so its divider is always hidden.
		if (_dates.size() > position + 1) {
			if (_dates.get(position + 1).equals(displaiedDate)) {
				mViewHolder.line.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.line.setVisibility(View.INVISIBLE);
			}
		} else {
			mViewHolder.line.setVisibility(View.INVISIBLE);
		}
	
		
		// Only the final row of the whole list gets the closing divider.
		if ((_dates.size() - 1 )== position) {
			mViewHolder.line_last.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.line_last.setVisibility(View.GONE);
		}
		
		
		// For example, "ICNCash" becomes "icncash" and then "icn_cash"; names that do not start
		// with icn are used as they are.
		String impFileName = _Icon.get(position).toLowerCase();
		// drawable names use "icn_" where stored icon names use "icn"
		String file_name = "";
		if (impFileName.startsWith("icn"))
			file_name = impFileName.substring(0, 3) + "_"
					+ impFileName.substring(3);
		else
			file_name = impFileName;
		
		// getIdentifier returns 0 when no drawable in this package has that name.
		int resourceImageId = context.getResources().getIdentifier(
				file_name, "drawable", context.getPackageName());

		mViewHolder.icon.setImageResource(resourceImageId);
		
	
		return convertView;
	}

	private class MyViewHolder {
		TextView date, name, notes, rupee;
		ImageView icon;
		LinearLayout ll_date;
		View line, line_last;
	}

}
