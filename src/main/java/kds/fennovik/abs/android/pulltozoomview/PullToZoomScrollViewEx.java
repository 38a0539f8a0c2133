/*
 * Keeps one vertical LinearLayout as the scroll view's only child, holding the header container
 * and then the content; each setter attaches it on first use. Zooming runs only after setZoomView
 * and after setHeaderLayoutParams with a positive height, which is the height the header stretches
 * from and returns to.
 */
package kds.fennovik.abs.android.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view with a header (a zoom view behind a header view) above its content; pulling down at
 * the top stretches the header, and it springs back on release.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {
	private final LinearLayout root;
	private final FrameLayout headerContainer;
	private View zoomView;
	private View headerView;
	private int headerHeight;
	private float downY = -1;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		root.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private void attachRoot() {
		// A ScrollView takes a single child, so root is added once, whichever setter comes first.
		if (root.getParent() == null) {
			addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setZoomView(View view) {
		zoomView = view;
		// Index 0 puts the zoom view under any header view already in the container.
		headerContainer.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		attachRoot();
	}

	public void setHeaderView(View view) {
		headerView = view;
		headerContainer.addView(view);
		attachRoot();
	}

	public void setScrollContentView(View view) {
		root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		attachRoot();
	}

	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// MATCH_PARENT or WRAP_CONTENT give a negative height here, which leaves zooming off.
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (zoomView != null && headerHeight > 0) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if it starts with the view scrolled to the top; -1 marks
				// no pull.
				downY = getScrollY() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && ev.getY() > downY && getScrollY() == 0) {
					// The header grows by half the drag, e.g. a 300 px header dragged 200 px
					// becomes 400 px; returning true keeps the view from scrolling meanwhile.
					headerContainer.getLayoutParams().height = headerHeight + (int) ((ev.getY() - downY) / 2);
					headerContainer.requestLayout();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// Release or cancel snaps straight back to the recorded height, with no animation.
				headerContainer.getLayoutParams().height = headerHeight;
				headerContainer.requestLayout();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public ScrollView getPullRootView() {
		return this;
	}

	@Override
	public View getZoomView() {
		return zoomView;
	}

	@Override
	public View getHeaderView() {
		return headerView;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return true;
	}

	@Override
	public boolean isHideHeader() {
		return false;
	}

	@Override
	public boolean isParallax() {
		return false;
	}

	@Override
	public boolean isZooming() {
		// Zooming means the container is currently taller than the recorded height.
		return headerContainer.getLayoutParams() != null && headerContainer.getLayoutParams().height > headerHeight;
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
	}
}
