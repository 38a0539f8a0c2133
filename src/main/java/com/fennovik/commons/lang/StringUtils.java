package com.fennovik.commons.lang;

import java.math.BigDecimal;
import java.math.MathContext;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/** Throws NumberFormatException when the text is not a whole number. */
	public static int stringToInt(String str) {
		return Integer.parseInt(str.trim());
	}

	public static int stringToInt(String str, int defaultValue) {
		try {
			return stringToInt(str);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** Throws NumberFormatException when the text is not a number. */
	public static float stringToFloat(String str) {
		return Float.parseFloat(str.trim());
	}

	/** Decimal quotient of two numbers written as text, without trailing zeros; an empty dividend (a cleared field) gives "". */
	public static String div(String dividend, String divisor) {
		if (dividend.trim().length() == 0) {
			return "";
		}
		return new BigDecimal(dividend.trim()).divide(new BigDecimal(divisor.trim()), MathContext.DECIMAL64)
				.stripTrailingZeros().toPlainString();
	}
}
