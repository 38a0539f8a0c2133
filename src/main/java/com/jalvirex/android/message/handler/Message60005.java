package com.jalvirex.android.message.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/** Account-opening page message 60005: opens a link of the page (content url) in the browser. */
public class Message60005 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String url = appMessage.getContent().optString("url");
		if (!url.startsWith("http")) {
			return MessageManager.getInstance(context).buildMessageReturn(-1, "url", null);
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
