/*
 * This is the vote order form for one motion. The motion's details are read from PrefsStore while
 * the activity is constructed; the motion list screen stores them under the same keys just before
 * starting this screen. loadData fills the text fields and both spinners, then hides rows
 * according to the order type. The confirm button builds a VoteOrderRequest from the form and the
 * stored codes and sends it to server 8. VoteTask then hides the loading indicator and shows the
 * order number. The result tab navigates to index 1257, which the vote-result screen sets as its
 * currentIndex.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.net.sender.NetMsgSender;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.task.NetTask;
import com.fennovik.common.protocol.trade.VoteOrderRequest;

/**
 * 融资融券->投票下单
 */
public class JY_RZRQ_TPCXActivity extends JYBaseActivity
{
	protected Button	tabQueryButton;
	protected Button	submitButton;
	protected EditText	yadmEdit;
	protected EditText	typeNameEdit;
	protected EditText	amountEdit;
	protected LinearLayout	typeLayout;
	protected EditText	valueEdit;
	protected LinearLayout	amountLayout;
	protected Spinner	typeSpinner;
	protected LinearLayout	secondLayout;
	protected Spinner	optionSpinner;

	/**
	 * A vote is sent as its position plus one: 同意 is "1", 否决 is "2" and 弃权 is "3".
	 */
	protected String[]	ITEMS		= { "同意", "否决", "弃权" };
	/**
	 * The relation is sent as its position: 存在关系 is "0" and 不存在关系 is "1".
	 */
	protected String[]	ITEMS1		= { "存在关系", "不存在关系" };

	private Button		confirmButton;

	/**
	 * This single callback serves every vote sent from this screen.
	 */
	private VoteTask	voteTask	= new VoteTask( this, this );

	@Override
	protected final int getFallbackLayoutId()
	{
		return R.layout.jy_rzrq_tpcx;
	}

	public JY_RZRQ_TPCXActivity()
	{
		super();
	}

	@Override
	protected final void initView()
	{
		super.initView();

		toggleButton.setText( "投票下单" );
		if ( titleRightButton != null )
		{
			titleRightButton.setText( ResUtil.getString( R.string.title_right_text ) );
		}
	}

	@Override
	protected final void loadData()
	{
		super.loadData();

		// The result tab and the confirm button each get their own VoteClickListener. The listener
		// tells them apart by comparing the view with submitButton.
		submitButton = (Button) findViewById( R.id.btn_tab_vote_result );
		submitButton.setOnClickListener( new VoteClickListener( this ) );

		tabQueryButton = (Button) findViewById( R.id.btn_tab_vote );
		tabQueryButton.setSelected( true );

		confirmButton = (Button) findViewById( R.id.btn_vote_confirm );
		confirmButton.setOnClickListener( new VoteClickListener( this ) );

		yadmEdit = (EditText) findViewById( R.id.et_motion_code );
		typeNameEdit = (EditText) findViewById( R.id.et_type_name );
		amountEdit = (EditText) findViewById( R.id.et_motion_amount );
		valueEdit = (EditText) findViewById( R.id.et_vote_value );

		typeSpinner = (Spinner) findViewById( R.id.spinner_vote_option );
		if ( typeSpinner != null )
		{
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>( this,
					android.R.layout.simple_spinner_item, ITEMS );
			typeAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
			typeSpinner.setAdapter( typeAdapter );
		}

		optionSpinner = (Spinner) findViewById( R.id.spinner_relation );
		if ( optionSpinner != null )
		{
			ArrayAdapter<String> optionAdapter = new ArrayAdapter<String>( this,
					android.R.layout.simple_spinner_item, ITEMS1 );
			optionAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
			optionSpinner.setAdapter( optionAdapter );
		}

		typeLayout = (LinearLayout) findViewById( R.id.layout_vote_type );
		amountLayout = (LinearLayout) findViewById( R.id.layout_vote_amount );
		secondLayout = (LinearLayout) findViewById( R.id.layout_vote_option );

		// Order type "0" hides the type and amount rows. Type "1" hides the option row. Any other
		// value leaves all three rows visible.
		if ( typeValue.equals( "0" ) )
		{
			typeLayout.setVisibility( View.GONE );
			amountLayout.setVisibility( View.GONE );
		}
		else if ( typeValue.equals( "1" ) )
		{
			secondLayout.setVisibility( View.GONE );
		}

		// These values come from the field initializers below.
		yadmEdit.setText( yadmValue );
		typeNameEdit.setText( typeNameValue );
		amountEdit.setText( amountValue );
	}

