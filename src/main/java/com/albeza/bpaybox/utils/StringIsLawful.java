/*
 * Treats blank text, and the literal "null" after trimming, as empty. "NULL" does not count as
 * empty.
 */
package com.albeza.bpaybox.utils;

public class StringIsLawful {
	/** null、空、全空白或 "null" 视为空 */
	public boolean isStrEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}
}
