package com.fennovik.android.phone;

/** The pledge-in pad's name for {@link AppGlobals#prepare()}: a trade request is about to go out. */
public final class RequestContext {
	private RequestContext() {
	}

	public static void prepare() {
		AppGlobals.prepare();
	}
}
