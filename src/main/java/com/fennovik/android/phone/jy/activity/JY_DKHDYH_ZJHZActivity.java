/*
 * Transfers funds between two of the client's accounts whose currency code is "0". queryAccounts
 * fetches the account list. TransferQueryCallback stores the reply in queryResult, and
 * parseAccounts fills the parallel arrays. showAccounts then puts the entries at outIndex and
 * inIndex on the buttons. Picker dialogs change those indexes, and AmountTextWatcher shows the
 * trade password row when both chosen accounts are auxiliary. The confirm button leads through a
 * confirmation dialog to sendTransferRequest, and TransferSubmitCallback clears the inputs and
 * queries again on success.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeRequestHelper;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundAccountQueryMsg;

import custom.android.dialog.DialogHelper;
import custom.android.widget.Toaster;

public class JY_DKHDYH_ZJHZActivity extends JYDKHDYHBaseActivity {

    /**
     * pendingValue holds the out account's currency code; showAccounts sets it and the transfer
     * request sends it.
     */
    String tradePassword,pendingValue;
    /**
     * Filled when the confirmation dialog opens and reused in the success toast, so it stays empty
     * until a confirmation has been shown.
     */
    String dialogTitle = "";

    /**
     * Parallel arrays rebuilt by parseAccounts on every query reply; entry i of each array
     * describes the same account, so an index valid for one is valid for all.
     */
    String[] accountIds,accountLabels,accountNames,accountBalances;
    String[] accountTypes,accountSubtypes;
    /**
     * inAccountSelected lets the in-account picker open once a reply lists more than one account.
     * passwordEntered lets sendTransferRequest send the typed password. Neither is set back to
     * false in this class.
     */
    boolean inAccountSelected,passwordEntered;
    EditText outAccountInput,inAccountInput,amountInput,tradePasswordInput;
    TextView tipLabel;
    private Button confirmButton;
    Button outAccountButton,inAccountButton;
    private TransferQueryCallback queryCallback = new TransferQueryCallback(this, this);
    TransferSubmitCallback submitCallback = new TransferSubmitCallback(this, this);
    /**
     * The defaults pick the first listed account as the source and the second as the target.
     */
    int outIndex=0;
    int inIndex=1;
    FundAccountQueryMsg queryResult;
    boolean busy=false;
    private TransferClickListener transferClickListener = new TransferClickListener(this);
    public JY_DKHDYH_ZJHZActivity() {
        currentIndex = 1217;
    }

    /**
     * Only code "0" yields a name; every other code, including "1" and "2", returns the empty
     * string. Since parseAccounts keeps only code "0" accounts, listed accounts show 人民币.
     */
    static String getCurrencyName(String[] codes, int index) {
        String name = "";
        if (codes[index].equals("0")) {
            if (codes[index].equals("0")) {
                name = "人民币";
            } else if (codes[index].equals("1")) {
                name = "港币";
            } else if (codes[index].equals("2")) {
                name = "美元";
            }
        }
        return name;
    }

    /**
     * The dialog preselects outIndex. Choosing an item updates outIndex at once through
     * OutAccountChoiceListener; the 确定 button only closes the dialog.
     */
    static void showOutAccountDialog(JY_DKHDYH_ZJHZActivity activity) {
        new AlertDialog.Builder(activity).setTitle("转出账户选择")
                .setSingleChoiceItems(activity.accountLabels, activity.outIndex, new OutAccountChoiceListener(activity))
                .setNegativeButton("确定", new OutAccountConfirmListener(activity)).create().show();
    }

    static void showInAccountDialog(JY_DKHDYH_ZJHZActivity activity) {
        // With one or no listed account, a message replaces the picker.
        if (!activity.inAccountSelected) {
            DialogHelper.showMessage(activity, ResourceUtil.getString(R.string.jy_in_account_unavailable));
        } else {
            // A null button listener means that button simply closes the dialog.
            new AlertDialog.Builder(activity).setTitle("转入账户选择")
                    .setSingleChoiceItems(activity.accountLabels, activity.inIndex, new InAccountChoiceListener(activity))
                    .setNegativeButton("确定", null).create().show();
        }
    }

    /** 取出币种代码为"0"的账户，填入各列表 */
    static void parseAccounts(JY_DKHDYH_ZJHZActivity activity, FundAccountQueryMsg msg) {
        // Two passes over the records. The first counts code "0" records to size the arrays, and
        // the second copies them in order. Example: codes "0","1","0" give size 2, with record 0
        // at index 0 and record 2 at index 1.
        int index = 0;
        int size = 0;
        for (int i = 0; i < msg.recordCount.shortValue(); i++) {
            if (msg.currencyCodes[i].equals("0")) {
                size++;
            }
        }
        activity.accountIds = new String[size];
        activity.accountLabels = new String[size];
        activity.accountNames = new String[size];
        activity.accountBalances = new String[size];
        activity.accountTypes = new String[size];
        activity.accountSubtypes = new String[size];
        for (int i = 0; i < msg.recordCount.shortValue(); i++) {
            if (msg.currencyCodes[i].equals("0")) {
                // accountIds keeps each account's main flag, which isBothAuxiliary reads.
                activity.accountIds[index] = msg.mainFlags[i];
                // Label suffix: flag "1" adds (主), flag "0" adds (辅), and any other flag shows the
                // bare number.
                if (msg.mainFlags[i].equals("1")) {
                    activity.accountLabels[index] = msg.accountNos[i] + "(主)";
                } else if (msg.mainFlags[i].equals("0")) {
                    activity.accountLabels[index] = msg.accountNos[i] + "(辅)";
                } else {
                    activity.accountLabels[index] = msg.accountNos[i];
                }
                activity.accountNames[index] = msg.accountNos[i];
                activity.accountBalances[index] = msg.accountBalances[i];
                activity.accountTypes[index] = msg.currencyCodes[i];
                activity.accountSubtypes[index] = msg.accountSubtypes[i];
                index++;
            }
        }
    }

    /**
     * True only when both indexes fall inside the list and both accounts carry flag "0". Example:
     * flags {"1","0","0"} with outIndex 1 and inIndex 2 give true; with outIndex 0 they give
     * false.
     */
    static boolean isBothAuxiliary(JY_DKHDYH_ZJHZActivity activity) {
        // Reads the main flags of the listed accounts, which parseAccounts keeps with queryResult.
        return activity.accountIds.length > Math.max(activity.outIndex, activity.inIndex)
                && activity.accountIds[activity.outIndex].equals("0")
                && activity.accountIds[activity.inIndex].equals("0");
    }

    static void showTransferConfirmDialog(JY_DKHDYH_ZJHZActivity activity) {
        // Covers both the case of no reply yet and a list too short for either index, showing the
        // unavailable message instead of the dialog.
        if (activity.accountLabels == null || activity.accountLabels.length <= Math.max(activity.outIndex, activity.inIndex)) {
            DialogHelper.showMessage(activity, ResourceUtil.getString(R.string.jy_in_account_unavailable));
            return;
        }
        activity.dialogTitle = ResourceUtil.getString(R.string.jy_transfer_title);
        // The amount is shown exactly as it stands in the field.
        new AlertDialog.Builder(activity).setTitle(activity.dialogTitle + "确认")
                .setMessage("转出账户：" + activity.accountLabels[activity.outIndex]
                        + "\n转入账户：" + activity.accountLabels[activity.inIndex] + "\n转出金额："
                        + activity.amountInput.getText().toString() + "元\n您确定要转账吗?")
                .setPositiveButton("确定", new TransferConfirmListener(activity))
                .setNegativeButton("取消", new TransferCancelListener(activity))
                .create().show();
    }

    static void refreshAfterTransfer(JY_DKHDYH_ZJHZActivity activity) {
        // The new query rebuilds the lists while outIndex and inIndex keep their values. Clearing
        // the password field fires AmountTextWatcher again.
        activity.queryAccounts();
        activity.amountInput.setText("");
        activity.tradePasswordInput.setText("");
    }

    static void sendTransferRequest(JY_DKHDYH_ZJHZActivity activity) {
        // This loading is hidden by TransferSubmitCallback.onShowStatus.
        showLoadingDialog(activity);
        String userAccount = AppContext.getUserAccount(1);
        String outAccount = activity.accountNames[activity.outIndex];
        // An empty password is sent unless the watcher has seen text in the password field.
        String password = activity.passwordEntered ? activity.tradePasswordInput.getText().toString() : "";
        String inAccount = activity.accountNames[activity.inIndex];
        String pendingValue = activity.pendingValue;
        String amount = activity.amountInput.getText().toString();
        String branchCode = AppContext.getBranchCode();
        TradeRequestHelper.prepare();
        // Beyond the accounts, password, currency code and amount, an empty string and the fixed
        // "Z" go out; the reply goes to submitCallback.
        JyRequestSender.transferFunds(userAccount, outAccount, password, inAccount, pendingValue, amount, "",
                branchCode, "Z", AppContext.getFundAccount(1), activity.submitCallback, "jy_dzhzjhz");
    }

    /**
     * Both marker methods always return true; the callers here ignore the result.
     */
    static boolean markInAccountSelected(JY_DKHDYH_ZJHZActivity activity) {
        activity.inAccountSelected = true;
        return true;
    }

    static boolean markPasswordEntered(JY_DKHDYH_ZJHZActivity activity) {
        activity.passwordEntered = true;
        return true;
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.jy_dkhdyh_zjhz;
    }

    @Override
    protected final void initView() {
        super.initView();
        /* 标题栏的修改 */
        toggleButton.setText("资金划转 ▼");
        title = "资金划转";
        if (ResourceUtil.getString(R.string.title_menu_flag).equals("0")) {
            toggleButton.setText(title);
        }
        if (titleRightButton != null) {
            titleRightButton.setText(ResourceUtil.getString(R.string.title_right_text));
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();
        /* 设置选中的功能 */
        if (AppConfig.menuStyle == 0) {
            seventhButton.setSelected(true);
        }
        // The query is started before the views below are looked up; showAccounts, reached from
        // its reply, writes to them.
        queryAccounts();
        outAccountInput = (EditText) findViewById(R.id.et_out_account);
        inAccountInput = (EditText) findViewById(R.id.et_in_account);
        outAccountButton = (Button) findViewById(R.id.btn_out_account);
        outAccountButton.setOnClickListener(transferClickListener);
        // The same watcher class on both account buttons and on the password field reruns the
        // password-row check whenever a chosen account or the password changes.
        outAccountButton.addTextChangedListener(new AmountTextWatcher(this));
        outAccountButton.setTextColor(Color.BLACK);

        inAccountButton = (Button) findViewById(R.id.btn_in_account);
        inAccountButton.setOnClickListener(transferClickListener);
        inAccountButton.addTextChangedListener(new AmountTextWatcher(this));
        inAccountButton.setTextColor(Color.BLACK);
        outAccountInput = (EditText) findViewById(R.id.et_out_account);
        inAccountInput = (EditText) findViewById(R.id.et_in_account);
        amountInput = (EditText) findViewById(R.id.et_transfer_amount);
        amountInput.addTextChangedListener(new DecimalTextWatcher(2));
        tipLabel = (TextView) findViewById(R.id.tv_tip);
        tradePasswordInput = (EditText) findViewById(R.id.et_trade_password);
        tradePasswordInput.addTextChangedListener(new AmountTextWatcher(this));
        // The password row and its tip stay hidden until AmountTextWatcher finds two auxiliary
        // accounts.
        tradePasswordInput.setVisibility(View.GONE);
        tipLabel.setVisibility(View.GONE);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(transferClickListener);
    }


    final void queryAccounts() {
        showLoadingDialog(this);
        JyRequestSender.queryFunds("Z", AppContext.getUserAccount(1), AppContext.getFundAccount(1),
                AppContext.getBranchCode(), AppContext.getSessionId(), queryCallback, "jy_dzhzjcx");
    }

    static final class TransferQueryCallback extends RequestCallback<JY_DKHDYH_ZJHZActivity> {
        TransferQueryCallback(Activity activity, JY_DKHDYH_ZJHZActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // On a server error the lists from the previous reply stay in place.
            if (ptl.serverErrCode != 0) {
                Toaster.show(owner, ptl.serverMsg);
                return;
            }
            owner.queryResult = (FundAccountQueryMsg) ptl;
            parseAccounts(owner, owner.queryResult);
            // At least two listed accounts are needed before the target picker will open.
            if (owner.accountLabels.length > 1) {
                markInAccountSelected(owner);
            }
            owner.showAccounts();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    static final class TransferSubmitCallback extends RequestCallback<JY_DKHDYH_ZJHZActivity> {
        TransferSubmitCallback(Activity activity, JY_DKHDYH_ZJHZActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                Toaster.show(owner, ptl.serverMsg);
                return;
            }
            // dialogTitle here is the one set when the confirmation dialog opened.
            Toaster.show(owner, owner.dialogTitle + "成功");
            refreshAfterTransfer(owner);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    static final class TransferClickListener implements View.OnClickListener {
        private final JY_DKHDYH_ZJHZActivity activity;

        TransferClickListener(JY_DKHDYH_ZJHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // One listener serves three buttons, which it tells apart by object identity.
            if (v == activity.outAccountButton) {
                showOutAccountDialog(activity);
            } else if (v == activity.inAccountButton) {
                showInAccountDialog(activity);
            } else if (v == activity.confirmButton) {
                showTransferConfirmDialog(activity);
            }
        }
    }

    static final class OutAccountChoiceListener implements DialogInterface.OnClickListener {
        private final JY_DKHDYH_ZJHZActivity activity;

        OutAccountChoiceListener(JY_DKHDYH_ZJHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The pick takes effect at once. showAccounts relabels the button, which also fires
            // AmountTextWatcher.
            activity.outIndex = which;
            activity.showAccounts();
            dialog.dismiss();
        }
    }

    static final class OutAccountConfirmListener implements DialogInterface.OnClickListener {
        private final JY_DKHDYH_ZJHZActivity activity;

        OutAccountConfirmListener(JY_DKHDYH_ZJHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static final class InAccountChoiceListener implements DialogInterface.OnClickListener {
        private final JY_DKHDYH_ZJHZActivity activity;

        InAccountChoiceListener(JY_DKHDYH_ZJHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Same as the out picker: the index changes immediately and the button text change
            // triggers the password-row check.
            activity.inIndex = which;
            activity.showAccounts();
            dialog.dismiss();
        }
    }

    static final class TransferConfirmListener implements DialogInterface.OnClickListener {
        private final JY_DKHDYH_ZJHZActivity activity;

        TransferConfirmListener(JY_DKHDYH_ZJHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            sendTransferRequest(activity);
        }
    }

    static final class TransferCancelListener implements DialogInterface.OnClickListener {
        private final JY_DKHDYH_ZJHZActivity activity;

        TransferCancelListener(JY_DKHDYH_ZJHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    static final class AmountTextWatcher implements TextWatcher {
        private final JY_DKHDYH_ZJHZActivity activity;

        AmountTextWatcher(JY_DKHDYH_ZJHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The chosen pair decides the password row: two auxiliary accounts need the trade password.
            if (activity.queryResult != null) {
                int shown = isBothAuxiliary(activity) ? View.VISIBLE : View.GONE;
                activity.tradePasswordInput.setVisibility(shown);
                activity.tipLabel.setVisibility(shown);
            }
            // Once the password field has held text, passwordEntered stays true.
            if (activity.tradePasswordInput != null && activity.tradePasswordInput.getText().length() > 0) {
                markPasswordEntered(activity);
            }
        }
    }

    /** The chosen accounts and their currencies on the buttons and fields. */
    final void showAccounts() {
        // Each index is checked against the list length. If a re-query returns a shorter list, the
        // out-of-range button keeps its old text.
        if (accountLabels.length > outIndex) {
            outAccountButton.setText(accountLabels[outIndex]);
            outAccountInput.setText(getCurrencyName(accountTypes, outIndex));
            // pendingValue follows the out account only.
            pendingValue = accountTypes[outIndex];
        }
        if (accountLabels.length > inIndex) {
            inAccountButton.setText(accountLabels[inIndex]);
            inAccountInput.setText(getCurrencyName(accountTypes, inIndex));
        }
    }
}
