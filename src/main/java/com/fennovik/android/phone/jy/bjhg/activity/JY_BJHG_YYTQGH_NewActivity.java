/*
 * The page queries the server for repo entries that can be booked for early repurchase, shows them
 * as a checkable list, and after a confirmation books each checked entry for the day after today.
 * onResume resets the selection and empties the list, then sendRequest issues the query whose
 * reply SelectListener turns into adapter cells and parallel per-row arrays. ItemCallback toggles
 * a row's check and makes it the current row. The action button runs confirmTerminate, whose
 * dialog hands off to TerminateConfirmListener to send one booking request per checked deal
 * number. Each reply reaches DataListener, which shows the outcome, clears currentRow and queries
 * again.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.activity.JYManyCancellQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.jy.BjhgQueryResult;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.prompt.Prompt;
import custom.android.widget.ScrollListView;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Lists entries that can be booked for early repurchase termination, one or several at a time. The
 * String[] row fields are parallel, with one entry per result row. currentRow holds the current
 * row's position, or -1 when none is chosen.
 */
public class JY_BJHG_YYTQGH_NewActivity extends JYManyCancellQueryActivity implements AbsListView.OnScrollListener
{
    /**
     * Column width of the empty string grids handed to the adapter before any query result, in the
     * constructor, onRefresh and onResume.
     */
    private int textColumnCount = 16;
    /**
     * Holds the list built by the latest checkedIndices call. confirmTerminate reads it directly
     * right after a call rebuilds it.
     */
    private List checkedRows;
    private Button actionButton;
    private Button hiddenButton;
    /**
     * The view of the last clicked row, recoloured by onScroll. onResume sets it back to null so
     * an old view is not repainted.
     */
    View selectedRowView;
    private SelectListener queryListener;
    DataListener bookingListener;
    com.fennovik.common.protocol.jy.BjhgQueryResult queryResult;
    com.fennovik.common.protocol.jy.BjhgOperationResult operationResult;
    /**
     * Width of each row in the cells and colors grids built by SelectListener. A server row longer
     * than this makes System.arraycopy throw.
     */
    int columnCount = 20;
    String[][] stringCells;
    int[][] intCells;
    int clickedRow;
    int currentRow;
    /**
     * Set true only by a successful query and false by onRefresh. confirmTerminate uses it with
     * recordCount to choose its prompt.
     */
    boolean resultLoaded;
    String[] dealDates;
    String[] dealNos;
    String[] endDates;
    String[] quotePrices;
    String[] etQuantity;
    String[] unitSuffix;
    String[] priceFlag;
    String[] marketFlag;
    String[] productCodes;
    String[] productNames;
    String[] extraTexts;
    String[] dealAmounts;
    int quoteAmounts;

    @Override
    protected final int getFallbackLayoutId() 
    {
        return R.layout.bu;
    }

	@Override
	protected final void initView() 
    {
		super.initView();
		
		 // The toggle button carries the page's title text and is disabled so it does not act as a
		 // control.
		 toggleButton.setText("预约提前购回");
	     toggleButton.setEnabled(false);
	        
	     if (titleRightButton != null) 
	     {
	        titleRightButton.setVisibility(View.GONE);
	     }
	     setTitleView(contentView);
	}

	@Override
	public final void onRefresh() 
    {
		 // Drops the held results. The adapter is then given zero rows of textColumnCount columns,
		 // while intCells stays null until new data arrives.
		 this.stringCells = null;
	     this.intCells = null;
	     // With queryResult null and resultLoaded false, the no-data branch of confirmTerminate
	     // applies until a new query succeeds, as long as no row is current.
	     this.queryResult = null;
	     this.resultLoaded = false;
	     listView.reset();
	     if (listAdapter != null) 
	     {
	           listAdapter.setData(new String[0][textColumnCount], intCells);
	           listAdapter.notifyDataSetInvalidated();
	     }
	}  
	
	
    @Override
    protected final void onTitleClick(View titleButton) 
    {
        // AdviserUtil is told the page is being left. The constructor sets currentIndex to 1117,
        // so unless it is changed, this navigates to page 1101 instead of calling the parent's
        // handler.
        AdviserUtil.onPageLeave();
        if (currentIndex == 1020) 
        {
            super.onTitleClick(titleButton);
        } else 
        {
            navigate(1101, PrefsStore.PAGE_INITVIEW_TYPE_SELF, -1, true);    
        }
    }
    
