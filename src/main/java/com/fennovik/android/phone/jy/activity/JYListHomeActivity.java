/*
 * Shows the trade home menu, which needs a login. loadData fills a ListView from resource titles
 * and icons, and a tap goes through MenuItemClickListener2 to openMenuRow. That method turns the
 * row into a screen number with MenuData.getScreen. Screens 1199, 1401 and 2011 first send a
 * query, and for the two bank queries the reply stores BankInfo and then navigates. Each resume
 * runs initView again and shows a pending risk tip once. A title popup option navigates to the
 * target at its position.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovik.android.phone.AppSession;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.viewadapter.BJZRHomeAdapter;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.request.BankReqs;
import com.fennovik.android.phone.request.FundReqs;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankQueryMsg;

import custom.android.util.UiHelper;

public class JYListHomeActivity
  extends JYBaseActivity
  implements AbsListView.OnScrollListener
{
  private BJZRHomeAdapter homeAdapter;
  private ListView listView;
  private String[] menuTitles;
  private int[] menuIcons;
  
  /**
   * Held as fields, so every bank query from this activity answers into the same callback
   * instance; the risk test makes a new FundRiskCallback each time.
   */
  YhQueryCallback yhQueryCallback = new YhQueryCallback(this, this);
  DzhQueryCallback dzhQueryCallback = new DzhQueryCallback(this, this);
  /**
   * The byte argument is ignored by the constructor.
   */
  private MenuItemClickListener2 itemClickListener = new MenuItemClickListener2(this, (byte) 0);
  
  
  public JYListHomeActivity()
  {
    this.currentIndex = 1000;
    // The index set here is set again in loadData.
    setNeedLogin(true);
  }
  
  // bank query, answered by yhQueryCallback
  static void requestBankQuery(JYListHomeActivity activity)
  {
    // The loading shown here is dismissed by YhQueryCallback.onShowStatus.
    activity.showLoading(activity);
    BankReqs.queryBankInfo(AppContext.getAccount(1), AppContext.getPassword(1),
        AppContext.getCustomerNo(), activity.yhQueryCallback, "jy_yhcx");
  }
  
  // multi-account bank query, answered by dzhQueryCallback
  static void requestMultiBankQuery(JYListHomeActivity activity)
  {
    activity.showLoading(activity);
    // Unlike requestBankQuery, no customer number is passed.
    BankReqs.queryMultiBankInfo(AppContext.getAccount(1), AppContext.getPassword(1), activity.dzhQueryCallback,
        "jy_dzhyhcx");
  }
  
  // fund risk test query
  static void requestRiskTestQuery(JYListHomeActivity activity)
  {
    activity.showLoading(activity);
    FundReqs.queryRiskTest(AppContext.getAccount(1), AppContext.getShareholderNo(),
        AppContext.getPassword(1), "0", "1", "0", new FundRiskCallback(activity, activity), "jj_fxcsst");
  }
  
  @Override
  protected final int getFallbackLayoutId() {
	  return R.layout.dj;
  }
  

  @Override
	protected final void onPopupReady(final CallbackRegistry callback) {
	  // TopBarClickListener later casts this registry to OptionPopup, so the registry passed here
	  // must be one, or a click fails with ClassCastException.
	  callback.setListener(new TopBarClickListener(this, callback));
  }
    
  @Override
  protected final void initView()
  {
    super.initView();
    
    this.toggleButton.setText("交易中心");
    
    String nff = ResUtil.getString(R.string.cU);
    // A resource value of "0" turns the title toggle off. Any other value leaves its state
    // unchanged.
    if(nff.equals("0")){
        this.toggleButton.setEnabled(false); //不可点击
    }

    setTitleButtons( false, false);
  }
  
  @Override
	protected final void loadData() {

		// 首先, 设置当前页Index
		currentIndex = 1000;
		// The index is set before super.loadData so the parent already sees this screen's index.
		super.loadData();

		// 然后, 设置ListView的Adapter
		this.listView = (ListView) this.findViewById(R.id.jF);
		
		this.menuTitles = ResUtil.getStringArray(R.array.dd);
		this.menuIcons = ResUtil.getIntArray(R.array.jy_menu_screens);
		// Titles and icons are paired by position, and the tapped position is what openMenuRow
		// receives.
		homeAdapter = new BJZRHomeAdapter(this, this.menuTitles, this.menuIcons);
		this.listView.setAdapter(this.homeAdapter);

		this.listView.setOnItemClickListener(this.itemClickListener);
  }

  @Override
  protected final void refreshData()
  {
    String[] menuNames = { "最近浏览", "涨跌排行", "综合排名","资讯中心" };
    int[] menuIconIds = { R.drawable.fC, R.drawable.fA, R.drawable.fB,R.drawable.fD 
        };
    // The names and drawable ids are paired by index, so both arrays must keep the same length and
    // order.
    MenuManager.getInstance().setMenuItems(menuNames, menuIconIds);
  }
  
  @Override
  protected void onResume()
  {
  	UiHelper.prepare();
  	super.onResume();
    
  	// Run on every resume, so the toggle text and enabled state are applied again.
  	initView();
    
    AdviserUtil.refresh();

	// The tip is shown only when logged in, loginState is 1 and the tip is non-empty.
	if (AppSession.isLoggedIn() && AppConfig.loginState == 1
			&& DialogState.riskTip != null && !DialogState.riskTip.equals("")) {
		DialogUtil.showDialog(this, false, "风险提示",
				DialogState.riskTip, "确定", null, null,null);
		// Clearing the tip after showing it keeps later resumes from showing it again.
		DialogState.riskTip = null;
		AppSession.saveRiskFlag(DialogState.riskFlag);
	}
  }
  
  /**
   * Scroll events are not acted on.
   */
  @Override
