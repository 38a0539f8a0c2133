package com.fennovik.core.cache;

import java.util.HashMap;
import java.util.Map;

/** Values a screen keeps for later screens of the same run, by key. */
public final class DataCache {
	private static final DataCache INSTANCE = new DataCache();
	private final Map<String, Object> values = new HashMap<String, Object>();

	private DataCache() {
	}

	public static DataCache getInstance() {
		return INSTANCE;
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public synchronized Object get(String key) {
		return values.get(key);
	}
}
