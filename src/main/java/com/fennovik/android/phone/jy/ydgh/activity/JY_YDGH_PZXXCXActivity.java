/*
 * Lets the user choose a start and end date for the variety-info query and stores them in
 * preferences for the result list. loadData wires the two date buttons and the query button, then
 * loadSavedDates restores the dates from the JY_YDGH_PZXXCX keys or fills in defaults; onResume
 * repeats this on every return. A date-button tap notes which button was tapped, seeds the picker
 * from that date and rebuilds dialog 0. The picker's listener updates the tapped date through
 * setStartDate or setEndDate, and moves the other date when needed so the start never follows the
 * end. The query button opens index 1126, the list that reads these keys.
 */
package com.fennovik.android.phone.jy.ydgh.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.AppStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.base.util.DateUtil;
import com.fennovik.base.util.StringUtil;
import com.fennovik.common.android.base.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 品种信息查询
 */
public class JY_YDGH_PZXXCXActivity extends JYQueryActivity {

	private Button startDateButton; // 开始日期
	private Button endDateButton; // 结束日期
	private Button queryButton; // 查询

	DatePickerDialog datePicker;

	// 开始日期和结束日期int型值
	int startDateValue;
	/**
	 * Both int dates are yyyyMMdd numbers such as 20120314. Numeric order then equals date order,
	 * and division recovers the parts.
	 */
	int endDateValue;
	Date startDateObj;
	Date endDateObj;
	// 开始日期和结束日期String型值
	private String startDateText;
	private String endDateText;
	boolean dateChanged = false;
	/**
	 * True when the start button opened the picker and false for the end button. It selects which
	 * branch the date listener takes.
	 */
	public boolean dateSelected = false;

	/**
	 * Seed values for the picker. The month is 1-based here and made 0-based in onCreateDialog.
	 */
	int pickerYear = 2012;
	int pickerMonth = 2;
	int pickerDay = 14;

	public JY_YDGH_PZXXCXActivity() {
		currentIndex = 1125;
	}

