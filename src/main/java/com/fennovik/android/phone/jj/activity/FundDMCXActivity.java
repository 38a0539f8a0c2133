package com.fennovik.android.phone.jj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.android.phone.header.FundHeaderProvider;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.trade.FundDetailQuery;

import custom.android.widget.ScrollListView;

/**
 * Fund code query screen. Subscribe, purchase and redeem buttons share one listener, and the list
 * keeps a highlighted row.
 */
public class FundDMCXActivity extends FundQueryActivity implements
		AbsListView.OnScrollListener {

	private Button subscribeButton;
	private Button purchaseButton;
	private Button redeemButton;
	int columnCount2 = 17;
	int rowCount = 17;
	String[][] cellTexts4 = new String[0][this.columnCount2];
	int[][] cellColors4 = new int[0][this.rowCount];
	private FundDetailCallback queryCallback = new FundDetailCallback(this, this);
	private String savedCode = "";
	private FundButtonListener clickListener = new FundButtonListener(this);
	protected int itemSpacing = 0;
	FundDetailQuery fundDetail;
	int lastPosition;
	int highlightPosition;
	View highlightedView;
	private String selectedCode = "";

	public FundDMCXActivity() {
		this.currentIndex = 2023;
		setBottomEnabled(false);
	}

	static void requestCheck(FundDMCXActivity activity) {
		activity.showLoading(activity);
		// Sends the account, the user code and the account type with a new callback per call.
		TradeRequest.submit(AppContext.getAccount(1), AppContext.getUserCode(),
				AppContext.getAccountType(1), new FundCheckCallback(activity,
						activity), "jj_fxcsst");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.titleText.setText("基金代码查询");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.redeemButton = ((Button) findViewById(R.id.bR));
		this.purchaseButton = ((Button) findViewById(R.id.cc));
		this.subscribeButton = ((Button) findViewById(R.id.aU));

		this.subscribeButton.setText("认购");
		this.purchaseButton.setText("申购");
		this.redeemButton.setText("赎回");

		// One listener serves all three buttons, so it must tell them apart by the clicked view.
		this.subscribeButton.setOnClickListener(this.clickListener);
		this.redeemButton.setOnClickListener(this.clickListener);
		this.purchaseButton.setOnClickListener(this.clickListener);
		this.listView = ((ScrollListView) findViewById(R.id.od));
		if (this.listView != null) {
			this.listAdapter = new FundSLVAdapter(this,
					FundHeaderProvider
							.getFundDetailHeaders(), this.cellTexts4,
					this.cellColors4, this.rowCount,
					new FundDetailItemListener(this, (byte) 0), this);
			this.listView.bindAdapter(this.listAdapter);
			// Only set when the list view exists. Otherwise itemSpacing stays 0.
			this.itemSpacing = ResUtil.getDimenPixels(R.dimen.at);
		}
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.resetTimer();
		KActivityMgr.getInstance().switchTo(delegate,
						2024, null, -1, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Here super.onResume runs first (login check, title bar), and the list is reset after it.
		super.onResume();
		this.lastPosition = -1;
		this.highlightPosition = -1;
		this.highlightedView = null;
		this.savedCode = PrefsStore.getString("CODE");
		// A null or empty stored "CODE" becomes "", so the query is sent with an empty code.
		if ((this.savedCode != null) && (!this.savedCode.equals("")))
			this.selectedCode = this.savedCode;
		else
			this.selectedCode = "";
		this.listView.reset();
		this.listAdapter.setData(
				new String[0][this.columnCount2], this.cellColors4);
		// Invalidated rather than changed, so rows already on screen are dropped before the new
		// query runs.
		this.listAdapter.notifyDataSetInvalidated();
		showLoading(this);
		TradeRequest.query(AppContext.getAccount(1), "",
				AppContext.getAccountType(1), this.selectedCode, "", "", "",
				this.queryCallback, "fund_rg");
	}

	@Override
	public void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
		AdviserUtil.resetTimer();
		// Same rule as the cancel screen. The highlighted row keeps its colour only while its
		// position lies within first to first+visible inclusive; otherwise it is painted white.
		if ((paramInt3 > paramInt2) && (this.highlightedView != null)) {
			if ((this.highlightPosition >= paramInt1)
					&& (this.highlightPosition <= paramInt2 + paramInt1))
				this.highlightedView
						.setBackgroundColor(ResUtil.getColor(R.color.aN));
			else
				this.highlightedView.setBackgroundColor(-1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
		AdviserUtil.resetTimer();
	}

}
