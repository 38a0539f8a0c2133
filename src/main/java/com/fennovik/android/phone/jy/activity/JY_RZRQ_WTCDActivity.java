/*
 * Lists today's orders of the credit account so checked ones can be cancelled. Each onResume sends
 * the order query with QueryCallback, clears the selection and empties the table. The reply
 * becomes rows of 17 columns, of which 9 are filled, coloured by buy or sell side. Tapping a row
 * toggles its checked state in the adapter's map. The cancel button turns the checked row indexes
 * into order ids, stores a CancelOrderRequest in pendingRequest and sends it with a new
 * SelectHandler. That handler counts status callbacks. Once the count reaches the number of ids,
 * it dismisses the loading indicator and queries the orders again.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.JYSLV_Many_Cancellations_Adapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.CancelOrderRequest;
import com.fennovik.common.protocol.trade.OrderQueryResult;

import custom.android.widget.ScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 融资融券->委托撤单
 */
public class JY_RZRQ_WTCDActivity extends JYManyCancellQueryActivity implements AbsListView.OnScrollListener
{

	String[]					orderIds;
	String[]					orderNames;
	String[]					orderPrices;

	List						selectedList;

	private Button				queryButton;
	private Button				hideButton;

	private Button				revokeButton;

	int							selectedIndex;
	int							lastIndex;
	View						selectedRow;

	String[]					dealNames;
	String[]					dealDates;
	String[]					dealCodes;
	String[]					dealQuantities;
	String[]					dealStatuses;

	/**
	 * Each table row has 17 cells. QueryCallback fills the first 9 and leaves the rest as empty
	 * strings.
	 */
	int							valueColumnCount			= 17;
	int							colorColumnCount				= 17;

	/**
	 * The tables start with zero rows so the adapter can be built in loadData before any reply.
	 */
	String[][]					rowValues				= new String[ 0 ][ valueColumnCount ];
	int[][]						rowColors				= new int[ 0 ][ colorColumnCount ];

	OrderQueryResult			requestParams			= null;

	private CancelClickListener	cancelListener			= new CancelClickListener( this );

	boolean						pendingRefresh			= false;
	int							pageIndex				= 0;

	private QueryCallback		queryCallback			= new QueryCallback( this,
																this ); // 查询返回

	SelectHandler				selectHandler			= new SelectHandler( this, this );

	CancelOrderRequest			pendingRequest			= null;

	public JY_RZRQ_WTCDActivity()
	{
		super();
		// 1248 is this screen's index.
		currentIndex = 1248;

		setBottomEnabled( false );
	}

	// 收集被勾选的行号
	static List collectSelectedRows( JY_RZRQ_WTCDActivity activity, Map map )
	{
		activity.selectedList = new ArrayList();
		// The loop is bounded by both the map size and the number of orders from the last reply.
		// For example, states {0:true, 1:false, 2:true} with 3 orders give [0, 2].
		for ( int i = 0; i < map.size() && i < activity.orderIds.length; i++ )
		{
			if ( (Boolean) map.get( i ) )
			{
				activity.selectedList.add( Integer.valueOf( i ) );
			}
		}
		return activity.selectedList;
	}

	/**
	 * Maps row indexes from collectSelectedRows to security codes. For example, [0, 2] gives
	 * {dealCodes[0], dealCodes[2]}.
	 */
	static String[] getSelectedCodes( JY_RZRQ_WTCDActivity activity, List list )
	{
		String[] codes = new String[ list.size() ];
		for ( int i = 0; i < codes.length; i++ )
		{
			codes[ i ] = activity.dealCodes[ ( (Integer) list.get( i ) ).intValue() ];
		}
		return codes;
	}

	static void sendCancelRequest( JY_RZRQ_WTCDActivity activity )
	{
		startLoading( activity );
		// A new SelectHandler is made for each cancel so its reply count starts at zero. The
		// selectHandler field is not used here.
		JyRequestSender.cancelOrders( activity.pendingRequest, new SelectHandler( activity, activity ) );
	}

	final void requestOrders()
	{
		showLoading( this );

		// The account type, number, session and branch come from AppContext, looked up with index
		// 2. The reply goes to queryCallback.
		JyRequestSender.queryOrders( "Z",
				AppContext.getAccountType( 2 ),
				AppContext.getAccountNo( 2 ),
				"",
				"1",
				AppContext.getSessionId( 2 ),
				AppContext.getBranchCode( 2 ),
				"",
				"",
				2,
				queryCallback, "jydrwtcx" );

	}

