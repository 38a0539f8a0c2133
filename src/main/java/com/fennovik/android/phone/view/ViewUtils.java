package com.fennovik.android.phone.view;

import com.fennovik.common.android.phone.ActivityDelegate;

/** The screen that shows the old charts now (the detail sets itself as it builds them). */
public class ViewUtils {
	private static ActivityDelegate host;

	public static void init(ActivityDelegate delegate) {
		host = delegate;
	}

	public static ActivityDelegate getHost() {
		return host;
	}
}
