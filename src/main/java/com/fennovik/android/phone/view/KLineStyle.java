/*
 * Fixed pixel sizes and colours for the portrait K-line chart, held as constants only.
 */
package com.fennovik.android.phone.view;

import android.graphics.Color;

/** Sizes (px) and colours of the portrait K-line chart (KLine). */
public final class KLineStyle {
	public static final int MARGIN_TOP = 28;
	public static final int TITLE_HEIGHT = 20;
	public static final int MARGIN_GAP = 4;
	public static final int SECTION_GAP = 20;
	public static final int AXIS_HEIGHT = 16;
	public static final int LEFT_PANEL_WIDTH = 50;
	/**
	 * RIGHT_PANEL_START equals LEFT_PANEL_WIDTH, so the right panel begins exactly where the 50 px
	 * left panel ends.
	 */
	public static final int RIGHT_PANEL_START = 50;
	public static final int SMALL_TEXT_SIZE = 12;
	public static final int TAB_TEXT_SIZE = 14;
	public static final int PRICE_TEXT_SIZE = 12;
	public static final int LABEL_TEXT_SIZE = 12;
	public static final int INDICATOR_TEXT_SIZE = 12;
	public static final int BUTTON_HEIGHT = 20;
	public static final int BUTTON_WIDTH = 40;
	/**
	 * The scroll area is a 110 by 110 px square.
	 */
	public static final int SCROLL_HEIGHT = 110;
	public static final int SCROLL_WIDTH = 110;
	public static final int GRID_STROKE_WIDTH = 1;
	public static final int LINE_STROKE_WIDTH = 1;
	public static final int MA_STROKE_WIDTH = 1;
	public static final int BACKGROUND_COLOR = Color.BLACK;
	public static final int TAB_TEXT_COLOR = Color.LTGRAY;
	/**
	 * The same orange as the landscape chart's highlighted text, and GRID_COLOR below matches its
	 * grid colour too.
	 */
	public static final int TAB_SELECTED_COLOR = Color.rgb(255, 140, 0);
	public static final int GRID_COLOR = Color.rgb(90, 20, 20);
	/** Flat bars, the MA5 line and the first indicator line. */
	public static final int UP_COLOR = Color.WHITE;
	/** Bars that close above their open. */
	public static final int DOWN_COLOR = Color.RED;
	/**
	 * COLOR_C and COLOR_D hold the same yellow, and COLOR_E and COLOR_J the same magenta.
	 */
	public static final int COLOR_C = Color.YELLOW;
	public static final int COLOR_D = Color.YELLOW;
	public static final int COLOR_E = Color.MAGENTA;
	/** Bars that close below their open. */
	public static final int COLOR_F = Color.rgb(0, 200, 0);
	public static final int COLOR_G = Color.CYAN;
	public static final int COLOR_H = Color.BLUE;
	public static final int COLOR_I = Color.GRAY;
	public static final int COLOR_J = Color.MAGENTA;

	private KLineStyle() {
	}
}
