package com.android.thinkive.framework.util;

import android.content.Context;

/** Stand-in for the thinkive framework's preferences helper: reads the framework's shared preferences. */
public class PreferencesUtil {
	private static final String NAME = "thinkive";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}
}
