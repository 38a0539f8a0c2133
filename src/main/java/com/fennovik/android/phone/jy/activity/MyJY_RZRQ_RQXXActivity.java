/*
 * Shows eight lending figures from the margin asset-debt reply on the second of four tabs.
 * loadData binds the tabs and eight text views, shows loading, and sends the asset-debt query.
 * RqxxQueryCallback dismisses loading on each status report and passes any reply that is not
 * refused to showQueryResult. The second tab is marked selected and gets no listener. The first,
 * third and fourth tabs open MyJY_RZRQ_ZCFZCXActivity at tabs 0, 2 and 3. On the exit prompt, "确定"
 * logs out and finishes the screen.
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

public class MyJY_RZRQ_RQXXActivity extends JYBaseActivity {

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

	protected TextView eighthText;

    /**
     * Created with this as both activity and owner; it is the target of the query sent in
     * loadData.
     */
    private RqxxQueryCallback queryCallback = new RqxxQueryCallback(this, this);

	public MyJY_RZRQ_RQXXActivity() {
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903305;
	}
	
	/**
	 * The flag checked in the loop is not per row, so p is rowCount - 1 when statusFlag is "0" and
	 * 0 otherwise. For example, rowCount 4 with flag "0" fills the eight views from row 3.
	 */
	public final void showQueryResult(RzrqAssetDebtResponse c) {
		int p = 0;
		for (int i = 0; i < c.rowCount; i++) {
			if(c.statusFlag.equals("0")){
				p = i;
			}
		}
		// Each of the eight lending arrays is read at the same row p, so they must all hold at
		// least p + 1 entries.
		firstText.setText(c.lendingFirstValues[p]);
		secondText.setText(c.lendingSecondValues[p]);
		thirdText.setText(c.lendingThirdValues[p]);
		fourthText.setText(c.lendingFourthValues[p]);
		fifthText.setText(c.lendingFifthValues[p]);
		sixthText.setText(c.lendingSixthValues[p]);
		seventhText.setText(c.lendingSeventhValues[p]);
		eighthText.setText(c.lendingEighthValues[p]);
	}

    @Override
    protected final void initView() {
        super.initView();
        // The toggle button serves as a disabled title showing the asset-debt label.
        toggleButton.setText("资产负债查询");
        toggleButton.setEnabled(false);
        setTitleView(contentView);
    }

	@Override
	protected final void loadData() {
		super.loadData();
		firstTabButton = (Button) findViewById(R.id.qtfz_tab_first);
		firstTabButton.setOnClickListener(new RqxxTabClickListener(this));

		secondTabButton = (Button) findViewById(R.id.qtfz_tab_second);
		// The selected tab has no listener, so tapping it does nothing.
		secondTabButton.setSelected(true);

		thirdTabButton = (Button) findViewById(R.id.qtfz_tab_third);
		thirdTabButton.setOnClickListener(new RqxxTabClickListener(this));

		fourthTabButton = (Button) findViewById(R.id.qtfz_tab_fourth);
		fourthTabButton.setOnClickListener(new RqxxTabClickListener(this));

		firstText = (TextView) findViewById(R.id.rqxx_content_first_text);
		secondText = (TextView) findViewById(R.id.rqxx_content_second_text);
		thirdText = (TextView) findViewById(R.id.rqxx_content_third_text);
		fourthText = (TextView) findViewById(R.id.rqxx_content_fourth_text);
		fifthText = (TextView) findViewById(R.id.rqxx_content_fifth_text);
		sixthText = (TextView) findViewById(R.id.rqxx_content_sixth_text);
		seventhText = (TextView) findViewById(R.id.rqxx_content_seventh_text);
		eighthText = (TextView) findViewById(R.id.rqxx_content_eighth_text);
		
		// The loading indicator stays up until RqxxQueryCallback.onShowStatus runs.
		showLoading(this);
        // Sent after all eight text views are bound, because the reply is written into them.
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
        // beforeExit runs when the prompt appears, before the user answers it.
        AdviserUtil.beforeExit();
        DialogUtil.showConfirm(this, "交易提示",
                "确定要退出融资融券吗？", "确定", "取消", new RqxxExitListener(this), null);
    }


	/** The liabilities reply. */
	static final class RqxxQueryCallback extends RequestCallback<MyJY_RZRQ_RQXXActivity> {
		RqxxQueryCallback(Activity activity, MyJY_RZRQ_RQXXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply is left to JY_RZRQ_LoginActivity.refused; only an accepted one is
			// cast and displayed.
			if (!JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				owner.showQueryResult((RzrqAssetDebtResponse) ptl);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Any status report dismisses loading, whether the request succeeded or failed.
			owner.dismissLoading();
		}
	}

	/** Another tab of the assets and liabilities. */
	static final class RqxxTabClickListener implements View.OnClickListener {
		private final MyJY_RZRQ_RQXXActivity activity;

		RqxxTabClickListener(MyJY_RZRQ_RQXXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// The button is matched by identity, and anything else maps to 3. With the listener on
			// the first, third and fourth buttons, clicks yield 0, 2 or 3.
			MyJY_RZRQ_ZCFZCXActivity.openTab(activity, v == activity.firstTabButton ? 0 : v == activity.secondTabButton ? 1
					: v == activity.thirdTabButton ? 2 : 3);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RqxxExitListener implements DialogInterface.OnClickListener {
		private final MyJY_RZRQ_RQXXActivity activity;

		RqxxExitListener(MyJY_RZRQ_RQXXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logging out comes before finish, so the session has ended by the time the screen
			// closes.
			AppContext.logout();
			activity.finish();
		}
	}
}
