/*
 * Moves money from a bank into the credit trading account, bank to securities. loadData finds the
 * views and gives the bank button and the submit button one TransferClickListener. The bank button
 * opens a chooser; a pick goes through BankChoiceListener, which sets selectedBank and shows or
 * hides the two optional rows. Submit checks the amount, asks for confirmation, and then
 * sendTransferRequest posts the transfer. TransferCallback closes the loading dialog and, unless
 * the reply is refused, clears the form and reports the amount saved in the field amount.
 * selectedBank, hasExtraRow and hasDepositRow are shared by these steps and must stay in step with
 * the rows on screen.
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

import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.app.data.BankInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.Toaster;

/**
 * 融资融券-银证转账界面
 * 
 */
public class MyJY_RZRQ_YZZActivity extends JY_RZRQ_YZZZBaseActivity {

  // ************************************************************************
  // 变量区
  // ************************************************************************
  private int columnCount = 19;
  private String[][] options = new String[0][columnCount];
  
  /** 转账金额 */
  public String amount;
  /** extraInput 是否显示并随请求提交 */
  public boolean hasExtraRow;
  /** quantityInput 是否显示并随请求提交 */
  public boolean hasDepositRow;
  
  /**
   * All three inputs are null until loadData has run; clearInputs assumes they are set, while
   * onResume checks each one.
   */
  EditText extraInput, quantityInput, amountInput;
  Button convertButton;
  com.fennovik.common.protocol.trade.BankTransferMsg pendingResult; 
  /**
   * One callback object serves every transfer, built with this activity passed twice; its
   * onSuccess reads owner.amount and calls owner.clearInputs.
   */
  TransferCallback transferCallback = new TransferCallback(this, this);
  
  /**
   * Each row is hidden with GONE when the selected bank does not need its input, and
   * BankChoiceListener shows or hides it again on every pick.
   */
  protected LinearLayout extraLayout; 
  protected LinearLayout depositLayout;
  
  /** 当前选择的银行索引 */
  int selectedBank = 0;
  
	private Button submitButton;

	public MyJY_RZRQ_YZZActivity() {
		this.currentIndex = 1251;
	}

  /** 弹出银行选择对话框 */
  static void showBankDialog(MyJY_RZRQ_YZZActivity activity) {
    // The list opens preselected at selectedBank, and a tap applies at once through
    // BankChoiceListener; the "确定" button has no listener, so it only closes the dialog.
    new AlertDialog.Builder(activity).setTitle("银行名称")
        .setSingleChoiceItems(BankInfo.getBankNames(), activity.selectedBank, new BankChoiceListener(activity))
        .setNegativeButton("确定", null).create().show();
  }

  /** 判断输入的金额是否为大于0的有效值 */
  static boolean isValidAmount(String s) {
    // Text that Double.valueOf cannot parse throws NumberFormatException here;
    // TransferClickListener tests the pattern first, so only numeric text reaches this line.
    double doubleValue = Double.valueOf(s);
    // The three tests are: not exactly "0", no leading "00", and a value above zero. Worked:
    // "0.00" passes the first two but parses to 0.0 and fails; "00.5" fails the prefix test; "0.5"
    // and "12.5" pass.
    return !s.equals("0") && (s.length() <= 2 || !s.substring(0, 2).equals("00")) && doubleValue * 1E08 > 0.0;
  }

  /** 弹出银行转证券确认对话框 */
  static void showTransferConfirmDialog(MyJY_RZRQ_YZZActivity activity) {
    // The bank name comes from the same selectedBank index that sendTransferRequest later sends.
    new AlertDialog.Builder(activity).setTitle("银行转证券操作")
        .setMessage("转账方式：银行转证券（转入）\n转账银行："
        + BankInfo.getBankName(activity.selectedBank) + "\n转账金额："
        + activity.amountInput.getText().toString() + "元\n您确认以上操作!")
        .setPositiveButton("确定", new TransferConfirmListener(activity))
        .setNegativeButton("取消", new TransferCancelListener(activity))
        .create().show();
  }

