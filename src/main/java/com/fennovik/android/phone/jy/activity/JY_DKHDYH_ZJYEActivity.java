/*
 * Lists the client's fund accounts with their balances. loadData binds an adapter over empty
 * arrays. Each onResume shows loading and sends a fund query. BalanceQueryCallback turns the reply
 * into string rows with black cell colours and hands them to updateData. Scroll events only report
 * user activity to AdviserUtil.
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
import com.fennovik.common.protocol.trade.AccountListMsg;

import custom.android.dialog.DialogHelper;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;

public class JY_DKHDYH_ZJYEActivity extends JYDKHDYHBaseActivity implements AbsListView.OnScrollListener {
	/**
	 * Both counts are six: rows are built with balanceColumnCount, while the adapter is given
	 * listColumnCount.
	 */
	int balanceColumnCount = 6;
	int listColumnCount = 6;
	/** 需要展示的数据的存放的集合 */
	String[][] balanceTexts = new String[0][balanceColumnCount];
	int[][] cellKinds = new int[0][listColumnCount];

	public JY_DKHDYH_ZJYEActivity() {
		currentIndex = 1215;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_dkhdyh_list;
	}

	@Override
	protected final void initView() {
		super.initView();
		/* 标题栏的修改 */
		toggleButton.setText("资金余额 ▼");
		title = "资金余额";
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
			fifthButton.setSelected(true);
		}
		listView = (ScrollListView) findViewById(R.id.slv_list);
		// The adapter gets the still-empty arrays and the column count of six.
		adapter = new JYSLVAdapter(this, DataProvider.getFundBalanceColumns(),
				balanceTexts, cellKinds, listColumnCount, null);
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
		// The query repeats on every resume, so returning to this screen refreshes the list.
		showLoading(this);
		JyRequestSender.queryFunds("Z",
				AppContext.getUserAccount(1),
				AppContext.getFundAccount(1),
				AppContext.getBranchCode(),
				AppContext.getSessionId(),
				new BalanceQueryCallback(this, this),
				"jy_zjyecx"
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
		// Any scroll state change counts as user activity.
		AdviserUtil.onUserActivity();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserActivity();
	}

	static final class BalanceQueryCallback extends RequestCallback<JY_DKHDYH_ZJYEActivity> {
		BalanceQueryCallback(Activity activity, JY_DKHDYH_ZJYEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			AccountListMsg p = (AccountListMsg) ptl;
			// One row per account; a count of zero yields empty arrays.
			int count = p.count;
			String[][] cells = new String[count][owner.balanceColumnCount];
			int[][] colors = new int[count][owner.balanceColumnCount];
			for (int i = 0; i < count; i++) {
				// Cells start empty, so the sixth column, which the row below leaves unfilled,
				// shows blank.
				Arrays.fill(cells[i], "");
				// Columns are account, currency, balance, available and main flag. Code "0" gives
				// 人民币, "1" gives 港币 and any other code gives 美元. Amounts use two decimals, so
				// 1234.5 becomes "1234.50". Main flag "1" shows 是 and anything else shows 否.
				String[] row = { p.accountIds[i], p.currencyCodes[i].equals("0") ? "人民币" : p.currencyCodes[i].equals("1") ? "港币" : "美元",
						String.format("%.2f", p.balances[i]), String.format("%.2f", p.availables[i]), "1".equals(p.mainFlags[i]) ? "是" : "否" };
				System.arraycopy(row, 0, cells[i], 0, row.length);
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
