/*
 * Signs or cancels agreements. requestSignStatus sends a "fund_xjbxyqs" request of type "Z".
 * FundXJBQSStatusListener keeps that reply in request and fills a three-column table of name, code
 * and state. A tapped row becomes the selection. "签署" sends type "Q" for that row's code right
 * away, while "撤销" first shows a dialog built from getContractFields and sends "C" when OK is
 * pressed. Sign and cancel replies show a toast and call requestSignStatus again, so the table
 * reloads after each change.
 */
package com.fennovik.android.phone.jj.lcjj.activity;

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
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jj.activity.FundQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.table.ColumnTitles;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.msg.FundXjbMsg;
import com.fennovik.common.protocol.msg.FundXjbxyqsMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.ui.UiHelper;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 签署协议
 * 
 */
public class FundXJBQSActivity extends FundQueryActivity implements
		OnScrollListener {
	
	private Button detailButton;
	private Button cancelButton;
	private Button signButton;
	
	String[] names;// 查询到的产品名称数据
	String[] codes;// 查询到的产品代码数据
	HashMap checkedMap;

	int selectedPosition;
	int selectedRow;
	View selectedView;// 映射view
	View[] rowViews;

	/**
	 * Holds the last status reply rather than an outgoing message. The click listener requires it
	 * to be set, and getContractFields reads its contract arrays.
	 */
	FundXjbxyqsMsg request;
	int agreementColumnCount = 17;
	int rowCount = 17;
	// 数据
	String[][] cellValues = new String[0][agreementColumnCount];
	// 颜色
	int[][] agreementColors = new int[0][rowCount];

	public FundXJBQSActivity() {
		super();
		// As in the query screen, the empty arrays above are built with 17 before these counts
		// become the number of signing column titles.
		this.agreementColumnCount = ColumnTitles.getXjbSignTitles().length;
		this.rowCount = agreementColumnCount;
		// The same index that FundXJBCXActivity uses.
		currentIndex = 2045;
		this.setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	private FundXjbMsg listener = null;
	/**
	 * 签署、撤销按钮的点击监听
	 */
	private FundXJBQSClickListener clickHandler = new FundXJBQSClickListener(this);
	boolean loaded = false;
	private int pageIndex = 0;
	
	/**
	 * 初始化界面部分
	 */
	@Override
	protected final void initView() {
		super.initView();
		String preString = ResourceUtil.getString(R.string.cY);
		titleText.setText(preString + "协议签署/撤销");
		if (secondButton != null) {
			secondButton.setText(ResourceUtil.getString(R.string.L));
		}
	}

	/**
	 * 加载数据
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		detailButton = (Button) findViewById(R.id.bR);
		cancelButton = (Button) findViewById(R.id.cc);
		signButton = (Button) findViewById(R.id.aU);
		signButton.setText("签署");
		signButton.setOnClickListener(clickHandler);
		cancelButton.setText("撤销");
		// The cancel button shares the sign button's handler, so any click that is not on the sign
		// button is treated as a cancel.
		cancelButton.setOnClickListener(clickHandler);
		if (detailButton != null) {
			detailButton.setVisibility(View.GONE);
		}
		listView = (ScrollListView) findViewById(R.id.od);
		if (listView != null) {
			listAdapter = new FundSLVAdapter(this, ColumnTitles.getXjbSignTitles(), cellValues,
					agreementColors, rowCount, new FundQSselect(this, (byte) 0), this);
			listView.bindAdapter(listAdapter);
		}
	}

	FundXJBQSCancelListener cancelListener = new FundXJBQSCancelListener(
			this, this);

	/**
	 * Forwards its replies to the status listener, so the table is filled the same way.
	 */
	FundXJBQSQueryListener queryListener = new FundXJBQSQueryListener(
			this, this);

	/**
	 * 签署状态请求的监听
	 */
	private FundXJBQSStatusListener applyListener = new FundXJBQSStatusListener(
			this, this);

	FundXJBQSSignListener signListener = new FundXJBQSSignListener(this, this);

	FundXJBQSCallback callback = new FundXJBQSCallback(this, (byte) 0);

	/**
	 * Called by onResume and after each successful sign or cancel. Each call shows the loading
	 * dialog and routes the reply to applyListener.
	 */
	final void requestSignStatus() {

		showLoading(this);

		// 登录参数
		String tzzh = AppContext.getInvestorAccount(1); // 投资者账号
		String khdm = AppContext.getCustomerCode(); // 客户代码
		String zjzh = AppContext.getFundAccount(1); // 资金帐号

		// 签署协议请求
		FundXjbxyqsMsg request = new FundXjbxyqsMsg(
				"fund_xjbxyqs", 0);
		request.tradeType = "Z";// 交易类型
		request.investorAccount = tzzh;// 投资者账号
		request.customerCode = khdm;// 客户代码
		request.fundAccount = zjzh;// 资金帐号
		request.customerName = null; // 客户姓名

		// 提交Http请求
		RequestMode requestMode = RequestMode.normal;
		RequestOptions options = RequestOptions
				.create(8);
		HttpRequest http_request = new HttpRequest("fund_xjbxyqs",
				requestMode, request, options, applyListener);
		RequestDispatcher.getInstance().send(http_request);
	}

	@Override
	protected void onPause() {
		UiHelper.onActivityPause();
		if (!exitPending) {
			PrefsStore
					.putInt("GO", 5302);
		} else {
			PrefsStore.putInt("GO", -1);
		}
		// 关闭框
		dismissLoading();
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		this.requestSignStatus();

		// Clearing the selection forces a new tap before sign or cancel can act on the reloaded
		// list.
		selectedPosition = -1;
		selectedRow = -1;
		selectedView = null;
		listView.scrollTo(0);
		listView.reset();
		((FundSLVAdapter) listAdapter).setData(new String[0][agreementColumnCount],
				agreementColors);
		((FundSLVAdapter) listAdapter).notifyDataSetChanged();

		super.onResume();
	}

	/**
	 * 获取合约的各项参数
	 * 
	 * @param response
	 *            请求返回的数据
	 */
	public final String[] getContractFields(FundXjbxyqsMsg response) {
		// selectedRow indexes both the table's names and the reply's contract arrays, so
		// contractNames and contractCodes must be at least as long as the list. Field 0 is the
		// dialog title.
		String[] s = { "合约解约", names[selectedRow], response.contractNames[selectedRow],
				response.contractCodes[selectedRow]
		};
		return s;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserInteraction();
		// Here visibility is judged by selectedRow rather than selectedPosition. The range stops
		// before firstVisibleItem + visibleItemCount.
		if (totalItemCount > visibleItemCount) {
			if (selectedView != null) {
				if (selectedRow >= firstVisibleItem
						&& selectedRow < visibleItemCount + firstVisibleItem) {
					selectedView.setBackgroundColor(ResourceUtil.getColor(R.color.aN));
				} else {
					selectedView.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int index = 0;
		if (scrollState == SCROLL_STATE_IDLE) {
			// checkedMap and rowViews are created by the status reply with one entry per row;
			// touch scrolling whitens checked rows, and coming to rest highlights them again.
			for (int i = 0; i < checkedMap.size(); i++) {
				if ((Boolean) checkedMap.get(i) && rowViews[i] != null) {
					rowViews[i].setBackgroundColor(ResourceUtil.getColor(R.color.aN));
				}
			}
		}
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			for (index = 0; index < checkedMap.size(); index++) {
				if ((Boolean) checkedMap.get(index) && rowViews[index] != null) {
					rowViews[index].setBackgroundColor(Color.WHITE);
				}
			}
		}

	}

	/** A row is chosen. */
	static final class FundQSselect implements AdapterView.OnItemClickListener {
		private final FundXJBQSActivity activity;

		FundQSselect(FundXJBQSActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (activity.selectedView != null) {
				activity.selectedView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedRow = position;
			activity.selectedPosition = position;
			activity.selectedView = view;
			if (view != null) {
				view.setBackgroundColor(ResourceUtil.getColor(R.color.aN));
			}
		}
	}

	/** "签署" signs the chosen product's agreement; "撤销" asks to cancel it first. */
	static final class FundXJBQSClickListener implements View.OnClickListener {
		private final FundXJBQSActivity activity;

		FundXJBQSClickListener(FundXJBQSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Covers the time before any reply and after onResume resets the selection to -1; an
			// index at or past the number of codes is rejected as well.
			if (activity.request == null || activity.selectedRow < 0 || activity.codes == null
					|| activity.selectedRow >= activity.codes.length) {
				Toast.makeText(activity, "请选择一个产品", Toast.LENGTH_SHORT).show();
				return;
			}
			// R.id.aU is the sign button, so any other view here is the cancel button.
			if (v.getId() == R.id.aU) {
				send(activity, "Q", activity.signListener);
			} else {
				String[] f = activity.getContractFields(activity.request);
				new AlertDialog.Builder(activity).setTitle(f[0])
						.setMessage("产品名称：" + f[1] + "\n合约名称：" + f[2] + "\n合约代码：" + f[3])
						.setPositiveButton("确定", activity.callback).setNegativeButton("取消", null).show();
			}
		}

		/**
		 * Builds the action for the selected row's product code; the caller picks the trade type
		 * and which listener receives the reply.
		 */
		static void send(FundXJBQSActivity activity, String type, INetReceiveListener listener) {
			FundXjbxyqsMsg action = new FundXjbxyqsMsg("fund_xjbxyqs", 0);
			action.tradeType = type;
			action.investorAccount = AppContext.getInvestorAccount(1);
			action.customerCode = AppContext.getCustomerCode();
			action.fundAccount = AppContext.getFundAccount(1);
			action.productCode = activity.codes[activity.selectedRow];
			activity.showLoading(activity);
			RequestDispatcher.getInstance().send(new HttpRequest("fund_xjbxyqs", RequestMode.normal, action,
					RequestOptions.create(8), listener));
		}
	}

	/** The cancellation confirmed: it is sent. */
	static final class FundXJBQSCallback implements DialogInterface.OnClickListener {
		private final FundXJBQSActivity activity;

		FundXJBQSCallback(FundXJBQSActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The selected row is read again when OK is pressed, so a different row tapped while
			// the dialog is open would be cancelled instead.
			FundXJBQSClickListener.send(activity, "C", activity.cancelListener);
		}
	}

	/** The products and their signing state: one row each. */
	static final class FundXJBQSStatusListener extends RequestCallback<FundXJBQSActivity> {
		FundXJBQSStatusListener(Activity activity, FundXJBQSActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundXjbxyqsMsg reply = (FundXjbxyqsMsg) ptl;
			// Kept so that getContractFields can later read the contract names and codes of the
			// selected row.
			owner.request = reply;
			// The row count comes from codes; names and states must be at least as long.
			int n = reply.codes == null ? 0 : reply.codes.length;
			owner.names = reply.names;
			owner.codes = reply.codes;
			owner.cellValues = new String[n][];
			owner.agreementColors = new int[n][owner.agreementColumnCount];
			owner.rowViews = new View[n];
			owner.checkedMap = new HashMap();
			for (int i = 0; i < n; i++) {
				// Three cells per row: name, code and state.
				owner.cellValues[i] = new String[] { reply.names[i], reply.codes[i], reply.states[i] };
				Arrays.fill(owner.agreementColors[i], Color.BLACK);
				owner.checkedMap.put(i, false);
			}
			owner.loaded = true;
			((FundSLVAdapter) owner.listAdapter).setData(owner.cellValues, owner.agreementColors);
			((FundSLVAdapter) owner.listAdapter).notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A signing answered: the list is asked for again. */
	static final class FundXJBQSSignListener extends RequestCallback<FundXJBQSActivity> {
		FundXJBQSSignListener(Activity activity, FundXJBQSActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On refusal there is no toast and no reload.
			if (!FundBaseActivity.refused(owner, ptl)) {
				Toast.makeText(owner, "协议签署成功", Toast.LENGTH_SHORT).show();
				owner.requestSignStatus();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A cancellation answered: the list is asked for again. */
	static final class FundXJBQSCancelListener extends RequestCallback<FundXJBQSActivity> {
		FundXJBQSCancelListener(Activity activity, FundXJBQSActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Reloading after a cancellation shows the product's new state in the table.
			if (!FundBaseActivity.refused(owner, ptl)) {
				Toast.makeText(owner, "协议已撤销", Toast.LENGTH_SHORT).show();
				owner.requestSignStatus();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The same list as the status reply. */
	static final class FundXJBQSQueryListener extends RequestCallback<FundXJBQSActivity> {
		FundXJBQSQueryListener(Activity activity, FundXJBQSActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Calls the status listener's handler directly, so both replies go through the same
			// refusal check and table rebuild.
			owner.applyListener.onSuccess(msg, ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