  /** 发送银行转证券请求 */
  static void sendTransferRequest(MyJY_RZRQ_YZZActivity activity) {
    // The loading dialog opened here is closed in TransferCallback.onShowStatus.
    showLoadingDialog(activity);
    // The amount is saved on the activity because TransferCallback clears amountInput before it
    // builds the success message from this field.
    activity.amount = activity.amountInput.getText().toString();
    // The quantity and extra inputs are sent only when their rows are shown; otherwise null is
    // sent. This follows the flags set for the currently selected bank.
    JyRequestSender.sendBankTransfer(AppContext.getAccountCode(2), BankInfo.getBankCode(activity.selectedBank),
        activity.hasDepositRow ? activity.quantityInput.getText().toString() : null,
        BankInfo.getCurrencyType(activity.selectedBank),
        activity.hasExtraRow ? activity.extraInput.getText().toString() : null, "1", activity.amount,
        activity.transferCallback, "jy_jyyzz");
  }

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903189;
	}

  @Override
  protected final void initView() {
    super.initView();
    // The toggle shows this screen's name and is disabled, so pressing it does nothing.
    toggleButton.setText("银行转证券");
    toggleButton.setEnabled(false);

    // The right title button may be absent, hence the null check.
    if (titleRightButton != null) {
      titleRightButton.setText(ResourceUtil.getString(2131296388));
    }
  }

  @Override
  protected final void loadData() {
    super.loadData();

    if (AppConfig.startTab == 0) {
      firstButton.setSelected(true);
    }
    
    // One listener serves both buttons. TransferClickListener tells them apart by comparing the
    // clicked view with convertButton, so any other view is treated as submit.
    TransferClickListener listener = new TransferClickListener(this);
    
    // 选择银行 
    convertButton = (Button) findViewById(2131493311);
    convertButton.setOnClickListener(listener);
    convertButton.setText(BankInfo.getBankName(selectedBank) + " → 证券 ");
    convertButton.setTextColor(Color.BLACK);
    
    extraInput = (EditText) findViewById(2131493314);
    // Both optional rows start out matched to bank 0, the initial selectedBank. Each flag later
    // decides whether its input is sent.
    hasExtraRow = BankInfo.needsBankPassword(selectedBank);
    extraLayout = ((LinearLayout) findViewById(2131493318));
    if (!hasExtraRow) {
      extraLayout.setVisibility(View.GONE);
    }
    
    quantityInput = (EditText) findViewById(2131493316);
    quantityInput.addTextChangedListener(new TransferTextWatcher(this, (byte) 0));
    
    hasDepositRow = BankInfo.needsFundPassword(selectedBank);
    depositLayout = (LinearLayout) findViewById(2131493319);
    if (!hasDepositRow) {
      depositLayout.setVisibility(View.GONE);
    }
    
    // 转账金额
    amountInput = (EditText) findViewById(2131493320);
    amountInput.addTextChangedListener(new TransferTextWatcher(this, (byte) 0));
    
	submitButton = (Button) findViewById(2131493062);
	submitButton.setOnClickListener(listener);
    
    clearInputs();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // These fields are null until loadData has set them, so each is checked before it is cleared;
    // initView then sets the title texts again.
    if (null != amountInput) {
      amountInput.setText("");
    }
    if (null != extraInput) {
      extraInput.setText("");
    }
    if (null != quantityInput) {
      quantityInput.setText("");
    }
    initView();
  }
  
  /**
   * Needs loadData to have run, since unlike onResume it does not check for null. It is called at
   * the end of loadData and after an accepted transfer.
   */
  final void clearInputs() {
    extraInput.setText("");
    quantityInput.setText("");
    amountInput.setText("");
  }

  /** The transfer's reply: a refusal shows the server's message; success clears the form and tells the amount. */
  static final class TransferCallback extends RequestCallback<MyJY_RZRQ_YZZActivity> {
    TransferCallback(Activity activity, MyJY_RZRQ_YZZActivity owner) {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl) {
      // When refused reports a refused reply, the form and the amount stay as they were.
      if (FundBaseActivity.refused(owner, ptl)) {
        return;
      }
      owner.clearInputs();
      new AlertDialog.Builder(owner).setTitle("提示").setMessage("转账成功，转入金额：" + owner.amount + "元")
          .setPositiveButton("确定", null).create().show();
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg) {
      // Closes the loading dialog opened by sendTransferRequest, whatever the status.
      owner.dismissLoading();
    }
  }

  /** Picking a bank in the chooser. */
  static final class BankChoiceListener implements DialogInterface.OnClickListener {
    private final MyJY_RZRQ_YZZActivity activity;

    BankChoiceListener(MyJY_RZRQ_YZZActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // which is the position in BankInfo.getBankNames() and serves as the bank index everywhere.
      // Both flags and both rows are set together, so sendTransferRequest sends exactly the inputs
      // on screen; text left in a hidden row stays there but is not sent.
      activity.selectedBank = which;
      activity.hasExtraRow = BankInfo.needsBankPassword(which);
      activity.extraLayout.setVisibility(activity.hasExtraRow ? View.VISIBLE : View.GONE);
      activity.hasDepositRow = BankInfo.needsFundPassword(which);
      activity.depositLayout.setVisibility(activity.hasDepositRow ? View.VISIBLE : View.GONE);
      activity.convertButton.setText(BankInfo.getBankName(which) + " → 证券 ");
      dialog.dismiss();
    }
  }

  static final class TransferConfirmListener implements DialogInterface.OnClickListener {
    private final MyJY_RZRQ_YZZActivity activity;

    TransferConfirmListener(MyJY_RZRQ_YZZActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Only the positive button sends, and the request reads the form at that moment.
      sendTransferRequest(activity);
    }
  }

  static final class TransferCancelListener implements DialogInterface.OnClickListener {
    TransferCancelListener(MyJY_RZRQ_YZZActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
  }

  /** The bank button opens the chooser; the submit button checks the amount and asks for confirmation. */
  static final class TransferClickListener implements View.OnClickListener {
    private final MyJY_RZRQ_YZZActivity activity;

    TransferClickListener(MyJY_RZRQ_YZZActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Identity test: only convertButton opens the chooser.
      if (v == activity.convertButton) {
        showBankDialog(activity);
        return;
      }
      String amount = activity.amountInput.getText().toString();
      // Order matters: the empty and pattern tests run first, so isValidAmount only parses numeric
      // text. The pattern accepts "12", "12.", "12.5" and ".5"; text such as "1.2.3" or "-5" gets
      // the toast.
      if (amount.length() == 0 || !amount.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+") || !isValidAmount(amount)) {
        Toaster.show(activity, "请输入有效的转账金额");
        return;
      }
      showTransferConfirmDialog(activity);
    }
  }

  /** Keeps the field to two decimal places. */
  static final class TransferTextWatcher extends DecimalTextWatcher {
    TransferTextWatcher(MyJY_RZRQ_YZZActivity activity, byte unused) {
      super(2);
    }
  }
}
