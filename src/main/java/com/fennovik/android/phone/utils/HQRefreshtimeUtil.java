package com.fennovik.android.phone.utils;

import android.content.Context;

import com.fennovik.common.android.base.data.SharedPreferenceUtils;

/** The quote refresh interval handed to the H5 pages, in seconds, kept in preferences hq_refresh/outtime. */
public class HQRefreshtimeUtil {
	public static final String PREFS = "hq_refresh";
	public static final String KEY = "outtime";

	public HQRefreshtimeUtil(Context context) {
	}

	public void setHQRefreshOuttime(int seconds) {
		SharedPreferenceUtils.setPreference(PREFS, KEY, Integer.valueOf(seconds));
	}
}
