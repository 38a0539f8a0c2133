/*
 * Lists a date range of ended credit contracts in a scrolling table and lets the user open the
 * repayment details of one of them. loadData binds the adapter and the buttons, and reads the
 * direction filter and the date range from PrefsStore. onResume clears the table and the
 * selection, then sends the contract query, whose reply QueryCallback handles. A row tap stores
 * its list position in selectedRow. ButtonClickListener checks that index against contentArray
 * before saving column 1 of the row for the next screen. onPause writes GO according to
 * returnFlag, which markReturn sets.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.style.ListStyles;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.protocol.trade.AccountInfo;
import com.fennovik.common.app.session.AppContext;

import custom.android.app.LifecycleHook;
import custom.android.widget.ScrollListView;
import custom.android.widget.ToastUtil;

/**
 * 融资融券-->已终止合约查询
 */
public class JY_ZRTJR_ZXRZRQ_YZZHYCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener {

    /**
     * ButtonClickListener tells these apart by object identity, and loadData hides the second and
     * third, so only repayDetailButton does anything.
     */
    protected Button repayDetailButton, secondButton, thirdButton;

    /**
     * The constructor sets both values to 16 before sizing its arrays, so the initializers' 17
     * only sizes initialData and the first cachedInts.
     */
    int dataRows = 17;
    int dataColumns = 17;

    private String[][] initialData = new String[0][dataColumns];
    int[][] cachedInts = new int[0][dataRows];
    private boolean firstQuery = true;
    boolean queryEnabled = true;

    /**
     * A value of -1 means no row is selected. onResume resets it, and ButtonClickListener rejects
     * any value outside contentArray.
     */
    int selectedRow = -1;
    int selectedColumn = -1;

    View footerView;
    public String contractCode;
    private String startDate, endDate;

    public String hyfxCode;

    AccountInfo accountInfo;

    /**
     * The zero-row arrays give the adapter an empty table until a reply arrives.
     * setRequireLogin(false) goes with the empty requireLogin override.
     */
    public JY_ZRTJR_ZXRZRQ_YZZHYCXActivity() {
        currentIndex = 1313;
        dataColumns = 16;
        dataRows = 16;
        contentArray = null;
        contentArray = new String[0][dataColumns];
        cachedInts = new int[0][dataRows];
        setRequireLogin(false);
    }

    /** 标记为返回操作，onPause 时写入 GO=-1 */
    static boolean markReturn(JY_ZRTJR_ZXRZRQ_YZZHYCXActivity activity) {
        activity.returnFlag = true;
        return true;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.cw;
    }

