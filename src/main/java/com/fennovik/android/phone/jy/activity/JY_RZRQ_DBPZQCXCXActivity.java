/*
 * Lists the collateral securities and lets the user carry one into a buy. Each onResume clears the
 * selection and the table, then sends one collateral query for up to 9999 rows from index 0, with
 * the reply going to a TradeRowsCallback subclass. A row click records its position and view, and
 * onScroll keeps that highlight on the correct recycled row. The buy button stores 16 under JY_MM,
 * saves the selected row's code and name, and navigates to index 1244.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.dispatch.RequestQueue;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.trade.CollateralQueryMsg;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.commons.log.Logger;

import custom.android.widget.ScrollListView;

/**
 * 融资融券-担保品证券查询
 * 
 */
public class JY_RZRQ_DBPZQCXCXActivity extends JYQueryActivity implements OnScrollListener{
	private Button cancelButton;
	private Button buyButton;
	private Button actionButton;
	int selectedPosition;
	/**
	 * The position of the clicked row, or -1 when there is none. The buy button reads contentArray
	 * at this position.
	 */
	int highlightPosition;
	/**
	 * The row view last highlighted. Rows are reused while scrolling, so onScroll replaces it with
	 * whichever view currently shows highlightPosition.
	 */
	View selectedView;
	CollateralQueryMsg queryRequest;
	int columnCount = 17;
	int rowCount = 17;
	private DbpzqClickListener clickListener = new DbpzqClickListener(this);
	int sortIndex = 0;	

	
	private DbpzqResponseHandler responseCallback = new DbpzqResponseHandler(this, this);
	boolean sortDescending = false;
	
	public JY_RZRQ_DBPZQCXCXActivity() {
		super();
		currentIndex = 1239;
		setBottomEnabled(false);	
		// The column and row counts come from the collateral column list and replace the field
		// defaults. The tables start empty, at that width.
		columnCount = MenuData.getCollateralColumns().length;
		rowCount = columnCount;
		contentArray = new String[0][columnCount];
		stateArray = new int[0][rowCount];
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
		Logger.getInstance().debug("FundFECX",firstVisibleItem+":"+visibleItemCount+":"+totalItemCount);
		// List rows are recycled while scrolling, so the kept selectedView is reset to opaque
		// white and the row now showing highlightPosition, while in view, is highlighted and
		// kept instead. This only happens when the list is longer than the screen.
		if(totalItemCount > visibleItemCount && selectedView != null){
			selectedView.setBackgroundColor(0xffffffff);
			// The child index is the position minus the first visible position: with highlight 12
			// and first visible 10, the row is child 2.
			if(highlightPosition >= firstVisibleItem && highlightPosition < (firstVisibleItem+visibleItemCount)){
				View row = view.getChildAt(highlightPosition - firstVisibleItem);
				if(row != null){
					selectedView = row;
					row.setBackgroundColor(ResourceHelper.getColor(R.color.list_item_selected));
				}
			}
		}					
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_dbpzqcxcx;
	}	
	@Override
	protected final void initView(){
		super.initView();
		toggleButton.setText("担保品证券查询");
		if(titleRightButton != null){
			titleRightButton.setText(ResourceHelper.getString(R.string.title_right_text));
		}		
	}
	
