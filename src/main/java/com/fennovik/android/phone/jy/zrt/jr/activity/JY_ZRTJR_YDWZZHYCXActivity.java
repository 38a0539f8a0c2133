/*
 * Shows the credit account's open agreed contracts in a read-only table whose rows are highlighted
 * when tapped. Each resume empties the table, reads the contract direction from the "JY_RZRQ_HYFX"
 * preference and sends one contract query with status "0". ZzhyQueryCallback receives the rows.
 * The direction is read without being cleared, so it stays stored for later resumes.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.ColumnConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.jy.ContractQueryMsg;
import com.fennovik.commons.log.Logger;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTJR_YDWZZHYCXActivity extends JYQueryActivity implements
	AbsListView.OnScrollListener {

	public int resultRowCount, resultColCount;
	public ContractQueryMsg resultData;
	View emptyView;
	private View footerView;
	int selectedPosition;
	int highlightedRow;
	private int pageNumber = 0;
	private boolean loading = false;
	public String rzrqDirection;
	
	private HashMap queryParams = new HashMap<>();

	/**
	 * Sizes of 30 by 30 and zero-row arrays give the adapter empty data to bind in loadData; -1
	 * means no row is selected or highlighted.
	 */
	public JY_ZRTJR_YDWZZHYCXActivity() {
		this.currentIndex = 1287;
		this.rowSize = 30;
		this.colSize = 30;
		this.contentArray = null;
		this.contentArray = new String[0][rowSize];
		this.stateArray = new int[0][colSize];
		this.selectedPosition = -1;
		this.highlightedRow = -1;
		this.setBottomEnabled(false);
	}
	
    @Override
	protected final int getFallbackLayoutId() {
		return R.layout.cH;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("未终止约定合约查询");
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.resultListView = (ScrollListView) this.findViewById(R.id.oo);
		// Inflated with the decor view only for its layout parameters; the false argument leaves
		// the view unattached.
		footerView = this.getLayoutInflater().inflate(R.layout.ce, (ViewGroup) this.getWindow()
				.getDecorView(), false);
		// The adapter is built on the zero-row arrays, and QueryItemListener handles taps.
		this.resultAdapter = new JYSLVAdapter(this, 
				ColumnConfig.getUnterminatedContractColumns(), this.contentArray, this.stateArray, this.colSize, 
				new QueryItemListener(this), this);
		this.resultListView.bindAdapter(resultAdapter);
	}

	@Override
	protected final void requireLogin() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onPause() {
		// Stores 1281 under "GO" unless returnFlag is set, and -1 when it is, then closes any
		// loading indicator.
		super.onPause();
		UiState.reset();
		if (!returnFlag)
			PrefsStore.putInt("GO", 1281);
		else
			PrefsStore.putInt("GO", -1);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		Logger.getInstance().debug("", "----------onResume-----");
		UiState.reset();
		// Resets the selection and the empty view before onRefresh. The arrays are then replaced
		// with empty ones so the table starts blank when super.onResume runs.
		this.selectedPosition = -1;
		this.highlightedRow = -1;
		this.emptyView = null;
		this.onRefresh();
		this.contentArray = new String[0][rowSize];
		this.stateArray = new int[0][colSize];
		super.onResume();
		onStateChanged(true, true);
		
		// Read after super.onResume and onStateChanged, just before the query, so the direction
		// stored most recently is the one sent.
		this.rzrqDirection = PrefsStore.getString("JY_RZRQ_HYFX");
		
		// Queries account slot 2 with the session, status "0" and the direction; the remaining
		// filters are empty strings, and the request is tagged "hycx".
		this.showLoading(this);
		JyRequestSender.queryContracts(AppContext
				.getAccountType(2), AppContext.getAccountNo(2), AppContext
				.getSessionId(), "0",rzrqDirection, "", "", "", "", 
				new ZzhyQueryCallback(this,this),"hycx");
	}
	
	@Override
	protected final void confirmExit() {
		AdviserUtil.onUserAction();
		DialogUtil
				.showConfirmDialog(
						this,
						"交易提示",
						"确定要退出信用交易吗？",
						"确定",
						"取消",
						new ZzhyExitListener(this),
						null);
	}

	/** The open agreed contracts as the table's rows. */
	static final class ZzhyQueryCallback extends TradeRowsCallback<JY_ZRTJR_YDWZZHYCXActivity> {
		ZzhyQueryCallback(Activity activity, JY_ZRTJR_YDWZZHYCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is highlighted. */
	static final class QueryItemListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_YDWZZHYCXActivity activity;

		QueryItemListener(JY_ZRTJR_YDWZZHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both fields take the tapped position and the adapter is told, so the highlight
			// follows the last tap.
			activity.selectedPosition = position;
			activity.highlightedRow = position;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ZzhyExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDWZZHYCXActivity activity;

		ZzhyExitListener(JY_ZRTJR_YDWZZHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ends the session, then closes this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
