package com.fennovik.android.phone.view;

/** Colours and sizes of the minute chart: rise red, fall green. */
public class MinuteViewTheme {
	public static final int clr_fs_red = 0xFFE0302B;
	public static final int clr_fs_green = 0xFF1A9E3F;
	public static final int clr_fs_line = 0xFF3A7BD5;
	public static final int clr_fs_average = 0xFFF5A623;
	public static final int theme_fs_bs5_body_textsize = 22;
}
