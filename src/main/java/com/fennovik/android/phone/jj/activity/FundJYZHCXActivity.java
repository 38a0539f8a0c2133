/*
 * Fund account query screen. Each resume clears the table, shows the loading indicator and queues
 * a "fund_jyzh" request for the logged-in account with account type "Z". The reply goes through
 * FundAccountQueryCallback to FundAccountListHelper, which rebuilds the text and colour arrays and
 * passes them to refreshData. Scrolling reports user activity and, when a row view is highlighted
 * and the list is longer than the screen, repaints that view yellow or white depending on whether
 * its row is in the visible range.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.ui.TableHeaders;
import com.fennovik.android.phone.viewadapter.FundSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.dispatch.RequestQueue;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.params.FundAccountParams;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.http.HttpRequest;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

/** 基金账号查询 */
public class FundJYZHCXActivity extends FundQueryActivity
implements AbsListView.OnScrollListener {
	
	/**
	 * Both sizes are 9: accountColumnCount sizes each text row, and rowCount sizes each colour row
	 * and is also passed to the adapter.
	 */
	int accountColumnCount = 9;
	int rowCount = 9;
	/**
	 * Both arrays start with zero rows, so the adapter built in loadData has valid, empty data
	 * before any reply.
	 */
	String[][] accountTexts = new String[0][accountColumnCount];
	int[][]    cellStates = new int[0][rowCount];
	private FundAccountQueryCallback queryCallback = new FundAccountQueryCallback(this, this);
	/**
	 * -1 means no row; onResume resets both fields to that value.
	 */
	private int lastRow;
	private int highlightedRow;
	
	private FundAccountListHelper listHelper = new FundAccountListHelper(this);
	
	public FundJYZHCXActivity() {
		currentIndex = 2152;
		setBottomEnabled(false);
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.I;
	}
	
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金账号查询");
        // Some layouts have no second button, so it is hidden only when one exists.
        if(secondButton != null)
        	secondButton.setVisibility(View.GONE);
	}

	private View highlightedView;

	@Override
	protected final void loadData() {
		super.loadData();
        listView = (ScrollListView) findViewById(R.id.od);
        if(listView != null) {
	        // The adapter is built over the current empty arrays; rows appear only after
	        // refreshData hands it the reply's arrays.
	        listAdapter = new FundSLVAdapter(this,
  				TableHeaders.fundAccountColumns(), accountTexts, cellStates, rowCount, null, this);
  			listView.bindAdapter(listAdapter);
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
        // Repainting applies only when the list is longer than the screen. For example, with
        // firstVisibleItem 3 and visibleItemCount 5, rows 3 through 8 pass this inclusive upper
        // bound and turn yellow.
        if(totalItemCount>visibleItemCount){
	        if(highlightedView != null) {
	        	if(highlightedRow >= firstVisibleItem && highlightedRow <= firstVisibleItem + visibleItemCount) {
					highlightedView.setBackgroundColor(Color.YELLOW);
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

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		///更新状态。
		this.lastRow = -1;
		this.highlightedRow = -1;
		this.highlightedView = null;
		// Before a new query the list scrolls to the top and resets, and the adapter gets a
		// zero-row text array, so old rows disappear while the request runs.
		listView.scrollTo(0);
		listView.reset();
		listAdapter.setData(new String[0][accountColumnCount], cellStates);
		listAdapter.notifyDataSetInvalidated();
				
		// The indicator stays up until FundAccountQueryCallback.onShowStatus dismisses it.
		showLoading(this);
		final String account = AppContext.getAccount(1);
		final String accountNumber = AppContext.getAccountNumber();
		AppContext.getPassword(1);
		final FundAccountQueryCallback callback = queryCallback;
		final RequestMode mode = RequestMode.normal;
		// The params object carries the request type, account type "Z", the account and the
		// account number; it goes into the shared RequestQueue with the normal mode and
		// RequestOptions.of(8).
		final FundAccountParams cf = new FundAccountParams("fund_jyzh");
		cf.accountType   = "Z";
		cf.account       = account;
		cf.accountNumber = accountNumber;
		final HttpRequest request =
        	new HttpRequest("fund_jyzh", mode, cf, RequestOptions.of(8), callback);
		RequestQueue.getInstance().add(request);
		super.onResume();
	}

	/** The fund accounts, one row a company. */
	static final class FundAccountQueryCallback extends RequestCallback<FundJYZHCXActivity> {
		FundAccountQueryCallback(Activity activity, FundJYZHCXActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// An accepted reply is cast to FundAccountParams, the same type used for the request
			// parameters, and its lists fill the table.
			owner.listHelper.show((FundAccountParams) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** Puts the accounts of a reply into the table. */
	static final class FundAccountListHelper {
		private final FundJYZHCXActivity activity;

		FundAccountListHelper(FundJYZHCXActivity activity) {
			this.activity = activity;
		}

		void show(FundAccountParams accounts) {
			// The arrays are replaced, not resized, with accounts.count rows. Each text row is
			// prefilled with "" so columns after the third show blank; for example, count 2 gives
			// two rows of 9 cells with only cells 0 to 2 set from the company name, company code
			// and TA account lists.
			activity.accountTexts = new String[accounts.count][activity.accountColumnCount];
			activity.cellStates = new int[accounts.count][activity.rowCount];
			for (int i = 0; i < accounts.count; i++) {
				Arrays.fill(activity.accountTexts[i], "");
				activity.accountTexts[i][0] = accounts.companyNames[i];
				activity.accountTexts[i][1] = accounts.companyCodes[i];
				activity.accountTexts[i][2] = accounts.taAccounts[i];
				Arrays.fill(activity.cellStates[i], Color.BLACK);
			}
			// The fields are reassigned before this call, so the adapter and later reads see the
			// same arrays.
			activity.refreshData(activity.accountTexts, activity.cellStates);
		}
	}
}
