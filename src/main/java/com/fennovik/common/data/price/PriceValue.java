package com.fennovik.common.data.price;

import com.fennovik.common.protocol.util.KFloat;

/** A quote price (packed KFloat int) as the old quote header shows it: "---" until it has a value. */
public class PriceValue extends KFloat {
	private final boolean empty;

	public PriceValue() {
		empty = true;
	}

	public PriceValue(int packed) {
		super(packed);
		empty = false;
	}

	/** The text followed by suffix (e.g. "%"). */
	public String format(String suffix) {
		return toString(suffix);
	}

	@Override
	public String toString() {
		return empty ? "---" : super.toString();
	}
}
