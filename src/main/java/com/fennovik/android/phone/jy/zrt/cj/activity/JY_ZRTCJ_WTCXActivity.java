/*
 * Lets the user pick the start and end of a date range and keeps both in prefsStore as yyyyMMdd
 * text under JY_WTCX_START_DATE and JY_WTCX_END_DATE. The query button opens
 * JY_ZRTCJ_WTCXLISTActivity, which reads those keys. Both date buttons share one picker dialog
 * with id 0. The rangeLocked flag, set by the button tap, decides whether the picker opens on and
 * writes back the start date or the end date. loadData and onResume both call loadSavedDates,
 * which restores the saved range or falls back to today.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.AppState;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.base.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;

import custom.android.util.UiState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_ZRTCJ_WTCXActivity extends JYQueryActivity {

	/**
	 * 日历控件变量
	 */
	DatePickerDialog datePicker;

	private Button startDateButton, endDateButton, queryButton;

	/**
	 * The same dates as yyyyMMdd integers, for example 20120305.
	 */
	int startDateInt, endDateInt;

	private String[] labels;

	/**
	 * Parsed dates that the picker opens on. They keep their earlier value when parsing fails.
	 */
	Date startDate, endDate;

	// 标志日期范围选择对话框是否已经弹出
	boolean rangeLocked = false;
	// 查询时是否当日
	public boolean useToday = false;

	// /< 日历控件上次点击的年月日
	// /< 显示当前年月日的起始值
	int year = 2012, month = 2, dayOfMonth = 14;;

	// /< 日历控件上次点击的年月日对应的字符串值
	private String startDateText;
	/**
	 * The yyyyMMdd text written to prefsStore. For example, year 2012, month 3 and day 5 give
	 * "20120305".
	 */
	private String endDateText;

	public JY_ZRTCJ_WTCXActivity() {
		currentIndex = 1275;
		labels = ResUtil.getStringArray(R.array.zrtcj_menu_titles);
	}

	/**
	 * 若参数值小于10，则前面补全一个0
	 */
	private static String padTwoDigits(int value) {
		// Example: 3 gives "03" and 12 gives "12", so with a four-digit year the date text has
		// eight digits.
		return value < 10 ? ("0" + value) : ("" + value);
	}

	/**
	 * 更新起始日期
	 */
	private void setStartDate(int year, int month, int day) {
		// month is 1-based here. The button shows unpadded parts such as 2012-3-5, while the
		// stored text is padded.
		startDateButton.setText(new StringBuilder()
				.append(year).append("-").append(month).append("-")
				.append(day));
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		startDateText = year + padTwoDigits(month) + padTwoDigits(day);

		startDateInt = Integer.valueOf(startDateText);
		// A parse failure is swallowed. startDate then keeps its earlier value, even though
		// startDateText and startDateInt are already updated.
		try {
			startDate = f.parse(startDateText);
		} catch (Exception e) {
		}

		AppState.prefsStore
				.putString("JY_WTCX_START_DATE", startDateText);
	}

	/**
	 * 若日期对话框已创建，则把它更新为给定日期
	 */
	void updateDatePicker(int year, int monthOfYear, int dayOfMonth) {
		if (datePicker != null) {
			datePicker.updateDate(year, monthOfYear, dayOfMonth);
		}
	}

	/**
	 * 更新截止日期
	 */
	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		endDateText = year + padTwoDigits(month) + padTwoDigits(day);
		endDateInt = Integer.valueOf(endDateText);

		try {
			endDate = f.parse(endDateText);
		} catch (Exception e) {
		}

		AppState.prefsStore.putString("JY_WTCX_END_DATE",
				endDateText);

	}

	/**
	 * 读取保存的起止日期并更新两个日期按钮
	 */
	private void loadSavedDates() {
		// 读取保存的日期
		endDateText = AppState.prefsStore
				.getString("JY_WTCX_END_DATE");
		startDateText = AppState.prefsStore
				.getString("JY_WTCX_START_DATE");

		// One Calendar carries both dates. It either stays at now or is moved to the saved end
		// date, and its fields then fill year, month and dayOfMonth.
		Calendar cal = Calendar.getInstance();

		// 初始化结束日期
		if (StringUtils.isEmpty(endDateText)) {
			endDate = cal.getTime();

		} else {
			endDate = DateUtils.parseDate(endDateText);

			cal.setTime(endDate);
		}

		year = cal.get(Calendar.YEAR);
		// Calendar months count from 0, so 1 is added for the 1-based setters.
		month = cal.get(Calendar.MONTH) + 1;
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

		// 更新截止日期
		setEndDate(year, month, dayOfMonth);

		// 初始化起始时间
		if (StringUtils.isEmpty(startDateText)) {
			// With no saved start, the start equals the end date. cal still holds the end date,
			// and year, month and dayOfMonth are left as they were set for the end.
			startDate = cal.getTime();
		} else {
			startDate = DateUtils
					.parseDate(startDateText);

			cal.setTime(startDate);
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH) + 1;
			dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
		}

		// Afterwards, year, month and dayOfMonth hold the start date.
		setStartDate(year, month, dayOfMonth);

	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// The picker's month is 0-based, so 1 is added. rangeLocked is false when the start
			// button opened the picker.
			if (!rangeLocked) {
				setStartDate(year, monthOfYear + 1, dayOfMonth);
			} else {
				setEndDate(year, monthOfYear + 1, dayOfMonth);
			}

		}
	};

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_zrtcj_wtcx;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText(labels[3]);

		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
		syncSelectedIndex();
		setTitleView(contentView);

	}

	@Override
	protected final void loadData() {
		super.loadData();

		this.queryButton = (Button) findViewById(R.id.btn_query);
		this.queryButton.setOnClickListener(new SearchClickListener(this));

		DateButtonClickListener iListener = new DateButtonClickListener(this);

		this.startDateButton = (Button) findViewById(R.id.btn_start_date);
		this.startDateButton.setOnClickListener(iListener);

		this.endDateButton = (Button) findViewById(R.id.btn_end_date);
		this.endDateButton.setOnClickListener(iListener);

		loadSavedDates();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// The picker opens on the current end or start date; Calendar and DatePickerDialog both
			// count months from 0. Only id 0 creates a dialog, and any other id returns null.
			Calendar shown = Calendar.getInstance();
			shown.setTime(this.rangeLocked ? this.endDate : this.startDate);
			this.datePicker = new DatePickerDialog(this, this.dateSetListener,
					shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
			dialog = this.datePicker;
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onRefresh();
		UiState.clear();
		AppState.prefsStore.putInt("GO", 1270);

		dismissLoading();
	}

	@Override
	protected void onResume() {
		// initView and loadSavedDates run again after super.onResume, so the title and both
		// buttons pick up dates saved while the screen was away.
		super.onResume();
		this.initView();
		this.loadSavedDates();
	}

	/** The query button: the lending order list shows the orders of the saved range. */
	static final class SearchClickListener implements View.OnClickListener {
		private final JY_ZRTCJ_WTCXActivity activity;

		SearchClickListener(JY_ZRTCJ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			KActivityMgr.getInstance().startActivity(activity.delegate,
					JY_ZRTCJ_WTCXLISTActivity.class, null, -1, false);
		}
	}

	/** A date button opens the picker; the end button's pick sets the end date. */
	static final class DateButtonClickListener implements View.OnClickListener {
		private final JY_ZRTCJ_WTCXActivity activity;

		DateButtonClickListener(JY_ZRTCJ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// removeDialog(0) discards the cached picker, so showDialog(0) calls onCreateDialog
			// again. The picker then opens on the date of the button just tapped, not on the date
			// used last time.
			activity.rangeLocked = v.getId() == R.id.btn_end_date;
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}
}
