/*
 * Collects the bank, card, password and amount for moving money from a bank into the fund account,
 * confirms the details and sends them. loadData finds the form views and shows or hides the card
 * and password rows for bankIndex; the bank dialog's listeners update those rows. The confirm
 * button leads to showTransferConfirm, whose positive button calls submitTransfer. submitTransfer
 * stores the typed amount in transferAmount before sending, and YzzTransferListener clears the
 * form and reports that stored amount.
 */
package com.fennovik.android.phone.jy.dkhdyh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jy.activity.JYDKHDYHBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.android.phone.utils.EditTextViewFocusListener;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.trade.account.BankInfo;

import custom.android.widget.Toaster;

/**
 * 资金转入
 */
public class MyJY_DKHDYH_YZZActivity extends JYDKHDYHBaseActivity {
    protected ScrollView formScrollView;
    protected Button bankButton;
    protected EditText bankCardEdit;
    protected EditText cardEdit;
    protected EditText amountEdit;
    protected LinearLayout bankLayout;
    protected LinearLayout cardLayout;
    protected EditText remarkEdit;
    protected Button confirmButton;
    /**
     * hasBankInput governs the bank card row and hasCardInput governs the password row.
     * submitTransfer sends the matching text only when its flag is true and null otherwise.
     */
    protected boolean hasBankInput;
    protected boolean hasCardInput;
    /**
     * This is set only in submitTransfer, so the success dialog can still show the amount after
     * clearInputs has emptied the field.
     */
    protected String transferAmount;
    
