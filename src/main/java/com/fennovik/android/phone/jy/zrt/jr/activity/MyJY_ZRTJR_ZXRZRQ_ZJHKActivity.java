/*
 * Form for a special direct cash repayment on a credit account. Every onResume rebuilds the form
 * through initView and loadData. Then queryRepayInfo asks "rzrq_zjhk" for the cash available, and
 * RepayInfoCallback writes the first row's balance into the available field. loadData also takes
 * hand-off values from the shared PrefsStore bundle (shareholder, contract number, due amount and
 * repay mode), blanking the one-time ones after reading them. Submitting checks the fields and
 * shows a summary. Only the summary's confirm button sends the repayment, and a successful reply
 * clears the amount and asks for the available cash again.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.RequestGuard;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CreditAssetsMsg;

/**
 * 
 * 专项直接还款
 * 
 */
public class MyJY_ZRTJR_ZXRZRQ_ZJHKActivity extends JYBaseActivity implements View.OnClickListener {
    public Spinner stockSpinner;
    public LinearLayout spinnerLayout;
    public LinearLayout amountLayout;
    public Spinner returnOrderSpinner;
    public EditText contractNumberEdit;
    public EditText dueAmountEdit;
    public EditText availableAmountEdit;
    public EditText repayAmountEdit;
    /**
     * Snapshot of the amount field, taken when the repayment is sent.
     */
    public String repayAmountText;
    public Button submitButton;
    /**
     * contractNo and dueAmount hold the bundle values read in loadData. They fill the form only
     * when a contract number was handed over.
     */
    public String contractNo;
    public String dueAmount;
    private String shareholderCode;
    private String[] returnOptions = { "系统自动顺序还券", "指定合约还券" };
    int modeFlag = 0;
    int selectedIndex = 0;
    /**
     * Copied from the order spinner's position. It decides whether a contract number is required,
     * sent and shown in the confirmation.
     */
    public int repayMode = 0;

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.mev_jy_zxrzrq_zrthk;
    }

    public MyJY_ZRTJR_ZXRZRQ_ZJHKActivity() {
        super();
        currentIndex = 1306;
    }

    /** 提交专项直接还款委托 */
    private void submitRepay() {
        // Runs only from the confirmation's OK button, after onClick has checked the fields. The
        // account and trade password come from AppContext at send time, not from the form.
        showLoadingDialog(this);
        repayAmountText = repayAmountEdit.getText().toString();
        String stkbdType = AppContext.getStkbdType(2);
        String branchNo = AppContext.getBranchNo(2);
        String fundAcc = AppContext.getFundAccount();
        String password = AppContext.getTradePassword();
        String amount = repayAmountText;
        RequestGuard.begin();
        // The contract number is sent only in mode 1. In mode 0 an empty string goes out even if
        // the field still holds text: for example, field "A1" with repayMode 0 sends "".
        JyRequestSender.sendRepay("Z", stkbdType, branchNo, fundAcc, password, "", "", amount, "5",
            repayMode == 0 ? "" : contractNumberEdit.getText().toString().trim(), new RepaySubmitCallback(this), "rzrq_zjhk_qd", 1);
    }

    @Override
    protected final void onViewAttached(View v) {
        // The form is cleared before navigating. The bundle then carries "JY_RZRQ_HYFX" = "0" and
        // ITEM_ID 1306, this screen's own currentIndex, to the target 1318.
        clearForm();
        PrefsStore.bundle.putString("JY_RZRQ_HYFX", "0");
        PrefsStore.bundle.putInt("ITEM_ID", 1306);
        navigate(1318, PrefsStore.bundle, -1, false);
    }

    @Override
    protected final void initView() {
        super.initView();
        // Entry 4 of this resource array titles the toggle button, so the array needs at least
        // five entries.
        String[] itemNames = ResourceUtil.getStringArray(2131230886);
        toggleButton.setText(itemNames[4]);
        titleRightButton.setText("负债合约");
    }

    @Override
    protected final void loadData() {
        super.loadData();
        stockSpinner = (Spinner) findViewById(R.id.jyzxrzrqzjhk_stockdmspn);
        if (stockSpinner != null) {
            String[] stkdhArr = AppContext.getShareholderLabels();
            if (null == stkdhArr) {
                // A null label list becomes an empty array, so the spinner is built with no rows
                // instead of failing.
                stkdhArr = new String[0];
            }
            ArrayAdapter<String> stockArr = new ArrayAdapter(this, android.R.layout.simple_spinner_item, stkdhArr);
            stockArr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stockSpinner.setAdapter(stockArr);
            stockSpinner.setOnItemSelectedListener(new RepayStockSpinnerListener());
        }

        shareholderCode = PrefsStore.bundle.getString("JYSDM");
        if (!StringUtils.isEmpty(shareholderCode)) {
            // JYSDM is matched against the market codes by index, so the labels and the market
            // codes must list accounts in the same order. The loop does not break, so the last
            // matching index is selected. For example, codes {"1","2"} with JYSDM "2" select row
            // 1.
            for (int i = 0; i < AppContext.getMarketCodes(2).length; i++) {
                if (AppContext.getMarketCodes(2)[i].equals(shareholderCode)) {
                    stockSpinner.setSelection(i);
                }
            }
        }

        contractNo = PrefsStore.bundle.getString("JY_ZRTCJ_HYBH");
        // Read-then-blank: the contract number and due amount apply once. A later resume without a
        // new hand-off leaves the fields as they are.
        PrefsStore.bundle.putString("JY_ZRTCJ_HYBH", "");
        dueAmount = PrefsStore.bundle.getString("YHJE");
        PrefsStore.bundle.putString("YHJE", "");
        contractNumberEdit = (EditText) findViewById(R.id.jyzxrzrqzjhk_contractnoedit);
        dueAmountEdit = (EditText) findViewById(R.id.jyzxrzrqzjhk_dueamountedit);
        try {
            if (!StringUtils.isEmpty(contractNo)) {
                contractNumberEdit.setText(contractNo);
                dueAmountEdit.setText(dueAmount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        availableAmountEdit = (EditText) findViewById(R.id.jyzxrzrqzjhk_availableamountedit);
        repayAmountEdit = (EditText) findViewById(R.id.jyzxrzrqzjhk_amountedit);
        submitButton = (Button) findViewById(R.id.jy_ordersubmitbtn);
        submitButton.setOnClickListener(this);

        amountLayout = (LinearLayout) findViewById(R.id.jyzxrzrqzjhk_amountlayout);
        // The repay mode saved by the order spinner's listener is brought back here.
        int flag = PrefsStore.bundle.getInt("JY_ZRTCJ_HQKFS");
        returnOrderSpinner = (Spinner) findViewById(R.id.jyzxrzrqtcthk_returnorderspinner);
        spinnerLayout = (LinearLayout) findViewById(R.id.jyzxrzrqtcthk_spinnerlayout);
        if (returnOrderSpinner != null) {
            final ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, returnOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            returnOrderSpinner.setAdapter(adapter);
            returnOrderSpinner.setOnItemSelectedListener(new RepayOrderSpinnerListener());
        }
        // Selecting the saved position lets the listener set just above re-apply repayMode, the
        // due-amount row and the contract field's enabled state.
        returnOrderSpinner.setSelection(flag, true);
    }

    @Override
    public final void onBackKey() {
        clearForm();
        // The hand-off keys are reset so the next visit starts with no preselected shareholder and
        // in mode 0.
        PrefsStore.bundle.putString("JYSDM", "");
        PrefsStore.bundle.putInt("JY_ZRTCJ_HQKFS", 0);
        super.onBackKey();
    }

    @Override
    protected final void requireLogin() {
    }

    @Override
    public void onClick(View v) {
        AdviserUtil.onUserAction();
        if (v.getId() == submitButton.getId()) {
            // A contract number is demanded only in mode 1, while an amount is always required.
            // Nothing is sent here; only the confirmation is shown.
            if (StringUtils.isEmpty(contractNumberEdit.getText().toString()) && repayMode == 1) {
                DialogUtil.showDialog(this, "温馨提示", "约定编号不能为空", "确定", null, null, null);
                return;
            }
            if (StringUtils.isEmpty(repayAmountEdit.getText().toString())) {
                DialogUtil.showDialog(this, "温馨提示", "还款金额不能为空", "确定", null, null, null);
                return;
            }
            String[] labels = AppContext.getShareholderLabels();
            int pos = stockSpinner.getSelectedItemPosition();
            // The label falls back to "" when the list is null or the position is out of range.
            // The contract and due-amount lines appear only in mode 1. For example, mode 0 with
            // label "X", available 100 and amount 50 gives 股东代码 X, 可用金额：100元, 还款金额：50元 and the
            // closing question.
            String msg = "股东代码 " + (labels != null && pos >= 0 && pos < labels.length ? labels[pos] : "")
                + (repayMode == 0 ? "" : "\n约定编号：" + contractNumberEdit.getText().toString().trim() + "\n应还金额：") + (repayMode == 0 ? "" : dueAmountEdit.getText().toString().trim() + "元")
                + "\n可用金额：" + availableAmountEdit.getText().toString().trim() + "元" + "\n还款金额：" + repayAmountEdit.getText().toString().trim()
                + "元" + "\n您确定委托此单吗？";
            showAlertDialog("专项直接还款确认", msg, "确定",
                "取消", new RepayConfirmOkListener(), new RepayConfirmCancelListener());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        custom.android.util.UiState.reset();
        if (!returnFlag) {
            PrefsStore.bundle.putInt("GO", 1281);
        } else {
            PrefsStore.bundle.putInt("GO", -1);
        }
        MyJY_ZRTJR_ZXRZRQ_ZJHKActivity.this.dismissLoading();
    }

    @Override
    protected void onResume() {
        AdviserUtil.onUserAction();
        // initView and loadData run on every resume. Adapters and listeners are therefore rebuilt,
        // and the bundle hand-offs are read again, before the query is sent.
        super.onResume();
        this.initView();
        this.loadData();
        queryRepayInfo();
    }

    /** 得到资金还款请求 */
    public final void queryRepayInfo() {
        showLoadingDialog(this);
        if (AppContext.getShareholderCodes() != null) {
            AppContext.getShareholderCodes();
            stockSpinner.getSelectedItemPosition();
            AppContext.getMarketCodes(2);
            stockSpinner.getSelectedItemPosition();
        }
        showLoadingDialog(this);
        // The request uses only account data from AppContext; the shareholder selected in the
        // spinner is not part of it.
        JyRequestSender.queryRepayable("Z", AppContext.getStkbdType(2), AppContext.getBranchNo(2), AppContext.getFundAccount(),
            AppContext.getTradePassword(), "0", new RepayInfoCallback(this), "rzrq_zjhk", 2);
    }

    /**
     * Only the shareholder selection and the two amount fields are reset; the contract number and
     * due amount stay.
     */
    public final void clearForm() {
        this.stockSpinner.setSelection(0);
        this.availableAmountEdit.setText("");
        this.repayAmountEdit.setText("");
    }

    /** 退出信用交易对话框 */
    @Override
    protected final void confirmExit() {
        AdviserUtil.onUserAction();
        DialogUtil.showDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消", new RepayExitConfirmListener(), null);
    }

    /** The repayment's reply: the amount is cleared and the figures asked again. */
    static final class RepaySubmitCallback extends RequestCallback<MyJY_ZRTJR_ZXRZRQ_ZJHKActivity> {
        RepaySubmitCallback(MyJY_ZRTJR_ZXRZRQ_ZJHKActivity owner) {
            super(owner, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // When refused() returns true nothing else happens here, so the amount field keeps its
            // text.
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            DialogUtil.showDialog(owner, "交易提示", "还款已提交", "确定", null, null, null);
            owner.repayAmountEdit.setText("");
            // Asks again so that the available cash reflects the repayment.
            owner.queryRepayInfo();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // The loading dialog opened in submitRepay is closed in this status hook, not in
            // onSuccess.
            owner.dismissLoading();
        }
    }

    /** The form's figures (rzrq_zjhk): the cash the account may repay with. */
    static final class RepayInfoCallback extends RequestCallback<MyJY_ZRTJR_ZXRZRQ_ZJHKActivity> {
        RepayInfoCallback(MyJY_ZRTJR_ZXRZRQ_ZJHKActivity owner) {
            super(owner, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            CreditAssetsMsg r = (CreditAssetsMsg) ptl;
            // With no rows, the available field keeps its previous text; otherwise only the first
            // row's balance is shown.
            if (r.rowCount > 0) {
                owner.availableAmountEdit.setText(r.balances[0]);
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Closes the loading dialog opened by queryRepayInfo.
            owner.dismissLoading();
        }
    }

    final class RepayStockSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /** 0 repays in the system's order, 1 within the contract named: only then the due amount shows. */
    final class RepayOrderSpinnerListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            repayMode = position;
            // Saved to the bundle so that loadData restores this mode on the next resume;
            // onBackKey puts 0 back.
            PrefsStore.bundle.putInt("JY_ZRTCJ_HQKFS", position);
            amountLayout.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // The contract field is editable only in mode 1, which matches onClick demanding it
            // only then.
            contractNumberEdit.setEnabled(position == 1);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    final class RepayConfirmOkListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            submitRepay();
        }
    }

    final class RepayConfirmCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** "确定" on the exit prompt leaves credit trading. */
    final class RepayExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AppContext.logout();
            finish();
        }
    }
}
