/*
 * Lists the credit contracts that match the status, direction and dates the query form left in
 * ActivityParams.extras, and offers repay buttons for them. On every resume it rereads those
 * extras and the GO flag, clears the table, picks the headers for open ("02") or closed ("1")
 * contracts, and sends a contract query. ListQueryCallback pads the returned rows to the table
 * width and fills the adapter. It then shows the two repay buttons that fit the direction, and
 * ListClickListener turns a tap on one into a trade mode and a target screen.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fennovik.android.phone.ActivityParams;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.RzrqTableHeaders;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.msg.trade.ContractQueryMsg;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class JY_RZRQ_HYCXListActivity extends JYQueryActivity implements
		AbsListView.OnScrollListener {
	Button optionButtonOne;
	Button optionButtonTwo;
	Button optionButtonThree;
	Button optionButtonFour;

	/**
	 * Sets the width of the blank table that onResume shows before a reply arrives.
	 */
	int columnCount = 20;
	/**
	 * Sets the minimum cells per row and the color entries per row, and is also passed to the
	 * adapter as its column count.
	 */
	int visibleRowCount = 20;
	/**
	 * Starts with zero rows, so the table stays empty until setData replaces it.
	 */
	int[][] columnTypes;

	int lastPosition;
	int highlightPosition;
	View highlightedView;
	ContractQueryMsg contractMsg;

	String contractType;
	private String contractDirection;

	private String startDate;
	private String endDate;
	LinearLayout filterLayout;

	private ListQueryCallback resultListener;
	private ListClickListener clickListener;

	private boolean isInitialized = false;
	private boolean isReloading = false;
	boolean firstQuery;

	public JY_RZRQ_HYCXListActivity() {
		super();
		columnTypes = new int[0][visibleRowCount];
		resultListener = new ListQueryCallback(this, this);
		clickListener = new ListClickListener(this);
		firstQuery = true;
		currentIndex = 1242;
		setBottomEnabled(false);
	}

	/**
	 * True only for GO values 1254, 1245 or 1246. The query form sends 0, so this is false after a
	 * normal query; when it is true, the filter row and the "重查" button are hidden.
	 */
	final boolean isQueryState() {
		return pendingFlags == 1254
				|| pendingFlags == 1245
				|| pendingFlags == 1246;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bQ;
	}

	@Override
	protected final void onViewAttached(View v) {
		AdviserUtil.touch();
		navigate(1241, ActivityParams.extras, -1, true);
	}

	/**
	 * A null status, the closed status "1" or an empty direction hides all four buttons. Direction
	 * "0" shows Three and Two, direction "1" shows Four and One, and any other direction leaves
	 * visibility unchanged.
	 */
	protected final void updateButtonVisibility(String hylb, String hyfx) {
		if (hylb == null || hylb.equals("1") || StringUtils.isEmpty(hyfx)) {
			optionButtonFour.setVisibility(View.GONE);
			optionButtonTwo.setVisibility(View.GONE);
			optionButtonThree.setVisibility(View.GONE);
			optionButtonOne.setVisibility(View.GONE);
		} else {
			if (hyfx.equals("0")) {
				optionButtonThree.setVisibility(View.VISIBLE);
				optionButtonTwo.setVisibility(View.VISIBLE);
				optionButtonFour.setVisibility(View.GONE);
				optionButtonOne.setVisibility(View.GONE);
			} else if (hyfx.equals("1")) {
				optionButtonThree.setVisibility(View.GONE);
				optionButtonTwo.setVisibility(View.GONE);
				optionButtonFour.setVisibility(View.VISIBLE);
				optionButtonOne.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("合约查询");
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// onResume reads these four extras again, so the values read here matter only for choosing
		// the adapter below.
		startDate = ActivityParams.extras.getString("JY_WTCX_START_DATE");
		endDate = ActivityParams.extras.getString("JY_WTCX_END_DATE");
		contractType = ActivityParams.extras.getString("JY_RZRQ_HYLB");
		contractDirection = ActivityParams.extras.getString("JY_RZRQ_HYFX");

		filterLayout = (LinearLayout) this.findViewById(R.id.aH);
		optionButtonOne = (Button) this.findViewById(R.id.L);
		optionButtonTwo = (Button) this.findViewById(R.id.bR);
		optionButtonThree = (Button) this.findViewById(R.id.cc);
		optionButtonFour = (Button) this.findViewById(R.id.aU);

		optionButtonThree.setOnClickListener(clickListener);
		optionButtonOne.setOnClickListener(clickListener);
		optionButtonFour.setOnClickListener(clickListener);
		optionButtonTwo.setOnClickListener(clickListener);

		resultListView = (ScrollListView) this.findViewById(R.id.od);
		if (resultListView != null) {
			// Only "02" and "1" get an adapter; onResume sets the headers again each time.
			if (contractType.equals("02")) {
				resultAdapter = new JYSLVAdapter(this, RzrqTableHeaders.getOpenContractHeaders(), contentArray,
						columnTypes, visibleRowCount,
						new ListAdapterCallback2(this), this);
				resultListView.bindAdapter(resultAdapter);
			} else if (contractType.equals("1")) {
				resultAdapter = new JYSLVAdapter(this, RzrqTableHeaders.getClosedContractHeaders(), contentArray,
						columnTypes, visibleRowCount,
						new ListAdapterCallback2(this), this);
				resultListView.bindAdapter(resultAdapter);
			}
		}
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected void onResume() {
		pendingFlags = ActivityParams.extras.getInt("GO");

		startDate = ActivityParams.extras.getString("JY_WTCX_START_DATE");
		endDate = ActivityParams.extras.getString("JY_WTCX_END_DATE");
		contractType = ActivityParams.extras.getString("JY_RZRQ_HYLB");
		contractDirection = ActivityParams.extras.getString("JY_RZRQ_HYFX");

		// Closed contracts and query states show no filter row.
		if ((isQueryState()) || contractType.equals("1")) {
			filterLayout.setVisibility(View.GONE);
		} else {
			filterLayout.setVisibility(View.VISIBLE);
		}
		if (titleRightButton != null) {
			if (isQueryState()) {
				titleRightButton.setVisibility(View.GONE);
			} else {
				titleRightButton.setVisibility(View.VISIBLE);
				titleRightButton.setText("重查");
			}
		}

		// Clearing the highlight makes onScroll return early until some row is highlighted again.
		lastPosition = -1;
		highlightPosition = -1;
		highlightedView = null;
		resultListView.scrollTo(0);
		resultListView.reset();
		if (contractType.equals("02")) {
			resultAdapter.setHeaders(RzrqTableHeaders.getOpenContractHeaders());
		} else if (contractType.equals("1")) {
			resultAdapter.setHeaders(RzrqTableHeaders.getClosedContractHeaders());
		}
		// A blank table with zero rows replaces the previous result while the new query runs.
		resultAdapter.setData(new String[0][columnCount], columnTypes);
		resultAdapter.notifyDataSetChanged();

		showLoading(this);
		int rowHeight = ResUtils.getDimensionPixelSize(R.dimen.aR);
		// Open contracts are queried with no date range, so the stored dates apply only to closed
		// contracts.
		if (contractType.equals("02")) {
			startDate = "";
			endDate = "";
		}
		// The reply goes to resultListener, whose onShowStatus ends the loading shown above.
		JyRequestSender.sendContractQuery("Z",
				AppContext.getAccountType(2), AppContext.getAccountNo(2), AppContext.getSessionId(), AppContext
						.getCustomerNo(), "", contractDirection, contractType, "", "",
				startDate, endDate, "5", "", resultListener, "rzrq_hycx", rowHeight);
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView l, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.touch();
		// There is nothing to recolor when all rows fit on screen or when no view is highlighted.
		if (totalItemCount <= visibleItemCount)
			return;
		if (highlightedView == null)
			return;
		// The range is inclusive at both ends: with firstVisibleItem 10 and visibleItemCount 8,
		// positions 10 to 18 keep the highlight color and any other position turns white.
		if (highlightPosition >= firstVisibleItem
				&& highlightPosition <= firstVisibleItem + visibleItemCount) {
			highlightedView.setBackgroundColor(ResUtils.getColor(R.color.aN));
		} else {
			highlightedView.setBackgroundColor(0xFFFFFFFF);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** The contracts' reply: a refusal shows the server's message, else the rows (blank cells up to the table's width) fill the table. */
	static final class ListQueryCallback extends RequestCallback<JY_RZRQ_HYCXListActivity> {
		ListQueryCallback(Activity activity, JY_RZRQ_HYCXListActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			String[][] rows = ((TradeResponse) ptl).rows();
			// Each color row uses the same width as the minimum cell count.
			int[][] colors = new int[rows.length][owner.visibleRowCount];
			for (int i = 0; i < rows.length; i++) {
				// A row shorter than visibleRowCount is copied into a longer array and its tail is
				// set to "", while a longer row keeps all its cells and the fill range is empty.
				// Example: a 12-cell row with visibleRowCount 20 becomes 20 cells, with cells 12
				// to 19 set to "".
				String[] row = Arrays.copyOf(rows[i], Math.max(rows[i].length, owner.visibleRowCount));
				Arrays.fill(row, rows[i].length, row.length, "");
				rows[i] = row;
				// Every cell is drawn in black.
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.resultAdapter.setData(rows, colors);
			owner.resultAdapter.notifyDataSetChanged();
			// Runs after the data is set, so the repay buttons change only once a reply is
			// accepted; a refused reply leaves them as they were.
			owner.updateButtonVisibility(owner.contractType, owner.contractDirection);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A row tapped is marked. */
	static final class ListAdapterCallback2 implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_HYCXListActivity activity;

		ListAdapterCallback2(JY_RZRQ_HYCXListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.touch();
			// The adapter keeps the selection, and the redraw shows it.
			activity.resultAdapter.setSelectedItem(position);
			activity.resultAdapter.notifyDataSetChanged();
		}
	}

	/** The repay buttons: financing by selling (卖券还款) or in cash, short selling by buying (买券还券) or returning shares. */
	static final class ListClickListener implements View.OnClickListener {
		private final JY_RZRQ_HYCXListActivity activity;

		ListClickListener(JY_RZRQ_HYCXListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.touch();
			// Three saves mode 21 and One saves mode 20 as JY_MM, and both then open screen 1245.
			// Two opens 1246 and any other view (Four) opens 1247, without touching JY_MM. So
			// direction "0" offers mode 21 and screen 1246, and direction "1" offers mode 20 and
			// screen 1247.
			int mode = v == activity.optionButtonThree ? 21 : v == activity.optionButtonOne ? 20 : -1;
			if (mode > 0) {
				PrefsStore.putInt("JY_MM", mode);
			}
			activity.navigate(mode > 0 ? 1245 : v == activity.optionButtonTwo ? 1246 : 1247, PrefsStore.bundle, -1, false);
		}
	}
}
