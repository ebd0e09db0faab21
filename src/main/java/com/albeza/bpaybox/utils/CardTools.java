/*
 * Validates mobile and ID numbers and masks card numbers. The methods keep no state, and checkCard
 * is the only instance method.
 */
package com.albeza.bpaybox.utils;

/** 手机号、卡号、身份证号工具 */
public class CardTools {
	private static final CardTools instance = new CardTools();

	public static CardTools getInstance() {
		return instance;
	}

	/** 11位手机号，1[3-9]开头 */
	public static boolean mobile(String s) {
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	/** 前6位 + ****** + 后4位；null 返回 ""，不足10位原样返回 */
	public static String hideCardNumWithStar(String card) {
		if (card == null) {
			return "";
		}
		if (card.length() < 10) {
			return card;
		}
		// For example, 6222021234567890128 becomes 622202******0128.
		return card.substring(0, 6) + "******" + card.substring(card.length() - 4);
	}

	/** 身份证号：返回 true 表示无效。15位数字有效；18位须校验码正确（ISO 7064 MOD 11-2） */
	public boolean checkCard(String id) {
		if (id == null) {
			return true;
		}
		if (id.matches("\\d{15}")) {
			return false;
		}
		if (!id.matches("\\d{17}[\\dXx]")) {
			return true;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The weight at position i is 2^(17-i) mod 11, running from 7 at i=0 down to 2 at
			// i=16. The sum mod 11 then indexes the check string, and a lowercase x matches
			// through toUpperCase.
			sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
		}
		char check = "10X98765432".charAt(sum % 11);
		return check != Character.toUpperCase(id.charAt(17));
	}
}
