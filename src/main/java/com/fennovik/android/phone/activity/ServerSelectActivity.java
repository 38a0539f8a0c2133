/*
 * Lets the user pick which server to use from lists kept by ServerManager, grouped by a type
 * number (1, 4 or 8). The constructor picks the list to show from a stored site server type.
 * loadData wires three tabs or hides them. buildServerList fills a RadioGroup with one progress
 * bar and one radio button per server, each tracked by a ServerItemHolder keyed by type * 100 +
 * position. The help button pings every server in the shown list, and each answer rewrites that
 * server's button text with the elapsed time. Confirm stores the checked server for its type and
 * closes the screen, while cancel and back ask whether to leave the app.
 */
package com.fennovik.android.phone.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.config.ServerSettings;
import com.fennovik.android.phone.net.ServerPinger;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.android.base.store.PreferenceStore;
import com.fennovik.common.app.state.ServerState;
import com.fennovik.common.net.server.ServerConfig;
import com.fennovik.common.net.server.ServerManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器选择界面
 *
 */
public class ServerSelectActivity extends KdsBaseActivity{
	/** 选中服务器的索引 */
	int localSelectedIndex = 0;
	/**
	 * Checked position in the type 4 list; loadData seeds it from AppConfig.localServerIndex and
	 * ServerCheckListener updates it.
	 */
	int serverSelectedIndex = 0;
	/**
	 * Checked position in the type 8 list, seeded from AppConfig.customServerIndex;
	 * localSelectedIndex plays the same role for type 1 but restarts at 0 each time loadData runs.
	 */
	int siteSelectedIndex = 0;

	/**
	 * Preference keys that saveServerConfig hands to PreferenceStore.saveInt together with
	 * defaultServerType.
	 */
	String serverNameKey = "SERVERNAME";
	String serverKeyKey = "SERVERKEY";

	/** 默认的服务器类型 */
	int defaultServerType = 1;
	/** 站点服务器列表类型 */
	int siteServerType;
	/** 当前激活显示的服务器列表类型 */
	int activeServerType;

	public ServerSelectActivity(){
		//标识当前的Activity
		currentIndex = 40;
		instanceCount = currentIndex;
		//隐藏标题栏
		hideHeader();
		//隐藏底部按钮栏
		setBottomEnabled(false);

		// The stored SITE_SERVER_TYPE reads as -1 when absent. Any value other than 1 or 8 makes
		// the type 4 list the one shown.
		siteServerType = PrefsStore.getInt("SITE_SERVER_TYPE", -1);
		if(1 == siteServerType || 8 == siteServerType){
			//如果配置的站点服务器类型是有效值
			activeServerType = siteServerType;
		}else{
			//否则显示类型4的服务器列表
			activeServerType = 4;
		}	

		//不允许选择站点时固定使用类型1的服务器列表
		if(!KActivityMgr.isSiteSelectEnabled()){
			// Forcing siteServerType to 1 also hides the tab bar in loadData and the help button
			// in initView.
			siteServerType = 1;
			activeServerType = 1;
		}

	}

	/**
	 * 服务器类型切换栏
	 */
	private LinearLayout serverListLayout;
	/**
	 * Holds the single RadioGroup that buildServerList rebuilds for the active type.
	 */
	private ScrollView serverScroll;

