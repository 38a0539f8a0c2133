package com.fennovik.android.phone.view;

/** Sizes (px) and colours of the K-line chart: A2 down (green), A4/A6/A7/A8 the extra indicator lines. */
public class KLineTheme {
	public static final int theme_kline_height_avLineTitle = 24;
	public static final int theme_kline_height_techTitle = 24;
	public static final int theme_kline_wide_priceBox = 80;
	public static final int theme_kline_wide_techData = 80;
	public static final int theme_kline_wide_crossline = 1;
	public static final int kline_scape_ma = 18;
	public static final int A2 = 0xFF1A9E3F;
	public static final int A4 = 0xFFFF00FF;
	public static final int A6 = 0xFF00A0E9;
	public static final int A7 = 0xFFFF8000;
	public static final int A8 = 0xFF8E44AD;
}
