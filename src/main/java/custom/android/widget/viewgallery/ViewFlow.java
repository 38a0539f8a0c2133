package custom.android.widget.viewgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A horizontal page flow over an adapter: shows the page at the selected position, a sideways
 * swipe turns the page; setPageCount(n) sets the number of real pages (the indicator's dots,
 * position modulo n), setFlowIndicator joins an indicator, startAutoFlowTimer turns the page every
 * few seconds.
 */
public class ViewFlow extends FrameLayout {
	private static final long FLOW_INTERVAL = 4000;
	private Adapter adapter;
	private int position;
	private int pageCount = 1;
	private CircleFlowIndicator indicator;
	private float downX;
	private final Runnable flowRunnable = new Runnable() {
		@Override
		public void run() {
			setSelection(position + 1);
			postDelayed(this, FLOW_INTERVAL);
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		setSelection(position);
	}

	public void setSelection(int position) {
		this.position = position;
		removeAllViews();
		if (adapter != null && position >= 0 && position < adapter.getCount()) {
			View page = adapter.getView(position, null, this);
			addView(page);
		}
		if (indicator != null) {
			indicator.setCurrent(position % pageCount);
		}
	}

	public int getSelectedItemPosition() {
		return position;
	}

	/** The number of real pages. */
	public void setPageCount(int count) {
		pageCount = Math.max(1, count);
		if (indicator != null) {
			indicator.setCount(pageCount);
		}
	}

	/** Joins the indicator that shows the current page among the real ones. */
	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setCount(pageCount);
		indicator.setCurrent(position % pageCount);
	}

	/** Turns the page by itself every few seconds while the view is attached. */
	public void startAutoFlowTimer() {
		removeCallbacks(flowRunnable);
		postDelayed(flowRunnable, FLOW_INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(flowRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 4f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4f) {
				setSelection(dx < 0 ? position + 1 : Math.max(0, position - 1));
			}
		}
		return true;
	}
}
