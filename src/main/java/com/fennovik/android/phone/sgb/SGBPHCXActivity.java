/*
 * Queries new-share allotment numbers for a date range, with a form (inputPanel) and a result list
 * (resultPanel) on one screen. The date buttons open a DatePickerDialog, and
 * PlacementDateSetListener writes the start or end through setStartDate and setEndDate so the
 * start never passes the end. The search button sends the query with the yyyyMMdd strings, and
 * PlacementQueryListener fills the table and switches to the result panel. searchState ("first",
 * "reSearch", "result") records where the screen is; onViewAttached and initView read it to return
 * to the form and reset the dates. The panels are looked up in onResume, so the reply handler and
 * tab buttons depend on onResume having run.
 */
package com.fennovik.android.phone.sgb;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.commons.log.Logger;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.PhcxResponse;
import com.fennovik.common.protocol.trade.PlacementProtocol;

import custom.android.util.ResourceCleaner;
import custom.android.widget.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class SGBPHCXActivity extends JYQueryActivity {

    private static short[] DAYS_IN_MONTH       = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    private static short[] DAYS_IN_MONTH_LEAP  = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
    /**
     * The dates as yyyyMMdd integers, compared in PlacementDateSetListener. Numeric order matches
     * date order because month and day are padded to two digits after the year.
     */
    int                startDateInt;
    int                endDateInt;
    Date               startDate;
    Date               endDate;
    DatePickerDialog   datePickerDialog;
  

    Button             tabButtonFirst;   // 第一个页签按钮
    Button             tabButtonSecond;  // 第二个页签按钮
    private Button             startDateButton;
    private Button             endDateButton;
    private Button             resetButton;
    RelativeLayout     resultPanel;
    LinearLayout       inputPanel;
    private String             startDateDisplay;
    private String             endDateDisplay;
    /**
     * The yyyyMMdd strings sent in the query.
     */
    String             startDateCompact;
    String             endDateCompact;
    

    PlacementProtocol  queryHelper;

   

    private LinearLayout emptyHintLayout;
    boolean            hasSearched = false;
    boolean            pendingSearch = false;

    /**
     * 页面状态标识
     */
    String             searchState = "first";

    private View.OnClickListener tabClickListener = new PlacementTabClickListener(this);

   

    /**
     * 当前日期，用于缺省显示
     */

    int                pickerYear = 2012;
    /**
     * pickerYear, pickerMonth (1-based) and pickerDay are the date the picker opens on. These
     * defaults are overwritten with today by initDefaultDates, called from loadData and onResume.
     */
    int                pickerMonth = 2;
    int                pickerDay = 15;

    // date and time
    private void updatePickerDate(int year, int month, int day) {
        // Does nothing until onCreateDialog has built the dialog; the arguments are passed to
        // updateDate unchanged.
        if (datePickerDialog != null) {
            System.out.println(String.format("updateDatePickerDate(int year:%s,int month:%s,int d:%s)", year, month, day));
            datePickerDialog.updateDate(year, month, day);
        }
    }

    static void syncPickerDate(SGBPHCXActivity activity, int year, int month, int day) {
        activity.updatePickerDate(year, month, day);
    }

    static int selectSecondTab(SGBPHCXActivity activity) {
        // Records the result tab as the current index and returns it. selectFirstTab does the same
        // for 1070.
        activity.currentIndex = 1072;
        return 1072;
    }

    private static String pad(int c) {
        // Two-digit form for month and day: 7 gives "07" and 12 stays "12".
        return c < 10 ? "0" + c : "" + c;
    }

    final void setStartDate(int currentYear, int currentMonth, int date) {
        final StringBuilder s = new StringBuilder();
        // Builds three forms of the same date: a yyyyMMdd string for the request, its int value
        // for ordering checks, and a dashed string for the button. For year Y, month 3 and day 7
        // these are Y0307, the number Y*10000+307 and Y-03-07.
        s.append(currentYear).append(pad(currentMonth)).append(pad(date));
        startDateCompact = s.toString();

        startDateInt = Integer.valueOf(startDateCompact);

        final StringBuilder startDisplayBuilder = new StringBuilder();
        startDisplayBuilder.append(currentYear).append(String.valueOf("-")).append(pad(currentMonth)).append(String.valueOf("-")).append(pad(date));
        startDateDisplay = startDisplayBuilder.toString();
        startDateButton.setText(startDateDisplay);
        SimpleDateFormat formatNumber = new SimpleDateFormat("yyyyMMdd");
        // A parse failure is ignored, and startDate keeps its previous value.
        try {
            startDate = formatNumber.parse(startDateCompact);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same three forms as setStartDate, for the end of the range.
     */
    final void setEndDate(int currentYear, int currentMonth, int date) {
        final StringBuilder endDisplayBuilder = new StringBuilder();
        endDisplayBuilder.append(currentYear).append(String.valueOf("-")).append(pad(currentMonth)).append(String.valueOf("-")).append(pad(date));
        endDateDisplay = endDisplayBuilder.toString();

        endDateButton.setText(endDateDisplay);
        final StringBuilder endDateBuilder = new StringBuilder();
       endDateBuilder.append(currentYear).append(pad(currentMonth)).append(pad(date));
        endDateCompact = endDateBuilder.toString();

        endDateInt = Integer.valueOf(endDateCompact);
        SimpleDateFormat formatNumber = new SimpleDateFormat("yyyyMMdd");
        try {
            endDate = formatNumber.parse(endDateCompact);
        } catch (Exception e) {

        }
        System.out.println("updateEndDisplay()" + endDateCompact);
    }

    static int selectFirstTab(SGBPHCXActivity activity) {
        activity.currentIndex = 1070;
        return 1070;
    }

    /**
     * 发送配号查询请求
     */
    static void requestPlacementQuery(SGBPHCXActivity activity) {
        // The loading indicator shown here is hidden by PlacementQueryListener's onShowStatus.
        activity.showLoading(activity);
        String userId = AppContext.getUserId();
        Logger.getInstance().log("YYY---", "" + userId);
        String accountType = AppContext.getAccountType(1);
        String account = AppContext.getAccount(1);
        // The range is sent as the strings last set by setStartDate and setEndDate, and the reply
        // arrives at PlacementQueryListener.
        String start = activity.startDateCompact;
        String end = activity.endDateCompact;
        AppContext.getCustomerCode();
        JyRequestSender.queryPlacement("Z", accountType, account, "", "0", "", start, end, null, AppContext.getOrgCode(), "0",
                new PlacementQueryListener(activity, activity), "jy_phcx");
    }

    private void initDefaultDates() {
        // Resets both ends of the range to today, so a fresh search starts from a one-day range.
        // It writes the button texts, so startDateButton and endDateButton must already be looked
        // up.
        Calendar calendar = Calendar.getInstance();
        final Date curDate = calendar.getTime();
        startDate = curDate;
        endDate = curDate;

        // date and time
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH) + 1;
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        setEndDate(pickerYear, pickerMonth, pickerDay);

        // date and time
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH) + 1;
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        setStartDate(pickerYear, pickerMonth, pickerDay);
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.dq;
    }

    public SGBPHCXActivity() {
        super();
        currentIndex = 1070;
        rowCount = 15;
        colCount = 13;
        contentArray = new String[0][rowCount];
        stateArray = new int[0][colCount];

    }

    
    @Override
    protected final void onViewAttached(View view) {
        // The form states defer to the base behaviour. Any other state, such as "result", brings
        // back the input panel and marks the screen "reSearch", so initView resets the dates
        // later.
        if ((searchState.equals("first") || searchState.equals("reSearch"))) {
            super.onViewAttached(view);

        } else {
            AdviserUtil.clear();

            inputPanel.setVisibility(View.VISIBLE);
            resultPanel.setVisibility(View.GONE);
            searchState = "reSearch";
            titleRightButton.setText(R.string.L);
            ResourceCleaner.clean();
        }
    }

    @Override
    protected final void initView() {
        super.initView();
        // The title gets a down arrow unless the string resource bC is "0"; in that case the fixed
        // title 配号查询 replaces it without the arrow.
        title = DataProvider.getMenuTitle(8);
        toggleButton.setText(title + " \u25BC");

        if (ResUtil.getString(R.string.bC).equals("0")) {
            title = "配号查询";
            toggleButton.setText(title);
        }
        syncSelectedIndex();
        setTitleView(contentView);
        titleLeftButton.setText(R.string.z);
        // The right button's text follows searchState. Only "reSearch" also resets the range to
        // today and moves an open picker to it, and any unknown state hides the button.
        if (searchState.equals("first")) {
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setText(R.string.L);
        } else if (searchState.equals("click")) {
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setText(R.string.O);
        } else if (searchState.equals("reSearch")) {
            initDefaultDates();
            updatePickerDate(pickerYear, pickerMonth, pickerDay);
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setText(R.string.L);

        } else {
            titleRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     */

    @Override
    protected final void loadData() {
        super.loadData();
        /* 获取页签按钮的请求事件控件对象 */
        tabButtonFirst = (Button) findViewById(R.id.aV);
        // The tab matching currentIndex starts selected: 1070 for the form tab and 1072 for the
        // result tab.
        if (currentIndex == 1070) {
            tabButtonFirst.setSelected(true);
        }
        tabButtonFirst.setOnClickListener(tabClickListener);

        tabButtonSecond = (Button) findViewById(R.id.cx);
        if (currentIndex == 1072) {
            tabButtonSecond.setSelected(true);
        }
        tabButtonSecond.setOnClickListener(tabClickListener);
        PlacementDateClickListener dateClickListener = new PlacementDateClickListener(this);

        PlacementSearchClickListener resetClickListener = new PlacementSearchClickListener(this);

        startDateButton = (Button) findViewById(R.id.td);
        startDateButton.setOnClickListener(dateClickListener);

        endDateButton = (Button) findViewById(R.id.tb);
        endDateButton.setOnClickListener(dateClickListener);

        resetButton = (Button) findViewById(R.id.tc);
        resetButton.setOnClickListener(resetClickListener);

        resultListView = (ScrollListView) findViewById(R.id.oq);
        // The row listener only marks the clicked row in the adapter; nothing else reads the
        // selection here.
        resultAdapter = new JYSLVAdapter(this, DataProvider.getPlacementColumns(), contentArray, stateArray, colCount, new PlacementRowListener(this, (byte) 0));
        resultListView.bindAdapter(resultAdapter);

        emptyHintLayout = (LinearLayout) findViewById(R.id.kK);
        if (emptyHintLayout != null) {
            emptyHintLayout.setVisibility(View.GONE);
        }
        // Runs last because setStartDate and setEndDate write to the date buttons found above.
        initDefaultDates();

    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new PlacementDateSetListener(this);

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

    protected void onResume() {
        // The panels are found here rather than in loadData. Each resume restarts on the input
        // form in state "first", and the dates are reset to today after the base onResume.
        resultPanel = (RelativeLayout) findViewById(R.id.tf);
        inputPanel = (LinearLayout) findViewById(R.id.te);
        inputPanel.setVisibility(View.VISIBLE);
        resultPanel.setVisibility(View.GONE);
        searchState = "first";
        super.onResume();
        initDefaultDates();
        ResourceCleaner.clean();
    }

    /** Which date the picker sets: the start (R.id.td) or the end. */
    boolean pickingStart;

    /** The allotment numbers: one row each (date, code, name, first number, count, quantity); the result panel shows. */
    static final class PlacementQueryListener extends RequestCallback<SGBPHCXActivity> {
        PlacementQueryListener(Activity activity, SGBPHCXActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            PhcxResponse r = (PhcxResponse) ptl;
            // Each allotment becomes six fields copied into a row colCount (13) cells wide, padded
            // with empty strings; all text is black.
            String[][] cells = new String[r.count][owner.colCount];
            int[][] colors = new int[r.count][owner.colCount];
            for (int i = 0; i < r.count; i++) {
                Arrays.fill(cells[i], "");
                String[] row = { r.dates[i], r.codes[i], r.names[i], r.startNos[i], String.valueOf(r.numbers[i]), String.valueOf(r.qty[i]) };
                System.arraycopy(row, 0, cells[i], 0, row.length);
                Arrays.fill(colors[i], Color.BLACK);
            }
            owner.contentArray = cells;
            owner.stateArray = colors;
            owner.refreshData(cells, colors);
            // Marks the screen as showing results so that re-attaching returns to the form, then
            // swaps the panels.
            owner.hasSearched = true;
            owner.searchState = "result";
            owner.inputPanel.setVisibility(View.GONE);
            owner.resultPanel.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Hides the indicator shown by requestPlacementQuery.
            owner.dismissLoading();
        }
    }

    /** The two tabs: the query form again (1070) or the result of the last query (1072). */
    static final class PlacementTabClickListener implements View.OnClickListener {
        private final SGBPHCXActivity activity;

        PlacementTabClickListener(SGBPHCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The form tab (R.id.aV) sets index 1070 and shows the input panel. The other tab sets
            // 1072 and shows the result panel with whatever it last held.
            boolean first = v.getId() == R.id.aV;
            if (first) {
                selectFirstTab(activity);
            } else {
                selectSecondTab(activity);
            }
            activity.tabButtonFirst.setSelected(first);
            activity.tabButtonSecond.setSelected(!first);
            activity.inputPanel.setVisibility(first ? View.VISIBLE : View.GONE);
            activity.resultPanel.setVisibility(first ? View.GONE : View.VISIBLE);
        }
    }

    /** A date button opens the picker for the start (R.id.td) or the end date. */
    static final class PlacementDateClickListener implements View.OnClickListener {
        private final SGBPHCXActivity activity;

        PlacementDateClickListener(SGBPHCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // pickingStart tells the set listener which end to change. removeDialog drops the
            // cached dialog, so showDialog rebuilds it through onCreateDialog from the picker
            // fields.
            activity.pickingStart = v.getId() == R.id.td;
            activity.removeDialog(0);
            activity.showDialog(0);
        }
    }

    /** The picked date; a start after the end (or an end before the start) moves the other date along. */
    static final class PlacementDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final SGBPHCXActivity activity;

        PlacementDateSetListener(SGBPHCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Packed like startDateInt. monthOfYear counts from 0, so year Y, monthOfYear 2 and
            // day 7 give Y*10000+307.
            int picked = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
            if (activity.pickingStart) {
                // A start after the current end pulls the end to the same day, and an end before
                // the start pulls the start, so the range never inverts. Both setters receive the
                // 1-based month.
                if (picked > activity.endDateInt) {
                    activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
                }
                activity.setStartDate(year, monthOfYear + 1, dayOfMonth);
            } else {
                if (picked < activity.startDateInt) {
                    activity.setStartDate(year, monthOfYear + 1, dayOfMonth);
                }
                activity.setEndDate(year, monthOfYear + 1, dayOfMonth);
            }
        }
    }

    /** "查询": the allotment numbers of the chosen dates. */
    static final class PlacementSearchClickListener implements View.OnClickListener {
        private final SGBPHCXActivity activity;

        PlacementSearchClickListener(SGBPHCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Sends the query with whatever range the date buttons currently show.
            requestPlacementQuery(activity);
        }
    }

    /** A row click marks it. */
    static final class PlacementRowListener implements AdapterView.OnItemClickListener {
        private final SGBPHCXActivity activity;

        PlacementRowListener(SGBPHCXActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.resultAdapter.setSelectedItem(position);
        }
    }
}
