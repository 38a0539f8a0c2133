package com.jalvirex.android.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/** Account-opening page message 60002: keeps a value the page gives (content key, value) in the module's preferences. */
public class Message60002 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String key = appMessage.getContent().optString("key");
		if (key.length() == 0) {
			return MessageManager.getInstance(context).buildMessageReturn(-1, "key", null);
		}
		context.getSharedPreferences("thinkive", Context.MODE_PRIVATE).edit()
				.putString(key, appMessage.getContent().optString("value")).commit();
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
