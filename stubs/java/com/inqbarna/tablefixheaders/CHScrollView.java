/*
 * Horizontal scroll view that reports scrolls to its manager and ignores touch while the manager's
 * scrollFlag is false.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** Stand-in for this app's CHScrollView: a horizontal scroll view that its CHScrollManager keeps in step with the others. */
public class CHScrollView extends HorizontalScrollView {
	CHScrollManager manager;

	public CHScrollView(Context context) {
		super(context);
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return (manager == null || manager.scrollFlag) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return (manager == null || manager.scrollFlag) && super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (manager != null) {
			manager.onScrolled(this, l, t);
		}
	}
}
