/*
 * Lists the client's bank–securities transfer records. loadData binds an adapter over empty
 * arrays. Each onResume shows loading and sends a transfer query. HistoryQueryCallback turns the
 * reply into string rows with black cell colours and hands them to updateData. Scroll events only
 * report user activity to AdviserUtil.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TransferQueryMsg;

import custom.android.dialog.DialogHelper;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;

public class JY_DKHDYH_ZZCXActivity extends JYDKHDYHBaseActivity implements AbsListView.OnScrollListener {
	/**
	 * 27 columns, of which the callback fills the first seven; the rest stay empty.
	 */
	int transferColumnCount = 27;
	int listColumnCount = 27;
	/** 需要展示的数据的存放的集合 */
	String[][] transferTexts = new String[0][transferColumnCount];
	int[][] cellKinds = new int[0][listColumnCount];

	public JY_DKHDYH_ZZCXActivity() {
		currentIndex = 1214;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_dkhdyh_list;
	}

	@Override
	protected final void initView() {
		super.initView();
		/* 标题栏的修改 */
		toggleButton.setText("转账查询 ▼");
		title = "转账查询";
		if (ResourceUtil.getString(R.string.title_menu_flag).equals("0")) {
			toggleButton.setText(title);
		}
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtil.getString(R.string.title_right_text));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		/* 设置选中的功能 */
		if (AppConfig.menuStyle == 0) {
			thirdButton.setSelected(true);
		}
		listView = (ScrollListView) findViewById(R.id.slv_list);
		// The adapter gets the still-empty arrays and the column count of 27.
		adapter = new JYSLVAdapter(this, DataProvider.getTransferQueryColumns(), transferTexts, cellKinds, listColumnCount, null);
		listView.bindAdapter(adapter);
	}
	
	@Override
	protected void onPause() {
		// Closes any DialogHelper dialog when the screen leaves view.
		DialogHelper.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		DialogHelper.dismiss();
		showLoading(this);
		// Sent on every resume, with a new HistoryQueryCallback each time, so returning to this
		// screen refreshes the list.
		JyRequestSender.queryTransfers("Z",
				AppContext.getUserAccount(1),
				null,
				"0",
				AppContext.getSessionId(),
				AppContext.getFundAccount(1),
				new HistoryQueryCallback(this, this),
				"jy_yzzzcx"
		);
		super.onResume();
	}

	/**
	 * @param scrollState
	 *            OnScrollListener.SCROLL_STATE_<br>
	 *            TOUCH_SCROLL(1),FLING(2), IDLE(0)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.onUserActivity();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserActivity();
	}

	static final class HistoryQueryCallback extends RequestCallback<JY_DKHDYH_ZZCXActivity> {
		HistoryQueryCallback(Activity activity, JY_DKHDYH_ZZCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			TransferQueryMsg p = (TransferQueryMsg) ptl;
			// One row per record; a count of zero yields empty arrays.
			int count = p.count;
			String[][] cells = new String[count][owner.transferColumnCount];
			int[][] colors = new int[count][owner.transferColumnCount];
			for (int i = 0; i < count; i++) {
				Arrays.fill(cells[i], "");
				// Columns are date, time, bank, direction, amount, fund account and serial.
				// Direction "1" shows 银行转证券 and any other value shows 证券转银行. The amount has two
				// decimals, so 50 becomes "50.00".
				String[] row = { p.dates[i], p.times[i], p.bankNames[i], "1".equals(p.directions[i]) ? "银行转证券" : "证券转银行",
						String.format("%.2f", p.amounts[i]), p.fundAccounts[i], p.serials[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				// Every cell is drawn black.
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.updateData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Hides the loading shown in onResume.
			owner.dismissLoading();
		}
	}
}
