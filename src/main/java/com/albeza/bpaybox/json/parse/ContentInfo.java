/*
 * Holds one phone-recharge record read from a JSON object. optString turns a missing key into an
 * empty string and a number into its text.
 */
package com.albeza.bpaybox.json.parse;

import org.json.JSONObject;

/** 手机充值记录一条：create_time、mobile、amount */
public class ContentInfo {
	private final String create_time, mobile, amount;

	public ContentInfo(JSONObject json) {
		create_time = json.optString("create_time");
		mobile = json.optString("mobile");
		amount = json.optString("amount");
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAmount() {
		return amount;
	}
}
