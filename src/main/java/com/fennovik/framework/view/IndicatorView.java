package com.fennovik.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A strip under a row of tabs that marks the current one: cursorCount equal cells, the current one filled in the tab colour. */
public class IndicatorView extends View {
	private final Paint paint = new Paint();
	private int cursorCount = 1;
	private int cursorIndex;
	private int space;

	public IndicatorView(Context context) {
		this(context, null);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFE0302B);
	}

	public void setCursorCount(int count) {
		cursorCount = Math.max(1, count);
		invalidate();
	}

	public void setTagCursorIndex(int index) {
		cursorIndex = index;
		invalidate();
	}

	public void setTabColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** Gap in px left at each side of the marked cell. */
	public void setSpace(int space) {
		this.space = space;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = (float) getWidth() / cursorCount;
		canvas.drawRect(cell * cursorIndex + space, 0, cell * (cursorIndex + 1) - space, getHeight(), paint);
	}
}
