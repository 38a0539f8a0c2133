package com.fennovik.common.core.math;

import com.fennovik.common.core.number.FixedMath;
import com.fennovik.common.core.number.FixedNumber;

/** FixedMath under the name the landscape K-line gives it. */
public class FixedNumberMath extends FixedMath {

	/** result = a - b. */
	public static FixedNumber subtractInto(FixedNumber result, FixedNumber a, FixedNumber b) {
		return difference(result, a, b);
	}

	/** a *= n. */
	public static FixedNumber multiply(FixedNumber a, int n) {
		return multiplyBy(a, n);
	}

	/** a *= b. */
	public static FixedNumber multiplyBy(FixedNumber a, FixedNumber b) {
		return multiply(a, b);
	}
}
