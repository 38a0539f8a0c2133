package com.fennovik.android.phone.utils;

import com.fennovik.android.phone.view.StockColors;
import com.fennovik.commons.lang.NumberUtils;

/** The half-screen order pad's price helpers. */
public final class PriceUtils {
	private PriceUtils() {
	}

	/** The first candidate that is a price above zero ("---", empty and "0.00" are none); the last one otherwise. */
	public static String choosePrice(String... candidates) {
		for (String c : candidates) {
			if (c != null && NumberUtils.isNumber(c.trim()) && Double.parseDouble(c.trim()) > 0) {
				return c.trim();
			}
		}
		return candidates[candidates.length - 1];
	}

	/** The colour of a quote level's trend flag: 2 above the last close, 1 level, 0 below. */
	public static int getTrendColor(int flag) {
		return StockColors.colors[flag == 2 ? 0 : flag == 0 ? 2 : 1];
	}
}
