package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeSession;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.menu.MenuSelection;
import com.fennovik.android.phone.popup.PopupMenuView;
import com.fennovik.android.phone.request.FundReqs;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.utils.FundCache;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankQueryMsg;

import custom.android.util.LifecycleLog;

/**
 * Base for trade screens: no header and no bottom bar. The title bar has a toggle that opens the
 * menu popup, and a confirm dialog is shown before leaving trading.
 */
public class JYBaseActivity extends KdsBaseActivity {
	protected String title;
	protected int contentMargin = 0;
	public boolean returnFlag = false;
	BankQueryListener bankQueryListener = new BankQueryListener(this, this);
	
	public JYBaseActivity() {
		hideHeader();
		setBottomEnabled(false);
		// Read once, at construction. initView disables the toggle on secondary views when this
		// value is 1.
		contentMargin = Res.getInteger(R.dimen.ax);
	}

	static void requestBankInfo(JYBaseActivity activity) {
		activity.showLoading(activity);
		JyRequestSender.queryBankInfo(AppContext.getAccountType(1), AppContext.getAccountNo(1),
				AppContext.getBranchCode(), activity.bankQueryListener, "jy_yhcx");
	}

	static void requestMultiAccountBankInfo(JYBaseActivity activity) {
		activity.showLoading(activity);
		JyRequestSender.queryMultiAccountBankInfo(AppContext.getAccountType(1), AppContext.getAccountNo(1),
				activity.bankQueryListener, "jy_dzhyhcx");
	}

	@Override
	protected void onViewAttached(View contentView) {
		confirmExit();
	}

	@Override
	public void hideKeyboard(EditText edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}

	protected ToggleButton toggleButton;
	/** The title toggle under the order pads' name. */
	protected ToggleButton m_spinBar;
	/** The title bar (the view inflated from R.layout.eL). */
	protected View titleView;
	/** The same title bar, under the name the repo screens use. */
	protected View titleLayout;
	
	@Override
	protected void initView() {
		super.initView();
		// The layout is inflated only on the first call. onResume calls initView every time, so
		// later calls reuse the same views.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(R.layout.eL, (ViewGroup) getWindow().getDecorView(), false);
			titleView = contentView;
			titleLayout = contentView;

			toggleButton = (ToggleButton) contentView.findViewById(R.id.po);
			m_spinBar = toggleButton;
			titleLeftButton = (Button) contentView.findViewById(R.id.bS);
			titleRightButton = (Button) contentView.findViewById(R.id.bU);

			titleLeftButton.setOnClickListener(clickListener);
			titleRightButton.setOnClickListener(clickListener);

			toggleButton.setOnCheckedChangeListener(new TitleToggleListener(this));

			if (KActivityMgr.isToggleLocked(currentIndex, true) || (KActivityMgr.isSecondaryView(currentIndex) && contentMargin == 1)) {
				toggleButton.setEnabled(false);
			}
			// Screen 1091 re-enables the toggle when cV is "1". The ay check below runs after this
			// and can disable it again, so keep this order.
			if (1091 == currentIndex) {
				String conf = Res.getString(R.string.cV);
				if (conf.equals("1")) {
					toggleButton.setEnabled(true);
				}
			}
			if (Res.getInteger(R.dimen.ay) == 1 && (KActivityMgr.isSingleView(currentIndex) || KActivityMgr.isDetailView(currentIndex))) {
				toggleButton.setEnabled(false);
			}
		}
		// This is outside the first-call block, so a cU of "0" disables the toggle on every call.
		if (Res.getString(R.string.cU).equals("0")) {
			toggleButton.setEnabled(false);
		}

