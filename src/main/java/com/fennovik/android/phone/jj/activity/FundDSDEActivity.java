/*
 * Offers two entries, 基金定投 and 基金定赎, that each open another screen once a risk-information request
 * has been answered. A tap stores the row's target in MenuItemClickListener.target and sends the
 * "jj_fxcsst" query. RiskInfoCallback reads that same field when the reply arrives and navigates
 * there unless the reply is refused.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.FundRequestHelper;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.FundQueryAdapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

public class FundDSDEActivity extends FundBaseActivity implements OnScrollListener {
	
	private ListView listView;
	private FundQueryAdapter adapter;
	
	/**
	 * titles and codes are parallel: the list shows titles[i], and tapping row i targets codes[i].
	 */
	private String[] titles = {"基金定投","基金定赎"};
	private int[] codes = new int[] {2026, 2049};
	
	private MenuItemClickListener itemClickListener;
	protected int itemHeight = 0;

	public FundDSDEActivity(){
		super();
		itemClickListener = new MenuItemClickListener(this);
		currentIndex = 2025;
		setBottomEnabled(false);
	}

	/**
	 * The reply goes to a new RiskInfoCallback, which dismisses the loading indicator on status.
	 */
	static void requestRiskInfo(FundDSDEActivity activity) {
		activity.showLoading(activity);
		FundRequestHelper.queryRiskInfo(AppContext.getFundAccount(1), AppContext.getCustomerCode(),
				AppContext.getTaAccount(1), new RiskInfoCallback(activity, activity), "jj_fxcsst");
	}
	
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("基金定时定额");
	}
	
	@Override	
	protected final int getFallbackLayoutId() {
		return R.layout.R;
	}

	@Override
	protected final void loadData() {
		super.loadData();
		
		listView = (ListView)findViewById(R.id.ic);
		adapter = new FundQueryAdapter(this, titles, codes);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);
		this.itemHeight = ResourceUtils.getDimension(R.dimen.at);

	}
	
	public final void onBackKey() {
		super.onBackKey();		
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		AdviserUtil.dismiss();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

		AdviserUtil.dismiss();
	}

	/** A row asks for the risk questionnaire first; its reply opens the row's screen. */
	static final class MenuItemClickListener implements AdapterView.OnItemClickListener {
		private final FundDSDEActivity activity;
		/**
		 * Holds the last tapped target until the reply uses it. A second tap before the first
		 * reply arrives overwrites it, so both replies open the newer target.
		 */
		int target;

		MenuItemClickListener(FundDSDEActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			target = activity.codes[position];
			requestRiskInfo(activity);
		}
	}

	static final class RiskInfoCallback extends RequestCallback<FundDSDEActivity> {
		RiskInfoCallback(Activity activity, FundDSDEActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// Navigates to the code stored by the last tap, 2026 or 2049 as listed in codes.
			owner.navigate(owner.itemClickListener.target, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			owner.dismissLoading();
		}
	}
}
