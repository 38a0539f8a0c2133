/*
 * Queries allotment numbers over a date range. Three tabs switch between screens 1261, 1262 and
 * 1263. Both dates start at today and are edited through a shared DatePickerDialog; the query
 * button sends the yyyyMMdd strings. XgphQueryCallback fills the table and swaps the intro layout
 * for the result layout. The state string ties this together. onResume sets "first", a successful
 * reply sets "click", and onViewAttached in "click" goes back to the intro and sets "reSearch".
 * initView then chooses the title button and, in "reSearch", resets both dates to today.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.PhcxResponse;

import custom.android.util.UiHelper;
import custom.android.widget.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class JY_RZRQ_XGPHActivity extends JYQueryActivity {
	// 每月天数
	private static short daysInMonthNormal[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
                         daysInMonthLeap[] = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * The chosen start and end dates as yyyyMMdd integers.
	 */
	int startDateNum;
	int endDateNum;
	Date startDate;
	Date endDate;
	DatePickerDialog datePickerDialog;
	// 3个Button
	Button tabButton1,tabButton2,tabButton3;
	private Button startDateView;
	private Button endDateView;
	private Button queryButton;
	RelativeLayout resultLayout;
	LinearLayout introLayout;

	private String startDateText;
	private String endDateText;

	String startDateStr;
	String endDateStr;

	PhcxResponse response;
	boolean startPicked = false;
	boolean endPicked = false;
	/**
	 * Holds "first", "click" or "reSearch", the values assigned in this class; initView and
	 * onViewAttached branch on it.
	 */
	String state = "first";

	private View.OnClickListener tabClickListener = new XgphTabClickListener(this);

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_xgph;
	}

	public JY_RZRQ_XGPHActivity(){
		// Selects tab 1 in loadData. rowCount (15) serves as the text width of each table row in
		// allotmentRows. colCount (13) serves as the width of each color row and as the adapter's
		// column count. Both arrays start with zero rows.
		currentIndex = 1261;
		super.rowCount = 15;
		super.colCount = 13;
		super.contentArray = new String[0][rowCount];
		super.stateArray = new int[0][colCount];
	}

	private static String padTwo(int num) {
		return num < 10 ? "0" + num : num + "";
	}



	/**
	 * Expects a 0-based month. It does nothing until onCreateDialog has built the dialog.
	 */
	private void setDatePickerDate(int year, int month, int d) {
		if (datePickerDialog != null) {
			System.out.println(String.format("updateDatePickerDate(int year:%s,int month:%s,int d:%s)",year,month,d));
			datePickerDialog.updateDate(year, month, d);
		}
	}

	/**
	 * These fields hold a 1-based month. They seed the picker in onCreateDialog and are reset to
	 * today by initToday.
	 */
	int year = 2012;
	int month = 2;// february
	int day = 15;

	/**
	 * month must be 1-based. startDateStr (yyyyMMdd) is what sendQuery sends, and the button shows
	 * the padded form: month 3, day 7 gives "Y-03-07" and "Y0307". A parse failure leaves
	 * startDate unchanged.
	 */
	final void setStartDate(int year, int month, int day) {
		startDateStr = String.valueOf(year) + padTwo(month) + padTwo(day);

		startDateNum = Integer.valueOf(startDateStr);

		startDateText = String.valueOf(year) + String.valueOf("-") + padTwo(month) + String.valueOf("-") + padTwo(day);

		startDateView.setText(startDateText);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = sdf.parse(startDateStr);
		} catch (Exception e) { }
	}

	/**
	 * Same as setStartDate for the end date; endDateStr is what sendQuery sends.
	 */
	final void setEndDate(int year, int month, int day) {
		endDateText = String.valueOf(year) + String.valueOf("-") + padTwo(month) + String.valueOf("-") + padTwo(day);

		endDateView.setText(endDateText);

		endDateStr = String.valueOf(year) + padTwo(month) + padTwo(day);

		endDateNum = Integer.valueOf(endDateStr);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = sdf.parse(endDateStr);
		} catch (Exception e) { }
		System.out.println("updateEndDisplay()" + endDateStr);
	}

	// 按所选日期发送查询
	private void sendQuery() {
		// Sends startDateStr and endDateStr as the setters last left them. The loading indicator
		// is dismissed in XgphQueryCallback.onShowStatus.
		showLoading(this);
		Log.i("YYY---", "" + AppContext.getUserInfo(2));
		String account = AppContext.getAccount(2);
		String userCode = AppContext.getUserCode(2);
		AppContext.getTradePassword(2);
		JyRequestSender.queryPlacement("Z", account, userCode, "", "0", "", startDateStr, endDateStr, null,
				AppContext.getBranchNo(), "0", new XgphQueryCallback(this, this), "jy_phcx");
	}

	/**
	 * Sets both dates to today and leaves year/month/day at today. The start and end buttons must
	 * already be found, since the setters write to them.
	 */
	private void initToday() {
		Calendar calendar = Calendar.getInstance();
		// 结束时间和开始时间默认为今天
		endDate = startDate= calendar.getTime();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		setEndDate(year, month, day);
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		setStartDate(year, month, day);
	}

	@Override
	protected final void onViewAttached(View view) {
		// From the result table ("click"), this returns to the intro instead of taking the default
		// handling.
		if(state.equals("first") || state.equals("reSearch")){
			super.onViewAttached(view);
		}else{
			AdviserUtil.onUserAction();
			introLayout.setVisibility(View.VISIBLE);
			resultLayout.setVisibility(View.GONE);
			// "reSearch" makes the next initView reset both dates to today.
			state = "reSearch";
			titleRightButton.setText(R.string.query);
			UiHelper.reset();
		}
	}

	@Override
	protected final void initView() {
		super.initView();
		title = MenuData.getTitle(8);
		toggleButton.setText(title);

		titleLeftButton.setText(R.string.back);
		// In "first" and "reSearch" the right button reads 查询, and after a reply ("click") it
		// reads the requery text.
		if(state.equals("first")){
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.query);
		}else if(state.equals("click")){
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.requery);
		}else if(state.equals("reSearch")){
			// The dialog is created only once and keeps its last date, so after the reset it must
			// be moved to today explicitly. It takes a 0-based month, hence month - 1.
			initToday();
			// DatePickerDialog 的月份从 0 开始
			setDatePickerDate(year,month - 1,day);
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.query);
		}else{
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		tabButton1 = (Button)findViewById(R.id.xgph_tab1);
		// Only the tab whose index equals currentIndex is marked selected.
		if(currentIndex == 1261){
			tabButton1.setSelected(true);
		}
		tabButton1.setOnClickListener(tabClickListener);
		tabButton2 = (Button)findViewById(R.id.xgph_tab2);
		if(currentIndex == 1262){
			tabButton2.setSelected(true);
		}
		tabButton2.setOnClickListener(tabClickListener);
		tabButton3 = (Button)findViewById(R.id.xgph_tab3);
		if(currentIndex == 1263){
			tabButton3.setSelected(true);
		}
		tabButton3.setOnClickListener(tabClickListener);

		XgphDateClickListener dateClickListener = new XgphDateClickListener(this);
		XgphQueryClickListener queryClickListener = new XgphQueryClickListener(this);

		startDateView = (Button) findViewById(R.id.xgph_start_date);
		startDateView.setOnClickListener(dateClickListener);

		endDateView = (Button) findViewById(R.id.xgph_end_date);
		endDateView.setOnClickListener(dateClickListener);

		queryButton = (Button) findViewById(R.id.xgph_query_button);
		queryButton.setOnClickListener(queryClickListener);

		// Bound with the empty arrays from the constructor. Replies arrive through refreshData.
		resultListView = (ScrollListView)findViewById(R.id.xgph_result_list);
		resultAdapter = new JYSLVAdapter(this, MenuData.getAllotmentHeaders(), contentArray, stateArray, colCount,
				new XgphAdapterCallback(this));
		resultListView.bindAdapter(resultAdapter);

		// Runs after the date buttons are found, because the setters write to them.
		initToday();
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new XgphDateSetListener(this);

	@Override
	protected final void requireLogin() {
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// Runs only on the first showDialog(0), so the picker starts at the year/month/day
			// fields, with month converted to 0-based.
			datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month - 1, day);
			return datePickerDialog;
		}
		return null;
	}

	@Override
	protected void onResume() {
		// Every return to the screen shows the intro again, hides any earlier results, and puts
		// state back to "first" before the base class resumes.
		resultLayout = (RelativeLayout)findViewById(R.id.xgph_result_layout);
		introLayout = (LinearLayout) findViewById(R.id.xgph_intro_layout);
		introLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		state = "first";

		super.onResume();

		// Both dates go back to today on every resume.
		initToday();

		UiHelper.reset();
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.onExitPrompt();
		DialogUtil.showConfirm(this,//
				"交易提示", //
				"确定要退出融资融券吗？",//
				"确定", "取消",//
				new XgphExitConfirmListener(this),//
				null);
	}

	/** The reply's allotments as table rows: date, name, code, first number, numbers, quantity. */
	static String[][] allotmentRows(PhcxResponse r, int width) {
		// Each of the r.count rows is width cells wide, padded with "". The first 6 cells hold
		// date, name, code, first number, count of numbers and quantity. width must be at least 6,
		// or System.arraycopy throws.
		String[][] cells = new String[r.count][width];
		for (int i = 0; i < r.count; i++) {
			Arrays.fill(cells[i], "");
			String[] row = { r.dates[i], r.names[i], r.codes[i], r.startNos[i], String.valueOf(r.numbers[i]), String.valueOf(r.qty[i]) };
			System.arraycopy(row, 0, cells[i], 0, row.length);
		}
		return cells;
	}

	/** A tab opens its screen: 配号 (1261), 中签 (1262), 额度 (1263). */
	static final class XgphTabClickListener implements View.OnClickListener {
		private final JY_RZRQ_XGPHActivity activity;

		XgphTabClickListener(JY_RZRQ_XGPHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than tab 1 or tab 2 maps to 1263. Clicking the tab of the current
			// screen does nothing.
			int index = v == activity.tabButton1 ? 1261 : v == activity.tabButton2 ? 1262 : 1263;
			if (index != activity.currentIndex) {
				activity.navigate(index, null, -1, false);
			}
		}
	}

	/** A date button opens the date picker for the start or the end date. */
	static final class XgphDateClickListener implements View.OnClickListener {
		private final JY_RZRQ_XGPHActivity activity;

		XgphDateClickListener(JY_RZRQ_XGPHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			((XgphDateSetListener) activity.dateSetListener).forEnd = v == activity.endDateView;
			// forEnd, set just above, decides which setter receives the pick. The dialog opens on
			// whatever date it last held.
			activity.showDialog(0);
		}
	}

	/** The picked date becomes the start or the end date. */
	static final class XgphDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_RZRQ_XGPHActivity activity;
		boolean forEnd;

		XgphDateSetListener(JY_RZRQ_XGPHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (forEnd) {
				// Converts the picker's 0-based month back to 1-based for the setters.
				activity.setEndDate(year, month + 1, day);
			} else {
				activity.setStartDate(year, month + 1, day);
			}
		}
	}

	/** 查询 sends the query of the dates chosen. */
	static final class XgphQueryClickListener implements View.OnClickListener {
		private final JY_RZRQ_XGPHActivity activity;

		XgphQueryClickListener(JY_RZRQ_XGPHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			activity.sendQuery();
		}
	}

	/** A row click keeps the idle timer going. */
	static final class XgphAdapterCallback implements AdapterView.OnItemClickListener {
		XgphAdapterCallback(JY_RZRQ_XGPHActivity activity) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
		}
	}

	/** The allotment numbers of the range: a row each. */
	static final class XgphQueryCallback extends RequestCallback<JY_RZRQ_XGPHActivity> {
		XgphQueryCallback(Activity activity, JY_RZRQ_XGPHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a refusal it returns before the table, layouts or state change.
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			// Text rows are rowCount (15) wide. Color rows are colCount (13) wide and all black.
			String[][] cells = JY_RZRQ_XGPHActivity.allotmentRows((PhcxResponse) ptl, owner.rowCount);
			int[][] colors = new int[cells.length][owner.colCount];
			for (int[] row : colors) {
				Arrays.fill(row, Color.BLACK);
			}
			owner.contentArray = cells;
			owner.stateArray = colors;
			owner.refreshData(cells, colors);
			// Setting "click" before initView makes the title button switch to the requery text.
			// The intro is hidden and the results are shown.
			owner.state = "click";
			owner.resultLayout.setVisibility(View.VISIBLE);
			owner.introLayout.setVisibility(View.GONE);
			owner.initView();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the loading indicator shown in sendQuery.
			owner.dismissLoading();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class XgphExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_XGPHActivity activity;

		XgphExitConfirmListener(JY_RZRQ_XGPHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
