/*
 * Shows the result table for a variety-information query over two saved dates. loadData reads the
 * start and end strings from their own PZXXCX preference keys and binds an adapter with no rows to
 * the list view. Each onResume sends the query through JyRequestSender with PzxxRequestHandler as
 * the callback, then scrolls up, resets and empties the table. Title and back go to page 1121
 * unless currentIndex is 1020, while onViewAttached goes to 1125.
 */
package com.fennovik.android.phone.jy.ydgh.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;

import custom.android.dialog.DialogHelper;
import custom.android.widget.ScrollListView;

public class MyJY_YDGH_PZXXCXListActivity extends JYQueryActivity{

	public MyJY_YDGH_PZXXCXListActivity(){
        // Built in the constructor so the callback exists before onResume first sends the query.
        requestHandler = new PzxxRequestHandler(MyJY_YDGH_PZXXCXListActivity.this, this);
		// 1126 identifies this screen; onViewAttached leaves for 1125.
		currentIndex = 1126;
		setOnBottomEnabled(false);
	}
	
	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.cp;
	}

	@Override
	protected final void onViewAttached(View v){
		AdviserUtil.onPageLeave();
		navigate(1125, AppGlobals.prefsStore,
				-1, true);
	}
	
	private LinearLayout emptyLayout;
	private PzxxRequestHandler requestHandler;
	int dataColumnCount = 15;
	int columnCount = 15;
	/**
	 * dataColumnCount and columnCount are both 15, and with zero rows nothing is allocated.
	 */
	String[][] tableData = new String[0][dataColumnCount];
	int[][] tableWidths = new int[0][columnCount];
	private String startDate,endDate;
	
	@Override
	protected final void initView(){
		super.initView();
		
		toggleButton.setText("\u54c1\u79cd\u4fe1\u606f\u67e5\u8be2");
		toggleButton.setEnabled(false);
		
		if(titleRightButton != null){
			titleRightButton.setVisibility(View.GONE);
		}
		setTitleView(contentView);
	}

	@Override
	protected final void onTitleClick(View v){
		AdviserUtil.onPageLeave();
		if(currentIndex == 1020)
			super.onTitleClick(v);
		else{
			navigate(1121, AppGlobals.prefsStore,
				-1, true);
		}
	}
	
	@Override
	protected final void loadData(){
		super.loadData();
		
		// These PZXXCX keys are separate from the YQHYCX keys the date-query screen writes, so the
		// two queries keep their own date ranges.
		startDate = AppGlobals.prefsStore.getString("JY_YDGH_PZXXCX_START_DATE");
		endDate = AppGlobals.prefsStore.getString("JY_YDGH_PZXXCX_END_DATE");
		
		emptyLayout = (LinearLayout) findViewById(R.id.kX);
		// The empty-state layout starts hidden each time loadData runs.
		emptyLayout.setVisibility(View.GONE);
		
		resultListView = (ScrollListView) findViewById(R.id.ol);
		if (resultListView != null){
			resultAdapter = new JYSLVAdapter(this,
					DataProvider.getPzxxcxColumns(), tableData,tableWidths, 
					columnCount,null);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	@Override
	public final void onBackKey(){
		AdviserUtil.onPageLeave();
		if(currentIndex == 1020)
			super.onBackKey();
		else{
			navigate(1121, AppGlobals.prefsStore,
				-1, true);
		}

	}
	@Override
	protected void onPause(){
		// Closes every dialog DialogHelper tracks before pausing.
		DialogHelper.dismissAll();
		super.onPause();
	}
	@Override
	protected void onResume(){
		showLoading(this);
		// Unlike the deferred-contract list, this query takes no count argument; it needs loadData
		// to have set the dates, the list view and the adapter first.
		JyRequestSender.sendVarietyInfoQuery("Z", 
				AppContext.getAccount(1), 
				AppContext.getPassword(1), 
				AppContext.getSession(), 
				startDate, 
				endDate, 
				requestHandler, "jy_ydgh_pzxxcx");
		
		// 刷新表格
		resultListView.scrollTo(0);
		resultListView.reset();
		
		// Replacing the data with zero rows of 15 columns and invalidating makes the list draw
		// empty until new data is set.
		resultAdapter.setData(new String[0][dataColumnCount], tableWidths);
		resultAdapter.notifyDataSetInvalidated();
		
		super.onResume();
	}

	/**
	 * Passed to sendVarietyInfoQuery as the request callback, typed to this activity as its owner.
	 */
	static final class PzxxRequestHandler extends TradeRowsCallback<MyJY_YDGH_PZXXCXListActivity> {
		PzxxRequestHandler(Activity activity, MyJY_YDGH_PZXXCXListActivity owner) {
			super(activity, owner);
		}
	}
}
