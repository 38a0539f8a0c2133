/*
 * A form for returning borrowed shares directly against a credit contract. loadData binds the
 * spinner and the fields, and takes the contract number, security code and due quantity passed in
 * PrefsStore, clearing each key. onResume then asks for the returnable quantity when a contract
 * was passed, and each later spinner choice asks again using the chosen shareholder and exchange
 * codes. The confirm button validates the form, builds orderRequest from it and shows a
 * confirmation. 确定 calls sendOrder, which sends that stored request, and NewsCallback clears the
 * quantity and refreshes the returnable shares. orderRequest must therefore be built by onClick
 * before sendOrder runs.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.ShareholderListMsg;
import com.fennovik.common.protocol.trade.TradeMsg;
import com.fennovik.common.protocol.trade.builder.TradeMsgFactory;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.commons.lang.StringUtils;

import custom.android.app.LifecycleHook;

/**
 * 融资融券->直接还券
 */
public class JY_ZRTJR_ZXRZRQ_ZJHQActivity extends JYBaseActivity implements View.OnClickListener {

    /**
     * Holds the exchange code saved under JYSDM. loadData uses it to reselect the matching spinner
     * row.
     */
    private String savedShareholderCode;
    /** 选择的股东代码 */
    public Spinner shareholderSpinner;
    public EditText contractNoEdit, securityCodeEdit, availableQuantityEdit, dueQuantityEdit, returnableEdit,
    returnQuantityEdit;
    public Button confirmButton;

    private String contractCode; // 上个界面传过来的
    /**
     * This is replaced only when CODE holds a value, so otherwise it keeps its previous value.
     * Both the query and the order send this field, not the text in securityCodeEdit.
     */
    private String securityCode;
    int pendingIndex = 0;
    /**
     * Built in onClick and sent by sendOrder. It stays null until the first confirmation is built.
     */
    private TradeMsg orderRequest = null;

    String stockQuantity;
    private String availableQuantity;

    public String[] accountCodes = { "1235214521236521", "15896547788541256" };

    {
        // The instance initializer sets currentIndex to 1307, the same value onViewAttached writes
        // to ITEM_ID.
        currentIndex = 1307;
    }

    /** 标记为返回操作，onPause 时写入 GO=-1 */
    static boolean markReturn(JY_ZRTJR_ZXRZRQ_ZJHQActivity activity) {
        activity.returnFlag = true;
        return true;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.cE;
    }

    @Override
    protected final void onViewAttached(View view) {
        AdviserUtil.recordAction();
        clearForm();
        // Stores "1" where the cash-repayment screen stores "0". The ended-contract list reads
        // this key as its hyfxCode.
        PrefsStore.instance.putString("JY_RZRQ_HYFX", "1");
        PrefsStore.instance.putInt("ITEM_ID", 1307);
        navigate(1287, PrefsStore.instance, -1, false);
    }

    /**
     * 初始化视图
     */
    @Override
    protected final void initView() {
        super.initView();
        String[] jyMenuLabels = ResourceUtil.getStringArray(R.array.P);
        // The label array must have at least six entries, since entry 5 becomes the title.
        toggleButton.setText(jyMenuLabels[5]);
        titleRightButton.setText("约定合约");

    }

    /**
     * Both codes stay empty when the shareholder list is null or reset is true. Otherwise both
     * come from the spinner's position. For example, reset false at position 1 sends entry 1 of
     * getShareholderCodes() and of getExchangeCodes(). onResume passes true, while the spinner
     * listener and NewsCallback pass false.
     */
    public final void queryAvailable(boolean reset) {
        showLoadingDialog(this);
        String code = "";
        String shareCode = "";
        if (AppContext.getShareholderCodes() == null) {
            code = "";
        } else if (!reset) {
            code = AppContext.getShareholderCodes()[shareholderSpinner.getSelectedItemPosition()];
            shareCode = AppContext.getExchangeCodes()[shareholderSpinner.getSelectedItemPosition()];
        }
        // The request sends "PQ" and the trimmed contract number, and its reply goes to
        // BackDialogListener.
        JyRequestSender.queryStockReturn(shareCode,
                code,
                AppContext.getLoginAccount(2),
                securityCode,
                "",
                AppContext.getBranchId(),
                AppContext.getSessionId(),
                AppContext.getFundAccount(2),
                "PQ",
                "0", "",
                "", "", "5", contractNoEdit.getText().toString().trim(),
                new BackDialogListener(this, this));
    }

