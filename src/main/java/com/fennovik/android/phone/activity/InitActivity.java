/*
 * Runs the app's start screen. onResume works through the first-run steps (help, site choice, risk
 * notice) and then calls autoLogin, which reads the saved credentials and pings each type-1
 * server. PingCallback sends the login to the first server that answers; its ServerConfig reply is
 * copied into DialogState and handed to applyConfig, which rebuilds the server list, saves prefs
 * and either offers an upgrade or goes on. When NewsDataLoader holds no entries, the keyboard-elf
 * database is first found, copied or downloaded, and then processLoginResult picks the next screen
 * from the login type. The fields pingCount, pendingFlag, pendingConfig and bIsFirst carry state
 * between these callbacks, and statusText shows each step.
 */
package com.fennovik.android.phone.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.UserSession;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.keyboard.KeyboardElfRegistry;
import com.fennovik.android.phone.keyboard.NewsDataLoader;
import com.fennovik.android.phone.net.NetworkRequestHelper;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.keyboardelf.KeyboardElfContorl;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.android.base.session.SessionManager;
import com.fennovik.common.android.netstatus.NetStatusUtil;
import com.fennovik.common.android.phone.ActivityDelegate;
import com.fennovik.common.net.server.ServerItem;
import com.fennovik.common.net.server.ServerManager;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.data.ServerConfig;
import com.fennovik.common.protocol.store.ConfigStore;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQNewCodeListProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.util.io.FileUtils;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.util.log.AppLogger;

import java.util.List;

public class InitActivity extends KdsBaseActivity implements View.OnClickListener, ActivityDelegate {
	/**
	 * Set to false by the oa button and the hJ menu item before they open screen 40;
	 * processLoginResult then skips its navigation once and sets it back to true.
	 */
	private boolean bIsFirst = true;
	boolean firstOnResume = false;
	private TextView statusText;
	LinearLayout layoutContainer;
	/**
	 * The login reply, kept so that checkKeyboardDatabase and KeyboardCallback can finish the
	 * start with it after the keyboard-elf step.
	 */
	ServerConfig pendingConfig;
	private ImageButton backButton;
	/**
	 * One callback shared by every keyboard-elf request of this screen.
	 */
	private KeyboardCallback keyboardCallback;
	public InitActivity() {
		super();
		keyboardCallback = new KeyboardCallback(this,this);
		// This screen's index 5000 is also stored as instanceCount, and it is the FROM value
		// written before screen 40 opens.
		currentIndex = 5000;
		instanceCount = currentIndex;
		hideHeader();
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bk;
	}

	@Override
	protected final void initView() {
	}

