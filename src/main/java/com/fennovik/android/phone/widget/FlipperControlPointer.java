/*
 * Draws one dot per page of the bound flipper, centred across the view. bind registers this view
 * with the flipper, which calls invalidate on each page change.
 */
package com.fennovik.android.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The row of dots under a FlingViewFlipper: one dot a page, the shown page's dot lit. */
public class FlipperControlPointer extends View {

	private FlingViewFlipper flipper;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlipperControlPointer(Context context) {
		super(context);
	}

	public FlipperControlPointer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bind(FlingViewFlipper flipper) {
		this.flipper = flipper;
		flipper.setPointer(this);
		invalidate();
	}

	public void bindFlipper(FlingViewFlipper flipper) {
		bind(flipper);
	}

	/** Number of dots (the flipper's pages) and the lit one. */
	public int getCount() {
		return flipper == null ? 0 : flipper.getChildCount();
	}

	public int getCurrent() {
		return flipper == null ? -1 : flipper.getDisplayedChild();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// When no flipper is bound, getCount is 0 and nothing is drawn.
		int count = getCount();
		// Each dot is half the view's height across, and the centres are one height apart: with
		// width 200, height 20 and 3 pages, radius 5 and step 20 put the centres at 80, 100 and
		// 120.
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == getCurrent() ? Color.rgb(255, 140, 0) : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
