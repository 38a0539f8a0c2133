/*
 * Draws a filled 20 by 17.3 pixel triangle, equilateral since 17.3 is about 10√3, at the view's
 * top-left corner in the color given to setColor. It points down when isRed is false and up when
 * true. The coordinates are fixed pixels and do not scale with the view's size.
 */
package kds.szkingdom.android.phone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class TriangleView extends View {
	private boolean isRed;
	private int color;

	public TriangleView(Context context) {
		super(context);
	}

	public TriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only stores the values; the new shape and color appear at the next draw the caller triggers.
	 */
	public void setColor(boolean isRed, int color) {
		this.color = color;
		this.isRed = isRed;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (!isRed) {
			Path path = new Path();
			path.moveTo(0, 0);
			path.lineTo(10, 17.3f);
			path.lineTo(20, 0);
			path.close();
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(color);
			canvas.drawPath(path, paint);
		} else {
			Path path = new Path();
			path.moveTo(0, 17.3f);
			path.lineTo(10, 0);
			path.lineTo(20, 17.3f);
			path.close();
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setAntiAlias(true);
			canvas.drawPath(path, paint);
		}
		super.onDraw(canvas);
	}

}
