/*
 * Shows seven financing figures from the margin asset-debt reply on the third of four tabs.
 * loadData binds the tabs and seven text views, shows loading, and sends the asset-debt query.
 * RzxxQueryCallback dismisses loading on each status report and hands any reply that is not
 * refused to showQueryResult. The third tab is marked selected and has no listener. The other tabs
 * open MyJY_RZRQ_ZCFZCXActivity at tabs 0, 1 and 3. On the exit prompt, "确定" logs out and finishes
 * the screen.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.RzrqAssetDebtResponse;

public class MyJY_RZRQ_RZXXActivity extends JYBaseActivity {

	protected Button firstTabButton;

	protected Button secondTabButton;

	protected Button thirdTabButton;

	protected Button fourthTabButton;

	protected TextView firstText;

	protected TextView secondText;

	protected TextView thirdText;

	protected TextView fourthText;

	protected TextView fifthText;

	protected TextView sixthText;

	protected TextView seventhText;

    /**
     * Initialised with this as both activity and owner; it receives the reply to the loadData
     * query.
     */
    private RzxxQueryCallback queryCallback = new RzxxQueryCallback(this, this);

	public MyJY_RZRQ_RZXXActivity() {
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903306;
	}
	
	/**
	 * Because statusFlag is a single value, p is rowCount - 1 when it equals "0" and 0 otherwise.
	 * For example, rowCount 2 with flag "0" fills the seven views from row 1, and rowCount 0 keeps
	 * row 0.
	 */
	public final void showQueryResult(RzrqAssetDebtResponse c) {
		int p = 0;
		for (int i = 0; i < c.rowCount; i++) {
			if(c.statusFlag.equals("0")){
				p = i;
			}
		}
		// All seven financing arrays are read at the same row p, so each must hold at least p + 1
		// entries.
		firstText.setText(c.financingFirstValues[p]);
		secondText.setText(c.financingSecondValues[p]);
		thirdText.setText(c.financingThirdValues[p]);
		fourthText.setText(c.financingFourthValues[p]);
		fifthText.setText(c.financingFifthValues[p]);
		sixthText.setText(c.financingSixthValues[p]);
		seventhText.setText(c.financingSeventhValues[p]);
	}

    @Override
    protected final void initView() {
        super.initView();
        // The toggle button is relabelled and disabled, so it works as a fixed title.
        toggleButton.setText("资产负债查询");
        toggleButton.setEnabled(false);
        setTitleView(contentView);
    }

	@Override
	protected final void loadData() {
		super.loadData();
		firstTabButton = (Button) findViewById(R.id.qtfz_tab_first);
		firstTabButton.setOnClickListener(new RzxxTabClickListener(this));

		secondTabButton = (Button) findViewById(R.id.qtfz_tab_second);
		secondTabButton.setOnClickListener(new RzxxTabClickListener(this));

		thirdTabButton = (Button) findViewById(R.id.qtfz_tab_third);
		// The selected tab gets no listener and does nothing when tapped.
		thirdTabButton.setSelected(true);

		fourthTabButton = (Button) findViewById(R.id.qtfz_tab_fourth);
		fourthTabButton.setOnClickListener(new RzxxTabClickListener(this));

		firstText = (TextView) findViewById(R.id.rzxx_content_first_text);
		secondText = (TextView) findViewById(R.id.rzxx_content_second_text);
		thirdText = (TextView) findViewById(R.id.rzxx_content_third_text);
		fourthText = (TextView) findViewById(R.id.rzxx_content_fourth_text);
		fifthText = (TextView) findViewById(R.id.rzxx_content_fifth_text);
		sixthText = (TextView) findViewById(R.id.rzxx_content_sixth_text);
		seventhText = (TextView) findViewById(R.id.rzxx_content_seventh_text);
		
		// RzxxQueryCallback.onShowStatus dismisses this indicator.
		showLoading(this);
        // Sent only after the seven text views are bound, since showQueryResult writes into them
        // when the reply arrives.
        JyRequestSender.sendAssetDebtQuery("Z", AppContext.getAccount(2), AppContext.getAccountPassword(2),
                AppContext.getSessionId(), AppContext.getUserCode(), "",
				queryCallback, "rzrq_zcfzcx", 4);
	}

    @Override
    protected final void requireLogin() {
        // no-op
    }

    @Override
    protected final void confirmExit() {
        // beforeExit runs when the prompt opens, before any answer is given.
        AdviserUtil.beforeExit();
        DialogUtil.showConfirm(this, "交易提示",
                "确定要退出融资融券吗？", "确定", "取消", new RzxxExitListener(this), null);
    }


	/** The liabilities reply. */
	static final class RzxxQueryCallback extends RequestCallback<MyJY_RZRQ_RZXXActivity> {
		RzxxQueryCallback(Activity activity, MyJY_RZRQ_RZXXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Refused replies go no further than JY_RZRQ_LoginActivity.refused; an accepted one is
			// cast and shown.
			if (!JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				owner.showQueryResult((RzrqAssetDebtResponse) ptl);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Loading is dismissed on any status, not only on success.
			owner.dismissLoading();
		}
	}

	/** Another tab of the assets and liabilities. */
	static final class RzxxTabClickListener implements View.OnClickListener {
		private final MyJY_RZRQ_RZXXActivity activity;

		RzxxTabClickListener(MyJY_RZRQ_RZXXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// The button is compared by identity, and any unmatched view maps to 3. With listeners
			// on the first, second and fourth buttons, clicks yield 0, 1 or 3.
			MyJY_RZRQ_ZCFZCXActivity.openTab(activity, v == activity.firstTabButton ? 0 : v == activity.secondTabButton ? 1
					: v == activity.thirdTabButton ? 2 : 3);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RzxxExitListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_RZXXActivity activity;

		RzxxExitListener(MyJY_RZRQ_RZXXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The session is cleared first, then the screen closes.
			AppContext.logout();
			activity.finish();
		}
	}
}
