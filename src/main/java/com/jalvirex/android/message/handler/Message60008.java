package com.jalvirex.android.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.android.ui.LauncherActivity;

/** Account-opening page message 60008: the account opening is done: the module is not shown as a first launch again. */
public class Message60008 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		context.getSharedPreferences("thinkive", Context.MODE_PRIVATE).edit()
				.putBoolean(LauncherActivity.IS_FIRST_LAUNCHER, false).commit();
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
