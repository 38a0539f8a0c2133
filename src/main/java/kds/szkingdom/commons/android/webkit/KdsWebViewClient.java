package kds.szkingdom.commons.android.webkit;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the pages a web view opens inside that view. */
public class KdsWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
