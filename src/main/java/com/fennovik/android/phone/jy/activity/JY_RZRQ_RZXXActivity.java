/*
 * Shows one financing record of the credit account. loadData finds the views, wires the two tab
 * buttons, marks the financing-info tab as selected, shows the loading indicator and sends the
 * credit asset query with DetailListener as the callback. When the reply is not refused, the
 * listener passes it to showDetail, which copies one record into the text views; the listener's
 * onShowStatus hides the loading indicator. The tab buttons open the assets-and-liabilities or
 * short-selling screen. Confirming the exit prompt logs out and finishes the screen.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CreditAssetResponse;

/**
 * 融资融券->融资信息
 */
public class JY_RZRQ_RZXXActivity extends JYBaseActivity {

	protected TextView	stockNameText;
	protected TextView	stockCodeText;
	protected TextView	quantityText;
	protected TextView	priceText;
	protected TextView	amountText;
	protected TextView	feeText;
	protected TextView	interestText;
	protected TextView	dueDateText;
	protected TextView	repayText;
	protected TextView	remainText;

	protected TextView	marketText;
	protected TextView	statusText;

	protected Button	detailButton;
	protected Button	historyButton;
	protected Button	selectedTab;

	/**
	 * The listener is built while the activity is being constructed, so it already exists when
	 * loadData passes it to the query. The activity is passed twice: once as the Activity and once
	 * as the owner whose views are filled.
	 */
	private DetailListener	detailListener = new DetailListener( this, this );

	public JY_RZRQ_RZXXActivity()
	{
		super();
		// This is called in the constructor, before any view exists.
		setBottomEnabled( false );
	}

	/**
	 * Fills the detail fields from one record. Each array must hold at least loop+1 entries. With
	 * recordCount 0 nothing is shown; if the check never passes, record 0 is still read.
	 */
	public final void showDetail( CreditAssetResponse response )
	{
		// 取最后一个满足条件的记录下标
		if ( response.recordCount <= 0 ) return;
		// The check reads statusFlag on the whole response, not on record i. So loop ends at
		// recordCount - 1 when the flag is "0", and stays 0 otherwise. For example, with
		// recordCount 3 and the flag "0", record 2 is shown.
		int loop = 0;
		for ( int i = 0; i < response.recordCount; i++ )
		{
			if ( response.statusFlag.equals( "0" ) ) loop = i;
		}
		stockNameText.setText( response.stockNames[ loop ] );
		stockCodeText.setText( response.stockCodes[ loop ] );
		quantityText.setText( response.quantities[ loop ] );
		priceText.setText( response.prices[ loop ] );
		amountText.setText( response.amounts[ loop ] );
		feeText.setText( response.fees[ loop ] );
		interestText.setText( response.interests[ loop ] );
		dueDateText.setText( response.dueDates[ loop ] );
		repayText.setText( response.repayments[ loop ] );
		remainText.setText( response.remains[ loop ] );
		marketText.setText( response.stockNames[ loop ] );
		statusText.setText( response.statuses[ loop ] );

	}

	@Override
	protected final int getFallbackLayoutId()
	{
		return R.layout.jy_rzrq_rzxx;
	}

	@Override
	protected final void initView()
	{
		// 调用基类实现
		super.initView();

		// The toggle only names the screen. It is disabled, so tapping it does nothing.
		toggleButton.setText( "融资信息" );
		toggleButton.setEnabled( false );
		if ( titleRightButton != null )
		{
			titleRightButton.setVisibility( View.GONE );
		}

		setTitleView( contentView );

	}

	@Override
	protected final void loadData()
	{
		super.loadData();

		// Both tab buttons get their own TabClickListener. The listener picks the target screen by
		// comparing the clicked view with detailButton.
		detailButton = (Button) findViewById( R.id.btn_detail );
		detailButton.setOnClickListener( new TabClickListener( this ) );

		historyButton = (Button) findViewById( R.id.btn_history );
		historyButton.setOnClickListener( new TabClickListener( this ) );

		stockNameText = (TextView) findViewById( R.id.tv_stock_name );
		stockCodeText = (TextView) findViewById( R.id.tv_stock_code );
		quantityText = (TextView) findViewById( R.id.tv_quantity );
		priceText = (TextView) findViewById( R.id.tv_price );
		amountText = (TextView) findViewById( R.id.tv_amount );
		feeText = (TextView) findViewById( R.id.tv_fee );
		interestText = (TextView) findViewById( R.id.tv_interest );
		dueDateText = (TextView) findViewById( R.id.tv_due_date );
		repayText = (TextView) findViewById( R.id.tv_repay );
		remainText = (TextView) findViewById( R.id.tv_remain );
		marketText = (TextView) findViewById( R.id.tv_market );
		statusText = (TextView) findViewById( R.id.tv_status );

		// The button for this screen is only shown as selected. It gets no click listener.
		selectedTab = (Button) findViewById( R.id.btn_financing_info );
		selectedTab.setSelected( true );

		// The loading indicator shown here is dismissed by DetailListener.onShowStatus. The query
		// uses the account type and number looked up with index 2, the credit session, and the
		// customer id.
		showLoading( this );
		JyRequestSender.queryCreditAssets( "Z", AppGlobals.getAccountType( 2 ), AppGlobals.getAccountNo( 2 ),
				AppGlobals.getCreditSessionId(), AppGlobals.getCustomerId(),
				"", detailListener, "rzrq_zcfzcx", 4 );
	}

	/**
	 * This hook is left empty, so calls to it do nothing on this screen.
	 */
	@Override
	protected final void requireLogin()
	{
		// do nothing
	}

	@Override
	protected final void confirmExit()
	{
		AdviserUtil.onBeforeExitPrompt();

		// Only the confirm button has a listener. "取消" passes null and only closes the dialog.
		DialogUtil.showConfirmDialog( this, "交易提示", "确定要退出信用交易吗？", "确定", "取消", new RZXXExitListener(
				this ), null );
	}

	/** The assets and liabilities reply: the financing contract's record. */
	static final class DetailListener extends RequestCallback<JY_RZRQ_RZXXActivity> {
		DetailListener(Activity activity, JY_RZRQ_RZXXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// Only when refused returns false is the reply cast to CreditAssetResponse and shown.
			// A refused reply leaves the fields as they were.
			if (!JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				owner.showDetail((CreditAssetResponse) ptl);
			}
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The loading indicator is dismissed for every status, whether the reply succeeded or
			// not.
			owner.dismissLoading();
		}
	}

	/** The other tabs: the assets and liabilities (btn_detail) and the short-selling information (btn_history). */
	static final class TabClickListener implements View.OnClickListener {
		private final JY_RZRQ_RZXXActivity activity;

		TabClickListener(JY_RZRQ_RZXXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			AdviserUtil.onUserAction();
			// The detail button opens the assets-and-liabilities screen. Any other view opens the
			// short-selling information screen.
			KActivityMgr.getInstance().startActivity(activity.getDelegate(),
					v == activity.detailButton ? JY_RZRQ_ZCFZCXActivity.class : JY_RZRQ_RQXXActivity.class, null, -1, true);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class RZXXExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_RZXXActivity activity;

		RZXXExitListener(JY_RZRQ_RZXXActivity activity) {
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
