/*
 * Lets the user pick a date range for the order query and hands it to the order list (screen 4024)
 * through PrefsStore.bundle. setStartDate and setEndDate update a button's text and the yyyyMMdd
 * string and int, and store the string under JY_WTCX_START_DATE or JY_WTCX_END_DATE for the list
 * to read. initDefaultDates runs in loadData and again on each resume. It restores the range from
 * the compact strings kept on the activity, or uses today when none are kept. The picker listeners
 * keep the start no later than the end.
 */
package com.fennovik.android.phone.sgb;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.base.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SGBWTCXActivity extends JYQueryActivity {

    DatePickerDialog datePickerDialog;
    int              startDateInt;
    int              endDateInt;
    Date             startDate;
    Date             endDate;
    private Button           startDateButton;
    private Button           endDateButton;
    private Button           queryButton;
    private String           startDateCompact;
    private String           endDateCompact;
    /**
     * True while the picker edits the start date (button R.id.l) and false for the end date; set
     * by EntrustDateClickListener.
     */
    boolean          dateChanged = false;
    public boolean   autoSearch  = false;
    

    private static String pad(int c) {
        // Two-digit form for month and day: 7 gives "07" and 12 stays "12".
        return c < 10 ? "0" + c : "" + c;
    }

    
   

    /**
     * 当前日期，用于缺省显示
     */

    int              pickerYear = 2012;
    int              pickerMonth = 2;
    int              pickerDay = 14;

    static void syncPickerDate(SGBWTCXActivity activity, int year, int month, int day) {
        // Does nothing until onCreateDialog has built the dialog.
        if (activity.datePickerDialog != null) {
            activity.datePickerDialog.updateDate(year, month, day);
        }
    }

    private void setStartDate(int currentYear, int currentMonth, int date) {
        // The button shows the date unpadded, so month 3 and day 7 appear as Y-3-7, while the
        // stored string is padded to Y0307.
        startDateButton.setText(new StringBuilder().append(currentYear).append("-").append(currentMonth).append("-").append(date));
        final StringBuilder s = new StringBuilder();
        s.append(currentYear + "").append(pad(currentMonth)).append(pad(date));
        startDateCompact = s.toString();

        // EntrustDateSetListener compares this int form to keep the range in order.
        startDateInt = Integer.valueOf(startDateCompact);

        SimpleDateFormat formatNumber = new SimpleDateFormat("yyyyMMdd");
        try {
            startDate = formatNumber.parse(startDateCompact);
        } catch (Exception e) {
        }

        // 记住选择的查询起始日期
        PrefsStore.bundle.putString("JY_WTCX_START_DATE", startDateCompact);

    }

    static void applyStartDate(SGBWTCXActivity activity, int year, int month, int day) {
        activity.setStartDate(year, month, day);
    }

    /**
     * Mirrors setStartDate for the end of the range and stores it under JY_WTCX_END_DATE.
     */
    final void setEndDate(int currentYear, int currentMonth, int date) {
        endDateButton.setText(new StringBuilder().append(currentYear).append("-").append(currentMonth).append("-").append(date));
        final StringBuilder endDateBuilder = new StringBuilder();
        endDateBuilder.append(currentYear + "").append(pad(currentMonth)).append(pad(date));
        endDateCompact = endDateBuilder.toString();
        endDateInt = Integer.valueOf(endDateCompact);
        SimpleDateFormat formatNumber = new SimpleDateFormat("yyyyMMdd");
        try {
            endDate = formatNumber.parse(endDateCompact);
        } catch (Exception e) {

        }

        // 记住选择的查询终止日期
        PrefsStore.bundle.putString("JY_WTCX_END_DATE", endDateCompact);
    }

    /**
     * @Description:初始化默认日期
     */
    private void initDefaultDates() {
        Calendar calendar = Calendar.getInstance();
        // The end is set first. With no kept end it is today; otherwise the kept yyyyMMdd string
        // is parsed and the calendar moved to it.
        if (StringUtils.isEmpty(endDateCompact)) { // 没有存储日期
            endDate = calendar.getTime();
        } else {
            endDate = DateUtils.parseDate(endDateCompact);
            calendar.setTime(endDate);
            // 根据此初始化年月日
        }
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH) + 1;
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        setEndDate(pickerYear, pickerMonth, pickerDay);

        // With no kept start, the calendar and picker fields still hold the end date, so the start
        // equals the end. Otherwise the kept start is parsed and the picker fields move to it, so
        // the picker opens on the start date.
        if (StringUtils.isEmpty(startDateCompact)) { // 没有存储日期
            startDate = calendar.getTime();
        } else {
            startDate = DateUtils.parseDate(startDateCompact);
            calendar.setTime(startDate);
            // 根据此初始化年月日
            pickerYear = calendar.get(Calendar.YEAR);
            pickerMonth = calendar.get(Calendar.MONTH) + 1;
            pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        setStartDate(pickerYear, pickerMonth, pickerDay);
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.cN;
    }

    public SGBWTCXActivity() {
        super();
        // 4023 is the index the order list navigates back to when it is re-attached.
        currentIndex = 4023;
    }

    

    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("委托查询");
        if (titleRightButton != null) {
            titleRightButton.setText(ResUtil.getString(R.string.L));
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();

        queryButton = (Button) findViewById(R.id.bt);
        queryButton.setOnClickListener(new EntrustQueryClickListener(this));
        EntrustDateClickListener dateClickListener = new EntrustDateClickListener(this);
        

        startDateButton = (Button) findViewById(R.id.l);
        startDateButton.setOnClickListener(dateClickListener);

        endDateButton = (Button) findViewById(R.id.k);
        endDateButton.setOnClickListener(dateClickListener);

        // Runs after the buttons are found because the setters write their text.
        initDefaultDates();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new EntrustDateSetListener(this);

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
        case 0: {
            // DatePickerDialog months count from 0 while pickerMonth counts from 1, hence the -1.
            // Any id other than 0 returns null.
            datePickerDialog = new DatePickerDialog(this, dateSetListener, pickerYear, pickerMonth - 1, pickerDay);
            dialog = datePickerDialog;
            break;
        }
        }

       
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running initDefaultDates rewrites the bundle keys from the kept strings, so the list
        // always reads the range the buttons show.
        initView();
        // 日期重新初始化
        initDefaultDates();

    }

    /** "查询" opens the order list (4024), which reads the stored dates. */
    static final class EntrustQueryClickListener implements View.OnClickListener {
        private final SGBWTCXActivity activity;

        EntrustQueryClickListener(SGBWTCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.navigate(4024, PrefsStore.bundle, -1, true);
        }
    }

    /** A date button opens the picker for the start (R.id.l) or the end date. */
    static final class EntrustDateClickListener implements View.OnClickListener {
        private final SGBWTCXActivity activity;

        EntrustDateClickListener(SGBWTCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.dateChanged = v.getId() == R.id.l;
            // removeDialog drops the cached dialog, so showDialog builds a fresh picker from
            // pickerYear, pickerMonth and pickerDay.
            activity.removeDialog(0);
            activity.showDialog(0);
        }
    }

    /** The picked date; a start after the end (or an end before the start) moves the other date along. */
    static final class EntrustDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final SGBWTCXActivity activity;

        EntrustDateSetListener(SGBWTCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Packed like startDateInt with a 0-based monthOfYear: year Y, monthOfYear 0 and day
            // 31 give Y*10000+131.
            int picked = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
            if (activity.dateChanged) {
                // Moving one end past the other drags the other end to the same day, so the stored
                // range is never inverted.
                if (picked > activity.endDateInt) {
                    activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
                }
                applyStartDate(activity, year, monthOfYear + 1, dayOfMonth);
            } else {
                if (picked < activity.startDateInt) {
                    applyStartDate(activity, year, monthOfYear + 1, dayOfMonth);
                }
                activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
            }
        }
    }
}
