package com.android.thinkive.framework.compatible;

import java.util.HashMap;

/** Stand-in for the thinkive framework's request parameters: a map of names to values. */
public class Parameter {
	private final HashMap<String, String> params = new HashMap<String, String>();

	public String getString(String name) {
		return params.get(name);
	}

	public void addParameter(String name, String value) {
		params.put(name, value);
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
