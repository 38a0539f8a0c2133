/*
 * Moves collateral between the credit account and the normal account. The user picks a credit
 * shareholder, an other shareholder and a direction from dialogs. Typing a six-character code
 * sends a look-up, whose reply fills in the name and the movable quantity and realigns both
 * shareholder choices to the reply's market. The submit button checks the code and amount, builds
 * the transfer message and shows a confirmation; confirming sends that message, and a successful
 * reply clears the form. The chosen indices, market, stockCode, transferAmount and transferMsg are
 * fields shared by the listeners and static helpers, each of which receives the activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TerminalInfo;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.AmountTextWatcher;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CollateralTransferMsg;
import com.fennovik.common.protocol.trade.OrderMsg;
import com.fennovik.common.protocol.trade.factory.JYRequestFactory;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.trade.account.NormalAccountContext;
import com.fennovik.commons.log.Logger;

import custom.android.widget.Toaster;

/**
 * 融资融券-担保品划转
 * 
 */
public class JY_RZRQ_DBHZActivity extends JYBaseActivity {
	TextView resultText;
	TextView balanceText;
	String lastQueryTag;
	/**
	 * Appended after the amount in the confirmation. It stays empty until a look-up reply sets it
	 * to the share unit.
	 */
	String extraInfo = "";

	Button stockCodeButton;	// 股东代码
	private LinearLayout otherShareholderLayout;
	private Button submitButton;
	Button otherStockCodeButton;	// 其他股东
	Button directionButton;	// 划转方向
	EditText targetInput;
	EditText amountInput;	// 划转数量
	EditText codeInput;
	
	TextView feeText;

	private DbhzClickListener clickListener = new DbhzClickListener(this);
	
	DbhzQueryHandler queryCallback = new DbhzQueryHandler(this, this);
	DbhzSubmitHandler commitCallback = new DbhzSubmitHandler(this, this);

