/*
 * Shows a read-only result list filled by a JyRequestSender.queryBjhg request. loadData hides the
 * quotes strip and binds a JYSLVAdapter over the empty cellTexts and cellColors tables. Each
 * onResume then sends the query, with ListHelper as its reply callback, and clears the list so old
 * rows are not shown while the request runs. Title and back both lead to screen 1101 unless
 * currentIndex is 1020.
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
import com.fennovik.common.protocol.trade.QueryMsg;

import custom.android.helper.PauseHelper;
import custom.android.widget.ScrollListView;

public class JY_BJHG_WDQHGCXActivity extends JYQueryActivity {

    private LinearLayout layoutQuotes = null;
    /**
     * Column count given to every empty row table this screen builds.
     */
    private int columnCount = 15;

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.bp;
    }

    @Override
    protected final void onTitleClick(final View view) {
        AdviserUtil.hide();
        // The constructor sets currentIndex to 1110, so unless something else changes it, a title
        // click goes to 1101 rather than to the base class handler.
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

    public JY_BJHG_WDQHGCXActivity() {
        super();
        this.currentIndex = 1110;
        // Field initializers run before this body, so columnCount is 15 and pageSize is 20 here;
        // both tables start with zero rows.
        this.cellTexts = new String[0][columnCount];
        this.cellColors = new int[0][pageSize];
        this.listHelper = new ListHelper(this, this);
        setBottomEnabled(false);
    }

    QueryMsg queryHandler;
    private ListHelper listHelper;

    @Override
    protected void onPause() {
        PauseHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        showLoading(this);
        // The day range is read from the shared bundle on every resume, so whatever was last
        // stored under this key is what gets queried.
        String qryDays = ViewParams.bundle.getString("BJHG_CX_WDQCX_TYPE");
        int timeout = ResUtils.getDimensionInt(R.dimen.bB);
        JyRequestSender.queryBjhg("Z", AppContext.getCustomerNo(1), AppContext.getAccountNo(1),
                AppContext.getPassword(), AppContext.getSessionId(), qryDays,
                listHelper, "jy_bjhg_wdqhgcx", timeout);
        // Depends on loadData having found the list and built resultAdapter; the list is rewound
        // and emptied while the request is in flight.
        resultListView.scrollTo(0);
        resultListView.reset();
        this.resultAdapter.setData(new String[0][columnCount], cellColors);
        this.resultAdapter.notifyDataSetInvalidated();
        super.onResume();
    }

    int pageSize = 20;
    String[][] cellTexts;
    int[][] cellColors;

    @Override
    protected final void initView() {
        super.initView();
        String title = ViewParams.bundle.getString("BJHG_CX_WDQCX");
        toggleButton.setText(title);
        toggleButton.setEnabled(false);
        if (titleRightButton != null) {
            titleRightButton.setVisibility(View.GONE);
        }
        setTitleView(contentView);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        layoutQuotes = (LinearLayout) findViewById(R.id.kW);
        layoutQuotes.setVisibility(View.GONE);
        resultListView = (ScrollListView) findViewById(R.id.ok);
        // The adapter is only created when the layout holds the list view.
        if (resultListView != null) {
            resultAdapter = new JYSLVAdapter(this, DataProvider.getWdqhgcxFields(), cellTexts, cellColors, pageSize, null);
            resultListView.bindAdapter(resultAdapter);
        }
    }

    /** The running repos, as rows. */
    static final class ListHelper extends TradeRowsCallback<JY_BJHG_WDQHGCXActivity> {
        ListHelper(Activity activity, JY_BJHG_WDQHGCXActivity owner) {
            super(activity, owner);
        }
    }
}
