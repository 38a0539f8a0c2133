package com.fennovik.common.protocol.util;

import com.fennovik.common.protocol.coder.WireCodec;

/**
 * A price or amount as the quote protocols carry it: an integer value, its decimal digits and a unit
 * (0 none, 1 ten thousand, 2 hundred million). The int form is packed by {@link WireCodec}.
 */
public class KFloat {
	private static final String[] UNITS = { "", "万", "亿" };

	public int nValue;
	public int nDigit;
	public int nUnit;

	public KFloat() {
	}

	public KFloat(int packed) {
		init(packed);
	}

	public KFloat(int value, int digit, int unit) {
		init(value, digit, unit);
	}

	public KFloat init(int packed) {
		return init(WireCodec.kfloatValue(packed), WireCodec.kfloatDigit(packed), WireCodec.kfloatUnit(packed));
	}

	public KFloat init(int value, int digit, int unit) {
		nValue = value;
		nDigit = digit;
		nUnit = unit;
		return this;
	}

	public KFloat init(KFloat f) {
		return init(f.nValue, f.nDigit, f.nUnit);
	}

	/** Sets this to the plain number f, with three decimals. */
	public KFloat init(float f) {
		return set(f, 3);
	}

	/** Sets this to the number d, keeping digit decimals. */
	KFloat set(double d, int digit) {
		return init(WireCodec.packKFloat(d, digit));
	}

	public int float2int() {
		return WireCodec.packKFloat(nValue, nDigit, nUnit);
	}

	public float toFloat() {
		return (float) toDouble();
	}

	public double toDouble() {
		return nValue / Math.pow(10, nDigit) * Math.pow(10000, nUnit);
	}

	/** this = a - b. */
	public KFloat singleSub(KFloat a, KFloat b) {
		return set(a.toDouble() - b.toDouble(), Math.max(a.nDigit, b.nDigit));
	}

	public static int compare(KFloat a, KFloat b) {
		return Double.compare(a.toDouble(), b.toDouble()) > 0 ? 1 : (Double.compare(a.toDouble(), b.toDouble()) < 0 ? -1 : 0);
	}

	@Override
	public String toString() {
		String s = String.valueOf(Math.abs((long) nValue));
		if (nDigit > 0) {
			while (s.length() <= nDigit) {
				s = "0" + s;
			}
			s = s.substring(0, s.length() - nDigit) + "." + s.substring(s.length() - nDigit);
		}
		return (nValue < 0 ? "-" : "") + s + UNITS[Math.max(0, Math.min(nUnit, 2))];
	}

	/** The number followed by suffix (e.g. "%"). */
	public String toString(String suffix) {
		return toString() + suffix;
	}
}
