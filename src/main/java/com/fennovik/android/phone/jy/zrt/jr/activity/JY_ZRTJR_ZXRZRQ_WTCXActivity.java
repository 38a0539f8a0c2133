/*
 * Picks the start and end dates of the order query and saves them as yyyyMMdd strings under
 * "JY_WTCX_START_DATE" and "JY_WTCX_END_DATE" in PrefsStore. loadDates restores them, defaulting
 * to today, in loadData and in every onResume. A date button sets pickingEndDate, opens dialog 0
 * and moves it to that date. DateSetListener adds one to the picker's 0-based month and calls the
 * matching setter, which updates the button, the Date field and the saved string. The query button
 * navigates to 1310.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.base.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;

import custom.android.util.LifecycleHooks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/********************************************************************************* 融资融券 委托单查询
 */
public class JY_ZRTJR_ZXRZRQ_WTCXActivity extends JYQueryActivity {
	boolean dateChanged = false;

	public boolean refreshPending = false;

	/**
	 * Holds the date loadDates last computed, with a 1-based month. onCreateDialog subtracts one,
	 * and loadData replaces these initial values before any dialog can open.
	 */
	int year = 2012; // datePickertDialog 年初值
	int month = 2; // datePickertDialog月初值
	int day = 14; // datePickertDialog日初值

	public JY_ZRTJR_ZXRZRQ_WTCXActivity() {
		super();
		currentIndex = 1309;
		setBottomEnabled(false);
	}

	private Button confirmButton;

	private Button startDateButton;

	private Button endDateButton;

	/**
	 * The same yyyyMMdd value as an int; month 3, day 5 gives a number ending in 0305.
	 */
	int startDateNumber;
	int endDateNumber;

	Date startDate;
	Date endDate;

	private String startDateText;
	private String endDateText;

	DatePickerDialog datePickerDialog;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.zrt_jr_wtcx;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("\u59d4\u6258\u67e5\u8be2");
		if (titleRightButton != null) {
			titleRightButton.setText(ResUtil.getString(R.string.title_right_text));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		confirmButton = (Button) findViewById(R.id.btn_query);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		DateClickListener cl = new DateClickListener(this);
		startDateButton = (Button) findViewById(R.id.btn_start_date);
		startDateButton.setOnClickListener(cl);
		endDateButton = (Button) findViewById(R.id.btn_end_date);
		endDateButton.setOnClickListener(cl);
		loadDates();
	}

	/**
	 * Pads to two digits: 7 becomes "07", 12 stays "12".
	 */
	private static String padTwo(int num) {
		return (num < 10) ? "0" + num : num + "";
	}

