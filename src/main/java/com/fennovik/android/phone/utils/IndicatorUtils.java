package com.fennovik.android.phone.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fennovik.common.core.number.FixedNumber;

/**
 * Shared state and drawing of the old K-line charts (portrait KLine and KLineLandscape): the chosen
 * period (index of the period tab and its request code, shared by both charts), the indicator type,
 * the value ranges of a series, moving averages, and the axes, labels, cursor lines and info panels.
 * Series hold prices packed as FixedNumber ints.
 */
public final class IndicatorUtils {
	/** The day line's request code, the period a chart opens with. */
	public static final short DAY_PERIOD = 513;

	private static final String[] INDICATOR_NAMES = { "VOL", "KDJ", "MACD", "DMA", "WR", "VR", "OBV", "CR", "BOLL" };

	private static final int[] MA_COLORS = { Color.WHITE, Color.YELLOW, Color.MAGENTA, Color.GREEN, Color.CYAN };

	private static int periodIndex;
	private static short periodType = DAY_PERIOD;
	private static int indicatorType;

	private IndicatorUtils() {
	}

	/** The chosen period's request code. */
	public static short getPeriod() {
		return periodType;
	}

	public static int getPeriodIndex() {
		return periodIndex;
	}

	public static void setPeriodIndex(int index) {
		periodIndex = index;
	}

	public static void setPeriodType(short type) {
		periodType = type;
	}

	public static int getSelectedPeriodIndex() {
		return periodIndex;
	}

	public static void setSelectedPeriodIndex(int index) {
		setPeriodIndex(index);
	}

	public static void setPeriodCode(short code) {
		setPeriodType(code);
	}

	public static int getIndicatorType() {
		return indicatorType;
	}

	public static void setIndicatorType(int type) {
		indicatorType = type;
	}

	/** Back to the day line and the volume indicator (the detail screen leaves). */
	public static void clear() {
		periodIndex = 0;
		periodType = DAY_PERIOD;
		indicatorType = 0;
	}

	public static void clearCache() {
		clear();
	}

	/** The largest value of the series from start on (null with no values). */
	public static FixedNumber maxValue(int start, int[] series) {
		return extreme(start, series, 1);
	}

	public static FixedNumber minValue(int start, int[] series) {
		return extreme(start, series, -1);
	}

	public static FixedNumber maxFrom(int start, int[] series) {
		return maxValue(start, series);
	}

	public static FixedNumber minFrom(int start, int[] series) {
		return minValue(start, series);
	}

	private static FixedNumber extreme(int start, int[] series, int sign) {
		if (series == null) {
			return null;
		}
		FixedNumber best = null;
		FixedNumber n = new FixedNumber();
		for (int i = Math.max(0, start); i < series.length; i++) {
			n.fromInt(series[i]);
			if (best == null || FixedNumber.compare(n, best) == sign) {
				best = new FixedNumber(n.value, n.digits, n.unit);
			}
		}
		return best;
	}

	/** Five price labels from high down to low. */
	public static String[] scaleLabels(FixedNumber high, FixedNumber low) {
		String[] labels = new String[5];
		if (high == null || low == null) {
			return labels;
		}
		double h = high.toDouble();
		double l = low.toDouble();
		for (int i = 0; i < 5; i++) {
			labels[i] = String.format("%.2f", h - (h - l) * i / 4);
		}
		return labels;
	}

	/** The moving averages of closes over each period (one row a period, packed like the closes). */
	public static int[][] computeMaSeries(int[] periods, int[] closes, int[] ma1, int[] ma2, int[] ma3) {
		int[][] rows = new int[periods.length][];
		if (closes == null) {
			return rows;
		}
		FixedNumber n = new FixedNumber();
		for (int p = 0; p < periods.length; p++) {
			rows[p] = new int[closes.length];
			double sum = 0;
			int digits = 2;
			for (int i = 0; i < closes.length; i++) {
				n.fromInt(closes[i]);
				digits = n.digits;
				sum += n.toDouble();
				if (i >= periods[p]) {
					sum -= n.fromInt(closes[i - periods[p]]).toDouble();
				}
				int count = Math.min(i + 1, periods[p]);
				rows[p][i] = new FixedNumber().fromFloat((float) (sum / count)).toInt();
			}
		}
		return rows;
	}

	public static int[][] computeMaLines(int[] periods, int[] closes, int[] ma1, int[] ma2, int[] ma3) {
		return computeMaSeries(periods, closes, ma1, ma2, ma3);
	}

	/** The scroll-left and scroll-right buttons at the chart's bottom corners. */
	public static Rect[] scrollButtonRects(Rect chart) {
		int size = Math.max(16, chart.height() / 8);
		return new Rect[] { new Rect(chart.left + 2, chart.bottom - size - 2, chart.left + 2 + size, chart.bottom - 2),
				new Rect(chart.right - size - 2, chart.bottom - size - 2, chart.right - 2, chart.bottom - 2) };
	}

