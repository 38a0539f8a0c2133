/*
 * Lets the user choose a start and end date for the deals query, then opens the result list.
 * initDates fills both dates from the ones saved in ViewParams.bundle, or from today. Each update
 * writes its date back to the bundle, so the list screen and the next visit read the same range.
 * The two date buttons share one picker dialog, and startSelected routes the picked date to start
 * or end. Search checks that the dates are in order and opens today's deals (1051) or the history
 * deals (1052).
 */
package com.fennovik.android.phone.jy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.commons.lang.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.Res;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JYCJCXActivity extends JYQueryActivity {
	public JYCJCXActivity() {
		super();
		currentIndex = 1050;
	}

	private Button startDateButton, endDateButton, searchButton;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cG;
	}

	@Override
	protected final void initView() {
		super.initView();
		
		title = MenuData.getTitle(6);
		// The down arrow marks the title as a menu toggle; it is dropped when the R.string.bC
		// setting is "0".
		toggleButton.setText(title + " \u25bc");
		if(Res.getString(R.string.bC).equals("0")){
			toggleButton.setText(title);
		}
		syncSelectedIndex();
		if(titleRightButton != null){
			titleRightButton.setText(Res.getString(R.string.L));
		}
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		searchButton = (Button) findViewById(R.id.bt);
		searchButton.setOnClickListener(new DealSearchClickListener(this));
		DateButtonClickListener listener = new DateButtonClickListener(this);
		startDateButton = (Button) findViewById(R.id.jD);
		startDateButton.setOnClickListener(listener);
		endDateButton = (Button) findViewById(R.id.jC);
		endDateButton.setOnClickListener(listener);
			
		initDates();
	}

	boolean startSelected, endSelected;
	int startDateInt, endDateInt;
	Date startDate, endDate;
	String startDateText, endDateText;
	protected boolean isDefaultRange = true;

	private void updateStartDate(int year, int monthOfYear, int dayOfMonth) {
		// The button shows the numbers unpadded, while the stored text pads month and day to two
		// digits. So month 3 and day 5 end the button text in -3-5 and the stored text in 0305.
		startDateButton.setText(new StringBuilder().append(year).append("-").append(monthOfYear).append("-").append(dayOfMonth));

		StringBuilder dateBuilder = new StringBuilder();
		dateBuilder.append(year);
		dateBuilder.append(padZero(monthOfYear));
		dateBuilder.append(padZero(dayOfMonth));
		startDateText = dateBuilder.toString();
		// As yyyyMMdd digits, the date compares as a number in calendar order, which the search's
		// start-after-end check relies on.
		startDateInt = Integer.valueOf(startDateText);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			// If parsing fails, startDate keeps its previous value.
			startDate = dateFormat.parse(startDateText);
		} catch (Exception e) {
		}
		ViewParams.bundle.putString("JY_CJCX_START_DATE", startDateText);
	}

	static void updateDialogDate(JYCJCXActivity activity, int year, int monthOfYear, int dayOfMonth) {
		if (activity.datePickerDialog != null) {
			// showDialog creates the dialog once and reuses it, so a later opening must move it to
			// the date of the button pressed. On the first opening the dialog is still null, and
			// onCreateDialog builds it from year, month and day.
			activity.datePickerDialog.updateDate(year, monthOfYear, dayOfMonth);
		}
	}

	static boolean checkDefaultRange(JYCJCXActivity activity, String startText, String endText) {
		Calendar cal = Calendar.getInstance();
		int thisYear = cal.get(Calendar.YEAR);
		int thisMonth = cal.get(Calendar.MONTH) + 1;
		int thisDay = cal.get(Calendar.DAY_OF_MONTH);
		// Today is built in the same padded yyyyMMdd form as the saved texts; month 7 and day 9
		// give a string ending in 0709.
		String today = new StringBuilder().append(String.valueOf(thisYear))
				.append(String.valueOf(thisMonth >= 10 ? "" + thisMonth : "0" + thisMonth))
				.append(String.valueOf(thisDay >= 10 ? "" + thisDay : "0" + thisDay)).toString();
		// a range covering only today is not the default range
		if (startText.equals(endText) && startText.equals(today)) {
			activity.isDefaultRange = false;
		} else {
			activity.isDefaultRange = true;
		}
		// The result is true for every range except one that both starts and ends today; the
		// search reads true as the history case.
		return activity.isDefaultRange;
	}

	final void updateEndDate(int year, int monthOfYear, int dayOfMonth) {
		endDateButton.setText(new StringBuilder().append(year).append("-").append(monthOfYear).append("-").append(dayOfMonth));

		StringBuilder dateBuilder = new StringBuilder();
		dateBuilder.append(year);
		dateBuilder.append(padZero(monthOfYear));
		dateBuilder.append(padZero(dayOfMonth));
		endDateText = dateBuilder.toString();
		endDateInt = Integer.valueOf(endDateText);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = dateFormat.parse(endDateText);
		} catch (Exception e) {
		}
		ViewParams.bundle.putString("JY_CJCX_END_DATE",endDateText);
	}

	static void applyStartDate(JYCJCXActivity activity, int year, int monthOfYear, int dayOfMonth) {
		activity.updateStartDate(year, monthOfYear, dayOfMonth);
	}

	private static String padZero(int i) {
		if (i < 10) {
			return "0" + i;
		}
		return i + "";
	}

	private void initDates() {
		// Either key may be missing; StringUtils.isEmpty then sends that date to its default.
		endDateText = ViewParams.bundle.getString("JY_CJCX_END_DATE");
		startDateText = ViewParams.bundle.getString("JY_CJCX_START_DATE");

		Calendar cal = Calendar.getInstance();
		if (!StringUtils.isEmpty(endDateText)) {
			endDate = DateUtils.parseDate(endDateText);
			cal.setTime(endDate);
		} else {
			// With no saved end, both dates start at now; startDate is replaced again by
			// updateStartDate's parse.
			endDate = startDate = cal.getTime();
		}

		year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so one is added to get the 1-based month the update
		// methods expect.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);

		updateEndDate(year, month, day);

		if (!StringUtils.isEmpty(startDateText)) {
			startDate = DateUtils.parseDate(startDateText);
			cal.setTime(startDate);

			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH) + 1;
			day = cal.get(Calendar.DAY_OF_MONTH);

		} else if (StringUtils.isEmpty(startDateText) && Res.getString(R.string.dC).equals("1")) {
			// default start date: six days before the end date
			Date date = cal.getTime();
			long time = date.getTime();
			// 1000·60·60·24·6 is 518,400,000 ms, which is six days and still fits in an int.
			final long max = 1000 * 60 * 60 * 24 * 6;
			time -= max;
			date.setTime(time);
			
			cal.setTime(date);

			startDate = cal.getTime();

			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH) + 1;
			day = cal.get(Calendar.DAY_OF_MONTH);
		}

		// With no saved start and the R.string.dC setting not "1", year, month and day still hold
		// the end date, so the range is that single day.
		updateStartDate(year, month, day);
	}

	DatePickerDialog datePickerDialog;

	/**
	 * Starting values only; each date button click overwrites them before showDialog builds the
	 * picker. month is 1-based here.
	 */
	int year = 2012, month = 2, day = 14;

	private DatePickerDialog.OnDateSetListener dateSetListener = new DealDateSetListener(this);

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// DatePickerDialog takes a zero-based month, hence month - 1.
			datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month - 1, day);
			dialog = datePickerDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		currentIndex = 1050;
		super.onResume();
		// The base onResume already builds the title. Running initView and initDates again reloads
		// the range saved in the bundle.
		initView();
		initDates();
	}


	/** Search: a range of only today opens today's deals (1051), any other range the history deals (1052). */
	static final class DealSearchClickListener implements View.OnClickListener {
		private final JYCJCXActivity activity;

		DealSearchClickListener(JYCJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A start later than the end shows a short message and stays on this screen.
			if (activity.startDateInt > activity.endDateInt) {
				Toast.makeText(activity, "起始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean history = checkDefaultRange(activity, activity.startDateText, activity.endDateText);
			// The bundle passed on carries both saved dates.
			activity.navigate(history ? 1052 : 1051, ViewParams.bundle, -1, false);
		}
	}

	/** A date button opens the date picker on that button's date. */
	static final class DateButtonClickListener implements View.OnClickListener {
		private final JYCJCXActivity activity;

		DateButtonClickListener(JYCJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the start button counts as the end button.
			activity.startSelected = v == activity.startDateButton;
			activity.endSelected = !activity.startSelected;
			Calendar c = Calendar.getInstance();
			c.setTime(activity.startSelected ? activity.startDate : activity.endDate);
			activity.year = c.get(Calendar.YEAR);
			activity.month = c.get(Calendar.MONTH) + 1;
			activity.day = c.get(Calendar.DAY_OF_MONTH);
			updateDialogDate(activity, activity.year, activity.month - 1, activity.day);
			activity.showDialog(0);
		}
	}

	/** The picked date goes to the button that opened the picker. */
	static final class DealDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JYCJCXActivity activity;

		DealDateSetListener(JYCJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (activity.startSelected) {
				// The picker's month is zero-based, so one is added before it reaches the update
				// methods.
				applyStartDate(activity, year, monthOfYear + 1, dayOfMonth);
			} else {
				activity.updateEndDate(year, monthOfYear + 1, dayOfMonth);
			}
		}
	}
}
