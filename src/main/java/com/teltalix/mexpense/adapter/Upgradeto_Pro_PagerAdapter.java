/*
 * Pages through a list of drawable resource IDs for a ViewPager, one image per page. Each page is
 * inflated, added to the container and returned as its own key, which isViewFromObject matches by
 * identity and destroyItem removes.
 */
package com.teltalix.mexpense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.teltalix.mexpense.R;

import java.util.ArrayList;

public class Upgradeto_Pro_PagerAdapter extends PagerAdapter {

	Context mContext;
	LayoutInflater mLayoutInflater;
	ArrayList<Integer> _images = new ArrayList<>();

	public Upgradeto_Pro_PagerAdapter(Context context, ArrayList<Integer> images) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._images = images;
	}

	@Override
	public int getCount() {
		return _images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = mLayoutInflater.inflate(
				R.layout.upgradeto_pro_activity_list_items, container, false);

		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.imageView1);

		// The position indexes _images directly; it stays in range because getCount reports that
		// list's size.
		imageView.setImageResource(_images.get(position));

		container.addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the page layout's root view to be a RelativeLayout, or it throws
		// ClassCastException.
		container.removeView((RelativeLayout) object);
	}
}
