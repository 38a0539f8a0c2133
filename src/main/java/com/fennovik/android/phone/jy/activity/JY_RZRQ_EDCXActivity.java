/*
 * Shows the credit account's quota table on the third of three tabs, filled from a quota query
 * that is sent on every resume. The constructor fixes the tab index at 1263 and starts with empty
 * arrays. loadData binds the tab buttons, and binds the adapter to those arrays. onResume shows
 * the progress view and sends the request. EdcxQueryCallback turns the reply into rows, stores
 * them on the activity and refreshes the list, and its status hook hides the loading indicator.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.QuotaQueryMsg;

import custom.android.util.UiHelper;
import custom.android.widget.ScrollListView;

import java.util.Arrays;

/**
 * 融资融券额度查询
 */
public class JY_RZRQ_EDCXActivity extends JYQueryActivity {
	Button firstTabButton;
	Button secondTabButton;
	Button thirdTabButton;
	String initialTabKey;
	private RelativeLayout progressLayout;
	QuotaQueryMsg quotaMsg;

	private boolean isLoading;
	private boolean hasLoaded;

	public JY_RZRQ_EDCXActivity() {
		super();
		hasLoaded = false;
		isLoading = false;
		initialTabKey = "first";
		// loadData marks this index as selected, which is the third tab, and the tab listener
		// compares against it, so tapping this tab does not navigate.
		currentIndex = 1263;
		rowCount = 15;
		colCount = 13;
		// The arrays start with zero rows, and rows appear only when a reply arrives. Each text
		// row is rowCount (15) cells wide and each color row has colCount (13) entries.
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}

	private View.OnClickListener tabClickListener = new EdcxTabClickListener(
			this);

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cP;
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected final void initView() {
		super.initView();
		title = DataProvider.getTitle(8);
		this.toggleButton.setText(title);
		this.titleLeftButton.setText(R.string.z);
		this.titleRightButton.setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		firstTabButton = (Button) this.findViewById(R.id.aV);
		// Only the button whose index equals currentIndex is selected; with 1263 that is
		// thirdTabButton alone.
		if (currentIndex == 1261) {
			firstTabButton.setSelected(true);
		}
		firstTabButton.setOnClickListener(tabClickListener);
		secondTabButton = (Button) this.findViewById(R.id.cx);
		if (currentIndex == 1262) {
			secondTabButton.setSelected(true);
		}
		secondTabButton.setOnClickListener(tabClickListener);
		thirdTabButton = (Button) this.findViewById(R.id.I);
		if (currentIndex == 1263) {
			thirdTabButton.setSelected(true);
		}
		thirdTabButton.setOnClickListener(tabClickListener);

		resultListView = (ScrollListView) this.findViewById(R.id.oq);
		// The adapter starts on the empty arrays, and later replies reach it through refreshData
		// rather than by rebinding.
		resultAdapter = new JYSLVAdapter(this, DataProvider.getQuotaHeaders(), contentArray,
				stateArray, colCount, new EdcxAdapterCallback(this));
		resultListView.bindAdapter(resultAdapter);
	}

	@Override
	protected void onResume() {
		// The progress view is looked up again on each resume, and it is made visible before the
		// request goes out.
		progressLayout = (RelativeLayout) this.findViewById(R.id.tf);
		super.onResume();

		progressLayout.setVisibility(View.VISIBLE);
		showLoading(this);
		Log.i("YYY---", AppContext.getLoginState() + "");
		// The reply goes to EdcxQueryCallback, which fills the table and, through onShowStatus,
		// ends the loading started just above.
		JyRequestSender.sendQuotaQuery("Z",
				AppContext.getAccountType(2), AppContext.getAccountNo(2), AppContext.getSessionId(), "", "", "", "", "", new EdcxQueryCallback(this,
						this), "jy_phcx");
		UiHelper.reset();
	}

	/** A tab opens its screen: 配号 (1261), 中签 (1262), 额度 (1263). */
	static final class EdcxTabClickListener implements View.OnClickListener {
		private final JY_RZRQ_EDCXActivity activity;

		EdcxTabClickListener(JY_RZRQ_EDCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the first two buttons counts as the third tab.
			int index = v == activity.firstTabButton ? 1261 : v == activity.secondTabButton ? 1262 : 1263;
			if (index != activity.currentIndex) {
				activity.navigate(index, null, -1, false);
			}
		}
	}

	/** A row click keeps the idle timer going. */
	static final class EdcxAdapterCallback implements AdapterView.OnItemClickListener {
		EdcxAdapterCallback(JY_RZRQ_EDCXActivity activity) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
		}
	}

	/** The quota answered: one row a market with its shareholder code and quota. */
	static final class EdcxQueryCallback extends RequestCallback<JY_RZRQ_EDCXActivity> {
		EdcxQueryCallback(Activity activity, JY_RZRQ_EDCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply stops here and leaves the previous rows and quotaMsg in place.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			QuotaQueryMsg r = (QuotaQueryMsg) ptl;
			owner.quotaMsg = r;
			// Builds one row per quota entry, rowCount cells wide. quotaMarkets, holders and
			// quotas are read with the same index i, so each must hold at least quotaCount
			// entries. Example: quotaCount 2 with rowCount 15 gives two rows whose cells 3 to 14
			// are "".
			String[][] cells = new String[r.quotaCount][owner.rowCount];
			// The color rows stay at their default of zero.
			int[][] colors = new int[r.quotaCount][owner.colCount];
			for (int i = 0; i < r.quotaCount; i++) {
				Arrays.fill(cells[i], "");
				cells[i][0] = r.quotaMarkets[i];
				cells[i][1] = r.holders[i];
				cells[i][2] = String.valueOf(r.quotas[i]);
			}
			// The rows are kept on the activity as well as being pushed to the list below.
			owner.contentArray = cells;
			owner.stateArray = colors;
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
