package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the thinkive framework's MessageAction: hands a request's result to its callback on the UI thread. */
public class MessageAction {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MessageAction(Context context) {
		this.context = context;
	}

	public void transferAction(final int what, final Bundle data, final CallBack.MessageCallBack callBack) {
		if (callBack == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.handler(context, what, data);
			}
		});
	}
}