    @Override
    protected final void loadData() 
    {
        super.loadData();
        // R.id.ap becomes the termination action button, and R.id.aq is hidden below, so the page
        // shows a single action.
        this.actionButton = (Button) findViewById(R.id.ap);
        if (this.actionButton != null) {
            this.actionButton.setText("预约终止");
        }
        actionButton.setOnClickListener(new TerminateClickListener(this));

        this.hiddenButton = (Button) findViewById(R.id.aq);
        if (this.hiddenButton != null) {
            this.hiddenButton.setVisibility(View.GONE);
        }

        listView = (ScrollListView) findViewById(R.id.ok);
        if (listView != null) 
        {
            // Uses the early-repurchase titles, and ItemCallback handles row events for this
            // page.
            listAdapter = new JYSLV_Many_Cancellations_Adapter(this, DataProvider.earlyRepurchaseTitles(), stringCells, intCells, columnCount, new ItemCallback(this, (byte) 0), this);
            listView.bindAdapter(listAdapter);
        }
    }

    @Override
    public final void onBackKey() 
    {
        // AdviserUtil is notified, then the same currentIndex test as onTitleClick picks between
        // the parent's back handling and page 1101.
        AdviserUtil.onPageLeave();
        
        if (currentIndex == 1020) 
        {
            super.onBackKey();
        } 
        else 
        {
            navigate(1101, PrefsStore.PAGE_INITVIEW_TYPE_SELF, -1, true);
        }
    }

    @Override
    protected void onPause() {
        // Any open prompt is closed before the page pauses, so it does not outlive the visible
        // page.
        Prompt.dismiss();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The query is sent first. The resets below return the selection to -1/null, scroll to the
        // top and give the adapter zero rows, so confirmTerminate sees no current row until the
        // user clicks.
        showLoading(this);
        sendRequest();
        clickedRow = -1;
        currentRow = -1;
        selectedRowView = null;
        this.listView.scrollTo(0);
        this.listView.reset();
        listAdapter.setData(new String[0][textColumnCount], intCells);
        listAdapter.notifyDataSetInvalidated();
        super.onResume();
    }

    @Override
    public void onScroll(AbsListView scrollView, int firstVisible, int count, int total) {
        // This only runs when the list is longer than the screen. The stored row view is
        // highlighted while currentRow falls within the visible range and painted white outside
        // it.
        if (total > count) {
            if (selectedRowView != null) {
                if ((currentRow < firstVisible) || (currentRow >= firstVisible + count)) {
                	selectedRowView.setBackgroundColor(Color.WHITE);
                } else {
                	selectedRowView.setBackgroundColor(ResourceHelper.getColor(R.color.aN));	
                }
            }        
        }    
    }

    @Override
    public void onScrollStateChanged(AbsListView scrollView, int state) {}

    final void sendRequest() 
    {
        showLoading(this);
        // The sub-function id comes from the dimension resource R.dimen.aJ. The query differs from
        // the cancel page only in the "3" argument and the page name.
        int subFunctionId = ResourceHelper.getDimension(R.dimen.aJ);
        // The reply is delivered to queryListener; the page name and subFunctionId travel with the
        // request.
        JyRequestSender.sendBjhgQuery("Z", AppContext.getUserType(1), AppContext.getUserCode(1), AppContext.getUserPassword(), AppContext.getBranchCode(), "3", queryListener, "jy_bjhgbzxz", subFunctionId);
    }

