/*
 * A transfer-history screen (划转查询). loadData binds an adapter over empty 18-column arrays. Each
 * onResume shows a loading indicator and sends queryTransferHistory with a new HZQueryCallback. On
 * a reply with serverErrCode 0, the callback builds one text row and one colour row per record and
 * passes both to owner.updateData. A nonzero code only shows the server message. onShowStatus
 * dismisses the loading indicator.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TransferFlowMsg;

import custom.android.page.PageHelper;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;

/**
 * [汇总查询]
 */
public class JY_DKHDYH_HZCXActivity extends JYDKHDYHBaseActivity implements AbsListView.OnScrollListener {

	int textColumnCount = 18;
	int transferColumnCount = 18;
	String transferTexts[][] = new String[0][textColumnCount];
	int cellTypes[][] = new int[0][transferColumnCount];

	public JY_DKHDYH_HZCXActivity() {
		currentIndex = 1218;
	}
	
	@Override
	protected final int getFallbackLayoutId() { return R.layout.bG; }

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("划转查询 ▼");
		title = "划转查询";
		// When string resource bC is "0", the ▼ suffix is dropped and the plain title is shown.
		if(ResourceUtils.getString(R.string.bC).equals("0"))toggleButton.setText(title);
		// titleRightButton can be null here, so its text is set only when the view exists.
		if(titleRightButton != null) titleRightButton.setText(ResourceUtils.getString(R.string.L));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// With tabStyle 0, the eighth tab button is marked selected.
		if (0 == AppConfig.tabStyle) eighthButton.setSelected(true);
		listView = (ScrollListView) findViewById(R.id.oc);
		adapter = new JYSLVAdapter(JY_DKHDYH_HZCXActivity.this, DataProvider.getTransferQueryColumns(), 
										transferTexts, cellTypes, transferColumnCount, 
										null);
		listView.bindAdapter(adapter);
	}
	
	@Override
	protected void onPause() {
		PageHelper.onPageChange();
		super.onPause();
	}

	@Override
	protected void onResume() {
		PageHelper.onPageChange();
		showLoading(this);
		String zjzh = AppContext.getFundAccount(1);
		// The slot-1 fund account is passed as both the first and the second argument, followed by
		// the branch code.
		JyRequestSender.queryTransferHistory(zjzh, AppContext.getFundAccount(1), AppContext.getBranchCode(), 
				new HZQueryCallback(this, this), "jy_dblscx");
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AdviserUtil.dismiss();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.dismiss();
	}

	static final class HZQueryCallback extends RequestCallback<JY_DKHDYH_HZCXActivity> {
		HZQueryCallback(Activity activity, JY_DKHDYH_HZCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A nonzero server code shows the server's message and returns, so the list keeps
			// whatever rows it already had.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			TransferFlowMsg p = (TransferFlowMsg) ptl;
			int count = p.count;
			// The grid has count rows of 18 columns. For example, count 3 gives a 3×18 text grid
			// and a 3×18 colour grid.
			String[][] cells = new String[count][owner.transferColumnCount];
			int[][] colors = new int[count][owner.transferColumnCount];
			for (int i = 0; i < count; i++) {
				// Every cell is prefilled with "", so columns 7 to 17 hold empty strings rather
				// than null.
				Arrays.fill(cells[i], "");
				// The amount is formatted to two decimals, so 1234.5 shows as "1234.50".
				String[] row = { p.dates[i], p.times[i], p.kinds[i], p.outAccounts[i], p.inAccounts[i], String.format("%.2f", p.amounts[i]),
						p.serials[i] };
				// The seven values go into columns 0 to 6 in the order shown above.
				System.arraycopy(row, 0, cells[i], 0, row.length);
				Arrays.fill(colors[i], Color.BLACK);
			}
			// The text grid and the colour grid are handed over together, with the same row count.
			owner.updateData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
