/*
 * Connects the app's KdsAgentInterface analytics calls to Umeng's static MobclickAgent API,
 * passing most calls and their arguments straight through. The exceptions are init, which sets the
 * app key and channel on AnalyticsConfig, and the labelled onEvent overload, which does nothing.
 */
package com.fennovik.android.phone;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class MobclickAgentImpl extends KdsAgentInterface {
	@Override
	public void init(Context context , String key, String channel) {
		// The context argument is not used; only the key and channel reach AnalyticsConfig.
		AnalyticsConfig.setAppkey(key);
		AnalyticsConfig.setChannel(channel);
	}

	@Override
	public void setCatchUncaughtExceptions(boolean isCatch) {
		MobclickAgent.setCatchUncaughtExceptions(isCatch);
	}

	@Override
	public void onResume(Activity v) {
		// The Activity is passed through unchanged, so onPause is expected to receive the same
		// instance.
		MobclickAgent.onResume(v);
	}

	@Override
	public void onPause(Activity v) {
		MobclickAgent.onPause(v);
	}

	@Override
	public void onPageStart(String id) {
		// Page tracking is keyed by id, so the matching onPageEnd call uses the same string.
		MobclickAgent.onPageStart(id);
	}

	@Override
	public void onPageEnd(String id) {
		MobclickAgent.onPageEnd(id);
	}

	@Override
	public void onEvent(Context c, String id) {
		MobclickAgent.onEvent(c, id);
	}

	@Override
	public void onEvent(Context c, String id, String label) {
		// Labelled events are not forwarded
	}

	@Override
	public void onEventValue(Context c, String id, Map<String, String> m, int v) {
		// The attribute map and the integer value are passed to Umeng unchanged.
		MobclickAgent.onEventValue(c, id, m, v);
	}

	@Override
	public void setDebugMode(boolean value) {
		MobclickAgent.setDebugMode(value);
	}

	@Override
	public void onKillProcess(Context c) {
		MobclickAgent.onKillProcess(c);
	}

	@Override
	public void openActivityDurationTrack(boolean isTrack) {
		MobclickAgent.openActivityDurationTrack(isTrack);

	}

	@Override
	public void updateOnlineConfig(Context c) {
		MobclickAgent.updateOnlineConfig(c);
	}
}
