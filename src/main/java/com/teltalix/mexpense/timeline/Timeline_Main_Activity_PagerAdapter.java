/*
 * Supplies a fixed list of fragments to a ViewPager, one page per list entry, and gives the first
 * three pages fixed titles.
 */
package com.teltalix.mexpense.timeline;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class Timeline_Main_Activity_PagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;
	String Sdcard;
	String Phone;
	Context con;

	public Timeline_Main_Activity_PagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, Context con) {

		super(fm);
		this.fragments = fragments;
		this.con = con;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public int getItemPosition(@NonNull Object object) {
		// Returning POSITION_NONE makes the pager treat every existing page as removed on
		// notifyDataSetChanged, so it rebuilds all of them from the list.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = "";
		// Only positions 0 to 2 have titles; any other page gets an empty string.
		if (position == 0) {
			title = "ANALYTICS";
		} else if (position == 1) {
			title = "TIMELINE";
		} else if (position == 2) {
			title = "BUDGET";
		}
		return title;
	}
}
