/*
 * Fixed pixel sizes and colours for the landscape K-line chart, held as constants with nothing
 * computed at run time.
 */
package com.fennovik.android.phone.view;

import android.graphics.Color;

/** Sizes (px) and colours of the landscape K-line chart (KLineLandscape). */
public final class KLineConstants {
	public static final int headerHeight = 24;
	public static final int mainChartHeight = 28;
	public static final int volumeChartHeight = 60;
	public static final int mainAreaHeight = 250;
	public static final int subAreaHeight = 60;
	public static final int indicatorAreaHeight = 100;
	public static final int lineWidth = 1;
	public static final int backgroundColor = Color.BLACK;
	public static final int textColor = Color.LTGRAY;
	/**
	 * The same orange as the portrait chart's selected tab colour.
	 */
	public static final int highlightTextColor = Color.rgb(255, 140, 0);
	public static final int textSize = 12;
	public static final int topOffset = 4;
	public static final int leftOffset = 50;
	public static final int chartPadding = 4;
	public static final int buttonHeight = 20;
	public static final int buttonWidth = 20;
	public static final int thinStrokeWidth = 1;
	/**
	 * The thick stroke is twice the thin one, so emphasised lines stand out at a one-pixel base
	 * width.
	 */
	public static final int thickStrokeWidth = 2;
	public static final int legendTextSize = 12;
	/**
	 * A dark red for grid lines, the same value as the portrait chart's GRID_COLOR.
	 */
	public static final int colorGrid = Color.rgb(90, 20, 20);
	/**
	 * Each moving-average period from 5 to 120 gets its own colour, and no two of these nine
	 * values are equal, from white for MA5 through gray for MA120.
	 */
	public static final int colorMa5 = Color.WHITE;
	public static final int colorMa10 = Color.YELLOW;
	public static final int colorMa15 = Color.rgb(255, 160, 0);
	public static final int colorMa20 = Color.MAGENTA;
	public static final int colorMa30 = Color.GREEN;
	public static final int colorMa45 = Color.rgb(120, 120, 255);
	public static final int colorMa60 = Color.CYAN;
	public static final int colorMa90 = Color.rgb(200, 100, 50);
	public static final int colorMa120 = Color.GRAY;

	private KLineConstants() {
	}
}
