/*
 * Fund deal query screen. It hides the three bottom buttons, sends a "fund_rg" query for account
 * 1, and binds the list to empty tables. The reply replaces the tables with one black-text row per
 * order id. Scrolling only resets the adviser timer.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.android.phone.header.FundHeaderProvider;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundTradeResult;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class FundCJCXActivity extends FundQueryActivity implements
		AbsListView.OnScrollListener {
	private Button rightButton;
	private Button middleButton;
	private Button leftButton;
	FundTradeResult tradeResult;
	int maxColumns = 17;
	int maxRows = 17;
	/**
	 * Both tables start with zero rows, so the adapter has an empty table to show before the
	 * reply.
	 */
	String[][] tradeTexts = new String[0][this.maxColumns];
	int[][] tradeColors = new int[0][this.maxRows];
	private FundTradeCallback queryCallback = new FundTradeCallback(this, this);

	public FundCJCXActivity() {
		setBottomEnabled(false);
		this.currentIndex = 2022;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.titleText.setText("基金成交查询");

		// With the second button hidden, the base class's default exit prompt can't be reached
		// from the title bar of this screen.
		if (this.secondButton != null)
			this.secondButton.setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.rightButton = ((Button) findViewById(R.id.bR));
		this.middleButton = ((Button) findViewById(R.id.cc));
		this.leftButton = ((Button) findViewById(R.id.aU));
		this.leftButton.setVisibility(View.GONE);
		this.middleButton.setVisibility(View.GONE);
		this.rightButton.setVisibility(View.GONE);

		showLoading(this);
		// The request goes out before the adapter exists; the callback skips the adapter update if
		// listAdapter is still null when the reply arrives.
		TradeRequest.query(AppContext.getAccount(1), "", "",
				AppContext.getAccountType(1), this.queryCallback, "fund_rg");
		this.listView = ((ScrollListView) findViewById(R.id.od));
		if (this.listView != null) {

			this.listAdapter = new FundSLVAdapter(this,
					FundHeaderProvider
							.getTradeHeaders(), this.tradeTexts,
					this.tradeColors, this.maxRows);
			this.listView.bindAdapter(this.listAdapter);
			
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.resetTimer();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.resetTimer();
	}

	/** The deals of today: one row each. */
	static final class FundTradeCallback extends RequestCallback<FundCJCXActivity> {
		FundTradeCallback(Activity activity, FundCJCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.tradeResult = (FundTradeResult) ptl;
			// The row count comes from the length of orderIds; a null array gives zero rows.
			int n = owner.tradeResult.orderIds == null ? 0 : owner.tradeResult.orderIds.length;
			owner.tradeTexts = new String[n][owner.maxColumns];
			owner.tradeColors = new int[n][owner.maxRows];
			for (int i = 0; i < n; i++) {
				// Each row is first filled with "" so columns past the reply's row length are not
				// null. A reply row longer than maxColumns (17) would make arraycopy throw.
				Arrays.fill(owner.tradeTexts[i], "");
				String[] row = owner.tradeResult.row(i);
				System.arraycopy(row, 0, owner.tradeTexts[i], 0, row.length);
				// Every cell is black, in rows maxRows wide.
				Arrays.fill(owner.tradeColors[i], Color.BLACK);
			}
			if (owner.listAdapter != null) {
				owner.listAdapter.setData(owner.tradeTexts, owner.tradeColors);
				owner.listAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
