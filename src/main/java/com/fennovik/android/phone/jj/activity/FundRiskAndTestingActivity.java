/*
 * Opens the fund account flow by fetching the risk questionnaire on resume and moving to the
 * questionnaire screen. RiskTestCallback stores the reply in FundCache.riskQuestions, sets
 * isFinished and navigates to 2011. On the next resume, isFinished makes the screen finish and
 * navigate to 2000 instead of asking again. When the constructor's dimension value is 0 and a
 * second dimension resource is non-zero, the request is skipped. showDialog builds an alert whose
 * buttons appear only for non-empty labels, with default listeners when none are given.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequests;
import com.fennovik.android.phone.utils.FundCache;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.lang.StringUtils;

public class FundRiskAndTestingActivity extends FundBaseActivity {

	/**
	 * Read from a dimension resource at construction. Only a value of 0 lets onResume consult the
	 * second resource.
	 */
	protected int dimenValue = 0;

	private int flagValue = 0;

	/**
	 * Set when the questionnaire reply is accepted. The next onResume then leaves this screen
	 * instead of fetching again.
	 */
	boolean isFinished = false;
	String testOptions[];
	String riskOptions[];

	public FundRiskAndTestingActivity() {
		super();
		dimenValue = Res.getDimen(R.dimen.at);

	}

	/**
	 * Always returns true.
	 */
	boolean markFinished() {
		isFinished = true;
		return true;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.l;
	}

	/**
	 * Each button is added only when its label is non-empty. A null click listener falls back to
	 * PositiveClickListener, which dismisses the dialog, or NegativeClickListener, which dismisses
	 * the dialog and finishes the activity. onBackKeyListener is set as the cancel listener even
	 * when null.
	 */
	public final void showDialog(String title, String content,
			String verdict_tip, String cancelStr,
			DialogInterface.OnClickListener onOkListener,
			DialogInterface.OnClickListener onCancelListener,
			DialogInterface.OnCancelListener onBackKeyListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(content);
		if (!StringUtils.isEmpty(verdict_tip)) {
			if (onOkListener == null) {
				builder.setPositiveButton(verdict_tip,
						new PositiveClickListener(this));
			} else {
				builder.setPositiveButton(verdict_tip, onOkListener);
			}
		}
		if (!StringUtils.isEmpty(cancelStr)) {
			if (onCancelListener == null) {
				builder.setNegativeButton(cancelStr,
						new NegativeClickListener(this));
			} else {
				builder.setNegativeButton(cancelStr, onCancelListener);
			}
		}
		builder.setOnCancelListener(onBackKeyListener);
		builder.show();
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金开户");
		if (secondButton != null) {
			secondButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Logger.getInstance().debug("onRestart", "onRestart" + isFinished);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// super.onResume is still called before the early return, because an Activity must call
		// through to it on every path.
		if (isFinished) {
			finish();
			navigate(2000, null, -1, true);
			super.onResume();
			return;
		}
		Logger.getInstance().debug("flag", "key event" + isFinished);
		// Example: dimenValue 0 with resource f equal to 1 returns without a request; with f equal
		// to 0 the request below is sent.
		if (dimenValue == 0) {
			flagValue = Res.getDimen(R.dimen.f);
			if (flagValue != 0) {
				if (flagValue == 1)
					;
				super.onResume();
				return;
			}
		}
		showLoading(this);

		// A new RiskTestCallback is built on each resume. The loading indicator shown above is
		// dismissed in its onShowStatus.
		TradeRequests.queryRiskTest(AppContext.getFundAccount(1), null,
				AppContext.getDepositAccount(1), new RiskTestCallback(
						this, this), "");

		super.onResume();
	}

	@Override
	protected void onStart() {
		Logger.getInstance().debug("onStart", "onStart" + isFinished);
		super.onStart();
	}

	/** The default positive button: closes the dialog. */
	static final class PositiveClickListener implements DialogInterface.OnClickListener {
		private final FundRiskAndTestingActivity activity;

		PositiveClickListener(FundRiskAndTestingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** The default negative button: closes the dialog and the screen. */
	static final class NegativeClickListener implements DialogInterface.OnClickListener {
		private final FundRiskAndTestingActivity activity;

		NegativeClickListener(FundRiskAndTestingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/** The questionnaire: kept for the questionnaire screen, which opens; coming back goes to the fund home. */
	static final class RiskTestCallback extends RequestCallback<FundRiskAndTestingActivity> {
		RiskTestCallback(Activity activity, FundRiskAndTestingActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Kept in the static FundCache field before the navigation below.
			FundCache.riskQuestions = (RiskQuestionMsg) ptl;
			// Set before navigating, so the resume after returning takes the finishing branch.
			owner.markFinished();
			owner.navigate(2011, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
