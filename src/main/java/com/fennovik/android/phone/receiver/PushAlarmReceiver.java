/*
 * Reacts only to "ACTION_PushAlarmManager": it logs the hit, then starts push if PushHelper
 * reports it enabled and stops it otherwise, so each alarm brings push in line with the current
 * setting.
 */
package com.fennovik.android.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovik.android.phone.kdspush.PushHelper;
import com.fennovik.commons.log.Logger;

/**
 * 推送闹钟广播接收器: 根据推送开关状态启动或停止推送
 */
public class PushAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ACTION_PushAlarmManager")) {
			Logger.getInstance().log("", "--------PushAlarmReceiver----");
			if (PushHelper.isPushEnabled()) {
				PushHelper.startPush(context);
			}
			else {
				PushHelper.stopPush(context);
			}
		}
	}

}
