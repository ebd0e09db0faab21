/*
 * Feeds a pager from a fixed list of fragments: position n is list element n, and the page count
 * is the list size.
 */
package com.albeza.bpaybox.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** 首页各页 Fragment 的适配器 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> list;

	public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// The caller's list is kept by reference, not copied.
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
