/*
 * Hosts the trading web page in a WebView fragment and configures it from native code through
 * javascript: URLs. onCreateView sets the home page URL, and onViewCreated loads it, installs a
 * client whose onPageFinished pushes server addresses, the phone number, department info and other
 * values after the first load of ptjy_header.html, and registers a receiver that can replace and
 * reload the URL. onResumeInit repeats much of that push whenever this fragment is the activity's
 * current one. onResume reads isGoOnResume, which the receiver clears, to decide whether the base
 * class reloads. A nested JavascriptInterface lets page scripts open login or sub-pages, trigger a
 * reload by broadcast, and change the default trade server.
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.timer.JYTimer;
import com.fennovik.android.phone.utils.HQRefreshtimeUtil;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.commons.db.PersistentCookieStore;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.modejy.android.phone.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.webkit.JavascriptInterface;
import kds.szkingdom.commons.android.webkit.KdsWebViewClient;
import kds.szkingdom.commons.android.webkit.WebkitSherlockFragment;

import org.apache.http.cookie.Cookie;

public class JiaoYiSherlockFragment extends WebkitSherlockFragment {

	/**
	 * The receiver clears this after reloading the page itself, so the next onResume passes false
	 * to setIsResumeLoad and the page is not loaded twice; onResume sets it back to true
	 * afterwards.
	 */
	private boolean isGoOnResume = true;
	/**
	 * 广播接收
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Handles only the two reset actions registered in onViewCreated. setUrl runs even when
		// resetLoadFlag is false, so the new URL is stored for the next load, such as the
		// loadUrl(getUrl()) in onResumeInit, without loading it now.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.jiaoyi.homepage.resetLoadUrl") || intent.getAction().equals("action.shortcutTo.jiaoyi.homepage.resetLoadUrl")) {
				Logger.d("TAG", "=============JiaoYiSherlockFragment===resetLoadUrl");
				String myurl = intent.getStringExtra("resultUrl");
				// A URL outside the configured view path is dropped before it can replace the
				// current URL.
				if (!isJiaoYiViewUrl(myurl)) {
					Logger.d("TAG", "=============JiaoYiSherlockFragment===resetLoadUrl ignored");
					return;
				}
				// Missing extra counts as false; switchWebView's -100 case always sends true.
				boolean isResetLoad = intent.getBooleanExtra("resetLoadFlag", false);
				setUrl(myurl);
				if (isResetLoad) {
					isGoOnResume = false;
					getKdsWebView().loadUrl(getUrl());// 重新加载页面
				}
			}
		}
	};

	/**
	 * Accepts a URL only if it starts with the base that Configs returns for "/kds519/view/", cut
	 * just after that path segment; if the segment is absent, the whole base is the prefix. Null
	 * input, input containing "..", and an empty base all give false.
	 */
	private boolean isJiaoYiViewUrl(String url) {
		if (url == null || url.contains("..")) {
			return false;
		}
		String viewPath = "/kds519/view/";
		String base = Configs.getJiaoYiUrl(mActivity, viewPath);
		if (StringUtils.isEmpty(base)) {
			return false;
		}
		int end = base.indexOf(viewPath);
		String prefix = end >= 0 ? base.substring(0, end + viewPath.length()) : base;
		return url.startsWith(prefix);
	}

	/**
	 * Compares hosts only, ignoring case, so scheme, port and path never matter. It checks every
	 * server in the type 201 list first and then the test server string resource. A null URL or
	 * one that parses to no host returns false.
	 */
	public static boolean isKnownTradeUrl(String url) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (StringUtils.isEmpty(host)) {
			return false;
		}
		List<ServerInfo> serverList = ServerInfoMgr.getInstance().getServerInfos(201);
		if (serverList != null) {
			for (ServerInfo s : serverList) {
				if (s.getUrl() != null && host.equalsIgnoreCase(Uri.parse(s.getUrl()).getHost())) {
					return true;
				}
			}
		}
		String testServerUrl = Res.getString(R.string.kds_test_serverurl_jiaoyi);
		return !StringUtils.isEmpty(testServerUrl) && host.equalsIgnoreCase(Uri.parse(testServerUrl).getHost());
	}

	/**
	 * Created on the first finished page load; the null check below makes the login-info clearing
	 * run once per fragment instance.
	 */
	private JYStatusUtil mJYStatusUtil = null;

	/**
	 * Limits the large setup block in onPageFinished to the first finished load of
	 * ptjy_header.html.
	 */
	private boolean isSetOnFirst = true;
	/**
	 * Set by getAuthUrl to the position of the default type 204 server in its list.
	 */
	int sysIndex = 0;
	/**
	 * Pending jump target from setInputContentKey. onPageFinished sends it once and then nulls it,
	 * while stockCode keeps its last value.
	 */
	private String funKey = null;
	private String stockCode = "";

	@SuppressLint("NewApi")
	@Override
	public void onResumeInit() {
		Logger.d("TAG", "=============JiaoYiSherlockFragment===onResumeInit");
		super.onResumeInit();
		// 初始化actionbar
		if (((KingDomFragmentActivity) this.getSherlockActivity()).getCurrentFragment() instanceof JiaoYiSherlockFragment) {
			KdsAgentMgr.onPageStart("普通交易页面");
			if (JYStatusUtil.isChangePTJYUrl) {
				setTradeUrl();
				// Cleared after sending so later resumes do not resend the list until the flag is
				// set again.
				JYStatusUtil.isChangePTJYUrl = false;
			}
			setZiXunUrl();
			Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置手机号码:[" + KdsUserAccount.getUsername() + "]");
			// 设置手机号
			String telephone = KdsUserAccount.getUsername();
			getKdsWebView().loadUrl("javascript:setIsRegister('" + telephone + "')");
			setSkin();
			getKdsWebView().loadUrl("javascript:initSaleInfo('" + KdsSysConfig.resp_deptinfos + "')");// 营业部信息
			setDgPersonalIpAndPort(); // 设置dgPersonal的IP与端口
			ActionBarTabSwitchMangger atsm = ((BaseSherlockFragmentActivity) mActivity).getActionBarTabSwitchMangger("KDS_Trade");
			// This local shadows the funKey field; the field is only set through
			// setInputContentKey further down.
			String funKey;
			if (atsm != null) {
				// The intent's InputContentKey picks the tab when it is non-empty; otherwise the
				// tab manager's current index is reused. The bottom bar index then comes from the
				// current tab's group key.
				if ((getIntent() != null) && (!StringUtils.isEmpty((funKey = getIntent().getStringExtra("InputContentKey"))))) {
					atsm.initTab(funKey);
				}
				else {
					atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
				}
				KdsAgentMgr.onEvent(mActivity, "mode_trade_KDS_Trade");
				onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm.getCurrentActionBarTabConInfo().groupFunKey));
			}
			else {
				// Without a tab manager, the title comes from the KDS_Common_Tabbar entry whose
				// functionCode is KDS_Trade, using the traditional name only when the current
				// language is Locale.TRADITIONAL_CHINESE. Each non-matching entry sets the
				// fallback title, and the loop stops at the first match, so the fallback remains
				// only when no entry matches.
				List<Map<String, String>> bottomPanelMap = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(), "KDS_Common_Tabbar",
						new String[]{"functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel"});
				if (bottomPanelMap != null && bottomPanelMap.size() > 0) {
					for (Map<String, String> map : bottomPanelMap) {
						String functionCode = map.get("functionCode");
						if ("KDS_Trade".equals(functionCode)) {
							mActionBar.resetTitleToDefault();
							mActionBar.setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map
									.get("traditionalName") : map.get("simpleName"));
							break;
						}
						else {
							mActionBar.resetTitleToDefault();
							mActionBar.setTitle("在线交易");
						}
					}
				}
				else {
					mActionBar.resetTitleToDefault();
					mActionBar.setTitle("在线交易");
				}
			}

			mActionBar.setLeftText(" ");
			mActionBar.hideIcon();

			if (getIntent() != null) {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					String stockCode;
					// A missing stockCode becomes an empty string, so jumpToView never receives
					// the text "null".
					if (bundle.getString("stockCode") == null) {
						stockCode = "";
					}
					else {
						stockCode = bundle.getString("stockCode");
					}
					String InputContentKey = bundle.getString("InputContentKey");
					Logger.d("JiaoYiSherlockFragment", "onResumeInit InputContentKey:" + InputContentKey + ",stockCode:" + stockCode);
					// Only stores the key; the jump itself is sent from onPageFinished after the
					// reload below finishes.
					if (InputContentKey != null && !InputContentKey.equals("")) {
						setInputContentKey(InputContentKey, stockCode);
					}
					// The interface is added again before reloading so the reloaded page can call
					// back into native code.
					addJavascriptInterface(new JYHomeJavascriptInterface(this));
					Logger.d("TAG", "==============================getIntent=" + getUrl());
					getKdsWebView().loadUrl(getUrl());
				}
			}

			Logger.d("普通交易-融资融券同时登录", "onCallbackLoginState 普通交易 javascript:getLoginState('ptjy') ");
			getKdsWebView().loadUrl("javascript:getLoginState('ptjy')");
		}
	}

	/** 刷皮肤 */
	private void setSkin() {
		// Only logs the current skin type; nothing is sent to the page.
		Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置皮肤:[" + SkinManager.getCurSkinType() + "]");

	}

	/** 旧的设置交易服务器地址方式，已不再使用 */
	private void setTradeUrlOld() {
		// Sends a single address built from the default type 201 server, using the same https and
		// port rewrite that changeUrl applies, but without the cookie sync.
		Logger.d("TAG", "=============JiaoYiSherlockFragment===setTradeUrlOld");
		ServerInfo serverInfo = ServerInfoMgr.getInstance().getDefaultServerInfo(201);
		ServerInfo temp = null;
		if (serverInfo != null) {
			temp = new ServerInfo(serverInfo.getServerFlag(), 201, serverInfo.getServerName(), serverInfo.getUrl(), true, serverInfo.getHttpsPort());
			if (temp != null) {
				String jyUrl = temp.getUrl();
				if (!jyUrl.contains("https")) {
					jyUrl = jyUrl.replace("http", "https");
					int index = jyUrl.lastIndexOf(":");
					if (index > 5) {
						jyUrl = jyUrl.substring(0, index) + ":" + serverInfo.getHttpsPort();
					}
					temp.setUrl(jyUrl);
				}
				temp.setSubFunUrl("/api/trade/");
			}
			Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置交易服务器地址:[" + temp.getUrl() + "]");
			getKdsWebView().loadUrl("javascript:setApiUrl('" + temp.getUrl() + "')");
		}
		else {
			Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置交易服务器地址失败，下发的交易地址为空");
		}
	}

	/** 取得交易服务器地址 */
	private void setTradeUrl() {
		// Builds {"index":"i","urllist":["u0",...],"testurl":"t"} and passes it to the page's
		// setApiUrl. Each URL goes through changeUrl, which may also sync cookies. index is the
		// last position whose original URL equals the default server's URL: with servers A and B
		// where B is the default, index is 1. The trailing comma is cut before the list is
		// wrapped.
		Logger.d("TAG", "=============JiaoYiSherlockFragment===setTradeUrl");
		List<ServerInfo> serverList = ServerInfoMgr.getInstance().getServerInfos(201);
		if (serverList != null && !serverList.isEmpty()) {

			ServerInfo serverInfo = ServerInfoMgr.getInstance().getDefaultServerInfo(201);
			String urlList = "";
			int index = 0;
			for (int i = 0; i < serverList.size(); i++) {
				if (serverList.get(i).getUrl().equals(serverInfo.getUrl())) {
					index = i;
				}
				ServerInfo s = changeUrl(serverList.get(i));
				urlList += "\"" + s.getUrl() + "\",";
			}
			urlList = urlList.substring(0, urlList.length() - 1);

			// The test URL gains "/api/trade/" only when it lacks it, and it is cleared after
			// sending, so it is used for a single push.
			String testUrl = Configs.getTradeTestUrl();
			if (!StringUtils.isEmpty(testUrl) && (!testUrl.contains("/api/trade/"))) {
				testUrl = testUrl + "/api/trade/";
			}

			String testServerUrl = Res.getString(R.string.kds_test_serverurl_jiaoyi);
			// A non-empty test server resource replaces the entire list with one entry and forces
			// index 0.
			if (!StringUtils.isEmpty(testServerUrl)) {
				urlList = "\"" + testServerUrl + "/api/trade/\"";
				index = 0;
			}

			String json = "{\"index\":\"" + index + "\",\"urllist\":[" + urlList + "]" + ",\"testurl\":\"" + testUrl + "\"}";
			Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置交易服务器地址:[" + json + "]");
			getKdsWebView().loadUrl("javascript:setApiUrl('" + json + "')");
			Configs.setTradeTestUrl("");
		}
		else {
			// An empty or null server list sends nothing to the page and only shows a toast.
			KdsToast.showMessage(mActivity, "[警告]：交易模块没有可用的服务器！");
		}

	}

	/** 取得认证服务器地址 */
	private String getAuthUrl() {
		Logger.d("TAG", "=============JiaoYiSherlockFragment===getAuthUrl");
		List<ServerInfo> serverList = ServerInfoMgr.getInstance().getServerInfos(204);
		if (serverList != null) {

			ServerInfo authServerInfo = ServerInfoMgr.getInstance().getDefaultServerInfo(204);
			ServerInfo jyServerInfo = ServerInfoMgr.getInstance().getDefaultServerInfo(201);
			String urlList = "";
			sysIndex = 0;
			for (int i = 0; i < serverList.size(); i++) {
				if (serverList.get(i).getUrl().equals(authServerInfo.getUrl())) {
					sysIndex = i;
				}
				ServerInfo authServer = serverList.get(i);
				// Sets the sub-function path directly on the list entries, not on a new
				// ServerInfo.
				authServer.setSubFunUrl("/api/system/");
				String tempUrl = authServer.getUrl();
				if (!tempUrl.contains("https")) {
					tempUrl = tempUrl.replace("http", "https");
				}
				tempUrl = tempUrl.replace("21800", jyServerInfo.getHttpsPort() + "");
				tempUrl = "\"" + tempUrl + "\",";
				urlList += tempUrl;
			}
			urlList = urlList.substring(0, urlList.length() - 1);
			return urlList;
		}
		else {
			KdsToast.showMessage(mActivity, "[警告]：认证模块没有可用的服务器！");
			return null;
		}

	}

	private ServerInfo changeUrl(ServerInfo serverInfo) {

		Logger.d("TAG", "=============JiaoYiSherlockFragment===changeUrl");

		ServerInfo temp = null;
		if (serverInfo != null) {
			temp = new ServerInfo(serverInfo.getServerFlag(), 201, serverInfo.getServerName(), serverInfo.getUrl(), true, serverInfo.getHttpsPort());
			if (temp != null) {
				String jyUrl = temp.getUrl();
				if (!jyUrl.contains("https")) {
					jyUrl = jyUrl.replace("http", "https");
					int index = jyUrl.lastIndexOf(":");
					if (index > 5) {
						jyUrl = jyUrl.substring(0, index) + ":" + serverInfo.getHttpsPort();
					}
					temp.setUrl(jyUrl);
					synCookies(mActivity, jyUrl);
				}
				temp.setSubFunUrl("/api/trade/");
			}
		}
		return temp;
	}

	/** 取得资讯服务器地址 */
	private void setZiXunUrl() {
		// Sends the URL of a copy of the default type 203 server to setApiUrlNews; with no default
		// server it only logs.
		ServerInfo serverInfo = ServerInfoMgr.getInstance().getDefaultServerInfo(203);
		ServerInfo temp = null;
		if (serverInfo != null) {
			temp = new ServerInfo(serverInfo.getServerFlag(), 203, serverInfo.getServerName(), serverInfo.getUrl(), true, serverInfo.getHttpsPort());
			if (temp != null) {
				temp.setSubFunUrl("/api/news/");
			}
			Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置资讯服务器地址:[" + temp.getUrl() + "]");
			getKdsWebView().loadUrl("javascript:setApiUrlNews('" + temp.getUrl() + "')");
		}
		else {
			Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置资讯服务器地址失败，下发的资讯地址为空");
		}

	}

	/** 设置dgPersonal的IP与端口 */
	private void setDgPersonalIpAndPort() {
		// Produces {"dgWxdl":"...","dgScdl":"..."} and writes an empty string for either parameter
		// that is missing, so the page always receives both keys.
		String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalWxdlIpAndPort");
		String scdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
		StringBuilder sb = new StringBuilder();
		sb.append("{\"dgWxdl\":\"");
		if (!StringUtils.isEmpty(wxdlIpPort)) {
			sb.append(wxdlIpPort);
		}
		sb.append("\",\"dgScdl\":\"");
		if (!StringUtils.isEmpty(scdlIpPort)) {
			sb.append(scdlIpPort);
		}
		sb.append("\"}");
		Logger.d("tag", "setDgPersonalIpAndPort: " + sb.toString());
		getKdsWebView().loadUrl("javascript:setDgPersonalIpAndPort('" + sb.toString() + "')");
	}

	/** 处理原生传过来的item点击，处理跳入二级页的功能接口 */
	public void setInputContentKey(String funKey, String stockCode) {
		this.funKey = funKey;
		this.stockCode = stockCode;
	}

	public String getInputContentKey() {
		return this.funKey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String url = null;

		url = Configs.getJiaoYiUrl(mActivity, "/kds519/view/" + (Res.getString(R.string.mode_jy_homepage)));
		setUrl(url);
		Logger.d("TAG", "=============JiaoYiSherlockFragment===onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The interface is added before the first load so page scripts can reach it from the
		// start.
		addJavascriptInterface(new JYHomeJavascriptInterface(this));
		getKdsWebView().loadUrl(getUrl());
		getKdsWebView().setWebViewClient(new KdsWebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Logger.d("JiaoYiSherlockFragment", "switchWebView onPageFinished url:" + url);
				// The phone number, department info and dg address are sent here and again by
				// onResumeInit. The mark info and quote refresh timeout are sent only here. The
				// timeout divides milliseconds by 1000 in integer arithmetic, so 1500 becomes 1.
				if (url.contains("/ptjy_header.html") && isSetOnFirst) {
					isSetOnFirst = false;
					setTradeUrl();
					setZiXunUrl();
					Logger.i("JiaoYiSherlockFragment", "===================[初始化交易模块]设置手机号码:[" + KdsUserAccount.getUsername() + "]");
					// 设置手机号
					String telephone = KdsUserAccount.getUsername();
					getKdsWebView().loadUrl("javascript:setIsRegister('" + telephone + "')");

					getKdsWebView().loadUrl("javascript:initSaleInfo('" + KdsSysConfig.resp_deptinfos + "')");// 营业部信息
					setDgPersonalIpAndPort();// 设置dgPersonal的IP与端口
					Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置留痕信息:[" + SysConfigs.getDeviceAddress() + "]");
					getKdsWebView().loadUrl("javascript:setMarkInfo('" + SysConfigs.getDeviceAddress() + "')");

					HQRefreshtimeUtil mHQRefreshtimeUtil = new HQRefreshtimeUtil(mActivity);
					mHQRefreshtimeUtil.setHQRefreshOuttime(KdsSysConfig.hqRefreshTimes / 1000);

				}

				// When getToJavascriptEnable() is false, funKey is kept and retried on the next
				// finished page.
				if (getToJavascriptEnable()) {
					if (funKey != null) {
						Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置功能接口信息:[funkey:" + funKey + ",stockCode:" + stockCode + "]");
						view.loadUrl("javascript:jumpToView('" + funKey + "','" + stockCode + "')");
						funKey = null;
					}
				}
				if (mJYStatusUtil == null) {
					Logger.d("JavascriptInterface", "[交易状态]:清空操作");
					mJYStatusUtil = new JYStatusUtil(mActivity, true);
					JYStatusUtil.clearLoginInfo();
					JYStatusUtil.isClearLoginInfo = true;
				}

				// The app version goes to every page that finishes loading, not only the header.
				getKdsWebView().loadUrl("javascript:setAppVersion('" + Res.getString(R.string.kds_app_version) + "')");
			}
		});

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action.jiaoyi.homepage.resetLoadUrl");
		myIntentFilter.addAction("action.shortcutTo.jiaoyi.homepage.resetLoadUrl");
		Logger.d("JiaoYiSherlockFragment_", "注册广播");
		// Registered on the activity, so onDestroy unregisters it from the activity as well.
		mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public boolean onShowMode() {
		return true;
	}

	/**
	 * Bridge for page scripts. WebView calls these methods off the UI thread, which is why the
	 * "exit" branch posts its reload through runOnUiThread.
	 */
	private class JYHomeJavascriptInterface extends JavascriptInterface {

		WebkitSherlockFragment baseFragment;

		public JYHomeJavascriptInterface(WebkitSherlockFragment baseFragment) {
			super(baseFragment);
			this.baseFragment = baseFragment;
		}

		/**
		 * js层向客户端通知登录状态
		 * 
		 * @param flag
		 *            "login"时打开登录页，"exit"时重新加载首页
		 */
		@android.webkit.JavascriptInterface
		public void onCallbackLoginState(String flag) {
			Logger.d("TAG", "=============JiaoYiSherlockFragment===onCallbackLoginState");
			if (StringUtils.isEmpty(flag))
				return;
			// "undefined" and "normal" are accepted without any action.
			if (flag.equals("undefined")) {

			}
			else if (flag.equals("normal")) {

			}
			else if (flag.equals("login")) {
				Bundle bundle = new Bundle();
				bundle.putString("url", Res.getString(R.string.mode_jy_ptjy_login));
				bundle.putInt("hasRefresh", 1);
				// Passes false to setIsResumeLoad before opening the login page, so the return
				// from it does not trigger a resume reload.
				JiaoYiSherlockFragment.this.setIsResumeLoad(false);
				KActivityMgr.switchWindow((ISubTabView) baseFragment.mActivity, JiaoYiModeActivity.class, bundle, 0, false);

			}
			else if (flag.equals("exit")) {
				// Resets to the home page URL built the same way as in onCreateView.
				String urlString = Configs.getJiaoYiUrl(baseFragment.mActivity, "/kds519/view/" + (Res.getString(R.string.mode_jy_homepage)));
				baseFragment.setUrl(urlString);
				baseFragment.mActivity.runOnUiThread(new Runnable() {
					public void run() {
						JiaoYiSherlockFragment.this.getKdsWebView().loadUrl(baseFragment.getUrl());
					}
				});
			}
		}

		@Override
		@android.webkit.JavascriptInterface
		public void switchWebView(String url, int hasRefresh, int direction) {
			// direction -100 broadcasts the full view URL with resetLoadFlag true, which the
			// receiver here checks with isJiaoYiViewUrl before reloading. -1 does nothing. Any
			// other value opens JiaoYiModeActivity with the relative url and hasRefresh.
			Logger.d("TAG", "=============JiaoYiSherlockFragment===switchWebView");
			String myurl = Configs.getJiaoYiUrl(baseFragment.mActivity, "/kds519/view/" + url);

			Logger.i("JYHomeJavascriptInterface", "switchWebView url = " + url + ",hasRefresh=" + hasRefresh + ",direction=" + direction);
			// 界面切换，隐藏键盘
			baseFragment.hideKdsKeyboard();

			switch (direction) {
				case -100:// 重新加载
					Intent mIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");
					mIntent.putExtra("resultUrl", myurl);
					mIntent.putExtra("resetLoadFlag", true);
					baseFragment.mActivity.sendBroadcast(mIntent);
					break;
				case -1:// 不做动作

					break;

				default:
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					bundle.putInt("hasRefresh", hasRefresh);
					KActivityMgr.switchWindow((ISubTabView) baseFragment.mActivity, JiaoYiModeActivity.class, bundle, 0, false);

					break;
			}

		}

		@android.webkit.JavascriptInterface
		public void ShowRegisterView() {
			Bundle bundle = new Bundle();
			bundle.putString("from", "jy_home");
			// Opens the login activity by class name and tags the request with from=jy_home.
			KActivityMgr.switchWindow((ISubTabView) baseFragment.getActivity(), "kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity", bundle, false);
		}

		@android.webkit.JavascriptInterface
		public void setTradeUrl(String url) {
			Logger.d("JYHomeJavascriptInterface", "setTradeUrl = " + url);
			if (!isKnownTradeUrl(url)) {
				return;
			}
			ServerInfo serverInfo = new ServerInfo(url, 201, url, url, false, ServerInfoMgr.getInstance().getDefaultServerInfo(201).getHttpsPort());
			ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {

		/**
		 * 引用静态变量
		 */
		JYStatusUtil.ptjyHomePageFragment = this;
		JYTimer.currentJyFragment = this;

		if (((KingDomFragmentActivity) this.getSherlockActivity()).getCurrentFragment() instanceof JiaoYiSherlockFragment) {
			if (isGoOnResume)
			{
				Logger.d("TAG", "=======================setIsResumeLoad-true"+getClass().getName());
				setIsResumeLoad(true);
			}else
			{
				setIsResumeLoad(false);
			}
			// isGoOnResume is reset only after super.onResume has read it through setIsResumeLoad,
			// so a receiver-driven skip affects exactly one resume.
			super.onResume();
			isGoOnResume = true;// 表示可以调用onResume刷新，不是从广播退出来了
			
			KActivityMgr.isActionJiaoYiMode = true;
			Logger.d("tag", "首页 onResume isActionJiaoYiMode = ?" + KActivityMgr.isActionJiaoYiMode);
		}
		else {
			Logger.d("TAG", "=======================setIsResumeLoad-false");
			setIsResumeLoad(false);
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onPageStart call in onResumeInit.
		KdsAgentMgr.onPageEnd("普通交易页面");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 没注册就反注册会出异常
		try {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		}
		catch (Exception e) {

		}
	}

	@Override
	public void onSwitchWebView(String url, int hasRefresh) {

		super.onSwitchWebView(url, hasRefresh);
	}

	/**
	 * Copies each stored cookie into the WebView's CookieManager for the given URL as name=value
	 * only, so domain, path and expiry are not carried over. CookieSyncManager.createInstance must
	 * run before its getInstance call at the end.
	 */
	private void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		PersistentCookieStore cookieStore = new PersistentCookieStore(context);
		List<Cookie> cookieList = cookieStore.getCookies();

		if (cookieList != null && cookieList.size() > 0) {
			for (Cookie cookie : cookieList) {
				String cookieStr = cookie.getName() + "=" + cookie.getValue();
				Logger.i("JiaoYiSherlockFragment", "[初始化交易模块]设置交易站点cookie, url:[" + url + "][cookie:" + cookie.getName() + "]");
				cookieManager.setCookie(url, cookieStr);
			}
		}

		CookieSyncManager.getInstance().sync();
	}
}
