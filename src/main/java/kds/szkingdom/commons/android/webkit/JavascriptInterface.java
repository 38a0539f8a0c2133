package kds.szkingdom.commons.android.webkit;

import android.os.Looper;

/**
 * The bridge a web screen hands to its page under the name KDS_Native. switchWebView(url, hasRefresh,
 * direction): -1 leaves the page, 0 loads the url in place, any other value opens it on a new web screen.
 */
public class JavascriptInterface {

	protected WebkitSherlockFragment mBaseFragment;
	private String interfaceName = "KDS_Native";

	public JavascriptInterface(WebkitSherlockFragment baseFragment) {
		mBaseFragment = baseFragment;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	/**
	 * The page calls on its bridge thread; the web view and the page stack take calls on the UI thread
	 * only. Off it, the call goes again on the UI thread and this answers false.
	 */
	protected boolean onUiThread(final String url, final int hasRefresh, final int direction) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return true;
		}
		mBaseFragment.mActivity.runOnUiThread(new Runnable() {
			public void run() {
				switchWebView(url, hasRefresh, direction);
			}
		});
		return false;
	}

	@android.webkit.JavascriptInterface
	public void switchWebView(String url, int hasRefresh, int direction) {
		if (!onUiThread(url, hasRefresh, direction)) {
			return;
		}
		if (direction == -1) {
			mBaseFragment.finishWebView();
		} else if (direction == 0) {
			mBaseFragment.setUrl(url);
			mBaseFragment.resetLoadUrl(url);
		} else {
			WebkitSherlockFragment newFragment = new WebkitSherlockFragment();
			newFragment.setUrl(url);
			newFragment.setHasRefresh(hasRefresh);
			newFragment.addJavascriptInterface(new JavascriptInterface(newFragment));
			mBaseFragment.switchWebViewForStack(newFragment);
		}
	}
}
