package com.fennovik.commons.lang;

public class NumberUtils {

	/** 0 when the text is not a whole number. */
	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static int toInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int compare(int a, int b) {
		return Integer.compare(a, b);
	}

	/** True for a decimal number such as "12", "-3.5" or "+0.25". */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	public static boolean isDigits(String str) {
		return str != null && str.length() > 0 && str.matches("\\d+");
	}

	/** Puts a "+" before a value above zero, so "1.25%" shows as "+1.25%"; other text stays. */
	public static String formatPositive(String str) {
		if (str == null) {
			return null;
		}
		String number = str.trim().endsWith("%") ? str.trim().substring(0, str.trim().length() - 1) : str.trim();
		try {
			if (!number.startsWith("+") && Double.parseDouble(number) > 0) {
				return "+" + str.trim();
			}
		} catch (NumberFormatException e) {
		}
		return str;
	}

	/** The old screens' form: the whole number, or the default when the text is not one. */
	public static int parseInt(String str, int defaultValue) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/** The old screens' form: the number, or 0 when the text is not one. */
	public static float toFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	public static float parseFloat(String str) {
		return toFloat(str);
	}

	/** True for a whole number such as "12" or "-3". */
	public static boolean isInteger(String str) {
		return str != null && str.matches("[+-]?\\d+");
	}

	public static boolean isNumeric(String str) {
		return isNumber(str);
	}
}
