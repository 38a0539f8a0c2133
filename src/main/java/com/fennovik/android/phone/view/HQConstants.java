/*
 * Fixed pixel sizes and colours for the quote header, held as constants with no behaviour.
 */
package com.fennovik.android.phone.view;

import android.graphics.Color;

/** Sizes (px) and colours of the old detail's quote header (HQTitle). */
public final class HQConstants {
	public static final int rowHeight = 60;
	public static final int rightPadding = 40;
	public static final int leftWidth = 130;
	public static final int labelTextSize = 14;
	public static final int valueTextSize = 14;
	public static final int textSizeSmall = 22;
	public static final int textSizeLarge = 16;
	public static final int colorTitle = Color.WHITE;
	/**
	 * Rises draw red and falls green (0, 200, 0), while flat and neutral values share white with
	 * the title.
	 */
	public static final int colorUp = Color.RED;
	public static final int colorDown = Color.rgb(0, 200, 0);
	public static final int colorFlat = Color.WHITE;
	public static final int colorNeutral = Color.WHITE;
	public static final int noteColor = Color.LTGRAY;

	private HQConstants() {
	}
}
