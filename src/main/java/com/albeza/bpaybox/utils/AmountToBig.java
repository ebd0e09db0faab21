/*
 * Spells a decimal amount in Chinese capital numerals. The input is cut to whole cents and split
 * into yuan, jiao and fen. The yuan part is split again into three four-digit groups, and group()
 * spells each of them. The jiao and fen units are added last, and 整 closes any amount that ends
 * without a fen.
 */
package com.albeza.bpaybox.utils;

import java.math.BigDecimal;

/** 金额转中文大写，如 "120.5" → "壹佰贰拾元伍角整"；空、0 或非法 → "零元整" */
public class AmountToBig {
	private static final String NUM = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] UNIT = { "", "拾", "佰", "仟" };
	private static final String[] GROUP = { "亿", "万", "" };

	public static String getShowPrice(String str) {
		long yuan;
		int jiao, fen;
		try {
			// Digits past the cent are dropped, not rounded, so "1.239" becomes 1.23. Null,
			// non-numeric or too-large input ends up in the catch.
			BigDecimal v = new BigDecimal(str.trim()).setScale(2, BigDecimal.ROUND_DOWN);
			long cents = v.movePointRight(2).longValueExact();
			yuan = cents / 100;
			jiao = (int) (cents / 10 % 10);
			fen = (int) (cents % 10);
		} catch (Exception e) {
			return "零元整";
		}
		if (yuan <= 0 && jiao == 0 && fen == 0) {
			return "零元整";
		}
		StringBuilder sb = new StringBuilder();
		if (yuan > 0) {
			// The groups are hundred-millions, ten-thousands and units. For example, 100500 gives
			// {0, 10, 500} and reads 壹拾万零伍佰元整.
			long[] groups = { yuan / 100000000, yuan / 10000 % 10000, yuan % 10000 };
			boolean zero = false;
			for (int i = 0; i < 3; i++) {
				int g = (int) groups[i];
				if (g == 0) {
					zero = sb.length() > 0;
					continue;
				}
				// A 零 is written between groups when a zero group was skipped, or when a group
				// under 1000 follows earlier text.
				if (sb.length() > 0 && (zero || g < 1000)) {
					sb.append('零');
				}
				zero = false;
				sb.append(group(g)).append(GROUP[i]);
			}
			sb.append('元');
		}
		if (jiao == 0 && fen == 0) {
			return sb.append('整').toString();
		}
		if (jiao > 0) {
			sb.append(NUM.charAt(jiao)).append('角');
		} else if (yuan > 0) {
			sb.append('零');
		}
		if (fen > 0) {
			sb.append(NUM.charAt(fen)).append('分');
		} else {
			sb.append('整');
		}
		return sb.toString();
	}

	/** 0 < g < 10000，组内的零只写一次 */
	private static String group(int g) {
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		// Walks from the thousands digit down to the units. A zero only sets a flag, so 1005 gives
		// 壹仟零伍, and trailing zeros vanish, so 500 gives 伍佰.
		for (int i = 3, p = 1000; i >= 0; i--, p /= 10) {
			int d = g / p % 10;
			if (d == 0) {
				zero = sb.length() > 0;
			} else {
				if (zero) {
					sb.append('零');
				}
				zero = false;
				sb.append(NUM.charAt(d)).append(UNIT[i]);
			}
		}
		return sb.toString();
	}
}
