/*
 * A query form for lending contracts: a status spinner chooses open or ended contracts, and only
 * the ended choice shows the start and end date controls. Dates are saved to prefsStore as
 * yyyyMMdd under JY_HYCX_START_DATE and JY_HYCX_END_DATE, which is where JY_ZRTCJ_HYCXLISTActivity
 * reads them for its request. Both date buttons share dialog id 0 and one DateSetListener whose
 * end flag chooses which date a pick updates. The list screen writes JY_ZRTCJ_HYBZ before
 * returning here; loadData reads it to reopen in ended mode and then clears it. The search button
 * goes to screen 1280 for open contracts, or starts the list activity for ended ones.
 */
package com.fennovik.android.phone.jy.zrt.cj.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.AppData;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.base.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;

import custom.android.util.UiState;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_ZRTCJ_HYCXActivity extends JYQueryActivity {
	private String startDateText;
	private String endDateText;
	DatePickerDialog datePicker;
	private Spinner statusSpinner;
	Button startDateButton;
	Button endDateButton;
	private Button searchButton;

	private String[] titles;

	public JY_ZRTCJ_HYCXActivity() {
		currentIndex = 1277;
		titles = ResourceHelper.getStringArray(R.array.K);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.ct;
	}

	private static String padTwoDigits(int num) {
		// Zero-pads a month or day to two digits: 7 gives "07", 12 gives "12".
		return num < 10 ? "0" + num : num + "";
	}

	/**
	 * Takes a month counted from 1. The button shows unpadded text such as "2012-2-14", while
	 * startDateText becomes "20120214" and startDateNum becomes the integer 20120214. If parsing
	 * fails, startDate keeps its old value. The text is saved to prefsStore either way.
	 */
	private void setStartDate(int y, int m, int d) {
		startDateButton.setText(new StringBuilder().append(y).append("-")
				.append(m).append("-").append(d));
		startDateText = y + padTwoDigits(m) + padTwoDigits(d);
		startDateNum = Integer.valueOf(startDateText);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			this.startDate = simpleDateFormat.parse(startDateText);
		} catch (Exception e) {
		}

		AppData.prefsStore.putString("JY_HYCX_START_DATE", startDateText);
	}

	static void updatePickerDate(JY_ZRTCJ_HYCXActivity activity, int y, int m, int d) {
		if (activity.datePicker != null) {
			activity.datePicker.updateDate(y, m, d);
		}
	}

	/**
	 * Works the same way as setStartDate, but for the end date and its prefsStore key.
	 */
	final void setEndDate(int y, int m, int d) {
		endDateButton.setText(new StringBuilder().append(y).append("-")
				.append(m).append("-").append(d));
		endDateText = y + padTwoDigits(m) + padTwoDigits(d);
		endDateNum = Integer.valueOf(endDateText);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			this.endDate = simpleDateFormat.parse(endDateText);
		} catch (Exception e) {
		}
		AppData.prefsStore.putString("JY_HYCX_END_DATE", endDateText);
	}

	/**
	 * With no saved end date, the end is today; with no saved start, the start is six days before
	 * the end. The calendar is reused, so the start is derived from the end date just set, whether
	 * that was saved or today.
	 */
	private void loadSavedDates() {
		endDateText = AppData.prefsStore.getString("JY_HYCX_END_DATE");
		startDateText = AppData.prefsStore.getString("JY_HYCX_START_DATE");

		Calendar calendar = Calendar.getInstance();

		if (StringUtils.isEmpty(endDateText)) {
			endDate = calendar.getTime();
		} else {
			endDate = DateUtils.parse(endDateText);
			calendar.setTime(endDate);
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get the month numbering that setEndDate
		// expects.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		setEndDate(year, month, day);

		if (StringUtils.isEmpty(startDateText)) {
			// 默认为6天前
			Date date = calendar.getTime();
			// Six days in milliseconds is 1000*60*60*24*6 = 518,400,000, which still fits in an
			// int.
			date.setTime(date.getTime() - (1000 * 60 * 60 * 24 * 6));
			calendar.setTime(date);
			startDate = calendar.getTime();
		} else {
			startDate = DateUtils.parse(startDateText);
			calendar.setTime(startDate);
		}

		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		setStartDate(year, month, day);
	}

	@Override
	protected final void initView() {
		super.initView();
		// titles comes from R.array.K; this screen takes its title from index 4, while
		// JY_ZRTCJ_FYDActivity uses index 0.
		this.toggleButton.setText(titles[4]);
		if (null != titleRightButton) {
			titleRightButton.setVisibility(View.GONE);
		}
		syncSelectedIndex();
		setTitleView(titleView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		searchButton = (Button) findViewById(R.id.bt);
		searchButton.setOnClickListener(new SearchClickListener(this));

		// ***************************************
		// 开始日期和结束日期按钮
		// ***************************************
		DateButtonClickListener centerListener = new DateButtonClickListener(this);

		// ***************************************
		// 日期选择器
		// ***************************************
		startDateButton = (Button) this.findViewById(R.id.f);
		startDateButton.setOnClickListener(centerListener);

		endDateButton = (Button) this.findViewById(R.id.c);
		endDateButton.setOnClickListener(centerListener);
		statusSpinner = (Spinner) this.findViewById(R.id.h);

		if (null != statusSpinner) {
			AppContext.prepareAccounts();
			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, statusOptions);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusSpinner.setAdapter(adapter);

			statusSpinner.setOnItemSelectedListener(new StatusSelectedListener(this));
		}
		// With no status passed in, the form starts on the first option, open contracts.
		statusFlag = AppData.prefsStore.getString("JY_ZRTCJ_HYBZ") == null ? statusOptions[0]
				: AppData.prefsStore.getString("JY_ZRTCJ_HYBZ");

		loadSavedDates();
		startLabel = (TextView) findViewById(R.id.pp);
		endLabel = (TextView) findViewById(R.id.pq);
		rangeLabel = (TextView) findViewById(R.id.g);
		timeLabel = (TextView) findViewById(R.id.d);

		// Open contracts hide all six date controls. Ended ones show them, and both statusIndex
		// and the spinner are set to 1 so that the search button and the spinner agree.
		if (statusFlag.equals(statusOptions[0])) {
			startDateButton.setVisibility(View.GONE);
			endDateButton.setVisibility(View.GONE);
			startLabel.setVisibility(View.GONE);
			endLabel.setVisibility(View.GONE);
			timeLabel.setVisibility(View.GONE);
			rangeLabel.setVisibility(View.GONE);
		} else {
			startDateButton.setVisibility(View.VISIBLE);
			endDateButton.setVisibility(View.VISIBLE);
			startLabel.setVisibility(View.VISIBLE);
			endLabel.setVisibility(View.VISIBLE);
			timeLabel.setVisibility(View.VISIBLE);
			rangeLabel.setVisibility(View.VISIBLE);
			statusIndex = 1;
			if (null != statusSpinner) {
				statusSpinner.setSelection(1);
			}
		}
		// Cleared so that the passed status applies to this load only.
		AppData.prefsStore.putString("JY_ZRTCJ_HYBZ", null);
	}

	// ***************************************
	// 初始化默认为未终止合约
	// ***************************************
	TextView startLabel;
	TextView endLabel;
	TextView rangeLabel;
	TextView timeLabel;
	String statusFlag;
	/**
	 * False until the status spinner's first selection callback, which StatusSelectedListener
	 * skips.
	 */
	boolean initialized = false;
	public boolean terminated = false;
	/**
	 * Index 0 means open contracts and index 1 ended ones; statusIndex follows the spinner
	 * position and drives SearchClickListener.
	 */
	String[] statusOptions = new String[] { "未终止合约", "已终止合约" };
	int statusIndex = 0;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// Seeds the picker from whichever date the last button press chose. The month is
			// turned into a 1-based value and then back into 0-based for DatePickerDialog. When
			// that date is null, the year, month and day fields from the last call are used.
			Date current = ((DateSetListener) dateSetListener).end ? endDate : startDate;
			if (current != null) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(current);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH) + 1;
				day = calendar.get(Calendar.DAY_OF_MONTH);
			}
			datePicker = new DatePickerDialog(this, dateSetListener, year,
					month - 1, day);
			return datePicker;
		}
		return null;
	}

	int startDateNum;
	int endDateNum;
	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
	Date startDate;
	Date endDate;
	/**
	 * Fallback picker values, with the month counted from 1 like the setters use.
	 */
	int year = 2012;
	int month = 2;
	int day = 14;

	@Override
	protected void onPause() {
		super.onPause();
		onRefresh();
		UiState.reset();
		AppData.prefsStore.putInt("GO", 1270);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		// Runs initView and loadSavedDates again so the buttons show the dates currently stored in
		// prefsStore.
		super.onResume();
		initView();
		loadSavedDates();
	}

	/** The query button: open contracts are the unsettled-contract screen (1280), ended ones the list of the range. */
	static final class SearchClickListener implements View.OnClickListener {
		private final JY_ZRTCJ_HYCXActivity activity;

		SearchClickListener(JY_ZRTCJ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// statusIndex 0 (open) navigates to index 1280; any other value opens
			// JY_ZRTCJ_HYCXLISTActivity, which reads the saved dates.
			if (activity.statusIndex == 0) {
				activity.navigate(1280, null, -1, false);
			} else {
				KActivityMgr.getInstance().startActivity(activity.delegate,
						JY_ZRTCJ_HYCXLISTActivity.class, null, -1, false);
			}
		}
	}

	/** A date button opens the picker for the start or the end date. */
	static final class DateButtonClickListener implements View.OnClickListener {
		private final JY_ZRTCJ_HYCXActivity activity;

		DateButtonClickListener(JY_ZRTCJ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			((DateSetListener) activity.dateSetListener).end = v == activity.endDateButton;
			// Removing the cached dialog forces onCreateDialog to build a new picker seeded with
			// the date of the button just pressed, rather than showing the previous one.
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}

	/** The picked date (month counted from 0) becomes the start or the end date. */
	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_ZRTCJ_HYCXActivity activity;
		boolean end;

		DateSetListener(JY_ZRTCJ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			if (end) {
				// The picker reports months counted from 0; adding 1 matches what the setters
				// expect.
				activity.setEndDate(y, m + 1, d);
			} else {
				activity.setStartDate(y, m + 1, d);
			}
		}
	}

	/** Open contracts need no dates; ended ones are asked for a date range. */
	static final class StatusSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTCJ_HYCXActivity activity;

		StatusSelectedListener(JY_ZRTCJ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner's first callback (its initial selection) keeps what loadData showed.
			if (!activity.initialized) {
				activity.initialized = true;
				return;
			}
			activity.statusIndex = position;
			activity.statusFlag = activity.statusOptions[position];
			// Open contracts (position 0) hide the date controls and ended ones show them. Each
			// control is null-checked because the listener can fire before they are looked up.
			int visibility = position == 0 ? View.GONE : View.VISIBLE;
			for (View control : new View[] { activity.startDateButton, activity.endDateButton, activity.startLabel,
					activity.endLabel, activity.timeLabel, activity.rangeLabel }) {
				if (control != null) {
					control.setVisibility(visibility);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
