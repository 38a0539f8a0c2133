/*
 * Lets the user pick the start and end dates of a fund order query, then opens the order list.
 * loadSavedDates restores both dates from the "JY_WTCX_START_DATE" and "JY_WTCX_END_DATE"
 * preferences, defaulting to the current date. Each date button opens one shared DatePickerDialog,
 * and the active flag tells EntrustDateSetListener which date the picked value replaces.
 * setStartDate and setEndDate keep the button text, the yyyyMMdd string, its int form, the parsed
 * Date and the stored preference in step. The search button navigates to 2021, the currentIndex of
 * FundWTCXListActivity, which reads the same two preferences.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.core.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 基金委托查询
 * */

public class FundWTCXActivity extends FundQueryActivity {
	private Button startDateButton;
	private Button endDateButton;
	private Button searchButton;
	private String startDate;
	private String endDate;
	int startDateInt;
	int endDateInt;
	java.util.Date startDateValue, endDateValue;
	DatePickerDialog datePickerDialog;
	boolean dateChanged = false;
	public boolean active = false;
	/**
	 * The month is 1-based: onCreateDialog and QuoteRefreshTask subtract 1 for the picker, and
	 * onDateSet adds it back. loadSavedDates replaces these initial values.
	 */
	int selectedYear = 2012;
	int selectedMonth = 2;
	int selectedDay = 14;
	
	/**
	 * Example: 7 gives "07" and 12 gives "12".
	 */
	private static String padTwoDigits(int number) {
		return number < 10 ? "0" + number : "" + number;
	}

	private void setStartDate(int year, int month, int day) {
		// The button shows unpadded numbers, so month 3 and day 9 read "-3-9" after the year,
		// while the stored text gets "0309".
		startDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		String dateText = "" + year;
		dateText += padTwoDigits(month) + padTwoDigits(day);
		startDate = dateText;
		// startDate, startDateInt and startDateValue all come from the same yyyyMMdd text. A parse
		// failure leaves startDateValue unchanged.
		startDateInt = Integer.valueOf(startDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			startDateValue = format.parse(startDate);
		} catch (Exception ex) {
		}
		// Saved at once, so the list screen and a later loadSavedDates see the new date.
		PrefsStore.putString("JY_WTCX_START_DATE", startDate);
	}

	final void updatePickerDate(int year, int month, int day) {
		// datePickerDialog is null until onCreateDialog first runs, and that first build takes the
		// selected fields directly.
		if (datePickerDialog != null) {
			datePickerDialog.updateDate(year, month, day);
		}
	}

	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		String dateText = "" + year;
		dateText += padTwoDigits(month) + padTwoDigits(day);
		endDate = dateText;
		endDateInt = Integer.valueOf(endDate);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			endDateValue = format.parse(endDate);
		} catch (Exception ex) {
		}
		PrefsStore.putString("JY_WTCX_END_DATE", endDate);
	}

	private void loadSavedDates() {
		// 获取开始日期和结束日期
		endDate = PrefsStore.getString("JY_WTCX_END_DATE");
		startDate = PrefsStore.getString("JY_WTCX_START_DATE");

		Calendar cal = Calendar.getInstance();
		int year = 0;
		int month = 0;
		int day = 0;

		if (StringUtils.isEmpty(endDate)) {
			// With no saved end date, both dates start as the current time and cal stays on it.
			startDateValue = endDateValue = cal.getTime();
		} else {
			endDateValue = DateUtils.parse(endDate);
			cal.setTime(endDateValue);
		}
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		this.selectedYear = year;
		this.selectedMonth = month;
		this.selectedDay = day;
		this.setEndDate(year, month, day);
		// With no saved start date, cal still holds the end date, so the start date copies it,
		// both as a Date and as the year, month and day passed below.
		if (StringUtils.isEmpty(startDate)) {
			startDateValue = cal.getTime();
		} else {
			startDateValue = DateUtils.parse(startDate);
			cal.setTime(startDateValue);
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH) + 1;
			day = cal.get(Calendar.DAY_OF_MONTH);
			this.selectedYear = year;
			this.selectedMonth = month;
			this.selectedDay = day;
		}
		// The selected year, month and day end up as the start date's when one was saved, and
		// otherwise as the end date's.
		this.setStartDate(year, month, day);

	}
	
	public FundWTCXActivity() {
		currentIndex = 2020;
		setBottomEnabled(false);
	}
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fund_entrust_query;
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("基金委托查询");
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(new EntrustSearchListener(this));
		QuoteRefreshTask refreshtask = new QuoteRefreshTask(this);
		startDateButton = (Button) findViewById(R.id.start_date_button);
		// When AppConfig disables date selection, the buttons still show the saved dates but
		// cannot open the picker.
		if (AppConfig.dateSelectEnabled) {
			startDateButton.setOnClickListener(refreshtask);
		} else {
			startDateButton.setEnabled(false);
		}
		endDateButton = (Button) findViewById(R.id.end_date_button);
		if (AppConfig.dateSelectEnabled) {
			endDateButton.setOnClickListener(refreshtask);
		} else {
			endDateButton.setEnabled(false);
		}
		// set the current date
		this.loadSavedDates();
	}
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new EntrustDateSetListener(this);
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			datePickerDialog = new DatePickerDialog(this, this.dateSetListener,
					this.selectedYear, this.selectedMonth - 1, this
							.selectedDay);
			return datePickerDialog;
		}
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.initView();
		this.loadSavedDates();
	}
	

	/** "查询": the order list of the chosen dates (2021). */
	static final class EntrustSearchListener implements View.OnClickListener {
		private final FundWTCXActivity activity;

		EntrustSearchListener(FundWTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.navigate(2021, null, -1, false);
		}
	}

	/** A date button opens the date picker at its date. */
	static final class QuoteRefreshTask implements View.OnClickListener {
		private final FundWTCXActivity activity;

		QuoteRefreshTask(FundWTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Records which button opened the picker; onDateSet reads this flag once a date is
			// chosen.
			activity.active = v == activity.startDateButton;
			Calendar c = Calendar.getInstance();
			// The picker opens at the button's current date. Calendar's 0-based month becomes
			// 1-based here, then 0-based again for updateDate.
			c.setTime(activity.active ? activity.startDateValue : activity.endDateValue);
			activity.selectedYear = c.get(Calendar.YEAR);
			activity.selectedMonth = c.get(Calendar.MONTH) + 1;
			activity.selectedDay = c.get(Calendar.DAY_OF_MONTH);
			activity.updatePickerDate(activity.selectedYear, activity.selectedMonth - 1, activity.selectedDay);
			// Dialog id 0 is the one onCreateDialog builds. Android reuses that dialog on later
			// calls, which is why updatePickerDate moves it first.
			activity.showDialog(0);
		}
	}

	/** The picked date becomes the start or end date of the button that opened the picker. */
	static final class EntrustDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final FundWTCXActivity activity;

		EntrustDateSetListener(FundWTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			activity.dateChanged = true;
			if (activity.active) {
				// The picker's month is 0-based, so 1 is added before the setter pads it.
				activity.setStartDate(year, month + 1, day);
			} else {
				activity.setEndDate(year, month + 1, day);
			}
		}
	}
}
