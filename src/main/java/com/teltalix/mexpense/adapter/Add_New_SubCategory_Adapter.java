/*
 * Binds parallel lists of category ids, names and icon names to rows of a plain list with no
 * selection shown. Each bind turns the stored icon name into a drawable resource name and looks it
 * up by name. A row whose icon is "icnCustome" has that image replaced by a round letter badge
 * coloured from the database.
 */
package com.teltalix.mexpense.adapter;

import android.app.Activity;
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

import java.util.ArrayList;

/**
 * Parent categories to add a sub-category under, each row an icon and a name. _cat_id, _cat_name
 * and _cat_icon are parallel lists.
 */
public class Add_New_SubCategory_Adapter extends BaseAdapter {
	LayoutInflater inflater;
	ArrayList<String> _cat_id = new ArrayList<String>();
	ArrayList<String> _cat_name = new ArrayList<String>();
	ArrayList<String> _cat_icon = new ArrayList<String>();
	Activity context;
	Typeface medium;

	public Add_New_SubCategory_Adapter(Activity context, ArrayList<String> _cat_id, ArrayList<String> _cat_name,
									   ArrayList<String> _cat_icon, Typeface medium) {
		this.context = context;
		this._cat_id = _cat_id;
		this._cat_name = _cat_name;
		this._cat_icon = _cat_icon;
		this.medium = medium;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from the id list alone, so the name and icon lists must be at least as
		// long, or a bind throws IndexOutOfBoundsException.
		return _cat_id.size();
	}

	@Override
	public String getItem(int position) {
		// Callers get the category id for a clicked position from this, since getItemId always
		// returns 0.
		return _cat_id.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.parent_category_activity_list_items, parent, false);
			holder = new MyViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.imageView1);
			holder.text = (TextView) v.findViewById(R.id.textView1);
			holder.line = v.findViewById(R.id.view1);
			holder.catSel = (ImageView) v.findViewById(R.id.imageViewCategorySelector);
			v.setTag(holder);
		} else {
			holder = (MyViewHolder) v.getTag();
		}
		// Nothing is selected in this list.
		holder.catSel.setVisibility(View.GONE);
		// INVISIBLE hides the divider but keeps its space, so every row keeps the same height.
		holder.line.setVisibility(View.INVISIBLE);
		holder.text.setText(_cat_name.get(position));
		holder.text.setTypeface(medium);

		// "icnFood" becomes "icn_food", "icon12" stays "icon12".
		String str = _cat_icon.get(position).toLowerCase();
		if (str.startsWith("icn")) {
			str = str.substring(0, 3) + "_" + str.substring(3);
		}
		// getIdentifier returns 0 when no drawable has that name.
		int iconId = context.getResources().getIdentifier(str, "drawable", context.getPackageName());
		holder.icon.setImageResource(iconId);

		// Custom categories have no drawable of their own: a round first-letter badge in the
		// stored colour.
		if (_cat_icon.get(position).equals("icnCustome")) {
			// A new DBHelper is made on each bind of a custom row, and it queries the colour by
			// this row's id.
			String colorCode = new DBHelper(context).getCategoryColorFromCatID(_cat_id.get(position));
			// The name must be non-empty here, or substring(0, 1) throws.
			String firstLetter = _cat_name.get(position).substring(0, 1);
			// The stored colour must be a string Color.parseColor accepts, such as "#RRGGBB", or
			// it throws IllegalArgumentException; the badge overrides the resource image set
			// above.
			TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter.toUpperCase(), Color.parseColor(colorCode));
			holder.icon.setImageDrawable(drawable);
		}
		return v;
	}

	private class MyViewHolder {
		ImageView icon;
		View line;
		ImageView catSel;
		TextView text;
	}
}
