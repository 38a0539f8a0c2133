/*
 * Shows the customer's quota as a table with one row per market, queried on every resume. The
 * three tab buttons mark the current tab through currentIndex, and a tap on another tab navigates
 * to its screen. QueryResultCallback keeps the reply in queryData, sets dataLoaded and fills the
 * table, and its onShowStatus records whether the request failed and hides the loading view.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jj.activity.FundBaseActivity;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.trade.QuotaQueryMsg;

import custom.android.session.SessionTimer;
import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class JYEDCXActivity extends JYQueryActivity {
   private boolean dataLoaded;
   private boolean loadFailed;
   String tabKey;
   private View.OnClickListener tabClickListener;
   private RelativeLayout container;
   QuotaQueryMsg queryData;
   Button firstTabButton;
   Button secondTabButton;
   Button thirdTabButton;

   public JYEDCXActivity() {
      this.dataLoaded = false;
      this.loadFailed = false;
      this.tabKey = "first";
      this.tabClickListener = new TabClickListener(this);
      this.currentIndex = 1079;
      // rowCount (15) is the width of each cell row and colCount (13) the width of each color row
      // in onSuccess; for example, quotaCount 3 gives cells of 3×15 and colors of 3×13.
      super.rowCount = 15;
      super.colCount = 13;
      super.contentArray = new String[0][super.rowCount];
      super.stateArray = new int[0][super.colCount];
   }

   @Override
   protected final int getContentLayoutId() {
      return R.layout.cP;
   }

   @Override
   protected final void initView() {
      super.initView();
      super.title = DataProvider.getMenuTitle(8);
      super.toggleButton.setText(super.title);
      this.syncSelectedIndex();
      this.setTitleView(super.contentView);
      super.titleLeftButton.setText(R.string.z);
      super.titleRightButton.setVisibility(View.GONE);
   }

   @Override
   protected final void contentViewInit() {
      super.contentViewInit();
      this.firstTabButton = (Button)this.findViewById(R.id.aV);
      // Only the button whose index equals currentIndex is marked selected; with 1079 from the
      // constructor, that is the third.
      if(this.currentIndex == 1070) {
         this.firstTabButton.setSelected(true);
      }

      this.firstTabButton.setOnClickListener(this.tabClickListener);
      this.secondTabButton = (Button)this.findViewById(R.id.cx);
      if(this.currentIndex == 1072) {
         this.secondTabButton.setSelected(true);
      }

      this.secondTabButton.setOnClickListener(this.tabClickListener);
      this.thirdTabButton = (Button)this.findViewById(R.id.I);
      if(this.currentIndex == 1079) {
         this.thirdTabButton.setSelected(true);
      }

      this.thirdTabButton.setOnClickListener(this.tabClickListener);
      super.resultListView = (ScrollListView)this.findViewById(R.id.oq);
      String[][] cells = super.contentArray;
      int[][] states = super.stateArray;
      int cols = super.colCount;
      TabListAdapterCallback callback = new TabListAdapterCallback(this, (byte)0);
      super.resultAdapter = new JYSLVAdapter(this, DataProvider.getQuotaHeaders(), cells, states, cols, callback);
      super.resultListView.bindAdapter(super.resultAdapter);
   }

   @Override
   protected void onResume() {
      // Looked up before super.onResume and made visible after it runs.
      this.container = (RelativeLayout)this.findViewById(R.id.tf);
      super.onResume();
      this.container.setVisibility(View.VISIBLE);
      // The loading view shown here is dismissed by QueryResultCallback.onShowStatus.
      this.showLoading(this);
      QueryResultCallback cb = new QueryResultCallback(this, this);
      String customerId = AppContext.getCustomerId(1);
      String password = AppContext.getTradePassword(1);
      String branchCode = AppContext.getBranchCode();
      // A new callback is made for each resume; the five empty strings are sent as given, with
      // "jy_phcx" as the request name.
      JyRequestSender.sendQuotaQuery("Z", customerId, password, branchCode, "", "", "", "", "", cb, "jy_phcx");
      SessionTimer.reset();
   }

   /** A tab opens its screen: 配号 (1070), 中签 (1072); 额度 is this one. */
   static final class TabClickListener implements View.OnClickListener {
      private final JYEDCXActivity activity;

      TabClickListener(JYEDCXActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
         // tabIndex turns the tapped view into a screen index; comparing it with currentIndex
         // keeps a tap on the current tab from reopening this screen.
         int index = JYPHCXActivity.tabIndex(v, this.activity.firstTabButton, this.activity.secondTabButton);
         if(index != this.activity.currentIndex) {
            this.activity.navigate(index, null, -1, false);
         }
      }
   }

   static final class TabListAdapterCallback implements AdapterView.OnItemClickListener {
      TabListAdapterCallback(JYEDCXActivity activity, byte unused) {
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // A row tap only reports user activity; rows open nothing.
         AdviserUtil.onUserAction();
      }
   }

   /** The quota answered: one row a market with its shareholder code and quota. */
   static final class QueryResultCallback extends RequestCallback<JYEDCXActivity> {
      QueryResultCallback(Activity activity, JYEDCXActivity owner) {
         super(activity, owner);
      }

      @Override
      protected void onSuccess(NetMsg msg, AProtocol ptl) {
         // When FundBaseActivity.refused reports the reply as refused, the table, queryData and
         // dataLoaded keep their old values.
         if(FundBaseActivity.refused(this.owner, ptl)) {
            return;
         }
         QuotaQueryMsg r = (QuotaQueryMsg)ptl;
         this.owner.queryData = r;
         this.owner.dataLoaded = true;
         String[][] cells = new String[r.quotaCount][this.owner.rowCount];
         int[][] colors = new int[r.quotaCount][this.owner.colCount];
         for(int i = 0; i < r.quotaCount; i++) {
            Arrays.fill(cells[i], "");
            cells[i][0] = r.quotaMarkets[i];
            cells[i][1] = r.holders[i];
            // The numeric quota is shown through String.valueOf.
            cells[i][2] = String.valueOf(r.quotas[i]);
            Arrays.fill(colors[i], Color.BLACK);
         }
         this.owner.contentArray = cells;
         this.owner.stateArray = colors;
         this.owner.refreshData(cells, colors);
      }

      @Override
      protected void onShowStatus(int status, NetMsg msg) {
         // loadFailed is true for any status other than SUCCESS and becomes false again on a
         // successful one.
         this.owner.loadFailed = status != SUCCESS;
         this.owner.dismissLoading();
      }
   }
}