		setTitleView(contentView);
	}

	/** The right title button: the screen's action (onViewAttached unless the screen names it here). */
	protected void onRightButtonClicked(View v) {
		onViewAttached(v);
	}

	@Override
	protected void onTitleClick(View titleBar) {
		AdviserUtil.dismiss();
		onBackKey();
	}

	@Override
	protected void loadData() {
		super.loadData();
		contentViewInit();
	}

	/** The page of screens that give it under this name (the fallback layout). */
	protected int getContentLayoutId() {
		return 0;
	}

	@Override
	protected int getFallbackLayoutId() {
		return getContentLayoutId();
	}

	/** The page's views, once the page is loaded (screens that give getContentLayoutId). */
	protected void contentViewInit() {
	}

	/** The option popup's listeners (onPopupReady under the other screens' name). */
	protected void registerCallbacks(CallbackRegistry registry) {
	}

	@Override
	protected void onPopupReady(CallbackRegistry registry) {
		registerCallbacks(registry);
	}

	/** The option menu's items (refreshData under the other screens' name). */
	protected void initMoreMenu() {
	}

	@Override
	protected void refreshData() {
		initMoreMenu();
	}

	/** Shows or hides the title bar's left (back) and right buttons. */
	protected final void setTitleButtons(boolean showLeft, boolean showRight) {
		if (titleLeftButton != null) {
			titleLeftButton.setVisibility(showLeft ? View.VISIBLE : View.GONE);
		}
		if (titleRightButton != null) {
			titleRightButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
		}
	}

	protected boolean needLogin = true;

	/** Whether the screen sends a logged-out session to the trade login (requireLogin). */
	protected final void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	@Override
	public void onBackKey() {
		AdviserUtil.dismiss();
		super.onBackKey();
	}

	/**
	 * Only the BACK key-down is consumed. Its key-up and every other key still reach super.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				onBackKey();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final boolean canSwipe() {
		return false;
	};

	@Override
	public final boolean isLoading() {
		return false;
	}
	
	protected void requireLogin() {
		if (needLogin && !AppContext.isLoggedIn()) {
			navigate(1001, null, -1, true);
		}
	}
	
	@Override
	protected void onPause() {
		LifecycleLog.log();
		// Leaves -1 under "GO" in the shared bundle. onResume reads it into pendingCount when
		// KActivityMgr reports a return.
		if(returnFlag){
			ViewParams.bundle.putInt("GO", -1);
		}
		dismissLoading();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (KActivityMgr.isReturning()) {
			pendingCount = ViewParams.bundle.getInt("GO");
		}
		
		LifecycleLog.log();
		super.onResume();
		resetDelegate();
		
		// Runs on every resume, so a session that is no longer logged in is sent to screen 1001
		// before initView runs.
		requireLogin();
		
		initView();
		if (Res.getInteger(R.dimen.ay) != 1 && !KActivityMgr.isSingleView(currentIndex) && !KActivityMgr.isDetailView(currentIndex)) {
			syncSelectedIndex();
		} 
		
		// Cleared after each resume, so a screen must set returnFlag again before it pauses.
		returnFlag = false;
	}

	/**
	 * Login and the trade session are cleared, and the history is emptied, before dispatching to
	 * screen 11.
	 */
	protected void logout() {
		AppContext.clearLogin();
		
		TradeSession.clear();
		TradeSession.reset();
		KActivityMgr.clearHistory();
		KActivityMgr.getInstance().dispatch(delegate, 11, null, -1, true);	
	}

	protected final void updateTitleText() {
		// The marker goes with cU "1". A cU of "0" also disables the toggle in initView.
		if (Res.getString(R.string.cU).equals("1")) {
			toggleButton.setText(title + " " + "▼");
		} else {
			toggleButton.setText(title);
		}
	}

	protected void confirmExit() {
		AdviserUtil.dismiss();
		DialogUtil.showConfirm(this, "温馨提示", "您确定要退出交易吗？", "确定", "取消", new ExitConfirmListener(this), null);
	}

	private View.OnClickListener clickListener = new TitleButtonClickListener(this);

	private PopupMenuView popupMenu;

	protected final void showPopupWindow() {
		// A new popup is built on each call from the current menu items. Its listeners are
		// attached after show.
		popupMenu = null;
		popupMenu = new PopupMenuView(contentView, this, MenuSelection.getInstance().getMenuItems());
		popupMenu.show();
		popupMenu.setOnItemSelectedListener(new PopupItemSelectedListener(this, popupMenu));
		popupMenu.setOnDismissListener(new PopupDismissListener(this));
	}

	protected void syncSelectedIndex() {
		int[] indexValues = MenuData.getIndexValues();
		int[] mustCheckedIndexValues = MenuData.getMustCheckedIndexValues();
		int viewId = MenuData.getViewId(currentIndex);

		// falls back to the view id when it is not listed in R.array.y
		int index = viewId;
		// Only the first mustCheckedIndexValues.length entries of R.array.y are searched. Example:
		// R.array.y {5, 9, 12} and viewId 9 give index 1, so indexValues[1] takes
		// mustCheckedIndexValues[1].
		for (int i = 0; i < mustCheckedIndexValues.length; i++) {
			if (Res.getIntArray(R.array.y)[i] == viewId) {
				index = i;
				break;
			}
		}
		System.out.println("i=" + index);
		indexValues[index] = mustCheckedIndexValues[index];
		MenuSelection.getInstance().setIndexValues(indexValues);
	}

	/**
	 * The bank list reply: the banks are kept and the bank transfer home opens, the multi-bank one
	 * (1401) for the banks of every account (jy_dzhyhcx), else the single-bank one (1199).
	 */
	static class BankQueryListener extends RequestCallback<JYBaseActivity> {
		BankQueryListener(Activity activity, JYBaseActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (!FundBaseActivity.refused(owner, ptl)) {
				BankInfo.update((BankQueryMsg) ptl);
				owner.navigate("jy_dzhyhcx".equals(ptl.getFlag()) ? 1401 : 1199, null, -1, true);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The fund risk test answered: its questions are kept for the questionnaire (2011), which opens. */
	static final class FundRiskCallback extends RequestCallback<JYBaseActivity> {
		FundRiskCallback(Activity activity, JYBaseActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (!FundBaseActivity.refused(owner, ptl)) {
				FundCache.riskQuestions = (RiskQuestionMsg) ptl;
				owner.navigate(2011, null, -1, false);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/**
	 * Opens the screen of a trade menu row: buy and sell give the trade mode, the bank rows and the
	 * fund risk test ask first (the reply opens their screen), the areas that come back to the trade
	 * home are told so, refinancing borrowing goes through the credit login, and of the two screens
	 * of 2100 the bond repo row opens the bond repo home (the index gives the money fund home).
	 */
	protected void openMenuRow(int row, boolean newStack) {
		int index = MenuData.getScreen(row);
		String title = MenuData.getTitle(row);
		switch (index) {
		case 1002:
			ViewParams.bundle.putInt("JY_MM", title.contains("卖") ? 1 : 0);
			break;
		case 1199:
			requestBankInfo(this);
			return;
		case 1401:
			requestMultiAccountBankInfo(this);
			return;
		case 2011:
			showLoading(this);
			FundReqs.queryRiskTest(AppContext.getAccount(1), AppContext.getShareholderNo(), AppContext.getPassword(1), "0", "1",
					"0", new FundRiskCallback(this, this), "jj_fxcsst");
			return;
		case 1091:
			ViewParams.bundle.putInt("JY_BJZR", 22);
			break;
		case 2000:
		case 1229:
			ViewParams.bundle.putInt("GO", 1000);
			break;
		case 1281:
			ViewParams.bundle.putInt("GO", 1281);
			index = 1229;
			break;
		case 2100:
			if ("债券回购".equals(title)) {
				KActivityMgr.getInstance().startActivity(delegate, JYZQHGHomeActivity.class, null, -1, newStack);
				return;
			}
			break;
		}
		navigate(index, null, -1, newStack);
	}

	/** Checking the title opens the menu popup. */
	static final class TitleToggleListener implements CompoundButton.OnCheckedChangeListener {
		private final JYBaseActivity activity;

		TitleToggleListener(JYBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			if (checked) {
				activity.showPopupWindow();
			}
		}
	}

	/** Left title button: the title click (back); right title button: the screen's action (onViewAttached). */
	static final class TitleButtonClickListener implements View.OnClickListener {
		private final JYBaseActivity activity;

		TitleButtonClickListener(JYBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.titleLeftButton) {
				activity.onTitleClick(v);
			} else if (v == activity.titleRightButton) {
				activity.onRightButtonClicked(v);
			}
		}
	}

	/** A menu row opens its screen (openMenuRow) in place of this one. */
	static final class PopupItemSelectedListener implements PopupMenuView.OnItemSelectedListener {
		private final JYBaseActivity activity;

		PopupItemSelectedListener(JYBaseActivity activity, PopupMenuView popup) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(int position) {
			if (MenuData.getScreen(position) != activity.currentIndex) {
				activity.openMenuRow(position, true);
			}
		}
	}

	/** The popup closed: the title toggle goes back to unchecked. */
	static final class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final JYBaseActivity activity;

		PopupDismissListener(JYBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDismiss() {
			activity.toggleButton.setChecked(false);
		}
	}

	/** "确定" on the exit prompt logs out of trading. */
	static final class ExitConfirmListener implements DialogInterface.OnClickListener {
		private final JYBaseActivity activity;

		ExitConfirmListener(JYBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.logout();
		}
	}

	// the refinancing screens' names
	/** setNeedLogin under the name the special-margin screens call. */
	protected final void setRequireLogin(boolean needLogin) {
		setNeedLogin(needLogin);
	}

	// the code a screen is given (market, code, name, type); the half-screen order pad keeps it
	public void setStockInfo(short marketId, String stockCode, String stockName, short stockType) {
	}
}
