/*
 * Trading web page whose JavaScript bridge turns switchWebView calls into in-place reloads, pushed
 * pages, back navigation or broadcasts to the home trading page. The view loads its URL right
 * after creation, and each resume init registers it as JYTimer's current trading fragment. Each
 * instance takes a number from the shared sherlock counter into flag, which the lifecycle logs
 * print. Back navigation defers to the base handling on the home page; elsewhere it broadcasts
 * KDS_PREVIOUS_REFRESH and closes the web view.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.timer.JYTimer;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.log.Logger;

import kds.szkingdom.commons.android.webkit.JavascriptInterface;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;

public class JiaoYiModeFragment extends WebkitSherlockFragment {


	@Override
	public void onResumeInit() {
		super.onResumeInit();
		JYTimer.currentJyFragment = this;
	}


	public JiaoYiModeFragment() {
		// Takes the static counter's current value and then increments it, so successive instances
		// log successive numbers.
		flag = WebkitSherlockFragment.sherlock++;
		Logger.d("TAG", "=======================构造函数,flag="+flag);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d("TAG", "=======================onDestroy,flag="+flag);
	}
	@Override
	public void onPause() {
		Logger.d("TAG", "===========================onPause,flag="+flag);
		super.onPause();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);		
	}
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addJavascriptInterface(new NextJavascriptInterface(this));
		// Loads through resetLoadUrl only after the bridge is bound, so the page can call it.
		resetLoadUrl(getUrl());
	}
	public void backHomeCallBack() {
		Logger.d("JiaoYiModeFragment", "backHomeCallBack url = " + getKdsWebView().getUrl());
		// On the home page, a URL containing index.html#!/index.html, the base class handles back.
		// Elsewhere the previous page is told to refresh and this web view closes.
		if(isBackHome()) {
			super.backHomeCallBack();
		} else {
			Intent intent = new Intent();  
			intent.setAction("KDS_PREVIOUS_REFRESH");
			mActivity.sendBroadcast(intent);
			finishWebView();
		}
	}
	public void refresh() {
		resetLoadUrl(getUrl());
		Logger.d("TAG", "===========================refreshurl"+getUrl()+",flag="+flag);
	}
	private boolean isBackHome() {
		String currentUrl = getKdsWebView().getUrl();
		String backHomeSign = "index.html#!/index.html";
		// A null current URL counts as not home.
		return ((currentUrl != null) && currentUrl.contains(backHomeSign));
	}

	private class NextJavascriptInterface extends JavascriptInterface{
		private JiaoYiModeFragment mLocalSherlockFragment;
		private WebkitSherlockFragment mBaseFragment;
		public NextJavascriptInterface(WebkitSherlockFragment baseFragment) {
			super(baseFragment);
			this.mBaseFragment = baseFragment;
		}
		@SuppressLint("NewApi")
		@Override
		@android.webkit.JavascriptInterface
		public void switchWebView(String url, int hasRefresh, int direction) {
			if (!onUiThread(url, hasRefresh, direction)) {
				return;
			}
			Logger.i("NextJavascriptInterface", "switchWebView url = " + url+ ",hasRefresh="+hasRefresh+",direction="+direction);
			// url may list several comma-separated paths. Each is resolved, but the branches below
			// use only the first. split never returns null and gives an empty array only for
			// commas alone, e.g. ",,", which reaches the debug toast below.
			String[] tempurls = url.split(",");
			if(tempurls != null && tempurls.length > 0) {
				String[] myurls = new String[tempurls.length];
				for(int i = 0;i < myurls.length;i++) {
					myurls[i] = Configs.getJiaoYiUrl(mBaseFragment.mActivity, "/kds519/view/" + tempurls[i]);
				}
				mBaseFragment.hideKdsKeyboard();
				// -100 hands the first URL to the home trading page by broadcast with
				// resetLoadFlag, then closes this page after a 500 ms delay.
				if(direction == -100) {
					String action = "action.jiaoyi.homepage.resetLoadUrl";
					Intent intent = mBaseFragment.getIntent();
					if(intent != null && intent.getExtras() != null) {
						String InputContentKey = intent.getExtras().getString("InputContentKey","");
						// A KDS_SM_WTJY entry also broadcasts action.fragment.switch with FUN_KRY
						// set to KDS_Trade before the same reset.
						if(InputContentKey.equals("KDS_SM_WTJY")) {
							Intent intentSwitch = new Intent("action.fragment.switch");
							intentSwitch.putExtra("FUN_KRY", "KDS_Trade");
							mBaseFragment.mActivity.sendBroadcast(intentSwitch);  

							Intent mIntent = new Intent(action);  
							mIntent.putExtra("resultUrl", myurls[0]);
							mIntent.putExtra("resetLoadFlag", true);
							mBaseFragment.mActivity.sendBroadcast(mIntent);
							JiaoYiModeFragment.this.getKdsWebView().postDelayed(new Runnable() {			
								@Override
								public void run() {
									mBaseFragment.finishWebView();
								}
							}, 500);
							return;
						}
						Intent mIntent = new Intent(action);  
						mIntent.putExtra("resultUrl", myurls[0]);
						mIntent.putExtra("resetLoadFlag", true);
						mBaseFragment.mActivity.sendBroadcast(mIntent);
						JiaoYiModeFragment.this.getKdsWebView().postDelayed(new Runnable() {			
							@Override
							public void run() {
								mBaseFragment.finishWebView();
							}
						}, 500);
					}else {
						// Without intent extras the whole activity is finished, not only this web
						// view.
						Intent mIntent = new Intent(action);  
						mIntent.putExtra("resultUrl", myurls[0]);
						mIntent.putExtra("resetLoadFlag", true);
						mBaseFragment.mActivity.sendBroadcast(mIntent);
						JiaoYiModeFragment.this.getKdsWebView().postDelayed(new Runnable() {			
							@Override
							public void run() {
								mBaseFragment.finishActivity();
							}
						}, 500);
					}
				} else if(direction == -1) { 
					// -1 runs the outer fragment's backHomeCallBack, even when the bridge was
					// built for another fragment.
					JiaoYiModeFragment.this.backHomeCallBack();
				}else if(direction == 0) {
					// 0 reloads the current page in place with the new URL.
					mBaseFragment.setUrl(myurls[0]);
					mBaseFragment.resetLoadUrl(mBaseFragment.getUrl(), true);
				}else if(direction == 1) { 
					// 1 pushes a new JiaoYiModeFragment that loads on resume and is tagged with
					// its URL.
					mLocalSherlockFragment = new JiaoYiModeFragment();
					mLocalSherlockFragment.setUrl(myurls[0]);
					mLocalSherlockFragment.setHasRefresh(hasRefresh);
					mLocalSherlockFragment.setKdsTag(myurls[0]);
					mLocalSherlockFragment.setIsResumeLoad(true);
					mBaseFragment.switchWebViewForStack(mLocalSherlockFragment);
				}else if(direction == 2) {
					// 2 reloads here and also resets the home trading page to
					// ptjy/home/ptjy_index.html. Any other direction only hides the keyboard.
					mBaseFragment.setUrl(myurls[0]);
					mBaseFragment.resetLoadUrl(mBaseFragment.getUrl(), true);
					Intent mIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");  
					mIntent.putExtra("resultUrl", Configs.getJiaoYiUrl(mBaseFragment.mActivity, "/kds519/view/ptjy/home/ptjy_index.html"));
					mIntent.putExtra("resetLoadFlag", true);
					mBaseFragment.mActivity.sendBroadcast(mIntent);
				}
			}else {
				// The toast appears only in debug mode; otherwise a commas-only url does nothing
				// more.
				if (Logger.getDebugMode()) {
					Toast.makeText(JiaoYiModeFragment.this.mActivity, "【交易bug】交易页面跳转没有可用的url", Toast.LENGTH_LONG).show();
				}
			}
			
		}
		@android.webkit.JavascriptInterface
		public void ShowRegisterView(){
			Logger.d("NextJavascriptInterface", "ShowRegisterView ShowRegisterView");
			Bundle bundle = new Bundle();
			bundle.putString("from", "jymode_rzrq");
			// Opens the login activity by class name with from set to jymode_rzrq. The cast
			// requires the hosting activity to implement ISubTabView.
			KActivityMgr.switchWindow((ISubTabView)mBaseFragment.getActivity(),"kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity",bundle,true);
		}
		@android.webkit.JavascriptInterface
		public void setTradeUrl(String url){
			Logger.d("NextJavascriptInterface", "setTradeUrl = " + url );
			// Same rule as the login bridge: unknown URLs are dropped, and a known one becomes the
			// default type-201 server, keeping the current default's https port.
			if (!JiaoYiSherlockFragment.isKnownTradeUrl(url)) {
				return;
			}
			ServerInfo serverInfo = new ServerInfo(url, 201, 
					url, url,
					false, ServerInfoMgr.getInstance().getDefaultServerInfo(201).getHttpsPort());
			ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
		}
	}

	
}
