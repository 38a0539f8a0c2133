/*
 * Holds the host activity, stock code, title and current URL for a web page's native bridge.
 * switchWebView builds a Bundle from that state and opens HQGeGuZiXunActivity with it, so
 * setBaseSherlockFragmentActivity, and usually the stock code and title, must be set first.
 */
package kds.szkingdom.android.phone.util;

import android.os.Bundle;

import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;

import kds.szkingdom.android.phone.activity.hq.HQGeGuZiXunActivity;

public class JavascriptObject {
	private BaseSherlockFragmentActivity mBaseSherlockFragmentActivity;
	/**
	 * Package-private with no setter here, so only same-package code can change the name this
	 * object reports.
	 */
	String interfaceName = "KDS_Native";
	private String title;
	private String stockCode;
	private String currentUrl;

	public BaseSherlockFragmentActivity getBaseSherlockFragmentActivity() {
		return mBaseSherlockFragmentActivity;
	}

	public void setBaseSherlockFragmentActivity(
			BaseSherlockFragmentActivity mBaseSherlockFragmentActivity) {
		this.mBaseSherlockFragmentActivity = mBaseSherlockFragmentActivity;
	}

	/**
	 * 
	 * @param url
	 * @param hasRefresh
	 *            是否需要刷新
	 * @param direction
	 *            跳转方向（此处未使用）
	 */
	public void switchWebView(String url, int hasRefresh, int direction) {
		// The page name is appended to a fixed folder prefix inside the app's bundled assets, so a
		// relative name such as news.html becomes a page in that folder.
		String myurl = "file:///android_asset/QuanShang/ZiXun/dongguan/" + url;
		// 然后window的条转
		Bundle bundle = new Bundle();

		bundle.putString("url", myurl);
		bundle.putString("stockCode", getStockCode());
		bundle.putString("title", title);
		bundle.putInt("hasRefresh", hasRefresh);
		// Uses whatever activity was last set; currentUrl is not passed on.
		KActivityMgr.switchWindow(mBaseSherlockFragmentActivity,
				HQGeGuZiXunActivity.class, bundle, false);
	}

	public String getInterfaceName() {
		return interfaceName;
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

	public void setCurrentUrl(String url) {
		this.currentUrl = url;
	}

	public String getCurrentUrl() {
		return this.currentUrl;
	}
}
