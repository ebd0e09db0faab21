/*
 * Formats the current moment as text in the China locale. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.albeza.bpaybox.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTools {
	/** 交易时间 yyyy-MM-dd HH:mm:ss */
	public static String getCurrentTradeTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** yyyy年MM月dd日 */
	public static String getDateTime() {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
	}

	/** 星期X */
	public static String getWeekday() {
		// DAY_OF_WEEK is 1 for Sunday, so Monday (2) picks 一.
		return "星期" + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
	}
}
