/*
 * Builds the "me" personal-centre screen: a pull-to-zoom scroll view with an avatar header, stock
 * and footprint counters, configurable menu items and an online-service WebView. onViewCreated
 * assembles the views, registers a language listener and a notification receiver, and onDestroy
 * unregisters both. Each onResume, when this fragment is the host's current one, fills the header
 * from the login state and requests user info, whose reply updates the shared TouguUserInfo
 * values, the displayed name and the avatar. A red dot is driven by a "key_message_type"
 * preference that incoming notifications set to "1" and a cancel broadcast resets to "-1", so it
 * survives restarts.
 */
package kds.szkingdom.wo.android.phone;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.FeedbackReq;
import com.fennovik.android.phone.netreq.WoReq;
import com.fennovik.android.phone.sql.KdsMyfootprintSQLMgr;
import com.fennovik.android.phone.utils.AsyncImageLoader;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.TgSettingIp;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.wo.WoPersonalCenterSelectProtocol;
import com.fennovik.common.protocol.wo.WoUserInfoSelectProtocol;
import com.fennovik.commons.db.PersistentCookieStore;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.app.KingDomFragmentActivity;
import com.fennovik.framework.view.CircleImageView;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import cyvolio.fennovik.android.phone.R;

import kds.fennovik.abs.android.pulltozoomview.PullToZoomScrollViewEx;
import kds.szkingdom.commons.android.tougu.TouguShowH5Activity;
import kds.szkingdom.commons.android.tougu.TouguUserInfo;
import kds.szkingdom.wo.android.util.WoMainConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>个人中心fragment</h1>
 * 
 * 修改或者增加widget listener<br>
 * 在初始化方法：<br>
 * onViewCreated()<br>
 * 中进行<br>
 * 
 */
