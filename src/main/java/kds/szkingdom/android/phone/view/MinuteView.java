/*
 * Draws a one-day minute chart and turns touches into click, repeat-click and crosshair events.
 * setData stores the quote and redraws, and onDraw reads it on every pass. onDraw maps each minute
 * to x by a fixed step of the price area's width over MINUTES, and maps each price to y through
 * the scale priceScale builds. onTouchEvent sets cursor through showCursor, which also posts that
 * minute's values to the info handler. The next onDraw then draws the crosshair line at the same x
 * as the chart.
 */
package kds.szkingdom.android.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.fennovik.android.phone.utils.DrawUtils;
import com.fennovik.android.phone.view.MinuteViewTheme;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.util.KFloat;

/**
 * The minute chart (分时) of one trading day: the price line over the 240 trading minutes in a price
 * area whose middle is the last close, the volume bars below. A tap calls the click listener, a
 * second tap within 300 ms the repeat-click one; a long press shows the crosshair and hands the
 * minute's values (FenshiInfo) to the info handler (what 0; what 1 when it goes).
 */
public class MinuteView extends View {
	/**
	 * Every x step divides the width by this, not by the number of points, so a half-finished day
	 * fills only the left part of the chart.
	 */
	public static final int MINUTES = 240;
	private static final int TEXT_SIZE = MinuteViewTheme.theme_fs_bs5_body_textsize * 3 / 4;

	public interface OnEventClickListener {
		void onClick(View view);

		void onRepeatClick(View view);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int orientation;
	private int frameColor = 0xFFCCCCCC;
	/**
	 * Zero means the price area gets no fill.
	 */
	private int areaColor;
	private int textColor = 0xFF666666;
	private Handler infoHandler;
	private OnEventClickListener listener;
	private HQFSZHProtocol data;
	private int mainType;
	/**
	 * Index of the minute under the crosshair, or -1 when the crosshair is hidden; onDraw and
	 * ACTION_UP both test it.
	 */
	private int cursor = -1;
	/**
	 * Event time of the previous ACTION_DOWN, used to detect a second tap within 300 ms.
	 */
	private long lastDown;
	/**
	 * Set on each down; when true, the following ACTION_UP does not call onClick, so a double tap
	 * fires only onRepeatClick.
	 */
	private boolean repeatDown;

