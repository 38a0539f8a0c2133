package com.fennovik.android.phone.utils;

/** Constants the trade pads keep a copy of. */
public final class Constants {
	public static final int DEFAULT_VALUE = 0;
	public static final int TYPE_CODE = 0;
	public static final int FLAG = 0;

	private Constants() {
	}
}