	@Override
	protected final int getFallbackLayoutId()
	{
		return R.layout.jy_rzrq_wtcd;
	}

	@Override
	protected final void initView()
	{
		super.initView();

		toggleButton.setText( "委托撤单" );
		if ( titleRightButton != null )
		{
			titleRightButton.setText( ResUtil.getString( R.string.title_right_text ) );
		}
	}

	@Override
	protected final void loadData()
	{
		super.loadData();

		queryButton = (Button) findViewById( R.id.btn_query );
		hideButton = (Button) findViewById( R.id.btn_hide );

		revokeButton = (Button) findViewById( R.id.btn_revoke );
		revokeButton.setText( "撤单" );

		revokeButton.setOnClickListener( cancelListener );
		// Both buttons share one listener, which tells them apart by comparing the view. The query
		// button is then hidden below.
		queryButton.setOnClickListener( cancelListener );

		if ( hideButton != null )
		{
			hideButton.setVisibility( View.GONE );
		}
		if ( queryButton != null )
		{
			queryButton.setVisibility( View.GONE );
		}

		/* adapter */
		listView = (ScrollListView) findViewById( R.id.list_orders );
		if ( listView != null )
		{
			// RowTouchListener toggles checks in the adapter's map. The cancel button reads that
			// map back through getCheckedStates.
			listAdapter = new JYSLV_Many_Cancellations_Adapter( this, MenuData.getCancelColumns(),
					rowValues, rowColors, colorColumnCount,
					new RowTouchListener( this, (byte) 0 ), this );
			listView.bindAdapter( listAdapter );
		}

	}

	@Override
	protected final void requireLogin()
	{
		// do nothing ...
	}

