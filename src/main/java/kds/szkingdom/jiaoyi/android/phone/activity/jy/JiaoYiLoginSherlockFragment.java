/*
 * Hosts the trading login page in a web view and routes the page's JavaScript navigation requests.
 * The hosting activity supplies the start URL and the intent. onViewCreated and the first onResume
 * each bind a LoginJavascriptInterface and load that URL, and after every page load the page's
 * jumpToView function is called with the stored function key and stock code. When the page asks to
 * switch with direction -100, the bridge broadcasts a reset action instead of navigating, and the
 * receiver registered here reloads the web view with the broadcast URL. Any other direction pushes
 * a new JYBaseWebkitSherlockFragment onto the fragment stack.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.timer.JYTimer;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.log.Logger;
import com.fennovik.modejy.android.phone.R;

import kds.szkingdom.commons.android.webkit.JavascriptInterface;
import kds.szkingdom.commons.android.webkit.KdsWebViewClient;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;
import kds.szkingdom.jiaoyi.android.javascriptinterface.NextJavascriptInterface;

public class JiaoYiLoginSherlockFragment extends WebkitSherlockFragment{
	private String mKeyFunType;

	/**
	 * Reloads this page when a homepage or shortcut reset is broadcast. The new address arrives in
	 * the resultUrl extra, and pending resume work is removed before the reload.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) { 
			if (intent.getAction().equals("action.jiaoyi.homepage.resetLoadUrl") 
					|| intent.getAction().equals("action.jiaoyi.shortcut.resetLoadUrl")) {
				String myurl = intent.getStringExtra("resultUrl");
				// setUrl runs first so that getUrl, used for the reload below, returns the
				// broadcast address.
				setUrl(myurl);
				removeResumeRunnable();
				Logger.d("TAG", "===================mBroadcastReceiver="+getUrl());
				resetLoadUrl(getUrl());
			}
		}  
	}; 
	@Override
	public void onResume() {
		super.onResume();
		Logger.d("JiaoYiLoginSherlockFragment", "onResumeInit");
		// flag starts true and is cleared here, so the extras are read and the page reloaded at
		// most once per instance, on the first resume that finds an intent. Later resumes only
		// register the receiver.
		if(flag && getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {	
				mKeyFunType = bundle.getString("KeyFunType");
				// A missing stockCode becomes an empty string, so jumpToView gets '' rather than
				// the text null, e.g. jumpToView('KDS_X','').
				String stockCode = bundle.getString("stockCode") == null ? "" : bundle.getString("stockCode");
				String InputContentKey = bundle.getString("InputContentKey");
				Logger.d("JiaoYiLoginSherlockFragment", "onResumeInit InputContentKey:" + InputContentKey+",stockCode:"+stockCode);
				// Only a non-empty InputContentKey replaces funKey and stockCode. Otherwise funKey
				// keeps its null default, and the page call becomes jumpToView('null','').
				if(InputContentKey != null && !InputContentKey.equals("")) {
					setInputContentKey(InputContentKey,stockCode);
				}
				// A fresh bridge is bound because mKeyFunType has only just been read. The bridge
				// bound in onViewCreated, which runs before this, was given the field's null
				// default.
				addJavascriptInterface(new LoginJavascriptInterface(this,mKeyFunType));
				Logger.d("TAG", "===================onResumeInit"+getUrl());
				removeResumeRunnable();
				getKdsWebView().loadUrl(getUrl());
			}
			flag = false;
		}
		//注册自定义动作（URL）到系统中来  
		IntentFilter myIntentFilter = new IntentFilter();  
		// These two actions must match the ones checked in mBroadcastReceiver. The shortcut action
		// is the one LoginJavascriptInterface sends in a KDS_EX_SHORTCUT session.
		myIntentFilter.addAction("action.jiaoyi.homepage.resetLoadUrl");  
		myIntentFilter.addAction("action.jiaoyi.shortcut.resetLoadUrl");
		//注册广播      
		mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	/**
	 * Function key and stock code passed to the page's jumpToView after each load. They are set
	 * from the intent extras in onResume.
	 */
	private String funKey = null;
	private String stockCode = "";
	public void setInputContentKey(String funKey,String stockCode) {
		this.funKey = funKey;
		this.stockCode = stockCode;
	}
	public String getInputContentKey() {
		return funKey;
	}
	/**
	 * True until the first onResume that finds an intent has consumed its extras.
	 */
	boolean flag = true;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setUrl(getUrl());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.d("JiaoYiLoginSherlockFragment", "onViewCreated");
		// Every finished load calls jumpToView with the values current at that moment, placed raw
		// between single quotes. For example, funKey KDS_A and stockCode 600000 give
		// javascript:jumpToView('KDS_A','600000').
		getKdsWebView().setWebViewClient(new KdsWebViewClient() {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            Logger.d("JiaoYiLoginSherlockFragment", "switchWebView onPageFinished url:" + url+",funKey:"+funKey);
				view.loadUrl("javascript:jumpToView('"+funKey+"','"+stockCode+"')");
	        }
	    });
		addJavascriptInterface(new LoginJavascriptInterface(this,mKeyFunType));
		Logger.d("TAG", "===================onViewCreated="+getUrl());
		// First load of the URL set by the activity. onResume loads it again once the extras have
		// been read.
		getKdsWebView().loadUrl(getUrl());
	}

	// 交易Fragment
	@SuppressLint("ValidFragment")
	private class JYBaseWebkitSherlockFragment extends WebkitSherlockFragment{
		@Override
		public void onResumeInit() {
			super.onResumeInit();
			// Each resume init marks this pushed page as JYTimer's current trading fragment.
			JYTimer.currentJyFragment = this;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The bridge is bound before loadUrl so the page can call it as soon as it has loaded.
			addJavascriptInterface(new NextJavascriptInterface(this));
			Logger.d("TAG", "==================JYBaseWebkitSherlockFragment=onViewCreated"+getUrl());
			getKdsWebView().loadUrl(getUrl());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, e.g. when the fragment is destroyed before its first onResume. The empty
		// catch lets onDestroy finish in that case.
		try {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		} catch(Exception e) {
			
		}
	}

	/**
	 * JavaScript bridge for the login page. It keeps the key function type it was created with,
	 * which decides which reset broadcast a -100 switch sends.
	 */
	private class LoginJavascriptInterface extends JavascriptInterface{
		private JYBaseWebkitSherlockFragment newFragment;
		private String mKeyFunType;
		private WebkitSherlockFragment mBaseFragment;
		public LoginJavascriptInterface(WebkitSherlockFragment baseFragment, String keyFunType) {
			super(baseFragment);
			this.mKeyFunType = keyFunType;
			this.mBaseFragment = baseFragment;
		}
		@Override
		@android.webkit.JavascriptInterface
		public void switchWebView(String url, int hasRefresh, int direction) {
			// A false result from the base bridge's onUiThread ends the call here.
			if (!onUiThread(url, hasRefresh, direction)) {
				return;
			}
			Logger.i("LoginJavascriptInterface", "switchWebView url = " + url+ ",hasRefresh="+hasRefresh+",direction="+direction);
			// Relative paths are resolved under /kds519/view/ on the trading server, e.g.
			// ptjy/x.html becomes getJiaoYiUrl(activity, "/kds519/view/ptjy/x.html"). A url
			// containing http overrides this below.
			String myurl = Configs.getJiaoYiUrl(mBaseFragment.mActivity, "/kds519/view/" + url);
			// Absolute addresses are used as given, unless they are one of two pages on a host
			// named by an init parameter. Those pages get the account and the encoded password
			// appended.
			if(url.contains("http")) {
				if (url.contains("/cgi-bin/mobilePersonCenter") && isHostOf(url, "dgPersonalWxdlIpAndPort")) {
					myurl = url + "&fundAccount="+ KdsSysConfig.onInterfaceA_loginAccount+"&password="
					+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword);
				} else if(url.contains("/m/mall/index.html") && isHostOf(url, "dgPersonalScdlIpAndPort")){
					myurl = url + "&fundAccount="+ KdsSysConfig.onInterfaceA_loginAccount+"&password="
					+ Uri.encode(KdsSysConfig.onInterfaceA_loginPassword);
				} else {
					myurl = url;
				}
			}
			mBaseFragment.hideKdsKeyboard();
			// -100 replaces the home trading page instead of stacking. Nothing is pushed, and the
			// resolved URL is broadcast for the matching receiver to reload.
			if (direction == -100) {
				String action = "";
				// In a shortcut session the shortcut reset action is used. The
				// shortcut-to-homepage listener is also told, with resetLoadFlag, to load the
				// login-status page.
				if (mKeyFunType != null && mKeyFunType.equals("KDS_EX_SHORTCUT")) {
					action = "action.jiaoyi.shortcut.resetLoadUrl";	
					String tradeUrl = Configs.getJiaoYiUrl(mBaseFragment.mActivity, "/kds519/view/" + Res.getString(R.string.mode_jy_homepage_loginstatus));
					Intent intent = new Intent("action.shortcutTo.jiaoyi.homepage.resetLoadUrl");
					intent.putExtra("resultUrl", tradeUrl);
					intent.putExtra("resetLoadFlag", true);
					mBaseFragment.mActivity.sendBroadcast(intent);
				}else {
					action = "action.jiaoyi.homepage.resetLoadUrl";					
				}
				// resultUrl carries the resolved myurl, which this class's receiver passes to
				// setUrl and resetLoadUrl.
				Intent mIntent = new Intent(action);  
				mIntent.putExtra("resultUrl", myurl);  
				//发送广播  
				mBaseFragment.mActivity.sendBroadcast(mIntent);  
			} else {
				// Any direction other than -100 pushes a new page. hasRefresh is passed through
				// unchanged, and the resolved URL also serves as the stack tag.
				newFragment = new JYBaseWebkitSherlockFragment();
				newFragment.setUrl(myurl);
				newFragment.setHasRefresh(hasRefresh);
				newFragment.addJavascriptInterface(new NextJavascriptInterface(newFragment));
				newFragment.setKdsTag(myurl);
				mBaseFragment.switchWebViewForStack(newFragment);
			}
		}

		/** Whether url is on the server that the init parameter names, where the app sends the login itself. */
		private boolean isHostOf(String url, String paramsName) {
			String server = KdsSysConfig.getParamsValue(paramsName);
			// Hosts are compared ignoring case. A missing parameter, a server value without a
			// host, or a url without a host gives false.
			return server != null && Uri.parse(server).getHost() != null && Uri.parse(server).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
		}

		@android.webkit.JavascriptInterface
		public void backZjzhBinde(String zjzh){
			Logger.d("LoginJavascriptInterface", "backZjzhBinde 开始资金账号绑定！");
			// Broadcasts the fund account for binding, then closes this web view on the UI thread,
			// because bridge methods are called off it.
			Intent mIntent = new Intent("action.hq.zxg.zjzhbind");   
			mIntent.putExtra("zjzh", zjzh);  
			//发送广播  
			mBaseFragment.mActivity.sendBroadcast(mIntent); 
			mBaseFragment.mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mBaseFragment.finishWebView();
				}
			});
		}


		@android.webkit.JavascriptInterface
		public void setTradeUrl(String url){
			Logger.d("LoginJavascriptInterface", "setTradeUrl = " + url );
			// Only URLs accepted by JiaoYiSherlockFragment.isKnownTradeUrl change the default
			// server; any other URL is ignored.
			if (!JiaoYiSherlockFragment.isKnownTradeUrl(url)) {
				return;
			}
			// The new type-201 entry uses the url for every address field and keeps the https port
			// of the current default of that type. getDefaultServerInfo(201) must therefore return
			// an entry here.
			ServerInfo serverInfo = new ServerInfo(url, 201, 
					url, url,
					false, ServerInfoMgr.getInstance().getDefaultServerInfo(201).getHttpsPort());
			ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
		}
	}
	
}
