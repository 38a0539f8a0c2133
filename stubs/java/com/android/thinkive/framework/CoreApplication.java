package com.android.thinkive.framework;

import android.app.Application;

/** Stand-in for the thinkive H5 framework's application: the running application, once created. */
public class CoreApplication extends Application {
	private static Application instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}
}
