/*
 * Lists the user's fund holdings and lets the user start a trade on one of them. queryAssets
 * requests the holdings, PriceTextWatcher turns the reply into cellValues and cellTypes for the
 * list, and PriceKeyListener records the clicked row. The four action buttons share
 * AmountTouchListener, which needs a chosen row. It stores that row's column 1 under "JJ_FECX" and
 * opens the pressed button's screen; the add button first puts the code into FavoriteFundStore.
 * onResume clears the selection and the list, then queries again.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.column.ColumnConfig;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.favorite.FavoriteFundStore;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.msg.FundSharesMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ScrollListView;

/**
 * 基金资产查询
 * */

public class FundZCCXActivity extends FundQueryActivity implements
		AbsListView.OnScrollListener {
	private Button redeemButton;
	private Button subscribeButton;
	private Button buyButton;
	private Button addWatchlistButton;
	/**
	 * Width of each row of cellValues; pageSize is the width of cellTypes and the column count
	 * given to the adapter.
	 */
	int fieldCount = 8;
	int pageSize = 8;
	String[][] cellValues = new String[0][fieldCount];
	int[][] cellTypes = new int[0][pageSize];
	
	/**
	 * -1 after onResume means no row is chosen; AmountTouchListener refuses to act while this is
	 * below 0.
	 */
	int selectedPosition;
	int highlightedPosition;
	FundSharesMsg assetTask;
	View selectedView;
	private PriceTextWatcher itemClickListener = new PriceTextWatcher(this, this);
	private AmountTouchListener buttonClickListener = new AmountTouchListener(
			this);

	public FundZCCXActivity() {
		super();
		currentIndex = 2151;
		setBottomEnabled(false);
	}

	private void queryAssets() {
		showLoading(FundZCCXActivity.this);
		// PriceTextWatcher receives the reply, and its status callback dismisses the loading
		// indicator shown above.
		FundRequests.queryShares(AppContext.getUserCode(1), "", "0",
				AppContext.getAccountCode(1), "",
				itemClickListener, "fund_fe", 1);

	}

	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fund_query_list;
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("基金资产查询");
		if (secondButton != null) {
			secondButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		redeemButton = (Button) findViewById(R.id.action_button_first);
		subscribeButton = (Button) findViewById(R.id.action_button_second);
		buyButton = (Button) findViewById(R.id.action_button_third);
		addWatchlistButton = (Button) findViewById(R.id.action_button_fourth);
		buyButton.setText("认购");
		subscribeButton.setText("申购");
		redeemButton.setText("赎回");
		addWatchlistButton.setText("添加自选");
		buyButton.setOnClickListener(buttonClickListener);
		redeemButton.setOnClickListener(buttonClickListener);
		subscribeButton.setOnClickListener(buttonClickListener);
		addWatchlistButton.setOnClickListener(buttonClickListener);
		listView = (ScrollListView) findViewById(R.id.fund_query_list_view);
		if (listView != null) {
			listAdapter = new FundSLVAdapter(this,
					ColumnConfig.assetColumns(), cellValues, cellTypes,
					pageSize, new PriceKeyListener(
							this, (byte) 0),
					this);
			listView.bindAdapter(listAdapter);
			queryAssets();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Both indexes and the view are cleared before the new query, so no selection points into
		// rows the reply replaces.
		selectedPosition = -1;
		highlightedPosition = -1;
		selectedView = null;
		listView.scrollTo(0);
		listView.reset();
		// An empty grid of the field width is shown until the new reply arrives.
		listAdapter.setData(new String[0][fieldCount], cellTypes);
		listAdapter.notifyDataSetInvalidated();
		queryAssets();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onPageEvent();
		// The highlight is only updated when the list is longer than what is visible. The upper
		// bound firstVisibleItem + visibleItemCount is exclusive.
		if (totalItemCount > visibleItemCount) {
			if (selectedView != null) {
				if ((highlightedPosition >= firstVisibleItem)
						&& (highlightedPosition < firstVisibleItem
								+ visibleItemCount)) {
					selectedView.setBackgroundColor(Color.YELLOW);
				} else {
					selectedView.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.onPageEvent();
	}

	/** The holdings reply: one row a fund. */
	static final class PriceTextWatcher extends RequestCallback<FundZCCXActivity> {
		PriceTextWatcher(Activity activity, FundZCCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				// A refused reply leaves assetTask and the list as they were.
				return;
			}
			owner.assetTask = (FundSharesMsg) ptl;
			// shareRows hands the colour grid back through this one-slot array, along with the
			// rows it returns.
			int[][][] colors = new int[1][][];
			owner.cellValues = shareRows(owner.assetTask, owner.fieldCount, colors);
			owner.cellTypes = colors[0];
			owner.refreshData(owner.cellValues, owner.cellTypes);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A row becomes the selected fund of the action buttons. */
	static final class PriceKeyListener implements AdapterView.OnItemClickListener {
		private final FundZCCXActivity activity;

		PriceKeyListener(FundZCCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (activity.selectedView != null) {
				activity.selectedView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedPosition = position;
			activity.highlightedPosition = position;
			activity.selectedView = view;
			activity.listAdapter.setSelectedItem(position);
			view.setBackgroundColor(Color.YELLOW);
		}
	}

	/** Subscribe (2001), purchase (2003), redeem (2005) or add to my funds (2013) with the selected fund. */
	static final class AmountTouchListener implements View.OnClickListener {
		private final FundZCCXActivity activity;

		AmountTouchListener(FundZCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.selectedPosition < 0) {
				Toast.makeText(activity, "请先选择基金", Toast.LENGTH_SHORT).show();
				return;
			}
			// Column 1 of the chosen row is stored as the fund code for whichever screen opens
			// next.
			PrefsStore.putString("JJ_FECX", activity.cellValues[activity.selectedPosition][1]);
			// The buttons are checked in order: buyButton gives 2001, subscribeButton 2003 and
			// redeemButton 2005. Any other button, here only addWatchlistButton, gives 2013.
			int target = v == activity.buyButton ? 2001 : v == activity.subscribeButton ? 2003
					: v == activity.redeemButton ? 2005 : 2013;
			// 2013 is FundUserFundsActivity's currentIndex, so the fund joins the favourites that
			// screen lists before it opens.
			if (target == 2013) {
				FavoriteFundStore.getInstance().add(activity.cellValues[activity.selectedPosition][1]);
			}
			activity.navigate(target, null, -1, false);
		}
	}
}
