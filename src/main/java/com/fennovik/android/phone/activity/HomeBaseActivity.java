/*
 * Common base for home-style screens. It hides the header and bottom bar by default, builds a
 * header from R.layout.eE showing the login state, routes the back key to onBackKey and offers a
 * default message box. onResume starts the lifecycle, records this screen in ActivityStack and
 * refreshes the login header. When login is enabled, it then either follows a pending broadcast
 * flag to a news screen or, for a guest who should be prompted, schedules the login screen after
 * 400 ms. onPause stops the lifecycle; onDestroy cancels the timer and destroys the lifecycle.
 */
package com.fennovik.android.phone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.manager.ActivityStack;
import com.fennovik.android.phone.config.FeatureFlags;
import com.fennovik.android.phone.UserSession;
import com.fennovik.commons.lang.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class HomeBaseActivity extends KdsBaseActivity {

	public HomeBaseActivity() {
		hideHeader();
		setBottomEnabled(false);
	}

	private void logLifecycle(String action) {
		// Writes the class name and the lifecycle step to standard output.
		System.out.println(this.getClass().getName() + ":" + action);
	}

	@Override
	protected final int getLayoutId() {
		return 0;
	}

	@Override
	public void onExit() {

	}

	@Override
	protected int getFallbackLayoutId() {
		return 0;
	}

	@Override
	protected void initView() {
		// The header is inflated only once; later calls reuse contentView.
		if (contentView == null) {
			contentView = (RelativeLayout) this.getLayoutInflater().inflate(
					R.layout.eE, null);
		}
		ActivityStack.getInstance().setContainer(contentView);
		ActivityStack.getInstance().showHeader();
		ActivityStack.getInstance().showFooter();
		ActivityStack.getInstance().applyFilter();
		updateLoginState();
	}

	private View.OnClickListener clickListener = new HomeHeaderClickListener(this);

	private Timer loginPromptTimer;

	protected void updateLoginState() {
		if (contentView == null) {
			return; // the home news screens (HomeCsZiXun, ZixunListCSHome) set up no header
		}
		final LinearLayout login = (LinearLayout) contentView
				.findViewById(R.id.ms);
		final ImageView avatar = (ImageView) contentView
				.findViewById(R.id.jd);
		final TextView userName = (TextView) contentView
				.findViewById(R.id.rD);
		Button closeContract = (Button) contentView
				.findViewById(R.id.bW);
		Button voluntaryClose = (Button) contentView
				.findViewById(R.id.bV);
		// The login row, avatar and name become visible only when login is enabled; otherwise they
		// keep the visibility the layout gives them.
		if (FeatureFlags.loginEnabled) {
			login.setVisibility(View.VISIBLE);
			avatar.setVisibility(View.VISIBLE);
			userName.setVisibility(View.VISIBLE);
		}
		UserSession.getInstance();
		// A guest sees one avatar and the label 登录; a signed-in user sees the other avatar and the
		// user code.
		if (!UserSession.isGuest()) {
			avatar.setImageResource(R.drawable.fa);
			userName.setText(UserSession.getInstance().getUserCode());
		} else {
			avatar.setImageResource(R.drawable.fb);
			userName.setText("登录");
		}

		login.setOnClickListener(clickListener);
		closeContract.setOnClickListener(clickListener);
		voluntaryClose.setOnClickListener(clickListener);
	}

	@Override
	protected final void initData() {

	}

	@Override
	public final void notifyCode(short market, String stockCode,
			String stockName, short state) {

	}

	@Override
	public final void showAlertDialog(String title, String body,
			String positive, String negative,
			DialogInterface.OnClickListener positiveAction,
			DialogInterface.OnClickListener negativeAction) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(body);

		// A button is added only when its label is non-empty, and a null action gets a listener
		// that just dismisses. For example, a negative label with a null action gives a button
		// that closes the box.
		if (!StringUtils.isEmpty(positive))
			if (positiveAction == null)
				builder.setPositiveButton(positive, new HomeDialogPositiveListener(this));
			else
				builder.setPositiveButton(positive, positiveAction);

		if (!StringUtils.isEmpty(negative))
			if (negativeAction == null)
				builder.setNegativeButton(negative, new HomeDialogNegativeListener(this));
			else
				builder.setNegativeButton(negative, negativeAction);

		builder.show();
	}

	@Override
	public boolean canSwipe() {
		return false;
	}

	@Override
	public final void onStateChanged(boolean loadingState, boolean refreshingState) {

	}

	@Override
	public final void onRefresh() {

	}

	@Override
	public boolean isLoading() {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is intercepted and consumed. Every other event, including
		// the back key's up event, goes to super.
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
	protected final void initListeners() {

	}

	@Override
	protected final void initExtras() {

	}

	@Override
	protected void onPause() {
		logLifecycle("onPause");
		// The lifecycle is stopped before super.onPause and started again before super.onResume.
		lifecycle.stop();
		dismissLoading();
		super.onPause();
	}

	@Override
	protected void onResume() {
		logLifecycle("onResume");
		lifecycle.start();
		super.onResume();
		ActivityStack.getInstance().setCurrent(this);
		// 重置头部
		updateLoginState();

		if (FeatureFlags.loginEnabled) {
			boolean pushed = false;

			// Only the first set flag among the three is followed and then cleared, so one
			// broadcast leads to one navigation. With no flag set, pushed stays false.
			if (PrefsStore.bundle
					.getBoolean("FROM_BROADCAST_WDZX_TO_NEWS")) {
				navigate(5201, null, -1, false);
				PrefsStore.bundle.putBoolean("FROM_BROADCAST_WDZX_TO_NEWS", false);
				pushed = true;
			} else if (PrefsStore.bundle
					.getBoolean("FROM_BROADCAST_XXTZ_TO_NEWS")) {
				navigate(5202, null, -1, false);
				PrefsStore.bundle.putBoolean("FROM_BROADCAST_XXTZ_TO_NEWS", false);
				pushed = true;
			} else if (PrefsStore.bundle
					.getBoolean("FROM_BROADCAST_YJXX_TO_NEWS")) {
				navigate(5200, null, -1, false);
				PrefsStore.bundle.putBoolean("FROM_BROADCAST_YJXX_TO_NEWS", false);
				pushed = true;
			}

			// The login prompt is considered only when this resume did not follow a broadcast.
			if (pushed == false) {
				UserSession.getInstance();
				if (UserSession.isGuest()) {
					UserSession.getInstance();
					if (UserSession.shouldPromptLogin()) {
						// The timer is created once and then reused, and each qualifying resume
						// schedules another prompt on it.
						if (loginPromptTimer == null)
							loginPromptTimer = new Timer();
						loginPromptTimer.schedule(new HomeLoginPromptTask(this), 400L);
					}
				}
			}

		}

	}

	@Override
	protected void onStop() {
		logLifecycle("onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		logLifecycle("onDestroy");
		if (loginPromptTimer != null) {
			// Cancelling drops any prompt still pending, so none runs after the screen is
			// destroyed.
			loginPromptTimer.cancel();
			loginPromptTimer = null;
		}
		lifecycle.destroy();
		super.onDestroy();
	}

	/** The login row opens the login screen for a guest and the user centre otherwise; the two buttons go back. */
	static final class HomeHeaderClickListener implements View.OnClickListener {
		private final HomeBaseActivity activity;

		HomeHeaderClickListener(HomeBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ms)
				activity.navigate(UserSession.isGuest() ? 5008 : 5012, null, -1, false);
			else
				activity.onBackKey();
		}
	}

	/** Default positive button of the home message box: closes it. */
	static final class HomeDialogPositiveListener implements DialogInterface.OnClickListener {
		private final HomeBaseActivity activity;

		HomeDialogPositiveListener(HomeBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Default negative button of the home message box: closes it. */
	static final class HomeDialogNegativeListener implements DialogInterface.OnClickListener {
		private final HomeBaseActivity activity;

		HomeDialogNegativeListener(HomeBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Runs on the timer's thread and hands the login screen to the UI thread. */
	static final class HomeLoginPromptTask extends TimerTask {
		private final HomeBaseActivity activity;

		HomeLoginPromptTask(HomeBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The check skips navigation if the screen is closing by the time the 400 ms
					// have passed.
					if (!activity.isFinishing())
						activity.navigate(5008, null, -1, false);
				}
			});
		}
	}
}
