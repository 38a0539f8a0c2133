package com.fennovik.android.phone.utils;

/** The pledge-in pad's trade constant (same value as {@link Constants}). */
public final class AppFlags {
	public static final int TRADE_FLAG = Constants.DEFAULT_VALUE;

	private AppFlags() {
	}
}
