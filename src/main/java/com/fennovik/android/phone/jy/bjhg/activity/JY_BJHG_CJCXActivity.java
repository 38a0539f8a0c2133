/*
 * Lets the user pick a start and an end date for a deal query and keeps both in
 * SharedState.prefsStore under fixed keys, where screen 1109 reads them. loadSavedDates fills both
 * buttons from the stored values, or from today when nothing is stored, on every load and resume.
 * Clicking a date button records in startDateSet which end is being edited and copies that date
 * into year, month and day. onCreateDialog builds the picker from those fields, and
 * DateSetListener writes the chosen date to the matching end.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SharedState;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.tools.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_BJHG_CJCXActivity extends JYQueryActivity {

	private Button startDateButton;
	private Button endDateButton;
	private Button queryButton;
	DatePickerDialog datePickerDialog;
	boolean startDateSet;
	/**
	 * After a date button click exactly one of these is true, and DateSetListener reads only
	 * startDateSet.
	 */
	boolean endDateSet;

	int startDateInt;
	int endDateInt;
	Date startDate;
	Date endDate;
	private String startDateText;
	private String endDateText;

	/**
	 * Seed fields for the picker. month is 1-based here and becomes 0-based only when the dialog
	 * is built.
	 */
	int year = 2012;
	int month = 02;
	int day = 14;

	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

	/**
	 * For example, 3 gives "03" and 12 gives "12".
	 */
	private static String padTwo(int num) {
		if (num < 10) {
			return "0" + num;
		} else {
			return num + "";
		}
	}

	/**
	 * The button text is unpadded, while the stored text is padded: for year Y, month 3 and day 5
	 * the button reads "Y-3-5" and the stored text is "Y0305".
	 */
	private void setStartDate(int year, int month, int day) {
		startDateButton.setText(year + "-" + month + "-" + day);
		startDateText = year + padTwo(month) + padTwo(day);
		startDateInt = Integer.valueOf(startDateText);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			// A parse failure is swallowed, and startDate keeps its previous value.
			startDate = format.parse(startDateText);
		} catch (Exception e) {
		}
		SharedState.prefsStore.putString("JY_BJHG_CJCX_START_DATE", startDateText);
	}

	static void updatePickerDate(JY_BJHG_CJCXActivity activity, int year,
			int month, int day) {
		if (activity.datePickerDialog != null) {
			// Moves a picker that already exists and does nothing before onCreateDialog has built
			// one. DatePickerDialog.updateDate takes a 0-based month.
			activity.datePickerDialog.updateDate(year, month, day);
		}
	}

	final void setEndDate(int year, int month, int day) {
		endDateButton.setText(year + "-" + month + "-" + day);
		endDateText = year + padTwo(month) + padTwo(day);
		endDateInt = Integer.valueOf(endDateText);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = format.parse(endDateText);
		} catch (Exception e) {
		}
		SharedState.prefsStore.putString("JY_BJHG_CJCX_END_DATE", endDateText);
	}

	private void loadSavedDates() {
		// 用户选择的日期
		endDateText = SharedState.prefsStore.getString("JY_BJHG_CJCX_END_DATE");
		startDateText = SharedState.prefsStore.getString("JY_BJHG_CJCX_START_DATE");
		Calendar instance = Calendar.getInstance();
		if (StringUtils.isEmpty(endDateText)) {
			endDate = instance.getTime();
			startDate = endDate;
		} else {
			endDate = DateUtils.parse(endDateText);
			instance.setTime(endDate);
		}
		// Calendar.MONTH is 0-based, hence the +1 before setEndDate.
		year = instance.get(Calendar.YEAR);
		month = instance.get(Calendar.MONTH) + 1;
		day = instance.get(Calendar.DAY_OF_MONTH);
		// setEndDate also writes the value to the store, so today becomes the stored end date when
		// none existed.
		this.setEndDate(year, month, day);
		if (!StringUtils.isEmpty(startDateText)) {
			startDate = DateUtils.parse(startDateText);
			instance.setTime(startDate);
			year = instance.get(Calendar.YEAR);
			month = instance.get(Calendar.MONTH) + 1;
			day = instance.get(Calendar.DAY_OF_MONTH);
		}
		// Afterwards year, month and day hold the start date, which seeds the picker until a
		// button click replaces them.
		this.setStartDate(year, month, day);
	}

	{
		currentIndex = 1107;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_bjhg_cjcx_activity;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("委托确认查询");
		toggleButton.setEnabled(false);
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtil.getString(R.string.jy_ty_ls));
		}
		setTitleView(titleLayout);
	}

	@Override
	protected final void onTitleClick(View view) {
		AdviserUtil.onUserAction();
		// The base handling runs only when currentIndex is 1020. Otherwise the title and the back
		// key both go to screen 1101.
		if (currentIndex == 1020) {
			super.onTitleClick(view);
		} else {
			navigateTo(1101,
					SharedState.prefsStore, -1, true);
		}
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.onUserAction();
		if (currentIndex == 1020) {
			super.onBackKey();
		} else {
			navigateTo(1101,
					SharedState.prefsStore, -1, true);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		queryButton = (Button) findViewById(R.id.bt_zj_cx_ck_b);
		queryButton.setOnClickListener(new QueryClickListener(this));

		DateClickListener dateClickListener = new DateClickListener(this);
		startDateButton = (Button) findViewById(R.id.bt_zj_cx_zj_d);
		startDateButton.setOnClickListener(dateClickListener);
		endDateButton = (Button) findViewById(R.id.bt_zj_cx_ck_d);
		endDateButton.setOnClickListener(dateClickListener);
		// The dates are loaded after the buttons are bound, because the setters write into the
		// button text.
		loadSavedDates();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// DatePickerDialog expects a 0-based month.
			datePickerDialog = new DatePickerDialog(this, dateSetListener,
					year, month - 1, day);
			dialog = datePickerDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		// The dates reload on every resume, which picks up values stored while the screen was
		// away.
		loadSavedDates();
	}

	/** The query opens the deal list (1109), which reads the stored dates. */
	static final class QueryClickListener implements View.OnClickListener {
		private final JY_BJHG_CJCXActivity activity;

		QueryClickListener(JY_BJHG_CJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			activity.navigateTo(1109, SharedState.prefsStore, -1, true);
		}
	}

	/** A date button opens the picker on its own date. */
	static final class DateClickListener implements View.OnClickListener {
		private final JY_BJHG_CJCXActivity activity;

		DateClickListener(JY_BJHG_CJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The clicked view's id decides which end is edited; any button other than the start
			// button edits the end.
			activity.startDateSet = v.getId() == R.id.bt_zj_cx_zj_d;
			activity.endDateSet = !activity.startDateSet;
			Calendar c = Calendar.getInstance();
			c.setTime(activity.startDateSet ? activity.startDate : activity.endDate);
			activity.year = c.get(Calendar.YEAR);
			activity.month = c.get(Calendar.MONTH) + 1;
			activity.day = c.get(Calendar.DAY_OF_MONTH);
			// removeDialog drops the cached dialog so that showDialog calls onCreateDialog again
			// with the new seed. Without it, the picker would keep the date it was first built
			// with.
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}

	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_BJHG_CJCXActivity activity;

		DateSetListener(JY_BJHG_CJCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			if (activity.startDateSet) {
				// The picker's monthOfYear is 0-based, so the +1 matches what the setters expect.
				activity.setStartDate(year, monthOfYear + 1, dayOfMonth);
			} else {
				activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
			}
		}
	}
}
