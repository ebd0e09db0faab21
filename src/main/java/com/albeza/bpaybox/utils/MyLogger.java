/*
 * Sends messages to Android's info log under a single tag through one shared instance. A null
 * message is logged as "null".
 */
package com.albeza.bpaybox.utils;

import android.util.Log;

/** 日志：MyLogger.aLog().i(obj) */
public class MyLogger {
	private static final String TAG = "bpaybox";
	private static final MyLogger logger = new MyLogger();

	public static MyLogger aLog() {
		return logger;
	}

	public void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
