package kds.szkingdom.commons.android.webkit;

import android.content.Context;
import android.util.AttributeSet;

/** A KdsWebView that a screen builds in code and adds to its own layout. */
public class WebkitWebView extends KdsWebView {

	public WebkitWebView(Context context) {
		super(context);
	}

	public WebkitWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
