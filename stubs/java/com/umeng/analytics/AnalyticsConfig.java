package com.umeng.analytics;

/** Stand-in for umeng analytics' settings: holds the app key and channel; the analytics server can't be reached. */
public class AnalyticsConfig {
	private static String appkey;
	private static String channel;

	public static void setAppkey(String key) {
		appkey = key;
	}

	public static void setChannel(String name) {
		channel = name;
	}
}
