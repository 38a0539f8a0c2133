/*
 * Lists target securities in a scrollable table and lets the user highlight one row. The
 * constructor creates empty row arrays, loadData builds the adapter over them, and each onResume
 * sends a fresh query whose rows arrive through the YdbdcxQueryListener callback while the adapter
 * is reset to zero rows. Row taps and scrolling share highlightedRow and highlightView: a tap
 * colours the tapped view and remembers its position, and scrolling recolours that view depending
 * on whether the remembered row is on screen. onPause writes 1281 or -1 under "GO" according to
 * returnFlag.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.fennovik.common.net.message.NetMessage;

import custom.android.ui.PopupHelper;
import custom.android.widget.ScrollListView;

import java.lang.reflect.Array;

public class JY_ZRTJR_YDBDCXActivity extends JYQueryActivity implements AbsListView.OnScrollListener {

	/**
	 * Width of each content row: 17 cells per row for both the initial and the reset content
	 * arrays.
	 */
	int columnCount = 17;
	int stateColumnCount = 17;

	NetMessage queryHelper;
	boolean loading = false;
	int pageIndex = 0;

	View highlightView;
	int highlightedRow;
	int headerIndex;

	/**
	 * The callback handed to the target-securities request in onResume; the request's rows come
	 * back through it.
	 */
	private YdbdcxQueryListener itemClickListener = new YdbdcxQueryListener(this, this);

	public JY_ZRTJR_YDBDCXActivity() {
		super();
		// Array.newInstance with dimensions {0, columnCount} yields a String[0][17]: no rows, so
		// the table starts empty.
		contentArray = (String[][])Array.newInstance(String.class, new int[]{0, columnCount});
		stateArray = (int[][])Array.newInstance(int.class, new int[]{0, stateColumnCount});
		//标的证券查询
		super.currentIndex = 1293;
		setBottomEnabled(false);
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cH;
	}

	@Override
	protected final void initView() {
		super.initView();
		toggleButton.setText("标的证券查询");
		if (titleRightButton != null) {
			titleRightButton.setText(ResourceHelper.getString(R.string.L));
		}
	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected final void loadData() {
		super.loadData();
		resultListView = (ScrollListView) findViewById(R.id.oo);
		highlightView = getLayoutInflater().inflate(R.layout.ce, (ViewGroup) getWindow().getDecorView(), false);
		// The adapter receives the current empty arrays, the state width of 17 and a
		// YdbdcxRowClickListener for row taps.
		resultAdapter = new JYSLVAdapter(this, ColumnConfig.getTargetSecurityColumns(), contentArray, stateArray, stateColumnCount, new YdbdcxRowClickListener(this), this);
		resultListView.bindAdapter(resultAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PopupHelper.dismissAll();
		if (!returnFlag)
			PrefsStore.putInt("GO", 1281);
		else
			// 以初始值为准
			PrefsStore.putInt("GO", -1);
		dismissLoading();
	}

	@Override
	protected void onResume() {
		showLoading(this);
		// The query goes out before the table is cleared below; its rows come back through
		// itemClickListener.
		JyRequestSender.queryTargetSecurities("Z", AppContext.getAccountType(2), AppContext.getAccountNo(2), AppContext.getPassword(), AppContext.getOrgCode(), "",
				"","", 0, itemClickListener, "rzrq_bdzqcx", 0);
		AdviserUtil.stop();
		// Forgets any highlighted row and view from before the pause, so onScroll returns early
		// until the user taps a row again.
		headerIndex = -1;
		highlightedRow = -1;
		highlightView = null;
		resultAdapter.setData(
				(String[][])Array.newInstance(String.class, new int[]{0, columnCount}),
				stateArray);// !!must create a empty array here !not
							// stateArray=null;
		resultAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Logger.getInstance().debug("FundFECX",
				(new StringBuilder()).append(firstVisibleItem).append(":")
						.append(visibleItemCount).append(":")
						.append(totalItemCount).toString());
		// There is nothing to recolour when every row fits on screen or no row has been tapped;
		// with 8 rows in total and 10 visible, the method returns here.
		if (totalItemCount <= visibleItemCount || highlightView == null)
			return;
		// Both ends are inclusive: firstVisibleItem 5 and visibleItemCount 10 colour rows 5
		// through 14.
		if (highlightedRow >= firstVisibleItem
				&& highlightedRow < firstVisibleItem + visibleItemCount)
			highlightView.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
		else
			highlightView.setBackgroundColor(Color.WHITE);
	}

	@Override
	protected final void confirmExit() {
		AdviserUtil.stop();
		DialogUtil.showConfirmDialog(this, "交易提示", "确定要退出信用交易吗？", "确定", "取消", new YdbdcxExitListener(this), null);
	}

	/** The target securities as the table's rows. */
	static final class YdbdcxQueryListener extends TradeRowsCallback<JY_ZRTJR_YDBDCXActivity> {
		YdbdcxQueryListener(Activity activity, JY_ZRTJR_YDBDCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is highlighted. */
	static final class YdbdcxRowClickListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_YDBDCXActivity activity;

		YdbdcxRowClickListener(JY_ZRTJR_YDBDCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Resetting the previous view to white first keeps at most one row coloured.
			if (activity.highlightView != null) {
				activity.highlightView.setBackgroundColor(Color.WHITE);
			}
			activity.highlightedRow = position;
			activity.highlightView = view;
			// The adapter is told the position as well, besides the view being coloured directly.
			activity.resultAdapter.setSelectedItem(position);
			view.setBackgroundColor(ResourceHelper.getColor(R.color.aN));
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class YdbdcxExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDBDCXActivity activity;

		YdbdcxExitListener(JY_ZRTJR_YDBDCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logout happens before finish, as on the other credit-trading screens.
			AppContext.logout();
			activity.finish();
		}
	}
}
