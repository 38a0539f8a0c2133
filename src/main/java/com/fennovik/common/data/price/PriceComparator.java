/*
 * Compares two prices by handing both, as KFloat subclasses, to KFloat.compare.
 */
package com.fennovik.common.data.price;

import com.fennovik.common.protocol.util.KFloat;

/** Compares two prices: -1, 0 or 1. */
public class PriceComparator {

	public static int compare(PriceValue a, PriceValue b) {
		return KFloat.compare(a, b);
	}
}
