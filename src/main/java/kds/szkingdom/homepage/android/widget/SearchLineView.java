package kds.szkingdom.homepage.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws an open-topped bracket: a bottom edge plus short left and right strokes. setColor changes
 * the stroke color and invalidates the view so it redraws.
 */
public class SearchLineView extends View {

	private int color = 0xffa4a4a4;
	private Paint mPaint = new Paint();

	public SearchLineView(Context context) {
		this(context, null);
	}

	public SearchLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(color);
		mPaint.setStrokeWidth(4);
		// The side strokes cover only the bottom twentieth of the height. For example, a height of
		// 100 gives 95, so each side runs from y 95 to 100.
		float roundHeight = getMeasuredHeight()/20f;
		roundHeight = roundHeight * 19;
		canvas.drawLine(0, roundHeight, 0, getMeasuredHeight(), mPaint);
		canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), mPaint);
		canvas.drawLine(getMeasuredWidth(), roundHeight, getMeasuredWidth(), getMeasuredHeight(), mPaint);

	}
}
