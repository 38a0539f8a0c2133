/*
 * Asks the trading backend for a summary list and shows the rows in a scrolling table. loadData
 * reads the fund account, branch and client code from AppContext, fills a QueryParams for
 * "rzrq_hycx" with type "Z", and queues an HttpRequest whose answer goes to BzqhzcxQueryCallback.
 * That callback inherits all its row handling from TradeRowsCallback. The list is bound to a
 * JYSLVAdapter over the base class's contentArray and this class's valueData, 17 columns wide. Any
 * scroll of the list dismisses the adviser popup.
 */
package com.fennovik.android.phone.activity;

import android.app.Activity;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.params.QueryParams;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.dispatch.RequestQueue;

import custom.android.widget.ScrollListView;

/**
 * 标准券汇总查询
 *
 */
public class ZQHG_BzqhzcxActivity extends JYQueryActivity implements AbsListView.OnScrollListener{
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fw;
	}
	
	public ZQHG_BzqhzcxActivity() {
		super();
		currentIndex = 4046;
		// Set in the constructor, so the bottom bar is already off when the base class builds the
		// screen.
		setBottomEnabled(false);
	}
	
	@Override
	protected void initView() {
		super.initView();
		toggleButton.setText("标准券汇总查询");
		if(titleRightButton != null){
			titleRightButton.setText(ResourceUtil.getString(R.string.L));
		}
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		AdviserUtil.dismissPopup();
		startDate = PrefsStore.getString("JY_WTCX_START_DATE");
	    endDate = PrefsStore.getString("JY_WTCX_END_DATE");
		showLoading(this);
		
		startDate = "";
	    endDate = "";
		
		// Account and branch are both read with argument 1.
		String fundAccount = AppContext.getFundAccount(1);
		String branchNo = AppContext.getBranchNo(1);
		String clientCode = AppContext.getClientCode();
		
		BzqhzcxQueryCallback callback = queryCallback;
		QueryParams params = new QueryParams("rzrq_hycx");
		params.type = "Z";
		params.fundAccount = fundAccount;
		params.branchNo = branchNo;
		params.clientCode = clientCode;
		// The request carries empty dates and an empty stock code, whatever the preferences held.
		params.startDate = "";
		params.endDate = "";
		params.stockCode = "";
		// queryFlag "1" and startIndex 0 start from the first row, with an empty position string.
		params.queryFlag = "1";
		params.startIndex = 0;
		params.positionString = "";
		RequestOptions options = RequestOptions.create(8);
		HttpRequest request = new HttpRequest("rzrq_hycx", RequestMode.normal, params, options, callback);
		RequestQueue.getInstance().add(request);
		
		// The list may be missing from the layout; then no adapter is bound.
		resultListView = (ScrollListView)this.findViewById(R.id.om);
		if(resultListView!=null){
			// valueData starts with zero rows of 17 columns each, matching valueColumnCount.
			resultAdapter = new JYSLVAdapter(this, DataProvider.getBzqhzcxTitles(), contentArray,valueData, valueColumnCount, null, this);
			resultListView.bindAdapter(resultAdapter);
		}
	}
	
	protected void updateLoginState() {
		return ;
	}
	
	private boolean firstLoad = true;
	private String startDate;
	private String endDate;
	/**
	 * 文本数据的列数
	 */
	int textColumnCount = 17;
	/**
	 * 结果数据的列数
	 */
	int valueColumnCount = 17;
	
	private String[][] textData = new String[0][textColumnCount];
	
	int[][] valueData = new int[0][valueColumnCount];
	
	/**
	 * Built along with the instance fields, with this activity as both context and owner; each
	 * load queues the same instance.
	 */
	private BzqhzcxQueryCallback queryCallback = new BzqhzcxQueryCallback(this,this);
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Every scroll callback closes the popup, including those for small movements.
		AdviserUtil.dismissPopup();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	static final class BzqhzcxQueryCallback extends TradeRowsCallback<ZQHG_BzqhzcxActivity> {
		BzqhzcxQueryCallback(Activity activity, ZQHG_BzqhzcxActivity owner) {
			super(activity, owner);
		}
	}
}
