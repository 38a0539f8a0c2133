/*
 * Lists lending applications that can still be cancelled and cancels the checked ones in one go.
 * onResume sends the "cjlswtcx" query, and CancelQueryCallback turns the reply rows into table
 * cells and into parallel arrays (codes, quantities and others) indexed by row. Tapping a row
 * flips its entry in the adapter's checked-state map; the cancel button gathers the checked
 * indexes, stores a "wtcd" CancelParams holding their codes and asks for confirmation. Confirming
 * sends the cancel with a new CancelResultCallback, which counts replies against the number of
 * order ids and queries the list again once they are in.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.activity.JYManyCancellQueryActivity;
import com.fennovik.android.phone.jy.zrt.ZrtReply;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CancelParams;
import com.fennovik.common.protocol.trade.RecordInfo;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.state.StateSync;
import custom.android.widget.ScrollListView;
import custom.android.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JY_ZRTCJ_SQCDActivity extends JYManyCancellQueryActivity implements
		AbsListView.OnScrollListener {

	private Button firstButton;
	private Button secondButton;
	private Button cancelButton;
	/**
	 * Width of each text row and each colour row, both 17; onReply copies at most this many cells
	 * from a reply row.
	 */
	int columnCount;
	int intColumnCount;
	String[][] cellTexts;
	int[][] cellStates;
	private CancelButtonListener buttonListener;
	boolean querying;
	int pageIndex;
	private CancelQueryCallback queryCallback;
	CancelResultCallback cancelCallback;
	/**
	 * Null until the cancel button builds it; the result callback reads its order-id count to know
	 * when the last reply has come.
	 */
	CancelParams cancelParams;
	
	/**
	 * list 滚动到某项的索引
	 */
	int selectedRow;

	/**
	 * list滚动到某项使高亮的条目索引
	 */
	int highlightRow;

	/**
	 * 高亮索引所在View对象
	 */
	View highlightedView;

	RecordInfo recordInfo;

	/**
	 * Parallel arrays with one entry per reply row, replaced together by each onReply; they are
	 * null before the first reply, which the cancel button checks through contractCodes.
	 */
	String[] dates;
	String[] contractNames;
	String[] contractCodes;
	String[] prices;
	String[] quantities;
	String[] directions;
	/**
	 * Row indexes from the last collectCheckedRows call, in ascending order.
	 */
	List selectedIndexes;

	public JY_ZRTCJ_SQCDActivity() {
		super();
		columnCount = 17;
		intColumnCount = 17;
		cellTexts = new String[0][columnCount];
		cellStates = new int[0][intColumnCount];
		buttonListener = new CancelButtonListener(this);
		querying = false;
		pageIndex = 0;
		queryCallback = new CancelQueryCallback(this, this);
		cancelCallback = new CancelResultCallback(this, this);
		cancelParams = null;
		currentIndex = 1274;
		setBottomEnabled(false);
	}

	// Sends the prepared cancel request with a fresh result callback
	static void sendCancelRequest(JY_ZRTCJ_SQCDActivity activity) {
		showProgress(activity);
		JyRequestSender.sendCancel(activity.cancelParams, new CancelResultCallback(activity, activity));
	}

	// Collects the row indexes whose flag in the map is set
	static List collectCheckedRows(JY_ZRTCJ_SQCDActivity activity, Map map) {
		activity.selectedIndexes = new ArrayList();
		for (int i = 0; i < map.size() && i < activity.contractCodes.length; i++) {
			if ((Boolean) map.get(i)) {
				activity.selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return activity.selectedIndexes;
	}

	/**
	 * Keeps the list order, so codes and quantities built from the same list line up entry for
	 * entry.
	 */
	static String[] selectedContractCodes(JY_ZRTCJ_SQCDActivity activity, List list) {
		String[] result = new String[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = activity.contractCodes[((Integer) list.get(i)).intValue()];
		}
		return result;
	}

	static String[] selectedQuantities(JY_ZRTCJ_SQCDActivity activity, List list) {
		String[] result = new String[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = activity.quantities[((Integer) list.get(i)).intValue()];
		}
		return result;
	}

	@Override
	protected int getFallbackLayoutId() {
		return R.layout.n;
	}

	@Override
	protected void loadData() {
		super.loadData();
		firstButton = (Button) findViewById(R.id.bR);
		secondButton = (Button) findViewById(R.id.cc);
		cancelButton = (Button) findViewById(R.id.aU);
		cancelButton.setText("撤单");
		// The cancel and first buttons share one listener, which acts only when the view is the
		// cancel button.
		cancelButton.setOnClickListener(buttonListener);
		firstButton.setOnClickListener(buttonListener);
		if (secondButton != null)
			secondButton.setVisibility(View.GONE);

		if (firstButton != null)
			firstButton.setVisibility(View.GONE);
		listView = (ScrollListView) findViewById(R.id.od);
		// The adapter gets the empty starting arrays, the row listener that toggles checks, and
		// this activity as scroll listener.
		if (listView != null) {
			listAdapter = new JYSLV_Many_Cancellations_Adapter(this,
					DataProvider.getCancelItems(), cellTexts, cellStates,
					intColumnCount, new CancelRowClickListener(this, (byte) 0), this);
			listView.bindAdapter(listAdapter);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		toggleButton.setText("出借申请撤单");
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onRefresh();
		StateSync.syncState();
		PrefsStore.putInt("GO", 1270);
		this.dismissLoading();
	}

	@Override
	protected void onResume() {
		// The query starts first, then selection and highlight are dropped and the adapter is
		// given zero rows; updateCells in the reply fills it again.
		sendCancelQuery();
		selectedRow = -1;
		highlightRow = -1;
		highlightedView = null;
		listView.scrollTo(0);
		listView.reset();
		listAdapter.setData(new String[0][columnCount], cellStates);
		listAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Recolours only when the list holds more items than are visible. The upper bound is
	 * inclusive: with i=4 and j=5, the highlighted view keeps colour aN for rows 4 to 9 and turns
	 * white otherwise.
	 */
	public void onScroll(AbsListView absListView, int i, int j, int k) {
		AdviserUtil.notifyScroll();
		if (k > j && highlightedView != null)
			if (highlightRow >= i && highlightRow <= i + j)
				highlightedView.setBackgroundColor(ResUtil
						.getColor(R.color.aN));
			else
				highlightedView.setBackgroundColor(Color.WHITE);

	}

	public void onScrollStateChanged(AbsListView absListView, int i) {

	}

	/**
	 * Empty override, so this screen adds no login step of its own.
	 */
	@Override
	protected final void requireLogin() {

	}

	/**
	 * Asks for function "cjlswtcx" with query flag "1" and an empty account type, code and start
	 * index; the reply goes to the shared queryCallback.
	 */
	final void sendCancelQuery() {
		showLoading(this);
		String account = AppContext.getAccount(1);
		String holder = AppContext.getShareholder(1);
		String accountType = "";
		String session = AppContext.getSession();
		String stockCode = "";
		String queryFlag = "1";
		String startIndex = "";
		JyRequestSender.sendQuery(account,session,accountType,stockCode,queryFlag,startIndex, queryCallback, "cjlswtcx");
	}

	/** The applications that can still be cancelled (name, number, code, quantity, term, rate, status, date), checkable. */
	static final class CancelQueryCallback extends ZrtReply<JY_ZRTCJ_SQCDActivity> {
		CancelQueryCallback(Activity activity, JY_ZRTCJ_SQCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onReply(TradeResponse reply) {
			// Each reply row needs at least eight cells, since columns 0, 1, 3, 4, 5 and 7 are
			// read directly. Every table row is first filled with empty strings, then overlaid
			// with up to 17 reply cells: a 10-cell row fills columns 0 to 9 and leaves 10 to 16
			// empty, and a 20-cell row is cut at 17. All cells are coloured black, and an empty
			// reply leaves empty arrays and an empty table.
			String[][] rows = reply.rows();
			int n = rows.length;
			owner.contractNames = new String[n];
			owner.contractCodes = new String[n];
			owner.quantities = new String[n];
			owner.directions = new String[n];
			owner.prices = new String[n];
			owner.dates = new String[n];
			String[][] cells = new String[n][owner.columnCount];
			int[][] colors = new int[n][owner.intColumnCount];
			for (int i = 0; i < n; i++) {
				String[] r = rows[i];
				owner.contractNames[i] = r[0];
				owner.contractCodes[i] = r[1];
				owner.quantities[i] = r[3];
				owner.directions[i] = r[4];
				owner.prices[i] = r[5];
				owner.dates[i] = r[7];
				Arrays.fill(cells[i], "");
				System.arraycopy(r, 0, cells[i], 0, Math.min(r.length, owner.columnCount));
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.cellTexts = cells;
			owner.cellStates = colors;
			owner.updateCells(cells, colors);
		}
	}

	/** The replies of one cancel: when every application has answered, the list is queried again. */
	static final class CancelResultCallback extends RequestCallback<JY_ZRTCJ_SQCDActivity> {
		/**
		 * replies counts every status call; cancelled counts only the successes that
		 * FundBaseActivity.refused does not reject.
		 */
		private int replies;
		private int cancelled;

		CancelResultCallback(Activity activity, JY_ZRTCJ_SQCDActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (!FundBaseActivity.refused(owner, ptl)) {
				cancelled++;
			}
		}

		/**
		 * Once replies reach the number of order ids, loading ends, a toast gives the accepted
		 * count when it is above zero, and the list is queried again. With 3 ids of which one is
		 * refused, the third status call shows 2. With no cancelParams the first call already
		 * finishes, and because the test is >=, every later call also queries again.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			replies++;
			if (owner.cancelParams == null || replies >= owner.cancelParams.getOrderIds().length) {
				owner.dismissLoading();
				if (cancelled > 0) {
					ToastUtil.show(owner, "撤单已提交：" + cancelled + "笔");
				}
				owner.sendCancelQuery();
			}
		}
	}

	/** The cancel button: the checked applications are cancelled after a confirmation. */
	static final class CancelButtonListener implements View.OnClickListener, DialogInterface.OnClickListener {
		private final JY_ZRTCJ_SQCDActivity activity;

		CancelButtonListener(JY_ZRTCJ_SQCDActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns early for any other view and before the first reply has filled contractCodes,
		 * and only shows a toast when no row is checked. Otherwise the new CancelParams is kept on
		 * the activity for sendCancelRequest, and the dialog text lists each selected code with
		 * its quantity on its own line.
		 */
		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			if (v != activity.cancelButton || activity.contractCodes == null) {
				return;
			}
			List rows = collectCheckedRows(activity, activity.listAdapter.getCheckedStates());
			if (rows.isEmpty()) {
				ToastUtil.show(activity, "请选择要撤销的申报");
				return;
			}
			activity.cancelParams = new CancelParams("wtcd");
			String[] codes = selectedContractCodes(activity, rows);
			activity.cancelParams.setOrderIds(codes);
			String[] quantities = selectedQuantities(activity, rows);
			StringBuilder lines = new StringBuilder();
			for (int i = 0; i < codes.length; i++) {
				lines.append('\n').append(codes[i]).append("  ").append(quantities[i]);
			}
			DialogUtil.showConfirm(activity, "撤单确认", "您确定撤销选中的" + rows.size() + "笔出借申报吗？" + lines,
					"确定", "取消", this, null);
		}

		/**
		 * Reached through the listener handed to showConfirm; it sends the cancelParams stored by
		 * the button click.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendCancelRequest(activity);
		}
	}

	/** A tapped row checks or unchecks its application. */
	static final class CancelRowClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTCJ_SQCDActivity activity;

		CancelRowClickListener(JY_ZRTCJ_SQCDActivity activity, byte unused) {
			this.activity = activity;
		}

		/**
		 * A missing entry counts as unchecked, so the first tap on a row sets it true and the next
		 * one false; notifyDataSetChanged redraws the check state.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map states = activity.listAdapter.getCheckedStates();
			Boolean checked = (Boolean) states.get(position);
			states.put(position, checked == null || !checked);
			activity.selectedRow = position;
			activity.listAdapter.notifyDataSetChanged();
		}
	}
}
