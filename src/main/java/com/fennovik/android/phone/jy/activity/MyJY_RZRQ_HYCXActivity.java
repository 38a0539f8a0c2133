/*
 * A contract-query filter screen. The user chooses a status (open or closed), a direction (all,
 * financing buy, short sell) and a date range; the search button turns these into codes in
 * ViewParams.params and navigates to the contract list, the screen whose currentIndex is 1242.
 * Dates live in ViewParams.params under JY_WTCX_START_DATE and JY_WTCX_END_DATE, are reloaded on
 * load and on each resume, and default to today. A single date-picker dialog (id 0) serves both
 * date buttons, and dateSelected tells the set-listener which end of the range to write. loadData
 * disables both date buttons, so the range is shown from the saved values.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.core.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyJY_RZRQ_HYCXActivity extends JYQueryActivity {
	private String startDate;
	private String endDate;
	String selectedStatus;
	String selectedDirection;
	private Button searchButton;
	Button startDateButton;
	Button endDateButton;
	Button statusButton;
	Button directionButton;
	DatePickerDialog datePicker;
	/**
	 * A 1-based month, as onCreateDialog subtracts 1. loadSavedDates overwrites all three before
	 * any picker opens.
	 */
	int year = 2012;
	int month = 2;
	int day = 14;
	boolean loaded = false;
	/**
	 * Dates as yyyyMMdd integers, e.g. 20120314.
	 */
	int startDateNum;
	int endDateNum;
	Date startDateValue;
	Date endDateValue;
	/**
	 * true when the start button opened the picker, false for the end button.
	 */
	public boolean dateSelected = false;

	/**
	 * Index-aligned with statusToCode: entry 0 maps to "02" and entry 1 to "1".
	 */
	String[] statusNames = { "未平仓合约", "已平仓合约" };
	String[] directionNames = { "所有", "融资买入", "融券卖出" };

	private DatePickerDialog.OnDateSetListener dateSetListener = new HycxDateSetListener2(
			this);
	int statusIndex = 0;
	int directionIndex = 0;

	{
		// Set in an instance initializer, so both calls take effect once construction ends, before
		// any lifecycle callback.
		currentIndex = 1241;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_hycx;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("合约查询");
		// 右侧按钮
		if (titleRightButton != null) {
			titleRightButton.setText(ResUtil
					.getString(R.string.jy_btn_title_right));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		searchButton = (Button) findViewById(R.id.jy_rzrq_hycx_bt1);
		searchButton.setOnClickListener(new QueryClickListener2(
				this));

		DateClickListener clickListener = new DateClickListener(
				this);

		startDateButton = (Button) findViewById(R.id.jy_rzrq_hycx_button1);
		startDateButton.setOnClickListener(clickListener);
		endDateButton = (Button) findViewById(R.id.jy_rzrq_hycx_button2);
		endDateButton.setOnClickListener(clickListener);
		statusButton = (Button) findViewById(R.id.jy_rzrq_hycx_bt2);

		directionButton = (Button) findViewById(R.id.jy_rzrq_hycx_bt3);
		selectedStatus = statusNames[0];
		selectedDirection = directionNames[0];
		startDateButton.setEnabled(false);
		endDateButton.setEnabled(false);
		directionButton.setText(selectedDirection);
		statusButton.setText(selectedStatus);

		// Two listener instances; each one dispatches on the clicked view's id.
		directionButton.setOnClickListener(new StatusClickListener(this));
		statusButton.setOnClickListener(new StatusClickListener(this));
		loadSavedDates();
	}

	private static String padZero(int i) {
		// Pads single digits: 3 gives "03" and 12 gives "12", so the combined string is always
		// yyyyMMdd for valid dates.
		return i < 10 ? "0" + i : i + "";
	}

	private void setStartDate(int year, int month, int day) {
		// The label is unpadded ("2012-3-5") while startDate is padded ("20120305").
		startDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));

		startDate = year + padZero(month) + padZero(day);
		startDateNum = Integer.valueOf(startDate);

		// If parsing fails, startDateValue keeps its previous value.
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		try {
			startDateValue = sd.parse(startDate);
		} catch (Exception e) {
		}
		// Writing back lets the list screen and later visits read the same start date.
		ViewParams.params.putString("JY_WTCX_START_DATE", startDate);
	}

	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));

		endDate = year + padZero(month) + padZero(day);
		endDateNum = Integer.valueOf(endDate);

		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
		try {
			endDateValue = sd.parse(endDate);
		} catch (Exception e) {
		}
		ViewParams.params.putString("JY_WTCX_END_DATE", endDate);
	}

	static void updatePickerDate(MyJY_RZRQ_HYCXActivity activity, int year,
			int month, int day) {
		// The dialog exists only after the first showDialog(0). Here month is 0-based, because
		// callers pass Calendar.MONTH.
		if (activity.datePicker != null) {
			activity.datePicker.updateDate(year, month, day);
		}
	}

	static void applyStartDate(MyJY_RZRQ_HYCXActivity activity, int year,
			int month, int day) {
		activity.setStartDate(year, month, day);
	}

	// 按按钮弹出合约类别或合约方向的选择框
	static void showChoiceDialog(MyJY_RZRQ_HYCXActivity activity, int viewId) {
		// Any other id opens nothing.
		if (viewId == R.id.jy_rzrq_hycx_bt2) {
			new AlertDialog.Builder(activity).setTitle("合约类别")
					.setSingleChoiceItems(activity.statusNames, activity.statusIndex,
							new StatusChoiceListener(activity))
					.setNegativeButton("确定", null).create().show();
		} else if (viewId == R.id.jy_rzrq_hycx_bt3) {
			new AlertDialog.Builder(activity).setTitle("合约方向")
					.setSingleChoiceItems(activity.directionNames, activity.directionIndex,
							new ContractDirectionChoiceListener(activity))
					.setNegativeButton("确定", null).create().show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0: {
			// Activity.showDialog builds this dialog once and reuses it afterward, so later
			// openings depend on updatePickerDate to move it to the right date.
			datePicker = new DatePickerDialog(this, dateSetListener, year,
					month - 1, day);
			return datePicker;
		}
		}
		return null;
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs again and the dates are reloaded, so values saved by other screens show on
		// return.
		initView();
		loadSavedDates();
	}

	private void loadSavedDates() {
		endDate = ViewParams.params.getString("JY_WTCX_END_DATE");
		startDate = ViewParams.params.getString("JY_WTCX_START_DATE");
		Calendar cal = Calendar.getInstance();
		// With no saved end date, the range ends today. With no saved start date, the start takes
		// the end's date, because cal still holds it. For example, end "20120320" with no start
		// gives 2012-3-20 for both. Either way, year, month and day finish holding the start date,
		// which is what the picker first opens on.
		if (StringUtils.isEmpty(endDate)) {
			startDateValue = endDateValue = cal.getTime();

		} else {
			endDateValue = DateUtils
					.parseDate(endDate);
			cal.setTime(endDateValue);
		}

		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based and setEndDate/setStartDate expect 1-based, hence the +1.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		setEndDate(year, month, day);

		if (StringUtils.isEmpty(startDate)) {

			startDateValue = cal.getTime();

		} else {
			startDateValue = DateUtils
					.parseDate(startDate);
			cal.setTime(startDateValue);
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH) + 1;
			day = cal.get(Calendar.DAY_OF_MONTH);
		}
		setStartDate(year, month, day);
	}

	public final String directionToCode(String direction) {
		String newdirection = "";
		// "所有" gives "", "融资买入" gives "0" and "融券卖出" gives "1"; an unrecognised label also gives
		// "". The list screen shows its action buttons from these codes.
		if (direction.equals(directionNames[0])) {
			newdirection = "";
		} else if (direction.equals(directionNames[1])) {
			newdirection = "0";
		} else if (direction.equals(directionNames[2])) {
			newdirection = "1";
		}
		return newdirection;
	}

	public final String statusToCode(String status) {
		String ostatus = "";
		// The list screen picks open-contract headers for exactly "02" and closed ones for exactly
		// "1"; an unrecognised status gives "".
		if (status.equals(statusNames[0])) {
			ostatus = "02";
		} else if (status.equals(statusNames[1])) {
			ostatus = "1";
		}
		return ostatus;
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.notifyExit();
		DialogUtil
				.showConfirm(this, "交易提示",
						"确定要退出融资融券吗？",
						"确定",
						"取消",
						new ExitConfirmListener3(this), null);
	}

	/** The date picked goes to the start or the end of the range, as the date button chose. */
	static final class HycxDateSetListener2 implements DatePickerDialog.OnDateSetListener {
		private final MyJY_RZRQ_HYCXActivity activity;

		HycxDateSetListener2(MyJY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (activity.dateSelected) {
				// The picker's month is 0-based, so 1 is added before storing.
				applyStartDate(activity, year, monthOfYear + 1, dayOfMonth);
			} else {
				activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
			}
		}
	}

	/** The date buttons open the picker on their date. */
	static final class DateClickListener implements View.OnClickListener {
		private final MyJY_RZRQ_HYCXActivity activity;

		DateClickListener(MyJY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// dateSelected is set before showDialog so onDateSet routes the result. The picker is
			// then moved to the chosen button's date, because a reused dialog keeps its last date.
			activity.dateSelected = v == activity.startDateButton;
			Calendar c = Calendar.getInstance();
			c.setTime(activity.dateSelected ? activity.startDateValue : activity.endDateValue);
			activity.showDialog(0);
			updatePickerDate(activity, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
	}

	/** The query button hands the status, direction and dates to the contract list (1242). */
	static final class QueryClickListener2 implements View.OnClickListener {
		private final MyJY_RZRQ_HYCXActivity activity;

		QueryClickListener2(MyJY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.touch();
			// The list screen reads these two codes back on its next resume.
			ViewParams.params.putString("JY_RZRQ_HYLB", activity.statusToCode(activity.selectedStatus));
			ViewParams.params.putString("JY_RZRQ_HYFX", activity.directionToCode(activity.selectedDirection));
			// The list screen reads "GO" into pendingFlags; 0 is none of the values isRefreshable
			// accepts.
			ViewParams.params.putInt("GO", 0);
			activity.navigate(1242, ViewParams.params, -1, false);
		}
	}

	/** The status and direction buttons open their choices. */
	static final class StatusClickListener implements View.OnClickListener {
		private final MyJY_RZRQ_HYCXActivity activity;

		StatusClickListener(MyJY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			showChoiceDialog(activity, v.getId());
		}
	}

	static final class StatusChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_HYCXActivity activity;

		StatusChoiceListener(MyJY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Commits index, label and selected text at once and closes the dialog.
			activity.statusIndex = which;
			activity.selectedStatus = activity.statusNames[which];
			activity.statusButton.setText(activity.selectedStatus);
			dialog.dismiss();
		}
	}

	static final class ContractDirectionChoiceListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_HYCXActivity activity;

		ContractDirectionChoiceListener(MyJY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.directionIndex = which;
			// The same for the direction; selectedDirection is what directionToCode receives on
			// search.
			activity.selectedDirection = activity.directionNames[which];
			activity.directionButton.setText(activity.selectedDirection);
			dialog.dismiss();
		}
	}

	/** "确定" on leaving: the credit session ends. */
	static final class ExitConfirmListener3 implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_HYCXActivity activity;

		ExitConfirmListener3(MyJY_RZRQ_HYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out the session.
			activity.logout();
		}
	}
}
