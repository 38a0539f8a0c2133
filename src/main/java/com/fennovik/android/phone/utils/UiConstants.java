package com.fennovik.android.phone.utils;

/** {@link Constants} under the name the special margin pad uses. */
public final class UiConstants {
	public static final int DEFAULT_VALUE = Constants.DEFAULT_VALUE;

	private UiConstants() {
	}
}
