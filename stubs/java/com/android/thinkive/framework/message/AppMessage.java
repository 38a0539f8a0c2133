package com.android.thinkive.framework.message;

import org.json.JSONObject;

/** Stand-in for the thinkive framework's message between an H5 page and native code: a function number and its parameters. */
public class AppMessage {
	private final int msgId;
	private final JSONObject content;

	public AppMessage(int msgId, JSONObject content) {
		this.msgId = msgId;
		this.content = content;
	}

	public int getMsgId() {
		return msgId;
	}

	public JSONObject getContent() {
		return content;
	}
}
