package com.zhy.autolayout.utils;

import android.view.View;

/**
 * Stand-in for AutoLayout's AutoUtils, which scales sizes from a design size to the screen. No
 * design size is configured in this app, so the design is the screen itself and sizes keep their values.
 */
public class AutoUtils {

	public static void autoSize(View view) {
	}

	public static int getPercentHeightSize(int value) {
		return value;
	}
}
