package com.jalvirex.android.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Account-opening page message 60003: gives back a value kept by message 60002 (content key). */
public class Message60003 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		String value = context.getSharedPreferences("thinkive", Context.MODE_PRIVATE)
				.getString(appMessage.getContent().optString("key"), "");
		try {
			return MessageManager.getInstance(context).buildMessageReturn(0, null,
					new JSONArray().put(new JSONObject().put("value", value)));
		} catch (JSONException e) {
			return MessageManager.getInstance(context).buildMessageReturn(-1, e.toString(), null);
		}
	}
}
