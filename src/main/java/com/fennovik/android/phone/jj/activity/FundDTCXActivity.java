/*
 * Lists the user's fund investment plans in a check-box list and cancels the checked ones.
 * requestQuery posts a query. Its reply, in FundDTCXQueryCallback, stores each plan's serial
 * number, fund code, fund account and company code by row in the static FundDTCXRecords arrays,
 * and builds the 31-column text and color tables handed to the adapter. Row clicks toggle check
 * states in the adapter's map. The cancel button turns the checked rows into indexes into
 * FundDTCXRecords, builds a FundCancelMsg from them and, after a confirmation dialog, posts it. A
 * successful cancel calls requestQuery again, so the list is rebuilt.
 */
package com.fennovik.android.phone.jj.activity;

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
import com.fennovik.android.phone.config.PhoneConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.access.DataAccess;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundCancelMsg;
import com.fennovik.common.protocol.fund.FundQueryMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 基金定投撤销
 */
public class FundDTCXActivity extends FundManyCanncelQueryActivity implements AbsListView.OnScrollListener {

	protected int itemHeight;

	private Button queryButton;

	private Button cancelButton;
	private Button applyButton;

	/**
	 * Width of every row in the text and color tables; FundDTCXQueryCallback fills only the first
	 * seven text columns and leaves the rest as empty strings.
	 */
	int textColumns = 31;
	int colorColumns = 31;

	/**
	 * Both tables start with zero rows, so the adapter built in loadData has a table to show
	 * before the first reply arrives.
	 */
	String[][] planTexts = new String[0][textColumns];
	int[][] planColors = new int[0][colorColumns];

	public FundDTCXActivity(){
		super();
		currentIndex = 2026;
		setBottomEnabled(false);
	}

	/**
	 * 收集勾选状态为true的行号
	 */
	static List collectSelectedIndexes(FundDTCXActivity activity, Map map) {
		// This replaces the activity's list on every call, so the returned list and
		// activity.selectedIndexes are the same object. Keys are row numbers, each mapped to a
		// Boolean; only the rows listed now are read.
		activity.selectedIndexes = new ArrayList();
		// With three plans listed and checked states {0=true, 1=false, 2=true}, the result is [0,
		// 2]; the map keys are boxed row positions, so they match the boxed i here, and a row with
		// no entry counts as unchecked.
		for (int i = 0; i < FundDTCXRecords.serialNos.length; i++) {
			if (Boolean.TRUE.equals(map.get(i))) {
				activity.selectedIndexes.add(Integer.valueOf(i));
			}
		}
		return activity.selectedIndexes;
	}

