/*
 * Trimmed text as an int; null or non-numeric text gives the default.
 */
package com.fennovik.core.util;

public final class ValueParser {
	private ValueParser() {
	}

	public static int parse(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}
}
