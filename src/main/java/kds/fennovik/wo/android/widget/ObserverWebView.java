/*
 * Extends WebView to report scrolling. Each change of scroll offset reaches onScrollChanged, which
 * runs the normal WebView handling and then notifies the single registered listener, if any,
 * without passing coordinates.
 */
package kds.fennovik.wo.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObserverWebView extends WebView{
	
	public interface OnScrollChangedListener {
		void onInternalScrollChanged();
	}

	private OnScrollChangedListener listener;

	@SuppressLint("NewApi")
	public ObserverWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public ObserverWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObserverWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObserverWebView(Context context) {
		super(context);
	}
	

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first so the WebView has applied the new offsets before the listener reacts;
		// a listener that needs positions must read getScrollX or getScrollY itself.
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onInternalScrollChanged();
		}
	}

	public OnScrollChangedListener getListener() {
		return listener;
	}

	/**
	 * Only one listener is kept; setting another replaces it, and null turns notification off.
	 */
	public void setListener(OnScrollChangedListener listener) {
		this.listener = listener;
	}
}
