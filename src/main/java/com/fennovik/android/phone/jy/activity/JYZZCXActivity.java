package com.fennovik.android.phone.jy.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.TradeRequestSender;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;

import custom.android.support.ViewTools;
import custom.android.widget.ScrollListView;

/**
 * Transfer query list. It is refreshed through lifecycle, which runs requestTransferList.
 */
public class JYZZCXActivity extends JYQueryActivity {

	public JYZZCXActivity() {
		currentIndex = 1210;
		// Tables start with zero rows and 9 columns.
		rowCount = 9;
		colCount = 9;
		contentArray = null;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}
	
	// 发送转账查询请求
	private void requestTransferList() {
		showProgress((Context) this);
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
	protected View.OnClickListener clickListener6 = new CxClickListener(this);
	
	@Override
	protected void initView() {
		super.initView();
		title = DataProvider.getTitle(9);
		toggleButton.setText(title + " ▼");
		
		String string = ResUtil.getString(R.string.dz);
		// When this resource flag is "1", the fixed title replaces the DataProvider title and the
		// toggle is disabled.
		if (string.equals("1")) {
			title = "转账查询";
			toggleButton.setText(title);
			toggleButton.setEnabled(false);
		}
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
		// refreshTask must be bound before start, so that the first refresh sends the query.
		lifecycle.bind(this.resultListView, refreshTask);
		lifecycle.start();
		
		queryButton= (Button) findViewById(R.id.co);
		queryButton.setOnClickListener(clickListener6);
		
		transferButton = (Button) findViewById(R.id.cG);
		transferButton.setOnClickListener(clickListener6);
		
		historyButton = (Button) findViewById(R.id.cE);
		// Marks history as the current item among the four transfer buttons.
		historyButton.setSelected(true);
		historyButton.setOnClickListener(clickListener6);
		
		cancelButton = (Button) findViewById(R.id.cl);
		cancelButton.setOnClickListener(clickListener6);
	}
	
	@Override
	protected void onPause() {
		// The reset runs before the superclass in both onPause and onResume.
		ViewTools.reset();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		ViewTools.reset();
		super.onResume();

	}
}
