// Stand-in for the thinkive ADF framework's Parameter (named request parameters in insertion order).
package com.thinkive.adf.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public void addParameter(String key, Object value) {
		values.put(key, value);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public Iterator<String> keys() {
		return values.keySet().iterator();
	}

	public Object getObject(String key) {
		return values.get(key);
	}

	public String getString(String key) {
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
