/*
 * Lists past transfers between bank and securities accounts in a scrolling table. loadData binds
 * an adapter with the base class's transfer titles and empty data. Each onResume dismisses any
 * open dialog, shows loading and sends a transfer query. ZzcxQueryListener turns the reply into
 * one text row per transfer and passes rows and per-cell colours to updateData.
 */
package com.fennovik.android.phone.jy.dkhdyh.activity;

import android.app.Activity;
import android.graphics.Color;
import android.widget.AbsListView;

import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jy.activity.JYDKHDYHBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TransferQueryMsg;

import custom.android.dialog.DialogHelper;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;

/**
 * 转账查询
 */
public class MyJY_DKHDYH_ZZCXActivity extends JYDKHDYHBaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Row width for both arrays. The listener fills only the first seven cells of each row, and
	 * the rest stay "".
	 */
	int intColumnCount = 27;
	int textColumnCount = 27;

	String[][] textRows = new String[0][textColumnCount];
	int[][] intRows = new int[0][intColumnCount];

	public MyJY_DKHDYH_ZZCXActivity() {
		super();

		currentIndex = 1214;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("\u8f6c\u8d26\u6d41\u6c34");
		toggleButton.setEnabled(false);
		title = "\u8f6c\u8d26\u6d41\u6c34";
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceHelper.getString(2131296388));
		}
	}

	/**
	 * Closes any open helper dialog before the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		DialogHelper.dismiss();
		super.onPause();
	}

	/**
	 * The query is sent again on every resume, with fixed arguments "Z", null and "0".
	 */
	@Override
	protected void onResume() {
		DialogHelper.dismiss();
		showLoading(this);
		JyRequestSender.queryBankTransfers(
				"Z",
				AppContext.getAccountId(1),
				null,
				"0",
				AppContext.getSessionId(),
				AppContext.getBranchCode(1),
				new ZzcxQueryListener(this, this),"jy_yzzzcx");
		super.onResume();
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903176;
	}

	@Override
	protected final void loadData() {
		super.loadData();

		if (AppConfig.tradeModeLocal == 0) {
			thirdButton.setSelected(true);
		}

		listView = (ScrollListView) findViewById(2131493338);
		adapter = new JYSLVAdapter(this, DataProvider.getTransferRecordTitles(), textRows, intRows,
				intColumnCount, null);
		listView.bindAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.notifyUserActive();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.notifyUserActive();
	}

	/** The transfers reply: one row a transfer. */
	static final class ZzcxQueryListener extends RequestCallback<MyJY_DKHDYH_ZZCXActivity> {
		ZzcxQueryListener(Activity activity, MyJY_DKHDYH_ZZCXActivity owner) {
			super(activity, owner);
		}

		/**
		 * On a server error the message is toasted and the table keeps its old rows.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			TransferQueryMsg p = (TransferQueryMsg) ptl;
			String[][] cells = new String[p.count][owner.textColumnCount];
			int[][] colors = new int[p.count][owner.textColumnCount];
			for (int i = 0; i < p.count; i++) {
				// The cells after the seven values keep "" rather than null.
				Arrays.fill(cells[i], "");
				// Direction "1" is shown as 银行转证券 (bank to securities); any other value, null
				// included, as 证券转银行. An amount of 50 is shown as "50.00".
				String[] row = { p.dates[i], p.times[i], p.bankNames[i], "1".equals(p.directions[i]) ? "银行转证券" : "证券转银行",
						String.format("%.2f", p.amounts[i]), p.fundAccounts[i], p.serials[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				// Every cell is drawn black.
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.updateData(cells, colors);
		}

		/**
		 * Dismisses the loading indicator for any status value.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
