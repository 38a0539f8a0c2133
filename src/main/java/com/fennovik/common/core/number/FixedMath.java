package com.fennovik.common.core.number;

/** Arithmetic on FixedNumber: each operation writes its result into its first argument and returns it. */
public class FixedMath {

	/** Decimals a result keeps: the larger of its operands', at least those given. */
	private static int digits(FixedNumber a, FixedNumber b, int least) {
		return Math.min(4, Math.max(least, Math.max(a.digits, b.digits)));
	}

	public static int compare(FixedNumber a, FixedNumber b) {
		return FixedNumber.compare(a, b);
	}

	/** a += b. */
	public static FixedNumber add(FixedNumber a, FixedNumber b) {
		return a.setDouble(a.toDouble() + b.toDouble(), digits(a, b, 0));
	}

	/** a -= b. */
	public static FixedNumber subtract(FixedNumber a, FixedNumber b) {
		return a.setDouble(a.toDouble() - b.toDouble(), digits(a, b, 0));
	}

	/** result = a - b. */
	public static FixedNumber difference(FixedNumber result, FixedNumber a, FixedNumber b) {
		return result.setDouble(a.toDouble() - b.toDouble(), digits(a, b, 0));
	}

	/** a *= b. */
	public static FixedNumber multiply(FixedNumber a, FixedNumber b) {
		return a.setDouble(a.toDouble() * b.toDouble(), digits(a, b, 0));
	}

	/** a *= n. */
	public static FixedNumber multiplyBy(FixedNumber a, int n) {
		return a.setDouble(a.toDouble() * n, a.digits);
	}

	/** result = a / n (0 when n is 0). */
	public static FixedNumber divide(FixedNumber result, FixedNumber a, int n) {
		return result.setDouble(n == 0 ? 0 : a.toDouble() / n, digits(a, a, 2));
	}

	/** a /= b (0 when b is 0). */
	public static FixedNumber divideBy(FixedNumber a, FixedNumber b) {
		double d = b.toDouble();
		return a.setDouble(d == 0 ? 0 : a.toDouble() / d, digits(a, b, 2));
	}
}
