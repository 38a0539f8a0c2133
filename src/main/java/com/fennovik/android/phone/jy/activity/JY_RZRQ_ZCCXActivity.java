/*
 * Runs the credit account's asset query screen. Every onResume re-applies the titles and sends the
 * asset query, with scrollHandler receiving the reply rows. loadData builds the list on a
 * JYSLVAdapter over contentArray and stateArray and hides the two action buttons. Tapping a row
 * records its position and view, and onScroll then colours that view according to whether the row
 * is still in the visible range. Confirming the exit prompt logs out and closes the screen.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.ui.PopupHelper;
import custom.android.widget.ScrollListView;

import java.util.HashMap;

/**
 * 资产查询
 */
public class JY_RZRQ_ZCCXActivity extends JYQueryActivity implements
		AbsListView.OnScrollListener {

	private Button firstButton;
	private Button secondButton;

	private View headerView;
	TradeResponse assetResult;
	private int lastIndex = 0;
	private boolean refreshPending = false;

	private HashMap cache = new HashMap();
	private ScrollHandler scrollHandler = new ScrollHandler(this,this);
	Runnable updateTask = new UpdateRunnable(this);

	int itemPosition;
	int previousRow;
 

	public JY_RZRQ_ZCCXActivity() {
		currentIndex = 1258;
		rowCount = 15; //先默认
		colCount = 12;
		contentArray = null;
		// The tables start with zero rows; the columns and rows are filled only when the reply
		// arrives.
		contentArray = new String[0][rowCount];
		stateArray = new int[0][colCount];
		previousRow = -1;
		// -1 means no row is selected, so no highlight applies until a row is tapped.
		highlightRow = -1;
	}
 
	View highlightView;

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.cF;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleLeftButton.setText(R.string.z);
		toggleButton.setText("资产查询");
		toggleButton.setEnabled(false);
		if (titleRightButton != null){
			titleRightButton.setText(ResourceUtil.getString(R.string.L));
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
 
		resultListView = (ScrollListView) findViewById(R.id.on);
		// The header is inflated with the decor view only for its layout parameters; attachToRoot
		// is false, so it is not added to the window here.
		headerView = getLayoutInflater().inflate(
				R.layout.ce, (ViewGroup) this.getWindow().getDecorView(),
				false);

		// AdapterCallback is given to the adapter as its row-click listener, which is how
		// highlightRow and highlightView get set.
		resultAdapter = new JYSLVAdapter(this, MenuData.getAssetColumns(),
				contentArray, stateArray, colCount, new AdapterCallback(this, (byte) 0),
				this);
		resultListView.bindAdapter(resultAdapter);

		secondButton = (Button) findViewById(R.id.ay);
		secondButton.setVisibility(View.GONE);

		firstButton = (Button) findViewById(R.id.aw);
		firstButton.setVisibility(View.GONE);
 

	}

	@Override
	protected final void requireLogin() {
	}

	@Override
	protected void onPause() {
		// The popup is dismissed before the activity pauses.
		PopupHelper.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		// The query runs on every resume, so returning to the screen always re-fetches the assets.
		queryAssets();
	}

	// 查询资产
	final void queryAssets() {
		JyRequestSender.requestAssetQuery(AppContext.getAccount(2),
				AppContext.getSession(2), scrollHandler);
	}
 

	int highlightRow;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 处理滑动时候重置计时器 
		AdviserUtil.resetTimer();
		// Colours change only when the list is longer than the screen.
		if (totalItemCount > visibleItemCount) {
			// Nothing has been tapped yet, so there is no view to recolour.
			if (highlightView == null) {
				return;
			}
			// The upper bound is exclusive of first plus count. For example, with first 3 and 5
			// visible, rows 3 through 7 keep the highlight colour.
			if ((highlightRow >= firstVisibleItem)
					&& (highlightRow < firstVisibleItem + visibleItemCount)) {
				highlightView.setBackgroundColor(ResourceUtil.getColor(R.color.aN));
			} else {
				// A selected row outside the visible range has its saved view turned white.
				highlightView.setBackgroundColor(Color.WHITE);
			}
		}
	}

	@Override
	protected final void confirmExit() {;
		// The adviser timer is paused while the exit prompt is open.
		AdviserUtil.pauseTimer();
		DialogUtil.showConfirm(this, "交易提示", "确定要退出信用交易吗？", "确定",
				"取消", new AssetExitListener(this), null);
	}




	/** The credit account's assets: a row per currency. */
	static final class ScrollHandler extends TradeRowsCallback<JY_RZRQ_ZCCXActivity> {
		ScrollHandler(Activity activity, JY_RZRQ_ZCCXActivity owner) {
			super(activity, owner);
		}
	}

	/** Queries the assets again. */
	static final class UpdateRunnable implements Runnable {
		private final JY_RZRQ_ZCCXActivity activity;

		UpdateRunnable(JY_RZRQ_ZCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Sends the same request as onResume.
			activity.queryAssets();
		}
	}

	/** A row click selects the row. */
	static final class AdapterCallback implements AdapterView.OnItemClickListener {
		private final JY_RZRQ_ZCCXActivity activity;

		AdapterCallback(JY_RZRQ_ZCCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position and view are stored for onScroll, and the adapter is told about the
			// selection as well.
			activity.highlightRow = position;
			activity.highlightView = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "确定" on the exit prompt leaves credit trading. */
	static final class AssetExitListener implements DialogInterface.OnClickListener {
		private final JY_RZRQ_ZCCXActivity activity;

		AssetExitListener(JY_RZRQ_ZCCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Logs out before finishing, so leaving through this prompt ends the credit trading
			// session.
			AppContext.logout();
			activity.finish();
		}
	}
}
