package com.fennovik.common.protocol.format;

import com.fennovik.common.protocol.util.KFloat;

/** A price packed into one int (KFloat), shown as its decimal text. */
public class FixedPoint extends KFloat {
	public FixedPoint(int packed) {
		super(packed);
	}
}
