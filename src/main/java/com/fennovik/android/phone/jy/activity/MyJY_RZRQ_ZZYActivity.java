/*
 * Moves money from the securities side of a credit account to a bank account. loadData binds the
 * bank button, two optional password fields and the amount field. needFundPassword and
 * needTradePassword decide which password rows show, and BankChoiceListener refreshes both
 * whenever it records a new pick in selectedBankIndex. Submitting runs ActionClickListener, which
 * checks the amount and opens showTransferConfirm; that dialog's positive button calls
 * sendTransferRequest, and TransferRequestCallback handles the reply. The chooser, the
 * confirmation text and the request's bank code and account all read the same selectedBankIndex.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.session.BankInfo;
import com.fennovik.common.net.protocol.BankTransferProtocol;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.Toaster;

public class MyJY_RZRQ_ZZYActivity extends JY_RZRQ_YZZZBaseActivity {
    private int bankListCount = 19;
    private String[][] bankNames = new String[0][bankListCount];
    private Button confirmButton;
    BankTransferProtocol requestCallback;
    TransferRequestCallback transferListener;
    int selectedBankIndex = 0;
    protected LinearLayout fundPasswordLayout;
    protected LinearLayout tradePasswordLayout;
    Button bankSelectButton;
    EditText fundPasswordInput;
    EditText tradePasswordInput;
    EditText amountInput;

    public boolean needFundPassword;
    public boolean needTradePassword;

    public String transferAmount;

    public MyJY_RZRQ_ZZYActivity() {
        // The callback is built once per activity and reused for every transfer, so each reply
        // writes to this instance's fields.
        this.transferListener = new TransferRequestCallback(this, this);
        currentIndex = 1250;
    }

    /**
     * Opens a single-choice list of bank names with the current pick checked. The pick takes
     * effect through BankChoiceListener, and the negative button only closes the dialog.
     */
    static void showBankChooser(MyJY_RZRQ_ZZYActivity activity) {
        new AlertDialog.Builder(activity).setTitle("银行名称")
                .setSingleChoiceItems(BankInfo.getBankNames(), activity.selectedBankIndex,
                        new BankChoiceListener(activity))
                .setNegativeButton("确定", null).create().show();
    }

    // A valid amount is not "0", has no "00" prefix and is greater than zero
    static boolean isValidAmount(String amount) {
        // Double.valueOf throws NumberFormatException on non-numeric text, so ActionClickListener
        // runs its pattern check first. Examples: "0.0" is not "0" and its prefix "0." is not
        // "00", but 0.0 * 1E08 is 0, so it is invalid; "0012" fails on the prefix; "12.5" passes
        // all three tests.
        double value = Double.valueOf(amount);
        return !amount.equals("0") && (amount.length() < 2 || !amount.substring(0, 2).equals("00"))
                && value * 1E08 > 0.0;
    }

    /**
     * Builds the message from the selected bank's name and the raw amount text. Only the positive
     * button goes on to send.
     */
    static void showTransferConfirm(MyJY_RZRQ_ZZYActivity activity) {
        new AlertDialog.Builder(activity).setTitle("证券转银行操作")
                .setMessage("转账方式：证券转银行（转出）\n转账银行："
                        + BankInfo.getBankName(activity.selectedBankIndex) + "\n转账金额："
                        + activity.amountInput.getText().toString() + "元\n您确认以上操作!")
                .setPositiveButton("确定", new TransferConfirmListener(activity))
                .setNegativeButton("取消", new TransferCancelListener(activity))
                .create().show();
    }

    static void sendTransferRequest(MyJY_RZRQ_ZZYActivity activity) {
        // The amount is saved before sending so that the success dialog can still report it after
        // clearInputs has emptied the field.
        activity.transferAmount = activity.amountInput.getText().toString();
        showProgressDialog(activity);
        // A password the selected bank does not require is sent as null rather than as the text of
        // its hidden field.
        JyRequestSender.sendBankTransfer(AppContext.getUserCode(2),
                BankInfo.getBankCode(activity.selectedBankIndex),
                activity.needTradePassword ? activity.tradePasswordInput.getText().toString() : null,
                BankInfo.getBankAccount(activity.selectedBankIndex),
                activity.needFundPassword ? activity.fundPasswordInput.getText().toString() : null, "0",
                activity.amountInput.getText().toString(), activity.transferListener, "jy_jyyzz");
    }

    /**
     * Runs at the end of loadData and after a successful transfer. It relies on all three fields
     * being bound, whereas onResume checks each one for null.
     */
    final void clearInputs() {
        fundPasswordInput.setText("");
        tradePasswordInput.setText("");
        amountInput.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields stay null until loadData assigns them, so each is checked before it is
        // cleared.
        if (amountInput != null) {
            amountInput.setText("");
        }
        if (fundPasswordInput != null) {
            fundPasswordInput.setText("");
        }
        if (tradePasswordInput != null) {
            tradePasswordInput.setText("");
        }
        // initView runs again on every resume, which resets the title texts.
        initView();
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.jy_rzrq_zzy_activity;
    }

    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("证券转银行");
        // The right title button may be absent from the layout, hence the null check.
        if (titleRightButton != null) {
            titleRightButton.setText(ResourceUtil.getString(R.string.jy_rzrq_qbcx));
        }
    }

    @Override
    protected final void confirmExit() {
        // Every exit attempt counts as user activity for AdviserUtil before the dialog asks
        // whether to leave.
        AdviserUtil.onUserAction();
        DialogUtil.showConfirm(this, "交易提示",
                "确定要退出融资融券吗？", "确定", "取消",
                new ExitDialogListener(this), null);
    }

    @Override
    protected final void loadData() {
        super.loadData();
        // The first tab is highlighted only when AppConfig.tabIndex is 0.
        if ((AppConfig.tabIndex == 0)) {
            firstTabButton.setSelected(true);
        }
        // One listener serves both the bank button and the confirm button. It tells them apart by
        // comparing the clicked view with bankSelectButton.
        ActionClickListener clickListener = new ActionClickListener(this);

        bankSelectButton = (Button) findViewById(R.id.bt_zj_yje_kzyezzybt);
        // The label shows the direction of the transfer, from securities to the selected bank.
        bankSelectButton.setText("证券" + "  →" + BankInfo.getBankName(selectedBankIndex));
        bankSelectButton.setOnClickListener(clickListener);
        bankSelectButton.setTextColor(Color.BLACK);

        fundPasswordInput = (EditText) findViewById(R.id.et_zj_yje_kyyezzyzjmm);
        fundPasswordInput.setHint("资金密码");
        // Each of the three fields gets its own AmountTextWatcher, so the password fields are held
        // to the same two-decimal rule as the amount.
        fundPasswordInput
                .addTextChangedListener(new AmountTextWatcher(this));
        // The password rules come from the selected bank and are refreshed on a new pick. A hidden field is also
        // sent as null in sendTransferRequest.
        needFundPassword = BankInfo.needsFundPassword(selectedBankIndex);
        fundPasswordLayout = (LinearLayout) findViewById(R.id.ll_zj_yje_kyyezzyzjmm);
        // Rows are only hidden here; BankChoiceListener makes them visible again when a later bank
        // needs them.
        if (!needFundPassword)
            fundPasswordLayout.setVisibility(View.GONE);

        tradePasswordInput = (EditText) findViewById(R.id.et_zj_yje_kyyezzyjymm);
        tradePasswordInput
                .addTextChangedListener(new AmountTextWatcher(this));
        needTradePassword = BankInfo.needsTradePassword(selectedBankIndex);
        tradePasswordLayout = (LinearLayout) findViewById(R.id.ll_zj_yje_kyyezzyjymm);
        if (!needTradePassword)
            tradePasswordLayout.setVisibility(View.GONE);

        amountInput = (EditText) findViewById(R.id.et_zj_yje_kyyezzyje);
        amountInput.addTextChangedListener(new AmountTextWatcher(this));

        confirmButton = (Button) findViewById(R.id.b_jysws_kjzrje_b);
        confirmButton.setText("确认证转银");
        confirmButton.setOnClickListener(clickListener);
        // Each time the data is loaded, the form starts with empty fields.
        clearInputs();
    }

    /** The transfer's reply: a refusal shows the server's message; success clears the form and tells the amount. */
    static final class TransferRequestCallback extends RequestCallback<MyJY_RZRQ_ZZYActivity> {
        TransferRequestCallback(Activity activity, MyJY_RZRQ_ZZYActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // FundBaseActivity.refused decides whether the reply is a refusal. On a refusal this
            // returns at once, and the fields keep their input.
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            owner.clearInputs();
            new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转出金额：" + owner.transferAmount + "元")
                    .setPositiveButton("确定", null).create().show();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // The loading indicator is dismissed whenever the request reports a status, separately
            // from onSuccess.
            owner.dismissLoading();
        }
    }

    /** Picking a bank in the chooser. */
    static final class BankChoiceListener implements DialogInterface.OnClickListener {
        private final MyJY_RZRQ_ZZYActivity activity;

        BankChoiceListener(MyJY_RZRQ_ZZYActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the row index in BankInfo.getBankNames(), the same index that the other
            // BankInfo getters take.
            activity.selectedBankIndex = which;
            activity.needFundPassword = BankInfo.needsFundPassword(which);
            activity.needTradePassword = BankInfo.needsTradePassword(which);
            // Both rows are set explicitly, so a row hidden for one bank reappears when the next
            // bank needs it.
            activity.fundPasswordLayout.setVisibility(activity.needFundPassword ? View.VISIBLE : View.GONE);
            activity.tradePasswordLayout.setVisibility(activity.needTradePassword ? View.VISIBLE : View.GONE);
            activity.bankSelectButton.setText("证券  →" + BankInfo.getBankName(which));
            dialog.dismiss();
        }
    }

    /**
     * Positive button of the confirmation dialog. It sends the transfer with the current field
     * values.
     */
    static final class TransferConfirmListener implements DialogInterface.OnClickListener {
        private final MyJY_RZRQ_ZZYActivity activity;

        TransferConfirmListener(MyJY_RZRQ_ZZYActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendTransferRequest(activity);
        }
    }

    /**
     * Cancel only closes the dialog, and the fields keep their text.
     */
    static final class TransferCancelListener implements DialogInterface.OnClickListener {
        TransferCancelListener(MyJY_RZRQ_ZZYActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** The bank button opens the chooser; the submit button checks the amount and asks for confirmation. */
    static final class ActionClickListener implements View.OnClickListener {
        private final MyJY_RZRQ_ZZYActivity activity;

        ActionClickListener(MyJY_RZRQ_ZZYActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // This is an identity comparison: only the bankSelectButton instance opens the
            // chooser, and every other view is treated as the submit button.
            if (v == activity.bankSelectButton) {
                showBankChooser(activity);
                return;
            }
            String amount = activity.amountInput.getText().toString();
            // The pattern accepts digits with an optional dot and fraction, or a leading dot
            // followed by digits, such as "12", "12.", "12.50" or ".5". Text such as "-5" or "1e3"
            // fails here before isValidAmount can parse it, and "0.00" passes the pattern but
            // fails isValidAmount because its value is 0.
            if (amount.length() == 0 || !amount.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+") || !isValidAmount(amount)) {
                Toaster.show(activity, "请输入有效的转账金额");
                return;
            }
            showTransferConfirm(activity);
        }
    }

    /** Keeps the field to two decimal places. */
    static final class AmountTextWatcher extends DecimalTextWatcher {
        AmountTextWatcher(MyJY_RZRQ_ZZYActivity activity) {
            // The activity argument is not kept; only the scale of 2 reaches DecimalTextWatcher.
            super(2);
        }
    }

    /** "确定" on leaving: the credit session ends. */
    static final class ExitDialogListener implements DialogInterface.OnClickListener {
        private final MyJY_RZRQ_ZZYActivity activity;

        ExitDialogListener(MyJY_RZRQ_ZZYActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.logout();
        }
    }
}
