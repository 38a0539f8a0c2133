/*
 * List screen for index 108 that builds and sends its own paged list request from sortField,
 * subType, sortOrder, offset and pageSize. onResume fixes sortField to 3 and subType to 32, clears
 * the list when they changed, and starts or stops auto-refresh according to AppConfig. It then
 * shows the loading box and loads the first page. Replies go to HQZZZQResponseListener, a
 * StockListCallback. A row click copies the row's name, code, market and type into
 * PrefsStore.bundle and opens screen 111.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.RequestTypes;
import com.fennovik.common.protocol.hq.HQListRequest;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.trace.PageTracer;

public class HQZZZQListActivity extends HQZSListActivity {

	// 请求参数 KeyValue
	private int sortField, subType;
	HQListRequest requestParams;
	int stockCount;

	/**
	 * Rows carry 15 string cells; onItemClick reads the market id from cell 13 and the stock type
	 * from cell 14.
	 */
	public HQZZZQListActivity() {
		currentIndex = 108;
		nameColumn = 15;
		codeColumn = 13;

	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
		// Shows zero rows of nameColumn width, so the previous page disappears before new data
		// arrives.
		adapter.setData(new String[0][nameColumn], stockColors, 1);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String stockCode = stockNames[position][1];
		// parseInt falls back to 0 when a cell is not a number. The cast to short wraps values
		// outside the short range.
		short marketId = (short) NumberUtils.parseInt(stockNames[position][13], 0);
		short stockType = (short) NumberUtils.parseInt(stockNames[position][14], 0);
		KActivityMgr.setSelectedPosition(position);
		PrefsStore.bundle.putString("HQ_STOCKNAME", stockNames[position][0]);
		PrefsStore.bundle.putString("HQ_STOCKCODE", stockCode);
		PrefsStore.bundle.putShort("HQ_MARKETID", marketId);
		PrefsStore.bundle.putShort("HQ_STOCKTYPE", stockType);
		PrefsStore.bundle.putInt("HQ_FROM", 1);
		navigate(111, PrefsStore.bundle, -1, false);
	}

	@Override
	protected final void loadData() {
		super.loadData();
	}

	// 网络消息
	protected HQZZZQResponseListener dataHandler = new HQZZZQResponseListener(
			this, this);

	@Override
	protected final void loadData(boolean switchTab) {
		super.loadData(switchTab);
		int sort = sortField;
		// The key joins hq_zzzq with both parameters, for example hq_zzzq:3:32, so a different
		// sort field or subtype gives a different key.
		String key = String.format("%s:%s:%s", "hq_zzzq",
				sortField, subType);
		HQListRequest params = new HQListRequest(key);
		params.setDirty(switchTab);
		// The sort field serves as the main type and also chooses the request options through
		// RequestTypes.typeOf.
		params.mainType = (short) sort;
		params.subType = (short) subType;
		params.reserved = 0;
		params.sortOrder = (byte) sortOrder;

		// 分页
		params.offset = (short) offset;
		params.pageSize = (short) pageSize;
		HttpRequest request = new HttpRequest(key,
				RequestMode.normal, params,
				RequestOptions.forType(RequestTypes.typeOf(sort)), dataHandler);
		RequestDispatcher.send(request);
	}

	@Override
	protected void onPause() {
		firstLoad = false;
		PageTracer.trace();
		dismissLoading();

		super.onPause();
	}

	@Override
	protected void onResume() {
		firstLoad = true;
		// The old values are kept so the list is cleared only when the fixed values differ. That
		// happens on the first resume, when both fields still hold their default 0.
		int oldSortField = sortField, oldSubType = subType;

		sortField = 3;
		subType = 32;

		PageTracer.trace();
		super.onResume();

		if (oldSortField != sortField || oldSubType != subType) {
			onRefresh();
		}

		if (AppConfig.isAutoRefresh()) {
			lifecycle.attach(listView, refreshTask);
			lifecycle.start();
		} else {
			lifecycle.stop();
		}
		showLoading(this);
		loadData(false);
	}

	Runnable refreshTask = new HQZZZQRefreshRunnable(this);

	static final class HQZZZQResponseListener extends StockListCallback {
		HQZZZQResponseListener(HQZZZQListActivity activity, HQZZZQListActivity owner) {
			super(owner, 13);
		}
	}

	static final class HQZZZQRefreshRunnable extends ListRefreshTask {
		HQZZZQRefreshRunnable(HQZZZQListActivity activity) {
			super(activity);
		}
	}
}
