package com.fennovik.android.phone;

/** A trade request starts the trade session's idle clock again. */
public final class TradeRequestHelper {
	private TradeRequestHelper() {
	}

	public static void prepare() {
		TradeSession.reset();
	}
}
