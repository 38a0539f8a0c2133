/*
 * Lists the user's orders for the date range stored by the range form, screen 4023. Each resume
 * reads JY_WTCX_START_DATE and JY_WTCX_END_DATE from PrefsStore.bundle and sets todayOnly through
 * isTodayRange. It then rebuilds the adapter with the matching column set and sends either the
 * history query or the today query. EntrustQueryListener turns the reply into coloured fixed-width
 * rows and refreshes the table. Re-attaching the view returns to the range form instead of showing
 * this list.
 */
package com.fennovik.android.phone.sgb;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.EntrustQueryResult;

import custom.android.util.ResourceCleaner;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.Calendar;

/**********
 * 交易查询界面，对应与交易那边列表的查询界面，委托查询界面包含很多的类型
 * 
 */
public class SGBJYWTCXListActivity extends JYQueryActivity {

    private String  startDateText;               // 查询的起始日期字符串
    private String  endDateText;                 // 查询的终止日期字符串

    /**
     * 起止日期都是当天时为false
     */
    boolean todayOnly = true;

    /**
     * Rows are 17 cells wide. The order row built in the reply handler fills the first nine and
     * leaves the rest empty.
     */
    public SGBJYWTCXListActivity() {
        super();
        rowCount = 17;
        colCount = 17;
        contentArray = new String[0][rowCount];
        stateArray = new int[0][colCount];
        currentIndex = 4024;
    }

    /**
     * returns false when the start date and end date are both today
     * @param startDateString
     * @param endDateString
     * @return
     */
    private boolean isTodayRange(String startDateString, String endDateString) {
        // Builds today's date as yyyyMMdd; Calendar.MONTH counts from 0, hence the +1, and month 3
        // or day 7 become "03" and "07". The result is both written to todayOnly and returned. It
        // is false only when both strings equal today and true for any other range.
        Calendar permissionsNowDate = Calendar.getInstance();
        int year = permissionsNowDate.get(Calendar.YEAR);
        int month = permissionsNowDate.get(Calendar.MONTH) + 1;
        int date = permissionsNowDate.get(Calendar.DAY_OF_MONTH);
        String curString = String.valueOf(year) + (month < 10 ? ("0" + month) : ("" + month)) + (date < 10 ? ("0" + date) : ("" + date));

        if (startDateString.equals(endDateString) && startDateString.equals(curString)) {
            return todayOnly = false;
        } else {
            return todayOnly = true;
        }
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.cO;
    }

    @Override
    protected final void onViewAttached(View view) {
        // Re-attaching clears the adviser state and navigates back to the range form (4023) with
        // the same bundle, rather than showing this list again.
        AdviserUtil.clear();

        navigate(4023, PrefsStore.bundle, -1, true);
    }

    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("委托查询");
    }

    /**
     * 加载数据
     */
    @Override
    protected final void loadData() {
        super.loadData();
        // The stored range is read before the adapter is built because isTodayRange must set
        // todayOnly, which picks the column set.
        startDateText = PrefsStore.bundle.getString("JY_WTCX_START_DATE"); // 用于查当日
        endDateText = PrefsStore.bundle.getString("JY_WTCX_END_DATE"); // 用于查当日
        isTodayRange(startDateText, endDateText);
        resultListView = (ScrollListView) findViewById(R.id.ot);

        resultAdapter = new JYSLVAdapter(this, todayOnly ? DataProvider.getEntrustColumns() : DataProvider.getTodayEntrustColumns(), contentArray, stateArray, colCount, null);
        resultListView.bindAdapter(resultAdapter);
    }

    protected void onPause() {

        ResourceCleaner.clean();
        super.onPause();
    }

    @Override
    protected void onResume() {
        ResourceCleaner.clean();
        super.onResume();

        initView();

        resultListView.reset();
        resultAdapter.setData(new String[0][rowCount], stateArray);
        resultAdapter.notifyDataSetInvalidated();

        // The form may have stored new dates since loadData ran. The keys are therefore read
        // again, and the adapter is rebuilt with the columns for the current range.
        startDateText = PrefsStore.bundle.getString("JY_WTCX_START_DATE"); // 用于查当日
        endDateText = PrefsStore.bundle.getString("JY_WTCX_END_DATE"); // 用于查当日
        isTodayRange(startDateText, endDateText);
        ((ViewGroup) resultListView.getChildAt(0)).removeAllViews();
        resultAdapter = new JYSLVAdapter(this, todayOnly ? DataProvider.getEntrustColumns() : DataProvider.getTodayEntrustColumns(), new String[0][rowCount], stateArray, colCount, null);
        resultListView.bindAdapter(resultAdapter);
        showLoading(this);
        // When todayOnly is true, the range is something other than today alone, so the history
        // query is sent. A today-only range sends the today query.
        if (todayOnly) {
            JyRequestSender.queryHistoryEntrust(AppContext.getAccountType(1), AppContext.getAccount(1), "1", startDateText, endDateText, new EntrustQueryListener(this, this));
        } else {
            JyRequestSender.queryTodayEntrust("Z", AppContext.getAccountType(1), AppContext.getAccount(1), "2", "0", AppContext.getCustomerCode(), AppContext.getOrgCode(), "", "", 5, new EntrustQueryListener(this, this), "jydrwtcx");
        }

    }

    /** The orders reply: name, code, side, price, quantity, filled, status, date or time, order number. */
    static final class EntrustQueryListener extends RequestCallback<SGBJYWTCXListActivity> {
        EntrustQueryListener(Activity activity, SGBJYWTCXListActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A non-zero server error code shows the server's message and leaves the previous
            // table as it was.
            if (ptl.serverErrCode != 0) {
                Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            EntrustQueryResult r = (EntrustQueryResult) ptl;
            // Each order becomes nine fields copied into a 17-cell row padded with empty strings.
            // Side "B" reads 买入 in red, any other side reads 卖出 in blue, and a price of 12.3 shows
            // as "12.30". The eighth field is the date for a multi-day range and the time for
            // today.
            String[][] cells = new String[r.count][owner.rowCount];
            int[][] colors = new int[r.count][owner.colCount];
            for (int i = 0; i < r.count; i++) {
                Arrays.fill(cells[i], "");
                String[] row = { r.names[i], r.codes[i], "B".equals(r.sides[i]) ? "买入" : "卖出",
                        String.format("%.2f", r.prices[i]), String.valueOf(r.qty[i]), String.valueOf(r.filled[i]), r.statuses[i],
                        owner.todayOnly ? r.dates[i] : r.times[i], r.orderIds[i] };
                System.arraycopy(row, 0, cells[i], 0, row.length);
                Arrays.fill(colors[i], "B".equals(r.sides[i]) ? Color.RED : Color.BLUE);
            }
            owner.contentArray = cells;
            owner.stateArray = colors;
            owner.refreshData(cells, colors);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Hides the loading indicator shown in onResume.
            owner.dismissLoading();
        }
    }
}
