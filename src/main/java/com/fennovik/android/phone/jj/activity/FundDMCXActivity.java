/*
 * Fund code query screen. Each resume empties the list and sends a "fund_rg" query filtered by the
 * code stored under "CODE", or by "" when there is none. The reply becomes one black-text row per
 * fund. Tapping a row makes it the single highlighted selection and takes its column 1 as the
 * code. The three buttons store that code under "JJ_FECX" and open 2001, 2003 or 2005. Back goes
 * to screen 2024, the company list.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.android.phone.header.FundHeaderProvider;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.utils.FundCache;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundDetailQuery;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class FundDMCXActivity extends FundQueryActivity implements
		AbsListView.OnScrollListener {

	private Button subscribeButton;
	private Button purchaseButton;
	private Button redeemButton;
	int fundColumnCount = 17;
	int rowCount = 17;
	String[][] fundTexts = new String[0][this.fundColumnCount];
	int[][] fundColors = new int[0][this.rowCount];
	private FundDetailCallback queryCallback = new FundDetailCallback(this, this);
	private String savedCode = "";
	private FundButtonListener clickListener = new FundButtonListener(this);
	/**
	 * Read from a dimension resource once the list is bound in loadData.
	 */
	protected int itemSpacing = 0;
	FundDetailQuery fundDetail;
	/**
	 * -1 until a row is tapped; onResume resets it, and the buttons refuse while it is negative.
	 */
	int lastPosition;
	int highlightPosition;
	View highlightedView;
	/**
	 * Starts as the query filter from "CODE". After a tap it holds the tapped fund's column 1,
	 * which the buttons store.
	 */
	private String selectedCode = "";

	public FundDMCXActivity() {
		this.currentIndex = 2023;
		setBottomEnabled(false);
	}

	static void requestCheck(FundDMCXActivity activity) {
		activity.showLoading(activity);
		// Sends account 1, the user code and account type tagged "jj_fxcsst". The reply goes to
		// FundCheckCallback.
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

		this.subscribeButton.setOnClickListener(this.clickListener);
		this.redeemButton.setOnClickListener(this.clickListener);
		this.purchaseButton.setOnClickListener(this.clickListener);
		this.listView = ((ScrollListView) findViewById(R.id.od));
		if (this.listView != null) {
			this.listAdapter = new FundSLVAdapter(this,
					FundHeaderProvider
							.getFundDetailHeaders(), this.fundTexts,
					this.fundColors, this.rowCount,
					new FundDetailItemListener(this, (byte) 0), this);
			this.listView.bindAdapter(this.listAdapter);
			this.itemSpacing = ResUtil.getDimenPixels(R.dimen.at);
		}
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.resetTimer();
		// The base back handling is skipped; this always switches to 2024 through the delegate
		// with the last argument true.
		KActivityMgr.getInstance().switchTo(delegate,
						2024, null, -1, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Unlike FundCDActivity, super.onResume runs first here. Login check and title rebuild
		// happen before the query is sent.
		super.onResume();
		this.lastPosition = -1;
		this.highlightPosition = -1;
		this.highlightedView = null;
		this.savedCode = PrefsStore.getString("CODE");
		// A null or "" stored code gives "", so the query is sent unfiltered by code.
		if ((this.savedCode != null) && (!this.savedCode.equals("")))
			this.selectedCode = this.savedCode;
		else
			this.selectedCode = "";
		this.listView.reset();
		this.listAdapter.setData(
				new String[0][this.fundColumnCount], this.fundColors);
		this.listAdapter.notifyDataSetInvalidated();
		showLoading(this);
		// The code is passed among empty filters; the reply goes to FundDetailCallback.
		TradeRequest.query(AppContext.getAccount(1), "",
				AppContext.getAccountType(1), this.selectedCode, "", "", "",
				this.queryCallback, "fund_rg");
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.resetTimer();
		// Same rule as the cancel screen. The highlighted row keeps its colour only while its
		// position lies within first to first+visible exclusive; otherwise it is painted white.
		if ((totalItemCount > visibleItemCount) && (this.highlightedView != null)) {
			if ((this.highlightPosition >= firstVisibleItem)
					&& (this.highlightPosition < visibleItemCount + firstVisibleItem))
				this.highlightedView
						.setBackgroundColor(ResUtil.getColor(R.color.aN));
			else
				this.highlightedView.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.resetTimer();
	}

	/** The funds, one row each. */
	static final class FundDetailCallback extends RequestCallback<FundDMCXActivity> {
		FundDetailCallback(Activity activity, FundDMCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.fundDetail = (FundDetailQuery) ptl;
			// One row per reported fund, each filled with "" first. A reply row longer than
			// fundColumnCount (17) would make arraycopy throw.
			owner.fundTexts = new String[owner.fundDetail.count][owner.fundColumnCount];
			owner.fundColors = new int[owner.fundDetail.count][owner.rowCount];
			for (int i = 0; i < owner.fundDetail.count; i++) {
				Arrays.fill(owner.fundTexts[i], "");
				String[] row = owner.fundDetail.row(i);
				System.arraycopy(row, 0, owner.fundTexts[i], 0, row.length);
				Arrays.fill(owner.fundColors[i], Color.BLACK);
			}
			owner.refreshData(owner.fundTexts, owner.fundColors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The questionnaire's questions: kept for the questionnaire screen (2011), which opens next. */
	static final class FundCheckCallback extends RequestCallback<FundDMCXActivity> {
		FundCheckCallback(Activity activity, FundDMCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Kept in a static field of FundCache, which stays set after this screen closes.
			FundCache.riskQuestions = (RiskQuestionMsg) ptl;
			owner.navigate(2011, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A fund's row becomes the selected fund of the buttons. */
	static final class FundDetailItemListener implements AdapterView.OnItemClickListener {
		private final FundDMCXActivity activity;

		FundDetailItemListener(FundDMCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous highlight is painted white first, so only one row stays highlighted.
			if (activity.highlightedView != null) {
				activity.highlightedView.setBackgroundColor(Color.WHITE);
			}
			activity.lastPosition = position;
			activity.highlightPosition = position;
			activity.highlightedView = view;
			// Column 1 is the fund code stored by the buttons.
			activity.selectedCode = activity.fundTexts[position][1];
			activity.listAdapter.setSelectedItem(position);
			if (view != null) {
				view.setBackgroundColor(ResUtil.getColor(R.color.aN));
			}
		}
	}

	/** Subscribe (2001), purchase (2003) or redeem (2005) the selected fund. */
	static final class FundButtonListener implements View.OnClickListener {
		private final FundDMCXActivity activity;

		FundButtonListener(FundDMCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any selection is lost on resume because lastPosition returns to -1.
			if (activity.lastPosition < 0) {
				Toast.makeText(activity, "请先选择基金", Toast.LENGTH_SHORT).show();
				return;
			}
			PrefsStore.putString("JJ_FECX", activity.selectedCode);
			// Example: the purchase button gives 2003. Any view that is neither the subscribe nor
			// the purchase button gives 2005.
			activity.navigate(v == activity.subscribeButton ? 2001 : v == activity.purchaseButton ? 2003 : 2005, null, -1,
					false);
		}
	}
}
