package kds.szkingdom.commons.android.tougu;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;

/**
 * Shows one web page (extra key_h5url) in a WebView, with the action bar shown or not (extra
 * key_titleVisibility, a View visibility).
 */
public class TouguShowH5Activity extends BaseSherlockFragmentActivity {
	private WebView mKdsWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mKdsWebView = new WebView(this);
		mKdsWebView.getSettings().setJavaScriptEnabled(true);
		mKdsWebView.setWebViewClient(new WebViewClient());
		setContentView(mKdsWebView);
		if (getSupportActionBar() != null && getIntent().getIntExtra("key_titleVisibility", View.VISIBLE) != View.VISIBLE) {
			getSupportActionBar().hide();
		}
		String url = getIntent().getStringExtra("key_h5url");
		if (url != null) {
			mKdsWebView.loadUrl(url);
		}
	}

	public WebView getKdsWebView() {
		return mKdsWebView;
	}

	/** One of the WebSettings LOAD_* modes. */
	public void setWebViewCacheMode(int mode) {
		mKdsWebView.getSettings().setCacheMode(mode);
	}

	@Override
	public void backKeyCallBack() {
		if (mKdsWebView.canGoBack()) {
			mKdsWebView.goBack();
		} else {
			finish();
		}
	}
}
