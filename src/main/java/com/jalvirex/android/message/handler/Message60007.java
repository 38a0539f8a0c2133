package com.jalvirex.android.message.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Account-opening page message 60007: tells the page how the device is connected (network: wifi, mobile or none). */
public class Message60007 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		String network = info == null || !info.isConnected() ? "none"
				: info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
		try {
			return MessageManager.getInstance(context).buildMessageReturn(0, null,
					new JSONArray().put(new JSONObject().put("network", network)));
		} catch (JSONException e) {
			return MessageManager.getInstance(context).buildMessageReturn(-1, e.toString(), null);
		}
	}
}
