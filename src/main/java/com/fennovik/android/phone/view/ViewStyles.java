package com.fennovik.android.phone.view;

/** The numbered kinds the news screens name: the list levels (root and eight below) and the stock news tabs. */
public final class ViewStyles {
	private ViewStyles() {
	}

	public static final int FIRST = 0, SECOND = 1, THIRD = 2, FOURTH = 3, FIFTH = 4, SIXTH = 5, SEVENTH = 6, EIGHTH = 7, NINTH = 8;
	public static final int STYLE_A = 0, STYLE_B = 1, STYLE_C = 2, STYLE_D = 3, STYLE_E = 4, STYLE_F = 5, STYLE_G = 6, STYLE_H = 7,
			STYLE_I = 8;
	public static final int LEVEL_ROOT = 0, LEVEL_ONE = 1, LEVEL_TWO = 2, LEVEL_THREE = 3, LEVEL_FOUR = 4, LEVEL_FIVE = 5,
			LEVEL_SIX = 6, LEVEL_SEVEN = 7, LEVEL_EIGHT = 8;
	public static final int NEWS = 0, NOTICE = 1, REPORT = 2, RESEARCH = 3, RANK = 4, FUND = 5, MARKET = 6, MORE = 7, HOT = 8;
}
