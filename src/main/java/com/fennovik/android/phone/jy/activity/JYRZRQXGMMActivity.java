/*
 * Changes a credit password. The spinner position picks a type code through optionIds, and the
 * user enters the old password and the new one twice. Tapping the submit button checks the fields,
 * then sends the trimmed old and new passwords with the type code through
 * JyRequestSender.modifyPassword. PasswordUpdateCallback turns serverErrCode into "1" or "0" for
 * onPasswordChanged, which shows an alert and clears the form. A successful change of the
 * trade-password type also stores the new password in AppGlobals.tradePassword and gives its alert
 * a logout button.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;

import custom.android.ui.UiTools;

/**
 * 信用密码修改
 */
public class JYRZRQXGMMActivity extends JYBaseActivity implements View.OnClickListener
{
	private Button submitButton;
	private TextWatcher passwordWatcher = new PasswordTextWatcher(this);
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	/**
	 * Type codes compared with currentPwdType: 0 takes the trade-password path and 1 the
	 * fund-password path in onPasswordChanged.
	 */
	int loginPwdType = 0;
	int fundPwdType = 1;
	int currentPwdType;
	Spinner typeSpinner;
	/**
	 * Maps a spinner position to the type code sent with the request, read from R.array.dp.
	 */
	int[] optionIds;
	private String[] typeItems;
	
	public JYRZRQXGMMActivity() {
		currentPwdType = 0;
		optionIds = ResUtils.getIntArray(R.array.dp);
		currentIndex = 1228;
	}

