/*
 * A securities-to-bank transfer form. The bank button opens a single-choice list, and a pick sets
 * selectedBankIndex and shows or hides the card and password fields for that bank. The confirm
 * button shows a summary dialog; its 确定 sends the transfer with the chosen bank's code and type,
 * the visible fields and the amount. BankListener clears the form and reports the amount on
 * success, or toasts the server's message, and the fields are also emptied on load and on each
 * resume.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequestSender;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.trade.account.BankUtil;

import custom.android.widget.Toaster;

/**
 * 证券转银行
 * */
public class JYZZYActivity extends JYYZZZBaseActivity {
	
    private String[][] tableData;
    // 显示列数 = 14列表格数 + 4列滚动数 + 1列隐藏数(参考股东代码)
    private int columnCount = 19;
    
    /**
     * One reply listener, made in the constructor, serves every submit.
     */
    BankListener bankListener;
    /**
     * Index into BankUtil's bank lists; starts at 0.
     */
    int selectedBankIndex;
    Button bankButton;
    EditText cardEdit;
    EditText passwordEdit;
    EditText amountEdit;
    /**
     * Set at submit to the amount text and read by BankListener for the success message.
     */
    public String bankCode;
    /**
     * Whether the card and password fields apply to the selected bank; a hidden field is sent as
     * null.
     */
    public boolean showCardField;
    public boolean showPasswordField;
    
    private Button confirmButton;
    
	public JYZZYActivity() {
		currentIndex = 1202;
		tableData = new String[0][columnCount];
		bankListener = new BankListener(this, this);
		selectedBankIndex = 0;
	}
	
	// 选择银行
	private void showBankDialog() {
		// The 确定 button only closes the chooser; the pick itself is applied by BankChoiceListener.
		new AlertDialog.Builder(this).setTitle("银行名称")
				.setSingleChoiceItems(BankUtil.getBankNames(), selectedBankIndex, new BankChoiceListener(this))
				.setNegativeButton("确定", null).create().show();
	}
	
	// 转账确认
	private void showConfirmDialog() {
		// The summary shows the selected bank's name and the amount text as typed.
		new AlertDialog.Builder(this).setTitle("证券转银行确认")
				.setMessage("转账方式：证券转银行（转出）\n转账银行："
				+ BankUtil.getBankName(selectedBankIndex) + "\n转账金额："
				+ amountEdit.getText().toString() + "元\n您确认以上操作!")
				.setPositiveButton("确定", new ConfirmListener()).setNegativeButton("取消", new TransferCancelListener(this))
				.create().show();
	}
	
	// 提交转账请求
	private void submitTransfer() {
		// The amount is saved before sending, so the success message can still show it after the
		// fields are cleared.
		bankCode = amountEdit.getText().toString();
		showWaiting(this);
		// Password and card number are sent only when their field is shown, otherwise null.
		TradeRequestSender.transfer(AppContext.getUserInfo(1), BankUtil.getBankCode(selectedBankIndex),
				showPasswordField ? passwordEdit.getText().toString() : null, BankUtil.getBankType(selectedBankIndex),
				showCardField ? cardEdit.getText().toString() : null, "0", amountEdit.getText().toString(), bankListener,
				"jy_jyyzz");
	}
	
	class BankClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The bank and confirm buttons share this listener.
			if (v == bankButton) {
				showBankDialog();
			} else if (v == confirmButton) {
				showConfirmDialog();
			}
		}
	}
	
	class ConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			submitTransfer();
		}
	}
	
	/**
	 * Empties card, password and amount; called at the end of loadData and after a successful
	 * transfer.
	 */
	final void clearInputs() {
		cardEdit.setText("");
		passwordEdit.setText("");
		amountEdit.setText("");
	}
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.cS;
	}
	
	@Override
	protected void initView() {
		super.initView();
		String string = ResUtil.getString(R.string.dz);
		// When R.string.dz is "1" the title becomes fixed text and the toggle is disabled.
		if (string.equals("1")) {
			title = "证券转银行";
			toggleButton.setText(title);
			toggleButton.setEnabled(false);
		}
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		
		// Shows the second menu button as selected for this screen.
		menuButtonTwo.setSelected(true);
		
		View.OnClickListener bankClickListener = new BankClickListener();
		bankButton = (Button)findViewById(R.id.bw);
		bankButton.setText(BankUtil.getBankName(selectedBankIndex));
		bankButton.setOnClickListener(bankClickListener);
		bankButton.setTextColor(Color.BLACK);
		
		cardEdit = (EditText)findViewById(R.id.kd);
		// Whether each field is visible is decided from the selected bank, here and again when a bank is picked.
		showCardField = BankUtil.isFirstFieldShown(selectedBankIndex);
		// The initial visibility of both fields follows the bank at selectedBankIndex;
		// BankChoiceListener applies it again on each pick.
		if(!showCardField) {
			cardEdit.setVisibility(View.GONE);
		}
		passwordEdit = (EditText)findViewById(R.id.kf);
		showPasswordField = BankUtil.isSecondFieldShown(selectedBankIndex);
		if(!showPasswordField) {
			passwordEdit.setVisibility(View.GONE);
		}
		amountEdit = (EditText)findViewById(R.id.kh);
		
		confirmButton = (Button)findViewById(R.id.aT);
		confirmButton.setText("确认证转银");
		confirmButton.setOnClickListener(bankClickListener);
		clearInputs();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// The fields are null until loadData has run, hence the checks; initView is then rerun to
		// reapply the title.
		if (amountEdit != null)
			amountEdit.setText("");
		
		if (cardEdit != null)
			cardEdit.setText("");
		
		if (passwordEdit != null)
			passwordEdit.setText("");
		
		this.initView();
	}

	/** The transfer's reply: success is told and the form cleared; a refusal shows the server's message. */
	static final class BankListener extends RequestCallback<JYZZYActivity> {
		BankListener(Activity activity, JYZZYActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On an error code only a toast shows, and the inputs stay for another try.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			// The form is cleared first; the message reads the amount from bankCode, saved at
			// submit.
			owner.clearInputs();
			new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转出金额：" + owner.bankCode + "元")
					.setPositiveButton("确定", null).create().show();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Dismisses loading whenever a status is reported.
			owner.dismissLoading();
		}
	}

	/** Picking a bank in the chooser. */
	static final class BankChoiceListener implements DialogInterface.OnClickListener {
		private final JYZZYActivity activity;

		BankChoiceListener(JYZZYActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index, button label and visibility of both fields follow the chosen bank, then
			// the chooser closes.
			activity.selectedBankIndex = which;
			activity.bankButton.setText(BankUtil.getBankName(which));
			activity.showCardField = BankUtil.isFirstFieldShown(which);
			activity.cardEdit.setVisibility(activity.showCardField ? View.VISIBLE : View.GONE);
			activity.showPasswordField = BankUtil.isSecondFieldShown(which);
			activity.passwordEdit.setVisibility(activity.showPasswordField ? View.VISIBLE : View.GONE);
			dialog.dismiss();
		}
	}

	/**
	 * Cancel only closes the confirm dialog; nothing is sent.
	 */
	static final class TransferCancelListener implements DialogInterface.OnClickListener {
		TransferCancelListener(JYZZYActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
