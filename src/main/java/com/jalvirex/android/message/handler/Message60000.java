package com.jalvirex.android.message.handler;

import android.content.Context;

import com.android.thinkive.framework.compatible.MessageAction;
import com.android.thinkive.framework.compatible.Parameter;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.jalvirex.mobile.video.requests.GetUploadTypeRequest;

import java.util.Iterator;

/** Account-opening page message 60000: asks the server (content url) which way the photos are uploaded; the answer comes as message 60050. */
public class Message60000 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		Parameter parameter = new Parameter();
		for (Iterator<String> keys = appMessage.getContent().keys(); keys.hasNext();) {
			String key = keys.next();
			if (!"funcNo".equals(key)) {
				parameter.addParameter(key, appMessage.getContent().optString(key));
			}
		}
		if (parameter.getString("url") == null) {
			return MessageManager.getInstance(context).buildMessageReturn(-1, "url", null);
		}
		new GetUploadTypeRequest(context, parameter).handler(new MessageAction(context));
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
