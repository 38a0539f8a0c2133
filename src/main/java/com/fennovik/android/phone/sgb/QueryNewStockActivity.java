/*
 * Shows the list of new shares open for subscription and hands the chosen one to the subscribe
 * screen. Each resume clears the highlight and the table, then sends the NEWSORT request.
 * NewStockRequestListener turns the reply into fixed-width string rows, stores them in
 * contentArray and refreshes the table. A row click records the position in highlightPosition and
 * highlightedRow, and onScroll keeps that highlight on the right recycled view.
 * SubscribeClickListener reads the same position back out of contentArray, so the button only
 * works once a reply has filled it.
 */
package com.fennovik.android.phone.sgb;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.CustomRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.quote.NewStockProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.util.ResourceCleaner;
import custom.android.widget.ScrollListView;

import java.util.Arrays;
import java.util.HashMap;

/**********
 * 申购新股查询的Activity
 * 
 */
public class QueryNewStockActivity extends JYQueryActivity implements AbsListView.OnScrollListener {
    int lastScrollPosition;
    /**
     * List position of the chosen row, -1 when none. NewStockRowListener sets it, onResume resets
     * it, and SubscribeClickListener and onScroll read it.
     */
    int highlightPosition;
    int firstVisibleIndex;
    /**
     * 上一次选中的行
     */
    View     highlightedRow;
    NewStockState        adapterState;
    NewStockProtocol     protocol;
    private int pendingRequestCount = 0;
    private boolean              loading18     = false;
    private HashMap<Integer, Boolean> selectionMap        = new HashMap<Integer, Boolean>();
    /**
     * 设置监听者的引用
     */
    private NewStockRequestListener refreshListener = new NewStockRequestListener(this,this);
    Runnable                    refreshRunnable = new NewStockRunnable(this);

    private View                headerView;
    private Button              subscribeButton;

    /**
     * Both widths are 16 cells per row, rowCount for the text cells and colCount for the colours.
     * The tables start with zero rows, so the adapter shows nothing until a reply arrives.
     */
    public QueryNewStockActivity() {
        super();
        currentIndex = 4021;
        rowCount = 16;
        colCount = 16;
        contentArray = null;
        contentArray = new String[0][rowCount];
        stateArray = new int[0][colCount];
        lastScrollPosition = -1;
        highlightPosition = -1;
        setBottomEnabled(false);
    }

