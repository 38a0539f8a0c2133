package com.fennovik.android.phone.jj.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.config.TableConfig;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.fund.FundRgRequest;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.widget.ScrollListView;

/**
 * Query list with a redeem button. Its rows are reloaded from a "fund_rg" request every time the
 * screen resumes.
 */
public class FundDQLCMXCXActivity extends FundQueryActivity implements OnScrollListener {
	private RedeemClickListener 	redeemListener;
	private Button 				redeemButton;

	int							columnCount3;   /*列数*/
	int 						valueCount;     /*每条数据的值个数*/
	int 						selectedPosition;
	int							pressedPosition;
	View 						selectedView;
	
	FundRgRequest				request;
	String [][] 				cellTexts5;
	int[][]					cellFlags;

	private FundQueryRequestCallback refreshCallback;

	
	private Button firstButton3;
	private Button secondButton3;
	private Button thirdButton;

	private String pendingKey,pendingValue;

	public FundDQLCMXCXActivity(){
		super();

		columnCount3   = 17;
		valueCount     = 17;

		// Both arrays start with zero rows and fixed widths (17 each), so the adapter built in
		// loadData gets non-null data before any response arrives.
		cellTexts5 = new String[0][columnCount3];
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

	@Override
	protected final void loadData() {
		super.loadData();
		
		firstButton3 = (Button)findViewById(R.id.bR);		
		secondButton3 = (Button)findViewById(R.id.cc);				
		redeemButton = (Button)findViewById(R.id.aU);
		thirdButton = (Button)findViewById(R.id.L);
		
		// Only redeemButton is used without a null check, so the layout must contain R.id.aU.
		redeemButton.setText("赎回");
		redeemButton.setOnClickListener(redeemListener);
		if(secondButton3 != null)
			secondButton3.setVisibility(View.GONE);
		if(firstButton3 != null)
			firstButton3.setVisibility(View.GONE);
		if(thirdButton != null)
			thirdButton.setVisibility(View.GONE);
		
		listView = (ScrollListView)findViewById(R.id.od);
		if(listView != null){
			// The same cellTexts5 and cellFlags arrays, both empty at this point, are handed to
			// the adapter. Rows are only replaced through setData.
			listAdapter = new FundSLVAdapter(this, TableConfig.getDqlcColumnTitles(), cellTexts5, cellFlags, valueCount, new ItemClickListener(	this), this);
			listView.bindAdapter(listAdapter);
		}
	}

	@Override
	protected void onResume(){
		showLoading(this);
		
		// The account values come from slot 1 of AppContext. The fund code, company code and query
		// position are sent empty.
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
				
		// -1 means nothing is selected. Clearing it stops a highlight from the previous visit
		// being applied to the new rows.
		selectedPosition = -1;
		pressedPosition = -1;
		selectedView = null;
		// listView and listAdapter are only created when R.id.od exists, but they are used here
		// without a check.
		listView.scrollTo(0);		
		listView.reset();
		// Shows an empty table while the request is in flight. cellFlags is passed through
		// unchanged.
		listAdapter.setData(new String[0][columnCount3], cellFlags);
		listAdapter.notifyDataSetChanged();
		
		super.onResume();
	}
	
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
}
