/*
 * Keeps JPush's action and extra names; onResume and onPause do nothing here, where JPush reports
 * usage, and setAlias only keeps the alias in a field, where JPush registers it with its service.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client API: the intent actions and extras its receivers read (each named
 * after its constant), and the lifecycle calls; the push service itself can't be reached.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.JPushInterface.ACTION_REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.JPushInterface.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.JPushInterface.ACTION_CONNECTION_CHANGE";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.JPushInterface.EXTRA_REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.JPushInterface.EXTRA_EXTRA";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.api.JPushInterface.EXTRA_ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.api.JPushInterface.EXTRA_CONNECTION_CHANGE";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	private static String alias;

	public static void setAlias(Context context, String value) {
		alias = value;
	}
}
