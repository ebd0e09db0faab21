/*
 * Keeps one shared list of open screens in opening order. Screens add themselves with
 * pushActivity, and back, home and exit finish them through the pop methods, which also remove
 * them from the list.
 */
package com.albeza.bpaybox.activity.mgr;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈管理：界面在 onCreate 中入栈，返回、回首页、退出都经由这里结束界面。
 */
public class ActMgrs {
	private static ActMgrs actMgrs;
	private final List<Activity> stack = new ArrayList<Activity>();

	public static synchronized ActMgrs getActManager() {
		if (actMgrs == null) {
			actMgrs = new ActMgrs();
		}
		return actMgrs;
	}

	public void pushActivity(Activity activity) {
		stack.add(activity);
	}

	/** 结束栈顶界面（已经结束的界面直接出栈） */
	public void popActivity() {
		// Screens that are already finishing are just dropped, so each call finishes one live
		// screen.
		while (!stack.isEmpty()) {
			Activity activity = stack.remove(stack.size() - 1);
			if (!activity.isFinishing()) {
				activity.finish();
				return;
			}
		}
	}

	/** 结束除 cls 之外的所有界面 */
	public void popAllActivityExceptOne(Class<?> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i);
			if (!activity.getClass().equals(cls)) {
				stack.remove(i);
				activity.finish();
			}
		}
	}

	public void popAllActivity() {
		// A null class never equals getClass(), so every screen in the list is finished.
		popAllActivityExceptOne(null);
	}
}
