/*
 * These are static helpers around the background push. isPushEnabled joins the main switch with
 * the chosen time period, using the current hour and minute. startPush schedules the repeating
 * alarm and also starts PushService at once. stopPush stops the service. The timestamp and version
 * getters and setters key their prefs by the current user name, so each user's sync resumes from
 * that user's own last values.
 */
package com.fennovik.android.phone.kdspush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennovik.android.phone.manager.UserManager;
import com.fennovik.android.phone.receiver.PushAlarmReceiver;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

import java.util.Calendar;

/**
 * Starts and stops the background push: a repeating alarm (PushAlarmReceiver) starts PushService,
 * which syncs the user's new messages; the last sync's timestamp and version are kept per user.
 */
public class PushHelper {
	/**
	 * Five minutes in milliseconds (300000). It serves both as the delay before the first alarm
	 * and as the repeat interval.
	 */
	public static final long POLL_INTERVAL = 5 * 60 * 1000L;
	private static final String PREFS = "push_data";

	public static boolean isPushEnabled() {
		Calendar c = Calendar.getInstance();
		return PushSettings.isMainSwitchOn()
				&& PushSettings.getInstance().isInTimePeriod(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	public static void startPush(Context context) {
		Intent alarm = new Intent("ACTION_PushAlarmManager").setClass(context, PushAlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so a
		// second startPush replaces the alarm instead of adding another one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + POLL_INTERVAL, POLL_INTERVAL, pi);
		context.startService(new Intent(context, PushService.class));
	}

	public static void stopPush(Context context) {
		// Only the service is stopped here; the repeating alarm set by startPush is left as it is.
		context.stopService(new Intent(context, PushService.class));
	}

	public static String getTimestamp() {
		// Returns "0" when nothing has been stored yet under the current user name.
		return SharedPreferenceUtils.getPreference(PREFS, "timestamp_" + UserManager.getUserName(), "0");
	}

	public static void setTimestamp(String timestamp) {
		SharedPreferenceUtils.setPreference(PREFS, "timestamp_" + UserManager.getUserName(), timestamp);
	}

	public static String getVersion() {
		return SharedPreferenceUtils.getPreference(PREFS, "version_" + UserManager.getUserName(), "0");
	}

	public static void setVersion(int version) {
		SharedPreferenceUtils.setPreference(PREFS, "version_" + UserManager.getUserName(), String.valueOf(version));
	}
}
