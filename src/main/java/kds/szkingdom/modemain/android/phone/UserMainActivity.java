/*
 * Runs the app's main screen: a bottom shortcut bar built from a configured tab list, where each
 * item swaps a fragment onto the back stack, plus two top tab managers for the quote group and the
 * trade group. onCreate parses and filters the bar configuration, sizes the view and fragment
 * arrays, sets up trade URLs and H5 module update checks, and loads watch-list stocks. onResume
 * then builds the bar views, registers the broadcast receiver and reselects the current item.
 * mHandler is handed to H5downloader and turns its numbered messages into dialogs, unzipping and
 * URL resets. Five seconds after creation a delayed task requests keyboard search data and shows
 * the daily notice, which leads into the rating prompt.
 */
package kds.szkingdom.modemain.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.fennovik.activity.basephone.ActionBarTabConInfo;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.keyboardelf.KeyboardElfContorl;
import com.fennovik.android.phone.keyboardelf.KeyboardElfDBUtil;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.userstock.UserStockTBServer;
import com.fennovik.android.phone.utils.ExitConfirm;
import com.fennovik.android.phone.utils.JYStatusUtil;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.widget.DGZQNoticeDialog;
import com.fennovik.android.phone.widget.KdsDialog;
import com.fennovik.android.phone.widget.KdsHorizontalProgressDialog;
import com.fennovik.android.phone.widget.KdsListDialog;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQNewCodeListProtocol;
import com.fennovik.common.protocol.service.ANetReceiveUIListener;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBottomBarWorkspace;
import com.fennovik.framework.view.KdsShortcutView;
import com.fennovik.modemain.android.phone.R;
import com.trevorpage.tpsvg.SVGParserRenderer;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kds.fennovik.commons.android.config.ConfigsDownloader;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.h5download.H5downloader;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.tougu.TgConstants;
import kds.szkingdom.commons.android.tougu.TouguShowH5Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP底部快捷按钮多种UI（图标、底部滑块）的主框
 * 
 */
@SuppressLint("HandlerLeak")
public class UserMainActivity extends BaseSherlockFragmentActivity implements KdsBottomBarWorkspace.OnSwitchItemListener, LanguageUtils.LanguageChangeListener {
	
	/**
	 * Entries parsed from the "KDS_Common_Tabbar" config, each holding functionCode, the two names
	 * and two icon paths; after filtering in initBottomBar, index i here matches index i of
	 * mKdsShortcutView and mGroupFragment.
	 */
	private List<Map<String, String>> bottomPanelMap;	//底部快捷按钮集合
	/**
	 * One view per bottomPanelMap entry, created lazily in initBottomView and tagged with the
	 * entry's functionCode; the receiver finds the "KDS_Me" item by that tag.
	 */
	protected KdsShortcutView[] mKdsShortcutView;	//底部快捷按钮
	/**
	 * Per-index fragment for items outside the quote and trade groups, filled on first selection
	 * through getFragmentInstance.
	 */
	protected Fragment[] mGroupFragment = null;
	/**
	 * Only code 0 is used by name in handleMessage; the other cases there are written as literals.
	 */
	private final int HANDLER_SHOW_GG = 0;
	private final int HANDLER_SWITCH_FUNSWITCH = 1;
	/**
	 * Created only when the user confirms the forced-update dialog; every handler step null-checks
	 * it before updating or dismissing it.
	 */
	private KdsHorizontalProgressDialog kdsHorizontalProgressDialog;
	/**
	 * Assigned only in checkUpdateH5, so it stays null when a saved zip path exists or H5 update
	 * checking is switched off.
	 */
	private H5downloader loader;
	protected KdsBottomBarWorkspace mBottomBarLayout;	// 上下滑动底部快捷菜单
	/**
	 * Each tab manager is created once; the receiver and onClickSwitchItem check for null before
	 * use.
	 */
	private ActionBarTabSwitchMangger mKdsHangQingTabManager;		// 行情
	private ActionBarTabSwitchMangger mKdsJiaoYiTabManager;		// 交易
	private LanguageUtils languageUtils;
	private ActionBar mActionBar;
	
