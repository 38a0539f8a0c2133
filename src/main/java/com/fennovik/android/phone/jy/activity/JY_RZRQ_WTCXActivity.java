/*
 * Lets the user pick the start and end dates of an order query and saves them in PrefsStore under
 * "JY_WTCX_START_DATE" and "JY_WTCX_END_DATE" as yyyyMMdd text. JY_RZRQ_WTCXListActivity reads
 * those keys back before it queries. loadData finds the buttons and then calls initDates, which
 * restores the saved dates, or today, through setStartDate and setEndDate; onResume repeats this.
 * A date button records in pickingEndDate which date it edits and opens the shared
 * DatePickerDialog (id 0) on that date, and WtcxStartDateListener writes the pick back through the
 * matching setter. The query button navigates to the list screen (1233).
 */
package com.fennovik.android.phone.jy.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.lib.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 查委托
 *
 */
public class JY_RZRQ_WTCXActivity extends JYQueryActivity{

	private Button queryButton;
	private Button startDateButton,endDateButton;

	/**
	 * Month here is 1-based, unlike Calendar and DatePickerDialog; onCreateDialog subtracts 1.
	 * initDates overwrites these initial values before any dialog can be created from them.
	 */
	int year = 2012;
	int month = 2;
	int day = 14;

	/**
	 * The chosen date as a yyyyMMdd integer: year Y, month 3, day 7 gives Y*10000 + 307.
	 */
	int startDateNum;
	int endDateNum;

	Date startDate,endDate;
	DatePickerDialog datePickerDialog;

	boolean dirty = false;

