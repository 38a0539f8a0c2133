/*
 * Unlike umeng's agent, nothing is recorded, and setCatchUncaughtExceptions installs no crash
 * handler.
 */
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/** Stand-in for umeng's MobclickAgent: accepts the calls and sends nothing, as its server can't be reached. */
public class MobclickAgent {

	public static void setCatchUncaughtExceptions(boolean isCatch) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onPageStart(String id) {
	}

	public static void onPageEnd(String id) {
	}

	public static void onEvent(Context context, String id) {
	}

	public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
