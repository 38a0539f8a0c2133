/*
 * Lists the member stocks of one board, chosen by the board code and market stored under
 * HQ_BK_CODE and HQ_BK_MARKET in PrefsStore.bundle, the keys HQBanKuaiLevel2Activity fills before
 * navigating to screen 502. onResume rereads both keys, resets paging and sort through onRefresh
 * when the code changed, arms the timed refresh if auto refresh is on, and requests the page.
 * StockListCallback from the base list fills the rows, putting market id and type in columns 13
 * and 14, which onItemClick copies into the bundle before opening screen 111.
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
import com.fennovik.commons.lang.StringUtils;

import custom.android.stat.StatTracker;

/**
 * <br>功能：板块成份股
 */

public class HQBanKuaiContentActivity extends HQZSListActivity
  {
    int                   marketId;                               // 市场id
    QuoteData             quoteSource;                            // 交易源
    private String        bankuaiCode;
    private BanKuaiContentCallback      bankuaiCallback = new BanKuaiContentCallback(
        this, this );
    
    public HQBanKuaiContentActivity(){
      // Screen index 502; the base list uses it to look up its columns and sort types, and the
      // board screen navigates here with it.
      this.currentIndex = 502;
    }
    
    @Override
    protected final void loadData( boolean movePaigingReset )
      {
        this.setPaused( movePaigingReset );
        // No request is sent until a board code is known; an empty or missing code leaves the list
        // as it is.
        if ( !StringUtils.isEmpty( this.bankuaiCode ) )
          {
            // Group type is overwritten with 65535 whenever a board code is present; the board
            // itself travels as the code argument.
            this.groupType = 65535;
            
            QuoteRequests.requestStockList( marketType, groupType, sortType, sortOrder,
                offset, pageSize, this.bankuaiCode, bankuaiCallback,
                String.format( "%s:%s", "hq_bankuai", bankuaiCode ),
                3, movePaigingReset );
          }
      }
    
    @Override
    protected final void loadData()
      {
        super.loadData();
        // 初始化
        this.marketType = PrefsStore.bundle.getInt( "HQ_BK_MARKET" );
        this.bankuaiCode = PrefsStore.bundle.getString( "HQ_BK_CODE" );
      }
    
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position,
        long id )
      {
        // Columns read: [0] name, [1] code, [13] market id, [14] stock type; the last two are
        // parsed with 0 as fallback and narrowed to short.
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
    
    Runnable   loadTask     = new BanKuaiContentRefreshTask(this);
    private boolean loadedOnce = false ;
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
        // Kept for comparison with the code reread below; a null old code skips the reset.
        String oldBankuaiCode = this.bankuaiCode;
        
        // 获取用户当前偏好设置
        this.marketType = PrefsStore.bundle.getInt( "HQ_BK_MARKET" );
        this.bankuaiCode = PrefsStore.bundle.getString( "HQ_BK_CODE" );
        
        StatTracker.record();
        super.onResume();
        
        // A different board resets offset, sort type and order and redraws the tabs, so the new
        // board starts on its first page.
        if ( (oldBankuaiCode != null)
            && (!oldBankuaiCode.equals( this.bankuaiCode )) )
          {
            this.onRefresh();
          }
        
        if ( AppConfig.isAutoRefresh() )
        {
        lifecycle.bind( this.listView,
            this.loadTask );
        lifecycle.start();
        }
        else
        {
          lifecycle.stop();
        }
        
        showLoading(this);
        loadData(false);
        
        
      }
    
	@Override
	protected void onStop()
	{
		System.out.println("===onStop===");
		super.onStop();
	}

  
    /**
     * marketColumn 13 puts market id and type into columns 13 and 14, the ones onItemClick reads.
     */
    static final class BanKuaiContentCallback extends StockListCallback
      {
        BanKuaiContentCallback( HQBanKuaiContentActivity activity, HQBanKuaiContentActivity owner )
          {
            super( owner, 13 );
          }
      }

    static final class BanKuaiContentRefreshTask extends ListRefreshTask
      {
        BanKuaiContentRefreshTask( HQBanKuaiContentActivity activity )
          {
            super( activity );
          }
      }
}
