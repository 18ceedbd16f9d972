/*
 * Serves a fixed list of fragments to a ViewPager by position. Add fragments before the adapter is
 * set on the pager, or call notifyDataSetChanged afterwards, because the count is read from this
 * list.
 */
package com.belvovel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages over a live picture: the fragments in the order they were added.
 */
public class RoomPanlAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	public RoomPanlAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