	/**
	 * Sends one ping per type-1 server, each with its own PingCallback that holds the credentials,
	 * so whichever server answers first can log in. pingCount grows by one per request and also
	 * names it: with three servers and a count starting at 0, the names end in 0, 1 and 2.
	 */
	private void pingServers(final long uid,
			final String user, final String pass) {
		ServerManager mg = ServerManager.getInstance();
		List<ServerItem> servers = mg.getServers(1);
		
		for (ServerItem si : servers) {
			//System.currentTimeMillis()毫秒
			System.out.println("start time:"+System.currentTimeMillis()+" url:"+si.getUrl());
			
			String name = "pingServer:"+pingCount;
			NetworkRequestHelper.requestPing(new PingCallback(this,this,si,uid,user,pass), si, name);
			pingCount++;
		}
	}
	/**
	 * Applies the login reply: saves the stock codes, replaces the server list when the reply
	 * carries servers, writes the server names and URLs to prefs, then either shows the upgrade
	 * box or moves toward processLoginResult. loadData must have run first, because this writes
	 * statusText.
	 */
	protected final void applyConfig(final ServerConfig cfg) {
		//保存自选股
		ConfigStore.saveStockCode(cfg.stockCode);
		// 保存更新门户配置
		if(cfg.serverCount != 0) {
			ServerManager sm = ServerManager.getInstance();
			sm.clear();
			for(int i = 0; i < cfg.serverCount; i++) {
				// A type that does not parse becomes 0 and, like any type not listed below, maps
				// to mode 0.
				int type = NumberUtils.parseInt(cfg.serverTypes[i], 0);
				int mode;
				// 门户返回的类型转换为APP的门户类型
				switch(type) {
				case 65:
				case 129:
					mode = 1;
					break;
				case 66:
				case 130:
					mode = 2;
					break;
				case 68:
				case 132:
					mode = 4;
					break;
				case 72:
				case 73:
				case 136:
					mode = 8;
					break;
				case 80:
				case 144:
					mode = 16;
					break;
				case 82:
				case 146:
					mode = 18;
					break;
				case 96:
				case 160:
					mode = 32;
					break;
				case 128:
				case 192:
					mode = 64;
					break;
				case 320:
				case 384:
					mode = 256;
					break;
				case 576:
				case 640:
					mode = 512;
					break;
				case 896:
				case 1024:
					mode = 9;
					break;
				case 1088:
				case 1152:
					mode = 1024;
					break;
				case 2112:
				case 2176:
					mode = 2048;
					break;
				default:
					mode = 0;
					break;
				}
				// 服务器URL
				String url = String.format("http://%s:%s", cfg.serverHosts[i], cfg.serverPorts[i]);
				// 创建门户
				ServerItem item = new ServerItem(type, mode, url, cfg.serverNames[i], url, false);
				// 加入门户管理
				sm.addServer(item);
			}
			// Saved once, after every server in the reply has been added.
			sm.save();
		}
		// 添加门户信息
		 if (StringUtils.isEmpty(ResourceUtil.getString(R.string.dX))) {
			 List<ServerItem> mlist = ServerManager.getInstance().getServers(1);
			 StringBuilder sb = new StringBuilder();
			 StringBuilder sbAddress = new StringBuilder();
			 for (int i = 0, len = mlist.size() - 1; i <= len; i++) {
			 ServerItem item = (ServerItem) mlist.get(i);
			
			 sb.append(item.getName());
			 sbAddress.append(item.getUrl());
			 if (i < len) { //如果不是最后
			 sb.append(",");
			 sbAddress.append(",");
			 }
			 }
			 SharedPrefs.put(AppConfig.SERVER_PREFS_NAME, AppConfig.SERVER_NAMES_KEY, sb.toString());
			 SharedPrefs.put(AppConfig.SERVER_PREFS_NAME, AppConfig.SERVER_URLS_KEY,
			 sbAddress.toString());
			 AdviserUtil.getInstance().setMode(0);
		 }
		
		// 保存更新标志
		AppConfig.setFlag(cfg.updateFlag == 0 ?  false : true);
		String extraInfo = cfg.extraInfo;
		
		statusText.setText(ResourceUtil.getString(R.string.cP));
		// A non-empty latestVersion offers an update, and the dialog's listeners decide whether
		// the start goes on.
		if(!StringUtils.isEmpty(cfg.latestVersion)){
			
			StringBuffer sb = new StringBuffer();
			sb.append("您目前的版本号是：")
			.append(ResourceUtil.getString(R.string.U))
			.append(",最新版本：")
			.append(cfg.latestVersion);
			
			// forceUpdate 0 gets the must-upgrade wording, and UpgradeCancelListener then exits on
			// cancel; any other value lets the user decline.
			if(cfg.forceUpdate == 0 ){
				sb.append(",只有升级到新版本才能正常使用! \n");
			}else{
				sb.append(",确定升级吗? \n");
			}
			sb.append(cfg.updateMessage);
			DialogUtil.showConfirm(this, "温馨提示",sb.toString(),"确定","取消", 
					   new UpgradeConfirmListener(this,cfg) , new UpgradeCancelListener(this,cfg));
		}else{
			// Stored first because both paths may end in processLoginResult(pendingConfig), called
			// from a callback.
			pendingConfig = cfg;
			// When NewsDataLoader already holds entries, the keyboard-elf step is skipped.
			if(NewsDataLoader.getCount()>0){
				this.processLoginResult(cfg);
			}else{
				this.checkKeyboardDatabase();
			}
		}
	}
	/**
	 * Runs on every resume, so coming back to this screen restarts the first-run checks and the
	 * login. Each first-run flag still on in AppConfig is turned off when its user_data pref is
	 * anything but 1 (a missing pref counts as 1). The first step still on is then shown, in the
	 * order help (5011), site choice (40), risk dialog; autoLogin runs only when none is left.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		//操作指南的显示开关
		boolean flag = AppConfig.isHelpOnFirst();
		if(flag){
			int oldIsFirst = (Integer)SharedPrefs.get("user_data",
					"key_help_on_first", Integer.valueOf(1));
			if (oldIsFirst != 1) {
				AppConfig.setHelpFirst(false);
			}
		}
		flag = AppConfig.isSelectSiteOnFirst();
		if(flag){
			int oldIsFirst = (Integer) SharedPrefs.get("user_data",
					"key_selectsite_on_first", Integer.valueOf(1));
			if (oldIsFirst != 1) {
				AppConfig.setSelectSiteFirst(false);
			}
		}
		
		flag = AppConfig.isRiskOnFirst();
		if(flag){
			int oldRiskIsFirst = (Integer) SharedPrefs.get("user_data",
					"key_risk_on_first", Integer.valueOf(1));
			//如果不是第一次显示风险提示页面
			if(oldRiskIsFirst != 1){
				AppConfig.setRiskFirst(false);
			}
		}
		
		//先检查是否有帮助页面显示 
		if(AppConfig.isHelpOnFirst()){
			navigate(5011, null,  -1, true);
		}else if(AppConfig.isSelectSiteOnFirst()){
			navigate(40, null,  -1, true);
		}else if(AppConfig.isRiskOnFirst()){
			//检测是否需要弹出风险提示
			System.out.println("显示风险提示");
			// Accepting stores 0 for the risk pref and logs in; refusing exits the app.
			DialogUtil.showConfirm(InitActivity.this, "风险揭示", ResourceUtil.getString(R.string.bm), "接受", "拒绝",
					new RiskAcceptListener(this), new RiskRejectListener(this)
			);
		}else{
			//不再提示，直接自动登录
			autoLogin();
		}
	}
	/**
	 * Makes sure the keyboard-elf database exists before the start goes on. An existing file in
	 * the app's databases folder gets an update download. A missing one is copied by
	 * NewsDataLoader.copyDatabase, and a successful copy continues the start at once, while a
	 * failed copy falls back to the download. A download ends in KeyboardCallback.
	 */
	final void checkKeyboardDatabase(){
		statusText.setText( ResourceUtil.getString(R.string.cL));
		boolean kXZ = FileUtils.exists( 
				String.format("/data/data/%s/databases/%s", getPackageName(),"KeyBoardElf"));
		//存在键盘精灵数据库
		if(kXZ){
			AppLogger lo = AppLogger.getInstance();
			lo.log("Login.First", "已存在键盘精灵DB,请求新数据");
			statusText.setText(ResourceUtil.getString(R.string.cQ)) ;
			startKeyboardDownload();
		}else{
			AppLogger lo = AppLogger.getInstance();
			lo.log("Login.First", "不存在键盘精灵DB,copy");
			//如果不存在
			boolean copied = NewsDataLoader.copyDatabase(this, "KeyBoardElf",this.getPackageName());
			if(copied){
				processLoginResult(pendingConfig);
			}else{
				lo = AppLogger.getInstance();
				lo.log("Login.First", "copy键盘精灵DB失败");
				statusText.setText(ResourceUtil.getString(R.string.cQ)) ;
				startKeyboardDownload();
			}			
		}
	}
	private void startKeyboardDownload(){
		statusText.setText(ResourceUtil.getString(R.string.cQ)) ;
		// Request type 3 uses the shared keyboardCallback; its status call finishes the start
		// whatever the outcome.
		KeyboardElfRegistry.request(3, keyboardCallback, "keyboardelf_hq");
	}
	/**
	 * Last step of the start: registers any test servers set in resources, stores the user id,
	 * saves global values and opens the screen chosen by DialogState.loginType. cfg must not be
	 * null, because its userId is read without a check.
	 */
	private void processLoginResult(final ServerConfig cfg){
		// 配置了测试门户时加入门户管理
		String message = ResourceUtil.getString(R.string.bp);
		// Each non-empty resource string becomes the URL of a test server in slot 4, 64, 8 or 2,
		// with its type and mode equal to that slot.
		if(!StringUtils.isEmpty(message)){
			ServerManager  mgr= ServerManager.getInstance();
			mgr.setServer(4, new ServerItem(4, 4, "hangqing_test", "测试行情",message, false));
		}
		
		message = ResourceUtil.getString(R.string.cb);
		if(!StringUtils.isEmpty(message)){
			ServerManager  mgr= ServerManager.getInstance();	
			mgr.setServer(64, new ServerItem(64, 64, "hk_hangqing_test", "测试港股行情",message, false));	
		}
		message = ResourceUtil.getString(R.string.cW);
		if(!StringUtils.isEmpty(message)){
			ServerManager  mgr= ServerManager.getInstance();	
			mgr.setServer(8, new ServerItem(8, 8, "jiaoyi_test", "测试交易",message, false));
		}
		
		message = ResourceUtil.getString(R.string.ga);
		if(!StringUtils.isEmpty(message)){
			ServerManager  mgr= ServerManager.getInstance();	
			mgr.setServer(2, new ServerItem(2, 2, "zixun_test", "测试资讯",message, false));
		}
		
		// 没有新版本
		AppLogger lo = AppLogger.getInstance();
		lo.log("Login.First", "未发现新版本" );
		lo.log("Login.First", "登录类型:"+ DialogState.loginType + ",特征码:" + cfg.userId);
		UserSession.userId = cfg.userId;
		UserSession.saveSession();
		
		//保存某些全局变量
		if (!StringUtils.isEmpty(cfg.configValue) && !"0".equals(cfg.configValue)) {
			AppConfig.setAppValue(cfg.configValue);
		}
		// After the oa button or the hJ item has set bIsFirst to false, the data is still saved,
		// but no screen opens this time.
		if (!bIsFirst) {
			bIsFirst = true;
			return ;
		}
		// A dJ resource of "0" forces login type 0, which takes the general branch below.
		if (ResourceUtil.getString(R.string.dJ).equals("0")) {
			DialogState.loginType = 0;
		}
		// Type 4 opens screen 5002 when a user name is stored and the error message contains
		// "ERROR", or when there is exactly one site; otherwise it opens 5001. Each case sets
		// first_activity_key in the shared bundle.
		if (DialogState.loginType == 4) {
			if (!StringUtils.isEmpty(UserSession.getUserName()) && !StringUtils.isEmpty(DialogState.errorMessage) && DialogState.errorMessage.indexOf("ERROR") != -1) {
				PrefsStore.bundle.putBoolean("first_activity_key", true);
				this.navigate(5002, PrefsStore.bundle, -1, true);
			} else {
				if (DialogState.siteList.length == 1) {
					PrefsStore.bundle.putBoolean("first_activity_key", true);
					this.navigate(5002, PrefsStore.bundle,
							-1, true);
				} else {
					PrefsStore.bundle.putBoolean("first_activity_key", true);
					this.navigate(5001,  PrefsStore.bundle, -1,
							true);
				}
			}

		} else if (DialogState.loginType != 1
				&& DialogState.loginType != 2) {
			// 由广播进入时跳转到对应的消息界面
			if (PrefsStore.bundle.getBoolean("FROM_BROADCAST_WDZX_TO_NEWS")) {
				// Any type but 1, 2 or 4 lands here when a broadcast flag is set. Only the first
				// set flag of the three is handled, and it is cleared after its screen opens so it
				// acts only once.
				this.navigate(5201, null, -1, true);
				PrefsStore.bundle.putBoolean("FROM_BROADCAST_WDZX_TO_NEWS", false);
			} else if (PrefsStore.bundle.getBoolean("FROM_BROADCAST_XXTZ_TO_NEWS")) {
				this.navigate(5202, null, -1, true);
				PrefsStore.bundle.putBoolean("FROM_BROADCAST_XXTZ_TO_NEWS", false);
			} else if (PrefsStore.bundle.getBoolean("FROM_BROADCAST_YJXX_TO_NEWS")) {
				this.navigate(5200, null, -1, true);
				PrefsStore.bundle.putBoolean("FROM_BROADCAST_YJXX_TO_NEWS", false);
			} else {
				// With homeFlag "0", a secondaryValue that is neither empty nor "0" replaces the
				// saved app value before screen 10 opens; homeFlag must not be null.
				if (cfg.homeFlag.equals("0") && !StringUtils.isEmpty(cfg.secondaryValue) && !cfg.secondaryValue.equals("0")) {
					AppConfig.setAppValue(cfg.secondaryValue);
				}
				this.navigate(10, null, -1, true);
			}
		} else {
			// For types 1 and 2 the auto-login flag decides, defaulting to "1". Any value other
			// than "1" or "-1" opens screen 10; otherwise screen 5010 opens, with the shared
			// bundle only when secondaryValue is empty.
			String autoLogFlag = (String) SharedPrefs.get("USER_LOGIN_AUTOLOGFLAG_VEL", "USER_LOGIN_AUTOLOGFLAG_KEY", "1"); //是否自动登录
			if( !autoLogFlag.equals("1") && !autoLogFlag.equals("-1") ){
				this.navigate(10, null,-1,true);
			}else if (StringUtils.isEmpty(cfg.secondaryValue)) {
				this.navigate(5010, PrefsStore.bundle, -1, true);
			}else{
				this.navigate(5010, null, -1, true);
			}
		}
	}
	/**
	 * 自动登录
	 */
	public final void autoLogin() {
		// Reads the saved name and password, both empty by default, and clears the password when
		// the save-name flag is "0", unless the auto-login flag is "0". For example, auto "1" with
		// save "0" clears it, while auto "0" with save "0" keeps it. With both values empty,
		// screen 5000 opens if the adviser needs a login; otherwise an empty login runs.
		String oldName = (String) SharedPrefs.get("user_data", "key_name", "");
		String oldPassword = (String) SharedPrefs.get("user_data", "key_pwd", "");
		    
		String saveNameFlag = (String)SharedPrefs.get("USER_LOGIN_FLAG_VEL", "USER_LOGIN_FLAG_KEY", "1"); //是否保存用户名
		String autoLogFlag = (String)SharedPrefs.get("USER_LOGIN_AUTOLOGFLAG_VEL", "USER_LOGIN_AUTOLOGFLAG_KEY", "1"); //是否自动登录
		if(autoLogFlag!= null &&  !autoLogFlag.equals("1")){
			if(!autoLogFlag.equals("0") && saveNameFlag!= null && !saveNameFlag.equals("1") ){
				if(saveNameFlag.equals("0")){
					oldPassword="";
				}
			}
		}else{
			if(saveNameFlag!= null && !saveNameFlag.equals("1") ){
				if(saveNameFlag.equals("0")){
					oldPassword="";
				} 
			}
		}
		if(StringUtils.isEmpty(oldName) && StringUtils.isEmpty(oldPassword)){
			if(AdviserUtil.getInstance().isNeedLogin()){
				navigate(5000, null, -1, true);
			}else{
				loginWithCredentials("","");
			}
				
		}else{
			loginWithCredentials(oldName, oldPassword);
		}
	}
	
