/*
 * Lists the 天添金 buys that can still be cancelled and cancels the checked ones. onResume empties
 * the list and calls requestData. The reply reaches ResponseHandler, which fills cellTexts,
 * cellStates and the parallel rowCodes and rowNames arrays, then hands the rows to listAdapter. A
 * row click toggles that position in the adapter's checked-state map. The 撤单 button turns the
 * checked positions into order numbers, stores a CancelMsg in cancelRequest and asks for
 * confirmation. Confirming sends that message, and QueryCallback reports the result and queries
 * the list again, so the rows are rebuilt from a fresh reply.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.activity.JYManyCancellQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.jy.CancelMsg;
import com.fennovik.common.protocol.jy.CancelQueryMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.dialog.DialogManager;
import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 天添金撤单
 */

public class JY_BJHG_HGCDActivity extends JYManyCancellQueryActivity implements
		OnScrollListener {

	public JY_BJHG_HGCDActivity() {
		super();
		currentIndex = 1103;
		setBottomEnabled(false);
	}

	// 发送已准备好的撤单请求
	static void sendCancelRequest(JY_BJHG_HGCDActivity activity) {
		// Sends whatever ButtonClickListener2 stored in cancelRequest just before opening the
		// confirm dialog, so it must not be called before that step. Each call makes a new
		// QueryCallback for the reply.
		showWaitDialog(activity);
		JyRequestSender.sendCancel(activity.cancelRequest, new QueryCallback(
				activity, activity));
	}

	// 收集被勾选的行号
	static List getSelectedIndexes(JY_BJHG_HGCDActivity activity, Map map) {
		// Walks keys 0 to map.size()-1 and keeps each key whose value is true, in ascending order;
		// for example {0:true, 1:false, 2:true} gives [0, 2]. The list is also kept in
		// selectedIndices.
		activity.selectedIndices = new ArrayList<>();
		for (int index = 0; index < map.size(); index++) {
			// Every key from 0 up to size-1 must hold a Boolean, because the value is unboxed
			// directly.
			if ((Boolean) map.get(index)) {
				activity.selectedIndices.add(Integer.valueOf(index));
			}
		}
		return activity.selectedIndices;
	}

	/**
	 * Turns row positions into the names shown in the confirm dialog; for example [0, 2] gives
	 * {rowNames[0], rowNames[2]}. The positions must lie inside the last reply's rows.
	 */
	static String[] getSelectedItemNames(JY_BJHG_HGCDActivity activity, List list) {
		String[] values = new String[list.size()];
		for (int index = 0; index < values.length; index++) {
			values[index] = activity.rowNames[((Integer) list.get(index))
					.intValue()];
		}
		return values;
	}

	/**
	 * Same mapping as the names, but into rowCodes. These become the order ids of the CancelMsg,
	 * in the same order as the names.
	 */
	static String[] getSelectedItemCodes(JY_BJHG_HGCDActivity activity, List list) {
		String[] values = new String[list.size()];
		for (int index = 0; index < values.length; index++) {
			values[index] = activity.rowCodes[((Integer) list.get(index))
					.intValue()];
		}
		return values;
	}

	/**
	 * Width of the empty placeholder arrays only; loaded rows are padded to stateColumnCount
	 * instead.
	 */
	private int columnCount = 15;
	String fundCode;

	// 查询返回
	private ResponseHandler listener = new ResponseHandler(this, this);

	/**
	 * Queries the cancellable list for the current account, branch and user. The reply goes to the
	 * shared listener (ResponseHandler). The page size sent is the pixel value of dimension aG.
	 */
	final void requestData() {
		showLoading(this);
		int pageSize = ResUtil.getDimensionPixel(R.dimen.aG);
		JyRequestSender.sendCancelQuery("Z", AppContext.getAccountInfo(1),
				AppContext.getTradeInfo(1), "2", "1", AppContext
						.getBranchCode(), AppContext.getUserCode(), "", "", "",
				"1", listener, "jy_bjhg_hgcdcx", pageSize);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bp;
	}

	@Override
	protected final void initView() {
		super.initView();
		JY_BJHG_HGCDActivity.this.toggleButton.setText("天添金撤单");
		JY_BJHG_HGCDActivity.this.toggleButton.setEnabled(false);
		if (JY_BJHG_HGCDActivity.this.titleRightButton != null) {
			JY_BJHG_HGCDActivity.this.titleRightButton
					.setText(ResUtil.getString(R.string.L));
		}
		setTitleView(this.contentView);
	}

	@Override
	protected final void onTitleClick(View button) {
		AdviserUtil.prepareAdviser();
		// When currentIndex is 1020 the base class handles the click; otherwise the screen leaves
		// for 1101.
		if (this.currentIndex == 1020) {
			super.onTitleClick(button);
		} else {
			navigate(1101, AppGlobals.PrefsStore, -1, true);
		}
	}

	// ============================================
	// 以下为 SCListView 使用
	private int stateColumnCount = 20;
	// 数据
	String[][] cellTexts = new String[0][this.columnCount];
	/**
	 * Filled in parallel by ResponseHandler and indexed by list position. They stay null until the
	 * first successful reply, and the cancel button does nothing while rowCodes is null.
	 */
	String[] rowNames;
	String[] rowCodes;

	// 数据样式
	int[][] cellStates = new int[0][this.stateColumnCount];

	/**
	 * Last result of getSelectedIndexes; it is rebuilt on every cancel click.
	 */
	List selectedIndices;
	int lastPosition = -1;
	int selectedPosition = -1;
	/**
	 * Row painted by onScroll. onResume resets it to null, and onScroll does nothing while it is
	 * null.
	 */
	View highlightedRow;
	private Button cancelButton;// 撤单
	private Button hiddenButton;// 隐藏
	boolean dataLoaded = false;

	@Override
	protected final void loadData() {
		super.loadData();
		// ================================
		cancelButton = (Button) findViewById(R.id.ap);
		if (cancelButton != null) {
			cancelButton.setText("撤单");
		}
		// The same listener class is also set on the hidden button below, but its onClick ignores
		// any view whose id is not R.id.ap.
		cancelButton.setOnClickListener(new ButtonClickListener2(this));
		// ================================
		hiddenButton = (Button) findViewById(R.id.aq);
		if (hiddenButton != null) {
			hiddenButton.setVisibility(View.GONE);
		}
		hiddenButton.setOnClickListener(new ButtonClickListener2(this));
		// ================================
		// 列表
		listView = (ScrollListView) findViewById(R.id.ok);
		if (listView != null) {
			// The adapter starts with the empty arrays. ResponseHandler later replaces its data
			// through setData, and the checked-state map it keeps is what the row and button
			// listeners read.
			listAdapter = new JYSLV_Many_Cancellations_Adapter(this,
					DataProvider.getCancelData(), cellTexts, cellStates,
					stateColumnCount, new AdapterCallback(this, (byte) 0), this);
			listView.bindAdapter(listAdapter);
		}
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.prepareAdviser();
		if (this.currentIndex == 1020) {
			super.onBackKey();
		} else {
			navigate(1101, AppGlobals.PrefsStore, -1, true);
		}
	}

	@Override
	protected void onPause() {
		// Closes any open dialog before the base class pauses.
		DialogManager.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		showLoading(this);
		// The query is sent first. The selection, scroll position and rows are then cleared, so
		// the old list is not shown while the reply is pending.
		requestData();
		lastPosition = -1;
		selectedPosition = -1;
		highlightedRow = null;
		listView.scrollTo(0);
		listView.reset();
		// Zero rows, 15 columns wide. The existing cellStates are passed as they are.
		listAdapter.setData(new String[0][this.columnCount], cellStates);
		listAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	QueryCallback queryCallback = new QueryCallback(this, this);
	CancelMsg cancelRequest = null;
	int pageIndex = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Acts only when the list is longer than the screen and a row is highlighted. With
		// firstVisibleItem 5 and visibleItemCount 8, positions 5 through 13 keep the aN colour and
		// any other position turns white.
		if (totalItemCount > visibleItemCount && highlightedRow != null) {
			if (selectedPosition < firstVisibleItem
					|| selectedPosition > firstVisibleItem + visibleItemCount) {
				highlightedRow.setBackgroundColor(Color.WHITE);
			} else {
				highlightedRow.setBackgroundColor(ResUtil
						.getColor(R.color.aN));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	CancelQueryMsg request;

	/** The cancellable buys: one row each, its order number and name kept for the cancel. */
	static final class ResponseHandler extends RequestCallback<JY_BJHG_HGCDActivity> {
		ResponseHandler(Activity activity, JY_BJHG_HGCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A non-zero server code shows the server message and leaves the previous rows, codes
			// and names in place.
			if (ptl.serverErrCode != 0) {
				Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
				return;
			}
			owner.request = (CancelQueryMsg) ptl;
			String[][] rows = owner.request.rows();
			// Every row is widened to stateColumnCount (20) cells. Cells past the reply row's own
			// length stay as the empty string filled just below.
			String[][] cells = new String[rows.length][owner.stateColumnCount];
			int[][] colors = new int[rows.length][owner.stateColumnCount];
			owner.rowCodes = new String[rows.length];
			owner.rowNames = new String[rows.length];
			for (int i = 0; i < rows.length; i++) {
				Arrays.fill(cells[i], "");
				// Copies the reply's fields in order, so column positions follow the server's
				// field order.
				System.arraycopy(rows[i], 0, cells[i], 0, rows[i].length);
				Arrays.fill(colors[i], Color.BLACK);
				// Field 0 is kept as the order number to cancel and field 2 as the name to
				// confirm, so each reply row must have at least three fields.
				owner.rowCodes[i] = rows[i][0];
				owner.rowNames[i] = rows[i][2];
			}
			owner.cellTexts = cells;
			owner.cellStates = colors;
			owner.dataLoaded = true;
			// The new arrays replace the adapter's data and notifyDataSetInvalidated redraws the
			// list from them.
			owner.listAdapter.setData(cells, colors);
			owner.listAdapter.notifyDataSetInvalidated();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Runs for every status report, so the loading indicator shown by requestData or
			// sendCancelRequest is closed whatever the outcome.
			owner.dismissLoading();
		}
	}

	/** A row click checks or unchecks it. */
	static final class AdapterCallback implements AdapterView.OnItemClickListener {
		private final JY_BJHG_HGCDActivity activity;

		AdapterCallback(JY_BJHG_HGCDActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position with no entry counts as unchecked, so its first click stores true. A
			// second click stores false.
			Map checked = activity.listAdapter.getCheckedStates();
			checked.put(position, !Boolean.TRUE.equals(checked.get(position)));
			activity.selectedPosition = position;
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	/** "撤单": the checked buys are cancelled after a confirmation naming them. */
	static final class ButtonClickListener2 implements View.OnClickListener {
		private final JY_BJHG_HGCDActivity activity;

		ButtonClickListener2(JY_BJHG_HGCDActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Ignores the hidden button and any click made before the first list reply has
			// arrived.
			if (v.getId() != R.id.ap || activity.rowCodes == null) {
				return;
			}
			// An empty selection only shows a toast, and no request is built.
			List selected = getSelectedIndexes(activity, activity.listAdapter.getCheckedStates());
			if (selected.isEmpty()) {
				Toast.makeText(activity, "请选择要撤销的委托", Toast.LENGTH_SHORT).show();
				return;
			}
			// The request is built before the dialog so that sendCancelRequest can send it
			// unchanged once the user confirms.
			activity.cancelRequest = new CancelMsg("jy_bjhg_hgcd");
			activity.cancelRequest.setOrderIds(getSelectedItemCodes(activity, selected));
			// Names are joined with 、 in row order; for example two checked rows A and C read
			// 确定撤销：A、C？.
			activity.showAlertDialog("天添金撤单", "确定撤销：" + TextUtils.join("、", getSelectedItemNames(activity, selected)) + "？",
					"确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button sends. The negative button has no listener.
							sendCancelRequest(activity);
						}
					}, null);
		}
	}

	/** A cancel answered: its result, then the list again. */
	static final class QueryCallback extends RequestCallback<JY_BJHG_HGCDActivity> {
		QueryCallback(Activity activity, JY_BJHG_HGCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Code 0 shows 撤单已受理; any other code shows the server message.
			Toast.makeText(activity, ptl.serverErrCode == 0 ? "撤单已受理" : ptl.serverMsg,
					Toast.LENGTH_SHORT).show();
			// The list is queried again whether the cancel succeeded or not.
			owner.requestData();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
