/*
 * Fixes the width and height ratios at construction and applies them to every LayoutInformation in
 * setViewLayout.
 */
package com.albeza.bpaybox.layoutadapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/** 按基准屏（如 320x480）与实际屏幕的比例缩放视图的宽高和边距 */
public class MyLayoutAdapter {
	private final float scaleW, scaleH;

	public MyLayoutAdapter(Context ctx, int baseW, int baseH) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		// With a 320x480 base on a 720x1280 screen, scaleW is 2.25 and scaleH about 2.667, so
		// width 100 becomes 225 and height 50 becomes 133 after truncation.
		scaleW = (float) dm.widthPixels / baseW;
		scaleH = (float) dm.heightPixels / baseH;
	}

	public void setViewLayout(List<LayoutInformation> list) {
		for (LayoutInformation info : list) {
			ViewGroup.LayoutParams lp = info.view.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(0, 0); // type L
			}
			lp.width = (int) (info.width * scaleW);
			lp.height = (int) (info.height * scaleH);
			// Margins are set only when the params support them; otherwise left and top are
			// dropped.
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) lp).leftMargin = (int) (info.left * scaleW);
				((ViewGroup.MarginLayoutParams) lp).topMargin = (int) (info.top * scaleH);
			}
			// Setting the params again is what makes the view lay out with the new sizes.
			info.view.setLayoutParams(lp);
		}
	}
}
