/*
 * Pull-to-refresh ScrollView that reports each vertical scroll offset.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** Stand-in for Android-PullToRefresh's PullToRefreshScrollView: a ScrollView that refreshes when pulled and reports its scroll offset. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public interface OnScrollListener {
		/** The scroll view's vertical offset changed to y. */
		void onScroll(int y);
	}

	private OnScrollListener onScrollListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scroll = new ScrollView(context, attrs) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				if (onScrollListener != null) {
					onScrollListener.onScroll(t);
				}
			}
		};
		scroll.setId(R.id.scrollview);
		return scroll;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scroll = getRefreshableView();
		return scroll.getChildCount() == 0 || scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight();
	}
}
