package com.fennovik.android.phone.utils;

import android.content.Context;

/** Converts between dp and pixels on the screen's density. */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
