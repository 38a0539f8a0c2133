/*
 * Lists the funds kept in FavoriteFundStore and lets the user act on one of them. refreshFunds
 * sends the store's codes as a query, and UserFundsResultListener turns the reply into the cell
 * grids the list adapter shows. A row click records selectedPosition and selectedView. The options
 * menu, which the screen's button also opens, removes funds from the store, or writes the chosen
 * code under "JJ_FECX" before opening a trade screen or the popup menu. When the session's risk
 * level is "100", a trade first offers a risk test, which loads its questions into FundCache
 * before moving on.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.column.ColumnConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.menu.FundPopupMenu;
import com.fennovik.android.phone.request.FundRequests;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.utils.FundCache;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.favorite.FavoriteFundStore;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;
import com.fennovik.common.protocol.msg.FundInfoMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ToastUtil;
import custom.android.widget.ScrollListView;

import java.util.Arrays;

/**
 * 我的基金查询界面
 * */

public class FundUserFundsActivity extends FundQueryActivity implements
		AbsListView.OnScrollListener {
	private Button actionButton;
	/**
	 * Width of each row of cellValues; fundColumnCount is the width of cellTypes and the column
	 * count given to the adapter.
	 */
	int valueColumnCount = 10;
	int fundColumnCount = 10;
	/**
	 * Both grids are empty until the first reply, when UserFundsResultListener replaces them with
	 * one row per fund.
	 */
	String[][] cellValues = new String[0][valueColumnCount];
	int[][] cellTypes = new int[0][fundColumnCount];
	FavoriteFundStore dataManager = FavoriteFundStore.getInstance();
	private UserFundsResultListener resultHandler = new UserFundsResultListener(this, this);
	int pendingIndex, queryState = 0;
	/**
	 * Index into fundRecords.codes of the chosen row. -1 means none and is set by onResume and
	 * after a delete; each menu action checks it before reading a code.
	 */
	int selectedPosition;
	/**
	 * The row view painted as selected. It is repainted white when another row is picked, and
	 * onScroll recolours it.
	 */
	View selectedView;
	FundInfoMsg fundRecords;
	private FundPopupMenu actionMenu;
	
	public FundUserFundsActivity() {
		super();
		currentIndex = 2013;
		setBottomEnabled(false);
	}
	
	// 发起风险测评查询
	final void startRiskEvaluation() {
		// RiskEvaluationResultListener's status callback dismisses this indicator.
		showLoading(FundUserFundsActivity.this);
		FundRequests.queryRiskEvaluation(AppContext.getUserCode(1), AppContext.getClientId(),
				AppContext.getAccountCode(1), new RiskEvaluationResultListener(this, this), "jj_fxcsst");
	}
	
	@Override
	protected int getFallbackLayoutId() {
		return R.layout.fund_user_funds;
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("我的基金");
	}
	
	@Override
	protected void loadData() {
		super.loadData();
		listView = (ScrollListView) findViewById(R.id.user_funds_list);
		actionButton = (Button) findViewById(R.id.user_funds_button);
		actionButton.setOnClickListener(new UserFundsButtonListener(this));
		if (listView != null) {
			listAdapter = new FundSLVAdapter(this,
					ColumnConfig.userFundsColumns(), cellValues, cellTypes,
					fundColumnCount, new UserFundsItemListener(
					this, (byte) 0), this);
			listView.bindAdapter(listAdapter);
			refreshFunds();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 2, 0, "删除");
		menu.add(0, 3, 0, "删除全部");
		menu.add(0, 4, 0, "认购");
		menu.add(0, 5, 0, "申购");
		menu.add(0, 6, 0, "更多");
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The superclass sees the item first, but its result is ignored; the switch below decides
		// what is returned.
		super.onOptionsItemSelected(item);
		boolean delegateResult = true;
		String fundCode;
		switch (item.getItemId()) {
		case 2: // 删除
			if (selectedPosition >= 0) {
				// Deletes only the chosen row's fund, then clears the selection so the old index
				// is not reused on the list that refreshFunds reloads.
				fundCode = fundRecords.codes[selectedPosition];
				boolean result = dataManager.remove(fundCode);
				if (result) {
					ToastUtil.show(this, "删除成功");
				}
				selectedPosition = -1;
				this.refreshFunds();
			}
			break;
		case 3: // 删除全部
			// Empties the whole store, so the reload goes through the empty-store branch of
			// refreshFunds.
			dataManager.clear();
			this.refreshFunds();
			break;

		case 4: // 基金认购
			if (selectedPosition >= 0) {
				fundCode = fundRecords.codes[selectedPosition];
				// The code is stored before the risk check, so it is saved whether the dialog or
				// the trade screen comes next.
				PrefsStore.putString("JJ_FECX", fundCode);
				// 判断用户是否评测过风险
				if (AppContext.riskLevel.equals("100")) {
					DialogUtil
							.showDialog(
									this,
									false,
									"风险测评确认",
									AppContext.riskTip.equals("") ? "尊敬的客户，在开户之前您需要进行风险测评。您确定要进行风险测评吗？"
											: AppContext.riskTip,
									"确定", "取消",
									new RiskEvaluationConfirmListener(this, (byte) 0), null); // 进行风险测评对话框回调
				} else {
					gotoActivity(2001, null, -1, true);
				}

			}
			break;
		case 5: // 基金申购
			if (selectedPosition >= 0) {
				fundCode = fundRecords.codes[selectedPosition];
				PrefsStore.putString("JJ_FECX", fundCode);
				// 判断用户是否评测过风险
				if (AppContext.riskLevel.equals("100")) {
					DialogUtil
							.showDialog(
									this,
									false,
									"风险测评确认",
									AppContext.riskTip.equals("") ? "尊敬的客户，在开户之前您需要进行风险测评。您确定要进行风险测评吗？"
											: AppContext.riskTip,
									"确定", "取消", new RiskEvaluationConfirmListener(
											this, (byte) 0), null); // 进行风险测评对话框回调
				} else {
					gotoActivity(2003, null, -1, true);
				}
			}
			break;
		case 6: // 更多
			if (selectedPosition >= 0) {
				fundCode = fundRecords.codes[selectedPosition];
				int index = selectedPosition;
				// A new popup menu is built on each press; FundMenuItemListener later reads its
				// fundCode and targets.
				actionMenu = new FundPopupMenu(this, getDelegate());
				actionMenu.init();
				actionMenu.setFund(fundCode, index);
				actionMenu.setMenuListener(new FundMenuItemListener(this));
			} else {
				ToastUtil.show(this, "请选择相关条目！");
			}
			// This item returns false, while the other handled items return true after the switch.
			return false;
		default:// 其它情况交给父类处理
			// Clears the stored fund code before passing any item this screen does not handle to
			// the superclass.
			PrefsStore.putString("JJ_FECX", "");
			delegateResult = super.onMenuItemSelected(featureId, item);
			return delegateResult;
		}
		return true;
	}
	
	@SuppressWarnings("unused")
	final void refreshFunds() {
		showLoading(FundUserFundsActivity.this);
		String clientId = AppContext.getUserCode(1);
		String shareHolder = AppContext.getAccountCode(1);
		// Shadows the field of the same name; both come from FavoriteFundStore.getInstance().
		FavoriteFundStore dataManager = FavoriteFundStore.getInstance();
		int status = dataManager.getCount();
		String fundCodes = dataManager.getCodes();
		// With no favourites, the fixed code "000000" is sent in place of the store's code string,
		// and the request is still made.
		if (status == 0) {
			fundCodes = "000000";
		}
		FundRequests.queryUserFunds(clientId, fundCodes, shareHolder, "",
				"", "", "",
				resultHandler, "fund_userFunds");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Drops the old selection before reloading, so no index or highlighted view is left over
		// from the earlier rows.
		pendingIndex = -1;
		selectedPosition = -1;
		selectedView = null;
		listView.scrollTo(0);
		listView.reset();
		// Hands the adapter an empty grid of the value width until the reply of refreshFunds
		// arrives.
		listAdapter.setData(new String[0][valueColumnCount], cellTypes);
		listAdapter.notifyDataSetInvalidated();
		refreshFunds();
		super.onResume();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onPageEvent();
		// The highlight is only updated when the list is longer than what is visible. A row counts
		// as visible up to but not including firstVisibleItem + visibleItemCount.
		if (totalItemCount > visibleItemCount) {
			// Example: firstVisibleItem 5 and visibleItemCount 4 cover rows 5 to 8, so a selection
			// at 8 stays yellow and one at 9 turns white.
			if (selectedView != null) {
				if ((selectedPosition >= firstVisibleItem)
						&& (selectedPosition < firstVisibleItem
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

	/** The favourite funds, one row each in the fund list's columns. */
	static final class UserFundsResultListener extends RequestCallback<FundUserFundsActivity> {
		UserFundsResultListener(Activity activity, FundUserFundsActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.fundRecords = (FundInfoMsg) ptl;
			// Both grids are sized from the reply's count. Each row starts as empty strings and
			// then takes the reply's row, so a shorter row keeps "" in its tail. row(i) must hold
			// at most valueColumnCount values for the copy to fit.
			owner.cellValues = new String[owner.fundRecords.count][owner.valueColumnCount];
			owner.cellTypes = new int[owner.fundRecords.count][owner.fundColumnCount];
			for (int i = 0; i < owner.fundRecords.count; i++) {
				Arrays.fill(owner.cellValues[i], "");
				String[] row = owner.fundRecords.row(i);
				System.arraycopy(row, 0, owner.cellValues[i], 0, row.length);
				// Every cell is drawn black; no colour depends on the data.
				Arrays.fill(owner.cellTypes[i], Color.BLACK);
			}
			owner.refreshData(owner.cellValues, owner.cellTypes);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The questionnaire's questions: kept for the questionnaire screen (2011), which opens next. */
	static final class RiskEvaluationResultListener extends RequestCallback<FundUserFundsActivity> {
		RiskEvaluationResultListener(Activity activity, FundUserFundsActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// The questions are stored before navigate so the next screen can find them. A refused
			// reply neither stores nor navigates.
			FundCache.riskQuestions = (RiskQuestionMsg) ptl;
			owner.navigate(2011, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Agreeing to the risk test asks for its questions. */
	static final class RiskEvaluationConfirmListener implements DialogInterface.OnClickListener {
		private final FundUserFundsActivity activity;

		RiskEvaluationConfirmListener(FundUserFundsActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the confirm button starts the request; the dialog's other button was given no
			// listener.
			activity.startRiskEvaluation();
		}
	}

	/** A fund's row becomes the selected fund of the menu. */
	static final class UserFundsItemListener implements AdapterView.OnItemClickListener {
		private final FundUserFundsActivity activity;

		UserFundsItemListener(FundUserFundsActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only one row is painted at a time: the earlier view goes back to white before the
			// new one turns yellow.
			if (activity.selectedView != null) {
				activity.selectedView.setBackgroundColor(Color.WHITE);
			}
			activity.selectedPosition = position;
			activity.selectedView = view;
			activity.listAdapter.setSelectedItem(position);
			if (view != null) {
				view.setBackgroundColor(Color.YELLOW);
			}
		}
	}

	/** The screen's button opens its menu (delete, subscribe, purchase, more). */
	static final class UserFundsButtonListener implements View.OnClickListener {
		private final FundUserFundsActivity activity;

		UserFundsButtonListener(FundUserFundsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.openOptionsMenu();
		}
	}

	/** A trade of the "more" list opens its screen with the chosen fund. */
	static final class FundMenuItemListener implements AdapterView.OnItemClickListener {
		private final FundUserFundsActivity activity;

		FundMenuItemListener(FundUserFundsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Stores the popup's fund code, not the list's, and opens the screen listed at the
			// same position in the popup's targets.
			PrefsStore.putString("JJ_FECX", activity.actionMenu.fundCode);
			activity.navigate(activity.actionMenu.targets[position], null, -1, false);
		}
	}
}