public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {}


  /** The bank accounts answered: the bank transfer home (1199). */
  static final class YhQueryCallback extends RequestCallback<JYListHomeActivity>
  {
    YhQueryCallback(Activity activity, JYListHomeActivity owner)
    {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl)
    {
      // A refused reply skips both the BankInfo update and the navigation.
      if (!FundBaseActivity.refused(owner, ptl))
      {
        BankInfo.update((BankQueryMsg) ptl);
        // This is the same number that made openMenuRow send the query, so the row reaches its
        // screen only once the data is stored.
        owner.navigate(1199, null, -1, false);
      }
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg)
    {
      // Takes down the loading shown by requestBankQuery.
      owner.dismissLoading();
    }
  }

  /** The banks of every account answered: the multi-bank home (1401). */
  static final class DzhQueryCallback extends RequestCallback<JYListHomeActivity>
  {
    DzhQueryCallback(Activity activity, JYListHomeActivity owner)
    {
      super(activity, owner);
    }

    @Override
    protected void onSuccess(NetMsg msg, AProtocol ptl)
    {
      if (!FundBaseActivity.refused(owner, ptl))
      {
        BankInfo.update((BankQueryMsg) ptl);
        // For example, a row mapped to 1401 sends requestMultiBankQuery, and this reply then opens
        // 1401.
        owner.navigate(1401, null, -1, false);
      }
    }

    @Override
    protected void onShowStatus(int status, NetMsg msg)
    {
      owner.dismissLoading();
    }
  }

  /** The bank rows and the fund risk test row send this screen's own queries; the reply opens their screen. */
  @Override
  protected void openMenuRow(int row, boolean newStack)
  {
    // The switch works on the row's screen number, not on its position.
    switch (MenuData.getScreen(row))
    {
    case 1199:
      requestBankQuery(this);
      break;
    case 1401:
      requestMultiBankQuery(this);
      break;
    case 2011:
      requestRiskTestQuery(this);
      break;
    default:
      // Every other screen is opened by the parent with the caller's newStack.
      super.openMenuRow(row, newStack);
    }
  }

  /** A row opens its screen over this one (openMenuRow). */
  static final class MenuItemClickListener2 implements AdapterView.OnItemClickListener
  {
    private final JYListHomeActivity activity;

    MenuItemClickListener2(JYListHomeActivity activity, byte unused)
    {
      this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // The user action is reported before the row opens, and newStack is always false here.
      AdviserUtil.onUserAction();
      activity.openMenuRow(position, false);
    }
  }

  /** An option of the title popup opens the screen of its index. */
  static final class TopBarClickListener implements AdapterView.OnItemClickListener
  {
    private final JYListHomeActivity activity;
    private final CallbackRegistry registry;

    TopBarClickListener(JYListHomeActivity activity, CallbackRegistry registry)
    {
      this.activity = activity;
      this.registry = registry;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // The tapped position indexes the popup's targets array directly.
      activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
    }
  }
}
