/*
 * Runs the new-share subscription form: it asks the trade server what a six-digit code may be
 * subscribed for, shows the price, account and quota, and sends a subscription for the typed
 * quantity. submitOrder sends the query and SubscribeCallback fills the form through
 * showStockInfo. SubmitClickListener checks the quantity with checkQuantity and builds an
 * OrderInfo, which sendTrade sends; SubmitCallback then reports the entrust number and queries
 * again. shenGouCode, set by AmountWatcher or by a code handed over in preferences, is shared by
 * both paths, and isBusy keeps a second subscription from going out before the first has a status.
 */
package com.fennovik.android.phone.sgb;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.FundRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseMessage;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.NewStockQueryMsg;
import com.fennovik.common.protocol.trade.OrderInfo;
import com.fennovik.common.protocol.trade.TradeResponse;

/**
 * 申购新股
 */
public class SubscribeNewStockActivity extends FundBaseActivity {

    /**
     * Set when a subscription is sent and cleared in onResume and in SubmitCallback.onShowStatus;
     * while it is set, taps on the subscribe button do nothing.
     */
    boolean isBusy = false;
    /**
     * 提交订单回调
     */
    SubmitCallback submitCallback = new SubmitCallback(this, this);

    /**
     * remarkEdit holds the quantity typed, and quantityEdit holds the quota from the last query
     * reply.
     */
    EditText codeEdit, priceEdit, feeEdit, quantityEdit, remarkEdit, accountEdit, sgsxEdit;
    private Button queryButton, confirmButton;
    private Spinner spinner;
    boolean isChecked = false;
    String stockText = "";
    /**
     * The code queried and subscribed; "" when there is none.
     */
    String shenGouCode;
    private String[] spinnerItems = {"自定义"};
    OrderInfo tradeInfo = null;

    String[] values;

    private ClickListener clearListener = new ClickListener();
    private WatchListener watchListener = new WatchListener();

    public SubscribeNewStockActivity() {
        this.currentIndex = 4022;
        this.setBottomEnabled(false);
    }

    /**
     * Fills the form from the first record of a NewStockQueryMsg; a reply with no record leaves the
     * form as it is. counts[0] is truncated to an int, so 1500.0 becomes "1500".
     */
    void showStockInfo(BaseMessage message) {
        NewStockQueryMsg queryMsg = (NewStockQueryMsg) message;
        if (queryMsg.prices.length == 0 || queryMsg.accountNos.length == 0
                || queryMsg.quantities.length == 0 || queryMsg.counts.length == 0) {
            return;
        }
        priceEdit.setText(queryMsg.prices[0]);
        accountEdit.setText(queryMsg.accountNos[0]);
        quantityEdit.setText(queryMsg.quantities[0]);
        stockText = "" + (int) queryMsg.counts[0];
    }

    void sendTrade() {
        // Sends tradeInfo, so SubmitClickListener sets it first; each send gets a new
        // SubmitCallback.
        showProgress(this);
        JyRequestSender.sendTrade(tradeInfo, new SubmitCallback(this, this));
    }

    void sendFundSubscribe() {
        this.showLoading(this);
        FundRequestSender.sendFundTrade(AppContext.getAccountType(1), values[1],
                AppContext.getAccountNo(1), values[7], "0", values[5], "JJSG", "", "1", "0", submitCallback,
                "fund_rg_sg");
    }

    /**
     * Queries, as type "P", what shenGouCode may be subscribed for, with the account type and
     * number AppContext gives and feeEdit's text. SubscribeCallback fills the form from the reply,
     * and AppContext.refresh runs before any account value is read.
     */
    final void submitOrder() {
        this.showLoading(this);
        AppContext.refresh();
        JyRequestSender.sendQuery("P", "", "", AppContext.getAccountType(1),
                AppContext.getAccountNo(1), shenGouCode, feeEdit.getText().toString(),
                AppContext.getBranchCode(), AppContext.getUserCode(), "", "0", 2, new SubscribeCallback(this,
                        this));
    }

    final void clearRemark() {
        remarkEdit.setText("");
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.dp;
    }

    @Override
    protected final void initView() {
        super.initView();
        titleText.setText("申购新股");
    }

