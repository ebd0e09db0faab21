/*
 * Plain holder of one view's design-size values, which MyLayoutAdapter in the same package reads
 * directly.
 */
package com.albeza.bpaybox.layoutadapter;

import android.view.View;

/** 一个视图在基准屏上的宽、高、左/上边距；type 决定视图没有 LayoutParams 时新建的类型 */
public class LayoutInformation {
	/** LinearLayout.LayoutParams */
	public static final int L = 0;

	final View view;
	/**
	 * Values are in base-screen pixels. Width and left are scaled by screen width, and height and
	 * top by screen height.
	 */
	final int width, height, left, top, type;

	public LayoutInformation(View view, int width, int height, int left, int top, int type) {
		this.view = view;
		this.width = width;
		this.height = height;
		this.left = left;
		this.top = top;
		this.type = type;
	}
}
