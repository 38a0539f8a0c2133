/*
 * Shows a deal list for a date range in a scrolling list. The constructor makes empty content and
 * state tables, loadData binds them with the list titles to a JYSLVAdapter, and queryByDateRange
 * reads the start and end dates from PrefsStore and sends one queryDeals request. The reply goes
 * to ResultCallback, which only passes the activity to DealQueryListener.
 */
package com.fennovik.android.phone.jy.activity;

import android.app.Activity;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.common.app.session.AppContext;
import com.fennovik.common.android.base.ResUtil;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.sender.NetMsgSender;
import com.fennovik.common.protocol.trade.query.TradeReqs;

import custom.android.widget.ScrollListView;

import java.lang.reflect.Array;

public class JYLSCJCXListActivity
  extends JYCJCXListActivity
{
  public JYLSCJCXListActivity()
  {
    // empty tables: no rows yet, 27 entries per row
    int[] stateDims = new int[2];
    // A first dimension of 0 makes both tables start with no rows.
    stateDims[0] = 0;
    
    int[] contentDims = new int[2];
    contentDims[0] = 0;
    
    
    // Both widths are 27, and the content table takes its row width from rowCount while the state
    // table takes it from colCount, so the two tables stay the same width only while these values
    // match.
    this.rowCount = 27;
    this.colCount = 27;
    this.contentArray = null;
    contentDims[1] = this.rowCount;
    this.contentArray = ((String[][])Array.newInstance(String.class, contentDims));
    stateDims[1] = this.colCount;
    this.stateArray = ((int[][])Array.newInstance(int.class, stateDims));
    
    // This screen's index, as the home screens set theirs.
    this.currentIndex = 1052;
  }
  
  @Override
protected final void loadData()
  {
    registerAction();
    updateTabState();
    this.resultListView = ((ScrollListView)findViewById(R.id.oo));
    // The adapter gets the same table references this activity holds, with colCount as the width.
    this.resultAdapter = new JYSLVAdapter(this, DataProvider.getListTitles(), this.contentArray, this.stateArray, this.colCount, null);
    this.resultListView.bindAdapter(this.resultAdapter);
  }
  
  @Override
protected final void queryByDateRange()
  {
    String begin_date = PrefsStore.getString("JY_CJCX_START_DATE");
    String end_date = PrefsStore.getString("JY_CJCX_END_DATE");
    
    // Loading is shown before the send, so the reply side has to take it down.
    showLoading(this);
    
    System.out.println("khh" + AppContext.getCustomerNo());
    
    // Account and password slot 1 fill the second and third arguments of queryDeals.
    String stkCode = AppContext.getAccount(1);
    String market = AppContext.getPassword(1);
    
    String acc_no = AppContext.getCustomerNo();
    String sh_holder = AppContext.getShareholderNo();
      
    ResultCallback resultCallback = new ResultCallback(this, this);
    
    // The preference dates bound the query, and resultCallback receives the reply.
    NetMsg request = TradeReqs.queryDeals("Z", stkCode, market, null, null, null, null, begin_date, end_date, null, sh_holder, acc_no, resultCallback, RequestMode.normal, "jy_lscjcx", ResUtil.getDimension(R.dimen.ba));
    NetMsgSender.getInstance().send(request);
  }

  /** The history deals reply, shown as the deals list shows it. */
  static final class ResultCallback extends DealQueryListener {
    ResultCallback(Activity activity, JYLSCJCXListActivity owner) {
      super(activity, owner);
    }
  }
}
