/*
 * Shows the result table for the query whose dates the date screen saved. loadData reads the saved
 * start and end strings and binds an adapter with no rows to the list view. Each onResume sends
 * the query with those dates through JyRequestSender, passing ListRequestHandler as the callback,
 * then empties the table. Title and back go to page 1121 unless currentIndex is 1020, and
 * onViewAttached goes to 1129, the index the date screen sets for itself.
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
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;

import custom.android.dialog.DialogHelper;
import custom.android.widget.ScrollListView;

public class JY_YDGH_YQHYCXListActivity extends JYQueryActivity{
	
	public JY_YDGH_YQHYCXListActivity(){
		super();
		// The callback is built in the constructor, so it already exists when onResume sends the
		// first request.
		requestHandler =new ListRequestHandler(JY_YDGH_YQHYCXListActivity.this,this);
		currentIndex = 1130;
		setOnBottomEnabled(false);
	}
	
	@Override
	protected final int getFallbackLayoutId(){
		return R.layout.cp;
	}

	@Override
	protected final void onViewAttached(View v){
		AdviserUtil.onPageLeave();
		navigate(1129, AppGlobals.prefsStore,
				-1, true);
	}
	
	private LinearLayout emptyLayout;
	private ListRequestHandler requestHandler;
	private int dataColumnCount = 27;
	int columnCount = 27;
	/**
	 * Zero rows of 27 columns, so the adapter starts with nothing to show.
	 */
	String[][] tableData = new String[0][columnCount];
	int[][] tableWidths = new int[0][columnCount];
	
	private String startDate,endDate;
	@Override
	protected final void initView(){
		super.initView();
		toggleButton.setText("\u5ef6\u671f\u5408\u7ea6\u67e5\u8be2");
		toggleButton.setEnabled(false);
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
		
		// These are the keys the date screen writes in setStartDate and setEndDate, holding
		// yyyyMMdd strings such as 20120314.
		startDate = AppGlobals.prefsStore.getString("JY_YDGH_YQHYCX_START_DATE");
		endDate = AppGlobals.prefsStore.getString("JY_YDGH_YQHYCX_END_DATE");
		
		emptyLayout = (LinearLayout) findViewById(R.id.kX);
		emptyLayout.setVisibility(View.GONE);
		
		resultListView = (ScrollListView) findViewById(R.id.ol);
		if (resultListView != null){
			resultAdapter = new JYSLVAdapter(
					this, DataProvider.getYqhycxColumns(), tableData,
					tableWidths, columnCount,
					null);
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
		// Closes every dialog DialogHelper tracks before the activity pauses.
		DialogHelper.dismissAll();
		super.onPause();
	}
	@Override
	protected void onResume(){
		showLoading(this);
		// Read from a dimension resource and passed as the last argument of the query.
		final int count = ResourceUtil.getDimen(R.dimen.bF);
		System.out.println("");
		
		// Relies on loadData having run first, since startDate, endDate, resultListView and
		// resultAdapter are all assigned there.
		JyRequestSender.sendDeferredContractQuery("Z", 
				AppContext.getAccount(1), 
				AppContext.getPassword(1), 
				AppContext.getSession(), 
				startDate, 
				endDate, 
				"1",
				requestHandler, "jy_ydgh_dghhycx", count);
		
		// 刷新表格
		resultListView.scrollTo(0);
		// The table is cleared right after sending, so rows from an earlier visit are gone while
		// the new request is pending.
		resultListView.reset();
		
		resultAdapter.setData(new String[0][dataColumnCount], tableWidths);
		resultAdapter.notifyDataSetInvalidated();
		
		super.onResume();
	}

	static final class ListRequestHandler extends TradeRowsCallback<JY_YDGH_YQHYCXListActivity> {
		ListRequestHandler(Activity activity, JY_YDGH_YQHYCXListActivity owner) {
			super(activity, owner);
		}
	}
}
