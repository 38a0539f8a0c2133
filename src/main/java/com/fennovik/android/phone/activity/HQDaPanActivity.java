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
      // This runs after the superclass constructors, so these values replace the ones set there.
      // hasTabs false turns off the column sort tabs.
      nameColumn = 15;
      codeColumn = 13;
      currentIndex = 106;
      hasTabs = false;
    }
    
    /**
     * The tab buttons are never restyled on this screen.
     */
    @Override
    protected final void updateTabButtons( View view, int position, int mode )
      {
        
      }
    
    /**
     * Column taps are ignored, so the sort order stays fixed.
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
        // All request arguments except offset and pageSize are constants. Every page therefore
        // shares the key "hq_dapan".
        QuoteRequests.requestStockList( 3, 16, 0, 0, offset,
            pageSize, "", daPanCallback, "hq_dapan", 5,
            movePaigingReset );
      }
    
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position,
        long id )
      {
        String stockName = (String) stockNames[position][0];
        
        String stockCode = (String) stockNames[position][1];
        
        // Columns 13 and 14 hold the market id and stock type. Each is cut to a short.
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
        // Periodic refresh starts here unconditionally, without the AppConfig check the other
        // quote screens make.
        lifecycle.bind( listView, refreshTask );
        lifecycle.start();
        
        loadData( false );
        
        // The header label is rewritten on every resume. The cast assumes R.id.qc is a TextView in
        // this layout.
        View tabView2 = findViewById( R.id.qc );
        ((TextView) tabView2).setText( "股指名称" );
      }
    
    Runnable refreshTask = new DaPanRefreshTask(this);
  
    /** A page of indices: name, code, the quote columns coloured by the change's sign, market and type. */
    static final class DaPanCallback extends com.fennovik.android.phone.request.RequestCallback<HQDaPanActivity>
      {
        DaPanCallback( HQDaPanActivity activity, HQDaPanActivity owner )
          {
            super( activity, owner );
          }

        @Override
        protected void onSuccess( com.fennovik.common.protocol.service.NetMsg msg, com.fennovik.common.protocol.AProtocol ptl )
          {
            com.fennovik.common.protocol.hq.HQPXProtocol p = (com.fennovik.common.protocol.hq.HQPXProtocol) ptl;
            String[][] names = new String[p.resp_wCount][owner.nameColumn];
            int[][] colors = new int[p.resp_wCount][owner.codeColumn];
            for ( int i = 0; i < p.resp_wCount; i++ )
              {
                int sign = Integer.signum( new com.fennovik.common.protocol.util.KFloat( p.resp_nZd_s[i] ).nValue );
                int color = sign > 0 ? 0xFFE03030 : sign < 0 ? 0xFF20A040 : 0xFF808080;
                int[] values = { p.resp_nZjcj_s[i], p.resp_nZdf_s[i], p.resp_nZd_s[i], p.resp_nZgcj_s[i],
                    p.resp_nZdcj_s[i], p.resp_nCjss_s[i], p.resp_nCjje_s[i], p.resp_nJrkp_s[i], p.resp_nZrsp_s[i],
                    p.resp_nHsl_s[i], p.resp_nLb_s[i] };
                names[i][0] = p.resp_pszName_s[i];
                names[i][1] = p.resp_pszCode_s[i];
                for ( int c = 0; c < values.length; c++ )
                  {
                    names[i][c + 2] = new com.fennovik.common.protocol.util.KFloat( values[c] ).toString();
                    colors[i][c + 2] = c < 5 ? color : 0xFF404040;
                  }
                names[i][13] = String.valueOf( p.resp_wMarketID_s[i] );
                names[i][14] = String.valueOf( p.resp_wType_s[i] );
              }
            owner.totalCount = p.resp_wTotalCount;
            owner.stockNames = names;
            owner.stockData = colors;
            owner.updateStockData( names, colors, owner.offset );
          }

        @Override
        protected void onShowStatus( int status, com.fennovik.common.protocol.service.NetMsg msg )
          {
            owner.dismissLoading();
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
            if ( activity.visible )
              activity.loadData( false );
          }
      }
}
