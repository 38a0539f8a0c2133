/*
 * Shows the deals for the date range saved by the query form as a coloured table. loadData reads
 * the start and end strings from the JY_WTCX keys. If both equal today's yyyyMMdd, it sends the
 * same-day deal request; otherwise it sends the history request for that range. Both requests use
 * one handler, which rebuilds the table content and row colours and refreshes the list. Its status
 * callback dismisses the loading indicator. When the view attaches, the screen navigates to index
 * 1234, the query form's own currentIndex.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.net.Request;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.dispatch.RequestQueue;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.DealQueryResult;
import com.fennovik.common.protocol.trade.factory.JYRequestFactory;
import com.fennovik.common.app.session.AppContext;

import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 融资融券-成交查询
 * 
 */
public class JY_RZRQ_CJCXListActivity extends JYQueryActivity implements OnScrollListener{

	String startDate;	// 从sharePreLib获取日期
	private String endDate;	// 从sharePreLib获取日期

	int columnCount = 17;
	int rowCount = 17;
	private String[][] rowData = new String[0][columnCount];	
	int[][] rowStyles = new int[0][rowCount];

	boolean historyMode = true;
	
	public JY_RZRQ_CJCXListActivity(){
		currentIndex = 1235;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_cjcx_list;
	}	
	@Override
	protected final void onViewAttached(View view) {
		navigate(1234,null,-1,true);	
		
		AdviserUtil.onUserAction();
	}
	@Override
	protected final void initView(){
		super.initView();
		if(historyMode){
			toggleButton.setText("历史成交查询");
		}else{
			toggleButton.setText("成交查询");
		}
		
		if(titleRightButton != null){
			titleRightButton.setText("重查");
		}
	}

	@Override
	protected final void requireLogin(){
	}
	@Override
	protected final void loadData(){
		super.loadData();
		AdviserUtil.onUserAction();
		startDate = PrefsStore.getString("JY_WTCX_START_DATE");
		endDate = PrefsStore.getString("JY_WTCX_END_DATE");
		String startDate = this.startDate;
		String endDate = this.endDate;
		
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		// Builds today's date as yyyyMMdd with the month and day padded to two digits, the same
		// form the query form saves, so a plain string comparison works.
		String todayDate = new StringBuilder().append(String.valueOf(year)).append(String.valueOf(month >= 10 ? ("" + month) : ("0" + month))).append(String.valueOf(day >= 10 ? ("" + day) : ("0" + day))).toString();
		
		// Only a range that both starts and ends today uses the same-day query. A range that ends
		// today but starts earlier still uses the history query.
		if(startDate.equals(endDate) && startDate.equals(todayDate)){
			historyMode = false;
		}else{
			historyMode = true;
		}
		boolean historyFlag = this.historyMode;
		
		showLoading(this);
		if(historyFlag){
				String seatCodeA = AppContext.getSeatCodeA(2);
				String seatCodeB = AppContext.getSeatCodeB(2);
				String start = this.startDate;
				String end = this.endDate;
				String securityAccount = AppContext.getSecurityAccount();
				String shareholderAccount = AppContext.getShareholderAccount();
				CjcxListResponseHandler responseCallback = resultCallback;
				int interval = ResourceHelper.getInteger(R.dimen.rzrq_lscjcx_interval);
				// 历史成交查询
				Request request = JYRequestFactory.createTradeHistoryQuery(
						  "Z", seatCodeA, seatCodeB, "",
				  		  "", "", "", start,
				  		  end, "", securityAccount, shareholderAccount,
						  responseCallback, RequestMode.normal,
						  "rzrq_lscjcx", interval);

				RequestQueue.getInstance().send(request);
		}else{ // 当日成交查询
			JyRequestSender.queryTodayTrades("Z", AppContext.getSeatCodeA(2), AppContext.getSeatCodeB(2), null, "", resultCallback, "rzrq_drcjcx");
		}
		
		resultListView = (ScrollListView)findViewById(R.id.lv_cjcx_result);
		if(resultListView != null){
			if(historyMode){
				resultAdapter = new JYSLVAdapter(this,MenuData.getDealColumns(),contentArray,rowStyles,rowCount,null, this);
			}else{
				resultAdapter = new JYSLVAdapter(this,MenuData.getDealColumns(),contentArray,rowStyles,rowCount,null, this);
			}
			resultListView.bindAdapter(resultAdapter);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();

	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	/**
	 * Created once per activity and passed to both requests, so the reply comes to this handler
	 * whichever query was sent.
	 */
	private CjcxListResponseHandler resultCallback = new CjcxListResponseHandler(this, this);

	/** The deals reply: one table row a deal. */
	static final class CjcxListResponseHandler extends RequestCallback<JY_RZRQ_CJCXListActivity> {
		CjcxListResponseHandler(Activity activity, JY_RZRQ_CJCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refusal, judged by the login screen's check, stops here and leaves the table
			// unchanged.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			DealQueryResult r = (DealQueryResult) ptl;
			// Each row is rowCount cells wide and pre-filled with empty strings, so the columns
			// after the seven set below stay blank rather than null.
			String[][] cells = new String[r.count][owner.rowCount];
			int[][] colors = new int[r.count][owner.rowCount];
			for (int i = 0; i < r.count; i++) {
				Arrays.fill(cells[i], "");
				// The columns in order are name, code, side (only "B" reads 买入; any other value
				// reads 卖出), price with two decimals (12.5 becomes "12.50"), quantity, then the
				// date in history mode or the time for today's deals, and finally the order id.
				String[] row = { r.names[i], r.codes[i], "B".equals(r.sides[i]) ? "买入" : "卖出", String.format("%.2f", r.prices[i]),
						String.valueOf(r.qty[i]), owner.historyMode ? r.dates[i] : r.times[i], r.orderIds[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				// The whole row is red for a buy and blue for anything else.
				Arrays.fill(colors[i], "B".equals(r.sides[i]) ? Color.RED : Color.BLUE);
			}
			// The owner keeps the new arrays, so later reads of contentArray and rowStyles see
			// this reply.
			owner.contentArray = cells;
			owner.rowStyles = colors;
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
