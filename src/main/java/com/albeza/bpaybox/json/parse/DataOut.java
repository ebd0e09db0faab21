/*
 * Reads one page of recharge records. The page fields are kept as strings, and each content
 * element becomes a ContentInfo, in order.
 */
package com.albeza.bpaybox.json.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页应答：{"totalPages":n,"number":k,"content":[…]}，number 从 0 开始。
 */
public class DataOut {
	private final String totalPages;
	private final String number;
	private final List<ContentInfo> content = new ArrayList<ContentInfo>();

	public DataOut(JSONObject json) throws JSONException {
		// getString and getJSONArray throw JSONException when a key is missing, and Action passes
		// it to errHandle. A number such as 3 comes back as "3".
		totalPages = json.getString("totalPages");
		number = json.getString("number");
		JSONArray array = json.getJSONArray("content");
		for (int i = 0; i < array.length(); i++) {
			content.add(new ContentInfo(array.getJSONObject(i)));
		}
	}

	public String getTotalPages() {
		return totalPages;
	}

	public String getNumber() {
		return number;
	}

	public List<ContentInfo> getContent() {
		return content;
	}
}
