/*
 * Fund NAV query screen. Each resume clears the table and requests NAV rows for the fund code
 * saved under "CODE", or an empty code if none is saved. FundNavQueryCallback copies each reply
 * row into the text array and refreshes the table. Tapping a row records it as the selection and
 * highlights its view; the three buttons then store that row's second column under "JJ_FECX" and
 * open subscribe, purchase or redeem. lastRow, highlightedRow and highlightedView form the shared
 * selection state: onResume resets it, the item listener sets it, and the button listener and
 * onScroll read it.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fennovik.android.phone.Globals;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.RegularRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.ui.TableHeaders;
import com.fennovik.android.phone.utils.FundCache;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;
import com.fennovik.common.protocol.params.FundNavParams;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

/**
 * 基金净值查询
 *
 */
public class FundJZCXActivity extends FundQueryActivity
implements AbsListView.OnScrollListener {

    private Button backButton;
    private Button applyButton;
    private Button confirmButton;

	/**
	 * Each text row has 17 columns; rowCount, also 17, sizes each colour row and is passed to the
	 * adapter.
	 */
	int navColumnCount = 17;
	int rowCount = 17;

	String[][] navTexts = new String[0][navColumnCount];
	int[][]    navColors = new int[0][rowCount];
	FundNavParams navParams;
	private FundNavQueryCallback requestListener = new FundNavQueryCallback(this, this);
    private String fundCode = "";
    private String savedCode = "";
	int lastRow;
	int highlightedRow;
	private FundNavButtonClickListener clickListener = new FundNavButtonClickListener(this);
    protected int itemHeight = 0;

	public FundJZCXActivity() {
		currentIndex = 2150;
		setBottomEnabled(false);
	}

	final void requestCheck() {
		// FundNavCheckCallback dismisses this indicator in onShowStatus and, on an accepted reply,
		// caches the questions and opens screen 2011.
		showLoading(this);
		RegularRequestSender.sendShortCheckQuery(AppContext.getAccount(1), AppContext.getAccountNumber(),
				AppContext.getPassword(1), new FundNavCheckCallback(this, this), "jj_fxcsst");
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.n;
	}

	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金净值查询");
	}

	@Override
	protected final void loadData() {
		super.loadData();

		backButton = (Button) findViewById(R.id.bR);
		applyButton = (Button) findViewById(R.id.cc);
		confirmButton = (Button) findViewById(R.id.aU);

		// The click listener tells the buttons apart by identity, so these labels must stay paired
		// with their fields: confirmButton leads to 2001, applyButton to 2003, and backButton (the
		// fallback for any other view) to 2005.
		confirmButton.setText("认购");
		applyButton.setText("申购");
		backButton.setText("赎回");

		// One listener serves all three buttons.
		confirmButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		applyButton.setOnClickListener(clickListener);

        listView = (ScrollListView) findViewById(R.id.od);
        if(listView != null) {
	        listAdapter = new FundSLVAdapter(this,
				TableHeaders.fundNavColumns(), navTexts, navColors, rowCount, new FundNavItemClickListener(this), this);
			listView.bindAdapter(listAdapter);
			itemHeight = ResUtil.getDimenInt(R.dimen.at);
		}
	}

	View highlightedView;

	//返回键
	@Override
	public final void onBackKey() {
		AdviserUtil.onUserAction();
		// Back always returns to screen 2024, whatever screen opened this one.
		KActivityMgr.getInstance().switchTo(delegate, 2024, null, -1, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lastRow = -1;
		highlightedRow = -1;
		highlightedView = null;

		// A null saved code and an empty one both lead to an empty fund code in the request.
		savedCode = Globals.prefsStore.getString("CODE");
		if(savedCode != null && !savedCode.equals(""))
			fundCode = savedCode;
		else
			fundCode = "";
		listView.reset();
		// Only the text array is emptied; the colour array is passed as it is until a reply
		// rebuilds it.
		listAdapter.setData(new String[0][navColumnCount], navColors);
		listAdapter.notifyDataSetInvalidated();

		showLoading(this);
		String account = AppContext.getAccount(1);
		String fundAccount = "";
		String password = AppContext.getPassword(1);
		String tradeAccount = fundCode;
		String navDate = "";
		String pageNo = "";
		String count = "";
		FundNavQueryCallback listener = requestListener;
		String requestType = "fund_jzcx";
		// Only the account, password and fund code carry values; fund account, date, page and
		// count are sent empty.
		RegularRequestSender.sendNavQuery(account, fundAccount, password, tradeAccount, navDate, pageNo, count, listener, requestType);
	}
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
        if(totalItemCount>visibleItemCount){
	        if(highlightedView != null) {
	        	// The upper bound is exclusive: with firstVisibleItem 3 and visibleItemCount 5,
	        	// rows 3 to 7 keep the highlight colour and any other row's view turns white. This
	        	// applies only when the list is longer than the screen.
	        	if(highlightedRow >= firstVisibleItem && highlightedRow < firstVisibleItem + visibleItemCount) {
					highlightedView.setBackgroundColor(ResUtil.getColor(R.color.aN));
				} else {
					highlightedView.setBackgroundColor(Color.WHITE);
				}
	        }
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AdviserUtil.onUserAction();
	}

	/** The NAVs, one row a fund. */
	static final class FundNavQueryCallback extends RequestCallback<FundJZCXActivity> {
		FundNavQueryCallback(Activity activity, FundJZCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.navParams = (FundNavParams) ptl;
			// The rows are rebuilt from scratch for navParams.count funds. Each row is prefilled
			// with "" before row(i) is copied in, so a row shorter than 17 cells leaves its
			// trailing columns blank.
			owner.navTexts = new String[owner.navParams.count][owner.navColumnCount];
			owner.navColors = new int[owner.navParams.count][owner.rowCount];
			for (int i = 0; i < owner.navParams.count; i++) {
				Arrays.fill(owner.navTexts[i], "");
				String[] row = owner.navParams.row(i);
				System.arraycopy(row, 0, owner.navTexts[i], 0, row.length);
				Arrays.fill(owner.navColors[i], Color.BLACK);
			}
			owner.refreshData(owner.navTexts, owner.navColors);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** The questionnaire's questions: kept for the questionnaire screen (2011), which opens next. */
	static final class FundNavCheckCallback extends RequestCallback<FundJZCXActivity> {
		FundNavCheckCallback(Activity activity, FundJZCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundCache.riskQuestions = (RiskQuestionMsg) ptl;
			owner.navigate(2011, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A fund's row becomes the selected fund of the buttons. */
	static final class FundNavItemClickListener implements AdapterView.OnItemClickListener {
		private final FundJZCXActivity activity;

		FundNavItemClickListener(FundJZCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only one row is highlighted at a time: the previous view turns white before the new
			// view is stored.
			if (activity.highlightedView != null) {
				activity.highlightedView.setBackgroundColor(Color.WHITE);
			}
			activity.lastRow = position;
			activity.highlightedRow = position;
			activity.highlightedView = view;
			// The adapter is also told the selected position, besides the view being painted here.
			activity.listAdapter.setSelectedItem(position);
			if (view != null) {
				view.setBackgroundColor(ResUtil.getColor(R.color.aN));
			}
		}
	}

	/** Subscribe (2001), purchase (2003) or redeem (2005) the selected fund. */
	static final class FundNavButtonClickListener implements View.OnClickListener {
		private final FundJZCXActivity activity;

		FundNavButtonClickListener(FundJZCXActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// lastRow below 0 means nothing has been picked since the last resume, so a toast asks
			// for a fund first and no screen opens.
			if (activity.lastRow < 0) {
				Toast.makeText(activity, "请先选择基金", Toast.LENGTH_SHORT).show();
				return;
			}
			// Column 1 of the selected row is stored under "JJ_FECX" before navigating.
			PrefsStore.putString("JJ_FECX", activity.navTexts[activity.lastRow][1]);
			activity.navigate(v == activity.confirmButton ? 2001 : v == activity.applyButton ? 2003 : 2005, null, -1, false);
		}
	}
}