    @Override
    protected final void loadData() {
        super.loadData();

        codeEdit = (EditText) this.findViewById(R.id.gg);
        priceEdit = (EditText) this.findViewById(R.id.gh);
        feeEdit = (EditText) this.findViewById(R.id.gQ);
        quantityEdit = (EditText) this.findViewById(R.id.gu);
        remarkEdit = (EditText) this.findViewById(R.id.gO);
        accountEdit = (EditText) this.findViewById(R.id.hs);
        sgsxEdit = (EditText) this.findViewById(R.id.gU);
        queryButton = (Button) this.findViewById(R.id.bl);
        // The query button only re-runs submitOrder; subscribing goes through the confirm button.
        queryButton.setOnClickListener(new ConfirmClickListener());

        confirmButton = (Button) this.findViewById(R.id.bG);
        confirmButton.setOnClickListener(new SubmitClickListener(
                SubscribeNewStockActivity.this));
        // Only codeEdit is watched; AmountWatcher keeps shenGouCode in step with its text.
        codeEdit.addTextChangedListener(new AmountWatcher());

        this.sgsxEdit.setText(PrefsStore.getString("XINGUSHENGOU_SGSX"));
        // feeEdit starts from the stored value and its text is sent with every query.
        this.feeEdit.setText(PrefsStore.getString("XINGUSHENGOU_FXJG"));

        spinner = (Spinner) this.findViewById(R.id.oC);
        if (spinnerItems != null) {
            ArrayAdapter adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, spinnerItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
    }

    @Override
    public final void onBackKey() {
        super.onBackKey();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each return to the screen clears the quantity and the busy flag. A code handed over under
     * XINGUSHENGOU_SHENGOU fills codeEdit and is queried at once, and the key is blanked first so
     * a later resume does not query it again.
     */
    @Override
    protected void onResume() {
        clearRemark();
        shenGouCode = "";
        isBusy = false;
        shenGouCode = PrefsStore.getString("XINGUSHENGOU_SHENGOU");
        if (shenGouCode != null && !shenGouCode.equals("")) {
            // setText runs AmountWatcher, which keeps shenGouCode: a six-character code is taken
            // again, and any other code equals the text and is left alone.
            codeEdit.setText(shenGouCode);
            PrefsStore.putString("XINGUSHENGOU_SHENGOU", "");
            submitOrder();
        } else {
            shenGouCode = "";
        }
        super.onResume();
    }


    /** The typed quantity: a whole number, within what the account may still subscribe; null when it is, else the reason. */
    final String checkQuantity() {
        long qty;
        try {
            qty = Long.parseLong(remarkEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return "请输入申购数量";
        }
        long max;
        try {
            // A quota that does not parse, such as before any query reply has filled it, asks for
            // a query first.
            max = Long.parseLong(quantityEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return "请先查询可申购数量";
        }
        // qty must lie in 1..max. With max 1500, "0" and "2000" both return the message ending in
        // 1500 and "800" passes; a blank or non-numeric quantity has already been turned away
        // above.
        if (qty <= 0 || qty > max) {
            return "申购数量超过可申购额度" + max;
        }
        return null;
    }

    /** Clears the typed quantity. */
    final class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clearRemark();
        }
    }

    /** A changed quantity has to be checked again before it is sent. */
    final class WatchListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isChecked = false;
        }
    }

    /** A whole six-digit code typed becomes the code asked for and subscribed. */
    final class AmountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Six characters make the code: "600519" sets shenGouCode, while "60051" clears it
            // unless shenGouCode already equals "60051".
            if (s.length() == 6) {
                shenGouCode = s.toString();
            } else if (!s.toString().equals(shenGouCode)) {
                shenGouCode = "";
            }
        }
    }

    /** The query button asks again what the code may be subscribed for. */
    final class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (shenGouCode != null && shenGouCode.length() > 0) {
                submitOrder();
            }
        }
    }

    /** The subscribe button: the quantity is checked against the quota, then the subscription goes out. */
    static final class SubmitClickListener implements View.OnClickListener {
        private final SubscribeNewStockActivity activity;

        SubmitClickListener(SubscribeNewStockActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (activity.isBusy) {
                return;
            }
            String error = activity.checkQuantity();
            if (error != null) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                return;
            }
            activity.isChecked = true;
            activity.isBusy = true;
            // The order takes the typed quantity, the code, and the price and account shown from
            // the last query, plus the account number AppContext gives.
            OrderInfo order = new OrderInfo("jy_xgsg");
            order.account = AppContext.getAccountNo(1);
            order.code = activity.shenGouCode;
            order.holder = activity.accountEdit.getText().toString();
            order.price = activity.priceEdit.getText().toString();
            order.qty = activity.remarkEdit.getText().toString().trim();
            activity.tradeInfo = order;
            activity.sendTrade();
        }
    }

    /** What may be subscribed: the form shows it. */
    static final class SubscribeCallback extends RequestCallback<SubscribeNewStockActivity> {
        SubscribeCallback(Activity activity, SubscribeNewStockActivity owner) {
            super(activity, owner);
        }

        /**
         * A non-zero server code only shows the server's message and leaves the form as it is.
         */
        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            owner.showStockInfo((BaseMessage) ptl);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** The subscription's reply: its entrust number, or the server's reason; what may be subscribed is asked for again. */
    static final class SubmitCallback extends RequestCallback<SubscribeNewStockActivity> {
        SubmitCallback(Activity activity, SubscribeNewStockActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            String text = ptl.serverErrCode != 0 ? ptl.serverMsg
                    : "申购已提交，合同号：" + ((TradeResponse) ptl).entrustNo;
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            // Only a zero server code clears the typed quantity and queries again; an error leaves
            // the quantity in place.
            if (ptl.serverErrCode == 0) {
                owner.clearRemark();
                owner.submitOrder();
            }
        }

        /**
         * isBusy is cleared on the status report rather than in onSuccess, so it is reset even
         * when the reply carries a server error.
         */
        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.isBusy = false;
            owner.dismissLoading();
        }
    }
}