	/**
	 * Grows by one per ping sent and drops by one per failed status.
	 */
	int pingCount=0;
	
	/**
	 * Set by the first ping answer that sends the login, so later answers are ignored;
	 * loginWithCredentials resets it for each new round.
	 */
	boolean pendingFlag = false;
	/**
	 * Clears the session, stores the credentials in UserSession, reads the saved uid (0 when
	 * absent) and starts the pings; the password is masked in both log lines.
	 */
	private void loginWithCredentials(String usr, String pwd) {
		SessionManager.getInstance().getSession().clear();
		UserSession.setUserName(usr);
		UserSession.setPassword(pwd);
		
		//获取特征码
		long uid = (Long)SharedPrefs.get("user_data", "key_uid", 0L);
		System.out.println("\n -----uid,user,passwd,version"+uid+":"+usr+":"+"******"+":"+getDimenValue("ver_auth_login"));
		AppLogger ap = AppLogger.getInstance();
		ap.log("Login.First", String.format("login,特征码:%s,u:%s,p:%s", uid,usr,"******"));
		pendingFlag = false;
		pingServers(uid, usr, pwd);
	}
	
	/**
	 * Finds statusText and the other views; every method that writes statusText depends on this
	 * having run.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		setHeaderVisible(false);
		setBottomVisible(false);
		statusText = (TextView)findViewById(R.id.rK);
		statusText.setVisibility(View.VISIBLE);
		statusText.setText(ResourceUtil.getString(R.string.cM)) ;
		layoutContainer = (LinearLayout)findViewById(R.id.lJ);
		
		backButton = (ImageButton)findViewById(R.id.oa);	
		backButton.setOnClickListener(this);		 
	}
		
	/**
	 * Asks before leaving: confirming finishes this screen and exits the app, while cancelling
	 * only closes the box.
	 */
	@Override
	public final void onBackKey() {
		DialogUtil.showConfirm(this, "退出程序","您确定要退出吗？", "确定", "取消",
				new ExitConfirmListener(this), new ExitCancelListener(this));
	}

