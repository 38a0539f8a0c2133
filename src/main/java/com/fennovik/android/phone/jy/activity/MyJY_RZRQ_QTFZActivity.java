/*
 * Shows the margin account's asset, debt and net values on the fourth of four tabs. loadData binds
 * the tabs and three text views, shows loading, and sends an asset-debt query. QtfzQueryCallback
 * dismisses loading on each status report and passes any reply that is not refused to
 * showQueryResult. The first three tabs open MyJY_RZRQ_ZCFZCXActivity at tabs 0 to 2, while the
 * fourth is marked selected and has no listener. On the exit prompt, "确定" logs out and finishes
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

public class MyJY_RZRQ_QTFZActivity extends JYBaseActivity {

	protected Button firstTabButton;

	protected Button secondTabButton;

	protected Button thirdTabButton;

	protected Button fourthTabButton;

	protected TextView assetText;

	protected TextView debtText;

	protected TextView netText;

    /**
     * Built in the field initializer with this as both activity and owner; it receives the reply
     * to the query sent in loadData.
     */
    private QtfzQueryCallback queryCallback = new QtfzQueryCallback(this, this);

	public MyJY_RZRQ_QTFZActivity() {
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903304;
	}
	
	/**
	 * statusFlag is one value for the whole reply, so p becomes rowCount - 1 when it is "0" and
	 * stays 0 otherwise. For example, rowCount 3 with flag "0" shows row 2, and rowCount 0 leaves
	 * p at 0.
	 */
	public final void showQueryResult(RzrqAssetDebtResponse c) {
		int p = 0;
		for (int i = 0; i < c.rowCount; i++) {
			if(c.statusFlag.equals("0")){
				p = i;
			}
		}
		assetText.setText(c.assetValues[p]);
		debtText.setText(c.debtValues[p]);
		netText.setText(c.netValues[p]);
	}

    @Override
    protected final void initView() {
        super.initView();
        // The toggle button becomes a fixed, disabled title label.
        toggleButton.setText("资产负债查询");
        toggleButton.setEnabled(false);
        setTitleView(contentView);
    }

	@Override
	protected final void loadData() {
		super.loadData();
		firstTabButton = (Button) findViewById(R.id.qtfz_tab_first);
		firstTabButton.setOnClickListener(new QtfzTabClickListener(this));

		secondTabButton = (Button) findViewById(R.id.qtfz_tab_second);
		secondTabButton.setOnClickListener(new QtfzTabClickListener(this));

		thirdTabButton = (Button) findViewById(R.id.qtfz_tab_third);
		thirdTabButton.setOnClickListener(new QtfzTabClickListener(this));

		fourthTabButton = (Button) findViewById(R.id.qtfz_tab_fourth);
		// No listener is set on the selected tab, so tapping it does nothing.
		fourthTabButton.setSelected(true);

		assetText = (TextView) findViewById(R.id.qtfz_content_asset_text);
		debtText = (TextView) findViewById(R.id.qtfz_content_debt_text);
		netText = (TextView) findViewById(R.id.qtfz_content_net_text);
		
		// Loading shown here is dismissed by QtfzQueryCallback.onShowStatus.
		showLoading(this);
        // The reply arrives later through queryCallback, and showQueryResult writes into the text
        // views. Those views must therefore be bound above before the request is sent.
        JyRequestSender.sendAssetDebtQuery("Z", AppContext.getAccount(2), AppContext.getAccountPassword(2),
                AppContext.getSessionId(), AppContext.getUserCode(), "",
				queryCallback, "rzrq_zcfzcx", 5);
	}
	
    @Override
    protected final void requireLogin() {
        // no-op
    }

    @Override
    protected final void confirmExit() {
        // beforeExit runs as soon as the prompt opens, whether or not the user then confirms.
        AdviserUtil.beforeExit();
        DialogUtil.showConfirm(this, "交易提示",
                "确定要退出融资融券吗？", "确定", "取消", new QtfzExitListener(this), null);
    }


	/** The liabilities reply. */
	static final class QtfzQueryCallback extends RequestCallback<MyJY_RZRQ_QTFZActivity> {
		QtfzQueryCallback(Activity activity, MyJY_RZRQ_QTFZActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// JY_RZRQ_LoginActivity.refused deals with a refused reply; only an accepted one is
			// cast to RzrqAssetDebtResponse and shown.
			if (!JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				owner.showQueryResult((RzrqAssetDebtResponse) ptl);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Loading is dismissed on every status report, success or failure alike.
			owner.dismissLoading();
		}
	}

	/** Another tab of the assets and liabilities. */
	static final class QtfzTabClickListener implements View.OnClickListener {
		private final MyJY_RZRQ_QTFZActivity activity;

		QtfzTabClickListener(MyJY_RZRQ_QTFZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// Any view other than the first three buttons maps to tab 3. Only the first three
			// buttons carry this listener here, so clicks yield 0, 1 or 2.
			MyJY_RZRQ_ZCFZCXActivity.openTab(activity, v == activity.firstTabButton ? 0 : v == activity.secondTabButton ? 1
					: v == activity.thirdTabButton ? 2 : 3);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class QtfzExitListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_QTFZActivity activity;

		QtfzExitListener(MyJY_RZRQ_QTFZActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The session is ended before the screen closes.
			AppContext.logout();
			activity.finish();
		}
	}
}
