package com.fennovik.android.phone.view;

/** The colours of a price against its reference: above (0), level (1), below (2). */
public final class StockColors {
	public static final int[] colors = { ColorConfig.RISE_COLOR, 0xFF000000, ColorConfig.FALL_COLOR };

	private StockColors() {
	}
}