	public boolean autoRefresh = false;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_wtcx;
	}

	public JY_RZRQ_WTCXActivity(){
		// The list screen navigates back to this index (1232), and this screen's query button
		// navigates to 1233.
		currentIndex = 1232;
		setBottomEnabled(false);
	}

	/**
	 * Zero-pads to two digits so yyyyMMdd keeps a fixed width: 7 gives "07" and 12 gives "12".
	 */
	private static String padTwo(int num)
	{
		return num < 10 ? "0" + num : num + "";
	}

	private String startDateText;

	/**
	 * month must be 1-based. The button shows the unpadded "Y-3-7", while the saved text is padded
	 * to "Y0307". startDateButton must already be found, or setText throws.
	 */
	private void setStartDate(int year, int month, int day) {
		startDateButton.setText(year + "-" + month + "-" + day);

		startDateText = year + padTwo(month) + padTwo(day);

		startDateNum = Integer.valueOf(startDateText);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			// A parse failure is swallowed and leaves startDate at its previous value.
			startDate = sdf.parse(startDateText);
		} catch (Exception e) { }

		// Persisting on every call lets the list screen pick up the latest choice, including the
		// values set by initDates.
		PrefsStore.putString("JY_WTCX_START_DATE", startDateText);
	}

	/**
	 * Expects a 0-based month. It does nothing until onCreateDialog has built the dialog.
	 */
	private void setDatePickerDate(int year, int month, int day) {
		if (datePickerDialog != null) {
			datePickerDialog.updateDate(year, month, day);
		}
	}

	private String endDateText;

	/**
	 * Mirrors setStartDate for the end date, saving under "JY_WTCX_END_DATE".
	 */
	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(year + "-" + month + "-" + day);

		endDateText = year + padTwo(month) + padTwo(day);
		endDateNum = Integer.valueOf(endDateText);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = sdf.parse(endDateText);
		} catch (Exception e) { }

		PrefsStore.putString("JY_WTCX_END_DATE", endDateText);
	}

	/**
	 * The end date comes first because the start date falls back to it. With no saved end date,
	 * both dates become today. With a saved end date but no saved start date, the start takes the
	 * end's year, month and day, which are still in the fields.
	 */
	private void initDates() {
		endDateText = PrefsStore.getString("JY_WTCX_END_DATE");
		startDateText = PrefsStore.getString("JY_WTCX_START_DATE");

		Calendar calendar = Calendar.getInstance();
		if(StringUtils.isEmpty(endDateText)){
			// startDate is set here as well, so it is not left null when nothing has been saved
			// yet.
			startDate = endDate = calendar.getTime();
		} else {
			endDate = DateUtils.parse(endDateText);
			calendar.setTime(endDate);
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so +1 gives the 1-based month the setters expect.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		// 设置结束日期
		setEndDate(year, month, day);

		// This relies on calendar and year/month/day still holding the end date, or today, from
		// the block above.
		if(StringUtils.isEmpty(startDateText)){
			startDate = calendar.getTime();
		} else {
			startDate = DateUtils.parse(startDateText);
			calendar.setTime(startDate);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DATE);
		}

		// 设置开始日期
		setStartDate(year, month, day);
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("委托查询");

		if (titleRightButton != null) {
			titleRightButton.setText(ResUtil.getString(R.string.query));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		// The buttons must be looked up before initDates, whose setters write text to them.
		queryButton = (Button)findViewById(R.id.wtcx_query_button);
		queryButton.setOnClickListener(new WtcxQueryClickListener2(this));

		WtcxDateClickListener dateClickListener = new WtcxDateClickListener(this);
		startDateButton = (Button)findViewById(R.id.wtcx_start_date);
		startDateButton.setOnClickListener(dateClickListener);
		endDateButton = (Button)findViewById(R.id.wtcx_end_date);
		endDateButton.setOnClickListener(dateClickListener);

		initDates();
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new WtcxStartDateListener(this);

	@Override
	protected final void requireLogin() {
	}

	/**
	 * Activity's managed-dialog mechanism calls this only on the first showDialog(0) and then
	 * reuses the same dialog. It is seeded from the year/month/day fields, which hold the start
	 * date after initDates.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			datePickerDialog = new DatePickerDialog(this,dateSetListener,year,month - 1,day);
			return datePickerDialog;
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// initDates runs again here so the buttons show whatever is currently saved.
		initView();

		// 重新载入保存的日期
		initDates();
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.onExitPrompt();
		// "确定" runs WtcxExitConfirmListener; "取消" has no listener and only closes the prompt.
		DialogUtil.showConfirm(this,//
				"交易提示", //
				"确定要退出信用交易吗？",//
				"确定", "取消",//
				new WtcxExitConfirmListener(this),//
				null);
	}


	/** Which date the picker sets: the start date unless the end date's button opened it. */
	boolean pickingEndDate;

	/** The query button opens the orders of the range (1233). */
	static final class WtcxQueryClickListener2 implements View.OnClickListener {
		private final JY_RZRQ_WTCXActivity activity;

		WtcxQueryClickListener2(JY_RZRQ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			activity.navigate(1233, null, -1, false);
		}
	}

	/** A date button opens the date picker on its date. */
	static final class WtcxDateClickListener implements View.OnClickListener {
		private final JY_RZRQ_WTCXActivity activity;

		WtcxDateClickListener(JY_RZRQ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// This is a reference check: only the end button edits the end date, and any other
			// view edits the start date.
			activity.pickingEndDate = v == activity.endDateButton;
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is already 0-based, which is what DatePickerDialog.updateDate
			// expects, so no conversion is needed.
			c.setTime(activity.pickingEndDate ? activity.endDate : activity.startDate);
			// showDialog comes first because on the first click it creates datePickerDialog;
			// without it setDatePickerDate would find null and the picker would not move to the
			// button's date.
			activity.showDialog(0);
			activity.setDatePickerDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		}
	}

	/** The picked date becomes the start or the end date (month 1-based in the fields). */
	static final class WtcxStartDateListener implements DatePickerDialog.OnDateSetListener {
		private final JY_RZRQ_WTCXActivity activity;

		WtcxStartDateListener(JY_RZRQ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (activity.pickingEndDate) {
				// The picker's 0-based month becomes the 1-based month the setters use.
				activity.setEndDate(year, month + 1, day);
			} else {
				activity.setStartDate(year, month + 1, day);
			}
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class WtcxExitConfirmListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_WTCXActivity activity;

		WtcxExitConfirmListener(JY_RZRQ_WTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out first and then finishes this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
