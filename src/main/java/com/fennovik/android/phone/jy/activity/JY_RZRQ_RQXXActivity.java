/*
 * Shows the details of one short-sale stock on the credit account. loadData binds twelve text
 * views and the two tab buttons, then sends an assets query with the slot-2 credentials.
 * DataCallback passes a reply the server did not refuse to showDetail, which fills all twelve
 * views from one entry of the QueryRow arrays. The tab buttons open the assets screen or the
 * financing-information screen, and the exit prompt logs out.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.QueryRow;

public class JY_RZRQ_RQXXActivity extends JYBaseActivity {

	public JY_RZRQ_RQXXActivity() {
		// The bottom bar is disabled from construction, before any view exists.
		setBottomEnabled(false);
	}

	protected Button homeButton, selectedTab, detailButton;
	protected TextView nameText, codeText, openPriceText, closePriceText,
			highPriceText, lowPriceText, turnoverText, volumeText, ratioText,
			balanceText, marketValueText, titleText;
	/**
	 * Created with this instance as both the activity and the owner whose views it fills.
	 */
	private DataCallback dataCallback = new DataCallback(this, this);

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.ef;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("融券信息");
		toggleButton.setEnabled(false);
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
		setTitleView(contentView);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		homeButton = (Button) findViewById(R.id.ck);
		homeButton.setOnClickListener(new NavClickListener(this));
		selectedTab = (Button) findViewById(R.id.bp);
		// The middle tab stands for this screen, so it is only marked selected and gets no
		// listener.
		selectedTab.setSelected(true);
		detailButton = (Button) findViewById(R.id.br);
		detailButton.setOnClickListener(new NavClickListener(this));
		nameText = (TextView) findViewById(R.id.eo);
		codeText = (TextView) findViewById(R.id.er);
		openPriceText = (TextView) findViewById(R.id.eO);
		closePriceText = (TextView) findViewById(R.id.eu);
		highPriceText = (TextView) findViewById(R.id.et);
		lowPriceText = (TextView) findViewById(R.id.eq);
		turnoverText = (TextView) findViewById(R.id.el);
		volumeText = (TextView) findViewById(R.id.es);
		ratioText = (TextView) findViewById(R.id.eP);
		balanceText = (TextView) findViewById(R.id.ep);
		marketValueText = (TextView) findViewById(R.id.em);
		titleText = (TextView) findViewById(R.id.en);
		// Queried once per load, not on resume; DataCallback.onShowStatus dismisses the loading
		// box.
		showLoading(this);
		JyRequestSender
				.queryAssets("Z", AppContext.getAccount(2), AppContext.getPassword(2),
						AppContext.getFundAccountId(), AppContext.getCustomerId(), "", dataCallback,
						"rzrq_zcfzcx", 4);
	}

	@Override
	protected final void requireLogin() {
	}

	public final void showDetail(QueryRow queryRow) {
		// resultCode does not depend on i. With code "0" the last row is used: rowCount 3 gives
		// index 2. Otherwise row 0 is used. A reply with no entries leaves the views as they are.
		if (queryRow.names.length == 0)
			return;
		int index = 0;
		for (int i = 0; i < queryRow.rowCount; i++)
			if (queryRow.resultCode.equals("0"))
				index = i;
		// Every array is read at index, so each must have an entry there; titleText repeats the
		// name.
		nameText.setText(queryRow.names[index]);
		codeText.setText(queryRow.codes[index]);
		openPriceText.setText(queryRow.openPrices[index]);
		closePriceText.setText(queryRow.closePrices[index]);
		highPriceText.setText(queryRow.highPrices[index]);
		lowPriceText.setText(queryRow.lowPrices[index]);
		turnoverText.setText(queryRow.turnovers[index]);
		volumeText.setText(queryRow.volumes[index]);
		ratioText.setText(queryRow.ratios[index]);
		balanceText.setText(queryRow.balances[index]);
		marketValueText.setText(queryRow.marketValues[index]);
		titleText.setText(queryRow.names[index]);
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.stopTimer();
		DialogUtil.showConfirm(
				this,
				"交易提示",
				"确定要退出信用交易吗？", "确定", "取消", new ExitDialogListener(this),
				null);
	}

	/** The assets and liabilities reply: the short contract's stock. */
	static final class DataCallback extends RequestCallback<JY_RZRQ_RQXXActivity> {
		DataCallback(Activity activity, JY_RZRQ_RQXXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply only shows the server's text and leaves the views unchanged.
			if (!JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				owner.showDetail((QueryRow) ptl);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The other tabs: the assets and liabilities (ck) and the financing information (br). */
	static final class NavClickListener implements View.OnClickListener {
		private final JY_RZRQ_RQXXActivity activity;

		NavClickListener(JY_RZRQ_RQXXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reports the tap to AdviserUtil first, then opens the target through KActivityMgr;
			// any button other than homeButton opens the financing screen.
			AdviserUtil.onUserAction();
			KActivityMgr.getInstance().startActivity(activity.getDelegate(),
					v == activity.homeButton ? JY_RZRQ_ZCFZCXActivity.class : JY_RZRQ_RZXXActivity.class, null, -1, true);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ExitDialogListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_RQXXActivity activity;

		ExitDialogListener(JY_RZRQ_RQXXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The session is logged out before the screen finishes.
			AppContext.logout();
			activity.finish();
		}
	}
}
