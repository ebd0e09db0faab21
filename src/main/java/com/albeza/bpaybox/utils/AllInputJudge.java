/*
 * Field checks for the app's forms, plus two text watchers. Each check walks its rules in order,
 * toasts the first failure through fail and returns. fail always returns false, so most checks
 * return true for valid input, while swipCardJudge negates it and returns true for bad input. The
 * watchers tidy amount input and reveal a hidden IP panel.
 */
package com.albeza.bpaybox.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albeza.bpaybox.custom.view.MyToast;

import java.math.BigDecimal;

/**
 * 输入检查。每个检查在第一个错误处提示并返回；swipCardJudge 返回 true 表示输入有误，其余返回 true 表示通过。
 */
public class AllInputJudge {
	/** 在密码框输入此暗码后显示测试 IP 面板 */
	private static final String IP_WORD = "*#ip#*";
	private static AllInputJudge instance = new AllInputJudge();

	public static AllInputJudge getInstance() {
		return instance;
	}

	private static boolean empty(String s) {
		// A new StringIsLawful is made per call, and emptiness is whatever its isStrEmpty decides.
		return new StringIsLawful().isStrEmpty(s);
	}

	private static boolean fail(Activity act, String msg) {
		MyToast.showToast(act, msg);
		return false;
	}

	/** 金额：最多两位小数且大于 0 */
	private static boolean isAmount(String s) {
		// The value must be digits with an optional one- or two-digit fraction, and then above
		// zero. Example: 12.5 passes, 0.00 fails the sign test, and 1.234 and .5 fail the pattern.
		return s != null && s.matches("\\d+(\\.\\d{1,2})?") && new BigDecimal(s).signum() > 0;
	}

	/** 修改密码；unused 调用方传 null */
	public boolean updatePsswdJudge(Activity act, Object unused, String oldPwd, String newPwd, String again) {
		if (empty(oldPwd)) return fail(act, "请输入原密码");
		if (empty(newPwd)) return fail(act, "请输入新密码");
		// Length is checked on the untrimmed string.
		if (newPwd.length() < 6 || newPwd.length() > 20) return fail(act, "新密码长度为6-20位");
		if (empty(again)) return fail(act, "请再次输入新密码");
		if (!newPwd.equals(again)) return fail(act, "两次输入的新密码不一致");
		// Reuse of the old password is tested last, after the new one is known to be consistent.
		if (newPwd.equals(oldPwd)) return fail(act, "新密码不能与原密码相同");
		return true;
	}

	public boolean adviceJudge(Activity act, String advice, String contact) {
		if (empty(advice)) return fail(act, "请输入您的意见");
		if (empty(contact)) return fail(act, "请输入联系方式");
		return true;
	}

	/** 刷卡界面：返回 true 表示输入有误（卡号栏无数字即未刷卡，密码须为6位数字） */
	public boolean swipCardJudge(Activity act, String card, String pin) {
		// Any digit in the card field counts as swiped. !fail turns fail's false into true,
		// meaning an error.
		if (card == null || !card.matches(".*\\d.*")) return !fail(act, "请刷卡");
		if (pin == null || !pin.matches("\\d{6}")) return !fail(act, "请输入6位密码");
		return false;
	}

	public boolean bankInfoJudge(Activity act, boolean bankLoaded, String acc, String accAgain, String name, String amount) {
		// Submission is blocked until the caller reports that bank data has loaded.
		if (!bankLoaded) return fail(act, "银行信息未加载完成");
		if (empty(acc)) return fail(act, "请输入收款账号");
		if (!acc.equals(accAgain)) return fail(act, "两次输入的收款账号不一致");
		if (empty(name)) return fail(act, "请输入收款人姓名");
		if (!isAmount(amount)) return fail(act, "请输入正确的转账金额");
		return true;
	}

	public boolean creditChargeJudge(Activity act, String card, String name, String amount) {
		if (empty(card)) return fail(act, "请输入信用卡卡号");
		if (empty(name)) return fail(act, "请输入持卡人姓名");
		if (!isAmount(amount)) return fail(act, "请输入正确的还款金额");
		return true;
	}

	public boolean loginJudge(Activity act, String acc, String pwd) {
		if (empty(acc)) return fail(act, "请输入手机号");
		if (!CardTools.mobile(acc)) return fail(act, "请输入正确的手机号");
		if (empty(pwd)) return fail(act, "请输入密码");
		if (pwd.length() < 6 || pwd.length() > 20) return fail(act, "密码长度为6-20位");
		return true;
	}

	public boolean caipChargePrice(Activity act, String price) {
		if (!isAmount(price)) return fail(act, "请输入正确的充值金额");
		return true;
	}

	/** 金额输入框：最多保留两位小数，开头的"."补成"0." */
	public static void setEditListener(EditText edit) {
		edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				String str = s.toString();
				int dot = str.indexOf('.');
				// Example: typing .5 becomes 0.5. The insert fires this watcher again, which then
				// finds the dot at index 1 and leaves the text alone.
				if (dot == 0) {
					s.insert(0, "0");
				} else if (dot > 0 && str.length() - dot > 3) {
					s.delete(dot + 3, str.length());
				}
			}
		});
	}

	/** 测试 IP 面板：先隐藏，在密码框输入暗码后显示并清空密码框 */
	public static void ipSet(EditText pwd, final LinearLayout panel) {
		panel.setVisibility(View.GONE);
		pwd.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (IP_WORD.equals(s.toString())) {
					panel.setVisibility(View.VISIBLE);
					// Clearing fires the watcher again with empty text, which does not match the
					// code word.
					s.clear();
				}
			}
		});
	}
}
