/*
 * Decides whether the portal notice appears on the home grid and lets the user mute it for the
 * current day. Muting stores today's date as yyyyMMdd. The check compares that stored value with
 * today's date, so the mute lapses once the local date changes.
 */
package com.fennovik.android.phone;

import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.data.state.DialogState;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The portal's notice (DialogState.noticeText) on the home grid: shown unless muted for today. */
public final class NoticeManager {
	private NoticeManager() {
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	public static boolean shouldShowNotice() {
		// Null or empty notice text is never shown, whatever the mute state.
		return DialogState.noticeText != null && DialogState.noticeText.length() > 0
				&& !today().equals(SharedPrefs.get("user_data", "notice_muted_day", ""));
	}

	/** 今日不再提醒. */
	public static void muteToday() {
		SharedPrefs.put("user_data", "notice_muted_day", today());
	}
}
