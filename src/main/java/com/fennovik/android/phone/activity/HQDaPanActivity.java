/*
 * Lists market indices in the shared stock list with one fixed request and no sort tabs. The
 * instance initializer turns tabs off and sets the column widths and screen index 106, while the
 * overrides of updateTabButtons and onClick leave the header and the sort as they are. Each resume
 * binds and starts a timed refresh and requests the page; DaPanRefreshTask reloads only while
 * visible is true, which onPause clears. Rows come from StockListCallback with market and type in
 * columns 13 and 14, which onItemClick copies into PrefsStore.bundle before opening screen 111.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.net.QuoteRequests;
import com.fennovik.common.protocol.quote.QuoteData;
import com.fennovik.commons.lang.NumberUtils;

import custom.android.stat.StatTracker;

/**
 * <br>功能：大盘
 */

public class HQDaPanActivity extends HQZSListActivity
  {
    int                   marketId;                                          // 市场id
    QuoteData             quoteSource;                                       // 交易源
    private DaPanCallback       daPanCallback = new DaPanCallback(
        this, this );
    
    {
      // This block runs after the base class initialisers, so hasTabs false replaces the base's
      // true before loadData passes it to the adapter. Fifteen name columns hold name, code, 11
      // quote values, market and type.
      nameColumn = 15;
      codeColumn = 13;
      currentIndex = 106;
      hasTabs = false;
    }
    
    @Override
    protected final void updateTabButtons( View view, int position, int mode )
      {
        
      }
    
    /**
     * Header clicks do nothing; the request below passes its own fixed sort values.
     */
    @Override
    public void onClick( View view )
      {
        return;
      }
    
    @Override
    protected final void loadData( boolean movePaigingReset )
      {
        super.loadData( movePaigingReset );
        showLoading(this);
        // Every argument except offset, page size and the refresh flag is fixed, including the key
        // "hq_dapan".
        QuoteRequests.requestStockList( 3, 16, 0, 0, offset,
            pageSize, "", daPanCallback, "hq_dapan", 5,
            movePaigingReset );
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
    
	boolean visible = false;
	@Override
	protected void onPause()
	{
		visible = false;
		StatTracker.record();
		dismissLoading();
		super.onPause();
	}
    
    @Override
    protected void onResume()
      {
        visible = true;
        super.onResume();
        
		resetDelegate();
        // Bound and started on every resume, without the AppConfig.isAutoRefresh check made by the
        // other lists.
        lifecycle.bind( listView, refreshTask );
        lifecycle.start();
        
        loadData( false );
        
        View headerLabel = findViewById( R.id.qc );
        ((TextView) headerLabel).setText( "股指名称" );
      }
    
    Runnable refreshTask = new DaPanRefreshTask(this);
  
    /** A page of indices: name, code, the quote columns coloured by the change's sign, market and type. */
    static final class DaPanCallback extends StockListCallback
      {
        DaPanCallback( HQDaPanActivity activity, HQDaPanActivity owner )
          {
            super( owner, 13 );
          }
      }

    /** The timed refresh reloads the page while the list is shown. */
    static final class DaPanRefreshTask implements Runnable
      {
        private final HQDaPanActivity activity;

        DaPanRefreshTask( HQDaPanActivity activity )
          {
            this.activity = activity;
          }

        @Override
        public void run()
          {
            // Skips the reload while paused, since onPause clears visible.
            if ( activity.visible )
              activity.loadData( false );
          }
      }
}
