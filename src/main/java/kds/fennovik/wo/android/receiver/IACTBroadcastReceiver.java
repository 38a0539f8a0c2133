/*
 * Handles two broadcast actions. For a chat message, it checks which activity is in the foreground
 * to decide whether to build a new-message text. For a logout, it shows a re-login prompt and
 * marks the chat manager as logged out.
 */
package kds.fennovik.wo.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennovik.common.android.base.ActivityUtils;
import com.fennovik.framework.view.SysInfo;

import kds.fennovik.wo.android.sqLite.IACTChatSQLMgr;

public class IACTBroadcastReceiver extends BroadcastReceiver {

	public static final int num = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction is called directly, so the intent must carry an action.
		if (intent.getAction().equals("ACTION_IACT_CHAT_MSG")) {
			String chatActivityName = "com.fennovik.android.phone.iact.activity.IACTChatActivity";
			String homeActivityName = "com.fennovik.android.phone.iact.activity.IACTHomeActivity";
			// On the chat screen, the text is built only when the sender marked isChatting false.
			// An absent extra counts as false.
			if (ActivityUtils.getRunningActivityName(context).equals(chatActivityName)) {// 在聊天界面
				boolean isChatting = intent.getBooleanExtra("isChatting", false);
				if (!isChatting)
					notify(context, intent);
			} else {// 不在聊天界面
				// Outside the chat screen, the text is built everywhere except on the home screen.
				if (!ActivityUtils.getRunningActivityName(context).equals(homeActivityName)) {// 不在欢迎主界面，
					notify(context, intent);
				}
			}
		} else if(intent.getAction().equals("ACTION_IACT_LOGOUT")){
			SysInfo.showMessage(context, "该账号可能在别处登录，请重新登录");
			IACTChatSQLMgr.getInstance().logout();
		}
	}

	// 拼接新消息提示文字，不显示通知
	private void notify(Context context, Intent intent) {
		context.getResources().getIdentifier("kds_notification_icon", "drawable", context.getPackageName());

		StringBuffer sb = new StringBuffer();
		// Missing "all_people" or "all_count" extras count as 0.
		sb.append(intent.getIntExtra("all_people", 0)).append("位联系人发来").append(intent.getIntExtra("all_count", 0)).append("条消息");
	}

}