	/**
	 * Maps each row index from collectSelectedIndexes to its serial number and keeps the list's
	 * order; the three methods below do the same for fund codes, fund accounts and company codes,
	 * so entry k of all four arrays describes the same plan.
	 */
	static String[] getSelectedSerialNos(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = FundDTCXRecords.serialNos[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	static String[] getSelectedFundCodes(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = FundDTCXRecords.fundCodes[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	static String[] getSelectedFundAccounts(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = FundDTCXRecords.fundAccounts[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	static String[] getSelectedCompanyCodes(List list) {
		String[] values = new String[list.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = FundDTCXRecords.companyCodes[((Integer) list.get(i)).intValue()];
		}
		return values;
	}

	/**
	 * 撤单请求
	 */
	static void requestCancel(FundDTCXActivity activity) {
		showProgress(activity);
		// selectedFund must already hold the message built by FundDTCXClickListener, which sets it
		// before opening the confirmation dialog whose 确定 button calls this method.
		FundCancelMsg cancelInfo = activity.selectedFund;
		cancelCallback callback = activity.cancelCallback;
		RequestOptions options = RequestOptions.create(8);
		// Posted with RequestMode.high, where the list query uses RequestMode.normal; the reply
		// goes to cancelCallback.
		HttpRequest requestInfo = new HttpRequest(cancelInfo.getRequestName(), RequestMode.high, cancelInfo, options, callback);
		DataAccess.getInstance().postRequest(requestInfo);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		queryButton = (Button) findViewById( R.id.bR);
		cancelButton = (Button) findViewById( R.id.cc);
		applyButton = (Button) findViewById( R.id.aU);

		applyButton.setText("申请");
		cancelButton.setText("撤单");

		// One listener serves all three buttons and tells them apart by view id.
		applyButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		// -查询
		queryButton.setOnClickListener(clickListener);

		listView = (ScrollListView) findViewById( R.id.od);
		if (listView != null) {

			// The query button is hidden only when the list view exists; queries are then started
			// from onResume and after a successful cancel.
			if ( queryButton!= null) {
				queryButton.setVisibility(View.GONE);
			}

			// The adapter starts on the zero-row tables; row clicks go to
			// OnCheckedChangeListener_CheckBox, and the activity itself, also an
			// AbsListView.OnScrollListener, is passed last.
			adapter = new JYSLV_Many_Cancellations_Adapter(this, PhoneConfig.getTableConfig(), planTexts, planColors,
					colorColumns,new OnCheckedChangeListener_CheckBox(this, (byte) 0), this);

			listView.bindAdapter(adapter);
			itemHeight=ResUtil.getDimen( R.dimen.at);
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金定投");
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		// Starts a fresh query, then clears the selection and empties the adapter, so rows from
		// before the pause are not shown until FundDTCXQueryCallback delivers new ones.
		requestQuery();
		selectedPosition=-1;
		selectedRow=-1;
		selectedView = null;
		listView.scrollTo(0);
		listView.reset();
		adapter.setData(new String[0][textColumns],planColors);
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * 查询请求
	 */
	final void requestQuery() {
		showLoading(this);
		// The query carries the flag "Z" and the branch number, branch code and account from
		// AppContext; its reply goes to queryCallback.
		FundQueryMsg queryInfo = new FundQueryMsg("fund_dtcx");
		queryInfo.flag="Z";

		String yybh = AppContext.getBranchNo(1);
		String yyb =AppContext.getBranchCode();
		String accountString = AppContext.getAccount(1);

		queryInfo.branchNo = yybh;
		queryInfo.branchCode = yyb;
		queryInfo.account = accountString;
		queryInfo.extra = "";
		
		RequestOptions options;
		options = RequestOptions.create(8);

		HttpRequest requestInfo = new HttpRequest("fund_dtcx", RequestMode.normal, queryInfo,options, queryCallback);

		DataAccess.getInstance().postRequest(requestInfo);
	}

	FundQueryMsg queryParams;
	private FundDTCXClickListener clickListener = new FundDTCXClickListener(this);
	
	boolean hasPendingRequest = false;
	/**
	 * 查询回调
	 */
	private FundDTCXQueryCallback queryCallback = new FundDTCXQueryCallback(this,this);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
		// Only when the list has more rows than are visible: the selected view is highlighted
		// while selectedRow lies from firstVisibleItem to firstVisibleItem + visibleItemCount
		// inclusive, and set to white otherwise; with first 5 and 10 visible, rows 5 to 15 count
		// as shown.
		if (totalItemCount > visibleItemCount) {
			if (selectedView != null) {
				if (selectedRow >= firstVisibleItem
						&& selectedRow <= firstVisibleItem + visibleItemCount) {
					//在显示的范围之内的话，则设置高亮颜色标示一下
					selectedView.setBackgroundColor(ResUtil
							.getColor(R.color.aN));
				} else {
					//在显示的范围之外的话，则恢复为白色
					selectedView.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.onUserAction();
	}

	@Override
	public final void onRefresh() {
		// Drops both tables and the pending cancel message; the adapter then gets a zero-row text
		// table with a null color table and is invalidated rather than just changed.
		planTexts = null;
		planColors = null;
		selectedFund = null;
		if (adapter != null) {
			adapter.setData(new String[0][textColumns],planColors);
			adapter.notifyDataSetInvalidated();
		}
	};

	int pageIndex = 0;
	cancelCallback cancelCallback = new cancelCallback(this,this);
	/**
	 * Last clicked row position, set by OnCheckedChangeListener_CheckBox and read by onScroll.
	 */
	int selectedRow;
	String selectedCode;
	int selectedPosition;
	/**
	 * Cancel message built from the checked rows; it waits here for the confirmation dialog and is
	 * cleared by onRefresh.
	 */
	FundCancelMsg selectedFund = null;
	View selectedView;
	List selectedIndexes;

	/** The plans listed last: their numbers, funds, fund accounts and companies by row. */
	static final class FundDTCXRecords {
		static String[] serialNos = new String[0];
		static String[] fundCodes = new String[0];
		static String[] fundAccounts = new String[0];
		static String[] companyCodes = new String[0];
	}

	/** A row's check box turns over. */
	static final class OnCheckedChangeListener_CheckBox implements AdapterView.OnItemClickListener {
		private final FundDTCXActivity activity;

		OnCheckedChangeListener_CheckBox(FundDTCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Toggles the clicked row: no entry or false becomes true, and true becomes false; the
			// list is then redrawn.
			Map states = activity.adapter.getCheckedStates();
			Boolean checked = (Boolean) states.get(position);
			states.put(position, checked == null || !checked);
			activity.selectedRow = position;
			activity.adapter.notifyDataSetChanged();
		}
	}

	/** "申请" opens the plan application (2027); "撤单" cancels the checked plans after a confirmation. */
	static final class FundDTCXClickListener implements View.OnClickListener {
		private final FundDTCXActivity activity;

		FundDTCXClickListener(FundDTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// By id: aU navigates with 2027, the value FundDTSQActivity sets as its currentIndex;
			// bR queries again; any other view, here the cancel button, runs the cancel flow.
			if (v.getId() == R.id.aU) {
				activity.navigate(2027, null, -1, false);
				return;
			}
			if (v.getId() == R.id.bR) {
				activity.requestQuery();
				return;
			}
			List rows = collectSelectedIndexes(activity, activity.adapter.getCheckedStates());
			// With nothing checked, a toast asks for a selection and no message is built.
			if (rows.isEmpty()) {
				Toast.makeText(activity, "请选择要撤销的定投", Toast.LENGTH_SHORT).show();
				return;
			}
			FundCancelMsg cancel = new FundCancelMsg("fund_dtcd");
			cancel.account = AppContext.getAccount(1);
			cancel.serialNos = getSelectedSerialNos(rows);
			cancel.fundCodes = getSelectedFundCodes(rows);
			cancel.fundAccounts = getSelectedFundAccounts(rows);
			cancel.companyCodes = getSelectedCompanyCodes(rows);
			// Stored before the dialog opens so requestCancel can read it when 确定 is pressed; 取消
			// leaves it set.
			activity.selectedFund = cancel;
			new AlertDialog.Builder(activity).setTitle("撤单")
					.setMessage("撤销所选的" + rows.size() + "笔定投？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							requestCancel(activity);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The plans: one row each. */
	static final class FundDTCXQueryCallback extends RequestCallback<FundDTCXActivity> {
		FundDTCXQueryCallback(Activity activity, FundDTCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundQueryMsg plans = (FundQueryMsg) ptl;
			owner.queryParams = plans;
			// A missing serial-number array counts as zero plans, and then all four record arrays
			// become empty and no rows are built. Otherwise the message's arrays are stored by
			// reference, and its other arrays are read by the same index, so they must be at least
			// n long.
			int n = plans.serialNos == null ? 0 : plans.serialNos.length;
			FundDTCXRecords.serialNos = n == 0 ? new String[0] : plans.serialNos;
			FundDTCXRecords.fundCodes = n == 0 ? new String[0] : plans.fundCodes;
			FundDTCXRecords.fundAccounts = n == 0 ? new String[0] : plans.fundAccounts;
			FundDTCXRecords.companyCodes = n == 0 ? new String[0] : plans.companyCodes;
			// With n = 2, both tables get two rows of 31. Columns 0 to 6 take name, code, amount,
			// period, term, status and serial number, columns 7 to 30 stay empty, and every color
			// is black.
			owner.planTexts = new String[n][owner.textColumns];
			owner.planColors = new int[n][owner.colorColumns];
			for (int i = 0; i < n; i++) {
				Arrays.fill(owner.planTexts[i], "");
				String[] row = { plans.fundNames[i], plans.fundCodes[i], plans.amounts[i], plans.periods[i], plans.terms[i],
						plans.statuses[i], plans.serialNos[i] };
				System.arraycopy(row, 0, owner.planTexts[i], 0, row.length);
				Arrays.fill(owner.planColors[i], Color.BLACK);
			}
			owner.updateData(owner.planTexts, owner.planColors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the loading indicator shown by requestQuery.
			owner.dismissLoading();
		}
	}

	/** The plans cancelled: the list is asked for again. */
	static final class cancelCallback extends RequestCallback<FundDTCXActivity> {
		cancelCallback(Activity activity, FundDTCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A rejected reply stops here; on success a toast is shown and requestQuery rebuilds
			// FundDTCXRecords and both tables.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			Toast.makeText(owner, "撤单成功", Toast.LENGTH_SHORT).show();
			owner.requestQuery();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Calls dismissLoading when the cancel request reports its status.
			owner.dismissLoading();
		}
	}
}
