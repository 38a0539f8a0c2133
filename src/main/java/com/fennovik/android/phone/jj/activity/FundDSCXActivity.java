/*
 * Lists the user's regular redemption plans, lets them check several and cancel the checked ones,
 * and links to the application screen. loadList sends the "fund_dscx" query. QueryRequestCallback
 * then fills the table and the static parallel arrays in FundDSCXData, indexed by row.
 * CancelAdapterCallback toggles a row's entry in the adapter's checked-state map.
 * OrderClickListener turns the checked indexes into a "fund_dscd" request via FundDSCXData, stores
 * it in currentItem and sends it after confirmation. A successful cancel reloads the list.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.config.TableConfig;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundDsCancelRequest;
import com.fennovik.common.protocol.fund.FundDscxRequest;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FundDSCXActivity extends FundManyCanncelQueryActivity implements OnScrollListener {

	private OrderClickListener 		clickListener	;
	private Button 				applyButton	;
	private Button 				cancelButton;
	
	int							planColumnCount;   /*列数*/
	int 						stateColumnCount;     /*每条数据的值个数*/
	boolean						selectAll;
	FundDsCancelRequest currentItem;

	FundDscxRequest				request;
	String [][] 				planTexts;
	int[][]					cellStates;
	private QueryRequestCallback refreshCallback;
	CancelRequestCallback		cancelCallback;
	String 						queryText;
	int 						pendingCount3;
	List 						selectedIndexes;
	int							selectedPosition;
	int							pressedPosition;
	View 						selectedView;
	
	private Button rightButton;

	protected int itemHeight = 0;
	public FundDSCXActivity(){
		super();

		// Rows are 31 cells wide, while the reply fills only the first 7.
		planColumnCount   = 31;
		stateColumnCount     = 31;		
		planTexts = new String[0][planColumnCount];
		cellStates = new int[0][stateColumnCount];

		currentItem = null;
		clickListener = new OrderClickListener(this);
		selectAll = false;
		refreshCallback = new QueryRequestCallback(this, this);
		cancelCallback = new CancelRequestCallback(this, this);		
		pendingCount3 = 0;
		
		currentIndex = 2049;		
		setBottomEnabled(false);
	}

	// 收集被勾选的行号
	static List getCheckedIndexes(FundDSCXActivity activity, Map map) {
		// Walks every row index of the last reply and unboxes map.get(i), so the map must hold a
		// Boolean for each index. A missing entry would fail the cast to boolean. The result is
		// also kept in selectedIndexes. For example, entries {0:true, 1:false, 2:true} give [0,
		// 2].
		activity.selectedIndexes = new ArrayList();
		for (int i = 0; i < FundDSCXData.orderNumbers.length; i++) {
			if ((Boolean) map.get(i)) {
				activity.selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return activity.selectedIndexes;
	}

	/**
	 * Maps checked row indexes to order numbers in the list's order, so the four getters below
	 * return parallel arrays. For example, [0, 2] gives {orderNumbers[0], orderNumbers[2]}.
	 */
	static String[] getOrderNumbers(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = FundDSCXData.orderNumbers[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	static String[] getFundCodes(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = FundDSCXData.fundCodes[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	static String[] getCompanyCodes(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = FundDSCXData.companyCodes[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	static String[] getAccountNumbers(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = FundDSCXData.accountNumbers[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	/**
	 * Sends whatever currentItem holds, so OrderClickListener must set it first. The cancel goes
	 * out as RequestMode.high, while queries use normal, and cancelCallback closes the progress
	 * indicator on status.
	 */
	static void sendCancelRequest(FundDSCXActivity activity) {
		showProgress(activity);
		FundDsCancelRequest data = activity.currentItem;
		CancelRequestCallback clback = activity.cancelCallback;
		RequestOptions options = RequestOptions.create(8);
		HttpRequest r = new HttpRequest(data.getName(), RequestMode.high, data, options, clback);
		RequestDispatcher.getInstance().send(r);
	}

	 protected final int getFallbackLayoutId() {
			return R.layout.n;
		}
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金定赎");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		
		rightButton = (Button)findViewById(R.id.bR);		
		cancelButton = (Button)findViewById(R.id.cc);				
		applyButton = (Button)findViewById(R.id.aU);

		applyButton.setText("申请");
		cancelButton.setText("撤单");
		applyButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		// rightButton is dereferenced here before the null check further down, so R.id.bR must
		// exist in the layout.
		rightButton.setOnClickListener(clickListener);
		
		
		listView = (ScrollListView)findViewById(R.id.od);
		if(listView != null){
			if(rightButton != null) 
				rightButton.setVisibility(View.GONE);
			adapter = new JYSLV_Many_Cancellations_Adapter(this, TableConfig.getDscxColumnTitles(), planTexts, cellStates, stateColumnCount,
					new CancelAdapterCallback(this), this);
			listView.bindAdapter(adapter);
			this.itemHeight = ResourceUtils.getDimension(R.dimen.at);

		}
	}
	
	/**
	 * Asks for every plan of the account: queryType "Z" with an empty fund code. The reply goes to
	 * refreshCallback.
	 */
	final void loadList(){
		showLoading(this);

		String no = AppContext.getFundAccount(1);
		String text = AppContext.getCustomerCode();
		String customCode 	= AppContext.getTaAccount(1);
		
		QueryRequestCallback clback = refreshCallback;
		RequestMode Mode = RequestMode.normal;
		FundDscxRequest data = new FundDscxRequest("fund_dscx");
		data.queryType = "Z";
		data.fundAccount = no;
		data.customerCode = text;
		data.taAccount = customCode;
		data.fundCode = "";
		RequestOptions options = RequestOptions.create(8);
		HttpRequest r = new HttpRequest("fund_dscx", Mode, data, options, clback);		
		RequestDispatcher.getInstance().send(r);		
	}

	/**
	 * The query is sent first, and the table is then emptied and the selection reset. Rows come
	 * back only through the reply.
	 */
	@Override
	protected void onResume(){
		this.loadList();
		selectedPosition = -1;
		pressedPosition = -1;
		selectedView = null;
		listView.scrollTo(0);		
		listView.reset();
		adapter.setData(new String[0][planColumnCount], cellStates);
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * The check means the list has more rows than fit on screen. Example: with firstVisibleItem 3
	 * and visibleItemCount 5, pressedPosition 3..8 keeps the pressed color; any other position
	 * resets the view to white.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// Any scroll also dismisses the adviser popup, even when the list fits on screen.
		AdviserUtil.dismiss();
		if(totalItemCount > visibleItemCount && selectedView != null){
			if(pressedPosition >= firstVisibleItem && pressedPosition <= firstVisibleItem + visibleItemCount)
				selectedView.setBackgroundColor(ResourceUtils.getColor(R.color.aN));
			else
				selectedView.setBackgroundColor(Color.WHITE);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		AdviserUtil.dismiss();
	}

	/** The regular redemptions listed last: their numbers, funds, companies and accounts by row. */
	static final class FundDSCXData {
		/**
		 * These arrays are static, so they are shared by all instances. Each query reply replaces
		 * them, and row indexes from the checked-state map index into them.
		 */
		static String[] orderNumbers = new String[0];
		static String[] fundCodes = new String[0];
		static String[] companyCodes = new String[0];
		static String[] accountNumbers = new String[0];
	}

	/** A row's check box turns over. */
	static final class CancelAdapterCallback implements AdapterView.OnItemClickListener {
		private final FundDSCXActivity activity;

		CancelAdapterCallback(FundDSCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A row with no entry yet counts as unchecked, so the first tap stores true and a
			// second tap stores false.
			Map states = activity.adapter.getCheckedStates();
			Boolean checked = (Boolean) states.get(position);
			states.put(position, checked == null || !checked);
			activity.selectedPosition = position;
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** "申请" opens the regular-redemption application (2050); "撤单" cancels the checked ones after a confirmation. */
	static final class OrderClickListener implements View.OnClickListener {
		private final FundDSCXActivity activity;

		OrderClickListener(FundDSCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// R.id.aU opens screen 2050, R.id.bR reloads the list, and any other view, the cancel
			// button here, starts a cancel of the checked rows.
			if (v.getId() == R.id.aU) {
				activity.navigate(2050, null, -1, false);
				return;
			}
			if (v.getId() == R.id.bR) {
				activity.loadList();
				return;
			}
			// With nothing checked, a toast is shown and no request is built.
			List rows = getCheckedIndexes(activity, activity.adapter.getCheckedStates());
			if (rows.isEmpty()) {
				Toast.makeText(activity, "请选择要撤销的定赎", Toast.LENGTH_SHORT).show();
				return;
			}
			FundDsCancelRequest cancel = new FundDsCancelRequest("fund_dscd");
			cancel.orderNumbers = getOrderNumbers(rows);
			cancel.fundCodes = getFundCodes(rows);
			cancel.companyCodes = getCompanyCodes(rows);
			cancel.accountNumbers = getAccountNumbers(rows);
			// The request is stored before the dialog opens, because the dialog's positive button
			// sends currentItem. Choosing "取消" only closes the dialog.
			activity.currentItem = cancel;
			new AlertDialog.Builder(activity).setTitle("撤单").setMessage("撤销所选的" + rows.size() + "笔定赎？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendCancelRequest(activity);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The regular redemptions: one row each. */
	static final class QueryRequestCallback extends RequestCallback<FundDSCXActivity> {
		QueryRequestCallback(Activity activity, FundDSCXActivity owner) {
			super(activity, owner);
		}

		/**
		 * Fills the table from the reply: one 31-cell row per order number. Cells 0 to 6 hold
		 * name, code, shares, period, an empty cell, status and order number; the rest stay "" and
		 * every cell is black.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundDscxRequest list = (FundDscxRequest) ptl;
			owner.request = list;
			int n = list.orderNumbers == null ? 0 : list.orderNumbers.length;
			// An empty reply resets all four arrays to zero length, so no checked index from an
			// earlier reply can reach stale data. Otherwise they reference the reply's own arrays.
			FundDSCXData.orderNumbers = n == 0 ? new String[0] : list.orderNumbers;
			FundDSCXData.fundCodes = n == 0 ? new String[0] : list.fundCodes;
			FundDSCXData.companyCodes = n == 0 ? new String[0] : list.companyCodes;
			FundDSCXData.accountNumbers = n == 0 ? new String[0] : list.accountNumbers;
			owner.planTexts = new String[n][owner.planColumnCount];
			owner.cellStates = new int[n][owner.stateColumnCount];
			for (int i = 0; i < n; i++) {
				Arrays.fill(owner.planTexts[i], "");
				String[] row = { list.fundNames[i], list.fundCodes[i], list.shares[i], list.periods[i], "", list.statuses[i],
						list.orderNumbers[i] };
				System.arraycopy(row, 0, owner.planTexts[i], 0, row.length);
				Arrays.fill(owner.cellStates[i], Color.BLACK);
			}
			owner.updateData(owner.planTexts, owner.cellStates);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The regular redemptions cancelled: the list is asked for again. */
	static final class CancelRequestCallback extends RequestCallback<FundDSCXActivity> {
		CancelRequestCallback(Activity activity, FundDSCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (!FundBaseActivity.refused(owner, ptl)) {
				Toast.makeText(owner, "撤单成功", Toast.LENGTH_SHORT).show();
				owner.loadList();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
