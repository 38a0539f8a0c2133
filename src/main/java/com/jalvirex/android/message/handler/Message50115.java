package com.jalvirex.android.message.handler;

import android.content.Context;
import android.os.Build;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONObject;

/** Account-opening page message 50115: the device and app facts the application carries (model, system version, app version). */
public class Message50115 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			JSONObject info = new JSONObject().put("deviceModel", Build.MODEL)
					.put("osVersion", Build.VERSION.RELEASE).put("appVersion", version == null ? "" : version);
			return MessageManager.getInstance(context).buildMessageReturn(0, null, new JSONArray().put(info));
		} catch (Exception e) {
			return MessageManager.getInstance(context).buildMessageReturn(-1, e.toString(), null);
		}
	}
}
