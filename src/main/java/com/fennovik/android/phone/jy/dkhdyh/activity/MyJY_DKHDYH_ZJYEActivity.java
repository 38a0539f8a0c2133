/*
 * Lists the user's fund accounts and their balances in a scrolling table. loadData binds an
 * adapter with the base class's title row and empty data, and each onResume dismisses any open
 * dialog, shows loading and sends a fund query. ZjyeQueryListener builds one text row per account
 * and passes rows and per-cell colours to updateData. Scroll events only report user activity
 * through AdviserUtil.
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
import com.fennovik.common.protocol.trade.AccountListMsg;

import custom.android.dialog.DialogHelper;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;

/**
 * 资金余额
 */
public class MyJY_DKHDYH_ZJYEActivity extends JYDKHDYHBaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Row width for both the text and colour arrays. The listener fills only the first five cells
	 * of each row.
	 */
	int textColumnCount = 6;
	int intColumnCount = 6;

	String[][] textRows = new String[0][textColumnCount];
	int[][] intRows = new int[0][intColumnCount];

	public MyJY_DKHDYH_ZJYEActivity() {
		super();

		currentIndex = 1215;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.notifyUserActive();
	}

	/**
	 * Closes any open helper dialog before the screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		DialogHelper.dismiss();
		super.onPause();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.notifyUserActive();
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("\u8d26\u6237\u660e\u7ec6");
		toggleButton.setEnabled(false);
		title = "\u8d26\u6237\u660e\u7ec6";
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceHelper.getString(2131296388));
		}
	}

	/**
	 * The query is sent on every resume, so balances are fetched again each time the screen
	 * returns.
	 */
	@Override
	protected void onResume() {
		DialogHelper.dismiss();
		showLoading(this);

		JyRequestSender.queryFunds(
				"Z",
				AppContext.getAccountId(1),
				AppContext.getBranchCode(1),
				AppContext.getTradePassword(),
				AppContext.getSessionId(),
				new ZjyeQueryListener(this, this), "jy_zjyecx");
		super.onResume();
	}

	@Override
	protected final void loadData() {
		super.loadData();

		if (AppConfig.tradeModeLocal == 0) {
			fifthButton.setSelected(true);
		}

		listView = (ScrollListView) findViewById(2131493338);

		adapter = new JYSLVAdapter(this,

		DataProvider.getFundBalanceTitles(), textRows, this.intRows, intColumnCount, null

		);

		listView.bindAdapter(adapter);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903176;
	}

	/** The fund accounts reply: one row an account with its balances. */
	static final class ZjyeQueryListener extends RequestCallback<MyJY_DKHDYH_ZJYEActivity> {
		ZjyeQueryListener(Activity activity, MyJY_DKHDYH_ZJYEActivity owner) {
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
			AccountListMsg p = (AccountListMsg) ptl;
			int count = p.count;
			String[][] cells = new String[count][owner.textColumnCount];
			int[][] colors = new int[count][owner.textColumnCount];
			for (int i = 0; i < count; i++) {
				// Each row is pre-filled with "" so the cells after the five values show empty
				// rather than null.
				Arrays.fill(cells[i], "");
				// Code "0" becomes 人民币, "1" becomes 港币, and any other code becomes 美元. Amounts use
				// two decimals, so 1234.5 becomes "1234.50". mainFlags "1" gives 是, anything else,
				// null included, gives 否.
				String[] row = { p.accountIds[i], p.currencyCodes[i].equals("0") ? "人民币" : p.currencyCodes[i].equals("1") ? "港币" : "美元",
						String.format("%.2f", p.balances[i]), String.format("%.2f", p.availables[i]), "1".equals(p.mainFlags[i]) ? "是" : "否" };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				// Every cell is drawn black, whatever the values.
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.updateData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
