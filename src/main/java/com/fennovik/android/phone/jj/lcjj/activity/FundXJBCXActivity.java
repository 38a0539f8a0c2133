/*
 * Lists agreements in a scrolling table. Each onResume clears the selection and the table, then
 * sends a "fund_xjbxycx" request. Its reply fills parallel arrays (names, codes, types, states,
 * dates, amounts) and one six-cell row per agreement. Tapping a row records it as the selection
 * and highlights it. "申请" copies that row's values into the PrefsStore keys that
 * FundXJBCPXXSZActivity reads, then navigates. The scroll callbacks recolour the selected view
 * depending on whether its position is on screen.
 */
package com.fennovik.android.phone.jj.lcjj.activity;

import android.app.Activity;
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
import com.fennovik.android.phone.request.JJHttpRequestHelper;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.table.ColumnTitles;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.msg.FundXjbxycxMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.ui.UiHelper;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.HashMap;

public class FundXJBCXActivity extends FundQueryActivity implements
		OnScrollListener {
	String[] names;// 产品名称数据
	String[] codes;// 产品代码数据
	String[] types;// 产品类型数据

	String[] states;// 状态
	String[] dates;// 起始日期
	String[] amounts;// 冻结金额数据
	/**
	 * Created by each reply with keys 0 to n-1, all set to false. The scroll-state handler reads
	 * it.
	 */
	HashMap checkedMap;

	private Button queryButton;
	private Button detailButton;
	private Button applyButton;

	int selectedRow;
	int selectedPosition;
	View selectedView;// 映射view
	/**
	 * Sized to the row count by each reply, and indexed the same way as checkedMap.
	 */
	View[] rowViews;

	FundXjbxycxMsg listAdapterData;
	// 协议查询表格显示项数
	int agreementColumnCount = 17;
	int rowCount = 17;
	// 数据
	String[][] cellValues = new String[0][agreementColumnCount];
	// 颜色
	int[][] agreementColors = new int[0][rowCount];

	public FundXJBCXActivity() {
		currentIndex = 2045;
		this.setBottomEnabled(false);
		this.agreementColumnCount = ColumnTitles.getXjbQueryTitles().length;
		this.rowCount = agreementColumnCount;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	/**
	 * 申请按钮的点击监听
	 */
	private FundXJBCXApplyListener applyListener = new FundXJBCXApplyListener(this);

	boolean loaded = false;

	/**
	 * 初始化界面部分
	 */
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText(ResourceUtil.getString(R.string.cY) + "协议查询/设置");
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
		queryButton = (Button) findViewById(R.id.bR);
		detailButton = (Button) findViewById(R.id.cc);
		applyButton = (Button) findViewById(R.id.aU);
		// Only this button stays visible and active; the detail and query buttons are hidden
		// below.
		applyButton.setText("申请");
		applyButton.setOnClickListener(applyListener);
		if (detailButton != null) {
			detailButton.setVisibility(View.GONE);
		}
		if (queryButton != null) {
			queryButton.setVisibility(View.GONE);
		}
		listView = (ScrollListView) findViewById(R.id.od);
		if (listView != null) {
			// Starts with the empty arrays from field initialisation. Row taps go to
			// FundListenForXJBCX, and scrolling goes to this activity.
			listAdapter = new FundSLVAdapter(this, ColumnTitles.getXjbQueryTitles(), cellValues,
					agreementColors, rowCount, new FundListenForXJBCX(this, (byte) 0), this);
			listView.bindAdapter(listAdapter);
		}
	}

	private int pageIndex = 0;

	/** 请求响应的监听 */
	private FundXJBCXQueryListener queryListener = new FundXJBCXQueryListener(this, this);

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
		showLoading(this);
		String tzzh = AppContext.getInvestorAccount(1);
		String khdm = AppContext.getCustomerCode();
		String zjzh = AppContext.getFundAccount(1);
		// The reply goes to queryListener, which replaces the table contents.
		JJHttpRequestHelper.requestXjbAgreement(tzzh, khdm, zjzh, "0", queryListener, "fund_xjbxycx");

		// -1 means no selection, so "申请" shows the choose-a-product toast until a row is tapped
		// after this reload.
		selectedRow = -1;
		selectedPosition = -1;
		selectedView = null;

		listView.scrollTo(0);
		listView.reset();

		((FundSLVAdapter) listAdapter).setData(new String[0][agreementColumnCount],
				agreementColors);
		((FundSLVAdapter) listAdapter).notifyDataSetChanged();

		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserInteraction();
		// The highlight is only adjusted when the list overflows. selectedPosition counts as
		// visible from firstVisibleItem (included) up to firstVisibleItem + visibleItemCount
		// (excluded).
		if (totalItemCount > visibleItemCount) {
			if (selectedView != null) {
				if (selectedPosition >= firstVisibleItem
						&& selectedPosition < visibleItemCount
								+ firstVisibleItem) {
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
			// checkedMap and rowViews come from the reply. When the list comes to rest, checked
			// rows are highlighted again; when a touch scroll starts, they are whitened.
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
	static final class FundListenForXJBCX implements AdapterView.OnItemClickListener {
		private final FundXJBCXActivity activity;

		FundListenForXJBCX(FundXJBCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous row is cleared first, so only one row is highlighted at a time.
			if (activity.selectedView != null) {
				activity.selectedView.setBackgroundColor(Color.WHITE);
			}
			// selectedRow indexes the reply's parallel arrays in the apply listener.
			activity.selectedRow = position;
			activity.selectedPosition = position;
			activity.selectedView = view;
			if (view != null) {
				view.setBackgroundColor(ResourceUtil.getColor(R.color.aN));
			}
		}
	}

	/** "申请": the chosen agreement's settings open (2047) with its product and values. */
	static final class FundXJBCXApplyListener implements View.OnClickListener {
		private final FundXJBCXActivity activity;

		FundXJBCXApplyListener(FundXJBCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			int row = activity.selectedRow;
			// Rejects a missing or out-of-range selection; for example, with 3 agreements, a
			// selectedRow of -1 or 3 shows the toast.
			if (row < 0 || activity.codes == null || row >= activity.codes.length) {
				Toast.makeText(activity, "请选择一个产品", Toast.LENGTH_SHORT).show();
				return;
			}
			PrefsStore.putString("JJ_XJB_PZXXSZ_PROCODE", activity.codes[row]);
			PrefsStore.putString("JJ_XJB_PZXXSZ_PRONAME", activity.names[row]);
			PrefsStore.putString("JJ_XJB_PZXXSZ_BLJE", activity.amounts[row]);
			PrefsStore.putString("JJ_XJB_PZXXSZ_XYZT", activity.states[row]);
			PrefsStore.putString("JJ_XJB_PZXXSZ_BLQX", activity.dates[row]);
			// "0" is the value FundXJBCPXXSZActivity's loadData treats as no start date.
			PrefsStore.putString("JJ_XJB_PZXXSZ_ZTQX", "0");
			// 2047 is the currentIndex that FundXJBCPXXSZActivity sets in its constructor.
			activity.navigate(2047, null, -1, false);
		}
	}

	/** The agreements: one row each. */
	static final class FundXJBCXQueryListener extends RequestCallback<FundXJBCXActivity> {
		FundXJBCXQueryListener(Activity activity, FundXJBCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundXjbxycxMsg reply = (FundXjbxycxMsg) ptl;
			owner.listAdapterData = reply;
			// The row count comes from codes. The other reply arrays must be at least as long,
			// because they are read at each index below.
			int n = reply.codes == null ? 0 : reply.codes.length;
			owner.names = reply.names;
			owner.codes = reply.codes;
			owner.types = reply.types;
			owner.states = reply.states;
			owner.dates = reply.dates;
			owner.amounts = reply.amounts;
			// Each row holds six cells in the order name, code, type, state, date, amount, and
			// every column is coloured black.
			owner.cellValues = new String[n][];
			owner.agreementColors = new int[n][owner.agreementColumnCount];
			owner.rowViews = new View[n];
			owner.checkedMap = new HashMap();
			for (int i = 0; i < n; i++) {
				owner.cellValues[i] = new String[] { reply.names[i], reply.codes[i], reply.types[i], reply.states[i],
						reply.dates[i], reply.amounts[i] };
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
}
