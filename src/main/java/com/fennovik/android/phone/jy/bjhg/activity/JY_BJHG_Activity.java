/*
 * Shows a menu list whose rows each open another screen, but only after the account has signed an
 * agreement. A row click stores its target in pendingIndex and asks for the agreement state.
 * TimeoutHandler then either opens the pending screen at once or, when the agreement is unsigned,
 * fetches its text through ResultHandler, which offers it for acceptance. Accepting sends a
 * signing request, and SignCallback opens the pending screen on success; rejecting drops the
 * pending screen. contractNo carries the agreement number from the state reply into both later
 * requests.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.SessionKeeper;
import com.fennovik.android.phone.jy.activity.JYBaseActivity;
import com.fennovik.android.phone.request.AgreementRequestSender;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.data.BjhgInfoStore;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.protocol.BjhgInfoProtocol;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.TradeResponse;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;

public class JY_BJHG_Activity extends JYBaseActivity implements
		AbsListView.OnScrollListener {
	private ListView listView;
	private String[] itemTexts;
	private int[] itemIds;
	private BJZRHomeAdapter listAdapter;

	/**
	 * Callback for the agreement-state query that requestInfo sends.
	 */
	TimeoutHandler timeoutHandler = new TimeoutHandler(this, this);

	/**
	 * Holds the latest state reply, set by TimeoutHandler.
	 */
	BjhgInfoProtocol requestCallback;
	private ItemClickListener itemClickListener = new ItemClickListener(this);
	/**
	 * Holds the agreement number from the last state reply; it stays empty until a reply arrives.
	 */
	String contractNo = "";
	/**
	 * Serves as the title of the agreement dialogs; ResultHandler sets it before calling
	 * showAgreement.
	 */
	String contractState = "";
	ResultHandler resultHandler = new ResultHandler(this, this);

	{
		currentIndex = 1101;
		// Runs in the instance initializer, before any lifecycle method, and turns returnFlag off.
		back(false);
	}

	static void requestInfo(JY_BJHG_Activity activity) {
		activity.showLoading(activity);
		JyRequestSender.queryBjhgInfo("Z", AppContext.getUserCode(1),
				AppContext.getAccountNo(1), AppContext.getPassword(),
				AppContext.getSessionId(), activity.timeoutHandler, "jy_bjhgxx");
	}

	static void requestSign(JY_BJHG_Activity activity, String agreementNo,
			String agreementType) {
		showProgressDialog(activity);
		String userCode = AppContext.getUserCode(1);
		String password = AppContext.getPassword();
		String accountNo = AppContext.getAccountNo(1);
		SessionKeeper.refresh();
		// agreementType is "1" to sign (AcceptListener) and "0" to revoke (RevokeListener). Both
		// replies go to a new SignCallback.
		AgreementRequestSender.signAgreement("Z", userCode, password, accountNo,
				"", agreementType, agreementNo, new SignCallback(activity, activity),
				"ts_xyqs", 1);
	}

	static void requestAgreementContent(JY_BJHG_Activity activity,
			String agreementNo) {
		activity.showLoading(activity);
		// The reply goes to resultHandler, which shows the text for acceptance.
		JyRequestSender.queryAgreementContent("Z", AppContext.getUserCode(1),
				AppContext.getPassword(), AppContext.getAccountNo(1), agreementNo,
				activity.resultHandler, "ts_nrxx", 0);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.jy_bjhg_home_activity;
	}

	@Override
	protected final void initView() {
		super.initView();
		mTitle = ResourceUtil.getString(R.string.jy_bjhg_hyqdbjzrxygl);
		toggleButton.setText(mTitle + " ▼");
		toggleButton.setSelected(true);
		// When the jy_is_user string resource is "0", the title drops the ▼ marker and is not
		// shown as selected.
		if(ResourceUtil.getString(R.string.jy_is_user).equals("0")){
			toggleButton.setText(mTitle);
			toggleButton.setSelected(false);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.l_bjhg_home_lv);
		itemTexts = ResourceUtil.getStringArray(R.array.jy_bjhg_home_items);
		itemIds = ResourceUtil.getIntArray(R.array.jy_bjhg_home_ids);
		listAdapter = new BJZRHomeAdapter(this, itemTexts);
		listView.setAdapter(listAdapter);
		// Clicks go to the single itemClickListener created with the activity.
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change or scroll counts as user activity for AdviserUtil.
		AdviserUtil.onUserAction();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
	}

	protected final void showMessage(String message) {
		// An empty message is replaced by a fixed notice that the agreement has already been
		// signed.
		if (StringUtils.isEmpty(message)) {
			ToastUtil.show(this, "您已经签署过协议!");
		} else {
			ToastUtil.show(this, message);
		}
	}

	/**
	 * Offers to revoke, showing the given text. Choosing "撤销" calls requestSign with type "0".
	 */
	protected final void showRevokeConfirm(String message) {

		showAlertDialog(contractState, message + "\n是否要撤销此协议？", "不撤销",
				"撤销", new RevokeCancelListener(this), new RevokeListener(this));
	}

	protected final void showAgreement(String message) {
		showAlertDialog(contractState, message, "不接受", "接受",
				new RejectListener(this), new AcceptListener(this));

	}

	String mTitle;
	/** The screen a menu row asked for, opened once the account has signed the repo agreement. */
	int pendingIndex = -1;

	final void back(boolean enabled) {
		returnFlag = enabled;
	}

	/**
	 * Opens the remembered screen once and resets pendingIndex to -1, so a second reply does not
	 * navigate again; -1 means that nothing is pending.
	 */
	final void openPending() {
		if (pendingIndex >= 0) {
			navigate(pendingIndex, null, -1, false);
			pendingIndex = -1;
		}
	}

	/** A menu row: the agreement state is asked first (jy_bjhgxx), then the row's screen opens. */
	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		private final JY_BJHG_Activity activity;

		ItemClickListener(JY_BJHG_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
			// itemIds comes from a resource array that must match itemTexts position for position.
			activity.pendingIndex = activity.itemIds[position];
			requestInfo(activity);
		}
	}

	/** The product reply: a signed agreement opens the row's screen, otherwise the agreement text is fetched. */
	static final class TimeoutHandler extends RequestCallback<JY_BJHG_Activity> {
		TimeoutHandler(Activity activity, JY_BJHG_Activity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			owner.dismissLoading();
			// On a server error the screen stays closed, and pendingIndex keeps its value until
			// the next row click overwrites it.
			if (ptl.serverErrCode != 0) {
				owner.showMessage(ptl.serverMsg);
				return;
			}
			owner.requestCallback = (BjhgInfoProtocol) ptl;
			// The reply is kept in BjhgInfoStore whether or not the agreement is signed.
			BjhgInfoStore.save(owner.requestCallback);
			owner.contractNo = owner.requestCallback.agreementNo;
			// Only the exact string "1" counts as signed. Any other value, including null, leads
			// to fetching the agreement text.
			if ("1".equals(owner.requestCallback.signed)) {
				owner.openPending();
			} else {
				requestAgreementContent(owner, owner.contractNo);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The agreement text: shown to accept or reject. */
	static final class ResultHandler extends RequestCallback<JY_BJHG_Activity> {
		ResultHandler(Activity activity, JY_BJHG_Activity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			owner.dismissLoading();
			// A failed content reply shows nothing and leaves pendingIndex set.
			if (ptl.serverErrCode == 0) {
				owner.contractState = "协议签署";
				owner.showAgreement(((TradeResponse) ptl).content);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The signing (or revoking) reply: its message, then the row's screen after a signing. */
	static final class SignCallback extends RequestCallback<JY_BJHG_Activity> {
		SignCallback(Activity activity, JY_BJHG_Activity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			owner.dismissLoading();
			// A single toast covers both outcomes. Because showMessage replaces an empty message
			// with the already-signed notice, an error that arrives without a message shows that
			// notice.
			owner.showMessage(ptl.serverErrCode == 0 ? "协议签署成功" : ptl.serverMsg);
			// This also runs after a successful revoke, since both signing and revoking go through
			// requestSign. If pendingIndex is -1, openPending does nothing.
			if (ptl.serverErrCode == 0) {
				owner.openPending();
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** "接受": the agreement is signed. */
	static final class AcceptListener implements DialogInterface.OnClickListener {
		private final JY_BJHG_Activity activity;

		AcceptListener(JY_BJHG_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			requestSign(activity, activity.contractNo, "1");
		}
	}

	/** "不接受": the row's screen stays closed. */
	static final class RejectListener implements DialogInterface.OnClickListener {
		private final JY_BJHG_Activity activity;

		RejectListener(JY_BJHG_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clearing pendingIndex means that a later signed reply will not open this row's
			// screen.
			activity.pendingIndex = -1;
		}
	}

	/** "撤销": the agreement is revoked. */
	static final class RevokeListener implements DialogInterface.OnClickListener {
		private final JY_BJHG_Activity activity;

		RevokeListener(JY_BJHG_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			requestSign(activity, activity.contractNo, "0");
		}
	}

	/** "不撤销": nothing changes. */
	static final class RevokeCancelListener implements DialogInterface.OnClickListener {
		RevokeCancelListener(JY_BJHG_Activity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
