package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

/** Stand-in for the thinkive framework's web module: a page host that takes messages from native code and from its page. */
public interface IWebModule {
	void sendMessageByWebModule(AppMessage appMessage);

	String onMessageReceive(AppMessage appMessage);
}
