/*
 * Draws the asset summary as labelled horizontal bars, one row per label, with the view's height
 * split evenly among the five labels. setValues stores the strings and a loaded flag and asks for
 * a redraw. onDraw draws nothing until loaded. Every value but the last is drawn as a bar scaled
 * against the largest absolute value, and the last is drawn as a short stub coloured by its sign.
 */
package com.fennovik.android.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.fennovik.commons.lang.NumberUtils;

/**
 * The asset query's chart: one bar a value (balance, available, market value, total assets),
 * as long as its share of the largest, and the profit in the rise or fall colour.
 */
public class SummaryView extends View {
	private static final String[] LABELS = { "资金余额", "可用资金", "证券市值", "总资产", "浮动盈亏" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String[] values = new String[0];
	private boolean loaded;

	public SummaryView(Context context) {
		super(context);
		setMinimumHeight(260);
	}

	public void setValues(boolean loaded, String... values) {
		this.loaded = loaded;
		this.values = values;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!loaded) {
			return;
		}
		// Starting at 1 keeps the divisor above zero, so values all below 1 draw shorter than
		// their share. For example, 0.5 gives a bar 0.6 × 0.5 = 30% of the width.
		float max = 1;
		for (int i = 0; i < values.length - 1; i++) {
			max = Math.max(max, Math.abs(NumberUtils.parseFloat(values[i])));
		}
		float row = getHeight() / (float) LABELS.length;
		paint.setTextSize(row * 0.45f);
		for (int i = 0; i < values.length && i < LABELS.length; i++) {
			float v = NumberUtils.parseFloat(values[i]);
			// The last value gets the fall colour below zero and the rise colour otherwise, zero
			// included.
			int color = i < values.length - 1 ? 0xFF3070C0 : v < 0 ? ColorConfig.FALL_COLOR : ColorConfig.RISE_COLOR;
			paint.setColor(color);
			float width = i < values.length - 1 ? getWidth() * 0.6f * Math.abs(v) / max : getWidth() * 0.05f;
			canvas.drawRect(getWidth() * 0.3f, row * i + row * 0.2f, getWidth() * 0.3f + width, row * (i + 1) - row * 0.2f, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(LABELS[i] + " " + values[i], 4, row * i + row * 0.65f, paint);
		}
	}
}
