package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.iact.InteractSession;
import com.fennovik.android.phone.iact.data.InteractState;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.request.InteractRequests;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.net.message.ConfigMessage;
import com.fennovik.common.user.info.UserAccounts;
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

	DataCallback dataCallback = new DataCallback(this, this);

	// -----------------------------------------------------
	/**
	 * 构造方法；
	 */
	public FWHDHomeActivity() {
		super();
		currentIndex = 5103;// 功能编号
		setBottomEnabled(false);// 不显示底部按钮区域
		setLoading(false);
		hideHeader(); // 隐藏头部区域Header；
	}

	static void requestServiceConfig(FWHDHomeActivity activity) {
		// Uses account slot 1 and its key. The loading indicator is shown after the request is
		// queued.
		InteractRequests.requestConfig(0, "Z", UserAccounts.getAccount(1),
				UserAccounts.getAccountKey(1), activity.dataCallback);
		activity.showLoading(activity);
	}

	/** 从配置项中取出以OffWorkMsg开头的条目，保存其"="之后的内容 */
	static void parseOffWorkMessages(ConfigMessage message) {
		// The result array has the same length as items. Slots whose item is empty or lacks the
		// "OffWorkMsg" prefix stay null, so readers must skip nulls.
		InteractSession.offWorkMessages = new String[message.items.length];
		for (int i = 0; i < message.items.length; i++) {
			if (!StringUtils.isEmpty(message.items[i])) {
				String item = message.items[i];
				if (item.startsWith("OffWorkMsg")) {
					// Keeps the text after the first "=", e.g. "OffWorkMsg1=closed" gives
					// "closed". If there is no "=", indexOf returns -1 and the whole item is kept.
					InteractSession.offWorkMessages[i] = item.substring(
							item.indexOf("=") + 1, item.length());
				}
			}
		}
	}

	static void sendSessionRequest(FWHDHomeActivity activity) {
		InteractRequests.requestSession(activity.dataCallback,
				InteractSession.account, InteractSession.sessionId,
				InteractSession.deviceId, InteractSession.channel);
	}

	static void sendStateRequest(FWHDHomeActivity activity) {
		// An empty last id is sent as "0".
		String lastId = StringUtils.isEmpty(InteractState.getLastId()) ? "0"
				: InteractState.getLastId();
		InteractRequests.requestState(activity.dataCallback,
				InteractSession.account, InteractSession.sessionId, lastId);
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

		// The ids are filled before the adapter is built. The adapter pairs tabNames and tabIds by
		// position, so both arrays must stay the same length and order.
		tabIds[0] = 5104;// 客服中心
		tabIds[1] = 5101;// 互动交流

		adapter = new FundHomeAdapter(this, tabNames, tabIds);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.markUserActive();
		// Back returns to screen 5302 only when the "GO" preference holds 5302; otherwise it goes
		// to screen 11.
		if (PrefsStore.getInt("GO") == 5302) {
			KActivityMgr.getInstance().switchActivity(delegate, 5302, null, -1,
					true);
		} else {
			KActivityMgr.getInstance().switchActivity(delegate, 11, null, -1, true);
		}
	}

	@Override
	protected final void refreshData() {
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
		// Any scroll movement counts as user activity.
		AdviserUtil.markUserActive();
	}

	@Override
	public void onScrollStateChanged(AbsListView view,
			int scrollState) {
		AdviserUtil.markUserActive();
	}
}
