/*
 * Hosts a pull-to-refresh scroll view holding a WebView that loads the news URL from a string
 * resource. A JavascriptObject bridge is exposed only while navigation stays on the news URL's
 * host. A pull reloads the page, and onPageFinished then ends the refresh indicator. onResumeInit
 * sets the action bar title.
 */
package kds.szkingdom.homepage.android.phone;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.actionbarsherlock.view.Menu;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennovik.common.android.base.Res;
import com.fennovik.homepage.android.phone.R;

import kds.szkingdom.homepage.android.util.JavascriptObject;

public class HomeHotPotZXSherlockFragment extends BaseHomePageSherlockFragment {

	private WebView wv_hot;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kds_homepage_hot_pot_layout, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final PullToRefreshScrollView mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scv_scrollView);
		mPullToRefreshScrollView.getRefreshableView().setVerticalScrollBarEnabled(false);
		wv_hot = (WebView) view.findViewById(R.id.wv_hot);
		wv_hot.getSettings().setJavaScriptEnabled(true);
		wv_hot.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		wv_hot.getSettings().setSupportZoom(true);
		wv_hot.getSettings().setDomStorageEnabled(true);
		final JavascriptObject mJavascriptObject = new JavascriptObject(this);
		mJavascriptObject.setTitle("");
		// The bridge is registered before the first loadUrl so the first news page has it. The
		// client set below then adds or removes it for each later navigation the page starts.
		wv_hot.addJavascriptInterface(mJavascriptObject, mJavascriptObject.getInterfaceName());
		final String newsUrl = getString(R.string.kconfigs_main_news_url);
		final String newsHost = Uri.parse(newsUrl).getHost();
		wv_hot.loadUrl(newsUrl);
		wv_hot.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isNewsHost(newsHost, url)) {
					view.addJavascriptInterface(mJavascriptObject, mJavascriptObject.getInterfaceName());
				} else {
					view.removeJavascriptInterface(mJavascriptObject.getInterfaceName());
				}
				// Returning false lets the WebView load every URL itself, on any host. Only the
				// bridge's presence depends on the host.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mPullToRefreshScrollView != null) {
					mPullToRefreshScrollView.onRefreshComplete();
				}
			}
		});
		// A pull calls reload. onPageFinished then calls onRefreshComplete, which closes the
		// refresh indicator.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				wv_hot.reload();
			}
		});
	};

	/**
	 * Hosts are compared case-insensitively, and scheme, port and path are ignored. So an http and
	 * an https URL on the same host both match. A null argument, or a URL with no host such as
	 * "about:blank", gives false.
	 */
	private static boolean isNewsHost(String newsHost, String url) {
		if (newsHost == null || url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(newsHost);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		mActionBar.resetTitleToDefault();
		mActionBar.setTitle(Res.getString(R.string.kds_home_hot_spot_focus));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSherlockActivity().getSupportActionBar().setMenuLayout(-1, null);
	}
}
