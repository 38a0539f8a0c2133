/*
 * Shows a fund account's deals in a scrolling table, either as a history query over a saved date
 * range or as a current-day query. loadData reads the two saved dates and compares them with today
 * to pick the query type. It then sets up the buttons, sends the request and binds a list adapter
 * over the shared tradeTexts and tradeColors arrays. Both reply listeners pass a successful reply
 * to showDeals, which rebuilds those arrays from the reply rows and refreshes the adapter. Only
 * the current-day table gets an item-click listener, which together with onScroll keeps one
 * highlighted row.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.columns.FundColumnTitles;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundHistoryDealQuery;
import com.fennovik.common.protocol.fund.FundTradeProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.widget.ScrollListView;

import java.util.Calendar;

/**
 * 新版基金成交查询列表
 */
public class FundNewCJCXListActivity extends FundQueryActivity
		implements AbsListView.OnScrollListener {
	/**
	 * Set in loadData and read by initView for the title. It is true unless both saved dates equal
	 * today, and it selects the request, the column titles and whether rows can be clicked.
	 */
	boolean isHistoryQuery = true;

	String[] nameArray;
	String[] codeArray;
	String[] statusArray;
	String selectedText;
	private String startDate;
	private String endDate;
	private Button cancelButton;
	private Button queryButton;
	private Button cancelAllButton;

	/**
	 * Width of every text row; tradeColumnWidth sizes the colour rows and is also handed to the
	 * adapter, so the two values stay equal.
	 */
	int tradeColumnCount = 17;
	int tradeColumnWidth = 17;
	/**
	 * Both tables start with zero rows so an adapter can be built before any reply arrives;
	 * showDeals replaces both arrays as a whole.
	 */
	String[][] tradeTexts = new String[0][tradeColumnCount];
	int[][] tradeColors = new int[0][tradeColumnWidth];
	private FundDealQueryListener sortHelper = new FundDealQueryListener(this, this);
	/**
	 * The last deal reply shown, stored by showDeals for resendPendingProtocol.
	 */
	FundTradeProtocol pendingProtocol = null;
	private WithdrawClickListener withdrawListener = new WithdrawClickListener(this);
	RequestResultListener resultListener = new RequestResultListener(this, this);

	boolean isLoading = false;

	public FundNewCJCXListActivity() {
		super();
		currentIndex = 2030;
		setBottomEnabled(false);
	}

	// 重新发送待处理的请求
	final void resendPendingProtocol() {
		// Sends the stored reply protocol with a new result listener, so a success again ends in
		// showDeals. It needs an earlier showDeals; until then pendingProtocol is null.
		showLoadingDialog(this);
		FundRequests.sendProtocol(pendingProtocol, new RequestResultListener(this, this));
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	@Override
	protected final void onViewAttached(View v) {
		// Once the view is attached, navigation goes on to screen 2029 with a final argument of
		// true, where the cancel buttons pass false.
		navigate(2029, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		if (isHistoryQuery) {
			titleText.setText("\u57fa\u91d1\u5386\u53f2\u6210\u4ea4\u67e5\u8be2");
		} else {
			titleText.setText("\u57fa\u91d1\u6210\u4ea4\u67e5\u8be2");
		}
		if (secondButton != null) {
			secondButton.setText("\u91cd\u67e5");
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The date range is shared through the order-query preference keys. qsrq.equals below
		// needs a non-null start date.
		startDate = PrefsStore.getString("JY_WTCX_START_DATE");
		endDate = PrefsStore.getString("JY_WTCX_END_DATE");
		String qsrq = startDate;
		String jsrq = endDate;

		java.util.Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(java.util.Calendar.MONTH) + 1;
		int day_month = cal.get(java.util.Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, hence the +1. Month and day are zero-padded to build a
		// yyyyMMdd string: month 3 and day 7 give "03" and "07".
		String MMStr = month >= 10 ? month + "" : "0" + month;
		String ddStr = day_month >= 10 ? day_month + "" : "0" + day_month;
		String todayDateStr = year + "" + MMStr + ddStr;
		// Only a range whose start and end both equal today counts as the current-day query; any
		// other range, even a single past day, is a history query.
		if (qsrq.equals(jsrq) && qsrq.equals(todayDateStr)) {
			isHistoryQuery = false;
		} else {
			isHistoryQuery = true;
		}

		boolean enableTdRq = isHistoryQuery;

		cancelAllButton = (Button) findViewById(R.id.bR);
		queryButton = (Button) findViewById(R.id.cc);
		cancelButton = (Button) findViewById(R.id.aU);

		((LinearLayout) findViewById(R.id.aH)).setVisibility(View.GONE);
		cancelButton.setText("\u64a4\u5355");
		cancelAllButton.setText("\u5168\u64a4");

		cancelButton.setOnClickListener(withdrawListener);
		cancelAllButton.setOnClickListener(withdrawListener);

		// All three action buttons start hidden in either mode, while their click listeners stay
		// attached.
		if (queryButton != null)
			queryButton.setVisibility(View.GONE);
		if (cancelButton != null)
			cancelButton.setVisibility(View.GONE);
		if (cancelAllButton != null)
			cancelAllButton.setVisibility(View.GONE);
		if (isHistoryQuery) {
			cancelButton.setVisibility(View.GONE);
			cancelAllButton.setVisibility(View.GONE);
		}
		// The request goes out before the adapter exists; the reply path ends in refreshData,
		// which uses listAdapter.
		sendQuery();

		listView = (ScrollListView) findViewById(R.id.od);
		if (listView != null) {
			// History rows get the history column titles and no click listener; current-day rows
			// get the deal titles and DealItemClickListener for highlighting.
			if (isHistoryQuery) {
				listAdapter = new FundSLVAdapter(this, FundColumnTitles.historyDealTitles(),
						tradeTexts, tradeColors, tradeColumnWidth, null, this);
				listView.bindAdapter(listAdapter);
			} else {
				listAdapter = new FundSLVAdapter(this, FundColumnTitles.dealTitles(),
						tradeTexts, tradeColors, tradeColumnWidth,
						new DealItemClickListener(this, (byte) 0), this);
				listView.bindAdapter(listAdapter);
			}
		}
	}

	final void sendQuery() {
		showLoading(this);
		System.out.println("\n qsrq:zzrq:account:pawd:" + startDate + ":"
				+ endDate + ":"
				+ AppContext.getAccount(1) + ":"
				+ "******");

		// The history query builds its request by hand, with type code "Z", slot 1's account and
		// password and the saved range. The current-day query goes through FundRequests with empty
		// middle arguments. Both replies go to sortHelper.
		if (isHistoryQuery) {
			String account = AppContext.getAccount(1);
			String password = AppContext.getPassword(1);
			FundHistoryDealQuery query = new FundHistoryDealQuery("fund_lscjcx");
			query.typeCode = "Z";
			query.account = account;
			query.password = password;
			query.startDate = startDate;
			query.endDate = endDate;
			query.extra = "";
			HttpRequest request = new HttpRequest("fund_lscjcx", RequestMode.normal,
					query, RequestOptions.of(8), sortHelper);
			RequestDispatcher.getInstance().send(request);
		} else {
			FundRequests.queryFundDeals(AppContext.getAccount(1), "", "",
					AppContext.getPassword(1), sortHelper,
					"fund_cjcx");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.onUserAction();
	}

	/**
	 * Highlight state shared by DealItemClickListener and onScroll: the clicked position, and the
	 * row view that gets recoloured.
	 */
	int scrollPosition;
	int highlightPosition;
	View highlightView;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
		// Recolors only when the list can scroll. The upper bound stops at the last visible
		// row: with first 10 and count 5, positions 10 to 14 get the highlight
		// colour, and others get white.
		if (totalItemCount > visibleItemCount) {
			if (highlightView != null) {
				if (scrollPosition >= firstVisibleItem
						&& scrollPosition < (visibleItemCount + firstVisibleItem)) {
					highlightView.setBackgroundColor(ResourceHelper
							.getColor(R.color.aN));
				} else {
					highlightView.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	int pageIndex;

	/** The deals, one row each; the reply is kept to be sent again. */
	static void showDeals(FundNewCJCXListActivity activity, FundTradeProtocol result) {
		// The reply is kept for resendPendingProtocol. The one-slot colors array lets entrustRows
		// hand back a second table: it fills colors[0], which becomes tradeColors. A three-row
		// reply gives a 3 by 17 text table, all in black.
		activity.pendingProtocol = result;
		int[][][] colors = new int[1][][];
		activity.tradeTexts = entrustRows(result, activity.tradeColumnCount, colors);
		activity.tradeColors = colors[0];
		activity.refreshData(activity.tradeTexts, activity.tradeColors);
	}

	/**
	 * A refused reply stops here; otherwise the reply's rows replace the table. The loading
	 * indicator is dismissed on every status report.
	 */
	static final class FundDealQueryListener extends RequestCallback<FundNewCJCXListActivity> {
		FundDealQueryListener(Activity activity, FundNewCJCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			showDeals(owner, (FundTradeProtocol) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class RequestResultListener extends RequestCallback<FundNewCJCXListActivity> {
		RequestResultListener(Activity activity, FundNewCJCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Same handling as FundDealQueryListener; this is the listener that
			// resendPendingProtocol uses.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			showDeals(owner, (FundTradeProtocol) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** "撤单" / "全撤": the cancel screen (2007). */
	static final class WithdrawClickListener implements View.OnClickListener {
		private final FundNewCJCXListActivity activity;

		WithdrawClickListener(FundNewCJCXListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Both buttons lead to the same screen, and the clicked view is not checked.
			activity.navigate(2007, null, -1, false);
		}
	}

	/** A deal's row is highlighted. */
	static final class DealItemClickListener implements AdapterView.OnItemClickListener {
		private final FundNewCJCXListActivity activity;

		DealItemClickListener(FundNewCJCXListActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous row is reset to white before the highlight moves, so at most one row is
			// coloured.
			if (activity.highlightView != null) {
				activity.highlightView.setBackgroundColor(Color.WHITE);
			}
			// scrollPosition is the value onScroll tests against the visible range.
			activity.scrollPosition = position;
			activity.highlightPosition = position;
			activity.highlightView = view;
			// Column 1 of the clicked row becomes the selected text, so position must be a row of
			// tradeTexts.
			activity.selectedText = activity.tradeTexts[position][1];
			if (view != null) {
				view.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
			}
		}
	}
}
