package com.fennovik.common.android.base.storage;

import com.fennovik.common.android.base.prefs.SharedPrefs;

/** The stored preferences under the name the collateral check screen uses: {@link SharedPrefs}. */
public final class SharedPrefsHelper {
	private SharedPrefsHelper() {
	}

	public static Object get(String name, String key, Object defaultValue) {
		return SharedPrefs.get(name, key, defaultValue);
	}

	public static void put(String name, String key, Object value) {
		SharedPrefs.put(name, key, value);
	}
}
