/*
 * Routes all of the app's analytics calls through one static agent, so callers never hold an
 * implementation themselves. Each static method passes its arguments unchanged to the agent and
 * adds no checks or logic of its own.
 */
package com.fennovik.android.phone;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * The app's usage statistics: every call goes to the analytics agent (umeng, MobclickAgentImpl).
 */
public class KdsAgentMgr {
	/**
	 * Created once when the class loads and never reassigned here, so every method below relies on
	 * this field and none checks it for null.
	 */
	private static KdsAgentInterface agent = new MobclickAgentImpl();

	public static void init(Context context, String appKey, String channel) {
		agent.init(context, appKey, channel);
	}

	public static void updateOnlineConfig(Context context) {
		agent.updateOnlineConfig(context);
	}

	public static void openActivityDurationTrack(boolean isOpen) {
		agent.openActivityDurationTrack(isOpen);
	}

	/**
	 * onResume and onPause are called per activity as a pair, so the agent can measure how long
	 * that screen was in front.
	 */
	public static void onResume(Activity activity) {
		agent.onResume(activity);
	}

	public static void onPause(Activity activity) {
		agent.onPause(activity);
	}

	public static void onPageStart(String name) {
		agent.onPageStart(name);
	}

	public static void onPageEnd(String name) {
		agent.onPageEnd(name);
	}

	public static void onEvent(Context context, String id) {
		agent.onEvent(context, id);
	}

	public static void onKillProcess(Context context) {
		agent.onKillProcess(context);
	}

	/**
	 * Forwards the event id together with its attribute map and a numeric value. No copy or
	 * validation happens here.
	 */
	public static void onEventValue(Context context, String id, Map<String, String> attributes, int value) {
		agent.onEventValue(context, id, attributes, value);
	}
}
