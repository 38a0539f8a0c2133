/*
 * Shows the account's transfer flow as a scrolling table. Every onResume shows a loading indicator
 * and sends a transfer-flow query. HzcxQueryListener turns the reply into rows of text cells, all
 * coloured black, and hands them to the owner's updateData. loadData binds the list view to an
 * adapter built on the still-empty tables. The listener's onShowStatus closes the indicator that
 * onResume opened.
 */
package com.fennovik.android.phone.jy.dkhdyh.activity;

import android.app.Activity;
import android.graphics.Color;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.activity.JYDKHDYHBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TransferFlowMsg;

import custom.android.util.Tools;
import custom.android.widget.ScrollListView;
import custom.android.widget.Toaster;

import java.util.Arrays;

/**
 * 调拨流水查询
 */
public class MyJY_DKHDYH_HZCXActivity extends JYDKHDYHBaseActivity implements AbsListView.OnScrollListener {
    String[][] textCells;
    int[][] valueCells;
    /**
     * textRows and valueRows are the column counts of each row, not row counts. The constructor
     * makes tables with zero rows of these widths, and the reply sizes each of its rows to
     * textRows.
     */
    int textRows = 18;
    int valueRows = 18;
    public MyJY_DKHDYH_HZCXActivity() {
        super();
        textCells = new String[0][textRows];
        valueCells = new int[0][valueRows];
        currentIndex = 1218;
    }

    @Override
    protected void onPause() {
        Tools.reset();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Tools.reset();
        showLoading(MyJY_DKHDYH_HZCXActivity.this);
        // AppContext.getAccount(1) fills both of the first two arguments. A new HzcxQueryListener
        // is made on each resume, so every return to the screen fetches the list again.
        JyRequestSender.queryTransferFlow(
            AppContext.getAccount(1),
            AppContext.getAccount(1),
            AppContext.getPassword(),
            new HzcxQueryListener(this, this),
            "jy_dblscx");  //调拨流水查询
        super.onResume();
    }

    @Override
    protected final int getFallbackLayoutId() {
        return com.fennovik.android.phone.R.layout.jy_dkhdyh_hzcx;
    }

    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("调拨流水");
        toggleButton.setEnabled(false);
        title = "调拨流水";
        if(titleRightButton != null)
        {
        		titleRightButton.setText(ResUtils.getString(R.string.homepage));
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();
        if(AppConfig.tabMode == 0)
        {
            eighthButton.setSelected(true);
        }
        listView = (ScrollListView)findViewById(R.id.listView);
        // The adapter receives textCells and valueCells as they are at this point, with zero rows,
        // so the table starts empty until a reply is handed to updateData.
        adapter = new JYSLVAdapter(
            MyJY_DKHDYH_HZCXActivity.this,
            DataProvider.getTransferFlowTitles(),
            textCells,
            valueCells,
            valueRows,
            null);
        listView.bindAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AdviserUtil.onUserAction();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AdviserUtil.onUserAction();
    }    

    /** The money moved between the fund accounts: one row a movement. */
    static final class HzcxQueryListener extends RequestCallback<MyJY_DKHDYH_HZCXActivity> {
        HzcxQueryListener(Activity activity, MyJY_DKHDYH_HZCXActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                Toaster.show(owner, ptl.serverMsg);
                return;
            }
            TransferFlowMsg p = (TransferFlowMsg) ptl;
            // There is one row per record: p.count rows of owner.textRows cells, plus a colour
            // table of the same shape. A count of zero gives empty tables, which still go to
            // updateData.
            String[][] cells = new String[p.count][owner.textRows];
            int[][] colors = new int[p.count][owner.textRows];
            for (int i = 0; i < p.count; i++) {
                // Only the first seven cells get data, so filling the row with "" first keeps the
                // other eleven blank rather than null.
                Arrays.fill(cells[i], "");
                // The column order is date, time, kind, out account, in account, amount and
                // serial. The amount gets two decimals, so 1500.5 becomes "1500.50".
                String[] row = { p.dates[i], p.times[i], p.kinds[i], p.outAccounts[i], p.inAccounts[i], String.format("%.2f", p.amounts[i]),
                        p.serials[i] };
                System.arraycopy(row, 0, cells[i], 0, row.length);
                Arrays.fill(colors[i], Color.BLACK);
            }
            owner.updateData(cells, colors);
        }

        /**
         * dismissLoading is called for any status value, without checking it.
         */
        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }
}
