/*
 * Runs the ETF subscription form. A six-digit fund code starts a lookup through FundRequest, using
 * the chosen business type and the selections of two board spinners. submitHandler stores the
 * reply in detail and fills the name, quantity and price fields. Confirm shows the order for
 * approval, then copies the typed amount into detail.volume and resends detail through
 * FundRequests; queryHandler shows the contract number and empties the form. detail is the shared
 * state: it is null until a lookup succeeds, and any code edit, or a move of the board spinner to
 * another board, drops it. The category spinner must report a choice before a reply arrives,
 * because showFundInfo reads businessType.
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
import android.widget.LinearLayout;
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
 * ETF申购
 */
public class FundETFSGActivity extends JYBaseActivity {

	/**
	 * Its position picks the entry of categoryValues that becomes businessType.
	 */
	private Spinner  categorySpinner; // 交易分类下拉框
    Spinner  boardSpinner;    // 板块下拉框
    /**
     * Second board choice. Its position indexes boardNames and boardCodes for the last pair of
     * lookup arguments, and showFundInfo moves it to the reply's sideBoardName.
     */
    Spinner  sideSpinner;
    /**
     * Hidden while businessType is "S" or "SJ" and shown for any other type, both on a category
     * choice and after a lookup reply.
     */
    LinearLayout optionsLayout;
    EditText codeEdit;       // 基金代码输入框
    EditText nameEdit;       // 基金名称输入框
    EditText quantityEdit;   // 申购份额数量输入框
    EditText priceEdit;
    /**
     * Read as index 4 of buildRequestParams. Confirm refuses an empty value and copies this text
     * into detail.volume.
     */
    EditText amountEdit;     // 申购金额输入框 
    private Button confirmButton; // 确认按钮
    private Button cancelButton;  // 取消按钮

    String fundCode;
    String[] fundCodes;
    /**
     * Both board arrays are taken from AppContext on each category choice, or on the first
     * six-digit code if no category has filled them. queryFund indexes both by spinner positions,
     * so they must be set before any lookup.
     */
    String[] boardCodes;
    String[] boardNames;
    private String[] categoryLabels;
    /**
     * Kept in the same order as categoryLabels: the label and the value at one spinner position
     * describe one business.
     */
    String[] categoryValues;
    /**
     * Holds the lookup reply. Null means there is nothing to confirm; when an order is placed,
     * this same object is resent with its volume set.
     */
    FundDetailMessage detail;    // 基金详细信息
    /**
     * Set only by the category listener. showFundInfo calls equals on it, so a lookup reply must
     * not arrive before the first category choice.
     */
    String businessType;
    
    boolean needsRefresh = false;
    /**
     * True from the moment an order is sent until either handler's onShowStatus runs. Confirm does
     * nothing meanwhile.
     */
    boolean isLoading;
    FundETFSGSubmitHandler submitHandler;
    FundETFSGQueryHandler queryHandler;
    
    /**
     * Both handlers get this activity twice, as the Activity and as the owner they write back
     * into. The category arrays are read from resources here, before any view exists.
     */
    public FundETFSGActivity() {
    	this.isLoading = false;
        this.submitHandler = new FundETFSGSubmitHandler(this, this);
        this.queryHandler = new FundETFSGQueryHandler(this, this);
        this.currentIndex = 2040;
        this.categoryLabels = ResourceUtils.getStringArray(R.array.aQ);
        this.categoryValues = ResourceUtils.getStringArray(R.array.aP);
    }

