/*
 * A transfer history screen. loadData binds the list to refreshTask through lifecycle and starts
 * it; refreshTask sends the transfer query, and TransferQueryListener turns the reply into table
 * rows. The history button reruns that query, and the other three buttons navigate to screens
 * 1201, 1202 and 1211. A resource switch can fix the title and disable the title toggle.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequestSender;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TransferQueryMsg;

import custom.android.support.ViewTools;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;

public class JYZZCXActivity extends JYQueryActivity {

	public JYZZCXActivity() {
		// Content and color rows are both nine cells wide; the table starts with no rows.
		currentIndex = 1210;
		rowCount = 9;
		colCount = 9;
		contentArray = null;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}
	
	// 发送转账查询请求
	private void requestTransferList() {
		// The progress shown here is dismissed by TransferQueryListener.onShowStatus.
		showProgress(this);
		TradeRequestSender.queryTransfers("Z", AppContext.getUserInfo(1), null, "0",
				AppContext.getDefaultSessionInfo(), AppContext.getSessionInfo(1), new TransferQueryListener(this, this),
				"jy_yzzzcx");
	}
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.cW;
	}

	protected Button queryButton;
	protected Button transferButton;
	protected Button historyButton;
	protected Button cancelButton;
	
	// 按钮点击事件
	protected View.OnClickListener buttonClickListener = new CxClickListener(this);
	
	@Override
	protected void initView() {
		super.initView();
		title = DataProvider.getTitle(9);
		toggleButton.setText(title + " ▼");
		
		// When R.string.dz is "1" the title becomes fixed text without the ▼ and the toggle is
		// disabled.
		String string = ResUtil.getString(R.string.dz);
		if (string.equals("1")) {
			title = "转账查询";
			toggleButton.setText(title);
			toggleButton.setEnabled(false);
		}
		// The right title button is checked for null before it gets its text.
		if (titleRightButton != null) {
			titleRightButton.setText(ResUtil.getString(R.string.L));
		}		
		syncSelectedIndex();
		setTitleView(contentView);
	}
	
	// 刷新表格
	private Runnable refreshTask = new CxRefreshTask();

	class CxRefreshTask implements Runnable {
		@Override
		public void run() {
			requestTransferList();
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		resultListView = (ScrollListView) findViewById(R.id.ov);
		resultAdapter = new JYSLVAdapter(this, DataProvider.getTransferQueryTitles(), contentArray, stateArray, colCount, null);
		
		this.resultListView.bindAdapter(resultAdapter);
		// Binds refreshTask to the list through lifecycle and starts it; the history button runs
		// the same task.
		lifecycle.bind(this.resultListView, refreshTask);
		lifecycle.start();
		
		queryButton= (Button) findViewById(R.id.co);
		queryButton.setOnClickListener(buttonClickListener);
		
		transferButton = (Button) findViewById(R.id.cG);
		transferButton.setOnClickListener(buttonClickListener);
		
		historyButton = (Button) findViewById(R.id.cE);
		// The history button is the one shown selected on this screen.
		historyButton.setSelected(true);
		historyButton.setOnClickListener(buttonClickListener);
		
		cancelButton = (Button) findViewById(R.id.cl);
		cancelButton.setOnClickListener(buttonClickListener);
	}
	
	@Override
	protected void onPause() {
		// ViewTools is reset before the superclass runs, on both pause and resume.
		ViewTools.reset();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		ViewTools.reset();
		super.onResume();

	}

	/** The transfers reply: one table row a transfer. */
	static final class TransferQueryListener extends RequestCallback<JYZZCXActivity> {
		TransferQueryListener(Activity activity, JYZZCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A server error code shows the server's message as a toast and keeps the old table.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			TransferQueryMsg p = (TransferQueryMsg) ptl;
			String[][] cells = new String[p.count][owner.colCount];
			int[][] colors = new int[p.count][owner.colCount];
			for (int i = 0; i < p.count; i++) {
				Arrays.fill(cells[i], "");
				// Seven of the nine cells are filled: date, time, bank, direction, amount, fund
				// account and serial; the rest stay empty. Direction "1" reads 银行转证券 and any other
				// value 证券转银行; amounts get two decimals, so 1500.5 shows as "1500.50".
				String[] row = { p.dates[i], p.times[i], p.bankNames[i], "1".equals(p.directions[i]) ? "银行转证券" : "证券转银行",
						String.format("%.2f", p.amounts[i]), p.fundAccounts[i], p.serials[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.contentArray = cells;
			owner.stateArray = colors;
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The transfer buttons over the table: bank to securities, securities to bank, this list again, bank balance. */
	static final class CxClickListener implements View.OnClickListener {
		private final JYZZCXActivity activity;

		CxClickListener(JYZZCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.historyButton) {
				// The history button runs the query at once.
				activity.refreshTask.run();
			} else {
				// Any other button navigates: queryButton to 1201, transferButton to 1202, and any
				// other view to 1211; in loadData that is cancelButton.
				activity.navigate(v == activity.queryButton ? 1201 : v == activity.transferButton ? 1202 : 1211, null, -1, false);
			}
		}
	}
}
