/*
 * Lets the user pick the start and end dates of a credit deal query and then opens the result
 * list. Both date buttons share one date picker dialog. A click records which button opened it and
 * moves the picker to that button's date, and the picked date is written back through setStartDate
 * or setEndDate. Each setter updates its button, its yyyyMMdd string, its int and its Date, and
 * saves the string under the matching JY_WTCX key, which the list screen reads to build its
 * request. loadData wires the buttons and restores the saved dates, onResume restores them again,
 * and the query button navigates to index 1235, the list screen's own currentIndex.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.util.text.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 融资融券-成交查询
 * 
 */
public class JY_RZRQ_CJCXActivity extends JYQueryActivity implements OnScrollListener{

	private Button startDateButton;
	private Button endDateButton;
	private Button searchButton;
	int startDateValue;
	int endDateValue;
	Date startDate,endDate;
	private String startDateText,endDateText;
	boolean historyFlag = false;
	
	public JY_RZRQ_CJCXActivity(){
		// Index 1234 is also the index the list screen navigates to when its view attaches.
		currentIndex = 1234;
		setBottomEnabled(false);
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_cjcx;
	}	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	protected final void initView(){
		super.initView();
		toggleButton.setText("成交查询");
		if(titleRightButton != null){
			titleRightButton.setText(ResourceHelper.getString(R.string.title_right_text));
		}		
	}
	@Override
	protected final void requireLogin(){
	
	}
	@Override
	protected final void loadData(){
		super.loadData();		
		searchButton = (Button)findViewById(R.id.btn_query);
		searchButton.setOnClickListener(new CjcxQueryClickListener(this));		
		CjcxDateClickListener dateClick = new CjcxDateClickListener(this);
		startDateButton = (Button)findViewById(R.id.btn_start_date);
		startDateButton.setOnClickListener(dateClick);
		endDateButton = (Button)findViewById(R.id.btn_end_date);
		endDateButton.setOnClickListener(dateClick);

		// Must come after the findViewById calls above, because the setters it calls write to the
		// start and end buttons.
		loadSavedDates();
	}

	DatePickerDialog datePickerDialog;
	public boolean pickerVisible = false;
	/**
	 * Only id 0 builds a dialog, and any other id returns null. The picker starts on the year,
	 * month and day fields, with the month lowered by one because DatePickerDialog counts months
	 * from 0 while these fields count from 1. Android keeps the built dialog for later
	 * showDialog(0) calls, so updatePickerDate has to move it to the clicked button's date each
	 * time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch(id) {
			case 0:
				datePickerDialog = new DatePickerDialog(this,dateSetListener,year,month-1,day);					
				dialog = datePickerDialog;
				break;
		}

		return dialog;
	}
	/**
	 * The shared picker position, with a 1-based month. loadSavedDates overwrites all three from
	 * the end date, and then from the saved start date when there is one.
	 */
	int year = 2012;
	int month = 2;
	int day = 14;	
	/** 日期导航返回监听器 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new CjcxDateSetListener(this);
	/** 设置开始日期 */
	private void setStartDate(int year,int month,int day){
		// The button shows unpadded numbers while the text is padded: month 3 and day 5 show as
		// "-3-5" on the button but add "0305" after the year in startDateText, so a four-digit
		// year gives eight digits.
		startDateButton.setText(year + "-" + month + "-" + day);
		startDateText = year + formatTwoDigits(month) + formatTwoDigits(day);
		startDateValue = Integer.valueOf(startDateText);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");  
	    // A parse failure is caught and ignored, which leaves startDate at its previous value even
	    // though the text and int fields have already changed.
	    try {  
	       startDate = formatter.parse(startDateText);  
	    } catch (Exception e) {  
	    }  
	    // Saved so that the list screen and the next loadSavedDates both see this start date.
	    PrefsStore.putString("JY_WTCX_START_DATE",startDateText);
	}
	/** 设置结束日期 */
	final void setEndDate(int year,int month,int day){			
		endDateButton.setText(year + "-" + month + "-" + day);
		endDateText = year + formatTwoDigits(month) + formatTwoDigits(day);
		endDateValue = Integer.valueOf(endDateText);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");  
	    try {  
	       endDate = formatter.parse(endDateText);  
	    } catch (Exception e) {  
	    }  
	    PrefsStore.putString("JY_WTCX_END_DATE",endDateText);
	}
	/** 更新已打开的日期选择框 */
	static void updatePickerDate(JY_RZRQ_CJCXActivity activity, int year, int month, int day) {
		// The month here is 0-based, as both Calendar.MONTH and DatePickerDialog use it. Nothing
		// happens until onCreateDialog has built the dialog.
		if(activity.datePickerDialog != null){
			activity.datePickerDialog.updateDate(year, month, day);
		}
	}
	static void applyStartDate(JY_RZRQ_CJCXActivity activity, int year, int month, int day) {
		activity.setStartDate(year, month, day);
	}
	/**
	 * 加载保存起来的日期
	 */
	private void loadSavedDates() {
		endDateText = PrefsStore.getString("JY_WTCX_END_DATE");
		startDateText = PrefsStore.getString("JY_WTCX_START_DATE");

		Calendar calendar = Calendar.getInstance();
		// With no saved end date, both dates become today and the calendar stays on today.
		// Otherwise the calendar moves to the saved end date, so the fields below are read from
		// it.
		if(StringUtils.isEmpty(endDateText)){
			endDate = calendar.getTime();
			startDate = endDate;
		}else{			
			endDate = DateUtils.parseDate(endDateText);
			calendar.setTime(endDate);
		}
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH)+1;		
		day = calendar.get(Calendar.DATE);
		setEndDate(year,month,day);		
		
