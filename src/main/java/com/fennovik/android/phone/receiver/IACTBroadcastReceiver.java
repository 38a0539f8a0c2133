/*
 * Handles two broadcasts from the chat module. For a chat message it shows a summary notification,
 * unless the user is in the chat screen with the sender or on the contact list screen. For a
 * logout it shows a toast and logs the chat session out, and any other action is ignored.
 */
package com.fennovik.android.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.activity.IACTHomeActivity;
import com.fennovik.common.android.base.ActivityUtils;

import custom.android.widget.ToastUtil;

/**
 * 互动交流广播接收器
 * 
 */
public class IACTBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("ACTION_IACT_CHAT_MSG")) { // 联系人消息
			if (ActivityUtils
					.getRunningActivityName(context)
					.equals(
							"com.fennovik.android.phone.iact.activity.IACTChatActivity")) { // 该消息发来的时候本人处于聊天窗体
				// isChatting comes from whoever sent the broadcast; it defaults to false, so a
				// message without the flag is notified.
				boolean isChatting = intent.getBooleanExtra("isChatting", false); // 本人处于与发消息人当前的聊天窗体
				if (!isChatting) { // 不在聊天窗体，则需通知
					showChatNotification(context, intent);
				}
			} else if (!ActivityUtils
					.getRunningActivityName(context)
					.equals(
							"com.fennovik.android.phone.iact.activity.IACTHomeActivity")) { // 不在联系人页面(IACTHomeActivity)，则需通知
				showChatNotification(context, intent);
			}
		} else if (intent.getAction().equals("ACTION_IACT_LOGOUT")) { // IACT被注销
			ToastUtil.show(context, "该账号可能在别处登录，请重新登录");
			IACTManager.getInstance().logout();
		}
	}

	private static void showChatNotification(Context context, Intent intent) {
		// The icon is looked up by name at runtime; getIdentifier returns 0 if no drawable of that
		// name exists.
		int iconId = context.getResources().getIdentifier(
				"kds_notification_icon", "drawable", context.getPackageName());
		StringBuffer tickerText = new StringBuffer();
		// For example, all_people 3 and all_count 7 give "3位联系人发来7条消息"; missing extras read as 0.
		tickerText.append(intent.getIntExtra("all_people", 0)).append("位联系人发来").append(intent.getIntExtra("all_count", 0)).append("条消息");
		com.fennovik.common.android.notification.NotificationHelper.getInstance(context);
		// Uses the fixed id 1 and opens IACTHomeActivity, with the same title given twice and the
		// count text as the message.
		com.fennovik.common.android.notification.NotificationHelper.showNotification(1, "互动交流", "互动交流",
				tickerText.toString(), iconId, IACTHomeActivity.class, true);
	}

}
