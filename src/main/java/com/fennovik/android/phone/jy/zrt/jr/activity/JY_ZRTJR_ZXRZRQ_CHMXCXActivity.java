/*
 * Shows the repayment details of one financing contract. Each resume empties the table and takes
 * the contract number from the "JY_ZRTCJ_CHMXHYBH" preference when one is stored, then clears that
 * preference. It builds an RzrqContractQueryMsg by hand and sends it as an HttpRequest on the
 * shared RequestQueue; ContractQueryCallback receives the rows. The number is kept in a field, so
 * it carries over to later resumes that find nothing stored.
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
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.dispatch.RequestQueue;
import com.fennovik.common.protocol.jy.RzrqContractQueryMsg;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.commons.log.Logger;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTJR_ZXRZRQ_CHMXCXActivity extends JYQueryActivity implements
	AbsListView.OnScrollListener {

	View emptyView;
	int selectedPosition;
	int highlightedRow;
	private int pageNumber = 0;
	private boolean loading = false;
	
	private View footerView;
	private String contractNo;
	private HashMap queryParams = new HashMap<>();

	/**
	 * Sizes of 16 by 16 and zero-row arrays give the adapter empty data to bind in loadData; -1
	 * means no row is selected or highlighted.
	 */
	public JY_ZRTJR_ZXRZRQ_CHMXCXActivity() {
		this.currentIndex = 1317;
		this.rowSize = 16;
		this.colSize = 16;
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
    public final void refreshData(final String[][] contents,final int[][] states) {
        super.refreshData(contents, states);
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("合约偿还明细");
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.resultListView = (ScrollListView) this.findViewById(R.id.oo);
		// Inflated with the decor view only for its layout parameters; the false argument leaves
		// the view unattached.
		footerView = getLayoutInflater().inflate(R.layout.ce, (ViewGroup) this.getWindow()
				.getDecorView(), false);
		// Uses the repayment column set on the zero-row arrays, and ContractItemListener handles
		// taps.
		this.resultAdapter = new JYSLVAdapter(this, ColumnConfig
				.getRepaymentDetailColumns(), this.contentArray, this.stateArray, this.colSize, 
				new ContractItemListener(this), this);
		this.resultListView.bindAdapter(this.resultAdapter);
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
		// Resets selection and the empty view, then onRefresh, then fresh empty arrays, so the
		// table is blank before super.onResume and the query.
		this.selectedPosition = -1;
		this.highlightedRow = -1;
		this.emptyView = null;
		this.onRefresh();
		this.contentArray = new String[0][rowSize];
		this.stateArray = new int[0][colSize];
		super.onResume();
		onStateChanged(true, true);
		
		// The number is cleared after reading. A later resume without a new value keeps the
		// number already read.
		String newContractNo = PrefsStore.getString("JY_ZRTCJ_CHMXHYBH");// 合约编号
		// Null and empty both count as no new value. If no number was ever stored, contractNo is
		// still null when the message is built.
		if (newContractNo != null && newContractNo.length() > 0)
			this.contractNo = newContractNo;
		PrefsStore.putString("JY_ZRTCJ_CHMXHYBH", "");
			
		this.showLoading(this);
		
		// Account type and number come from slot 2, and the token is the current session id.
		String accountType = AppContext.getAccountType(2);
		String accountNo = AppContext.getAccountNo(2);
		String sessionId = AppContext.getSessionId();
		ContractQueryCallback queryCallback = 
				new ContractQueryCallback(this,this);
		// Only the business type "Z" and the contract number carry values. Every other filter is
		// blank, with queryCount 0 and an empty position.
		RzrqContractQueryMsg queryMsg = new RzrqContractQueryMsg("rzrq_hycx");
		queryMsg.businessType = "Z";
		queryMsg.accountType = accountType;
		queryMsg.account = accountNo;
		queryMsg.token = sessionId;
		queryMsg.status = "";
		queryMsg.direction = "";
		queryMsg.startDate = "";
		queryMsg.endDate = "";
		queryMsg.stockCode = "";
		queryMsg.contractNo = this.contractNo;
		queryMsg.queryCount = 0;
		queryMsg.position = "";
		// Options made from 8 and normal mode go with the message and callback into one request
		// named like the message. Adding it to the queue singleton sends it, and the reply reaches
		// queryCallback.
		RequestOptions options = RequestOptions.create(8);
		HttpRequest request = new HttpRequest("rzrq_hycx", RequestMode.normal,
				queryMsg, options, queryCallback);
		RequestQueue.getInstance().add(request);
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
						new ContractExitListener(this),
						null);
	}

	/** The contract's repayments as the table's rows. */
	static final class ContractQueryCallback extends TradeRowsCallback<JY_ZRTJR_ZXRZRQ_CHMXCXActivity> {
		ContractQueryCallback(Activity activity, JY_ZRTJR_ZXRZRQ_CHMXCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is highlighted. */
	static final class ContractItemListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_ZXRZRQ_CHMXCXActivity activity;

		ContractItemListener(JY_ZRTJR_ZXRZRQ_CHMXCXActivity activity) {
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
	static final class ContractExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_CHMXCXActivity activity;

		ContractExitListener(JY_ZRTJR_ZXRZRQ_CHMXCXActivity activity) {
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
