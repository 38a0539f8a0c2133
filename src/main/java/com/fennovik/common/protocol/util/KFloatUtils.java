package com.fennovik.common.protocol.util;

/** Arithmetic on KFloat: each operation stores its result in the first argument and returns it. */
public class KFloatUtils {

	public static KFloat add(KFloat a, KFloat b) {
		// Example: 1.25 (value 125, 2 digits) plus 0.5 (value 5, 1 digit) computes 1.75 and stores
		// it with 2 digits.
		return a.set(a.toDouble() + b.toDouble(), Math.max(a.nDigit, b.nDigit));
	}

	public static KFloat sub(KFloat a, KFloat b) {
		return a.set(a.toDouble() - b.toDouble(), Math.max(a.nDigit, b.nDigit));
	}

	/** result = a - b. */
	public static KFloat sub(KFloat result, KFloat a, KFloat b) {
		return result.singleSub(a, b);
	}

	public static KFloat mul(KFloat a, int n) {
		return a.set(a.toDouble() * n, a.nDigit);
	}

	public static KFloat mul(KFloat a, KFloat b) {
		return a.set(a.toDouble() * b.toDouble(), Math.max(a.nDigit, b.nDigit));
	}

	public static KFloat div(KFloat a, int n) {
		// Dividing by zero leaves a unchanged and returns it, instead of storing an infinite
		// value.
		return n == 0 ? a : a.set(a.toDouble() / n, a.nDigit);
	}

	public static KFloat div(KFloat a, KFloat b) {
		return b.nValue == 0 ? a : a.set(a.toDouble() / b.toDouble(), Math.max(a.nDigit, b.nDigit));
	}

	public static int compare(KFloat a, KFloat b) {
		return KFloat.compare(a, b);
	}
}
