package com.fennovik.android.phone.iact.model;

import com.fennovik.android.phone.R;

/** One chat message: sender type 0 (IACTAccounts.FLAG_RECEIVE) from the agent, 1 (FLAG_SEND) from the customer. */
public class ChatMessage {
	private final String name;
	private final String time;
	private final String content;
	private final int senderType;

	public ChatMessage(String name, String time, String content, int senderType) {
		this.name = name;
		this.time = time;
		this.content = content;
		this.senderType = senderType;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	/** The line above the bubble: who and when. */
	public String getHeader() {
		return name + "  " + time;
	}

	public String getContent() {
		return content;
	}

	public int getSenderType() {
		return senderType;
	}

	public int getAvatarResId() {
		return senderType == 0 ? R.drawable.iact_avatar_1 : R.drawable.iact_avatar_self;
	}
}
