/*
 * Lets the user pick a contract status and a direction for a credit contract query, then hands
 * them, with a date range, to the contract list at index 1242. The date range lives in
 * ActivityParams.extras under JY_WTCX_START_DATE and JY_WTCX_END_DATE. initDefaultDates reads it
 * back in loadData and on every resume, filling a missing end with today and a missing start with
 * the day 29 days before the end. setStartDate and setEndDate write the range back. The status and
 * direction dialogs keep their chosen index and label in fields, and QueryClickListener converts
 * those labels into the codes the list reads.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fennovik.android.phone.ActivityParams;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.base.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_RZRQ_HYCXActivity extends JYQueryActivity {
	private Button queryButton;
	Button statusButton;
	Button directionButton;
	TextView startDateView;
	TextView endDateView;
	Button startDateButton;
	Button endDateButton;
	DatePickerDialog datePicker;
	boolean dateSetFlag;
	private String startDateStr;
	private String endDateStr;
	Date startDateValue;
	Date endDateValue;
	int startDate;
	int endDate;
	/**
	 * True when the start date button opened the picker and false for the end button;
	 * HycxDateSetListener reads it to choose the setter.
	 */
	public boolean dateChanged;
	String contractStatus;
	String contractDirection;
	/**
	 * The order of this array matters: toStatusCode maps entry 0 to "02" and entry 1 to "1", and
	 * statusIndex selects an entry by position.
	 */
	String[] statusOptions = new String[] { "未平仓合约", "已平仓合约" };
	/**
	 * toDirectionCode compares against the first three entries of this array.
	 */
	String[] directionOptions = ResUtils.getStringArray(R.array.dH);

	/**
	 * These fields seed the picker and hold a 1-based month. initDefaultDates overwrites them and
	 * leaves them holding the start date, and onCreateDialog subtracts one from the month for the
	 * picker.
	 */
	int year;
	int month;
	int day;

	private DatePickerDialog.OnDateSetListener dateSetListener = new HycxDateSetListener(this);
	int statusIndex;
	int directionIndex;

	public JY_RZRQ_HYCXActivity() {
		super();
		year = 2012;
		month = 2;
		day = 14;
		dateSetFlag = false;
		dateChanged = false;
		statusIndex = 0;
		directionIndex = 0;
		currentIndex = 1241;
		setBottomEnabled(false);
	}

	/**
	 * Pads to two digits so the yyyyMMdd string always has eight characters: 5 gives "05" and 12
	 * gives "12".
	 */
	private static String formatTwoDigits(int v) {
		if (v < 10)
			return "0" + v;
		else
			return "" + v;
	}

	/**
	 * Takes a 1-based month. The button label uses unpadded parts while the stored string is
	 * padded: month 3 and day 7 give the label suffix "-3-7" and the string suffix "0307".
	 */
	private void setStartDate(int year, int month, int day) {
		startDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		startDateStr = "" + year + formatTwoDigits(month)
				+ formatTwoDigits(day);
		// An eight-digit yyyyMMdd value stays below Integer.MAX_VALUE, so it fits in an int.
		startDate = Integer.valueOf(startDateStr);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		try {
			// If parsing throws, the previous startDateValue is kept.
			startDateValue = dateFormat.parse(startDateStr);
		} catch (Exception ex) {

		}
		// Storing the string here lets initDefaultDates and the contract list read the same start
		// date.
		ActivityParams.extras.putString("JY_WTCX_START_DATE", startDateStr);
	}

	/**
	 * Has an effect only after onCreateDialog has built the picker; the month passed here is
	 * 0-based, as DatePickerDialog expects.
	 */
	final void updateDatePicker(int year, int month, int day) {
		if (datePicker != null) {
			datePicker.updateDate(year, month, day);
		}
	}

	/**
	 * Follows the same steps as setStartDate, but for the end date, which it stores under
	 * JY_WTCX_END_DATE.
	 */
	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		endDateStr = "" + year + formatTwoDigits(month) + formatTwoDigits(day);
		endDate = Integer.valueOf(endDateStr);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		try {
			endDateValue = dateFormat.parse(endDateStr);
		} catch (Exception ex) {

		}
		ActivityParams.extras.putString("JY_WTCX_END_DATE", endDateStr);
	}

	/**
	 * Shows the single-choice dialog for the contract status or direction button.
	 */
	final void showOptionDialog(int viewId) {
		// Each dialog opens with the saved index checked. "确定" only closes the dialog, because the
		// item listener has already applied the choice. A view id other than these two shows
		// nothing.
		if (viewId == R.id.j) {
			new AlertDialog.Builder(this).setTitle("合约类别")
					.setSingleChoiceItems(statusOptions, statusIndex,
							new StatusChoiceListener(this))
					.setNegativeButton("确定", null).create().show();
		} else if (viewId == R.id.i) {
			new AlertDialog.Builder(this).setTitle("合约方向")
					.setSingleChoiceItems(directionOptions, directionIndex,
							new DirectionChoiceListener(this))
					.setNegativeButton("确定", null).create().show();
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bP;
	}

	public final String toDirectionCode(String s) {
		String direction = "";
		// Entry 0 maps to an empty direction code and entries 1 and 2 map to "0" and "1"; a string
		// that matches none of them also yields "".
		if (s.equals(directionOptions[0])) {
			direction = "";
		} else if (s.equals(directionOptions[1])) {
			direction = "0";
		} else if (s.equals(directionOptions[2])) {
			direction = "1";
		}
		return direction;
	}

	public final String toStatusCode(String s) {
		String status = "";
		// Any string other than the two options yields "".
		if (s.equals(statusOptions[0])) {
			status = "02"; /* 未平仓合约 */
		} else if (s.equals(statusOptions[1])) {
			status = "1"; /* 已平仓合约 */
		}
		return status;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("合约查询");
		if (titleRightButton != null) {
			titleRightButton.setText(ResUtils.getString(R.string.L));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		queryButton = (Button) this.findViewById(R.id.bt);
		queryButton.setOnClickListener(new QueryClickListener(this));

		DateButtonClickListener dateButtonClickListener = new DateButtonClickListener(
				this);

		startDateView = (TextView) this.findViewById(R.id.pE);
		endDateView = (TextView) this.findViewById(R.id.pD);

		startDateButton = (Button) this.findViewById(R.id.l);
		startDateButton.setOnClickListener(dateButtonClickListener);
		endDateButton = (Button) this.findViewById(R.id.k);
		endDateButton.setOnClickListener(dateButtonClickListener);
		statusButton = (Button) this.findViewById(R.id.j);
		directionButton = (Button) this.findViewById(R.id.i);

		// The defaults are the first entries, which matches statusIndex and directionIndex
		// starting at 0.
		contractStatus = statusOptions[0];
		contractDirection = directionOptions[0];

		// With the date controls hidden, the range that gets sent comes only from initDefaultDates
		// and the stored extras.
		startDateView.setVisibility(View.GONE);
		endDateView.setVisibility(View.GONE);
		startDateButton.setVisibility(View.GONE);
		endDateButton.setVisibility(View.GONE);

		directionButton.setText(contractDirection);
		statusButton.setText(contractStatus);

		// 状态和方向选项
		directionButton.setOnClickListener(new OptionClickListener(this));
		statusButton.setOnClickListener(new OptionClickListener(this));

		// Must run after the date buttons are found, because setEndDate and setStartDate write to
		// their labels.
		initDefaultDates();
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Android builds dialog 0 once and reuses it, which is why DateButtonClickListener calls
		// updateDatePicker after showDialog to move the picker to the chosen date.
		case 0: {
			// The fields hold a 1-based month, but the picker takes a 0-based one.
			datePicker = new DatePickerDialog(this, dateSetListener, year,
					month - 1, day);
			return datePicker;
		}
		}
		return null;
	}

	private void initDefaultDates() {
		// Either key may be missing or empty, and in that case the defaults below are used.
		endDateStr = ActivityParams.extras.getString("JY_WTCX_END_DATE");
		startDateStr = ActivityParams.extras.getString("JY_WTCX_START_DATE");

		Calendar c = Calendar.getInstance();
		// With no stored end, the end is today. Otherwise the calendar moves to the stored end, so
		// the default start below counts back from that date.
		if (StringUtils.isEmpty(endDateStr)) {
			endDateValue = c.getTime();
			startDateValue = endDateValue;
		} else {
			endDateValue = DateUtils.parse(endDateStr);
			c.setTime(endDateValue);
		}
		// Calendar months are 0-based, so one is added before calling the 1-based setters.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		setEndDate(year, month, day);
		if (StringUtils.isEmpty(startDateStr)) {
			Date d = c.getTime();
			// Goes back 29 days of 86,400,000 ms each (2,505,600,000 ms) from the end date, giving
			// a range of 30 calendar days counting both ends. The l suffix is needed because that
			// product overflows an int.
			d.setTime(d.getTime() - 29 * 86400000l);
			c.setTime(d);
			startDateValue = c.getTime();
		} else {
			startDateValue = DateUtils.parse(startDateStr);
			c.setTime(startDateValue);
		}
		// After this the fields hold the start date, which onCreateDialog uses to seed the picker.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		setStartDate(year, month, day);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView and initDefaultDates run again so that the title and the dates follow whatever
		// the extras hold now.
		initView();
		initDefaultDates();
	}

	@Override
	protected final void confirmExit() {
		// The adviser state is cleared before the dialog appears, so it is cleared even if the
		// user cancels.
		AdviserUtil.clear();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出信用交易吗？",
				"确定", "取消",
				new ExitConfirmListener2(this), null);
	}

	/** The date picked goes to the start or the end of the range, as the date button chose. */
	static final class HycxDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_RZRQ_HYCXActivity activity;

		HycxDateSetListener(JY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker reports a 0-based month, so one is added for the setters.
			if (activity.dateChanged) {
				activity.setStartDate(year, monthOfYear + 1, dayOfMonth);
			} else {
				activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
			}
		}
	}

	/** The date buttons open the picker on their date. */
	static final class DateButtonClickListener implements View.OnClickListener {
		private final JY_RZRQ_HYCXActivity activity;

		DateButtonClickListener(JY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the start button counts as the end button.
			activity.dateChanged = v == activity.startDateButton;
			Calendar c = Calendar.getInstance();
			// The Calendar month is already 0-based, which is what updateDatePicker passes on to
			// the picker.
			c.setTime(activity.dateChanged ? activity.startDateValue : activity.endDateValue);
			activity.showDialog(0);
			activity.updateDatePicker(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
	}

	/** The query button hands the status, direction and dates to the contract list (1242). */
	static final class QueryClickListener implements View.OnClickListener {
		private final JY_RZRQ_HYCXActivity activity;

		QueryClickListener(JY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.touch();
			// Converts the labels into the codes that JY_RZRQ_HYCXListActivity reads: "02" or "1"
			// for the status, and "", "0" or "1" for the direction.
			ActivityParams.extras.putString("JY_RZRQ_HYLB", activity.toStatusCode(activity.contractStatus));
			ActivityParams.extras.putString("JY_RZRQ_HYFX", activity.toDirectionCode(activity.contractDirection));
			// GO 0 is not one of the values the list treats as a query state, so the list shows
			// its "重查" button and, for open contracts, its filter row.
			ActivityParams.extras.putInt("GO", 0);
			activity.navigate(1242, ActivityParams.extras, -1, false);
		}
	}

	/** The status and direction buttons open their choices. */
	static final class OptionClickListener implements View.OnClickListener {
		private final JY_RZRQ_HYCXActivity activity;

		OptionClickListener(JY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showOptionDialog(v.getId());
		}
	}

	static final class StatusChoiceListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_HYCXActivity activity;

		StatusChoiceListener(JY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the checked position, and it indexes statusOptions directly.
			activity.statusIndex = which;
			activity.contractStatus = activity.statusOptions[which];
			activity.statusButton.setText(activity.contractStatus);
			dialog.dismiss();
		}
	}

	static final class DirectionChoiceListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_HYCXActivity activity;

		DirectionChoiceListener(JY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes directionOptions directly, in the same way as for the status.
			activity.directionIndex = which;
			activity.contractDirection = activity.directionOptions[which];
			activity.directionButton.setText(activity.contractDirection);
			dialog.dismiss();
		}
	}

	/** "确定" on leaving: the credit session ends. */
	static final class ExitConfirmListener2 implements DialogInterface.OnClickListener {
		private final JY_RZRQ_HYCXActivity activity;

		ExitConfirmListener2(JY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only logs out; this screen stays open, unlike the home screen's exit listener, which
			// also finishes.
			activity.logout();
		}
	}
}
