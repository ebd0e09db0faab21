/*
 * Reports device facts: the platform SDK level, and the screen size in pixels as "width x height",
 * for example "1080x1920".
 */
package com.albeza.bpaybox.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class PhoneUtil {
	public static int getSDK() {
		return Build.VERSION.SDK_INT;
	}

	/** 屏幕分辨率 "宽x高" */
	public static String getScreenPx(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
