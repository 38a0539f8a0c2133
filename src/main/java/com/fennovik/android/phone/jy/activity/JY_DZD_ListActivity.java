/*
 * Shows the statement for the start date that the date screen stored under JY_WTCX_START_DATE.
 * loadData shows a loading indicator and sends a dzdcx StatementRequest for the current account
 * and that date. It then binds an adapter on the statement columns. StatementQueryListener turns
 * the reply into string rows and per-row colors, stores them on the activity and refreshes the
 * list, and any status report ends the loading indicator. onResume resets the list to zero rows.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeParams;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.view.ColorConfig;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.StatementRequest;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class JY_DZD_ListActivity extends JYQueryActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	int columnCount;
	int stateColumnCount;
	/**
	 * Color per cell, kept row for row alongside contentArray; it starts with zero rows.
	 */
	int numericData[][];
	private String startDate;
	private StatementQueryListener dataCallback;

	public JY_DZD_ListActivity() {
		columnCount = 17;
		stateColumnCount = 17;
		numericData = new int[0][stateColumnCount];
		dataCallback = new StatementQueryListener(this, this);
		currentIndex = 1083;
		setBottomEnabled(false);
	}

	/**
	 * 布局文件的id
	 * @return 布局文件的id
	 */
	protected final int getFallbackLayoutId() {
		return R.layout.di;
	}

	protected final void onViewAttached(View view) {
		AdviserUtil.onUserActivity();
	}
	
	protected final void initView() {
		super.initView();

		toggleButton.setText("\u5BF9\u8D26\u5355");
		toggleButton.setEnabled(false);
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	protected final void loadData() {
		super.loadData();
		// The start date comes only from the bundle that the date screen fills.
		startDate = TradeParams.bundle.getString("JY_WTCX_START_DATE");

		showLoading(this);

		String fundAccount = AppContext.getAccountId();
		String queryDate = startDate;
		StatementQueryListener dataCallback = this.dataCallback;
		StatementRequest request = new StatementRequest("dzdcx");
		request.accountId = fundAccount;
		request.startDate = queryDate;

		RequestOptions options = RequestOptions.create(2);
		// The request is sent before the list view and adapter are bound; the listener writes to
		// the same activity fields the adapter shows.
		RequestDispatcher.send(new HttpRequest("dzdcx", RequestMode.normal, request, options, dataCallback));
		resultListView = (ScrollListView) findViewById(R.id.op);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, DataProvider.getStatementColumns(), contentArray, numericData, stateColumnCount, null);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	/**
	 * Empty override, so nothing runs when the base class calls it on this screen.
	 */
	protected final void requireLogin() {
	}	

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		}
	}

	protected void onResume() {
		super.onResume();
		resultListView.reset();
		// Each resume clears the list to zero rows of columnCount columns, while numericData keeps
		// the last colors.
		resultAdapter.setData(new String[0][columnCount], numericData);
		resultAdapter.notifyDataSetInvalidated();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scrolling counts as user activity for AdviserUtil, as view attachment does.
		AdviserUtil.onUserActivity();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** The statement answered: one row an entry. */
	static final class StatementQueryListener extends RequestCallback<JY_DZD_ListActivity> {
		StatementQueryListener(Activity activity, JY_DZD_ListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply stops here and leaves the shown rows unchanged.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			StatementRequest r = (StatementRequest) ptl;
			// Rows are columnCount wide, but only the first eight are filled; the remaining cells
			// hold empty strings instead of null.
			String[][] cells = new String[r.count][owner.columnCount];
			int[][] colors = new int[r.count][owner.stateColumnCount];
			for (int i = 0; i < r.count; i++) {
				Arrays.fill(cells[i], "");
				// Columns 0 to 7 hold the date, kind, name, code and quantity, then the price,
				// amount and balance with two decimals, so 12.5 shows as 12.50.
				String[] row = { r.dates[i], r.kinds[i], r.names[i], r.codes[i], String.valueOf(r.qty[i]), String.format("%.2f", r.prices[i]),
						String.format("%.2f", r.amounts[i]), String.format("%.2f", r.balances[i]) };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				// A whole row takes one color: FALL_COLOR when its amount is below zero, and
				// RISE_COLOR otherwise, zero included.
				Arrays.fill(colors[i], r.amounts[i] < 0 ? ColorConfig.FALL_COLOR
						: ColorConfig.RISE_COLOR);
			}
			// Both arrays are stored on the activity as well as handed to refreshData.
			owner.contentArray = cells;
			owner.numericData = colors;
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
