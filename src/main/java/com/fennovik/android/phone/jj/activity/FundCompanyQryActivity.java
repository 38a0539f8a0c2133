/*
 * Fund company list. loadData sends a "fund_rg" query and binds the adapter to empty arrays. The
 * reply replaces the code and name arrays, with null giving empty, stores them in
 * PrefsStore.bundle under "CODE" and "NAME", and refreshes the adapter. Tapping any row opens
 * screen 2012.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.TradeRequest;
import com.fennovik.android.phone.viewadapter.FundCompanyAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.FundCompanyQuery;

public class FundCompanyQryActivity extends FundBaseActivity {

	private ListView listView;
	FundCompanyQuery companyQuery;
	/**
	 * Start empty so the adapter has valid data before the reply.
	 */
	String[] companyNames = new String[0];
	String[] companyCodes = new String[0];
	FundCompanyAdapter adapter;
	private FundCompanyCallback queryCallback = new FundCompanyCallback(this,
			this);
	private FundCompanyItemListener itemClickListener = new FundCompanyItemListener(
			this,(byte) 0);

	public FundCompanyQryActivity() {
		setBottomEnabled(false);
		this.currentIndex = 2024;
	}

	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.r;
	}

	@Override
	protected final void initView() {
		super.initView();
		this.titleText.setText("基金公司查询");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		this.listView = ((ListView) findViewById(R.id.hV));
		showLoading(this);
		TradeRequest.query(AppContext.getAccount(1), "",
				AppContext.getAccountType(1), this.queryCallback, "fund_rg");
		// The reply handler calls setData on this adapter, so it must exist by the time the reply
		// is handled.
		this.adapter = new FundCompanyAdapter(this, this.companyCodes,
				this.companyNames);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this.itemClickListener);
	}

	@Override
	public final void onBackKey() {
		super.onBackKey();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** The companies: listed, and kept (CODE, NAME) for the account opening screens. */
	static final class FundCompanyCallback extends RequestCallback<FundCompanyQryActivity> {
		FundCompanyCallback(Activity activity, FundCompanyQryActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			owner.companyQuery = (FundCompanyQuery) ptl;
			// A null array in the reply becomes an empty one, so the adapter and the stored bundle
			// entries never get null.
			owner.companyCodes = owner.companyQuery.companyCodes == null ? new String[0] : owner.companyQuery.companyCodes;
			owner.companyNames = owner.companyQuery.companyNames == null ? new String[0] : owner.companyQuery.companyNames;
			PrefsStore.bundle.putStringArray("CODE", owner.companyCodes);
			PrefsStore.bundle.putStringArray("NAME", owner.companyNames);
			owner.adapter.setData(owner.companyCodes, owner.companyNames);
			owner.adapter.notifyDataSetChanged();
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}

	/** A company's row opens the fund account opening (2012). */
	static final class FundCompanyItemListener implements AdapterView.OnItemClickListener {
		private final FundCompanyQryActivity activity;

		FundCompanyItemListener(FundCompanyQryActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position and id are ignored; every row opens the same screen.
			activity.navigate(2012, null, -1, false);
		}
	}
}
