package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshListView: a ListView that refreshes when
 * pulled. The list's first row is an empty header, so the adapter's rows start at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return ListEnds.atStart(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return ListEnds.atEnd(getRefreshableView());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
