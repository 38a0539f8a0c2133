package com.fennovik.android.phone.jj.cnjj.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.FundRequest;
import com.fennovik.android.phone.utils.DecimalInputWatcher;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.BaseMessage;
import com.fennovik.common.protocol.trade.FundDetailMessage;

/**
 * ETF赎回
 */
public class FundETFSHActivity extends JYBaseActivity {

	/**
	 * Form state for ETF redemption. The board and side spinners share one label list, so a
	 * spinner position indexes both the AppContext board arrays and the local
	 * boardNames/boardCodes.
	 */
	private Spinner  categorySpinner; // 交易分类下拉框
    Spinner  boardSpinner;    // 板块下拉框
    Spinner  sideSpinner;
    LinearLayout optionsLayout;
    EditText codeEdit;       // 基金代码输入框
    EditText nameEdit;       // 基金名称输入框
    EditText quantityEdit;   // 赎回份额数量
    EditText priceEdit;
    EditText amountEdit;     // 赎回金额 
    private Button confirmButton; // 确认按钮
    private Button cancelButton;  // 取消按钮

    String fundCode;
    String[] fundCodes;
    String[] boardCodes;
    String[] boardNames;
    private String[] categoryLabels;
    String[] categoryValues;
    FundDetailMessage detail;    // 基金详细信息
    String businessType;
    
    boolean needsRefresh = false;
    boolean isLoading;
    FundETFSHSubmitHandler submitHandler;
    FundETFSHQueryHandler queryHandler;
    
    /**
     * The category arrays are read here because loadData builds the category spinner from
     * categoryLabels.
     */
    public FundETFSHActivity() {
    	this.isLoading = false;
        this.submitHandler = new FundETFSHSubmitHandler(this, this);
        this.queryHandler = new FundETFSHQueryHandler(this, this);
        this.currentIndex = 2041;
        this.categoryLabels = ResourceUtils.getStringArray(R.array.aS);
        this.categoryValues = ResourceUtils.getStringArray(R.array.aR);
    }

