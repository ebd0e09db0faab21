/*
 * Converts between yuan and fen strings with BigDecimal, so no binary rounding creeps in.
 */
package com.albeza.bpaybox.utils;

import java.math.BigDecimal;

/** 元/分转换；null 或空按 0 */
public class MoneyTools {
	private static BigDecimal num(String s) {
		// Text that is not numeric makes BigDecimal throw NumberFormatException.
		return s == null || s.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(s.trim());
	}

	/** 元 → 分，如 "12.5" → "1250" */
	public static String changeY2F(String yuan) {
		// Digits below a fen round half up, so "12.345" gives "1235".
		return num(yuan).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 分 → 元，如 "1250" → "12.50" */
	public static String changeF2Y(String fen) {
		// The result always has two decimals, so "5" gives "0.05".
		return num(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
