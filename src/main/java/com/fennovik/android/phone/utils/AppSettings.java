package com.fennovik.android.phone.utils;

/** The pledge-out pad's trade constant (same value as {@link Constants}). */
public final class AppSettings {
	public static final int defaultMode = Constants.DEFAULT_VALUE;

	private AppSettings() {
	}
}
