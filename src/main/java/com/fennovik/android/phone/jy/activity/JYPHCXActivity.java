/*
 * Lets the user pick a start and an end date, sends the allotment query for that range, and shows
 * each returned record as one row of a table. loadData wires the tab and date buttons and sets
 * both dates to today. A date button opens the shared picker dialog (id 0), whose listener writes
 * the picked day to the start or the end according to a flag the button set. The refresh button
 * checks that start is not after end and sends the request. PhcxQueryCallback fills contentArray
 * and stateArray, swaps the two layouts, sets searchState to "click" and re-runs initView;
 * onViewAttached and initView branch on searchState.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.PhcxResponse;

import custom.android.ui.UiTools;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class JYPHCXActivity extends JYQueryActivity {
	private static short[] daysInMonth = 
		{ 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private static short[] daysInLeapMonth = 
		{ 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	boolean dateSelected = false;
	boolean rangeChanged = false;
	Button firstTabButton;
	Button secondTabButton;
	Button thirdTabButton;
	private Button startDateButton;
	private Button endDateButton;
	private Button refreshButton;
	/**
	 * Screen mode: "first" before a result, "click" once PhcxQueryCallback has shown one,
	 * "reSearch" after onViewAttached has undone that layout swap; onResume always puts it back to
	 * "first".
	 */
	String searchState = "first";
	DatePickerDialog datePickerDialog;
	/**
	 * The picker's last date, with the month kept 1-based (Calendar.MONTH + 1), so every call into
	 * DatePickerDialog passes selectedMonth - 1; initDefaultDates overwrites these starting values
	 * in loadData.
	 */
	int selectedYear = 2012;
	int selectedMonth = 2;
	int selectedDay = 15;
	/**
	 * The range as yyyyMMdd integers: month 3 and day 5 become "03" and "05", so the value is the
	 * four-digit year followed by 0305. With every part fixed-width, comparing the numbers orders
	 * the days the way a calendar does, which RefreshClickListener relies on.
	 */
	int startDateInt;
	int endDateInt;
	Date startDate;
	Date endDate;
	RelativeLayout placeholderLayout;
	/**
	 * The last allotment response PhcxQueryCallback accepted.
	 */
	PhcxResponse queryParams;
	private String startDateText;
	private String endDateText;
	/**
	 * The yyyyMMdd strings requestQuery sends as the query range.
	 */
	String startDateStr;
	String endDateStr;
	LinearLayout resultLayout;

	/**
	 * currentIndex 1070 is the first tab's screen id, and loadData marks the tab whose id equals
	 * currentIndex as selected. Both tables start with zero rows. rowCount (15) is the number of
	 * text cells in each row and colCount (13) the number of colour entries, and the callback
	 * allocates each new row with these same widths.
	 */
	public JYPHCXActivity() {
		currentIndex = 1070;
		rowCount = 15;
		colCount = 13;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}

	/**
	 * Zero-pads a month or day to two digits, e.g. 7 gives "07", while 12 is returned as "12".
	 */
	private static String padTwoDigits(int value) {
		if (value < 10) { return "0" + value; }
		return "" + value;
	}

	/**
	 * The month here is 0-based, as DatePickerDialog expects. Until onCreateDialog has built the
	 * dialog this does nothing, so calls made before the first showDialog(0) are dropped.
	 */
	private void updateDatePickerDate(
			int year, int month, int d) {
		if (datePickerDialog != null) 
		{
			System.out.println(String.format(
		    	"updateDatePickerDate(int year:%s,int month:%s,int d:%s)",
		    	year, month ,d));
			datePickerDialog.updateDate(year, month, d);
		}
	}

	// 供日期监听器更新日期选择框
	static void updateDatePicker(JYPHCXActivity activity, int year, int month, int day) {
		activity.updateDatePickerDate(year, month, day);
	}

	// 切换到第二个页签
	static int selectSecondTab(JYPHCXActivity activity) {
		// Sets currentIndex and also returns the id, so TabClickListener2 can pass it straight to
		// navigate.
		activity.currentIndex = 1072;
		return 1072;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickedListener(this);
	
	/**
	 * Takes a 1-based month and derives four forms of the start date: the yyyyMMdd string that is
	 * sent, its integer for the order check, the "yyyy-MM-dd" button text, and a Date from which
	 * DateButtonListener reopens the picker. If parsing fails, the previous startDate is kept.
	 * startDateButton must already have been found by loadData.
	 */
	final void updateStartDisplay(int year, int month, int day) {
		startDateStr = String.valueOf(year) + padTwoDigits(month) + padTwoDigits(day);
		startDateInt = Integer.valueOf(startDateStr);
		startDateText = String.valueOf(year) + String.valueOf("-") + padTwoDigits(month) + String.valueOf("-") 
				+ padTwoDigits(day);
		startDateButton.setText(startDateText);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = df.parse(startDateStr);
		} catch (Exception e) {
		}
	}

	/**
	 * Does the same for the end date, e.g. year Y, month 3, day 5 gives the button text "Y-03-05"
	 * and the request string "Y0305"; it needs endDateButton from loadData.
	 */
	final void updateEndDisplay(int year, int month, int day) {
		endDateText = String.valueOf(year) + String.valueOf("-") + padTwoDigits(month) + String.valueOf("-")
				+ padTwoDigits(day);
		endDateButton.setText(endDateText);
		endDateStr = String.valueOf(year) + padTwoDigits(month) + padTwoDigits(day);
		endDateInt = Integer.valueOf(endDateStr);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = df.parse(endDateStr);
		} catch (Exception e) {
		}
		System.out.println("updateEndDisplay()" + endDateStr);
	}

	// 切换到第三个页签
	static int selectThirdTab(JYPHCXActivity activity) {
		activity.currentIndex = 1079;
		return 1079;
	}

	// 切换到第一个页签
	static int selectFirstTab(JYPHCXActivity activity) {
		activity.currentIndex = 1070;
		return 1070;
	}

	// 按所选起止日期发送查询请求
	static void requestQuery(JYPHCXActivity activity) {
		// The loading indicator shown here is dismissed in PhcxQueryCallback.onShowStatus.
		activity.showLoading(activity);
		Log.i("YYY---", "" + AppContext.getStatusText());
		String account = AppContext.getAccount(1);
		String credential = AppContext.getCredential(1);
		// The range comes from the strings last written by updateStartDisplay and
		// updateEndDisplay, so whatever the buttons show is what is sent.
		String startDateStr = activity.startDateStr;
		String endDateStr = activity.endDateStr;
		AppContext.getUserCode();
		JyRequestSender.queryPhcx("Z", account, credential, "", "0", "", startDateStr, endDateStr, null,
				AppContext.getClientInfo(), "0", new PhcxQueryCallback(activity, activity), "jy_phcx");
	}

	/**
	 * Sets both ends of the range to today, end first and then start, and leaves selectedYear,
	 * selectedMonth and selectedDay at today. loadData, onResume and the "reSearch" branch of
	 * initView all call it, so each of those resets any dates the user picked.
	 */
	private void initDefaultDates() {
		Calendar cal = Calendar.getInstance();
		startDate = endDate = cal.getTime();
		selectedYear = cal.get(Calendar.YEAR);
		selectedMonth = cal.get(Calendar.MONTH) + 1;
		selectedDay = cal.get(Calendar.DAY_OF_MONTH);
		updateEndDisplay(selectedYear, selectedMonth, selectedDay);
		selectedYear = cal.get(Calendar.YEAR);
		selectedMonth = cal.get(Calendar.MONTH) + 1;
		selectedDay = cal.get(Calendar.DAY_OF_MONTH);
		updateStartDisplay(selectedYear, selectedMonth, selectedDay);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cR;
	}

	private View.OnClickListener tabClickListener = new TabClickListener2(this);

	/**
	 * In "first" or "reSearch" mode the base class handles the view. After a result ("click"), it
	 * instead reverses the layout swap PhcxQueryCallback made, switches to "reSearch" and restores
	 * the R.string.L button text.
	 */
	@Override
	protected final void onViewAttached(View parentView) {
		if (searchState.equals("first")
				|| searchState.equals("reSearch")) {
			super.onViewAttached(parentView);
		} else {
			AdviserUtil.onUserAction();
			resultLayout.setVisibility(View.VISIBLE);
			placeholderLayout.setVisibility(View.GONE);
			searchState = "reSearch";
			titleRightButton.setText(R.string.L);
			UiTools.dismissProgress();
		}
	}

	@Override
	protected final void initView() {
		super.initView();
		title = DataProvider.getFunctionTitle(8);
		toggleButton.setText(title);
		syncSelectedIndex();
		setTitleView(contentView);
		titleLeftButton.setText(R.string.z);

		if (searchState.equals("first")) {
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.L);
		} else if (searchState.equals("click")) {
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.O);

		} else if (searchState.equals("reSearch")) {
			// Re-entering "reSearch" resets the range to today and moves an existing picker there,
			// with its month shifted to 0-based.
			initDefaultDates();
			updateDatePickerDate(selectedYear, selectedMonth - 1, selectedDay);
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.L);

		} else {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		firstTabButton = (Button) findViewById(R.id.aV);
		// Only the tab whose screen id equals currentIndex is shown as selected.
		if (currentIndex == 1070)
			firstTabButton.setSelected(true);
		firstTabButton.setOnClickListener(tabClickListener);
		secondTabButton = (Button) findViewById(R.id.cx);
		if (currentIndex == 1072)
			secondTabButton.setSelected(true);
		secondTabButton.setOnClickListener(tabClickListener);
		thirdTabButton = (Button) findViewById(R.id.I);
		if (currentIndex == 1079)
			thirdTabButton.setSelected(true);
		thirdTabButton.setOnClickListener(tabClickListener);
		// One listener serves both date buttons and tells them apart by identity.
		final View.OnClickListener mDateClick = new DateButtonListener(this);
		final View.OnClickListener refreshClick = new RefreshClickListener(this);
		startDateButton = (Button) findViewById(R.id.td);
		startDateButton.setOnClickListener(mDateClick);
		endDateButton = (Button) findViewById(R.id.tb);
		endDateButton.setOnClickListener(mDateClick);
		refreshButton = (Button) findViewById(R.id.tc);
		refreshButton.setOnClickListener(refreshClick);
		resultListView = (ScrollListView) findViewById(R.id.oq);
		resultAdapter = new JYSLVAdapter(this,
				DataProvider.getColumnTitles(),
				contentArray, stateArray, colCount,
				new RowActionListener(this, (byte) 0));
		resultListView.bindAdapter(resultAdapter);
		initDefaultDates();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			datePickerDialog = new DatePickerDialog(this, dateSetListener,
					selectedYear, selectedMonth - 1, selectedDay);

			dialog = datePickerDialog;

			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		placeholderLayout = (RelativeLayout) findViewById(R.id.tf);
		resultLayout = (LinearLayout) findViewById(R.id.te);
		resultLayout.setVisibility(View.VISIBLE);
		placeholderLayout.setVisibility(View.GONE);
		searchState = "first";
		super.onResume();
		initDefaultDates();
		UiTools.dismissProgress();
	}


	/** The new-share tabs: 配号 (1070), 中签 (1072), 额度 (1079). */
	static int tabIndex(View v, Button first, Button second) {
		// Any view other than the first and second buttons, including thirdTabButton, maps to
		// 1079.
		return v == first ? 1070 : v == second ? 1072 : 1079;
	}

	/** A tab opens its screen. */
	static final class TabClickListener2 implements View.OnClickListener {
		private final JYPHCXActivity activity;

		TabClickListener2(JYPHCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A tap on the first tab does nothing, because this screen is the first tab.
			int index = tabIndex(v, activity.firstTabButton, activity.secondTabButton);
			if (index != 1070) {
				// The select call sets currentIndex to the target id before navigating. Afterwards
				// currentIndex is put back to 1070, so this activity keeps its own first-tab id.
				activity.navigate(index == 1072 ? selectSecondTab(activity) : selectThirdTab(activity), null, -1, false);
				selectFirstTab(activity);
			}
		}
	}

	/** The date picked goes to the date button that opened the picker. */
	static final class DatePickedListener implements DatePickerDialog.OnDateSetListener {
		private final JYPHCXActivity activity;
		/**
		 * Set by DateButtonListener before the dialog shows; true sends the picked date to the
		 * end, false to the start.
		 */
		boolean forEnd;

		DatePickedListener(JYPHCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			activity.selectedYear = year;
			// DatePicker reports a 0-based month, e.g. 2 for March, which becomes 3 and formats as
			// "03".
			activity.selectedMonth = month + 1;
			activity.selectedDay = day;
			activity.rangeChanged = true;
			if (forEnd) {
				activity.updateEndDisplay(year, month + 1, day);
			} else {
				activity.updateStartDisplay(year, month + 1, day);
			}
		}
	}

	/** A date button opens the picker on its date. */
	static final class DateButtonListener implements View.OnClickListener {
		private final JYPHCXActivity activity;

		DateButtonListener(JYPHCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			boolean end = v == activity.endDateButton;
			((DatePickedListener) activity.dateSetListener).forEnd = end;
			Calendar c = Calendar.getInstance();
			// The picker opens on the date the pressed button already holds, so reopening it shows
			// the last pick for that end of the range.
			c.setTime(end ? activity.endDate : activity.startDate);
			activity.selectedYear = c.get(Calendar.YEAR);
			activity.selectedMonth = c.get(Calendar.MONTH) + 1;
			activity.selectedDay = c.get(Calendar.DAY_OF_MONTH);
			// On the first call showDialog creates the picker from selectedYear, selectedMonth and
			// selectedDay; after that the cached dialog is reused, and updateDatePicker moves it
			// to the date of whichever button was pressed.
			activity.showDialog(0);
			updateDatePicker(activity, activity.selectedYear, activity.selectedMonth - 1, activity.selectedDay);
		}
	}

	/** "查询": the allotments of the range, when the start is not after the end. */
	static final class RefreshClickListener implements View.OnClickListener {
		private final JYPHCXActivity activity;

		RefreshClickListener(JYPHCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Equal start and end dates pass, and only a start later than the end is refused.
			if (activity.startDateInt > activity.endDateInt) {
				Toaster.show(activity, "开始日期不能晚于结束日期");
				return;
			}
			requestQuery(activity);
		}
	}

	/**
	 * A tapped result row only records a user action.
	 */
	static final class RowActionListener implements AdapterView.OnItemClickListener {
		RowActionListener(JYPHCXActivity activity, byte unused) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
		}
	}

	/** The allotments answered: one row a subscription with its first number and count. */
	static final class PhcxQueryCallback extends RequestCallback<JYPHCXActivity> {
		PhcxQueryCallback(Activity activity, JYPHCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// When FundBaseActivity.refused reports the reply as refused, the table and mode are
			// left unchanged.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			PhcxResponse r = (PhcxResponse) ptl;
			owner.queryParams = r;
			// Builds one row per record, r.count rows in all; a count of 0 gives an empty table.
			// Cells 0 to 5 hold date, name, code, start number, number count and quantity. The
			// rest of the rowCount cells are empty strings rather than null, and every colour is
			// black.
			String[][] cells = new String[r.count][owner.rowCount];
			int[][] colors = new int[r.count][owner.colCount];
			for (int i = 0; i < r.count; i++) {
				Arrays.fill(cells[i], "");
				String[] row = { r.dates[i], r.names[i], r.codes[i], r.startNos[i], String.valueOf(r.numbers[i]), String.valueOf(r.qty[i]) };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.contentArray = cells;
			owner.stateArray = colors;
			// After the table is refreshed the layouts swap and the mode becomes "click", and
			// initView runs again so the right button shows R.string.O.
			owner.refreshData(cells, colors);
			owner.resultLayout.setVisibility(View.GONE);
			owner.placeholderLayout.setVisibility(View.VISIBLE);
			owner.searchState = "click";
			owner.initView();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses the loading indicator requestQuery showed.
			owner.dismissLoading();
		}
	}
}
