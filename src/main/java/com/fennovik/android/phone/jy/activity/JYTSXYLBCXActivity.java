package com.fennovik.android.phone.jy.activity;

import android.widget.ListView;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.TsRequestSender;
import com.fennovik.android.phone.viewadapter.TSXYListAdapter;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TsxyItem;
import com.fennovik.commons.lang.StringUtils;

import custom.android.ui.UiTools;

/**
 * Agreement list screen. The constructor calls setBottomEnabled(false).
 */
public class JYTSXYLBCXActivity extends JYBaseActivity {
	protected String dialogTitle;
	ListView listView;
	TSXYListAdapter listAdapter;

	/**
	 * These listeners are built at field initialisation and hold a reference to this activity.
	 */
	private SearchTextWatcher queryListener = new SearchTextWatcher(this, this);
	ContractRowListener rowListener = new ContractRowListener(this, (byte) 0);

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
		TsRequestSender.signAgreement("Z", account, userCode, credential, "", code, value,
				new ProtocolSignCallback(activity, activity), "ts_xyqs", 1);
	}

	// 查询协议内容
	static void requestContent(JYTSXYLBCXActivity activity, String contractNo) {
		activity.showLoading(activity);
		JyRequestSender.queryNrxx("Z", AppContext.getAccount(1), AppContext.getUserCode(),
				AppContext.getCredential(1), contractNo, activity.itemClickListener, "ts_nrxx", 0);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bv;
	}
	
	/**
	 * Shows methodName as the body of a two-button dialog titled dialogTitle.
	 */
	protected final void logLifecycle(String methodName) {
		showAlertDialog(dialogTitle, methodName, "不接受", "接受",
				new AcceptDialogListener(this), new RejectDialogListener(this));
	}
	
	@Override
	protected final void initView() {
		super.initView();
		title = ResUtils.getString(R.string.dh);
		toggleButton.setText(title + " ▼");
		// When string bC is "0", the title drops the ▼ marker.
		if (ResUtils.getString(R.string.bC).equals("0")) {
			toggleButton.setText(title);
		}
		syncSelectedIndex();
	}
	
	protected final void showRevokeDialog(String message) {
		showAlertDialog(dialogTitle, message + "\n是否要撤销此协议？",
				"不撤销", "撤销", new RevokeCancelListener(this), new RevokeConfirmListener(this));
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.r);
	}

	protected final void showSignedMessage(String methodName) {
		// An empty message falls back to a fixed "already signed" toast.
		if (StringUtils.isEmpty(methodName)) {
			UiTools.showToast(this, "您已经签署过协议!");
		} else {
			UiTools.showToast(this, methodName);
		}
	}
	
	@Override
	protected void onResume() {
		// The list query is sent before super.onResume, on every resume.
		showLoading(this);

		String userParam = AppContext.getAccount(1);
		String authParam = AppContext.getUserCode();
		String cookieParam = AppContext.getCredential(1);
		JyRequestSender.queryTslb(
				"Z", userParam, authParam
						, cookieParam, queryListener, "jy_tslb", 0);

		super.onResume();
	}
}
