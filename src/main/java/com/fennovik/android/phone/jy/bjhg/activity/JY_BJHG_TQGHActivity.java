/*
 * Lists the running 天添金 repos and sends an early repurchase for each checked one. onResume empties
 * the list and calls requestData. RepurchaseRequestHandler turns the reply into 20-wide rows and
 * fills rowCodes and rowNames by position. Row clicks toggle the adapter's checked-state map. The
 * 提前购回 button maps the checked positions to codes and names and asks for confirmation. Confirming
 * sends one sendEarlyRepurchase per code, all answered by the shared repurchaseCallback, and each
 * answer shows its result and queries the list again.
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
import com.fennovik.common.protocol.jy.RepurchaseInfoMsg;
import com.fennovik.common.protocol.jy.RepurchaseQueryMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.dialog.DialogManager;
import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 提前购回
 * 
 */

public class JY_BJHG_TQGHActivity extends JYManyCancellQueryActivity implements
		OnScrollListener {

	public JY_BJHG_TQGHActivity() {
		super();
		currentIndex = 1104;
		setBottomEnabled(false);
	}

	// 收集被勾选的行号
	static List getSelectedIndexes(JY_BJHG_TQGHActivity activity, Map map) {
		// Collects, in ascending order, every key from 0 to map.size()-1 whose value is true;
		// {0:false, 1:true} gives [1]. Each key in that range must hold a Boolean.
		activity.selectedIndices = new ArrayList<>();
		for (int index = 0; index < map.size(); index++) {
			if ((Boolean) map.get(index)) {
				activity.selectedIndices.add(Integer.valueOf(index));
			}
		}
		return activity.selectedIndices;
	}

	/**
	 * Maps positions to the order numbers sent one by one for repurchase; positions must be inside
	 * the last reply's rows.
	 */
	static String[] getSelectedItemCodes(JY_BJHG_TQGHActivity activity, List list) {
		String[] values = new String[list.size()];
		for (int index = 0; index < values.length; index++) {
			values[index] = activity.rowCodes[((Integer) list.get(index))
					.intValue()];
		}
		return values;
	}

	/**
	 * Maps positions to the names listed in the confirm dialog, in the same order as the codes.
	 */
	static String[] getSelectedItemNames(JY_BJHG_TQGHActivity activity, List list) {
		String[] values = new String[list.size()];
		for (int index = 0; index < values.length; index++) {
			values[index] = activity.rowNames[((Integer) list.get(index))
					.intValue()];
		}
		return values;
	}

	/**
	 * Width of the empty placeholder arrays only; loaded rows use stateColumnCount.
	 */
	private int columnCount = 16;

	/**
	 * The page size sent is the pixel value of dimension bB. The reply goes to the shared
	 * listener.
	 */
	final void requestData() {
		showLoading(this);
		int pageSize = ResUtil.getDimensionPixel(R.dimen.bB);
		JyRequestSender.sendRepurchaseQuery("Z", AppContext.getAccountInfo(1),
				AppContext.getTradeInfo(1), AppContext.getBranchCode(),
				AppContext.getUserCode(), "1", listener,
				"jy_bjhg_tqgh", pageSize);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bp;
	}

	@Override
	protected final void initView() {
		super.initView();
		JY_BJHG_TQGHActivity.this.toggleButton.setText("提前购回");
		JY_BJHG_TQGHActivity.this.toggleButton.setEnabled(false);
		if (JY_BJHG_TQGHActivity.this.titleRightButton != null) {
			JY_BJHG_TQGHActivity.this.titleRightButton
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
	private int stateColumnCount = 20;
	// 数据
	String[][] cellTexts = new String[0][this.columnCount];
	/**
	 * Filled by RepurchaseRequestHandler from fields 2 and 0 of each reply row. They stay null
	 * until the first successful reply, and the repurchase button does nothing while rowCodes is
	 * null.
	 */
	String[] rowNames;
	String[] rowCodes;
	// 数据样式
	int[][] cellStates = new int[0][this.stateColumnCount];
	RepurchaseInfoMsg request;
	/**
	 * Last successful list reply; its rows() are what the list shows.
	 */
	RepurchaseQueryMsg listRequest;
	/**
	 * Last result of getSelectedIndexes, rebuilt on every repurchase click.
	 */
	List selectedIndices;
	String[] codeList;
	String[] dateList;
	String[] nameList;
	String[] amountList;
	int pageIndex = 0;

	int selectedPosition = -1;
	int lastPosition = -1;
	View highlightedRow;
	private Button repurchaseButton;// 提前购回
	private Button hiddenButton;// 隐藏

	boolean dataLoaded = false;

	@Override
	protected final void loadData() {
		super.loadData();
		// ================================
		repurchaseButton = (Button) findViewById(R.id.ap);
		if (repurchaseButton != null) {
			repurchaseButton.setText("提前购回");
		}
		// Only this button gets a listener, so RepurchaseClickListener needs no id check.
		repurchaseButton.setOnClickListener(new RepurchaseClickListener(this));
		// ================================
		hiddenButton = (Button) findViewById(R.id.aq);
		if (hiddenButton != null) {
			hiddenButton.setVisibility(View.GONE);
		}
		// ================================
		// 列表
		listView = (ScrollListView) findViewById(R.id.ok);
		if (listView != null) {
			// The adapter starts with the empty arrays. Its checked-state map drives both the row
			// toggle and the repurchase selection.
			listAdapter = new JYSLV_Many_Cancellations_Adapter(this,
					DataProvider.getRepurchaseData(), cellTexts, cellStates,
					stateColumnCount, new RepurchaseAdapterCallback(this,
							(byte) 0), this);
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
		// The query is sent first; the selection, scroll and rows are then cleared so the old list
		// is not shown while the reply is pending.
		requestData();
		lastPosition = -1;
		selectedPosition = -1;
		highlightedRow = null;
		listView.scrollTo(0);
		listView.reset();
		listAdapter.setData(new String[0][this.columnCount], cellStates);
		listAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	@Override
	public final void onRefresh() {
		// Drops the loaded arrays and reply and shows an empty list. It sends no new query.
		cellTexts = null;
		cellStates = null;
		request = null;
		listView.reset();
		if (this.listAdapter != null) {
			listAdapter.setData(new String[0][this.columnCount], cellStates);
			listAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 5 and visibleItemCount 8, positions 5 through 13 keep the aN
		// colour and any other position turns white.
		if (totalItemCount > visibleItemCount && highlightedRow != null) {
			if ((selectedPosition < firstVisibleItem)
					|| (selectedPosition > (firstVisibleItem + visibleItemCount))) {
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

	RepurchaseCallback repurchaseCallback = new RepurchaseCallback(this, this);

	private RepurchaseRequestHandler listener = new RepurchaseRequestHandler(
			this, this);

	/** The running repos: one row each, its order number and name kept for the repurchase. */
	static final class RepurchaseRequestHandler extends RequestCallback<JY_BJHG_TQGHActivity> {
		RepurchaseRequestHandler(Activity activity, JY_BJHG_TQGHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A server error shows its message and keeps the previous rows and codes.
			if (ptl.serverErrCode != 0) {
				Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
				return;
			}
			owner.listRequest = (RepurchaseQueryMsg) ptl;
			String[][] rows = owner.listRequest.rows();
			// Each row is widened to 20 cells. Cells past the reply row's length stay as the empty
			// string.
			String[][] cells = new String[rows.length][owner.stateColumnCount];
			int[][] colors = new int[rows.length][owner.stateColumnCount];
			owner.rowCodes = new String[rows.length];
			owner.rowNames = new String[rows.length];
			for (int i = 0; i < rows.length; i++) {
				Arrays.fill(cells[i], "");
				System.arraycopy(rows[i], 0, cells[i], 0, rows[i].length);
				Arrays.fill(colors[i], Color.BLACK);
				// Field 0 is the order number to repurchase and field 2 the name; each reply row
				// needs at least three fields.
				owner.rowCodes[i] = rows[i][0];
				owner.rowNames[i] = rows[i][2];
			}
			owner.cellTexts = cells;
			owner.cellStates = colors;
			owner.dataLoaded = true;
			owner.listAdapter.setData(cells, colors);
			owner.listAdapter.notifyDataSetInvalidated();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Runs on every status report, so the loading shown by requestData or the confirm
			// handler is closed whatever the outcome.
			owner.dismissLoading();
		}
	}

	/** A row click checks or unchecks it. */
	static final class RepurchaseAdapterCallback implements AdapterView.OnItemClickListener {
		private final JY_BJHG_TQGHActivity activity;

		RepurchaseAdapterCallback(JY_BJHG_TQGHActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Map checked = activity.listAdapter.getCheckedStates();
			// A position with no entry counts as unchecked, so its first click stores true and a
			// second click stores false.
			checked.put(position, !Boolean.TRUE.equals(checked.get(position)));
			activity.selectedPosition = position;
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	/** "提前购回": the checked repos are repurchased, after a confirmation naming them. */
	static final class RepurchaseClickListener implements View.OnClickListener {
		private final JY_BJHG_TQGHActivity activity;

		RepurchaseClickListener(JY_BJHG_TQGHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Before the first list reply there is nothing to select, so the click is ignored.
			if (activity.rowCodes == null) {
				return;
			}
			// An empty selection only shows a toast.
			final List selected = getSelectedIndexes(activity, activity.listAdapter.getCheckedStates());
			if (selected.isEmpty()) {
				Toast.makeText(activity, "请选择要提前购回的回购", Toast.LENGTH_SHORT).show();
				return;
			}
			// The codes are taken now and captured by the dialog, so the requests use the
			// selection as it was when the button was pressed.
			final String[] codes = getSelectedItemCodes(activity, selected);
			String[] names = getSelectedItemNames(activity, selected);
			activity.showAlertDialog("提前购回", "确定提前购回：" + TextUtils.join("、", names) + "？", "确定", "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.showLoading(activity);
							// One request per code, all sharing repurchaseCallback. Three checked
							// rows give three requests, three toasts and three list queries.
							for (String code : codes) {
								JyRequestSender.sendEarlyRepurchase(code, activity.repurchaseCallback, "jy_bjhg_tqgh");
							}
						}
					}, null);
		}
	}

	/** An early repurchase answered: its result, then the list again. */
	static final class RepurchaseCallback extends RequestCallback<JY_BJHG_TQGHActivity> {
		RepurchaseCallback(Activity activity, JY_BJHG_TQGHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Code 0 shows 提前购回已受理; any other code shows the server message.
			Toast.makeText(activity, ptl.serverErrCode == 0 ? "提前购回已受理" : ptl.serverMsg,
					Toast.LENGTH_SHORT).show();
			// The list is queried again after every answer, whether it succeeded or not.
			owner.requestData();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
