package com.fennovik.android.phone.iact;

import android.os.Handler;

/** Tells the chat home screen's handler (message 1) that new chat data came in. */
public class IACTNotifier {
	private static final IACTNotifier instance = new IACTNotifier();
	private Handler handler;

	public static IACTNotifier getInstance() {
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void notifyUpdate() {
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}
}
