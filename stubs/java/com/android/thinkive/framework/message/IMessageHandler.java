package com.android.thinkive.framework.message;

import android.content.Context;

/** Stand-in for the thinkive framework's native handler of one H5 message; it returns the reply text. */
public interface IMessageHandler {
	String handlerMessage(Context context, AppMessage appMessage);
}
