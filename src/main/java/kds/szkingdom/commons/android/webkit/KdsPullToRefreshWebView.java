/*
 * Puts a KdsWebView inside the pull-to-refresh container and tells the container when the page is
 * at an edge. A pull from the start is allowed only at the very top, and a pull from the end only
 * once the view has scrolled to the bottom of its scaled content.
 */
package kds.szkingdom.commons.android.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** A KdsWebView under a pull-to-refresh header. */
public class KdsPullToRefreshWebView extends PullToRefreshBase<WebView> {

	public KdsPullToRefreshWebView(Context context) {
		super(context);
	}

	public KdsPullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new KdsWebView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		WebView view = getRefreshableView();
		// The content height is scaled to pixels before the visible height is taken off. For
		// example, a height of 1000 at scale 1.5 gives 1500, and with a view 800 tall the view is
		// ready once scrollY reaches 700.
		return view.getScrollY() >= (int) (view.getContentHeight() * view.getScale()) - view.getHeight();
	}
}
