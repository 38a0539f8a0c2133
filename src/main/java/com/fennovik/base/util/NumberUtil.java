package com.fennovik.base.util;

import com.fennovik.commons.lang.NumberUtils;

/** {@link com.fennovik.commons.lang.NumberUtils} under the repo order pad's names. */
public class NumberUtil extends NumberUtils {
	public static float toFloat(String str) {
		return parseFloat(str);
	}

	public static boolean isNumeric(String str) {
		return isNumber(str);
	}
}
