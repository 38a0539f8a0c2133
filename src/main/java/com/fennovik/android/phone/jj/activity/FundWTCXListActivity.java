/*
 * Shows the fund orders of the date range saved by the order query screen as a selectable list.
 * loadData reads the two saved dates and chooses either a history query sent directly through
 * RequestQueue or a current-day query sent by FundRequests.queryEntrust. Either reply reaches
 * showOrders, which keeps it in queryTask and turns it into the list's cell grids. A row click
 * records the selection that onScroll uses for its highlight, and onViewAttached goes back to
 * 2020, the date query screen's currentIndex.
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
import com.fennovik.android.phone.column.ColumnConfig;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.dispatch.RequestQueue;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.msg.EntrustMsg;
import com.fennovik.common.protocol.msg.HistoryEntrustMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ScrollListView;

import java.util.Calendar;

/**
 * 基金委托查询结果列表
 * */
public class FundWTCXListActivity extends FundQueryActivity implements
		AbsListView.OnScrollListener {
	
	/**
	 * Width of each row of cellValues; listColumnCount is the width of cellTypes and the adapter's
	 * column count.
	 */
	int orderColumnCount = 17;
	int listColumnCount = 17;
	String[][] cellValues = new String[0][orderColumnCount];
	int[][] cellTypes = new int[0][listColumnCount];
	private String startDate, endDate;
	private Button cancelButton;
	private Button cancelAllButton;
	private Button rechargeButton;
	int selectedPosition;
	int pageIndex;
	/**
	 * Handles the reply of the first query; DialogOkListener does the same for a resent query.
	 */
	private DialogDismissListener dismissListener = new DialogDismissListener(this,
			this);
	int highlightedPosition;
	@SuppressWarnings("unused")
	boolean isHistoryQuery = true;
	View selectedView;
	String selectedCode;
	/**
	 * Null until a reply arrives through showOrders; retryQuery resends it, so it needs an earlier
	 * successful reply.
	 */
	EntrustMsg queryTask = null;
	String[] codes, names, times, prices;
	// 点击撤单按钮监听器
	private RiskCancelListener clickListener = new RiskCancelListener(this);
	DialogOkListener resultListener = new DialogOkListener(this, this);
	boolean loaded = false;
	
	public FundWTCXListActivity() {
		super();
		currentIndex = 2021;
		setBottomEnabled(false);
	}
	
	// 重新提交 queryTask 请求
	final void retryQuery() {
		showProgress(this);
		// A new DialogOkListener is made for each retry; its success path is the same showOrders
		// as the first query's.
		FundRequests.resend(queryTask, new DialogOkListener(this, this));
	}
	
	@Override
	protected void onViewAttached(View v) {
		gotoActivity(2020, null, -1, true);
	}
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fund_query_list;
	}
	
	@Override
	protected void initView() {
		super.initView();
		if (isHistoryQuery) {
			titleText.setText("基金历史委托查询");
		} else {
			titleText.setText("基金委托查询");
		}
		if (secondButton != null) {
			secondButton.setText("重查");
		}
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		startDate = PrefsStore.getString("JY_WTCX_START_DATE");
		endDate = PrefsStore.getString("JY_WTCX_END_DATE");
		String startDate = this.startDate;
		String endDate = this.endDate;
		Calendar cal = Calendar.getInstance();
		int year = 0;
		int month = 0;
		int day = 0;
		
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		// Today as yyyyMMdd: month 3 and day 9 append "0309" to the year, the same format
		// FundWTCXActivity saves.
		String currentDate = String.valueOf(year);
		currentDate += String.valueOf(month < 10 ? "0" + month : month);
		currentDate += String.valueOf(day < 10 ? "0" + day : day);
		// Missing dates, or a range of only today, use the current-day query; any other range uses
		// the history query.
		if (StringUtils.isEmpty(startDate) || StringUtils.isEmpty(endDate)) {
			isHistoryQuery = false;
		} else {
			if (startDate.equals(endDate) && startDate.equals(currentDate)) {
				isHistoryQuery = false;
			} else {
				isHistoryQuery = true;
			}
		}
		
		cancelButton = (Button) findViewById(R.id.action_button_first);
		cancelAllButton = (Button) findViewById(R.id.action_button_second);
		rechargeButton = (Button) findViewById(R.id.action_button_third);
		LinearLayout layoutLL = (LinearLayout) findViewById(R.id.option_layout);
		layoutLL.setVisibility(LinearLayout.GONE);
		rechargeButton.setText("撤单");
		cancelButton.setText("全撤");
		rechargeButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		// All three action buttons end up hidden for both query kinds.
		if (rechargeButton != null) {
			rechargeButton.setVisibility(View.GONE);
		}
		if (cancelAllButton != null) {
			cancelAllButton.setVisibility(View.GONE);
		}
		if (cancelButton != null) {
			cancelButton.setVisibility(View.GONE);
		}
		// 所有历史委托查询不显示撤单
		if (isHistoryQuery) {
			rechargeButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
		// The request goes out before listView and listAdapter are set up below; its reply is
		// handled later, by showOrders.
		queryEntrustList();
		listView = (ScrollListView) findViewById(R.id.fund_query_list_view);
		if (listView != null) {
			listAdapter = new FundSLVAdapter(this,
					ColumnConfig.entrustColumns(), cellValues, cellTypes,
					listColumnCount, new StockSelectListener(this,
					(byte) 0), this);
			listView.bindAdapter(listAdapter);
		}
	}
	
	final void queryEntrustList() {
		showLoading(FundWTCXListActivity.this);
		if (isHistoryQuery) {
			// 历史委托查询
			String client = AppContext.getUserCode(1);
			String account = AppContext.getAccountCode(1);
			String beginDate = startDate;
			String endDate = this.endDate;
			DialogDismissListener resultHandler = this.dismissListener;
			RequestMode requestMode = RequestMode.normal;
			HistoryEntrustMsg bse = new HistoryEntrustMsg("fund_lswt");
			// Every history query uses a fixed query type and an empty filter; the dates are the
			// saved yyyyMMdd strings.
			bse.queryType = "Z";
			bse.userCode = client;
			bse.accountCode = account;
			bse.startDate = beginDate;
			bse.endDate = endDate;
			bse.filter = "";
			RequestOptions requestOptions = RequestOptions.fromCode(8);
			HttpRequest request = new HttpRequest("fund_lswt",
					requestMode, bse, requestOptions, resultHandler);
			RequestQueue.getInstance().send(request);
		} else {
			// Current-day orders: no dates are sent, only the user and account codes and fixed
			// other arguments.
			FundRequests.queryEntrust(AppContext.getUserCode(1), "", "",
					AppContext.getAccountCode(1), "0", dismissListener,
					"fund_wtcx");
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onPageEvent();
		// The highlight is only updated when the list is longer than what is visible. The upper
		// bound firstVisibleItem + visibleItemCount is exclusive.
		if (totalItemCount > visibleItemCount) {
			if (selectedView != null) {
				if ((highlightedPosition >= firstVisibleItem)
						&& (highlightedPosition < firstVisibleItem
								+ visibleItemCount)) {
					selectedView.setBackgroundColor(ResourceUtil
							.getColor(R.color.selected_row_background));
				} else {
					selectedView.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.onPageEvent();
	}

	/** The orders of the reply, one row each. */
	static void showOrders(FundWTCXListActivity activity, EntrustMsg result) {
		activity.queryTask = result;
		activity.loaded = true;
		// entrustRows hands the colour grid back through this one-slot array, alongside the rows
		// it returns; cellTypes takes colors[0].
		int[][][] colors = new int[1][][];
		activity.cellValues = entrustRows(result, activity.orderColumnCount, colors);
		activity.cellTypes = colors[0];
		activity.refreshData(activity.cellValues, activity.cellTypes);
	}

	static final class DialogDismissListener extends RequestCallback<FundWTCXListActivity> {
		DialogDismissListener(Activity activity, FundWTCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// A refused reply keeps the old rows and the old queryTask.
			showOrders(owner, (EntrustMsg) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The query sent again. */
	static final class DialogOkListener extends RequestCallback<FundWTCXListActivity> {
		DialogOkListener(Activity activity, FundWTCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			showOrders(owner, (EntrustMsg) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** "撤单" / "全撤": the cancel screen (2007). */
	static final class RiskCancelListener implements View.OnClickListener {
		private final FundWTCXListActivity activity;

		RiskCancelListener(FundWTCXListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(2007, null, -1, false);
		}
	}

	/** A row becomes the selected order. */
	static final class StockSelectListener implements AdapterView.OnItemClickListener {
		private final FundWTCXListActivity activity;

		StockSelectListener(FundWTCXListActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (activity.selectedView != null) {
				activity.selectedView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedPosition = position;
			// Both indexes take the clicked position; onScroll reads highlightedPosition.
			activity.highlightedPosition = position;
			activity.selectedView = view;
			// Column 1 of the clicked row is kept, so cellValues must still hold the rows the list
			// shows.
			activity.selectedCode = activity.cellValues[position][1];
			if (view != null) {
				view.setBackgroundColor(ResourceUtil.getColor(R.color.selected_row_background));
			}
		}
	}
}
