/*
 * Bridges a web fragment's page navigation to native screens. switchWebView reads direction: -100
 * ignores the request, -1 reloads the previous web fragment in the host activity's stack with the
 * new page, and any other value opens a detail activity and also notifies the fragment. Title and
 * refresh flag travel to the new activity in a Bundle.
 */
package kds.szkingdom.android.phone.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.app.SherlockFragment;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.common.android.phone.ISubTabView;

import java.util.List;

import kds.szkingdom.android.phone.activity.hq.HQZXDetailFragment;
import kds.szkingdom.commons.android.webkit.JavascriptInterface;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;

public class JavascriptObjectDetail {

	private WebkitSherlockFragment mBaseFragment;
	private String interfaceName = "KDS_Native";
	private final int SWITCH_WEBVIEW = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * messages run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SWITCH_WEBVIEW:
				mBaseFragment.switchFragmentForStack(newFragment);
				break;
			}
		}
	};

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	private HQZXDetailFragment newFragment = null;

	public JavascriptObjectDetail(WebkitSherlockFragment baseFragment) {
		super();
		this.mBaseFragment = baseFragment;
	}

	private String title;
	private String stockCode;
	private String currentUrl;

	/**
	 * Example: direction 3 with news.html opens the detail activity on the prefixed asset path,
	 * while mBaseFragment.onSwitchWebView receives the bare news.html.
	 */
	public void switchWebView(String url, int hasRefresh, int direction) {
		// direction=-100表示不跳转
		// direction=-1表示返回上一页
		// 其余事响应内部跳转
		if (direction == -100)
			return;
		String myurl = "file:///android_asset/QuanShang/ZiXun/dongguan/" + url;
		if (direction == -1) {
			UIBack(myurl);
		} else {
			onSwitchWebView(myurl, hasRefresh, direction);
			mBaseFragment.onSwitchWebView(url, hasRefresh);
		}
	}

	public void onSwitchWebView(String url, int hasRefresh, int direction) {
		// 然后window的条转
		Bundle bundle = new Bundle();

		bundle.putString("url", url);
		bundle.putString("title", getTitle());
		bundle.putInt("hasRefresh", hasRefresh);
		// The activity class is given by name, and the fragment's activity must implement
		// ISubTabView or the cast throws. Unlike JavascriptObject, no stock code is put in this
		// Bundle.
		KActivityMgr
				.switchWindow(
						(ISubTabView) mBaseFragment.getActivity(),
						"kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity",
						bundle, false);
	}

	public void UIBack(String myurl) {
		// With fewer than two back-stack entries there is nothing to return to, so the call does
		// nothing.
		if (((BaseSherlockFragmentActivity) mBaseFragment.mActivity)
				.getBackStackEntryCount() >= 2) {
			List<SherlockFragment> fragmentStack = (List) ((BaseSherlockFragmentActivity) mBaseFragment.mActivity)
					.getFragmentList();
			// The second-to-last fragment is the previous page and must be a
			// WebkitSherlockFragment. Its URL is set before resetLoadUrl so the reload uses the
			// new page.
			WebkitSherlockFragment wsf = (WebkitSherlockFragment) fragmentStack
					.get(fragmentStack.size() - 2);
			wsf.setUrl(myurl);
			wsf.resetLoadUrl(wsf.getUrl());

			// The current web view is finished before switching back to the earlier fragment.
			mBaseFragment.finishWebView();
			mBaseFragment.switchWebViewForStack(wsf);
		}

	}

	/**
	 * Wraps the given fragment in a new JavascriptInterface; none of this object's title, code or
	 * URL state is carried over.
	 */
	public JavascriptInterface onChangeJavascriptInterface(
			WebkitSherlockFragment newFragment) {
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
		return title;
	}

	public void setCurrentUrl(String url) {
		this.currentUrl = url;
	}

	public String getCurrentUrl() {
		return this.currentUrl;
	}
}
