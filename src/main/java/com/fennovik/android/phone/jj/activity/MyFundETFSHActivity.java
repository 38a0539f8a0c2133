/*
 * Places an ETF redemption order in two requests. Choosing a business type in typeSpinner sets
 * fundType from a parallel resource array and loads the account arrays. A six-digit code sends a
 * lookup with that flag and the accounts chosen in fundSpinner and dateSpinner; statusCallback
 * stores the reply in fundInfo and fills the form, both spinners and, by fundType, dateSpinner's
 * enabled state. The submit listener needs fundInfo and a quantity; once confirmed it writes the
 * quantity into fundInfo.volume and resends that object with queryCallback. The requesting flag
 * blocks a second order while one is in flight, and each code edit nulls fundInfo.
 */
package com.fennovik.android.phone.jj.activity;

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
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.DecimalTextWatcher;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.Protocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundQueryProtocol;

public class MyFundETFSHActivity extends JYBaseActivity {

	private String[] typeNames;
	/**
	 * Indexed with the position chosen in typeSpinner: the n-th label in typeNames makes the n-th
	 * entry here the fundType, so the two arrays must line up in order and length.
	 */
	String[] dateNames;
	private Spinner typeSpinner;
	Spinner fundSpinner;
	Spinner dateSpinner;
	/**
	 * Hidden while fundType is HJ; the type listener sets its visibility on each selection, and
	 * showFundInfo sets it again when a reply's account type matches.
	 */
	LinearLayout optionLayout;
	EditText codeInput;
	EditText nameInput;
	EditText priceInput;
	EditText quantityInput;
	EditText amountInput;
	private Button submitButton, resetButton;
	/**
	 * Set when an order is confirmed; cleared by queryCallback's onShowStatus and by onResume.
	 */
	boolean requesting = false;
	boolean loaded = false;
	String accountCode;
	MyFundETFSHStatusCallback statusCallback = new MyFundETFSHStatusCallback(
			this, this);
	MyFundETFSHQueryCallback queryCallback = new MyFundETFSHQueryCallback(this,
			this);
	/**
	 * The last accepted lookup reply, or null after any code edit; confirming an order writes the
	 * quantity into its volume and resends this object.
	 */
	FundQueryProtocol fundInfo;
	String[] fundCodes;
	String[] fundTypeNames;
	String[] fundNames;
	/**
	 * Set only by the type listener and read by requestFundTrade and showFundInfo, so a type must
	 * be selected before a lookup is sent or shown.
	 */
	String fundType;

	public MyFundETFSHActivity() {
		super();
		super.currentIndex = 2041;

		// The bottom bar is enabled only when R.dimen.ay reads 0; initView uses the same test for
		// the ▼ marker.
		if (ResourceUtils.getDimenInt(R.dimen.ay) == 0)
			setBottomEnabled(true);
		else
			setBottomEnabled(false);

		// Loaded before loadData builds typeSpinner from typeNames.
		typeNames = ResourceUtils.getStringArray(R.array.aS);
		dateNames = ResourceUtils.getStringArray(R.array.aR);
	}

