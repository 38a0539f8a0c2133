/*
 * A shorter fund-account opening form: a company spinner filled from the stored NAME list and one
 * text field. On submit, the company code is read from the stored CODE list at the spinner's
 * position and sent with slot 1's account and password; the fields this form lacks are passed as
 * null. A successful reply shows the TA account through showOrderResult.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundOpenAccountMsg;
import com.fennovik.common.protocol.service.NetMsg;

/**
 * 开户
 */

public class FundOpenActivity extends FundBaseActivity {
	
	protected Spinner codeSpinner;
	protected EditText amountEdit;
	protected Button submitButton;

	protected FundOpenListener openCallback = new FundOpenListener(this, this);
	/**
	 * Parallel to nameArray: the spinner position indexes this code list, so both must match in
	 * length and order.
	 */
	String[] codeArray = PrefsStore
	.getStringArray("CODE");
	private String[] nameArray = PrefsStore
	.getStringArray("NAME");

	public FundOpenActivity() {
		super();
		currentIndex = 2015;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.P;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("\u57fa\u91d1\u5f00\u6237");
	}

	@Override
	protected final void onTitleClick(View v) {
		navigate(2000, null, -1, false);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		codeSpinner = (Spinner) findViewById(R.id.oJ);
		// The spinner is bound only when both the view and the name list exist.
		if (codeSpinner != null && nameArray != null) {
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, nameArray);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			codeSpinner.setAdapter(spinnerArrayAdapter);
		}
		amountEdit = (EditText) findViewById(R.id.dJ);
		submitButton = (Button) findViewById(R.id.bX);
		submitButton.setOnClickListener(new FundOpenClickListener(this));

	}

	@Override
	public final void onBackKey() {
		navigate(2000, null, -1, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public final void submitOpen() {

		showLoadingDialog(this);

		int codeIndex = codeSpinner.getSelectedItemPosition();

		String bhzjh = amountEdit.getText().toString();
		// The flag is "0" when the text field is empty and "1" otherwise.
		String wzjdbh = "".equals(bhzjh) ? "0" : "1";
		String gdh = AppContext.getAccount(1);
		// FundOpenClickListener has checked that codeArray exists and a position is selected.
		String jjdm = codeArray[codeIndex];
		String mm = AppContext.getPassword(1);
		AppGlobals.prepare();
		// Null fills the six form fields that FundOpenAccountActivity collects and this screen
		// does not.
		FundRequests.openFundAccount(gdh, jjdm, wzjdbh,
				mm, bhzjh, null, null, null, null, null, null,
				openCallback, "fund_jjkh");
	}

	/** The new fund account; "确定" goes back to the fund home. */
	static final class FundOpenListener extends RequestCallback<FundOpenActivity> {
		FundOpenListener(Activity activity, FundOpenActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			showOrderResult(owner, "开户成功，基金账号：" + ((FundOpenAccountMsg) ptl).taAccount);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** "开户": sends the form once a company is chosen. */
	static final class FundOpenClickListener implements View.OnClickListener {
		private final FundOpenActivity activity;

		FundOpenClickListener(FundOpenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A toast stops submission when no company list is stored or the spinner has no
			// selection (position -1).
			if (activity.codeArray == null || activity.codeSpinner.getSelectedItemPosition() < 0) {
				Toast.makeText(activity, "请先查询基金公司", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.submitOpen();
		}
	}
}