    // Fills the form from the fund lookup result and selects the matching boards
    static void showFundInfo(FundETFSGActivity activity, BaseMessage message) {
        // Board matching compares each AppContext board name with the reply's boardName and stops
        // at the first equal one. For names ["A", "B"] and boardName "B" the spinner goes to 1; if
        // nothing matches, it stays where it was.
        FundDetailMessage info = (FundDetailMessage) message;
        activity.nameEdit.setText(info.fundName);
        activity.quantityEdit.setText(info.quantity);
        activity.priceEdit.setText(info.price);
        for (int index = 0; index < AppContext.getBoardNames().length; index++) {
            if (AppContext.getBoardNames()[index].equals(info.boardName)) {
                activity.boardSpinner.setSelection(index);
                // Applies the category listener's visibility rule again, so the layout matches
                // businessType once a reply arrives.
                if (!activity.businessType.equals("S") && !activity.businessType.equals("SJ")) {
                    activity.optionsLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.optionsLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
        // The side spinner is matched separately against sideBoardName; a reply whose side board
        // is not in the list leaves it unchanged.
        for (int index = 0; index < AppContext.getBoardNames().length; index++) {
            if (AppContext.getBoardNames()[index].equals(info.sideBoardName)) {
                activity.sideSpinner.setSelection(index);
                break;
            }
        }
    }

    /**
     * Emptying codeEdit also fires the code watcher, because the length is no longer 6. The
     * watcher sets detail to null and calls clearFundInfo, so the form ends with no lookup held.
     */
    static void clearForm(FundETFSGActivity activity) {
        activity.boardSpinner.setSelection(0);
        activity.sideSpinner.setSelection(0);
        activity.codeEdit.setText("");
        activity.nameEdit.setText("");
        activity.quantityEdit.setText("");
        activity.priceEdit.setText("");
        activity.amountEdit.setText("");
    }

    /**
     * Shows progress, then sends the lookup with the names and codes at both spinners' positions;
     * the reply goes to submitHandler. boardNames and boardCodes must be non-null and at least as
     * long as AppContext.getBoardLabels(), which fills both spinners.
     */
    static void queryFund(FundETFSGActivity activity) {
        activity.showProgress(activity);
        FundRequest.send(AppContext.getAccountId(1), activity.fundCode, "0",
                AppContext.getAccountType(1), "607", AppContext.getSession(),
                activity.boardNames[activity.boardSpinner.getSelectedItemPosition()], activity.boardCodes[activity.boardSpinner.getSelectedItemPosition()],
                activity.businessType, activity.boardNames[activity.sideSpinner.getSelectedItemPosition()],
                activity.boardCodes[activity.sideSpinner.getSelectedItemPosition()], activity.submitHandler, "fund_rg");
    }

    // Clears everything except the fund code
    static void clearFundInfo(FundETFSGActivity activity) {
        // Called when the code has any length but 6. detail is already null by then, so resetting
        // the board spinner does not start a lookup from its listener.
        activity.boardSpinner.setSelection(0);
        activity.sideSpinner.setSelection(0);
        activity.nameEdit.setText("");
        activity.quantityEdit.setText("");
        activity.priceEdit.setText("");
        activity.amountEdit.setText("");
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.x;
    }

    @Override
    protected final void initView() {
        super.initView();
        this.title = "ETF申购";
        // When dimen ay is 0 the title gets a ▼ marker, which is removed again if string bC is
        // "0". Any other dimen value gives the plain title.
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

        // A Spinner reports its initial selection to its listener, so the category listener sets
        // businessType and the board arrays for position 0 without any user action.
        this.categorySpinner = (Spinner) this.findViewById(R.id.oE);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.categoryLabels);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.categorySpinner.setAdapter(categoryAdapter);
        this.categorySpinner.setOnItemSelectedListener(new FundETFSGCategoryListener(this));

        this.boardSpinner = (Spinner) this.findViewById(R.id.oG);
        ArrayAdapter<String> boardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppContext.getBoardLabels());
        boardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.boardSpinner.setAdapter(boardAdapter);
        // Re-queries only when a lookup is held and the new board's name differs from
        // detail.boardName. showFundInfo moves this spinner to detail.boardName after detail is
        // stored, so that selection compares equal and causes no second lookup.
        this.boardSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (detail != null && !AppContext.getBoardNames()[position].equals(detail.boardName)) {
                    detail = null;
                    queryFund(FundETFSGActivity.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Has no listener, so a new side board takes effect only at the next lookup.
        this.sideSpinner = (Spinner) this.findViewById(R.id.oD);
        ArrayAdapter<String> sideAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppContext.getBoardLabels());
        sideAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.sideSpinner.setAdapter(sideAdapter);
        
        optionsLayout   = (LinearLayout) this.findViewById(R.id.ls);
        codeEdit     = (EditText) this.findViewById(R.id.dC);
        nameEdit     = (EditText) this.findViewById(R.id.dD);
        quantityEdit = (EditText) this.findViewById(R.id.dF);
        priceEdit       = (EditText) this.findViewById(R.id.dG);
        amountEdit   = (EditText) this.findViewById(R.id.dE);
        amountEdit.addTextChangedListener(new DecimalInputWatcher(2));

        this.confirmButton = (Button) this.findViewById(R.id.bl);
        this.confirmButton.setOnClickListener(new FundETFSGConfirmListener(this, (byte) 0));
        this.cancelButton = (Button) this.findViewById(R.id.bm);
        this.cancelButton.setOnClickListener(new FundETFSGCancelListener(this));

        // Registered after every field is found, because its callbacks write to the name,
        // quantity, price and amount fields.
        this.codeEdit.addTextChangedListener(new FundETFSGCodeWatcher(this, (byte) 0));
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
     * Builds the confirmation data: index 0 is the dialog title, 2 the code, 3 the board code at
     * the board spinner's position and 4 the amount text. The dialog skips the null entries. For
     * code "123456", board code "B" and amount "1000", the dialog text is "123456\nB\n1000".
     */
    public final String[] buildRequestParams() {
        return new String[] { "EFT申购", null, this.fundCode, AppContext.getBoardCodes()[this.boardSpinner.getSelectedItemPosition()], 
                this.amountEdit.getText().toString(), null, null, null };
    }

    /** The fund's information as the trade server gives it for the business. */
    static final class FundETFSGSubmitHandler extends RequestCallback<FundETFSGActivity> {
        FundETFSGSubmitHandler(Activity activity, FundETFSGActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A refused reply returns here and leaves detail null, so confirm stays blocked.
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            // detail is set before showFundInfo, so the board listener, fired by the selection
            // showFundInfo makes, finds the board names equal.
            owner.detail = (FundDetailMessage) ptl;
            showFundInfo(owner, owner.detail);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Runs after the lookup, so isLoading and the progress indicator are cleared whatever
            // the outcome.
            owner.isLoading = false;
            owner.dismissLoading();
        }
    }

    /** The order's reply: its number, then an empty form. */
    static final class FundETFSGQueryHandler extends RequestCallback<FundETFSGActivity> {
        FundETFSGQueryHandler(Activity activity, FundETFSGActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            // orderId is read from the reply cast to FundQueryProtocol. clearForm then empties the
            // code, which also drops detail through the code watcher.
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
    static final class FundETFSGCodeWatcher implements TextWatcher {
        private final FundETFSGActivity activity;

        FundETFSGCodeWatcher(FundETFSGActivity activity, byte unused) {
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
            // Every edit drops the held lookup, so a partly typed or changed code blocks confirm
            // until a new reply arrives.
            activity.detail = null;
            if (s.length() == 6) {
                activity.fundCode = s.toString();
                // Fills the board arrays only when no category choice has filled them yet.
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
    static final class FundETFSGConfirmListener implements View.OnClickListener {
        private final FundETFSGActivity activity;

        FundETFSGConfirmListener(FundETFSGActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The same prompt appears when no lookup is held and when an order is already in
            // flight.
            if (activity.detail == null || activity.isLoading) {
                Toast.makeText(activity, "请输入基金代码", Toast.LENGTH_SHORT).show();
                return;
            }
            final String[] p = activity.buildRequestParams();
            // getText().toString() never returns null here, so only an empty amount needs a check.
            if (p[4].length() == 0) {
                Toast.makeText(activity, "请输入数量", Toast.LENGTH_SHORT).show();
                return;
            }
            StringBuilder text = new StringBuilder();
            // Starts at 1 to leave out the title, and puts a newline before each non-empty entry
            // except the first.
            for (int i = 1; i < p.length; i++) {
                if (p[i] != null && p[i].length() > 0) {
                    text.append(text.length() == 0 ? "" : "\n").append(p[i]);
                }
            }
            new AlertDialog.Builder(activity).setTitle(p[0]).setMessage(text)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the amount into the held reply and resends that object, so
                            // the order carries the lookup's fields plus this volume. queryHandler
                            // receives the answer.
                            activity.detail.volume = p[4];
                            activity.isLoading = true;
                            activity.showProgress(activity);
                            FundRequests.resend(activity.detail, activity.queryHandler);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    static final class FundETFSGCancelListener implements View.OnClickListener {
        private final FundETFSGActivity activity;

        FundETFSGCancelListener(FundETFSGActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Performs the same reset as after a successful order, including dropping detail
            // through the code watcher.
            clearForm(activity);
        }
    }

    /** The business chosen: its flag, and the holder accounts it goes through. */
    static final class FundETFSGCategoryListener implements AdapterView.OnItemSelectedListener {
        private final FundETFSGActivity activity;

        FundETFSGCategoryListener(FundETFSGActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Reads categoryValues at the spinner position, and takes the board arrays from
            // AppContext again on every choice.
            activity.businessType = activity.categoryValues[position];
            activity.boardNames = AppContext.getBoardNames();
            activity.boardCodes = AppContext.getBoardCodes();
            // "S" and "SJ" hide the options layout; any other value shows it.
            activity.optionsLayout.setVisibility(activity.businessType.equals("S") || activity.businessType.equals("SJ")
                    ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
