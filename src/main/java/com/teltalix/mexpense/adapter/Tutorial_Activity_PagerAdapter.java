/*
 * Serves a fixed list of fragments to a pager, one page per entry in list order. The page count is
 * the list size.
 */
package com.teltalix.mexpense.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Serves the tutorial fragments as pages, in list order.
 */
public class Tutorial_Activity_PagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments;

	public Tutorial_Activity_PagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		// The pager calls this only when it first creates a page; the list's fragment instance is
		// handed out as it is, not a copy.
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
}
