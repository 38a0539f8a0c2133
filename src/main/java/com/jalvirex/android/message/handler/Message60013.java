package com.jalvirex.android.message.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.android.ui.LauncherActivity;

/** Account-opening page message 60013: forgets the values the page kept (message 60002), for a new application. */
public class Message60013 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		SharedPreferences prefs = context.getSharedPreferences("thinkive", Context.MODE_PRIVATE);
		boolean firstLauncher = prefs.getBoolean(LauncherActivity.IS_FIRST_LAUNCHER, true);
		prefs.edit().clear().putBoolean(LauncherActivity.IS_FIRST_LAUNCHER, firstLauncher).commit();
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
