package com.jalvirex.android.message.handler;

import android.content.Context;
import android.widget.Toast;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/** Account-opening page message 60006: shows a short note of the page (content message). */
public class Message60006 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		Toast.makeText(context, appMessage.getContent().optString("message"), Toast.LENGTH_SHORT).show();
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
