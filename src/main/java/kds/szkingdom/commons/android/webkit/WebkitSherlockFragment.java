package kds.szkingdom.commons.android.webkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.commons.lang.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A screen that is one web page: it shows url in a KdsWebView (under a pull-to-refresh header in
 * pull mode), hands the page its bridge (addJavascriptInterface) and, when set to, loads the page
 * again each time it comes back.
 */
public class WebkitSherlockFragment extends BaseSherlockFragment {

	/** Counts the web screens made, for their flag. */
	public static int sherlock = 0;
	public int flag;
	protected KdsWebView mKdsWebView;
	private String url;
	private String webTitle;
	private String kdsTag;
	private int hasRefresh;
	private boolean toJavascriptEnable = true;
	private boolean isResumeLoad = false;
	private JavascriptInterface javascriptInterface;
	private Intent intent;
	private boolean pullMode;
	private final Runnable resumeRunnable = new Runnable() {
		@Override
		public void run() {
			mKdsWebView.loadUrl(url);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root;
		if (mKdsWebView != null) {
			mKdsWebView.destroy();
		}
		if (pullMode) {
			final KdsPullToRefreshWebView pull = new KdsPullToRefreshWebView(mActivity);
			pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
				@Override
				public void onRefresh(PullToRefreshBase<WebView> refreshView) {
					mKdsWebView.reload();
					pull.onRefreshComplete();
				}
			});
			mKdsWebView = (KdsWebView) pull.getRefreshableView();
			root = pull;
		} else {
			mKdsWebView = new KdsWebView(mActivity);
			root = mKdsWebView;
		}
		if (javascriptInterface != null) {
			mKdsWebView.addJavascriptInterface(javascriptInterface, javascriptInterface.getInterfaceName());
		}
		// Screens that extend this one load their url themselves once their view is made.
		if (getClass() == WebkitSherlockFragment.class && !isResumeLoad && !StringUtils.isEmpty(url)) {
			mKdsWebView.loadUrl(url);
		}
		return root;
	}

	@Override
	public void onResumeInit() {
		super.onResumeInit();
		if (!StringUtils.isEmpty(webTitle) && mActionBar != null) {
			mActionBar.setTitle(webTitle);
		}
		if (onShowMode() && mActionBar != null) {
			mActionBar.showBottomBar();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isResumeLoad && mKdsWebView != null && !StringUtils.isEmpty(url)) {
			mKdsWebView.post(resumeRunnable);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mKdsWebView != null) {
			mKdsWebView.destroy();
		}
	}

	/** The bar's refresh loads the page again, as the pull does. */
	@Override
	public void refresh() {
		if (mKdsWebView != null) {
			mKdsWebView.reload();
		}
	}

	/** Drops a load that coming back has posted and not yet run. */
	public void removeResumeRunnable() {
		if (mKdsWebView != null) {
			mKdsWebView.removeCallbacks(resumeRunnable);
		}
	}

	/** The intent the screen was opened with: the one set here, else its activity's. */
	@Override
	public Intent getIntent() {
		return intent != null ? intent : super.getIntent();
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/** Pull mode puts the page under a pull-to-refresh header (set it before the view is made). */
	public void setPullMode(boolean pullMode) {
		this.pullMode = pullMode;
	}

	/** Whether the screen is a tab of the main frame (the bottom bar stays). */
	public boolean onShowMode() {
		return false;
	}

	public KdsWebView getKdsWebView() {
		return mKdsWebView;
	}

	public void addJavascriptInterface(JavascriptInterface javascriptInterface) {
		this.javascriptInterface = javascriptInterface;
		if (mKdsWebView != null) {
			mKdsWebView.addJavascriptInterface(javascriptInterface, javascriptInterface.getInterfaceName());
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void resetLoadUrl(String url) {
		resetLoadUrl(url, false);
	}

	/** Loads url; clearHistory drops the pages before it. */
	public void resetLoadUrl(String url, boolean clearHistory) {
		if (mKdsWebView == null || StringUtils.isEmpty(url)) {
			return;
		}
		mKdsWebView.loadUrl(url);
		if (clearHistory) {
			mKdsWebView.clearHistory();
		}
	}

	public void setIsResumeLoad(boolean isResumeLoad) {
		this.isResumeLoad = isResumeLoad;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public void setHasRefresh(int hasRefresh) {
		this.hasRefresh = hasRefresh;
	}

	public void setKdsTag(String kdsTag) {
		this.kdsTag = kdsTag;
	}

	public void setToJavascriptEnable(boolean toJavascriptEnable) {
		this.toJavascriptEnable = toJavascriptEnable;
	}

	public boolean getToJavascriptEnable() {
		return toJavascriptEnable;
	}

	/** Another page was opened from this one's bridge. */
	public void onSwitchWebView(String url, int hasRefresh) {
	}

	public Fragment switchWebViewForStack(Fragment fragment) {
		return ((BaseSherlockFragmentActivity) mActivity).switchWebViewForStack(fragment);
	}

	public void finishWebView() {
		((BaseSherlockFragmentActivity) mActivity).finishWebView();
	}

	public void finishActivity() {
		mActivity.finish();
	}

	public void hideKdsKeyboard() {
		if (mActionBar != null) {
			mActionBar.hideKeyboard();
		}
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mKdsWebView != null) {
			imm.hideSoftInputFromWindow(mKdsWebView.getWindowToken(), 0);
		}
	}
}
