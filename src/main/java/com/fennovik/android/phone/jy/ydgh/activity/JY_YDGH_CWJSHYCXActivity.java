/*
 * Picks a date range for a contract query and passes it to page 1132 through PrefsStore. Each date
 * setter writes the date in four forms: unpadded on its button, as a yyyyMMdd string, as that
 * number, and as a Date. It also stores the string under a key that the list page reads. Saved
 * dates are used when present. Otherwise the end defaults to today plus R.dimen.et days and the
 * start to today. A date button records which end is edited, loads year/month/day from that end's
 * number and rebuilds dialog 0. A picked date then pushes the other end along so the start does
 * not fall after the end.
 */
package com.fennovik.android.phone.jy.ydgh.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.core.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 场外结算合约查询
 */
public class JY_YDGH_CWJSHYCXActivity extends JYQueryActivity {
    
    public JY_YDGH_CWJSHYCXActivity() {
        super();
        // 1131 is this page's index. The list page 1132 navigates back to it.
        this.currentIndex = 1131;
    }
    
    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.cn;
    }
    
    // 页面各操作所需组件定义
    private Button queryButton, startDateButton, endDateButton;
    /**
     * Dates in yyyyMMdd form. With the default 2012, 2, 14 the value is 20120214, which also makes
     * greater-than comparisons follow calendar order.
     */
    int startDate, endDate;
    Date startDateValue, endDateValue;
    private String startDateText, endDateText;
    
    boolean initialized = false;
    /**
     * True while the start date is being picked, false for the end date.
     */
    public boolean pickerVisible = false;
    
    @Override
    protected final void initView() {
        super.initView();
        // 设置顶部。
        toggleButton.setText("场外结算合约查询");
        toggleButton.setEnabled(false);
        if (titleRightButton != null) {
        	titleRightButton.setVisibility(View.GONE);
        }
        
        this.setTitleView(this.titleLayout);
    }
    
    @Override
    protected final void onTitleClick(View view) {
        AdviserUtil.dismiss();
        if (currentIndex == 1020) {
            super.onTitleClick(view);
        } else {
            this.navigate(1121, PrefsStore.data, -1, true);
        }
    }
    
    @Override
    protected final void loadData() {
        super.loadData();
        queryButton = (Button) this.findViewById(R.id.bt);
        queryButton.setOnClickListener(new CwjshycxQueryClickListener(this));
        
        Button.OnClickListener dateBtnClickListener = new CwjshycxDateClickListener(
                this);
        
        this.startDateButton = (Button) this.findViewById(R.id.n);
        this.startDateButton.setOnClickListener(dateBtnClickListener);
        
        this.endDateButton = (Button) this.findViewById(R.id.m);
        this.endDateButton.setOnClickListener(dateBtnClickListener);
        
        // 加载系统缓存中默认日期
        loadSavedDates();
    }
    
    private static String padTwoDigits(int part) {
        // Pads to two digits: 3 gives "03", 12 stays "12".
        return (part < 10) ? ("0" + part) : ("" + part);
    }
    
    // 日期选择器初始化
    int year = 2012, month = 2, day = 14;
    DatePickerDialog datePicker;
    private DatePickerDialog.OnDateSetListener dateSetListener = new CwjshycxDateSetListener(
            this);
    
    private void setStartDate(int year, int month, int day) {
        // The button shows the unpadded "2012-2-14", while startDateText becomes "20120214".
        startDateButton.setText(year + "-" + month + "-" + day);
        startDateText = year + "";
        startDateText += padTwoDigits(month);
        startDateText += padTwoDigits(day);
        startDate = Integer.valueOf(startDateText);
        
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        // A parse failure is swallowed and leaves the previous startDateValue in place.
        try {
            startDateValue = fmt.parse(startDateText);
        } catch (Exception e) {
        }
        // This key is read by the result page 1132.
        PrefsStore.data
                .putString("JY_YDGH_CWJSHYCX_START_DATE", startDateText);
    }
    
    /**
     * Expects DatePickerDialog's 0-based month and acts only when the dialog has been built.
     */
    static void updatePickerDate(JY_YDGH_CWJSHYCXActivity activity, int year, int month, int day) {
        if (activity.datePicker != null) {
            activity.datePicker.updateDate(year, month, day);
        }
    }
    
    final void setEndDate(int year, int month, int day) {
        endDateButton.setText(year + "-" + month + "-" + day);
        endDateText = year + "";
        endDateText += padTwoDigits(month);
        endDateText += padTwoDigits(day);
        endDate = Integer.valueOf(endDateText);
        
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        try {
            endDateValue = fmt.parse(endDateText);
        } catch (Exception e) {
        }
        PrefsStore.data.putString("JY_YDGH_CWJSHYCX_END_DATE", endDateText);
    }
    
    static void applyStartDate(JY_YDGH_CWJSHYCXActivity activity, int year, int month, int day) {
        activity.setStartDate(year, month, day);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        switch (id) {
            case 0:
                // Built from the year/month/day fields that the date click listener sets just
                // before showDialog.
                datePicker = new DatePickerDialog(this,
                        dateSetListener, year, month - 1, day);
                d = datePicker;
                break;
        }
        return d;
    }
    
    private void loadSavedDates() {
        // 取得保存的截止日期
        endDateText = PrefsStore.data
                .getString("JY_YDGH_CWJSHYCX_END_DATE");
        // 取得保存的开始日期
        startDateText = PrefsStore.data
                .getString("JY_YDGH_CWJSHYCX_START_DATE");
        
        // 取得天数
        int days = ResourceUtils
                .getInt(R.dimen.et);
        Calendar calendar = Calendar.getInstance();
        
        // 根据系统配置确定查询截止时间
        if (StringUtils.isEmpty(endDateText)) {
            endDateValue = calendar.getTime();
            long time = endDateValue.getTime();
            // days * 24 * 3600 is computed as an int before the long multiply. For example, 30
            // days adds 2,592,000,000 ms.
            time += days * 24 * 3600 * 1000L;
            endDateValue.setTime(time);
        } else {
            endDateValue = DateUtils.parseDate(endDateText);
        }
        
        // 设置默认日期为截止时间
        calendar.setTime(endDateValue);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        setEndDate(year, month, day);
        
        // 根据系统配置确定查询起始时间
        calendar = Calendar.getInstance();
        if (StringUtils.isEmpty(startDateText)) {
            startDateValue = calendar.getTime();
        } else {
            startDateValue = DateUtils.parseDate(startDateText);
            calendar.setTime(startDateValue);
        }
        
        // 设置默认日期为起始时间
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        setStartDate(year, month, day);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the title and reloads the stored dates, so a range changed elsewhere
        // shows up again. loadData also loads them once.
        this.initView();
        this.loadSavedDates();
    }
    
    @Override
    public final void onBackKey() {
        AdviserUtil.dismiss();
        if (currentIndex == 1020) {
            super.onBackKey();
        } else {
            this.navigate(1121, PrefsStore.data, -1, true);
        }
    }

    /** "查询" opens the result list (1132), which reads the stored dates. */
    static final class CwjshycxQueryClickListener implements View.OnClickListener {
        private final JY_YDGH_CWJSHYCXActivity activity;

        CwjshycxQueryClickListener(JY_YDGH_CWJSHYCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Sends no request itself. Page 1132 queries with the dates already stored.
            activity.navigate(1132, PrefsStore.data, -1, true);
        }
    }

    /** A date button opens the picker for the start (R.id.n) or the end date. */
    static final class CwjshycxDateClickListener implements View.OnClickListener {
        private final JY_YDGH_CWJSHYCXActivity activity;

        CwjshycxDateClickListener(JY_YDGH_CWJSHYCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.pickerVisible = v.getId() == R.id.n;
            // The chosen end's number is split back into fields. For 20120214, / 10000 gives 2012,
            // / 100 % 100 gives 2, and % 100 gives 14.
            int current = activity.pickerVisible ? activity.startDate : activity.endDate;
            activity.year = current / 10000;
            activity.month = current / 100 % 100;
            activity.day = current % 100;
            // Android keeps a dialog per id after first creation, so removing it forces
            // onCreateDialog to run again with the new date.
            activity.removeDialog(0);
            activity.showDialog(0);
        }
    }

    /** The picked date; a start after the end (or an end before the start) moves the other date along. */
    static final class CwjshycxDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final JY_YDGH_CWJSHYCXActivity activity;

        CwjshycxDateSetListener(JY_YDGH_CWJSHYCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is 0-based, hence + 1. Picking index 1 and day 14 in 2012 gives
            // 20120214.
            int picked = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
            if (activity.pickerVisible) {
                // Example: end 20120210 and start picked as 20120214. The end becomes 20120214
                // first, then the start takes the same value.
                if (picked > activity.endDate) {
                    activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
                }
                applyStartDate(activity, year, monthOfYear + 1, dayOfMonth);
            } else {
                if (picked < activity.startDate) {
                    applyStartDate(activity, year, monthOfYear + 1, dayOfMonth);
                }
                activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
            }
        }
    }
}