	/**
	 * Registered in onResume and unregistered in onDestroy; it handles trade tab switching plus
	 * showing and hiding the two red points on the "KDS_Me" bar item.
	 */
	private BroadcastReceiver mFragmentSwitchBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.fragment.switch")) {
				// The extra key is spelled "FUN_KRY", so senders must use that exact spelling.
				String funKey = intent.getStringExtra("FUN_KRY");
				if (!StringUtils.isEmpty(funKey)
						&& (funKey.equals("KDS_Trade") || funKey.equals("KDS_Trade_Only")) && mKdsJiaoYiTabManager != null) {
					// Maps the key to its trade tab index and selects it; on first use, index 0 is
					// built with switchFragmentForStack and index 1 with
					// switchFragmentForStackNull, then the stored fragment is shown.
					int i = mKdsJiaoYiTabManager.funkey2Index(funKey);
					mKdsJiaoYiTabManager.setCurrentIntem(i);
					
					Fragment fragment = jyFragementGroup[i];
					if (fragment == null) {
						// 第一次进入页面
						if (i == 0) {
							jyFragementGroup[0] = switchFragmentForStack("kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiSherlockFragment");
						} else if (i == 1) {
							jyFragementGroup[1] = switchFragmentForStackNull("kds.szkingdom.jiaoyi.android.phone.activity.jy.RzrqSherlockFragment");
						}
					}
					switchFragmentForStack(jyFragementGroup[i]);
				}
			} else if (intent.getAction().equals(context.getPackageName() + "." + "action.notification.received")) {
				// The push payload arrives as a JSON string under "extras"; the only value acted
				// on is its "type".
				String jPushJsonStr = intent.getStringExtra("extras");
				Logger.d("tag", "getStringExtra getStringExtra:" + jPushJsonStr);

				// Default "-1" leaves the red point unchanged; "type" is read only when "webUrl"
				// is also present, so {"type":"1"} alone keeps "-1", while {"webUrl":...,
				// "type":"1"} shows the point.
				String type = "-1";

				if (!StringUtils.isEmpty(jPushJsonStr)) {
					try {

						JSONObject json = new JSONObject(jPushJsonStr);
						if (json.has("webUrl")) {
							json.getString("webUrl");
						} else {
							// A missing webUrl is reported only in debug mode; parsing still
							// continues.
							if (Logger.getDebugMode()) {
								KdsToast.showMessage(context, "[消息数据异常]: webUrl 不存在!");
							}
						}

						if (json.has("webUrl") && json.has("type")) {
							type = json.getString("type");
						}

						if (json.has("src_TitleVisibility")) {
							json.getString("src_TitleVisibility");
						}

						Logger.d("tag", "getStringExtra getStringExtra type: " + type);
						if (!TextUtils.isEmpty(type) && type.equals("1")) {
							for (int i = 0; i < mKdsShortcutView.length; i++) {
								if (mKdsShortcutView[i].getTag().equals("KDS_Me")) {
									mKdsShortcutView[i].setRedPointVisibility(View.VISIBLE);
								}
							}
						}
					} catch (JSONException e) {
						// Malformed JSON is logged, and in debug mode the raw payload is shown in
						// a toast; the red point is left as it was.
						e.printStackTrace();
						if (Logger.getDebugMode()) {
							KdsToast.showMessage(context, "[消息数据异常]: " + jPushJsonStr);
						}
					}
				}
			} else if (intent.getAction().equals(context.getPackageName() + "." + "action.notification.REDPOINT_CANCEL")) {
				// Stores "-1" so initBottomView does not restore the red point on the next resume,
				// then hides it now.
				SharedPreferenceUtils.setPreference("jPushName", "key_message_type", "-1");
				for (int i = 0; i < mKdsShortcutView.length; i++) {
					if (mKdsShortcutView[i].getTag().equals("KDS_Me")) {
						mKdsShortcutView[i].setRedPointVisibility(View.GONE);
					}
				}
			} else if (intent.getAction().equals("action.notification.REDPOINT_VISIBLE")) {
				// These two actions toggle the separate left-side red point and do not touch the
				// stored message type.
				for (int i = 0; i < mKdsShortcutView.length; i++) {
					if (mKdsShortcutView[i].getTag().equals("KDS_Me")) {
						mKdsShortcutView[i].setLeftRedPointVisibility(View.VISIBLE);
					}
				}
			} else if (intent.getAction().equals("action.notification.REDPOINT_GONE")) {
				for (int i = 0; i < mKdsShortcutView.length; i++) {
					if (mKdsShortcutView[i].getTag().equals("KDS_Me")) {
						mKdsShortcutView[i].setLeftRedPointVisibility(View.GONE);
					}
				}
			}
		}

	};
	
	/**
	 * Codes 2–6 follow the H5 update steps named in the case comments: start, progress, download
	 * finished, unzip finished. Code 0 shows the notice and code 1 opens a shortcut target.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_SHOW_GG:
				showNoticeInfoDiolog();
				break;
			case 1:
				{
					// Builds an intent URI from the InputContentKey and stockCode fields and hands
					// it to KActivityMgr; a URI that fails to parse is only logged.
					String uriString = KActivityMgr.getIntentString(InputContentKey, stockCode);
					try {
						Intent pushIntent = Intent.parseUri(uriString, 0);
						KActivityMgr.shortcutClickSwitch(UserMainActivity.this, pushIntent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
			case 3:// 开始下载
				// Category 2 is a forced update and asks the user first; any other category starts
				// the download straight away with no prompt.
				if (KdsSysConfig.h5_upgradeCategory == 2) {
					h5DownloadDialog();
				} else{
					loader.download();
				}
				break;
			case 4:// 更新进度条
				// Progress is shown only for category 2, the only path that creates the progress
				// dialog; arg1 is the percentage and obj a text suffix, so 42 with " downloading"
				// reads "42% downloading".
				switch (KdsSysConfig.h5_upgradeCategory) {
				case 0: case 1: case 3:
					// 后台下载 不进行提示
					break;
				case 2:
					// 强制更新                        
					if(kdsHorizontalProgressDialog != null){
						kdsHorizontalProgressDialog.getProgressBar().setProgress(msg.arg1);
						kdsHorizontalProgressDialog.getCenterTextView().setText(msg.arg1 + "%" + (String)msg.obj);
					}
                        break;
				default:
					break;
				}
				break;
			case 5:// 下载完成 停止进度条 执行解压
				switch (KdsSysConfig.h5_upgradeCategory) {
				case 0: case 1: case 3: default:
                    // For background categories, unzipping happens now unless trade mode is
                    // active, in which case ActivityDialog is opened instead and nothing is
                    // unzipped here.
                    if(!KActivityMgr.isActionJiaoYiMode){
                            loader.upZip();
                    }else{
                            KActivityMgr.switchWindow(UserMainActivity.this, ActivityDialog.class, null, false); 
                    }
					break;
				case 2:	
					// 强制更新 执行解压 将进度条进度置为100 
					if(kdsHorizontalProgressDialog != null){
						// Forces the bar to 100 and switches the text before unzipping, because
						// the last progress message may have reported less than 100.
						kdsHorizontalProgressDialog.getProgressBar().setProgress(100);
						kdsHorizontalProgressDialog.getCenterTextView().setText("程序更新完成，正在解压...");
                    }
					loader.upZip();
					break;
				}
				break;
			case 6:// 完成解压
				Logger.v("H5下载进度", "立即生效!");				
				// After unzipping, the dialog is closed and h5DownloadEnable resets login and
				// trade URLs so the new module is used at once.
				if(kdsHorizontalProgressDialog != null){
					kdsHorizontalProgressDialog.dismiss();
				}
				h5DownloadEnable();
				// The toast appears for a background update outside trade mode, or whenever a
				// progress dialog was created on the forced path.
				if ((KdsSysConfig.h5_upgradeCategory != 2 && !KActivityMgr.isActionJiaoYiMode)
						|| kdsHorizontalProgressDialog != null) {
					KdsToast.showMessage(UserMainActivity.this, "最新交易模块已更新生效！");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 
	 * H5下载重置交易相关URL 服务器地址以及登录URL 作用：H5下载完成之后，立即生效
	 */
	private void h5DownloadEnable(){
		// 清除登录状态		
		JYStatusUtil jyStatusUtil = new JYStatusUtil(UserMainActivity.this, false);
		// Stored trade login is cleared first; the domains are then reset, and only after that are
		// the homepage URLs built and broadcast.
		jyStatusUtil.clearLoginInfo();
		
		//第一步 重置各类域名地址(交易域名地址)
		Configs.resetEnable(UserMainActivity.this);
		
		//第二步 重置交易首页当前域名
		String myurl = Configs.getJiaoYiUrl(UserMainActivity.this, "/kds519/view/" + Res.getString(R.string.mode_jy_homepage));
		//发送广播 通知交易首页重置当前域名
		Intent mIntent = new Intent("action.jiaoyi.homepage.resetLoadUrl");
		// Receivers get the rebuilt URL under "resultUrl" with "resetLoadFlag" set to true.
		mIntent.putExtra("resultUrl",myurl);
		mIntent.putExtra("resetLoadFlag", true);
		UserMainActivity.this.sendBroadcast(mIntent);
		
		//第三步 重置融资融券首页当前域名
		String rzrqUrl = Configs.getJiaoYiUrl(UserMainActivity.this, "/kds519/view/rzrq/home/rzrq_header.html");  //路由拼接
		//发送广播 通知融资融券首页重置当前域名
		Intent rzrqIntent = new Intent("action.rzrq.homepage.resetLoadUrl");
		// Same broadcast pattern for the margin-trading homepage, built on its own fixed route.
		rzrqIntent.putExtra("resultUrl",rzrqUrl);
		rzrqIntent.putExtra("resetLoadFlag", true);
		UserMainActivity.this.sendBroadcast(rzrqIntent);
	}
	
	/**
	 * 
	 * H5程序更新提示
	 */
	private void h5DownloadDialog() {
		// Each "\r\n" becomes a break plus four non-breaking spaces, and
		// Html.fromHtml(...).toString() turns that back into plain text, so "A\r\nB" displays as
		// "A", a newline, then an indented "B".
		String upMsg = KdsSysConfig.h5_upgradeMsg.replace("\r\n", "<br>&nbsp;&nbsp;&nbsp;&nbsp;")
				+ "<br>";
		KdsDialog mKdsDialog = new KdsDialog(UserMainActivity.this,"提示", Html.fromHtml(upMsg).toString(), null, null);
		mKdsDialog.show();
		// Set after show(): the back key cannot close the dialog and the search key is swallowed,
		// so the confirm button is the way forward.
		mKdsDialog.setCancelable(false);
		mKdsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true; // 拦截搜索按钮 true 拦截成功，false 拦截失败
				}
				return false;
			}
		});
		mKdsDialog.setOnClickRightButtonListener("确定",new KdsDialog.OnClickButtonListener(){
			@Override public void onClickButton(View view) {
				// Starts the download and then opens a non-cancelable progress dialog that handler
				// codes 4–6 update and dismiss.
				loader.download();
				// 弹出 正在下载 dlg
				kdsHorizontalProgressDialog = new KdsHorizontalProgressDialog(UserMainActivity.this);
				kdsHorizontalProgressDialog.show();
				kdsHorizontalProgressDialog.setCancelable(false);// 禁止手机后退键取消dialog  
				kdsHorizontalProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_SEARCH) {
							return true; // 拦截搜索按钮 true 拦截成功，false 拦截失败
						}
						return false;
					}
				});
			}
		});
		mKdsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
			}
		});
	}
	
	/**
	 * Index 0 holds the normal trade fragment and index 1 the margin-trading one, matching the
	 * trade tab indexes set in initJYTopTapBar.
	 */
	private Fragment[] jyFragementGroup = new Fragment[2];
	private String[] jyFragmentName = new String[2];
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		languageUtils = LanguageUtils.getInstance();
		// Paired with removeLanguageChangeListener in onDestroy.
		languageUtils.addLanguageChangeListener(this);
		
		initActionbar();
		
		// Must run before startDelayedThread, which posts on mBottomBarLayout, a view assigned in
		// initBottomBar.
		initBottomBar();
		
		// 初始化交易模式
		initJiaoYiMode();
		
		// 初始化行情模式
		initHangQingMode();
		
		startDelayedThread(5000L);

		// 程序如果从后台恢复，需要判断下初始化是否成功。
		boolean isInitSuccess = SharedPreferenceUtils.getPreference("user_data", "initSuccess", true);
		SharedPreferenceUtils.setPreference("user_data", "initSuccess", false);
		if (!isInitSuccess) {
			this.finish();
			KActivityMgr.switchWindow(this, "kds.fennovik.modeinit.android.phone.KdsInitActivity", null, true);
		}
	}
	
	/**
	 * 开启延时处理工作
	 * @param delayedTime
	 */
	private void startDelayedThread(long delayedTime) {
		// Posting on the bar view runs the task on the main thread after the delay. The config
		// update check happens only when the config-download resource flag is true.
		mBottomBarLayout.postDelayed(new Runnable() {
			@Override public void run() {
				if(Res.getBoolean(R.bool.kconfigs_isSupportConfigDownload)){
					// 如果开启了从服务器进行页面配置文件下载，则再次判断配置文件是否有更新
					OtherPageConfigsManager.getInstance().checkConfigUpdate(OtherPageConfigsManager.getInstance().getCurrentConfigVersion(), KdsSysConfig.onlineVersionNo);
				}
				
				// 初始化键盘精灵
				initKeyboardElf();
				
				// 显示证券公告
				showNoticeInfoDiolog();			
			}
		}, delayedTime);
	}
	
	private void initActionbar() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.showBottomBar();
	}
	
	/**
	 * 初始化底部快捷菜单
	 */
	private void initBottomBar() {
		
		// 解析生成底部菜单
		if (bottomPanelMap == null || bottomPanelMap.size() <= 0) {
			// Parsed only once: a non-empty list from an earlier call is kept as is.
			bottomPanelMap = JsonConfigsParser.getJsonConfigInfo(
					OtherPageConfigsManager.getInstance().getConfig(),
					"KDS_Common_Tabbar",
					new String[] { "functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel"});
			
			// 检测当前版本是否包含配置中的所有模块，如果没有则删除
			List<Map<String, String>> deMapList = new ArrayList<Map<String, String>>();
			// An entry is dropped only when it has no webUrl and no fragment class can be built
			// for its functionCode; entries with a webUrl stay even without a fragment.
			for (Map<String, String> map : bottomPanelMap) {
				if (StringUtils.isEmpty(map.get("webUrl"))
						&& getFragmentInstance(map.get("functionCode")) == null) {
					if (Logger.getDebugMode()) {
						Toast.makeText(
								this,
								"[debug]:该版本不支持[ " + (String) map.get("simpleName") + " ]或中台配置错误！",
								Toast.LENGTH_LONG).show();
					}
					deMapList.add(map);
				}
			}
			// 剔除
			for (Map<String, String> deMap : deMapList) {
				if (deMap != null) {
					bottomPanelMap.remove(deMap);
				}
			}
		}
		
		// The separator color is applied only when the skin defines "MenuLineColor".
		if (SkinManager.skinMap.get("MenuLineColor") != null) {
			View view = findViewById(R.id.kbbw_bottomMenuLineA);
			view.setBackgroundColor(SkinManager.getColor("MenuLineColor"));
		}
		
		// 底部主菜单
		mBottomBarLayout = (KdsBottomBarWorkspace) findViewById(R.id.kbbw_bottombarShortcut);
		mBottomBarLayout.setOnSwitchStockListener(this);
		// 生成底部菜单容器
		mKdsShortcutView = new KdsShortcutView[bottomPanelMap.size()];
		mGroupFragment = new Fragment[bottomPanelMap.size()];
	}
	
	/**
	 * 初始化交易模块
	 */
	private void initJiaoYiMode() {
		//初始化交易服务器地址
		String h5ZipPath = SharedPreferenceUtils.getPreference("kds_configs", "JIAO_YI_H5_ZIP_PATH", "");
		// With a saved zip path, the package is re-extracted by a local loader and no update check
		// runs; otherwise the URLs are set up and an update check runs if the resource flag allows
		// it. The trade tabs are created either way.
		if (!StringUtils.isEmpty(h5ZipPath)) {
			// 重设Zip包路径
			H5downloader loader = new H5downloader(UserMainActivity.this, h5ZipPath, mHandler);
			loader.resetUpZipH5();
			
			Configs.initJiaoYiURL(UserMainActivity.this);
		} else {
			Configs.initJiaoYiURL(UserMainActivity.this);
			
			// 检测H5交易模块更新
			if (Res.getBoolean(R.bool.kconfigs_updateH5)) {
				checkUpdateH5();
			} else {
				Logger.d("H5下载", "【警告】H5交易模块更新功能未开启，请开启配置 kconfigs_updateH5");
			}
		}
		
		initJyTab();
	}
	
	/**
	 * 初始化模块
	 */
	private void initHangQingMode() {
		//老版本升级
		if(KdsSysConfig.oldVersionUserStockCode != null){
			//清空老版本用户的用户名与密码
			KdsUserAccount.setOldUsername("");
			KdsUserAccount.setOldUserPwd("");
			
			loadOldUserstock();			
		}else{
			downLoadUserStock(); //下载服务器用户自选股
		}
		
		initHqTab(); //初始化行情模块tab
	}
	
	/**
	 * 初始化精灵键盘
	 */
	private void initKeyboardElf(){
		// Replies are handled by KeyboardElfNetListener, which parses the returned code list on
		// success.
		KeyboardElfContorl.req(3,new KeyboardElfNetListener(this),"keyboardelf_hq");
	}
	
	private class KeyboardElfNetListener extends ANetReceiveUIListener {

		public KeyboardElfNetListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol protocol) {
			HQNewCodeListProtocol codeListProtocol = ((HQNewCodeListProtocol) protocol);
			KeyboardElfContorl.parseProtocol(UserMainActivity.this, codeListProtocol);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
		}
	};
	
	/**
	 * 从老版本升级到新版本加载用户的自选股数据
	 */
	private void loadOldUserstock(){
		if(KdsSysConfig.oldVersionUserStockCode != null){
			KeyboardElfDBUtil dbutil = new KeyboardElfDBUtil(this);
			
			// Built as comma-joined "market:code" pairs; for example "000001" plus a code whose
			// lookup returns one market "2" gives "1:000001,2:<code>".
			String favors = "";//上传自选股的股票格式
			
			List<String> stockCodeList = new ArrayList<String>(); //股票代码集合
			List<String> marketIdList = new ArrayList<String>();  //对应的市场id集合
			
			//遍历本地的老版本的保存的自选股代码
			int num = KdsSysConfig.oldVersionUserStockCode.length;
			for(int i=0;i<num;i++){
				String stockCode = KdsSysConfig.oldVersionUserStockCode[i];
				
				// "000001" skips the database lookup and always gets market "1" exactly once.
				if(stockCode.equals("000001")){
					//000001默认是深圳市场需要特殊处理
					String pinganMarketId = "1";
					marketIdList.add(pinganMarketId);
					stockCodeList.add(stockCode);
					
					if(StringUtils.isEmpty(favors)){
						favors = pinganMarketId + ":" + stockCode;
					}else{
						favors += "," + pinganMarketId + ":" + stockCode;
					}
					
					continue;
				}
				
				//上海和深圳市场中能否搜索
				List<String> tempMarketIdList = dbutil.searchMarketId(stockCode);
				for(String marketId:tempMarketIdList){
					if(!StringUtils.isEmpty(marketId)){
						marketIdList.add(marketId);
						stockCodeList.add(stockCode);
						//上传字段格式拼接
						if(StringUtils.isEmpty(favors)){
							favors = marketId + ":" + stockCode;
						}else{
							favors += "," + marketId + ":" + stockCode;
						}
					}
				}
			}
			
			// 将数据库本地从KdsSysConfig一次性读取后置空
			KdsSysConfig.oldVersionUserStockCode = null;
			
			Logger.d("老版升级新版", "股票代码查找 favors:" + favors);
			
			//浏览用户处理
			if(KdsUserAccount.isGuest()){
				Logger.d("老版升级新版", "浏览用户");
				insertOldUserstockData(stockCodeList, marketIdList);
			}else{
				Logger.d("老版升级新版", "非浏览用户");
				UserStockTBServer userStockServer = new UserStockTBServer(this);
				userStockServer.startTBUpload(favors, new UserStockTBServer.OnTBUpdateListener() {
					@Override
					public void onTBComplete() {
						Logger.d("老版升级新版", "老版自选股同步上传成功");
						//老版自选股插入数据库
						insertOldUserstockData(stockCodeList, marketIdList);
						//上传自选股成功即下载自选股数据
						downLoadUserStock();
					}
					@Override
					public void onTBReqHqComplete() {
					}
				});
			}
		}
	}
	
	/**
	 * 下载自选股数据
	 */
	private void downLoadUserStock(){
		// Guests get nothing; for logged-in users, a completed download broadcasts
		// "action.hq.zxg.refresh" so the watch-list screen reloads.
		if(!KdsUserAccount.isGuest()) {
			UserStockTBServer userStockTBServer = new UserStockTBServer(this);
			userStockTBServer.startTBDownload(true, new UserStockTBServer.OnTBUpdateListener() {
				
				@Override
				public void onTBComplete() {
					// 刷新自选股界面
					Intent mIntent = new Intent("action.hq.zxg.refresh");
					sendBroadcast(mIntent);
				}
				
				@Override
				public void onTBReqHqComplete() {
					
				}
			});
		}
	}
	
	/**
	 * 插入默认股票代码
	 */
	public synchronized void insertZXDataToDB() throws Exception {
		// Expects defaultMarketCode to be index-aligned with defaultStockCode; every other column
		// is filled with empty strings, one per code.
		int num = KdsSysConfig.defaultStockCode.length;
		String[] codes = KdsSysConfig.defaultStockCode;		// 股票代码
		String[] marketIds = KdsSysConfig.defaultMarketCode;	// 市场代码
		
		String[] stockNames = new String[num];	//股票名称
		String[] type = new String[num];	//版块	
		String[] groupName = new String[num];	//分组名
		String[] stockWarning = new String[num];	//个股预警
		String[] stockMark = new String[num];	//备注
		 
		for(int i=0;i<num;i++){
			stockNames[i] = "";
			type[i] = "";
			groupName[i] = "";
			stockWarning[i] = "";		// 默认没有预警
			stockMark[i] = "";	
		}
		UserStockSQLMgr.insertData(this, stockNames, codes, marketIds, type, groupName, stockWarning, stockMark);
		Logger.d("zxgtb", "添加到数据库成功");
	}
	
	/**
	 * 老版自选股数据插入数据库
	 * @param stockcodeList
	 * @param marketIdList
	 */
	private void insertOldUserstockData(List<String> stockcodeList, List<String> marketIdList) {
		// Clears the table first so it holds only the migrated list, stored under the group "自选"
		// with warning "0".
		UserStockSQLMgr.deleteAll(this);// 先清空
		UserStockSQLMgr.insertData(this, null, stockcodeList, marketIdList, null, "自选", "0", null);
	}
	
	/**
	 * 更新H5检测方法
	 */
	private void checkUpdateH5() {
		// Flag "0" or "2" selects the release settings; "1" or "3" selects beta only when a beta
		// version number is set, and falls back to release otherwise. Any other value assigns
		// nothing, so loader stays null.
		String upgradeFlag = SharedPreferenceUtils.getPreference("user_data", "kds_upgrade_flag", "0");
		String localfile;
		if ("0".equals(upgradeFlag) || "2".equals(upgradeFlag)) {
			// 正式环境的配置
			KdsSysConfig.h5_upgradeCategory = KdsSysConfig.h5_upgradeCategory_release;
			KdsSysConfig.h5_upgradeMsg = KdsSysConfig.h5_upgradeMsg_release;
			localfile = getFilesDir() + "//" + KdsSysConfig.h5_fileName_release;
			// mHandler is passed in so the loader's progress messages reach handleMessage.
			loader = new H5downloader(KdsSysConfig.h5_downloadAddr_release, localfile, 1, UserMainActivity.this, mHandler);
			loader.getDownloaderInfors_release();
		} else if("1".equals(upgradeFlag) || "3".equals(upgradeFlag)) {
			if(!StringUtils.isEmpty(KdsSysConfig.h5_versionNum_beta)){
				 // 测试环境的配置
				 KdsSysConfig.h5_upgradeCategory = KdsSysConfig.h5_upgradeCategory_beta;
				 KdsSysConfig.h5_upgradeMsg = KdsSysConfig.h5_upgradeMsg_beta;
				 localfile = getFilesDir() + "//" + KdsSysConfig.h5_fileName_beta;
				 loader = new H5downloader(KdsSysConfig.h5_downloadAddr_beta, localfile, 1, UserMainActivity.this, mHandler);
				 loader.getDownloaderInfors_beta();
			}else{
				 // 正式环境的配置
				 KdsSysConfig.h5_upgradeCategory = KdsSysConfig.h5_upgradeCategory_release;
				 KdsSysConfig.h5_upgradeMsg = KdsSysConfig.h5_upgradeMsg_release;
				 localfile = getFilesDir() + "//" + KdsSysConfig.h5_fileName_release;
				 loader = new H5downloader(KdsSysConfig.h5_downloadAddr_release, localfile, 1, UserMainActivity.this, mHandler);
				 loader.getDownloaderInfors_release();
			}
		}
	}
	
	/**
	 * 初始化底部快捷按钮
	 */
	private void initBottomView() {
		ConfigsDownloader panelConfigsDownloader = new ConfigsDownloader();
		
		// index walks in step with bottomPanelMap, so view i is built from entry i.
		int index = 0;
		for (Map<String, String> map : bottomPanelMap) {
			// 获取Tag、名称、svg对象
			if (mKdsShortcutView[index] == null) {
				KdsShortcutView shortcutView = new KdsShortcutView(this);
				shortcutView.setTag(map.get("functionCode"));
				mKdsShortcutView[index] = shortcutView;	
			}
			// A null drawable means the icon is not cached yet; it is then downloaded from
			// downloadUrl plus the path and saved under the path alone, and the listener sets it
			// when done.
			SVGParserRenderer norDrawable = OtherPageConfigsManager.getInstance().getSVGParserRenderer(this, (String)map.get("iconUrlNor"));
			SVGParserRenderer selDrawable = OtherPageConfigsManager.getInstance().getSVGParserRenderer(this, (String)map.get("iconUrlSel"));
			
			//当未下载完成或第一次使用时，无缓存filePath相应下载地址，需要进行下载
			if(norDrawable == null){
				String norFilePath = (String)map.get("iconUrlNor");
				String saveNorFilePath = norFilePath;
				
				panelConfigsDownloader.startDownloadForSvgIcon(
						this,
						OtherPageConfigsManager.getInstance(), 
						(String)map.get("downloadUrl") + norFilePath,  //下载地址，加上根路径,但是本地的缓存文件不加根目录
						saveNorFilePath,    //保存地址,
						new SvgIconOnDownloadCompleteListener(mKdsShortcutView[index], map, "iconUrlNor"));
			}
			
			if(selDrawable == null){
				String selFilePath = (String)map.get("iconUrlSel");
				String saveSelFilePath = selFilePath;
				
				panelConfigsDownloader.startDownloadForSvgIcon(
						this,
						OtherPageConfigsManager.getInstance(), 
						(String)map.get("downloadUrl") + selFilePath,  //下载地址，加上根路径,但是本地的缓存文件不加根目录
						saveSelFilePath,    //保存地址,
						new SvgIconOnDownloadCompleteListener(mKdsShortcutView[index], map, "iconUrlSel"));
			}
			
			// May receive null drawables until the downloads complete.
			mKdsShortcutView[index].initDrawable(norDrawable, selDrawable);
			// 初始化字体颜色
			mKdsShortcutView[index].initTitleColor(SkinManager.getColor("bottomBarUnSelectedTextColor"),
					SkinManager.getColor("bottomBarSelectedTextColor"), 
					SkinManager.getColor("bottomBarSelectedBgColor"), SkinManager.getColor("bottomBarBackgroundColor"));
			// The traditional name is used only when the current language equals
			// Locale.TRADITIONAL_CHINESE; every other locale gets the simplified name.
			mKdsShortcutView[index].setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE 
					? map.get("traditionalName")	// 繁体
					: map.get("simpleName"));	// 简体
			
			if (mKdsShortcutView[index].getTag().equals("KDS_Me")) {
				// 如果有极光推送消息未读则默认显示红点
				if ("1".equals(SharedPreferenceUtils.getPreference("jPushName", "key_message_type", "-1"))) {
					mKdsShortcutView[index].setRedPointVisibility(View.VISIBLE);
				}
			}
			index++;
		}
		mBottomBarLayout.initChildView(mKdsShortcutView);
		// A current item of 0 or less selects item 0; this reselection runs on every resume and
		// pops the back stack.
		onClickSwitchItem(null, mBottomBarLayout.getCurrentItem() <= 0 ? 0 : mBottomBarLayout.getCurrentItem());
	}
	
	
	@Override protected void onResume() {
		super.onResume();
		// Status flag that KActivityMgr exposes to other code; it is updated in onResume, onPause
		// and onDestroy.
		KActivityMgr.mainActivityStatus = KActivityMgr.ActivityStatus.ON_RESUME;
		KdsAgentMgr.onResume(this);
		
		//初始化底部栏
		initBottomView();
		
		SharedPreferenceUtils.setPreference("user_data", "keyInnerVersionNumber", KdsSysConfig.getClientInnerVersion());

		//底部栏切换广播接受
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("action.fragment.switch");
		myIntentFilter.addAction("action.notification.REDPOINT_GONE");
		myIntentFilter.addAction("action.notification.REDPOINT_VISIBLE");
		myIntentFilter.addAction(getPackageName() + "." + "action.notification.received");//极光推送 广播接受
		myIntentFilter.addAction(getPackageName() + "." + "action.notification.REDPOINT_CANCEL");// 广播取消本地红点提醒
		registerReceiver(mFragmentSwitchBroadcastReceiver, myIntentFilter);

		//极光推送-区分不同用户各自的Notification
		initJPush();
	}
	
	private void initJPush() {
		// Sends the set-alias broadcast on every resume.
		Intent jpushIntent = new Intent(getPackageName() + "." + "action.kds.jpush.setalias");
		sendBroadcast(jpushIntent);
		// A notification bundle left by a tapped push is read once, cleared so it is handled only
		// once, and its page is opened 500 ms later.
		if(TgConstants.notificationBundle != null && !TgConstants.notificationBundle.isEmpty()) {
			final String jpushNofiticationWebUrl = TgConstants.notificationBundle.getString("key_webUrl");
			TgConstants.notificationBundle.getString("key_type");
			final String src_TitleVisibility = TgConstants.notificationBundle.getString("src_TitleVisibility");
			
			TgConstants.notificationBundle.clear();// 处理以后清除bundle保存的数据，保证只处理一次
			mBottomBarLayout.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					KActivityMgr.webClickSwitch(UserMainActivity.this, TouguShowH5Activity.class, src_TitleVisibility, "0", jpushNofiticationWebUrl);
				}
			}, 500L);
		}
	}
	
	@Override protected void onPause() {
		super.onPause();
		KActivityMgr.mainActivityStatus = KActivityMgr.ActivityStatus.ON_PAUSE;
		KdsAgentMgr.onPause(this);
	}
	
	/**
	 * 每天显示一次模态显示提示信息
	 */
	private void showNoticeInfoDiolog() {
		// The stored default "00000" never equals a real yyyyMMdd string, so the first run counts
		// as a new day.
		if (KdsSysConfig.noticeCount > 0) {
			String pDate = SharedPreferenceUtils.getPreference("user_data", "keyGGDate", "00000");
			String currentDate = DateUtils.getCurrentDateString("yyyyMMdd");
			if (currentDate.compareTo(pDate) != 0) {
				String notice = "";
				for (int i = 0; i < KdsSysConfig.noticeCount; i++) {
					// Validity times are epoch milliseconds stored as strings; only notices still
					// valid are joined as HTML, and a non-numeric value throws
					// NumberFormatException.
					if (Long.parseLong(KdsSysConfig.noticeValidTime[i]) > System.currentTimeMillis()) {// 验证有效期
						notice += "<p>" + KdsSysConfig.noticeTitle[i] + "</p>"
								+ KdsSysConfig.noticeContent[i].replace("\r\n", "<br>&nbsp;&nbsp;&nbsp;&nbsp;")
								+ "<br>";
					}
				}
				if (!StringUtils.isEmpty(notice)) {
					DGZQNoticeDialog mKdsDialog = new DGZQNoticeDialog(UserMainActivity.this, null, Html.fromHtml(notice).toString(), null, null);
					mKdsDialog.show();
					mKdsDialog.setOnClickRightButtonListener("确定",new DGZQNoticeDialog.OnClickButtonListener(){
						@Override public void onClickButton(View view) {
							// The date is saved only when the confirm button is tapped, so closing
							// the dialog any other way lets it show again on the next run.
							SharedPreferenceUtils.setPreference("user_data", "keyGGDate", DateUtils.getCurrentDateString("yyyyMMdd"));
						}
					});
					mKdsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// The rating prompt is tried 1 s after the notice closes.
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showCommentDialog();
								}
							}, 1000);
						}
					});
				}
			} else {
				// 不弹公告就尝试弹出评论dialog
				showCommentDialog();
			}
		} else {
			// 不弹公告就尝试弹出评论dialog
			showCommentDialog();
		}
	}
	/**
	 * 尝试弹出评论dialog
	 */
	private void showCommentDialog() {
		// Runs only when the is_support_comment resource is true.
		if (Res.getBoolean(R.bool.is_support_comment)) {
			int currTime = Integer.parseInt(DateUtils.getCurrentDateString("yyyyMMdd"));
			int lastTime = SharedPreferenceUtils.getPreference("user_data", "kds_comment_last_time", 0);
			String currVersion = KdsSysConfig.getClientVersion(this);
			String lastVersion = SharedPreferenceUtils.getPreference("user_data", "kds_comment_last_version", "0");

			Logger.d("showCommentDialog", String.format("--currTime--%s--lastTime--%s--currVersion--%s--lastVersion--%s",
					currTime + "", lastTime + "", currVersion, lastVersion));

			// A newer version only records today's date and that version, with no prompt.
			// Otherwise the prompt needs a stored date, at least three days elapsed, and
			// isShowComment.
			if (compareVersion(currVersion, lastVersion) > 0) {
				// 如果当前版本号大于最后弹出评论的版本号，更新存储数据
				SharedPreferenceUtils.setPreference("user_data", "kds_comment_last_time", currTime);
				SharedPreferenceUtils.setPreference("user_data", "kds_comment_last_version", currVersion);
			} else {
				if (lastTime != 0 && toDayNumber(currTime) - toDayNumber(lastTime) >= 3 && isShowComment()) {
					// 当前版本和最后一次弹出评论的版本一致，查看时间间隔是否大于等于三天
					// 重置为0。下次必须在间隔三天后、时间16-24点才弹出
					SharedPreferenceUtils.setPreference("user_data", "kds_comment_last_time", 0);

					KdsListDialog mDialog = new KdsListDialog(this, Res.getStringArray(R.array.kds_comment_items_text), 
							Res.getIngegerArray(R.array.kds_comment_items_color), 
							new KdsListDialog.OnDialogItemClickListener() {
								@Override
								public void onItemClick(DialogInterface dialog, int item) {
									// Items 0 and 1 both open the feedback activity; every tap,
									// including other items, closes the dialog.
									switch (item) {
									case 0:
									case 1:
										KActivityMgr.switchWindow(UserMainActivity.this, 
												"kds.fennovik.wo.android.phone.UserFeedBackSherlockActivity", 
												null,false);
										break;
									default:
										break;
									}
									dialog.dismiss();
								}
							});
					mDialog.setTitle(Res.getString(R.string.kds_comment_title));
					mDialog.show();
				}
			}
		}
	}
	private static long toDayNumber(int yyyyMMdd) {
		// Turns a yyyyMMdd int into whole days since the epoch in GMT, so subtraction counts
		// calendar days: month 03 day 01 minus month 02 day 28 of a non-leap year gives 1, whereas
		// the raw ints differ by 73.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		// Calendar months are 0-based, so the month digits are decremented; clear() first removes
		// the time of day.
		c.set(yyyyMMdd / 10000, yyyyMMdd % 10000 / 100 - 1, yyyyMMdd % 100);
		return c.getTimeInMillis() / 86400000L;
	}

	private static int compareVersion(String a, String b) {
		// Parts are compared left to right, and a missing part counts as "0", so "1.0" equals "1".
		// Only the sign of the result is meaningful.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int r;
			// Numeric parts are compared by length and then by text after stripping leading zeros,
			// so there is no integer overflow, and "10" beats "9" because it is longer. A
			// non-numeric part falls back to plain string order.
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				// The lookahead keeps one zero, so "007" becomes "7" and "000" becomes "0".
				sa = sa.replaceFirst("^0+(?!$)", "");
				sb = sb.replaceFirst("^0+(?!$)", "");
				r = sa.length() != sb.length() ? sa.length() - sb.length() : sa.compareTo(sb);
			} else {
				r = sa.compareTo(sb);
			}
			if (r != 0) {
				return r;
			}
		}
		return 0;
	}

	/**
	 * 是否显示评论
	 * <p>非节假日时评论只在16:00-24:00之间显示
	 * @return
	 */
	private boolean isShowComment() {
		boolean show = true;
		// On holidays the prompt is always allowed; otherwise only from 16:00 onward in UTC+8, so
		// hours 0 through 15 return false.
		if (!SysConfigs.isHoliday()) {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			int hour = calendar.get(Calendar.HOUR_OF_DAY) % 24;		    	
			int minute = calendar.get(Calendar.MINUTE);        
			if(minute >= 60){    
				hour = (hour + 1) % 24;    
				minute = minute % 60;      
			}else if(minute < 0){    
				hour = (hour - 1) % 24;    
				minute = (minute + 60) % 60;    
			} 
			if (hour < 16 || hour > 24) {
				show = false;
			}
		}
		return show;
	}
	
	@Override
	public void backKeyCallBack() {
		// With two or fewer back-stack entries the exit confirmation is shown; otherwise one level
		// is popped.
		int count = getBackStackEntryCount();
		if (count <= 2) {
			ExitConfirm.confirmExit(UserMainActivity.this);
		} else {
			// 回退
			super.backKeyCallBack();
		}
	}
	
	@Override
	public void onUpdateActivityUi(Object tag) {
		// The tag must be an Integer bar index, as passed from onClickSwitchItem.
		mBottomBarLayout.setSelectedItem((Integer)tag);
	}

	/**
	 * Set to false on the first selection, when both trade fragments are built up front whatever
	 * item was chosen.
	 */
	private boolean isFirstSwitchItem = true;
	/**
	 * Read by handler code 1 to build the shortcut intent.
	 */
	private String InputContentKey = null;
	private String stockCode = null;
	@Override
	public void onClickSwitchItem(View v, int itemIndex) {
		
		//防止Fragment重复问题
		popBackAllStack();//回到栈底
		KActivityMgr.isActionJiaoYiMode = false;
		Logger.d("tag", "onClickSwitchItem isActionJiaoYiMode = ?" + KActivityMgr.isActionJiaoYiMode);
		
		mBottomBarLayout.setSelectedItem(itemIndex);

		// With an empty or null list the item is still highlighted, but no fragment is switched.
		if (bottomPanelMap != null && bottomPanelMap.size() > 0) {

			String funKey = bottomPanelMap.get(itemIndex).get("functionCode");
			KdsAgentMgr.onEvent(this, "mode_main_" + funKey);
			if (isFirstSwitchItem) {
				// 第一次被加载
				isFirstSwitchItem = false;
				jyFragementGroup[0] = switchFragmentForStack("kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiSherlockFragment");
				jyFragementGroup[1] = switchFragmentForStackNull("kds.szkingdom.jiaoyi.android.phone.activity.jy.RzrqSherlockFragment");
			}

			// Subclass hook first; if it declines, the quote group re-clicks its current tab, the
			// trade group shows its current tab's fragment, and other items use the per-index
			// cache. A null fragment is skipped.
			if (!handleClickSwitchItem(funKey, itemIndex)) {
				if (funKey.equals("KDS_HangQing") && Res.getBoolean(R.bool.has_KDS_HangQing_Tab)) {
					if (mKdsHangQingTabManager != null) {
						int i = mKdsHangQingTabManager.getCurrentItem();
						mKdsHangQingTabManager.onClickItem(i);
					}
				} else if (funKey.equals("KDS_Trade") && Res.getBoolean(R.bool.has_KDS_JiaoYi_Tab)) {
					if (mKdsJiaoYiTabManager != null) {
						int i = mKdsJiaoYiTabManager.getCurrentItem();
						Fragment fragment = jyFragementGroup[i];
						if (fragment == null) {
							// 第一次进入页面
							if (i == 0) {
								jyFragementGroup[0] = switchFragmentForStack("kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiSherlockFragment");
							} else if (i == 1) {
								jyFragementGroup[1] = switchFragmentForStackNull("kds.szkingdom.jiaoyi.android.phone.activity.jy.RzrqSherlockFragment");
							}
						}
						switchFragmentForStack(jyFragementGroup[i]);
					}
				} else {
					if (mGroupFragment[itemIndex] == null) {
						mGroupFragment[itemIndex] = getFragmentInstance(funKey);
					}

					if (mGroupFragment[itemIndex] != null) {
						switchFragmentForStack(mGroupFragment[itemIndex]);
					}
				}
			}

			// 其余处理
			onUpdateActivityUi(itemIndex);

			String activityName = bottomPanelMap.get(itemIndex).get("simpleName");
			Logger.i("UserMainActivity", "快捷按钮名称：" + activityName);
		}
	}
	
	/**
	 * 对子类开放的侦听按钮接口
	 * @param funKey
	 * @param itemIndex
	 * @return
	 */
	protected boolean handleClickSwitchItem(String funKey,int itemIndex) {
		// Returning true replaces the default fragment routing for that item.
		return false;
	}
	
	/**
	 * 初始化行情模块Tab
	 */
	protected void initHqTab() {
		// Created only once, and only when the has_KDS_HangQing_Tab resource is true.
		if(Res.getBoolean(R.bool.has_KDS_HangQing_Tab) && mKdsHangQingTabManager == null){
			mKdsHangQingTabManager = new ActionBarTabSwitchMangger(this);
			String groupFunKey = initHQTopTapBar();
			initActionBarTabSwitchMangger(groupFunKey, mKdsHangQingTabManager);
		}
	};
	
	/**
	 * 初始化交易模块Tab
	 */
	private void initJyTab() {
		// Unlike the quote tabs, this is not gated by a resource flag, so the trade manager always
		// exists after onCreate.
		if (mKdsJiaoYiTabManager == null) {
			mKdsJiaoYiTabManager = new ActionBarTabSwitchMangger(this);
			String groupFunKey = initJYTopTapBar();
			initActionBarTabSwitchMangger(groupFunKey, mKdsJiaoYiTabManager);
		}
	}
	
	private String getFragmentPackageName(String groupFunKey){
		// Empty or unknown codes return "", which getFragmentInstance treats as having no
		// fragment; each "_Only" code maps to the same class as its base code.
		if(StringUtils.isEmpty(groupFunKey)){
			return "";
		}else if(groupFunKey.equals("KDS_HomePage")){//首页
			return Res.getString(R.string.homePageFragment);
		}else if(groupFunKey.equals("KDS_HangQing") || groupFunKey.equals("KDS_HangQing_Only")){//行情
			return "kds.szkingdom.android.phone.activity.hq.HangQingSherlockFragment";
		}else if(groupFunKey.equals("KDS_Trade") || groupFunKey.equals("KDS_Trade_Only")){//交易
			return "kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiSherlockFragment";
		}else if(groupFunKey.equals("KDS_News")){//资讯
			return Res.getString(R.string.zixunMainFragment);
		}else if(groupFunKey.equals("KDS_Me")){//我
			return "kds.szkingdom.wo.android.phone.WoSherlockFragment";
		}else if(groupFunKey.equals("KDS_ZiXuan")){//自选股
			return Res.getString(R.string.hqUserStockFragment);
		}else if(groupFunKey.equals("KDS_YouWen")){//投顾
			return "kds.szkingdom.commons.android.tougu.KdsWebKitSherlockFragment";
		}else{
			return "";
		}
	}
	
	/**
	 * Keyed by function code, so each code gets a single instance for the activity's lifetime,
	 * shared by initBottomBar's check and later selections.
	 */
	private Map<String, Fragment> fragmentCache = new HashMap<String, Fragment>();	// 意图Fragment缓存
	/**
	 * 
	 * 根据按钮名称 获取其对应Fragment对象
	 * 
	 * @param functionCode
	 * @return
	 */
	protected Fragment getFragmentInstance(String functionCode) {
		Fragment fragment = null;
		String fragmentClassName = getFragmentPackageName(functionCode);
		if (StringUtils.isEmpty(fragmentClassName)) {
			return null;
		}
		if (fragmentCache.get(functionCode) == null) {
			try {
				// Requires a public no-arg constructor. Any failure is only logged and nothing is
				// cached, so null is returned and the next call tries again.
				Fragment tagFragment = (Fragment) Class.forName(fragmentClassName).getConstructor().newInstance();
				fragmentCache.put(functionCode, tagFragment);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Fragment.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			}
		}
		fragment = fragmentCache.get(functionCode);
		return fragment;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		KActivityMgr.mainActivityStatus = KActivityMgr.ActivityStatus.ON_DESTROY;
		Logger.d("JiaoYiModeActivity", "onDestroy()");
		// Wrapped because unregistering a receiver that was never registered throws
		// IllegalArgumentException, for example when onResume never ran.
		try {
			unregisterReceiver(mFragmentSwitchBroadcastReceiver);
		} catch (Exception e) {

		}
		languageUtils.removeLanguageChangeListener(this);
	}
	
	/**
	 * 创建行情顶部子菜单按钮 获得 tab顶部字段样式
	 * @return
	 */
	private String initHQTopTapBar() {
		// 自选，行情
		ActionBarTabConInfo[] hqTabConInfoArr = new ActionBarTabConInfo[] { new ActionBarTabConInfo(), new ActionBarTabConInfo() };
		// The names array must hold at least two entries; index 0 is the watch list and index 1
		// the quote page.
		String[] funName = Res.getStringArray(R.array.kds_hq_topbar_names);

		hqTabConInfoArr[0].groupFunKey = "KDS_HangQing"; 
		hqTabConInfoArr[0].funKey = "KDS_ZiXuan";
		hqTabConInfoArr[0].index = 0;
		hqTabConInfoArr[0].funName = funName[0];
		hqTabConInfoArr[0].baseSherlockFragmentContent = Res.getString(R.string.hqUserStockFragment);

		hqTabConInfoArr[1].groupFunKey = "KDS_HangQing"; 
		hqTabConInfoArr[1].funKey = "KDS_HangQing";
		hqTabConInfoArr[1].index = 1;
		hqTabConInfoArr[1].funName = funName[1];
		hqTabConInfoArr[1].baseSherlockFragmentContent = "kds.szkingdom.android.phone.activity.hq.HangQingSherlockFragment";

		// The returned group key "KDS_HangQing" is passed to initActionBarTabSwitchMangger by
		// initHqTab.
		mKdsHangQingTabManager.initData(hqTabConInfoArr);

		return hqTabConInfoArr[0].groupFunKey;
	}
	
	private String initJYTopTapBar() {
		// 普通交易，融资融券
		ActionBarTabConInfo[] jyTabConInfoArr = new ActionBarTabConInfo[] { new ActionBarTabConInfo(), new ActionBarTabConInfo() };

		jyTabConInfoArr[0].groupFunKey = "KDS_Trade";
		jyTabConInfoArr[0].funKey = "KDS_Trade";
		jyTabConInfoArr[0].index = 0;
		jyTabConInfoArr[0].funName = Res.getString(R.string.kds_jy_topbar_ptjy_names);
		jyTabConInfoArr[0].baseSherlockFragmentContent = "kds.szkingdom.jiaoyi.android.phone.activity.jy.JiaoYiSherlockFragment";

		jyTabConInfoArr[1].groupFunKey = "KDS_Trade";
		jyTabConInfoArr[1].funKey = "KDS_RZRQ_HOME";
		jyTabConInfoArr[1].index = 1;
		jyTabConInfoArr[1].funName = Res.getString(R.string.kds_jy_topbar_rzrq_names);
		jyTabConInfoArr[1].baseSherlockFragmentContent = "kds.szkingdom.jiaoyi.android.phone.activity.jy.RzrqSherlockFragment";

		// Tab index 1 uses function key "KDS_RZRQ_HOME" but belongs to the "KDS_Trade" group.
		mKdsJiaoYiTabManager.initData(jyTabConInfoArr);

		return jyTabConInfoArr[0].groupFunKey;
	}
	
	@Override
	public void onLanguageChange() {
		// Rebuilds tab titles in the new language; the quote tabs only if they exist, while the
		// trade manager is always present after onCreate.
		if (mKdsHangQingTabManager != null) {
			initHQTopTapBar();
		}
		initJYTopTapBar();
	}
	
	/**
	 * Remembers the view, the config entry and which icon key it downloads; on completion it
	 * rereads that icon from the cache and sets it as the normal or pressed drawable. On error the
	 * view keeps whatever initDrawable gave it.
	 */
	class SvgIconOnDownloadCompleteListener implements ConfigsDownloader.OnDownloadCompleteListener {
		
		private KdsShortcutView mKdsShortcutView;
		private Map<String, String> map;
		private String iconKey;
		
		public SvgIconOnDownloadCompleteListener(KdsShortcutView kdsShortcutView, Map<String, String> map, String iconKey) {
			this.mKdsShortcutView = kdsShortcutView;
			this.map = map;
			this.iconKey = iconKey;
		}
		
		@Override
		public void onDownloadComplete() {
			
			SVGParserRenderer drawable = OtherPageConfigsManager.getInstance().getSVGParserRenderer(UserMainActivity.this, (String)map.get(iconKey));
			if("iconUrlNor".equals(iconKey)){
				mKdsShortcutView.setNormalDrawable(drawable);
			}else if("iconUrlSel".equals(iconKey)){
				mKdsShortcutView.setPressedDrawable(drawable);
			}
		}

		@Override
		public void onDownloadError() {
			
		}
		
	}
	
}
