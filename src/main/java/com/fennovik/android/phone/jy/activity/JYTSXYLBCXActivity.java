/*
 * Lists the user's agreements and lets the user sign or revoke one. onResume requests the list;
 * SearchTextWatcher stores the TSXYListResponse, builds the adapter and attaches
 * ContractRowListener. Tapping a row records its code and title and requests the agreement text,
 * which ContractItemClickListener shows in a revoke or an accept dialog. Signing sends "1" and
 * revoking sends "0" for selectedContractNo, and ProtocolSignCallback then toasts the reply and
 * requests the list again. Each callback toasts serverMsg and stops when serverErrCode is nonzero.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TsRequestSender;
import com.fennovik.android.phone.viewadapter.TSXYListAdapter;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TSXYListResponse;
import com.fennovik.common.protocol.trade.TsxyItem;
import com.fennovik.commons.lang.StringUtils;

import custom.android.ui.UiTools;

public class JYTSXYLBCXActivity extends JYBaseActivity {
	/**
	 * Title of the tapped row, set before its text is requested and used by both the accept and
	 * the revoke dialog.
	 */
	protected String dialogTitle;
	ListView listView;
	TSXYListAdapter listAdapter;

	private SearchTextWatcher queryListener = new SearchTextWatcher(this, this);
	ContractRowListener rowListener = new ContractRowListener(this, (byte) 0);

	/**
	 * Code of the last tapped row; signing and revoking use it, so they act on the agreement whose
	 * text is on screen.
	 */
	String selectedContractNo;
	private int pageSize = 10;
	protected String[][] dataRows = new String[0][pageSize];
	
	TsxyItem selectedItem;
	ContractItemClickListener itemClickListener = new ContractItemClickListener(this, this);
	
	public JYTSXYLBCXActivity() {
		currentIndex = 1400;
		setBottomEnabled(false);
	}

	// 发送协议签署请求
	static void sendSignRequest(JYTSXYLBCXActivity activity, String value, String code) {
		showProgress(activity);
		String account = AppContext.getAccount(1);
		String userCode = AppContext.getUserCode();
		String credential = AppContext.getCredential(1);
		AppGlobals.beginRequest();
		// value "1" signs and "0" revokes, as the two dialog listeners pass them.
		TsRequestSender.signAgreement("Z", account, userCode, credential, "", code, value,
				new ProtocolSignCallback(activity, activity), "ts_xyqs", 1);
	}

	// 查询协议内容
	static void requestContent(JYTSXYLBCXActivity activity, String contractNo) {
		// ContractItemClickListener.onShowStatus dismisses this loading indicator.
		activity.showLoading(activity);
		JyRequestSender.queryNrxx("Z", AppContext.getAccount(1), AppContext.getUserCode(),
				AppContext.getCredential(1), contractNo, activity.itemClickListener, "ts_nrxx", 0);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bv;
	}
	
	/**
	 * Shows message as the body of a two-button dialog titled dialogTitle.
	 */
	protected final void showAcceptDialog(String message) {
		showAlertDialog(dialogTitle, message, "不接受", "接受",
				new AcceptDialogListener(this), new RejectDialogListener(this));
	}
	
	@Override
	protected final void initView() {
		super.initView();
		title = ResUtils.getString(R.string.dh);
		toggleButton.setText(title + " ▼");
		// When the string resource bC equals "0", the title is shown without the arrow suffix.
		if (ResUtils.getString(R.string.bC).equals("0")) {
			toggleButton.setText(title);
		}
		syncSelectedIndex();
	}
	
	protected final void showRevokeDialog(String message) {
		// Appends the revoke question to the text; the first button, "不撤销", only closes, and the
		// second, "撤销", revokes.
		showAlertDialog(dialogTitle, message + "\n是否要撤销此协议？",
				"不撤销", "撤销", new RevokeCancelListener(this), new RevokeConfirmListener(this));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.r);
	}

	protected final void showSignedMessage(String message) {
		// An empty reply message is replaced by the default "already signed" toast.
		if (StringUtils.isEmpty(message)) {
			UiTools.showToast(this, "您已经签署过协议!");
		} else {
			UiTools.showToast(this, message);
		}
	}
	
	@Override
	protected void onResume() {
		// Every resume requests the list again, before super.onResume.
		showLoading(this);

		String userParam = AppContext.getAccount(1);
		String authParam = AppContext.getUserCode();
		String cookieParam = AppContext.getCredential(1);
		JyRequestSender.queryTslb(
				"Z", userParam, authParam
						, cookieParam, queryListener, "jy_tslb", 0);

		super.onResume();
	}

	/** The agreements reply: one row an agreement. */
	static final class SearchTextWatcher extends RequestCallback<JYTSXYLBCXActivity> {
		SearchTextWatcher(Activity activity, JYTSXYLBCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a server error only serverMsg is toasted, and the previous list stays as it was.
			if (ptl.serverErrCode != 0) {
				UiTools.showToast(owner, ptl.serverMsg);
				return;
			}
			// The response is stored before the row listener is attached, because row taps index
			// agreements.codes and agreements.titles by position.
			owner.agreements = (TSXYListResponse) ptl;
			owner.listAdapter = new TSXYListAdapter(owner, owner.agreements);
			owner.listView.setAdapter(owner.listAdapter);
			owner.listView.setOnItemClickListener(owner.rowListener);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	TSXYListResponse agreements;

	/** A tapped agreement: its text is asked. */
	static final class ContractRowListener implements AdapterView.OnItemClickListener {
		private final JYTSXYLBCXActivity activity;

		ContractRowListener(JYTSXYLBCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// codes and titles are parallel arrays indexed by the tapped position.
			activity.selectedContractNo = activity.agreements.codes[position];
			activity.dialogTitle = activity.agreements.titles[position];
			requestContent(activity, activity.selectedContractNo);
		}
	}

	/** The agreement's text: an unsigned one is offered to sign, a signed one to revoke. */
	static final class ContractItemClickListener extends RequestCallback<JYTSXYLBCXActivity> {
		ContractItemClickListener(Activity activity, JYTSXYLBCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				UiTools.showToast(owner, ptl.serverMsg);
				return;
			}
			owner.selectedItem = (TsxyItem) ptl;
			// Any status other than "1", including null, gets the accept dialog.
			if ("1".equals(owner.selectedItem.status)) {
				owner.showRevokeDialog(owner.selectedItem.content);
			} else {
				owner.showAcceptDialog(owner.selectedItem.content);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The sign or revoke reply: its message (or the default one) is told and the list asked again. */
	static final class ProtocolSignCallback extends RequestCallback<JYTSXYLBCXActivity> {
		ProtocolSignCallback(Activity activity, JYTSXYLBCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (ptl.serverErrCode != 0) {
				UiTools.showToast(owner, ptl.serverMsg);
				return;
			}
			// After the toast the list is requested again with the same callback, which rebuilds
			// the adapter so the row shows the new state.
			owner.showSignedMessage(((TsxyItem) ptl).message);
			owner.showLoading(owner);
			JyRequestSender.queryTslb("Z", AppContext.getAccount(1), AppContext.getUserCode(), AppContext.getCredential(1),
					owner.queryListener, "jy_tslb", 0);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** On the agreement dialog's first button, "不接受": the dialog closes. */
	static final class AcceptDialogListener implements DialogInterface.OnClickListener {
		AcceptDialogListener(JYTSXYLBCXActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** On the agreement dialog's second button, "接受": the agreement is signed. */
	static final class RejectDialogListener implements DialogInterface.OnClickListener {
		private final JYTSXYLBCXActivity activity;

		RejectDialogListener(JYTSXYLBCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendSignRequest(activity, "1", activity.selectedContractNo);
		}
	}

	/** "撤销" revokes the agreement. */
	static final class RevokeConfirmListener implements DialogInterface.OnClickListener {
		private final JYTSXYLBCXActivity activity;

		RevokeConfirmListener(JYTSXYLBCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendSignRequest(activity, "0", activity.selectedContractNo);
		}
	}

	/**
	 * "不撤销" only closes the revoke dialog.
	 */
	static final class RevokeCancelListener implements DialogInterface.OnClickListener {
		RevokeCancelListener(JYTSXYLBCXActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
