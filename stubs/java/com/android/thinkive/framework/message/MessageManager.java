package com.android.thinkive.framework.message;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the thinkive framework's message manager: builds the reply an H5 page gets for a message. */
public class MessageManager {
	private static final MessageManager instance = new MessageManager();

	public static MessageManager getInstance(Context context) {
		return instance;
	}

	public String buildMessageReturn(int errorNo, String errorInfo, JSONArray results) {
		JSONObject reply = new JSONObject();
		try {
			reply.put("error_no", errorNo);
			reply.put("error_info", errorInfo == null ? "" : errorInfo);
			reply.put("results", results == null ? new JSONArray() : results);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return reply.toString();
	}
}
