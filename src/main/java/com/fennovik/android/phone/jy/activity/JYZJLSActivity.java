/*
 * Lets the user pick a start and an end date, queries the account's fund flow for that range and
 * fills a scrolling list with one coloured row per movement. The fields selectedYear,
 * selectedMonth and selectedDay carry a date between the picker, the two date buttons and the key
 * strings: each path writes them first and then calls refreshEndDate or updateStartDate, which
 * format them into a "yyyy-MM-dd" display string and a yyyyMMdd key. The string pageState decides
 * which of the two layouts shows, what the right title button says and whether a title click
 * leaves the screen. loadData must look up the date buttons before initToday runs, because the
 * formatters write into them.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import com.fennovik.android.phone.view.ColorConfig;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceStrings;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.HistoryData;
import com.fennovik.commons.log.Logger;

import custom.android.ui.PopupHelper;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * 模块：资金流水(1060)
 */
public class JYZJLSActivity extends JYQueryActivity {

	// =====每月天数的参照表=====
	static short[] daysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
			31, 30, 31 };
	/**
	 * Same table with 29 days for the second month; both are indexed by month minus 1.
	 */
	static short[] daysInLeapMonth = { 31, 29, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	/**
	 * Created by onCreateDialog on the first showDialog(0) and reused afterwards, so it is null
	 * until a date button is first clicked.
	 */
	DatePickerDialog datePicker;
	private Button startDateButton;
	private Button endDateButton;
	private Button searchButton;
	
	HistoryData historyData;//历史资金流水
	RelativeLayout queryLayout;//查询布局
	LinearLayout resultLayout;//结果布局
	
	boolean dateChanged = false;
	boolean resultShown = false;

	/**
	 * Moves from "first" (set on resume) to "click" (after an answer), then to "reSearch" when
	 * onViewAttached runs in "click" or "notfirst", and to "notfirst" when the title is clicked in
	 * "reSearch".
	 */
	String pageState = "first";

	//开始时间显示
	String startDisplayDate;
	//结束时间显示
	String endDisplayDate;
	//开始时间键值
	String startDate;
	//结束时间键值
	String endDate;
	//开始时间数值
	int startDateKey;
	//结束时间数值
	int endDateKey;

	/**
	 * Scratch date with a 1-based month, unlike Calendar and DatePickerDialog, which count months
	 * from 0; initToday replaces these starting values before the picker can open.
	 */
	int selectedYear = 2012;
	int selectedMonth = 2;
	int selectedDay = 13;

	/**
	 * One listener serves both buttons; its forEnd flag, set by DateButtonClickListener before the
	 * dialog opens, tells it which date to update.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new StockResponseCallback(this);

	/**
	 * 文件的描述:进入后刷新"结束时间"方法
	 */
	final void refreshEndDate() {
		// ---刷新结束时间文本显示---
		endDisplayDate = String.valueOf(selectedYear) + String.valueOf("-")
				+ padTwoDigits(selectedMonth) + String.valueOf("-")
				+ padTwoDigits(selectedDay);
		// For month 3 and day 5 the button reads "yyyy-03-05" and the key "yyyy0305"; the padding
		// keeps keys at eight digits for four-digit years, so comparing the numeric keys follows
		// date order.
		endDateButton.setText(endDisplayDate);
		// ---刷新结束时间键值---
		endDate = String.valueOf(selectedYear) + padTwoDigits(selectedMonth)
				+ padTwoDigits(selectedDay);
		endDateKey = Integer.valueOf(endDate);
	}

	/**
	 * 文件的描述:计算两个"yyyy-MM-dd"日期之间的天数（含首尾两天）
	 * @param start 开始日期
	 * @param end 结束日期
	 * @return 天数
	 */
	static int daysBetween(String start, String end) {
		// Expects "yyyy-MM-dd" with three numeric parts; fewer parts throw
		// ArrayIndexOutOfBoundsException and non-digits NumberFormatException.
		String[] startItems = splitString(start, "-");
		String[] endItems = splitString(end, "-");
		short[] startParts = { Short.parseShort(startItems[0]),
				Short.parseShort(startItems[1]), Short.parseShort(startItems[2]) };
		short[] endParts = { Short.parseShort(endItems[0]),
				Short.parseShort(endItems[1]), Short.parseShort(endItems[2]) };
		int days;
		// Same month: counts both ends, so day 5 to day 9 gives 5; a start after the end gives
		// zero or a negative count.
		if (startParts[0] == endParts[0] && startParts[1] == endParts[1]) {
			days = endParts[2] - startParts[2] + 1;
		} else if (startParts[0] == endParts[0]) {
			// Same year: adds the days left in the start month (start day included), the end day
			// and the full months between. For month 1 day 28 to month 3 day 3 in a non-leap year:
			// 31 - 28 + 1 = 4, plus 3, plus 28 for month 2, gives 35.
			boolean leap = isLeapYear(endParts[0]);
			short startMonthDays = leap ? daysInLeapMonth[startParts[1] - 1]
					: daysInMonth[startParts[1] - 1];
			int middleDays = 0;
			// Runs endMonth - startMonth - 1 times; with 0-based tables, startParts[1] + i is the
			// month after the start month.
			for (int i = 0; i < endParts[1] - startParts[1] - 1; i++) {
				middleDays += leap ? daysInLeapMonth[startParts[1] + i]
						: daysInMonth[startParts[1] + i];
			}
			days = startMonthDays - startParts[2] + 1 + endParts[2] + middleDays;
		} else {
			// Different years: adds the full years between, the months after the start month, the
			// months before the end month, the start month's remainder and the end day. Month 12
			// day 30 to month 1 day 2 of the next year: all three loops run zero times, and 31 -
			// 30 + 2 + 1 = 4.
			int middleDays = 0;
			// 中间的整年
			for (int i = 0; i < endParts[0] - startParts[0] - 1; i++) {
				// startParts[0] + i + 1 walks only the years strictly between start and end, each
				// adding 366 or 365.
				middleDays += isLeapYear(startParts[0] + i + 1) ? 366 : 365;
			}
			// 开始年份中开始月之后的月份
			for (int i = 0; i < 12 - startParts[1]; i++) {
				middleDays += isLeapYear(startParts[0]) ? daysInLeapMonth[startParts[1] + i]
						: daysInMonth[startParts[1] + i];
			}
			// 结束年份中结束月之前的月份
			for (int i = 0; i < endParts[1] - 1; i++) {
				middleDays += isLeapYear(endParts[0]) ? daysInLeapMonth[i]
						: daysInMonth[i];
			}
			short startMonthDays;
			if (isLeapYear(startParts[0])) {
				startMonthDays = daysInLeapMonth[startParts[1] - 1];
			} else {
				startMonthDays = daysInMonth[startParts[1] - 1];
			}
			// The same total is written to standard output before it is stored.
			System.out.println(startMonthDays - startParts[2] + endParts[2] + 1
					+ middleDays);
			days = startMonthDays - startParts[2] + endParts[2] + 1 + middleDays;
		}
		return days;
	}

	/**
	 * 文件的描述:日期若是个位数，格式化为“01”、“02”、
	 * @param day 日期
	 */
	private static String padTwoDigits(int day) {
		// 5 gives "05"; 12 gives "12".
		return day < 10 ? "0" + day : "" + day;
	}

	static void updateDatePicker(JYZJLSActivity activity, int year,
			int month, int day) {
		// showDialog(0) calls onCreateDialog only the first time, so later openings need
		// updateDate to move the existing picker; before that there is no picker to update.
		if (activity.datePicker != null) {
			activity.datePicker.updateDate(year, month, day);
		}
	}

	/**
	 * 文件的描述:按分隔符拆分字符串
	 * @param source 来源
	 * @param delimiter 分隔符
	 * @return 字符串数组
	 */
	static String[] splitString(String source, String delimiter) {
		// Walks the source with indexOf, adding the text before each delimiter and skipping past
		// it. Empty pieces before or between delimiters are kept but an empty trailing piece is
		// not: "a--b" gives [a, , b], "a-" gives [a], and an empty source gives an empty array.
		Vector items = new Vector();
		int captureStart = 0;
		int captureEnd = source.indexOf(delimiter);

		while (captureEnd <= source.length() - 1 && captureEnd != -1) {
			items.addElement(source.substring(captureStart, captureEnd));
			captureStart = delimiter.length() + captureEnd;
			captureEnd = source.indexOf(delimiter, captureStart);
		}
		if (captureStart < source.length()) {
			items.addElement(source.substring(captureStart));
		}

		String[] splits = new String[items.size()];
		for (int i = 0; i < splits.length; i++) {
			splits[i] = (String) items.elementAt(i);
		}
		return splits;
	}

	/**
	 * 文件的描述:是否是闰年
	 * @param year 年份
	 * @return  是闰年，返回true否则返回false
	 */
	private static boolean isLeapYear(int year) {
		// A year divisible by 100 is leap only when it is also divisible by 400.
		if (year % 400 == 0) {
			return true;
		} else if (year % 4 == 0 && year % 100 != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 文件的描述:发送资金流水查询请求
	 */
	static void sendQuery(JYZJLSActivity activity) {
		Logger.getInstance().log("---tiem---",
				"-----" + activity.startDate + "end:" + activity.endDate);
		activity.showLoading(activity);
		// Sends the yyyyMMdd keys with account slot 1's id and password and the channel and branch
		// codes; the callback's onShowStatus hides the loading indicator shown just before.
		JyRequestSender.queryFundFlow("Z", AppContext.getAccountId(1),
				activity.startDate, activity.endDate, "0",
				AppContext.getTradePassword(1), AppContext.getChannelCode(),
				AppContext.getBranchCode(), new FundFlowResponseCallback(activity,
						activity), "jy_zjls");
	}

	/**
	 * 文件的描述:当天的刷新操作
	 */
	private void initToday() {
		// 初始化结束时间为今天
		final Calendar c = Calendar.getInstance();
		// End date first, because the same fields are overwritten for the start date right after
		// refreshEndDate has read them.
		this.selectedYear = c.get(Calendar.YEAR); // 获取当前年份
		this.selectedMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		this.selectedDay = c.get(Calendar.DAY_OF_MONTH);// 获取当月的日子

		refreshEndDate();

		// 初始化开始时间为今天，配置为"1"时为6天前
		this.selectedYear = c.get(Calendar.YEAR); // 获取当前年份
		this.selectedMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
		this.selectedDay = c.get(Calendar.DAY_OF_MONTH);// 获取当月的日子
		// When string resource dC is "1" the start moves back six days; 6 * 24 * 3600 * 1000 =
		// 518,400,000 ms still fits in an int before the long subtraction.
		if (ResourceStrings.getString(R.string.dC).equals("1")) {
			Date date = c.getTime();
			long mdatel = date.getTime() - (6 * 24 * 3600 * 1000);
			date.setTime(mdatel);
			c.setTime(date);
			this.selectedYear = c.get(Calendar.YEAR); // 获取当前年份
			this.selectedMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
			this.selectedDay = c.get(Calendar.DAY_OF_MONTH);// 获取当月的日子
		}
		updateStartDate();
	}

	/**
	 * 文件的描述:开始时间刷新
	 */
	final void updateStartDate() {
		// 开始时间的键值计算
		this.startDate = String.valueOf(selectedYear)
				+ padTwoDigits(selectedMonth) + padTwoDigits(selectedDay);
		// startDateKey is the number the search button compares with endDateKey.
		this.startDateKey = Integer.valueOf(startDate);
		// 开始时间文本显示
		this.startDisplayDate = String.valueOf(selectedYear)
				+ String.valueOf("-") + padTwoDigits(selectedMonth)
				+ String.valueOf("-") + padTwoDigits(selectedDay);
		this.startDateButton.setText(this.startDisplayDate);
	}

	public JYZJLSActivity() {
		super();
		// rowCount is the number of text cells per row and colCount the number of colour cells per
		// row, as the answer handler sizes them; zero rows at first, so the list starts empty.
		this.rowCount = 15;
		this.colCount = 14;
		this.contentArray = new String[0][this.rowCount];
		this.stateArray = new int[0][this.colCount];
		this.currentIndex = 1060;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.cV;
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
			PopupHelper.dismiss();
		}
	}

	@Override
	protected final void initView() {
		super.initView();
		this.title = DataProvider.getMenuTitle(7);
		this.toggleButton.setText(this.title + " \u25bc");

		boolean plainTitle = ResourceStrings.getString(R.string.bC).equals("0");
		if (plainTitle) {
			this.toggleButton.setText(this.title);
		}
		syncSelectedIndex();

		this.setTitleView(this.titleView);
		this.titleLeftButton.setText(R.string.z);
		// "first" and "reSearch" show string L on the right button and "click" shows string O; in
		// "notfirst" the button is left as it was.
		if (this.pageState.equals("first") || this.pageState.equals("reSearch")) {
			this.titleRightButton.setVisibility(View.VISIBLE);
			this.titleRightButton.setText(R.string.L);
		} else if (this.pageState.equals("click")) {
			this.titleRightButton.setVisibility(View.VISIBLE);
			this.titleRightButton.setText(R.string.O);
		} else if (this.pageState.equals("reSearch")) {
			this.titleRightButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 文件的描述:标题布局点击时
	 */
	@Override
	protected final void onTitleClick(View v) {
		AdviserUtil.dismissProgress();
		// In "reSearch" a click stays on the screen and shows queryLayout. initView runs while the
		// state is still "reSearch", so the button shows string L, and only then does the state
		// become "notfirst". In the other three states the screen is left through onBackKey.
		if (this.pageState.equals("reSearch")) {
			this.resultLayout.setVisibility(RelativeLayout.GONE);
			this.queryLayout.setVisibility(RelativeLayout.VISIBLE);
			initView();
			this.pageState = "notfirst";
			PopupHelper.dismiss();
		} else if (this.pageState.equals("click")) {
			PopupHelper.dismiss();
			onBackKey();
		} else if (this.pageState.equals("notfirst")) {
			PopupHelper.dismiss();
			onBackKey();
		} else if (this.pageState.equals("first")) {
			PopupHelper.dismiss();
			onBackKey();
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		// One listener for both date buttons; it tells them apart by identity.
		DateButtonClickListener startDateClick = new DateButtonClickListener(this);
		ZixunWebViewClient searchClick = new ZixunWebViewClient(this);
		this.startDateButton = (Button) findViewById(R.id.tq);
		this.startDateButton.setOnClickListener(startDateClick);
		this.endDateButton = (Button) findViewById(R.id.to);
		this.endDateButton.setOnClickListener(startDateClick);
		this.searchButton = (Button) findViewById(R.id.tp);
		this.searchButton.setOnClickListener(searchClick);
		this.resultListView = (ScrollListView) findViewById(R.id.ou);

		// The adapter gets the constructor's empty arrays; the answer callback later swaps in new
		// ones through refreshData.
		this.resultAdapter = new JYSLVAdapter(this, DataProvider.getFundFlowHeaders(),
				this.contentArray, this.stateArray, this.colCount,
				new BackDialogListener(this, (byte) 0));

		resultListView.bindAdapter(resultAdapter);

		// Must come after the findViewById calls above, since the date formatters write to both
		// buttons.
		initToday();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// Only id 0 is handled. The picker takes a 0-based month, hence selectedMonth - 1;
			// DateButtonClickListener loads the clicked button's date into these fields just
			// before showDialog(0).
			this.datePicker = new DatePickerDialog(this, this.dateSetListener,
					this.selectedYear, this.selectedMonth - 1,
					this.selectedDay);
			return this.datePicker;
		default:
			return null;
		}
	}

	@Override
	protected void onPause() {
		Logger.getInstance().log("", "----------onPause-----");
		// Any open popup is closed before the activity pauses.
		PopupHelper.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.getInstance().log("", "----------onResume-----");
		PopupHelper.dismiss();
		// Layouts are looked up on every resume, the state returns to "first" with resultLayout
		// showing, and initToday resets both dates, so a range picked before leaving is dropped.
		this.queryLayout = (RelativeLayout) findViewById(R.id.ts);
		this.resultLayout = (LinearLayout) findViewById(R.id.tr);
		resultLayout.setVisibility(LinearLayout.VISIBLE);
		queryLayout.setVisibility(RelativeLayout.GONE);
		this.pageState = "first";
		super.onResume();
		this.currentIndex = 1060;
		this.initToday();
	}


	/** The date picked goes to the date button that opened the picker. */
	static final class StockResponseCallback implements DatePickerDialog.OnDateSetListener {
		private final JYZJLSActivity activity;
		boolean forEnd;

		StockResponseCallback(JYZJLSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The picker reports a 0-based month; +1 gives the 1-based form the formatters expect,
			// e.g. 2 becomes 3 and formats as "03".
			activity.selectedYear = year;
			activity.selectedMonth = month + 1;
			activity.selectedDay = day;
			activity.dateChanged = true;
			// forEnd comes from the last date button click; the formatter reads the fields just
			// written.
			if (forEnd) {
				activity.refreshEndDate();
			} else {
				activity.updateStartDate();
			}
		}
	}

	/** A date button opens the picker on its date. */
	static final class DateButtonClickListener implements View.OnClickListener {
		private final JYZJLSActivity activity;

		DateButtonClickListener(JYZJLSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than endDateButton counts as the start button.
			boolean end = v == activity.endDateButton;
			((StockResponseCallback) activity.dateSetListener).forEnd = end;
			// The button's own "yyyy-MM-dd" text is split back into the shared fields, so a newly
			// created picker opens on that date.
			String[] ymd = splitString(end ? activity.endDisplayDate : activity.startDisplayDate, "-");
			activity.selectedYear = Integer.parseInt(ymd[0]);
			activity.selectedMonth = Integer.parseInt(ymd[1]);
			activity.selectedDay = Integer.parseInt(ymd[2]);
			activity.showDialog(0);
			// Moves an already created picker to the same date, with the month back to 0-based.
			updateDatePicker(activity, activity.selectedYear, activity.selectedMonth - 1, activity.selectedDay);
		}
	}

	/** "查询": the fund flow of the range, when the start is not after the end. */
	static final class ZixunWebViewClient implements View.OnClickListener {
		private final JYZJLSActivity activity;

		ZixunWebViewClient(JYZJLSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Equal dates pass; a larger start key means a later start.
			if (activity.startDateKey > activity.endDateKey) {
				Toaster.show(activity, "开始日期不能晚于结束日期");
				return;
			}
			sendQuery(activity);
		}
	}

	/** The fund flow answered: the list shows one row a movement. */
	static final class FundFlowResponseCallback extends RequestCallback<JYZJLSActivity> {
		FundFlowResponseCallback(Activity activity, JYZJLSActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused answer returns early, leaving the list, the layouts and pageState
			// unchanged.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			HistoryData r = (HistoryData) ptl;
			owner.historyData = r;
			// Each row gets rowCount text cells: the first six hold entry i's values, with the two
			// amounts at two decimals, and the rest stay blank. An amount of -12.5 shows as
			// "-12.50" and colours all colCount cells with the fall colour; zero or more gives the
			// rise colour.
			String[][] cells = new String[r.count][owner.rowCount];
			int[][] colors = new int[r.count][owner.colCount];
			for (int i = 0; i < r.count; i++) {
				Arrays.fill(cells[i], "");
				String[] row = { r.dates[i], r.kinds[i], String.format("%.2f", r.amounts[i]), String.format("%.2f", r.balances[i]),
						r.times[i], r.notes[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				Arrays.fill(colors[i], r.amounts[i] < 0 ? ColorConfig.FALL_COLOR
						: ColorConfig.RISE_COLOR);
			}
			// The new arrays are kept on the activity as well as handed to refreshData.
			owner.contentArray = cells;
			owner.stateArray = colors;
			owner.refreshData(cells, colors);
			owner.resultShown = true;
			// After an answer queryLayout shows and the state becomes "click", so initView sets
			// the right button to string O.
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

	/** A row of the list: the idle time starts again. */
	static final class BackDialogListener implements AdapterView.OnItemClickListener {
		BackDialogListener(JYZJLSActivity activity, byte unused) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
		}
	}
}