	@Override
	protected final void requireLogin()
	{
		// do nothing ...
	}

	/**
	 * Field initializers run during construction. So each new activity instance reads the motion
	 * stored by the last tap in the motion list. Values written after construction are not seen by
	 * this instance.
	 */
	protected String	yadmValue		= PrefsStore.I.getString( "RZRQ_TPGN_YADM" ); // 议案代码
	protected String	typeNameValue	= PrefsStore.I.getString( "RZRQ_TPGN_TYPENAME" ); // 类型名称
	protected String	amountValue		= PrefsStore.I.getString( "RZRQ_TPGN_AMOUNT" ); // 议案总数
	protected String	typeValue		= PrefsStore.I.getString( "RZRQ_TPGN_TYPE" ); // 下单方式

	int					TYPE_INDEX		= 0;
	private String		jysCode			= PrefsStore.I.getString( "RZRQ_JYSDM" ); // 交易所代码
	private String		gddmCode		= PrefsStore.I.getString( "RZRQ_GDDM" ); // 股东代码
	protected String	tpdmCode		= PrefsStore.I.getString( "RZRQ_TPGN_TPDM" ); // 投票代码

	public final void submitVote()
	{

		showLoading( this );

		String typeStr;
		// For type "1" the typed vote value is sent as it is. Otherwise the spinner position plus
		// one is sent, so 否决 at position 1 sends "2".
		if ( "1".equals( typeValue ) )
		{
			typeStr = valueEdit
					.getText()
					.toString();
		}
		else
		{
			int value = typeSpinner.getSelectedItemPosition() + 1;
			typeStr = String.valueOf( value );

		}
		// Only the relation spinner's position is sent, as "0" or "1".
		int relationIndex = optionSpinner.getSelectedItemPosition();

		String accountType = AppGlobals.getAccountType( 2 );
		String accountNo = AppGlobals.getAccountNo( 2 );
		String sessionId = AppGlobals.getSessionId( 2 );
		String branchId = AppGlobals.getBranchId();
		String stationInfo = AppContext.getClientInfo();

		// The same function code names both the request and the NetTask.
		VoteOrderRequest request = new VoteOrderRequest( "rzrq_tpxd" );
		request.systemType = "Z";
		request.accountType = accountType;
		request.accountNo = accountNo;
		request.sessionId = sessionId;
		request.branchId = branchId;
		request.exchangeCode = jysCode;
		request.holderCode = gddmCode;
		request.extraInfo = "";
		request.voteCode = tpdmCode;
		request.motionCode = yadmValue;
		request.orderType = typeValue;
		request.voteValue = typeStr;
		request.relation = String.valueOf( relationIndex );
		request.stationInfo = stationInfo;

		// The request goes to server entry 8 with VoteTask as the callback. The loading indicator
		// shown at the start is dismissed in VoteTask.onShowStatus.
		ServerInfo server = ServerInfo.get( 8 );
		NetTask task = new NetTask( "rzrq_tpxd", RequestMode.normal, request, server, voteTask );
		NetMsgSender.getInstance().send( task );
	}

	@Override
	protected final void confirmExit()
	{
		AdviserUtil.onExitPrompt();

		DialogUtil.showConfirmDialog( this, "交易提示", "确定要退出信用交易吗？", "确定", "取消", new TPCXExitListener(
				this ), null );
	}

	/** The result tab opens the vote results; 确定 sends the vote. */
	static final class VoteClickListener implements View.OnClickListener {
		private final JY_RZRQ_TPCXActivity activity;

		VoteClickListener(JY_RZRQ_TPCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.submitButton) {
				// 1257 is the currentIndex of the vote-result screen. Any view other than the
				// result tab sends the vote.
				activity.navigate(1257, null, -1, false);
			} else {
				activity.submitVote();
			}
		}
	}

	/** The vote reply: accepted shows its order number, refused its reason. */
	static final class VoteTask extends RequestCallback<JY_RZRQ_TPCXActivity> {
		VoteTask(Activity activity, JY_RZRQ_TPCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			// The reply is cast to the request type, and its entrustNo is shown in an alert with a
			// single button.
			DialogUtil.showAlertDialog(owner, "交易提示", "投票已提交，委托编号：" + ((VoteOrderRequest) ptl).entrustNo, "确定", null, null, null);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// The loading indicator is dismissed for every status, including refused replies.
			owner.dismissLoading();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class TPCXExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_TPCXActivity activity;

		TPCXExitListener(JY_RZRQ_TPCXActivity activity) {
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
