/*
 * Runs the fund split form. A six-digit code starts a FundRequest lookup with business "F", empty
 * side arguments and the market spinner's board name and code. submitHandler keeps the reply in
 * detail and fills name and split ratio, while the quantity is typed by the user. Confirm lists
 * code, name, quantity and board code, then writes the quantity into detail.volume and resends
 * detail; queryHandler shows the contract number and calls resetForm. Every resume also calls
 * resetForm, so input does not survive leaving the screen.
 */
package com.fennovik.android.phone.jj.cnjj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.FundRequest;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalInputWatcher;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseMessage;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundDetailMessage;
import com.fennovik.common.protocol.trade.FundQueryProtocol;

/**
 * 基金分拆
 */
public class FundLOFFCActivity extends JYBaseActivity {

    /**
     * Its position indexes the board arrays for the lookup and the board code shown in the
     * confirmation.
     */
    Spinner               marketSpinner;    // 市场下拉框
    EditText              codeEdit;         // 基金代码输入框
    EditText              nameEdit;         // 基金名称输入框
    /**
     * Filled from the reply's splitRatio; the user does not type into it.
     */
    EditText              splitRatioEdit;   // 分拆比例输入框
    /**
     * Typed by the user, read as index 3 of buildRequestParams, and copied into detail.volume on
     * confirm.
     */
    EditText              quantityEdit;
    private Button        confirmButton;    // 确认按钮
    private Button        cancelButton;     // 取消按钮

    String                fundCode;
    String[]              labels;
    /**
     * Filled only by the code watcher, on the first six-digit code.
     */
    String[]              boardCodes;
    String[]              boardNames;
    /**
     * Null until a lookup succeeds and after any code edit. Confirm needs it, and the order
     * resends it.
     */
    FundDetailMessage     detail;

    boolean               needsRefresh = false;
    /**
     * True from an order's dispatch until a handler's onShowStatus; confirm is refused meanwhile.
     */
    boolean               isLoading;
    FundLOFFCSubmitHandler submitHandler;
    FundLOFFCQueryHandler  queryHandler;

    /**
     * Both handlers get this activity as the Activity and as the owner they update.
     */
    public FundLOFFCActivity() {
        this.isLoading     = false;
        this.submitHandler = new FundLOFFCSubmitHandler(this, this);
        this.queryHandler  = new FundLOFFCQueryHandler(this, this);
        this.currentIndex  = 2033;
    }

    // Fills the form from the fund lookup result and selects the matching market
    static void showFundInfo(FundLOFFCActivity activity, BaseMessage message) {
        // Only name and split ratio come from the reply. The market spinner moves to the first
        // AppContext board name equal to boardName, or stays put if none matches.
        FundDetailMessage info = (FundDetailMessage) message;
        activity.nameEdit.setText(info.fundName);
        activity.splitRatioEdit.setText(info.splitRatio);
        for (int index = 0; index < AppContext.getBoardNames().length; index++) {
            if (AppContext.getBoardNames()[index].equals(info.boardName)) {
                activity.marketSpinner.setSelection(index);
                break;
            }
        }
    }

    /**
     * Reads boardNames and boardCodes without a check. It is reached from the code watcher, which
     * fills them first, and from the market listener, which needs a held detail and so an earlier
     * lookup.
     */
    static void queryFund(FundLOFFCActivity activity) {
        activity.showProgress(activity);
        // Sends business "F" with empty strings for the side board name and code.
        FundRequest.send(AppContext.getAccountId(1), activity.fundCode, "0",
                AppContext.getAccountType(1), "606", AppContext.getSession(),
                activity.boardNames[activity.marketSpinner.getSelectedItemPosition()], activity.boardCodes[activity.marketSpinner.getSelectedItemPosition()], "F",
                "", "", activity.submitHandler, "fund_rg");
    }

    // Clears everything except the fund code
    static void clearFundInfo(FundLOFFCActivity activity) {
        // Used for codes of any length but 6. detail is null by then, so resetting the market
        // spinner does not re-query.
        activity.marketSpinner.setSelection(0);
        activity.nameEdit.setText("");
        activity.splitRatioEdit.setText("");
        activity.quantityEdit.setText("");
    }

    /**
     * Emptying codeEdit fires the code watcher, which drops detail and calls clearFundInfo.
     */
    final void resetForm() {
        this.marketSpinner.setSelection(0);
        codeEdit.setText("");
        nameEdit.setText("");
        splitRatioEdit.setText("");
        quantityEdit.setText("");
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.J;
    }
    
    /**
     * Builds the confirmation from the reply: index 1 code, 2 name, 3 typed quantity, 4 board code
     * at the market position. For "123456", "N", "100" and board code "B", the dialog text is
     * "123456\nN\n100\nB".
     */
    public final String[] buildRequestParams(BaseMessage result) {
        FundDetailMessage detail = (FundDetailMessage) result;
        return new String[]{"基金分拆", 
                detail.fundCode, 
                detail.fundName, 
                this.quantityEdit.getText().toString(), 
                AppContext.getBoardCodes()[this.marketSpinner.getSelectedItemPosition()], 
                null, null, null};
    }

