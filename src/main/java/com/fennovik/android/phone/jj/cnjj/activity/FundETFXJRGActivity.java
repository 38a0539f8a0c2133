/*
 * Runs the off-exchange cash subscription form for one market. A six-digit code starts a
 * FundRequest lookup with business "X" and the market spinner's board name and code, and
 * submitHandler keeps the reply in detail and fills name, quantity and price. Confirm lists name,
 * code, board code and amount, then writes the amount into detail.volume and resends detail.
 * queryHandler shows the contract number and clears the form. Any code edit, or a market change
 * away from detail's board, drops detail.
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
 * ETF现金认购
 */
public class FundETFXJRGActivity extends JYBaseActivity {

    /**
     * Its position indexes the board arrays for the lookup and the board code shown in the
     * confirmation.
     */
    Spinner                  marketSpinner;    // 市场下拉框
    EditText                 codeEdit;         // 基金代码输入框
    EditText                 nameEdit;         // 基金名称输入框
    EditText                 quantityEdit;     // 申购数量输入框
    EditText                 priceEdit;        // 申购价格输入框
    /**
     * Read as index 4 of buildRequestParams. Confirm refuses an empty value and copies this text
     * into detail.volume.
     */
    EditText                 amountEdit;       // 申购金额
    private Button           confirmButton;    // 确认按钮
    private Button           cancelButton;     // 取消按钮

    String                   fundCode;
    String[]                 extraCodes;
    /**
     * queryFund refreshes both board arrays from AppContext before each lookup.
     */
    String[]                 boardCodes;
    String[]                 boardNames;
    /**
     * Null until a lookup succeeds, and null again after any code edit. Confirm needs it, and the
     * order resends it.
     */
    FundDetailMessage        detail;

    boolean                  needsRefresh = false;
    /**
     * True from an order's dispatch until a handler's onShowStatus; confirm is refused meanwhile.
     */
    boolean                  isLoading;
    FundETFXJRGSubmitHandler submitHandler;
    FundETFXJRGQueryHandler  queryHandler;

    /**
     * Both handlers receive this activity as the Activity and as the owner whose fields they
     * update.
     */
    public FundETFXJRGActivity() {
        this.isLoading     = false;
        this.submitHandler = new FundETFXJRGSubmitHandler(this, this);
        this.queryHandler  = new FundETFXJRGQueryHandler(this, this);
        this.currentIndex  = 2038;
    }

    /**
     * Emptying codeEdit fires the code watcher, which drops detail and calls clearFundInfo.
     */
    static void clearForm(FundETFXJRGActivity activity) {
        activity.marketSpinner.setSelection(0);
        activity.codeEdit.setText("");
        activity.nameEdit.setText("");
        activity.quantityEdit.setText("");
        activity.priceEdit.setText("");
        activity.amountEdit.setText("");
    }

    // Fills the form from the fund lookup result and selects the matching market
    static void showFundInfo(FundETFXJRGActivity activity, BaseMessage message) {
        // Name, quantity and price come straight from the reply. The market spinner moves to the
        // first AppContext board name equal to boardName; with no match it is left unchanged.
        FundDetailMessage info = (FundDetailMessage) message;
        activity.nameEdit.setText(info.fundName);
        activity.quantityEdit.setText(info.quantity);
        activity.priceEdit.setText(info.price);
        for (int index = 0; index < AppContext.getBoardNames().length; index++) {
            if (AppContext.getBoardNames()[index].equals(info.boardName)) {
                activity.marketSpinner.setSelection(index);
                break;
            }
        }
    }

    /**
     * Shows progress before sending, and submitHandler receives the reply.
     */
    static void queryFund(FundETFXJRGActivity activity) {
        activity.showProgress(activity);
        // Reloads both arrays on every call, so the spinner position always indexes the current
        // AppContext lists.
        activity.boardCodes = AppContext.getBoardCodes();
        activity.boardNames = AppContext.getBoardNames();
        // Sends business "X" and a null side board name and code, because this form has only the
        // one market spinner.
        FundRequest.send(AppContext.getAccountId(1), activity.fundCode, "0",
                AppContext.getAccountType(1), "607", AppContext.getSession(),
                activity.boardNames[activity.marketSpinner.getSelectedItemPosition()], activity.boardCodes[activity.marketSpinner.getSelectedItemPosition()], "X",
                null, null, activity.submitHandler, "fund_rg");
    }

    // Clears everything except the fund code
    static void clearFundInfo(FundETFXJRGActivity activity) {
        // Used for codes of any length but 6. detail is already null, so resetting the market
        // spinner does not re-query.
        activity.marketSpinner.setSelection(0);
        activity.nameEdit.setText("");
        activity.quantityEdit.setText("");
        activity.priceEdit.setText("");
        activity.amountEdit.setText("");
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.w;
    }

    @Override
    protected final void initView() {
        super.initView();
        this.title = "网下现金认购";
        // When dimen ay is 0 the title gets a ▼ marker, which is removed if string bC is "0".
        if (ResourceUtils.getDimen(R.dimen.ay) == 0) {
            this.toggleButton.setText(this.title + "▼");
            if (ResourceUtils.getString(R.string.bC).equals("0"))
                this.toggleButton.setText(this.title);
        } else {
            this.toggleButton.setText(this.title);
        }
    }

