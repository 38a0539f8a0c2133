package com.fennovik.base.util;

/** A number held as text (a resource value), or the default when the text is none. */
public final class KeyValueParser {
	private KeyValueParser() {
	}

	public static int parse(String text, int defaultValue) {
		return com.fennovik.commons.lang.NumberUtils.toInt(text, defaultValue);
	}
}
