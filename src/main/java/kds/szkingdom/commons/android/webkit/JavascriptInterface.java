package kds.szkingdom.commons.android.webkit;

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

	@android.webkit.JavascriptInterface
	public void switchWebView(String url, int hasRefresh, int direction) {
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