public class TouGuWoSherlockFragment extends BaseSherlockFragment implements
		View.OnClickListener, LanguageUtils.LanguageChangeListener {
	
	private TextView tv_title;
	private CircleImageView img_touxiang;
	private TextView tv_redPoint;

	private LinearLayout ll_parent;
	private WebView wv_onlineService;
	
	private LinearLayout ll_custom_parent;
	private SVGView svg_tg_wo_userinfo;
	private TextView tv_login_at_once;//用户名称、立刻登录

	private LinearLayout ll_my_userstock_foot;
	private TextView tv_mystock;
	private LinearLayout ll_myuserstock;
	private TextView tv_myfoot;
	private LinearLayout ll_myfootprint;

	/**
	 * Singleton obtained in onViewCreated; this fragment registers itself there and removes itself
	 * in onDestroy.
	 */
	private LanguageUtils languageUtils;
	
	/**
	 * Builds the configurable menu rows into ll_parent and is given the online-service WebView;
	 * rebuilt on language change.
	 */
	private WoMainConfigManager mWoMainConfigManager;

	@SuppressLint("ValidFragment")
	public TouGuWoSherlockFragment() {
	}
	

	/**
	 * The inflated root holds the PullToZoomScrollViewEx that loadViewForCode fills; passing false
	 * leaves attaching to the fragment framework.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.kds_wo_pull_to_zoom_scroll_view,
				container, false);
	}
	
	/*********************滑动放大*************************/
	private void loadViewForCode(View pView) {
		// The head, zoom and content layouts are inflated without a parent and handed to the
		// scroll view, which places them; the findViewById lookups in onViewCreated find their
		// children only after this runs.
		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) pView
				.findViewById(R.id.scroll_view);
		View headView = LayoutInflater.from(mActivity).inflate(
				R.layout.kds_tg_wo_profile_head_view, null, false);
		View zoomView = LayoutInflater.from(mActivity).inflate(
				R.layout.kds_tg_wo_profile_zoom_view, null, false);

		View contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.kds_tg_wo_profile_content_view, null, false);

		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
		scrollView.setBackgroundColor(0xfff5f5f5);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int mScreenHeight = displayMetrics.heightPixels;
		int mScreenWidth = displayMetrics.widthPixels;
		// The header keeps a 14:9 width-to-height ratio: on a 1080-pixel-wide screen, 1080 / 14 =
		// 77.14, times 9 = 694.3, truncated to 694 pixels high.
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (9.0F * (mScreenWidth / 14.0F)));
		scrollView.setHeaderLayoutParams(headerLayoutParams);
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Must run before the lookups below, since most of the looked-up widgets live in the head
		// and content layouts it attaches.
		loadViewForCode(view);

		languageUtils = LanguageUtils.getInstance();
		languageUtils.addLanguageChangeListener(this);
		
		//标题
		tv_title = (TextView) view.findViewById(com.fennovik.android.phone.R.id.tv_title);
		
		// 头像布局
		ll_custom_parent = (LinearLayout) view.findViewById(R.id.ll_custom_parent);// 我模块_home自定义布局
		tv_login_at_once = (TextView) view.findViewById(R.id.tv_login_at_once);

		ll_parent = (LinearLayout) view.findViewById(com.jalvirex.mobile.youcai.R.id.ll_parent);// 我模块_自定义布局
		img_touxiang = (CircleImageView) view.findViewById(R.id.img_touxiang);//头像
		img_touxiang.setImageResource(R.drawable.kds_tg_user);
		
		tv_redPoint = (TextView) view.findViewById(R.id.tv_redPoint);//消息提示
		// The dot starts visible only when a previous type 3 or 4 notification stored "1"; the
		// default "-1" and the cancel value both leave it hidden.
		if("1".equals(SharedPreferenceUtils.getPreference("jPushName", "key_message_type", "-1"))){//判断是否需要push消息
			tv_redPoint.setVisibility(View.VISIBLE);
		}

		ll_custom_parent.setOnClickListener(this);//头像布局点击

		// 自选股、足迹 功能
		ll_my_userstock_foot = (LinearLayout) view.findViewById(R.id.ll_my_userstock_foot);
		tv_mystock = (TextView) view.findViewById(R.id.tv_mystock);
		ll_myuserstock = (LinearLayout) view.findViewById(R.id.ll_myuserstock);//我的自选股点击
		ll_myuserstock.setOnClickListener(this);
		tv_myfoot = (TextView) view.findViewById(R.id.tv_myfoot);
		ll_myfootprint = (LinearLayout) view.findViewById(R.id.ll_myfootprint);//我的足迹点击
		ll_myfootprint.setOnClickListener(this);
		
		
		
		wv_onlineService = (WebView) view.findViewById(R.id.wv_onlineService);// 客服
		wv_onlineService.getSettings().setJavaScriptEnabled(true);
		
		//编辑资料
		svg_tg_wo_userinfo = (SVGView) view.findViewById(R.id.svg_tg_wo_userinfo);
		svg_tg_wo_userinfo.setSVGRenderer(SvgRes1.getSVGParserRenderer(mActivity, R.drawable.kds_tg_wo_edit_userinfo), "");
		svg_tg_wo_userinfo.setOnClickListener(this);
		// The edit icon is hidden but keeps its click listener, so its branch in onClick still
		// applies if it is shown.
		svg_tg_wo_userinfo.setVisibility(View.GONE);
		
		mWoMainConfigManager = new WoMainConfigManager(mActivity);
		mWoMainConfigManager.setOnlineServiceWebView(wv_onlineService);
		
		// Clearing first keeps initConfigItem from appending a second copy of the rows;
		// onLanguageChange repeats the same pair.
		ll_parent.removeAllViews();
		mWoMainConfigManager.initConfigItem(ll_parent);
		
		// Created here because loadNetImg, reached from the user-info reply started in onResume,
		// uses it without a null check.
		mAsyncImageLoader = new AsyncImageLoader();

		//接收JPush通知
		IntentFilter myIntentFilter = new IntentFilter();
		// Both actions are prefixed with the package name, matching the names checked in
		// mBroadcastReceiver and the cancel broadcast sent from onClick.
		myIntentFilter.addAction(mActivity.getPackageName() + "." + "action.notification.received");
		myIntentFilter.addAction(mActivity.getPackageName() + "." + "action.notification.REDPOINT_CANCEL");
		mActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	@Override
	public void onResumeInit() {
		Logger.e("", "------super------------onResumeInit---------------");
		super.onResumeInit();
		// The cast assumes the host activity is a KingDomFragmentActivity; the action bar is
		// hidden only while this fragment is the one shown.
		if (((KingDomFragmentActivity) getSherlockActivity())
				.getCurrentFragment() instanceof TouGuWoSherlockFragment) {
			mActionBar.hide();
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// All refresh work is skipped when another fragment of the host is current; the page-start
		// event pairs with the page-end event in onPause.
		if (((KingDomFragmentActivity) getSherlockActivity())
				.getCurrentFragment() instanceof TouGuWoSherlockFragment) {
			KdsAgentMgr.onPageStart("我模块页面");
	        
			//判断登录状态
			if (!KdsUserAccount.isGuest()) {// 已登录，非游客
				// For a logged-in user the counters are shown and the name falls back to the
				// masked username when no cached name exists; the user-info request below may
				// replace both name and avatar.
				ll_my_userstock_foot.setVisibility(View.VISIBLE);
				String name = TouguUserInfo.getName();
				if(!StringUtils.isEmpty(name)){//名称
					tv_login_at_once.setText(name);
				}else{
					String userName = KdsUserAccount.getUsername();
					// Only a username of at least 11 characters is masked; "13800001234" shows as
					// "138****1234". The same rule applies in UserInfoListener.
					if (userName != null && userName.length() >= 11) {
						String userName_start = userName.substring(0, 3);
						String userName_end = userName.substring(7, 11);
						tv_login_at_once.setText(userName_start+"****"+userName_end);
					}
				}
				// 自选股数量
				tv_mystock.setText(UserStockSQLMgr
						.getUserStockCount(mActivity) + "");
				// 足迹
				tv_myfoot.setText(KdsMyfootprintSQLMgr.getCount(mActivity)+ "");
				
				/***********头像信息*************/
				reqUserInfo();
				
			} else {
				// Guests see no counters and get a "log in now" prompt in place of a name.
				ll_my_userstock_foot.setVisibility(View.GONE);
				tv_login_at_once.setText(Res
						.getString(R.string.kds_wo_login_at_once));
			}

			// JYStatusUtil reports the trading login status through a callback; the Handler,
			// created on the main thread here, carries the result back to that thread before the
			// network request is made.
			JYStatusUtil mJYStatusUtil = new JYStatusUtil(mActivity, true);
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					// Only status 1 with a non-empty account leads to the personal-info request;
					// the empty message sent for any other status matches no case and is dropped.
					if (msg.what == 1) {
						String phoneNum = KdsUserAccount.getUsername();
						String loginAccount = (String) msg.obj;
						if (!StringUtils.isEmpty(loginAccount)) {
							FeedbackReq.reqPersonalInfoSelect(
									loginAccount,
									SysConfigs.DEVICE_ID,
									phoneNum,
									new MyListener(
											TouGuWoSherlockFragment.this.mActivity),
									"personalInfo", true);
						}
					}
				};
			};
			mJYStatusUtil
					.setOnLoginAccountListener(new JYStatusUtil.OnLoginAccountListener() {

						@Override
						public void onLoginAccount(int status,String loginAccount) {
							if (status == 1) {
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = loginAccount;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(0);
							}
						}

					});
		}
	}
	
	/**
	 * Receives the reply to the personal-info request made from onResume; only a
	 * WoPersonalCenterSelectProtocol result is examined.
	 */
	private class MyListener extends UINetReceiveListener {
		public MyListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg pMsg, AProtocol pData) {
			if (pData instanceof WoPersonalCenterSelectProtocol) {
				WoPersonalCenterSelectProtocol ptl = (WoPersonalCenterSelectProtocol) pData;
				String resp_clientName = ptl.resp_clientName;
				String resp_branchNo = ptl.resp_branchNo;
				String resp_managerName = ptl.resp_managerName;
				String resp_managerTel = ptl.resp_managerTel;
			}
		}

		/**
		 * Status display is left entirely to the base listener.
		 */
		@Override
		protected void onShowStatus(int pStatus, NetMsg pMsg) {
			super.onShowStatus(pStatus, pMsg);
		}
	}
	
	/***************个人信息***************************/
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * The user id comes from the persisted cookie value "user_id" and is converted to an int
	 * before the request is sent.
	 */
	private void reqUserInfo(){
	    //请求个人信息
		int userId = NumberUtils.toInt(new PersistentCookieStore(mActivity).getValue("user_id"));
		WoReq.req_userInfo_select(userId, new UserInfoListener(mActivity), "user_info_select");
	}
	
	/**
	 * Receives the user_info_select reply and copies its fields into TouguUserInfo, then updates
	 * the header name and avatar.
	 */
	private class UserInfoListener extends UINetReceiveListener{
		public UserInfoListener(Activity activity) {
			super(activity);
		}
		@Override
		protected void onSuccess(NetMsg pMsg, AProtocol pData) {
			super.onSuccess(pMsg, pData);
			// The cast assumes this listener only ever receives a WoUserInfoSelectProtocol.
			WoUserInfoSelectProtocol mWoUserInfoSelectProtocol = (WoUserInfoSelectProtocol)pData;
			// Nothing is updated unless both the status and the return code are 0.
			if( (mWoUserInfoSelectProtocol.resp_status == 0)&&(mWoUserInfoSelectProtocol.resp_returnCode == 0)){
				TouguUserInfo.setLevel(mWoUserInfoSelectProtocol.resp_level);
				TouguUserInfo.setFundId(mWoUserInfoSelectProtocol.resp_fundId);
				TouguUserInfo.setUserId(mWoUserInfoSelectProtocol.resp_userId);
				TouguUserInfo.setMobildId(mWoUserInfoSelectProtocol.resp_mobileId);
				TouguUserInfo.setAvaRar(mWoUserInfoSelectProtocol.resp_avatar);
				
				// The cached name is cleared first so a missing name leaves it empty, making the
				// next onResume fall back to the masked username.
				TouguUserInfo.setName("");
				// The literal text "null" is treated the same as an empty name.
				if(StringUtils.isEmpty(mWoUserInfoSelectProtocol.resp_name) || "null".equals(mWoUserInfoSelectProtocol.resp_name)){
					String userName = KdsUserAccount.getUsername();
					if (userName != null && userName.length() >= 11) {
						String userName_start = userName.substring(0, 3);
						String userName_end = userName.substring(7, 11);
						tv_login_at_once.setText(userName_start+"****"+userName_end);
					}
					
				}else{
					TouguUserInfo.setName(mWoUserInfoSelectProtocol.resp_name);
					tv_login_at_once.setText(mWoUserInfoSelectProtocol.resp_name);
				}
				
				/**************头像***************/
				loadNetImg(mWoUserInfoSelectProtocol.resp_avatar);
			}
		}
	}
	
	/**
	 * An empty URL or a load that yields a null drawable both leave the default avatar in place.
	 */
	private void loadNetImg(String imgUrl){
		if(StringUtils.isEmpty(imgUrl)){
			img_touxiang.setImageResource(R.drawable.kds_tg_user);
		}else{
			mAsyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallBack() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if(imageDrawable !=null){
						img_touxiang.setImageDrawable(imageDrawable);
					}else{
						img_touxiang.setImageResource(R.drawable.kds_tg_user);
					}
				}
			});
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

	}
	

	@Override
	public void onPause() {
		super.onPause();
		KdsAgentMgr.onPageEnd("我模块页面");
	}
	/**
	 * unregisterReceiver throws if the receiver is not registered, so the exception is caught and
	 * ignored; the language listener is removed after it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			mActivity.unregisterReceiver(mBroadcastReceiver);
		} catch (Exception e) {
		}

		languageUtils.removeLanguageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Avatar area: guests go to the login screen; logged-in users go to the edit screen while
		// isEditFalse is true, and to the H5 personal page otherwise.
		if (v.getId() == R.id.ll_custom_parent) {//头像布局点击
			if (KdsUserAccount.isGuest()) {
				KActivityMgr
						.switchWindow(
								(ISubTabView) mActivity,
								"kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity",
								null, false);
			}else if(isEditFalse){
				Bundle bundle = new Bundle();
				bundle.putString("GO", "KDS_TG_USERINFO_EDIT");
				KActivityMgr.switchWindow((ISubTabView) mActivity, TouGuUserInfoEditActivity.class, bundle, false);
			}else{
				// The URL built from TgSettingIp.tgIp takes precedence over the configured
				// "personalPageUrl"; with neither set, debug builds show a toast and stop, while
				// other builds go on with the empty configured value.
				String pathUrl = KdsSysConfig.getParamsValue("personalPageUrl");
	    		if(!StringUtils.isEmpty(TgSettingIp.tgIp)){
	    				pathUrl =TgSettingIp.tgIp+"/kingdom/user/center/mine/index?userId={KDS_USERID}&mobile={KDS_MOBILEPHONE}";
	    		}else{
	    			if(StringUtils.isEmpty(pathUrl)){
	    				if(Logger.getDebugMode()){
	    					Toast.makeText(mActivity, "中台没有配置该地址！", Toast.LENGTH_LONG).show();
	    					return;
	    				}
	    			}
	    		}
				Logger.d("TouGuWoSherlockFragment", "switch to url=="+pathUrl);
				Intent intent = new Intent();
				intent.putExtra("key_h5url", pathUrl);
				intent.setClass(mActivity, TouguShowH5Activity.class);
				mActivity.startActivity(intent);
				
				// Opening the personal page also clears the red dot: this broadcast reaches this
				// fragment's own receiver, which resets the preference to "-1" and hides the dot.
				Intent intent_cancel = new Intent(mActivity.getPackageName()+"."+"action.notification.REDPOINT_CANCEL");
				mActivity.sendBroadcast(intent_cancel);
			}
		}  else if (v.getId() == R.id.ll_myuserstock) {//自选股点击
			// Records an analytics event, then opens the stock list through a shortcut intent
			// whose action comes from a string resource.
			KdsAgentMgr.onEvent(mActivity, "mode_wo_KDS_ZiXuan");
			Intent intent = new Intent();
			intent.putExtra("InputContentKey",
					"KDS_ZiXuan");
			intent.setAction(Res
					.getString(me.nereo.multiimageselector.R.string.hqUserStockFragment));
			KActivityMgr.shortcutClickSwitch(mActivity, intent);
		} else if (v.getId() == R.id.ll_myfootprint) {//我的足迹点击
			// The footprint screen is opened by class name with no extras.
			KdsAgentMgr.onEvent(mActivity, "mode_wo_KDS_MyFoot");
			String s = "kds.fennovik.android.phone.activity.hq.KdsMyfootprintActivity";
			KActivityMgr.switchWindow((ISubTabView) mActivity, s, null, false);
		} else if (v.getId() == R.id.svg_tg_wo_userinfo) {//编辑资料
			// Same guest check as the avatar area, but a logged-in user always goes to the edit
			// screen.
			if (KdsUserAccount.isGuest()) {
				KActivityMgr
						.switchWindow(
								(ISubTabView) mActivity,
								"kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity",
								null, false);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("GO", "KDS_TG_USERINFO_EDIT");
				KActivityMgr.switchWindow((ISubTabView) mActivity, TouGuUserInfoEditActivity.class, bundle, false);
			}
		}
		
	}
	/**
	 * Registered without a Handler, so onReceive runs on the main thread and may change
	 * tv_redPoint directly.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the "extras" JSON of a received notification; a missing or empty extra does
			// nothing.
			if(intent.getAction().equals(context.getPackageName()+"." + "action.notification.received")){
				String json = intent.getStringExtra("extras");
				Logger.d("tag", "getStringExtra getStringExtra:"+json);
				String webUrl = "";
				// type keeps "-1" unless the JSON has both "webUrl" and "type":
				// {"webUrl":"u","type":"3"} shows the dot, while {"type":"3"} does not and only
				// raises the debug toast about the missing webUrl.
				String type = "-1";
				String src_TitleVisibility ="";
				if (!StringUtils.isEmpty(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.has("webUrl")) {
							 webUrl = jsonObject.getString("webUrl");
							 
						} else {
							if (Logger.getDebugMode()) {
								KdsToast.showMessage(context,"[消息数据异常]: webUrl 不存在!");
							}
						}
						if(jsonObject.has("webUrl") && jsonObject.has("type"))
							type = jsonObject.getString("type");
						
						if (jsonObject.has("src_TitleVisibility")) {
							src_TitleVisibility = jsonObject.getString("src_TitleVisibility");
						}
						Logger.d("tag", "getStringExtra getStringExtra type: "+type);
						
						// A present but empty "type" ends handling here.
						if (TextUtils.isEmpty(type))
							return;
						// 类型3、4显示红点
						if(type.equals("3") ||type.equals("4")){
							
							// The value is persisted so onViewCreated shows the dot again after
							// the screen is recreated.
							SharedPreferenceUtils.setPreference("jPushName", "key_message_type", "1");
							tv_redPoint.setVisibility(View.VISIBLE);
						}
						
						
					} catch (JSONException e) {
						// Malformed JSON is only logged, with its raw text toasted in debug mode.
						e.printStackTrace();
						if (Logger.getDebugMode()) {
							KdsToast.showMessage(context, "[消息数据异常]: " + json);
						}
					}
				}	
				
			}else if(intent.getAction().equals(context.getPackageName()+"." + "action.notification.REDPOINT_CANCEL")){
				// 取消红点
				SharedPreferenceUtils.setPreference("jPushName","key_message_type", "-1");
				tv_redPoint.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Chooses the avatar-click target for logged-in users: true opens the user-info edit screen,
	 * false the H5 personal page.
	 */
	private boolean isEditFalse = true;
	
	/**
	 * Redraws the language-dependent parts: the menu rows are rebuilt in the new language and the
	 * title text is reloaded.
	 */
	@Override
	public void onLanguageChange() {
		// The listener is registered before ll_parent and the config manager are assigned in
		// onViewCreated, so the rebuild is skipped while either is still null.
		if (ll_parent != null && mWoMainConfigManager != null) {
			ll_parent.removeAllViews();
			mWoMainConfigManager.initConfigItem(ll_parent);//个人中心 切换中英 配置项刷新问题		
		}
		tv_title.setText(Res.getString(R.string.kds_wo_personal_center));
	}
	
}
