package com.fennovik.android.phone.utils;

import android.graphics.Rect;

/** Helpers of the old charts: dashed grid lines (point pairs for Canvas.drawLines) and tick times. */
public final class ChartUtils {
	private static final int DASH = 4;

	private ChartUtils() {
	}

	/** A dashed horizontal line at y from x to the rect's right edge. */
	public static float[] dashedLine(int x, int y, Rect rect) {
		int count = Math.max(0, (rect.right - x) / (DASH * 2));
		float[] points = new float[count * 4];
		for (int i = 0; i < count; i++) {
			points[i * 4] = x + i * DASH * 2;
			points[i * 4 + 1] = y;
			points[i * 4 + 2] = x + i * DASH * 2 + DASH;
			points[i * 4 + 3] = y;
		}
		return points;
	}

	public static float[] gridLinePoints(int x, int y, Rect rect) {
		return dashedLine(x, y, rect);
	}

	/** A time hhmm or hhmmss as hh:mm. */
	public static String formatTime(int time) {
		int hhmm = time >= 10000 ? time / 100 : time;
		return String.format("%02d:%02d", hhmm / 100, hhmm % 100);
	}
}
