/*
 * Changes the trade password or the fund password. The spinner maps its position through
 * xgmm_type_values to currentType. onClick checks the three fields in order and sends the change
 * with that type, and XgmmSubmitCallback turns the reply code into "1" or "0" for
 * onPasswordChanged. That method stores the new password in AppGlobals on success, shows a result
 * dialog and resets the form; after a trade password change, the dialog's button logs the user
 * out. onResume clears the same fields each time the screen returns.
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
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.Toaster;

public class JYXGMMActivity extends JYBaseActivity implements View.OnClickListener {

	EditText oldPasswordEdit;

	EditText newPasswordEdit;

	EditText confirmPasswordEdit;

	private Button submitButton;
	
	// 密码类型下拉列表
	Spinner typeSpinner;
	private String[] typeNames;

	private TextWatcher textWatcher = new XgmmTextWatcher(this);

	/**
	 * Type codes sent as strings: 0 for the trade password and 1 for the fund password.
	 */
	int tradePasswordType = 0;

	int fundPasswordType = 1;

	int currentType = tradePasswordType;

	/**
	 * Indexed by spinner position, so it needs at least as many entries as xgmm_password_types.
	 */
	int[] typeResIds = ResourceUtil.getIntArray(R.array.xgmm_type_values);
	
	public JYXGMMActivity() {
		currentIndex = 1090;
	}

	// 修改密码结果处理，result 为 "0" 表示失败，"1" 表示成功
	void onPasswordChanged(String result) {
		// A currentType other than 0 or 1 shows no dialog, but the form is still reset below.
		if (currentType == tradePasswordType) {
			if ("1".equals(result)) {
				// This is read before the fields are cleared at the end of the method, and the
				// trimmed value is the one that was sent.
				AppGlobals.tradePassword = newPasswordEdit.getText().toString().trim();
			}
			// The trade-password dialog attaches XgmmReloginListener only after a change. The
			// fund-password dialog attaches none.
			showAlertDialog("温馨提示",
					"0".equals(result) ? "交易密码修改失败！" : "交易密码已更改，请记住新密码并重新登录！",
					"确定", null, "0".equals(result) ? null : new XgmmReloginListener(this), null);
		} else if (currentType == fundPasswordType) {
			if ("1".equals(result)) {
				AppGlobals.fundPassword = newPasswordEdit.getText().toString().trim();
			}
			showAlertDialog("温馨提示",
					"0".equals(result) ? "资金密码修改失败！" : "资金密码已更改，请记住新密码！",
					"确定", null, null, null);
		}
		// The form is reset whatever the result, so a failed change has to be typed in again.
		typeSpinner.setSelection(0);
		oldPasswordEdit.setText("");
		newPasswordEdit.setText("");
		confirmPasswordEdit.setText("");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_xgmm;
	}

	@Override
	protected final void initView() {
		super.initView();

		// The title is fixed and the toggle disabled, unlike the query screens, which take their
		// title from the menu.
		toggleButton.setText("修改密码");
		toggleButton.setEnabled(false);
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceUtil.getString(R.string.title_right_text));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		AppContext.getAccount(1);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
		newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_password);

		// 密码类型下拉
		typeNames = ResourceUtil.getStringArray(R.array.xgmm_password_types);
		typeSpinner = (Spinner) findViewById(R.id.sp_password_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
		typeSpinner.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setOnItemSelectedListener(new XgmmTypeSpinnerListener(this));
		// Position 0 is the first choice; XgmmTypeSpinnerListener maps it to currentType through
		// typeResIds.
		typeSpinner.setSelection(0, true);
	}
	
	
	@Override
	public void onClick(View v) {
		AdviserUtil.recordUserAction();

    	// Only the submit button is handled.
    	if (v.getId() == submitButton.getId()) {

    		AdviserUtil.recordUserAction();
        	hideKeyboard(confirmPasswordEdit);

			String oldPassword = oldPasswordEdit.getText().toString();
			String newPassword = newPasswordEdit.getText().toString();
			String newConfirmPassword = confirmPasswordEdit.getText().toString();
			
			boolean passed = true;

			// The checks run in order and only the first failure is reported: the old, new and
			// confirm fields must each be non-empty, then new and confirm must match.
			if (StringUtils.isEmpty(oldPassword)) {
				Toaster.show(this, ResourceUtil.getString(R.string.xgmm_old_password_empty));
				passed = false;
			} else if (StringUtils.isEmpty(newPassword)) {
				Toaster.show(this, ResourceUtil.getString(R.string.xgmm_new_password_empty));
				passed = false;
			}
			else if (StringUtils.isEmpty(newConfirmPassword)) {
				Toaster.show(this, ResourceUtil.getString(R.string.xgmm_confirm_password_empty));
				passed = false;
			}
			else if (!newPassword.equals(newConfirmPassword)) {
				Toaster.show(this, ResourceUtil.getString(R.string.xgmm_password_mismatch));
				// On a mismatch both new fields are cleared so they are typed again; the old
				// password stays.
				newPasswordEdit.setText("");
				confirmPasswordEdit.setText("");
				passed = false;
			} else {

				String xgmmSecretKey = "";
				if (currentType == tradePasswordType) {
				} else if (currentType == fundPasswordType) {
				}

				if (!"".equalsIgnoreCase(xgmmSecretKey) && !"".equals(oldPassword)) {
					showAlertDialog("温馨提示", "两次输入新密码不相同!", "确定", null, null, null);
					passed = false;

					newPasswordEdit.setText("");
					confirmPasswordEdit.setText("");
				}
			}

			if (passed) {
				// The checks above use the raw text, but the trimmed text is sent: "abc " in both
				// new fields passes, and "abc" is sent.
				oldPassword = oldPasswordEdit.getText().toString().trim();
				newPassword = newPasswordEdit.getText().toString().trim();

				String zzh = AppContext.getAccount(1);
				// XgmmSubmitCallback.onShowStatus dismisses this loading dialog.
				showLoadingDialog(JYXGMMActivity.this);
				
				AppGlobals.prepareRequest();
				
				// type == 0 交易密码
				// type == 1 资金密码
				JyRequestSender.changePassword("Z", zzh, oldPassword, newPassword, AppContext.getAccount(1), currentType + "", new XgmmSubmitCallback(JYXGMMActivity.this, this), "jy_xgmm");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.pendingCount = 1000;
		// The constructor's index is restored and the form cleared, so no typed password is left
		// after the screen returns.
		this.currentIndex = 1090;
		initView();
		
		AppContext.getAccount(1);
		this.typeSpinner.setSelection(0);
		this.oldPasswordEdit.setText("");
		this.newPasswordEdit.setText("");
		this.confirmPasswordEdit.setText("");
	}

	/** The password change reply: "1" changed, "0" refused. */
	static final class XgmmSubmitCallback extends RequestCallback<JYXGMMActivity> {
		XgmmSubmitCallback(Activity activity, JYXGMMActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Any nonzero serverErrCode counts as a failure.
			owner.onPasswordChanged(ptl.serverErrCode == 0 ? "1" : "0");
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** After a trade password change, the trade login is asked again. */
	static final class XgmmReloginListener implements DialogInterface.OnClickListener {
		private final JYXGMMActivity activity;

		XgmmReloginListener(JYXGMMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// This runs only from the success dialog of a trade password change.
			activity.logout();
		}
	}

	/** The chosen password type. */
	static final class XgmmTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
		private final JYXGMMActivity activity;

		XgmmTypeSpinnerListener(JYXGMMActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The stored value, not the position, becomes currentType.
			activity.currentType = activity.typeResIds[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** The password fields: nothing to do while typing. */
	static final class XgmmTextWatcher implements TextWatcher {
		XgmmTextWatcher(JYXGMMActivity activity) {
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