		// With no saved start date, the start takes the calendar's time, which is the end date,
		// and year, month and day are left unchanged, so both buttons show the same day.
		if(StringUtils.isEmpty(startDateText)){
			startDate = calendar.getTime();
		}else{			
			startDate = DateUtils.parseDate(startDateText);
			calendar.setTime(startDate);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH)+1;
			day = calendar.get(Calendar.DATE);
		}
		setStartDate(year,month,day);		
	}
	/** 修正日期格式 */
	private static String formatTwoDigits(int value) {
		// Pads single digits: 7 gives "07", while 12 stays "12".
		if(value < 10) {
			return "0" + value;
		} else {
			return "" + value;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs initView and loadSavedDates again on every resume, so the titles and both dates are
		// reset from the stored values.
		initView();
		loadSavedDates();
		
	}
	@Override
	protected final void confirmExit(){
		AdviserUtil.onExitPrompt();
		DialogUtil.showConfirm(this,
		  "交易提示", 
		  "确定要退出信用交易吗？", 
		  "确定",
		  "取消",
		  new CjcxExitListener(this), 
			null);
	}	

	/** Which date the picker sets: the start date unless the end date's button opened it. */
	boolean pickingEndDate;

	/** The query button opens the deals of the range (1235). */
	static final class CjcxQueryClickListener implements View.OnClickListener {
		private final JY_RZRQ_CJCXActivity activity;

		CjcxQueryClickListener(JY_RZRQ_CJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			activity.navigate(1235, null, -1, false);
		}
	}

	/** A date button opens the date picker on its date. */
	static final class CjcxDateClickListener implements View.OnClickListener {
		private final JY_RZRQ_CJCXActivity activity;

		CjcxDateClickListener(JY_RZRQ_CJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The end button picks the end date; any other view, and here only the start button is
			// left, picks the start date.
			activity.pickingEndDate = v == activity.endDateButton;
			Calendar c = Calendar.getInstance();
			c.setTime(activity.pickingEndDate ? activity.endDate : activity.startDate);
			// showDialog comes first so the dialog exists before updatePickerDate moves it.
			// Calendar and the picker both count months from 0, so the month from c passes through
			// unchanged.
			activity.showDialog(0);
			updatePickerDate(activity, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		}
	}

	/** The picked date becomes the start or the end date (month 1-based in the fields). */
	static final class CjcxDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_RZRQ_CJCXActivity activity;

		CjcxDateSetListener(JY_RZRQ_CJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The picker's month is 0-based, and adding 1 matches the setters, which format
			// 1-based months.
			if (activity.pickingEndDate) {
				activity.setEndDate(year, month + 1, day);
			} else {
				applyStartDate(activity, year, month + 1, day);
			}
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class CjcxExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_CJCXActivity activity;

		CjcxExitListener(JY_RZRQ_CJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
