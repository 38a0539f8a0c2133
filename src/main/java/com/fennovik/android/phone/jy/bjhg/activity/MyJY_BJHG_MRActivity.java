/*
 * Buy form for the products cached in BjhgInfo, whose getters return arrays indexed alike by
 * product. A spinner lists the product titles. Picking one stores its code and name, and
 * loadRecords asks the server again; the reply is saved into BjhgInfo and shown through fillFields
 * for the spinner position. A date button opens one DatePickerDialog, whose choice is kept as the
 * termination date under JY_BJHG_ZZRQ_DATE. The title's submit button sends a BH order with the
 * typed price, adding that date only when the product's enabled flag is 1, and a successful reply
 * clears the price and reloads.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.base.util.CacheUtil;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.app.data.BjhgInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.jy.BjhgInfoMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyJY_BJHG_MRActivity extends JYBaseActivity {

    private Spinner spnAccount;
    EditText etStockName;
    EditText etStockCode;
    EditText etPrice;
    private EditText etQuantity;
    EditText etAmount;
    private EditText etRatio;
    private Button btnDate;
    EditText etFee;
    private EditText etStockInfo;
    private CheckBox cbEnable;
    Button btnConfirm;
    private Button btnCancel;

    protected FrameLayout titleContainer;
    protected Button btnSubmit;

    /**
     * Set by the spinner listener and sent with each query and order.
     */
    String stockCode;
    String stockName;
    String marketFlag;

    /**
     * selectedIndex comes from the JY_BJHG_Info_ID parameter. index follows the spinner and is the
     * position the query reply refills the fields for.
     */
    private int selectedIndex;
    int index = 0;

    /**
     * Mirrors the chosen product's enabled flag; it decides whether submit sends the termination
     * date.
     */
    boolean enabled = false;

    /**
     * Seed for the date dialog, with a 1-based month. loadData overwrites these when it sets the
     * initial date.
     */
    int year = 2012;
    int month = 2;
    int day = 14;

    boolean dateChanged = false;

    Date date;
    private String dateStr;
    private int dateInt;
    DatePickerDialog dateDialog;
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is 0-based, so one is added before setDate builds the yyyyMMdd
            // string.
            dateChanged = true;
            setDate(year, monthOfYear + 1, dayOfMonth);
            dateDialog.dismiss();
        }
    };

    public MyJY_BJHG_MRActivity() {
        super();
        // Screen number 1112 for this buy form. Title click and back lead to 1101 unless
        // currentIndex is 1020.
        currentIndex = 1112;
        setBottomEnabled(false);
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.dy;
    }

    /**
     * Builds the padded yyyyMMdd string (month 7 and day 3 give 07 and 03) while the button shows
     * the unpadded parts, and a failed parse keeps the previous date. The string is stored under
     * JY_BJHG_ZZRQ_DATE, which loadData reads back and submit sends.
     */
    private void setDate(int year, int month, int day) {
        btnDate.setText(new StringBuilder().append(year).append("-")
                .append(month).append("-").append(day));
        String date = "" + year + pad(month) + pad(day);
        dateStr = date;
        dateInt = Integer.valueOf(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            Date d = sdf.parse(date);
            this.date = d;
        } catch (Exception e) {
        }
        PrefsStore.params.putString("JY_BJHG_ZZRQ_DATE", dateStr);
    }

    private static String pad(int value) {
        if (value < 10)
            return "0" + value;
        return "" + value;
    }

    /**
     * Reads the same position from each BjhgInfo array, so index must be below their length. The
     * stock code box is cleared. The checkbox and the date button are enabled, and the box
     * checked, only when the enabled flag equals 1.
     */
    public final void fillFields(int index) {

        etStockName.setText(BjhgInfo.getStockNames()[index]);
        etStockCode.setText("");
        etQuantity.setText(BjhgInfo.getQuantities()[index]);
        etRatio.setText(BjhgInfo.getRatios()[index]);
        etAmount.setText(BjhgInfo.getAmounts()[index]);
        etFee.setText(BjhgInfo.getFees()[index]);
        etStockInfo.setText(BjhgInfo.getStockInfos()[index]);
        enabled = BjhgInfo.getEnabledFlags()[index].equals("1");
        cbEnable.setEnabled(enabled);
        cbEnable.setChecked(enabled);
        btnDate.setEnabled(enabled);
    }

    @Override
    protected final void initView() {

        super.initView();
        toggleButton.setText("天添金买入");
        toggleButton.setEnabled(false);
        if (titleRightButton != null) {
            titleRightButton.setVisibility(View.GONE);
        }

        // The title view must contain flytSubmit and btnSubmit; the submit button takes the place
        // of the right title button.
        titleContainer = (FrameLayout) titleView.findViewById(R.id.flytSubmit);
        btnSubmit = (Button) titleView.findViewById(R.id.btnSubmit);
        titleContainer.setVisibility(View.VISIBLE);
        titleRightButton.setVisibility(View.GONE);
        btnSubmit.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        setTitleView(titleView);
    }

    @Override
    protected final void onTitleClick(View v) {
        AdviserUtil.onUserAction();
        if (currentIndex == 1020) {
            super.onTitleClick(v);
            return;
        }
        navigate(1101, PrefsStore.params, -1, true);
    }

    @Override
    protected final void loadData() {
        super.loadData();

        // Product position handed in by the calling screen; onResume reads it again and then
        // resets it.
        selectedIndex = PrefsStore.params.getInt("JY_BJHG_Info_ID");

        spnAccount = (Spinner) findViewById(R.id.spnAccount);

        etStockName = (EditText) findViewById(R.id.etStockName);
        etStockCode = (EditText) findViewById(R.id.etStockCode);
        etPrice = (EditText) findViewById(R.id.etPrice);
        etQuantity = (EditText) findViewById(R.id.etQuantity);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etRatio = (EditText) findViewById(R.id.etRatio);

        View.OnClickListener dateClickListener = new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // showDialog builds the dialog through onCreateDialog only the first time and
                // reuses it afterwards, so later openings show the picker's own last date.
                showDialog(0);/* 调用android的设置日期的控件 */
            }
        };
        btnDate = (Button) findViewById(R.id.btnDate);
        btnDate.setOnClickListener(dateClickListener);
        dateStr = PrefsStore.params.getString("JY_BJHG_ZZRQ_DATE");
        Calendar c = Calendar.getInstance();
        if (StringUtils.isEmpty(dateStr)) {
            date = c.getTime();
        } else {
            date = CacheUtil.parseDate(dateStr);
            c.setTime(date);
        }
        // The stored date (the one last shown or chosen) is shown again; without one the date is a
        // year past today. setDate then writes it back under the same key. For 29 February the
        // result is a year without that day, which the lenient SimpleDateFormat parses as 1 March.
        year = c.get(Calendar.YEAR) + (StringUtils.isEmpty(dateStr) ? 1 : 0);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        setDate(year, month, day);

        // Cancel and confirm share the date listener, so each of them also opens the date picker.
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(dateClickListener);

        btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(dateClickListener);

        etFee = (EditText) findViewById(R.id.etFee);
        etStockInfo = (EditText) findViewById(R.id.etStockInfo);
        cbEnable = (CheckBox) findViewById(R.id.cbEnable);

        // Spinner positions match the BjhgInfo array positions, which fillFields and the select
        // listener rely on.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BjhgInfo.getTitles());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnAccount.setAdapter(adapter);
        spnAccount.setSelection(selectedIndex);

        AdapterView.OnItemSelectedListener adapterViewListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // index, not selectedIndex, is what the query reply uses to refill the fields.
                index = position;
                stockCode = BjhgInfo.getStockCodes()[index];
                stockName = BjhgInfo.getStockNames()[index];
                loadRecords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        spnAccount.setOnItemSelectedListener(adapterViewListener);

    }

    @Override
    public final void onBackKey() {
        AdviserUtil.onUserAction();
        if (currentIndex == 1020) {
            super.onBackKey();
            return;
        }
        navigate(1101, PrefsStore.params, -1, true);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0: {
                // Seeded from year, month and day as set in loadData, with the month shifted to
                // the picker's 0-based form.
                dateDialog = new DatePickerDialog(this, // this
                        dateSetListener, // on set listener
                        year,// year
                        month - 1, // month start with 0
                        day); // day
                dialog = dateDialog;
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the position each time the screen comes back. The fields are filled from the
        // cached BjhgInfo right away, and again from the reply to loadRecords.
        selectedIndex = PrefsStore.params.getInt("JY_BJHG_Info_ID");
        spnAccount.setSelection(selectedIndex);

        loadRecords();

        fillFields(selectedIndex);

        // 清空当前ID
        PrefsStore.params.putInt("JY_BJHG_Info_ID", 0);
    }

    /**
     * Shows the loading indicator, which MrQueryCallback.onShowStatus dismisses, and sends a BH
     * query for the current code and name with the account, session and token.
     */
    public final void loadRecords() {
        showLoading(this);

        JyRequestSender.sendQuery("BH", stockCode, stockName, AppContext.getAccountNo(1), AppContext.getAccountType(1),
                marketFlag, "", AppContext.getSession(), AppContext.getToken(), 2, new MrQueryCallback(this, this));
    }

    public final void submit() {

        // Reads the stored date rather than the button text; with the enabled flag off, an empty
        // string is sent.
        String zzrqDate = enabled ? PrefsStore.params.getString("JY_BJHG_ZZRQ_DATE") : "";

        showLoading(this);
        String gdxx_code = this.stockCode;
        String stockName = this.stockName;
        String accounttype = AppContext.getAccountType(1);// 当前帐号类型
        String marketFlag = this.marketFlag;
        String price = etPrice.getText().toString().trim();
        // The order carries the code, name and market flag from the last spinner choice and the
        // price trimmed of spaces.
        AppGlobals.onTradeSubmit();

        JyRequestSender.sendOrder(gdxx_code, stockName, accounttype, "BH", marketFlag, price, "",
                AppContext.getSession(), AppContext.getToken(), null, null, zzrqDate, null,
                new MrOrderCallback(this, this), "bhhg_mr", 3);
    }

    /** The products and the account's cash again: the chosen product's row is shown anew. */
    static final class MrQueryCallback extends RequestCallback<MyJY_BJHG_MRActivity> {
        MrQueryCallback(Activity activity, MyJY_BJHG_MRActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // Only a reply without a server error replaces the cache, and only then are the fields
            // refilled for the spinner position.
            if (ptl.serverErrCode == 0) {
                BjhgInfo.save((BjhgInfoMsg) ptl);
                owner.fillFields(owner.index);
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Dismisses the indicator shown by loadRecords.
            owner.dismissLoading();
        }
    }

    /** The buy reply: its entrust number, or the server's reason; the products are asked for again. */
    static final class MrOrderCallback extends RequestCallback<MyJY_BJHG_MRActivity> {
        MrOrderCallback(Activity activity, MyJY_BJHG_MRActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // The cast to TradeResponse is made only when serverErrCode is 0, and the price box is
            // cleared only in that case.
            String text = ptl.serverErrCode != 0 ? ptl.serverMsg
                    : "委托已提交，合同号：" + ((TradeResponse) ptl).entrustNo;
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            if (ptl.serverErrCode == 0) {
                owner.etPrice.setText("");
                owner.loadRecords();
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Dismisses the indicator that submit showed.
            owner.dismissLoading();
        }
    }
}