	private void setStartDate(int year, int month, int day) {
		// The button shows the date unpadded (…-3-5), while the stored text is padded (…0305).
		startDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));
		startDateText = "" + year + padTwo(month) + padTwo(day);
		startDateNumber = Integer.valueOf(startDateText);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			// A parse failure is swallowed and leaves startDate unchanged.
			startDate = formatter.parse(startDateText);
		} catch (Exception ex) {
		}

		// Saved on every call, including from loadDates, so after the first run the key is never
		// empty.
		PrefsStore.putString("JY_WTCX_START_DATE", startDateText);
	}

	/**
	 * Expects a 0-based month, as DatePickerDialog.updateDate does. It does nothing before
	 * onCreateDialog has built the dialog.
	 */
	static void updatePickerDate(JY_ZRTJR_ZXRZRQ_WTCXActivity activity, int year, int month, int day) {
		if (activity.datePickerDialog != null) {
			activity.datePickerDialog.updateDate(year, month, day);
		}
	}

	/**
	 * Works like setStartDate for the end date: the button text, endDateText, endDateNumber,
	 * endDate and the saved preference.
	 */
	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(new StringBuilder().append(year).append("-")
				.append(month).append("-").append(day));

		endDateText = "" + year + padTwo(month) + padTwo(day);
		endDateNumber= Integer.valueOf(endDateText);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = formatter.parse(endDateText);
		} catch (Exception ex) {
		}
		PrefsStore.putString("JY_WTCX_END_DATE", endDateText);
	}

	static void applyStartDate(JY_ZRTJR_ZXRZRQ_WTCXActivity activity, int year, int month, int day) {
		activity.setStartDate(year, month, day);
	}

	static boolean markReturn(JY_ZRTJR_ZXRZRQ_WTCXActivity activity) {
		activity.returnFlag = true;
		return true;
	}

	@Override
	protected final void requireLogin() {

	}

	private void loadDates() {
		// The end date is resolved first: an empty pref gives today, otherwise the parsed value.
		// The start date, when its pref is empty, takes the same calendar date, which is the end
		// date rather than today.
		endDateText = PrefsStore.getString("JY_WTCX_END_DATE");
		startDateText = PrefsStore.getString("JY_WTCX_START_DATE");
		Calendar calendar = Calendar.getInstance();
		if (StringUtils.isEmpty(endDateText)) {
			endDate = calendar.getTime();
			startDate = endDate;
		} else {
			endDate = DateUtils.parse(endDateText);
			calendar.setTime(endDate);
		}
		// Calendar.MONTH is 0-based, so one is added to match the setters.
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		setEndDate(year, month, day);
		if (StringUtils.isEmpty(startDateText)) {
			startDate = calendar.getTime();
		} else {
			startDate = DateUtils.parse(startDateText);
			calendar.setTime(startDate);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		setStartDate(year, month, day);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 0:
			// Only id 0 makes a dialog. The 1-based month field is turned back into the picker's
			// 0-based month.
			datePickerDialog=new DatePickerDialog(this, dateSetListener, year, month - 1,
					day);
			dialog=datePickerDialog;
			break;
		default:
			dialog=null;
		}

		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LifecycleHooks.onActivityPause();
		// Writes 1281 under "GO" unless returnFlag is set, in which case it writes -1, then
		// dismisses loading.
		if (!returnFlag)
			PrefsStore.putInt("GO", 1281);
		else
			PrefsStore.putInt("GO", -1);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads both prefs, so dates changed while the screen was away appear on return.
		initView();
		loadDates();
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	@Override
	protected final void confirmExit() {
		AdviserUtil.onUserAction();
		// Only the positive button acts: CxExitConfirmListener logs out and finishes.
		DialogUtil.showConfirm(this, "\u4ea4\u6613\u63d0\u793a",
				"\u786e\u5b9a\u8981\u9000\u51fa\u4fe1\u7528\u4ea4\u6613\u5417\uff1f",
				"\u786e\u5b9a",
				"\u53d6\u6d88",
				new CxExitConfirmListener(this), null);
	}

	/** Which date the picker sets: the start date unless the end date's button opened it. */
	boolean pickingEndDate;

	/** The query button opens the orders of the range (1310). */
	static final class ConfirmClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_WTCXActivity activity;

		ConfirmClickListener(JY_ZRTJR_ZXRZRQ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Needs no dates of its own, because every setter has already saved its date to the
			// preferences that screen 1310 reads.
			activity.navigate(1310, null, -1, false);
		}
	}

	/** A date button opens the date picker on its date. */
	static final class DateClickListener implements View.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_WTCXActivity activity;

		DateClickListener(JY_ZRTJR_ZXRZRQ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Any view other than the end button picks the start date. The Calendar month is
			// 0-based and goes straight to updatePickerDate.
			activity.pickingEndDate = v == activity.endDateButton;
			Calendar c = Calendar.getInstance();
			c.setTime(activity.pickingEndDate ? activity.endDate : activity.startDate);
			activity.showDialog(0);
			// showDialog reuses the dialog after its first creation, so updateDate is needed to
			// move it to the clicked button's date.
			updatePickerDate(activity, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		}
	}

	/** The picked date becomes the start or the end date (month 1-based in the fields). */
	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_ZRTJR_ZXRZRQ_WTCXActivity activity;

		DateSetListener(JY_ZRTJR_ZXRZRQ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (activity.pickingEndDate) {
				// The picker's 0-based month is turned back into the 1-based month the setters
				// expect.
				activity.setEndDate(year, month + 1, day);
			} else {
				applyStartDate(activity, year, month + 1, day);
			}
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class CxExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_ZXRZRQ_WTCXActivity activity;

		CxExitConfirmListener(JY_ZRTJR_ZXRZRQ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out, then finishes.
			AppContext.logout();
			activity.finish();
		}
	}
}
