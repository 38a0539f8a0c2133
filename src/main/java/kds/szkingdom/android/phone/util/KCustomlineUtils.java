package kds.szkingdom.android.phone.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fennovik.common.protocol.util.KFloat;

/** The K-line view's texts (indicator names and scales, bar dates) and its crosshair. */
public class KCustomlineUtils {
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static int textColor = 0xFF9E9E9E;

	static {
		paint.setTextSize(18);
	}

	public static void setTextColor(int color) {
		textColor = color;
	}

	private static Paint text() {
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	/** The indicator's top value at the area's top and its bottom value at its bottom. */
	public static void drawText_Two(Canvas canvas, Rect r, KFloat max, KFloat min, int startIndex, boolean portrait) {
		if (r == null || max == null || min == null) return;
		Paint p = text();
		canvas.drawText(max.toString(), r.left + 2, r.top + p.getTextSize(), p);
		canvas.drawText(min.toString(), r.left + 2, r.bottom - 2, p);
	}

	public static void drawText_One(Canvas canvas, Rect r, KFloat max, int startIndex, boolean portrait) {
		if (r == null || max == null) return;
		Paint p = text();
		canvas.drawText(max.toString(), r.left + 2, r.top + p.getTextSize(), p);
	}

	/** MACD: top, zero line and bottom values. */
	public static void drawMACDText(Canvas canvas, Rect r, KFloat max, KFloat min, int startIndex, boolean portrait) {
		drawText_Two(canvas, r, max, min, startIndex, portrait);
		if (r != null) canvas.drawText("0", r.left + 2, r.centerY(), text());
	}

	/** The largest volume of the bars on screen, at the volume area's top. */
	public static void drawVOLText(Canvas canvas, Rect r, int[] vols, int startIndex, int count, boolean portrait) {
		if (r == null || vols == null) return;
		KFloat max = null;
		for (int i = Math.max(0, startIndex); i < vols.length && i < startIndex + count; i++) {
			KFloat v = new KFloat(vols[i]);
			if (max == null || KFloat.compare(v, max) > 0) max = v;
		}
		if (max != null) {
			Paint p = text();
			canvas.drawText(max.toString(), r.left + 2, r.top + p.getTextSize(), p);
		}
	}

	/** The name of indicator tech (names[tech]) at the left of its title strip. */
	public static void drawTechTypeText_sp(Canvas canvas, String[] names, Rect r, int tech, boolean landscape) {
		if (r == null || names == null || tech < 0 || tech >= names.length) return;
		Paint p = text();
		canvas.drawText(names[tech], r.left + 2, r.centerY() + p.getTextSize() / 2 - 2, p);
	}

	private static boolean isMinuteType(short klineType) {
		return klineType >= 257 && klineType < 513;
	}

	/** A bar's date: yyyy-MM-dd for day, week and month bars, MM-dd hh:mm for minute bars. */
	public static String formatDate(int date, int time, short klineType) {
		String d = String.valueOf(date);
		if (d.length() != 8) return d;
		if (isMinuteType(klineType)) {
			String t = String.format("%04d", time > 9999 ? time / 100 : time);
			return d.substring(4, 6) + "-" + d.substring(6) + " " + t.substring(0, 2) + ":" + t.substring(2);
		}
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6);
	}

	/** The label of the period a bar falls in: yyyy-MM for day/week/month bars, MM-dd for minute bars. */
	public static String formatDateToYearMonth(int date, int time, short klineType) {
		String d = String.valueOf(date);
		if (d.length() != 8) return d;
		return isMinuteType(klineType) ? d.substring(4, 6) + "-" + d.substring(6) : d.substring(0, 4) + "-" + d.substring(4, 6);
	}

	/** The crosshair on bar cursorIndex: a vertical line through both areas and a level line at its close. */
	public static void drawCrossLine(Canvas canvas, float x, KFloat open, int cursorIndex, int[] close, int dataLength,
			KFloat max, KFloat min, Rect kRect, Rect volRect, float eventX, float eventY, boolean needPaint) {
		if (!needPaint || kRect == null || close == null || cursorIndex < 0 || cursorIndex >= close.length || max == null
				|| min == null) return;
		Paint p = text();
		p.setStrokeWidth(1);
		canvas.drawLine(x, kRect.top, x, volRect == null ? kRect.bottom : volRect.bottom, p);
		double range = max.toDouble() - min.toDouble();
		if (range > 0) {
			float y = (float) (kRect.bottom - (new KFloat(close[cursorIndex]).toDouble() - min.toDouble()) * kRect.height() / range);
			canvas.drawLine(kRect.left, y, kRect.right, y, p);
		}
	}
}