	@Override
	protected final void requireLogin(){
	}
	@Override
	protected final void loadData(){
		super.loadData();	
		
		cancelButton = (Button)findViewById(R.id.btn_cancel);	
		buyButton = (Button)findViewById(R.id.btn_buy);	
		actionButton = (Button)findViewById(R.id.btn_action);
		buyButton.setText("买入");
		actionButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		buyButton.setOnClickListener(clickListener);
		// Only the buy button stays visible. The action and cancel buttons are hidden, and the
		// shared listener ignores their clicks.
		if(actionButton != null){
			actionButton.setVisibility(View.GONE);
		}
		if(cancelButton != null){
			cancelButton.setVisibility(View.GONE);
		}
		
		resultListView = (ScrollListView)findViewById(R.id.lv_dbpzq_result);
		if(resultListView != null){
			DbpzqItemClickListener itemClickCallback = new DbpzqItemClickListener(this);
			resultAdapter = new JYSLVAdapter(this,MenuData.getCollateralColumns(),contentArray,stateArray,rowCount,itemClickCallback,this);
			resultListView.bindAdapter(resultAdapter);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	@Override
	protected void onResume() {	
		    // The query is rebuilt on every resume, so coming back always fetches a fresh list.
		    showLoading(this);
			int interval = ResourceHelper.getInteger(R.dimen.rzrq_dbcx_interval);
			String seatCodeA = AppContext.getSeatCodeA(2);
			String seatCodeB = AppContext.getSeatCodeB(2);
			String securityAccount = AppContext.getSecurityAccount();
			String shareholderAccount = AppContext.getShareholderAccount();
			CollateralQueryMsg queryMsg = new CollateralQueryMsg("rzrq_dbcx", interval);
			queryMsg.queryFlag = "Z";
			queryMsg.seatCodeA = seatCodeA;
			queryMsg.seatCodeB = seatCodeB;
			queryMsg.securityAccount = securityAccount;
			queryMsg.shareholderAccount = shareholderAccount;
			queryMsg.market = "";
			queryMsg.stockCode = "";
			// Asks for up to 9999 rows, starting at index 0.
			queryMsg.maxCount = (short) 9999;
			queryMsg.startIndex = (short) 0;
			RequestOptions options = RequestOptions.create(8);
			HttpRequest request = new HttpRequest("rzrq_dbcx", RequestMode.high, queryMsg, options, responseCallback);
	        RequestQueue.getInstance().send(request);
		
		// The selection is reset and the table emptied before the reply arrives, so no old rows or
		// old highlight appear. resultAdapter must already exist here, as built in loadData.
		selectedPosition = -1;
		highlightPosition = -1;
		selectedView = null;
		resultAdapter.setData(new String[0][columnCount],stateArray);
		resultAdapter.notifyDataSetChanged();
		
		super.onResume();
	}
	@Override
	protected final void confirmExit(){
		AdviserUtil.onExitPrompt();
		DialogUtil.showConfirm(this,
		  "交易提示", 
		  "确定要退出信用交易吗？", 
		  "确定",
		  "取消",
		  new DbpzqExitListener(this), 
			null);
	}

	/** The collateral securities (name, code, conversion ratio, market, state). */
	static final class DbpzqResponseHandler extends TradeRowsCallback<JY_RZRQ_DBPZQCXCXActivity> {
		DbpzqResponseHandler(Activity activity, JY_RZRQ_DBPZQCXCXActivity owner) {
			super(activity, owner);
		}
	}

	/** 买入 opens the credit pad's collateral buy with the selected code. */
	static final class DbpzqClickListener implements View.OnClickListener {
		private final JY_RZRQ_DBPZQCXCXActivity activity;

		DbpzqClickListener(JY_RZRQ_DBPZQCXCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only the buy button acts; the hidden buttons share this listener and are ignored.
			if (v != activity.buyButton) {
				return;
			}
			PrefsStore.putInt("JY_MM", 16);
			// With no valid selection, such as right after onResume sets -1, no code or name is
			// written, and the keys keep whatever they held before.
			if (activity.highlightPosition >= 0 && activity.highlightPosition < activity.contentArray.length) {
				// Column 1 holds the code and column 0 the name.
				PrefsStore.putString("HQ_STOCKCODE", activity.contentArray[activity.highlightPosition][1]);
				PrefsStore.putString("HQ_STOCKNAME", activity.contentArray[activity.highlightPosition][0]);
			}
			activity.navigate(1244, null, -1, false);
		}
	}

	/** A row click selects the row. */
	static final class DbpzqItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_DBPZQCXCXActivity activity;

		DbpzqItemClickListener(JY_RZRQ_DBPZQCXCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.highlightPosition = position;
			activity.selectedView = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class DbpzqExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_DBPZQCXCXActivity activity;

		DbpzqExitListener(JY_RZRQ_DBPZQCXCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
