/*
 * Each scroll step changes the offsets, clamps them to the table's extent and rebuilds every child
 * in onLayout. Children go back to per-type pools, then the visible body cells, the fixed column,
 * the header row and the corner are placed, reusing pooled views. A drag past the touch slop is
 * taken from the children. On release, flingStep runs a fling frame by frame. The listener hears
 * each step that moves and the end.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TableFixHeaders: a table whose header row and first column stay in place while the
 * body scrolls both ways (drag and fling). Only the cells in sight are views; views that leave
 * are reused by type. The listener hears each scroll and its end, with the direction (0
 * horizontal, 1 vertical), the offsets and the first body row and column in sight.
 */
public class TableFixHeaders extends ViewGroup {

	public interface OnScrollChangedListener {
		void onScrollChanged(int scrollDir, int scrollX, int scrollY, int firstRow, int firstColumn);

		void onScrollFinished(int scrollDir, int scrollX, int scrollY, int firstRow, int firstColumn);
	}

	private BaseTableAdapter adapter;
	private OnScrollChangedListener listener;
	private final SparseArray<List<View>> recycled = new SparseArray<List<View>>();
	private final Map<View, Integer> viewTypes = new HashMap<View, Integer>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			clampScroll();
			requestLayout();
		}
	};
	private final Scroller scroller;
	private final int touchSlop;
	private final int maxFling;
	private VelocityTracker velocity;
	private int offsetX;
	private int offsetY;
	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	private boolean dragging;
	private int direction;
	private int firstRow;
	private int firstColumn;

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		maxFling = config.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(BaseTableAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		removeAllViewsInLayout();
		recycled.clear();
		viewTypes.clear();
		offsetX = 0;
		offsetY = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		requestLayout();
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = adapter == null ? 0 : span(true, -1, adapter.getColumnCount());
		int h = adapter == null ? 0 : span(false, -1, adapter.getRowCount());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	/** Width of columns (heights of rows) from..to-1. */
	private int span(boolean columns, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += columns ? adapter.getWidth(i) : adapter.getHeight(i);
		}
		return sum;
	}

	private void clampScroll() {
		if (adapter == null) {
			return;
		}
		int maxX = Math.max(0, span(true, -1, adapter.getColumnCount()) - getWidth());
		int maxY = Math.max(0, span(false, -1, adapter.getRowCount()) - getHeight());
		offsetX = Math.max(0, Math.min(offsetX, maxX));
		offsetY = Math.max(0, Math.min(offsetY, maxY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			int type = viewTypes.get(child);
			List<View> pool = recycled.get(type);
			if (pool == null) {
				pool = new ArrayList<View>();
				recycled.put(type, pool);
			}
			pool.add(child);
		}
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		clampScroll();
		int headerW = adapter.getWidth(-1);
		int headerH = adapter.getHeight(-1);
		int width = r - l;
		int height = b - t;
		List<int[]> columns = visible(true, adapter.getColumnCount(), offsetX, headerW, width);
		List<int[]> rows = visible(false, adapter.getRowCount(), offsetY, headerH, height);
		firstColumn = columns.isEmpty() ? 0 : columns.get(0)[0];
		firstRow = rows.isEmpty() ? 0 : rows.get(0)[0];
		for (int[] row : rows) {
			for (int[] column : columns) {
				place(row[0], column[0], column[1], row[1]);
			}
			place(row[0], -1, 0, row[1]);
		}
		for (int[] column : columns) {
			place(-1, column[0], column[1], 0);
		}
		place(-1, -1, 0, 0);
	}

	/** The body columns (rows) in sight: index and position. */
	private List<int[]> visible(boolean columns, int count, int offset, int start, int size) {
		List<int[]> out = new ArrayList<int[]>();
		int pos = start - offset;
		for (int i = 0; i < count && pos < size; i++) {
			int extent = columns ? adapter.getWidth(i) : adapter.getHeight(i);
			if (pos + extent > start) {
				out.add(new int[] { i, pos });
			}
			pos += extent;
		}
		return out;
	}

	private void place(int row, int column, int x, int y) {
		int type = adapter.getItemViewType(row, column);
		List<View> pool = recycled.get(type);
		View convert = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
		View view = adapter.getView(row, column, convert, this);
		viewTypes.put(view, type);
		int w = adapter.getWidth(column);
		int h = adapter.getHeight(row);
		addViewInLayout(view, -1, new LayoutParams(w, h), true);
		view.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		view.layout(x, y, x + w, y + h);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(flingStep);
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int dx = Math.round(lastX - event.getX());
			int dy = Math.round(lastY - event.getY());
			lastX = event.getX();
			lastY = event.getY();
			scrollTable(dx, dy);
			return true;
		case MotionEvent.ACTION_UP:
			velocity.computeCurrentVelocity(1000, maxFling);
			// Only the axis of the last drag step flings, and any nonzero speed starts a fling.
			// The library's fling uses both axes and a minimum fling velocity.
			int vx = direction == 0 ? (int) -velocity.getXVelocity() : 0;
			int vy = direction == 1 ? (int) -velocity.getYVelocity() : 0;
			velocity.recycle();
			velocity = null;
			if (Math.abs(vx) + Math.abs(vy) > 0) {
				scroller.fling(offsetX, offsetY, vx, vy, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
				postOnAnimation(flingStep);
			} else {
				finished();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			velocity.recycle();
			velocity = null;
			finished();
			return true;
		default:
			return true;
		}
	}

	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			if (!scroller.computeScrollOffset()) {
				finished();
				return;
			}
			int oldX = offsetX;
			int oldY = offsetY;
			scrollTable(scroller.getCurrX() - offsetX, scroller.getCurrY() - offsetY);
			if (scroller.isFinished() || (oldX == offsetX && oldY == offsetY)) {
				scroller.forceFinished(true);
				finished();
			} else {
				postOnAnimation(this);
			}
		}
	};

	private void scrollTable(int dx, int dy) {
		if (dx == 0 && dy == 0) {
			return;
		}
		direction = Math.abs(dy) > Math.abs(dx) ? 1 : 0;
		offsetX += dx;
		offsetY += dy;
		clampScroll();
		onLayout(true, getLeft(), getTop(), getRight(), getBottom());
		invalidate();
		if (listener != null) {
			listener.onScrollChanged(direction, offsetX, offsetY, firstRow, firstColumn);
		}
	}

	private void finished() {
		if (listener != null) {
			listener.onScrollFinished(direction, offsetX, offsetY, firstRow, firstColumn);
		}
	}
}