    @Override
    protected final void loadData() {
        super.loadData();

        // The market spinner is looked up before the other fields.
        this.marketSpinner = (Spinner) this.findViewById(R.id.oF);
        // The adapter and the listener are attached only when the layout contains the market
        // spinner.
        if (this.marketSpinner != null) {
            ArrayAdapter<String> marketAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppContext.getBoardLabels());
            marketAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.marketSpinner.setAdapter(marketAdapter);
            // Re-queries only when a lookup is held and the chosen market's name differs from
            // detail.boardName. The selection made by showFundInfo compares equal and starts no
            // second lookup.
            this.marketSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (detail != null && !AppContext.getBoardNames()[position].equals(detail.boardName)) {
                        detail = null;
                        queryFund(FundETFXJRGActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        this.priceEdit  = (EditText) this.findViewById(R.id.dG);
        this.amountEdit = (EditText) this.findViewById(R.id.dE);
        this.amountEdit.addTextChangedListener(new DecimalInputWatcher(2));

        this.confirmButton = (Button) this.findViewById(R.id.bl);
        this.confirmButton.setOnClickListener(new FundETFXJRGConfirmListener(this, (byte) 0));
        this.cancelButton = (Button) this.findViewById(R.id.bm);
        this.cancelButton.setOnClickListener(new FundETFXJRGCancelListener(this));

        this.codeEdit     = (EditText) this.findViewById(R.id.dC);
        this.nameEdit     = (EditText) this.findViewById(R.id.dD);
        this.quantityEdit = (EditText) this.findViewById(R.id.dF);

        // Attached after every field the watcher writes to has been found.
        this.codeEdit.addTextChangedListener(new FundETFXJRGCodeWatcher(this, (byte) 0));
    }

    @Override
    public final void onBackKey() {
        super.onBackKey();
    }

    @Override
    protected void onResume() {
        this.needsRefresh = false;
        super.onResume();
    }

    /**
     * Index 1 holds the fund name, so the dialog lists name, code, board code and amount. For name
     * "N", code "123456", board code "B" and amount "500", the text is "N\n123456\nB\n500".
     */
    public final String[] buildRequestParams() {
        return new String[] { "现金认购", this.nameEdit.getText().toString(), this.fundCode, AppContext.getBoardCodes()[this.marketSpinner.getSelectedItemPosition()],
                this.amountEdit.getText().toString(), null, null, null };
    }

    /** The fund's information as the trade server gives it for the business. */
    static final class FundETFXJRGSubmitHandler extends RequestCallback<FundETFXJRGActivity> {
        FundETFXJRGSubmitHandler(Activity activity, FundETFXJRGActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A refused reply returns here with detail still null, so confirm stays blocked.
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
    static final class FundETFXJRGQueryHandler extends RequestCallback<FundETFXJRGActivity> {
        FundETFXJRGQueryHandler(Activity activity, FundETFXJRGActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            // Shows orderId from the reply cast to FundQueryProtocol, then clears the form, which
            // also drops detail.
            new AlertDialog.Builder(owner).setMessage("委托已提交，合同号："
                    + ((FundQueryProtocol) ptl).orderId).setPositiveButton("确定", null).show();
            clearForm(owner);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.isLoading = false;
            owner.dismissLoading();
        }
    }

    /** A six-digit code asks for the fund's information; another length clears it. */
    static final class FundETFXJRGCodeWatcher implements TextWatcher {
        private final FundETFXJRGActivity activity;

        FundETFXJRGCodeWatcher(FundETFXJRGActivity activity, byte unused) {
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
            // Each edit drops the held lookup, so a changed code needs a new reply before confirm
            // works.
            activity.detail = null;
            if (s.length() == 6) {
                activity.fundCode = s.toString();
                // queryFund reloads the board arrays anyway, so this fill only matters before its
                // first call.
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
    static final class FundETFXJRGConfirmListener implements View.OnClickListener {
        private final FundETFXJRGActivity activity;

        FundETFXJRGConfirmListener(FundETFXJRGActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The same prompt is shown when no lookup is held and while an order is in flight.
            if (activity.detail == null || activity.isLoading) {
                Toast.makeText(activity, "请输入基金代码", Toast.LENGTH_SHORT).show();
                return;
            }
            final String[] p = activity.buildRequestParams();
            // The amount text is never null, so only emptiness is checked.
            if (p[4].length() == 0) {
                Toast.makeText(activity, "请输入数量", Toast.LENGTH_SHORT).show();
                return;
            }
            StringBuilder text = new StringBuilder();
            // Starts after the title and joins non-empty entries with newlines.
            for (int i = 1; i < p.length; i++) {
                if (p[i] != null && p[i].length() > 0) {
                    text.append(text.length() == 0 ? "" : "\n").append(p[i]);
                }
            }
            new AlertDialog.Builder(activity).setTitle(p[0]).setMessage(text)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the amount into the held reply and resends that object;
                            // queryHandler gets the answer.
                            activity.detail.volume = p[4];
                            activity.isLoading = true;
                            activity.showProgress(activity);
                            FundRequests.resend(activity.detail, activity.queryHandler);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    static final class FundETFXJRGCancelListener implements View.OnClickListener {
        private final FundETFXJRGActivity activity;

        FundETFXJRGCancelListener(FundETFXJRGActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Performs the same reset as after a placed order, including dropping detail.
            clearForm(activity);
        }
    }
}