	@Override
	public final void onRefresh()
	{
		// This drops the previous reply and shows an empty table. orderIds and dealCodes keep the
		// values from the last reply.
		rowValues = null;
		rowColors = null;
		requestParams = null;
		listView.reset();

		if ( listAdapter != null )
		{
			listAdapter.setData( new String[ 0 ][ valueColumnCount ], rowColors );
			listAdapter.notifyDataSetInvalidated();
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// The query is sent first. Then the selection is cleared and the table emptied.
		requestOrders();

		selectedIndex = -1;
		lastIndex = -1;
		selectedRow = null;

		listView.scrollTo( 0 );

		listView.reset();
		listAdapter.setData( new String[ 0 ][ valueColumnCount ], rowColors );
		listAdapter.notifyDataSetChanged();

		super.onResume();
	}

	@Override
	public void onScroll( AbsListView vList, int fv, int vc, int tc )
	{
		AdviserUtil.onUserInteraction();

		// When every row fits on screen there is nothing to scroll, so no colour changes.
		if ( tc <= vc ) return;

		if ( selectedRow != null )
		{
			// 选中行在可见范围内时保持高亮
			if ( lastIndex >= fv
					&& lastIndex < fv + vc )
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
		AdviserUtil.beforeExit();

		DialogUtil.showConfirmDialog( this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消",
				new WTCDExitListener( this ), null );
	}


	/**
	 * This helper is used by sendCancelRequest before a cancel is sent.
	 */
	static void startLoading( JY_RZRQ_WTCDActivity activity )
	{
		activity.showLoading( activity );
	}

	/** The cancellable orders of the credit account: one table row an order, unchecked. */
	static final class QueryCallback extends RequestCallback<JY_RZRQ_WTCDActivity>
	{
		QueryCallback( Activity activity, JY_RZRQ_WTCDActivity owner )
		{
			super( activity, owner );
		}

		@Override
		protected void onSuccess( NetMsg msg, AProtocol ptl )
		{
			if ( JY_RZRQ_LoginActivity.refused( owner, ptl ) )
			{
				return;
			}
			OrderQueryResult r = (OrderQueryResult) ptl;
			// The whole reply is kept, and its arrays are shared by index. Row i's order id and
			// code are what the cancel button and getSelectedCodes read.
			owner.requestParams = r;
			owner.orderIds = r.orderIds;
			owner.dealCodes = r.codes;
			owner.dealNames = r.names;
			owner.rowValues = new String[ r.count ][ owner.valueColumnCount ];
			owner.rowColors = new int[ r.count ][ owner.colorColumnCount ];
			for ( int i = 0; i < r.count; i++ )
			{
				// The cells are filled with empty strings first, so columns 9 to 16 hold "" rather
				// than null.
				Arrays.fill( owner.rowValues[ i ], "" );
				// The cells are name, code, side, price, quantity, filled quantity, status, time
				// and order id. Side "B" shows 买入 and any other value shows 卖出. The price is shown
				// with two decimals, so 12.3 becomes "12.30".
				String[] row = { r.names[ i ], r.codes[ i ], "B".equals( r.sides[ i ] ) ? "买入" : "卖出",
						String.format( "%.2f", r.prices[ i ] ), String.valueOf( r.qty[ i ] ), String.valueOf( r.filled[ i ] ),
						r.statuses[ i ], r.times[ i ], r.orderIds[ i ] };
				System.arraycopy( row, 0, owner.rowValues[ i ], 0, row.length );
				// Every cell of a buy row is red. Every other row is blue.
				Arrays.fill( owner.rowColors[ i ], "B".equals( r.sides[ i ] ) ? Color.RED
						: Color.BLUE );
			}
			owner.updateCells( owner.rowValues, owner.rowColors );
		}

		@Override
		protected void onShowStatus( int status, NetMsg msg )
		{
			owner.dismissLoading();
		}
	}

	/** The replies of one cancel: when every order has answered, the orders are queried again. */
	static final class SelectHandler extends RequestCallback<JY_RZRQ_WTCDActivity>
	{
		/**
		 * This counts the status callbacks for the one cancel this handler was made for.
		 */
		private int replies;

		SelectHandler( Activity activity, JY_RZRQ_WTCDActivity owner )
		{
			super( activity, owner );
		}

		@Override
		protected void onSuccess( NetMsg msg, AProtocol ptl )
		{
			// The return value of refused is not used, so accepted and refused replies are handled
			// alike here.
			JY_RZRQ_LoginActivity.refused( owner, ptl );
		}

		@Override
		protected void onShowStatus( int status, NetMsg msg )
		{
			// The count is compared with the ids in pendingRequest. When three orders were sent,
			// the third call dismisses the loading indicator and queries the orders again.
			if ( ++replies >= owner.pendingRequest.getOrderIds().length )
			{
				owner.dismissLoading();
				owner.requestOrders();
			}
		}
	}

	/** The cancel button cancels the checked orders; the query button asks the orders again. */
	static final class CancelClickListener implements View.OnClickListener
	{
		private final JY_RZRQ_WTCDActivity activity;

		CancelClickListener( JY_RZRQ_WTCDActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onClick( View v )
		{
			AdviserUtil.onUserAction();
			if ( v == activity.queryButton )
			{
				activity.requestOrders();
				return;
			}
			// Before the first reply there are no orders to cancel, so the click does nothing.
			if ( activity.orderIds == null )
			{
				return;
			}
			List rows = collectSelectedRows( activity, activity.listAdapter.getCheckedStates() );
			// If no row is checked, only a prompt is shown and nothing is sent.
			if ( rows.isEmpty() )
			{
				DialogUtil.showConfirm( activity, "交易提示", "请选择要撤销的委托", "确定", null, null, null );
				return;
			}
			String[] ids = new String[ rows.size() ];
			for ( int i = 0; i < ids.length; i++ )
			{
				// Each checked row index is turned into the order id from the last reply.
				ids[ i ] = activity.orderIds[ ( (Integer) rows.get( i ) ).intValue() ];
			}
			// pendingRequest must be set before sending, because SelectHandler reads its id count
			// to know when every reply has arrived.
			activity.pendingRequest = new CancelOrderRequest( "rzrq_wtcd" );
			activity.pendingRequest.setOrderIds( ids );
			sendCancelRequest( activity );
		}
	}

	/** A tapped row checks or unchecks its order. */
	static final class RowTouchListener implements AdapterView.OnItemClickListener
	{
		private final JY_RZRQ_WTCDActivity activity;

		RowTouchListener( JY_RZRQ_WTCDActivity activity, byte unused )
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id )
		{
			Map states = activity.listAdapter.getCheckedStates();
			Boolean checked = (Boolean) states.get( position );
			// A row that was never tapped has no entry, so its first tap checks it. Later taps
			// flip the value.
			states.put( position, checked == null || !checked );
			// onScroll uses these two fields to keep the tapped row highlighted while it is
			// visible.
			activity.lastIndex = position;
			activity.selectedRow = view;
			// The adapter is notified so the rows are redrawn with their new checked states.
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class WTCDExitListener implements DialogInterface.OnClickListener
	{
		private final JY_RZRQ_WTCDActivity activity;

		WTCDExitListener( JY_RZRQ_WTCDActivity activity )
		{
			this.activity = activity;
		}

		@Override
		public void onClick( DialogInterface dialog, int which )
		{
			// The session is logged out before the screen finishes.
			AppContext.logout();
			activity.finish();
		}
	}
}
