/*
 * Shows the boards of one group in its own ListView, one two-line row per board, and opens a
 * board's member stocks (screen 502) on click. The group code comes from HQ_BK_CODE_FOR_REQ_LEVEL2
 * in PrefsStore.bundle, read in loadData and again on each resume before the request.
 * loadData(boolean) sends one request for up to 1000 boards with a fixed sort type (8) and the
 * order chosen by the header; Level2Callback turns the response into rows and colours and hands
 * the same arrays to the activity and the adapter. A header click toggles selectedFlag between 1
 * and 0 and reloads.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.quote.BanKuaiLevel2Message;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.commons.lang.NumberUtils;

import custom.android.stat.StatTracker;

public class HQBanKuaiLevel2Activity extends HQZSListActivity
  {
    private RelativeLayout sortHeader;
    
    private View.OnClickListener headerClick   = new Level2HeaderClickListener(this);
    /**
     * Sort type sent with each request; loadData sets it to 8 on every load, so it never changes
     * here.
     */
    private byte            selectedState;
    /**
     * Sort order sent with each request: 1 descending (resetSortOrder), 0 ascending
     * (selectAscendingOrder).
     */
    byte selectedFlag;
    Button                sortButton;
    
    /**
     * <b>title:</b>重置层级2排序类型
     */
    final void resetSortOrder()
      {
        selectedFlag = 1;
        // The button's selected state mirrors the order: unselected for descending, selected for
        // ascending.
        sortButton.setSelected( false );
      }
    
    final void selectAscendingOrder()
      {
        selectedFlag = 0;
        sortButton.setSelected( true );
      }
    
    /**
     * layout
     */
    @Override
    protected final int getFallbackLayoutId()
      {
        return R.layout.aO;
      }
    
    @Override
    protected final void loadData( boolean movePaigingReset )
      {
        // Paging state is not used by this request: offset is always 0 and count 1000, so the
        // whole group arrives at once.
        super.loadData( movePaigingReset );
        showLoading(this);
        selectedState = 8;
        String code = bankuaiCode;
        // A non-numeric code parses to 0 and goes out as codeNumber 0; the string code is sent as
        // well.
        short codeNumber = (short) NumberUtils.parseInt( code, 0 );
        String requestKey = String.format( "%s:%s", "ha_bankuai_level2", code );
        BanKuaiLevel2Message message = new BanKuaiLevel2Message( requestKey );
        message.setRefresh( movePaigingReset );
        message.type = 3;
        message.codeNumber = codeNumber;
        message.sortType = selectedState;
        message.sortOrder = selectedFlag;
        message.offset = 0;
        message.count = 1000;
        message.code = code;
        RequestDispatcher.send( new HttpRequest( requestKey, RequestMode.normal,
            message, RequestOptions.create( 4 ), dataCallback ) );
      }
    
    @Override
    protected final void loadData()
      {
        super.loadData();
        // This screen uses its own boardListView. HQListActivity.loadData skips building the shared
        // list when currentIndex is 501.
        boardListView = (ListView) findViewById( R.id.mD );
        // The adapter starts with the current empty arrays; Level2Callback later replaces its rows
        // and colors fields directly.
        pageAdapter = new Level2ListAdapter(
            this, rowData, colData, (byte) 0 );
        boardListView.setAdapter( pageAdapter );
        bankuaiCode = PrefsStore.bundle.getString( "HQ_BK_CODE_FOR_REQ_LEVEL2" );
        boardListView.setOnItemClickListener( new Level2ItemClickListener(
            this, (byte) 0 ) );
        sortHeader = (RelativeLayout) findViewById( R.id.nx );
        sortHeader.setSelected( true );
        sortHeader.setOnClickListener( headerClick );
        sortButton = (Button) findViewById( R.id.Z );
        // Needs sortButton, found just above; each loadData() starts the screen in descending
        // order.
        resetSortOrder();
      }
    
    @Override
    protected void onPause()
      {
        dismissLoading();
        StatTracker.record();
        super.onPause();
      }
    
    @Override
    protected void onResume()
      {
        StatTracker.record();
        // Reread before super.onResume, so the load below uses the latest code in the bundle.
        this.bankuaiCode = PrefsStore.bundle.getString( "HQ_BK_CODE_FOR_REQ_LEVEL2" );
        super.onResume();
        if ( AppConfig.isAutoRefresh() )
        {
        lifecycle.bind( boardListView, refreshTask );
        lifecycle.start();
        }
        else
        {
          lifecycle.stop();
        }
        showLoading(this);
        
        loadData(false);
      }
    
    /**
     * Field initializers run after super() and before the constructor body. Because of this,
     * rowCellCount and columnCount must be declared before the arrays that use them, or those sizes
     * would be 0.
     */
    private volatile String bankuaiCode           = "";                         // 板块代码
    int            rowCellCount        = 5;                          // 每行单元格数
    int                         columnCount      = 2;                            // 显示列数
    String             rowData[][]        = new String[0][rowCellCount]; // 存放总行情数据
    /**
     * Per row: [0] name colour, [1] change % colour.
     */
    int           colData[][]          = new int[0][columnCount];              // 存放log列数据
    private final Level2Callback                dataCallback     = new Level2Callback(
                                                               this, this );
    /**
     * As a ListRefreshTask it calls loadData(false), which dispatches to this class's override and
     * resends the board request.
     */
    Runnable refreshTask   = new Level2RefreshTask(this);

    ListView                          boardListView;

    Level2ListAdapter               pageAdapter;

    public HQBanKuaiLevel2Activity(){
      super();
      currentIndex = 501;
      initTitleBar();
    }
  
    /** The header flips the order of the change % sort and reloads. */
    static final class Level2HeaderClickListener implements View.OnClickListener
      {
        private final HQBanKuaiLevel2Activity activity;

        Level2HeaderClickListener( HQBanKuaiLevel2Activity activity )
          {
            this.activity = activity;
          }

        @Override
        public void onClick( View v )
          {
            // Example: at 1 (descending) a click switches to 0 and selects the button; the next
            // click returns to 1. Either way the list reloads from row 0.
            if ( activity.selectedFlag == 1 )
              activity.selectAscendingOrder();
            else
              activity.resetSortOrder();
            activity.loadData( false );
          }
      }

    /** The boards of the group: [0] name, [1] change %, [2] code, [3] leading stock, [4] its change %. */
    static final class Level2Callback extends RequestCallback<HQBanKuaiLevel2Activity>
      {
        Level2Callback( HQBanKuaiLevel2Activity activity, HQBanKuaiLevel2Activity owner )
          {
            super( activity, owner );
          }

        @Override
        protected void onSuccess( NetMsg msg, AProtocol ptl )
          {
            HQBKProtocol p = (HQBKProtocol) ptl;
            // The inner arrays allocated here are replaced row by row below; only the outer
            // length, resp_wCount, matters.
            String[][] rows = new String[p.resp_wCount][owner.rowCellCount];
            int[][] colors = new int[p.resp_wCount][owner.columnCount];
            for ( int i = 0; i < p.resp_wCount; i++ )
              {
                rows[i] = new String[] { p.resp_pszBKName_s[i],
                    new KFloat( p.resp_nBKzdf_s[i] ).toString() + "%",
                    p.resp_pszBKCode_s[i], p.resp_nLZStockName_s[i],
                    new KFloat( p.resp_nFirstZdf_s[i] ).toString() + "%" };
                // The change % colour comes from the board's sign: red above zero, green below,
                // grey at zero; the name colour is a fixed dark grey.
                int sign = Integer.signum( new KFloat( p.resp_nBKzdf_s[i] ).nValue );
                colors[i][1] = sign > 0 ? 0xFFE03030 : sign < 0 ? 0xFF20A040 : 0xFF808080;
                colors[i][0] = 0xFF404040;
              }
            // Activity and adapter hold the same arrays, so the rowData index used on click
            // matches the row drawn.
            owner.rowData = rows;
            owner.colData = colors;
            owner.pageAdapter.rows = rows;
            owner.pageAdapter.colors = colors;
            owner.pageAdapter.notifyDataSetChanged();
          }

        @Override
        protected void onShowStatus( int status, NetMsg msg )
          {
            owner.dismissLoading();
          }
      }

    /** One row a board: its name and change %, below them the leading stock. */
    static final class Level2ListAdapter extends BaseAdapter
      {
        private final HQBanKuaiLevel2Activity activity;
        String[][] rows;
        int[][] colors;

        Level2ListAdapter( HQBanKuaiLevel2Activity activity, String[][] rows, int[][] colors, byte mode )
          {
            this.activity = activity;
            this.rows = rows;
            this.colors = colors;
          }

        @Override
        public int getCount()
          {
            return rows.length;
          }

        @Override
        public Object getItem( int position )
          {
            return rows[position];
          }

        @Override
        public long getItemId( int position )
          {
            return position;
          }

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
          {
            // Reuses the recycled row when one is given; otherwise inflates the platform two-line
            // item.
            View v = convertView != null ? convertView : activity.getLayoutInflater().inflate(
                android.R.layout.simple_list_item_2, parent, false );
            TextView name = (TextView) v.findViewById( android.R.id.text1 );
            name.setText( rows[position][0] + "  " + rows[position][1] );
            name.setTextColor( colors[position][1] );
            ( (TextView) v.findViewById( android.R.id.text2 ) ).setText( rows[position][3] + "  "
                + rows[position][4] );
            return v;
          }
      }

    /** A board opens its member stocks (502). */
    static final class Level2ItemClickListener implements AdapterView.OnItemClickListener
      {
        private final HQBanKuaiLevel2Activity activity;

        Level2ItemClickListener( HQBanKuaiLevel2Activity activity, byte mode )
          {
            this.activity = activity;
          }

        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id )
          {
            // Column 2 is the board code; market 0 is stored with it, and HQBanKuaiContentActivity
            // (screen 502) reads both keys in loadData and onResume.
            PrefsStore.bundle.putString( "HQ_BK_CODE", activity.rowData[position][2] );
            PrefsStore.bundle.putInt( "HQ_BK_MARKET", 0 );
            activity.navigate( 502, PrefsStore.bundle, -1, false );
          }
      }

    static final class Level2RefreshTask extends ListRefreshTask
      {
        Level2RefreshTask( HQBanKuaiLevel2Activity activity )
          {
            super( activity );
          }
      }
}
