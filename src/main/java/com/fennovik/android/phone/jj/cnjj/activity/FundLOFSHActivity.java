/*
 * Runs the "H" fund order screen. A six-character code in codeEdit is stored in accountId and
 * triggers an info request through TradeRequestSender, with the spinner position choosing entries
 * from AppContext's shareholder-account and account-type-code arrays. OrderResponseHandler4 keeps
 * the reply in tradeBean and fills name, remark, amount and spinner from it. Submit checks
 * tradeBean and the volume, shows a confirm dialog from getRequestParams, then resends tradeBean
 * with the volume through FundRequests. QueryResponseHandler4 shows the order id and empties the
 * form. Every code edit clears both tradeBean and accountId before the length check.
 */
package com.fennovik.android.phone.jj.cnjj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.net.TradeRequestSender;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.BaseProtocol;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundQueryProtocol;

public class FundLOFSHActivity extends JYBaseActivity {
	Spinner		typeSpinner;
	EditText	codeEdit;
	EditText	nameEdit;
	EditText	remarkEdit;
	EditText	amountEdit;
	EditText volumeEdit;
	private Button confirmButton;
	private Button submitButton;

	/**
	 * Holds codeEdit's text only while it is exactly six characters long; any other edit sets it
	 * to null, whether or not initialized is true. ConfirmClickListener4 checks it before asking
	 * again.
	 */
	String		        accountId;
	String[]	        fundCodeList;
	/**
	 * This array and marketCodes are reloaded from AppContext on each six-character code and read
	 * at the spinner position, so their order must follow the spinner's names.
	 */
	String[]	        fundCodes;
	String[]	        marketCodes;

	/**
	 * The info reply for the current code. It is null until OrderResponseHandler4 stores one and
	 * is cleared on each code edit; Submit refuses while it is null.
	 */
	FundInfoProtocol	tradeBean;
	boolean	skipReset	= false;
	/**
	 * Turns true on the first six-character code and stays true. Before that, the fund fields are
	 * not cleared on edits.
	 */
	boolean	initialized	= false;
	/**
	 * Each instance gets its own callbacks, with the activity passed as both context and owner.
	 */
	OrderResponseHandler4	orderCallback = new OrderResponseHandler4(this, this);
	QueryResponseHandler4	queryCallback = new QueryResponseHandler4(this, this);

	public FundLOFSHActivity() {
		currentIndex = 2036;
	}

	// Fills the form from a fund info response and selects its account type
	static void showFundInfo(FundLOFSHActivity activity, BaseProtocol protocol) {
		// The reply is assumed to be a FundInfoProtocol; its fundAmount fills amountEdit.
		FundInfoProtocol info = (FundInfoProtocol) protocol;
		activity.nameEdit.setText(info.fundName);
		activity.remarkEdit.setText(info.fundRemark);
		activity.amountEdit.setText(info.fundAmount);
		// Selects the first row whose account type code equals the reply's accountType. With no
		// match the spinner keeps its row; for example, codes {x, y} and accountType x select row
		// 0.
		for (int i = 0; i < AppContext.getAccountTypeCodes().length; i++) {
			if (AppContext.getAccountTypeCodes()[i].equals(info.accountType)) {
				activity.typeSpinner.setSelection(i);
				break;
			}
		}
	}

	static void submitFundRequest(FundLOFSHActivity activity) {
		// The progress dialog opened here is closed by OrderResponseHandler4.onShowStatus.
		activity.showProgressDialog(activity);
		// Reads marketCodes and fundCodes at one spinner position, so CodeTextWatcher4 must have
		// filled them first. The "H" flag is what sets this request apart from the sibling
		// screens' "B", "R" and "S".
		TradeRequestSender.sendFundTrade(AppContext.getLoginAccount(1), activity.accountId, "0",
				AppContext.getLoginAccountType(1), "606", AppContext.getBranchCode(),
				activity.marketCodes[activity.typeSpinner.getSelectedItemPosition()],
				activity.fundCodes[activity.typeSpinner.getSelectedItemPosition()], "H",
				"", "", activity.orderCallback, "fund_rg");
	}

	static void clearFundInfo(FundLOFSHActivity activity) {
		// codeEdit is left as typed, because this runs from that field's own watcher.
		activity.typeSpinner.setSelection(0);
		activity.nameEdit.setText("");
		activity.remarkEdit.setText("");
		activity.amountEdit.setText("");
		activity.volumeEdit.setText("");
	}

	final void resetForm() {
		typeSpinner.setSelection(0);
		// Emptying codeEdit runs CodeTextWatcher4, which clears tradeBean and accountId and, once
		// initialized is true, the fund fields as well.
		codeEdit.setText("");
		nameEdit.setText("");
		remarkEdit.setText("");
		amountEdit.setText("");
		volumeEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fund_lof_sh;
	}

	public final String[] getRequestParams(BaseProtocol tradeBeanp) {
		// Only indexes 0 to 4 are filled and the rest stay null. The dialog reads title, fund
		// code, fund name, typed volume, and the shareholder account at the spinner's current row,
		// in that order.
		String[] param = new String[8];
		FundInfoProtocol bean = (FundInfoProtocol) tradeBeanp;
		param[0] = "基金赎回";
		param[1] = bean.fundCode;
		param[2] = bean.fundName;
		param[3] = volumeEdit.getText()
				.toString();
		param[4] = AppContext.getShareholderAccounts()[typeSpinner
				.getSelectedItemPosition()];

		return param;
	}