	// 根据修改结果提示用户并清空输入
	static void onPasswordChanged(JYRZRQXGMMActivity activity, String result) {
		// A type code matching neither branch shows no alert, but the form below is still cleared.
		if (activity.currentPwdType == activity.loginPwdType) {
			if ("1".equals(result)) {
				// Reads the new password before the fields are cleared below; moving the clearing
				// earlier would store an empty password.
				AppGlobals.tradePassword = activity.newPasswordEdit.getText().toString().trim();
			}
			// Only a successful change gets a ReloginClickListener, whose button logs the user
			// out.
			activity.showAlertDialog("温馨提示",
					"0".equals(result)
					? "信用交易密码" + "修改失败！"
					: "信用交易密码" + "已更改，请记住新密码并重新登录！",
					"确定", null, "0".equals(result) ? null : new ReloginClickListener(activity), null);
		} else if (activity.currentPwdType == activity.fundPwdType) {
			activity.showAlertDialog("温馨提示",
					"0".equals(result)
					? "信用资金密码" + "修改失败！"
					: "信用资金密码" + "已更改，请记住新密码！",
					"确定", null, null, null);
		}
		// Puts the spinner back on its first type and empties all three fields, whatever the
		// result.
		activity.typeSpinner.setSelection(0);
		activity.oldPasswordEdit.setText("");
		activity.newPasswordEdit.setText("");
		activity.confirmPasswordEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cQ;
	}
	
	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("信用密码修改");
		toggleButton.setEnabled(false);
		// titleRightButton is null-checked before its text is set.
		if (titleRightButton != null) {
			titleRightButton.setText(ResUtils.getString(R.string.L));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		AppContext.getAccount(2);
		submitButton = (Button) findViewById(R.id.aT);
		submitButton.setOnClickListener(this);
		oldPasswordEdit = (EditText) findViewById(R.id.ef);
		newPasswordEdit = (EditText) findViewById(R.id.ed);
		confirmPasswordEdit = (EditText) findViewById(R.id.ee);
		
		typeItems = ResUtils.getStringArray(R.array.dq);
		typeSpinner = (Spinner) findViewById(R.id.df);
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, typeItems);
		typeSpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setOnItemSelectedListener(
				new SpinnerSelectionListener(this));
		// Done after the listener is attached, so the listener sees this initial selection.
		typeSpinner.setSelection(0, true);
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	public void onClick(View v) {
		AdviserUtil.onUserAction();
		boolean canSubmit = true;
		// Only the submit button is handled.
		if (v.getId() == submitButton.getId()) {
			AdviserUtil.onUserAction();
			hideKeyboard(confirmPasswordEdit);
			String oldPwd = oldPasswordEdit.getText().toString();
			String newPwd = newPasswordEdit.getText().toString();
			String newPwdConfirm = confirmPasswordEdit.getText().toString();

			// Checks run in order and the first failure shows its toast. The empty checks use the
			// untrimmed text, so a field of only spaces passes here and is sent as an empty string
			// after the trim below.
			if (StringUtils.isEmpty(oldPwd)) {
				UiTools.showToast(this, ResUtils.getString(R.string.aU));
				canSubmit = false;
			} else if (StringUtils.isEmpty(newPwd)) {
				UiTools.showToast(this, ResUtils.getString(R.string.aT));
				canSubmit = false;
			} else if (StringUtils.isEmpty(newPwdConfirm)) {
				UiTools.showToast(this, ResUtils.getString(R.string.aS));
				canSubmit = false;
			} else if (!newPwd.equals(newPwdConfirm)) {
				// A mismatch clears both new-password fields so both are retyped.
				UiTools.showToast(this, ResUtils.getString(R.string.aR));
				newPasswordEdit.setText("");
				confirmPasswordEdit.setText("");
				canSubmit = false;
			} else {
				if (currentPwdType == loginPwdType) {
				} else if (currentPwdType == fundPwdType) {
				}
				if (!"".equalsIgnoreCase("")
						&& !"".equals(oldPwd)) {
					showAlertDialog("温馨提示", "两次输入新密码不相同!",
							"确定", null, null, null);
					newPasswordEdit.setText("");
					confirmPasswordEdit.setText("");
					canSubmit = false;
				}
			}

			if (canSubmit) {
				String oldPwdTrimmed = oldPasswordEdit.getText().toString().trim();
				String newPwdTrimmed = newPasswordEdit.getText().toString().trim();
				String account = AppContext.getAccount(2);
				showProgress(this);
				AppGlobals.beginRequest();
				AppContext.refreshSession();
				// The type code is sent as a decimal string, e.g. 1 becomes "1".
				JyRequestSender.modifyPassword(
						"Z",
						account,
						oldPwdTrimmed,
						newPwdTrimmed,
						AppContext.getTerminalInfo(),
						"" + currentPwdType,
						new PasswordUpdateCallback(this, this), "jy_xgmm");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		pendingCount = 1000;
		// Each return to the screen sets currentIndex to 1090, replacing the 1228 set in the
		// constructor, re-runs initView and clears the form.
		currentIndex = 1090;
		initView();
		AppContext.getAccount(2);
		typeSpinner.setSelection(0);
		oldPasswordEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
	}

	/** The change's reply: "1" accepted, "0" refused. */
	static final class PasswordUpdateCallback extends RequestCallback<JYRZRQXGMMActivity> {
		PasswordUpdateCallback(Activity activity, JYRZRQXGMMActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// serverErrCode 0 counts as success ("1"), and any other value as failure ("0").
			onPasswordChanged(owner, ptl.serverErrCode == 0 ? "1" : "0");
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** After the credit trade password changed, the login is asked again. */
	static final class ReloginClickListener implements DialogInterface.OnClickListener {
		private final JYRZRQXGMMActivity activity;

		ReloginClickListener(JYRZRQXGMMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.logout();
		}
	}

	/** The chosen password type (R.array.dp). */
	static final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
		private final JYRZRQXGMMActivity activity;

		SpinnerSelectionListener(JYRZRQXGMMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes optionIds, e.g. position 1 gives optionIds[1] as the type code.
			activity.currentPwdType = activity.optionIds[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The password fields: nothing to do while typing. */
	static final class PasswordTextWatcher implements TextWatcher {
		PasswordTextWatcher(JYRZRQXGMMActivity activity) {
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
}
