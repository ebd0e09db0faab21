/*
 * Wraps private SharedPreferences files behind one shared instance. Every call reopens the named
 * file, so this class holds nothing between calls.
 */
package com.albeza.bpaybox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences 存取，参数为 (文件名, Context, 键[, 值])；键为 null 时按 "null" 存取 */
public class SharedPreStorageMgr {
	private static final SharedPreStorageMgr instance = new SharedPreStorageMgr();

	public static SharedPreStorageMgr getIntance() {
		return instance;
	}

	private SharedPreferences sp(String file, Context ctx) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public void saveBooleanValue(String file, Context ctx, String key, boolean value) {
		// commit writes synchronously, so a read made right afterwards sees the value.
		sp(file, ctx).edit().putBoolean(String.valueOf(key), value).commit();
	}

	public boolean getBooleanValue(String file, Context ctx, String key) {
		// A missing key reads as false here; getStringValue gives "" instead.
		return sp(file, ctx).getBoolean(String.valueOf(key), false);
	}

	public void saveStringValue(String file, Context ctx, String key, String value) {
		sp(file, ctx).edit().putString(String.valueOf(key), value).commit();
	}

	public String getStringValue(String file, Context ctx, String key) {
		return sp(file, ctx).getString(String.valueOf(key), "");
	}
}
