/*
 * Shows the customer's account manager: loadData asks for "tzgw_cx" with the account from
 * AppContext.getAccount(1), and AdviserCallback copies the name, email and introduction from the
 * answer into the card's text views. initView builds the title bar with a back button that
 * finishes the screen. Scroll-state changes report user activity to AdviserUtil.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import custom.android.widget.Toaster;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.base.util.StringUtil;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.data.AdviserData;
import com.fennovik.common.net.http.HttpRequest;

public class NvestmentAdviserActivity extends KdsBaseActivity implements AbsListView.OnScrollListener
{
	private int columnCount;
	private int rowCount;
	private String[][] stringGrid;
	private int[][] intGrid;
	private AdviserCallback adviserCallback;
	/**
	 * Sets this screen's index to 4033 and hides the base header and bottom bar; the two grids
	 * start with no rows.
	 */
	public NvestmentAdviserActivity() {
		super();
		this.columnCount = 17;
		this.rowCount = 17;
		this.stringGrid = new String[0][columnCount];
		this.intGrid = new int[0][rowCount];
		this.adviserCallback = new AdviserCallback(this, this);
		this.currentIndex = 4033;
		this.setBottomEnabled(false);
		this.hideHeader();
	}

	/**
	 * Each text is set only when it is non-empty, so a missing field keeps the layout's text;
	 * title and phone are never filled here.
	 */
	static void showAdviserInfo(NvestmentAdviserActivity activity, AdviserData data) {
		if (!StringUtil.isEmpty(data.intro)) {
			activity.adviserIntroView.setText(data.intro);
		}
		if (!StringUtil.isEmpty(data.name)) {
			// Carriage returns in the name become line breaks, so "A\rB" shows on two lines.
			String name = data.name.replaceAll("\r", "\n");
			activity.adviserNameView.setText(name);
		}
		if (!StringUtil.isEmpty(data.email)) {
			activity.adviserEmailView.setText(data.email);
		}
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.nvestment_adviser;
	}

	@Override
	protected final void onViewAttached(View view) {
		// Navigates to 2029 as soon as the view is attached.
		navigate(2029, null, -1, true);
	}

	@Override
	protected final void initView() {
		super.initView();

		// The title bar is inflated only once, with its right button hidden; later calls just set
		// it as the title view again.
		if (this.contentView == null)
		{
			View view = getLayoutInflater().inflate(R.layout.title_bar, (ViewGroup) getWindow().getDecorView(), false);
			this.contentView = view;
			view.findViewById(R.id.title_back_button).setOnClickListener(new AdviserBackClickListener(this));
			view.findViewById(R.id.title_right_button).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.title_text)).setText("我的客户经理");
		}
		this.setTitleView(contentView);
		setBottomEnabled(false);
	}

	TextView adviserNameView;
	private TextView adviserTitleView;
	private TextView adviserPhoneView;
	TextView adviserEmailView;
	TextView adviserIntroView;
	@Override
	protected final void loadData() {
		super.loadData();
		this.adviserNameView = (TextView)this.findViewById(R.id.adviser_name);
		this.adviserPhoneView = (TextView)this.findViewById(R.id.adviser_phone);
		this.adviserIntroView = (TextView)this.findViewById(R.id.adviser_intro);
		this.adviserTitleView = (TextView)this.findViewById(R.id.adviser_title);
		this.adviserEmailView = (TextView)this.findViewById(R.id.adviser_email);
		showLoading(this);
		// The answer, or its error, reaches adviserCallback, which also ends the loading indicator
		// shown here.
		String fundAccount = AppContext.getAccount(1);
		AdviserCallback callback = this.adviserCallback;
		AdviserData data = new AdviserData("tzgw_cx");
		data.account = fundAccount;
		RequestOptions options = RequestOptions.of(2);
		RequestDispatcher.send(new HttpRequest("tzgw_cx", RequestMode.normal, data, options, callback));
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Any change of scroll state counts as user activity.
		AdviserUtil.onUserAction();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	/** The adviser of the fund account fills the card. */
	static final class AdviserCallback extends RequestCallback<NvestmentAdviserActivity> {
		AdviserCallback(NvestmentAdviserActivity activity, NvestmentAdviserActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A server error shows its message and leaves the card unfilled.
			if (ptl.serverErrCode != 0) {
				Toaster.show(owner, ptl.serverMsg);
				return;
			}
			showAdviserInfo(owner, (AdviserData) ptl);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Runs for any status, so the loading indicator also ends when the request fails.
			owner.dismissLoading();
		}
	}

	/**
	 * The title bar's back button closes this screen.
	 */
	static final class AdviserBackClickListener implements View.OnClickListener {
		private final NvestmentAdviserActivity activity;

		AdviserBackClickListener(NvestmentAdviserActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