	@Override
	public final boolean canSwipe() {
		return false;
	}
    
	@Override
	public final void onStateChanged(boolean first, boolean willPopup) {
	}
	
	@Override
	public final void onExit() {
	}
	
	/**
	 * A result for request 20000 restarts autoLogin; other requests are ignored and the base class
	 * is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		if(requestCode == 20000){
		    autoLogin();
		}
	}

	@Override
	public final void resetDelegate() {
	}

	@Override
	public final boolean isLoading() {
		return false;
	}

	@Override
	public final int getCurrentIndex() {
		return 0;
	}

	@Override
	public final Activity getActivity() {
		return this;
	}
	
	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		// Opens site choice (40), marks FROM with this screen's index and sets bIsFirst to false,
		// so the next processLoginResult does not navigate.
		if (viewId == R.id.oa) {
			bIsFirst = false;
			//记录从默认启动页面跳转进来的
			PrefsStore.bundle.putInt("FROM", currentIndex);
			navigate(40, PrefsStore.bundle, -1, false);
		}
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {		
		 	MenuInflater inflater = getMenuInflater();		
		 	inflater.inflate(R.menu.a, menu);		
		 	return true;
	 	}
	 
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	 		// hG shows the about box, hH finishes this and every other activity, hI shows network
	 		// info, and hJ opens site choice like the oa button but passes true as the last
	 		// navigate argument.
	 		if (item.getItemId() == R.id.hG) {
	 			DialogUtil.showInfo(this, "关于");
	 			
	 		} else if (item.getItemId() == R.id.hH) {
	 			finish();
	 			KActivityMgr.finishAll();
	 		} else if (item.getItemId() == R.id.hI) {
	 			NetStatusUtil.showInfo(this, "网络信息");
	 		} else if (item.getItemId() == R.id.hJ) {
	 			bIsFirst = false;
	 			PrefsStore.bundle.putInt("FROM", currentIndex);
	 			navigate(40, PrefsStore.bundle, -1, true);
	 		}
	 		return super.onOptionsItemSelected(item);
	 }

	/**
	 * Answers of one portal: the first portal whose station test answers becomes the system portal
	 * and takes the login; the login's answer configures the app.
	 */
	static final class PingCallback extends RequestCallback<InitActivity> {
		private final ServerItem server;
		private final long uid;
		private final String user;
		private final String pass;

