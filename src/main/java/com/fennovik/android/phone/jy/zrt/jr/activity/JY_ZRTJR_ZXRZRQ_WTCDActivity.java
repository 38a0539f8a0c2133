/*
 * Shows the credit account's open orders of the day in a checkable table and cancels the checked
 * ones. Each onResume calls queryData, and WtcdQueryCallback turns the reply into selectedNameList
 * (order ids), selectedAmounts, cellTexts and cellColors, then passes the table arrays to
 * updateCells. Tapping a row flips that position in the adapter's checked-state map. The cancel
 * button turns the checked positions into order ids through selectedNameList and sends one
 * CancelOrderRequest. WtcdCancelCallback counts the status replies and queries the list again once
 * every id has answered.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.columns.JYColumnConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYManyCancellQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.jy.EntrustQueryMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CancelOrderRequest;
import com.fennovik.common.protocol.trade.EntrustQueryResult;

import custom.android.util.LifecycleHooks;
import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**********************************************************************************
 * 融资融券 委托撤单
 */
public class JY_ZRTJR_ZXRZRQ_WTCDActivity extends JYManyCancellQueryActivity
	implements AbsListView.OnScrollListener {
	/**
	 * Order ids from the last query reply, one per table row, so row i cancels
	 * selectedNameList[i]. It stays null until the first reply, and the cancel button does nothing
	 * before then.
	 */
	String[] selectedNameList;
	String[] selectedTypes;
	/**
	 * Quantities as strings, index-aligned with selectedNameList; filled in onSuccess and read by
	 * pickSelectedAmounts.
	 */
	String[] selectedAmounts;
	String[] selectedDates;
	String[] selectedStatuses;
	String[] selectedNames;
	String[] selectedPriceList;
	String[] selectedCodeList;

	int selectedRow;
	/**
	 * ItemClickListener sets the last tapped row's position and view, onResume resets them to -1
	 * and null, and onScroll uses them to shade that row.
	 */
	int selectedPosition;
	boolean pending;
	View selectedView;

	/**
	 * Replaced by a new list on every collectCheckedIndexes call.
	 */
	List selectedIndexes;

	private Button backButton;

	private Button detailButton;

	private Button cancelButton;
	
	int pageIndex;

	public JY_ZRTJR_ZXRZRQ_WTCDActivity() {
		super();
		currentIndex = 1308;
		setBottomEnabled(false);//不需底部
	}

	/**
	 * Each table row has 17 cells; onSuccess fills the first nine and sets the rest to "".
	 */
	int columnCount = 12 + 5;
	/**
	 * Despite its name, this is the width of each color row, and it is also passed to the adapter.
	 */
	int rowCount = 12 + 5;

	/**
	 * Zero rows at the start, so the adapter built in loadData gets empty but non-null arrays.
	 */
	String[][] cellTexts = new String[0][columnCount];
	int[][] cellColors = new int[0][rowCount];

	EntrustQueryMsg dataHolder = null;

	private WtcdButtonClickListener buttonClickListener = new WtcdButtonClickListener(this);

	private WtcdQueryCallback queryCallback = new WtcdQueryCallback(this, this);

	WtcdCancelCallback cancelCallback = new WtcdCancelCallback(this, this);

	CancelOrderRequest cancelRequest = null;

	/**
	 * cancelRequest must already hold the order ids. A fresh WtcdCancelCallback is created for
	 * each cancel, so its reply count starts at zero.
	 */
	static void sendCancelRequest(JY_ZRTJR_ZXRZRQ_WTCDActivity activity) {
		showProgress(activity);
		JyRequestSender.cancelOrders(activity.cancelRequest, new WtcdCancelCallback(activity, activity));
	}

	// 收集被勾选的行号
	static List collectCheckedIndexes(JY_ZRTJR_ZXRZRQ_WTCDActivity activity, Map map) {
		// Reads the map keys 0 up to the smaller of the map's size and the order count. For
		// example, {0:true, 1:false, 2:true} with five orders gives [0, 2].
		activity.selectedIndexes = new ArrayList();
		for (int i = 0; i < map.size() && i < activity.selectedNameList.length; i++) {
			if ((Boolean) map.get(i)) {
				activity.selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return activity.selectedIndexes;
	}

	/**
	 * Maps each row index to its order id, keeping the list's order; [0, 2] gives the ids of rows
	 * 0 and 2.
	 */
	static String[] pickSelectedNames(JY_ZRTJR_ZXRZRQ_WTCDActivity activity, List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.selectedNameList[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	/**
	 * Makes onPause write -1 instead of 1281 under "GO"; always returns true.
	 */
	static boolean markReturn(JY_ZRTJR_ZXRZRQ_WTCDActivity activity) {
		activity.returnFlag = true;
		return true;
	}

	/**
	 * Same mapping as pickSelectedNames, but it yields quantities instead of ids.
	 */
	static String[] pickSelectedAmounts(JY_ZRTJR_ZXRZRQ_WTCDActivity activity, List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = activity.selectedAmounts[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	final void queryData() {
		// Requests today's orders of the credit account (account type and number 2). The reply
		// goes to the shared queryCallback, whose onShowStatus dismisses this loading indicator.
		showLoading(this);
		JyRequestSender.queryTodayEntrusts("Z",
				AppContext.getAccountType(2), AppContext.getAccountNo(2), "",
				"1", AppContext.getCustomerNo(), AppContext.getBranchNo(), "", "5", 4,
				queryCallback, "jydrwtcx");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.zrt_jr_wtcd;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("\u59d4\u6258\u64a4\u5355");
		if (titleRightButton != null) {
			titleRightButton.setText(ResUtil.getString(R.string.title_right_text));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// The cancel and back listeners are set before any null check, so the layout must contain
		// btn_action and btn_back. The detail and back buttons are then hidden.
		backButton = (Button) findViewById(R.id.btn_back);
		detailButton = (Button)findViewById(R.id.btn_detail);
		cancelButton = (Button) findViewById(R.id.btn_action);
		cancelButton.setText("\u64a4\u5355");
		cancelButton.setOnClickListener(buttonClickListener);
		backButton.setOnClickListener(buttonClickListener);
		if (detailButton != null) {
			detailButton.setVisibility(View.GONE);
		}//在此屏幕隐藏

		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}

		listView = (ScrollListView) findViewById(R.id.lv_cancel_list);
		if (listView != null) {
			// The adapter starts with the current (empty) cellTexts and cellColors and uses
			// ItemClickListener for row taps.
			listAdapter = new JYSLV_Many_Cancellations_Adapter(this, JYColumnConfig.cancelColumns(),
					cellTexts, cellColors, rowCount,
					new ItemClickListener(this, (byte) 0), this);
			listView.bindAdapter(listAdapter);
		}
	}

	@Override
	protected final void requireLogin() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		LifecycleHooks.onActivityPause();
		// Writes 1281 under "GO" unless the back button set returnFlag, then -1. The loading
		// indicator is dismissed so it does not outlive the paused screen.
		if (!returnFlag)
			PrefsStore.putInt("GO", 1281);
		else
			PrefsStore.putInt("GO", -1);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		// The query is sent first. The selection is then cleared so onScroll does not shade a
		// stale view, and the table is emptied until the reply fills it.
		queryData();
		selectedRow = -1;
		selectedPosition = -1;
		selectedView = null;
		listView.scrollTo(0);
		listView.reset();
		listAdapter.setData(new String[0][columnCount], cellColors); // 清除数据
		listAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
		// Applies only when the list is longer than the screen. For example, with firstVisibleItem
		// 10 and 8 visible, a tapped position from 10 to 17 is shaded and position 9 is painted
		// white.
		if (totalItemCount > visibleItemCount && selectedView != null) {
			if (selectedPosition >= firstVisibleItem
					&& selectedPosition < firstVisibleItem + visibleItemCount)
				selectedView.setBackgroundColor(ResUtil.getColor(R.color.list_selected_bg));
			else
				selectedView.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected final void confirmExit() {
		// The negative button has no listener. The positive one, CdExitConfirmListener, logs out
		// and finishes.
		AdviserUtil.onUserAction();
		DialogUtil.showConfirm(this, "\u4ea4\u6613\u63d0\u793a",
				"\u786e\u5b9a\u8981\u9000\u51fa\u4fe1\u7528\u4ea4\u6613\u5417\uff1f",
				"\u786e\u5b9a",
				"\u53d6\u6d88",
				new CdExitConfirmListener(this), null);
	}

	/** The cancellable orders of the credit account: one table row an order, unchecked. */
	static final class WtcdQueryCallback extends RequestCallback<JY_ZRTJR_ZXRZRQ_WTCDActivity> {
		WtcdQueryCallback(Activity activity, JY_ZRTJR_ZXRZRQ_WTCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply returns early, so the table keeps its old rows. Otherwise every
			// result array must hold at least r.count entries.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			EntrustQueryResult r = (EntrustQueryResult) ptl;
			owner.selectedNameList = r.orderIds;
			owner.selectedCodeList = r.codes;
			owner.selectedNames = r.names;
			owner.selectedAmounts = new String[r.count];
			owner.cellTexts = new String[r.count][owner.columnCount];
			owner.cellColors = new int[r.count][owner.rowCount];
			for (int i = 0; i < r.count; i++) {
				owner.selectedAmounts[i] = String.valueOf(r.qty[i]);
				Arrays.fill(owner.cellTexts[i], "");
				// Nine cells: name, code, side (B gives 买入, anything else 卖出), price to two
				// decimals (10.5 becomes "10.50"), quantity, filled, status, time and order id.
				String[] row = { r.names[i], r.codes[i], "B".equals(r.sides[i]) ? "买入" : "卖出", String.format("%.2f", r.prices[i]),
						String.valueOf(r.qty[i]), String.valueOf(r.filled[i]), r.statuses[i], r.times[i], r.orderIds[i] };
				System.arraycopy(row, 0, owner.cellTexts[i], 0, row.length);
				// The whole color row is red for a buy and blue otherwise.
				Arrays.fill(owner.cellColors[i], "B".equals(r.sides[i]) ? Color.RED : Color.BLUE);
			}
			owner.updateCells(owner.cellTexts, owner.cellColors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The replies of one cancel: when every order has answered, the orders are queried again. */
	static final class WtcdCancelCallback extends RequestCallback<JY_ZRTJR_ZXRZRQ_WTCDActivity> {
		/**
		 * Counts onShowStatus calls for this one cancel.
		 */
		private int replies;

		WtcdCancelCallback(Activity activity, JY_ZRTJR_ZXRZRQ_WTCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Only refused handles the reply here; the table is refreshed from onShowStatus.
			FundBaseActivity.refused(owner, ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// With three ids, the third status dismisses loading and calls queryData. Because the
			// test is >=, any later status queries again.
			if (++replies >= owner.cancelRequest.getOrderIds().length) {
				owner.dismissLoading();
				owner.queryData();
			}
		}
	}

	/** The cancel button cancels the checked orders (rzrq_wtcd); the back button leaves. */
	static final class WtcdButtonClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_WTCDActivity activity;

		WtcdButtonClickListener(JY_ZRTJR_ZXRZRQ_WTCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// The back button sets returnFlag before finishing, so onPause stores -1.
			if (v == activity.backButton) {
				markReturn(activity);
				activity.finish();
				return;
			}
			if (activity.selectedNameList == null) {
				return;
			}
			List rows = collectCheckedIndexes(activity, activity.listAdapter.getCheckedStates());
			// When nothing is checked, the 请选择要撤销的委托 prompt is shown with only a 确定 button, and
			// nothing is sent.
			if (rows.isEmpty()) {
				DialogUtil.showConfirm(activity, "交易提示", "请选择要撤销的委托", "确定", null, null, null);
				return;
			}
			// Each click builds a new request, so cancelRequest always matches the ids of the
			// current cancel, which WtcdCancelCallback compares its count against.
			activity.cancelRequest = new CancelOrderRequest("rzrq_wtcd");
			activity.cancelRequest.setOrderIds(pickSelectedNames(activity, rows));
			sendCancelRequest(activity);
		}
	}

	/** A tapped row checks or unchecks its order. */
	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_ZXRZRQ_WTCDActivity activity;

		ItemClickListener(JY_ZRTJR_ZXRZRQ_WTCDActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map states = activity.listAdapter.getCheckedStates();
			// A position never tapped has no entry and becomes true; otherwise the value flips.
			// notifyDataSetChanged redraws the check marks.
			Boolean checked = (Boolean) states.get(position);
			states.put(position, checked == null || !checked);
			activity.selectedPosition = position;
			activity.selectedView = view;
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class CdExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_WTCDActivity activity;

		CdExitConfirmListener(JY_ZRTJR_ZXRZRQ_WTCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out before finishing, so leaving here also ends the session.
			AppContext.logout();
			activity.finish();
		}
	}
}
