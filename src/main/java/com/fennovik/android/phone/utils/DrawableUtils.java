package com.fennovik.android.phone.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

/** Drawable helpers. */
public final class DrawableUtils {
	private DrawableUtils() {
	}

	/** Saturation 0 draws the drawable grey, 1 in its own colours; no drawable, nothing to do. */
	public static void setSaturation(Drawable drawable, float saturation) {
		if (drawable == null) {
			return;
		}
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		drawable.mutate().setColorFilter(new ColorMatrixColorFilter(matrix));
	}
}
