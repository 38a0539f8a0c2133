package com.fennovik.android.phone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * The minute chart full screen (the old detail turned to landscape): the stock's name and code
 * across the top; a tap on them goes back to portrait through the listener.
 */
public class MinuteLandscapeView extends MinuteView {
	private static final int TITLE_HEIGHT = 24;

	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CursorListener listener;
	private String code = "";
	private String name = "";

	public MinuteLandscapeView(Context context) {
		super(context);
		setOrientation(2);
		titlePaint.setColor(Color.DKGRAY);
		titlePaint.setTextSize(16);
		setPadding(0, TITLE_HEIGHT, 0, 0);
	}

	public void setListener(CursorListener listener) {
		this.listener = listener;
	}

	public void setStock(String code, String name) {
		this.code = code == null ? "" : code;
		this.name = name == null ? "" : name;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(0, TITLE_HEIGHT);
		super.onDraw(canvas);
		canvas.restore();
		canvas.drawText(name + " " + code, 8, TITLE_HEIGHT - 6, titlePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < TITLE_HEIGHT && listener != null) {
			listener.onIconClicked();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