	public MinuteView(Context context) {
		super(context);
		paint.setTextSize(TEXT_SIZE);
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setFangkuangColor(int color) {
		frameColor = color;
	}

	public void setAreaBackgroundColor(int color) {
		areaColor = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setInfoHandler(Handler handler) {
		infoHandler = handler;
	}

	public void setOnEventClickListener(OnEventClickListener l) {
		listener = l;
	}

	public void setData(HQFSZHProtocol protocol, int mainType) {
		this.data = protocol;
		this.mainType = mainType;
		invalidate();
	}

	public void clearScreen() {
		data = null;
		cursor = -1;
		invalidate();
	}

	/**
	 * Only hides the crosshair; nothing else is released here.
	 */
	public void BitmapRecycle() {
		cursor = -1;
	}

	/**
	 * Dropping the handler makes send a no-op, and with no data onDraw stops after the frame.
	 */
	public void onDestroy() {
		data = null;
		infoHandler = null;
		listener = null;
	}

	/**
	 * The price scale {top, bottom} of the chart: centred on the last close zrsp, as far out as the
	 * farthest of the prices (at least 1% of zrsp, so a flat day still shows a band).
	 */
	public static double[] priceScale(double zrsp, double[] prices) {
		// Starts at 1% of the last close. Example: zrsp 10.00 and prices 9.80 and 10.30 give spans
		// 0.10, 0.20, then 0.30, so the scale is {10.30, 9.70}. An empty price list gives {10.10,
		// 9.90}.
		double span = zrsp * 0.01;
		for (double p : prices) {
			span = Math.max(span, Math.abs(p - zrsp));
		}
		return new double[] { zrsp + span, zrsp - span };
	}

	private double[] prices() {
		// With no data or no price array the result is empty, and onDraw stops before the line.
		int n = data == null || data.resp_nZjcj_s == null ? 0 : data.resp_nZjcj_s.length;
		double[] p = new double[n];
		for (int i = 0; i < n; i++) {
			p[i] = new KFloat(data.resp_nZjcj_s[i]).toDouble();
		}
		return p;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		if (w <= 0 || h <= 0) return;
		// The price area takes the top 70% of the height under one text row. The volume area
		// starts one text row below it.
		Rect price = new Rect(2, TEXT_SIZE + 4, w - 2, h * 7 / 10);
		Rect vol = new Rect(2, h * 7 / 10 + TEXT_SIZE + 4, w - 2, h - 2);
		if (areaColor != 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(areaColor);
			canvas.drawRect(price, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(frameColor);
		canvas.drawRect(price, paint);
		canvas.drawRect(vol, paint);
		// Because priceScale is symmetric about zrsp, the horizontal middle line is the last
		// close. The vertical one marks minute 120.
		canvas.drawLine(price.left, price.centerY(), price.right, price.centerY(), paint);
		canvas.drawLine(price.centerX(), price.top, price.centerX(), price.bottom, paint);
		// The frame and grid are drawn first, so an empty chart still shows its outline.
		if (data == null) return;
		KFloat zrsp = new KFloat(data.resp_nZrsp);
		double[] p = prices();
		double[] scale = priceScale(zrsp.toDouble(), p);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MinuteViewTheme.clr_fs_red);
		canvas.drawText(String.format("%.2f", scale[0]), price.left + 2, price.top + TEXT_SIZE, paint);
		// The percent label is placed back from the right edge by the width of a sample "+00.00%",
		// so labels of that width end at the border.
		canvas.drawText(DrawUtils.toPercent(zrsp, (float) scale[0]), price.right - paint.measureText("+00.00%"), price.top + TEXT_SIZE, paint);
		paint.setColor(MinuteViewTheme.clr_fs_green);
		canvas.drawText(String.format("%.2f", scale[1]), price.left + 2, price.bottom - 2, paint);
		canvas.drawText(DrawUtils.toPercent(zrsp, (float) scale[1]), price.right - paint.measureText("+00.00%"), price.bottom - 2, paint);
		paint.setColor(textColor);
		canvas.drawText(zrsp.toString(), price.left + 2, price.centerY() - 2, paint);
		if (p.length == 0) return;
		float step = (float) price.width() / MINUTES;
		Path line = new Path();
		for (int i = 0; i < p.length; i++) {
			// Example: scale {10.30, 9.70}, a 300 px high area and a price of 10.00 give y =
			// bottom - 0.30*300/0.60, which is the middle of the area.
			float x = price.left + step * i, y = (float) (price.bottom - (p[i] - scale[1]) * price.height() / (scale[0] - scale[1]));
			if (i == 0) line.moveTo(x, y);
			else line.lineTo(x, y);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(MinuteViewTheme.clr_fs_line);
		canvas.drawPath(line, paint);
		double maxVol = 0;
		int[] cjss = data.resp_nCjss_s;
		for (int i = 0; cjss != null && i < cjss.length; i++) {
			maxVol = Math.max(maxVol, new KFloat(cjss[i]).toDouble());
		}
		// Bars are one pixel narrower than the step, but at least one pixel wide, so neighbouring
		// bars keep a gap.
		paint.setStrokeWidth(Math.max(1, step - 1));
		// If the volume array is null, maxVol stays 0 and this test stops the loop before
		// cjss.length is read.
		for (int i = 0; maxVol > 0 && i < cjss.length && i < p.length; i++) {
			// A bar is green only when its price fell from the previous minute, so the first bar
			// is always red.
			paint.setColor(i > 0 && p[i] < p[i - 1] ? MinuteViewTheme.clr_fs_green : MinuteViewTheme.clr_fs_red);
			float x = vol.left + step * i;
			canvas.drawLine(x, vol.bottom, x, (float) (vol.bottom - new KFloat(cjss[i]).toDouble() * vol.height() / maxVol), paint);
		}
		if (cursor >= 0 && cursor < p.length) {
			paint.setStrokeWidth(1);
			paint.setColor(textColor);
			float x = price.left + step * cursor;
			// The crosshair runs through both the price and the volume area at the cursor minute's
			// x.
			canvas.drawLine(x, price.top, x, vol.bottom, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long now = event.getEventTime();
			repeatDown = now - lastDown < 300;
			if (repeatDown && listener != null) {
				listener.onRepeatClick(this);
			}
			lastDown = now;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The crosshair appears only after the finger has been down more than 500 ms and then
			// moves; a quick tap never shows it.
			if (event.getEventTime() - event.getDownTime() > 500) {
				showCursor(event.getX());
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Releasing after a crosshair hides it, tells the handler with what 1 and fires no
			// click.
			if (cursor >= 0) {
				cursor = -1;
				send(1, null);
				invalidate();
			} else if (listener != null && !repeatDown) {
				listener.onClick(this);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void showCursor(float x) {
		if (data == null || data.resp_nZjcj_s == null || data.resp_nZjcj_s.length == 0) return;
		// The view is inset 2 px on each side, matching the price area. Example: width 484 and x
		// 242 give 240*240/480 = minute 120. The result is clamped to the last minute received,
		// and Math.max keeps the divisor at least 1.
		int i = (int) ((x - 2) * MINUTES / Math.max(1, getWidth() - 4));
		cursor = Math.max(0, Math.min(i, data.resp_nZjcj_s.length - 1));
		KFloat zrsp = new KFloat(data.resp_nZrsp);
		KFloat price = new KFloat(data.resp_nZjcj_s[cursor]);
		int color = KFloat.compare(price, zrsp) > 0 ? MinuteViewTheme.clr_fs_red
				: KFloat.compare(price, zrsp) < 0 ? MinuteViewTheme.clr_fs_green : textColor;
		FenshiInfo info = new FenshiInfo();
		info.time = DrawUtils.setFloatTime(String.valueOf(data.resp_dwTime_s[cursor]));
		info.timeColor = textColor;
		info.zuijinJg = price.toString();
		info.zuijinJgColor = color;
		info.junja = price.toString();
		info.junjaColor = color;
		info.zhangDiefu = DrawUtils.toPercent(zrsp, price);
		info.zhangDiefuColor = color;
		// "--" is shown when the quote has no volume array.
		info.chengjiaoLiang = data.resp_nCjss_s == null ? "--" : new KFloat(data.resp_nCjss_s[cursor]).toString();
		info.chengjiaoLiangColor = textColor;
		Bundle b = new Bundle();
		b.putSerializable("fenshiInfo", info);
		send(0, b);
		invalidate();
	}

	/**
	 * Does nothing once the handler is cleared. Otherwise it takes a pooled Message and attaches
	 * the bundle only when there is one.
	 */
	private void send(int what, Bundle b) {
		if (infoHandler == null) return;
		Message msg = Message.obtain();
		msg.what = what;
		if (b != null) msg.setData(b);
		infoHandler.sendMessage(msg);
	}
}
