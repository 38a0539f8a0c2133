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
 * ETF申购
 */
public class FundETFSGActivity extends JYBaseActivity {

	/**
	 * Form state for ETF subscription. The board and side spinners share one label list, so a
	 * spinner position indexes both the AppContext board arrays and the local
	 * boardNames/boardCodes.
	 */
	private Spinner  categorySpinner; // 交易分类下拉框
    Spinner  boardSpinner;    // 板块下拉框
    Spinner  sideSpinner;
    LinearLayout optionsLayout;
    EditText codeEdit;       // 基金代码输入框
    EditText nameEdit;       // 基金名称输入框
    EditText quantityEdit;   // 申购份额数量输入框
    EditText priceEdit;
    EditText amountEdit;     // 申购金额输入框 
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
    FundETFSGSubmitHandler submitHandler;
    FundETFSGQueryHandler queryHandler;
    
    /**
     * The category arrays are read here because loadData builds the category spinner from
     * categoryLabels.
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
        // The message must be a FundDetailMessage; any other type throws ClassCastException.
        FundDetailMessage info = (FundDetailMessage) message;
        activity.nameEdit.setText(info.fundName);
        activity.quantityEdit.setText(info.quantity);
        activity.priceEdit.setText(info.price);
        // The board name must match exactly, and the matching index is used as the spinner
        // position. If nothing matches, the selection and the options layout keep their previous
        // state.
        for (int index = 0; index < AppContext.getBoardNames().length; index++) {
            if (AppContext.getBoardNames()[index].equals(info.boardName)) {
                activity.boardSpinner.setSelection(index);
                // Types "S" and "SJ" hide the extra options. businessType must be non-null by this
                // point.
                if (!activity.businessType.equals("S") && !activity.businessType.equals("SJ")) {
                    activity.optionsLayout.setVisibility(View.VISIBLE);
                } else {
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
    static void clearForm(FundETFSGActivity activity) {
        activity.boardSpinner.setSelection(0);
        activity.sideSpinner.setSelection(0);
        activity.codeEdit.setText("");
        activity.nameEdit.setText("");
        activity.quantityEdit.setText("");
        activity.priceEdit.setText("");
        activity.amountEdit.setText("");
    }

    static void queryFund(FundETFSGActivity activity) {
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
    static void clearFundInfo(FundETFSGActivity activity) {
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
        this.categorySpinner.setOnItemSelectedListener(new FundETFSGCategoryListener(this));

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
        codeEdit     = (EditText) this.findViewById(R.id.dC);
        nameEdit     = (EditText) this.findViewById(R.id.dD);
        quantityEdit = (EditText) this.findViewById(R.id.dF);
        priceEdit       = (EditText) this.findViewById(R.id.dG);
        amountEdit   = (EditText) this.findViewById(R.id.dE);
        // Only the amount field gets a DecimalInputWatcher, configured with 2.
        amountEdit.addTextChangedListener(new DecimalInputWatcher(2));

        this.confirmButton = (Button) this.findViewById(R.id.bl);
        this.confirmButton.setOnClickListener(new FundETFSGConfirmListener(this, (byte) 0));
        this.cancelButton = (Button) this.findViewById(R.id.bm);
        this.cancelButton.setOnClickListener(new FundETFSGCancelListener(this));

        // Registered after every field is bound, so its callbacks find all views set.
        this.codeEdit.addTextChangedListener(new FundETFSGCodeWatcher(this, (byte) 0));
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
        return new String[] { "EFT申购", null, this.fundCode, AppContext.getBoardCodes()[this.boardSpinner.getSelectedItemPosition()], 
                this.amountEdit.getText().toString(), null, null, null };
    }
}
