/*
 * Lists stocks of market 32 for the group type stored under HQ_GANGGU_TYPE in PrefsStore.bundle,
 * using the base list's paging and sort state. onResume rereads the group type and, when it
 * changed, resets paging and sort through onRefresh before requesting; the timed refresh is bound
 * only when auto refresh is on. StockListCallback fills the rows with market id and type in
 * columns 13 and 14, which onItemClick stores in the bundle before opening screen 111.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.net.QuoteRequests;
import com.fennovik.common.protocol.quote.QuoteData;
import com.fennovik.commons.lang.NumberUtils;

import custom.android.stat.StatTracker;

/**
 * <br>功能：行情港股行情
 */

public class HQGangGuActivity extends HQZSListActivity
  {
    int                   groupType2;
    
    private GangGuCallback         gangGuCallback                              = new GangGuCallback(this, this);
    
    QuoteData             quoteSource;                                       // 交易源
    
    {
      // Screen index 201, which the base list uses to pick its columns and sort types.
      currentIndex = 201;                                     // 港股
    }
    
    @Override
    protected final void loadData( boolean movePaigingReset )
      {
        super.loadData( movePaigingReset );
        showLoading(this);
        // The request key carries the group type, for example "hq_ganggu:3" for type 3.
        QuoteRequests.requestStockList( 32, groupType, sortType, sortOrder,
            offset, pageSize, "", gangGuCallback,
            String.format( "%s:%s", "hq_ganggu", groupType ),
            1, movePaigingReset );
      }
    
    @Override
    protected final void loadData()
      {
        super.loadData();
        // Set after the base loadData has built the list; each later request reads it.
        groupType = PrefsStore.bundle.getInt( "HQ_GANGGU_TYPE" );
      }
    
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position,
        long id )
      {
        String stockName = stockNames[position][0];
        
        String stockCode = stockNames[position][1];
        
        short marketId = (short) NumberUtils.parseInt( stockNames[position][13], 0 );
        
        short stockType = (short) NumberUtils.parseInt(
            stockNames[position][14], 0 );
        
        KActivityMgr.setSelectedPosition(position);
        
        PrefsStore.bundle.putString( "HQ_STOCKNAME", stockName );
        PrefsStore.bundle.putString( "HQ_STOCKCODE", stockCode );
        PrefsStore.bundle.putShort( "HQ_MARKETID", marketId );
        PrefsStore.bundle.putShort( "HQ_STOCKTYPE", stockType );
        
        PrefsStore.bundle.putInt( "HQ_FROM", 1 );
        
        navigate( 111, PrefsStore.bundle, -1, false );
      }
    
    @Override
    protected void onPause()
      {
        StatTracker.record();
        super.onPause();
        dismissLoading();
      }
    
    @Override
    protected void onResume()
      {
        // The group type before rereading; only a different value resets paging and sort through
        // onRefresh.
        int Oldn = this.groupType;
        this.groupType = PrefsStore.bundle
            .getInt( "HQ_GANGGU_TYPE" );
        StatTracker.record();
        super.onResume();
        if ( Oldn != this.groupType )
          {
            this.onRefresh();
          }
        if ( AppConfig.isAutoRefresh() )
        {
        lifecycle.bind( listView, refreshTask );
        lifecycle.start();
        }
        else
        {
          lifecycle.stop();
        }
        // Reloads on every resume, whether or not the group changed.
        loadData( false );
      }
    
    Runnable refreshTask = new GangGuRefreshTask(this);
  
    /**
     * marketColumn 13 puts market id and type into columns 13 and 14, the ones onItemClick reads.
     */
    static final class GangGuCallback extends StockListCallback
      {
        GangGuCallback( HQGangGuActivity activity, HQGangGuActivity owner )
          {
            super( owner, 13 );
          }
      }

    static final class GangGuRefreshTask extends ListRefreshTask
      {
        GangGuRefreshTask( HQGangGuActivity activity )
          {
            super( activity );
          }
      }
}
