/*
 * Shows a two-item service menu, 客服中心 (function 5104) and 互动交流 (function 5101), under a custom
 * title bar with back and popup buttons. Choosing 5104 navigates straight to it, and so does
 * choosing 5101 when IACTManager already reports a login. Otherwise a chain of requests runs
 * through one DataCallback. The login reply fills the static IACTAccounts fields and triggers the
 * agents query. The agents reply stores the online agents and triggers the update query. The
 * update reply is handed to IACTManager before the screen navigates to 5101. Each step reads
 * IACTAccounts values written by the step before, so the steps depend on this order.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import kds.szkingdom.wo.android.util.IACTAccounts;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.data.StatusHolder;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.android.phone.request.IACTRequest.Login;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;

/**
 * 
 * 服务互动界面；
 * 
 */
public class FWHDHomeActivity extends KdsBaseActivity
				implements AbsListView.OnScrollListener {

	private ListView listView;

	/* 菜单名称 */
	private String[] tabNames = { "客服中心", "互动交流" };

	/* 对应的栏目ID */
	private int[] tabIds = new int[2];

	private FundHomeAdapter adapter;

	private ItemClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * Shared by all three requests of the login chain. The protocol type of each reply decides the
	 * next step.
	 */
	DataCallback dataCallback = new DataCallback(this, this);

	// -----------------------------------------------------
	/**
	 * 构造方法；
	 */
	public FWHDHomeActivity() {
		super();
		// Function number 5103. The loading display is turned off here, and the login chain shows
		// and dismisses it itself.
		currentIndex = 5103;// 功能编号
		setBottomEnabled(false);// 不显示底部按钮区域
		setLoading(false);
		hideHeader(); // 隐藏头部区域Header；
	}

	static void requestServiceConfig(FWHDHomeActivity activity) {
		// Logs in to the interaction service using the account key and account at index 1 of
		// AppContext. It then shows the loading indicator until the chain ends or fails.
		IACTRequest.login(0, "Z", AppContext.getAccountKey(1),
				AppContext.getAccount(1), activity.dataCallback);
		activity.showLoading(activity);
	}

	/** 从配置项中取出以OffWorkMsg开头的条目，保存其"="之后的内容 */
	public static void parseOffWorkMessages(Login message) {
		// The result array has the same length as offWorkMessages, and empty entries or entries
		// not starting with OffWorkMsg stay null. For example, OffWorkMsg1=closed keeps closed. An
		// entry without = keeps the whole string, because indexOf returns -1 and the substring
		// starts at 0.
		IACTAccounts.sOffWorkMsg_s = new String[message.offWorkMessages.length];
		for (int i = 0; i < message.offWorkMessages.length; i++) {
			if (!StringUtils.isEmpty(message.offWorkMessages[i])) {
				String item = message.offWorkMessages[i];
				if (item.startsWith("OffWorkMsg")) {
					IACTAccounts.sOffWorkMsg_s[i] = item.substring(
							item.indexOf("=") + 1, item.length());
				}
			}
		}
	}

	static void sendSessionRequest(FWHDHomeActivity activity) {
		// Depends on the login step having filled the customer id, session id, service count and
		// service ids.
		IACTRequest.queryAgents(activity.dataCallback,
				IACTAccounts.sIactKHID, IACTAccounts.sIactSessionId,
				IACTAccounts.dwServiceNum, IACTAccounts.sServiceID_s);
	}

	static void sendStateRequest(FWHDHomeActivity activity) {
		// The last stored status is the starting point for updates; when none is stored, 0 is
		// sent.
		String lastId = StringUtils.isEmpty(StatusHolder.getStatus()) ? "0"
				: StatusHolder.getStatus();
		IACTRequest.queryUpdates(activity.dataCallback,
				IACTAccounts.sIactKHID, IACTAccounts.sIactSessionId, lastId);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.G;
	}
	
	@Override
	protected final void onPopupReady(CallbackRegistry callbackRegistry) {
		callbackRegistry.setListener(new PopupReadyListener(this,callbackRegistry));
	}

	/**
	 * 独立于{@link #loadData()}初始化view；
	 */
	@Override
	protected final void initView() {
		super.initView();
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.eV,
					(ViewGroup) getWindow().getDecorView(), false);
			contentView.findViewById(R.id.u).setOnClickListener(
					new BackClickListener(this));
			contentView.findViewById(R.id.bn)
					.setOnClickListener(new RightClickListener(this));
			((TextView) contentView.findViewById(R.id.rC)).setText("服务互动");
		}
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		listView = (ListView) findViewById(R.id.hX);

		// ItemClickListener reads these ids by list position, so index 0 is 客服中心 and index 1 is
		// 互动交流. They are set before the adapter that receives them is built.
		tabIds[0] = 5104;// 客服中心
		tabIds[1] = 5101;// 互动交流

		adapter = new FundHomeAdapter(this, tabNames, tabIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.markUserActive();
		// A stored GO value of 5302 goes back to function 5302, and any other value goes to
		// function 11.
		if (PrefsStore.getInt("GO") == 5302) {
			KActivityMgr.getInstance().switchTo(delegate, 5302, null, -1,
					true);
		} else {
			KActivityMgr.getInstance().switchTo(delegate, 11, null, -1, true);
		}
	}

	@Override
	protected final void refreshData() {
		// Replaces the popup menu entries. Names and icons are paired by index.
		String[] names = { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] icons = { R.drawable.fC,
				R.drawable.fA, R.drawable.fB,
				R.drawable.fD };
		MenuManager.getInstance().setMenu(names, icons);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view,
			int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Both scroll callbacks only mark the user as active.
		AdviserUtil.markUserActive();
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		AdviserUtil.markUserActive();
	}

	/** 客服中心 opens at once; 互动交流 logs the trade customer into the interaction first (unless already in). */
	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		private final FWHDHomeActivity activity;

		ItemClickListener(FWHDHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.markUserActive();
			int target = activity.tabIds[position];
			// Only 互动交流 needs the interaction login. When the user is already logged in, the chain
			// is skipped and navigation happens at once.
			if (target == 5101 && !IACTManager.getInstance().isLogin()) {
				requestServiceConfig(activity);
			} else {
				activity.navigate(target, null, -1, false);
			}
		}
	}

	/** The interaction login chain: login (session, services, agents), the agents online, the new messages, then 互动交流 (5101). */
	static final class DataCallback extends RequestCallback<FWHDHomeActivity> {
		DataCallback(FWHDHomeActivity activity, FWHDHomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// When FundBaseActivity.refused reports the reply as refused, the chain stops at that
			// step and only the loading indicator is removed.
			if (FundBaseActivity.refused(owner, ptl)) {
				owner.dismissLoading();
			} else if (ptl instanceof Login) {
				Login login = (Login) ptl;
				IACTAccounts.sIactKHID = login.customerId;
				IACTAccounts.sIactSessionId = login.sessionId;
				IACTAccounts.sServiceID_s = login.serviceIds;
				IACTAccounts.sServiceName_s = login.serviceNames;
				IACTAccounts.sAgentID_s = login.agentIds;
				IACTAccounts.sAgentName_s = login.agentNames;
				IACTAccounts.sPhone_s = login.phones;
				parseOffWorkMessages(login);
				// The service count is the number of service ids, narrowed to short for the agents
				// query.
				IACTAccounts.dwServiceNum = (short) login.serviceIds.length;
				// The login flag is set before the agents and update steps finish. A failure in
				// those later steps therefore leaves it set, and the next tap on 互动交流 navigates
				// directly.
				IACTManager.getInstance().setLogin(true);
				sendSessionRequest(owner);
			} else if (ptl instanceof IACTRequest.Agents) {
				IACTAccounts.sAgentID_online_s = ((IACTRequest.Agents) ptl).onlineAgentIds;
				sendStateRequest(owner);
			} else if (ptl instanceof IACTRequest.Updates) {
				// Updates are handed to IACTManager before navigating, so 5101 opens after they
				// have been received.
				IACTManager.getInstance().receive(owner, (IACTRequest.Updates) ptl);
				owner.dismissLoading();
				owner.navigate(5101, null, -1, false);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Any non-success status removes the loading indicator. No further request is sent
			// from here, so the chain stops.
			if (status != SUCCESS) {
				owner.dismissLoading();
			}
		}
	}

	static final class PopupReadyListener extends HQListActivity.HQPopupListener {
		PopupReadyListener(FWHDHomeActivity activity, CallbackRegistry registry) {
			super(activity, registry);
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		private final FWHDHomeActivity activity;

		BackClickListener(FWHDHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title's back button takes the same route as the hardware back key.
			activity.onBackKey();
		}
	}

	static final class RightClickListener implements View.OnClickListener {
		private final FWHDHomeActivity activity;

		RightClickListener(FWHDHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The title's right button opens the popup menu.
			activity.showPopup();
		}
	}
}
