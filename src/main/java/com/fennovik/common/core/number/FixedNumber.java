package com.fennovik.common.core.number;

import com.fennovik.common.protocol.coder.WireCodec;
import com.fennovik.common.protocol.util.KFloat;

/**
 * A chart value as the quote data packs it into one int (see {@link WireCodec#packKFloat}): an
 * integer value, its decimal digits and a unit (0 none, 1 ten thousand, 2 hundred million).
 * The chart views keep scratch numbers of this type and compute on them with {@link FixedMath}.
 */
public class FixedNumber {
	public int value;
	public int digits;
	public int unit;

	public FixedNumber() {
	}

	public FixedNumber(int packed) {
		fromInt(packed);
	}

	public FixedNumber(int value, int digits, int unit) {
		set(value, digits, unit);
	}

	public FixedNumber set(int value, int digits, int unit) {
		this.value = value;
		this.digits = digits;
		this.unit = unit;
		return this;
	}

	public FixedNumber setValue(int value, int digits, int unit) {
		return set(value, digits, unit);
	}

	public FixedNumber fromInt(int packed) {
		return set(WireCodec.kfloatValue(packed), WireCodec.kfloatDigit(packed), WireCodec.kfloatUnit(packed));
	}

	public FixedNumber load(int packed) {
		return fromInt(packed);
	}

	/** Sets the plain number f with three decimals. */
	public FixedNumber fromFloat(float f) {
		return setDouble(f, 3);
	}

	public FixedNumber loadFloat(float f) {
		return fromFloat(f);
	}

	FixedNumber setDouble(double d, int digits) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			d = 0;
		}
		int unit = 0;
		double v = d * Math.pow(10, digits);
		while (Math.abs(v) >= (1 << 27) && unit < 2) {
			unit++;
			v /= 10000;
		}
		while (Math.abs(v) >= (1 << 27) && digits > 0) {
			digits--;
			v /= 10;
		}
		return set((int) Math.round(v), digits, unit);
	}

	public double toDouble() {
		return value / Math.pow(10, digits) * Math.pow(10000, unit);
	}

	public float toFloat() {
		return (float) toDouble();
	}

	public float floatValue() {
		return toFloat();
	}

	/** The packed int form. */
	public int toInt() {
		FixedNumber n = digits > 3 ? new FixedNumber().setDouble(toDouble(), 3) : this;
		return WireCodec.packKFloat(n.value, n.digits, n.unit);
	}

	/** this = a - b. */
	public FixedNumber subtract(FixedNumber a, FixedNumber b) {
		return setDouble(a.toDouble() - b.toDouble(), Math.max(a.digits, b.digits));
	}

	public FixedNumber difference(FixedNumber a, FixedNumber b) {
		return subtract(a, b);
	}

	public static int compare(FixedNumber a, FixedNumber b) {
		return (int) Math.signum(Double.compare(a.toDouble(), b.toDouble()));
	}

	@Override
	public String toString() {
		return new KFloat(value, digits, unit).toString();
	}
}
