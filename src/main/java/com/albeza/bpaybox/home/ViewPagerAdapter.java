/*
 * Pager adapter that reports zero pages, so a pager using it shows nothing.
 */
package com.albeza.bpaybox.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/** 首页翻页适配器；只作 MainHomeAct 未赋值字段的类型 */
public class ViewPagerAdapter extends PagerAdapter {
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
