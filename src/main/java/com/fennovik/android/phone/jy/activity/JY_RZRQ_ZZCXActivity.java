/*
 * Lists transfer records returned by TradeRequest.queryTransfers in a table and, when
 * AppConfig.tabStyle is 0, wires four tabs that either move to sibling screens or run the query
 * again. No dates or state strings are kept, and the query sends no date range.
 * RzrqZzcxRefreshTask, handed to lifecycle together with the list in loadData, only calls
 * sendQuery. The table width comes from the number of entries in the R.array.dB string array.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResUtil;

import custom.android.util.UiHelper;
import custom.android.widget.ScrollListView;

public class JY_RZRQ_ZZCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener
{
	protected Button firstTabButton;
	protected Button secondTabButton;
	protected Button thirdTabButton;
	protected Button fourthTabButton;
	
	/**
	 * Field initializers run before the constructor body, so this listener and refreshTask already
	 * exist when loadData uses them.
	 */
	protected View.OnClickListener tabClickListener = new RzrqZzcxTabClickListener(this);

	public JY_RZRQ_ZZCXActivity()
	{
		super();
		// Both widths equal the entry count of R.array.dB, and the tables start with zero rows.
		rowCount = ResUtil.getStringArray(R.array.dB).length;
		colCount = rowCount;
		contentArray = null;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		currentIndex = 1252;
	}

	void sendQuery()
	{
		showProgress(this);
		// The third argument is null and no dates are sent; RzrqZzcxQueryListener receives the
		// reply.
		TradeRequest.queryTransfers("Z", AppContext.getAccount(2), null, "0",
				AppContext.getSessionId(), AppContext.getUserCode(2),
				new RzrqZzcxQueryListener(this, this), "jy_rzrq_yzzzcx");
	}

	@Override
	protected final int getLayoutId() 
	{
		return R.layout.bW;
	}

	@Override
	protected final void loadData()
	{
		super.loadData();
		resultListView = (ScrollListView) findViewById(R.id.ov);
		// No row-click listener is given.
		resultAdapter = new JYSLVAdapter(this, DataProvider.getTransferQueryColumns(), contentArray, stateArray, colCount, null);
		resultListView.bindAdapter(this.resultAdapter);

		// refreshTask is attached together with the list before lifecycle.start(); the task's only
		// action is sendQuery.
		lifecycle.attach(resultListView,refreshTask);
		lifecycle.start();

		// The tab buttons are looked up only in tab style 0; in other styles they stay null and no
		// tab listener is attached.
		if(AppConfig.tabStyle==0)
		{
			firstTabButton=(Button)this.findViewById(R.id.co);
			firstTabButton.setOnClickListener(tabClickListener);

			secondTabButton=(Button)this.findViewById(R.id.cG);
			secondTabButton.setOnClickListener(tabClickListener);

			thirdTabButton=(Button)this.findViewById(R.id.cE);
			// This screen's own tab, the third, is marked selected.
			thirdTabButton.setSelected(true);
			thirdTabButton.setOnClickListener(tabClickListener);

			fourthTabButton=(Button)this.findViewById(R.id.cl);
			fourthTabButton.setOnClickListener(tabClickListener);

			// The fourth tab is made visible only when R.dimen.aB holds 1; otherwise it keeps the
			// visibility set by the layout.
			if(ResUtil.getInteger(R.dimen.aB) == 1){
				fourthTabButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected final void requireLogin() 
	{
	}

	@Override
	protected final void initView()
	{
		super.initView();
		
		// 标题.
		toggleButton.setText("\u8f6c\u8d26\u67e5\u8be2");
		
		// 右按钮.
		if(titleRightButton!=null){
			titleRightButton.setText(ResUtil.getString(R.string.L));
		}
	}

	@Override
	protected final void confirmExit()
	{
		AdviserUtil.beforeShowDialog();
		DialogUtil.showConfirmDialog(this,
				"\u4ea4\u6613\u63d0\u793a",
				"\u786e\u5b9a\u8981\u9000\u51fa\u4fe1\u7528\u4ea4\u6613\u5417\uff1f",
				"\u786e\u5b9a",
				"\u53d6\u6d88",
				new RzrqZzcxExitDialogListener(this), null);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		AdviserUtil.onUserAction();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		AdviserUtil.onUserAction();
	}

	/**
	 * Although declared below loadData, this is set at construction, as all field initializers
	 * are.
	 */
	private Runnable refreshTask = new RzrqZzcxRefreshTask(this); 
	
	@Override
	protected void onPause() 
	{
		UiHelper.reset();
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		UiHelper.reset();
		super.onResume();
	}

	/** The credit account's bank transfers, a row each. */
	static final class RzrqZzcxQueryListener extends TradeRowsCallback<JY_RZRQ_ZZCXActivity> {
		/**
		 * Adds nothing to TradeRowsCallback beyond binding it to this activity type.
		 */
		RzrqZzcxQueryListener(Activity activity, JY_RZRQ_ZZCXActivity owner) {
			super(activity, owner);
		}
	}

	/** Queries the transfers (when the list shows). */
	static final class RzrqZzcxRefreshTask implements Runnable {
		private final JY_RZRQ_ZZCXActivity activity;

		RzrqZzcxRefreshTask(JY_RZRQ_ZZCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.sendQuery();
		}
	}

	/** The four transfer tabs: bank to securities, securities to bank, this query, the bank balance. */
	static final class RzrqZzcxTabClickListener implements View.OnClickListener {
		private final JY_RZRQ_ZZCXActivity activity;

		RzrqZzcxTabClickListener(JY_RZRQ_ZZCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.firstTabButton) {
				activity.navigate(1251, null, -1, false);
			} else if (v == activity.secondTabButton) {
				activity.navigate(1250, null, -1, false);
			} else if (v == activity.fourthTabButton) {
				activity.navigate(1253, null, -1, false);
			} else {
				// The third tab, or any other view, runs the query again in place instead of
				// navigating.
				activity.sendQuery();
			}
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RzrqZzcxExitDialogListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZZCXActivity activity;

		RzrqZzcxExitDialogListener(JY_RZRQ_ZZCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out first, then closes this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
