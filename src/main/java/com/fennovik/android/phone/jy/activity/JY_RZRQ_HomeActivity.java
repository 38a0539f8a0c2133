/*
 * Runs the credit trading home menu, a list whose rows open screens; one row first fetches bank
 * data and then opens the credit transfer home. Row positions index three parallel resource
 * arrays: titles from R.array.dR, targets from R.array.dO and trade modes from
 * R.array.rzrq_home_modes. Leaving through the attach hook or confirmExit asks for confirmation,
 * then logs out and closes the screen, while the back key switches to screen 11 instead. On
 * resume, a risk notice may be shown once.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.common.android.base.ResUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankQueryMsg;

public class JY_RZRQ_HomeActivity extends JYBaseActivity implements
		AbsListView.OnScrollListener {
	private ListView listView;
	private BJZRHomeAdapter homeAdapter;

	private String[] menuTitles;
	/**
	 * These are passed to the adapter as icons, but the click listener also uses each entry as the
	 * target screen index, where 1401 triggers the bank query.
	 */
	int[] menuIcons;

	private HomeItemClickListener2 itemClickListener = new HomeItemClickListener2(
			this);

	HomeQueryCallback queryCallback = new HomeQueryCallback(this, this);

	public JY_RZRQ_HomeActivity() {
		super();
		currentIndex = 1230;
		setBottomEnabled(true);
	}

	/**
	 * The reply goes to queryCallback, whose onShowStatus hides the loading shown here.
	 */
	final void requestAccountInfo() {
		showLoading(this);
		JyRequestSender.sendUserQuery(AppContext.getAccountType(2),
				AppContext.getAccountNo(2), AppContext.getUserCode(),
				queryCallback, "jy_yhcx");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bv;
	}

	@Override
	protected final void onViewAttached(View view) {
		// This and confirmExit end in the same logout and finish, because
		// HomeLogoutConfirmListener only inherits from HomeBackConfirmListener.
		DialogUtil.showConfirm(this, "交易提示", "确定要退出信用交易吗？",
				"确定", "取消",
				new HomeBackConfirmListener(this), null);
	}

	@Override
	protected final void onPopupReady(CallbackRegistry callbackRegistry) {
		// The callback casts the registry to OptionPopup, so it works only when the registry
		// passed in is one.
		callbackRegistry.addCallback(new HomeAttachCallback(this, callbackRegistry));
	}

	@Override
	protected final void initView() {
		super.initView();
		this.toggleButton.setText("融资融券");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) this.findViewById(R.id.r);
		menuTitles = ResUtils.getStringArray(R.array.dR);
		menuIcons = ResUtils.getIntArray(R.array.dO);
		homeAdapter = new BJZRHomeAdapter(this, menuTitles, menuIcons);
		listView.setAdapter(homeAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.touch();
		// Unlike the two confirm paths, the back key neither asks nor logs out.
		KActivityMgr.getInstance().switchTo(delegate,
				11, null, -1,
				true);
	}

	@Override
	protected final void refreshData() {
		// Titles and icons pair up by index, and this pair replaces the menu held by MenuManager.
		String[] title = new String[] { "最近浏览", "涨跌排行", "综合排名", "资讯中心", };
		int[] icon = new int[] { R.drawable.fC, R.drawable.fA,
				R.drawable.fB, R.drawable.fD, };
		MenuManager.getInstance().setMenu(title, icon);
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdviserUtil.touch();
		// The notice needs all three checks to pass. A non-empty message is shown once and then
		// cleared, and the notice is marked shown even when there is no message. If either flag is
		// not 1, nothing is marked, so the checks repeat on the next resume.
		if (AppContext.shouldShowNotice()) {
			if (AppConfig.riskTipFlag == 1) {
				if (AppConfig.creditTipFlag == 1) {
					if (DialogState.riskTipMessage != null
							&& !DialogState.riskTipMessage.equals("")) {
						DialogUtil.showAlert(this, false, "风险提示", DialogState.riskTipMessage,
								"确定", null, null, null);
						DialogState.riskTipMessage = null;
					}
					AppContext.markNoticeShown();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.touch();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.touch();
	}

	@Override
	protected final void logout() {
		// Only ends the AppContext session; whether the screen closes is up to the caller.
		AppContext.logout();
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.touch();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出信用交易吗？",
				"确定", "取消",
				new HomeLogoutConfirmListener(this), null);
	}

	/** A menu row opens its screen (R.array.dO), an order row with its trade mode (R.array.rzrq_home_modes); the bank row asks for the banks first. */
	static final class HomeItemClickListener2 implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_HomeActivity activity;

		HomeItemClickListener2(JY_RZRQ_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.touch();
			// The modes array needs an entry for every row, and a negative mode leaves JY_MM
			// unchanged.
			int mode = ResUtils.getIntArray(R.array.rzrq_home_modes)[position];
			if (mode >= 0) {
				PrefsStore.putInt("JY_MM", mode);
			}
			// The bank row only sends a request and returns here; the navigation happens in
			// HomeQueryCallback if the request succeeds.
			if (activity.menuIcons[position] == 1401) {
				activity.requestAccountInfo();
				return;
			}
			activity.navigate(activity.menuIcons[position], PrefsStore.bundle, -1, false);
		}
	}

	/** The credit account's bank query (the 银证转账 row) answered: its banks are kept and the credit transfer home opens. */
	static final class HomeQueryCallback extends RequestCallback<JY_RZRQ_HomeActivity> {
		HomeQueryCallback(Activity activity, JY_RZRQ_HomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply leaves the stored bank data and the current screen unchanged.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// The bank data is updated before the transfer home starts.
			BankInfo.update((BankQueryMsg) ptl);
			KActivityMgr.getInstance().startActivity(owner.delegate, JY_RZRQ_YZZZHomeActivity.class, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** "确定" on leaving: the credit session ends and the home closes. */
	static class HomeBackConfirmListener implements DialogInterface.OnClickListener {
		final JY_RZRQ_HomeActivity activity;

		HomeBackConfirmListener(JY_RZRQ_HomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out first and then closes this screen.
			activity.logout();
			activity.finish();
		}
	}

	/**
	 * Adds nothing to HomeBackConfirmListener, so it behaves the same way.
	 */
	static final class HomeLogoutConfirmListener extends HomeBackConfirmListener {
		HomeLogoutConfirmListener(JY_RZRQ_HomeActivity activity) {
			super(activity);
		}
	}

	/** A chosen option opens the screen of its index. */
	static final class HomeAttachCallback implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_HomeActivity activity;
		private final CallbackRegistry registry;

		HomeAttachCallback(JY_RZRQ_HomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// targets is indexed by the tapped position, so it needs an entry for every option
			// shown.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}
}
