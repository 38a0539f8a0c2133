/*
 * Finishes the calling activity for message 60020 and answers with a code-0 reply built by
 * MessageManager.
 */
package com.jalvirex.android.message.handler;

import android.app.Activity;
import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/** Account-opening page message 60020: closes the account-opening screen. */
public class Message60020 implements IMessageHandler {

	@Override
	public String handlerMessage(Context context, AppMessage appMessage) {
		// A context that is not an activity has no screen to close, so it is skipped and the reply
		// still goes out.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		return MessageManager.getInstance(context).buildMessageReturn(0, null, null);
	}
}
