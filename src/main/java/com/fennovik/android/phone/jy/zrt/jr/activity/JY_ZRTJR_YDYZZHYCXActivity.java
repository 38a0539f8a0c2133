/*
 * Shows the credit account's ended agreed contracts for a date range in a read-only table. Each
 * resume empties the table and takes the direction, start date and end date from preferences. It
 * writes "" over each stored value right after reading it, then sends one contract query with
 * status "1"; YdyzQueryCallback receives the rows. Because the stored values are blanked, each set
 * of filters serves one query, and a later resume with nothing newly stored reads the blanked
 * values.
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
import com.fennovik.commons.log.Logger;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTJR_YDYZZHYCXActivity extends JYQueryActivity implements
	AbsListView.OnScrollListener {

	int selectedPosition;
	int highlightedRow;
	private int pageNumber = 0;
	View emptyView;
	private View footerView;
	private boolean loading = false;
	public String startDate;
	public String endDate;
	public String rzrqDirection;
	private HashMap queryParams = new HashMap<>();

	/**
	 * Sizes of 30 by 30 and zero-row arrays give the adapter empty data to bind in loadData; -1
	 * means no row is selected or highlighted.
	 */
	public JY_ZRTJR_YDYZZHYCXActivity() {
		this.currentIndex = 1291;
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
		this.toggleButton.setText("已终止约定合约查询");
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
		// Uses the ended-contract column set on the zero-row arrays, and YdyzItemListener handles
		// taps.
		this.resultAdapter = new JYSLVAdapter(this, ColumnConfig.getTerminatedContractColumns(),
				this.contentArray, this.stateArray, this.colSize, 
				new YdyzItemListener(this), this);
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
		
		// Each read is followed by writing "" under the same key, so the filters left by the
		// previous screen are used once. This is the same direction key that the open-contract
		// screen reads without clearing.
		this.rzrqDirection = PrefsStore.getString("JY_RZRQ_HYFX");
		PrefsStore.putString("JY_RZRQ_HYFX", "");
		this.endDate = PrefsStore.getString("JY_WTCX_END_DATE");
		PrefsStore.putString("JY_WTCX_END_DATE", "");
		this.startDate = PrefsStore.getString("JY_WTCX_START_DATE");
		PrefsStore.putString("JY_WTCX_START_DATE", "");
		
		// Sends account slot 2 and the session, then status "1", the direction, the start date and
		// the end date in that order; the two filters after them are empty.
		this.showLoading(this);
		JyRequestSender.queryContracts(AppContext
				.getAccountType(2), AppContext.getAccountNo(2), AppContext
				.getSessionId(), "1",this.rzrqDirection, this.startDate, this.endDate, "", "", 
				new YdyzQueryCallback(this,this),"hycx");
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
						new YdyzExitListener(this),
						null);
	}

	/** The ended agreed contracts of the range as the table's rows. */
	static final class YdyzQueryCallback extends TradeRowsCallback<JY_ZRTJR_YDYZZHYCXActivity> {
		YdyzQueryCallback(Activity activity, JY_ZRTJR_YDYZZHYCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is highlighted. */
	static final class YdyzItemListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_YDYZZHYCXActivity activity;

		YdyzItemListener(JY_ZRTJR_YDYZZHYCXActivity activity) {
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
	static final class YdyzExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDYZZHYCXActivity activity;

		YdyzExitListener(JY_ZRTJR_YDYZZHYCXActivity activity) {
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
