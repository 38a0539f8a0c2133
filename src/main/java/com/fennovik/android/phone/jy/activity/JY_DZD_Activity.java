/*
 * Lets the user pick a start date for a statement and then opens the statement list. loadData
 * starts the date six days before today. That change, and every later change from the picker, goes
 * through updateDateDisplay, which shows the date on the button and writes it as yyyyMMdd under
 * JY_WTCX_START_DATE in TradeParams.bundle. The date button shows dialog 0, built by
 * onCreateDialog, and then moves the picker to the kept year, month and day. The query button
 * navigates to 1083, the currentIndex of the statement list screen, and passes the same bundle.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeParams;
import com.fennovik.common.android.base.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_DZD_Activity extends JYQueryActivity implements android.view.View.OnClickListener {
	boolean pendingRefresh;
	private Button dateButton;
	/**
	 * The picked date, with the month kept 1-based; the picker takes month - 1 and
	 * StartDateSetListener adds 1 back.
	 */
	int year;
	int month;
	int day;
	Date selectedDate;
	DatePickerDialog datePickerDialog;
	private Button queryButton;
	private String startDate;
	private DatePickerDialog.OnDateSetListener dateSetListener;

	public JY_DZD_Activity() {
		pendingRefresh = false;
		// These starting values are replaced in loadData before the date button can open the
		// picker.
		year = 2012;
		month = 2;
		day = 14;
		dateSetListener = new StartDateSetListener(this);
		currentIndex = 1082;
		setBottomEnabled(false);
	}

	/**
	 * 布局文件的id
	 * @return 布局文件的id
	 */
	protected final int getFallbackLayoutId() {
		return R.layout.dh;
	}

	protected final void initView() {
		super.initView();

		toggleButton.setText("\u5BF9\u8D26\u5355");
		toggleButton.setEnabled(false);
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtils.getString(R.string.L));
		}
	}

	protected final void loadData() {
		super.loadData();

		queryButton = (Button) findViewById(R.id.bt);
		dateButton = (Button) findViewById(R.id.l);
		DateButtonClickListener dateClickListener = new DateButtonClickListener(this);
		dateButton.setOnClickListener(dateClickListener);
		queryButton.setOnClickListener(this);

		java.util.Calendar calendar = Calendar.getInstance();
		selectedDate = calendar.getTime();
		// 默认起始日期为六天前
		calendar.add(5, -6);
		// Calendar field 5 is DAY_OF_MONTH, so subtracting six rolls back across month and year
		// ends as needed. Field 2 is the 0-based MONTH, hence the +1.
		year = calendar.get(1);
		month = 1 + calendar.get(2);
		day = calendar.get(5);
		updateDateDisplay(year, month, day);
		dateButton.setText((new StringBuilder()).append(year).append("-")
				.append(month).append("-").append(day));
	}

	private void updatePickerDate(int year, int monthOfYear, int dayOfMonth) {
		if (datePickerDialog != null) {
			// datePickerDialog is null until the first showDialog(0) has run onCreateDialog, so
			// the guard skips any earlier call.
			datePickerDialog.updateDate(year, monthOfYear, dayOfMonth);
		}
	}

	private void updateDateDisplay(int year, int monthOfYear, int dayOfMonth) {
		// The button shows unpadded numbers while startDate pads the month and day: month 3 and
		// day 7 show as -3-7 on the button but are stored as 0307 after the year.
		dateButton.setText((new StringBuilder()).append(year).append("-")
				.append(monthOfYear).append("-").append(dayOfMonth));
		startDate = (new StringBuilder(String.valueOf(year)))
				.append(padTwoDigits(monthOfYear))
				.append(padTwoDigits(dayOfMonth)).toString();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
		// If parsing fails, the exception is dropped and selectedDate keeps its previous value.
		try {
			selectedDate = simpledateformat.parse(startDate);
		} catch (Exception pe) {
		}
		// The list screen reads this key in its loadData, so the bundle holds the latest pick when
		// the query button is pressed.
		TradeParams.bundle.putString("JY_WTCX_START_DATE", startDate);
	}

	private static String padTwoDigits(int month) {
		String result;
		// Values below 10 get a leading zero: 7 becomes "07", and 12 stays "12".
		if (month < 10)
			result = "0" + month;
		else
			result = (new StringBuilder(String.valueOf(month))).toString();
		return result;
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt:
			// The bundle carrying the start date goes along with the navigation.
			navigate(1083, TradeParams.bundle, -1, false);
			break;

		default:
			break;
		}
	}

	protected Dialog onCreateDialog(int i) {
		Dialog dialog = null;
		switch (i) {
		// Only id 0 builds a dialog, and any other id returns null. The picker starts at the kept
		// date, with the month turned back to 0-based.
		case 0:
			datePickerDialog = new DatePickerDialog(this, dateSetListener,
					year, month - 1, day);
			dialog = datePickerDialog;
			break;
		}
		return dialog;
	}

	/** The date picked becomes the statement's start date. */
	static final class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_DZD_Activity activity;

		StartDateSetListener(JY_DZD_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			activity.year = year;
			activity.month = monthOfYear + 1;
			activity.day = dayOfMonth;
			activity.updateDateDisplay(year, monthOfYear + 1, dayOfMonth);
		}
	}

	/** The date button opens the picker on the chosen date. */
	static final class DateButtonClickListener implements View.OnClickListener {
		private final JY_DZD_Activity activity;

		DateButtonClickListener(JY_DZD_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// showDialog reuses the dialog after it is first created, so updatePickerDate is
			// needed to move it to the date kept now.
			activity.showDialog(0);
			activity.updatePickerDate(activity.year, activity.month - 1, activity.day);
		}
	}
}
