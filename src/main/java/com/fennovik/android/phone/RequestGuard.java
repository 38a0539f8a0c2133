package com.fennovik.android.phone;

/** A trade request starts the trade session's idle clock again. */
public final class RequestGuard {
	private RequestGuard() {
	}

	public static void begin() {
		TradeSession.reset();
	}
}
