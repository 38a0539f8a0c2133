package kds.szkingdom.commons.android.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView: scripts, DOM storage and file access on, links opened in the view itself.
 */
public class KdsWebView extends WebView {

	public KdsWebView(Context context) {
		super(context);
		init();
	}

	public KdsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setAllowFileAccess(true);
		setWebViewClient(new KdsWebViewClient());
	}

	public void setKdsWebViewClient(KdsWebViewClient client) {
		setWebViewClient(client);
	}
}
