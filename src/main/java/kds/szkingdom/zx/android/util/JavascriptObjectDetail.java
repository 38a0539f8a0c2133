/*
 * Bridges a WebView page to native navigation for detail screens. switchWebView turns a relative
 * path into a bundled asset URL and branches on animFlag. For -100 it does nothing. For -1 it
 * steps back in the fragment stack. For any other value it opens a new detail activity and also
 * notifies the owning fragment. UIBack reuses the fragment just below the top: it loads the URL
 * there, finishes the current web view and switches back to that fragment. Title and stock code
 * are plain values set from native code, while the current URL is reported by the page.
 */
package kds.szkingdom.zx.android.util;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.common.android.phone.ISubTabView;

import java.util.List;

import kds.szkingdom.commons.android.webkit.JavascriptInterface;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;
import kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity;

public class JavascriptObjectDetail {

	private String interfaceName = "KDS_Native";
	private WebkitSherlockFragment mBaseFragment;
	private final int SWITCH_WEBVIEW = 0;
	private String stockCode;

	private String title;
	
	private String currentUrl;

	public JavascriptObjectDetail(WebkitSherlockFragment baseFragment) {
		mBaseFragment = baseFragment;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	/**
	 * 
	 * @param url
	 *            要切换的url
	 * @param hasRefresh
	 *            是否刷新
	 * @param animFlag
	 *            -1 返回上一页，-100 不处理
	 */
	@android.webkit.JavascriptInterface
	public void switchWebView(String url, int hasRefresh, int animFlag) {
		if (animFlag != -100) {
			String myurl = "file:///android_asset/QuanShang/ZiXun/dongguan/"
					+ url;

			if (animFlag == -1) {
				UIBack(myurl);
			} else {
				onSwitchWebView(myurl, hasRefresh, animFlag);
				// The fragment receives the original relative url, not the asset-prefixed one
				// passed to onSwitchWebView.
				mBaseFragment.onSwitchWebView(url, hasRefresh);
			}

		}
	}

	public void onSwitchWebView(String url, int hasRefresh, int animFlag) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", getTitle());
		bundle.putInt("hasRefresh", hasRefresh);
		KActivityMgr.switchWindow(
				(ISubTabView) mBaseFragment.getActivity(),
				ZXDetailSherlockFragmentActivity.class, bundle, false);
	}

	public void UIBack(String myurl) {
		// A fragment beneath the current one exists only with at least two back stack entries;
		// with fewer, the back request is ignored.
		if (((BaseSherlockFragmentActivity) mBaseFragment.mActivity)
				.getBackStackEntryCount() >= 2) {
			List<SherlockFragment> fragmentStack = (List) ((BaseSherlockFragmentActivity) mBaseFragment.mActivity)
					.getFragmentList();
			// The second-to-last fragment in the list is cast to WebkitSherlockFragment; for
			// example, with three fragments, index 1 is reused.
			WebkitSherlockFragment wsf = (WebkitSherlockFragment) fragmentStack
					.get(fragmentStack.size() - 2);
			wsf.setUrl(myurl);
			// The fragment first stores the new URL, then reloads from the value it now holds.
			wsf.resetLoadUrl(wsf.getUrl());

			mBaseFragment.finishWebView();
			mBaseFragment.switchWebViewForStack(wsf);
		}
	}

	/**
	 * @param newFragment
	 * @return
	 */
	public JavascriptInterface onChangeJavascriptInterface(
			WebkitSherlockFragment newFragment) {
		// Wraps the given fragment in a new bridge object of the commons JavascriptInterface
		// class, which is a different type from the Android annotation.
		return new JavascriptInterface(newFragment);
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	@android.webkit.JavascriptInterface
	public void setCurrentUrl(String url) {
		currentUrl = url;
	}
	
	public String getCurrentUrl() {
		return currentUrl;
	}

}
