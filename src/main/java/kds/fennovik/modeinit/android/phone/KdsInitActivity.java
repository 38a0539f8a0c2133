/*
 * Runs the startup screen. It picks a splash background or a cached advertisement image, and in
 * release builds it checks the app signature. It then either opens the first-run guide or pings
 * candidate servers and ranks the stations that answer by a blend of latency and weight, assigning
 * one per function code. It sends a single init request and, on success, stores the config, starts
 * default watch-list insertion and advertisement caching, and runs the upgrade check. Finally it
 * makes sure the keyboard DB exists and routes to the login or main screen, sometimes after a 2.5
 * s advertisement countdown. The ping callbacks share the counters, `enableList` and the
 * `isSuccess` flag, so selection runs at most once per probing round, and `isInit` limits the init
 * request to one.
 */
package kds.fennovik.modeinit.android.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennovik.activity.basephone.BaseSherlockActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.KdsUserAccount;
import com.fennovik.android.phone.config.Configs;
import com.fennovik.android.phone.config.KdsSysConfig;
import com.fennovik.android.phone.config.SysConfigs;
import com.fennovik.android.phone.init.InitImageGuideActivity;
import com.fennovik.android.phone.keyboardelf.KeyboardElfDBUtil;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.LoginReq;
import com.fennovik.android.phone.netreq.PINGReq;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.service.DownloadService;
import com.fennovik.android.phone.utils.AsyncImageLoader;
import com.fennovik.android.phone.utils.ExitConfirm;
import com.fennovik.android.phone.utils.MD5;
import com.fennovik.android.phone.widget.DGZQDialog;
import com.fennovik.android.phone.widget.KdsDialog;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.net.serverinfo.ServerInfo;
import com.fennovik.common.net.serverinfo.ServerInfoMgr;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.dl.InitProtocol;
import com.fennovik.common.protocol.dl.UpgradeStateProtocol;
import com.fennovik.common.protocol.hq.HQZXGTBSelectProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.ping.PINGProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.android.fileutil.FileSystem;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.utils.SignatrueUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.fennovik.modeinit.android.activity.login.LoginUtil;
import kds.fennovik.modeinit.android.activity.login.UserLoginFragmentActivity;

public class KdsInitActivity extends BaseSherlockActivity {

	/** 弹出广告页面按钮 */
	private Button btn_goto;
	/** 背景图片 */
	private ImageView imginit;
	/**
	 * Created again in each onCreate; the advertisement thread uses it to download the chosen
	 * image into the MD5-named cache file.
	 */
	private static AsyncImageLoader imageLoader;
	private ImageLoader mImageLoader;
	/** 是否手动跳过 */
	private boolean isGoTo = false;
	/** 网络连接 */
	boolean netSuccess = false;
	// 是否首次启动，第一次true，不是false
	private boolean isFirstStart = true;
	// 判断是否需要存储广告页面信息线程
	private storeAdvInfoThread advThread = new storeAdvInfoThread();
	// 启动广告超链地址
	String advLink = null;
	// 判断是否显示广告
	boolean showAdvConfirm = true;
	// 背景图片
	private Bitmap bitmap;
	/**
	 * Countdown created and started in goTo; tapping the advertisement image cancels it so it
	 * cannot route a second time.
	 */
	private CountDownTimer mTimer;
	/**
	 * Set by DLListener on any reply, including error replies; goTo and its listeners read
	 * resp_auth_type from it, and the timer's onFinish returns early while it is null.
	 */
	private InitProtocol initData;
	/**
	 * Screen size in pixels, compared in storeAdvInfoThread against the width and height parsed
	 * from each advertisement image URL.
	 */
	private int screenHeight;
	private int screenWidth;
	
