/*
 * Lets the user pick a start and an end date for an order query, then opens screen 1108, the order
 * list in JY_BJHG_WTCXListActivity. Each chosen date is kept in three forms: the button text, a
 * yyyyMMdd string with its int and Date, and an entry in the shared bundle, which is how the list
 * screen receives it. Both date buttons share one listener. It records which date is being picked
 * in pickingStart, seeds year, month and day from that date, and rebuilds dialog 0. The picker's
 * callback then routes the result to setStartDate or setEndDate. Dates are reloaded from the
 * bundle on every resume.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.base.util.DateUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class JY_BJHG_WTCXActivity extends JYQueryActivity {

    /**
     * Pads to two digits for the yyyyMMdd form: 3 gives "03", 12 gives "12".
     */
    private static String padZero(final int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return "" + i;
        }
    }

    private void setStartDate(final int year, final int month, final int day) {
        // The button shows the unpadded numbers, so month 3 and day 5 appear as "-3-5", while the
        // stored string ends in "0305".
        btnStartDate.setText(year + "-" + month + "-" + day);
        startDateStr = "" + year;
        startDateStr += padZero(month);
        startDateStr += padZero(day);
        // Parsing the stored string fills startDate, which the date button listener reads to seed
        // the picker; if parsing throws, the previous startDate is kept.
        startDateInt = Integer.valueOf(startDateStr);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            startDate = sdf.parse(startDateStr);
        } catch (final Exception e) {
        }
        // Stored under the key the list screen reads as its start date.
        ViewParams.bundle.putString("JY_BJHG_WTCX_START_DATE", startDateStr);
    }

    int startDateInt;
    int endDateInt;
    Date startDate;
    Date endDate;

    /**
     * Makes the same three-way update as setStartDate, for the end date and its own bundle key.
     */
    final void setEndDate(final int year, final int month, final int day) {
        btnEndDate.setText(year + "-" + month + "-" + day);
        endDateStr = "" + year;
        endDateStr += padZero(month);
        endDateStr += padZero(day);
        endDateInt = Integer.valueOf(endDateStr);
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            endDate = sdf.parse(endDateStr);
        } catch (final Exception e) {
        }
        ViewParams.bundle.putString("JY_BJHG_WTCX_END_DATE", endDateStr);
    }

    private void initDates() {
        endDateStr = ViewParams.bundle.getString("JY_BJHG_WTCX_END_DATE");
        startDateStr = ViewParams.bundle.getString("JY_BJHG_WTCX_START_DATE");
        final Calendar c = Calendar.getInstance();
        // With no stored end date the calendar stays at now, so the end date defaults to today.
        if (StringUtils.isEmpty(endDateStr)) {
            endDate = c.getTime();
        } else {
            endDate = DateUtils.parse(endDateStr);
            c.setTime(endDate);
        }
        // month is one-based here because Calendar.MONTH starts at 0.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        setEndDate(year, month, day);
        // With no stored start, year, month and day still hold the end date, so the start defaults
        // to the same day as the end.
        if (StringUtils.isEmpty(startDateStr)) {
            startDate = c.getTime();
        } else {
            startDate = DateUtils.parse(startDateStr);
            c.setTime(startDate);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        setStartDate(year, month, day);
    }

    DatePickerDialog datePickerDialog;
    private Button btnQuery;
    private Button btnStartDate;
    private Button btnEndDate;

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.bs;
    }

    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("天添金委托查询");
        toggleButton.setEnabled(false);
        if (titleRightButton != null) {
            titleRightButton.setText(ResUtils.getString(R.string.L));
        }
        setTitleView(contentView);
    }

    @Override
    protected final void onTitleClick(final View view) {
        AdviserUtil.hide();
        if (this.currentIndex == 1020) {
            super.onTitleClick(view);
        } else {
            navigate(1101, ViewParams.bundle, -1, true);
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();
        btnQuery = (Button) findViewById(R.id.bt);
        btnQuery.setOnClickListener(new QueryClickListener(this));
        final DatePickClickListener dateClickListener = new DatePickClickListener(this);
        btnStartDate = (Button) findViewById(R.id.b);
        btnStartDate.setOnClickListener(dateClickListener);
        btnEndDate = (Button) findViewById(R.id.a);
        btnEndDate.setOnClickListener(dateClickListener);
        initDates();
    }

    @Override
    public final void onBackKey() {
        AdviserUtil.hide();
        if (this.currentIndex == 1020) {
            super.onBackKey();
        } else {
            navigate(1101, ViewParams.bundle, -1, true);
        }
    }

    public JY_BJHG_WTCXActivity() {
        super();
        this.currentIndex = 1106;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
        case 0:
            // The picker takes a zero-based month, hence month - 1; the stored month is one-based.
            datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month - 1, day);
            return datePickerDialog;
        }
        return null;
    }

    /**
     * Created in a field initializer, so it exists before onCreateDialog can build a picker.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new WtcxDateSetListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Running initView and initDates again on every resume re-reads the dates from the bundle,
        // so a range stored by another screen replaces the one shown.
        initView();
        initDates();
    }

    boolean initialized = false;
    private String startDateStr;
    private String endDateStr;

    public boolean dialogShowing = false;
    /**
     * Overwritten by initDates and by the date button listener before the picker reads them.
     */
    int year = 2012;
    int month = 2;
    int day = 14;

    /** Which date the open picker sets: the start (true) or the end. */
    boolean pickingStart;

    /** The query opens the order list (1108), which reads the stored dates. */
    static final class QueryClickListener implements View.OnClickListener {
        private final JY_BJHG_WTCXActivity activity;

        QueryClickListener(JY_BJHG_WTCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AdviserUtil.onUserAction();
            activity.navigate(1108, ViewParams.bundle, -1, true);
        }
    }

    /** A date button opens the picker on its own date. */
    static final class DatePickClickListener implements View.OnClickListener {
        private final JY_BJHG_WTCXActivity activity;

        DatePickClickListener(JY_BJHG_WTCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The start button is R.id.b; any other view with this listener is treated as the end
            // button.
            activity.pickingStart = v.getId() == R.id.b;
            Calendar c = Calendar.getInstance();
            // Seeds the picker from the date that button currently holds.
            c.setTime(activity.pickingStart ? activity.startDate : activity.endDate);
            activity.year = c.get(Calendar.YEAR);
            activity.month = c.get(Calendar.MONTH) + 1;
            activity.day = c.get(Calendar.DAY_OF_MONTH);
            // Removing dialog 0 first makes showDialog call onCreateDialog again, so the picker
            // opens on the values just set rather than on a cached dialog's old ones.
            activity.removeDialog(0);
            activity.showDialog(0);
        }
    }

    static final class WtcxDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final JY_BJHG_WTCXActivity activity;

        WtcxDateSetListener(JY_BJHG_WTCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (activity.pickingStart) {
                // monthOfYear is zero-based, so 1 is added back to match the one-based setters.
                activity.setStartDate(year, monthOfYear + 1, dayOfMonth);
            } else {
                activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
            }
        }
    }
}
