package com.fennovik.android.phone.jy.activity;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.dialog.DialogUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.data.state.DialogState;

import custom.android.session.SessionTimer;

/**
 * Trading center home: a grid of trade menu entries plus account details.
 */
public class JYHomeActivity extends JYBaseActivity {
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
      // Zero rows of 19 columns.
      this.menuTable = new String[0][this.columnCount];
      this.tradeMenuListener = new BankQueryCallback(this, this);
      this.accountMenuListener = new MultiBankQueryCallback(this, this);
      // Titles and icons are parallel arrays of 12 entries. Index i of one belongs with index i of
      // the other.
      this.menuTitles = new String[]{"资产查询", "持仓查询", "买入委托", "卖出委托", "委托撤单", "委托查询", "成交查询", "资金流水", "新股配号", "银证转账", "更换账号", "修改密码"};
      this.menuIcons = new int[]{R.drawable.ch, R.drawable.bU, R.drawable.ca, R.drawable.bY, R.drawable.cc, R.drawable.cd,
            R.drawable.bV, R.drawable.ci, R.drawable.cf, R.drawable.cg, R.drawable.bW, R.drawable.ce};
      this.moduleId = 1000;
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
      // Set before super.contentViewInit so the base sees this module id.
      this.moduleId = 1000;
      super.contentViewInit();
      // Mode 1 replaces the last two entries with "报价转让" and "更多". Both arrays are swapped
      // together to keep them paired.
      if(AppConfig.tradeMenuMode == 1) {
         this.menuTitles = new String[]{"资产查询", "持仓查询", "买入委托", "卖出委托", "委托撤单", "委托查询", "成交查询", "资金流水", "新股配号", "银证转账", "报价转让", "更多"};
         this.menuIcons = new int[]{R.drawable.ch, R.drawable.bU, R.drawable.ca, R.drawable.bY, R.drawable.cc, R.drawable.cd,
               R.drawable.bV, R.drawable.ci, R.drawable.cf, R.drawable.cg, R.drawable.bT, R.drawable.bZ};
      }

      this.balanceView = (TextView)this.findViewById(R.id.pA);
      if(this.balanceView != null) {
         this.balanceView.setText(AppContext.getDisplayName());
      }

      TextView accountView = (TextView)this.findViewById(R.id.pz);
      if(accountView != null) {
         accountView.setText(AppContext.getDisplayAccount());
      }

      GridView menuGrid = (GridView)this.findViewById(R.id.iu);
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
      this.moduleId = 1000;
      // initView runs again on each resume, resetting the title text.
      this.initView();
      this.balanceView.setText(AppContext.getDisplayName());
      AdviserUtil.refresh();
      // The risk notice shows only on the first resume after login, and only when riskNoticeMode
      // is 1. It is cleared after display.
      if(AppContext.isJustLoggedIn() && AppConfig.riskNoticeMode == 1) {
         if(DialogState.riskNotice != null && !DialogState.riskNotice.equals("")) {
            DialogUtil.showAlert(this, Boolean.valueOf(false), "风险提示", DialogState.riskNotice, "确定", null, null, null);
            DialogState.riskNotice = null;
         }

         // The login flag is cleared even when there was no notice, so later resumes skip this
         // block.
         AppContext.clearJustLoggedIn();
      }
   }
}