	public static void drawScrollButtons(Canvas canvas, Paint paint, Rect left, Rect right, Bitmap[] icons) {
		if (icons[0] != null) {
			canvas.drawBitmap(icons[0], null, left, paint);
		}
		if (icons[1] != null) {
			canvas.drawBitmap(icons[1], null, right, paint);
		}
	}

	public static void drawIndicatorTitle(Canvas canvas, Rect rect, int type) {
		Paint p = textPaint(Color.WHITE);
		canvas.drawText(INDICATOR_NAMES[Math.max(0, Math.min(type, INDICATOR_NAMES.length - 1))], rect.left + 4,
				rect.top + (rect.height() + p.getTextSize()) / 2, p);
	}

	/** The largest volume from start on, at the axis top. */
	public static void drawVolumeAxis(Canvas canvas, Rect rect, int[] volumes, int start) {
		FixedNumber max = maxValue(start, volumes);
		if (max != null) {
			canvas.drawText(max.toString(), rect.left + 2, rect.top + textPaint(Color.WHITE).getTextSize(), textPaint(Color.WHITE));
		}
	}

	public static void drawVolumeScale(Canvas canvas, Paint paint, Rect rect, int[] volumes, int start) {
		drawVolumeAxis(canvas, rect, volumes, start);
	}

	/** The range's top and bottom values. */
	public static void drawIndicatorAxis(Canvas canvas, Paint paint, Rect rect, FixedNumber max, FixedNumber min) {
		Paint p = textPaint(Color.WHITE);
		if (max != null) {
			canvas.drawText(max.toString(), rect.left + 2, rect.top + p.getTextSize(), p);
		}
		if (min != null) {
			canvas.drawText(min.toString(), rect.left + 2, rect.bottom - 2, p);
		}
	}

	public static void drawRangeScale(Canvas canvas, Paint paint, Rect rect, FixedNumber max, FixedNumber min) {
		drawIndicatorAxis(canvas, paint, rect, max, min);
	}

	public static void drawMacdAxis(Canvas canvas, Paint paint, Rect rect, FixedNumber max, FixedNumber min) {
		drawIndicatorAxis(canvas, paint, rect, max, min);
	}

	public static void drawMacdScale(Canvas canvas, Paint paint, Rect rect, FixedNumber max, FixedNumber min) {
		drawIndicatorAxis(canvas, paint, rect, max, min);
	}

	public static void drawSingleAxis(Canvas canvas, Paint paint, Rect rect, FixedNumber max) {
		drawIndicatorAxis(canvas, paint, rect, max, null);
	}

	public static void drawSingleScale(Canvas canvas, Paint paint, Rect rect, FixedNumber max) {
		drawSingleAxis(canvas, paint, rect, max);
	}

