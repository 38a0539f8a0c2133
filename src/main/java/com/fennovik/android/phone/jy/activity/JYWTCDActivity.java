/*
 * Lists the account's cancellable orders and cancels the checked ones in one batch. onResume
 * clears the tables and highlight, then queryEntrusts asks for the orders; CancelQueryCallback
 * turns the reply into rows of fourteen cells with one colour per row, keeps resultData and the
 * per-order lists, and hands both tables to the list. A tap on a row toggles its entry in the
 * adapter's checked-state map. The cancel button maps checked rows to resultData's order ids, puts
 * them in pageInfo and sends them. QueryResultCallback3 counts the replies to that batch and, when
 * all have answered, reports how many were accepted and queries the list again.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CancelOrderPacket;
import com.fennovik.common.protocol.trade.EntrustQueryResult;

import custom.android.tip.Tips;
import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JYWTCDActivity extends JYManyCancellQueryActivity implements AbsListView.OnScrollListener {
	/**
	 * Null until a query reply arrives and again after onRefresh; the cancel button does nothing
	 * while it is null.
	 */
	protected EntrustQueryResult resultData = null;
	/**
	 * The current cancel batch; QueryResultCallback3 compares its reply count with this packet's
	 * number of order ids.
	 */
	protected CancelOrderPacket pageInfo = null;
	/**
	 * The tables below start with zero rows. textColumnCount is the second dimension of cellTexts
	 * and colorColumnCount that of cellColors.
	 */
	protected int textColumnCount = 14;
	protected int colorColumnCount = 14;
	/**
	 * Rebuilt by every collectSelectedIndices call.
	 */
	List selectedIndices;
	private Button queryButton;
	protected String[][] cellTexts = new String[0][textColumnCount];
	protected int[][] cellColors = new int[0][colorColumnCount];
	/**
	 * Created once in the constructor and reused for every list query.
	 */
	private CancelQueryCallback queryCallback;
	QueryResultCallback3 resultCallback;
	boolean loaded;
	boolean allSelected;
	/**
	 * Last row tapped, and -1 after onResume.
	 */
	int selectedRow;
	/**
	 * Row position kept highlighted while scrolling; onScroll moves highlightView to whichever
	 * child now shows it.
	 */
	int highlightRow;
	View highlightView;
	int pageIndex;
	String[] nameList;
	String[] codeList;
	String[] priceList;
	String[] timeList;
	short marketId;

	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.cM;
	}

	public JYWTCDActivity(){
		super();
		queryCallback = new CancelQueryCallback(this, this);
		resultCallback = new QueryResultCallback3(this, this);
		loaded = false;
		pageIndex = 0;
		allSelected = false;
		currentIndex = 1030;
		pendingCount = PrefsStore.getInt("JY_HOME");
	}

	// 空值返回空串，未列出的类别一律按"1"处理
	static String normalizeCancelType(String type) {
		// For example, "85" and "CJ" come back unchanged, while "7" becomes "1".
		if(StringUtils.isEmpty(type)) {
			type = "";
		} else if(!type.equals("85") && !type.equals("86") && !type.equals("CJ") && !type.equals("JQ") && !type.equals("JQ")) {
			type = "1";
		}
		return type;
	}

	// 收集勾选中的行号
	static List collectSelectedIndices(JYWTCDActivity activity, Map map) {
		// Reads keys 0 to size - 1 from the map, so it relies on entries keyed by consecutive row
		// positions. For {0: true, 1: false, 2: true} the result is [0, 2], which is also stored
		// in selectedIndices.
		activity.selectedIndices = new ArrayList<>();
		for(int i = 0; i < map.size(); i++) {
			if((Boolean) map.get(i)) {
				activity.selectedIndices.add(Integer.valueOf(i));
			}
		}
		return activity.selectedIndices;
	}

	static String[] selectedCodes(JYWTCDActivity activity, List indices) {
		// Codes come out in the order of the given indices, so [0, 2] returns codeList[0] then
		// codeList[2].
		String[] codes = new String[indices.size()];
		for(int i = 0; i < codes.length; i++) {
			codes[i] = activity.codeList[((Integer) indices.get(i)).intValue()];
		}
		return codes;
	}

	static String[] selectedPrices(JYWTCDActivity activity, List indices) {
		// Same mapping as selectedCodes, over priceList's two-decimal price text.
		String[] prices = new String[indices.size()];
		for(int i = 0; i < prices.length; i++) {
			prices[i] = activity.priceList[((Integer) indices.get(i)).intValue()];
		}
		return prices;
	}

	static void sendCancelRequest(JYWTCDActivity activity) {
		// pageInfo must already hold the batch. A fresh QueryResultCallback3 is made for each
		// batch, so its reply and success counters start at zero.
		startLoading(activity);
		JyRequestSender.sendCancel(activity.pageInfo, new QueryResultCallback3(activity, activity));
	}

	@Override
	protected final void initView() {
		super.initView();

		// Title 3, with the ▼ mark dropped when string bC is "0"; the right title button is
		// labelled only when the layout has one.
		title = DataProvider.getTitle(3);
		toggleButton.setText(title + " ▼");
		if(ResUtil.getString(R.string.bC).equals("0")) {
			toggleButton.setText(title);
		}
		if(titleRightButton != null) {
			titleRightButton.setText(ResUtil.getString(R.string.L));
		}

		syncSelectedIndex();
		setTitleView(titleView);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// 按钮事件
		ActionClickListener2 actionClickListener = new ActionClickListener2(this);

		queryButton = (Button) findViewById(R.id.aO);
		queryButton.setOnClickListener(actionClickListener);

		// 可撤委托列表
		listView = (ScrollListView) findViewById(R.id.os);
		// The adapter starts on the zero-row tables and is later fed through updateCells.
		listAdapter = new JYSLV_Many_Cancellations_Adapter(this, DataProvider.getCancelColumns(), cellTexts, cellColors, colorColumnCount, new AdapterListener(this), this);
		listView.bindAdapter(listAdapter);
	}

	final void queryEntrusts() {
		showLoading(this);
		String accountType = "2";
		String entrustStatus = "1";

		String account = AppContext.getAccount(1);
		String tradeAccount = AppContext.getTradeAccount(1);
		String comCode = AppContext.getComCode();
		String branch = AppContext.getBranch();

		// The reply goes to the shared queryCallback, which rebuilds the whole table.
		JyRequestSender.queryEntrusts("Z", account, tradeAccount, accountType, entrustStatus, comCode, branch, "", "", 5, queryCallback, "jydrwtcx");
	}

	@Override
	public final void onRefresh() {
		// 主界面清除初始化
		cellTexts = null;
		// Dropping resultData makes the cancel button do nothing until the next reply; the adapter
		// gets an empty table with the usual column count.
		cellColors = null;
		resultData = null;
		if(listAdapter != null) {
			listAdapter.setData(new String[0][textColumnCount], cellColors);
			listAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onPause() {
		Logger.getInstance().log("", "----------onPause-----");

		// Leaving the screen closes any tip and the loading indicator.
		Tips.dismiss();
		dismissLoading();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.getInstance().log("", "----------onResume-----");
		Tips.dismiss();
		// 页面更新时重置
		selectedRow = -1;
		highlightRow = -1;
		highlightView = null;
		// onRefresh nulls both tables, so fresh zero-row ones are allocated right after it, before
		// the super call and the query.
		onRefresh();
		cellTexts = new String[0][textColumnCount];
		cellColors = new int[0][colorColumnCount];

		super.onResume();
		onStateChanged(true, true);

		// 查询委托列表
		queryEntrusts();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();

		// Applies only when the list is longer than the visible area and a row view is held.
		// Because list rows are recycled, that view turns white and the row now showing
		// highlightRow, while it lies in the window, is highlighted and held. For example, with
		// firstVisibleItem 10 and count 5, rows 10 to 14 keep the highlight colour.
		if((totalItemCount > visibleItemCount) && (highlightView != null)) {
			highlightView.setBackgroundColor(Color.WHITE);
			if((highlightRow >= firstVisibleItem) && (highlightRow < (firstVisibleItem + visibleItemCount))) {
				View row = view.getChildAt(highlightRow - firstVisibleItem);
				if(row != null) {
					highlightView = row;
					row.setBackgroundColor(ResUtil.getColor(R.color.aN));
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	static void startLoading(JYWTCDActivity activity) {
		activity.showLoading(activity);
	}

	/** The cancellable orders reply: the table (one row an order, unchecked) and the order lists. */
	static final class CancelQueryCallback extends RequestCallback<JYWTCDActivity> {
		CancelQueryCallback(Activity activity, JYWTCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The reply is cast without a type check. Each row gets nine cells: name, code, 买入 or
			// 卖出, price, quantity, filled quantity, status, time and order id; the rest of the
			// fourteen are blank strings, not null. Prices are formatted to two decimals, so 10.5
			// becomes "10.50", and a whole row is red for side "B" and blue for any other side.
			EntrustQueryResult r = (EntrustQueryResult) ptl;
			owner.resultData = r;
			owner.nameList = new String[r.count];
			owner.codeList = new String[r.count];
			owner.priceList = new String[r.count];
			owner.timeList = new String[r.count];
			String[][] cells = new String[r.count][owner.textColumnCount];
			int[][] colors = new int[r.count][owner.colorColumnCount];
			for (int i = 0; i < r.count; i++) {
				owner.nameList[i] = r.names[i];
				owner.codeList[i] = r.codes[i];
				owner.priceList[i] = String.format("%.2f", r.prices[i]);
				owner.timeList[i] = r.times[i];
				Arrays.fill(cells[i], "");
				String[] row = { r.names[i], r.codes[i], "B".equals(r.sides[i]) ? "买入" : "卖出", owner.priceList[i],
						String.valueOf(r.qty[i]), String.valueOf(r.filled[i]), r.statuses[i], r.times[i], r.orderIds[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				Arrays.fill(colors[i], "B".equals(r.sides[i]) ? Color.RED : Color.BLUE);
			}
			// Tables and lists are replaced whole, so row positions match the indexes into
			// resultData that the cancel button uses.
			owner.cellTexts = cells;
			owner.cellColors = colors;
			owner.loaded = true;
			owner.updateCells(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The replies of one cancel: when every order has answered, the list is queried again. */
	static final class QueryResultCallback3 extends RequestCallback<JYWTCDActivity> {
		private int replies;
		private int cancelled;

		QueryResultCallback3(Activity activity, JYWTCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Counts only replies that were not refused; the total shown later is this count.
			if (!FundBaseActivity.refused(owner, ptl)) {
				cancelled++;
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Each status call counts as one answer. The batch ends when the count reaches the
			// number of order ids, or at once if no batch is set. With 3 ids of which 2 are
			// accepted, the third call dismisses loading, shows 撤单已提交：2笔 and queries the list
			// again.
			replies++;
			if (owner.pageInfo == null || replies >= owner.pageInfo.getOrderIds().length) {
				owner.dismissLoading();
				if (cancelled > 0) {
					Tips.show(owner, "撤单已提交：" + cancelled + "笔");
				}
				owner.queryEntrusts();
			}
		}
	}

	/** The cancel button: the checked orders are cancelled. */
	static final class ActionClickListener2 implements View.OnClickListener {
		private final JYWTCDActivity activity;

		ActionClickListener2(JYWTCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Before the first reply, or after onRefresh, there is nothing to cancel.
			if (activity.resultData == null) {
				return;
			}
			List indices = collectSelectedIndices(activity, activity.listAdapter.getCheckedStates());
			if (indices.isEmpty()) {
				Tips.show(activity, "请选择要撤销的委托");
				return;
			}
			// Row positions index resultData.orderIds directly, matching the row order
			// CancelQueryCallback built.
			String[] ids = new String[indices.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = activity.resultData.orderIds[((Integer) indices.get(i)).intValue()];
			}
			// A new packet replaces any earlier batch before sending.
			activity.pageInfo = new CancelOrderPacket("jy_wtcd");
			activity.pageInfo.setOrderIds(ids);
			sendCancelRequest(activity);
		}
	}

	/** A tapped row checks or unchecks its order. */
	static final class AdapterListener implements AdapterView.OnItemClickListener {
		private final JYWTCDActivity activity;

		AdapterListener(JYWTCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A row without an entry counts as unchecked, so the first tap checks it; the list
			// then redraws to show the new state.
			Map states = activity.listAdapter.getCheckedStates();
			Boolean checked = (Boolean) states.get(position);
			states.put(position, checked == null || !checked);
			activity.selectedRow = position;
			activity.listAdapter.notifyDataSetChanged();
		}
	}
}
