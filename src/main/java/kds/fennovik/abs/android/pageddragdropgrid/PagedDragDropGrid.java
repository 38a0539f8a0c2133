/*
 * Builds its children from the adapter for the current page only, so a page turn or a swap runs
 * notifyDataSetChanged again. A long press stores the child's index in dragged; from then on the
 * intercept step hands every event to onTouchEvent, which moves the view with the finger and, on
 * release over another cell, swaps the items in the adapter and rebuilds. Without a drag, a
 * release more than a quarter of the width from the down point turns the page and tells the
 * OnPageChangedListener.
 */
package kds.fennovik.abs.android.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of the adapter's items, one page at a time (columnCount columns). A long press picks an
 * item up; dropped on another cell of the page, the two swap (adapter.swapItems). A sideways swipe
 * turns the page.
 */
public class PagedDragDropGrid extends ViewGroup implements View.OnLongClickListener {
	private PagedDragDropGridAdapter adapter;
	private OnPageChangedListener pageChangedListener;
	private int currentPage;
	/**
	 * Index of the picked-up child on this page, or -1 when nothing is being dragged.
	 */
	private int dragged = -1;
	private float downX;
	private float downY;

	public PagedDragDropGrid(Context context) {
		this(context, null);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		pageChangedListener = listener;
	}

	public void clear() {
		removeAllViews();
	}

	public int currentPage() {
		return currentPage;
	}

	public void notifyDataSetChanged() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		// Keeps the page in range after the data shrinks; with no pages, min gives -1 and max
		// brings it back to 0.
		currentPage = Math.max(0, Math.min(currentPage, adapter.pageCount() - 1));
		for (int i = 0; i < adapter.itemCountInPage(currentPage); i++) {
			View view = adapter.view(currentPage, i);
			view.setOnLongClickListener(this);
			addView(view);
		}
		requestLayout();
	}

	private void scrollToPage(int page) {
		if (adapter == null || page < 0 || page >= adapter.pageCount() || page == currentPage) {
			return;
		}
		currentPage = page;
		notifyDataSetChanged();
		if (pageChangedListener != null) {
			pageChangedListener.onPageChanged(this, page);
		}
	}

	private int columns() {
		// Falls back to four columns when there is no adapter or it reports zero or fewer.
		return adapter == null || adapter.columnCount() <= 0 ? 4 : adapter.columnCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellWidth = width / columns();
		int cellHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
		}
		// Rounds up: e.g. 10 items in 4 columns give 3 rows, each as tall as the tallest child.
		int rows = (getChildCount() + columns() - 1) / columns();
		setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l) / columns();
		// Every cell takes the first child's measured height.
		int cellHeight = getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			int x = (i % columns()) * cellWidth;
			int y = (i / columns()) * cellHeight;
			getChildAt(i).layout(x, y, x + cellWidth, y + cellHeight);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		dragged = indexOfChild(v);
		v.setAlpha(0.5f);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		// While a drag is on, every event is intercepted, so the child under the finger never
		// receives it.
		return dragged >= 0 || (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 4f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragged >= 0) {
				View v = getChildAt(dragged);
				v.setTranslationX(ev.getX() - downX);
				v.setTranslationY(ev.getY() - downY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged >= 0) {
				int target = cellAt(ev.getX(), ev.getY());
				View v = getChildAt(dragged);
				v.setTranslationX(0);
				v.setTranslationY(0);
				v.setAlpha(1f);
				// Only a real release over a different cell swaps; a cancel, or a drop back on the
				// start cell, just restores the view. cellAt checks layout bounds, which the
				// translation leaves unchanged.
				if (target >= 0 && target != dragged && ev.getAction() == MotionEvent.ACTION_UP) {
					adapter.swapItems(currentPage, dragged, target);
					dragged = -1;
					notifyDataSetChanged();
				}
				dragged = -1;
			} else if (ev.getX() - downX > getWidth() / 4f) {
				scrollToPage(currentPage - 1);
			} else if (downX - ev.getX() > getWidth() / 4f) {
				scrollToPage(currentPage + 1);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private int cellAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) {
				return i;
			}
		}
		return -1;
	}
}
