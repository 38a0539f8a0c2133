package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Android-PullToRefresh's base view: the refreshable view between a header and a
 * footer. Dragging down while the view is at its start (or up at its end, in Mode.BOTH or
 * PULL_FROM_END) pulls the header (footer) out; let go past its height and the view refreshes
 * until onRefreshComplete. Subclasses make the refreshable view and tell when it is at either end.
 * Children given to this view (in a layout) go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Android-PullToRefresh's Mode also has DISABLED and MANUAL_REFRESH_ONLY; this stub cannot
	 * switch pulling off.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final String LOADING = "正在加载...";
	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private final int threshold;
	/**
	 * The layout's ptrMode attribute is not read, unlike the library, so the mode stays
	 * PULL_FROM_START until setMode or the OnRefreshListener2 setter changes it.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private float downY;
	private int pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = Math.round(48 * getResources().getDisplayMetrics().density);
		// The library's header and footer are loading layouts with an image and labels; here they
		// are plain text views with fixed texts.
		header = edge(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = edge(context);
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView edge(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xff808080);
		return view;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (refreshableView instanceof ViewGroup && child != refreshableView && child != footer) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		// The library's setter clears the other listener and keeps the mode; here both listeners
		// stay set, the mode becomes BOTH, and notifyRefresh prefers this one.
		mode = Mode.BOTH;
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		setEdge(header, 0, null);
		setEdge(footer, 0, null);
	}

	/** Shows the header and footer texts anew (after a change of language). */
	public void updateTitle() {
		if (refreshing) {
			TextView edge = pulling > 0 ? header : footer;
			setEdge(edge, threshold, LOADING);
		}
	}

	private void setEdge(TextView edge, int height, String text) {
		edge.setText(text);
		LayoutParams lp = (LayoutParams) edge.getLayoutParams();
		lp.height = height;
		edge.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = event.getY() - downY;
			if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
				pulling = 1;
			} else if (dy < -touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
				pulling = -1;
			}
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pulling == 0 || refreshing) {
			return false;
		}
		int distance = (int) Math.max(0, (event.getY() - downY) * pulling / 2);
		boolean ready = distance >= threshold;
		TextView edge = pulling > 0 ? header : footer;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setEdge(edge, distance, ready ? "释放立即刷新" : pulling > 0 ? "下拉刷新" : "上拉加载更多");
			return true;
		case MotionEvent.ACTION_UP:
			if (ready) {
				refreshing = true;
				setEdge(edge, threshold, LOADING);
				notifyRefresh(pulling > 0);
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		default:
			return true;
		}
	}

	private void notifyRefresh(boolean fromStart) {
		if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}
}
