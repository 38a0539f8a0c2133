/*
 * Runs the credit assets-and-liabilities query screen. loadData shows a loading indicator, sends a
 * category "Z" query for the session's account, and builds the list on the empty tables.
 * QueryScrollHandler turns each reply row into a colCount-wide string row headed by the currency
 * name, stores the tables and refreshes the list. It also closes the loading indicator when a
 * status arrives. Confirming the exit prompt logs out and closes the screen.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CreditAssetsMsg;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

/**
 * 资产负债查询
 */
public class JY_RZRQ_ZCFZCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener {

	private QueryScrollHandler queryListener = new QueryScrollHandler(this,this);

	public JY_RZRQ_ZCFZCXActivity() {
		currentIndex = 1236;
		// This screen turns the bottom bar off.
		setBottomEnabled(false);
		rowCount = 16;
		colCount = 16;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cH;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("资产负债查询");
		if (titleRightButton != null){
			titleRightButton.setText(ResourceUtil.getString(R.string.L));
		}
	}
 
	@Override
	protected final void loadData() {
		super.loadData();

		// Closed again in QueryScrollHandler.onShowStatus.
		showLoading(JY_RZRQ_ZCFZCXActivity.this);

		JyRequestSender.requestCreditQuery("Z", // 查询类别
				AppContext.getAccount(2),
				AppContext.getSession(2),
				AppContext.getHolderCode(),
				AppContext.getFundAccount(),
				"",
				queryListener, // 收到应答后由该处理器通知
				"rzrq_zcfzcx",
				1);

		resultListView = (ScrollListView) findViewById(R.id.oo);
		// The list is built only if the layout contains R.id.oo; otherwise resultAdapter is not
		// assigned here.
		if (resultListView != null) {
			resultAdapter = new JYSLVAdapter(this, MenuData.getAssetDebtColumns(),
					contentArray, stateArray, colCount, null, this);
			resultListView.bindAdapter(resultAdapter);
		}
	}
	@Override
	protected final void requireLogin() {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// 处理滑动时候重置计时器 
		AdviserUtil.resetTimer();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
 
	// 退出信用交易
	@Override
	protected final void confirmExit() {
		AdviserUtil.pauseTimer();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出信用交易吗？", "确定",
				"取消", new DebtExitListener(this), null);
	}


	/** The assets and liabilities: a row a currency (assets, liabilities, margin, cash, ratio, value, line, debts). */
	static final class QueryScrollHandler extends RequestCallback<JY_RZRQ_ZCFZCXActivity> {
		QueryScrollHandler(Activity activity, JY_RZRQ_ZCFZCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply returns early and leaves the current tables in place.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			CreditAssetsMsg r = (CreditAssetsMsg) ptl;
			// Rows are sized by the reply's row count and the screen's colCount of 16.
			String[][] rows = new String[r.rowCount][owner.colCount];
			// The colour table keeps its default zeros; no cell gets a state value.
			int[][] colors = new int[r.rowCount][owner.colCount];
			for (int i = 0; i < r.rowCount; i++) {
				// Each row is pre-filled with "" because only 12 values are copied in. With
				// colCount 16, columns 12 to 15 stay "" rather than null.
				Arrays.fill(rows[i], "");
				// The first column converts the currency code to its display name; the other 11
				// fields are copied as received.
				String[] row = { MyJY_RZRQ_ZJHKActivity.getCurrencyName(r.currencyCodes[i]), r.assets[i], r.liabilities[i],
						r.margins[i], r.balances[i], r.rates[i], r.accountValues[i], r.limits[i], r.sums[i], r.ratios[i], r.debts[i],
						r.maxValues[i] };
				// colCount must stay at least 12, the length of row, or this copy throws.
				System.arraycopy(row, 0, rows[i], 0, row.length);
			}
			// The new tables are stored on the owner before the refresh, so later redraws use the
			// same data.
			owner.contentArray = rows;
			owner.stateArray = colors;
			owner.refreshData(rows, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class DebtExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZCFZCXActivity activity;

		DebtExitListener(JY_RZRQ_ZCFZCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
