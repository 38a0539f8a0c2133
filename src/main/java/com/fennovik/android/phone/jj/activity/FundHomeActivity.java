/*
 * Fund home screen. It shows a list of menu rows built from a title array and a parallel
 * icon-entry array, and a tap either opens the screen that entry names or, for entry 2011, first
 * requests the risk questionnaire and opens it when the reply arrives. On resume it may show a
 * one-time risk notice held in DialogState. Unless the trade-password flag is "0", it also queries
 * the client's fund risk status into AppContext. Back navigation picks its target from the stored
 * "GO" value, and scrolls, row taps and back presses all report user activity to AdviserUtil.
 */
package com.fennovik.android.phone.jj.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.Globals;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.TradeState;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.RegularRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.utils.FundCache;
import com.fennovik.android.phone.viewadapter.FundHomeAdapter;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.fund.FundInfoProtocol;
import com.fennovik.common.protocol.fund.RiskQuestionMsg;
import com.fennovik.common.protocol.service.NetMsg;

public class FundHomeActivity extends FundBaseActivity 
implements AbsListView.OnScrollListener
{
	private ListView listView;
	private String[] titles;
	private int[] icons;
	private FundHomeAdapter adapter;
	
	public FundHomeActivity() {
		// Screen id 2000, the value FundLoginActivity's navigateAfterLogin matches before
		// launching this class.
		currentIndex = 2000;
	}

	final void requestCheck() {
		// The loading indicator opened here is closed by FundHomeCheckCallback.onShowStatus, and
		// an accepted reply caches the questions and opens screen 2011.
		showLoading(this);
		RegularRequestSender.sendCheckQuery(AppContext.getAccount(1), AppContext.getAccountNumber(),
				AppContext.getPassword(1), "1", "3", "0", new FundHomeCheckCallback(this, this), "jj_fxcsst");
	}
	
	@Override
	protected final int getFallbackLayoutId() {
		return R.layout.G;
	}

	@Override
	protected final void onPopupReady(final CallbackRegistry cbr) {
		// The listener resolves a chosen option through the registry's targets array, so the
		// registry passed here must be the OptionPopup it is later cast to.
		cbr.register(new FundHomePopupListener(this, cbr));
	}
	
	@Override
	protected final void initView() {
		super.initView();
		titleText.setText("掌上基金");
	}

	@Override
	protected final void loadData() {
		super.loadData();
		listView = (ListView) findViewById(R.id.hX);
		// titles and icons are parallel: row i shows titles[i], and a tap on it navigates by
		// icons[i], so both resources need the same length.
		titles = ResUtil.getStringArray(R.array.cR);
		icons = ResUtil.getIntArray(R.array.cS);
		adapter = new FundHomeAdapter(this, titles, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
        margin = ResUtil.getDimenInt(R.dimen.at);
	}

	/**
	 * Initialised at construction, before loadData runs, so it is already set when loadData
	 * attaches it to the list.
	 */
	private FundHomeItemClickListener itemClickListener = new FundHomeItemClickListener(this);
	
	//返回键
	@Override
	public final void onBackKey() {
		AdviserUtil.onUserAction();
		// The stored "GO" value picks the return screen: 5302 and 1000 go back to those ids, and
		// any other value, such as the -1 FundLoginActivity stores after a login, goes to screen
		// 11.
		if (Globals.prefsStore.getInt("GO") == 5302) {
			KActivityMgr.getInstance().switchTo(delegate, 5302, null, -1, true);
		} else if (Globals.prefsStore.getInt("GO") == 1000) {
			KActivityMgr.getInstance().switchTo(delegate, 1000, null, -1, true);
		} else {
			KActivityMgr.getInstance().switchTo(delegate, 11, null, -1, true);
		}
		
	}


    /**
     * One callback serves every resume's status query; it copies the reply into AppContext.
     */
    private FundHomeStatusCallback rgCallback = new FundHomeStatusCallback(this, this);
	
    @Override
	protected final void refreshData() {
    	// These locals shadow the fields, so the list rows built in loadData are untouched; only
    	// MenuManager gets these four entries, with titles and drawables paired by index.
    	String[] titles = {"最近浏览","涨跌排行","综合排名","资讯中心"};
		int[] icons = {R.drawable.fC,R.drawable.fA,R.drawable.fB,R.drawable.fD};
		MenuManager.getInstance().setMenu(titles, icons);
	}

	//间距
	protected int margin = 0;


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		AdviserUtil.onUserAction();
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
		super.onResume();
		// The notice needs all four conditions: active trading, the resource switch equal to 1,
		// and a non-null, non-empty message. Clearing riskMessage afterwards makes it show once,
		// and TradeState then takes the pending riskState.
		final int showRiskonoff = ResUtil.getDimenInt(R.dimen.au);// 风险提示开关
		if(TradeState.isActive() && showRiskonoff == 1 && DialogState.riskMessage != null && !DialogState.riskMessage.equals("")) {
			DialogUtil.show(this, false, "风险提示", DialogState.riskMessage, "确定",null,null,null);
			DialogState.riskMessage = null;
			TradeState.update(DialogState.riskState);
		}
		
		String needTradepassword = AppContext.tradePasswordFlag;
		// Any flag other than "0" sends the status query again on every resume.
		if(!needTradepassword.equals("0")){
			RegularRequestSender.sendStatusQuery(AppContext.getAccount(1), "", rgCallback, "fund_rg");
		}
	}

	/** A menu row opens the screen its icon entry names; the questionnaire (2011) first fetches its questions. */
	static final class FundHomeItemClickListener implements AdapterView.OnItemClickListener {
		private final FundHomeActivity activity;

		FundHomeItemClickListener(FundHomeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdviserUtil.onUserAction();
			// position indexes the icons array; entry 2011 needs its questions fetched first, so
			// it goes through requestCheck instead of navigating directly.
			if (activity.icons[position] == 2011) {
				activity.requestCheck();
			} else {
				activity.navigate(activity.icons[position], null, -1, false);
			}
		}
	}

	/** A chosen option opens the screen of its index. */
	static final class FundHomePopupListener implements AdapterView.OnItemClickListener {
		private final FundHomeActivity activity;
		private final CallbackRegistry registry;

		FundHomePopupListener(FundHomeActivity activity, CallbackRegistry registry) {
			this.activity = activity;
			this.registry = registry;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes the popup's targets array, so the option list and targets must line
			// up.
			activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
		}
	}

	/** The questionnaire's questions: kept for the questionnaire screen, which opens next. */
	static final class FundHomeCheckCallback extends RequestCallback<FundHomeActivity> {
		FundHomeCheckCallback(Activity activity, FundHomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			// A reply that refused rejects ends here, with nothing cached and no navigation.
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			// The questions are stored before navigate, so they are already in FundCache when
			// screen 2011 opens.
			FundCache.riskQuestions = (RiskQuestionMsg) ptl;
			owner.navigate(2011, null, -1, false);
		}

		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			// Closes the loading indicator that requestCheck opened.
			owner.dismissLoading();
		}
	}

	/** The client's fund risk status: its level and notice, which the fund screens read. */
	static final class FundHomeStatusCallback extends RequestCallback<FundHomeActivity> {
		FundHomeStatusCallback(Activity activity, FundHomeActivity owner) {
			super(activity, owner);
		}

		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			if (FundBaseActivity.refused(owner, ptl)) {
				return;
			}
			FundInfoProtocol status = (FundInfoProtocol) ptl;
			// Missing fields get defaults: a null risk level becomes "100" and a null tip an empty
			// string, so AppContext gets non-null values from this reply.
			AppContext.riskLevel = status.riskLevel == null ? "100" : status.riskLevel;
			AppContext.riskTip = status.riskTip == null ? "" : status.riskTip;
		}
	}
}
