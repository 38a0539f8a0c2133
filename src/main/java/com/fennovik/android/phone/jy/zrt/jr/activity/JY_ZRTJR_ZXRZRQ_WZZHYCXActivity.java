/*
 * Lists the credit account's open contracts and leads from a selected contract to its repayment
 * detail. onResume clears the selection and the table, then sends queryContracts with
 * contractFilter. ZzhyQueryCallback, a TradeRowsCallback, handles the reply. Tapping a row stores
 * its index, and the repayment-detail button saves column 1 of that row under "JY_ZRTCJ_CHMXHYBH"
 * before navigating to 1317. loadData reads contractFilter from "JY_RZRQ_HYFX" once and empties
 * that key.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.columns.JYColumnConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.jy.ContractQueryMsg;

import custom.android.util.LifecycleHooks;
import custom.android.widget.ScrollListView;
import custom.android.widget.ToastUtil;

/********************************************************************************* * 融资融券 未终止合约查询
 */
public class JY_ZRTJR_ZXRZRQ_WZZHYCXActivity extends JYQueryActivity
		implements AbsListView.OnScrollListener {

	public JY_ZRTJR_ZXRZRQ_WZZHYCXActivity() {
		super();
		currentIndex = 1302;
		// These assignments run after the field initializers below, so columnCount and rowCount
		// end at 16, not 17. contentArray and cellColors start empty with 16-wide rows.
		columnCount = 12 + 4;
		rowCount = 12 + 4;
		contentArray = null;
		contentArray = new String[0][columnCount];
		cellColors = new int[0][rowCount];
		selectedRow = -1;
		selectedPosition = -1;

		setBottomEnabled(false);
	}

	boolean hasData = true;

	public int mmFlag;

	public String rzrqFilter;

	static boolean markReturn(JY_ZRTJR_ZXRZRQ_WZZHYCXActivity activity) {
		activity.returnFlag = true;
		return true;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.zrt_jr_wzzhycx;
	}

	@Override
	protected final void onViewAttached(View view) {
		// Navigates to 1317 with the last argument true.
		AdviserUtil.onUserAction();
		navigate(1317, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("\u672a\u7ec8\u6b62\u5408\u7ea6\u67e5\u8be2");
		if (titleRightButton != null) {
			// This screen has no right-hand title action, so that button is hidden.
			titleRightButton.setVisibility(View.GONE);
		}
	}

	protected Button backButton;

	protected Button cancelButton;

	protected Button repayDetailButton;

	/**
	 * Used only when non-empty. Otherwise loadData takes "JY_RZRQ_HYFX" and empties it, so a
	 * stored filter is used once. It is passed to queryContracts on every onResume.
	 */
	public String contractFilter;

	int columnCount = 12 + 5;
	int rowCount = 12 + 5;

	private boolean loaded = true;

	private String[][] cellTexts = new String[0][columnCount];

	int[][] cellColors = new int[0][rowCount];

	@Override
	protected final void loadData() {
		super.loadData();

		// All button setup runs only when the list view exists. Listeners are set before the null
		// checks, so btn_action, btn_detail and btn_back must exist.
		resultListView = (ScrollListView) findViewById(R.id.lv_contract_list);
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, JYColumnConfig.contractColumns(),
					contentArray, cellColors, rowCount,
					new ZzhyItemClickListener(this, (byte) 0), this);
			resultListView.bindAdapter(resultAdapter);
			repayDetailButton = (Button) findViewById(R.id.btn_action);
			cancelButton = (Button) findViewById(R.id.btn_detail);
			backButton = (Button) findViewById(R.id.btn_back);
			ZzhyButtonClickListener cl = new ZzhyButtonClickListener(this);
			repayDetailButton.setOnClickListener(cl);
			cancelButton.setOnClickListener(cl);
			backButton.setOnClickListener(cl);

			// 取标识符
			mmFlag = PrefsStore.getInt("JY_MM");
			// The flag is read once and the key is then emptied.
			PrefsStore.putString("JY_MM", "");

			if (StringUtils.isEmpty(contractFilter)) {
				contractFilter = PrefsStore.getString("JY_RZRQ_HYFX");
				PrefsStore.putString("JY_RZRQ_HYFX", "");
			}
			if (repayDetailButton != null) {
				repayDetailButton.setText("\u507f\u8fd8\u660e\u7ec6");
			}

			if (cancelButton != null) {
				cancelButton.setVisibility(View.GONE);
			}
			if (backButton != null) {
				backButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected final void requireLogin() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		LifecycleHooks.onActivityPause();
		// Writes 1281 under "GO" unless returnFlag is set, in which case it writes -1, then
		// dismisses loading.
		if (!returnFlag)
			PrefsStore.putInt("GO", 1281);
		else
			PrefsStore.putInt("GO", -1);
		dismissLoading();
	}

	// 合约查询
	@Override
	protected void onResume() {
		// The selection is reset before the table is emptied so an old index cannot point into the
		// new rows. Each visit sends a new query with a new callback.
		selectedRow = -1;
		selectedPosition = -1;
		selectedView = null;
		resultListView.scrollTo(0);
		resultListView.reset();
		resultAdapter.setData(new String[0][columnCount], cellColors); // 清除数据
		resultAdapter.notifyDataSetChanged();
		super.onResume();
		showLoading(this);
		JyRequestSender.queryContracts("Z",
				AppContext.getAccountType(2), AppContext.getAccountNo(2), AppContext.getCustomerNo(),
				AppContext.getBranchNo(), "", contractFilter, "0", "", "", "", "", "5",
				"", new ZzhyQueryCallback(this, this), "rzrq_hycx",
				7);
	}

	ContractQueryMsg queryResult;

	/**
	 * Index into contentArray, or -1 when nothing is selected. Set by ZzhyItemClickListener and
	 * checked by the repayment-detail button.
	 */
	int selectedRow;
	int selectedPosition;
	View selectedView;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.onUserAction();
		// Only the positive button acts: ZzhyExitConfirmListener logs out and finishes.
		DialogUtil.showConfirm(this, "\u4ea4\u6613\u63d0\u793a",
				"\u786e\u5b9a\u8981\u9000\u51fa\u4fe1\u7528\u4ea4\u6613\u5417\uff1f",
				"\u786e\u5b9a",
				"\u53d6\u6d88",
				new ZzhyExitConfirmListener(this), null);
	}

	/** The open special-margin contracts as the table's rows. */
	static final class ZzhyQueryCallback extends TradeRowsCallback<JY_ZRTJR_ZXRZRQ_WZZHYCXActivity> {
		ZzhyQueryCallback(Activity activity, JY_ZRTJR_ZXRZRQ_WZZHYCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped contract is selected. */
	static final class ZzhyItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_ZXRZRQ_WZZHYCXActivity activity;

		ZzhyItemClickListener(JY_ZRTJR_ZXRZRQ_WZZHYCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedRow = position;
			activity.selectedPosition = position;
			activity.selectedView = view;
			// The adapter highlights the row; there is no multi-check here, unlike the cancel
			// screen.
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** The repayment-detail button opens the selected contract's repayments (1317). */
	static final class ZzhyButtonClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_WZZHYCXActivity activity;

		ZzhyButtonClickListener(JY_ZRTJR_ZXRZRQ_WZZHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// All three buttons share this listener, but only the repayment-detail button does
			// anything.
			if (v != activity.repayDetailButton) {
				return;
			}
			// Rejects -1, the value after onResume or before any tap, and any index past the
			// current rows; for example, selectedRow 4 with 3 rows shows 请选择合约.
			if (activity.selectedRow < 0 || activity.selectedRow >= activity.contentArray.length) {
				ToastUtil.show(activity, "请选择合约");
				return;
			}
			// Column 1 of the selected row is saved for screen 1317 before navigating.
			PrefsStore.putString("JY_ZRTCJ_CHMXHYBH", activity.contentArray[activity.selectedRow][1]);
			activity.navigate(1317, null, -1, false);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ZzhyExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_WZZHYCXActivity activity;

		ZzhyExitConfirmListener(JY_ZRTJR_ZXRZRQ_WZZHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out, then finishes.
			AppContext.logout();
			activity.finish();
		}
	}
}