    private List checkedIndices(Map checks) 
    {
        checkedRows = new ArrayList();
        for (int i = 0; i < checks.size(); i++) 
        {
            // Each key is looked up as an Integer, matching the autoboxed positions ItemCallback
            // puts. A key from 0 to size-1 that maps to null throws when unboxed.
            if ((Boolean) checks.get(i)) 
            {
                checkedRows.add(i);
            }
        }
        return checkedRows;
    }

    /* Asks for confirmation before requesting early termination of the checked entries. */
    void confirmTerminate() 
    {
        // With one checked row, the summary shows that checked row. With zero checked, the
        // R.string.aw prompt is shown and the method returns before any dialog. With two or more,
        // only the count is shown.
        if (currentRow >= 0) 
        {
            if (checkedIndices(listAdapter.getCheckedMap()).size() >= 0) 
            {
                StringBuilder builder = new StringBuilder();
                if (checkedIndices(listAdapter.getCheckedMap()).size() == 1) 
                {
                    // checkedRows can be read directly because the call in the test above has just
                    // rebuilt it. Example: checked map {0:false, 1:true} gives row 1.
                    int row = ((Integer) checkedRows.get(0)).intValue();
                    builder.append("操作类别：预约提前购回\n产品代码：")
                            .append(productCodes[row]).append("\n产品名称：")
                            .append(productNames[row]).append("\n成交金额：")
                            .append(dealAmounts[row]).append("\n成交日期：")
                            .append(dealDates[row]).append("\n成交编号：")
                            .append(dealNos[row])
                            .append("\n您确定预约提前终止此单吗？");
                } 
                else 
                {
                    // Because the branch above took a count of exactly one, this test holds only
                    // when nothing is checked.
                    if (checkedIndices(listAdapter.getCheckedMap()).size() <= 1) 
                    {
                        Prompt.show(this, ResourceHelper.getString(R.string.aw));
                        return;
                    }
                    // Example: two checked rows give a message stating 2 orders to terminate
                    // early, with no row details.
                    builder.append("\n共有" + checkedIndices(listAdapter.getCheckedMap()).size()
                            + "笔委托需要预约提前终止，请确认！");
                }
                // The confirm button hands off to TerminateConfirmListener, which sends the
                // bookings. The cancel button only dismisses the dialog.
                showConfirmDialog("预约提前终止", builder.toString(), "确定", "取消",
                        new TerminateConfirmListener(this), new TerminateDismissListener(this));
            }
        } 
        else if (resultLoaded && queryResult.recordCount > 0) 
        {
            Prompt.show(this, "请选择正确记录进行预约提前终止");
        } 
        else 
        {
            Prompt.show(this, "无满足条件数据.....");
        }
    }