    @Override
    protected final void onViewAttached(View view) {
        AdviserUtil.recordAction();
        onBackKey();

    }

    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("已终止合约查询");
        if (titleRightButton != null) {
            titleRightButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();
        resultListView = (ScrollListView) findViewById(R.id.oi);
        // Without the list view the method returns early, so the buttons get no listener and the
        // prefs below are not read.
        if (resultListView == null) {
            return;
        }
        resultAdapter = new JYSLVAdapter(this, ListStyles.getTradeListStyle(), contentArray, cachedInts, dataRows,
                new ResultItemListener(this, (byte) 0), this);
        resultListView.bindAdapter(resultAdapter);
        repayDetailButton = (Button) findViewById(R.id.aU);
        secondButton = (Button) findViewById(R.id.cc);
        thirdButton = (Button) findViewById(R.id.bR);
        ButtonClickListener buttonClickListener = new ButtonClickListener(this);
        repayDetailButton.setOnClickListener(buttonClickListener);
        secondButton.setOnClickListener(buttonClickListener);
        thirdButton.setOnClickListener(buttonClickListener);
        // The filter is consumed: clearing the key means only this load sees the value the
        // previous screen stored. The field keeps it for every later onResume query.
        hyfxCode = PrefsStore.instance.getString("JY_RZRQ_HYFX");
        PrefsStore.instance.putString("JY_RZRQ_HYFX", "");
        // The date range is read but not cleared, so the same range stays stored for later
        // screens.
        endDate = PrefsStore.instance.getString("JY_WTCX_END_DATE");
        startDate = PrefsStore.instance.getString("JY_WTCX_START_DATE");
        if (repayDetailButton != null) {
            repayDetailButton.setText("偿还明细");
        }
        if (secondButton != null) {
            secondButton.setVisibility(View.GONE);
        }
        if (thirdButton != null) {
            thirdButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected final void requireLogin() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleHook.pause();
        // markReturn sets returnFlag, which makes this write -1. Any other pause writes 1281.
        if (!returnFlag) {
            PrefsStore.instance.putInt("GO", 1281);
        } else {
            PrefsStore.instance.putInt("GO", -1);
        }
        dismissLoading();
    }

    @Override
    protected void onResume() {
        // The selection and the rows are cleared before super.onResume and before the query, so a
        // stale selectedRow cannot index into new rows while the reply is pending.
        selectedRow = -1;
        selectedColumn = -1;
        footerView = null;
        resultListView.scrollTo(0);
        resultListView.reset();
        resultAdapter.setData(new String[0][dataColumns], cachedInts);
        resultAdapter.notifyDataSetChanged();

        super.onResume();

        // The indicator shown here covers the contract query below. That query sends hyfxCode and
        // the stored dates, and its reply goes to QueryCallback. onPause also dismisses the
        // indicator.
        showLoading(this);

        // 合约查询
        JyRequestSender.queryContracts("Z", AppContext.getLoginAccount(2), AppContext.getFundAccount(2),
                AppContext.getBranchId(), AppContext.getSessionId(), "", hyfxCode, "1", "", "", startDate, endDate,
                "5", "", new QueryCallback(this, this), "rzrq_hycx", 7);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolling only records user activity. The list is not paged here.
        AdviserUtil.recordAction();

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected final void confirmExit() {
        AdviserUtil.recordAction();

        // Only 确定 has a listener, ExitConfirmListener. The null listener leaves 取消 to just close
        // the dialog.
        DialogUtil.showDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消",
                new ExitConfirmListener(this), null);
    }

    /** The ended special-margin contracts of the range as the table's rows. */
    static final class QueryCallback extends TradeRowsCallback<JY_ZRTJR_ZXRZRQ_YZZHYCXActivity> {
        /**
         * All reply handling is inherited from TradeRowsCallback. This subclass only fixes the
         * owner type.
         */
        QueryCallback(Activity activity, JY_ZRTJR_ZXRZRQ_YZZHYCXActivity owner) {
            super(activity, owner);
        }
    }

    /** A tapped contract is selected. */
    static final class ResultItemListener implements AdapterView.OnItemClickListener {
        private final JY_ZRTJR_ZXRZRQ_YZZHYCXActivity activity;

        /**
         * The byte argument is ignored.
         */
        ResultItemListener(JY_ZRTJR_ZXRZRQ_YZZHYCXActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The raw list position is stored and later used directly as the row index into
            // contentArray.
            activity.selectedRow = position;
            activity.resultAdapter.setSelectedItem(position);
        }
    }

    /** The repayment-detail button opens the selected contract's repayments (1317). */
    static final class ButtonClickListener implements View.OnClickListener {
        private final JY_ZRTJR_ZXRZRQ_YZZHYCXActivity activity;

        ButtonClickListener(JY_ZRTJR_ZXRZRQ_YZZHYCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AdviserUtil.recordAction();
            // One listener serves all three buttons. Clicks from any other view end here.
            if (v != activity.repayDetailButton) {
                return;
            }
            // With 3 rows, a selectedRow of -1 or 3 shows the toast, while 0 to 2 proceed.
            if (activity.selectedRow < 0 || activity.selectedRow >= activity.contentArray.length) {
                ToastUtil.show(activity, "请选择合约");
                return;
            }
            // Column 1 of the selected row is handed to the next screen through JY_ZRTCJ_CHMXHYBH.
            PrefsStore.instance.putString("JY_ZRTCJ_CHMXHYBH", activity.contentArray[activity.selectedRow][1]);
            activity.navigate(1317, null, -1, false);
        }
    }

    /** "确定" on the exit prompt leaves credit trading. */
    static final class ExitConfirmListener implements DialogInterface.OnClickListener {
        private final JY_ZRTJR_ZXRZRQ_YZZHYCXActivity activity;

        ExitConfirmListener(JY_ZRTJR_ZXRZRQ_YZZHYCXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The session is logged out before the activity finishes.
            AppContext.logout();
            activity.finish();
        }
    }
}
