/*
 * Shows a page of foreign-exchange quotes on a list screen built on HQZSListActivity. loadData()
 * hands the refresh task and list view to the lifecycle, starts it, and requests a page using the
 * screen's sortType, sortOrder, offset and pageSize. The reply reaches HQWaihuiResponseListener.
 * It turns each row into eight display strings with matching colors and passes them to
 * updateStockData. The loading box opens before each request and closes in the listener's status
 * callback and in onPause.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.net.QuoteRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocolOld;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;

import custom.android.trace.PageTracer;

public class HQWaihuiActivity extends HQZSListActivity {

	private HQWaihuiResponseListener dataLoader = new HQWaihuiResponseListener(this, this);

	Runnable refreshTask = new HQWaihuiRefreshRunnable(this);

	/**
	 * Both widths are 8 because a row holds a name, a code and six quote values. In the parent's
	 * loadData, currentIndex 601 selects the btnbk tab and scrolls the tab bar to R.id.cj.
	 */
	public HQWaihuiActivity() {
		nameColumn = 8;
		codeColumn = 8;
		currentIndex = 601;
		sortType = 0;
		hasTabs = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected final void loadData(boolean dirty) {
		super.loadData(dirty);
		showLoading(this);
		// Paging comes from fields the list screen keeps, so a call made after offset changes asks
		// for that page. dataLoader receives the reply.
		QuoteRequests.requestStockList(
				32,
				259,
				sortType,
				sortOrder, offset, pageSize,
				"", dataLoader, "hq_waihui", 1, dirty);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// The lifecycle is given the list view and refreshTask before start(). loadData(false)
		// then fetches the first page.
		lifecycle.attach(listView, refreshTask);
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
		// super.onResume sets the title from MarketNames.titleOf(currentIndex). Setting it
		// afterwards makes 外汇市场 the title that is shown.
		super.onResume();
		((TextView) findViewById(R.id.qc)).setText("外汇市场");
	}

	/** A page of exchange rates (HQPXProtocolOld): name, code, latest, change %, change, high, low, open. */
	static final class HQWaihuiResponseListener extends RequestCallback<HQWaihuiActivity> {
		HQWaihuiResponseListener(HQWaihuiActivity activity, HQWaihuiActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			HQPXProtocolOld p = (HQPXProtocolOld) ptl;
			// Each row gets nameColumn string cells and codeColumn color cells, 8 of each here.
			// Cells 0 and 1 keep color 0 because only cells 2 to 7 are colored below.
			String[][] names = new String[p.resp_wCount][owner.nameColumn];
			int[][] colors = new int[p.resp_wCount][owner.codeColumn];
			for (int i = 0; i < p.resp_wCount; i++) {
				// The sign of the change value's nValue picks one color for the first three value
				// cells: one for a rise, one for a fall and one for no change. For example, a
				// negative change gives sign -1 and the fall color.
				int sign = Integer.signum(new KFloat(p.resp_nZd_s[i]).nValue);
				int color = sign > 0 ? 0xFFE03030 : sign < 0 ? 0xFF20A040 : 0xFF808080;
				// The order of this array fixes the cells: latest goes to cell 2, change % to 3,
				// change to 4, high to 5, low to 6 and open to 7. Cells 5 to 7 (c of 3 or more)
				// get one fixed color.
				int[] values = { p.resp_nZjcj_s[i], p.resp_nZdf_s[i], p.resp_nZd_s[i], p.resp_nZgcj_s[i], p.resp_nZdcj_s[i], p.resp_nJrkp_s[i] };
				names[i][0] = p.resp_pszName_s[i];
				names[i][1] = p.resp_pszCode_s[i];
				for (int c = 0; c < values.length; c++) {
					names[i][c + 2] = new KFloat(values[c]).toString();
					colors[i][c + 2] = c < 3 ? color : 0xFF404040;
				}
			}
			// The arrays are kept on the owner and also passed to updateStockData together with
			// the current offset.
			owner.totalCount = p.resp_totalCount;
			owner.stockNames = names;
			owner.stockColors = colors;
			owner.updateStockData(names, colors, owner.offset);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Closes the loading box whatever the status.
			owner.dismissLoading();
		}
	}

	static final class HQWaihuiRefreshRunnable extends ListRefreshTask {
		HQWaihuiRefreshRunnable(HQWaihuiActivity activity) {
			super(activity);
		}
	}
}