    @Override
    protected final void initView() {
        super.initView();
        this.title = "基金分拆";
        // When dimen ay is 0 the title gets a ▼ marker. If string bC is "0", the plain title is
        // restored and the button is deselected.
        if (ResourceUtils.getDimen(R.dimen.ay) == 0) {
            this.toggleButton.setText(this.title + "▼");
            if (ResourceUtils.getString(R.string.bC).equals("0")) {
                this.toggleButton.setText(this.title);
                this.toggleButton.setSelected(false);
            }
        } else {
            this.toggleButton.setText(this.title);
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();

        // The adapter and the listener are attached only when the layout contains this spinner.
        this.marketSpinner = (Spinner) this.findViewById(R.id.oM);
        if (this.marketSpinner != null) {
            ArrayAdapter<String> marketAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppContext.getBoardLabels());
            marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.marketSpinner.setAdapter(marketAdapter);
            this.marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Re-queries only when a lookup is held and the market's name differs from
                    // detail.boardName. showFundInfo's own selection compares equal and starts no
                    // second lookup.
                    if (detail != null && !AppContext.getBoardNames()[position].equals(detail.boardName)) {
                        detail = null;
                        queryFund(FundLOFFCActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        this.codeEdit = (EditText) this.findViewById(R.id.dP);
        this.nameEdit = (EditText) this.findViewById(R.id.dU);
        this.splitRatioEdit = (EditText) this.findViewById(R.id.eb);
        this.quantityEdit = (EditText) this.findViewById(R.id.dQ);
        // The quantity field gets the DecimalInputWatcher here, since there is no amount field.
        this.quantityEdit.addTextChangedListener(new DecimalInputWatcher(2));

        this.confirmButton = (Button) this.findViewById(R.id.bl);
        this.confirmButton.setOnClickListener(new FundLOFFCConfirmListener(this, (byte) 0));
        this.cancelButton = (Button) this.findViewById(R.id.bm);
        this.cancelButton.setOnClickListener(new FundLOFFCCancelListener(this));

        this.codeEdit.addTextChangedListener(new FundLOFFCCodeWatcher(this, (byte) 0));
    }

    @Override
    public final void onBackKey() {
        super.onBackKey();
    }

    @Override
    protected void onResume() {
        // Runs before the base onResume, and through the code watcher it also drops any held
        // lookup.
        this.resetForm();
        this.needsRefresh = false;
        super.onResume();
    }

    /** The fund's information as the trade server gives it for the business. */
    static final class FundLOFFCSubmitHandler extends RequestCallback<FundLOFFCActivity> {
        FundLOFFCSubmitHandler(Activity activity, FundLOFFCActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A refused reply returns here and leaves detail null, so confirm stays blocked.
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            // detail is stored before showFundInfo, so the market listener finds the names equal.
            owner.detail = (FundDetailMessage) ptl;
            showFundInfo(owner, owner.detail);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Clears isLoading and the progress indicator after the lookup and after an order.
            owner.isLoading = false;
            owner.dismissLoading();
        }
    }

    /** The order's reply: its number, then an empty form. */
    static final class FundLOFFCQueryHandler extends RequestCallback<FundLOFFCActivity> {
        FundLOFFCQueryHandler(Activity activity, FundLOFFCActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            new AlertDialog.Builder(owner).setMessage("委托已提交，合同号："
                    + ((FundQueryProtocol) ptl).orderId).setPositiveButton("确定", null).show();
            // resetForm empties the code, which drops detail through the watcher.
            owner.resetForm();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.isLoading = false;
            owner.dismissLoading();
        }
    }

    /** A six-digit code asks for the fund's information; another length clears it. */
    static final class FundLOFFCCodeWatcher implements TextWatcher {
        private final FundLOFFCActivity activity;

        FundLOFFCCodeWatcher(FundLOFFCActivity activity, byte unused) {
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
            // Each edit drops the held lookup, so confirm waits for a reply to the new code.
            activity.detail = null;
            if (s.length() == 6) {
                activity.fundCode = s.toString();
                // The only place that fills the board arrays, done once, before the first lookup.
                if (activity.boardNames == null) {
                    activity.boardNames = AppContext.getBoardNames();
                    activity.boardCodes = AppContext.getBoardCodes();
                }
                queryFund(activity);
            } else {
                clearFundInfo(activity);
            }
        }
    }

    /** Shows the order to confirm; confirmed, it is sent with its quantity. */
    static final class FundLOFFCConfirmListener implements View.OnClickListener {
        private final FundLOFFCActivity activity;

        FundLOFFCConfirmListener(FundLOFFCActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The same prompt is shown when no lookup is held and while an order is in flight.
            if (activity.detail == null || activity.isLoading) {
                Toast.makeText(activity, "请输入基金代码", Toast.LENGTH_SHORT).show();
                return;
            }
            final String[] p = activity.buildRequestParams(activity.detail);
            // Here the quantity is at index 3, not 4 as in the ETF forms.
            if (p[3].length() == 0) {
                Toast.makeText(activity, "请输入数量", Toast.LENGTH_SHORT).show();
                return;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 1; i < p.length; i++) {
                if (p[i] != null && p[i].length() > 0) {
                    text.append(text.length() == 0 ? "" : "\n").append(p[i]);
                }
            }
            new AlertDialog.Builder(activity).setTitle(p[0]).setMessage(text)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the quantity into the held reply and resends that object;
                            // queryHandler receives the answer.
                            activity.detail.volume = p[3];
                            activity.isLoading = true;
                            activity.showProgress(activity);
                            FundRequests.resend(activity.detail, activity.queryHandler);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    static final class FundLOFFCCancelListener implements View.OnClickListener {
        private final FundLOFFCActivity activity;

        FundLOFFCCancelListener(FundLOFFCActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Uses the same reset as after a placed order and on resume.
            activity.resetForm();
        }
    }
}
