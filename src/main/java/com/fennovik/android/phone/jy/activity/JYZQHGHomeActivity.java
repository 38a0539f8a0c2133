/*
 * The bond repurchase home: a list built from two resource arrays read in parallel, titles and
 * screen indices, where a tap opens the screen at that position. Rows with index 1002 open a repo
 * pad by class, with its mode saved in preferences first. The title popup navigates through its
 * own target list. On each resume a pending risk message may be shown once, and for accounts whose
 * type is not "0" a fund risk query is sent whose reply HgRgListener stores in AppContext.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.FundRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * 债券回购首页
 * */
public class JYZQHGHomeActivity extends FundBaseActivity implements AbsListView.OnScrollListener {
	private ListView listView;
	private FundHomeAdapter adapter;
	private HgItemClickListener itemClickListener = new HgItemClickListener(this);
	private HgRgListener rgListener = new HgRgListener(this, this); 

	/**
	 * Read in parallel by list position: titles from R.array.cZ, icons from R.array.da holding the
	 * screen index each row opens, which is compared with 1002 and passed to navigate.
	 */
	private String titles[];
	private int icons[];

	/**
	 * Read from R.dimen.at in loadData; 0 until then.
	 */
	protected int itemPadding = 0;
	
	public JYZQHGHomeActivity() {
		currentIndex = 2100;
	}
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.G;
	}
	
	@Override
	protected void onPopupReady(CallbackRegistry callbacks) {
		callbacks.register(new HgPopupCallback(this, callbacks));
	}
	
	@Override
	protected void initView() {
		super.initView();

		titleText.setText("债券回购");
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		
		listView = (ListView) findViewById(R.id.hX);
		titles = ResUtil.getStringArray(R.array.cZ);
		icons = ResUtil.getIntArray(R.array.da);
		// The adapter gets the same two arrays, so list positions line up with the click
		// listener's lookups.
		adapter = new FundHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
		itemPadding = ResUtil.getDimen(R.dimen.at);
		
	}
	
	@Override
	public void onBackKey() {
		// Back always returns to JYListHomeActivity, after hiding the adviser popup.
		AdviserUtil.hidePopup();
		KActivityMgr.backTo(getHostActivity(), JYListHomeActivity.class);
	}
		
	@Override
	protected void refreshData() {
		// Sets the four bottom menu labels, each matched by position to one of the four drawables.
		String[] items = new String[]{"最近浏览","涨跌排行","综合排名","资讯中心"};
		int[] rootid = new int[]{R.drawable.fC,R.drawable.fA,R.drawable.fB,R.drawable.fD};
		MenuManager.getInstance().setItems(items,rootid);	
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//处理重大风险问题
		int riskFlag = ResUtil.getDimen(R.dimen.au);// 风险标志位
		// The risk notice runs only when AppContext asks for it and the R.dimen.au flag is 1. A
		// non-empty message is shown and cleared so it appears once, and the check is marked done
		// even when there was no message.
		if(AppContext.shouldShowRisk()&& riskFlag==1){
			if(DialogState.riskMessage!=null&&!DialogState.riskMessage.equals("")){
				DialogUtil.showMessage(this, false, "风险提示", DialogState.riskMessage, 
						"确定", null, null, null);
				DialogState.riskMessage=null;
			}
			AppContext.markRiskShown();
		}
		
		// Accounts of type "0" skip the risk query; others send it, with HgRgListener handling the
		// reply.
		if(!AppContext.accountType.equals("0")){
			FundRequestSender.sendRiskQuery(AppContext.getUserInfo(1), "", rgListener, "fund_rg");
		}
	}
		
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Both scroll callbacks hide the adviser popup.
		AdviserUtil.hidePopup();
	}



	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.hidePopup();
	}
	

	/** A menu row opens its screen; the repo pads (1002, shared with the order pad) are opened by their class in their mode: 正回购 301, 逆回购 302. */
	static final class HgItemClickListener implements AdapterView.OnItemClickListener {
		private final JYZQHGHomeActivity activity;

		HgItemClickListener(JYZQHGHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
			// A 1002 row opens a repo pad by class: the title "正回购" picks JYZQHG_ZHGActivity with
			// mode 301, any other title JYZQHG_NHGActivity with 302. The mode is saved under
			// JY_ZQHG before the switch.
			if (activity.icons[position] == 1002) {
				boolean repo = "正回购".equals(activity.titles[position]);
				PrefsStore.putInt("JY_ZQHG", repo ? 301 : 302);
				KActivityMgr.switchTo(activity.getHostActivity(), repo ? JYZQHG_ZHGActivity.class : JYZQHG_NHGActivity.class);
			} else {
				activity.navigate(activity.icons[position], null, -1, false);
			}
		}
	}

	/** A chosen option opens the screen of its index. */
	static final class HgPopupCallback implements AdapterView.OnItemClickListener {
		private final JYZQHGHomeActivity activity;
		private final CallbackRegistry registry;

		HgPopupCallback(JYZQHGHomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The registry is cast to OptionPopup to read the target index of the tapped option.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	/** The client's fund risk status: its level and notice, which the trade screens read. */
	static final class HgRgListener extends RequestCallback<JYZQHGHomeActivity> {
		HgRgListener(Activity activity, JYZQHGHomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply leaves the previous AppContext risk values.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundInfoProtocol status = (FundInfoProtocol) ptl;
			// A missing level falls back to "100" and a missing notice to an empty string.
			AppContext.riskLevel = status.riskLevel == null ? "100" : status.riskLevel;
			AppContext.riskTip = status.riskTip == null ? "" : status.riskTip;
		}
	}
}
