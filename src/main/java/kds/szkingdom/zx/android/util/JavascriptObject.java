/*
 * Bridges a WebView page to native navigation. The page calls switchWebView, which prefixes the
 * given relative path with a bundled asset folder and opens the detail activity with that URL, the
 * stored title and the refresh flag. The page can report its address through setCurrentUrl, and
 * native code reads it back with getCurrentUrl.
 */
package kds.szkingdom.zx.android.util;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.common.android.phone.ISubTabView;

import kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity;

public class JavascriptObject {

	String interfaceName = "KDS_Native";
	private String title;

	private BaseSherlockFragment mSherlockFragment;
	
	private String currentUrl;

	public JavascriptObject(BaseSherlockFragment sherlockFragment) {
		mSherlockFragment = sherlockFragment;
	}

	@JavascriptInterface
	@SuppressWarnings("static-access")
	public void switchWebView(String url, int hasRefresh, int animFlag) {

		// The url argument is a path relative to the asset folder, so "a.html" becomes a file URL
		// under QuanShang/ZiXun/dongguan; animFlag is not read in this method.
		String myurl = "file:///android_asset/QuanShang/ZiXun/dongguan/" + url;

		Bundle bundle = new Bundle();
		bundle.putString("url", myurl);
		bundle.putString("title", title);
		bundle.putInt("hasRefresh", hasRefresh);
		KActivityMgr.switchWindow((ISubTabView) mSherlockFragment.mActivity,
				ZXDetailSherlockFragmentActivity.class, bundle, false);
	}
	
	
	
	public String getInterfaceName() {
		return interfaceName;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	@JavascriptInterface
	public void setCurrentUrl(String url) {
		currentUrl = url;
	}
	
	public String getCurrentUrl() {
		return currentUrl;
	}
}