    // Fills the form from the fund lookup result and selects the matching boards
    static void showFundInfo(FundETFSHActivity activity, BaseMessage message) {
        // The message must be a FundDetailMessage; any other type throws ClassCastException.
        FundDetailMessage info = (FundDetailMessage) message;
        activity.nameEdit.setText(info.fundName);
        activity.quantityEdit.setText(info.quantity);
        activity.priceEdit.setText(info.price);
        // The board name must match exactly, and the matching index is used as the spinner
        // position. If nothing matches, the selection, the options layout and the side spinner
        // keep their previous state.
        for (int index = 0; index < AppContext.getBoardNames().length; index++) {
            if (AppContext.getBoardNames()[index].equals(info.boardName)) {
                activity.boardSpinner.setSelection(index);
                // Types "H" and "HJ" hide the options and disable the side spinner. Nothing in
                // this class enables it again, so it stays disabled for later lookups on this
                // screen. businessType must be non-null by this point.
                if (!activity.businessType.equals("H") && !activity.businessType.equals("HJ")) {
                    activity.optionsLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.sideSpinner.setEnabled(false);
                    activity.optionsLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
        // The side spinner is matched on its own name, independently of the board match above.
        for (int index = 0; index < AppContext.getBoardNames().length; index++) {
            if (AppContext.getBoardNames()[index].equals(info.sideBoardName)) {
                activity.sideSpinner.setSelection(index);
                break;
            }
        }
    }

    /**
     * Unlike clearFundInfo, this also empties the code field, which fires the code watcher.
     */
    static void clearForm(FundETFSHActivity activity) {
        activity.boardSpinner.setSelection(0);
        activity.sideSpinner.setSelection(0);
        activity.codeEdit.setText("");
        activity.nameEdit.setText("");
        activity.quantityEdit.setText("");
        activity.priceEdit.setText("");
        activity.amountEdit.setText("");
    }

    static void queryFund(FundETFSHActivity activity) {
        // Progress is shown before sending, and the reply is delivered to submitHandler. Both
        // spinner positions index boardNames and boardCodes, so those arrays must be set and at
        // least as long as the board label list.
        activity.showProgress(activity);
        FundRequest.send(AppContext.getAccountId(1), activity.fundCode, "0",
                AppContext.getAccountType(1), "607", AppContext.getSession(),
                activity.boardNames[activity.boardSpinner.getSelectedItemPosition()], activity.boardCodes[activity.boardSpinner.getSelectedItemPosition()],
                activity.businessType, activity.boardNames[activity.sideSpinner.getSelectedItemPosition()],
                activity.boardCodes[activity.sideSpinner.getSelectedItemPosition()], activity.submitHandler, "fund_rg");
    }

    // Clears everything except the fund code
    static void clearFundInfo(FundETFSHActivity activity) {
        activity.boardSpinner.setSelection(0);
        activity.sideSpinner.setSelection(0);
        activity.nameEdit.setText("");
        activity.quantityEdit.setText("");
        activity.priceEdit.setText("");
        activity.amountEdit.setText("");
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.y;
    }

    @Override
    protected final void initView() {
        super.initView();
        this.title = "ETF赎回";
        // When dimen ay is 0, the title gets a "▼" marker, which is dropped again when string bC
        // is "0". Otherwise the title is shown plain.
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

        this.categorySpinner = (Spinner) this.findViewById(R.id.oE);
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.categoryLabels);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.categorySpinner.setAdapter(categoryAdapter);
        this.categorySpinner.setOnItemSelectedListener(new FundETFSHCategoryListener(this));

        this.boardSpinner = (Spinner) this.findViewById(R.id.oG);
        // Both board spinners use the same label list, so a given position means the same board in
        // either one.
        ArrayAdapter<String> boardAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppContext.getBoardLabels());
        boardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.boardSpinner.setAdapter(boardAdapter);

        this.sideSpinner = (Spinner) this.findViewById(R.id.oD);
        ArrayAdapter<String> sideAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, AppContext.getBoardLabels());
        sideAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.sideSpinner.setAdapter(sideAdapter);

        optionsLayout   = (LinearLayout) this.findViewById(R.id.ls);
        // The view ids differ from the subscription screen even though the fields play the same
        // roles.
        codeEdit     = (EditText) this.findViewById(R.id.dx);
        nameEdit     = (EditText) this.findViewById(R.id.dy);
        quantityEdit = (EditText) this.findViewById(R.id.dA);
        priceEdit       = (EditText) this.findViewById(R.id.dB);
        amountEdit   = (EditText) this.findViewById(R.id.dz);
        amountEdit.addTextChangedListener(new DecimalInputWatcher(2));

        this.confirmButton = (Button) this.findViewById(R.id.bl);
        this.confirmButton.setOnClickListener(new FundETFSHConfirmListener(this, (byte) 0));
        this.cancelButton = (Button) this.findViewById(R.id.bm);
        this.cancelButton.setOnClickListener(new FundETFSHCancelListener(this));

        // Registered after every field is bound, so its callbacks find all views set.
        this.codeEdit.addTextChangedListener(new FundETFSHCodeWatcher(this, (byte) 0));
    }

    @Override
    public final void onBackKey() {
        super.onBackKey();
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the base class resumes.
        this.needsRefresh = false;
        super.onResume();
    }

    /**
     * Returns eight slots: label, empty, fund code, the code of the selected board, the amount
     * text, then three empty slots. The board code is looked up by position in AppContext, so its
     * order must match the spinner labels.
     */
    public final String[] buildRequestParams() {
        return new String[] { "ETF赎回", null, this.fundCode, AppContext.getBoardCodes()[this.boardSpinner.getSelectedItemPosition()], 
                this.amountEdit.getText().toString(), null, null, null };
    }
}
