/*
 * Shows the rows of the "zxrzrq_tccccx" query in a list table of 16 columns. The constructor
 * starts with empty arrays, and loadData binds a JYSLVAdapter over them to the list. Every
 * onResume clears the selection and the arrays, shows the loading indicator and sends a fresh
 * request with the account's board type, branch and fund account; the reply goes to
 * GuideItemClickListener. Tapping a row only records and highlights it. onPause records where "GO"
 * should lead in the shared PrefsStore bundle, and the exit prompt logs out of the session before
 * closing.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.manager.RequestManager;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.msg.ZxrzrqTccccxMsg;
import com.fennovik.commons.log.Logger;

import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTJR_ZXTCCCCXActivity extends com.fennovik.android.phone.jy.activity.JYQueryActivity implements
	AbsListView.OnScrollListener {

	int selectedRow;
	int selectedCol;
	private int pageIndex = 0;
	View emptyView;
	private boolean dirty = false;
	private HashMap cache = new HashMap();
	private View footerView;


	public JY_ZRTJR_ZXTCCCCXActivity() {
		currentIndex = 1292;
		colCount = 16;
		rowCount = 16;
		// The table has zero rows until a reply arrives. colCount and rowCount are set first
		// because both arrays are sized from them, here 0×16 each.
		contentArray = new String[0][colCount];
		stateArray = new int[0][rowCount];

		// -1 marks that nothing is chosen. onResume resets both to -1 again, and only a row tap
		// sets selectedRow.
		selectedRow = -1;
		selectedCol = -1;
		setBottomEnabled(false);
	}
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtjr_zxtcccx;
	}

	@Override
	public final void setTableData(String[][] contents, int[][] states) {
		super.setTableData(contents, states);
	}

	@Override
	protected final void initView() {
		super.initView();
		String[] itemNames = ResourceUtil.getStringArray(R.array.jy_zrtjr_titles);
		// Entry 12 of the jy_zrtjr_titles array titles this screen's toggle button, so that array
		// needs at least 13 entries.
		toggleButton.setText(itemNames[12]);
		if (titleRightButton != null) {// 导航条上左端的按钮
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		
		resultListView = (ScrollListView) findViewById(R.id.jy_zxtcccx_list);
		// Passing the decor view with attachToRoot false lets the footer's layout parameters be
		// resolved without adding the footer to the window.
		footerView = getLayoutInflater().inflate(R.layout.jy_list_footer,
				(ViewGroup) this.getWindow().getDecorView(), false);
		// The adapter is given the arrays as they are at this moment, with rowCount 16 and the
		// row-tap listener.
		resultAdapter = new JYSLVAdapter(this, com.fennovik.android.phone.table.JyTableTitles.getTccccxTitles(),
				contentArray, stateArray, rowCount, new GuideItemSelectedListener(), this);
		resultListView.bindAdapter(resultAdapter);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		custom.android.util.UiState.reset();
		// returnFlag picks the value left under "GO" in the shared bundle: 1281 when it is false
		// and -1 when it is true.
		if (!returnFlag) {
			PrefsStore.bundle.putInt("GO", 1281);
		} else {
			PrefsStore.bundle.putInt("GO", -1);
		}
		// Closes the loading indicator shown in onResume so it does not stay up while the screen
		// is paused.
		JY_ZRTJR_ZXTCCCCXActivity.this.dismissLoading();
	}

	@Override
	protected void onResume() {
		Logger.getInstance().log("", "----------onResume-----");
		custom.android.util.UiState.reset();

		selectedRow = -1;
		selectedCol = -1;
		emptyView = null;

		onRefresh();
		// The arrays are replaced by empty 0×16 ones after onRefresh and before super.onResume, so
		// no rows from the last visit remain in these fields when the new request goes out.
		contentArray=new String[0][colCount];
		stateArray=new int[0][rowCount];
		super.onResume();
		onStateChanged(true, true);
		showLoading(this);
		String stkbdType = AppContext.getStkbdType(2);
		String branchNo = AppContext.getBranchNo(2);
		String fundAcc = AppContext.getFundAccount();
		GuideItemClickListener callback = new GuideItemClickListener(this);
		ZxrzrqTccccxMsg parms = new ZxrzrqTccccxMsg("zxrzrq_tccccx");
		parms.loginType = "Z";
		parms.stkbdType = stkbdType;
		parms.branchNo = branchNo;
		parms.fundAccount = fundAcc;
		parms.marketCode = "";
		parms.stockCode = "";
		parms.queryCount = 0;
		parms.queryPosition = "";
		RequestOptions requestOptions = RequestOptions.create(8);
		// The same name "zxrzrq_tccccx" serves as both the message type and the request name, and
		// the reply is delivered to callback.
		HttpRequest request = new HttpRequest("zxrzrq_tccccx", RequestMode.normal, parms, requestOptions, callback);
		RequestManager.getInstance().send(request);
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.onUserAction();
		DialogUtil.showDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消", new GuideBackClickListener(), null);
	}

	/** The special-margin positions as the table's rows. */
	static final class GuideItemClickListener extends TradeRowsCallback<JY_ZRTJR_ZXTCCCCXActivity> {
		GuideItemClickListener(JY_ZRTJR_ZXTCCCCXActivity owner) {
			super(owner, owner);
		}
	}

	/** A tapped row is selected. */
	final class GuideItemSelectedListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the row is recorded; selectedCol stays -1.
			selectedRow = position;
			resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	final class GuideBackClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The session is ended first, and then only this screen closes.
			AppContext.logout();
			finish();
		}
	}
}
