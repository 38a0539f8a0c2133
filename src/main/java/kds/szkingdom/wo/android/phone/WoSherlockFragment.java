/*
 * Renders the personal-centre tab as a local HTML page in a WebView and routes the page's button
 * callbacks to native screens. The page calls a Java object registered under the name "phone".
 * Each of its methods either opens the login screen for guests or opens a native or H5 screen;
 * many build their URLs from config parameters and the stored trading credentials. onResume picks
 * which local page to load and requests the user profile over the network. UserInfoListener then
 * pushes the profile and local counts back into the page through javascript: URLs. A Handler
 * created in onResume carries results from background callbacks and threads back to the UI thread
 * by message code.
 */
package kds.szkingdom.wo.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.WoReq;
import com.fennovik.android.phone.sql.KdsMyfootprintSQLMgr;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.YBHelper;
import com.fennovik.framework.view.SysInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.wo.WoUserInfoSelectProtocol;
import com.fennovik.commons.db.PersistentCookieStore;
import com.fennovik.commons.json.JSONUtils;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.modeWO.android.phone.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.tougu.TouguUserInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [我模块页面]<br/>
 */
public class WoSherlockFragment extends BaseSherlockFragment implements View.OnClickListener,
		ActionBarView.OnLoadMenuActionListener{
	
	/**
	 * Read once when the fragment is constructed. When true, onResumeInit shows the
	 * personal-centre action bar and onResume drives the WebView; when false, both only adjust the
	 * title and buttons.
	 */
	private boolean isShowUserInfo = Res.getBoolean(R.bool.kds_wo_is_show_userinfo); //tab栏界面是否展示用户信息
	
	private WebView dgMeWebView;
	private WebView wv_onlineService;
	/**
	 * Filled by initConfigItem with one entry per functionCode, holding that item's config fields;
	 * onlineCustomerService reads the "KDS_OnlineService" entry from it.
	 */
	private Map<String, Map<String, String>> itemCofigMap = new HashMap<String, Map<String, String>>();
	/**
	 * Stays null until onResume runs with isShowUserInfo true, and a new instance replaces it on
	 * every such resume; bridge methods and listeners read the field when they fire, so they post
	 * to the newest one.
	 */
	private Handler handler = null;
	private LinearLayout ll_parent;
	/**
	 * 创建 WoSherlockFragment实例
	 */
	@SuppressLint("ValidFragment")
	public WoSherlockFragment(){
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The superclass call's return value is discarded; the fragment always uses its own
		// inflated layout, not attached to the container here.
		return inflater.inflate(R.layout.kds_wo_pull_to_zoom_scroll_view, container, false);
	}
	

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ll_parent = (LinearLayout)view.findViewById(R.id.ll_parent);
		
		//在线客服界面
		wv_onlineService = (WebView) view.findViewById(R.id.wv_onlineService);
		// This second WebView is never shown content from this class except the URL loaded by
		// onlineCustomerService.
		wv_onlineService.getSettings().setJavaScriptEnabled(true);
		
		
		//个人中心首页界面
		dgMeWebView =  (WebView)view.findViewById(R.id.dg_me_webView);
		dgMeWebView.getSettings().setJavaScriptEnabled(true);
		dgMeWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		// Registered under the name "phone" before onResume loads any page, so page scripts can
		// call these methods as phone.<method>(). Most methods follow the same gate: guests are
		// sent to login(), and other users get the target screen.
		dgMeWebView.addJavascriptInterface(new Object() { //添加js
			
			// Opens the login screen like login(), but tags the request with "from"="wo_bind"
			// instead of "wo".
			public void bindTelePhone() {
				Bundle bundle = new Bundle();
				bundle.putString("from", "wo_bind");
				KActivityMgr
				.switchWindow((ISubTabView) mActivity,
						Res.getString(R.string.Package_UserLoginActivity),
						bundle, false);
			}
			
			public void bindNickName() {
				String callName = "kds.szkingdom.wo.android.phone.TouGuModifyNickNameActivity";
				KActivityMgr.switchWindow((ISubTabView)getActivity() ,callName , null , false);
			}
			

			// Guests go to login; others open the footprint activity with no extras.
			@JavascriptInterface
			public void nearbyScaned() {
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					String callName = "kds.fennovik.android.phone.activity.hq.KdsMyfootprintActivity";
					KActivityMgr.switchWindow((ISubTabView)getActivity() ,callName , null , false);
				}
			}

			
			// Does not navigate itself; message 6 is handled by the Handler built in onResume,
			// which records an analytics event and switches to the watch-list screen.
			@JavascriptInterface
			public void focusedStock() {
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					handler.sendEmptyMessage(6);	
				}
			}
			
			
			// The actual navigation happens later, when JYStatusUtil reports a flag through the
			// listener; a flag other than 0 or 1 does nothing.
			public void focusedStocker() {
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					JYStatusUtil jyStatusUtil = new JYStatusUtil(getActivity(), true);//是否弹出提示：true 弹，false不弹
					jyStatusUtil.setOnLoginAccountListener(new JYStatusUtil.OnLoginAccountListener() {
						
						@Override
						public void onLoginAccount(int flag, String fundAccount) {
							// Both branches target the same group page URL. Flag 0 passes it as
							// "JYUrl" through a shortcut switch (SwitchType 2), and flag 1 starts
							// the advertisement activity directly with the title hidden.
							if(flag == 0){
								Intent mIntent = new Intent();
								Bundle bundle = null;
								bundle = new Bundle();
								bundle.putInt("SwitchType", 2);
								bundle.putInt("hasRefresh", 0);
								bundle.putString("JYUrl",new StringBuilder(String.valueOf(Res.getString(R.string.dgzq_loading_stocker))).append("/kd/kingdom/group/toMyGroup?linkType=1").toString());
								mIntent.putExtras(bundle);
								KActivityMgr.shortcutClickSwitch(getActivity(), mIntent);
							}else if( flag == 1){
								ComponentName componetName = new ComponentName("cyvolio.fennovik.android.phone","kds.szkingdom.homepage.android.phone.HomeAdvertisementFragmentActivity");
								Intent intent = new Intent();
								String dgzqYcddUrl = new StringBuilder(String.valueOf(Res.getString(R.string.dgzq_loading_stocker))).append("/kd/kingdom/group/toMyGroup?linkType=1").toString();
								intent.putExtra("key_h5url", dgzqYcddUrl);
								intent.setComponent(componetName);
								intent.putExtra("key_titleVisibility", View.GONE);//隐藏标题
								getActivity().startActivity(intent);
							}
							
						}
					});
				}
			}
			

			
			// Builds a mall URL from the "dgPersonalScdlIpAndPort" parameter and opens it in the
			// H5 activity with the title visible and "from"="service_product".
			public void serviceProduct() {
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					String serviceProUrl = "";
					String scdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
					// Takes the anonymous branch only when both stored account and password are
					// empty. If just one is set, the else branch still runs and embeds the empty
					// value.
					if (StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)
							&& StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)) {
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();	
						// Before the anonymous page opens, all WebView cookies are cleared, so no
						// earlier session carries into the mall page. String.valueOf turns a
						// missing parameter into the text "null" at the start of the URL.
						serviceProUrl = new StringBuilder(String.valueOf(scdlIpPort)).append("/m/mall/index.html#!/server/index.html").toString();
					} else {
						// With account A and password P the result is
						// <scdlIpPort>/m/mall/index.html?fundAccount=A&password=<P
						// encoded>&url=server/index. Only the password is passed through
						// Uri.encode.
						serviceProUrl = new StringBuilder(String.valueOf(scdlIpPort)).append("/m/mall/index.html?")
								.append("fundAccount=").append(KdsSysConfig.onInterfaceA_loginAccount)
								.append("&password=").append( Uri.encode(KdsSysConfig.onInterfaceA_loginPassword))
								.append("&url=server/index").toString();
					}
					
					ComponentName cn = new ComponentName("cyvolio.fennovik.android.phone", "kds.szkingdom.commons.android.tougu.TouguShowH5Activity");
					Intent intent = new Intent();
					intent.putExtra("key_h5url", serviceProUrl);
					intent.putExtra("from", "service_product");
					intent.putExtra("key_titleVisibility", View.VISIBLE);
					intent.setComponent(cn);
					getActivity().startActivity(intent);
				}
			}
			
			// Uses the "dgPersonalWxdlIpAndPort" parameter instead of the mall one. The anonymous
			// path clears cookies and opens the first-time page; otherwise it opens the AppLogin
			// URL, whose url= target already carries its own query.
			public void getGold() {
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					String scdlF10Url = "";
					String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalWxdlIpAndPort");
					ComponentName componetName = new ComponentName("cyvolio.fennovik.android.phone","kds.szkingdom.homepage.android.phone.HomeAdvertisementFragmentActivity");
					Intent intent = new Intent();
					if (StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)
							&& StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)) {
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
						scdlF10Url = new StringBuilder(String.valueOf(wxdlIpPort)).append("/cgi-bin/daygold/WxDayGoldFirstAction").toString();
					}else{
						scdlF10Url = new StringBuilder(String.valueOf(wxdlIpPort)).append("/cgi-bin/mobilePersonCenter/index/AppLogin?is_app_login=1&url=/cgi-bin/daygold/WxDayGoldAction?function=MyPurchase&")
								.append("fundAccount=").append(KdsSysConfig.onInterfaceA_loginAccount)
								.append("&password=").append(Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)).toString();
					}
					intent.putExtra("key_h5url",scdlF10Url);
					intent.setComponent(componetName);
					intent.putExtra("key_titleVisibility", View.VISIBLE);
					getActivity().startActivity(intent);	
				}
			}
			
			
			// Without stored credentials, it opens the screen mapped to InputContentKey
			// "DGZQ_TGQY" through a shortcut switch. With credentials, it builds an AppLogin URL
			// for the investment page and passes it as "url" to MainActivity with SwitchType 1.
			public void stockerSigned() {
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					if (StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)
							&& StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)) {
						Intent mIntent = new Intent();
						Bundle bundle = null;
						bundle = new Bundle();
						bundle.putInt("SwitchType", 2);
						bundle.putInt("hasRefresh", 0);
						bundle.putString("InputContentKey", "DGZQ_TGQY");
						mIntent.putExtras(bundle);
						KActivityMgr.shortcutClickSwitch(getActivity(), mIntent);
					} else {
						String wxdlIpPort = KdsSysConfig.getParamsValue("dgPersonalWxdlIpAndPort");
						String stockerSignedDetailH5 = new StringBuilder(String.valueOf(wxdlIpPort)).append("/cgi-bin/mobilePersonCenter/index/AppLogin?is_app_login=1&")
								.append("url=/cgi-bin/mobilePersonCenter/investment/InvestmentAction&")
								.append("fundAccount=").append(KdsSysConfig.onInterfaceA_loginAccount)
								.append("&password=").append(Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)).toString();
						Bundle bundle = new Bundle();
						bundle.putInt("SwitchType", 1);
						bundle.putInt("hasRefresh", 0);	// 0: 不刷新(载入本地缓存)
						bundle.putString("url", stockerSignedDetailH5);
						bundle.putString("from","wo_bind");
						KActivityMgr.switchWindow((ISubTabView) mActivity, "me.nereo.multiimageselector.MainActivity",
								bundle, false);	
					}
				}
			}
			
			// Same split as stockerSigned. With no credentials it uses shortcut key "DGZQ_YCDD";
			// otherwise it passes the order-list mall URL as "key_h5url" to the H5 activity
			// through switchWindow, in a bundle rather than Intent extras.
			public void youcaiOrderList() {
				String ycddH5Url = "";
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					String scdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
					Intent mIntent = new Intent();
					Bundle bundle = new Bundle();
					if (StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)
							&& StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)) {
						bundle.putInt("SwitchType", 2);
						bundle.putInt("hasRefresh", 0);	// 0: 不刷新(载入本地缓存)
						bundle.putString("InputContentKey", "DGZQ_YCDD");
						mIntent.putExtras(bundle);
						KActivityMgr.shortcutClickSwitch(getActivity(), mIntent);
					} else {
						bundle.putInt("SwitchType", 1);
						bundle.putInt("hasRefresh", 0);	// 0: 不刷新(载入本地缓存)
						bundle.putString("from","wo_bind");
						ycddH5Url = new StringBuilder(String.valueOf(scdlIpPort)).append("/m/mall/index.html?")
								.append("fundAccount=").append(KdsSysConfig.onInterfaceA_loginAccount).append("&password=").append( Uri.encode(KdsSysConfig.onInterfaceA_loginPassword)).append("&url=userCenter/order").toString();
						bundle.putString("key_h5url", ycddH5Url);
						bundle.putInt("key_titleVisibility", View.VISIBLE);
						KActivityMgr.switchWindow((ISubTabView)mActivity, "kds.szkingdom.commons.android.tougu.TouguShowH5Activity", bundle, false);	
					}
					
				}
			}
			
			// Always targets the product with product_id 223141. The anonymous form uses the
			// page's #! route, while the logged-in form hands the same parameters to the login
			// entry as a url= value in brace syntax.
			public void dayEarn() {
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					String scdlF10Url = "";
					String scdlIpPort = KdsSysConfig.getParamsValue("dgPersonalScdlIpAndPort");
					ComponentName componetName = new ComponentName("cyvolio.fennovik.android.phone","kds.szkingdom.commons.android.tougu.TouguShowH5Activity");
					Intent intent = new Intent();
					if (StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginAccount)
							&& StringUtils.isEmpty(KdsSysConfig.onInterfaceA_loginPassword)) {
						CookieManager cookieManager = CookieManager.getInstance();
						cookieManager.removeAllCookie();
						scdlF10Url = new StringBuilder(String.valueOf(scdlIpPort)).append("/m/mall/index.html#!/finan/detail/productCk.html?product_id=223141&text=&risk=%E4%BD%8E%E9%A3%8E%E9%99%A9&product_name=2").toString();
					}else{
						scdlF10Url = new StringBuilder(String.valueOf(scdlIpPort)).append("/m/mall/index.html?")
								.append("fundAccount=").append(KdsSysConfig.onInterfaceA_loginAccount)
								.append("&password=").append(Uri.encode(KdsSysConfig.onInterfaceA_loginPassword))
								.append("&url=finan/detail/productCk@{product_id:223141,text:%27%27,risk:1,product_name:2}")
								.toString(); 
					}
					intent.putExtra("key_h5url",scdlF10Url);
					intent.putExtra("from", "day_earn");
					intent.putExtra("key_titleVisibility", View.VISIBLE);
					intent.setComponent(componetName);
					getActivity().startActivity(intent);
				}
			}
			
			// Opens the login screen with exactly the same bundle as login(); no separate
			// registration target is used.
			@JavascriptInterface
			public void regist() {
				Bundle bundle = new Bundle();
				bundle.putString("from", "wo");
				KActivityMgr
						.switchWindow((ISubTabView) mActivity,
								Res.getString(R.string.Package_UserLoginActivity),
								bundle, false);						
			}
			
			@JavascriptInterface
			public void login() {
				Bundle bundle = new Bundle();
				bundle.putString("from", "wo");
				KActivityMgr
						.switchWindow((ISubTabView) mActivity,
								Res.getString(R.string.Package_UserLoginActivity),
								bundle, false);						
			}
			
			// Opens MainActivity with SwitchType 1 and no "url" extra, and is not gated on guest
			// status.
			@JavascriptInterface
			public void selfService() {
				Bundle bundle = new Bundle();
				bundle.putInt("SwitchType", 1);
				bundle.putInt("hasRefresh", 0);	// 0: 不刷新(载入本地缓存)
				KActivityMgr.switchWindow((ISubTabView) mActivity, "me.nereo.multiimageselector.MainActivity",
						bundle, false);
								
			}
			
			//股票银证转账
			@JavascriptInterface
			public void stockBankExchange() {
				// After the guest check, JYStatusUtil decides the route. Flag 0 opens the intent
				// registered under code "KDS_SM_YZZZ", and flag 1 opens the trading activity on
				// the bundled local transfer page.
				if (KdsUserAccount.isGuest()) {	//登录
					this.login();
				} else {
					JYStatusUtil jyStatusUtil = new JYStatusUtil(getActivity(), true);//是否弹出提示：true 弹，false不弹
					jyStatusUtil.setOnLoginAccountListener(new JYStatusUtil.OnLoginAccountListener() {
						
						@Override
						public void onLoginAccount(int flag, String fundAccount) {
							if(flag == 0){
								Intent intent = KActivityMgr.getIntentInstance("KDS_SM_YZZZ",null);
								KActivityMgr.shortcutClickSwitch(getActivity(), intent);
							}else if(flag == 1){
								Bundle bundle = new Bundle();
								bundle.putInt("SwitchType", 2);
								bundle.putInt("hasRefresh", 0);	// 0: 不刷新(载入本地缓存)
								bundle.putString("url", "ptjy/yzzz/ptjy_yzzz.html");
								KActivityMgr.switchWindow((ISubTabView) mActivity,
										"kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiModeActivity",
										bundle, false);
							}
							
						}
					});
				}
			}
			
			@JavascriptInterface
			public void onUserFeedback() {
				//用户反馈
				String userFbActivity = "kds.fennovik.wo.android.phone.UserFeedBackSherlockActivity";
				KActivityMgr.switchWindow((ISubTabView) mActivity, userFbActivity , null, false);
			}
			
			//在线客服
			public void onlineCustomerService() {
				// The page is loaded only when YBHelper reports that app package as installed;
				// otherwise a notice is shown.
				String packName = "com.tencent.mobileqq";
				boolean isHasInstalled = YBHelper
						.hasInstallApp(mActivity, packName);
				if (isHasInstalled) {
					// Depends on initConfigItem having stored an item whose functionCode is
					// "KDS_OnlineService"; its "webUrl" is loaded into the hidden online-service
					// WebView.
					Map<String, String> itemMap = itemCofigMap.get("KDS_OnlineService");
					String webUrl = itemMap.get("webUrl"); //获取QQ服务的webUrl
					wv_onlineService.loadUrl(webUrl);
				} else {
					SysInfo.showMessage(mActivity,Res.getString(R.string.kds_wo_systemsetting_qq_uninstall_notice));
				}
			}
			
			// Sends the same "KEY" bundle to the Wo mode activity as onOptionsItemSelected and
			// onLoadMenuAction, so all three entry points reach one settings fragment.
			@JavascriptInterface
			public void onSystemSetting() {
				// 系统设置
				Bundle bundle = new Bundle();
				bundle.putString("KEY",
						"kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
				KActivityMgr.switchWindow((ISubTabView) mActivity,
						Res.getString(R.string.Package_WoModeActivity), bundle,
						false);
			}
			
			// 编辑个人信息
			@JavascriptInterface
			public void userInfoEdit() {
				// The "GO" value is passed through to the edit activity; this class does not read
				// it back.
				Bundle bundle = new Bundle();
				bundle.putString("GO", "KDS_TG_USERINFO_EDIT");
				String callName = "kds.szkingdom.wo.android.phone.TouGuUserInfoEditActivity";
				KActivityMgr.switchWindow((ISubTabView) mActivity, callName , bundle, false);
			}
		}, "phone");
		// The config map must be filled here, in onViewCreated, before the page can call
		// onlineCustomerService.
		showNetReqProgress();
		mActionBar.setTitle("个人中心");
		mActionBar.setDisplayShowTitleEnabled(true);
		//初始化配置数据
		initConfigItem(ll_parent);
	}
	
	/**
	 * Two-level lookup on the same config JSON. The "KDS_Me_FunctionList" node lists function
	 * codes, and each code is itself the name of another node whose items are read. A null or
	 * empty config leaves itemCofigMap empty.
	 */
	private void initConfigItem (ViewGroup parent) {
		if (null != OtherPageConfigsManager.getInstance().getConfig() 
				&& !OtherPageConfigsManager.getInstance().getConfig().equals("")) {
			List<Map<String, String>>KDS_Me_FunctionList = JsonConfigsParser.getJsonConfigInfo(
					OtherPageConfigsManager.getInstance().getConfig(),
					"KDS_Me_FunctionList",
					new String[] { "functionCode" });
			// For example, if the list yields code X and node X holds items with functionCode Y
			// and Z, the map gains keys Y and Z, not X.
			for (Map<String, String> map : KDS_Me_FunctionList) {
				String fun_key = map.get("functionCode");
				List<Map<String, String>> KDS_Me_FunctionListItem = JsonConfigsParser.getJsonConfigInfo(
						OtherPageConfigsManager.getInstance().getConfig(),
						fun_key,
						new String[] { "functionCode", "simpleName", "traditionalName", 
					"iconUrlNor", "iconUrlSel","webUrl"});
				// Later items with an already-seen functionCode overwrite earlier ones, so the
				// last occurrence in config order wins.
				for (Map<String, String> itemMap : KDS_Me_FunctionListItem) {
					itemCofigMap.put(itemMap.get("functionCode"), itemMap);
				}
			}
		}
	}
	
		
	/**
	 * No menu items are inflated; the action bar view is instead given a custom default layout.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu) {
		mActionBar.hideIcon();
		com.actionbarsherlock.app.ActionBar actionbar = getSherlockActivity().getSupportActionBar();
		actionbar.getActionBarView()
			.setMenuDefaultLayout(R.layout.dg_wo_actionbar_layout);
	}
	
	/**
	 * Returns true for every item, including ones other than sb_settings, so no item falls through
	 * to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.sb_settings) {
			// 系统设置
			Bundle bundle = new Bundle();
			bundle.putString("KEY",
					"kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
			KActivityMgr.switchWindow((ISubTabView) mActivity,
					Res.getString(R.string.Package_WoModeActivity), bundle,
					false);
		}
		return true;
	}
	
	/**
	 * 模块切换通知
	 */
	@Override
	public void onResumeInit() {
		// The activity reports this for module switches, so the title is only changed while this
		// fragment is the current one.
		super.onResumeInit();
		KingDomFragmentActivity activity = (KingDomFragmentActivity)getSherlockActivity();
		Object current = activity.getCurrentFragment();
		if (current instanceof WoSherlockFragment) {
			if (isShowUserInfo) {
				mActionBar.setOnLoadMenuActionListener(this);
				mActionBar.resetTitleToDefault();
				mActionBar.setTitle("个人中心");
				mActionBar.showBottomBar();
				mActionBar.hideIcon();
			} else {
				//根据国际化,更改标题
				List<Map<String, String>> bottomPanelMap = JsonConfigsParser
						.getJsonConfigInfo(OtherPageConfigsManager
								.getInstance().getConfig(),
								"KDS_Common_Tabbar", new String[] { "functionCode",
										"simpleName", "traditionalName",
										"iconUrlNor", "iconUrlSel" });
				// If config has no tab entries, the title falls back to "更多".
				if (bottomPanelMap != null && bottomPanelMap.size() > 0) {
					// Each non-matching entry resets the title to "更多" before the loop moves on. A
					// "KDS_Me" entry then overwrites it with simpleName, or with traditionalName
					// when the current language is traditional Chinese, and stops the loop. If no
					// entry matches, "更多" remains.
					for (Map<String, String> map : bottomPanelMap) {
						if ("KDS_Me".equals(map
								.get("functionCode"))) {
							mActionBar.resetTitleToDefault();		
							mActionBar
									.setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map
											.get("traditionalName")
											: map.get("simpleName"));
							break;
						}else {
							mActionBar.resetTitleToDefault();
							mActionBar.setTitle("更多");
						}
						
					}
				}else {
					mActionBar.resetTitleToDefault();
					mActionBar.setTitle("更多");
				}
				
				mActionBar.hideIcon();
				mActionBar.hideRefreshButton();
				mActionBar.hideSearchButton();
			}
		}
	}

	
	//页面可见时,请求个人信息
	@Override
	public void onResume() {
		super.onResume();
		KingDomFragmentActivity activity = (KingDomFragmentActivity) getSherlockActivity();
		Object current = activity.getCurrentFragment();
		// Work runs only while this fragment is the current one. onPause, by contrast, ends the
		// analytics page without that check.
		if (current instanceof WoSherlockFragment) {
			KdsAgentMgr.onPageStart("我模块页面");

			if (isShowUserInfo) {
				if (!KdsUserAccount.isGuest()) {
					// A page URL not containing "app.html" means the logged-in page is already
					// shown, so only the profile is re-fetched. "applogin.html" does not contain
					// that substring, so after the first logged-in load, later resumes take this
					// shortcut.
					if (null != dgMeWebView.getUrl()
							&& !dgMeWebView.getUrl().contains("app.html")) {
						reqUserInfo();
					} else {
						dgMeWebView.loadUrl("file:///android_asset/kds519/view/wo/applogin.html");
						// The profile request waits for the logged-in page to finish loading, so
						// the uploadUserInfo script function exists when the result arrives. The
						// client stays installed for later page loads of this WebView.
						dgMeWebView.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								super.onPageFinished(view, url);
								reqUserInfo();
							}
						});
					}
				} else {
					// A guest only gets the guest page when nothing has been loaded yet; an
					// already loaded page is left as it is.
					if (null == dgMeWebView.getUrl()) {
						dgMeWebView.loadUrl("file:///android_asset/kds519/view/wo/app.html");
					}
				}
				
				// 判断签约
				JYStatusUtil mJYStatusUtil = new JYStatusUtil(mActivity,true); // 是否弹出提示：true 弹，false不弹
				// Message codes: 0 and 1 come from the signing-status listener below and are
				// ignored, 3 and 4 come from getStockerInfo's threads, 6 from focusedStock, 7
				// opens the bind-phone fragment on the back stack, and 5 forwards a count string
				// to the page.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 1 || msg.what == 0) {
							// 签约状态消息不做处理
						} else if (msg.what == 3) {
							String result = (String) msg.obj;
							// Reads the "dataSet" array from the first request's response. A
							// missing or empty array shows a network-error toast.
							JSONArray jsonArray = JSONUtils.getJSONArray(result, "dataSet", null);
							if (jsonArray != null && jsonArray.length() > 0) {
								try {
									// Only the element at index 1 is examined. If its "config"
									// equals "1", the page first runs isUserSignedUp(), then
									// receives the whole raw response through updateStockerUI
									// inside single quotes.
									JSONObject json = (JSONObject) jsonArray.get(1);
									if (json != null && "1".equals(json.get("config"))) {
										dgMeWebView.loadUrl("javascript:isUserSignedUp()");
										dgMeWebView.loadUrl("javascript:updateStockerUI('"+ result + "')");
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(getActivity(), "返回异常，请检查网络", 2000).show();
							}
						} else if (msg.what == 4) {
							// The second request's body is forwarded unparsed to
							// updateStockerUIPatch.
							String resultPatch = (String) msg.obj;
							dgMeWebView.loadUrl("javascript:updateStockerUIPatch('" + resultPatch + "')");
						} else if (msg.what == 6) {
							KdsAgentMgr.onEvent(mActivity, "mode_wo_KDS_ZiXuan");
							Intent intent = new Intent();
							intent.putExtra("InputContentKey", "KDS_ZiXuan");// 自选股
							intent.setAction("kds.szkingdom.android.phone.activity.hq.KdsUserStockSherlockFragment");
							KActivityMgr.shortcutClickSwitch(mActivity, intent);
						} else if (msg.what == 7){// 跳转到绑定手机页面
							Intent intent = new Intent();
							intent.setAction("kds.szkingdom.wo.android.phone.TouGuBindPhoneFragment");
							switchFragmentForStack(intent);
						} else if (msg.what == 5) {
							String resultStockerCount = (String) msg.obj;
							dgMeWebView.loadUrl("javascript:bindStockerCount('"+ resultStockerCount + "')");
						}
					}
				};

				// The signing check only turns its flag into message 1 or message 0. Because the
				// handler ignores both, this call has no visible effect on the page.
				mJYStatusUtil.setOnLoginAccountListener(new JYStatusUtil.OnLoginAccountListener() {
					@Override
					public void onLoginAccount(int flag, String fundAccount) {
						if (flag == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(0);
						}
					}
				});
			}
		}
	}
	
	/**
	 * The user id comes from the persistent cookie store's "user_id" value, converted with
	 * NumberUtils.toInt. The tag "user_info_select" names the request, and the result goes to
	 * UserInfoListener.
	 */
	private void reqUserInfo() {
		PersistentCookieStore mPersistentCookieStore = new PersistentCookieStore(mActivity);
		int userId = NumberUtils.toInt(mPersistentCookieStore.getValue("user_id"));
		Logger.d("头像上传-下载","下载协议被调用 ");
		WoReq.req_userInfo_select(userId, new UserInfoListener(mActivity),"user_info_select");
	}
	
	/**
	 * Handles the profile response by storing it in the static TouguUserInfo holder and then
	 * mirroring it into the page. A response with a non-zero status or return code leaves both
	 * unchanged.
	 */
	private class UserInfoListener extends UINetReceiveListener{
		public UserInfoListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol protocol) {
			super.onSuccess(msg, protocol);
			WoUserInfoSelectProtocol userInfo = (WoUserInfoSelectProtocol)protocol;
			Logger.d("头像上传-下载","下载结果： " +userInfo.resp_message);
			if(userInfo.resp_status==0&&userInfo.resp_returnCode==0){
				TouguUserInfo.setLevel(userInfo.resp_level);
				if("3".equals(userInfo.resp_level)){
				}
				TouguUserInfo.setFundId(userInfo.resp_fundId);
				TouguUserInfo.setUserId(userInfo.resp_userId);
				TouguUserInfo.setMobildId(userInfo.resp_mobileId);
				TouguUserInfo.setAvaRar(userInfo.resp_avatar);
				Logger.d("头像上传-下载","下载头像url： "+userInfo.resp_avatar);
				// The name is cleared first so a stale name never survives. It stays empty when
				// the server name is blank or "null" and the local username is shorter than 11
				// characters.
				TouguUserInfo.setName("");
				if(StringUtils.isEmpty(userInfo.resp_name) || "null".equals(userInfo.resp_name)){
					String userName = KdsUserAccount.getUsername();
					// Masks the middle of an account name of at least 11 characters: "12345678901"
					// keeps indices 0–2 and 7–10 and becomes "123****8901". Characters after index
					// 10 are dropped.
					if (userName != null && userName.length() >= 11) {
						String userNameHead = userName.substring(0, 3);
						String userNameTail = userName.substring(7, 11);
						TouguUserInfo.setName(userNameHead + "****" + userNameTail);
					}
				}else{
					TouguUserInfo.setName(userInfo.resp_name);
				}
				
				// Watch-list and footprint counts come from the local databases, not the server,
				// and are sent in the same JSON as the profile.
				int stockCount =  UserStockSQLMgr.getUserStockCount(WoSherlockFragment.this.mActivity);
				int footCount = KdsMyfootprintSQLMgr.getCount(WoSherlockFragment.this.mActivity);
				JSONObject userInfoJson = new JSONObject();
				try {
					userInfoJson.put("fundId", TouguUserInfo.getFundId());
					userInfoJson.put("userId", TouguUserInfo.getUserId());
					userInfoJson.put("mobileId", TouguUserInfo.getMobildId());
					userInfoJson.put("avaRar", TouguUserInfo.getAvaRar());
					userInfoJson.put("stockCount", stockCount);
					userInfoJson.put("footCount", footCount);
					userInfoJson.put("userName", TouguUserInfo.getName());
					// The JSON text is placed inside single quotes in a javascript: URL, so the
					// page's uploadUserInfo receives it as a string to parse.
					dgMeWebView.loadUrl("javascript:uploadUserInfo('"+ userInfoJson.toString() + "')");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 得到投顾签约状态
	 * 
	 * @param handler
	 * @param userId
	 */
	public void getStockerInfo(final Handler handler, final int userId) {
		// Starts two independent threads, so messages 3 and 4 can reach the handler in either
		// order. The first includes the userId in its URL; the second uses a fixed query.
		new Thread(new Runnable() {
			public void run() {
				String url = new StringBuilder(
						String.valueOf(Res
								.getString(R.string.dgzq_loading_stocker_batch)))
						.append("/gsds/me/gsDataForApp?accessToken=YOUR_ACCESS_TOKEN&fundAccount=1000000001")
						.append("&userId=").append(userId).toString();
				HttpGet httpGet = new HttpGet(url);
				try {
					HttpResponse httpres = new DefaultHttpClient()
							.execute(httpGet);
					String result = EntityUtils.toString(httpres.getEntity());
					// obtainMessage(3, result) puts the response body in msg.obj, which the
					// handler casts back to String.
					Message msg = handler.obtainMessage(3, result);
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					// Toasts are posted through the handler so they run on the handler's thread,
					// not on this worker thread.
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), "Client抛出异常", 3000).show();
						}
					});
					e.printStackTrace();
				} catch (IOException e) {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), "IO抛出异常", 3000).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				String urlMatchPatch = new StringBuilder(
						String.valueOf(Res
								.getString(R.string.dgzq_loading_stocker_batch)))
						.append("/gsds/isSignUp?accessToken=YOUR_ACCESS_TOKEN&fundAccount=100000002")
						.toString();
				HttpGet httpGetPatch = new HttpGet(urlMatchPatch);
				try {
					HttpResponse httpres = new DefaultHttpClient()
							.execute(httpGetPatch);
					String resultPatch = EntityUtils
							.toString(httpres.getEntity());
					// Unlike the first thread, failures here are only printed and never reach the
					// user.
					Message msg = handler.obtainMessage(4, resultPatch);
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics page opened in onResume under the same name.
		KdsAgentMgr.onPageEnd("我模块页面");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The login button opens the login screen with "from"="wo". The register button starts
	 * MainActivity by explicit component, passing no extras.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_num_login) {
			Bundle bundle = new Bundle();
			bundle.putString("from", "wo");
			KActivityMgr
					.switchWindow((ISubTabView) mActivity,
							Res.getString(R.string.Package_UserLoginActivity),
							bundle, false);

		} else if (v.getId() == R.id.tv_num_reg) {
			ComponentName componetName = new ComponentName("cyvolio.fennovik.android.phone","me.nereo.multiimageselector.MainActivity");
			Intent intent = new Intent();
			intent.setComponent(componetName);
			getActivity().startActivity(intent);
		}
	}
	
	
	
	
	//ActionBarSherlock回调方法
	@Override
	public void onLoadMenuAction(View view) {
		// Called by ActionBarSherlock for the menu area registered in onResumeInit; it opens the
		// same settings fragment as the settings menu item.
		Bundle bundle = new Bundle();
		bundle.putString("KEY",
				"kds.szkingdom.wo.android.phone.SystemSettingSherlockFragment");
		KActivityMgr.switchWindow((ISubTabView) mActivity,
				Res.getString(R.string.Package_WoModeActivity), bundle,
				false);
		}
}
