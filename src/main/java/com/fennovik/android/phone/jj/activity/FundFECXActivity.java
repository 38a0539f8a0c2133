/*
 * Lists the account's fund holdings in a scrolling table. loadData binds an adapter over empty
 * tables and sends the query; onResume clears the highlight, scroll position and rows and sends it
 * again, and the query button resends it on demand. The reply listener converts the message into
 * string rows plus a parallel int table, stores both on the activity and redraws. Tapping a row
 * stores that row's second column in PrefsStore under JJ_FECX before navigating on.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.panel.JJPanel;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundShareMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ScrollListView;

/*
 * 标题: 基金份额查询界面
 */
public class FundFECXActivity extends FundQueryActivity implements AbsListView.OnScrollListener
{

	FundShareMsg shareData;

	int stringColumns = 20; // 表格列数
	int valueColumns = 20; // 表格列数

	/**
	 * Both tables start with zero rows, so the adapter shows nothing until a reply arrives.
	 */
	String[][] tableStrings = new String[0][stringColumns];
	int[][] tableValues = new int[0][valueColumns];

	
	private Button queryButton;

	public FundFECXActivity() {
		super();
		currentIndex = 2019;
		setBottomEnabled(false);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fund_fecx;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金份额查询");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ScrollListView) findViewById(R.id.fund_share_list);
		queryButton = (Button) findViewById(R.id.btn_query);
		queryButton.setOnClickListener(new FundShareQueryClickListener(this));
		if (listView != null) {
			listAdapter = new FundSLVAdapter(this, JJPanel.getHeaders(), tableStrings, tableValues, valueColumns, new FundShareRowListener(this, (byte) 0),this);
			listView.bindAdapter(listAdapter);
			requestFundList();
		}
	}

	private void requestFundList() {
		// Asks with the account number and key that AppContext holds for index 1. The reply goes
		// to queryCallback, whose onShowStatus dismisses this loading indicator.
		showLoading(this);
		FundRequests.queryShares(AppContext.getAccountNo(1), "", "0", AppContext.getAccountKey(1), "",
				queryCallback, "fund_fe", 1);

	}

	/**
	 * Set by the field initialisers, which run before loadData, so requestFundList finds it ready.
	 */
	private FundShareQueryListener queryCallback = new FundShareQueryListener(this, this);

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Forgets the highlighted row and empties the table before asking for fresh data, so no
		// old row keeps the selection colour.
		pressedRow = -1;
		highlightedRow = -1;
		highlightedView = null;
		listView.scrollTo(0);
		listView.reset();
		listAdapter.setData(new String[0][stringColumns], tableValues);
		listAdapter.notifyDataSetInvalidated();
		requestFundList();
		super.onResume();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		AdviserUtil.markActive();
	}

	// highlight
	int pressedRow;
	int highlightedRow;
	View highlightedView;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		AdviserUtil.markActive();
		if (totalItemCount > visibleItemCount && null != highlightedView) {
			// The saved view is repainted only while the list is longer than the screen. It keeps
			// the selection colour while its row is in the visible range and turns white
			// otherwise, because the list may reuse that view for another row.
			if (highlightedRow >= firstVisibleItem && highlightedRow <= firstVisibleItem + visibleItemCount) {
				highlightedView.setBackgroundColor(ResUtil.getColor(R.color.row_selected));
			}
			else {
				highlightedView.setBackgroundColor(Color.WHITE);
			}
		}
	}

	static final class FundShareQueryClickListener implements View.OnClickListener {
		private final FundFECXActivity activity;

		FundShareQueryClickListener(FundFECXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.requestFundList();
		}
	}

	/** A holding's row: highlighted, and its fund opened in the redemption screen (2005). */
	static final class FundShareRowListener implements AdapterView.OnItemClickListener {
		private final FundFECXActivity activity;

		FundShareRowListener(FundFECXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.pressedRow = position;
			activity.highlightedRow = position;
			activity.highlightedView = view;
			activity.listAdapter.setSelectedItem(position);
			// The row index is read from tableStrings, so this table must hold the same rows the
			// adapter shows or the stored value comes from another row.
			PrefsStore.putString("JJ_FECX", activity.tableStrings[position][1]);
			activity.navigate(2005, null, -1, false);
		}
	}

	static final class FundShareQueryListener extends RequestCallback<FundFECXActivity> {
		FundShareQueryListener(Activity activity, FundFECXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.shareData = (FundShareMsg) ptl;
			// A one-element array used as an out parameter: shareRows returns the string rows and
			// places the matching int table in colors[0].
			int[][][] colors = new int[1][][];
			owner.tableStrings = shareRows(owner.shareData, owner.stringColumns, colors);
			owner.tableValues = colors[0];
			owner.refreshData(owner.tableStrings, owner.tableValues);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