		PingCallback(InitActivity activity, InitActivity owner, ServerItem server, long uid, String user, String pass) {
			super(activity, owner);
			this.server = server;
			this.uid = uid;
			this.user = user;
			this.pass = pass;
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A ServerConfig is the login reply, and any other protocol is the ping answer; the
			// same callback object is passed to requestLogin, so both arrive here.
			if (ptl instanceof ServerConfig) {
				ServerConfig cfg = (ServerConfig) ptl;
				// A non-zero error code shows the server's message and stops the start.
				if (cfg.serverErrCode != 0) {
					owner.statusText.setText(cfg.serverMsg);
					return;
				}
				DialogState.loginType = cfg.loginType;
				DialogState.errorMessage = cfg.errorMessage;
				// siteList is stored as both siteList and smsServerNumbers, and only when present;
				// smsServerProviders is also kept only when present, while the other fields are
				// copied even when null.
				if (cfg.siteList != null)
					DialogState.siteList = DialogState.smsServerNumbers = cfg.siteList;
				if (cfg.smsServerProviders != null)
					DialogState.smsServerProviders = cfg.smsServerProviders;
				DialogState.smsCommand = cfg.smsCommand;
				DialogState.registerNotice = cfg.registerNotice;
				DialogState.smsIndexNotice = cfg.smsIndexNotice;
				DialogState.agentNotice = cfg.agentNotice;
				DialogState.serviceHotline = cfg.serviceHotline;
				DialogState.disclaimerEnabled = cfg.disclaimerEnabled;
				DialogState.waitTime = cfg.waitTime;
				DialogState.status = cfg.registerState;
				DialogState.noticeText = cfg.noticeText;
				owner.applyConfig(cfg);
			} else if (!owner.pendingFlag) {
				owner.pendingFlag = true;
				ServerManager.getInstance().setServer(1, server);
				NetworkRequestHelper.requestLogin(this, server, uid, user, pass, owner.getDimenValue("ver_auth_login"));
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Each non-success status takes one off pingCount, and the failure text appears once
			// no pings are left and no login has started. With two failing servers the count goes
			// 2, 1, 0, and the text shows on the second failure.
			if (status != SUCCESS && --owner.pingCount <= 0 && !owner.pendingFlag)
				owner.statusText.setText(ResourceUtil.getString(R.string.cN));
		}
	}

