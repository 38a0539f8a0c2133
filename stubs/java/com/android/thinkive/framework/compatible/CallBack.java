package com.android.thinkive.framework.compatible;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for the thinkive framework's callbacks: a scheduled request, and the callback that gets its result. */
public interface CallBack {

	interface SchedulerCallBack {
		void handler(MessageAction action);
	}

	interface MessageCallBack {
		void handler(Context context, int what, Bundle data);
	}
}
