package com.fennovik.android.phone;

/** The pledge-out pad's name for {@link AppGlobals#prepare()}: a trade request is about to go out. */
public final class RequestEnv {
	private RequestEnv() {
	}

	public static void init() {
		AppGlobals.prepare();
	}
}
