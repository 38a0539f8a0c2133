package com.fennovik.core.util;

/** Number checks of the cash-product screens. */
public final class ValueUtils {
	private ValueUtils() {
	}

	/** Whether the text is a number equal to zero. */
	public static boolean isZero(String value) {
		try {
			return Double.parseDouble(value.trim()) == 0;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
