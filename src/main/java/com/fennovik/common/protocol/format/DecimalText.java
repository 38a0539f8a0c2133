package com.fennovik.common.protocol.format;

import java.util.Locale;

/** A price as shown: three decimals, or "-" when there is none (zero or less). */
public class DecimalText {
	private double value;

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value > 0 ? String.format(Locale.US, "%.3f", value) : "-";
	}
}
