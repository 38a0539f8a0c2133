package kds.fennovik.abs.android.pageddragdropgrid;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pages of items in rows and columns that the adapter gives, one page a screen width, swiped
 * sideways. A long press lifts an item: dropped on another item of the page the two swap, on the
 * page's left or right edge it moves to the previous or next page, on the remove zone (when the
 * adapter shows one) it is deleted.
 */
public class PagedDragDropGrid extends HorizontalScrollView {
	private final LinearLayout pages;
	private PagedDragDropGridAdapter adapter;
	private OnPageChangedListener onPageChangedListener;
	private int currentPage = 0;

	public PagedDragDropGrid(Context context) {
		this(context, null);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		pages = new LinearLayout(context);
		addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		this.onPageChangedListener = listener;
	}

	public void clear() {
		pages.removeAllViews();
	}

	public void notifyDataSetChanged() {
		clear();
		if (adapter == null) {
			return;
		}
		for (int page = 0; page < adapter.pageCount(); page++) {
			pages.addView(buildPage(page));
		}
	}

	private View buildPage(final int page) {
		LinearLayout pageView = new LinearLayout(getContext());
		pageView.setOrientation(LinearLayout.VERTICAL);
		int width = adapter.getPageWidth(page) > 0 ? adapter.getPageWidth(page) : getResources().getDisplayMetrics().widthPixels;
		pageView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView removeZone = null;
		if (adapter.showRemoveDropZone()) {
			removeZone = new TextView(getContext());
			removeZone.setText("删除");
			removeZone.setGravity(Gravity.CENTER);
			removeZone.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
			removeZone.setTextColor(Color.WHITE);
			removeZone.setOnDragListener(new DropListener(page, -1));
			if (adapter.deleteDropZoneLocation() != PagedDragDropGridAdapter.BOTTOM) {
				pageView.addView(removeZone);
			}
		}
		int columns = Math.max(1, adapter.columnCount());
		int count = adapter.itemCountInPage(page);
		for (int row = 0; row * columns < count || row < adapter.rowCount(); row++) {
			LinearLayout rowView = new LinearLayout(getContext());
			for (int column = 0; column < columns; column++) {
				int index = row * columns + column;
				View cell = index < count ? adapter.view(page, index) : new View(getContext());
				if (cell.getParent() != null) {
					((ViewGroup) cell.getParent()).removeView(cell);
				}
				if (index < count) {
					liftOnLongPress(cell, page, index);
					cell.setOnDragListener(new DropListener(page, index));
				}
				rowView.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			pageView.addView(rowView);
		}
		if (removeZone != null && adapter.deleteDropZoneLocation() == PagedDragDropGridAdapter.BOTTOM) {
			pageView.addView(removeZone);
		}
		pageView.setOnDragListener(new DropListener(page, -2));
		return pageView;
	}

	private void liftOnLongPress(View cell, final int page, final int index) {
		cell.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return v.startDragAndDrop(ClipData.newPlainText("item", "" + index), new DragShadowBuilder(v),
						new int[] { page, index }, 0);
			}
		});
	}

	/** Where a lifted item is dropped: an item (index >= 0), the remove zone (-1) or the page (-2). */
	private class DropListener implements OnDragListener {
		private final int page;
		private final int target;

		DropListener(int page, int target) {
			this.page = page;
			this.target = target;
		}

		@Override
		public boolean onDrag(View v, DragEvent event) {
			if (event.getAction() != DragEvent.ACTION_DROP) {
				return true;
			}
			int[] from = (int[]) event.getLocalState();
			if (from[0] != page) {
				return false;
			}
			if (target == -1) {
				adapter.deleteItem(page, from[1]);
			} else if (target >= 0 && target != from[1]) {
				adapter.swapItems(page, from[1], target);
			} else if (target == -2 && event.getX() < v.getWidth() / 8f && page > 0) {
				adapter.moveItemToPreviousPage(page, from[1]);
			} else if (target == -2 && event.getX() > v.getWidth() * 7 / 8f && page < adapter.pageCount() - 1) {
				adapter.moveItemToNextPage(page, from[1]);
			} else {
				return false;
			}
			notifyDataSetChanged();
			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			int width = getWidth() > 0 ? getWidth() : 1;
			int page = Math.round((float) getScrollX() / width);
			smoothScrollTo(page * width, 0);
			if (page != currentPage) {
				currentPage = page;
				if (onPageChangedListener != null) {
					onPageChangedListener.onPageChanged(this, page);
				}
			}
			return true;
		}
		return handled;
	}
}
