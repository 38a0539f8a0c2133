/*
 * Lets the user pick a start and an end date for an order query, then opens the result list. Each
 * date is kept in four forms: the button text, a yyyyMMdd string saved in PrefsStore.params, an
 * int for comparing, and a Date for placing the picker. loadData wires the buttons and calls
 * loadSavedDates, which reads the saved strings back or falls back to defaults, and onResume
 * repeats that read. One DatePickerDialog serves both buttons: the button listener tells the
 * shared date-set listener which date to write, and the query listener checks the range before it
 * navigates to screen 1041, which reads the same saved keys.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.commons.lang.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JYWTCXActivity extends JYQueryActivity {

	private Button startDateButton, endDateButton;

	private Button queryButton;

	/**
	 * Both dates are held as yyyyMMdd ints, so integer order matches date order, for example
	 * 20120305 < 20120314.
	 */
	int startDateInt, endDateInt;

	/**
	 * The button listener reads these to place the picker, so they must be set before a date
	 * button is tapped.
	 */
	Date startDate, endDate;

	private String startDateText, endDateText;

	boolean pickerShown = false;

	DatePickerDialog datePickerDialog;

	private static final int DATE_DIALOG_END = 0;

	public boolean dateLoaded = false;

	/**
	 * Working year, month and day, with a 1-based month; loadSavedDates and the button listener
	 * overwrite them, and onCreateDialog reads them for the first picker.
	 */
	int year = 2012, month = 2, day = 14;

	public JYWTCXActivity() {
		// This screen's index; the list screen navigates back to 1040 and uses 1041 as its own.
		currentIndex = 1040;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_wtcx_query;
	}

	@Override
	protected final void initView() {
		super.initView();
		title = DataProvider.getMenuTitle(5);
		// The title gets a trailing down arrow unless the show_title_arrow string is "0".
		toggleButton.setText(title + " \u25bc");
		if (ResourceUtil.getString(R.string.show_title_arrow).equals("0")) {
			toggleButton.setText(title);
		}
		if (this.titleRightButton != null)
			titleRightButton.setText(ResourceUtil.getString(R.string.title_right_text));
		syncSelectedIndex();
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// 查询按钮事件
		queryButton = (Button) findViewById(R.id.btn_query);
		queryButton.setOnClickListener(new WtcxQueryClickListener(this));

		// 日期区间按钮初始化和事件
		WtcxDateButtonClickListener dateButtonListener = new WtcxDateButtonClickListener(this);

		startDateButton = (Button) findViewById(R.id.btn_start_date);
		startDateButton.setOnClickListener(dateButtonListener);

		endDateButton = (Button) findViewById(R.id.btn_end_date);
		endDateButton.setOnClickListener(dateButtonListener);

		loadSavedDates();

	}

	/**
	 * One listener serves both buttons; WtcxDateButtonClickListener sets its forStart flag before
	 * each opening to choose which date the result updates.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new WtcxDateSetListener(this);

	/**
	 * Pads to two digits so the saved string always has eight characters: 3 gives "03" and 14
	 * gives "14".
	 */
	private static String padTwoDigits(int value) {
		if (value < 10)
			return "0" + value;
		else
			return value + "";
	}

	/**
	 * month is 1-based here. For 2012, 3, 5 the button shows "2012-3-5" with no padding, while the
	 * saved text is "20120305" and startDateInt is 20120305. If parsing fails, startDate keeps its
	 * earlier value. Saving the string to PrefsStore.params is what lets loadSavedDates and the
	 * list screen see the choice.
	 */
	private void setStartDate(int year, int month, int day) {
		startDateButton.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		startDateText = year + padTwoDigits(month) + padTwoDigits(day);
		startDateInt = Integer.valueOf(startDateText).intValue();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = formatter.parse(startDateText);
		} catch (Exception e) {
		}

		PrefsStore.params.putString("JY_WTCX_START_DATE", startDateText);
	}

	/**
	 * The month is 0-based here, as DatePickerDialog takes it. The dialog is null until
	 * onCreateDialog first runs, and after that showDialog reuses the same dialog, so this call is
	 * what moves it to the tapped button's date.
	 */
	void updatePickerDate(int year, int month, int day) {
		if (datePickerDialog != null) {
			datePickerDialog.updateDate(year, month, day);
		}
	}

	/**
	 * Follows the same steps as setStartDate for the end date and saves under JY_WTCX_END_DATE.
	 */
	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
		endDateText = year + padTwoDigits(month) + padTwoDigits(day);
		endDateInt = Integer.valueOf(endDateText).intValue();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = formatter.parse(endDateText);
		} catch (Exception e) {
		}
		PrefsStore.params.putString("JY_WTCX_END_DATE", endDateText);
	}

	/**
	 * The end date is settled first because a missing start date is derived from it through the
	 * shared Calendar.
	 */
	private void loadSavedDates() {
		endDateText = PrefsStore.params.getString("JY_WTCX_END_DATE");
		startDateText = PrefsStore.params.getString("JY_WTCX_START_DATE");

		Calendar c = Calendar.getInstance();

		// With no saved end date, the end is today.
		if (StringUtils.isEmpty(endDateText)) {
			endDate = c.getTime();
		} else {
			endDate = DateUtils.parseDate(endDateText);
			c.setTime(endDate);
		}
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		setEndDate(year, month, day);
		// With no saved start, the start equals the end date unless the wtcx_start_week_before
		// string is "1".
		if (StringUtils.isEmpty(startDateText)) {
			startDate = c.getTime();

			if (ResourceUtil.getString(R.string.wtcx_start_week_before).equals("1")) {
				Date d = c.getTime();
				// 起始日期默认为六天前
				d.setTime(d.getTime() - 518400000L);
				// 518400000 ms is 6 × 86,400,000, so an end of 20120314 gives a start of 20120308.
				c.setTime(d);
				startDate = c.getTime();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH) + 1;
				day = c.get(Calendar.DAY_OF_MONTH);
			}
		} else {
			startDate = DateUtils.parseDate(startDateText);
			c.setTime(startDate);
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		// This leaves year, month and day on the start date, which is where the first picker
		// opens.
		setStartDate(year, month, day);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_END:
			// Only DATE_DIALOG_END is handled and any other id returns null; the picker takes a
			// 0-based month, hence month - 1.
			datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month - 1, day);
			dialog = datePickerDialog;
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		// Re-reading the saved dates on each resume restores what setStartDate and setEndDate
		// stored.
		loadSavedDates();
	}


	/** The query button: the list screen (1041) shows the orders of the saved range. */
	static final class WtcxQueryClickListener implements View.OnClickListener {
		private final JYWTCXActivity activity;

		WtcxQueryClickListener(JYWTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A start equal to the end passes; only a start strictly after the end is refused,
			// with a toast.
			if (activity.startDateInt > activity.endDateInt) {
				Toast.makeText(activity, "起始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
				return;
			}
			// The list screen reads the range from the same PrefsStore.params keys that
			// setStartDate and setEndDate wrote.
			activity.navigate(1041, PrefsStore.params, -1, false);
		}
	}

	/** A date button opens the date picker on that button's date. */
	static final class WtcxDateButtonClickListener implements View.OnClickListener {
		private final JYWTCXActivity activity;

		WtcxDateButtonClickListener(JYWTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view that is not the start button is treated as the end button.
			boolean start = v == activity.startDateButton;
			((WtcxDateSetListener) activity.dateSetListener).forStart = start;
			Calendar c = Calendar.getInstance();
			c.setTime(start ? activity.startDate : activity.endDate);
			activity.year = c.get(Calendar.YEAR);
			activity.month = c.get(Calendar.MONTH) + 1;
			activity.day = c.get(Calendar.DAY_OF_MONTH);
			// The month goes back to 0-based for the picker.
			activity.updatePickerDate(activity.year, activity.month - 1, activity.day);
			activity.showDialog(DATE_DIALOG_END);
		}
	}

	/** The picked date goes to the button that opened the picker. */
	static final class WtcxDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JYWTCXActivity activity;
		boolean forStart;

		WtcxDateSetListener(JYWTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (forStart) {
				// The picker reports a 0-based month; adding 1 matches what the setters expect.
				activity.setStartDate(year, month + 1, day);
			} else {
				activity.setEndDate(year, month + 1, day);
			}
		}
	}
}
