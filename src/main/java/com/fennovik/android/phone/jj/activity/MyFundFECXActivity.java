/*
 * Lists the signed-in user's fund holdings in a scrolling table and shows the row the user taps in
 * a second, one-row detail table. loadData binds both tables and sends the first query, onResume
 * empties both tables and queries again, and the search button repeats the query.
 * QueryResponseHandler turns each reply into the text and value arrays that the main adapter
 * shows. ItemCallback copies one of those rows into secondTexts and secondValues. onScroll and
 * ItemCallback share highlightedView and highlightedPosition, so the tapped row keeps its colour
 * only while it is on screen.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundShareMessage;

import custom.android.widget.ScrollListView;

/*
	 #基金份额查询,我的基金,基金份额查询
 */
public class MyFundFECXActivity extends FundQueryActivity implements AbsListView.OnScrollListener {

	/**
	 * Passed to shareRows with each reply and used as the inner size of the zero-row placeholder
	 * arrays, so before a reply it allocates no cells.
	 */
	int shareColumnCount = 20;
	/**
	 * Passed to both adapters and used as the inner size of the empty value arrays; with zero
	 * outer rows that size allocates nothing.
	 */
	int rowCount = 20;
	protected com.fennovik.android.phone.viewadapter.FundSLVAdapter secondAdapter;
	protected ScrollListView secondListView;
	FundShareMessage shareMessage;
	String[][] shareTexts = new String[0][shareColumnCount];
	int[][] cellValues = new int[0][rowCount];
	private QueryResponseHandler queryCallback;
	private Button queryButton;
	/**
	 * -1 means no row is highlighted; ItemCallback sets it to the tapped position and onScroll
	 * compares it with the visible range.
	 */
	int highlightedPosition;
	int pendingPosition;
	View highlightedView;
	/**
	 * 二级表格text数组
	 */
	String[][] secondTexts = new String[0][shareColumnCount];

	/**
	 * 二级表格数值数组
	 */
	int[][] secondValues = new int[0][rowCount];

	/**
	 * The response handler is built here, before loadData runs, so the first sendQuery already has
	 * a callback. The bottom bar is switched off for this screen.
	 */
	public MyFundFECXActivity() {
		queryCallback = new QueryResponseHandler(this, this);
		setBottomEnabled(false);
	}

	// 刷新数据
	private void sendQuery() {
		// The loading indicator shown here is hidden by QueryResponseHandler.onShowStatus. User
		// name and branch are read from AppContext on each call, so every query uses the current
		// session values.
		showLoading(this);
		String user, pass;
		user = AppContext.getUserName(1);
		pass = "";
		String yybid = AppContext.getBranchId(1);
		FundRequests.sendFundQuery(user, pass, "0", yybid, "1", queryCallback, "fund_rg", 2);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fundcapitalquery;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金份额查询");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The adapters are only built when listView1 exists in the layout, and the first query is
		// only sent in that case.
		this.listView = (ScrollListView) findViewById(R.id.listView1);
		this.secondListView = (ScrollListView) findViewById(R.id.secondListView);
		queryButton = (Button) findViewById(R.id.button_search);
		queryButton.setOnClickListener(new QueryClickListener(this));
		if (listView != null) {
			// The main adapter gets the item callback and this activity, which is also the
			// OnScrollListener, so taps reach ItemCallback and onScroll can repaint the highlight.
			// The detail adapter is built without either.
			listAdapter = new FundSLVAdapter(this,
					AppConfig.getFundShareColumns(), shareTexts, cellValues, rowCount,
					new ItemCallback(this, (byte) 0), this);
			listView.bindAdapter(listAdapter);
			secondAdapter = new FundSLVAdapter(this,
					AppConfig.getFundShareDetailColumns(), secondTexts, secondValues, rowCount);
			this.secondListView.bindAdapter(secondAdapter);

			sendQuery();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each return to the screen drops the highlight and empties both tables before the new
		// query, so rows from an earlier visit are not left on screen while the reply is pending.
		// The main table keeps the old cellValues array but gets zero text rows.
		pendingPosition = -1;
		highlightedPosition = -1;
		highlightedView = null;
		listView.scrollTo(0);
		listView.reset();
		listAdapter.setData(new String[0][shareColumnCount], cellValues);
		listAdapter.notifyDataSetInvalidated();
		secondAdapter.setData(new String[0][shareColumnCount], new int[0][rowCount]);
		secondAdapter.notifyDataSetInvalidated();
		sendQuery();
		super.onResume();
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// Any scroll counts as user activity.
		AdviserUtil.notifyUserActive();
		// Only repaint when the list is longer than the screen and a row is highlighted. Example:
		// firstVisibleItem 3 and visibleItemCount 5 keep the highlight for positions 3 to 7. Any
		// other position is painted white.
		if ((totalItemCount > visibleItemCount) && (highlightedView != null)) {
			if ((highlightedPosition >= firstVisibleItem)
					&& (highlightedPosition < (firstVisibleItem + visibleItemCount))) {
				highlightedView.setBackgroundColor(ResourceUtil.getColor(
						R.color.cust_BDDEEF));
			} else {
				highlightedView.setBackgroundColor(Color.WHITE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		AdviserUtil.notifyUserActive();
	}

	/** The holdings, one row a fund. */
	static final class QueryResponseHandler extends RequestCallback<MyFundFECXActivity> {
		QueryResponseHandler(Activity activity, MyFundFECXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply leaves the previous rows and the detail table untouched.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.shareMessage = (FundShareMessage) ptl;
			// colors is a one-slot holder: shareRows returns the row texts and leaves the matching
			// value table in colors[0], which becomes cellValues. Texts and values therefore
			// always come from the same reply.
			int[][][] colors = new int[1][][];
			owner.shareTexts = shareRows(owner.shareMessage, owner.shareColumnCount, colors);
			owner.cellValues = colors[0];
			owner.refreshData(owner.shareTexts, owner.cellValues);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Hides the indicator that sendQuery showed.
			owner.dismissLoading();
		}
	}

	static final class QueryClickListener implements View.OnClickListener {
		private final MyFundFECXActivity activity;

		QueryClickListener(MyFundFECXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Each tap sends a new query; nothing here stops a second tap while one is still in
			// flight.
			activity.sendQuery();
		}
	}

	/** A holding's row is highlighted and shown in the detail table. */
	static final class ItemCallback implements AdapterView.OnItemClickListener {
		private final MyFundFECXActivity activity;

		ItemCallback(MyFundFECXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous row goes back to white before the new one is painted, so at most one
			// row is coloured at a time.
			if (activity.highlightedView != null) {
				activity.highlightedView.setBackgroundColor(Color.WHITE);
			}
			activity.pendingPosition = position;
			activity.highlightedPosition = position;
			activity.highlightedView = view;
			if (view != null) {
				view.setBackgroundColor(ResourceUtil.getColor(R.color.cust_BDDEEF));
			}
			// The detail table holds one row: the tapped position's texts and values from the
			// arrays built by the last reply. Example: tapping position 2 shows shareTexts[2] with
			// cellValues[2]. New outer arrays wrap the same inner row arrays.
			activity.secondTexts = new String[][] { activity.shareTexts[position] };
			activity.secondValues = new int[][] { activity.cellValues[position] };
			activity.secondAdapter.setData(activity.secondTexts, activity.secondValues);
			activity.secondAdapter.notifyDataSetInvalidated();
		}
	}
}
