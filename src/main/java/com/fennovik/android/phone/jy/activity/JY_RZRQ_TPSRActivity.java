/*
 * Searches the vote motions of a company and opens the vote order for one of them. SearchWatcher
 * keeps the typed text in selectedCompany. The search button trims the box text again and calls
 * requestMotions, which sends a VoteMotionQueryRequest to server 8. CompanyListener keeps the
 * returned rows in motions and copies columns 0 and 1 into the code and name arrays the list
 * shows. Tapping a row stores that row's columns in PrefsStore under the keys the vote order
 * screen reads during construction, then starts that screen. The result tab navigates to index
 * 1257.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.RZRQTPCompanyAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.server.ServerInfo;
import com.fennovik.common.net.sender.NetMsgSender;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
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
	 * Both arrays start empty so the adapter can be built in loadData before any reply arrives.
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
		// 1256 is the index the vote-result screen's vote tab navigates to.
		currentIndex = 1256;
	}

	// 按当前选中的公司查询投票议案
	static void requestMotions( JY_RZRQ_TPSRActivity activity )
	{
		// The loading indicator shown here is dismissed by CompanyListener.onShowStatus.
		startLoading( activity );
		String accountType = AppGlobals.getAccountType( 2 );
		String accountNo = AppGlobals.getAccountNo( 2 );
		String sessionId = AppGlobals.getSessionId( 2 );
		String branchId = AppGlobals.getBranchId();
		// On the search-button path, the keyword was set from the trimmed search box just before
		// this call.
		String keyword = activity.selectedCompany;
		// requestMotions is static, so it takes the callback from the activity. The field is
		// initialized during construction, so it exists before any click.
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
		NetMsgSender.getInstance().send( task );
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

		// The result tab and the search button each get their own SearchClickListener. The
		// listener tells them apart by comparing the view with submitButton.
		submitButton = (Button) findViewById( R.id.btn_tab_vote_result );
		submitButton.setOnClickListener( new SearchClickListener( this ) );

		backButton = (Button) findViewById( R.id.btn_tab_vote );
		backButton.setSelected( true );

		searchEdit = (EditText) findViewById( R.id.et_search );
		searchEdit.addTextChangedListener( new SearchWatcher( this, (byte) 0 ) );

		searchButton = (Button) findViewById( R.id.btn_search );
		searchButton.setOnClickListener( new SearchClickListener( this ) );

		companyList = (ListView) findViewById( R.id.list_company );
		// The adapter starts over the empty arrays. CompanyListener hands it new arrays through
		// setData.
		companyAdapter = new RZRQTPCompanyAdapter( this, companyCodes,
				companyNames );

		companyList.setAdapter( companyAdapter );
		// itemClickHandler is declared further down. It is still set here, because field
		// initializers run during construction, before loadData.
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
		// initView runs again on every resume, which sets the title texts again.
		super.onResume();
		initView();
	}

	@Override
	protected final void confirmExit()
	{
		AdviserUtil.onExitPrompt();

		DialogUtil.showConfirmDialog( this, "交易提示",
				"确定要退出信用交易吗？", "确定", "取消",
				new TPSRExitListener( this ), null );
	}


	/** The motions found: the list shows them; their details go to the vote order. */
	static final class CompanyListener extends RequestCallback<JY_RZRQ_TPSRActivity> {
		/**
		 * The array starts empty so the row lookup always has one to read. Each reply replaces it
		 * whole, and the list rows are in the same order.
		 */
		String[][] motions = new String[0][];

		CompanyListener(Activity activity, JY_RZRQ_TPSRActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (JY_RZRQ_LoginActivity.refused(owner, ptl)) {
				return;
			}
			// Each motion row needs at least two columns: column 0 is the code and column 1 is the
			// name.
			motions = ((VoteMotionQueryRequest) ptl).rows();
			owner.companyCodes = new String[motions.length];
			owner.companyNames = new String[motions.length];
			for (int i = 0; i < motions.length; i++) {
				owner.companyCodes[i] = motions[i][0];
				owner.companyNames[i] = motions[i][1];
			}
			// The new arrays are passed to the adapter because it was built over the old ones.
			owner.companyAdapter.setData(owner.companyCodes, owner.companyNames);
			owner.companyAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** 查询 looks up the motions of the company typed; the result tab opens the vote results. */
	static final class SearchClickListener implements View.OnClickListener {
		private final JY_RZRQ_TPSRActivity activity;

		SearchClickListener(JY_RZRQ_TPSRActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (v == activity.submitButton) {
				activity.navigate(1257, null, -1, false);
				return;
			}
			// The search always uses the current box text, trimmed, whatever the watcher last
			// stored.
			activity.selectedCompany = activity.searchEdit.getText().toString().trim();
			requestMotions(activity);
		}
	}

	/** The typed text is the company looked up. */
	static final class SearchWatcher implements TextWatcher {
		private final JY_RZRQ_TPSRActivity activity;

		SearchWatcher(JY_RZRQ_TPSRActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This only records the text. Nothing is sent until the search button is pressed.
			activity.selectedCompany = s.toString().trim();
		}
	}

	/**
	 * A motion opens the vote order with its details: motion code, type name, number of
	 * candidates, order type, vote code, exchange and shareholder code.
	 */
	static final class ItemClickHandler implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_TPSRActivity activity;

		ItemClickHandler(JY_RZRQ_TPSRActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position indexes motions directly, because the list arrays were filled in
			// the same order.
			String[] m = activity.companyListener.motions[position];
			// keys[i] is paired with column i. The empty key at 1 skips column 1, the name. So
			// column 0 goes to RZRQ_TPGN_YADM, and columns 2 to 7 go to the remaining keys. The
			// row needs at least 8 columns.
			String[] keys = { "RZRQ_TPGN_YADM", "", "RZRQ_TPGN_TYPENAME", "RZRQ_TPGN_AMOUNT", "RZRQ_TPGN_TYPE", "RZRQ_TPGN_TPDM",
					"RZRQ_JYSDM", "RZRQ_GDDM" };
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].length() > 0) {
					PrefsStore.putString(keys[i], m[i]);
				}
			}
			// The values are stored before the vote order screen is created, so its field
			// initializers read this motion.
			activity.startActivity(new Intent(activity, JY_RZRQ_TPCXActivity.class));
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class TPSRExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_TPSRActivity activity;

		TPSRExitListener(JY_RZRQ_TPSRActivity activity) {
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
