/*
 * Lays out a header and a ListView, both built by the adapter, where the header and every row hold
 * a fixed view plus a moving view that track wraps in a HorizontalScrollView. Those scrollers
 * ignore touches themselves. This view intercepts horizontal drags and scrolls the header
 * scroller, whose scroll change then gives every tracked scroller the same offset through
 * scrollAllTo. The adapter's shared scrollX keeps rows created later at the current offset and
 * drives setRightArrowVisible.
 */
package com.fennovik.android.phone.widget;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A table whose first column stays put while the other columns scroll sideways together, header
 * and rows alike. The adapter builds the header, the rows and the list view.
 */
public class ScrollListView extends LinearLayout {
	private ScrollListViewAdapter<?> adapter;
	private ListView listView;
	private HorizontalScrollView headerScroller;
	/**
	 * Touch positions from the last ACTION_DOWN, plus lastX from the previous move, which together
	 * turn drags into scroll steps.
	 */
	private float downX, downY, lastX;

	public ScrollListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ScrollListViewAdapter<?> adapter) {
		this.adapter = adapter;
		// Clears any header and list left from a previous adapter.
		removeAllViews();
		ViewGroup header = adapter.createHeaderLayout();
		header.addView(adapter.createHeaderFixView());
		header.addView(headerScroller = adapter.track(adapter.createHeaderMoveView()));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = adapter.createListView();
		listView.setAdapter(adapter);
		// A height of 0 with weight 1 lets the list fill whatever height the header leaves.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** Builds the header again from the adapter (its titles or colours changed). */
	public void updateTitle(ScrollListViewAdapter<?> adapter) {
		// Without a prior setAdapter call there is no header at index 0 to replace.
		if (listView == null) {
			return;
		}
		removeViewAt(0);
		// Drops the old header scroller from tracking, so scrollAllTo no longer moves a view that
		// has left the layout.
		adapter.scrollers.remove(headerScroller);
		ViewGroup header = adapter.createHeaderLayout();
		header.addView(adapter.createHeaderFixView());
		header.addView(headerScroller = adapter.track(adapter.createHeaderMoveView()));
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDividerColor(int color) {
		if (listView != null) {
			listView.setDivider(new ColorDrawable(color));
			listView.setDividerHeight(1);
		}
	}

	public void setFirstSelection() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	/** Takes a sideways drag past the touch slop from the rows and the header cells; every other touch goes to them. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			downY = ev.getY();
		}
		float dx = Math.abs(ev.getX() - downX);
		// With a touch slop of 16, for example, a move of 30 sideways and 10 down is taken here,
		// while 30 sideways and 40 down is left to the list for vertical scrolling.
		return ev.getAction() == MotionEvent.ACTION_MOVE && headerScroller != null
				&& dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && headerScroller != null) {
			// Scrolls by the finger's travel since the last event: with lastX at 100 and x at 80
			// it scrolls 20 to the right, moving the columns left, and the header scroller's
			// change then reaches every row.
			headerScroller.scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
		}
		// Consumes every event that reaches it, so the rest of the drag keeps arriving here.
		return true;
	}

	/** Back to the first row and the first columns. */
	public void reSet() {
		setFirstSelection();
		if (adapter != null) {
			adapter.scrollAllTo(0);
		}
	}

	/** The table's columns a row shows; H holds the views of one row. */
	public static abstract class ScrollListViewAdapter<H extends ViewHolder> extends BaseAdapter {
		private final List<HorizontalScrollView> scrollers = new ArrayList<HorizontalScrollView>();
		private Activity activity;
		private int scrollX;

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		protected abstract View createListItemFixView(int position, H viewHolder);

		protected abstract View createListItemMoveView(int position, H viewHolder);

		protected abstract ListView createListView();

		protected abstract View createHeaderFixView();

		protected abstract View createHeaderMoveView();

		protected abstract H getViewHolder(int position);

		protected abstract void setListViewData(int position, H viewHolder);

		protected abstract ViewGroup createHeaderLayout();

		protected abstract ViewGroup createListItemLayout();

		protected abstract void setRightArrowVisible(boolean visible);

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				// Recycled rows keep their holder in the tag and only get new data, because their
				// scroller is already tracked.
				setListViewData(position, (H) convertView.getTag());
				return convertView;
			}
			H holder = getViewHolder(position);
			ViewGroup row = createListItemLayout();
			row.addView(createListItemFixView(position, holder));
			row.addView(track(createListItemMoveView(position, holder)));
			row.setTag(holder);
			return row;
		}

		/** Wraps the moving part of a row or of the header in a scroller that follows the others. */
		HorizontalScrollView track(View moving) {
			final HorizontalScrollView scroller = new HorizontalScrollView(moving.getContext()) {
				@Override
				protected void onScrollChanged(int l, int t, int oldl, int oldt) {
					super.onScrollChanged(l, t, oldl, oldt);
					// This guard ends the echo: scrollAllTo stores x in scrollX before moving the
					// others, so their own onScrollChanged sees l equal to scrollX and stops.
					if (l != scrollX) {
						scrollX = l;
						setRightArrowVisible(l == 0);
						scrollAllTo(l);
					}
				}

				@Override
				public boolean onInterceptTouchEvent(MotionEvent ev) {
					// Returning false leaves every touch to the list and to ScrollListView, which
					// moves the scrollers itself.
					return false;
				}

				@Override
				public boolean onTouchEvent(MotionEvent ev) {
					return false;
				}
			};
			scroller.setFocusable(false);
			scroller.setHorizontalScrollBarEnabled(false);
			scroller.addView(moving);
			// Deferred until after the scroller's first layout, so a newly made row starts at the
			// current shared offset.
			scroller.post(new Runnable() {
				@Override
				public void run() {
					scroller.scrollTo(scrollX, 0);
				}
			});
			scrollers.add(scroller);
			return scroller;
		}

		void scrollAllTo(int x) {
			scrollX = x;
			setRightArrowVisible(x == 0);
			for (HorizontalScrollView s : scrollers) {
				if (s.getScrollX() != x) {
					s.scrollTo(x, 0);
				}
			}
		}
	}

	/** The views of one row. */
	public static class ViewHolder {
	}
}