    @Override
    protected final void loadData() {
        super.loadData();
        shareholderSpinner = (Spinner) findViewById(R.id.pc);
        if (shareholderSpinner != null) {
            String[] items = AppContext.getShareholderLabels();
            if (items == null) {
                items = new String[0];
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            shareholderSpinner.setAdapter(adapter);
            shareholderSpinner.setOnItemSelectedListener(new StockRequestCallback(this));
        }
        savedShareholderCode = PrefsStore.instance.getString("JYSDM");
        if (!StringUtils.isEmpty(savedShareholderCode)) {
            // Every match calls setSelection, so duplicate codes leave the last one selected. For
            // example, codes [A, B, A] with A saved select position 2.
            for (int i = 0; i < AppContext.getExchangeCodes().length; i++) {
                if (AppContext.getExchangeCodes()[i].equals(savedShareholderCode)) {
                    shareholderSpinner.setSelection(i);
                }
            }
        }
        securityCodeEdit = (EditText) findViewById(R.id.fm);
        availableQuantityEdit = (EditText) findViewById(R.id.fn);
        dueQuantityEdit = (EditText) findViewById(R.id.fl);
        contractCode = PrefsStore.instance.getString("JY_ZRTCJ_HYBH");
        PrefsStore.instance.putString("JY_ZRTCJ_HYBH", "");
        // CODE is read and then cleared, so only the first load after the previous screen sees it.
        String passedCode = PrefsStore.instance.getString("CODE");
        if (!StringUtils.isEmpty(passedCode)) {
            securityCode = passedCode;
        }
        PrefsStore.instance.putString("CODE", "");
        stockQuantity = PrefsStore.instance.getString("YHSL");
        PrefsStore.instance.putString("YHSL", "");
        contractNoEdit = (EditText) findViewById(R.id.fj);
        try {
            // These fields are filled only when a contract number was passed. The YHSL value
            // becomes the due quantity.
            if (!StringUtils.isEmpty(contractCode)) {
                contractNoEdit.setText(contractCode);
                securityCodeEdit.setText(securityCode);
                availableQuantityEdit.setText(availableQuantity);
                dueQuantityEdit.setText(stockQuantity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        returnableEdit = (EditText) findViewById(R.id.fi);
        returnQuantityEdit = (EditText) findViewById(R.id.fg);
        confirmButton = (Button) findViewById(R.id.aT);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public final void onBackKey() {
        // The form and the saved JYSDM are cleared, so the next load does not reselect the old
        // shareholder.
        clearForm();
        PrefsStore.instance.putString("JYSDM", "");
        super.onBackKey();
    }

    @Override
    protected final void requireLogin() {
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: contract number, then quantity, then the shareholder lists and the
        // spinner selection. Each failed check shows one dialog and returns. The third check
        // guards the array lookups below, so a position of -1 stops here.
        if (v.getId() == confirmButton.getId()) {
            if (StringUtils.isEmpty(contractNoEdit.getText().toString())) {
                DialogUtil.showDialog(this, "温馨提示", "约定编号不能为空", "确定", null, null, null);
                return;
            } else if (StringUtils.isEmpty(returnQuantityEdit.getText().toString())) {
                DialogUtil.showDialog(this, "温馨提示", "还券数量不能为空", "确定", null, null, null);
                return;
            } else if (AppContext.getShareholderCodes() == null || AppContext.getExchangeCodes() == null
                    || AppContext.getShareholderLabels() == null || shareholderSpinner.getSelectedItemPosition() < 0) {
                DialogUtil.showDialog(this, "温馨提示", "股东代码不能为空", "确定", null, null, null);
                return;
            }

            // 组包 
            String shareCode = AppContext.getShareholderCodes()[shareholderSpinner.getSelectedItemPosition()];
            // The same spinner position indexes the shareholder and exchange code arrays. This
            // step only builds the request, and nothing is sent until 确定 is pressed.
            orderRequest = TradeMsgFactory.create(
                    AppContext.getExchangeCodes()[shareholderSpinner.getSelectedItemPosition()],
                    shareCode,
                    AppContext.getFundAccount(2),
                    "PQ",
                    securityCode,
                    returnQuantityEdit.getText().toString().trim(), "",
                    AppConfig.getDefaultParam(), AppConfig.getDefaultParam(),
                    AppContext.getBranchId(),
                    AppContext.getSessionId(), "", "",
                    "",
                    "", "", "", "", "", "", "", "5",
                    contractNoEdit.getText().toString().trim(), "jy_wtqr");

            String title = "约定直接还券确认";
            // The 可用数量 line shows returnableEdit, the value BackDialogListener fills. Each
            // quantity is trimmed and gets 股 appended.
            String message = String.format("股东代码：%s\n证券代码：%s\n可用数量：%s\n应还数量：%s\n还券数量：%s\n您确定委托此单吗？",
                    AppContext.getShareholderLabels()[shareholderSpinner.getSelectedItemPosition()],
                    securityCodeEdit.getText().toString().trim(),
                    returnableEdit.getText().toString().trim() + "股",
                    dueQuantityEdit.getText().toString().trim() + "股",
                    returnQuantityEdit.getText().toString().trim() + "股");
            showAlertDialog(title, message, "确定", "取消", new StockResponseCallback(this), new StockSLVListener(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleHook.pause();
        if (!returnFlag) {
            PrefsStore.instance.putInt("GO", 1281);
        } else {
            PrefsStore.instance.putInt("GO", -1);
        }
        dismissLoading();
    }

    @Override
    protected void onResume() {
        // super runs first, then the view and the data are reloaded. queryAvailable(true) runs
        // inside try, so an exception is printed instead of thrown, and with reset true it sends
        // empty codes.
        super.onResume();
        initView();
        loadData();
        try {
            if (!StringUtils.isEmpty(contractCode)) {
                queryAvailable(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器发送确认请求
     */
    public final void sendOrder() {
        // Sends whatever request onClick built most recently.
        showLoadingDialog(this);
        JyRequestSender.sendRequest(orderRequest, new NewsCallback(this, this));
    }

    public final void clearForm() {
        // Assumes loadData has already found the views. The spinner goes back to its first row and
        // all six fields are emptied.
        shareholderSpinner.setSelection(0);
        dueQuantityEdit.setText("");
        availableQuantityEdit.setText("");
        securityCodeEdit.setText("");
        contractNoEdit.setText("");
        returnQuantityEdit.setText("");
        returnableEdit.setText("");
    }

    @Override
    protected final void confirmExit() {
        AdviserUtil.recordAction();

        DialogUtil.showDialog(JY_ZRTJR_ZXRZRQ_ZJHQActivity.this, "交易提示",
                "确定要退出信用交易吗？",
                "确定", "取消",
                new ZixunWebViewClient(this),
                null);
    }

    /** The shares the account may return within the contract (rzrq_hqsl). */
    static final class BackDialogListener extends RequestCallback<JY_ZRTJR_ZXRZRQ_ZJHQActivity> {
        BackDialogListener(Activity activity, JY_ZRTJR_ZXRZRQ_ZJHQActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A refused reply returns without touching the form.
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            ShareholderListMsg r = (ShareholderListMsg) ptl;
            // Only the first row's quantity is used. A reply with zero rows leaves the previous
            // value shown.
            if (r.count > 0) {
                owner.returnableEdit.setText(r.available[0]);
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** The return order's reply: the quantity is cleared and the returnable shares asked again. */
    static final class NewsCallback extends RequestCallback<JY_ZRTJR_ZXRZRQ_ZJHQActivity> {
        NewsCallback(Activity activity, JY_ZRTJR_ZXRZRQ_ZJHQActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            // After the success dialog the quantity is emptied and the returnable shares are asked
            // for again using the current spinner choice.
            DialogUtil.showDialog(owner, "交易提示", "还券已提交", "确定", null, null, null);
            owner.returnQuantityEdit.setText("");
            owner.queryAvailable(false);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // The loading dialog is dismissed for every status, including failures.
            owner.dismissLoading();
        }
    }

    /** A shareholder choice asks the returnable shares of the contract again. */
    static final class StockRequestCallback implements AdapterView.OnItemSelectedListener {
        private final JY_ZRTJR_ZXRZRQ_ZJHQActivity activity;

        StockRequestCallback(JY_ZRTJR_ZXRZRQ_ZJHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The null check matters because loadData sets this listener before it finds
            // contractNoEdit. A choice made with no contract number sends nothing.
            if (activity.contractNoEdit != null && !StringUtils.isEmpty(activity.contractNoEdit.getText().toString())) {
                activity.queryAvailable(false);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** "确定" on the confirmation sends the return order. */
    static final class StockResponseCallback implements DialogInterface.OnClickListener {
        private final JY_ZRTJR_ZXRZRQ_ZJHQActivity activity;

        StockResponseCallback(JY_ZRTJR_ZXRZRQ_ZJHQActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.sendOrder();
        }
    }

    /** "取消" on the confirmation only closes it. */
    static final class StockSLVListener implements DialogInterface.OnClickListener {
        /**
         * The activity argument is ignored.
         */
        StockSLVListener(JY_ZRTJR_ZXRZRQ_ZJHQActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** "确定" on the exit prompt leaves credit trading. */
    static final class ZixunWebViewClient implements DialogInterface.OnClickListener {
        private final JY_ZRTJR_ZXRZRQ_ZJHQActivity activity;

        ZixunWebViewClient(JY_ZRTJR_ZXRZRQ_ZJHQActivity activity) {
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
