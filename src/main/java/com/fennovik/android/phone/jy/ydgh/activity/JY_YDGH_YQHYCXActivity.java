/*
 * Lets the user pick a start and end date for a query and saves both for the list screen to read.
 * loadData wires the submit button and the two date buttons, then initDates restores the saved
 * dates, or defaults to today and one week ahead. It does this through setStartDate and
 * setEndDate, which update the button text, the padded yyyyMMdd string, its int form and a Date,
 * and persist the string. Tapping a date button copies that date into defaultYear/Month/Day and
 * rebuilds dialog 0 from them, and DateSetHandler writes the picked date back. Submit only
 * navigates; the list screen reads the saved strings itself.
 */
package com.fennovik.android.phone.jy.ydgh.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.base.util.DateUtil;
import com.fennovik.commons.lang.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_YDGH_YQHYCXActivity extends JYQueryActivity{
	
	private Button startDateButton,endDateButton, submitButton;
	
	public JY_YDGH_YQHYCXActivity(){
		// 1129 is also the index the list screen navigates to from onViewAttached.
		currentIndex = 1129;
	}
	
	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.cn;
	}

	@Override
	protected final void initView(){
		super.initView();
		
		toggleButton.setText("\u5ef6\u671f\u5408\u7ea6\u67e5\u8be2");
		toggleButton.setEnabled(false);
		
		if(titleRightButton != null){
			titleRightButton.setVisibility(View.GONE);
		}
		setTitleView(contentView);
	}

	@Override
	protected final void onTitleClick(View v){
		AdviserUtil.onPageLeave();
		// Unless currentIndex is 1020, leaving through the title goes to page 1121 instead of the
		// superclass handler; onBackKey does the same.
		if(currentIndex == 1020)
			super.onTitleClick(v);
		else{
			navigate(1121, AppGlobals.prefsStore,
				-1, true);
		}
	}
	
	@Override
	protected final void loadData(){
		super.loadData();
		submitButton = (Button) findViewById(R.id.bt);
		submitButton.setOnClickListener(new SubmitClickListener(this));

		DateButtonClickListener dateClickListener = new DateButtonClickListener(this);
		
		startDateButton = (Button) findViewById(R.id.n);
		startDateButton.setOnClickListener(dateClickListener);
		endDateButton = (Button) findViewById(R.id.m);
		endDateButton.setOnClickListener(dateClickListener);
		// initDates must run after the buttons are looked up, because setEndDate and setStartDate
		// write their text.
		initDates();
	}

	@Override
	public final void onBackKey(){
		AdviserUtil.onPageLeave();
		if(currentIndex == 1020)
			super.onBackKey();
		else{
			navigate(1121, AppGlobals.prefsStore,
				-1, true);
		}

	}
	
	/**
	 * Created in onCreateDialog, so it stays null until the picker is first shown.
	 */
	DatePickerDialog dateDialog;
	
	/**
	 * True when the start-date button opened the picker and false for the end date; DateSetHandler
	 * reads it to choose which date to set.
	 */
	boolean dateSelecting = false ;
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetHandler(this);
	
	public boolean pickerOpen = false;
	/**
	 * yyyyMMdd as an int, e.g. 2012-03-14 becomes 20120314; every field has a fixed width, so
	 * comparing these ints orders the dates correctly.
	 */
	int startDateNum, endDateNum;
	Date startDate, endDate;
	private String endDateStr,startDateStr;
	
	/**
	 * The month here is 1-based; initDates and DateButtonClickListener overwrite all three values
	 * before the picker reads them.
	 */
	int defaultYear = 2012;
	int defaultMonth = 2;
	int defaultDay = 14;
	
	/**
	 * Zero-pads one-digit values, so 3 gives "03" and 14 gives "14", which keeps the yyyyMMdd
	 * string eight digits long.
	 */
	private static String padTwoDigits(int i){
		return i < 10 ? "0" + i : "" + i;
	}
	
	private void setStartDate(int year,int month,int date){
		// The button shows unpadded fields, e.g. 2012-3-14, while startDateStr is padded to
		// 20120314.
		startDateButton.setText(new StringBuilder()
				.append(year).append("-")
				.append(month).append("-")
				.append(date));
		startDateStr = year + "" + padTwoDigits(month) + padTwoDigits(date);
		startDateNum = Integer.valueOf(startDateStr);
		
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		try {
			// If parsing throws, startDate keeps whatever value it had before.
			startDate = df.parse(startDateStr);
		} catch (Exception e) {
			//safe ignore.
		}
		
		// This key is the one the list screen reads in loadData.
		AppGlobals.prefsStore.putString("JY_YDGH_YQHYCX_START_DATE", startDateStr);
	}
	
	// Moves the date picker, if it has been created, to the given date.
	private void updateDateDialog(int year, int month, int day){
		if (dateDialog != null){
			dateDialog.updateDate(year, month, day);
		}
	}
	
	final void setEndDate(int year,int month,int date){
		endDateButton.setText(new StringBuilder()
				.append(year).append("-")
				.append(month).append("-")
				.append(date));
		endDateStr = year + "" + padTwoDigits(month) + padTwoDigits(date);
		endDateNum = Integer.valueOf(endDateStr);
		
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = df.parse(endDateStr);
		} catch (Exception e) {
			//safe ignore.
		}
		
		AppGlobals.prefsStore.putString("JY_YDGH_YQHYCX_END_DATE", endDateStr);
	}

	private void initDates(){
		
		endDateStr = AppGlobals.prefsStore.getString("JY_YDGH_YQHYCX_END_DATE");
		startDateStr = AppGlobals.prefsStore.getString("JY_YDGH_YQHYCX_START_DATE");
		
		Calendar cal;
		
		
		cal = Calendar.getInstance();
		// With no saved end date the default is now plus seven days: 1000*3600*24*7 = 604,800,000
		// ms, computed in long arithmetic.
		if (StringUtils.isEmpty(endDateStr)){
			endDate = cal.getTime();
			endDate.setTime(
				endDate.getTime() 
				+ 1000L * 3600L * 24L * 7L);
		} else {
			endDate = DateUtil.parse(endDateStr);
		}
		// Calendar.MONTH is 0-based, hence the +1 below: March gives 2 and is stored as 3.
		cal.setTime(endDate);
		
		defaultYear = cal.get(Calendar.YEAR);
		defaultMonth = cal.get(Calendar.MONTH) + 1;
		defaultDay = cal.get(Calendar.DATE);
		setEndDate(defaultYear, defaultMonth, defaultDay);
		
		
		cal = Calendar.getInstance();
		// With no saved start date the start is today; cal already holds now, so only the saved
		// case needs setTime.
		if (StringUtils.isEmpty(startDateStr)){
			startDate = cal.getTime();	
		} else {
			startDate = DateUtil.parse(startDateStr);
			cal.setTime(startDate);
		}
		defaultYear = cal.get(Calendar.YEAR);
		defaultMonth = cal.get(Calendar.MONTH) + 1;
		defaultDay = cal.get(Calendar.DATE);
		setStartDate(defaultYear, defaultMonth, defaultDay);
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog;
		switch(id){
		case 0:
			dateDialog = new DatePickerDialog(this, dateSetListener,
					defaultYear, defaultMonth - 1, defaultDay);
			dialog = dateDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Re-running initView and initDates re-reads the saved dates each time the screen returns.
		initView();
		initDates();
	}

	/** "查询" opens the deferred-contract list (1130), which reads the stored dates. */
	static final class SubmitClickListener implements View.OnClickListener {
		private final JY_YDGH_YQHYCXActivity activity;

		SubmitClickListener(JY_YDGH_YQHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(1130, AppGlobals.prefsStore, -1, true);
		}
	}

	/** A date button opens the picker for the start (R.id.n) or the end date. */
	static final class DateButtonClickListener implements View.OnClickListener {
		private final JY_YDGH_YQHYCXActivity activity;

		DateButtonClickListener(JY_YDGH_YQHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than R.id.n counts as the end-date button.
			activity.dateSelecting = v.getId() == R.id.n;
			// The picker opens on the date of the tapped button.
			int current = activity.dateSelecting ? activity.startDateNum : activity.endDateNum;
			// Splits the yyyyMMdd int: 20120314 gives year 2012, month 3 and day 14.
			activity.defaultYear = current / 10000;
			activity.defaultMonth = current / 100 % 100;
			activity.defaultDay = current % 100;
			// removeDialog discards the cached dialog, so showDialog calls onCreateDialog again
			// with the new defaults; without it the picker would reopen on the date it was first
			// built with.
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}

	/** The picked date; a start after the end (or an end before the start) moves the other date along. */
	static final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
		private final JY_YDGH_YQHYCXActivity activity;

		DateSetHandler(JY_YDGH_YQHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker month is 0-based: 14 March 2012 arrives as (2012, 2, 14) and becomes
			// 20120314.
			int picked = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
			if (activity.dateSelecting) {
				// The other date is set first, so both dates end up equal to the pick; a pick
				// equal to the other date changes only the selected one.
				if (picked > activity.endDateNum) {
					activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
				}
				activity.setStartDate(year, monthOfYear + 1, dayOfMonth);
			} else {
				if (picked < activity.startDateNum) {
					activity.setStartDate(year, monthOfYear + 1, dayOfMonth);
				}
				activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
			}
		}
	}
}