	/** 确定按钮 */
	private Button confirmButton;
	private Button cancelButton;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.ep;
	}

	/**
	 * 服务器选项的缓存
	 */
	private Map holderCache = new HashMap();
	/**
	 * Returns the holder for an item id, creating and caching an empty one on first use. The int
	 * key is boxed, so a lookup with Integer.valueOf of the same id, as in ServerPingListener,
	 * finds it.
	 */
	private ServerItemHolder getItemHolder(int id){
		ServerItemHolder holder = (ServerItemHolder)holderCache.get(id);
		if (holder == null) {
			holder = new ServerItemHolder();
			holderCache.put(id, holder);
		}

		return holder;
	}

	/**
	 * 逐个测试指定类型服务器的连接速度
	 */
	private void pingServers(int serverType){
		int index = 0;
		for(ServerConfig config: (List<ServerConfig>) ServerManager.getInstance().getServers(serverType)){
			// For type 4 the ids are 400, 401, ... in list order, matching the ids buildServerList
			// gave the buttons, so the holder found here has that button and bar.
			int itemId = serverType * 100 + index;
			ServerItemHolder holder = getItemHolder(itemId);
			ProgressBar progressBar = holder.getProgressBar();
			PingProgressTask task = holder.getPingTask();
			// The progress task is made once per holder and then reused. A server whose test is
			// still running is skipped, so pressing the button again does not start a second ping
			// for it.
			if(task == null){
				task = new PingProgressTask(this, progressBar);
				holder.setPingTask(task);
			}
			if(!task.isRunning()){
				task.setRunning(true);
				holder.setStartTime(System.currentTimeMillis());
				progressBar.setVisibility(View.VISIBLE);
				// Posting starts the bar's animation loop. The ping flag ping_<itemId> lets
				// ServerPingListener find this holder again; for example, ping_402 is the third
				// type 4 server.
				progressBar.post(task);
				holder.getRadioButton().setText(String.format("%s(...)", config.getName()));
				ServerPinger.ping(new ServerPingListener(this, this), config,
						String.format("ping_%s", Integer.valueOf(itemId)));
			}
			index ++;
		}
	}

	/**
	 * 保存当前列表中选中的服务器
	 */
	private void saveSelectedServer(){
		int index = 0;
		// Walks the active list to the first checked button; if no button is checked, nothing is
		// saved.
		for(ServerConfig config: (List<ServerConfig>) ServerManager.getInstance().getServers(activeServerType)){
			if(!getItemHolder(activeServerType * 100 + index).getRadioButton().isChecked()){
				index ++;
				continue;
			}
			// For type 1 only the position goes to ServerSettings; other types hand the
			// ServerConfig itself to ServerManager.
			if(activeServerType == 1){
				ServerSettings.getInstance().setSelectedIndex(index);
			}else{
				ServerManager.getInstance().setCurrentServer(config);
			}
			switch(activeServerType){
			case 1:
				AppConfig.defaultServerIndex = index;
				break;
			case 4:
				AppConfig.localServerIndex = index;
				break;
			// Only the type 8 choice also calls ServerState.refresh.
			case 8:
				AppConfig.customServerIndex = index;
				ServerState.refresh();
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * 保存服务器名称、键及默认类型
	 */
	private void saveServerConfig(){
		// Stores defaultServerType, which stays 1 in the shown code, under the two key strings.
		PreferenceStore.saveInt(serverNameKey, serverKeyKey, defaultServerType);
	}

	@Override
	protected final void initView(){
		super.initView();

		//标题栏
		if(contentView == null){
			// The title view is inflated once and kept in contentView, so later calls reuse it.
			contentView = getLayoutInflater().inflate(R.layout.eJ, (ViewGroup)getWindow().getDecorView(), false);

			//初始化顶部视图
			TextView title;
			title = (TextView)contentView.findViewById(R.id.rC);
			title.setText("站点优选");

			//初始化顶部按钮
			Button helpButton;
			helpButton = (Button)contentView.findViewById(R.id.bS);
			// The help button starts the speed test through ServerHelpClickListener and is hidden
			// when the site type is 1.
			if(1 == siteServerType){
				//站点服务器类型为1时不显示该按钮
				helpButton.setVisibility(View.GONE);
			}else{
				//初始化顶部视图事件
				helpButton.setOnClickListener(new ServerHelpClickListener(this));
			}

			Button oneKeyButton;
			oneKeyButton = (Button)contentView.findViewById(R.id.bU);
			//设置隐藏了
			oneKeyButton.setVisibility(View.GONE);

		}

		//设置内容视图
		setTitleView(contentView);
	} 

	@Override
	protected final void loadData() {
		super.loadData();

		// The type 1 position always restarts at 0, while types 4 and 8 resume from the indexes
		// stored by the last confirm.
		localSelectedIndex = 0;
		serverSelectedIndex = AppConfig.localServerIndex;
		siteSelectedIndex = AppConfig.customServerIndex;

		serverListLayout = (LinearLayout)findViewById(R.id.mn);
		// With site type 1 or 8, only that one list is offered. Otherwise siteServerType becomes 4
		// and the three tabs switch between types 1, 4 and 8.
		if(1 == siteServerType || 8 == siteServerType){
			//如果配置的服务器类型是1或8，则不显示tab页
			serverListLayout.setVisibility(View.GONE);
		}else{
			siteServerType = 4;

			//初始化tab
			TextView benti = (TextView)findViewById(R.id.sM);
			// Black marks the selected tab; the middle tab starts black because activeServerType
			// is 4 on this path.
			benti.setTextColor(Color.WHITE);
			TextView middleTab=(TextView)findViewById(R.id.sN);
			middleTab.setTextColor(Color.BLACK);
			TextView zixuan = (TextView)findViewById(R.id.sO);
			zixuan.setTextColor(Color.WHITE);

			//本地服务器
			benti.setOnClickListener(new ServerTabOneClickListener(this, benti, middleTab, zixuan));

			//第二个tab
			middleTab.setOnClickListener(new ServerTabTwoClickListener(this, benti, middleTab, zixuan));

			//自选
			zixuan.setOnClickListener(new ServerTabThreeClickListener(this, benti, middleTab, zixuan));
		}

		//滚动条
		serverScroll = (ScrollView)findViewById(R.id.mc);
		// serverScroll must be assigned first, since this call clears and fills it.
		buildServerList();

		confirmButton = (Button)findViewById(R.id.bB);
		cancelButton = (Button)findViewById(R.id.bA);

		//为按钮绑定事件
		confirmButton.setOnClickListener(new ServerConfirmListener(this));
		cancelButton.setOnClickListener(new ServerCancelListener(this));
	}

	/**
	 * 初始化服务器列表
	 */
	final void buildServerList(){
		// Picks the remembered checked position of the active type; an unknown type leaves 0.
		int selected = 0;
		switch(activeServerType){
		case 1:
			selected = localSelectedIndex;
			break;
		case 4:
			selected = serverSelectedIndex;
			break;
		case 8:
			selected = siteSelectedIndex;
			break;
		default:
			break;
		}

		serverScroll.removeAllViews();
		// Clearing the cache drops the holders of the previous list, so ping answers for them find
		// no holder and are ignored.
		holderCache.clear();

		int servertype = activeServerType;

		RadioGroup group = new RadioGroup(this.getApplicationContext());

		// The group id is the type. ServerCheckListener subtracts it, times 100, from the checked
		// id to get the position.
		group.setId(servertype);
		group.setOnCheckedChangeListener(new ServerCheckListener(this));

		List<ServerConfig> configs = ServerManager.getInstance().getServers(servertype);
		if(null != configs){
			int index = 0;
			for(ServerConfig config: configs){
				//选项ID
				int itemId = servertype * 100 + index;

				//文本布局
				RadioButton text = new RadioButton(this.getApplicationContext());
				text.setId(itemId);
				text.setText(config.getName());
				text.setTextColor(Color.BLACK);

				//进度条
				ProgressBar progressBar = new ProgressBar(this.getApplicationContext(), 
						null, 
						android.R.attr.progressBarStyleHorizontal);
				// Max 100 with progress 1 gives PingProgressTask its range. The bar is 5 pixels
				// tall and stays hidden until a ping starts.
				progressBar.setMax(100);
				progressBar.setProgress(1);
				progressBar.setSecondaryProgress(100);
				progressBar.setVisibility(ProgressBar.GONE);
				// Each bar is added before its button, so every server takes two children of the
				// group.
				group.addView(progressBar, new LayoutParams(LayoutParams.FILL_PARENT, 5));

				group.addView(text,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

				// If the remembered position is past the end of the list, no button is checked.
				if(selected == index){
					group.check(itemId);
				}

				//生成列表
				ServerItemHolder holder = getItemHolder(itemId);
				holder.setName(config.getName());
				holder.setProgressBar(progressBar);
				holder.setRadioButton(text);

				index ++;
			}

			// When ServerManager returns null, the scroll view stays empty.
			serverScroll.addView(group);
		}
	}

	@Override
	public final void onBackKey() {
		// Asks before leaving when AppConfig wants confirmation; otherwise only this screen is
		// closed.
		if(AppConfig.shouldConfirmExit()){
			showAlertDialog("提示", "确定要退出程序吗？", "确定", "取消", new ExitConfirmListener(this), null);
		}
		else{
			KActivityMgr.closeActivity(this);
		}
	}


	/** The views and the station test of one listed server. */
	static final class ServerItemHolder {
		private String name;
		private ProgressBar progressBar;
		private RadioButton radioButton;
		private PingProgressTask pingTask;
		/**
		 * Time the current ping started, used for the milliseconds shown in the answer.
		 */
		private long startTime;

		String getName() {
			return name;
		}

		void setName(String name) {
			this.name = name;
		}

		ProgressBar getProgressBar() {
			return progressBar;
		}

		void setProgressBar(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		RadioButton getRadioButton() {
			return radioButton;
		}

		void setRadioButton(RadioButton radioButton) {
			this.radioButton = radioButton;
		}

		PingProgressTask getPingTask() {
			return pingTask;
		}

		void setPingTask(PingProgressTask pingTask) {
			this.pingTask = pingTask;
		}

		long getStartTime() {
			return startTime;
		}

		void setStartTime(long startTime) {
			this.startTime = startTime;
		}
	}

	/** Moves a server's bar while its station test runs. */
	static final class PingProgressTask implements Runnable {
		private final ProgressBar progressBar;
		private boolean running;

		PingProgressTask(ServerSelectActivity activity, ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		boolean isRunning() {
			return running;
		}

		void setRunning(boolean running) {
			this.running = running;
		}

		@Override
		public void run() {
			// Once the ping answer clears running, the next tick returns without reposting, which
			// ends the loop.
			if (!running)
				return;
			// Steps by 5 every 100 ms and wraps at the max: from progress 1 it goes 6, 11, ... 96,
			// and then (96 + 5) % 100 = 1 again.
			progressBar.setProgress((progressBar.getProgress() + 5) % progressBar.getMax());
			progressBar.postDelayed(this, 100L);
		}
	}

	/** A station test's answer: the server's button shows the time it took, or that it failed. */
	static final class ServerPingListener extends RequestCallback<ServerSelectActivity> {
		ServerPingListener(ServerSelectActivity activity, ServerSelectActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The flag is ping_<itemId>, so substring(5) drops ping_ and leaves the id, for
			// example 402.
			ServerItemHolder holder = (ServerItemHolder) owner.holderCache.get(Integer.valueOf(msg.getMsgFlag().substring(5)));
			if (holder == null || holder.getPingTask() == null)
				return;
			holder.getPingTask().setRunning(false);
			holder.getProgressBar().setVisibility(View.GONE);
			// A SUCCESS status shows the time since setStartTime, for example 120ms; any other
			// status shows 超时.
			String result = status == SUCCESS ? (System.currentTimeMillis() - holder.getStartTime()) + "ms" : "超时";
			holder.getRadioButton().setText(String.format("%s(%s)", holder.getName(), result));
		}
	}

	/** The speed test button tests every server of the shown list. */
	static final class ServerHelpClickListener implements View.OnClickListener {
		private final ServerSelectActivity activity;

		ServerHelpClickListener(ServerSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.pingServers(activity.activeServerType);
		}
	}

	/** Shows the list of one server type and marks its tab. */
	static void showList(ServerSelectActivity activity, int type, TextView selected, TextView... others) {
		// Sets the type before rebuilding, so buildServerList reads the new list and its
		// remembered position.
		activity.activeServerType = type;
		selected.setTextColor(Color.BLACK);
		for (TextView t : others)
			t.setTextColor(Color.WHITE);
		activity.buildServerList();
	}

	/** First tab: the default portals (type 1). */
	static final class ServerTabOneClickListener implements View.OnClickListener {
		private final ServerSelectActivity activity;
		private final TextView one, two, three;

		ServerTabOneClickListener(ServerSelectActivity activity, TextView one, TextView two, TextView three) {
			this.activity = activity;
			this.one = one;
			this.two = two;
			this.three = three;
		}

		@Override
		public void onClick(View v) {
			showList(activity, 1, one, two, three);
		}
	}

	/** Second tab: the local servers (type 4). */
	static final class ServerTabTwoClickListener implements View.OnClickListener {
		private final ServerSelectActivity activity;
		private final TextView one, two, three;

		ServerTabTwoClickListener(ServerSelectActivity activity, TextView one, TextView two, TextView three) {
			this.activity = activity;
			this.one = one;
			this.two = two;
			this.three = three;
		}

		@Override
		public void onClick(View v) {
			// The tapped tab is passed as selected, so it alone turns black.
			showList(activity, 4, two, one, three);
		}
	}

	/** Third tab: the custom sites (type 8). */
	static final class ServerTabThreeClickListener implements View.OnClickListener {
		private final ServerSelectActivity activity;
		private final TextView one, two, three;

		ServerTabThreeClickListener(ServerSelectActivity activity, TextView one, TextView two, TextView three) {
			this.activity = activity;
			this.one = one;
			this.two = two;
			this.three = three;
		}

		@Override
		public void onClick(View v) {
			showList(activity, 8, three, one, two);
		}
	}

	/** Remembers which server of the shown list is checked. */
	static final class ServerCheckListener implements RadioGroup.OnCheckedChangeListener {
		private final ServerSelectActivity activity;

		ServerCheckListener(ServerSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// For example, checked id 402 in the group with id 4 gives position 2.
			int index = checkedId - group.getId() * 100;
			switch (group.getId()) {
			case 1:
				activity.localSelectedIndex = index;
				break;
			case 4:
				activity.serverSelectedIndex = index;
				break;
			case 8:
				activity.siteSelectedIndex = index;
				break;
			default:
				break;
			}
		}
	}

	/** Confirm: the checked server is saved, the first-start selection is done, and the screen closes. */
	static final class ServerConfirmListener implements View.OnClickListener {
		private final ServerSelectActivity activity;

		ServerConfirmListener(ServerSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Saves the choice before the first-start flags are cleared and the screen closes.
			activity.saveSelectedServer();
			activity.saveServerConfig();
			// Storing 0 under key_selectsite_on_first and clearing AppConfig's flag mark the
			// first-start site choice as done.
			SharedPrefs.put("user_data", "key_selectsite_on_first", Integer.valueOf(0));
			AppConfig.setSelectSiteFirst(false);
			KActivityMgr.closeActivity(activity);
		}
	}

	/** Cancel does what the back key does. */
	static final class ServerCancelListener implements View.OnClickListener {
		private final ServerSelectActivity activity;

		ServerCancelListener(ServerSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** Leaving the app confirmed. */
	static final class ExitConfirmListener implements DialogInterface.OnClickListener {
		private final ServerSelectActivity activity;

		ExitConfirmListener(ServerSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Finishes this screen before asking KActivityMgr to exit the app.
			activity.finish();
			KActivityMgr.exitApp();
		}
	}
}
