package com.fennovik.android.phone.view;

/** The colours of a rise and a fall. */
public final class ColorConfig {
	public static final int RISE_COLOR = 0xFFE02020;
	public static final int FALL_COLOR = 0xFF209020;

	private ColorConfig() {
	}
}