	@Override
	protected final void initView() {

		super.initView();
		title = "基金赎回";
		// With title style 0 the title gets a down arrow, unless the menu string is "0", which
		// shows the plain title deselected; any other style shows the plain title. For example,
		// style 0 with menu "1" gives "基金赎回▼".
		if (ResourceUtils.getDimensionInt(R.dimen.jy_title_style) == 0) {
			toggleButton.setText(title + "▼");
			if (ResourceUtils.getString(R.string.jy_title_menu_enabled).equals("0")) {
				toggleButton.setText(title);
				toggleButton.setSelected(false);
			}
		} else {
			toggleButton.setText(title);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();

		typeSpinner = (Spinner) findViewById(R.id.fund_account_type_spinner);
		ArrayAdapter<String> adapter;
		// The adapter is set only when the spinner is found. Its positions index
		// getAccountTypeCodes() and getShareholderAccounts() elsewhere.
		if (typeSpinner != null) {
			adapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, AppContext.getAccountTypeNames());
			adapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(adapter);
		}

		codeEdit = (EditText) findViewById(R.id.fund_code_edit);
		nameEdit = (EditText) findViewById(R.id.fund_name_edit);
		remarkEdit = (EditText) findViewById(R.id.fund_sh_remark_edit);
		amountEdit = (EditText) findViewById(R.id.fund_sh_amount_edit);
		volumeEdit = (EditText) findViewById(R.id.fund_sh_volume_edit);
		volumeEdit.addTextChangedListener(new DecimalTextWatcher(
				2));
		confirmButton = (Button) findViewById(R.id.fund_confirm_button);
		// This button only repeats the info request for the current code; it never places an
		// order.
		confirmButton.setOnClickListener(
				new ConfirmClickListener4(this));
		submitButton = (Button) findViewById(R.id.fund_submit_button);
		submitButton.setOnClickListener(new SubmitClickListener4(this));

		// The code watcher goes on after every field that clearFundInfo writes has been found.
		codeEdit.addTextChangedListener(
				new CodeTextWatcher4(this));

	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onResume() {
		// The form is emptied on each resume, and clearing the code field also clears tradeBean
		// and accountId through the watcher.
		resetForm();
		skipReset = false;
		super.onResume();
	}

	/** A six-digit code asks for the fund's information on the ordinary account's holder accounts. */
	static final class CodeTextWatcher4 implements TextWatcher {
		private final FundLOFSHActivity activity;

		CodeTextWatcher4(FundLOFSHActivity activity) {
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
			// Both the reply and the stored code are cleared up front, so any length other than
			// six leaves accountId null even before initialized is set.
			activity.tradeBean = null;
			activity.accountId = null;
			// Exactly six characters sends a request: the sixth typed character sends one, and a
			// seventh leaves accountId null.
			if (s.length() == 6) {
				activity.accountId = s.toString();
				activity.marketCodes = AppContext.getShareholderAccounts();
				activity.fundCodes = AppContext.getAccountTypeCodes();
				activity.initialized = true;
				submitFundRequest(activity);
			} else if (activity.initialized) {
				clearFundInfo(activity);
			}
		}
	}

	/** Asks again for the typed fund's information. */
	static final class ConfirmClickListener4 implements View.OnClickListener {
		private final FundLOFSHActivity activity;

		ConfirmClickListener4(FundLOFSHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The click is ignored unless the watcher has just stored a six-character code.
			if (activity.accountId != null && activity.accountId.length() == 6) {
				submitFundRequest(activity);
			}
		}
	}

	/** Shows the order to confirm; confirmed, it is sent with its quantity. */
	static final class SubmitClickListener4 implements View.OnClickListener {
		private final FundLOFSHActivity activity;

		SubmitClickListener4(FundLOFSHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Needs an info reply and a non-empty volume; any non-empty text, such as "0", passes.
			if (activity.tradeBean == null || activity.volumeEdit.getText().length() == 0) {
				Toast.makeText(activity, "请输入基金代码和数量", Toast.LENGTH_SHORT).show();
				return;
			}
			final String[] p = activity.getRequestParams(activity.tradeBean);
			new AlertDialog.Builder(activity).setTitle(p[0])
					.setMessage("基金代码：" + p[1] + "\n基金名称：" + p[2] + "\n数量：" + p[3] + "\n股东账号：" + p[4])
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// tradeBean is resent as a FundQueryProtocol, with volume set to p[3],
							// the value shown in the dialog.
							FundQueryProtocol order = (FundQueryProtocol) activity.tradeBean;
							order.volume = p[3];
							activity.showProgressDialog(activity);
							FundRequests.resend(order, activity.queryCallback);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The fund's information. */
	static final class OrderResponseHandler4 extends RequestCallback<FundLOFSHActivity> {
		OrderResponseHandler4(Activity activity, FundLOFSHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply leaves tradeBean and the form unchanged.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Stored before showFundInfo, so the fields shown and the bean Submit sends come from
			// one reply.
			owner.tradeBean = (FundInfoProtocol) ptl;
			showFundInfo(owner, owner.tradeBean);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Closes the progress dialog opened by submitFundRequest.
			owner.dismissLoading();
		}
	}

	/** The order's reply: its number, then an empty form. */
	static final class QueryResponseHandler4 extends RequestCallback<FundLOFSHActivity> {
		QueryResponseHandler4(Activity activity, FundLOFSHActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			new AlertDialog.Builder(owner).setMessage("委托已提交，合同号："
					+ ((FundQueryProtocol) ptl).orderId).setPositiveButton("确定", null).show();
			// resetForm clears codeEdit, whose watcher clears tradeBean and accountId, so the same
			// order needs a new code lookup before it can be sent again.
			owner.resetForm();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
