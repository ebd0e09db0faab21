/*
 * Read-only view over one parsed reply. getHeader and get read single values from the header and
 * body objects, getStrFas reads top-level keys, and getItems flattens an array of objects into
 * string maps.
 */
package com.albeza.bpaybox.pub.map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 服务器应答：{"header":{…},"body":{…},"items":[…]}；/mer/module/* 的应答是平铺的键值。
 */
public class OutMap {
	private final JSONObject json;

	public OutMap(JSONObject json) {
		this.json = json;
	}

	public String getHeader(String key) {
		return string(json.optJSONObject("header"), key);
	}

	public String get(String key) {
		return string(json.optJSONObject("body"), key);
	}

	public String getStrFas(String key) {
		return string(json, key);
	}

	public List<Map<String, String>> getItems() {
		return list(json.optJSONArray("items"));
	}

	public List<Map<String, String>> getItems(String name) {
		JSONObject body = json.optJSONObject("body");
		return list(body == null ? null : body.optJSONArray(name));
	}

	private static String string(JSONObject obj, String key) {
		// A missing key, JSON null and a missing section all give null; numbers come back as text,
		// so {"amount":10} gives "10".
		if (obj == null || obj.isNull(key)) {
			return null;
		}
		return obj.optString(key);
	}

	private static List<Map<String, String>> list(JSONArray array) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (array == null) {
			return list;
		}
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = item.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Nested objects or arrays are kept as their JSON text.
					map.put(key, string(item, key));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			// A non-object element fails here. When getItems is called from execute, the exception
			// reaches errHandle through Action.onSuccess.
			throw new IllegalArgumentException(e);
		}
		return list;
	}
}
