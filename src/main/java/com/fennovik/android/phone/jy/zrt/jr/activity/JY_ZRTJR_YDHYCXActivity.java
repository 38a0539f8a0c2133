/*
 * Builds a contract query form: a status spinner for open or ended contracts, a dialog for the
 * direction, and start and end date buttons shown only for ended contracts. Dates are restored
 * from preferences, or default to today and 29 days earlier, and each date change is written back
 * under the same keys, so the form reopens on the last range. One date picker serves both buttons;
 * dialogShowing, set by the button click, decides which date it shows and sets. The query button
 * stores the direction code and navigates to 1287 for open contracts, 1291 otherwise.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.base.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.app.session.AppContext;

import custom.android.ui.PopupHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_ZRTJR_YDHYCXActivity extends JYBaseActivity implements
		AbsListView.OnScrollListener {

	private Button queryButton;

	/**
	 * The picker last built by onCreateDialog; it is null until the first date button click, which
	 * updateDatePicker checks for.
	 */
	DatePickerDialog datePicker;

	Button startDateButton;

	TextView startDateLabel;

	Button endDateButton;

	TextView endDateLabel;

	boolean initialized = false;

	/**
	 * True when the picker was opened from the end-date button and false for the start-date
	 * button; read by onCreateDialog and DateSetListener.
	 */
	public boolean dialogShowing = false;

	private Spinner statusSpinner;

	/**
	 * Holds the displayed text of a statusOptions entry, which getStatusCode turns into a code
	 * when querying.
	 */
	String statusValue;
	Button directionButton;

	String directionValue;
	private String startDateText;

	private String endDateText;

	/**
	 * The date text read as a number in year, month, day digit order, so later dates give larger
	 * values.
	 */
	int startDateValue;

	int endDateValue;

	Date startDate;

	Date endDate;

	/**
	 * Position 0 maps to status code "0" and position 1 to "1" in getStatusCode; the spinner shows
	 * them in this order.
	 */
	String[] statusOptions = new String[] {
	"未终止合约",
			"已终止合约", };

	/**
	 * directionToCode maps these to "", "0" and "1" in this order.
	 */
	String[] directionOptions = new String[] {
	"所有",
			"融资",
			"融券" };

	int selectedDirectionIndex = 0;

	private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(
			JY_ZRTJR_YDHYCXActivity.this);

	/**
	 * Overwritten by loadSavedDates before any use; there the month counts from 1, as the date
	 * setters expect.
	 */
	int year = 2012;

	int month = 2;

	int day = 14;

	int selectedStatusIndex = 0;

	/**
	 * Seeds the checked item when the direction dialog opens; it is updated together with
	 * selectedDirectionIndex on each choice.
	 */
	int selectedDirectionPosition = 0;

	public JY_ZRTJR_YDHYCXActivity() {
		super();
		super.currentIndex = 1290;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {

		return R.layout.cx;
	}

	/**
	 * Pads single digits with a leading zero so year, month and day join into eight digits: 7
	 * gives "07", and 12 stays "12".
	 */
	private static String formatTwoDigits(int aDigit) {
		if (aDigit < 10) {
			return "0" + aDigit;
		} else {
			return "" + aDigit;
		}
	}

	/**
	 * Expects the month counted from 1. The button shows unpadded parts, while the stored text is
	 * padded; a parse failure is ignored and leaves startDate unchanged. The text is saved so
	 * loadSavedDates restores it next time.
	 */
	private void setStartDate(int theYear, int theMonth, int theDay) {
		startDateButton.setText(new StringBuilder().append(theYear).append("-")
				.append(theMonth).append("-").append(theDay));
		startDateText = theYear + "";
		startDateText += formatTwoDigits(theMonth);
		startDateText += formatTwoDigits(theDay);

		startDateValue = Integer.valueOf(startDateText);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			startDate = sdf.parse(startDateText);
		} catch (Exception e) {
		}

		PrefsStore.putString("JY_WTCX_START_DATE", startDateText);
	}

	void updateDatePicker(int theYear, int theMonth, int theDay) {
		if (datePicker != null) {
			// DatePickerDialog.updateDate counts months from 0, unlike the setters.
			datePicker.updateDate(theYear, theMonth, theDay);
		}
	}

	final void setEndDate(int theYear, int theMonth, int theDay) {
		endDateButton.setText(new StringBuilder().append(theYear).append("-")
				.append(theMonth).append("-").append(theDay));
		endDateText = theYear + "";
		endDateText += formatTwoDigits(theMonth);
		endDateText += formatTwoDigits(theDay);

		// Integer.valueOf parses the eight-digit text, which stays far below the int maximum.
		endDateValue = Integer.valueOf(endDateText);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = sdf.parse(endDateText);
		} catch (Exception e) {
		}

		// This is the same preference key that loadSavedDates reads, so the end date survives
		// leaving the screen.
		PrefsStore.putString("JY_WTCX_END_DATE", endDateText);
	}

	// Shows the contract direction chooser when the direction button was clicked
	void onDirectionButtonClick(int viewId) {
		// Only the direction button's id opens the chooser; the negative button has no listener
		// and just closes the dialog.
		if (viewId == R.id.e) {
			new AlertDialog.Builder(this).setTitle("合约方向")
					.setSingleChoiceItems(directionOptions, selectedDirectionPosition,
							new YdhycxDirectionChoiceListener(this))
					.setNegativeButton("确定", null).create().show();
		}
	}

	/**
	 * The end date is handled first because the start default is computed from the calendar left
	 * at the end date. Example: with no saved dates, the end is today and the start is 29 days
	 * before it, a 30-day range counting both ends.
	 */
	private void loadSavedDates() {
		endDateText = PrefsStore.getString("JY_WTCX_END_DATE");
		startDateText = PrefsStore.getString("JY_WTCX_START_DATE");

		Calendar today = Calendar.getInstance();

		if (StringUtils.isEmpty(endDateText)) {
			endDate = today.getTime();
			startDate = endDate;
		} else {
			endDate = DateUtils.parse(endDateText);
			today.setTime(endDate);
		}

		year = today.get(Calendar.YEAR);
		// Calendar months count from 0 and the setters from 1, hence the +1.
		month = today.get(Calendar.MONTH) + 1;
		day = today.get(java.util.Calendar.DAY_OF_MONTH);

		setEndDate(year, month, day);

		if (StringUtils.isEmpty(startDateText)) {
			Date past = today.getTime();
			// 29 * 86400 * 1000 = 2,505,600,000 ms, more than an int can hold; the long literal
			// 1000l makes the last multiplication long.
			past.setTime(past.getTime() - 29 * 86400 * 1000l);
			today.setTime(past);
			startDate = today.getTime();
		} else {
			startDate = DateUtils.parse(startDateText);
			today.setTime(startDate);
		}
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH) + 1;
		day = today.get(java.util.Calendar.DAY_OF_MONTH);
		setStartDate(year, month, day);
	}

	public final String directionToCode(String direction) {
		String jyggfDirection = "";
		// Any text matching none of the options also yields the empty code, the same as 所有.
		if (direction.equals(directionOptions[0])) {
			jyggfDirection = "";
		} else if (direction.equals(directionOptions[1])) {
			jyggfDirection = "0";
		} else if (direction.equals(directionOptions[2])) {
			jyggfDirection = "1";
		}
		return jyggfDirection;
	}

	public final String getStatusCode(String status) {
		String jyggfStatus = "";
		if (status.equals(statusOptions[0])) {
			jyggfStatus = "0";
		} else if (status.equals(statusOptions[1])) {
			jyggfStatus = "1";
		}
		// An unknown status gives "", which the query button treats like ended contracts because
		// only "0" selects 1287.
		return jyggfStatus;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("约定合约查询");
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected final void loadData() {
		super.loadData();

		queryButton = (Button) findViewById(R.id.bt);
		queryButton.setOnClickListener(new YdhycxQueryClickListener(this));
		// One listener serves both date buttons and tells them apart by view identity.
		YdhycxDateClickListener listener = new YdhycxDateClickListener(this);
		startDateButton = (Button) findViewById(R.id.f);
		startDateLabel = (TextView) findViewById(R.id.g);
		startDateButton.setOnClickListener(listener);
		endDateButton = (Button) findViewById(R.id.c);
		endDateLabel = (TextView) findViewById(R.id.d);
		endDateButton.setOnClickListener(listener);
		statusSpinner = (Spinner) findViewById(R.id.h);
		if( statusSpinner != null ){
			// 创建一个下拉列表项的适配器
			AppContext.init();
			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, statusOptions);
			spinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			statusSpinner.setAdapter(spinnerAdapter);
			statusSpinner.setOnItemSelectedListener(new YdhycxStatusSelectedListener(this));
		}
		directionButton = (Button) findViewById(R.id.e);
		statusValue = statusOptions[0];
		directionValue = directionOptions[0];

		// The date controls start hidden because the status starts at its first option, open
		// contracts, which matches the spinner listener's rule.
		startDateButton.setVisibility(View.GONE);
		startDateLabel.setVisibility(View.GONE);

		endDateButton.setVisibility(View.GONE);
		endDateLabel.setVisibility(View.GONE);

		directionButton.setText(directionValue);
		directionButton.setOnClickListener(new YdhycxDirectionClickListener(this));
		// Runs last because the date setters write to the buttons found above.
		loadSavedDates();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		// Dialog id 0 is the date picker, opened on the current end or start date; Calendar and
		// DatePickerDialog both use 0-based months. Other ids return null.
		case 0: {
			Calendar shown = Calendar.getInstance();
			shown.setTime(dialogShowing ? endDate : startDate);
			datePicker = new DatePickerDialog(this, dateSetListener, shown.get(Calendar.YEAR),
					shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
			dialog = datePicker;
		}
			break;
		}
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PopupHelper.dismissAll();
		if (!returnFlag) {
			PrefsStore.putInt("GO", 1281);
		} else {
			// 以初始值为准
			PrefsStore.putInt("GO", -1);
		}
		dismissLoading();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title and dates are reapplied on every resume, so the form shows the dates last
		// stored under the preference keys.
		initView();
		loadSavedDates();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.stop();
		DialogUtil.showConfirmDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消",
				new YdhycxExitListener(this), null);
	}

	/** The query button: open contracts (1287) or ended ones of the saved range (1291), of the chosen direction. */
	static final class YdhycxQueryClickListener implements View.OnClickListener {
		private final JY_ZRTJR_YDHYCXActivity activity;

		YdhycxQueryClickListener(JY_ZRTJR_YDHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The direction code is saved before navigating; dates are not passed here and are
			// only kept in preferences by the setters.
			PrefsStore.putString("JY_RZRQ_HYFX", activity.directionToCode(activity.directionValue));
			activity.navigate("0".equals(activity.getStatusCode(activity.statusValue)) ? 1287 : 1291, null, -1, false);
		}
	}

	/** A date button opens the picker for the start or the end date. */
	static final class YdhycxDateClickListener implements View.OnClickListener {
		private final JY_ZRTJR_YDHYCXActivity activity;

		YdhycxDateClickListener(JY_ZRTJR_YDHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.dialogShowing = v == activity.endDateButton;
			// Removing the managed dialog first forces onCreateDialog to build a new picker, so it
			// opens on the date of the button just clicked rather than on a cached one.
			activity.removeDialog(0);
			activity.showDialog(0);
		}
	}

	/** The picked date (month counted from 0) becomes the start date, or the end date after the end button. */
	static final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final JY_ZRTJR_YDHYCXActivity activity;

		DateSetListener(JY_ZRTJR_YDHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			if (activity.dialogShowing) {
				// The picker's month counts from 0; adding 1 fits the setters, so a picked month
				// index 2 is stored as 03.
				activity.setEndDate(y, m + 1, d);
			} else {
				activity.setStartDate(y, m + 1, d);
			}
		}
	}

	/** Ended contracts are asked for a date range, open ones are not. */
	static final class YdhycxStatusSelectedListener implements AdapterView.OnItemSelectedListener {
		private final JY_ZRTJR_YDHYCXActivity activity;

		YdhycxStatusSelectedListener(JY_ZRTJR_YDHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedStatusIndex = position;
			activity.statusValue = activity.statusOptions[position];
			// Position 0, open contracts, hides the date controls; position 1 shows them.
			int visibility = position == 0 ? View.GONE : View.VISIBLE;
			activity.startDateButton.setVisibility(visibility);
			activity.startDateLabel.setVisibility(visibility);
			activity.endDateButton.setVisibility(visibility);
			activity.endDateLabel.setVisibility(visibility);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	static final class YdhycxDirectionClickListener implements View.OnClickListener {
		private final JY_ZRTJR_YDHYCXActivity activity;

		YdhycxDirectionClickListener(JY_ZRTJR_YDHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Passes only the id; onDirectionButtonClick ignores any other view.
			activity.onDirectionButtonClick(v.getId());
		}
	}

	/** The chosen direction shows on its button. */
	static final class YdhycxDirectionChoiceListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDHYCXActivity activity;

		YdhycxDirectionChoiceListener(JY_ZRTJR_YDHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both index fields store the choice; selectedDirectionPosition is the one the dialog
			// reads when it reopens.
			activity.selectedDirectionPosition = which;
			activity.selectedDirectionIndex = which;
			activity.directionValue = activity.directionOptions[which];
			activity.directionButton.setText(activity.directionValue);
			// Dismissing here makes a single tap close the chooser.
			dialog.dismiss();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class YdhycxExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDHYCXActivity activity;

		YdhycxExitListener(JY_ZRTJR_YDHYCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logout runs before finish, as on the other screens.
			AppContext.logout();
			activity.finish();
		}
	}
}
