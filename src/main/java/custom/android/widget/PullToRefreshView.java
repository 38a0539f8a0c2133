/*
 * Fires the listener from the intercept step, so the drag threshold and the at-top check live
 * there; onTouchEvent sends its own events through the same logic and always claims them.
 */
package custom.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A container whose content (a list) refreshes on a pull: dragging down while the content is at
 * its top tells the RefreshListener, once, until onRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {
	private RefreshListener refreshListener;
	private float downY;
	private boolean refreshing;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRefreshListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > getHeight() / 6f && atTop()) {
			if (!refreshing && refreshListener != null) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			// The gesture is claimed even while a refresh is running, so the content does not
			// scroll during a pull.
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onInterceptTouchEvent(ev);
		return true;
	}

	private boolean atTop() {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		return content == null || !content.canScrollVertically(-1);
	}
}
