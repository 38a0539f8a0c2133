/*
 * Lists the orders returned by a query in a scrollable table and remembers which row was tapped.
 * The constructor sets 16 as both rowCount and colCount and creates empty arrays; loadData binds a
 * JYSLVAdapter over them. Each onResume clears the remembered click, replaces the arrays with new
 * empty ones and sends a queryOrders request whose rows come back through a new
 * YddrwtcxQueryListener. The title is taken from the same string array that
 * JY_ZRTJR_YDJRYW_HomeActivity uses for its menu labels. onPause writes 1281 or -1 under "GO"
 * according to returnFlag.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.config.ColumnConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.commons.log.Logger;
import com.fennovik.common.android.base.ResourceHelper;
import com.fennovik.common.app.session.AppContext;

import custom.android.ui.PopupHelper;
import custom.android.widget.ScrollListView;

import java.lang.reflect.Array;
import java.util.HashMap;

public class JY_ZRTJR_YDDRWTCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener{

	private View headerView;
	private int sortColumn = 0;
	private boolean loaded = false;

	private HashMap paramCache = new HashMap();
	View pinnedView;
	int lastClickedRow;
	int lastClickedColumn;
	
	public JY_ZRTJR_YDDRWTCXActivity() {
		super();
		currentIndex = 1289;
		rowCount = 16;
		colCount = 16;
		contentArray = null;
		// The second dimension comes from rowCount, so each row has room for 16 cells; with zero
		// rows the table starts empty.
		contentArray = (String[][]) Array.newInstance(String.class, new int[]{0, rowCount});
		stateArray = (int[][])Array.newInstance(int.class,new int[]{0,colCount});
		// -1 in both fields means no row or column has been tapped yet.
		lastClickedRow = -1;
		lastClickedColumn = -1;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cH;
	}

	/**
	 * Only forwards to the base class; because it is final, subclasses cannot change how rows are
	 * refreshed.
	 */
	@Override
	public final void refreshData(String data[][],int[][] stateArray) {
		super.refreshData(data,stateArray);
	}

	@Override
	protected final void initView() {
		super.initView();

		// Index 3 of R.array.N, the fourth entry of the list that JY_ZRTJR_YDJRYW_HomeActivity
		// shows as menu labels.
		toggleButton.setText(ResourceHelper.getStringArray(R.array.N)[3]);
		if (titleRightButton != null) {
			titleRightButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected final void loadData() {
		super.loadData();

		resultListView = (ScrollListView) findViewById(R.id.oo);
		// With attachToRoot false, the decor view only supplies layout parameters; the inflated
		// header is not added to the window here.
		headerView = getLayoutInflater().inflate(R.layout.ce, (ViewGroup) getWindow().getDecorView(), false);

		resultAdapter = new JYSLVAdapter(
				JY_ZRTJR_YDDRWTCXActivity.this,
				ColumnConfig.getOrderColumns(), contentArray, stateArray, colCount,
				new YddrwtcxRowClickListener(this), this);

		resultListView.bindAdapter(resultAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PopupHelper.dismissAll();
		if (!returnFlag) {
			PrefsStore.putInt("GO", 1281);
		} else {
			// 以初始值为准
			PrefsStore.putInt("GO", -1);
		}
		dismissLoading();
	}

	@Override
	protected void onResume() {
		Logger.getInstance().debug("", "----------onResume-----");
		PopupHelper.dismissAll();
		
		// Clears the remembered tap before new data arrives, since the old position may not exist
		// in the next result.
		lastClickedRow = -1;
		lastClickedColumn = -1;
		pinnedView = null;
		
		onRefresh();
		
		contentArray = (String[][])Array.newInstance(String.class,
	            new int[] {
	                0, rowCount
	            });
	          stateArray = (int[][])Array.newInstance(Integer.TYPE, new int[] {
	      	        0, colCount
	      	      });
       
		super.onResume();
		onStateChanged(true,true);

		// The loading indicator is shown just before the request goes out; onPause dismisses it if
		// the screen is left.
		showLoading(this);
		JyRequestSender.queryOrders(AppContext.getAccountType(2), AppContext
				.getAccountNo(2), AppContext.getPassword(), "", "", "0",
				 "", new YddrwtcxQueryListener(this, this),
				"jywtcdcx");
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.stop();
		DialogUtil.showConfirmDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消",
				new YddrwtcxExitListener(this), null);
	}
	

	/** Today's borrowing applications as the table's rows. */
	static final class YddrwtcxQueryListener extends TradeRowsCallback<JY_ZRTJR_YDDRWTCXActivity> {
		YddrwtcxQueryListener(Activity activity, JY_ZRTJR_YDDRWTCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is remembered and highlighted. */
	static final class YddrwtcxRowClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_YDDRWTCXActivity activity;

		YddrwtcxRowClickListener(JY_ZRTJR_YDDRWTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the position and view are stored and passed to the adapter; unlike the
			// target-securities screen, no background colour is set here.
			activity.lastClickedRow = position;
			activity.pinnedView = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class YddrwtcxExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDDRWTCXActivity activity;

		YddrwtcxExitListener(JY_ZRTJR_YDDRWTCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppContext.logout();
			activity.finish();
		}
	}
}