	/** The price labels down the chart's left edge. */
	public static void drawScale(Canvas canvas, Paint paint, Rect rect, FixedNumber max, FixedNumber min, String[] labels,
			boolean hasData) {
		if (!hasData || labels == null) {
			return;
		}
		Paint p = textPaint(Color.WHITE);
		p.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < labels.length; i++) {
			if (labels[i] != null) {
				canvas.drawText(labels[i], rect.left - 2, rect.top + p.getTextSize() + (rect.height() - p.getTextSize()) * i
						/ (labels.length - 1), p);
			}
		}
	}

	/** The x of bar selected in a chart showing visibleCount bars from start. */
	public static int crossX(int start, int selected, Rect chart, int visibleCount, int barWidth) {
		if (visibleCount <= 0) {
			return chart.left;
		}
		return chart.left + 1 + (selected - start) * chart.width() / visibleCount + barWidth / 2;
	}

	public static int cursorPosition(int start, int selected, Rect chart, int visibleCount, int barWidth) {
		return crossX(start, selected, chart, visibleCount, barWidth);
	}

	/** A vertical line at x through both panels and a horizontal one at the selected close. */
	public static void drawCrossLines(int x, int selected, int[] closes, FixedNumber max, FixedNumber min, Rect chart,
			Rect sub, Canvas canvas, Paint paint, boolean visible) {
		if (!visible) {
			return;
		}
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		canvas.drawLine(x, chart.top, x, sub.bottom, p);
		if (closes != null && selected >= 0 && selected < closes.length && max != null && min != null
				&& max.toDouble() > min.toDouble()) {
			double v = new FixedNumber(closes[selected]).toDouble();
			float y = (float) (chart.bottom - (v - min.toDouble()) * chart.height() / (max.toDouble() - min.toDouble()));
			canvas.drawLine(chart.left, y, chart.right, y, p);
		}
	}

	public static void drawCursorLines(int x, int selected, int[] closes, int count, FixedNumber max, FixedNumber min,
			Rect chart, Rect sub, Canvas canvas, Paint paint, boolean visible) {
		drawCrossLines(x, selected < count ? selected : count - 1, closes, max, min, chart, sub, canvas, paint, visible);
	}

	public static void drawInfoFrame(Canvas canvas, Rect rect, boolean visible) {
		if (!visible || rect == null) {
			return;
		}
		Paint p = new Paint();
		p.setColor(Color.argb(200, 20, 20, 60));
		canvas.drawRect(rect, p);
	}

	public static void drawCursorPanel(Canvas canvas, Rect rect, boolean visible) {
		drawInfoFrame(canvas, rect, visible);
	}

	/**
	 * The selected bar's date and its open, high, low, close and volume (the first five series after
	 * the dates, in that order), one line each.
	 */
	public static void drawInfoPanel(Canvas canvas, Rect rect, int index, int[] dates, int[] open, int[] high, int[] low,
			int[] close, int[] volume, int[] s6, int[] s7, int[] s8, int[] s9, short period) {
		if (rect == null || dates == null || index < 0 || index >= dates.length) {
			return;
		}
		Paint p = textPaint(Color.WHITE);
		float y = rect.top + p.getTextSize() + 2;
		canvas.drawText(String.valueOf(dates[index]), rect.left + 4, y, p);
		String[] labels = { "开", "高", "低", "收", "量" };
		int[][] series = { open, high, low, close, volume };
		for (int i = 0; i < labels.length; i++) {
			if (series[i] != null && index < series[i].length) {
				y += p.getTextSize() + 2;
				canvas.drawText(labels[i] + " " + new FixedNumber(series[i][index]), rect.left + 4, y, p);
			}
		}
	}

	public static void drawCursorInfo(Canvas canvas, Rect rect, int index, int[] dates, int[] open, int[] high, int[] low,
			int[] close, int[] volume, int[] s6, int[] s7, int[] s8, int[] s9, short period) {
		drawInfoPanel(canvas, rect, index, dates, open, high, low, close, volume, s6, s7, s8, s9, period);
	}

	/** The moving averages' values at index across the chart top, each in its line's colour. */
	public static void drawMaValues(Canvas canvas, Rect rect, int index, int[] ma1, int[] ma2, int[] ma3, int[] ma4,
			int[] ma5, int[] periods, boolean visible) {
		if (!visible) {
			return;
		}
		int[][] lines = { ma1, ma2, ma3, ma4, ma5 };
		float x = rect.left + 2;
		for (int i = 0; i < lines.length && i < periods.length; i++) {
			if (lines[i] != null && index >= 0 && index < lines[i].length) {
				Paint p = textPaint(MA_COLORS[i]);
				String text = "MA" + periods[i] + ":" + new FixedNumber(lines[i][index]) + " ";
				canvas.drawText(text, x, rect.top + p.getTextSize(), p);
				x += p.measureText(text);
			}
		}
	}

	public static void drawCursorMaLegend(Canvas canvas, Paint paint, Rect rect, int index, int[] ma1, int[] ma2,
			int[] ma3, int[] ma4, int[] ma5, int[] periods, boolean visible) {
		drawMaValues(canvas, rect, index, ma1, ma2, ma3, ma4, ma5, periods, visible);
	}

	/** The first and the last shown bar's dates under the chart. */
	public static void drawDateAxis(Canvas canvas, Rect rect, int[] dates, int start, int count, short period) {
		if (dates == null || dates.length == 0 || start < 0 || start >= dates.length) {
			return;
		}
		Paint p = textPaint(Color.WHITE);
		float y = rect.top + p.getTextSize();
		canvas.drawText(String.valueOf(dates[start]), rect.left + 2, y, p);
		int last = Math.min(dates.length - 1, start + Math.max(count, 1) - 1);
		p.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.valueOf(dates[last]), rect.right - 2, y, p);
	}

	public static void drawTimeAxis(Canvas canvas, Rect rect, int[] dates, int start, int count, short period) {
		drawDateAxis(canvas, rect, dates, start, count, period);
	}

	/** Name, code, the last price, its change and change rate (trend: 1 up, -1 down) across the top. */
	public static void drawHeader(Canvas canvas, String name, String code, int price, int change, int ratio, int trend) {
		Paint p = textPaint(trend > 0 ? Color.RED : trend < 0 ? Color.GREEN : Color.WHITE);
		canvas.drawText((name == null ? "" : name) + " " + (code == null ? "" : code) + "  " + new FixedNumber(price) + "  "
				+ new FixedNumber(change) + "  " + new FixedNumber(ratio) + "%", 4, p.getTextSize() + 2, p);
	}

	private static Paint textPaint(int color) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setTextSize(14);
		return p;
	}
}