	/* 显示查询到的基金信息，并选中对应的账户 */
	static void showFundInfo(MyFundETFSHActivity activity, Protocol response) {
		FundQueryProtocol info = (FundQueryProtocol) response;
		activity.nameInput.setText(info.fundName);
		activity.priceInput.setText(info.price);
		activity.quantityInput.setText(info.quantity);
		// fundSpinner moves to the index of the reply's account type among AppContext's account
		// types. For HJ, dateSpinner is disabled and optionLayout hidden; otherwise both are
		// turned back on. The type listener changes only visibility, so dateSpinner's enabled
		// state changes only when a reply is shown here. With no match, neither spinner state nor
		// visibility changes.
		for (int i = 0; i < AppContext.getAccountTypes().length; i++) {
			if (AppContext.getAccountTypes()[i].equals(info.accountType)) {
				activity.fundSpinner.setSelection(i);
				if (activity.fundType.equals("HJ")) {
					activity.dateSpinner.setEnabled(false);
					activity.optionLayout.setVisibility(View.GONE);
				} else {
					activity.dateSpinner.setEnabled(true);
					activity.optionLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		// A second pass selects dateSpinner by secondAccountType, assuming the same name order;
		// with no match it keeps its selection.
		for (int i = 0; i < AppContext.getAccountTypes().length; i++) {
			if (AppContext.getAccountTypes()[i].equals(info.secondAccountType)) {
				activity.dateSpinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Used by the reset button and after an accepted order; clearing codeInput fires the code
	 * watcher, whose clearFundInputs repeats every other reset here.
	 */
	static void clearInputs(MyFundETFSHActivity activity) {
		activity.fundSpinner.setSelection(0);
		activity.dateSpinner.setSelection(0);
		activity.codeInput.setText("");
		activity.nameInput.setText("");
		activity.priceInput.setText("");
		activity.quantityInput.setText("");
		activity.amountInput.setText("");
	}

	/**
	 * Sends the lookup with the literal 607, fundType, and the account number and type at both
	 * fundSpinner's and dateSpinner's positions; the arrays come from the type listener, which
	 * must have run. The reply goes to statusCallback.
	 */
	static void requestFundTrade(MyFundETFSHActivity activity) {
		activity.showLoading(activity);
		FundRequests.sendFundTrade(AppContext.getAccountId(1), activity.accountCode, "0",
				AppContext.getBranchId(1), "607", AppContext.getSessionId(),
				activity.fundNames[activity.fundSpinner.getSelectedItemPosition()],
				activity.fundTypeNames[activity.fundSpinner.getSelectedItemPosition()],
				activity.fundType, activity.fundNames[activity.dateSpinner.getSelectedItemPosition()],
				activity.fundTypeNames[activity.dateSpinner.getSelectedItemPosition()],
				activity.statusCallback, "fund_rg");
	}

	/* 清空除基金代码外的输入 */
	static void clearFundInputs(MyFundETFSHActivity activity) {
		activity.fundSpinner.setSelection(0);
		activity.dateSpinner.setSelection(0);
		activity.nameInput.setText("");
		activity.priceInput.setText("");
		activity.quantityInput.setText("");
		activity.amountInput.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.y;
	}

	/**
	 * Slot [1] stays null; [2] is the typed code, [3] the account number at fundSpinner's position
	 * and [4] the quantity text, checked for empty by the submit listener; slots 5 to 7 stay null.
	 */
	public final String[] buildRequestFields() {
		final String[] fields = new String[8];
		fields[0] = "ETF赎回";
		fields[2] = accountCode;
		fields[3] = AppContext.getAccountNumbers()[fundSpinner.getSelectedItemPosition()];
		fields[4] = amountInput.getText().toString();
		return fields;
	}

	@Override
	protected final void initView() {
		super.initView();

		title = "ETF赎回";
		if (ResourceUtils.getDimenInt(R.dimen.ay) == 0)
			toggleButton.setText("ETF赎回▼");
		else
			toggleButton.setText("ETF赎回");
	}

	@Override
	protected final void loadData() {
		super.loadData();

		typeSpinner = (Spinner) findViewById(R.id.oE);
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeNames);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new MyFundETFSHTypeSelectedListener(
				this));

		fundSpinner = (Spinner) findViewById(R.id.oG);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, AppContext.getAccountNames());
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fundSpinner.setAdapter(arrayAdapter);

		// dateSpinner lists the same account names as fundSpinner, so its position indexes
		// fundNames and fundTypeNames just as fundSpinner's does.
		dateSpinner = (Spinner) findViewById(R.id.oD);
		ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, AppContext.getAccountNames());
		dayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dateSpinner.setAdapter(dayAdapter);

		optionLayout = (LinearLayout) findViewById(R.id.ls);

		codeInput = (EditText) findViewById(R.id.dx);
		nameInput = (EditText) findViewById(R.id.dy);
		priceInput = (EditText) findViewById(R.id.dA);
		quantityInput = (EditText) findViewById(R.id.dB);
		amountInput = (EditText) findViewById(R.id.dz);
		amountInput.addTextChangedListener(new DecimalTextWatcher(2));
		submitButton = (Button) findViewById(R.id.bl);
		submitButton.setOnClickListener(new MyFundETFSHSubmitListener(this, (byte) 0));
		resetButton = (Button) findViewById(R.id.bm);
		resetButton.setOnClickListener(new MyFundETFSHResetListener(this));
		codeInput.addTextChangedListener(new MyFundETFSHCodeWatcher(this, (byte) 0));
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	/**
	 * Only requesting is cleared; whatever was typed stays in the form.
	 */
	@Override
	protected void onResume() {
		requesting = false;
		super.onResume();
	}

	/** The fund's information for the business, with the holder accounts it is traded through. */
	static final class MyFundETFSHStatusCallback extends RequestCallback<MyFundETFSHActivity> {
		MyFundETFSHStatusCallback(Activity activity, MyFundETFSHActivity owner) {
			super(activity, owner);
		}

		/**
		 * When FundBaseActivity.refused returns true the reply is dropped and fundInfo stays null,
		 * keeping submit blocked; otherwise it is stored and shown.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.fundInfo = (FundQueryProtocol) ptl;
			owner.loaded = true;
			showFundInfo(owner, owner.fundInfo);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The order's reply: its number, then an empty form. */
	static final class MyFundETFSHQueryCallback extends RequestCallback<MyFundETFSHActivity> {
		MyFundETFSHQueryCallback(Activity activity, MyFundETFSHActivity owner) {
			super(activity, owner);
		}

		/**
		 * After the order number is shown, clearInputs empties the form; the cleared code makes
		 * the watcher null fundInfo, so another order needs a new lookup.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			new AlertDialog.Builder(owner).setMessage("委托已提交，合同号：" + ((FundQueryProtocol) ptl).orderId)
					.setPositiveButton("确定", null).show();
			clearInputs(owner);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.requesting = false;
			owner.dismissLoading();
		}
	}

	/** The business type: its flag (HJ has no second account) and the holder accounts. */
	static final class MyFundETFSHTypeSelectedListener implements AdapterView.OnItemSelectedListener {
		private final MyFundETFSHActivity activity;

		MyFundETFSHTypeSelectedListener(MyFundETFSHActivity activity) {
			this.activity = activity;
		}

		/**
		 * Example: picking the third typeNames label sets fundType to dateNames[2]. The account
		 * arrays are refreshed each time and optionLayout is hidden for HJ. The lookup is not
		 * resent, so fundInfo keeps the reply obtained under the earlier type.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.fundType = activity.dateNames[position];
			activity.fundNames = AppContext.getAccountNumbers();
			activity.fundTypeNames = AppContext.getAccountTypes();
			activity.fundCodes = activity.fundTypeNames;
			activity.optionLayout.setVisibility(activity.fundType.equals("HJ") ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** Shows the order to confirm; confirmed, it is sent with its quantity. */
	static final class MyFundETFSHSubmitListener implements View.OnClickListener {
		private final MyFundETFSHActivity activity;

		MyFundETFSHSubmitListener(MyFundETFSHActivity activity, byte unused) {
			this.activity = activity;
		}

		/**
		 * A missing lookup reply and an order in flight share the code prompt; an empty quantity
		 * is caught after the fields are built.
		 */
		@Override
		public void onClick(View v) {
			if (activity.fundInfo == null || activity.requesting) {
				Toast.makeText(activity, "请输入基金代码", Toast.LENGTH_SHORT).show();
				return;
			}
			final String[] f = activity.buildRequestFields();
			if (f[4].length() == 0) {
				Toast.makeText(activity, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
			new AlertDialog.Builder(activity).setTitle(f[0])
					.setMessage("基金代码：" + f[2] + "\n股东账号：" + f[3] + "\n数量：" + f[4])
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// requesting is set before sending, so repeat clicks are refused until
							// queryCallback's onShowStatus clears it; the quantity from f[4], as
							// shown in the dialog, goes into the resent reply.
							activity.requesting = true;
							activity.fundInfo.volume = f[4];
							activity.showLoading(activity);
							FundRequests.resend(activity.fundInfo, activity.queryCallback);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	static final class MyFundETFSHResetListener implements View.OnClickListener {
		private final MyFundETFSHActivity activity;

		MyFundETFSHResetListener(MyFundETFSHActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			clearInputs(activity);
		}
	}

	/** A six-digit code asks for the fund's information; another length clears it. */
	static final class MyFundETFSHCodeWatcher implements TextWatcher {
		private final MyFundETFSHActivity activity;

		MyFundETFSHCodeWatcher(MyFundETFSHActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/**
		 * Example: at length 6, such as 123456, the code is kept and a lookup is sent. Any other
		 * length, including 0 after clearInputs, runs clearFundInputs, which resets both spinners
		 * and empties name, price, quantity and amount. This watcher does not load the account
		 * arrays; requestFundTrade relies on the type listener for them.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			activity.fundInfo = null;
			if (s.length() == 6) {
				activity.accountCode = s.toString();
				requestFundTrade(activity);
			} else {
				clearFundInputs(activity);
			}
		}
	}
}
