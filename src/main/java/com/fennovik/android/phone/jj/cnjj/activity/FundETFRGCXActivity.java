/*
 * Lists the user's ETF subscriptions in a table with a check state for each row, and cancels the
 * checked ones after a confirmation. onResume sends the query and empties the table.
 * EtfQueryListener fills orderNos, stockCodes, stockNames, the row texts, black cell colours and
 * an all-false checkedStates, all indexed by row. Row taps flip the adapter's check state. The
 * cancel button collects the checked indexes and builds an EtfCancelMessage into tradeRequest, and
 * sendCancel posts it once the user confirms. A successful cancel sends the query again, which
 * rebuilds every array.
 */
package com.fennovik.android.phone.jj.cnjj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jy.activity.JYManyCancellQueryActivity;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.EtfCancelMessage;
import com.fennovik.common.protocol.trade.EtfSubscriptionQueryMessage;

import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * #ETF认购查询/撤单
 */
public class FundETFRGCXActivity extends JYManyCancellQueryActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Both sizes come from the configured column list. rowCount is also the length of each row's
	 * value array in a reply, so every column gets one colour.
	 */
	int orderColumnCount = AppConfig.getEtfOrderColumns().length;
	int rowCount = AppConfig.getEtfOrderColumns().length;
	private boolean loading3;
	private Button queryButton;
	private Button resetButton;
	private Button cancelOrderButton;
	private CancelClickListener cancelClickListener;
	int highlightedPosition;
	int pressedPosition;
	View highlightedView;
	String[][] orderTexts = new String[0][orderColumnCount];
	int[][] cellValues = new int[0][rowCount];
	EtfCancelMessage tradeRequest;
	String requestTag;
	String[] orderNos;
	boolean checkedFlag;
	int selectedCount;
	EtfQueryListener queryCallback;
	CancelResponseListener cancelCallback;
	/**
	 * Maps row index to Boolean and is rebuilt all false with each reply; onScrollStateChanged
	 * reads it together with rowViews.
	 */
	HashMap checkedStates;
	EtfSubscriptionQueryMessage orderRequest;
	View[] rowViews;
	List selectedIndexes;
	String[] stockCodes;
	String[] stockNames;

	public FundETFRGCXActivity() {
		super();
		tradeRequest = null;
		cancelClickListener = new CancelClickListener(this);
		checkedFlag = false;
		selectedCount = 0;
		this.queryCallback = new EtfQueryListener(this, this);
		this.cancelCallback = new CancelResponseListener(this, this);
		loading3 = false;
		currentIndex = 2042;
	}

	// 发送撤单请求
	void sendCancel() {
		// tradeRequest has to be set by CancelClickListener before the confirmation calls this.
		// The message is posted at high priority under its own tag, and a new
		// CancelResponseListener is made for each call to receive the reply.
		startLoading(this);
		EtfCancelMessage request = tradeRequest;
		CancelResponseListener listener = new CancelResponseListener(this, this);
		RequestOptions options = RequestOptions.create(8);
		HttpRequest httpRequest = new HttpRequest(request.getTag(), RequestMode.high, request, options, listener);
		RequestDispatcher.getInstance().send(httpRequest);
	}

	// 收集勾选行的序号
	List collectCheckedIndexes(Map map) {
		// This replaces selectedIndexes on each call. Indexes come out in ascending order, for
		// example {0:true, 1:false, 2:true} gives [0, 2]. Only the rows listed now are read.
		selectedIndexes = new ArrayList<>();
		for (int i = 0; i < orderTexts.length; i++) {
			if ((Boolean) map.get(i)) {
				selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return selectedIndexes;
	}

	String[] getSelectedStockNames(List list) {
		// Maps row indexes to entries of the arrays from the last reply, so the list must come
		// from collectCheckedIndexes after that same reply. Example: [0, 2] gives stockNames[0]
		// and stockNames[2].
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = stockNames[((Integer) list.get(i)).intValue()];
		}
		return names;
	}

	String[] getSelectedStockCodes(List list) {
		// Same index mapping, over stockCodes.
		String[] codes = new String[list.size()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = stockCodes[((Integer) list.get(i)).intValue()];
		}
		return codes;
	}

	String[] getSelectedOrderNos(List list) {
		// Same index mapping, over orderNos; the cancel message pairs these with the codes by
		// position.
		String[] nos = new String[list.size()];
		for (int i = 0; i < nos.length; i++) {
			nos[i] = orderNos[((Integer) list.get(i)).intValue()];
		}
		return nos;
	}

	// 刷新数据
	final void sendQuery() {
		// The query message is built by hand with user, password and branch from AppContext and no
		// account, and the reply goes to the shared queryCallback.
		showLoading(this);
		String user, pass;
		user = AppContext.getUserName(1);
		pass = AppContext.getPassword();
		String yybid = AppContext
				.getBranchId(1);
		EtfSubscriptionQueryMessage queryMessage = new EtfSubscriptionQueryMessage("fund_etfrgcx");
		queryMessage.queryType = "Z";
		queryMessage.userName = user;
		queryMessage.password = pass;
		queryMessage.branchId = yybid;
		queryMessage.account = null;
		RequestOptions options = RequestOptions.create(8);
		HttpRequest request = new HttpRequest("fund_etfrgcx", RequestMode.normal, queryMessage, options,
				queryCallback);
		RequestDispatcher.getInstance().send(request);
	}

	@Override
	/**
	 * 布局文件
	 */
	protected final int getFallbackLayoutId() {
		return R.layout.securityquery;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.title = "ETF认购查询/撤单";
		// Mode 0 always adds the ▼ marker here. The right title button gets its text from
		// resources only when the layout has one.
		if (ResourceUtil.getDimen(R.dimen.title_menu_mode) == 0) {
			this.toggleButton.setText(this.title + "▼");
		} else {
			this.toggleButton.setText(this.title);
		}
		if (this.titleRightButton != null) {
			this.titleRightButton.setText(ResourceUtil.getString(R.string.title_right_text));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		queryButton = (Button) findViewById(R.id.button_search);
		resetButton = (Button) findViewById(R.id.button_clear);
		cancelOrderButton = (Button) findViewById(R.id.button_register);
		// The layout's register button becomes the cancel button. Search and clear are hidden;
		// onResume and each successful cancel send the query instead.
		cancelOrderButton.setText("撤单");
		cancelOrderButton.setOnClickListener(cancelClickListener);
		if (resetButton != null) {
			resetButton.setVisibility(View.GONE);
		}
		if (queryButton != null) {
			queryButton.setVisibility(View.GONE);
		}
		this.listView = (ScrollListView) findViewById(R.id.listView1);
		if (this.listView != null) {
			this.listAdapter = new JYSLV_Many_Cancellations_Adapter(this,
					AppConfig.getEtfOrderColumns(),
					stringCells, cellValues, rowCount, new CancelItemCallback(this, (byte) 0),
					this);
			this.listView.bindAdapter(this.listAdapter);
		}
	}

	@Override
	protected void onResume() {
		// The query goes out before the table is cleared; EtfQueryListener fills the table when
		// the reply comes.
		sendQuery();
		this.highlightedPosition = -1;
		this.pressedPosition = -1;
		this.highlightedView = null;
		this.listView.scrollTo(0);
		this.listView.reset();
		this.listAdapter.setData(new String[0][orderColumnCount], cellValues);
		this.listAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		AdviserUtil.notifyUserActive();
		// highlightedView keeps the selected colour only while highlightedPosition is in the range
		// measured from firstVisibleItem; outside it the view turns white.
		if ((totalItemCount > visibleItemCount) && (this.highlightedView != null)) {
			if ((this.highlightedPosition >= firstVisibleItem)
					&& (this.highlightedPosition <= firstVisibleItem + visibleItemCount)) {

				this.highlightedView.setBackgroundColor(ResourceUtil.getColor(
						R.color.selected_row_bg));
			} else {

				this.highlightedView.setBackgroundColor(Color.WHITE);
			}
		}
	}

	// listview每次滚动会隐藏原先的背景
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops, checked rows that have a stored view get the selected colour back;
		// when a touch scroll starts, they are set to white.
		if (scrollState == SCROLL_STATE_IDLE) {
			for (int i = 0; i < this.checkedStates.size(); i++) {
				if ((Boolean) this.checkedStates.get(i)) {
					if (this.rowViews[i] != null) {
						this.rowViews[i].setBackgroundColor(ResourceUtil.getColor(
								R.color.selected_row_bg));
					}
				}
			}
		}
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			for (int i = 0; i < this.checkedStates.size(); i++) {
				if ((Boolean) this.checkedStates.get(i)) {
					if (this.rowViews[i] != null) {
						this.rowViews[i].setBackgroundColor(Color.WHITE);
					}
				}
			}
		}
	}

	/** A row's check box turns over. */
	static final class CancelItemCallback implements AdapterView.OnItemClickListener {
		private final FundETFRGCXActivity activity;

		CancelItemCallback(FundETFRGCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A missing entry counts as unchecked, so the first tap on any row checks it: null or
			// false becomes true, and true becomes false. notifyDataSetChanged makes the adapter
			// redraw from the new state.
			Map states = activity.listAdapter.getCheckedStates();
			Boolean checked = (Boolean) states.get(position);
			states.put(position, checked == null || !checked);
			activity.pressedPosition = position;
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	/** "撤单": the checked subscriptions are cancelled after a confirmation. */
	static final class CancelClickListener implements View.OnClickListener {
		private final FundETFRGCXActivity activity;

		CancelClickListener(FundETFRGCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Nothing is sent when no reply has arrived yet (orderNos is null) or no row is
			// checked. The message carries order numbers and codes in row order and is kept in
			// tradeRequest, where sendCancel reads it once the user confirms.
			List rows = activity.collectCheckedIndexes(activity.listAdapter.getCheckedStates());
			if (activity.orderNos == null || rows.isEmpty()) {
				Toast.makeText(activity, "请选择要撤销的认购", Toast.LENGTH_SHORT).show();
				return;
			}
			EtfCancelMessage cancel = new EtfCancelMessage("fund_etfrgcd");
			cancel.orderNos = activity.getSelectedOrderNos(rows);
			cancel.codes = activity.getSelectedStockCodes(rows);
			activity.tradeRequest = cancel;
			String[] names = activity.getSelectedStockNames(rows);
			new AlertDialog.Builder(activity).setTitle("撤单")
					.setMessage("撤销" + Arrays.toString(names) + "的认购？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.sendCancel();
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The subscriptions: one row each. */
	static final class EtfQueryListener extends RequestCallback<FundETFRGCXActivity> {
		EtfQueryListener(Activity activity, FundETFRGCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			EtfSubscriptionQueryMessage orders = (EtfSubscriptionQueryMessage) ptl;
			owner.orderRequest = orders;
			// The row count comes from orderIds, and a null array gives an empty table. codes and
			// names are indexed with the same row numbers.
			int n = orders.orderIds == null ? 0 : orders.orderIds.length;
			owner.orderNos = orders.orderIds;
			owner.stockCodes = orders.codes;
			owner.stockNames = orders.names;
			owner.orderTexts = new String[n][];
			owner.cellValues = new int[n][owner.rowCount];
			owner.rowViews = new View[n];
			// Every array is replaced here, so row indexes collected from an earlier reply no
			// longer apply.
			owner.checkedStates = new HashMap();
			for (int i = 0; i < n; i++) {
				owner.orderTexts[i] = orders.row(i);
				// Every cell of every row is drawn black.
				Arrays.fill(owner.cellValues[i], Color.BLACK);
				owner.checkedStates.put(i, false);
			}
			owner.updateCells(owner.orderTexts, owner.cellValues);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The subscriptions cancelled: the list is asked for again. */
	static final class CancelResponseListener extends RequestCallback<FundETFRGCXActivity> {
		CancelResponseListener(Activity activity, FundETFRGCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply shows nothing here. Otherwise the new query rebuilds orderNos,
			// checkedStates and rowViews from its reply.
			if (!FundBaseActivity.refused(owner, ptl)) {
				Toast.makeText(owner, "撤单成功", Toast.LENGTH_SHORT).show();
				owner.sendQuery();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Hides the indicator started for the cancel request.
			owner.dismissLoading();
		}
	}
}