    /**
     * 发送数据请求，并加载到表格当中
     */
    final void requestNewStockList() {
        // The whole query, including Count=18, is fixed in this string. The reply goes to
        // refreshListener, not back to the caller.
        final String dst = "NEWSORT?MarketID=3&Type=0&Sort=0&Direct=0&From=0&Count=18";
        CustomRequest.send(dst, ResUtil.getString(R.string.V), 0, refreshListener);

    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.ds;
    }

    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("申购新股");
        if (titleRightButton != null) {
            titleRightButton.setText(ResUtil.getString(R.string.L));
        }
    }

    /**
     * 加载数据
     */
    @Override
    protected final void loadData() {
        super.loadData();
        resultListView = (ScrollListView) findViewById(R.id.on);
        headerView = getLayoutInflater().inflate(R.layout.ce, (ViewGroup) getWindow().getDecorView(), false);
        // The adapter starts on the empty constructor arrays. NewStockRowListener is the click
        // handler that records the chosen row.
        resultAdapter = new JYSLVAdapter(this, DataProvider.getNewStockColumns(), contentArray, stateArray, colCount, new NewStockRowListener(this, (byte) 0), this);
        resultListView.bindAdapter(resultAdapter);
        subscribeButton=(Button) findViewById(R.id.ay);
        subscribeButton.setOnClickListener(new SubscribeClickListener(this));// 点击事件
    }

    protected void onPause() {
        ResourceCleaner.clean();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The loading indicator shown here is dismissed by the reply handler's onShowStatus.
        showLoading(this);
        ResourceCleaner.clean();
        requestNewStockList();

        // Clears the previous choice so a row picked before the pause cannot be subscribed against
        // the new list, and shows an empty table until the reply calls refreshData.
        lastScrollPosition = -1;
        highlightPosition = -1;
        highlightedRow = null;
        resultListView.scrollTo(0);
        resultListView.reset();
        resultAdapter.setData(new String[0][rowCount], stateArray);
        resultAdapter.notifyDataSetInvalidated();
        super.onResume();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        /*
         * 这里根据滚动了多少位置来自动适应背大高亮
         */
        if (totalItemCount > visibleItemCount && highlightedRow != null) {
            // This only runs when the list is longer than the screen and a row has been
            // highlighted. Rows are recycled, so the kept view turns white and the row now showing
            // highlightPosition, while in view, is highlighted and kept. The upper bound is
            // exclusive: with first=5 and count=10, positions 5 through 14 keep the highlight colour.
            highlightedRow.setBackgroundColor(Color.WHITE);
            if (highlightPosition >= firstVisibleItem && highlightPosition < firstVisibleItem + visibleItemCount) {
                // getChildAt counts from the first visible row, so position 7 with first=5 is
                // child 2.
                View row = view.getChildAt(highlightPosition - firstVisibleItem);
                if (row != null) {
                    highlightedRow = row;
                    row.setBackgroundColor(ResUtil.getColor(R.color.aN));
                }
            }
        }
    }

   

    /** The new-share list reply: one row a share (the subscribe button reads the chosen row). */
    static final class NewStockRequestListener extends RequestCallback<QueryNewStockActivity> {
        NewStockRequestListener(Activity activity, QueryNewStockActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // The parsed protocol is kept on the activity. A null rows array is treated as an
            // empty list.
            owner.protocol = (NewStockProtocol) ptl;
            String[][] rows = owner.protocol.rows == null ? new String[0][] : owner.protocol.rows;
            // Each row is cut or padded to exactly rowCount (16) cells. A 3-field reply row is
            // copied and followed by 13 empty strings, and a 20-field row keeps its first 16, so
            // later reads such as share[4] stay in bounds.
            String[][] cells = new String[rows.length][owner.rowCount];
            int[][] colors = new int[rows.length][owner.colCount];
            for (int i = 0; i < rows.length; i++) {
                Arrays.fill(cells[i], "");
                System.arraycopy(rows[i], 0, cells[i], 0, Math.min(rows[i].length, owner.rowCount));
                Arrays.fill(colors[i], Color.BLACK);
            }
            // SubscribeClickListener reads the arrays stored here. refreshData pushes them to the
            // table.
            owner.contentArray = cells;
            owner.stateArray = colors;
            owner.refreshData(cells, colors);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Hides the indicator shown in onResume; the status value is not inspected.
            owner.dismissLoading();
        }
    }

    /** Reloads the list. */
    static final class NewStockRunnable implements Runnable {
        private final QueryNewStockActivity activity;

        NewStockRunnable(QueryNewStockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.requestNewStockList();
        }
    }

    /** A row click chooses the share to subscribe to. */
    static final class NewStockRowListener implements AdapterView.OnItemClickListener {
        private final QueryNewStockActivity activity;

        NewStockRowListener(QueryNewStockActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both the position and the view are kept. The position survives scrolling, and the
            // view is the one onScroll repaints white.
            activity.highlightPosition = position;
            activity.highlightedRow = view;
            activity.resultAdapter.setSelectedItem(position);
        }
    }

    /**
     * "申购": the chosen share's subscription code, issue price and limit go to the subscribe
     * screen (4022); without a chosen row nothing opens.
     */
    static final class SubscribeClickListener implements View.OnClickListener {
        private final QueryNewStockActivity activity;

        SubscribeClickListener(QueryNewStockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Any position outside the current rows, including the -1 left by onResume, shows a
            // toast and opens nothing.
            int row = activity.highlightPosition;
            if (row < 0 || row >= activity.contentArray.length) {
                Toast.makeText(activity, "请选择要申购的新股", Toast.LENGTH_SHORT).show();
                return;
            }
            String[] share = activity.contentArray[row];
            // Columns 1, 3 and 4 of the chosen row are stored under these keys for the next
            // screen. Because onSuccess pads every row, a short reply row stores empty strings
            // here rather than failing.
            PrefsStore.putString("XINGUSHENGOU_SHENGOU", share[1]);
            PrefsStore.putString("XINGUSHENGOU_FXJG", share[3]);
            PrefsStore.putString("XINGUSHENGOU_SGSX", share[4]);
            activity.navigate(4022, null, -1, false);
        }
    }

    /** The list's scroll and highlight state. */
    static final class NewStockState {
    }
}
