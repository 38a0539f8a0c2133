package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for this app's pinned-header list: a ListView over a SectionedBaseAdapter whose first
 * visible section's header floats in the float view (a container beside the list) while the
 * section's rows scroll under it.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
	private ViewGroup floatView;
	private View floatHeader;
	private int floatSection = -1;
	private OnScrollListener userScrollListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setFloatView(ViewGroup floatView) {
		this.floatView = floatView;
		updateFloatView();
	}

	/** Drops the floating header view so the adapter makes it anew. */
	public void clearFloatHeadViewCahce() {
		floatHeader = null;
		floatSection = -1;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		userScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		clearFloatHeadViewCahce();
		updateFloatView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateFloatView();
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Shows the header of the first visible section in the float view, unless the adapter hides it. */
	void updateFloatView() {
		if (floatView == null || !(getAdapter() instanceof SectionedBaseAdapter)) {
			return;
		}
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
		int section = adapter.getCount() == 0 ? -1 : adapter.getSectionForPosition(getFirstVisiblePosition());
		if (section < 0 || adapter.isHideFloatView()) {
			floatView.setVisibility(GONE);
			return;
		}
		if (section != floatSection || floatHeader == null) {
			View header = adapter.getSectionHeaderView(section, floatHeader, floatView, null);
			if (header != floatHeader) {
				floatView.removeAllViews();
				floatView.addView(header);
				floatHeader = header;
			}
			floatSection = section;
		}
		adapter.currentHeaderFloatView(floatHeader);
		floatView.setVisibility(VISIBLE);
	}
}
