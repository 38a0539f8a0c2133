/*
 * Holds a start and an end date, lets the user change either through one shared date-picker
 * dialog, and sends a fund-flow query for that range whose reply fills a scrolling table. The
 * fields year, month and day are a scratch date: initToday or the picker listener writes them,
 * then updateStartDate or updateEndDate turns them into a yyyyMMdd key, an int and a yyyy-MM-dd
 * button label. A string queryState moves through "first", "click", "reSearch" and "notfirst", and
 * the attach, right-button and reply handlers switch queryResultLayout and firstPageLayout
 * according to it. onResume looks up both layouts and resets the state and dates, so those
 * handlers rely on it having run.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.commons.log.Logger;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.util.UiHelper;
import custom.android.widget.ScrollListView;

import java.util.Calendar;
import java.util.Vector;

public class JY_RZRQ_ZJLSActivity extends JYQueryActivity implements AbsListView.OnScrollListener
{
	private Button startDateButton;
	private Button endDateButton;
	private Button searchButton;
	RelativeLayout firstPageLayout;
	LinearLayout queryResultLayout;

	/**
	 * Each date is kept three ways: a yyyy-MM-dd label for its button, a yyyyMMdd key sent in the
	 * query, and that key as an int, so 5 March 2012 gives "2012-03-05", "20120305" and 20120305.
	 */
	String startDateDisplay;
	String endDateDisplay;

	String startDate;
	String endDate;
	int startDateInt;
	int endDateInt;
	
	TradeResponse queryConfig;
	DatePickerDialog datePicker;
	boolean isLoading = false;
	boolean isSearchPending = false;
	
	/**
	 * Set to "first" by onResume, "click" by a successful reply, "reSearch" by onViewAttached and
	 * "notfirst" by the right button while in "reSearch"; every check uses equals on these exact
	 * strings.
	 */
	String queryState="first"; //first,click,reSearch,notfirst

	public JY_RZRQ_ZJLSActivity()
	{
		super();
		rowCount = 15;
		colCount = 14;
		// Both tables start with zero rows; the inner widths, rowCount for the text and colCount
		// for the states, match the empty fallback that refreshTable uses.
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		currentIndex = 1240;
	}

	@Override
	protected void loadData() 
	{
		super.loadData();

		// One listener serves both date buttons and tells them apart by comparing the clicked view
		// with endDateButton; a second listener serves the search button.
		RzrqZjlsDateButtonListener dateButtonListener = new RzrqZjlsDateButtonListener(this);
		RzrqZjlsSearchButtonListener searchButtonListener = new RzrqZjlsSearchButtonListener(this);
		
		startDateButton = (Button) this.findViewById(R.id.tq);
		startDateButton.setOnClickListener(dateButtonListener);
		endDateButton = (Button) this.findViewById(R.id.to);
		endDateButton.setOnClickListener(dateButtonListener);
		searchButton = (Button) this.findViewById(R.id.tp);
		searchButton.setOnClickListener(searchButtonListener);
		
		resultListView = (ScrollListView) findViewById(R.id.ou);
		// The adapter is built over the current, still empty arrays with the fund-flow headers and
		// a row-click callback.
		resultAdapter = new JYSLVAdapter(this, DataProvider.getFundFlowHeaders(), contentArray, stateArray, colCount, new RzrqZjlsAdapterCallback(this));
		resultListView.bindAdapter(resultAdapter);

		// Must come after the buttons are looked up, because updateStartDate and updateEndDate
		// write the button labels.
		initToday();
	}

	@Override
	protected final int getLayoutId() 
	{
		return R.layout.cV;
	}

	@Override
	protected final void onViewAttached(View view) 
	{
		// In "first" attaching only asks for confirmation to leave, and its OK button logs out and
		// closes the screen; in any other state it shows queryResultLayout, moves to "reSearch",
		// hides the given view and clears the table.
		if(queryState.equals("first"))
		{
			AdviserUtil.beforeShowDialog();
			DialogUtil.showConfirmDialog(this,
					"\u4ea4\u6613\u63d0\u793a",
					"\u786e\u5b9a\u8981\u9000\u51fa\u4fe1\u7528\u4ea4\u6613\u5417\uff1f",
					"\u786e\u5b9a",
					"\u53d6\u6d88",
					new RzrqZjlsExitDialogListener(this), null);
		}else{
			AdviserUtil.onUserAction();
			queryResultLayout.setVisibility(View.VISIBLE);
			firstPageLayout.setVisibility(View.GONE);
			queryState="reSearch";
			view.setVisibility(View.GONE);
			UiHelper.reset();
			// Null for both arrays gives an empty table through the fallback in refreshTable.
			refreshTable(null, null);
		}
	}

	@Override
	protected final void initView()
	{
		super.initView();
		toggleButton.setText("\u8d44\u91d1\u6d41\u6c34");
		titleLeftButton.setText(R.string.z);
		// Only this branch checks titleRightButton for null; in "notfirst" no branch matches, so
		// the right button keeps its last text and visibility.
		if(queryState.equals("first") && titleRightButton != null)
		{
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.L);
		}else if(queryState.equals("click"))
		{
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.O);
		}else if(queryState.equals("reSearch"))
		{
			titleRightButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void onRightButtonClicked(View view)
	{
		AdviserUtil.onUserAction();
		// In "reSearch" the layouts swap back and initView runs while the state still reads
		// "reSearch", so the right button stays visible; only afterwards does the state become
		// "notfirst". Each other listed state sends a new query with the current dates.
		if(queryState.equals("reSearch"))
		{
			queryResultLayout.setVisibility(View.GONE);
			firstPageLayout.setVisibility(View.VISIBLE);
			initView();
			queryState="notfirst";
			UiHelper.reset();
		}else if(queryState.equals("click") || queryState.equals("notfirst") || queryState.equals("first"))
		{
			UiHelper.reset();
			refresh();
		}
	}

	@Override
	protected final void requireLogin() 
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		AdviserUtil.onUserAction();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		AdviserUtil.onUserAction();
	}

	final void updateEndDate()
	{
		// Reads the scratch fields year, month (1 to 12) and day, so callers must set them first;
		// 2012, 3, 5 gives the label "2012-03-05", the key "20120305" and the int 20120305.
		endDateDisplay=String.valueOf(year)+String.valueOf("-")+padNumber(month)+String.valueOf("-")+padNumber(day);
		endDateButton.setText(endDateDisplay);
		endDate=String.valueOf(year)+padNumber(month)+padNumber(day);
		endDateInt=Integer.valueOf(endDate);
	}

	// Inclusive number of days between two "yyyy-MM-dd" dates
	static int daysBetween(String from, String to)
	{
		// Parts are read as year, month and day; the month must be 1 to 12, because it indexes the
		// month tables at month minus one.
		String[] fromParts = splitString(from, "-");
		String[] toParts = splitString(to, "-");
		short[] start = {Short.parseShort(fromParts[0]), Short.parseShort(fromParts[1]), Short.parseShort(fromParts[2])};
		short[] end = {Short.parseShort(toParts[0]), Short.parseShort(toParts[1]), Short.parseShort(toParts[2])};
		int days;
		// Same month: 2012-03-05 to 2012-03-10 gives 10 - 5 + 1 = 6; a start day after the end day
		// gives zero or less.
		if(start[0] == end[0] && start[1] == end[1])
		{
			days = end[2] - start[2] + 1;
		}else if(start[0] == end[0])
		{
			// Same year, so the end year's leap rule also fits the start. 2012-01-30 to
			// 2012-03-02: rest of January 31 - 30 + 1 = 2, the loop runs 3 - 1 - 1 = 1 time and
			// adds February's 29, plus 2 days of March, giving 33.
			boolean leap = isLeapYear(end[0]);
			short firstMonthDays = leap ? daysPerLeapYearMonth[start[1]-1] : daysPerMonth[start[1]-1];
			int middleDays = 0;
			for(int i=0;i<end[1]-start[1]-1;i++)
			{
				middleDays += leap ? daysPerLeapYearMonth[start[1]+i] : daysPerMonth[start[1]+i];
			}
			days = firstMonthDays - start[2] + 1 + end[2] + middleDays;
		}else{
			int middleDays = 0;
			// Different years: whole years strictly between the two, then the start year's months
			// after the start month, then the end year's months before the end month. 2011-12-30
			// to 2012-01-02: all three loops add nothing, and 31 - 30 + 2 + 1 = 4.
			for(int i=0;i<end[0]-start[0]-1;i++)
			{
				middleDays += isLeapYear(start[0]+i+1) ? 366 : 365;
			}
			// months after the start month up to December
			for(int i=0;i<12-start[1];i++)
			{
				middleDays += isLeapYear(start[0]) ? daysPerLeapYearMonth[start[1]+i] : daysPerMonth[start[1]+i];
			}
			for(int i=0;i<end[1]-1;i++)
			{
				middleDays += isLeapYear(end[0]) ? daysPerLeapYearMonth[i] : daysPerMonth[i];
			}
			short firstMonthDays;
			if(isLeapYear(start[0]))
			{
				firstMonthDays = daysPerLeapYearMonth[start[1]-1];
			}else{
				firstMonthDays = daysPerMonth[start[1]-1];
			}
			System.out.println(firstMonthDays - start[2] + end[2] + 1 + middleDays);
			days = firstMonthDays - start[2] + end[2] + 1 + middleDays;
		}
		return days;
	}

	/**
	 * Takes a zero-based month, as the dialog expects; does nothing until onCreateDialog has built
	 * the dialog.
	 */
	void updateDatePicker(int year, int month, int day)
	{
		if(datePicker != null)
		{
			datePicker.updateDate(year, month, day);
		}
	}

	/**
	 * Splits on the literal text Regex, found with indexOf rather than as a regular expression.
	 * "2012-03-05" on "-" gives three parts; a leading separator yields an empty first part, while
	 * a trailing one adds nothing because the tail is kept only when characters remain.
	 */
	static String [] splitString(String Source,String Regex)
	{
		Vector tempStrings = new Vector();
		int startIndex,endIndex;

		String[] finalStrings;
		String tempString;
		int count;

		startIndex=0;

		endIndex=Source.indexOf(Regex);

		while(endIndex<=Source.length()-1 && endIndex != -1)
		{
			tempString=Source.substring(startIndex,endIndex);
			tempStrings.addElement(tempString);
			startIndex=endIndex+Regex.length();
			endIndex=Source.indexOf(Regex,startIndex);
		}
		if(startIndex < Source.length())
		{
			tempString=Source.substring(startIndex);
			tempStrings.addElement(tempString);
		}


		finalStrings = new String[tempStrings.size()];

		for(count=0;count<finalStrings.length;count++)
		{
			finalStrings[count]=(String)tempStrings.elementAt(count);
		}

		return finalStrings;
	}

	void sendQuery()
	{
		Logger.getInstance().log("---tiem---", "-----" + startDate + "end:" + endDate);
		showProgress(this);
		// Both dates go out as yyyyMMdd keys together with account, user code, branch and session
		// values from AppContext; the reply is handled by RzrqZjlsQueryListener.
		TradeRequest.queryFundFlow("Z", AppContext.getAccount(2), startDate, endDate, "0",
				AppContext.getUserCode(2), AppContext.getBranchNo(), AppContext.getSessionId(),
				new RzrqZjlsQueryListener(this, this), "rzrq_zjls");
	}
	

	/**
	 * A single shared instance: the date button listener sets its forEnd flag before opening
	 * dialog 0, and the dialog built in onCreateDialog keeps this listener.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new RzrqZjlsDateSetListener(this);

	/**
	 * Scratch date with a 1-based month; initToday overwrites it with today and the date-set
	 * listener with each picked date.
	 */
	int year=2012;
	int month=2;
	int day=13;

	/**
	 * Days per month from January, indexed by month minus one.
	 */
	static short[] daysPerMonth=
	{
		31,28,31,30,31,30,31,31,30,31,30,31
	};
	static short[] daysPerLeapYearMonth=
	{
		31,29,31,30,31,30,31,31,30,31,30,31
	};
	
	private static String padNumber(int number)
	{
		// Pads 0 to 9 to two digits: 3 gives "03", 12 gives "12".
		return (number<10)?("0"+number):(""+number);
	}
	
	private static boolean isLeapYear(int year)
	{
		// Gregorian rule: 2012 and 2000 are leap years, 1900 is not.
		return (year%400==0) || (year%4==0 && year%100!=0) ;
	}
	
	private void initToday()
	{
		// Sets both dates to today. Calendar.MONTH is zero-based, hence the + 1 here and the month
		// - 1 handed back to the picker.
		Calendar rightNow=Calendar.getInstance();
		year=rightNow.get(Calendar.YEAR);
		month=rightNow.get(Calendar.MONTH)+1;
		day=rightNow.get(Calendar.DAY_OF_MONTH);
		updateEndDate();
		year=rightNow.get(Calendar.YEAR);
		month=rightNow.get(Calendar.MONTH)+1;
		day=rightNow.get(Calendar.DAY_OF_MONTH);
		updateStartDate();
		updateDatePicker(year, month-1, day);
	}

	final void updateStartDate()
	{
		startDate=String.valueOf(year)+padNumber(month)+padNumber(day);
		startDateInt=Integer.valueOf(startDate);
		startDateDisplay=String.valueOf(year)+String.valueOf("-")+padNumber(month)+String.valueOf("-")+padNumber(day);
		startDateButton.setText(startDateDisplay);
	}

	     @Override
	     protected Dialog onCreateDialog(int id)
	     {
		 switch (id)
		 {
		 case 0:
		     // Month - 1 because the dialog's months run 0 to 11. Android builds a managed dialog
		     // once per id, so later showDialog(0) calls reuse this one, and initToday moves its
		     // date through updateDatePicker.
		     datePicker = new DatePickerDialog(this, dateSetListener, year, month-1, day);
		     return datePicker;
		 }
		 return null;
	     }

	@Override
	protected void onPause() 
	{
		Logger.getInstance().log("", "----------onPause-----");
		// Pause and resume both call UiHelper.reset.
		UiHelper.reset();
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		Logger.getInstance().log("", "----------onResume-----");
		UiHelper.reset();
		// Both layouts are looked up here, so the attach, right-button and reply handlers that use
		// them depend on this having run. Each resume also restores queryResultLayout, the "first"
		// state and today's dates, which drops any dates picked before.
		firstPageLayout=(RelativeLayout)this.findViewById(R.id.ts);
		queryResultLayout=(LinearLayout)this.findViewById(R.id.tr);
		queryResultLayout.setVisibility(View.VISIBLE);
		firstPageLayout.setVisibility(View.GONE);
		queryState="first";
		super.onResume();
		
		currentIndex = 1240;
		initToday();
	}


	/** Shows the rows (none when null). */
	void refreshTable(String[][] content, int[][] state) {
		// Null becomes a zero-row array of the usual width, so refreshData always receives arrays.
		refreshData(content == null ? new String[0][rowCount] : content, state == null ? new int[0][colCount] : state);
	}

	/** Queries the fund flow of the dates chosen. */
	void refresh() {
		sendQuery();
	}

	/** The credit account's fund flow: date, business, amount, balance, time, note. */
	static final class RzrqZjlsQueryListener extends TradeRowsCallback<JY_RZRQ_ZJLSActivity> {
		RzrqZjlsQueryListener(Activity activity, JY_RZRQ_ZJLSActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// The state and layouts change before the base callback handles the reply.
			owner.queryState = "click";
			owner.queryResultLayout.setVisibility(View.GONE);
			owner.firstPageLayout.setVisibility(View.VISIBLE);
			super.onSuccess(msg, ptl);
		}
	}

	/** The date buttons open the date picker for the start or the end date. */
	static final class RzrqZjlsDateButtonListener implements View.OnClickListener {
		private final JY_RZRQ_ZJLSActivity activity;

		RzrqZjlsDateButtonListener(JY_RZRQ_ZJLSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			((RzrqZjlsDateSetListener) activity.dateSetListener).forEnd = v == activity.endDateButton;
			// forEnd is true only for the end button, so any other view sends the pick to the
			// start date; it is set before the dialog opens so onDateSet sees the right target.
			activity.showDialog(0);
		}
	}

	/** The picked date becomes the start or the end date. */
	static final class RzrqZjlsDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_RZRQ_ZJLSActivity activity;
		boolean forEnd;

		RzrqZjlsDateSetListener(JY_RZRQ_ZJLSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			activity.year = year;
			// The picker reports a zero-based month: picking 5 March 2012 arrives as 2012, 2, 5
			// and is stored as month 3, which gives the key "20120305".
			activity.month = month + 1;
			activity.day = day;
			if (forEnd) {
				activity.updateEndDate();
			} else {
				activity.updateStartDate();
			}
		}
	}

	/** 查询 sends the query of the dates chosen. */
	static final class RzrqZjlsSearchButtonListener implements View.OnClickListener {
		private final JY_RZRQ_ZJLSActivity activity;

		RzrqZjlsSearchButtonListener(JY_RZRQ_ZJLSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Counts as user activity, then queries with whatever dates are currently set.
			activity.sendQuery();
		}
	}

	/** A row click keeps the idle timer going. */
	static final class RzrqZjlsAdapterCallback implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_ZJLSActivity activity;

		RzrqZjlsAdapterCallback(JY_RZRQ_ZJLSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Marks the clicked row as selected in the adapter by its position.
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RzrqZjlsExitDialogListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZJLSActivity activity;

		RzrqZjlsExitDialogListener(JY_RZRQ_ZJLSActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out first, then closes this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
