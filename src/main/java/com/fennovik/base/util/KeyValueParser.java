package com.fennovik.base.util;

import com.fennovik.commons.lang.NumberUtils;

/** A number held as text (a resource value), or the default when the text is none. */
public final class KeyValueParser {
	private KeyValueParser() {
	}

	public static int parse(String text, int defaultValue) {
		return NumberUtils.toInt(text, defaultValue);
	}
}
