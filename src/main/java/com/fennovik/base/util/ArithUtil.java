package com.fennovik.base.util;

import java.math.BigDecimal;

/** Exact decimal arithmetic on the numbers the old screens read from their input boxes. */
public final class ArithUtil {
	private ArithUtil() {
	}

	/** a times b, e.g. ("2.5", "100") gives "250". */
	public static String multiply(String a, String b) {
		BigDecimal r = new BigDecimal(a.trim()).multiply(new BigDecimal(b.trim()));
		return r.signum() == 0 ? "0" : r.stripTrailingZeros().toPlainString();
	}

	public static double divide(String a, String b) {
		return new BigDecimal(a.trim()).divide(new BigDecimal(b.trim()), 10, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
