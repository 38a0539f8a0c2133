/*
 * Lists the credit account's extension applications on demand. Nothing is queried on resume; the
 * table fills only when the button labelled "展期" is pressed. loadData hides the previous and next
 * buttons, wires the extend button to ExtendClickListener, and binds the adapter only when the
 * list view exists. Each click sends an order query tagged "zqsqcx", whose reply goes to
 * ExtendQueryCallback; tapping a row highlights it.
 */
package com.fennovik.android.phone.jy.zrt.jr.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.ColumnConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;

import custom.android.util.UiState;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

public class JY_ZRTJR_YDZQSQCXActivity extends JYQueryActivity implements
	AbsListView.OnScrollListener {

	View emptyView;
	private Button prevButton;
	private Button nextButton;
	private Button extendButton;
	private int pageNumber = 0;
	private boolean loading = false;
	private HashMap queryParams = new HashMap<>();
	private ExtendClickListener extendListener ;
	int selectedPosition;
	int highlightedRow;
	

	/**
	 * The extend listener is made here so it already exists when loadData wires the button. Sizes
	 * are 16 by 16, with zero-row arrays.
	 */
	public JY_ZRTJR_YDZQSQCXActivity() {
		this.currentIndex = 1285;
		this.rowSize = 16;
		this.colSize = 16;
		this.contentArray = null;
		this.contentArray = new String[0][rowSize];
		this.stateArray = new int[0][colSize];
		this.selectedPosition = -1;
		this.highlightedRow = -1;
		this.extendListener = new ExtendClickListener(this);
		this.setBottomEnabled(false);
	}

    @Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}
    
    @Override
    public final void refreshData(final String[][] contents, final int[][] states) {
	        super.refreshData(contents, states);
	}

	@Override
	protected final void initView() {
		super.initView();
		// The title is the third entry of the string array.
		this.toggleButton.setText(ResourceUtil
				.getStringArray(R.array.N)[2]);
		if (titleRightButton != null)
			titleRightButton.setVisibility(View.GONE);
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.prevButton = (Button) this.findViewById(R.id.bR);
		this.nextButton = (Button) this.findViewById(R.id.cc);
		this.extendButton = (Button) this.findViewById(R.id.aU);
		// The extend button is used without a null check, so the layout must contain it. The
		// paging buttons are checked and hidden only when present.
		this.extendButton.setText("展期");
		this.extendButton.setOnClickListener(extendListener);
		
		if (this.nextButton != null)
			this.nextButton.setVisibility(View.GONE);
		
		if (this.prevButton != null)
			this.prevButton.setVisibility(View.GONE);

		this.resultListView = (ScrollListView) this.findViewById(R.id.od);
		// Without the list view no adapter is made here, and resultAdapter keeps whatever the base
		// class left in it.
		if (this.resultListView != null) {
			this.resultAdapter = new JYSLVAdapter(this, ColumnConfig
					.getExtensionApplyColumns(), this.contentArray, this.stateArray, this.colSize, 
					new ExtendItemListener(this), this);
			this.resultListView.bindAdapter(this.resultAdapter);
		}
	}

	@Override
	protected final void requireLogin() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onPause() {
		// Stores 1281 under "GO" unless returnFlag is set, and -1 when it is, then closes any
		// loading indicator.
		super.onPause();
		UiState.reset();
		if (!returnFlag)
			PrefsStore.putInt("GO", 1281);
		else
			PrefsStore.putInt("GO", -1);
		dismissLoading();
	}

	@Override
	protected final void confirmExit() {
		// Only "确定" gets a listener, which logs out and closes the screen; "取消" is given none.
		AdviserUtil.onUserAction();
		DialogUtil
				.showConfirmDialog(
						this,
						"交易提示",
						"确定要退出信用交易吗？",
						"确定",
						"取消",
						new ExtendExitListener(this),
						null);
	}

	/** The extend button asks for the account's extension applications. */
	static final class ExtendClickListener implements View.OnClickListener {
		private final JY_ZRTJR_YDZQSQCXActivity activity;

		ExtendClickListener(JY_ZRTJR_YDZQSQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Each click shows the loading indicator and sends a new query with a fresh callback.
			// Only the account type and number from slot 2 are filled in; every other argument
			// before the callback is empty.
			AdviserUtil.onUserAction();
			activity.showLoading(activity);
			String accountType = AppContext.getAccountType(2);
			String account = AppContext.getAccountNo(2);
			JyRequestSender.queryOrders(accountType, account, "", "",
					"", "", "", new ExtendQueryCallback(activity, activity), "zqsqcx");
		}
	}

	/** The extension applications as the table's rows. */
	static final class ExtendQueryCallback extends TradeRowsCallback<JY_ZRTJR_YDZQSQCXActivity> {
		ExtendQueryCallback(Activity activity, JY_ZRTJR_YDZQSQCXActivity owner) {
			super(activity, owner);
		}
	}

	/** A tapped row is highlighted. */
	static final class ExtendItemListener implements AdapterView.OnItemClickListener {
		private final JY_ZRTJR_YDZQSQCXActivity activity;

		ExtendItemListener(JY_ZRTJR_YDZQSQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both fields take the tapped position and the adapter is told, so the highlight
			// follows the last tap.
			activity.selectedPosition = position;
			activity.highlightedRow = position;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class ExtendExitListener implements DialogInterface.OnClickListener {
		private final JY_ZRTJR_YDZQSQCXActivity activity;

		ExtendExitListener(JY_ZRTJR_YDZQSQCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Ends the session, then closes this screen.
			AppContext.logout();
			activity.finish();
		}
	}
}
