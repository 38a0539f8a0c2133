package com.inqbarna.tablefixheaders;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for this app's CHScrollManager: keeps the header's and the rows' CHScrollViews at one
 * horizontal offset, and reports it.
 */
public class CHScrollManager {

	public interface OnScrollChangedListener {
		void onScrollChanged(int l, int t);
	}

	private final List<CHScrollView> views = new ArrayList<CHScrollView>();
	private OnScrollChangedListener listener;
	boolean scrollFlag = true;
	private int scrollX;
	private boolean syncing;

	/** Whether the views scroll by touch. */
	public void setScrollFlag(boolean scrollable) {
		scrollFlag = scrollable;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}

	/** The header's scroll view. */
	public void addHView(CHScrollView view) {
		add(view);
	}

	/** A row's scroll view, put at the offset the others have. */
	public void addHViews(final CHScrollView view) {
		add(view);
		if (scrollX != 0) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.scrollTo(scrollX, 0);
				}
			});
		}
	}

	private void add(CHScrollView view) {
		if (view != null && !views.contains(view)) {
			view.manager = this;
			views.add(view);
		}
	}

	void onScrolled(CHScrollView source, int l, int t) {
		if (syncing) {
			return;
		}
		syncing = true;
		scrollX = l;
		for (CHScrollView view : views) {
			if (view != source) {
				view.scrollTo(l, 0);
			}
		}
		syncing = false;
		if (listener != null) {
			listener.onScrollChanged(l, t);
		}
	}
}
