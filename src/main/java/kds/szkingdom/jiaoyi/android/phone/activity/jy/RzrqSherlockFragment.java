/*
 * Runs the rzrq home page as a web view fragment that starts on the header page and opens other
 * pages in RzrqModeActivity. It tells the page the account username and login state and, when
 * flagged, the trade server list. onCreateView sets the start URL, and onViewCreated installs a
 * RZRQHomeJavascriptInterface and a page-finished hook. onResumeInit does its setup only while
 * this fragment is the activity's current fragment. A broadcast receiver, registered in
 * onResumeInit and unregistered in onDestroy, lets other trade pages replace the loaded URL, and
 * it clears isGoOnResume so the next onResume does not load again. A quote-view key from the
 * intent is kept in funKey and used once by the page-finished hook.
 */
package kds.szkingdom.jiaoyi.android.phone.activity.jy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.timer.RZRQ_JYTimer;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.modejy.android.phone.R;

import java.util.ArrayList;
import java.util.List;

import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.szkingdom.commons.android.webkit.JavascriptInterface;
import kds.szkingdom.commons.android.webkit.KdsWebViewClient;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;

/**
 * 融资融券 首页
 */
public class RzrqSherlockFragment extends WebkitSherlockFragment {
	// 是否执行onResume里面的内容
	private boolean isGoOnResume = true;
	// 接受广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.rzrq.homepage.resetLoadUrl")) {
				// A null URL, or one outside the trade-view prefix, is dropped before anything
				// changes.
				String myurl = intent.getStringExtra("resultUrl");
				// 只接受交易模块页面地址
				if (myurl == null || !myurl.startsWith(Configs.getJiaoYiUrl(mActivity, "/kds519/view/"))) {
					return;
				}
				// Without resetLoadFlag the URL is only stored; with it the page loads at once,
				// and isGoOnResume is cleared so the next onResume skips its own reload.
				boolean isResetLoad = intent.getBooleanExtra("resetLoadFlag", false);
				setUrl(myurl);
				if (isResetLoad) {
					Logger.d("TAG", "==============================mBroadcastReceiver" + getUrl());
					isGoOnResume = false;
					getKdsWebView().loadUrl(getUrl());
				}
			}
		}
	};
	
	/**
	 * Set after the first finished page, so JYStatusUtil.clearLoginInfo runs once per fragment
	 * instance.
	 */
	private boolean isClearLoginInfo = false;
	@Override
	@SuppressLint("NewApi")
	public void onResumeInit() {
		super.onResumeInit();
		// All setup below runs only when the host activity's current fragment is of this class;
		// otherwise only the base call happens.
		if (((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof RzrqSherlockFragment) {
			// The shared flag is reset after the server list is pushed, so the list is sent once
			// per change.
			if(JYStatusUtil.isChangeRZRQUrl){
				setTradeUrl();
				JYStatusUtil.isChangeRZRQUrl = false;
			}
			Logger.i("RzrqSherlockFragment", "[初始化交易模块]设置手机号码:["+KdsUserAccount.getUsername()+"]");
			String telephone = KdsUserAccount.getUsername();
			getKdsWebView().loadUrl("javascript:setIsRegister('"+telephone+"')");
			// With a tab manager for this key, the tab comes from the InputContentKey extra when
			// present, else from the manager's current index, and the bottom bar follows that
			// tab's group; without one, the title is set directly.
			ActionBarTabSwitchMangger atsm = ((BaseSherlockFragmentActivity) mActivity).getActionBarTabSwitchMangger("KDS_RZRQ_HOME");
			if (atsm != null) {
				String funKey;
				if(getIntent() != null && !StringUtils.isEmpty(funKey = getIntent().getStringExtra("InputContentKey"))){
					atsm.initTab(funKey);
				}else{
					atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
				}
				KdsAgentMgr.onEvent(mActivity, "mode_trade_KDS_RZRQ_HOME");
				onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm.getCurrentActionBarTabConInfo().groupFunKey));
			} else {
				mActionBar.resetTitleToDefault();
				mActionBar.setTitle("融资融券");
			}
			mActionBar.setLeftText(" "); // 返回按钮 -- 隐藏
			mActionBar.hideIcon(); // 系统图标 -- 隐藏
			Logger.d("RzrqSherlockFragment", "onResumeInit");
			// 通过传递过来的固定的KEY，得到对应跳转的速查号
			if (this.getIntent() != null) {
				Bundle bundle = this.getIntent().getExtras();
				if (bundle != null) {
					// 接收传递的股票代码
					String stockCode = "";
					// A missing stockCode becomes an empty string, so jumpToView later receives ''
					// rather than null.
					if(bundle.getString("stockCode") == null) stockCode = "";
					else stockCode = bundle.getString("stockCode");
					String InputContentKey = bundle.getString("InputContentKey"); 
					Logger.d("RzrqSherlockFragment", "onResumeInit InputContentKey:" + InputContentKey + ",stockCode:" + stockCode);
					// A non-empty key is saved for onPageFinished; the interface is then added
					// again and the URL reloaded, so every qualifying resume with extras reloads
					// the page.
					if (InputContentKey != null && !InputContentKey.equals("")) {
						setInputContentKey(InputContentKey, stockCode);
					}
					
					this.addJavascriptInterface(new RZRQHomeJavascriptInterface(this));// 加载javascript与webview
                                                                                         // 交流的类
					this.getKdsWebView().loadUrl(getUrl());
				}
			}
			Logger.d("普通交易-融资融券同时登录","onCallbackLoginState融资融券 javascript:getLoginState('rzrq') ");
			getKdsWebView().loadUrl("javascript:getLoginState('rzrq')");
			// 注册广播
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("action.rzrq.homepage.resetLoadUrl");
			// Registered on each qualifying resume and removed only in onDestroy.
			mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The start URL is set before the base view is built, and it is the one onViewCreated
		// loads.
		String url = Configs.getJiaoYiUrl(mActivity, "/kds519/view/rzrq/home/rzrq_header.html");
		setUrl(url);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.d("RzrqSherlockFragment", "onViewCreated");
		this.addJavascriptInterface(new RZRQHomeJavascriptInterface(this));// 加载javascript与webview
                                                                                // 交流的类
		this.getKdsWebView().loadUrl(getUrl());
		// On each finished page this tries the pending jumpToView; on the first finish only, it
		// clears login info.
		getKdsWebView().setWebViewClient(new KdsWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.d("RzrqSherlockFragment", "switchWebView onPageFinished url:"+url);
				// 是否可调用xxx.js中的方法
				if(getToJavascriptEnable() && funKey != null){
					// 跳转到指定的报价页面 后面可改造成传相应的参数
					view.loadUrl("javascript:jumpToView('"+funKey+"','"+stockCode+"')");
					// Cleared so a key triggers one jump; while getToJavascriptEnable is false the
					// key waits for a later finished page.
					funKey = null;
				}
				if(!isClearLoginInfo){
					JYStatusUtil.clearLoginInfo();
					isClearLoginInfo = true;
				}
			}
		});
	}

	/**
	 * 设置交易的服务器地址和测试地址
	 */
	private void setTradeUrl(){
		// 交易服务器地址 也许有多个 根据索引标记地址相同时
		List<ServerInfo> list = new ArrayList<ServerInfo>();
		// The default's position is found by URL match, and when several entries share that URL
		// the last match wins because the loop keeps overwriting index.
		list = ServerInfoMgr.getInstance().getServerInfos(201);
		ServerInfo serverInfo = ServerInfoMgr.getInstance().getDefaultServerInfo(201);
		int index = 0;
		String urlString = "";
		for(int i=0;i<list.size();i++){
			if(list.get(i).getUrl().equals(serverInfo.getUrl()))index = i;
			ServerInfo s = changeUrl(list.get(i));
			urlString += "\"" + s.getUrl() + "\",";
		}
		// 去掉最后一个逗号
		if (urlString.length() > 0) {
			// Drops the trailing comma; with no servers urllist stays empty.
			urlString = urlString.substring(0, urlString.length()-1);
		}
		// 测试交易服务器(向交易获取)
		String testUrl = Configs.getTradeTestUrl();
		// Adds the trade API path unless already present; an empty test URL stays empty.
		if (!StringUtils.isEmpty(testUrl) && !testUrl.contains("/api/trade/")) {
            testUrl += "/api/trade/";
        }
		String json = "{\"index\":\""+index+"\",\"urllist\":["+ urlString +"],\"testurl\":\"" + testUrl + "\"}";
		Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置交易服务器地址:["+json+"]");
		getKdsWebView().loadUrl("javascript:setApiUrl('"+ json +"')");
	}
	
	private ServerInfo changeUrl(ServerInfo serverInfo){
		ServerInfo info = null;
		if(serverInfo != null){
			info = new ServerInfo(serverInfo.getServerFlag(), 201, serverInfo.getServerName(), serverInfo.getUrl(), true, serverInfo.getHttpsPort());
			if(info != null){
				String jyUrl = info.getUrl();
				if(!jyUrl.contains("https")){
					jyUrl = jyUrl.replace("http", "https");
					// 替换原有端口号为https端口号
					int index = jyUrl.lastIndexOf(":");
					if(index > 5) jyUrl = jyUrl.substring(0, index) + ":" + serverInfo.getHttpsPort();
					info.setUrl(jyUrl);
				}
				info.setSubFunUrl("/api/trade/");
			}
		}
		return info;
	}
 
	/**
	 * Written by setInputContentKey and read by the page-finished hook for jumpToView.
	 */
	private String stockCode = "";
	// 变量名
	private String funKey = null;

	/**
	 * 跳转到指定的报价页面 
	 */
	public void setInputContentKey(String funKey, String stockCode) {
		this.funKey = funKey;
		this.stockCode = stockCode;
	}
	public String getInputContentKey() {
		return this.funKey;
	}

	/**
	 * Bridge for the home page; unlike RzrqModeFragment's interface, its forward navigation opens
	 * a RzrqModeActivity window instead of stacking fragments.
	 */
	private class RZRQHomeJavascriptInterface extends JavascriptInterface {

		WebkitSherlockFragment baseFragment;

		public RZRQHomeJavascriptInterface(WebkitSherlockFragment baseFragment) {
			super(baseFragment);
			this.baseFragment = baseFragment;
		}

		/** 登录及登出接口 */ 
		@android.webkit.JavascriptInterface
		public void onCallbackLoginState(String flag) {
			Logger.d("普通交易-融资融券同时登录", "onCallbackLoginState 融资融券 flag = " + flag);
			// Empty, "undefined" and "normal" flags are ignored, and other unknown flags do
			// nothing; "login" opens the configured login page in RzrqModeActivity with refresh
			// on, and "exit" resets to the configured home page.
			if (!StringUtils.isEmpty(flag) && !flag.equals("undefined") && !flag.equals("normal")) {
				if (flag.equals("login")) {
					Bundle bundle = new Bundle();
					bundle.putString("url", Res.getString(R.string.mode_rzrq_ptjy_login));
					bundle.putInt("hasRefresh", 1);
					KActivityMgr.switchWindow((ISubTabView) baseFragment.mActivity, RzrqModeActivity.class, bundle, 0, false);
				} else if (flag.equals("exit")) {
					baseFragment.setUrl(Configs.getJiaoYiUrl(baseFragment.mActivity, "/kds519/view/"
							+ Res.getString(R.string.mode_rzrq_homepage)));
					// The load is posted to the UI thread because Android calls JavaScript
					// interface methods off the UI thread.
					baseFragment.mActivity.runOnUiThread(new Runnable() {
						public void run() {
							RzrqSherlockFragment.this.getKdsWebView().loadUrl(baseFragment.getUrl());
						}
					});
				}
			}

		}

		@Override
		@android.webkit.JavascriptInterface
		public void switchWebView(String url, int hasRefresh, int direction) {
			// 组装
			String myurl = Configs.getJiaoYiUrl(baseFragment.mActivity, "/kds519/view/" + url);
			Logger.i("RZRQHomeJavascriptInterface", "switchWebView url = " + url + ",hasRefresh=" + hasRefresh + ",direction=" + direction);

			// 跳转到首页
			if (direction == -100) {
				Intent mIntent = new Intent("action.rzrq.homepage.resetLoadUrl");
				mIntent.putExtra("resultUrl", myurl);
				mIntent.putExtra("resetLoadFlag", true);
				baseFragment.mActivity.sendBroadcast(mIntent); // 发送广播
			} else if (direction == -1) { // 返回：不处理
			} else { // 跳转到目的界面
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putInt("hasRefresh", hasRefresh);
				baseFragment.hideKdsKeyboard();
				KActivityMgr.switchWindow((ISubTabView) baseFragment.mActivity, RzrqModeActivity.class, bundle, 0, false);
			}
		}
		
		@android.webkit.JavascriptInterface
		public void ShowRegisterView() {
			Bundle bundle = new Bundle();
			bundle.putString("from", "jymode_rzrq"); // 标记是否是免登陆进入登陆界面的，如果是不跳转页面
			KActivityMgr.switchWindow((ISubTabView) baseFragment.getActivity(), "kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity", bundle, false);
		}

		@android.webkit.JavascriptInterface
		public void setTradeUrl(String url) {
			Logger.d("RZRQHomeJavascriptInterface", "setTradeUrl = " + url);
			if (!JiaoYiSherlockFragment.isKnownTradeUrl(url)) {
				return;
			}
			// The new default uses the URL as flag, name and address and keeps the https port of
			// the current type-201 default, which must exist.
			ServerInfo serverInfo = new ServerInfo(url, 201, url, url, false, ServerInfoMgr.getInstance().getDefaultServerInfo(201).getHttpsPort());
			ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
		}
	}
	
    @Override
    public boolean onShowMode() {
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    
    @Override
    public void onResume() {
    	JYStatusUtil.currentRzrqFragment = this;
    	// 融资融券[设置定时器当前Fragment]
    	RZRQ_JYTimer.currentRzrqFragment = this;
    	// 防止重复加载 baseFragment
    	if (!(((KingDomFragmentActivity) getSherlockActivity()).getCurrentFragment() instanceof RzrqSherlockFragment)) {
    		setIsResumeLoad(false); // 防止重复加载 baseFragment
    		super.onResume();
        } else {
        	// 防止重复加载 baseFragment
        	if (isGoOnResume)
        		setIsResumeLoad(true);
        	else
        		setIsResumeLoad(false);
        	// baseFragment start
        	super.onResume();
        	isGoOnResume = true;
        	KdsAgentMgr.onPageStart("融资融券交易页面");
        	// Set only on the path where this fragment is current.
        	KActivityMgr.isActionJiaoYiMode = true;
            Logger.d("tag", "融资融券首页 onResume isActionJiaoYiMode = ?"+KActivityMgr.isActionJiaoYiMode);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        KdsAgentMgr.onPageEnd("融资融券交易页面");
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// unregisterReceiver throws if the receiver was never registered, as when onResumeInit
    	// never reached its setup branch; the exception is swallowed.
    	try{
    		mActivity.unregisterReceiver(mBroadcastReceiver);
    	}catch(Exception e){
    	}
    }
	
	@Override
	public void onSwitchWebView(String url, int hasRefresh) {
		super.onSwitchWebView(url, hasRefresh);
	}
}
