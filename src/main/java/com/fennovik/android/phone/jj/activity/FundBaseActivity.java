/*
 * Base for the fund trading screens: it builds one shared title bar with a back button and an
 * action button, and sends the hardware back key, title taps and the back button through
 * onBackKey, resetting the adviser timer each time. Each resume restores pendingCount from "GO"
 * when KActivityMgr reports a pending jump, opens screen 1001 if the user is logged out, rebuilds
 * the title and clears exitPending. Each pause writes -1 under "GO" while exitPending is set and
 * dismisses the loading indicator. Static helpers give subclasses a shared server-refusal toast
 * and an order-result dialog whose button opens screen 2000.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeState;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;

import custom.android.util.LifecycleLog;

public class FundBaseActivity extends KdsBaseActivity {
	protected TextView titleText;
	protected Button firstButton;
	protected Button secondButton;
	/**
	 * When true at onPause, -1 is stored under "GO". onResume sets it back to false after
	 * initView, so it only lasts from a resume to the next pause.
	 */
	protected boolean exitPending = false;

	public FundBaseActivity() {
		// The base header is hidden before any view exists, so initView's title bar is the only
		// one shown.
		this.hideHeader();
	}

	/** The title's second button: the screen's own action, by default onViewAttached's. */
	protected void onConfirm(View view) {
		// FundChangeConfirmActivity overrides onViewAttached to submit its order. Without such an
		// override, the second button opens the exit prompt below.
		onViewAttached(view);
	}

	@Override
	protected void onViewAttached(View view) {
		AdviserUtil.resetTimer();
		// A listener is passed only for "确定"; "取消" gets none, so it just closes the dialog and
		// stays on the screen.
		DialogUtil.showAlertDialog(this,
				"温馨提示", "确定要退出交易吗？", "确定", "取消",
				new ExitConfirmListener(this), null);
	}

	@Override
	protected void initView() {
		super.initView();
		// initView runs on every onResume, so inflating once keeps one title view with one pair of
		// listeners. setTitleView still runs every time.
		if (contentView == null) {
			LayoutInflater layoutInflater = getLayoutInflater();
			contentView = layoutInflater.inflate(
					R.layout.eD, (ViewGroup) getWindow().getDecorView(), false);
			titleText = (TextView) contentView.findViewById(R.id.rC);
			firstButton = (Button) contentView.findViewById(R.id.bS);
			firstButton.setOnClickListener(new FirstButtonListener(this));
			secondButton = (Button) contentView.findViewById(R.id.bU);
			secondButton.setOnClickListener(new SecondButtonListener(this));
		}
		setTitleView(contentView);
	}

	@Override
	protected void onTitleClick(View view) {
		AdviserUtil.resetTimer();
		onBackKey();
	}

	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	public void onBackKey() {
		AdviserUtil.resetTimer();
		super.onBackKey();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		// Only the back key's down event is consumed and turned into onBackKey; its up event
		// returns true without further work. Every other key or action takes the default dispatch.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			onBackKey();
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	protected void requireLogin() {
		// A logged-out user is sent to screen 1001 on every resume until the login state changes.
		if (!AppContext.isLoggedIn()) {
			navigate(1001, null, -1, true);
		}
	}

	@Override
	protected void onPause() {
		LifecycleLog.log();
		// The value is written before super.onPause, so it is stored by the time the next screen's
		// onResume can read "GO".
		if (exitPending) {
			PrefsStore.putInt("GO", -1);
		}
		this.dismissLoading();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (KActivityMgr.hasPendingJump()) {
			// This read comes before super.onResume, so pendingCount is set before the base class
			// resumes.
			pendingCount = PrefsStore.getInt("GO");
		}
		LifecycleLog.log();
		super.onResume();
		// The order matters: the delegate is reset before requireLogin may navigate, and initView
		// runs after the login check. exitPending is cleared only once all of these are done.
		resetDelegate();
		requireLogin();
		initView();
		exitPending = false;
	}

	protected final void returnToHome() {
		// Logs out, resets and clears the trade state, then clears KActivityMgr's activities. Only
		// after that does it switch to screen 11 through the delegate.
		AppContext.logout();
		TradeState.reset();
		TradeState.clear();
		KActivityMgr.clearAll();
		KActivityMgr.getInstance().switchTo(delegate, 11, null, -1, true);
	}

	public void finishDirect() {
		// Skips any subclass override of onBackKey and this class's timer reset, and goes straight
		// to the parent's back handling.
		super.onBackKey();
	}

	/** The option list's listeners, registered as the list opens. */
	protected void registerCallbacks(CallbackRegistry registry) {
	}

	@Override
	protected void onPopupReady(CallbackRegistry registry) {
		// Subclasses override registerCallbacks rather than this method; the default registers
		// nothing.
		registerCallbacks(registry);
	}

	/** "确定" on the exit prompt leaves trading for the home screen. */
	static final class ExitConfirmListener implements DialogInterface.OnClickListener {
		private final FundBaseActivity activity;

		ExitConfirmListener(FundBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.returnToHome();
		}
	}

	/** The title's first button: back. */
	static final class FirstButtonListener implements View.OnClickListener {
		private final FundBaseActivity activity;

		FirstButtonListener(FundBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackKey();
		}
	}

	/** The title's second button: the screen's own action (onViewAttached; by default the exit prompt). */
	static final class SecondButtonListener implements View.OnClickListener {
		private final FundBaseActivity activity;

		SecondButtonListener(FundBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onConfirm(v);
		}
	}

	/** The order's result; "确定" goes back to the fund home (2000). */
	static void showOrderResult(FundBaseActivity activity, String message) {
		// The dialog is kept in DialogState.current. Only "确定" is given, and it navigates to 2000
		// with the last argument true.
		DialogState.current = DialogUtil.showConfirm(activity, "提示", message, "确定", null,
				new BackToHomeListener(activity), null);
	}

	static final class BackToHomeListener implements DialogInterface.OnClickListener {
		private final FundBaseActivity activity;

		BackToHomeListener(FundBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.navigate(2000, null, -1, true);
		}
	}

	/** A reply the server refused (its error code is set): its message is shown and true returned. */
	public static boolean refused(Activity activity, AProtocol ptl) {
		// An error code of 0 means the reply was accepted: no UI is shown and false is returned.
		// Any other code shows serverMsg as a short toast, and every callback here then returns
		// without using the reply.
		if (ptl.serverErrCode == 0) {
			return false;
		}
		Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
		return true;
	}

	/** The fund screens' name for navigate. */
	protected void gotoActivity(int toIndex, Bundle extras, int requestCode, boolean flag) {
		// Forwards its arguments to navigate unchanged.
		navigate(toIndex, extras, requestCode, flag);
	}
}