	//站点选择
	private List<ServerInfo> serverList;
	/**
	 * Starts at the number of probed servers and drops by one for each probe that fails, returns
	 * an error code or reports a load outside the allowed range; enableCount is compared with it
	 * to tell whether every still-eligible station has answered.
	 */
	private int reqCount = 0;//请求的站点数
	/**
	 * Stations built from successful pings whose load is in range; this is the candidate pool for
	 * sitePrioritySelect.
	 */
	private List<ServerInfo> enableList = new ArrayList<ServerInfo>();//可用站点数
	private int enableCount = 0;
	/**
	 * Counts every ping reply of any kind; once it equals serverList.size(), all probes have
	 * finished.
	 */
	private int receiveCount = 0;//返回请求计数
	/**
	 * True once selection has run or the timeout has fired, so that sitePrioritySelect is not
	 * started again; sitePrioritySelect sets it back to false when it finds no usable station.
	 */
	private boolean isSuccess = false;
	/**
	 * Index in serverList of the most recently matched good station (0 if none); the fallback path
	 * uses that entry as the default for all four codes.
	 */
	private int enableIndex = 0;  //可用的站点坐标
	/**
	 * Operator reported by the most recent successful ping reply; later replies overwrite it.
	 * Stations with the same operator are ranked first.
	 */
	private String currOperator = "";
	/**
	 * Milliseconds to wait for ping replies before forcing selection: 5000 by default, raised to
	 * 8000 in ping when the network is classed as 2G.
	 */
	private int pingTime = 5*1000;
	/**
	 * handleMessage is empty; this Handler is used only for postDelayed of the ping timeout, and
	 * because it is built during activity construction the runnable runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private Activity mActivity;
	
	/**
	 * Server type codes that each need a station. The debug message in sitePrioritySelect labels
	 * them 204 authentication, 203 news, 202 quotes and 201 trading.
	 */
	int[] allFunction = new int[] { 204, 203, 202, 201 };
	/**
	 * Codes that selection has not yet matched to a station listing them;
	 * sitePrioritySelectByOperator removes codes as it assigns them.
	 */
	List<Integer> noSelFunctions = new ArrayList<Integer>();
	/**
	 * Set after the init request is dispatched, so that ping timeouts, late replies and repeated
	 * onResume calls do not start init twice.
	 */
	private boolean isInit = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new AsyncImageLoader();
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.init);
		//获得屏幕的宽高值
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // 屏幕宽度
        screenWidth = metrics.widthPixels;
        // 屏幕高度
        screenHeight = metrics.heightPixels;
		
		imginit = (ImageView) findViewById(R.id.img_init);
		btn_goto = (Button) findViewById(R.id.btn_goto);

		/********** 配置加载图 ***************/
		// 获取配置信息
		String config = OtherPageConfigsManager.getInstance().getConfig();
		// Every configured background entry is loaded, and the loop keeps only the bitmap of the
		// last entry.
		if (!StringUtils.isEmpty(config)) {
			// 解析配置信息
			List<Map<String, String>> KDS_Init_backgroundImage = JsonConfigsParser.getJsonConfigInfo(config,
					"KDS_Init_backgroundImage", new String[] { "iconUrlNor", "iconUrlSel" });

			for (Map<String, String> itemMap : KDS_Init_backgroundImage) {
				bitmap = OtherPageConfigsManager.getInstance().getBitmap(this, itemMap.get("iconUrlNor"));
			}
		}

		if (Res.getBoolean(R.bool.kconfigs_isStartAdv)) {
			int versionName = SharedPreferenceUtils.getPreference("user_data", "key_help_on_first",
					Integer.valueOf(1));
			// A stored value of 1, which is also the default when nothing is stored, means the
			// first-run guide is still pending; no advertisement is shown in that case.
			if (versionName == 1) {
				btn_goto.setVisibility(View.GONE);
				if (bitmap != null) {
					getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(bitmap));
				}
				imginit.setVisibility(View.GONE);
			} else {
				String advUrl = SharedPreferenceUtils.getPreference("init_adv", "url", "");
				// 开始时间与结束时间
				String startTime = SharedPreferenceUtils.getPreference("init_adv", "start_time", "");
				String endTime = SharedPreferenceUtils.getPreference("init_adv", "end_time", "");
				boolean isShow = SharedPreferenceUtils.getPreference("init_adv", "isShowAdv", false);
				advLink = SharedPreferenceUtils.getPreference("init_adv", "advLinkUrl", "");
				// The advertisement is shown only when a URL is stored, the show flag is set, both
				// dates are present and today falls within them by dateCompare; otherwise the
				// plain background is used.
				if ("".equals(advUrl) || !isShow || "".equals(startTime) || "".equals(endTime)
						|| !dateCompare(startTime, endTime)) {
					showAdvConfirm = false;
					if (bitmap != null) {
						getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(bitmap));
					} else {
						getWindow().getDecorView().setBackgroundResource(R.drawable.init_background);
					}
				} else {
					// Marks that an advertisement is eligible on this launch; goTo only takes the
					// advertisement path when this is false.
					isFirstStart = false;
					// 缓存图片名字
					String name = MD5.makeMd5Sum(advUrl.getBytes());
					// 获取图片存储地址
					File cache = FileSystem.getCacheRootDir(this, "image");
					File file = new File(cache, name);
					// 判断图片是否存在
					boolean canshow = SharedPreferenceUtils.getPreference("init_adv", "canshow", false);

					// canshow is set to true by storeAdvInfoThread once the image file has been
					// requested or already existed.
					if (file.exists() && canshow) {
						FileInputStream in = null;
						try {
							in = new FileInputStream(file);
							imginit.setImageDrawable(Drawable.createFromStream(in, "src"));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						showAdvConfirm = false;
						if (bitmap != null) {
							getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}

					// 判断advUrl是否存在
					if (advUrl != null && "".equals(advUrl)) {
						btn_goto.setVisibility(View.GONE);
					} else {
						imginit.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			showAdvConfirm = false;
		}

		// 首选加载背景图
		if (bitmap != null) {
			getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(bitmap));
		} else {
			getWindow().getDecorView().setBackgroundResource(R.drawable.init_background);
		}
		// 隐藏按钮
		btn_goto.setVisibility(View.GONE);

		// Kept so that the anonymous listeners and the advertisement thread can reach the
		// activity.
		mActivity = this;
		
		// 初始化友盟
		KdsAgentMgr.init(this, Res.getString(R.string.umeng_app_key), Res.getString(R.string.umeng_channel_Id));
		KdsAgentMgr.openActivityDurationTrack(false);
		KdsAgentMgr.updateOnlineConfig(this); // 获取SDK在线参数配置
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause in onPause.
		JPushInterface.onResume(this);
		
		// //////////////////////////////////////debug模式下不检验有效性///////////////////////////////////////
		if (!Logger.getDebugMode()) {
			if (!StringUtils.isEmpty(Res.getString(R.string.kds_edwojdoisjqw))) {
					String rightSign = Res.getString(R.string.kds_edwojdoisjqw);
					String nowSign = SignatrueUtils.getSignature(getApplicationContext());
					if (!rightSign.equals(nowSign)) {
						finish();
						return;
					}
			}
		} else {
			Toast.makeText(this, "该版本为测试版本！上线版本请记得关闭debug模式！", Toast.LENGTH_LONG).show();
		}
		// //////////////////////////////////////debug模式下不检验有效性///////////////////////////////////////
		
		if (SysConfigs.isDisplayHelpOnFirst()) {
			// 做一次检验
			int versionName = SharedPreferenceUtils.getPreference("user_data", "key_help_on_first",
					Integer.valueOf(1));
			// Any stored value other than 1 means the guide was already seen, so the flag is
			// cleared and the guide is not opened again.
			if (versionName != 1) {
				SysConfigs.setDisplayHelpOnFirst(false, false);
			}
		}
		// 显示新手引导
		if (SysConfigs.isDisplayHelpOnFirst()) {
			KActivityMgr.switchWindow(KdsInitActivity.this, InitImageGuideActivity.class, null, 1, false);
		} else {
			// The reply counters are reset before each probing round, because onResume can run
			// more than once.
			enableCount = 0;
			receiveCount = 0;
			ping();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private void ping() {
		Logger.d("zxgtb", "发送测速请求");
		// true means a 2G connection, so replies get 8 s instead of 5 s before selection is
		// forced.
		if(getNetWorkType()){
			pingTime = 8*1000;
		}
		String tmpUrl = Res.getString(R.string.kds_test_serverurl);
		// A non-empty test server URL skips probing altogether, and init goes ahead with whatever
		// defaults ServerInfoMgr already has.
		if (!StringUtils.isEmpty(tmpUrl)) {
			reqInit();
		}else{
			serverList = ServerInfoMgr.getInstance().getServerInfoList(204);
			reqCount = serverList.size();
			if (serverList != null && serverList.size() > 0) {
				// Timeout: if no reply path has run selection by the time pingTime elapses,
				// selection runs on whatever enableList holds. If it is empty, sitePrioritySelect
				// clears isSuccess again, so the last reply can still decide.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!isSuccess){
							Logger.d("ping", "currTime is "+ pingTime +" start sitePrioritySelect");
							isSuccess = true;
							sitePrioritySelect();
						}
					}
				},pingTime);
				for (int i = 0; i < serverList.size(); i++) {
					ServerInfo s = serverList.get(i);
					
					// The start time is stored on the ServerInfo so that PingListener can compute
					// speed as reply time minus start time.
					s.setStartTime(System.currentTimeMillis());//记录请求开始时间
					PINGReq.reqPing(new PingListener(this), s, String.format("ping_%s", i));
				}
			}
			
		}
	}
	
	/**
	 * Called for any kind of failed ping. Once every probe has replied in some way, the usable
	 * stations go through sitePrioritySelect, unless it already ran. With none, station 0 gets all
	 * four codes with an empty sub-path. Init then continues.
	 */
	private void pingError() {
		// A failed probe can never become usable, so it leaves the eligible count as well as
		// adding to the replies received.
		reqCount --;
		receiveCount ++;
		if(receiveCount == serverList.size()){
			if(enableList.size() != 0){
				if(!isSuccess){
					sitePrioritySelect();
				}
				isSuccess = true;
				return;
			}
			// Fallback when every probe has answered and none is usable: the entry at enableIndex,
			// which is 0 unless an earlier reply matched a station, becomes the default for each
			// code.
			ServerInfo serverInfo = serverList.get(enableIndex);
			serverInfo.setSubFunUrl("");
			for(int func : allFunction){
				serverInfo.setServerType(func);
				ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
			}
			// 跳转到界面
			reqInit();
		}
	}
	
	/**
	 * Handles each ping reply. It adds in-range stations to enableList, and once all replies are
	 * in, or enough stations are usable, it starts selection or the fallback.
	 */
	private class PingListener extends UINetReceiveListener {
		public PingListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			Logger.d("PingListener", "测速请求响应");
			super.onSuccess(msg, ptl);
			
			PINGProtocol ping = (PINGProtocol) ptl;
			currOperator = ping.resp_curr_ip_operator;
			receiveCount ++;//接受返回计数
			// A reply carrying an error code is treated like a failed probe, and the server
			// message is shown.
			if(ping.serverErrCode != 0){
				reqCount --;
				KdsToast.showMessage(activity, ping.serverMsg);
				if(receiveCount == serverList.size()){
					if(enableList.size() != 0){
						if(!isSuccess){
							sitePrioritySelect();
						}
						isSuccess = true;
						return;
					}
					ServerInfo serverInfo = serverList.get(enableIndex);
					serverInfo.setSubFunUrl("");
					for(int func : allFunction){
						serverInfo.setServerType(func);
						ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
					}
					// 跳转到界面
					reqInit();
				}
			}else{
				//判断ping返回的值
				if(StringUtils.stringToInt(ping.resp_station_load) > KdsSysConfig.getMinSiteLoad() 
						&& StringUtils.stringToInt(ping.resp_station_load) < KdsSysConfig.getMaxSiteLoad()){
					String url = msg.getConnInfo().getServerInfo().getAddress();
					int colonIndex = url.lastIndexOf(":");
					if (url.contains("http://")) {
						if (colonIndex <= 5) {
							url = String.format("%s:%s", url, ping.resp_station_port);
						}
					} else {
						if (colonIndex <= 5) {
							url = String.format("http://%s:%s", url, ping.resp_station_port);
						}
					}
					//获取当前请求站点
					for (int i = 0; i < serverList.size(); i++) {
						ServerInfo server = serverList.get(i);
						// Each probed URL is cut at the start of its sub-function path, so it can
						// be compared with the base address rebuilt from the reply.
						String oldUrl = server.getUrl().substring(0, server.getUrl().indexOf(server.getSubFunUrl()));
						if (url.equals(oldUrl)) {
							//将可用的站点索引保存
							enableIndex = i;
							//组装serverInfo
							String[] moduleList = ping.resp_station_moduleList;
							// Builds the candidate from the reply's name, weight, load and
							// operator, keeping the HTTPS port of the probed entry.
							ServerInfo station = new ServerInfo(
									url,
									ping.resp_station_name,
									url,// 服务器地址
									StringUtils.stringToInt(ping.resp_station_weight),// 优先级
									StringUtils.stringToInt(ping.resp_station_load),// 负载率
									true,
									server.getHttpsPort(),
									ping.resp_station_carrieroperator);
							
							Logger.d("PingListener",String.format("---测速请求站点: %s  测速返回站点: %s",oldUrl,url));
							Logger.d("PingListener",String.format("---测速开始时间：%s 测速结束时间: %s 速度： %s",server.getStartTime(),System.currentTimeMillis(),(System.currentTimeMillis() - server.getStartTime())));
							// Speed in milliseconds from request to reply;
							// sitePrioritySelectByOperator scores stations by this value.
							station.setServerSpeed(System.currentTimeMillis() - server.getStartTime());
							station.setFunctionList(moduleList);
							enableList.add(station);
							enableCount ++;
						}
					}
					
				}else{
					//站点负载率不符合条件放弃该站点
					reqCount --;
				}
				//和当前请求站的个数相等或者有可用的站点
				if (enableCount != KdsSysConfig.getMaxEnableStation() && !(enableCount == reqCount && enableList.size() != 0)) {
					//和发送的请求总数相等
					if(receiveCount == serverList.size()){
						ServerInfo serverInfo = serverList.get(enableIndex);
						serverInfo.setSubFunUrl("");
						for(int func : allFunction){
							serverInfo.setServerType(func);
							ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
						}
						// 跳转到界面
						reqInit();
					}
				} else {
					// isSuccess ensures that only one of the reply paths or the timeout runs
					// selection.
					if(!isSuccess){
						sitePrioritySelect();
					}
					isSuccess = true;
				}
			}
			
		}

		@Override
		protected void onConnError(NetMsg msg) {
			pingError();
		}

		@Override
		protected void onNetError(NetMsg msg) {
			pingError();
		}

		@Override
		protected void onParseError(NetMsg msg) {
			pingError();
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
			pingError();
		}

		@Override
		protected void onServerError(NetMsg msg) {
			pingError();
		}
		
	}
	
	private void sitePrioritySelect() {
		//遍历当前可用站点判断
		if(enableList.size() != 0){
			// Each code is first pointed at enableList[0] with an empty sub-path, so it has a
			// default even if no candidate lists it. Each code is also queued in noSelFunctions.
			for(int funCode : allFunction){
				noSelFunctions.add(funCode);
				ServerInfo s = enableList.get(0);
				s.setSubFunUrl("");
				s.setServerType(funCode);
				ServerInfoMgr.getInstance().setDefaultServerInfo(s);
			}
			List<ServerInfo> samePhoneYYSList = new ArrayList<ServerInfo>();
			List<ServerInfo> noSamePhoneYYSList = new ArrayList<ServerInfo>();
			// With no operator known, every station goes to the other-operator group.
			for(ServerInfo serverInfo : enableList){
				if(!StringUtils.isEmpty(currOperator) && currOperator.equals(serverInfo.getCarrieroperator())){
					samePhoneYYSList.add(serverInfo);
				}else{
					noSamePhoneYYSList.add(serverInfo);
				}
			}
			// Stations on the phone's operator get first pick; the other group only fills codes
			// that are still unassigned.
			if(samePhoneYYSList.size() > 0 ){
				sitePrioritySelectByOperator(samePhoneYYSList);
			}
			
			if(noSelFunctions.size() > 0 && noSamePhoneYYSList.size() > 0){
				sitePrioritySelectByOperator(noSamePhoneYYSList);
			}
			
			// Debug builds show which codes matched no listing station; those codes keep the
			// enableList[0] default.
			if(Logger.getDebugMode() && noSelFunctions.size() > 0){
				String msg = "没找到的功能站点：";
				for(Integer func : noSelFunctions){
					if(func == 204){
						msg += " 认证";
					}
					if(func == 203){
						msg += " 资讯";
					}
					if(func == 202){
						msg += " 行情";
					}
					if(func == 201){
						msg += " 交易";
					}
					
				}
				KdsToast.showMessage(this, msg);
			}
			
			
			reqInit();
		}else{
			// No usable station yet, so the flag is cleared and a later ping reply may still run
			// selection.
			isSuccess = false;
		}
		
	}
	
	/**
	 * The parameter shadows the serverList field and is changed in place; the lists passed in are
	 * the local groups built by sitePrioritySelect.
	 */
	private void sitePrioritySelectByOperator(List<ServerInfo> serverList){
		List<Double> testScaleList = new ArrayList<Double>();
		for(ServerInfo server : serverList){
			long speed = server.getServerSpeed();
			// Score = speed × scale + weight × (1 − scale). For example, with a scale of 0.5, a
			// speed of 200 ms and a weight of 10, the score is 105.
			double mScale = (speed
					* KdsSysConfig.getSitePrioritySelectScale())
					+ (server.getServerWeight() * (1.0 - KdsSysConfig
							.getSitePrioritySelectScale()));
			testScaleList.add(mScale);
		}
		int selectIndex = -1;
		// Each round draws one station at random, weighted by score, and gives it every missing
		// code it lists. That station is then removed from both parallel lists before the next
		// draw. The loop stops when all codes are assigned or no stations remain.
		while(noSelFunctions.size() > 0){
			if(selectIndex >= 0){
				testScaleList.remove(selectIndex);
				serverList.remove(selectIndex);
			}
			if(serverList.size() <= 0){
				break;
			}
			selectIndex = getSelectIndex(testScaleList);
			ServerInfo serverInfo = null;
			if(selectIndex >= 0){
				serverInfo = serverList.get(selectIndex);
			}
			List<Integer> removeList = new ArrayList<Integer>();
			for(Integer funCode : noSelFunctions){
				
				// Function lists hold codes as strings, so the integer is turned into text before
				// the lookup.
				if(serverInfo.getFunctionList().contains("" + funCode)){
					serverInfo.setServerType(funCode);
					ServerInfoMgr.getInstance().setDefaultServerInfo(serverInfo);
					removeList.add(funCode);
				}
			}
			noSelFunctions.removeAll(removeList);
		}
	}
	
	/**
	 * Picks an index with probability proportional to its score. The int sum truncates at each
	 * step. For scores [105.0, 50.0], the total is 155; a draw of 120 misses [0, 105) and falls in
	 * [105, 155), so index 1 is returned. If no range holds the draw, for instance when every
	 * score is 0, it returns -1.
	 */
	private int getSelectIndex(List<Double> list){
		int total = 0;
		for(double scale : list){
			total += scale;
		}
		int random = 0;
		if (total > 0) {
			random = Math.abs(new Random().nextInt() % total);
		}
		int tempTotal = 0;
		int selectIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			if (random < tempTotal + list.get(i)
					&& random >= tempTotal) {
				selectIndex = i;
				break;
			} else {
				tempTotal += list.get(i);
			}
		}
		return selectIndex;
	}
	
	
	private void reqInit(){
		if(!isInit){
			List<ServerInfo> serverInfoList = ServerInfoMgr.getInstance().getServerInfoList();
			// Stores the index in the full server list of the station now used for code 204; if
			// several entries share that address, the last one is stored.
			ServerInfo serverInfo = ServerInfoMgr.getInstance().getDefaultServerInfo(204);
			for(int i = 0; i < serverInfoList.size(); i++){
				if(serverInfoList.get(i).getAddress().equals(serverInfo.getAddress())){
					SharedPreferenceUtils.setPreference("DATA_STATION_SELECT", "CURRENT_STATION", i);
				}
			}
			ServerInfoMgr.getInstance().addFromDBToCache();
			Logger.d("老版升级新版", "老版本 用户名：" + KdsUserAccount.getOldUsername());
			// A username kept from an older install is logged in first. The init request is sent
			// whether that login succeeds or fails.
			if (!StringUtils.isEmpty(KdsUserAccount.getOldUsername())) {
				Logger.d("老版升级新版", "自动登录过程中...");
				LoginUtil loginUtil = new LoginUtil(this);
				loginUtil.setFrom("init");
				loginUtil.loginForOldVer2NewVersion(KdsUserAccount.getOldUsername(),
						KdsUserAccount.getOldUserPwd(), new LoginUtil.OnLoginListener() {
							@Override
							public void onLoginBack(int result) {
								if (result != 0) {
									if (Logger.getDebugMode()) {
										KdsToast.showMessage(KdsInitActivity.this, Res
												.getString(R.string.wrong_verify_code));
									}
									Logger.d("老版升级新版", "自动登录失败！");
									if (Logger.getDebugMode()) {
										Toast.makeText(mActivity,
												"[警示]:老版本覆盖安装，新注册号码没有导入到新数据库，在新版中手机号码不能直接带过来免注册！",
												Toast.LENGTH_LONG)
												.show();
									}
								} else {
									KdsUserAccount.setUsername(KdsUserAccount.getOldUsername());
									Logger.d("老版升级新版", "自动登录成功");
								}
								
								// 开始登陆流程
								/** 请求登录数据 */
								LoginReq.req_init("kds_init", KdsInitActivity.this, new DLListener(KdsInitActivity.this));
							}
						});
			} else {
				/** 请求登录数据 */
				LoginReq.req_init("kds_init", KdsInitActivity.this, new DLListener(KdsInitActivity.this));
			}
			// Set right after dispatch, not when the reply arrives, so calls made while the
			// request is in flight do nothing.
			isInit = true;
		}
	}

	/**
	 * Handles the init reply. An error code only shows a toast, so startup stops on this screen;
	 * success continues into onLoginSuccess.
	 */
	private class DLListener extends UINetReceiveListener {
		public DLListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			initData = (InitProtocol) ptl;
			if (initData.serverErrCode != 0) {
				KdsToast.showMessage(activity, initData.serverMsg);
			} else {
				KdsSysConfig.initData(initData);
				insertDefault();
				// 启动广告存入本地
				advThread.start();
				btn_goto.setVisibility(View.GONE);
				// 执行跳转页面方法
				onLoginSuccess(initData);
			}
		}

		@Override
		protected void onConnError(NetMsg msg) {
			super.onConnError(msg);
			KdsToast.showMessage(KdsInitActivity.this, Res.getString(R.string.err_net_conn));
		}

		@Override
		protected void onSentTimeout(NetMsg msg) {
			super.onSentTimeout(msg);
		}

		@Override
		protected void onServerError(NetMsg msg) {
			super.onServerError(msg);
			KdsToast.showMessage(activity, msg.getServerMsg());
		}

		@Override
		protected void onNetError(NetMsg msg) {
			super.onNetError(msg);
			KdsToast.showMessage(activity, Res.getString(R.string.err_net_unknown));
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
		}

	}

	/**
	 * Test server overrides are applied before any upgrade request. Upgrade state is fetched from
	 * the server only for a logged-in user while beta version fields are present; otherwise the
	 * release check runs directly.
	 */
	private void onLoginSuccess(InitProtocol initptl) {

		// 测试，设置测试服务器地址
		setTestServer();

		if (!StringUtils.isEmpty(KdsUserAccount.getUsername())) {

			if (StringUtils.isEmpty(KdsSysConfig.upgradeVersion_beta)
					&& StringUtils.isEmpty(KdsSysConfig.h5_versionNum_beta)) {
				upgradeByRelease();
			} else {
				// 请求升级状态
				LoginReq.req_upgrade_state(KdsUserAccount.getUsername(), "get_upgrade_state", mActivity,
						new UpgradeStateListener(mActivity));
			}
		} else {
			upgradeByRelease();
		}
	}

	/**
	 * Compares dot-separated versions part by part as integers, with missing parts counted as 0.
	 * "2.1" and "2.1.0" compare equal (0), and "3.0" against "2.9" gives 1.
	 */
	private int compareVersion(String v1, String v2) {
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? StringUtils.stringToInt(a[i].trim()) : 0;
			int y = i < b.length ? StringUtils.stringToInt(b[i].trim()) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private void upgradeByRelease() {
		// APP升级
		if (!StringUtils.isEmpty(KdsSysConfig.upgradeVersion_release)) {
			Logger.d("KdsInitActivity",
					"APP release版本升级，服务端版本号：" + KdsSysConfig.upgradeVersion_release + " 客户端版本号："
							+ KdsSysConfig.getClientVersion(KdsInitActivity.this));
			// The versions are compared numerically, part by part, so "1.10.0" is newer than
			// "1.9.0".
			int result = compareVersion(KdsSysConfig.upgradeVersion_release, KdsSysConfig
					.getClientVersion(KdsInitActivity.this));
			// Mode "3" never prompts. Mode "2" shows only the update button, which downloads and
			// ends the process. Any other mode lets the user continue into copyStockToDb with or
			// without downloading.
			if (result > 0 && !KdsSysConfig.upgradeMode_release.equals("3")) {
				// 请求升级
				// 提示是否下载
				final DGZQDialog dialog = new DGZQDialog(KdsInitActivity.this, "新版本更新:",
						KdsSysConfig.upgradeMsg_release, null, null);
				if (this != null && !this.isFinishing() && !dialog.isShowing()) {
					dialog.show();
				}
				// 立即升级或者在升级
				if (KdsSysConfig.upgradeMode_release.equals("2")) {
					dialog.setCancleBtnVisible(false);
					dialog.setOnClickLeftButtonListener(null);
					dialog.setOnClickRightButtonListener(new DGZQDialog.OnClickButtonListener() {
						@Override
						public void onClickButton(View v) {
							dialog.dismiss();
							// 开始下载
							startDownload("release");
							ExitConfirm.finishProcess(mActivity);
						}
					});
				} else {
					dialog.setOnClickLeftButtonListener(new DGZQDialog.OnClickButtonListener() {
						@Override
						public void onClickButton(View v) {
							dialog.dismiss();
							// 忽略
							copyStockToDb();
						}
					});
					dialog.setOnClickRightButtonListener(new DGZQDialog.OnClickButtonListener() {
						@Override
						public void onClickButton(View v) {
							dialog.dismiss();
							// 开始下载
							startDownload("release");
							copyStockToDb();
						}
					});
				}
			} else {
				copyStockToDb();
			}
		} else {
			copyStockToDb();
		}
	}

	/**
	 * Same flow as upgradeByRelease but driven by the beta fields, and it falls back to the
	 * release check when no beta version is set.
	 */
	private void upgradeByBeta() {
		// APP升级
		if (!StringUtils.isEmpty(KdsSysConfig.upgradeVersion_beta)) {
			Logger.d("KdsInitActivity",
					"APP beta版本升级，服务端版本号：" + KdsSysConfig.upgradeVersion_beta + " 客户端版本号："
							+ KdsSysConfig.getClientVersion(KdsInitActivity.this));
			int result = compareVersion(KdsSysConfig.upgradeVersion_beta, KdsSysConfig.getClientVersion(KdsInitActivity.this));
			if (result > 0 && !KdsSysConfig.upgradeMode_beta.equals("3")) {
				// 请求升级
				// 提示是否下载
				final KdsDialog dialog = new KdsDialog(KdsInitActivity.this, "新版本更新:",
						KdsSysConfig.upgradeMsg_beta, null, null);
				if (this != null && !this.isFinishing()) {
					dialog.show();
				}
				// 立即升级或者在升级
				if (KdsSysConfig.upgradeMode_beta.equals("2")) {
					dialog.setOnClickLeftButtonListener(null);
					dialog.setOnClickRightButtonListener(Res.getString(R.string.kds_init_update_now),
							new KdsDialog.OnClickButtonListener() {
								@Override
								public void onClickButton(View v) {
									dialog.dismiss();
									// 开始下载
									startDownload("beta");
									ExitConfirm.finishProcess(mActivity);
								}
							});
				} else {
					dialog.setOnClickLeftButtonListener(Res.getString(R.string.kds_init_update_later),
							new KdsDialog.OnClickButtonListener() {
								@Override
								public void onClickButton(View v) {
									dialog.dismiss();
									// 忽略
									copyStockToDb();
								}
							});
					dialog.setOnClickRightButtonListener(Res.getString(R.string.kds_init_update_now),
							new KdsDialog.OnClickButtonListener() {
								@Override
								public void onClickButton(View v) {
									dialog.dismiss();
									// 开始下载
									startDownload("beta");
									copyStockToDb();
								}
							});
				}
			} else {
				copyStockToDb();
			}
		} else {
			upgradeByRelease();
		}
	}

	/**
	 * The flag, "release" or "beta", reaches DownloadService as the KDS_UPGRADE_TYPE extra.
	 */
	private void startDownload(String flag) {
		Intent intent = new Intent(KdsInitActivity.this, DownloadService.class);
		intent.putExtra("KDS_UPGRADE_TYPE", flag);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background bitmap is recycled only here, once the window that showed it is being
		// torn down.
		if (bitmap != null) {
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Flags "2" and "3" send the user down the beta path. A non-successful status takes the
	 * release path, so startup still goes on after a failed request.
	 */
	private class UpgradeStateListener extends UINetReceiveListener {

		public UpgradeStateListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			super.onSuccess(msg, ptl);
			UpgradeStateProtocol upgrade = (UpgradeStateProtocol) ptl;
			String upgradeFlag = upgrade.resp_flag;
			// The flag is stored before branching, whatever its value.
			SharedPreferenceUtils.setPreference("user_data", "kds_upgrade_flag", upgradeFlag);
			if ("2".equals(upgradeFlag) || "3".equals(upgradeFlag)) {
				upgradeByBeta();
			} else {
				upgradeByRelease();
			}

		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);

			if (status != SUCCESS) {
				upgradeByRelease();
			}
		}

	}

	/**
	 * Every branch ends in goTo. The bundled keyboard DB is copied only when none exists yet, and
	 * a failed copy does not block startup.
	 */
	private void copyStockToDb() {

		// 拷贝DB 存根
		if (KeyboardElfDBUtil.checkDbExist("KeyBoardElf", this.getPackageName())) {
			Logger.d("Login.First", "已存在键盘精灵DB,请求新数据");

			goTo();

		} else {
			Logger.d("Login.First", "不存在键盘精灵DB,copy");

			if (KeyboardElfDBUtil.copyDbFile(this, "KeyBoardElf", this.getPackageName())) {

				goTo();
			} else {

				goTo();
			}
		}
	}

	/**
	 * Each non-empty test URL resource replaces the server for codes 203, 202 and 201, sharing the
	 * test HTTPS port resource.
	 */
	private void setTestServer() {
		// 资讯
		String zixunTmpUrl = Res.getString(R.string.kds_test_serverurl_zixun);
		if (!StringUtils.isEmpty(zixunTmpUrl)) {
			ServerInfoMgr.getInstance().setIP(
					203,
					new ServerInfo("zixun_test", 203, "资讯测试地址", zixunTmpUrl, false, Res
							.getInteger(R.integer.kds_test_https_port)));
		}
		// 行情
		String hangqingTmpUrl = Res.getString(R.string.kds_test_serverurl_hangqing);
		if (!StringUtils.isEmpty(hangqingTmpUrl)) {
			ServerInfoMgr.getInstance().setIP(
					202,
					new ServerInfo("hangqing_test", 202, "行情测试地址", hangqingTmpUrl, false,
							Res.getInteger(R.integer.kds_test_https_port)));
		}
		// 交易
		String jiaoyiTmpUrl = Res.getString(R.string.kds_test_serverurl_jiaoyi);
		if (!StringUtils.isEmpty(jiaoyiTmpUrl)) {
			ServerInfoMgr.getInstance().setIP(
					201,
					new ServerInfo("jiaoyi_test", 201, "交易测试地址", jiaoyiTmpUrl, false,
							Res.getInteger(R.integer.kds_test_https_port)));
		}
	}

	@Override
	public void backKeyCallBack() {
		ExitConfirm.confirmExit(this);
	}

	/**
	 * Auth type "2" routes to the login screen with from="init"; any other value sets initSuccess
	 * and opens the main activity, whose class name comes from a resource. With an eligible
	 * advertisement, this waits 2.5 s, and the skip button or an image tap routes sooner.
	 */
	public void goTo() {
		if (Res.getBoolean(R.bool.kconfigs_isStartAdv) && !isFirstStart && showAdvConfirm) {
			btn_goto.setVisibility(View.VISIBLE);
			btn_goto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the countdown's onFinish from routing a second time.
					isGoTo = true;

					// 这里判断用户是直接进入还是登陆
					if (initData.resp_auth_type.equals("2")) {
						Bundle bundle = new Bundle();
						bundle.putString("from", "init");
						KActivityMgr.switchWindow(KdsInitActivity.this, UserLoginFragmentActivity.class, bundle, true);
					} else {
						SharedPreferenceUtils.setPreference("user_data", "initSuccess", true);
						KActivityMgr.switchWindow(KdsInitActivity.this,
								Res.getString(R.string.Package_Class_UserMainActivity), null, true);
					}
				}
			});
			imginit.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					if (mTimer != null) {
						mTimer.cancel();
					}

					Configs.initJiaoYiURL(mActivity);

					Intent homePageIntent = new Intent();
					// 这里保存下当前的用户状态
					if (initData.resp_auth_type.equals("2")) {
						Bundle bundle = new Bundle();
						bundle.putString("from", "init");
						ComponentName homePageCom = new ComponentName(KdsInitActivity.this,
								UserLoginFragmentActivity.class);
						homePageIntent.setComponent(homePageCom);
						homePageIntent.putExtras(bundle);
					} else {
						SharedPreferenceUtils.setPreference("user_data", "initSuccess", true);
						ComponentName homePageCom = new ComponentName(KdsInitActivity.this,
								Res.getString(R.string.Package_Class_UserMainActivity));
						homePageIntent.setComponent(homePageCom);
					}

					Intent advIntent = new Intent();
					ComponentName advIn = new ComponentName(KdsInitActivity.this,
							Res.getString(R.string.Package_Class_AdWebView));
					advIntent.setComponent(advIn);
					Bundle bundle = new Bundle();
					bundle.putString("key_h5url", advLink);
					advIntent.putExtra("key_titleVisibility", 0);
					advIntent.putExtras(bundle);

					// The home screen and the advertisement web view are launched together as one
					// stack, so the advertisement opens on top and going back returns to home.
					Intent[] intents = { homePageIntent, advIntent };
					startActivities(intents);
					mActivity.finish();
				}
			});
			// Counts down for 2.5 s with empty ticks; onFinish routes unless the skip button was
			// pressed.
			mTimer = new CountDownTimer(2500, 500) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					if (initData == null) {
						return;
					}

					if (!isGoTo) {
						// 这里判断用户是直接进入还是登陆
						if (initData.resp_auth_type.equals("2")) {
							Bundle bundle = new Bundle();
							bundle.putString("from", "init");
							KActivityMgr
									.switchWindow(KdsInitActivity.this, UserLoginFragmentActivity.class, bundle, true);
						} else {
							SharedPreferenceUtils.setPreference("user_data", "initSuccess", true);
							KActivityMgr.switchWindow(KdsInitActivity.this,
									Res.getString(R.string.Package_Class_UserMainActivity), null, true);
						}
					}
				}

			};
			mTimer.start();
		} else {
			// 这里判断用户是直接进入还是登陆
			if (initData.resp_auth_type.equals("2")) {
				Bundle bundle = new Bundle();
				bundle.putString("from", "init");
				KActivityMgr.switchWindow(KdsInitActivity.this, UserLoginFragmentActivity.class, bundle, true);
			} else {
				SharedPreferenceUtils.setPreference("user_data", "initSuccess", true);
				KActivityMgr.switchWindow(KdsInitActivity.this,
						Res.getString(R.string.Package_Class_UserMainActivity), null, true);
			}
		}
	}

	/**
	 * Replaces the stored watch list with the server's. resp_favors is a comma-separated list of
	 * "market:code" pairs: "1:600000" gives market "1" and code "600000", with every other column
	 * left empty. An existing row is deleted first, not merged.
	 */
	public void changeDB(HQZXGTBSelectProtocol hqzxgtb) {
		// 从数据库中删除自选股
		UserStockSQLMgr.deleteAll(this);
		// 将返回的自选股插入sqlite
		String[] favors_array = hqzxgtb.resp_favors.split(",");
		int length = favors_array.length;
		String[] codes = new String[length];
		String[] marketIds = new String[length];
		String[] stockNames = new String[length];
		String[] type = new String[length];
		String[] groupName = new String[length];
		String[] stockWarning = new String[length];
		String[] stockMark = new String[length];
		for (int i = 0; i < length; i++) {
			String[] codes_marketId = favors_array[i].split(":");
			codes[i] = codes_marketId[1];
			marketIds[i] = codes_marketId[0];
			stockNames[i] = "";
			type[i] = "";
			groupName[i] = "";
			stockWarning[i] = "";
			stockMark[i] = "";
		}
		UserStockSQLMgr.insertData(this, stockNames, codes, marketIds, type, groupName, stockWarning, stockMark);
		Logger.d("zxgtb", "添加到数据库成功");
	}

	/**
	 * Runs only while the add-default-stock flag is set. It joins the codes and markets into
	 * parallel comma-separated strings: codes {A, B} with markets {1, 2} give "A,B" and "1,2".
	 */
	public void insertDefault() {
		// 更新数据库默认自选，当发生变化时改变isAddDefaultStockOnFirst标志
		if (SysConfigs.isAddDefaultStockOnFirst()) {
			int length = KdsSysConfig.defaultStockCode.length;
			String defaultStockCodes = "";
			String defaultMarketIds = "";
			for (int i = 0; i < length; i++) {
				if (StringUtils.isEmpty(defaultStockCodes)) {
					defaultStockCodes = KdsSysConfig.defaultStockCode[i];
					defaultMarketIds = KdsSysConfig.defaultMarketCode[i];
				} else {
					defaultStockCodes = defaultStockCodes + "," + KdsSysConfig.defaultStockCode[i];
					defaultMarketIds = defaultMarketIds + "," + KdsSysConfig.defaultMarketCode[i];
				}
			}

			UserStockReq.req(defaultStockCodes, length, (byte) 0, -1, 0, defaultMarketIds, new UserStockHQListener(
					this));
		}
	}

	/**
	 * Stores the default stocks using the names from the quote reply, then clears the flag, so the
	 * defaults are not requested again on the next init.
	 */
	private class UserStockHQListener extends UINetReceiveListener {
		public UserStockHQListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl instanceof HQZXProtocol) {
				HQZXProtocol hqzx = (HQZXProtocol) ptl;
				String[] defaultStockCode = KdsSysConfig.defaultStockCode;
				String[] defaultMarketCode = KdsSysConfig.defaultMarketCode;
				String[] defaultGroup = KdsSysConfig.defaultGroup;
				int length = defaultStockCode.length;

				String[] stockNames = hqzx.resp_pszName_s;
				String[] type = new String[length];
				String[] stockWarning = new String[length];
				String[] stockMark = new String[length];
				for (int i = 0; i < length; i++) {
					type[i] = "";
					stockWarning[i] = "";
					stockMark[i] = "";
				}

				UserStockSQLMgr.insertData(activity, stockNames, defaultStockCode, defaultMarketCode, type,
						defaultGroup, stockWarning, stockMark);
				SysConfigs.setAddDefaultStockOnFirst(false, true);
				Logger.d("default", "添加默认自选股到数据库成功");
			}

		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			msg.getProtocol();
		}

	}

	/**************
	 * 自定义广告存储线程
	 *****************/
	public class storeAdvInfoThread extends Thread {
		@Override
		public void run() {
			// 判断是否需要存储广告
			super.run();
			// 大于等于屏幕
			List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
			// 小于屏幕
			List<Map<String, Object>> tempListOther = new ArrayList<Map<String, Object>>();
			// 取出可以选择的广告页面的URL地址
			if (KdsSysConfig.advInitList != null && KdsSysConfig.advInitList.size() > 0) {
				for (int i = 0; i < KdsSysConfig.advInitList.size(); i++) {
					// 截取图片长xx高xx,并进行比较使用当前最适合的图片
					String url = KdsSysConfig.advInitList.get(i).get("url");
					// The image size is read from the URL: for ".../adv_1080x1920.jpg", the text
					// after the first "_" and before the next "." is "1080x1920". Sorting the two
					// numbers makes width the smaller side, whatever the orientation.
					String totalUrl = url.substring(url.indexOf("_"));
					String subUrl = totalUrl.substring(1, totalUrl.indexOf("."));
					String[] arrayUrl = subUrl.split("x");
					int[] sizes = { Integer.parseInt(arrayUrl[0]), Integer.parseInt(arrayUrl[1]) };
					Arrays.sort(sizes);
					int width = sizes[0];
					int height = sizes[1];
					// 分别存放在两个空间里面
					if (width >= screenWidth && height >= screenHeight) {
						Map<String, Object> tempMap = new HashMap<String, Object>();
						tempMap.put("i", Integer.parseInt(KdsSysConfig.advInitList.get(i).get("init_adv_index")));
						tempMap.put("width", width);
						tempMap.put("url", KdsSysConfig.advInitList.get(i).get("url"));
						tempList.add(tempMap);

					} else {
						Map<String, Object> tempMapOther = new HashMap<String, Object>();
						tempMapOther.put("i", Integer.parseInt(KdsSysConfig.advInitList.get(i).get("init_adv_index")));
						tempMapOther.put("width", width);
						tempMapOther.put("url", KdsSysConfig.advInitList.get(i).get("url"));
						tempListOther.add(tempMapOther);
					}
				}
			}
			// 先排序匹配
			if (tempList != null && tempList.size() != 0) {
				// 按照图片宽度由小到大排列
				for (int j = 0; j < tempList.size(); j++) {
					// Sorts by ascending width, so the smallest image that still covers the screen
					// is chosen.
					for (int k = tempList.size() - 1; k > j; k--) {
						if ((Integer) tempList.get(j).get("width") > (Integer) tempList.get(k).get("width")) {
							Map<String, Object> temp = tempList.get(j);
							tempList.set(j, tempList.get(k));
							tempList.set(k, temp);
						}
					}
				}
				// 取起始索引值
				int index = (Integer) tempList.get(0).get("i");

				SharedPreferenceUtils.setPreference("init_adv", "isShowAdv", true);
				SharedPreferenceUtils.setPreference("init_adv", "url", tempList.get(0).get("url"));
				SharedPreferenceUtils.setPreference("init_adv", "start_time", KdsSysConfig.advStartTime[index]);
				SharedPreferenceUtils.setPreference("init_adv", "end_time", KdsSysConfig.advEndTime[index]);
				SharedPreferenceUtils.setPreference("init_adv", "advLinkUrl", KdsSysConfig.advtLinked[index]);
			} else if (tempList != null && tempList.size() == 0 && tempListOther != null && tempListOther.size() != 0) {
				// 按照图片宽度由大到小排列
				for (int j = 0; j < tempListOther.size(); j++) {
					// Among images smaller than the screen, sorting by descending width picks the
					// largest.
					for (int k = tempListOther.size() - 1; k > j; k--) {
						if ((Integer) tempListOther.get(j).get("width") < (Integer) tempListOther.get(k).get("width")) {
							Map<String, Object> temp = tempListOther.get(j);
							tempListOther.set(j, tempListOther.get(k));
							tempListOther.set(k, temp);
						}
					}
				}
				// 取起始索引值
				int index = (Integer) tempListOther.get(0).get("i");

				SharedPreferenceUtils.setPreference("init_adv", "isShowAdv", true);
				SharedPreferenceUtils.setPreference("init_adv", "url", tempListOther.get(0).get("url"));
				SharedPreferenceUtils.setPreference("init_adv", "start_time", KdsSysConfig.advStartTime[index]);
				SharedPreferenceUtils.setPreference("init_adv", "end_time", KdsSysConfig.advEndTime[index]);
				SharedPreferenceUtils.setPreference("init_adv", "advLinkUrl", KdsSysConfig.advtLinked[index]);

			} else {
				// With no advertisements configured, showing is turned off for the next launch.
				SharedPreferenceUtils.setPreference("init_adv", "url", "");
				SharedPreferenceUtils.setPreference("init_adv", "isShowAdv", false);
			}

			// 获得当前的url地址
			String advUrl = SharedPreferenceUtils.getPreference("init_adv", "url", "");
			// 开始与结束时间是否正确
			String startTime = SharedPreferenceUtils.getPreference("init_adv", "start_time", "");
			String endTime = SharedPreferenceUtils.getPreference("init_adv", "end_time", "");
			// These preferences are read by onCreate on the next launch, so a newly chosen image
			// takes effect then, not on the current screen.
			if (!"".equals(advUrl) && !"".equals(startTime) && !"".equals(endTime) && dateCompare(startTime, endTime)) {
				// 缓存图片名字
				String name = MD5.makeMd5Sum(advUrl.getBytes());
				// 获取图片存储地址
				File cache = FileSystem.getCacheRootDir(mActivity, "image");
				File file = new File(cache, name);
				// 判断图片是否存在
				if (!file.exists()) {
					// The download runs on this background thread into the same MD5-named file
					// that onCreate looks for.
					imageLoader.loadImageFromUrl(advUrl, file);
					// 存在可以展示
					SharedPreferenceUtils.setPreference("init_adv", "canshow", true);
				} else {
					// 已经存在可以展示
					SharedPreferenceUtils.setPreference("init_adv", "canshow", true);
				}
			}
		}
	}

	// 比较两个日期的大小，或者相等
	public boolean dateCompare(String start, String end) {
		// Dates are whole days in yyyy-MM-dd form. A parsed end date is midnight, which is earlier
		// than any moment of that day, so the string check against today keeps the end day inside
		// the range.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate = null;
		Date endDate = null;
		try {
			startDate = sdf.parse(start);
			endDate = sdf.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date currentDate = new Date(System.currentTimeMillis());
		String present = sdf.format(currentDate);
		// 开始时间小于当前时间或等于当前时间
		if (startDate.compareTo(currentDate) <= 0 || start.equals(present)) {
			// 结束时间大于当前时间或者等于当前时间
			if (currentDate.compareTo(endDate) <= 0 || end.equals(present)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	
	/**
	 * 判断网络请求方式
	 * 
	 * @return true为2G环境
	 */
	@SuppressLint("NewApi")
	public boolean getNetWorkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// With no active connection, the log says 2G but control falls through to return false.
		if (activeNetInfo == null || !activeNetInfo.isConnected()) {
			Logger.d("NetworkStatus", "Network Type: 2G");
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			Logger.d("NetworkStatus", "Network Type: WIFI");
			return false;
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String subTypeName = activeNetInfo.getSubtypeName();
			int networkType = activeNetInfo.getSubtype();
			Logger.d("NetworkStatus", "Network SubtypeName: " + subTypeName + " Subtype: " + networkType);
			switch (networkType) {
			// 2G
			case TelephonyManager.NETWORK_TYPE_GPRS: // 1
			case TelephonyManager.NETWORK_TYPE_EDGE: // 2
			case TelephonyManager.NETWORK_TYPE_CDMA: // 4
			case TelephonyManager.NETWORK_TYPE_IDEN: // 11
			case TelephonyManager.NETWORK_TYPE_1xRTT:// 7
				Logger.d("NetworkStatus", "Network Type: 2G");
				return true;
			// 3G
			case TelephonyManager.NETWORK_TYPE_UMTS: // 3
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
			case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
			case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
			case TelephonyManager.NETWORK_TYPE_HSPA:// 10
			case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
			case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
				Logger.d("NetworkStatus", "Network Type: 3G");
				return false;
			// 4G
			case TelephonyManager.NETWORK_TYPE_LTE:// 13
				Logger.d("NetworkStatus", "Network Type:4G");
				return false;

			// Subtypes not listed above count as 3G only when their name is TD-SCDMA, WCDMA or
			// CDMA2000; any other name is treated as 2G.
			default:
				// 中国移动 联通 电信 三种3G制式
				if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA")
						|| subTypeName.equalsIgnoreCase("CDMA2000")) {
					Logger.d("NetworkStatus", "Network Type: 3G");
					return false;
				} else {
					Logger.d("NetworkStatus", "Network Type: 2G");
					return true;
				}
			}
		}
		// Reached for no connection and for connection types other than Wi-Fi and mobile.
		return false;
	}
}
