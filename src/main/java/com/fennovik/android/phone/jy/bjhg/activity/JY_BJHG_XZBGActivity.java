/*
 * Lets the user pick one row of a queried list and change its renewal: continue it, stop it, or
 * give it a new end date. requestData sends JyRequestSender.queryBjhg with DataHelper as the reply
 * callback, on every resume and again after each successful change. A row click stores the row's
 * position in selectedIndex and highlightIndex and tints its view. chosenOrder turns that position
 * into the order number found in column 0 of contentArray. The buttons and the date picker all
 * pass through chosenOrder and send JyRequestSender.sendRenewalChange with PageHelper, which
 * reports the result and, on success, clears the selection and reloads.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.PageQueryMsg;
import com.fennovik.common.protocol.trade.QueryMsg;

import custom.android.helper.PauseHelper;
import custom.android.widget.ScrollListView;

import java.util.Calendar;

public class JY_BJHG_XZBGActivity extends JYQueryActivity implements AbsListView.OnScrollListener {

    private Button btnAt;
    private Button btnAs;
    private Button btnAr;

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.bt;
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

    public JY_BJHG_XZBGActivity() {
        super();
        this.currentIndex = 1105;
        // Field initializers run before this body, so columnCount and pageSize are both 27 here,
        // and both tables start empty.
        this.cellTexts = new String[0][columnCount];
        this.cellColors = new int[0][pageSize];
        this.dataHelper = new DataHelper(this, this);
        this.pageHelper = new PageHelper(this, this);
        setBottomEnabled(false);
    }

    private DataHelper dataHelper;
    PageHelper pageHelper;

    int pageIndex = 0;

    final void requestData() {
        showLoading(this);
        final int timeout = ResUtils.getDimensionInt(R.dimen.bB);
        // The fixed "2" fills the slot that JY_BJHG_WDQHGCXActivity fills from the bundle.
        JyRequestSender.queryBjhg("Z", AppContext.getCustomerNo(1), AppContext.getAccountNo(1),
                AppContext.getPassword(), AppContext.getSessionId(), "2",
                dataHelper, "jy_bjhg_xzbg", timeout);
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }

    String stockCodes[];
    String quantityOptions[];
    String unitOptions[];
    String titleText;
    String accountOptions[];
    String marketOptions[];
    String lastPriceOptions[];
    String availableOptions[];
    String quotePriceOptions[];
    String quoteAmountOptions[];
    String quoteColorOptions[];
    String statusText;
    DatePickerDialog datePickerDialog;
    String hintText;
    String remarkText;
    StringBuilder builder;
    DialogInterface.OnClickListener clickListener;
    QueryMsg queryMsg;
    PageQueryMsg pageQueryMsg;

    /**
     * -1 means no row is chosen; chosenOrder refuses to act on it.
     */
    int selectedIndex = -1;
    /**
     * Kept separately from selectedIndex so onScroll can tell whether the chosen row's position is
     * on screen.
     */
    int highlightIndex = -1;
    /**
     * The row view tinted for the selection. List views reuse row views, so onScroll repaints it
     * by position instead of relying on its current color.
     */
    View selectedView;

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Acts only when the list has more rows than are visible. The held view is tinted aN while
        // highlightIndex is from firstVisibleItem up to but not including firstVisibleItem + visibleItemCount,
        // and painted white otherwise. With first 5 and 8 visible, that range is 5 to 12.
        if (totalItemCount > visibleItemCount) {
            if (selectedView != null) {
                if (highlightIndex >= firstVisibleItem && highlightIndex < visibleItemCount + firstVisibleItem) {
                    selectedView.setBackgroundColor(ResUtils.getColor(R.color.aN));
                } else {
                    selectedView.setBackgroundColor(0xffffffff);
                }
            }
        }
    }

    @Override
    protected final void initView() {
        super.initView();
        titleText = ResUtils.getString(R.string.de);
        toggleButton.setText(titleText);
        toggleButton.setEnabled(false);
        if (titleRightButton != null) {
            titleRightButton.setText(ResUtils.getString(R.string.L));
        }
        setTitleView(contentView);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        btnAt = (Button) findViewById(R.id.at);
        btnAt.setOnClickListener(new ButtonClickListener(this));
        btnAs = (Button) findViewById(R.id.as);
        btnAs.setOnClickListener(new ButtonClickListener(this));
        btnAr = (Button) findViewById(R.id.ar);
        btnAr.setOnClickListener(new ButtonClickListener(this));
        resultListView = (ScrollListView) findViewById(R.id.ok);
        if (resultListView != null) {
            resultAdapter = new JYSLVAdapter(this,
                    DataProvider.getXzbgFields(), cellTexts, cellColors,
                    pageSize, new ResultAdapterCallback(this, (byte) 0), this);
            resultListView.bindAdapter(resultAdapter);
            // Seeds year, month and day with today before any picker can open.
            resetDate();
        }
    }

    final void resetDate() {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month is stored one-based here, and onCreateDialog
        // subtracts 1 again.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
        case 0:
            // Built again after each removeDialog(0), so the picker opens on the year, month and
            // day current at that moment.
            datePickerDialog = new CustomDatePickerDialog(this, this, dateSetListener, year, month - 1, day);
            return datePickerDialog;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new XzbgDateSetListener(this);

    /**
     * Pads month and day to two digits for the yyyyMMdd end date: 1 gives "01", 11 gives "11".
     */
    public static String padZero(final int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return "" + i;
        }
    }

    @Override
    protected void onResume() {
        // requestData also shows the loading indicator. The selection is cleared because the rows
        // about to arrive may not match the positions it pointed at.
        showLoading(this);
        requestData();
        selectedIndex = -1;
        highlightIndex = -1;
        selectedView = null;
        resultListView.scrollTo(0);
        resultListView.reset();
        resultAdapter.setData(new String[0][columnCount], cellColors);
        resultAdapter.notifyDataSetInvalidated();
        super.onResume();
    }

    private int columnCount = 27;
    int pageSize = 27;
    String[][] cellTexts;
    int[][] cellColors;
    boolean inited = false;

    @Override
    protected void onPause() {
        PauseHelper.onPause();
        super.onPause();
    }

    int year = 2015;
    int month = 1;
    int day = 1;

    /** The chosen repo's order number, or null with a toast when no row is chosen. */
    final String chosenOrder() {
        // Catches a missing or stale selection. With selectedIndex -1, no rows, or an index past
        // the last row (2 when there are only 2 rows), the user is asked to choose a repo and
        // nothing is sent.
        if (selectedIndex < 0 || contentArray == null || selectedIndex >= contentArray.length) {
            Toast.makeText(this, "请先选择一笔回购", Toast.LENGTH_SHORT).show();
            return null;
        }
        return contentArray[selectedIndex][0];
    }

    /** 续做 (at) and 不再续做 (as) set the chosen repo's renewal; 变更终止日期 (ar) picks its new end date. */
    static final class ButtonClickListener implements View.OnClickListener {
        private final JY_BJHG_XZBGActivity activity;

        ButtonClickListener(JY_BJHG_XZBGActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            AdviserUtil.onUserAction();
            String order = activity.chosenOrder();
            if (order == null) {
                return;
            }
            // The date button sends nothing yet: it resets the picker to today and rebuilds dialog
            // 0, and the change goes out later from XzbgDateSetListener.
            if (v.getId() == R.id.ar) {
                activity.resetDate();
                activity.removeDialog(0);
                activity.showDialog(0);
                return;
            }
            activity.showLoading(activity);
            // Any button other than ar and at is treated as as and sends "0"; the date argument
            // stays null for a renewal-only change.
            JyRequestSender.sendRenewalChange(order, v.getId() == R.id.at ? "1" : "0", null, activity.pageHelper);
        }
    }

    /** A row chosen: it is the repo the buttons act on, shown highlighted. */
    static final class ResultAdapterCallback implements AdapterView.OnItemClickListener {
        private final JY_BJHG_XZBGActivity activity;

        ResultAdapterCallback(JY_BJHG_XZBGActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The previously chosen row is painted white before the new one is tinted, so only one
            // row shows as chosen.
            if (activity.selectedView != null) {
                activity.selectedView.setBackgroundColor(0xffffffff);
            }
            activity.selectedIndex = position;
            activity.highlightIndex = position;
            activity.selectedView = view;
            if (view != null) {
                view.setBackgroundColor(ResUtils.getColor(R.color.aN));
            }
        }
    }

    /** The end-date picker of the chosen repo. */
    static final class CustomDatePickerDialog extends DatePickerDialog {
        CustomDatePickerDialog(Context context, JY_BJHG_XZBGActivity activity, OnDateSetListener listener, int year,
                int month, int day) {
            super(context, listener, year, month, day);
            setTitle("变更终止日期");
        }
    }

    /** A new end date picked: it is sent for the chosen repo. */
    static final class XzbgDateSetListener implements DatePickerDialog.OnDateSetListener {
        private final JY_BJHG_XZBGActivity activity;

        XzbgDateSetListener(JY_BJHG_XZBGActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The selection is checked again because it may have changed while the dialog was
            // open.
            String order = activity.chosenOrder();
            if (order == null) {
                return;
            }
            activity.showLoading(activity);
            // The new end date goes out as yyyyMMdd with a null renewal flag: monthOfYear 0 and
            // dayOfMonth 7 append "01" and "07" to the year.
            JyRequestSender.sendRenewalChange(order, null, year + padZero(monthOfYear + 1) + padZero(dayOfMonth), activity.pageHelper);
        }
    }

    /** The running repos with their renewal, as rows. */
    static final class DataHelper extends TradeRowsCallback<JY_BJHG_XZBGActivity> {
        DataHelper(Activity activity, JY_BJHG_XZBGActivity owner) {
            super(activity, owner);
        }
    }

    /** A change's reply: done, or the server's reason; the list is asked for again. */
    static final class PageHelper extends RequestCallback<JY_BJHG_XZBGActivity> {
        PageHelper(Activity activity, JY_BJHG_XZBGActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A nonzero serverErrCode shows the server's message and keeps the selection; only
            // zero counts as success.
            Toast.makeText(activity, ptl.serverErrCode != 0 ? ptl.serverMsg : "变更成功", Toast.LENGTH_SHORT).show();
            if (ptl.serverErrCode == 0) {
                // Clearing the selection before reloading stops the buttons from acting on a
                // position in the old rows.
                owner.selectedIndex = -1;
                owner.highlightIndex = -1;
                if (owner.selectedView != null) {
                    owner.selectedView.setBackgroundColor(0xffffffff);
                }
                owner.selectedView = null;
                owner.requestData();
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Whatever the status, the loading indicator shown for the change request is dismissed
            // here.
            owner.dismissLoading();
        }
    }
}
