/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether one is
 * connected, and whether it is a 2G mobile link.
 */
package com.albeza.bpaybox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {
	private static NetworkInfo active(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or no network is active; both public methods then
		// answer false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetConnected(Context ctx) {
		NetworkInfo info = active(ctx);
		return info != null && info.isConnected();
	}

	/** 当前为 2G 移动网络 */
	public static boolean is2G(Context ctx) {
		NetworkInfo info = active(ctx);
		// Wi-Fi and other non-mobile networks never count as 2G, whatever subtype they report.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}
}
