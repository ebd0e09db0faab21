/*
 * A thread-safe, string-keyed store for one area of the session. Writers put any object, and
 * readers get it back raw through getObject or as its toString form through get and getString.
 * add, getObject, remove and clear lock on the instance, and the other methods go through them.
 */
package com.albeza.bpaybox.pub.map;

import java.util.HashMap;
import java.util.Map;

/**
 * One of the session's maps. Values are mostly strings; lists are kept as they are and read with getObject.
 */
public class SessionMap {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public synchronized void add(String key, Object value) {
		values.put(key, value);
	}

	public void set(String key, Object value) {
		add(key, value);
	}

	public synchronized Object getObject(String key) {
		return values.get(key);
	}

	public String get(String key) {
		Object value = getObject(key);
		return value == null ? null : value.toString();
	}

	public String getString(String key) {
		return get(key);
	}

	public synchronized void remove(String key) {
		values.remove(key);
	}

	public synchronized void clear() {
		values.clear();
	}
}
