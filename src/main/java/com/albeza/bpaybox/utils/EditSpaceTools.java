/*
 * Used as an InputFilter on text fields to strip spaces as they are typed or pasted.
 */
package com.albeza.bpaybox.utils;

import android.text.InputFilter;
import android.text.Spanned;

/** 输入过滤：去掉空格 */
public class EditSpaceTools implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String s = source.subSequence(start, end).toString();
		// Returning null keeps the input as it is. Only the plain space is removed; tabs and other
		// whitespace stay.
		return s.indexOf(' ') < 0 ? null : s.replace(" ", "");
	}
}
