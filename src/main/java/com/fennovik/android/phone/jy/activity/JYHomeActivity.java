/*
 * Runs the trading home: a grid of twelve entries in which a tap opens a screen by index, with
 * 银证转账 first asking for the customer's banks. Both bank queries follow the same path: the loading
 * view is shown, the query is sent, and the callback updates BankInfo and opens 1199 or 1401
 * unless the reply is refused; onShowStatus then hides the loading view. openMenuRow sends the
 * trade menu's bank rows through these same queries. Each resume refreshes the title and name and,
 * right after login, may show the risk notice once.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.menu.MenuData;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.account.BankInfo;
import com.fennovik.common.data.state.DialogState;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.BankQueryMsg;

import custom.android.session.SessionTimer;

public class JYHomeActivity extends JYBaseActivity {
   /**
    * Width of each row of menuTable; the table itself starts with zero rows.
    */
   private int columnCount = 19;
   private String[][] menuTable;
   BankQueryCallback tradeMenuListener;
   MultiBankQueryCallback accountMenuListener;
   TextView balanceView;
   LinearLayout menuContainer;
   String[] menuTitles;
   int[] menuIcons;
   int flag;

   public JYHomeActivity() {
      this.menuTable = new String[0][this.columnCount];
      this.tradeMenuListener = new BankQueryCallback(this, this);
      this.accountMenuListener = new MultiBankQueryCallback(this, this);
      // openMenu switches on grid position, so the order of these titles and of the icons beside
      // them fixes what each cell opens.
      this.menuTitles = new String[]{"资产查询", "持仓查询", "买入委托", "卖出委托", "委托撤单", "委托查询", "成交查询", "资金流水", "新股配号", "银证转账", "更换账号", "修改密码"};
      this.menuIcons = new int[]{R.drawable.ch, R.drawable.bU, R.drawable.ca, R.drawable.bY, R.drawable.cc, R.drawable.cd,
            R.drawable.bV, R.drawable.ci, R.drawable.cf, R.drawable.cg, R.drawable.bW, R.drawable.ce};
      this.currentIndex = 1000;
      this.setBottomEnabled(true);
   }

   void queryBanks() {
      this.showLoading(this);
      JyRequestSender.sendBankQuery(AppContext.getCustomerId(1), AppContext.getTradePassword(1), AppContext.getCurrencyCode(), this.tradeMenuListener, "jy_yhcx");
   }

   void queryMultiBanks() {
      this.showLoading(this);
      JyRequestSender.sendMultiBankQuery(AppContext.getCustomerId(1), AppContext.getTradePassword(1), this.accountMenuListener, "jy_dzhyhcx");
   }

   @Override
   protected final int getContentLayoutId() {
      return R.layout.cJ;
   }

   @Override
   protected final void registerCallbacks(CallbackRegistry registry) {
      registry.register(new MenuCallback(this, registry));
   }

   @Override
   protected final void initView() {
      super.initView();
      super.toggleButton.setText("交易中心");
      this.onStateChanged(false, false);
   }

   @Override
   protected final void contentViewInit() {
      // The index is set before the base setup runs.
      this.currentIndex = 1000;
      super.contentViewInit();
      // Mode 1 replaces the last two entries and their icons. openMenu checks the titles of
      // positions 10 and 11, so both variants work: for example, position 10 opens 1091 for 报价转让
      // and 1001 otherwise.
      if(AppConfig.tradeMenuMode == 1) {
         this.menuTitles = new String[]{"资产查询", "持仓查询", "买入委托", "卖出委托", "委托撤单", "委托查询", "成交查询", "资金流水", "新股配号", "银证转账", "报价转让", "更多"};
         this.menuIcons = new int[]{R.drawable.ch, R.drawable.bU, R.drawable.ca, R.drawable.bY, R.drawable.cc, R.drawable.cd,
               R.drawable.bV, R.drawable.ci, R.drawable.cf, R.drawable.cg, R.drawable.bT, R.drawable.bZ};
      }

      this.balanceView = (TextView)this.findViewById(R.id.pA);
      // These views are filled only when the layout contains them.
      if(this.balanceView != null) {
         this.balanceView.setText(AppContext.getDisplayName());
      }

      TextView accountView = (TextView)this.findViewById(R.id.pz);
      if(accountView != null) {
         accountView.setText(AppContext.getDisplayAccount());
      }

      GridView menuGrid = (GridView)this.findViewById(R.id.iu);
      // The adapter keeps the titles chosen above; the inflater and the byte argument are not
      // stored.
      menuGrid.setAdapter(new MenuAdapter(this, this.getLayoutInflater(), this.menuTitles, (byte)0));
      menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
   }

   @Override
   protected final void initMoreMenu() {
      String[] titles = new String[]{"最近浏览", "涨跌排行", "综合排名", "资讯中心"};
      int[] icons = new int[]{R.drawable.fC, R.drawable.fA, R.drawable.fB, R.drawable.fD};
      MenuManager.getInstance().setMenu(titles, icons);
   }

   @Override
   protected void onResume() {
      SessionTimer.reset();
      super.onResume();
      this.currentIndex = 1000;
      // initView runs again on every resume, which resets the title text.
      this.initView();
      this.balanceView.setText(AppContext.getDisplayName());
      AdviserUtil.refresh();
      // The notice shows only right after login in mode 1 and only when it is non-empty. It is set
      // to null once shown, so it appears a single time. The just-logged-in flag is cleared only
      // in this branch.
      if(AppContext.isJustLoggedIn() && AppConfig.riskNoticeMode == 1) {
         if(DialogState.riskNotice != null && !DialogState.riskNotice.equals("")) {
            DialogUtil.showAlert(this, Boolean.valueOf(false), "风险提示", DialogState.riskNotice, "确定", null, null, null);
            DialogState.riskNotice = null;
         }

         AppContext.clearJustLoggedIn();
      }
   }

   /** The grid's entries: the screen each opens (buy and sell give the trade mode, 银证转账 asks the banks first). */
   final void openMenu(int position) {
      String title = this.menuTitles[position];
      switch(position) {
      case 0: this.navigate(1010, null, -1, false); break;
      case 1: this.navigate(1020, null, -1, false); break;
      case 2:
      case 3:
         // Position 2 stores 0 and position 3 stores 1 under "JY_MM" before both open 1002.
         PrefsStore.putInt("JY_MM", position - 2);
         this.navigate(1002, null, -1, false);
         break;
      case 4: this.navigate(1030, null, -1, false); break;
      case 5: this.navigate(1040, null, -1, false); break;
      case 6: this.navigate(1050, null, -1, false); break;
      case 7: this.navigate(1060, null, -1, false); break;
      case 8: this.navigate(1070, null, -1, false); break;
      // No navigation happens here; BankQueryCallback opens 1199 when the reply arrives.
      case 9: this.queryBanks(); break;
      case 10: this.navigate("报价转让".equals(title) ? 1091 : 1001, null, -1, false); break;
      // Position 11 and any higher position land here: "更多" opens 1100, and any other title opens
      // 1090.
      default: this.navigate("更多".equals(title) ? 1100 : 1090, null, -1, false); break;
      }
   }

   /** The trade menu's bank rows send this screen's own bank queries; the reply opens their screen. */
   @Override
   protected void openMenuRow(int row, boolean newStack) {
      // Rows that map to 1199 or 1401 are taken over by this screen's own queries; every other row
      // goes to the base handling.
      int index = MenuData.getScreen(row);
      if (index == 1199) {
         this.queryBanks();
      } else if (index == 1401) {
         this.queryMultiBanks();
      } else {
         super.openMenuRow(row, newStack);
      }
   }

   /** The grid cell: the entry's icon over its title. */
   static final class MenuAdapter extends BaseAdapter {
      private final JYHomeActivity activity;
      private final String[] titles;

      MenuAdapter(JYHomeActivity activity, LayoutInflater inflater, String[] titles, byte unused) {
         this.activity = activity;
         this.titles = titles;
      }

      @Override
      public int getCount() {
         return this.titles.length;
      }

      @Override
      public Object getItem(int position) {
         return this.titles[position];
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // A convertView is reused only when it is a TextView. The icon comes from the activity's
         // menuIcons at draw time, while the titles are the ones given to the constructor.
         TextView cell = convertView instanceof TextView ? (TextView)convertView : new TextView(this.activity);
         cell.setGravity(Gravity.CENTER);
         // The padding values are in pixels.
         cell.setPadding(0, 12, 0, 12);
         cell.setText(this.titles[position]);
         cell.setCompoundDrawablesWithIntrinsicBounds(0, this.activity.menuIcons[position], 0, 0);
         return cell;
      }
   }

   static final class MenuItemClickListener implements AdapterView.OnItemClickListener {
      private final JYHomeActivity activity;

      MenuItemClickListener(JYHomeActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // User activity is reported before the entry is opened.
         AdviserUtil.onUserAction();
         this.activity.openMenu(position);
      }
   }

   /** An option of the title popup opens the screen of its index. */
   static final class MenuCallback implements AdapterView.OnItemClickListener {
      private final JYHomeActivity activity;
      private final CallbackRegistry registry;

      MenuCallback(JYHomeActivity activity, CallbackRegistry registry) {
         this.activity = activity;
         this.registry = registry;
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // The registry must be an OptionPopup; its targets array is indexed by the tapped
         // position.
         this.activity.navigate(((OptionPopup)this.registry).targets[position], null, -1, false);
      }
   }

   /** The bank accounts answered: the bank transfer home (1199). */
   static final class BankQueryCallback extends RequestCallback<JYHomeActivity> {
      BankQueryCallback(Activity activity, JYHomeActivity owner) {
         super(activity, owner);
      }

      @Override
      protected void onSuccess(NetMsg msg, AProtocol ptl) {
         // BankInfo is updated from the reply before 1199 opens, so that screen sees the new
         // banks.
         if (!FundBaseActivity.refused(this.owner, ptl)) {
            BankInfo.update((BankQueryMsg) ptl);
            this.owner.navigate(1199, null, -1, false);
         }
      }

      @Override
      protected void onShowStatus(int status, NetMsg msg) {
         // The loading view is hidden for any status.
         this.owner.dismissLoading();
      }
   }

   /** The banks of every account answered: the multi-bank home (1401). */
   static final class MultiBankQueryCallback extends RequestCallback<JYHomeActivity> {
      MultiBankQueryCallback(Activity activity, JYHomeActivity owner) {
         super(activity, owner);
      }

      @Override
      protected void onSuccess(NetMsg msg, AProtocol ptl) {
         // The reply is read as a BankQueryMsg, the same as for the single-account query, before
         // 1401 opens.
         if (!FundBaseActivity.refused(this.owner, ptl)) {
            BankInfo.update((BankQueryMsg) ptl);
            this.owner.navigate(1401, null, -1, false);
         }
      }

      @Override
      protected void onShowStatus(int status, NetMsg msg) {
         // The loading view is dismissed whatever the status.
         this.owner.dismissLoading();
      }
   }
}
