package com.fennovik.common.data.format;

import com.fennovik.common.protocol.util.KFloat;

/** Formats a packed KFloat price as text. */
public class PriceFormatter {

	public String format(int packed) {
		return new KFloat(packed).toString();
	}
}
