/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters.
 */
package com.albeza.bpaybox.device.util;

import java.security.MessageDigest;

public class Md5 {
	/** UTF-8 字节的 MD5，小写十六进制 */
	public static String encode(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// The & 15 masks undo the sign extension of negative bytes, and Character.forDigit
				// gives lowercase letters, so byte 0xAB becomes "ab".
				sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
