package com.fennovik.android.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper that a horizontal fling turns: right to left shows the next page, left to right
 * the previous one (both wrap around). The listener hears the new page; a bound pointer redraws.
 */
public class FlingViewFlipper extends ViewFlipper {

	private FlingListener listener;

	private FlipperControlPointer pointer;

	private final GestureDetector detector;

	public FlingViewFlipper(Context context) {
		this(context, null);
	}

	public FlingViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || getChildCount() < 2
						|| Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				flip(e2.getX() < e1.getX());
				return true;
			}
		});
	}

	public void setFlingListener(FlingListener listener) {
		this.listener = listener;
	}

	public void setFlipListener(FlipListener listener) {
		setFlingListener(listener);
	}

	void setPointer(FlipperControlPointer pointer) {
		this.pointer = pointer;
	}

	/** Turns one page forward (next) or back and tells the listener. */
	public void flip(boolean next) {
		if (next) {
			showNext();
		} else {
			showPrevious();
		}
		if (listener != null) {
			listener.onFlip(getDisplayedChild());
		}
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		if (pointer != null) {
			pointer.invalidate();
		}
	}

	/** Adding a page does not turn the flipper: the page shown keeps its index (the screens add pages at fixed indexes). */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		int shown = getDisplayedChild();
		super.addView(child, index, params);
		if (getDisplayedChild() != shown && shown < getChildCount()) {
			super.setDisplayedChild(shown);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
	}
}
