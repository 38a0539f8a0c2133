/*
 * Shows the user's held funds as table rows and lets them pick one to redeem. onResume sends the
 * "fund_rg" query and clears the table, and FundQueryRequestCallback later fills detailTexts and
 * cellFlags from the reply and hands them to the adapter. ItemClickListener records the tapped row
 * in selectedPosition and highlights it. RedeemClickListener reads column 1 of that row from
 * detailTexts, stores it under "JJ_DQTZDM" and navigates to screen 2005. The callback and both
 * listeners share the activity's package-visible fields, so a reply replaces the rows that the
 * redeem button reads.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.config.TableConfig;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundRgRequest;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class FundDQLCMXCXActivity extends FundQueryActivity implements OnScrollListener {
	private RedeemClickListener 	redeemListener;
	private Button 				redeemButton;

	int							detailColumnCount;   /*列数*/
	int 						valueCount;     /*每条数据的值个数*/
	int 						selectedPosition;
	int							pressedPosition;
	View 						selectedView;
	
	FundRgRequest				request;
	String [][] 				detailTexts;
	int[][]					cellFlags;

	private FundQueryRequestCallback refreshCallback;

	
	private Button rightButton;
	private Button middleButton;
	private Button thirdButton;

	private String pendingKey,pendingValue;

	public FundDQLCMXCXActivity(){
		super();

		// Both widths are 17, so every row and flag array built here or in the callback has 17
		// cells, though the reply fills only the first 8.
		detailColumnCount   = 17;
		valueCount     = 17;

		detailTexts = new String[0][detailColumnCount];
		cellFlags = new int[0][valueCount];

		refreshCallback = new FundQueryRequestCallback(this, this);


		pendingKey     = "";
		pendingValue   = "";

		redeemListener	= new RedeemClickListener(this);

		currentIndex = 2060;
		setBottomEnabled(false);
	}
	
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText(ResourceUtils.getString(R.string.ac));
	}

	@Override	
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	/**
	 * redeemButton is dereferenced without a null check, so the layout must contain R.id.aU. The
	 * other three buttons are only hidden, and only if present.
	 */
	@Override
	protected final void loadData() {
		super.loadData();
		
		rightButton = (Button)findViewById(R.id.bR);		
		middleButton = (Button)findViewById(R.id.cc);				
		redeemButton = (Button)findViewById(R.id.aU);
		thirdButton = (Button)findViewById(R.id.L);
		
		redeemButton.setText("赎回");
		redeemButton.setOnClickListener(redeemListener);
		if(middleButton != null)
			middleButton.setVisibility(View.GONE);
		if(rightButton != null)
			rightButton.setVisibility(View.GONE);
		if(thirdButton != null)
			thirdButton.setVisibility(View.GONE);
		
		listView = (ScrollListView)findViewById(R.id.od);
		if(listView != null){
			// The same detailTexts and cellFlags arrays, both empty at this point, are handed to
			// the adapter. Rows are only replaced through setData.
			listAdapter = new FundSLVAdapter(this, TableConfig.getDqlcColumnTitles(), detailTexts, cellFlags, valueCount, new ItemClickListener(	this), this);
			listView.bindAdapter(listAdapter);
		}
	}

	/**
	 * The query asks for all held funds: queryType "Z" with an empty fund code, company code and
	 * query position. The table is emptied and the selection reset to -1 in the same call, so the
	 * redeem button shows its toast until a row of the new reply is tapped.
	 */
	@Override
	protected void onResume(){
		showLoading(this);
		
		String accNO = AppContext.getFundAccount(1);
		String taNO = AppContext.getTaAccount(1);
		String khrq = AppContext.getCustomerCode();
		
		FundQueryRequestCallback clback = refreshCallback;
		RequestMode Mode = RequestMode.normal;
		FundRgRequest data = new FundRgRequest("fund_rg");
		data.queryType = "Z";
		data.fundAccount = accNO;
		data.taAccount = taNO;
		data.customerCode = khrq;
		data.fundCode = "";
		data.companyCode = "";
		data.queryPosition = "";
		RequestOptions options = RequestOptions.create(8);
		HttpRequest r = new HttpRequest("fund_rg", Mode, data, options, clback);		
		RequestDispatcher.getInstance().send(r);		
				
		selectedPosition = -1;
		pressedPosition = -1;
		selectedView = null;
		listView.scrollTo(0);		
		listView.reset();
		// The cleared table gets a fresh zero-row array, but detailTexts itself is not reset. It
		// changes only when a reply arrives.
		listAdapter.setData(new String[0][detailColumnCount], cellFlags);
		listAdapter.notifyDataSetChanged();
		
		super.onResume();
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** A row is chosen. */
	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		private final FundDQLCMXCXActivity activity;

		ItemClickListener(FundDQLCMXCXActivity activity) {
			this.activity = activity;
		}

		/**
		 * The previous row goes back to white before the new one takes the highlight color, so at
		 * most one row view is highlighted. pressedPosition mirrors selectedPosition; this class
		 * never reads it.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (activity.selectedView != null) {
				activity.selectedView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedPosition = position;
			activity.pressedPosition = position;
			activity.selectedView = view;
			if (view != null) {
				view.setBackgroundColor(ResourceUtils.getColor(R.color.aN));
			}
		}
	}

	/** "赎回": the chosen fund's redemption (2005) opens with its code. */
	static final class RedeemClickListener implements View.OnClickListener {
		private final FundDQLCMXCXActivity activity;

		RedeemClickListener(FundDQLCMXCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The bound check uses detailTexts.length, so both a reset selection (-1) and a stale
			// index past the last row of a shorter reply are refused.
			if (activity.selectedPosition < 0 || activity.selectedPosition >= activity.detailTexts.length) {
				Toast.makeText(activity, "请先选择基金", Toast.LENGTH_SHORT).show();
				return;
			}
			// Column 1 holds the fund code, because the reply callback copies codes[i] into that
			// cell.
			PrefsStore.putString("JJ_DQTZDM", activity.detailTexts[activity.selectedPosition][1]);
			activity.navigate(2005, null, -1, false);
		}
	}

	/** The held funds: one row each. */
	static final class FundQueryRequestCallback extends RequestCallback<FundDQLCMXCXActivity> {
		FundQueryRequestCallback(Activity activity, FundDQLCMXCXActivity owner) {
			super(activity, owner);
		}

		/**
		 * Builds one 17-cell row per entry in codes; a null codes array gives zero rows. The other
		 * parallel arrays (names, shares, available, navs, marketValues, dividendModes, companies)
		 * are indexed by the same i, so each must be at least as long as codes. For example, 2
		 * codes give 2 rows with cells 0 to 7 filled and cells 8 to 16 left as "", all drawn in
		 * black.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundRgRequest list = (FundRgRequest) ptl;
			// Assigning new arrays to the owner's fields, and not only to the adapter, keeps
			// RedeemClickListener reading the same rows that are shown.
			owner.request = list;
			int n = list.codes == null ? 0 : list.codes.length;
			owner.detailTexts = new String[n][owner.detailColumnCount];
			owner.cellFlags = new int[n][owner.valueCount];
			for (int i = 0; i < n; i++) {
				Arrays.fill(owner.detailTexts[i], "");
				String[] row = { list.names[i], list.codes[i], list.shares[i], list.available[i], list.navs[i],
						list.marketValues[i], list.dividendModes[i], list.companies[i] };
				System.arraycopy(row, 0, owner.detailTexts[i], 0, row.length);
				Arrays.fill(owner.cellFlags[i], Color.BLACK);
			}
			owner.listAdapter.setData(owner.detailTexts, owner.cellFlags);
			owner.listAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
