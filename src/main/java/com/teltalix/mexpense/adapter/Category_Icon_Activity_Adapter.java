/*
 * Makes one square ImageView per icon name, reusing a recycled view when the grid passes one in.
 * Each bind maps the name to a drawable resource name and sets that image.
 */
package com.teltalix.mexpense.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of category icons, one cell per icon name, showing that name's drawable.
 */
public class Category_Icon_Activity_Adapter extends BaseAdapter {

	Activity context;
	ArrayList<String> _icons = new ArrayList<String>();

	public Category_Icon_Activity_Adapter(Activity context, ArrayList<String> _icons) {
		this.context = context;
		this._icons = _icons;
	}

	@Override
	public int getCount() {
		return _icons.size();
	}

	@Override
	public String getItem(int position) {
		return _icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell already has its size and padding, so only a new one gets them set below.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// 56 dp in pixels; on a screen of density 2.0 that is 112 px, and the padding below is
			// 112 / 7 = 16 px.
			int size = (int) (56 * context.getResources().getDisplayMetrics().density);
			int padding = size / 7;
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(padding, padding, padding, padding);
		}
		// "icnPets" becomes "icn_pets", "icon12" stays "icon12".
		String str = _icons.get(position).toLowerCase();
		if (str.startsWith("icn")) {
			str = str.substring(0, 3) + "_" + str.substring(3);
		}
		// getIdentifier returns 0 when no drawable has the derived name.
		imageView.setImageResource(context.getResources().getIdentifier(str, "drawable", context.getPackageName()));
		return imageView;
	}
}
