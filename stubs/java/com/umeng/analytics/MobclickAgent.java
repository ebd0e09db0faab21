/*
 * Stand-in for the Umeng analytics service (not rebuilt): it keeps the calls it gets in memory, in order,
 * and sends nothing anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	public static final List<String> calls = new ArrayList<String>();

	private static synchronized void record(String call) {
		calls.add(call);
	}

	public static void setDebugMode(boolean debug) {
		record("setDebugMode " + debug);
	}

	public static void openActivityDurationTrack(boolean track) {
		record("openActivityDurationTrack " + track);
	}

	public static void updateOnlineConfig(Context ctx) {
		record("updateOnlineConfig");
	}

	public static void onPageStart(String page) {
		record("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		record("onPageEnd " + page);
	}

	public static void onResume(Context ctx) {
		record("onResume " + ctx.getClass().getSimpleName());
	}

	public static void onPause(Context ctx) {
		record("onPause " + ctx.getClass().getSimpleName());
	}
}
