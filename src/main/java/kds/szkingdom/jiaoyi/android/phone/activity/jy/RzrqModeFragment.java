/*
 * Hosts one page of the rzrq trade web module in a web view and lets that page's JavaScript drive
 * navigation. On view creation it installs a RzrqNextJavascriptInterface and loads the current
 * URL. The page then calls switchWebView to reload in place, push a new RzrqModeFragment, go back,
 * or hand a URL to the home fragment. That hand-off uses the resetLoadUrl broadcast, which
 * RzrqSherlockFragment listens for. Each resume stores this fragment in the static
 * RZRQ_JYTimer.currentRzrqFragment, which RzrqSherlockFragment also writes, so the field holds
 * whichever of them resumed last.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.timer.RZRQ_JYTimer;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.log.Logger;

import kds.szkingdom.commons.android.webkit.JavascriptInterface;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;

public class RzrqModeFragment extends WebkitSherlockFragment {
	@Override
	public void onResumeInit() {
		super.onResumeInit();
		RZRQ_JYTimer.currentRzrqFragment = this;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/**
		 * 加载javascript与webview 交流的类
		 */
		this.addJavascriptInterface(new RzrqNextJavascriptInterface(this));// 加载javascript与webview 交流的类
		// Loads whatever URL the creator set, for example the one set in switchWebView's direction
		// 1 branch.
		resetLoadUrl(getUrl());
	}

	@Override
	public void backHomeCallBack() {
		// Going back means closing this web view; switchWebView's direction -1 path also ends
		// here.
		finishWebView();
	}

	 

	/**
	 * 
	 * 注释：加载交易模块js的接口调用
	 */
	private class RzrqNextJavascriptInterface extends JavascriptInterface {

		// 定义跳转所用的fragment
		private RzrqModeFragment newFragment;
		/**
		 * Typed as the base fragment, so the calls below go through the fragment passed in, which
		 * here is always the enclosing RzrqModeFragment.
		 */
		private WebkitSherlockFragment mBaseFragment;

		public RzrqNextJavascriptInterface(WebkitSherlockFragment baseFragment) {
			super(baseFragment);
			mBaseFragment = baseFragment;
		}

		@Override
		@android.webkit.JavascriptInterface
		public void switchWebView(String url, int hasRefresh, int direction) {
			// When the inherited onUiThread check returns false, no navigation happens.
			if (!onUiThread(url, hasRefresh, direction)) {
				return;
			}
			Logger.i("RzrqNextJavascriptInterface", "switchWebView url = " + url + ",hasRefresh=" + hasRefresh + ",direction=" + direction);
			// The url argument may hold several comma-separated relative paths, and each one
			// becomes a full trade-view address: "a.html,b.html" gives two entries, but every
			// branch below reads only the first.
			String[] tempurls = url.split(",");
			if (tempurls != null && tempurls.length > 0) {
				// 组装url
				String[] myurls = new String[tempurls.length];
				for (int i = 0; i < myurls.length; i++)
					myurls[i] = Configs.getJiaoYiUrl(mBaseFragment.mActivity, "/kds519/view/" + tempurls[i]);
				// 隐藏键盘
				mBaseFragment.hideKdsKeyboard();
				// 跳转到首页
				if (direction == -100) {
					// The broadcast carries the first URL with resetLoadFlag true, and
					// RzrqSherlockFragment's receiver loads it if it starts with the trade-view
					// prefix; finishing this activity is posted 500 ms later on the web view, so
					// it runs on the UI thread after the broadcast was sent.
					Intent mIntent = new Intent("action.rzrq.homepage.resetLoadUrl");
					mIntent.putExtra("resultUrl", myurls[0]);
					mIntent.putExtra("resetLoadFlag", true);
					mBaseFragment.mActivity.sendBroadcast(mIntent); // 发送广播
					RzrqModeFragment.this.getKdsWebView().postDelayed(new Runnable() {
						public void run() {
							mBaseFragment.finishActivity();
						}
					}, 500);
				} 
				// 返回
				else if (direction == -1) {
					RzrqModeFragment.this.backHomeCallBack();
				} 
				// 在当前页面重新加载
				else if (direction == 0) {
					// The URL is stored first because resetLoadUrl is given the new value through
					// getUrl.
					mBaseFragment.setUrl(myurls[0]);
					mBaseFragment.resetLoadUrl(mBaseFragment.getUrl(), true);
				} 
				// 打开新页面
				else if (direction == 1) {
					// The new fragment is tagged with its URL and has resume loading off, so its
					// first load comes from its own onViewCreated, not again on resume.
					newFragment = new RzrqModeFragment();
					newFragment.setUrl(myurls[0]);
					newFragment.setHasRefresh(hasRefresh);
					newFragment.setKdsTag(myurls[0]);
					newFragment.setIsResumeLoad(false);
					mBaseFragment.switchWebViewForStack(newFragment);
				} 
				// 跳到登录成功 执行业务
				else if (direction == 2) {
					// Reloads this page with the new URL and also points the home fragment at its
					// index page through the same broadcast.
					mBaseFragment.setUrl(myurls[0]);
					mBaseFragment.resetLoadUrl(mBaseFragment.getUrl(), true);
					Intent mIntent = new Intent("action.rzrq.homepage.resetLoadUrl");
					mIntent.putExtra("resultUrl", Configs.getJiaoYiUrl(mBaseFragment.mActivity, "/kds519/view/rzrq/home/rzrq_index.html"));// 重新设置的url
					mIntent.putExtra("resetLoadFlag", true);// 是否加载
					mBaseFragment.mActivity.sendBroadcast(mIntent); // 发送广播
				} 
			} else if (Logger.getDebugMode()) {
				Toast.makeText(RzrqModeFragment.this.mActivity, "【交易bug】交易页面跳转没有可用的url", Toast.LENGTH_LONG).show();
			}
		}

		@android.webkit.JavascriptInterface
		public void ShowRegisterView() {
			Logger.d("NextJavascriptInterface", "ShowRegisterView ShowRegisterView");
			Bundle bundle = new Bundle();
			bundle.putString("from", "jymode_rzrq"); // 标记是否是免登陆进入登陆界面的，如果是不跳转页面
			// The final argument is true here, while the home fragment's ShowRegisterView passes
			// false.
			KActivityMgr.switchWindow((ISubTabView) mBaseFragment.getActivity(), "kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity", bundle, true);
		}

		@android.webkit.JavascriptInterface
		public void setTradeUrl(String url) {
			Logger.d("RzrqModeFragment", "setTradeUrl = " + url);
			// Only URLs accepted by JiaoYiSherlockFragment.isKnownTradeUrl replace the default
			// server; any other URL is ignored.
			if (!JiaoYiSherlockFragment.isKnownTradeUrl(url)) {
				return;
			}
			// The new default uses the URL as flag, name and address for type 201 and keeps the
			// https port of the current type-201 default, so that default must exist.
			ServerInfo serverInfo = new ServerInfo(url, 201, url, url, false, ServerInfoMgr.getInstance().getDefaultServerInfo(201).getHttpsPort());
			ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
		}
	}
	
}