    /**
     * Each index must lie within the row arrays from the last query. Example: indices [1, 3] give
     * {dealDates[1], dealDates[3]}, in list order.
     */
    String[] selectedDealDates(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = dealDates[((Integer) indices.get(index)).intValue()];
        }
        return values;
    }

    /**
     * Returns one empty string per index, so the array has the same length as the list.
     */
    static String[] blankValues(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = "";
        }
        return values;
    }

    /**
     * TerminateConfirmListener uses this to get the deal number of each checked row, sending one
     * booking per entry.
     */
    String[] selectedDealNos(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = dealNos[((Integer) indices.get(index)).intValue()];
        }
        return values;
    }

    /**
     * Like blankValues, this returns one empty string per index.
     */
    static String[] blankExtraValues(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = "";
        }
        return values;
    }

    /**
     * Picks the end date of each checked row, in the order of the index list.
     */
    String[] selectedEndDates(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = endDates[((Integer) indices.get(index)).intValue()];
        }
        return values;
    }

    /* One operation flag "1" per checked row. */
    static String[] operationFlags(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = "1";
        }
        return values;
    }

    /**
     * SelectListener sets every quotePrices entry to "", so this returns empty strings. The same
     * holds for the etQuantity, unitSuffix, priceFlag and marketFlag selectors below.
     */
    String[] selectedQuotePrices(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = quotePrices[((Integer) indices.get(index)).intValue()];
        }
        return values;
    }

    String[] selectedEtQuantity(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = etQuantity[((Integer) indices.get(index)).intValue()];
        }
        return values;
    }

    String[] selectedUnitSuffix(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = unitSuffix[((Integer) indices.get(index)).intValue()];
        }
        return values;
    }

    String[] selectedPriceFlag(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = priceFlag[((Integer) indices.get(index)).intValue()];
        }
        return values;
    }

    String[] selectedMarketFlag(List indices) 
    {
        String[] values = new String[indices.size()];
        for (int index = 0; index < values.length; index++) 
        {
            values[index] = marketFlag[((Integer) indices.get(index)).intValue()];
        }
        return values;
    }

    public JY_BJHG_YYTQGH_NewActivity() 
    {
        // Zero rows with fixed widths: columnCount int columns and textColumnCount string columns,
        // so the adapter built in loadData starts with an empty grid.
        intCells = (int[][]) Array.newInstance(int.class, new int[] { 0, columnCount });
        stringCells = (String[][]) Array.newInstance(java.lang.String.class, new int[] { 0, textColumnCount });
        // Both row markers start at -1 and resultLoaded at false, so confirmTerminate shows the
        // no-data prompt until a query succeeds and a row is clicked.
        clickedRow = -1;
        currentRow = -1;
        resultLoaded = false;
        // The two callbacks are created once and reused for every query and every booking request.
        queryListener = new SelectListener(this, this);
        bookingListener = new DataListener(this, this);
        quoteAmounts = 0;
        // onBackKey and onTitleClick compare currentIndex against 1020 to decide where the page
        // goes back to.
        currentIndex = 1117;
        setBottomEnabled(false);
    }
    

    /** The running repos that can be booked: one row each, their values kept for the booking. */
    static final class SelectListener extends RequestCallback<JY_BJHG_YYTQGH_NewActivity> {
        SelectListener(Activity activity, JY_BJHG_YYTQGH_NewActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // On a nonzero server code only the message is shown; the held rows and arrays keep
            // their previous values.
            if (ptl.serverErrCode != 0) {
                Prompt.show(activity, ptl.serverMsg);
                return;
            }
            owner.queryResult = (BjhgQueryResult) ptl;
            String[][] rows = owner.queryResult.rows();
            // recordCount is overwritten with the number of rows actually returned, which the
            // recordCount test in confirmTerminate relies on.
            owner.queryResult.recordCount = rows.length;
            owner.resultLoaded = true;
            int n = rows.length;
            String[][] cells = new String[n][owner.columnCount];
            int[][] colors = new int[n][owner.columnCount];
            owner.dealNos = new String[n];
            owner.productCodes = new String[n];
            owner.productNames = new String[n];
            owner.dealAmounts = new String[n];
            owner.dealDates = new String[n];
            owner.endDates = new String[n];
            owner.quotePrices = new String[n];
            owner.etQuantity = new String[n];
            owner.unitSuffix = new String[n];
            owner.priceFlag = new String[n];
            owner.marketFlag = new String[n];
            owner.extraTexts = new String[n];
            for (int i = 0; i < n; i++) {
                // Pre-filling with "" leaves columns beyond the server row as empty strings.
                // Example: a 7-field row fills cells[i][0..6] and leaves cells[i][7..19] as "".
                Arrays.fill(cells[i], "");
                System.arraycopy(rows[i], 0, cells[i], 0, rows[i].length);
                Arrays.fill(colors[i], Color.BLACK);
                // Columns 0 to 6 feed the per-row arrays: deal number, product code, name, amount,
                // deal date, end date and extra text. A row with fewer than 7 fields throws here.
                owner.dealNos[i] = rows[i][0];
                owner.productCodes[i] = rows[i][1];
                owner.productNames[i] = rows[i][2];
                owner.dealAmounts[i] = rows[i][3];
                owner.dealDates[i] = rows[i][4];
                owner.endDates[i] = rows[i][5];
                owner.extraTexts[i] = rows[i][6];
                // These per-row fields have no source column and are set to empty strings.
                owner.quotePrices[i] = "";
                owner.etQuantity[i] = "";
                owner.unitSuffix[i] = "";
                owner.priceFlag[i] = "";
                owner.marketFlag[i] = "";
            }
            // The new grids replace the fields and go to the adapter together, so the fields and
            // the display hold the same rows.
            owner.stringCells = cells;
            owner.intCells = colors;
            owner.listAdapter.setData(cells, colors);
            owner.listAdapter.notifyDataSetInvalidated();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Called for any status, so the loading indicator from sendRequest is closed even when
            // onSuccess does not run.
            owner.dismissLoading();
        }
    }

    /** A booking answered: its result, then the list again. */
    static final class DataListener extends RequestCallback<JY_BJHG_YYTQGH_NewActivity> {
        DataListener(Activity activity, JY_BJHG_YYTQGH_NewActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A zero code shows a fixed acceptance message; otherwise the server message is shown.
            // Either way the current row is cleared and the list is queried again.
            Prompt.show(activity, ptl.serverErrCode == 0 ? "预约提前购回已受理" : ptl.serverMsg);
            owner.currentRow = -1;
            owner.sendRequest();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    static final class TerminateClickListener implements View.OnClickListener {
        private final JY_BJHG_YYTQGH_NewActivity activity;

        TerminateClickListener(JY_BJHG_YYTQGH_NewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // AdviserUtil records the user action before the confirmation flow starts.
            AdviserUtil.onUserAction();
            activity.confirmTerminate();
        }
    }

    /** A row click checks or unchecks it and makes it the current row. */
    static final class ItemCallback implements AdapterView.OnItemClickListener {
        private final JY_BJHG_YYTQGH_NewActivity activity;

        ItemCallback(JY_BJHG_YYTQGH_NewActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Map checked = activity.listAdapter.getCheckedMap();
            // A missing or false entry becomes true and a true entry becomes false, under the
            // autoboxed position key that checkedIndices reads.
            checked.put(position, !Boolean.TRUE.equals(checked.get(position)));
            // Unchecking also sets the current row, so after any click confirmTerminate takes its
            // first branch.
            activity.currentRow = position;
            activity.clickedRow = position;
            activity.selectedRowView = view;
            activity.listAdapter.notifyDataSetChanged();
        }
    }

    /** The checked repos are booked for early repurchase the day after today. */
    static final class TerminateConfirmListener implements DialogInterface.OnClickListener {
        private final JY_BJHG_YYTQGH_NewActivity activity;

        TerminateConfirmListener(JY_BJHG_YYTQGH_NewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.showLoading(activity);
            // The booking date is tomorrow in the device's default time zone. Calendar.add rolls
            // over month and year ends, so the 31st of a month becomes the 1st of the next.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 1);
            // The date is formatted as an eight-digit year-month-day string, and the same value is
            // used for every checked row.
            String nextDay = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
            // One booking request is sent per checked deal number, and each reply goes to
            // bookingListener. Example: two checked rows send two requests and trigger two
            // re-queries.
            for (String no : activity.selectedDealNos(activity.checkedIndices(activity.listAdapter.getCheckedMap()))) {
                JyRequestSender.sendRepurchaseBooking(no, nextDay, activity.bookingListener);
            }
        }
    }

    static final class TerminateDismissListener implements DialogInterface.OnClickListener {
        private final JY_BJHG_YYTQGH_NewActivity activity;

        TerminateDismissListener(JY_BJHG_YYTQGH_NewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only closes the dialog; the checked rows and the current row stay as they were.
            dialog.dismiss();
        }
    }
}
