package com.fennovik.android.phone.utils;

import com.fennovik.common.protocol.coder.WireCodec;
import com.fennovik.common.protocol.util.KFloat;

/**
 * The K-line chart state shared by the detail screens (chosen period, indicator and price
 * adjustment) and the sums the K-line view draws from: moving averages and window highs and lows.
 */
public class KlineUtils {
	private static short klineType = 513;
	private static int techIndex;
	private static int fuQuanIndex;
	private static int cycleType;

	public static short getKlineType() { return klineType; }
	public static void setKlineType(short type) { klineType = type; }
	public static int getKlineTechIndex() { return techIndex; }
	public static void setKlineTechIndex(int index) { techIndex = index; }
	public static int getKlineFuQuanIndex() { return fuQuanIndex; }
	public static void setKlineFuQuanIndex(int index) { fuQuanIndex = index; }
	public static void setCycleType(int type) { cycleType = type; }

	/** The charts draw straight onto the view's canvas; no bitmaps are held between frames. */
	public static void bitmapRecycle() {
	}

	/** The largest of values[from..to] (packed KFloats). */
	public static KFloat getMax(int from, int to, int[] values) {
		KFloat max = null;
		if (values == null) return new KFloat(0, 0, 0);
		for (int i = Math.max(0, from); i <= to && i < values.length; i++) {
			KFloat v = new KFloat(values[i]);
			if (max == null || KFloat.compare(v, max) > 0) max = v;
		}
		return max == null ? new KFloat(0, 0, 0) : max;
	}

	/** The smallest of values[from..] (packed KFloats). */
	public static KFloat getMin(int from, int[] values) {
		KFloat min = null;
		if (values == null) return new KFloat(0, 0, 0);
		for (int i = Math.max(0, from); i < values.length; i++) {
			KFloat v = new KFloat(values[i]);
			if (min == null || KFloat.compare(v, min) < 0) min = v;
		}
		return min == null ? new KFloat(0, 0, 0) : min;
	}

	/**
	 * One moving average per period in maDays (0 = line off, null): the mean of the last n closes at
	 * each bar, 0 before n bars exist; packed with the closes' decimals. The server's MA arrays are
	 * taken for a period that has no closes to sum.
	 */
	public static int[][] getMAValues(int[] maDays, int[] close, int[]... serverMA) {
		int[][] out = new int[maDays.length][];
		for (int m = 0; m < maDays.length; m++) {
			int n = maDays[m];
			if (n <= 0) continue;
			if (close == null) {
				out[m] = m < serverMA.length ? serverMA[m] : null;
				continue;
			}
			int[] ma = new int[close.length];
			double sum = 0;
			for (int i = 0; i < close.length; i++) {
				sum += WireCodec.unpackKFloat(close[i]);
				if (i >= n) sum -= WireCodec.unpackKFloat(close[i - n]);
				ma[i] = i >= n - 1 ? WireCodec.packKFloat(sum / n, Math.max(2, WireCodec.kfloatDigit(close[i]))) : 0;
			}
			out[m] = ma;
		}
		return out;
	}
}
