/*
 * A date-bounded trade query screen. The start and end buttons open one shared date picker, and
 * each chosen date is checked, then written by updateStartDisplay or updateEndDisplay as button
 * text and yyyyMMdd digits. A tab press sets currentIndex to 1070, 1072 or 1079 and sends the
 * query with those digits. BondQueryListener turns the reply into table rows, swaps which layout
 * is visible and sets queryState to "click". queryState then steers onViewAttached, which turns
 * "click" into "reSearch", and initView, which resets both dates to today in "reSearch"; onResume
 * sets it back to "first" and resets the dates to today.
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
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequestSender;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.net.info.QueryInfo;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.support.ViewTools;
import custom.android.widget.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class JYZQCXNewActivity extends JYQueryActivity {	
	
	/**
	 * startDateInt and endDateInt hold the yyyyMMdd digits as numbers, e.g. 20120305; startDate
	 * and endDate hold the same dates parsed into Date objects.
	 */
	int startDateInt;
	int endDateInt;
	Date startDate;
	Date endDate;
	DatePickerDialog datePickerDialog;
	Button firstTabButton;
	Button secondTabButton;
	Button thirdTabButton;
	
	
	private Button startDateButton;
	private Button endDateButton;
	private Button clearButton;
	
	/**
	 * Record which date button opened the picker; DateSetListener reads them, and with both false
	 * a picked date is ignored.
	 */
	boolean isPickingStart=false;
	boolean isPickingEnd=false;
	
	
	RelativeLayout searchLayout;
	LinearLayout resultLayout;
	private String startDateText;
	private String endDateText;
	
	/**
	 * Filled by updateStartDisplay and updateEndDisplay as yyyyMMdd text; sendQuery passes them
	 * unchanged as the begin and end dates.
	 */
	String startDateDigits;
	String endDateDigits;
	QueryInfo queryInfo;
	
	/**
	 * Takes the values "first", "click" or "reSearch" in this class; onViewAttached and initView
	 * branch on it.
	 */
	String queryState = "first";
	
	/**
	 * Days in January to December at indexes 0 to 11; the leap table differs only in February.
	 * DateSetListener sums them to turn a date into a day count within its year.
	 */
	private static short daysPerMonth[] = {31,28,31,30,31,30,31,31,30,31,30,31};
	private static short daysPerLeapMonth[] = {31,29,31,30,31,30,31,31,30,31,30,31};
	
	/**
	 * Starts on the 1072 tab. Each content row is rowCount (15) cells and each color row colCount
	 * (13); both arrays hold no rows until a reply arrives.
	 */
	public JYZQCXNewActivity() {
		currentIndex = 1072;
		rowCount = 15;
		colCount = 13;
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
	}
	
	// 选项卡点击事件
	private View.OnClickListener tabClickListener = new TabClickListener();
	
	class TabClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The tab only picks the query kind through currentIndex; every press resends with the
			// dates now on the buttons.
			if (v == firstTabButton) {	
				currentIndex = 1070;
			} else if (v == secondTabButton) {
				currentIndex = 1072;
			} else if (v == thirdTabButton) {
				currentIndex = 1079;
			} 
			sendQuery();
		}
    }
	
	// 日期控件变化通知
    private DatePickerDialog.OnDateSetListener dateSetListener =
        new DateSetListener();
    
    class DateSetListener implements DatePickerDialog.OnDateSetListener{
		@Override
		public void onDateSet(DatePicker view, int year, int month,
				int day) {

			// The picker reports months from 0, so one is added before a date is shown or stored;
			// an end date is taken with no further check.
			if(isPickingEnd)
			{
				updateEndDisplay(year, month + 1, day);//month+1再显示
				
			}else if(isPickingStart)
			{
				// A start date is refused, and the open picker moved back to today, when its year
				// is before the current year or its month is after the current month.
				if(year - currentYear < 0 || month + 1 - currentMonth > 0) 
				{
					updateDatePickerDate(currentYear, currentMonth - 1, currentDay);
					return;
				}
				
				// Within the current month the start may be any day up to today.
				if(month + 1 == currentMonth)
				{
					if(day <= currentDay)
					{
						updateStartDisplay(year, month + 1, day);
					}else{
						updateDatePickerDate(currentYear, currentMonth - 1, currentDay);
						return;
					}
				}else if(month < currentMonth)
				{
					// An earlier month is allowed only within 183 days, measured by day counts in
					// the picked year; the leap test is the Gregorian rule applied to the picked
					// year.
					if((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) // 闰年
					{
						int sum = 0;
						sum = currentMonth + currentDay;
						for(int i = 0;i < (currentMonth - 1);i++)
						{
							sum += daysPerLeapMonth[i];
						}
						
						int sum2 = 0;
						sum2 = month + day;
						for(int i = 0;i < (month - 1);i++)
						{
							sum2 += daysPerLeapMonth[i];
						}
						if(sum - sum2 <= 183)
						{
							updateStartDisplay(year, month + 1, day);
						}else{
							updateDatePickerDate(currentYear, currentMonth - 1, currentDay);
							return;
						}
					}else{
						// Example, non-leap year, today March 15: sum = 3 + 15 + 31 + 28 = 77;
						// picking January 10 (month 0) gives sum2 = 0 + 10 = 10, and 77 - 10 = 67
						// ≤ 183, so the date is taken.
						int sum = 0;
						sum = currentMonth + currentDay;
						for(int i = 0;i < (currentMonth - 1);i++)
						{
							sum += daysPerMonth[i];
						}
						
						int sum2 = 0;
						sum2 = month + day;
						for(int i = 0;i < (month - 1);i++)
						{
							sum2 += daysPerMonth[i];
						}
						if(sum - sum2 <= 183)
						{
							updateStartDisplay(year, month + 1, day);
						}else{
							updateDatePickerDate(currentYear, currentMonth - 1, currentDay);
							return;
						}
					}
					
				}else{
					updateDatePickerDate(currentYear, currentMonth - 1, currentDay);
					return;
				}
				
				
			}
	    }
	}; 
	   
	   //日期加0
	private static String formatTwoDigits ( int d )
	{
		// Pads to two digits: 7 gives "07", 12 stays "12".
		return d < 10 ? "0" + d : ( "" + d ) ;
	}
	
	 //更新打开的datepicker控件
    private void updateDatePickerDate(int year,int month,int d){
    	// Does nothing until showDialog has created the dialog; the month here is 0-based, as the
    	// picker expects.
    	if(datePickerDialog != null){
    		System.out.println(String.format("updateDatePickerDate(int year:%s,int month:%s,int d:%s)", year,month,d));
    		datePickerDialog.updateDate(year, month, d);
    	}
    }
	/**
	 * Takes a 1-based month. For 2012, 3, 5 it stores "20120305" and the number 20120305, shows
	 * "2012-03-05" on the start button and parses a Date; a parse failure is ignored and leaves
	 * startDate as it was.
	 */
	final void updateStartDisplay(int year,int month,int day) {
		startDateDigits = String.valueOf(year) + formatTwoDigits(month) + formatTwoDigits(day);
		startDateInt = Integer.valueOf(startDateDigits);
		startDateText = String.valueOf(year)+
			String.valueOf("-") + formatTwoDigits(month) + String.valueOf("-") + formatTwoDigits(day);
		
		startDateButton.setText(startDateText);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = sdf.parse(startDateDigits);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The end-date counterpart of updateStartDisplay, filling the end button and end fields the
	 * same way.
	 */
	final void updateEndDisplay(int year,int month,int day) {
		 endDateText = String.valueOf(year) +
		 	String.valueOf("-") + formatTwoDigits(month) + String.valueOf("-") + formatTwoDigits(day);
		 endDateButton.setText(endDateText);
		 
		 endDateDigits = String.valueOf(year) + formatTwoDigits(month) + formatTwoDigits(day);
		 endDateInt = Integer.valueOf(endDateDigits);
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		 try {
			endDate = sdf.parse(endDateDigits);
		} catch (Exception e) {
		}
		 System.out.println("updateEndDisplay()" + endDateDigits);
	}
	
	/**
	 * Both buttons open dialog id 0; the flags are set first so DateSetListener knows which date
	 * the pick belongs to.
	 */
	class DateButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			if(view == startDateButton)
			{
				isPickingStart = true;
				isPickingEnd = false;
				showDialog(0);
			}else if(view == endDateButton)
			{
				isPickingStart = false;
				isPickingEnd = true;
				showDialog(0);
			}
		}
	}
	
	/**
	 * The clear button resets both dates to today rather than emptying them.
	 */
	class ClearListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			setToday();
		}
	}

	/**
	 * Today's date with a 1-based month. These starting values hold until setToday runs (from
	 * loadData, onResume, the clear button and "reSearch"); they bound the start date and seed the
	 * picker.
	 */
	int currentYear=2012;
	int currentMonth=2;
	int currentDay=15;
	/**
	 * Reads one Calendar, so both dates get the same day, and fills the current fields before each
	 * display so DateSetListener and the picker use today as their bound.
	 */
	private void setToday() {
		Calendar c = Calendar.getInstance();
		endDate = startDate = c.getTime();
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		updateEndDisplay(currentYear, currentMonth, currentDay);
		
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get(Calendar.MONTH) + 1;// 下标从0开始
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		updateStartDisplay(currentYear, currentMonth, currentDay); //显示时month+1
	}
	
	// 按起止日期发送查询请求
	private void sendQuery() {
		// The progress shown here is dismissed by BondQueryListener.onShowStatus.
		showProgress(this);
		Log.i("YYY---", "" + AppContext.getState());
		String userInfo = AppContext.getUserInfo(1);
		String sessionInfo = AppContext.getSessionInfo(1);
		// The dates are the yyyyMMdd digits last written by the display methods.
		String beginDate = startDateDigits;
		String finishDate = endDateDigits;
		AppContext.prepare();
		// The reply is handled by a new BondQueryListener bound to this activity.
		TradeRequestSender.queryBonds("Z", userInfo, sessionInfo, "", "0", "", beginDate, finishDate, null,
				AppContext.getDefaultUserInfo(), "1", new BondQueryListener(this, this), "jy_phcx");
	}

	@Override
	protected int getFallbackLayoutId() {
		return R.layout.cR; // 债券查询
	}
	
	@Override
	protected void onViewAttached(View rootView) {
		// After a reply (state "click") a re-attach skips the superclass: it shows resultLayout,
		// hides searchLayout and moves to "reSearch". The states "first" and "reSearch" go to the
		// superclass.
		if(!queryState.equals("first")&&!queryState.equals("reSearch")){
			AdviserUtil.hidePopup();
			resultLayout.setVisibility(View.VISIBLE);
			this.searchLayout.setVisibility(View.GONE);
			queryState = "reSearch";
			titleRightButton.setText(R.string.L);
			
			ViewTools.reset();
			
		}else{
			super.onViewAttached(rootView);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();

		title = DataProvider.getTitle(8);
		toggleButton.setText(title + " ▼");
		syncSelectedIndex();
		setTitleView(contentView);
		
		// set title
		titleLeftButton.setText(R.string.z);
		// The right title button follows queryState: R.string.L for "first" and "reSearch",
		// R.string.O for "click", and any other state hides it.
		if(queryState.equals("first")){
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.L);
			
			
		}else if(queryState.equals("click")){
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.O);
			 
		}else if(queryState.equals("reSearch")){
			// In "reSearch" both dates go back to today, and so does an already created picker.
			setToday();
			// DatePicker 的月份从0开始
			updateDatePickerDate(currentYear, currentMonth - 1, currentDay);
			titleRightButton.setVisibility(View.VISIBLE);
			titleRightButton.setText(R.string.L);
		}else{
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		
		firstTabButton = (Button) findViewById(R.id.aV);
		// Marks the tab that matches currentIndex as selected; with the constructor's 1072 that is
		// the second tab.
		if (currentIndex == 1070) {
			firstTabButton.setSelected(true);
		}
		firstTabButton.setOnClickListener(tabClickListener);
		
		secondTabButton = (Button) findViewById(R.id.cx);
		if (currentIndex == 1072) {
			secondTabButton.setSelected(true);
		}
		secondTabButton.setOnClickListener(tabClickListener);
		
		thirdTabButton= (Button) findViewById(R.id.I);
		if (currentIndex == 1079) {
			thirdTabButton.setSelected(true);
		}
		thirdTabButton.setOnClickListener(tabClickListener);
		
		DateButtonListener dateButtonListener = new DateButtonListener();
		ClearListener clearListener  = new ClearListener();
		
		startDateButton = (Button)findViewById(R.id.td);
		startDateButton.setOnClickListener(dateButtonListener);
		endDateButton = (Button)findViewById(R.id.tb);
		endDateButton.setOnClickListener(dateButtonListener);
		
		clearButton = (Button)findViewById(R.id.tc);
		clearButton.setOnClickListener(clearListener);
		
		resultListView = (ScrollListView) findViewById(R.id.oq);
		// The adapter starts with the empty arrays from the constructor; replies hand over new
		// ones through refreshData.
		resultAdapter = new JYSLVAdapter(this, DataProvider.getBondQueryTitles(), contentArray, stateArray, colCount, new ResultItemListener(this));
		resultListView.bindAdapter(resultAdapter);
		
		// Runs after the start and end buttons are assigned above, which the display methods write
		// to.
		setToday();
	}

	private static final int DATE_DIALOG_ID = 0;
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog; any other id gets null.
		switch (id) {
			case DATE_DIALOG_ID:
				// The Activity keeps the dialog created here for later showDialog calls. That is
				// why these start values apply only to the first showing, and later changes go
				// through updateDatePickerDate.
				datePickerDialog = new DatePickerDialog(this,
							dateSetListener,
	
							// set date picker as current date
							currentYear, currentMonth-1 ,
							currentDay);
				return datePickerDialog;
			default:
					return null;
		}
		
	}
	
	@Override
	protected void onResume() {
		// Each resume looks the layouts up again, shows resultLayout, hides searchLayout and sets
		// the state back to "first" before super.onResume, then resets the dates to today.
		searchLayout=(RelativeLayout)findViewById(R.id.tf);
		resultLayout=(LinearLayout)findViewById(R.id.te);
		resultLayout.setVisibility(View.VISIBLE);
		this.searchLayout.setVisibility(View.GONE);
		queryState = "first";
		super.onResume();
		setToday();
		ViewTools.reset();
		
	};

	/** The allotments answered: one row a subscription with its first number and count. */
	static final class BondQueryListener extends RequestCallback<JYZQCXNewActivity> {
		BondQueryListener(Activity activity, JYZQCXNewActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply stops here and leaves the old table in place.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			QueryInfo r = (QueryInfo) ptl;
			owner.queryInfo = r;
			// Each row is padded with empty strings to rowCount cells; the first six come from
			// dates, names, codes, startNos, numbers and qty at that index. Every color cell is
			// black, and a count of 0 gives an empty table.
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
			// After the refresh the layouts swap the other way from onResume and the state becomes
			// "click"; initView is rerun so the right title button shows R.string.O.
			owner.refreshData(cells, colors);
			owner.resultLayout.setVisibility(View.GONE);
			owner.searchLayout.setVisibility(View.VISIBLE);
			owner.queryState = "click";
			owner.initView();
		}

		/**
		 * Dismisses the loading shown by sendQuery whenever a status is reported.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class ResultItemListener implements AdapterView.OnItemClickListener {
		ResultItemListener(JYZQCXNewActivity activity) {
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A row tap only reports user activity.
			AdviserUtil.onUserAction();
		}
	}
}
