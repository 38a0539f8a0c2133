/*
 * Shows the orders for the date range that the date screen (1106) stored in the shared bundle.
 * loadData reads the two dates and chooses between a today-only query and a range query. That
 * choice, kept in isRangeQuery, sets both the adapter's column set and the request onResume sends,
 * with ListHelper as the reply callback in both cases. Each resume clears the list before the
 * reply arrives. onViewAttached sends the user back to the date screen, while title and back go to
 * 1101 unless currentIndex is 1020.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.sender.NetMsgSender;
import com.fennovik.common.protocol.trade.build.EntrustQueryBuilder;

import custom.android.helper.PauseHelper;
import custom.android.widget.ScrollListView;

import java.util.Calendar;

public class JY_BJHG_WTCXListActivity extends JYQueryActivity {

    private LinearLayout layoutQuotes = null;
    private String startDateStr;
    private String endDateStr;

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.bp;
    }

    @Override
    protected final void onViewAttached(final View view) {
        AdviserUtil.hide();
        // Screen 1106 is JY_BJHG_WTCXActivity, so this returns to where the dates were picked.
        navigate(1106, ViewParams.bundle, -1, true);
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
    public final void onBackKey() {
        AdviserUtil.hide();
        if (this.currentIndex == 1020) {
            super.onBackKey();
        } else {
            navigate(1101, ViewParams.bundle, -1, true);
        }
    }

    public JY_BJHG_WTCXListActivity() {
        super();
        // Field initializers run before this body, so columnCount and pageSize are both 15 here.
        this.currentIndex = 1108;
        this.cellTexts = new String[0][columnCount];
        this.cellColors = new int[0][pageSize];
        this.listHelper = new ListHelper(this, this);
        setBottomEnabled(false);
    }

    private ListHelper listHelper;

    @Override
    protected void onPause() {
        PauseHelper.onPause();
        super.onPause();
    }

    /**
     * Stays on the range query until loadData has compared the stored dates with today.
     */
    boolean isRangeQuery = true;

    @Override
    protected void onResume() {
        showLoading(this);
        if (isRangeQuery) {
            int timeOut = ResUtils.getDimensionInt(R.dimen.aF);
            // For a range query the stored start and end strings fill the builder's date slots;
            // the request is built here and sent directly through NetMsgSender.
            final NetMsg quest = EntrustQueryBuilder.build("Z",
                    AppContext.getCustomerNo(1),
                    AppContext.getAccountNo(1),
                    "",
                    "",
                    "",
                    "",
                    startDateStr,
                    endDateStr,
                    "",
                    AppContext.getPassword(),
                    AppContext.getSessionId(),
                    (short) 999,
                    (short) 1,
                    "",
                    "",
                    "",
                    "1",
                    listHelper, RequestMode.normal, "bjzr_lswtcx", timeOut);
            NetMsgSender.getInstance().send(quest);
        } else {
            // The today-only query goes through JyRequestSender.queryEntrust, which takes no
            // dates; its timeout comes from a separate dimension resource.
            int timeOut = ResUtils.getDimensionInt(R.dimen.aG);
            JyRequestSender.queryEntrust(
                    "Z",
                    AppContext.getCustomerNo(1),
                    AppContext.getAccountNo(1),
                    "2",
                    "0",
                    AppContext.getPassword(),
                    AppContext.getSessionId(),
                    "",
                    "",
                    "",
                    "1", listHelper, "jy_bjhg_wtcdcx", timeOut);
        }
        // Relies on loadData having found the list and built resultAdapter.
        resultListView.scrollTo(0);
        resultListView.reset();
        this.resultAdapter.setData(new String[0][columnCount], cellColors);
        this.resultAdapter.notifyDataSetInvalidated();
        super.onResume();
    }

    int columnCount = 15;
    int pageSize = 15;
    String[][] cellTexts;
    int[][] cellColors;

    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("天添金委托查询");
        toggleButton.setEnabled(false);
        setTitleView(contentView);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        // These keys match the ones JY_BJHG_WTCXActivity writes in setStartDate and setEndDate, in
        // yyyyMMdd form.
        startDateStr = ViewParams.bundle.getString("JY_BJHG_WTCX_START_DATE");
        endDateStr = ViewParams.bundle.getString("JY_BJHG_WTCX_END_DATE");
        String startDate = startDateStr;
        String endDate = endDateStr;
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Builds today in the same yyyyMMdd form so it can be compared with the stored strings as
        // text; a month of 3 becomes "03".
        String dateStr = String.valueOf(year) + String.valueOf(month >= 10 ? "" + month : "0" + month) + String.valueOf(day >= 10 ? "" + day : "0" + day);
        // A query limited to today uses the current-day entrust list instead of the history query
        if (startDate.equals(endDate) && startDate.equals(dateStr)) {
            isRangeQuery = false;
        } else {
            isRangeQuery = true;
        }
        layoutQuotes = (LinearLayout) findViewById(R.id.kW);
        layoutQuotes.setVisibility(View.GONE);
        resultListView = (ScrollListView) findViewById(R.id.ok);
        if (resultListView != null) {
            // The column set has to match the reply of the query onResume will send, so it follows
            // the same isRangeQuery choice.
            resultAdapter = new JYSLVAdapter(this,
                    isRangeQuery ? DataProvider.getHistoryEntrustFields() : DataProvider.getTodayEntrustFields(),
                    cellTexts, cellColors, pageSize, null);
            resultListView.bindAdapter(resultAdapter);
        }
    }

    /** The orders of the range (or of today), as rows. */
    static final class ListHelper extends TradeRowsCallback<JY_BJHG_WTCXListActivity> {
        ListHelper(Activity activity, JY_BJHG_WTCXListActivity owner) {
            super(activity, owner);
        }
    }
}
