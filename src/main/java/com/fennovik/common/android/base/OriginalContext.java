package com.fennovik.common.android.base;

import android.content.Context;

/** The application's context, kept at start (ApplicationInit) for code that has no other. */
public class OriginalContext {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	public static Context getContext() {
		return context;
	}
}
