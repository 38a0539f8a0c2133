/*
 * Shows the 天添金 products and opens the buy screen on the chosen one. onResume sends the info
 * query. QueryResponseHandler stores the reply in BjhgInfoStore, which JY_BJHG_MRActivity reads,
 * and turns each product into a six-field row for resultAdapter. A row click records its position
 * in selectedPosition. The 天添金买入 button writes that position under the prefs key JY_BJHG_Info_ID,
 * which the buy screen reads to preselect the same product, and then navigates to 1112.
 */
package com.fennovik.android.phone.jy.bjhg.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.AppGlobals;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.app.data.BjhgInfoStore;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.jy.BjhgInfoMsg;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.dialog.DialogManager;
import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class JY_BJHG_HGXXCXActivity extends JYQueryActivity implements
OnScrollListener {

	public JY_BJHG_HGXXCXActivity() {
		super();
		currentIndex = 1102;
		setBottomEnabled(false);
	}

	// 保存查询到的天添金信息
	static void saveInfo(BjhgInfoMsg info) {
		// Only a non-null reply reaches BjhgInfoStore, so a null leaves the stored products as
		// they were.
		if (info != null) {
			BjhgInfoStore.save(info);
		}
	}

	private int columnCount = 15;
	int pageSize = 11;
	String[][] cellTexts = new String[0][this.columnCount];
	int[][] cellStates = new int[0][this.pageSize];
	/**
	 * Stays -1 until a row is clicked. The buy button turns -1 into 0.
	 */
	int selectedPosition = -1;
	int lastPosition = -1;
	View highlightedRow;
	private Button buyButton;// 买入
	private Button hiddenButton;// 隐藏
	// 查询
	BjhgInfoMsg request;
	boolean dataLoaded = false;
	/**
	 * Created with the activity and reused for every info query that onResume sends.
	 */
	private QueryResponseHandler listener = new QueryResponseHandler(this, this);

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.bp;
	}

	@Override
	protected final void initView() {
		super.initView();
		JY_BJHG_HGXXCXActivity.this.toggleButton.setText("天添金信息查询");
		JY_BJHG_HGXXCXActivity.this.toggleButton.setEnabled(false);
		if (JY_BJHG_HGXXCXActivity.this.titleRightButton != null) {
			JY_BJHG_HGXXCXActivity.this.titleRightButton
			.setText(ResUtil.getString(R.string.L));
		}
		setTitleView(this.contentView);
	}

	@Override
	protected final void onTitleClick(View button) {
		AdviserUtil.prepareAdviser();
		if (this.currentIndex == 1020) {
			super.onTitleClick(button);
		} else {
			navigate(1101, AppGlobals.PrefsStore, -1, true);
		}
	}

	@Override
	protected final void loadData() {
		super.loadData();
		buyButton = (Button) findViewById(R.id.ap);
		if (buyButton != null) {
			buyButton.setText("天添金买入");
		}
		buyButton.setOnClickListener(new BuyClickListener(this));
		hiddenButton = (Button) findViewById(R.id.aq);
		// The second button is hidden and, unlike the buy button, gets no listener.
		hiddenButton.setVisibility(View.GONE);
		resultListView = (ScrollListView) findViewById(R.id.ok);
		if (resultListView != null) {
			// The adapter starts empty. QueryResponseHandler fills it through refreshData, and
			// CellAdapterCallback receives the row clicks.
			resultAdapter = new JYSLVAdapter(this, DataProvider.getQueryData(),
					cellTexts, cellStates, pageSize, new CellAdapterCallback(
							this, (byte) 0), this);
			resultListView.bindAdapter(resultAdapter);
		}
	}

	@Override
	public final void onBackKey() {
		AdviserUtil.prepareAdviser();
		if (this.currentIndex == 1020) {
			super.onBackKey();
		} else {
			navigate(1101, AppGlobals.PrefsStore, -1, true);
		}
	}

	@Override
	protected void onPause() {
		DialogManager.dismiss();
		super.onPause();
	}

	@Override
	protected void onResume() {
		showLoading(this);
		// Each time the screen resumes, the products are queried again and the reply goes to the
		// shared listener.
		JyRequestSender.sendInfoQuery("Z", AppContext.getAccountInfo(1),
				AppContext.getTradeInfo(1), AppContext.getBranchCode(),
				AppContext.getUserCode(), listener, "jy_bjhgxx");
		selectedPosition = -1;
		lastPosition = -1;
		highlightedRow = null;
		resultListView.scrollTo(0);
		resultListView.reset();
		// Clears the old rows and the selection so that a stale choice cannot be sent to the buy
		// screen before the new reply arrives.
		resultAdapter.setData(new String[0][this.columnCount], cellStates);
		resultAdapter.notifyDataSetInvalidated();
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The visible window here excludes its end: with firstVisibleItem 5 and visibleItemCount
		// 8, only positions 5 through 12 keep the aN colour.
		if (totalItemCount > visibleItemCount && highlightedRow != null) {
			if ((lastPosition < firstVisibleItem)
					|| (lastPosition >= (firstVisibleItem + visibleItemCount))) {
				highlightedRow.setBackgroundColor(Color.WHITE);
			} else {
				highlightedRow.setBackgroundColor(ResUtil
						.getColor(R.color.aN));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/** The products: name, code, term (days), yearly rate, minimum amount, amount unit; kept for the buy screen. */
	static final class QueryResponseHandler extends RequestCallback<JY_BJHG_HGXXCXActivity> {
		QueryResponseHandler(Activity activity, JY_BJHG_HGXXCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// On a server error nothing is stored, so BjhgInfoStore keeps the previous products.
			if (ptl.serverErrCode != 0) {
				Toast.makeText(activity, ptl.serverMsg, Toast.LENGTH_SHORT).show();
				return;
			}
			BjhgInfoMsg info = (BjhgInfoMsg) ptl;
			owner.request = info;
			// Saving comes before the rows are built, because the buy screen reads its lists from
			// BjhgInfoStore rather than from this screen.
			saveInfo(info);
			// count sets the number of rows, so each parallel array in info must have at least
			// count entries.
			String[][] cells = new String[info.count][owner.columnCount];
			int[][] colors = new int[info.count][owner.columnCount];
			for (int i = 0; i < info.count; i++) {
				Arrays.fill(cells[i], "");
				// Six fields per row. The other nine of the 15 columns stay empty.
				String[] row = { info.names[i], info.codes[i], info.days[i], info.rates[i], info.minAmounts[i], info.units[i] };
				System.arraycopy(row, 0, cells[i], 0, row.length);
				Arrays.fill(colors[i], Color.BLACK);
			}
			owner.cellTexts = cells;
			owner.cellStates = colors;
			owner.dataLoaded = true;
			// Hands the arrays to the base class to redraw the list.
			owner.refreshData(cells, colors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A row click chooses the product to buy. */
	static final class CellAdapterCallback implements AdapterView.OnItemClickListener {
		private final JY_BJHG_HGXXCXActivity activity;

		CellAdapterCallback(JY_BJHG_HGXXCXActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked row becomes both the highlighted row for onScroll and the product the
			// buy button passes on.
			activity.lastPosition = position;
			activity.selectedPosition = position;
			activity.highlightedRow = view;
			activity.resultAdapter.setSelectedItem(position);
		}
	}

	/** "天添金买入": the buy screen (1112) opens on the chosen product (the first one when none is chosen). */
	static final class BuyClickListener implements View.OnClickListener {
		private final JY_BJHG_HGXXCXActivity activity;

		BuyClickListener(JY_BJHG_HGXXCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The index is stored for JY_BJHG_MRActivity.setupSpinner. With no row clicked,
			// Math.max turns -1 into 0, so the first product is used.
			AppGlobals.PrefsStore.putInt("JY_BJHG_Info_ID", Math.max(activity.selectedPosition, 0));
			activity.navigate(1112, AppGlobals.PrefsStore, -1, true);
		}
	}
}
