/*
 * Serves script calls from trade web pages. switchWebView resolves a relative page path into a
 * trade URL and then either closes the current page, reloads it in place, or pushes a new page
 * onto the fragment stack. Each pushed page is a LocalSherlockFragment that registers its own
 * instance of this interface, so nested pages can switch again. setTradeUrl replaces the default
 * trade server, and ShowRegisterView opens the login window.
 */
package kds.szkingdom.jiaoyi.android.javascriptinterface;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.timer.JYTimer;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.log.Logger;

import kds.szkingdom.commons.android.webkit.JavascriptInterface;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;
import kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiSherlockFragment;

public class NextJavascriptInterface extends JavascriptInterface {

	/**
	 * Holds only the most recently pushed page; each push replaces it.
	 */
	private LocalSherlockFragment mLocalSherlockFragment;
	private WebkitSherlockFragment mBaseFragment;

	public NextJavascriptInterface(WebkitSherlockFragment fragment) {
		super(fragment);
		mBaseFragment = fragment;
	}

	@SuppressLint("NewApi")
	@Override
	@android.webkit.JavascriptInterface
	public void switchWebView(String url, int hasRefresh, int direction) {
		// Nothing else in this call runs unless onUiThread returns true.
		if (!onUiThread(url, hasRefresh, direction)) {
			return;
		}
		Logger.i("NextJavascriptInterface", "switchWebView url = " + url + ",hasRefresh=" + hasRefresh + ",direction=" + direction);
		String myurl = Configs.getJiaoYiUrl(mBaseFragment.mActivity, "/kds519/view/" + url);
		mBaseFragment.hideKdsKeyboard();
		// A direction of -100 closes the current page and asks a receiver to load the new URL. The
		// closing step depends on the launching intent: finishWebView when it carries extras,
		// finishActivity when the intent or its extras are absent.
		if(direction == -100){
			Intent intent=mBaseFragment.getIntent();
			if(intent!=null&&intent.getExtras()!=null){
				// The default of "" keeps equals from being called on null when the key is
				// missing. Only the KDS_SM_WTJY value first broadcasts a switch to the KDS_Trade
				// screen before the reload broadcast.
				if(intent.getExtras().getString("InputContentKey","").equals("KDS_SM_WTJY")){
					//发起广播切换界面
					Intent mIntent = new Intent("action.fragment.switch");
					mIntent.putExtra("FUN_KRY","KDS_Trade");
					mBaseFragment.mActivity.sendBroadcast(mIntent);
					mIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");
					mIntent.putExtra("resultUrl", myurl);
					mIntent.putExtra("resetLoadFlag", true);
					mBaseFragment.mActivity.sendBroadcast(mIntent);
					mBaseFragment.finishWebView();
				}else{
					Intent mIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");
					mIntent.putExtra("resultUrl", myurl);
					mIntent.putExtra("resetLoadFlag", true);
					mBaseFragment.mActivity.sendBroadcast(mIntent);
					mBaseFragment.finishWebView();
				}
			}else{
				Intent mIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");
				mIntent.putExtra("resultUrl", myurl);
				mIntent.putExtra("resetLoadFlag", true);
				mBaseFragment.mActivity.sendBroadcast(mIntent);
				mBaseFragment.finishActivity();
			}
		} else if(direction == 0){
			mBaseFragment.setUrl(myurl);
			mBaseFragment.resetLoadUrl(mBaseFragment.getUrl());
		} else {
			// Any other direction, including -1, pushes a new page. The direction travels with
			// that page and later controls its back behavior.
			mLocalSherlockFragment = new LocalSherlockFragment();
			mLocalSherlockFragment.setUrl(myurl);
			mLocalSherlockFragment.setHasRefresh(hasRefresh);
			mLocalSherlockFragment.setKdsTag(myurl);
			mLocalSherlockFragment.setDirection(direction);
			mBaseFragment.switchWebViewForStack(mLocalSherlockFragment);
		}
	}
	
	@android.webkit.JavascriptInterface
	public void ShowRegisterView(){
		Logger.d("NextJavascriptInterface", "ShowRegisterView ShowRegisterView");
		Bundle bundle = new Bundle();
		bundle.putString("from", "jymode_rzrq");
		KActivityMgr.switchWindow((ISubTabView) mBaseFragment.getActivity(),"kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity",bundle,true);
	}
	
	@android.webkit.JavascriptInterface
	public void setTradeUrl(String url){
		Logger.d("NextJavascriptInterface", "setTradeUrl = "+url);
		// URLs that isKnownTradeUrl rejects leave the current default server unchanged.
		if (!JiaoYiSherlockFragment.isKnownTradeUrl(url)) {
			return;
		}
		// The same url fills each address argument. The HTTPS port is copied from the current
		// default stored under 201, so that default must already exist when this runs.
		ServerInfo serverInfo = new ServerInfo(url,
										201,
										url,url,false,
										ServerInfoMgr.getInstance().getDefaultServerInfo(201).getHttpsPort());
		ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
	}

	@SuppressLint("ValidFragment")
	private class LocalSherlockFragment extends WebkitSherlockFragment {

		@Override
		public void onResumeInit() {
			super.onResumeInit();
			//设为交易全局超时所用的当前页面
			JYTimer.currentJyFragment=this;
		};
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Each pushed page registers a fresh interface bound to itself. Later switchWebView
			// calls from this page then act on this page, not on the one that pushed it.
			addJavascriptInterface(new NextJavascriptInterface(this));
			getKdsWebView().loadUrl(getUrl());
		}

		private int direction;
		public void setDirection(int direction) {
			this.direction = direction;
		}

		@Override
		public void backHomeCallBack() {
			Logger.d("LocalSherlockFragment", "backHomeCallBack url = " + getKdsWebView().getUrl());
			// A page pushed with direction -1 closes the whole activity on back. Other pages call
			// finishWebView when their web view can go back, and otherwise defer to the base
			// class.
			if (direction == -1) {
				finishActivity();
			} else {
				boolean isBack = getKdsWebView().canGoBack();
				if (isBack) {
					finishWebView();
				} else {
					super.backHomeCallBack();
				}
			}
		}

	}

}
