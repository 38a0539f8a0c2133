/*
 * Lets the user pick a date range, queries the account's new-share allotment numbers for it and
 * lists one row per entry. The two date buttons are paired with crosswise fields: the end button's
 * date lives in endDisplayDate, startDateString and startDate, and the start button's in
 * startDisplayDate, endDateString and endDate. updateEndDate and setDate each turn a 1-based year,
 * month and day into those forms, and the query, the range check and the picker's opening date
 * read them back. pageState drives the layouts and the title buttons: "first" on resume, "click"
 * after an answer, "reSearch" when onViewAttached runs in another state, and "notfirst" after a
 * title click in "reSearch".
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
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
import com.fennovik.common.android.base.ResourceStrings;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.NewStockData;

import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 模块：新股配号查询
 */
public class JYZQCXActivity extends JYQueryActivity {

	int dateKey;
	int dayOfMonth;
	/**
	 * Holds the start button's date, parsed by setDate, while startDate holds the end button's
	 * date, parsed by updateEndDate; initToday sets both to the current moment first, and a failed
	 * parse keeps the earlier value.
	 */
	Date endDate;
	Date startDate;

	// =====每月天数的参照表=====
	private static short[] daysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
			31, 30, 31 };
	private static short[] daysInLeapMonth = { 31, 29, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	DatePickerDialog datePicker;

	NewStockData dataSource;// 新股配号

	private Button startDateButton;
	private Button endDateButton;
	private Button queryButton;

	RelativeLayout queryLayout;
	LinearLayout resultLayout;

	boolean dateChanged = false;
	boolean resultShown = false;

	String endDateString;
	String startDateString;
	String pageState = "first";

	/**
	 * 文件的描述:当日的刷新
	 */
	private void initToday() {
		// 初始化开始时间和结束时间
		final Calendar c = Calendar.getInstance();
		// Both Dates get a value here, so the picker has a date even if a parse below fails.
		this.endDate = this.startDate = c.getTime();

		this.selectedYear = c.get(Calendar.YEAR); // 获取当前年份
		this.selectedMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		this.selectedDay = c.get(Calendar.DAY_OF_MONTH);// 获取当月的日子
		// End button first; the fields are then reloaded for the start button, which moves back
		// six days (518,400,000 ms) when string resource dC is "1".
		this.updateEndDate(this.selectedYear, this.selectedMonth,
				this.selectedDay);
		this.selectedYear = c.get(Calendar.YEAR); // 获取当前年份
		this.selectedMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		this.selectedDay = c.get(Calendar.DAY_OF_MONTH);// 获取当月的日子
		if (ResourceStrings.getString(R.string.dC).equals("1")) {
			Date date = c.getTime();
			long mdatel = date.getTime() - (6 * 24 * 3600 * 1000);
			date.setTime(mdatel);
			c.setTime(date);
			this.selectedYear = c.get(Calendar.YEAR); // 获取当前年份
			this.selectedMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
			this.selectedDay = c.get(Calendar.DAY_OF_MONTH);// 获取当月的日子
		}
		setDate(this.selectedYear, this.selectedMonth, this.selectedDay);
	}

	/**
	 * 文件的描述:当前时间刷新
	 */
	final void updateEndDate(int year, int month, int day) {
		// 结束时间文本显示
		this.endDisplayDate = String.valueOf(year) + String.valueOf("-")
				+ padTwoDigits(month) + String.valueOf("-")
				+ padTwoDigits(day);
		this.endDateButton.setText(this.endDisplayDate);
		// 结束时间键值
		this.startDateString = String.valueOf(year)
				+ padTwoDigits(month) + padTwoDigits(day);
		this.dayOfMonth = Integer.valueOf(day);
		// Parses the key as local midnight; a ParseException is swallowed and startDate keeps its
		// previous value.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			this.startDate = sdf.parse(this.startDateString);
		} catch (Exception e) {
		}
	}

	/**
	 * 文件的描述:日期若是个位数，格式化为“01”、“02”、
	 * @param day 日期
	 * @return 字符串
	 */
	private static String padTwoDigits(int day) {
		return day < 10 ? "0" + day : "" + day;
	}

	/**
	 * 1-based scratch date shared by initToday, the picker and the date click listener;
	 * overwritten before the picker first opens.
	 */
	int selectedYear = 2012;
	int selectedMonth = 2;
	int selectedDay = 15;

	private String startDisplayDate;
	private String endDisplayDate;

	/**
	 * forEnd on this listener, set by GuideBackClickListener, chooses which button a picked date
	 * updates.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new NewsCallback(this);

	/**
	 * 文件的描述:刷新开始时间
	 * @param year 年份
	 * @param month 月份
	 * @param day 几号
	 */
	private void setDate(int year, int month, int day) {
		// 开始时间
		this.endDateString = String.valueOf(year) + padTwoDigits(month)
				+ padTwoDigits(day);
		this.dateKey = Integer.valueOf(this.endDateString);

		this.startDisplayDate = String.valueOf(year) + String.valueOf("-")
				+ padTwoDigits(month) + String.valueOf("-")
				+ padTwoDigits(day);
		this.startDateButton.setText(this.startDisplayDate);

		// The parsed endDate is what GuideBackClickListener reads to open the picker on the start
		// button's date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			this.endDate = sdf.parse(this.endDateString);
		} catch (Exception e) {
		}
		this.startDateButton.setText(this.startDisplayDate);
	}

	static void updateDatePicker(JYZQCXActivity activity, int year,
			int month, int day) {
		// Prints the target date to standard output, then moves an already created picker; before
		// the first showDialog(0) there is none.
		if (activity.datePicker != null) {
			System.out.println(String.format(
					"updateDatePickerDate(int year:%s,int month:%s,int d:%s)",
					Integer.valueOf(year), Integer.valueOf(month),
					Integer.valueOf(day)));
			activity.datePicker.updateDate(year, month, day);
		}
	}

	static void applyDate(JYZQCXActivity activity, int year, int month,
			int day) {
		// Picked start dates reach setDate through here.
		activity.setDate(year, month, day);
	}

	/**
	 * 文件的描述:发送新股配号查询请求
	 */
	static void sendQuery(JYZQCXActivity activity) {
		activity.showLoading(activity);
		// The start button's key (endDateString) is sent before the end button's key
		// (startDateString), along with account slot 1's id, password and branch code.
		JyRequestSender.queryAllotmentNumbers("Z", AppContext.getAccountId(1),
				AppContext.getTradePassword(1), "", "0", "",
				activity.endDateString, activity.startDateString, "0",
				AppContext.getBranchCode(), "1", new AllotmentResponseCallback(
						activity, activity), "jy_phcx");
	}

	public JYZQCXActivity() {
		super();
		// rowCount text cells and colCount colour cells per row; zero rows at first, so the list
		// starts empty.
		this.rowCount = 15;
		this.colCount = 13;
		this.contentArray = new String[0][this.rowCount];
		this.stateArray = new int[0][this.colCount];
		this.currentIndex = 1072;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.cR;
	}

	@Override
	protected final void onViewAttached(View newFocus) {
		// In "click" or "notfirst" the base class is bypassed: resultLayout returns, queryLayout
		// hides, the state becomes "reSearch" and the right button shows string L.
		if (this.pageState.equals("first") || this.pageState.equals("reSearch")) {
			super.onViewAttached(newFocus);
		} else {
			AdviserUtil.dismissProgress();
			resultLayout.setVisibility(View.VISIBLE);
			queryLayout.setVisibility(RelativeLayout.GONE);
			this.pageState = "reSearch";
			this.titleRightButton.setText(R.string.L);
		}
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("新股配号");
		this.titleLeftButton.setText(R.string.z);
		// "first" and "reSearch" show string L, "click" shows string O, and only "notfirst" hides
		// the button; onTitleClick calls this before switching to "notfirst", so the hide happens
		// only on a later call.
		if (this.pageState.equals("first") || this.pageState.equals("reSearch")) {
			this.titleRightButton.setVisibility(View.VISIBLE);
			this.titleRightButton.setText(R.string.L);
		} else if (this.pageState.equals("click")) {
			this.titleRightButton.setVisibility(View.VISIBLE);
			this.titleRightButton.setText(R.string.O);
		} else {
			this.titleRightButton.setVisibility(View.GONE);
		}
	}

	/** 标题布局点击时
	 */
	@Override
	protected final void onTitleClick(View v) {
		AdviserUtil.dismissProgress();
		// Only "reSearch" stays on the screen and shows queryLayout again; every other state
		// leaves through onBackKey.
		if (this.pageState.equals("reSearch")) {
			this.resultLayout.setVisibility(RelativeLayout.GONE);
			this.queryLayout.setVisibility(RelativeLayout.VISIBLE);
			initView();
			this.pageState = "notfirst";
		} else if (this.pageState.equals("click")) {
			onBackKey();
		} else if (this.pageState.equals("notfirst")) {
			onBackKey();
		} else if (this.pageState.equals("first")) {
			onBackKey();
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// One listener for both date buttons; it tells them apart by identity.
		GuideBackClickListener startDateClick = new GuideBackClickListener(this);
		GuideItemSelectedListener queryClick = new GuideItemSelectedListener(
				this);
		this.startDateButton = (Button) findViewById(R.id.td);
		this.startDateButton.setOnClickListener(startDateClick);
		this.endDateButton = (Button) findViewById(R.id.tb);
		this.endDateButton.setOnClickListener(startDateClick);
		this.queryButton = (Button) findViewById(R.id.tc);
		this.queryButton.setOnClickListener(queryClick);
		this.resultListView = (ScrollListView) findViewById(R.id.oq);

		this.resultAdapter = new JYSLVAdapter(this, DataProvider.getAllotmentHeaders(),
				this.contentArray, this.stateArray, this.colCount,
				new GuideItemClickListener(this, (byte) 0));

		resultListView.bindAdapter(resultAdapter);

		// Runs after the buttons are found, since initToday writes their text.
		initToday();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// The picker takes a 0-based month; GuideBackClickListener sets the fields just before
			// showDialog(0).
			this.datePicker = new DatePickerDialog(this, this.dateSetListener,
					this.selectedYear, this.selectedMonth - 1,
					this.selectedDay);
			return this.datePicker;
		default:
			return null;
		}
	}

	@Override
	protected void onResume() {
		// Each resume restores resultLayout, resets the state to "first", rebuilds the title and
		// resets both dates, so an earlier range is dropped.
		this.queryLayout = (RelativeLayout) findViewById(R.id.tf);
		this.resultLayout = (LinearLayout) findViewById(R.id.te);
		this.resultLayout.setVisibility(LinearLayout.VISIBLE);
		this.queryLayout.setVisibility(RelativeLayout.GONE);
		this.pageState = "first";
		super.onResume();
		this.currentIndex = 1070;
		this.initView();
		this.initToday();
	}


	/** The date picked goes to the date button that opened the picker. */
	static final class NewsCallback implements DatePickerDialog.OnDateSetListener {
		private final JYZQCXActivity activity;
		boolean forEnd;

		NewsCallback(JYZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			activity.selectedYear = year;
			// The picker's month is 0-based, hence month + 1; an end date goes to updateEndDate
			// and a start date goes through applyDate to setDate.
			activity.selectedMonth = month + 1;
			activity.selectedDay = day;
			activity.dateChanged = true;
			if (forEnd) {
				activity.updateEndDate(year, month + 1, day);
			} else {
				applyDate(activity, year, month + 1, day);
			}
		}
	}

	/** A date button opens the picker on its date. */
	static final class GuideBackClickListener implements View.OnClickListener {
		private final JYZQCXActivity activity;

		GuideBackClickListener(JYZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than endDateButton is treated as the start button.
			boolean end = v == activity.endDateButton;
			((NewsCallback) activity.dateSetListener).forEnd = end;
			Calendar c = Calendar.getInstance();
			// Reads the Date tied to the tapped button (startDate for the end button, endDate for
			// the start button) and turns it back into the 1-based fields a new picker opens on.
			c.setTime(end ? activity.startDate : activity.endDate);
			activity.selectedYear = c.get(Calendar.YEAR);
			activity.selectedMonth = c.get(Calendar.MONTH) + 1;
			activity.selectedDay = c.get(Calendar.DAY_OF_MONTH);
			activity.showDialog(0);
			// Moves an already created picker to that date, with the month back to 0-based.
			updateDatePicker(activity, activity.selectedYear, activity.selectedMonth - 1, activity.selectedDay);
		}
	}

	/** "查询": the allotments of the range, when the start is not after the end. */
	static final class GuideItemSelectedListener implements View.OnClickListener {
		private final JYZQCXActivity activity;

		GuideItemSelectedListener(JYZQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// endDateString is the start key and startDateString the end key; equal-length
			// yyyyMMdd strings compare in date order, so a positive result means the start is
			// later, and equal dates pass.
			if (activity.endDateString.compareTo(activity.startDateString) > 0) {
				Toaster.show(activity, "开始日期不能晚于结束日期");
				return;
			}
			sendQuery(activity);
		}
	}

	/**
	 * A row tap only calls AdviserUtil.onUserAction(); neither constructor argument is kept.
	 */
	static final class GuideItemClickListener implements AdapterView.OnItemClickListener {
		GuideItemClickListener(JYZQCXActivity activity, byte unused) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
		}
	}

	/** The allotments answered: one row a subscription with its first number and count. */
	static final class AllotmentResponseCallback extends RequestCallback<JYZQCXActivity> {
		AllotmentResponseCallback(Activity activity, JYZQCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refusal returns early, leaving the list, the layouts and the state as they were.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			NewStockData r = (NewStockData) ptl;
			owner.dataSource = r;
			// Six values fill the first six of rowCount text cells and the rest stay blank;
			// numbers and qty become text through String.valueOf, and every colour cell is black.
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
			owner.refreshData(cells, colors);
			owner.resultShown = true;
			// Shows queryLayout in "click" state, so initView puts string O on the right button.
			owner.resultLayout.setVisibility(View.GONE);
			owner.queryLayout.setVisibility(View.VISIBLE);
			owner.pageState = "click";
			owner.initView();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
