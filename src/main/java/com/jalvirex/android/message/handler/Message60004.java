package com.jalvirex.android.message.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/** Account-opening page message 60004: opens the dialler with the number the page gives (content phone), e.g. the service line. */
public class Message60004 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String phone = appMessage.getContent().optString("phone");
		if (phone.length() == 0) {
			return MessageManager.getInstance(context).buildMessageReturn(-1, "phone", null);
		}
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
