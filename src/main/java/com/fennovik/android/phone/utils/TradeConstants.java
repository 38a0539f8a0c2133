package com.fennovik.android.phone.utils;

/** The repo order pad's trade constants (same values as {@link Constants}). */
public final class TradeConstants {
	public static final int DEFAULT_REQUEST_CODE = Constants.DEFAULT_VALUE;

	private TradeConstants() {
	}
}