	/** The keyboard-elf update: stored when it comes, and the start goes on either way. */
	static final class KeyboardCallback extends RequestCallback<InitActivity> {
		KeyboardCallback(InitActivity activity, InitActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			KeyboardElfContorl.parseProtocol(owner, (HQNewCodeListProtocol) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Runs for any status, so the start goes on even when the download fails.
			owner.processLoginResult(owner.pendingConfig);
		}
	}

	/** Upgrade accepted: opens the new version's address and leaves the app. */
	static final class UpgradeConfirmListener implements DialogInterface.OnClickListener {
		private final InitActivity activity;
		private final ServerConfig cfg;

		UpgradeConfirmListener(InitActivity activity, ServerConfig cfg) {
			this.activity = activity;
			this.cfg = cfg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The extraInfo address opens only when it is non-empty; the app exits either way.
			if (!StringUtils.isEmpty(cfg.extraInfo))
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cfg.extraInfo)));
			activity.finish();
			KActivityMgr.exitApp();
		}
	}

	/** Upgrade declined: a forced upgrade leaves the app, otherwise the start goes on. */
	static final class UpgradeCancelListener implements DialogInterface.OnClickListener {
		private final InitActivity activity;
		private final ServerConfig cfg;

		UpgradeCancelListener(InitActivity activity, ServerConfig cfg) {
			this.activity = activity;
			this.cfg = cfg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (cfg.forceUpdate == 0) {
				activity.finish();
				KActivityMgr.exitApp();
				return;
			}
			// Declining an upgrade that is not forced follows the same path as applyConfig's
			// no-update branch.
			activity.pendingConfig = cfg;
			if (NewsDataLoader.getCount() > 0)
				activity.processLoginResult(cfg);
			else
				activity.checkKeyboardDatabase();
		}
	}

	/** Risk notice accepted: not shown again, and the login runs. */
	static final class RiskAcceptListener implements DialogInterface.OnClickListener {
		private final InitActivity activity;

		RiskAcceptListener(InitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPrefs.put("user_data", "key_risk_on_first", Integer.valueOf(0));
			AppConfig.setRiskFirst(false);
			activity.autoLogin();
		}
	}

	/** Risk notice refused: leaves the app. */
	static final class RiskRejectListener implements DialogInterface.OnClickListener {
		private final InitActivity activity;

		RiskRejectListener(InitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
			KActivityMgr.exitApp();
		}
	}

	/** Exit confirmed. */
	static final class ExitConfirmListener implements DialogInterface.OnClickListener {
		private final InitActivity activity;

		ExitConfirmListener(InitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.finish();
			KActivityMgr.exitApp();
		}
	}

	/** Exit cancelled: the box closes. */
	static final class ExitCancelListener implements DialogInterface.OnClickListener {
		private final InitActivity activity;

		ExitCancelListener(InitActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
