/*
 * Shows the credit account's assets and liabilities for one currency and links to three sibling
 * screens. loadData binds four tab buttons and eleven value fields, opens a loading dialog and
 * sends one credit query. ZcfzcxCallback closes that dialog and, unless the reply is refused,
 * hands it to showRecord, which copies one row of the reply into the fields. The three clickable
 * tabs go through openTab, which indexes TABS.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CreditAssetsMsg;

/**
 * 融资融券-资产负债查询界面
 * 
 */
public class MyJY_RZRQ_ZCFZCXActivity extends JYBaseActivity {

	// ************************************************************************
	// 变量区
	// ************************************************************************
	protected Button tabAssets, tabTwo, tabThree, tabFour;
	protected TextView assetValue, liabilityValue, marginValue, balanceValue,
			rateValue, accountValue, limitValue, sumValue, ratioValue,
			debtValue, maxValue;

	public MyJY_RZRQ_ZCFZCXActivity() {
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return 2130903311;
	}

	// ************************************************************************
	// 回调区
	// ************************************************************************

	private ZcfzcxCallback queryCallback = new ZcfzcxCallback(this, this);

	// ************************************************************************
	// 功能重写区
	// ************************************************************************

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("资产负债查询");
		toggleButton.setEnabled(false);
		setTitleView(titleView);
	}

	@Override
	protected final void loadData() {
		super.loadData();

		tabAssets = (Button) findViewById(2131493770);
		// The assets tab stands for this screen, so it is only marked selected and gets no click
		// listener.
		tabAssets.setSelected(true);

		tabTwo = (Button) findViewById(2131493772);
		tabTwo.setOnClickListener(new TabClickListener(this));

		tabThree = (Button) findViewById(2131493771);
		tabThree.setOnClickListener(new TabClickListener(this));

		tabFour = (Button) findViewById(2131493773);
		tabFour.setOnClickListener(new TabClickListener(this));

		assetValue = (TextView) findViewById(2131493759);
		liabilityValue = (TextView) findViewById(2131493760);
		marginValue = (TextView) findViewById(2131493761);
		balanceValue = (TextView) findViewById(2131493762);
		rateValue = (TextView) findViewById(2131493763);
		accountValue = (TextView) findViewById(2131493764);
		limitValue = (TextView) findViewById(2131493765);
		sumValue = (TextView) findViewById(2131493766);
		ratioValue = (TextView) findViewById(2131493767);
		debtValue = (TextView) findViewById(2131493768);
		maxValue = (TextView) findViewById(2131493769);

		// The loading dialog is closed in ZcfzcxCallback.onShowStatus.
		showLoading(this);

		JyRequestSender.sendCreditQuery("Z", AppContext.getAccountCode(2), AppContext.getAccountKey(2),
				AppContext.getOrgCode(), AppContext.getToken(), "", queryCallback, // 回调函数
				"rzrq_zcfzcx",
				4);
	}

	// ************************************************************************
	// 私有方法区
	// ************************************************************************

	@Override
	protected final void requireLogin() {
		// Overridden empty, so a call to it does nothing on this screen.
		return;
	}

	/**
	 * 填充资产负债数据，显示币种代码为"0"的那一行
	 * 
	 */
	public final void showRecord(CreditAssetsMsg record) {
		// Falls back to row 0 when no row has currency code "0"; when several rows do, the last
		// one wins. Worked: currencyCodes {"1","0","2"} with rowCount 3 gives index 1.
		int index = 0;
		for (int i = 0; i < record.rowCount; i++) {
			// The length test stops a rowCount larger than currencyCodes from reading past that
			// array.
			if (i < record.currencyCodes.length && "0".equals(record.currencyCodes[i])) {
				index = i;
			}

		}

		// Every array is read at the same index, so each needs at least index+1 entries.
		assetValue.setText(record.assets[index]);
		liabilityValue.setText(record.liabilities[index]);
		marginValue.setText(record.margins[index]);
		balanceValue.setText(record.balances[index]);
		rateValue.setText(record.rates[index]);

		accountValue.setText(record.accountValues[index]);

		limitValue.setText(record.limits[index]);
		sumValue.setText(record.sums[index]);
		ratioValue.setText(record.ratios[index]);

		debtValue.setText(record.debts[index]);
		maxValue.setText(record.maxValues[index]);
	}

	/**
	 * 确认退出融资融券
	 */
	@Override
	protected final void confirmExit() {
		// The prompt's "确定" goes to ExitConfirmListener; "取消" has no listener and only closes it.
		AdviserUtil.prepareExit();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出融资融券吗？", "确定",
				"取消", new ExitConfirmListener(this), null);
	}

	/** The four tabs of the assets and liabilities: assets, short selling, financing, other liabilities. */
	static final Class<?>[] TABS = { MyJY_RZRQ_ZCFZCXActivity.class, MyJY_RZRQ_RQXXActivity.class,
			MyJY_RZRQ_RZXXActivity.class, MyJY_RZRQ_QTFZActivity.class };

	/** Opens the screen of the tab (in place of the one showing). */
	static void openTab(JYBaseActivity from, int tab) {
		// tab must lie in 0..3; TabClickListener only passes 1, 2 or 3.
		KActivityMgr.getInstance().startActivity(from.getDelegate(), TABS[tab], null, -1, true);
	}

	/** The overview's reply. */
	static final class ZcfzcxCallback extends RequestCallback<MyJY_RZRQ_ZCFZCXActivity> {
		ZcfzcxCallback(Activity activity, MyJY_RZRQ_ZCFZCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A refused reply leaves the fields as they were.
			if (!JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				owner.showRecord((CreditAssetsMsg) ptl);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	static final class TabClickListener implements View.OnClickListener {
		private final MyJY_RZRQ_ZCFZCXActivity activity;

		TabClickListener(MyJY_RZRQ_ZCFZCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// tabThree maps to index 1 and tabTwo to 2, so the order does not follow the field
			// names. tabFour, the only other view given this listener, maps to 3.
			openTab(activity, v == activity.tabThree ? 1 : v == activity.tabTwo ? 2 : 3);
		}
	}
}