	/** 市场代码数组 */
	String[] marketCodes = new String[]{"SZ","BZ"};
	/** 划转方向标签数组 */
	String[] directionLabels = new String[]{"信用->普通","普通->信用"};
	/**
	 * Index 0 of marketCodes and of directionLabels belong together, and so do index 1.
	 * directionIndex selects from both, and market starts as "SZ" to match directionIndex 0.
	 * stockIndex indexes the credit shareholder lists, and otherStockIndex indexes the
	 * normal-account lists.
	 */
	int stockIndex = 0;
	int directionIndex = 0;
	int otherStockIndex = 0;
	String market = "SZ";
	/**
	 * Built by showTransferConfirm and sent unchanged by submitTransfer once the user confirms.
	 */
	CollateralTransferMsg transferMsg = null;
	/**
	 * 构造函数
	 */
	public JY_RZRQ_DBHZActivity() {
		currentIndex = 1249;
	}	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_rzrq_dbhz;
	}
	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("担保品划转");
		if(titleRightButton != null){
			titleRightButton.setText(ResourceHelper.getString(R.string.title_right_text));
		}
	}
	@Override
	protected final void loadData() {
		super.loadData();
		
		stockCodeButton = (Button) findViewById(R.id.btn_shareholder);
		stockCodeButton.setOnClickListener(clickListener);
		stockCodeButton.setTextColor(Color.BLACK);
		// Shows the first credit shareholder, to match stockIndex 0.
		stockCodeButton.setText(AppContext.getShareholderLabels()[0]);

		otherShareholderLayout = (LinearLayout) findViewById(R.id.layout_other_shareholder);
        // The other-shareholder row shows only when the show_other_shareholder flag is set, but
        // the button inside it is made visible either way.
        if(ResourceHelper.getBoolean(R.bool.show_other_shareholder)) {
            otherShareholderLayout.setVisibility(View.VISIBLE);
        } else {
            otherShareholderLayout.setVisibility(View.GONE);
        }
		otherStockCodeButton = (Button) findViewById(R.id.btn_other_shareholder);
		if(otherStockCodeButton != null){
			otherStockCodeButton.setVisibility(View.VISIBLE);
		}
		otherStockCodeButton.setOnClickListener(clickListener);
		otherStockCodeButton.setTextColor(Color.BLACK);
        // With the flag set, the button starts on the first normal-account shareholder code;
        // otherwise it starts on the first credit code.
        String[] otherStockCodes = ResourceHelper.getBoolean(R.bool.show_other_shareholder) ? NormalAccountContext.getShareholderCodes() : AppContext.getShareholderCodes();
        otherStockCodeButton.setText(otherStockCodes[0]);
		directionButton = (Button) findViewById(R.id.btn_direction);
		directionButton.setOnClickListener(clickListener);
		directionButton.setTextColor(Color.BLACK);
		directionButton.setText(directionLabels[0]);

		targetInput = (EditText)findViewById(R.id.edt_target);	
		amountInput = (EditText)findViewById(R.id.edt_amount);		
		amountInput.addTextChangedListener(new AmountTextWatcher(2));
		codeInput = (EditText)findViewById(R.id.edt_code);
		// Each edit to the code field updates stockCode and may send a look-up.
		codeInput.addTextChangedListener(new DbhzCodeWatcher(this));
		
		resultText = (TextView)findViewById(R.id.txt_result);
		balanceText = (TextView)findViewById(R.id.txt_balance);	
		feeText = (TextView)findViewById(R.id.txt_fee);	
		
		submitButton = (Button)findViewById(R.id.btn_submit);		
		submitButton.setOnClickListener(clickListener);
		
		targetInput.setText("");
	}
	@Override
	protected final void requireLogin() {
	}	
	@Override
	protected final void confirmExit(){
		AdviserUtil.onExitPrompt();
		DialogUtil.showConfirm(this,
		  "交易提示", 
		  "确定要退出融资融券吗？",
		  "确定",
		  "取消",
		  new DbhzExitListener(this), 
			null);
	}
	/**
	 * Null until the first confirmation reads the amount field. requestStockInfo sends whatever
	 * value it holds.
	 */
	public String transferAmount;
	/** 股东账号:根据股东列表切换 */
    static String getShareholderAccount() {
        // These four getters return normal-account values when show_other_shareholder is set and
        // credit-account values otherwise.
        return ResourceHelper.getBoolean(R.bool.show_other_shareholder) ? NormalAccountContext.getShareholderAccount() : AppContext.getShareholderAccount();
    }
    /** 证券账号:根据股东列表切换 */
    static String getSecurityAccount() {
        return ResourceHelper.getBoolean(R.bool.show_other_shareholder) ? NormalAccountContext.getSecurityAccount() : AppContext.getSecurityAccount();
    }
    /** 席位号A:根据股东列表切换 */
    static String getSeatCodeA() {
        return ResourceHelper.getBoolean(R.bool.show_other_shareholder) ? NormalAccountContext.getSeatCodeA() : AppContext.getSeatCodeA(2);
    }
    /** 席位号B:根据股东列表切换 */
    static String getSeatCodeB() {
        return ResourceHelper.getBoolean(R.bool.show_other_shareholder) ? NormalAccountContext.getSeatCodeB() : AppContext.getSeatCodeB(2);
    }
    /** 按市场代码选中股东，找不到时选第一个 */
    static void selectShareholderByMarket(JY_RZRQ_DBHZActivity activity, short marketCode, int selectedIndex) {
        // Searches for the market id's decimal text. With codes {"0","1"}, id 1 gives index 1,
        // while id 2 runs past the end and falls back to 0. A null or empty list changes nothing.
        String[] codes = AppContext.getMarketCodes();
        if (codes != null && codes.length != 0) {
            int index = 0;
            while (true) {
                if (index >= codes.length) {
                    index = 0;
                    break;
                }
                if (("" + marketCode).equals(codes[index])) {
                    break;
                }
                index++;
            }
            // The button is rewritten only when the index moves. The label list is read at the
            // same index, so it has to line up with the market codes.
            if (selectedIndex != index) {
                activity.stockIndex = index;
                activity.stockCodeButton.setText(AppContext.getShareholderLabels()[index]);
            }
        }
    }
    static void requestStockInfo(JY_RZRQ_DBHZActivity activity) {
        // In the "SZ" direction, the credit account's seats and accounts are sent. For "BZ" the
        // getters above decide, so with the flag off both directions send the credit values.
        showProgress(activity);
        JyRequestSender.queryStockInfo(activity.market, "", AppContext.getShareholderCodes()[activity.stockIndex],
                activity.market.equals("SZ") ? AppContext.getSeatCodeA(2) : getSeatCodeA(),
                activity.market.equals("SZ") ? AppContext.getSeatCodeB(2) : getSeatCodeB(), activity.stockCode, activity.transferAmount,
                activity.market.equals("SZ") ? AppContext.getSecurityAccount() : getSecurityAccount(),
                activity.market.equals("SZ") ? AppContext.getShareholderAccount() : getShareholderAccount(), 2, activity.queryCallback);
    }
    /** 按市场代码选中其他股东，找不到时选第一个 */
    static void selectOtherShareholderByMarket(JY_RZRQ_DBHZActivity activity, short marketCode, int selectedIndex) {
        // Runs the same search against the normal account's market codes and moves
        // otherStockIndex.
        String[] codes = NormalAccountContext.getMarketCodes();
        if (codes != null && codes.length != 0) {
            int index = 0;
            while (true) {
                if (index >= codes.length) {
                    index = 0;
                    break;
                }
                if (("" + marketCode).equals(codes[index])) {
                    break;
                }
                index++;
            }
            if (selectedIndex != index) {
                activity.otherStockIndex = index;
                activity.otherStockCodeButton.setText(NormalAccountContext.getShareholderLabels()[index]);
            }
        }
    }
    static void showShareholderDialog(JY_RZRQ_DBHZActivity activity) {
        // Picking a row applies it at once and closes the dialog, so "确定" only closes it.
        new AlertDialog.Builder(activity).setTitle("股东代码")
                .setSingleChoiceItems(AppContext.getShareholderLabels(), activity.stockIndex, new DbhzShareholderSelectListener(activity))
                .setNegativeButton("确定", null).create().show();
    }
    static void showDirectionDialog(JY_RZRQ_DBHZActivity activity) {
        // The selection listener does nothing, and only "确定" applies the checked row, so closing
        // the dialog any other way keeps the old direction.
        new AlertDialog.Builder(activity).setTitle("转出方向")
                .setSingleChoiceItems(activity.directionLabels, activity.directionIndex, new DbhzDirectionSelectListener(activity))
                .setNegativeButton("确定", new DbhzDirectionConfirmListener(activity)).create().show();
    }
    static void showOtherShareholderDialog(JY_RZRQ_DBHZActivity activity) {
        new AlertDialog.Builder(activity).setTitle("其他股东")
                .setSingleChoiceItems(NormalAccountContext.getShareholderLabels(), activity.otherStockIndex, new DbhzOtherShareholderSelectListener(activity))
                .setNegativeButton("确定", null).create().show();
    }
    /** 组装划转请求并弹出确认框 */
    static void showTransferConfirm(JY_RZRQ_DBHZActivity activity) {
        // transferAmount is refreshed from the field here, so later look-ups send this amount too.
        activity.transferAmount = activity.amountInput.getText().toString();
        // The shareholder code and the market code come from the credit lists at the same
        // stockIndex, so those two lists must line up.
        String shareholderCode = AppContext.getShareholderCodes()[activity.stockIndex];
        String marketCode = AppContext.getMarketCodes()[activity.stockIndex];
        String otherShareholderCode;
        // Without the other-shareholder flag, the other shareholder code is the credit shareholder
        // code itself.
        if (ResourceHelper.getBoolean(R.bool.show_other_shareholder)) {
            otherShareholderCode = NormalAccountContext.getShareholderCodes()[activity.otherStockIndex];
        } else {
            otherShareholderCode = AppContext.getShareholderCodes()[activity.stockIndex];
        }
        Logger.getInstance().debug("JY_RZRQ_DBHZActivity", otherShareholderCode);
        // The message is built before the dialog, so confirming only has to send it. Cancelling
        // leaves it in place until the next submit press replaces it.
        activity.transferMsg = JYRequestFactory.createCollateralTransfer(marketCode, shareholderCode, AppContext.getSeatCodeB(2), activity.market, activity.stockCode,
                activity.transferAmount, "", "", TerminalInfo.get(), AppContext.getSecurityAccount(),
                AppContext.getShareholderAccount(), "", "", "", "", getSeatCodeA(), getSeatCodeB(), otherShareholderCode, getShareholderAccount(), getSecurityAccount(), "rzrq_dbmr", ResourceHelper.getInteger(R.integer.rzrq_dbmr_interval));
        // For example, an amount of "100" after a look-up reply shows as 划转数量:100股.
        new AlertDialog.Builder(activity).setTitle("担保品划转确认")
                .setMessage("股东代码:" + shareholderCode + "\n划转方向:" + activity.directionLabels[activity.directionIndex]
                + "\n证券代码:" + activity.stockCode + "\n划转数量:" + activity.transferAmount
                + activity.extraInfo).setPositiveButton("确定", new DbhzConfirmListener(activity))
                .setNegativeButton("取消", new DbhzCancelListener(activity)).create().show();
    }
    static void clearInputs(JY_RZRQ_DBHZActivity activity) {
        // Clearing the code field fires DbhzCodeWatcher, which resets stockCode to "" and clears
        // the name and balance texts.
        activity.codeInput.setText("");
        activity.amountInput.setText("");
        activity.targetInput.setText("");
        activity.resultText.setText("");
    }
    static void submitTransfer(JY_RZRQ_DBHZActivity activity) {
        showProgress(activity);
        // transferMsg must already be set before this runs, and only showTransferConfirm sets it.
        JyRequestSender.submit(activity.transferMsg, activity.commitCallback);
        activity.onRequestSubmitted();
    }
    OrderMsg pendingOrder = null;

    /** The code typed, once the transfer's look-up (rzrq_dbhzcx) asks for it. */
    String stockCode = "";

    final void onRequestSubmitted() {
        AdviserUtil.touch();
    }

    /** The holder, other holder and direction buttons open their choices; the submit button checks the form and asks for confirmation. */
    static final class DbhzClickListener implements View.OnClickListener {
        private final JY_RZRQ_DBHZActivity activity;

        DbhzClickListener(JY_RZRQ_DBHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The three choice buttons are checked first. Any other view falls through to the
            // checks, and the submit button is the only other view this listener is set on.
            if (v == activity.stockCodeButton) {
                showShareholderDialog(activity);
            } else if (v == activity.otherStockCodeButton) {
                showOtherShareholderDialog(activity);
            } else if (v == activity.directionButton) {
                showDirectionDialog(activity);
            } else if (activity.stockCode.length() != 6) {
                Toaster.show(activity, "请输入证券代码");
            } else if (!activity.amountInput.getText().toString().matches("[0-9]*[1-9][0-9]*")) {
                Toaster.show(activity, "请输入划转数量");
            } else {
                showTransferConfirm(activity);
            }
        }
    }

    /** A full code asks for its name and the shares that may move; a partial one clears them. */
    static final class DbhzCodeWatcher implements TextWatcher {
        private final JY_RZRQ_DBHZActivity activity;

        DbhzCodeWatcher(JY_RZRQ_DBHZActivity activity) {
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
            activity.stockCode = s.toString();
            // Only a full six-character code sends a look-up; any other length clears the name and
            // balance.
            if (s.length() == 6) {
                requestStockInfo(activity);
            } else {
                activity.resultText.setText("");
                activity.balanceText.setText("");
            }
        }
    }

    /** The look-up's reply: the code's name and the shares that may move. */
    static final class DbhzQueryHandler extends RequestCallback<JY_RZRQ_DBHZActivity> {
        DbhzQueryHandler(Activity activity, JY_RZRQ_DBHZActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A refused reply stops here and leaves the shown values unchanged.
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            CollateralTransferMsg reply = (CollateralTransferMsg) ptl;
            owner.resultText.setText(reply.name);
            owner.balanceText.setText(String.valueOf(reply.available));
            owner.extraInfo = "股";
            // Both shareholder choices follow the market of the looked-up code, falling back to
            // the first entry when that market is not listed.
            selectShareholderByMarket(owner, reply.marketId, owner.stockIndex);
            selectOtherShareholderByMarket(owner, reply.marketId, owner.otherStockIndex);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Closes the loading indicator when the request reports its status.
            owner.dismissLoading();
        }
    }

    /** The transfer's reply: a refusal shows the server's message; success is told and the form cleared. */
    static final class DbhzSubmitHandler extends RequestCallback<JY_RZRQ_DBHZActivity> {
        DbhzSubmitHandler(Activity activity, JY_RZRQ_DBHZActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (FundBaseActivity.refused(owner, ptl)) {
                return;
            }
            // The fields are cleared before the success notice, and this also resets stockCode
            // through the code watcher.
            clearInputs(owner);
            new AlertDialog.Builder(owner).setTitle("提示").setMessage("担保品划转成功").setPositiveButton("确定", null).create().show();
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    static final class DbhzShareholderSelectListener implements DialogInterface.OnClickListener {
        private final JY_RZRQ_DBHZActivity activity;

        DbhzShareholderSelectListener(JY_RZRQ_DBHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Applies the choice at once, so the next look-up and transfer use this index.
            activity.stockIndex = which;
            activity.stockCodeButton.setText(AppContext.getShareholderLabels()[which]);
            dialog.dismiss();
        }
    }

    static final class DbhzOtherShareholderSelectListener implements DialogInterface.OnClickListener {
        private final JY_RZRQ_DBHZActivity activity;

        DbhzOtherShareholderSelectListener(JY_RZRQ_DBHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only otherStockIndex changes; showTransferConfirm uses it when the flag is set.
            activity.otherStockIndex = which;
            activity.otherStockCodeButton.setText(NormalAccountContext.getShareholderLabels()[which]);
            dialog.dismiss();
        }
    }

    static final class DbhzDirectionSelectListener implements DialogInterface.OnClickListener {
        private final JY_RZRQ_DBHZActivity activity;

        DbhzDirectionSelectListener(JY_RZRQ_DBHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The checked direction is read when "确定" is pressed.
        }
    }

    /** "确定" on the direction: its code ("SZ" out of credit, "BZ" into it) is kept and a full code looked up again. */
    static final class DbhzDirectionConfirmListener implements DialogInterface.OnClickListener {
        private final JY_RZRQ_DBHZActivity activity;

        DbhzDirectionConfirmListener(JY_RZRQ_DBHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The checked row becomes directionIndex and, through marketCodes, the market sent
            // with look-ups and with the transfer.
            activity.directionIndex = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
            activity.market = activity.marketCodes[activity.directionIndex];
            activity.directionButton.setText(activity.directionLabels[activity.directionIndex]);
            // A full code is looked up again because the accounts sent depend on the market.
            if (activity.stockCode.length() == 6) {
                requestStockInfo(activity);
            }
        }
    }

    static final class DbhzConfirmListener implements DialogInterface.OnClickListener {
        private final JY_RZRQ_DBHZActivity activity;

        DbhzConfirmListener(JY_RZRQ_DBHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            submitTransfer(activity);
        }
    }

    static final class DbhzCancelListener implements DialogInterface.OnClickListener {
        DbhzCancelListener(JY_RZRQ_DBHZActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /** "确定" on leaving: the credit session ends. */
    static final class DbhzExitListener implements DialogInterface.OnClickListener {
        private final JY_RZRQ_DBHZActivity activity;

        DbhzExitListener(JY_RZRQ_DBHZActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.logout();
        }
    }
}
