/*
 * Money fund menu. loadData fills the list from two resource arrays, titles and icons, and a tap
 * opens one of two form activities chosen by the tapped row's icons entry; the popup registered in
 * onPopupReady navigates through the popup's own target table. Each onResume may apply a pending
 * trade switch and, unless tradeStatus is "0", asks for the client's fund summary, whose reply
 * writes riskLevel and riskTip into AppContext. Back returns to JYListHomeActivity.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYListHomeActivity;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * 页面说明：货币基金中心
 */
public class FundHBHomeActivity extends FundBaseActivity implements AbsListView.OnScrollListener
{
	private ListView listView;
	private FundHomeAdapter adapter;// 自定义 item 的 adapter
	private String[] titles;
	/**
	 * Read from an integer resource array. Besides feeding the adapter, its entries are compared
	 * with 2035 to pick the form a row opens, so it must have at least as many entries as titles.
	 */
	private int[] icons;

	public FundHBHomeActivity() {
		currentIndex = 2100;
	}

	@Override
	protected final int getLayoutId()
	{
		return R.layout.fund_hb_home;
	}

	@Override
	protected final void onPopupReady(CallbackRegistry registry) {
		// The registry must be an OptionPopup, because the task casts it to read targets when an
		// option is tapped.
		registry.register(new MoneyFundPopupTask(this, registry));
	}

	@Override
	protected final void initView()
	{
		super.initView();
		titleText.setText("货币基金");
	}

	@Override
	protected final void loadData()
	{
		super.loadData();
		listView = (ListView) findViewById(R.id.fund_hb_list);
		titles = ResUtil.getStringArray(R.array.fund_hb_titles);
		icons = ResUtil.getIntArray(R.array.fund_hb_icons);
		adapter = new FundHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listPadding = ResUtil.getDimenInt(R.dimen.list_padding);
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.markActive();
		KActivityMgr.switchTo(getDelegate(), JYListHomeActivity.class);
	}

	@Override
	protected final void refreshData() {
		// Four bottom-menu entries, with titles and icons paired by position.
		String[] title = { "最近浏览", "涨跌排行", "综合排名", "资讯中心" };
		int[] icon = { R.drawable.ic_recent, R.drawable.ic_rise_fall, R.drawable.ic_ranking, R.drawable.ic_news };
		MenuManager.getInstance().setItems(title, icon);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending switch is applied only when the trade_switch_flag dimension resource equals 1.
		int switchFlag = ResUtil.getDimenInt(R.dimen.trade_switch_flag);
		if (AppContext.isSwitchPending() && switchFlag == 1) {
			AppContext.applySwitch();
		}
		// tradeStatus must not be null here. Any value other than "0" sends the summary query, and
		// its reply goes to queryCallback.
		if (!AppContext.tradeStatus.equals("0")) {
			FundRequests.querySummary(AppContext.getAccountNo(1), "", queryCallback, "fund_rg");
		}
	}

	private MoneyFundItemClickListener itemClickListener = new MoneyFundItemClickListener(this, (byte) 0);

	private MoneyFundQueryListener queryCallback = new MoneyFundQueryListener(this, this);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		AdviserUtil.markActive();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		AdviserUtil.markActive();
	}

	protected int listPadding = 0;

	/** A menu row opens its money fund form by class: 2035 purchase, 2036 redemption (indexes the LOF forms own too). */
	static final class MoneyFundItemClickListener implements AdapterView.OnItemClickListener {
		private final FundHBHomeActivity activity;

		MoneyFundItemClickListener(FundHBHomeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.markActive();
			KActivityMgr.getInstance().startActivity(activity.delegate,
					activity.icons[position] == 2035 ? HBFundSGActivity.class : HBFundSHActivity.class, null, -1, false);
		}
	}

	/** A chosen option opens the screen of its index. */
	static final class MoneyFundPopupTask implements AdapterView.OnItemClickListener {
		private final FundHBHomeActivity activity;
		private final CallbackRegistry registry;

		MoneyFundPopupTask(FundHBHomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the popup's targets, so its options and targets must line up one to
			// one.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	/** The client's fund risk status: its level and notice, which the fund screens read. */
	static final class MoneyFundQueryListener extends RequestCallback<FundHBHomeActivity> {
		MoneyFundQueryListener(Activity activity, FundHBHomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundInfoProtocol status = (FundInfoProtocol) ptl;
			// Missing values fall back to level "100" and an empty notice, so this reply never
			// leaves null in AppContext.
			AppContext.riskLevel = status.riskLevel == null ? "100" : status.riskLevel;
			AppContext.riskTip = status.riskTip == null ? "" : status.riskTip;
		}
	}
}
