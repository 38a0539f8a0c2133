/*
 * Lets page script open a detail window and report its current URL. switchWebView, exposed to
 * JavaScript, turns a relative path into a file URL under the app's bundled assets. It passes that
 * URL, the stored title and the refresh flag to KActivityMgr.switchWindow. The hosting fragment's
 * activity must implement ISubTabView for the cast to succeed.
 */
package kds.szkingdom.homepage.android.util;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.common.android.phone.ISubTabView;

public class JavascriptObject
{
	private String currentUrl;
	private String title;
	private BaseSherlockFragment mSherlockFragment;
	public JavascriptObject(BaseSherlockFragment fragment)
	{
		mSherlockFragment = fragment;
	}

	String interfaceName = "KDS_Native";

	@JavascriptInterface
	public void switchWebView(String url, int hasRefresh, int direction)
	{
		String myurl = "file:///android_asset/QuanShang/ZiXun/dongguan/"+url;
		Bundle bundle = new Bundle();
		bundle.putString("url", myurl);
		// The title is whatever setTitle last stored, so it is null if setTitle was never called
		// before the script calls in.
		bundle.putString("title", title);
		bundle.putInt("hasRefresh", hasRefresh);
		
		KActivityMgr.switchWindow((ISubTabView) mSherlockFragment.getActivity(),"kds.szkingdom.zx.android.phone.ZXDetailSherlockFragmentActivity",bundle,false);
	}
	
	public String getInterfaceName()
	{
		return interfaceName;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	@JavascriptInterface
	public void setCurrentUrl(String url)
	{
		this.currentUrl = url;
	}
	
	public String getCurrentUrl()
	{
		return currentUrl;
	}
}
