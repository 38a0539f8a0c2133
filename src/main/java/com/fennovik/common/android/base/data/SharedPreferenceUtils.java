package com.fennovik.common.android.base.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Set;

/** Values in named preference files of the application; ApplicationInit calls init first. */
public class SharedPreferenceUtils {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	private static SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The stored value, or defValue when the key is absent. A Double is kept as text. */
	@SuppressWarnings("unchecked")
	public static <T> T getPreference(String name, String key, T defValue) {
		Object value = prefs(name).getAll().get(key);
		if (value == null) {
			return defValue;
		}
		if (defValue instanceof Double && value instanceof String) {
			return (T) Double.valueOf((String) value);
		}
		return (T) value;
	}

	public static Set<String> getPreference(String name, String key) {
		return prefs(name).getStringSet(key, null);
	}

	/** Stores a String, Integer, Long, Float, Double, Boolean or Set of Strings; null removes the key. */
	@SuppressWarnings("unchecked")
	public static void setPreference(String name, String key, Object value) {
		SharedPreferences.Editor editor = prefs(name).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Set) {
			editor.putStringSet(key, (Set<String>) value);
		} else {
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	/** Removes every key that starts with one of the given prefixes (the data kept under a time). */
	public static void removedates(String name, Collection<String> prefixes) {
		SharedPreferences sp = prefs(name);
		SharedPreferences.Editor editor = sp.edit();
		for (String key : sp.getAll().keySet()) {
			for (String prefix : prefixes) {
				if (key.startsWith(prefix)) {
					editor.remove(key);
					break;
				}
			}
		}
		editor.commit();
	}

	public static void clearDates(String name) {
		prefs(name).edit().clear().commit();
	}
}