	/**
	 * 将一个数值转换为两位数，小于10的则在前面补0
	 */
	private static String padTwoDigits(int number) {
		String ret = null;
		// For example, 7 becomes "07" and 11 stays "11".
		ret = number < 10 ? "0" + number : number + "";
		return ret;
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are 0-based. Picking 5 January 2013 gives 2013*10000 + 1*100 + 5 =
			// 20130105.
			int pickedValue = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
			if (dateSelected) {
				// If the new start is later than the end, the end is set to the same day first;
				// the end branch pulls an earlier start back the same way.
				if (pickedValue > endDateValue) {
					setEndDate(year, monthOfYear + 1, dayOfMonth);
				}
				setStartDate(year, monthOfYear + 1, dayOfMonth);
			} else {
				if (pickedValue < startDateValue) {
					setStartDate(year, monthOfYear + 1, dayOfMonth);
				}
				setEndDate(year, monthOfYear + 1, dayOfMonth);
			}
		}
	};

	private void setStartDate(int year, int month, int day) {
		// The button shows "2013-1-5", while the stored text is "20130105" so it parses as
		// yyyyMMdd and converts to the int 20130105.
		startDateButton.setText(year + "-" + month + "-" + day);
		startDateText = "" + year;
		startDateText += padTwoDigits(month);
		startDateText += padTwoDigits(day);
		startDateValue = Integer.valueOf(startDateText);

		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
		try {
			startDateObj = formater.parse(startDateText);
		} catch (Exception e) {

		}
		// This key is what the variety-info list reads in its loadData.
		AppStore.PrefsStore.putString("JY_YDGH_PZXXCX_START_DATE", startDateText);

	}

	// 更新已创建的日期对话框
	final void updateDatePicker(int year, int month, int day) {
		// Does nothing until onCreateDialog has built a picker. DatePickerDialog.updateDate takes
		// a 0-based month.
		if (datePicker != null) {
			datePicker.updateDate(year, month, day);
		}
	}

	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(year + "-" + month + "-" + day);
		endDateText = "" + year;
		endDateText += padTwoDigits(month);
		endDateText += padTwoDigits(day);

		endDateValue = Integer.valueOf(endDateText);

		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
		try {
			endDateObj = formater.parse(endDateText);
		} catch (Exception e) {

		}
		AppStore.PrefsStore.putString("JY_YDGH_PZXXCX_END_DATE", endDateText);
	}

	private void loadSavedDates() {
		Calendar cal = null;

		// 结束日期
		endDateText = AppStore.PrefsStore.getString("JY_YDGH_PZXXCX_END_DATE");
		startDateText = AppStore.PrefsStore.getString("JY_YDGH_PZXXCX_START_DATE");

		// Default end offset in days, read from a dimension resource.
		int days = ResourceUtil.getDimenInt(R.dimen.et);

		cal = Calendar.getInstance();
		// A missing end date defaults to now plus that many days. For example, 3 days adds
		// 3*24*3600*1000 = 259200000 ms.
		if (StringUtil.isEmpty(endDateText)) {
			endDateObj = cal.getTime();
			endDateObj.setTime(endDateObj.getTime() + (days * 24 * 3600
					* 1000L));
		} else {
			endDateObj = DateUtil.parse(endDateText);
		}
		// Both branches feed cal, and the +1 turns the 0-based Calendar.MONTH into the 1-based
		// month setEndDate expects.
		cal.setTime(endDateObj);
		pickerYear = cal.get(Calendar.YEAR);
		pickerMonth = cal.get(Calendar.MONTH) + 1;
		pickerDay = cal.get(Calendar.DAY_OF_MONTH);
		// Because setEndDate also saves the preference, a default end is persisted the first time.
		setEndDate(pickerYear, pickerMonth, pickerDay);

		// 开始日期
		cal = Calendar.getInstance();
		// A missing start defaults to today, since the new Calendar already holds the current
		// time.
		if (StringUtil.isEmpty(startDateText)) {
			startDateObj = cal.getTime();
		} else {
			startDateObj = DateUtil.parse(startDateText);
			cal.setTime(startDateObj);
		}
		pickerYear = cal.get(Calendar.YEAR);
		pickerMonth = cal.get(Calendar.MONTH) + 1;
		pickerDay = cal.get(Calendar.DAY_OF_MONTH);
		setStartDate(pickerYear, pickerMonth, pickerDay);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cn;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("品种信息查询");
		toggleButton.setEnabled(false);
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
		setTitleView(contentView);
	}

	@Override
	protected final void onTitleClick(View v) {
		// 点击标题面板
		AdviserUtil.resetAdviser();
		if (currentIndex == 1020) {
			super.onTitleClick(v);
		} else {
			navigate(1121, AppStore.PrefsStore, -1, true);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		queryButton = (Button) findViewById(R.id.bt);
		queryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens index 1126, the variety-info list, which reads the dates saved here.
				navigate(1126, AppStore.PrefsStore, -1, true);
			}
		});

		DateButtonClickListener dateButtonClickListener = new DateButtonClickListener();
		startDateButton = (Button) findViewById(R.id.n);
		startDateButton.setOnClickListener(dateButtonClickListener);
		endDateButton = (Button) findViewById(R.id.m);
		endDateButton.setOnClickListener(dateButtonClickListener);

		// Runs after the buttons are bound, because setStartDate and setEndDate set their text.
		loadSavedDates();
	}

	public final class DateButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.n) {
				dateSelected = true;
			} else {
				dateSelected = false;
			}
			// The picker opens on the date of the tapped button.
			int current = dateSelected ? startDateValue : endDateValue;
			// For 20130105: 20130105 / 10000 = 2013, 20130105 / 100 % 100 = 1, 20130105 % 100 = 5.
			pickerYear = current / 10000;
			pickerMonth = current / 100 % 100;
			pickerDay = current % 100;
			// removeDialog(0) discards the managed dialog, so showDialog(0) calls onCreateDialog
			// again and the picker opens on the new seed date rather than the old one.
			JY_YDGH_PZXXCXActivity.this.removeDialog(0);
			JY_YDGH_PZXXCXActivity.this.showDialog(0);
		}
	}

	@Override
	public final  void onBackKey() {
		AdviserUtil.resetAdviser();
		if (currentIndex == 1020) {
			super.onBackKey();
		} else {
			navigate(1121, AppStore.PrefsStore, -1, true);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// pickerMonth - 1 converts the 1-based seed to DatePickerDialog's 0-based month.
		case 0:
			// 创建一个日期对话框 并且将OnDateSetListener()传进去
			datePicker = new DatePickerDialog(JY_YDGH_PZXXCXActivity.this,
					dateSetListener, pickerYear, pickerMonth - 1, pickerDay);
			dialog = datePicker;
			break;
		}
		// Ids other than 0 produce null.
		return dialog;
	}

	/**
	 * 每次返回都刷新页面，加载现有查询的查询日期
	 */
	@Override
	protected void onResume() {
		// After the framework resumes, the title and both dates are rebuilt from preferences, so
		// changes made elsewhere show on return.
		super.onResume();
		initView();
		loadSavedDates();
	}

}
