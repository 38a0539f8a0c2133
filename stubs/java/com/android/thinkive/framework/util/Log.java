package com.android.thinkive.framework.util;

/** Stand-in for the thinkive framework's log: writes to Android's log under one tag. */
public class Log {
	public static void d(String msg) {
		android.util.Log.d("thinkive", String.valueOf(msg));
	}
}
