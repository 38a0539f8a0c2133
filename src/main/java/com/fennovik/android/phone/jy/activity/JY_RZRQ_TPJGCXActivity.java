/*
 * Lists the votes this credit account has cast. loadData binds a JYSLVAdapter over the vote-result
 * columns to the scroll list. Each onResume shows the loading indicator, resets AutoRefresh, sends
 * a VoteResultQueryRequest to server 8, clears the selection and empties the table. The reply goes
 * to QueryResultCallback, a TradeRowsCallback with no overrides of its own. The vote tab navigates
 * to index 1256, the motion search screen. onScroll keeps the selected row highlighted only while
 * it is on screen.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.net.sender.NetMsgSender;
import com.fennovik.common.protocol.task.NetTask;
import com.fennovik.common.protocol.trade.VoteResultQueryRequest;

import custom.android.refresh.AutoRefresh;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

/**
 * 融资融券->投票结果查询
 */
public class JY_RZRQ_TPJGCXActivity extends JYQueryActivity implements
		AbsListView.OnScrollListener
{
	View				selectedRow;
	protected Button	refreshButton;
	protected Button	tabQueryButton;

	private int			selected;
	private int			lastSelected;

	private int			lastIndex		= 0;

	private boolean		loading10		= false;

	private HashMap		resultCache		= new HashMap();

	private QueryResultCallback	queryCallback	= new QueryResultCallback(
														this, this );

	public JY_RZRQ_TPJGCXActivity()
	{
		super();

		// 1257 is the index the vote order and motion search screens navigate to for this screen.
		currentIndex = 1257;
	}

	@Override
	protected final int getFallbackLayoutId()
	{
		return R.layout.jy_rzrq_tpjgcx;
	}

	@Override
	protected final void initView()
	{
		super.initView();

		toggleButton.setText( "投票结果查询" );

		// refreshTitleBar has an empty body, so the title keeps the text set just above.
		refreshTitleBar();
		setTitleView( contentView );

		if ( titleRightButton != null )
		{
			titleRightButton.setText( "退出" );
		}

	}

	@Override
	protected final void loadData()
	{
		super.loadData();

		refreshButton = (Button) findViewById( R.id.btn_tab_vote_result );
		refreshButton.setSelected( true );

		tabQueryButton = (Button) findViewById( R.id.btn_tab_vote );
		tabQueryButton.setOnClickListener(
				new QueryClickListener( this ) );

		/* adapter */
		colCount = MenuData.getVoteResultColumns().length;
		rowCount = MenuData.getVoteResultColumns().length;

		resultListView = (ScrollListView) findViewById( R.id.list_vote_result );
		resultAdapter = new JYSLVAdapter( this,
				MenuData.getVoteResultColumns(), contentArray,
				stateArray, colCount, null );
		resultListView.bindAdapter( resultAdapter );

	}

	@Override
	protected final void requireLogin()
	{
		// do nothing ...
	}

	@Override
	protected void onPause()
	{
		// AutoRefresh is reset before the base class pauses.
		AutoRefresh.reset();
		super.onPause();

	}

	@Override
	protected void onResume()
	{
		showLoading( this );

		AutoRefresh.reset();

		requestResults();

		// The selection state is cleared on every resume, so no row is highlighted after returning
		// to the screen.
		selected = -1;
		lastSelected = -1;
		selectedRow = null;

		resultListView.scrollTo( 0 );
		resultListView.reset();
		// An array of length 0 gives an empty table until a reply is shown.
		resultAdapter.setData( new String[ 0 ][ rowCount ], stateArray );
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();

	}

	final void requestResults()
	{
		String accountType = AppGlobals.getAccountType( 2 );
		String accountNo = AppGlobals.getAccountNo( 2 );
		String sessionId = AppGlobals.getSessionId( 2 );
		// customerType is filled from the same account-type lookup as accountType.
		String customerType = AppGlobals.getAccountType( 2 );

		VoteResultQueryRequest request = new VoteResultQueryRequest( "rzrq_tpjgcx" );
		request.systemType = "Z";
		request.accountType = accountType;
		request.accountNo = accountNo;
		request.sessionId = sessionId;
		request.customerType = customerType;
		// With empty exchange and holder codes and a start position of "-1", the query asks for up
		// to 100 rows, capped at 100.
		request.exchangeCode = "";
		request.holderCode = "";
		request.startPosition = "-1";
		request.requestCount = 100;
		request.maxCount = 100;

		ServerInfo server = ServerInfo.get( 8 );
		NetTask task = new NetTask( "rzrq_tpjgcx", RequestMode.normal, request, server, queryCallback );
		NetMsgSender.getInstance().send( task );

	}

	/**
	 * Running this task sends the results query again.
	 */
	Runnable		refreshTask		= new ScrollRunnable( this );

	@Override
	public void onScroll( AbsListView vList, int fv, int vc, int tc )
	{
		// When every row fits on screen there is nothing to scroll, so no colour changes.
		if ( tc <= vc ) return;

		if ( selectedRow != null )
		{
			// 选中行在可见范围内时保持高亮
			if ( lastSelected >= fv
					&& lastSelected <= fv + vc )
			{
				selectedRow.setBackgroundColor( ResUtil.getColor(
						R.color.list_item_selected ) );
			}
			else
			{
				// Off-screen, the row is reset to opaque white.
				selectedRow.setBackgroundColor( 0xFFFFFFFF );
			}
		}
	}

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
	}

	@Override
	protected final void confirmExit()
	{
		AdviserUtil.onExitPrompt();

		DialogUtil.showConfirmDialog( this, "交易提示",
				"确定要退出信用交易吗？", "确定",
				"取消", new TPJGCXExitListener(
						this ),
				null );
	}


	/** The title keeps the screen's name that initView gives the toggle. */
	void refreshTitleBar() {
	}

	/** The votes cast: motion, vote, number of votes, date, time, order number. */
	static final class QueryResultCallback extends TradeRowsCallback<JY_RZRQ_TPJGCXActivity> {
		QueryResultCallback(Activity activity, JY_RZRQ_TPJGCXActivity owner) {
			super(activity, owner);
		}
	}

	/** The vote tab goes back to the motions. */
	static final class QueryClickListener implements View.OnClickListener {
		private final JY_RZRQ_TPJGCXActivity activity;

		QueryClickListener(JY_RZRQ_TPJGCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// 1256 is the currentIndex of the motion search screen.
			activity.navigate(1256, null, -1, false);
		}
	}

	/** Queries the results again. */
	static final class ScrollRunnable implements Runnable {
		private final JY_RZRQ_TPJGCXActivity activity;

		ScrollRunnable(JY_RZRQ_TPJGCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.requestResults();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class TPJGCXExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_TPJGCXActivity activity;

		TPJGCXExitListener(JY_RZRQ_TPJGCXActivity activity) {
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
