/*
 * Runs the "S" fund order screen. Typing a six-character code into codeEdit stores it in accountId
 * and sends an info request through TradeRequestSender, with the spinner's position choosing
 * entries from AppContext's shareholder-account and account-type-code arrays.
 * OrderResponseHandler3 keeps the reply in tradeBean and fills name, remark, amount and spinner
 * from it. Submit checks tradeBean and the volume, shows a confirm dialog from getRequestParams,
 * then resends tradeBean with the volume through FundRequests. QueryResponseHandler3 shows the
 * order id and empties the form, and every code edit drops tradeBean, so Submit needs an info
 * reply received after the last edit.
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

public class FundLOFSGActivity extends JYBaseActivity {
	Spinner		typeSpinner;
	EditText	codeEdit;
	EditText	nameEdit;
	EditText	remarkEdit;
	EditText	amountEdit, volumeEdit;
	private Button confirmButton;
	private Button submitButton;

	/**
	 * Holds codeEdit's text only while it is six characters long. Once initialized is true, any
	 * other length sets it back to null. ConfirmClickListener3 checks it before asking again.
	 */
	String		        accountId;
	String[]	        fundCodeList;
	/**
	 * This array and marketCodes are reloaded from AppContext on each six-character code and
	 * indexed by the spinner position, so their order has to follow the spinner's names.
	 */
	String[]	        fundCodes;
	String[]	        marketCodes;

	/**
	 * The info reply for the current code. It is null until OrderResponseHandler3 stores one and
	 * is cleared on each code edit; Submit refuses while it is null.
	 */
	FundInfoProtocol	tradeBean;
	boolean	skipReset	= false;
	/**
	 * Turns true on the first six-character code and is never reset. Before that, code edits only
	 * clear tradeBean.
	 */
	boolean	initialized	= false;
	/**
	 * Each instance gets its own callbacks, with the activity passed as both context and owner.
	 */
	OrderResponseHandler3	orderCallback = new OrderResponseHandler3(this, this);
	QueryResponseHandler3	queryCallback = new QueryResponseHandler3(this, this);

	public FundLOFSGActivity() {
		currentIndex = 2035;
	}

	// Fills the form from a fund info response and selects its account type
	static void showFundInfo(FundLOFSGActivity activity, BaseProtocol protocol) {
		// The reply is assumed to be a FundInfoProtocol; its fundAmount fills amountEdit.
		FundInfoProtocol info = (FundInfoProtocol) protocol;
		activity.nameEdit.setText(info.fundName);
		activity.remarkEdit.setText(info.fundRemark);
		activity.amountEdit.setText(info.fundAmount);
		// Selects the first row whose account type code equals the reply's accountType. With no
		// match the spinner keeps its row; for example, codes {x, y} and accountType y select row
		// 1.
		for (int i = 0; i < AppContext.getAccountTypeCodes().length; i++) {
			if (AppContext.getAccountTypeCodes()[i].equals(info.accountType)) {
				activity.typeSpinner.setSelection(i);
				break;
			}
		}
	}

	static void submitFundRequest(FundLOFSGActivity activity) {
		// The progress dialog opened here is closed by OrderResponseHandler3.onShowStatus.
		activity.showProgressDialog(activity);
		// Uses one spinner position for both marketCodes and fundCodes, which CodeTextWatcher3
		// must have filled first. The "S" flag is what sets this request apart from the sibling
		// screens' "B", "R" and "H".
		TradeRequestSender.sendFundTrade(AppContext.getLoginAccount(1), activity.accountId, "0",
				AppContext.getLoginAccountType(1), "606", AppContext.getBranchCode(),
				activity.marketCodes[activity.typeSpinner.getSelectedItemPosition()],
				activity.fundCodes[activity.typeSpinner.getSelectedItemPosition()], "S",
				"", "", activity.orderCallback, "fund_rg");
	}

	static void clearFundInfo(FundLOFSGActivity activity) {
		// codeEdit is left as typed, because this runs from that field's own watcher.
		activity.typeSpinner.setSelection(0);
		activity.nameEdit.setText("");
		activity.remarkEdit.setText("");
		activity.amountEdit.setText("");
		activity.volumeEdit.setText("");
	}

	final void resetForm() {
		typeSpinner.setSelection(0);
		// Emptying codeEdit runs CodeTextWatcher3, which drops tradeBean and, once initialized is
		// true, clears accountId and the fund fields.
		codeEdit.setText("");
		nameEdit.setText("");
		remarkEdit.setText("");
		amountEdit.setText("");
		volumeEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fund_lof_sg;
	}

	public final String[] getRequestParams(BaseProtocol tradeBeanp) {
		// Only indexes 0 to 4 are filled and 5 to 7 stay null. The dialog shows title, fund code,
		// fund name, typed volume, and the shareholder account at the current spinner row, in that
		// order.
		String[] param = new String[8];
		FundInfoProtocol bean = (FundInfoProtocol) tradeBeanp;
		param[0] = "基金申购";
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
		title = "基金申购";
		// With title style 0 the title gets a down arrow, unless the menu string is "0", which
		// shows the plain title deselected; any other style shows the plain title. For example,
		// style 0 with menu "1" gives "基金申购▼".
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
		// The adapter is set only when the spinner is found. Its row positions index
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
		remarkEdit = (EditText) findViewById(R.id.fund_remark_edit);
		amountEdit = (EditText) findViewById(R.id.fund_sg_amount_edit);
		volumeEdit = (EditText) findViewById(R.id.fund_sg_volume_edit);
		volumeEdit.addTextChangedListener(new DecimalTextWatcher(
				2));
		confirmButton = (Button) findViewById(R.id.fund_confirm_button);
		// This button only repeats the info request for the current code; it never places an
		// order.
		confirmButton.setOnClickListener(new ConfirmClickListener3(this));
		submitButton = (Button) findViewById(R.id.fund_submit_button);
		submitButton.setOnClickListener(new SubmitClickListener3(this));

		// The code watcher is added after every field that clearFundInfo touches has been found.
		codeEdit.addTextChangedListener(new CodeTextWatcher3(this));

	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onResume() {
		// The form is emptied on each resume, and clearing the code field also drops tradeBean
		// through the watcher.
		resetForm();
		skipReset = false;
		super.onResume();
	}

	/** A six-digit code asks for the fund's information on the ordinary account's holder accounts. */
	static final class CodeTextWatcher3 implements TextWatcher {
		private final FundLOFSGActivity activity;

		CodeTextWatcher3(FundLOFSGActivity activity) {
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
			// Any edit makes the previous reply stale, blocking Submit until a new one arrives.
			activity.tradeBean = null;
			// Exactly six characters sends a request: the sixth typed character sends one, and a
			// seventh goes to the clearing branch.
			if (s.length() == 6) {
				activity.accountId = s.toString();
				activity.marketCodes = AppContext.getShareholderAccounts();
				activity.fundCodes = AppContext.getAccountTypeCodes();
				activity.initialized = true;
				submitFundRequest(activity);
			} else if (activity.initialized) {
				activity.accountId = null;
				clearFundInfo(activity);
			}
		}
	}

	/** Asks again for the typed fund's information. */
	static final class ConfirmClickListener3 implements View.OnClickListener {
		private final FundLOFSGActivity activity;

		ConfirmClickListener3(FundLOFSGActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The click does nothing unless the watcher has stored a six-character code.
			if (activity.accountId != null && activity.accountId.length() == 6) {
				submitFundRequest(activity);
			}
		}
	}

	/** Shows the order to confirm; confirmed, it is sent with its quantity. */
	static final class SubmitClickListener3 implements View.OnClickListener {
		private final FundLOFSGActivity activity;

		SubmitClickListener3(FundLOFSGActivity activity) {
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
							// the text the dialog showed.
							FundQueryProtocol order = (FundQueryProtocol) activity.tradeBean;
							order.volume = p[3];
							activity.showProgressDialog(activity);
							FundRequests.resend(order, activity.queryCallback);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The fund's information. */
	static final class OrderResponseHandler3 extends RequestCallback<FundLOFSGActivity> {
		OrderResponseHandler3(Activity activity, FundLOFSGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply leaves tradeBean and the form as they were.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Stored before showFundInfo, so the displayed fields and the bean Submit sends come
			// from the same reply.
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
	static final class QueryResponseHandler3 extends RequestCallback<FundLOFSGActivity> {
		QueryResponseHandler3(Activity activity, FundLOFSGActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			new AlertDialog.Builder(owner).setMessage("委托已提交，合同号："
					+ ((FundQueryProtocol) ptl).orderId).setPositiveButton("确定", null).show();
			// resetForm clears codeEdit, whose watcher nulls tradeBean, so a repeat order needs a
			// new info reply first.
			owner.resetForm();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
