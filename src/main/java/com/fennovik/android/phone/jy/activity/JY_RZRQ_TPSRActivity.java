package com.fennovik.android.phone.jy.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.session.TradeSessionHelper;
import com.fennovik.android.phone.viewadapter.RZRQTPCompanyAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.android.phone.AppGlobals;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.conf.ServerInfo;
import com.fennovik.common.net.sender.NetSender;
import com.fennovik.common.protocol.task.NetTask;
import com.fennovik.common.protocol.trade.VoteMotionQueryRequest;

/**
 * 融资融券->投票
 */
public class JY_RZRQ_TPSRActivity extends JYBaseActivity
{
	protected Button					submitButton;

	protected Button					backButton;

	protected EditText					searchEdit;

	protected Button					searchButton;

	private ListView					companyList;

	RZRQTPCompanyAdapter				companyAdapter;

	/**
	 * Start as empty arrays so the adapter can be built before any search result arrives.
	 */
	String								companyNames[]	= new String[ 0 ];
	String								companyCodes[]	= new String[ 0 ];

	protected String					codeArr[]		= new String[ 0 ];
	protected String					nameArr[]		= new String[ 0 ];
	protected String					shortNameArr[]	= new String[ 0 ];
	protected String					pinyinArr[]		= new String[ 0 ];
	protected String					typeArr[]		= new String[ 0 ];

	protected String					selectedCompany;

	@Override
	protected final int getFallbackLayoutId()
	{
		return R.layout.jy_rzrq_tpsr;
	}

	public JY_RZRQ_TPSRActivity()
	{
		super();
		currentIndex = 1256;
	}

	// 按当前选中的公司查询投票议案
	static void requestMotions( JY_RZRQ_TPSRActivity activity )
	{
		startLoading( activity );
		String accountType = AppGlobals.getAccountType( 2 );
		String accountNo = AppGlobals.getAccountNo( 2 );
		String sessionId = AppGlobals.getSessionId();
		String branchId = AppGlobals.getBranchId();
		String keyword = activity.selectedCompany;
		// companyListener is a field set at construction, so it is already assigned when this
		// static method runs.
		CompanyListener listener = activity.companyListener;

		VoteMotionQueryRequest request = new VoteMotionQueryRequest( "jy_tpya" );
		request.systemType = "Z";
		request.accountType = accountType;
		request.accountNo = accountNo;
		request.sessionId = sessionId;
		request.branchId = branchId;
		request.marketCode = "";
		request.keyword = keyword;
		request.requestCount = 100;
		request.maxCount = 100;

		ServerInfo server = ServerInfo.get( 8 );
		NetTask task = new NetTask( "jy_tpya", RequestMode.normal, request, server, listener );
		NetSender.getInstance().send( task );
	}

	CompanyListener	companyListener	= new CompanyListener( this, this );

	@Override
	protected final void initView()
	{
		super.initView();

		toggleButton.setText( "投票" );
		if ( titleRightButton != null )
		{
			titleRightButton.setText( ResUtil.getString( R.string.title_right_text ) );
		}

	}

	@Override
	protected final void loadData()
	{
		super.loadData();

		submitButton = (Button) findViewById( R.id.btn_tab_vote_result );
		// The result tab and the search button each get their own SearchClickListener.
		submitButton.setOnClickListener( new SearchClickListener( this ) );

		backButton = (Button) findViewById( R.id.btn_tab_vote );
		backButton.setSelected( true );

		searchEdit = (EditText) findViewById( R.id.et_search );
		searchEdit.addTextChangedListener( new SearchWatcher( this, (byte) 0 ) );

		searchButton = (Button) findViewById( R.id.btn_search );
		searchButton.setOnClickListener( new SearchClickListener( this ) );

		companyList = (ListView) findViewById( R.id.list_company );
		// The adapter keeps the arrays passed now. Assigning new arrays to companyCodes or
		// companyNames later does not reach it unless they are passed again.
		companyAdapter = new RZRQTPCompanyAdapter( this, companyCodes,
				companyNames );

		companyList.setAdapter( companyAdapter );
		companyList.setOnItemClickListener( itemClickHandler );

	}

	@Override
	protected final void requireLogin()
	{
		// do nothing ...
	}

	private ItemClickHandler	itemClickHandler	= new ItemClickHandler( this, (byte) 0 );

	boolean	autoFilter	= true;

	int				searchIndex	= 0;

	@Override
	protected void onResume()
	{
		super.onResume();
		// initView runs again on every resume, after the base onResume, which resets the title
		// texts.
		initView();
	}

	@Override
	protected final void confirmExit()
	{
		TradeSessionHelper.onBeforeExitPrompt();

		DialogUtil.showConfirmDialog( this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消",
				new TPSRExitListener( this ), null );
	}

}
