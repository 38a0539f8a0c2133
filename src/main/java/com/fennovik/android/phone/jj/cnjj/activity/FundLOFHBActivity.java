/*
 * Runs the "B" fund order screen. Typing a six-character code into codeEdit stores it in accountId
 * and sends an info request through TradeRequestSender. The request takes entries from
 * AppContext's shareholder-account and account-type-code arrays at the spinner's current position.
 * OrderResponseHandler keeps the reply in tradeBean and fills the name, remark and spinner from
 * it. Submit checks tradeBean and the volume, shows a confirm dialog built by getRequestParams,
 * then resends tradeBean with the volume through FundRequests. QueryResponseHandler shows the
 * returned order id and empties the form, and every code edit drops tradeBean, so Submit needs an
 * info reply received after the last edit.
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

public class FundLOFHBActivity extends JYBaseActivity {
	Spinner		typeSpinner;
	EditText	codeEdit;
	EditText	nameEdit;
	EditText	remarkEdit;
	EditText	volumeEdit;

	private Button queryButton;
	private Button submitButton;

	/**
	 * Holds codeEdit's text only while it is six characters long. Once initialized is true, a
	 * shorter or longer edit sets it back to null. ConfirmClickListener checks it before asking
	 * again.
	 */
	String		        accountId;
	String[]	        fundCodeList;
	/**
	 * This array and marketCodes are reloaded from AppContext on each six-character code.
	 * submitFundRequest reads both at the spinner position, so their order must line up with the
	 * names the spinner lists.
	 */
	String[]	        fundCodes;
	String[]	        marketCodes;

	/**
	 * The info reply for the current code. It is null until OrderResponseHandler stores one and is
	 * set back to null on every code edit; Submit refuses while it is null.
	 */
	FundInfoProtocol	tradeBean;
	boolean	skipReset	= false;
	/**
	 * Turns true on the first six-character code and is never reset. Until then, edits to the code
	 * field only clear tradeBean and leave the other fields alone.
	 */
	boolean	initialized	= false;
	/**
	 * Each instance gets its own callbacks, with the activity passed as both context and owner.
	 */
	OrderResponseHandler	orderCallback = new OrderResponseHandler(this, this);
	QueryResponseHandler	queryCallback = new QueryResponseHandler(this, this);

	public FundLOFHBActivity() {
		currentIndex = 2032;
	}

	// Fills the form from a fund info response and selects its account type
	static void showFundInfo(FundLOFHBActivity activity, BaseProtocol protocol) {
		// The reply is assumed to be a FundInfoProtocol; only its name, merge remark and account
		// type are shown.
		FundInfoProtocol info = (FundInfoProtocol) protocol;
		activity.nameEdit.setText(info.fundName);
		activity.remarkEdit.setText(info.mergeRemark);
		// Selects the first spinner row whose account type code equals the reply's accountType. If
		// no code matches, the spinner keeps its current row; for example, with codes {x, y} and
		// accountType y, row 1 is selected.
		for (int i = 0; i < AppContext.getAccountTypeCodes().length; i++) {
			if (AppContext.getAccountTypeCodes()[i].equals(info.accountType)) {
				activity.typeSpinner.setSelection(i);
				break;
			}
		}
	}

	static void submitFundRequest(FundLOFHBActivity activity) {
		// The progress dialog opened here is closed by OrderResponseHandler.onShowStatus.
		activity.showProgressDialog(activity);
		// Reads marketCodes and fundCodes at the spinner's current position, so CodeTextWatcher
		// must have filled them first. The "B" flag is what sets this request apart from the "R",
		// "S" and "H" sent by the sibling screens.
		TradeRequestSender.sendFundTrade(AppContext.getLoginAccount(1), activity.accountId, "0",
				AppContext.getLoginAccountType(1), "606", AppContext.getBranchCode(),
				activity.marketCodes[activity.typeSpinner.getSelectedItemPosition()],
				activity.fundCodes[activity.typeSpinner.getSelectedItemPosition()], "B",
				"", "", activity.orderCallback, "fund_rg");
	}

	static void clearFundInfo(FundLOFHBActivity activity) {
		// Leaves codeEdit as typed, because this runs from that field's own watcher while the user
		// is still editing the code.
		activity.typeSpinner.setSelection(0);
		activity.nameEdit.setText("");
		activity.remarkEdit.setText("");
		activity.volumeEdit.setText("");
	}

	final void resetForm() {
		typeSpinner.setSelection(0);
		// Emptying codeEdit runs CodeTextWatcher, which drops tradeBean and, once initialized is
		// true, also clears accountId and the fund fields.
		codeEdit.setText("");
		nameEdit.setText("");
		remarkEdit.setText("");
		volumeEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.fund_lof_hb;
	}

	public final String[] getRequestParams(BaseProtocol tradeBeanp) {
		// Only indexes 0 to 4 are filled and 5 to 7 stay null. The confirm dialog reads title,
		// fund code, fund name, typed volume, and the shareholder account at the spinner's current
		// position, in that order.
		String[] param = new String[8];
		FundInfoProtocol bean = (FundInfoProtocol) tradeBeanp;
		param[0] = "基金合并";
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
		title = "基金合并";
		// With title style 0 the title gets a down arrow, unless the menu string is "0", which
		// shows the plain title deselected; any other style shows the plain title. For example,
		// style 0 with menu "1" gives "基金合并▼".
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
		// The adapter is set only when the spinner is found. Its row positions are used elsewhere
		// as indexes into getAccountTypeCodes() and getShareholderAccounts().
		if (typeSpinner != null) {
			adapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, AppContext.getAccountTypeNames());
			adapter.setDropDownViewResource(
					android.R.layout.simple_spinner_dropdown_item);
			typeSpinner.setAdapter(adapter);
		}

		codeEdit = (EditText) findViewById(R.id.fund_code_edit);
		nameEdit = (EditText) findViewById(R.id.fund_name_edit);
		remarkEdit = (EditText) findViewById(R.id.fund_hb_remark_edit);
		volumeEdit = (EditText) findViewById(R.id.fund_hb_volume_edit);
		volumeEdit.addTextChangedListener(new DecimalTextWatcher(
				2));

		queryButton = (Button) findViewById(R.id.fund_confirm_button);
		// This button only repeats the info request for the current code; it never places an
		// order.
		queryButton.setOnClickListener(new ConfirmClickListener(this));
		submitButton = (Button) findViewById(R.id.fund_submit_button);
		submitButton.setOnClickListener(new SubmitClickListener(this));

		// The code watcher is added after every field that clearFundInfo touches has been found.
		codeEdit.addTextChangedListener(new CodeTextWatcher(this));

	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onResume() {
		// The form is emptied on every resume; clearing the code field also drops tradeBean, so a
		// returning user starts again from a code.
		resetForm();
		skipReset = false;
		super.onResume();
	}

	/** A six-digit code asks for the fund's information on the ordinary account's holder accounts. */
	static final class CodeTextWatcher implements TextWatcher {
		private final FundLOFHBActivity activity;

		CodeTextWatcher(FundLOFHBActivity activity) {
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
			// Any edit makes the previous info reply stale, so Submit is blocked until a new reply
			// arrives.
			activity.tradeBean = null;
			// Exactly six characters sends a request: typing the sixth character sends one, and a
			// seventh falls into the clearing branch.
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
	static final class ConfirmClickListener implements View.OnClickListener {
		private final FundLOFHBActivity activity;

		ConfirmClickListener(FundLOFHBActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Without a six-character code from the watcher the click does nothing.
			if (activity.accountId != null && activity.accountId.length() == 6) {
				submitFundRequest(activity);
			}
		}
	}

	/** Shows the order to confirm; confirmed, it is sent with its quantity. */
	static final class SubmitClickListener implements View.OnClickListener {
		private final FundLOFHBActivity activity;

		SubmitClickListener(FundLOFHBActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Needs an info reply and a non-empty volume; any non-empty text, such as "0", passes
			// this check.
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
							// tradeBean is sent back as a FundQueryProtocol, with volume set to
							// p[3], the same text shown in the dialog.
							FundQueryProtocol order = (FundQueryProtocol) activity.tradeBean;
							order.volume = p[3];
							activity.showProgressDialog(activity);
							FundRequests.resend(order, activity.queryCallback);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/** The fund's information. */
	static final class OrderResponseHandler extends RequestCallback<FundLOFHBActivity> {
		OrderResponseHandler(Activity activity, FundLOFHBActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply leaves tradeBean unchanged and the form as it was.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Stored before showFundInfo runs, so the fields shown and the bean Submit sends come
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
	static final class QueryResponseHandler extends RequestCallback<FundLOFHBActivity> {
		QueryResponseHandler(Activity activity, FundLOFHBActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			new AlertDialog.Builder(owner).setMessage("委托已提交，合同号："
					+ ((FundQueryProtocol) ptl).orderId).setPositiveButton("确定", null).show();
			// resetForm empties codeEdit, whose watcher clears tradeBean, so the same order cannot
			// be confirmed again without a new info reply.
			owner.resetForm();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
