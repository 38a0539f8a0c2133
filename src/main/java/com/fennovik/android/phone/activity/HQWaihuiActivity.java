package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.net.HQRequestHelper;

import custom.android.trace.PageTracer;

public class HQWaihuiActivity extends HQZSListActivity {

	private HQWaihuiResponseListener dataLoader = new HQWaihuiResponseListener(this, this);

	Runnable refreshTask = new HQWaihuiRefreshRunnable(this);

	/**
	 * currentIndex 601 selects the HQZSListActivity.loadData branch that marks btnbk as selected,
	 * hides the indicator and posts HQZSForexScroller.
	 */
	public HQWaihuiActivity() {
		nameColumn = 8;
		codeColumn = 8;
		currentIndex = 601;
		sortType = 0;
		hasTabs = false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected final void loadData(boolean dirty) {
		super.loadData(dirty);
		showLoading(this);
		HQRequestHelper.request(
				32,
				259,
				sortType,
				sortOrder, offset, pageSize,
				"", dataLoader, "hq_waihui", 1, dirty);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The refresh task is bound to listView and started before the first request, so it is
		// already running when that request goes out.
		lifecycle.setTask(listView, refreshTask);
		lifecycle.start();
		loadData(false);
	}

	@Override
	protected void onPause() {
		PageTracer.trace();
		super.onPause();
		dismissLoading();
	}

	@Override
	protected void onResume() {
		PageTracer.trace();
		// super.onResume sets qc from MarketNames.titleOf(currentIndex). The next line runs after
		// it, so its fixed title is the one that shows.
		super.onResume();
		((TextView) findViewById(R.id.qc)).setText("外汇市场");
	}
}