    protected int cellColumnCount = 19;
    protected String[][] cells;
    protected YzzTransferListener transferListener;
    int bankIndex;
    public MyJY_DKHDYH_YZZActivity() {
        super();
        // cells starts with zero rows of cellColumnCount columns.
        cells = new String[0][cellColumnCount];
        // One transfer callback is created here and serves every submission.
        transferListener = new YzzTransferListener(this, this);
        bankIndex = 0;
        currentIndex = 1212;
    }

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_dkhdyh_yzz;
	}
    
    @Override
    protected final void initView() {
        super.initView();
        toggleButton.setText("资金转入");
        toggleButton.setEnabled(false);
        title = "资金转入";
        if(titleRightButton != null)
        {
        		titleRightButton.setText(ResUtils.getString(R.string.homepage));
        }
    }
    
    @Override
    protected final void loadData() {
        super.loadData();
        if(AppConfig.tabMode == 0)
        {
            firstButton.setSelected(true);
        }
        formScrollView = (ScrollView)findViewById(R.id.scrollView5);
        YzzClickListener clickListener = new YzzClickListener(this);
        bankButton = (Button)findViewById(R.id.trasferButton);
        bankButton.setOnClickListener(clickListener);
        bankButton.setText(BankInfo.getBankName(bankIndex));
        bankButton.setTextColor(Color.BLACK);
        remarkEdit = (EditText)findViewById(R.id.remarkEdit);
        remarkEdit.setText(BankInfo.getBankRemark(bankIndex));
        
        bankCardEdit = (EditText) findViewById(R.id.bankCardEdit);
        // bankCardEdit's row follows needsTransferCard, and cardEdit's row below follows
        // needsTransferPassword. YzzBankConfirmListener recomputes both when the bank changes.
        hasBankInput = BankInfo.needsTransferCard(bankIndex);
        bankLayout = (LinearLayout) findViewById(R.id.cardBankLayout);
        if (!hasBankInput)
		{
        		bankLayout.setVisibility(View.GONE);
		}
		else
		{
			bankLayout.setVisibility(View.VISIBLE);
		}
        
        cardEdit = (EditText) findViewById(R.id.cardEdit);
        cardEdit.addTextChangedListener(new YzzTextWatcher(this));
        hasCardInput = BankInfo.needsTransferPassword(bankIndex);
        cardLayout = (LinearLayout) findViewById(R.id.cardLayout);
        if (!hasCardInput)
		{
        		cardLayout.setVisibility(View.GONE);
		}
		else
		{
			cardLayout.setVisibility(View.VISIBLE);
		}

        amountEdit = (EditText)findViewById(R.id.amountEdit);
        // Taps on this field reach YzzClickListener but match neither of its branches, so they do
        // nothing there.
        amountEdit.setOnClickListener(clickListener);
        amountEdit.setOnFocusChangeListener(new EditTextViewFocusListener(MyJY_DKHDYH_YZZActivity.this, formScrollView, amountEdit));
        amountEdit.setOnEditorActionListener(new YzzEditorActionListener(this));
        amountEdit.addTextChangedListener(new DecimalTextWatcher(2));
        
        confirmButton = (Button)findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(clickListener);
        // clearInputs uses all three edits without null checks, so it must follow their lookups
        // above.
        clearInputs();
    }
    
    protected final void clearInputs()
    {
    		bankCardEdit.setText("");
        cardEdit.setText("");
        amountEdit.setText("");
    }
    
    protected void onResume() {
        super.onResume();
        // These null checks cover the case where loadData has not yet looked up the edits.
        // initView then sets the toggle button, title and right button texts again.
        if(amountEdit != null) {
            amountEdit.setText("");
        }
        if (bankCardEdit != null){
        	bankCardEdit.setText("");
        }
        if (cardEdit != null){
        	cardEdit.setText("");
        }
        initView();
    }
    
    //提交转账的数据
    protected final void submitTransfer()
    {
    		// The loading dialog opened here is closed by YzzTransferListener.onShowStatus.
    		showLoadingDialog(MyJY_DKHDYH_YZZActivity.this);
    		// The amount is captured before sending, so the success reply reports exactly the
    		// submitted text: "100" gives "转入金额：100元".
    		transferAmount = amountEdit.getText().toString();
    		//开始组包发送请求
    		String AccountCode = AppContext.getAccount(1);
    		// Apart from the account, the typed texts and the fixed moneyType "1", every argument
    		// comes from BankInfo for the current bankIndex.
    		String moneyPassword = BankInfo.getBankCode(bankIndex);
    		// A hidden row sends null instead of whatever text its edit held.
    		String fetchPassword = hasCardInput == true?cardEdit.getText().toString():null;
    		String ztzjzh = BankInfo.getMainAccount(bankIndex);
    		String bank4Acc = (hasBankInput==true?bankCardEdit.getText().toString():null);
    		String moneyType = "1";
    		String moneyRequest = transferAmount;//转账金额
    		String customerCompany = BankInfo.getFundAccount(bankIndex);
    		// prepareRequest runs immediately before the send, after every argument has been read.
    		AppGlobals.prepareRequest();
        	JyRequestSender.transferToSecurities(
    			AccountCode,
        		moneyPassword, 
        		fetchPassword, 
        		ztzjzh,
        		bank4Acc,
        		moneyType,
        		moneyRequest, 
        		customerCompany, 
        		transferListener, 
        		"jy_jyyzz");
        }
    
    //显示银行名称框
    protected final void showBankDialog()
    {
        new AlertDialog.Builder(this)
            .setTitle("银行名称")
            .setSingleChoiceItems(BankInfo.getBankNames(), 
            			bankIndex, 
            			new YzzBankChoiceListener(this))
            .setNegativeButton("确定", 
            			new YzzBankConfirmListener(this))
            .create()
            .show();
    }
    
    //显示转账确认对话框
    protected final void showTransferConfirm()
    {
    		// The amount appears exactly as typed. If the field is empty, no confirmation is shown.
    		if (amountEdit.getText().toString().trim().length() == 0)
    		{
    			// A blank or spaces-only amount stops here with a toast, and nothing is sent.
    			Toaster.show(this, "请输入转账金额");
    			return;
    		}
    		// The fund account shown comes from BankInfo.getFundAccount, the same value that
    		// submitTransfer sends. Nothing is sent until the positive button runs submitTransfer.
    		new AlertDialog.Builder(this)
    		.setTitle("转账确认")
    		.setMessage("转账银行：" + BankInfo.getBankName(bankIndex)
    					+ "\n资金账号：" + BankInfo.getFundAccount(bankIndex)
    					+ "\n转账金额：" + amountEdit.getText().toString()
    					+ "元\n您确要转入资金" + amountEdit.getText().toString() + "元吗？")
    		.setPositiveButton("确定", 
    				new YzzConfirmListener(this)
    		)//点击确定按钮的事件处理
    		.setNegativeButton("取消", 
    				new YzzCancelListener(this)
    		)//点击取消按钮的事件处理
    		.create()
    		.show();
    }

    /** The transfer reply: success is told and the form cleared. */
    static final class YzzTransferListener extends RequestCallback<MyJY_DKHDYH_YZZActivity> {
        YzzTransferListener(Activity activity, MyJY_DKHDYH_YZZActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                Toaster.show(owner, ptl.serverMsg);
                return;
            }
            // Clearing empties the bank card, password and amount fields. The message below still
            // shows the amount because it uses transferAmount, which was saved at submit time.
            owner.clearInputs();
            new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转入金额：" + owner.transferAmount + "元")
                    .setPositiveButton("确定", null).create().show();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // dismissLoading is called for any status value, without checking it.
            owner.dismissLoading();
        }
    }

    /** The bank button opens the bank list, the confirm button the confirmation. */
    static final class YzzClickListener implements View.OnClickListener {
        private final MyJY_DKHDYH_YZZActivity activity;

        YzzClickListener(MyJY_DKHDYH_YZZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Views are matched by identity, so only the bank and confirm buttons act.
            if (v == activity.bankButton) {
                activity.showBankDialog();
            } else if (v == activity.confirmButton) {
                activity.showTransferConfirm();
            }
        }
    }

    /** The password field: nothing to do while typing. */
    static final class YzzTextWatcher implements TextWatcher {
        /**
         * The activity argument is not kept, and every callback is empty.
         */
        YzzTextWatcher(MyJY_DKHDYH_YZZActivity activity) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /** "Done" on the amount closes the keyboard. */
    static final class YzzEditorActionListener implements TextView.OnEditorActionListener {
        private final MyJY_DKHDYH_YZZActivity activity;

        YzzEditorActionListener(MyJY_DKHDYH_YZZActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any editor action hides the keyboard. Returning false leaves the event unconsumed,
            // so the field's default handling of the action still runs.
            activity.hideKeyboard(activity.amountEdit);
            return false;
        }
    }

    static final class YzzBankChoiceListener implements DialogInterface.OnClickListener {
        private final MyJY_DKHDYH_YZZActivity activity;

        YzzBankChoiceListener(MyJY_DKHDYH_YZZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The new bank takes effect at once. The confirm listener's logic then runs, so the
            // remark and rows match the new bank before the dialog's button is pressed.
            activity.bankIndex = which;
            activity.bankButton.setText(BankInfo.getBankName(which));
            new YzzBankConfirmListener(activity).onClick(dialog, which);
        }
    }

    static final class YzzBankConfirmListener implements DialogInterface.OnClickListener {
        private final MyJY_DKHDYH_YZZActivity activity;

        YzzBankConfirmListener(MyJY_DKHDYH_YZZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The remark is refreshed first, then both rows and their flags are recomputed for the
            // new bankIndex.
            activity.remarkEdit.setText(BankInfo.getBankRemark(activity.bankIndex));
            activity.hasBankInput = BankInfo.needsTransferCard(activity.bankIndex);
            activity.bankLayout.setVisibility(activity.hasBankInput ? View.VISIBLE : View.GONE);
            activity.hasCardInput = BankInfo.needsTransferPassword(activity.bankIndex);
            activity.cardLayout.setVisibility(activity.hasCardInput ? View.VISIBLE : View.GONE);
        }
    }

    static final class YzzConfirmListener implements DialogInterface.OnClickListener {
        private final MyJY_DKHDYH_YZZActivity activity;

        YzzConfirmListener(MyJY_DKHDYH_YZZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only this positive button leads to a request being sent.
            activity.submitTransfer();
        }
    }

    static final class YzzCancelListener implements DialogInterface.OnClickListener {
        private final MyJY_DKHDYH_YZZActivity activity;

        YzzCancelListener(MyJY_DKHDYH_YZZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancelling only closes the dialog; no state or field changes.
            dialog.dismiss();
        }
    }
}
