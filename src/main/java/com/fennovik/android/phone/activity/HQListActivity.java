/*
 * Base for the paged, sortable quote lists: it owns the ScrollListView, its adapter, the row and
 * colour arrays, and the paging and sort state that subclasses read when they build requests.
 * Subclasses override loadData(boolean) to send a request; StockListCallback parses the response
 * into rows and colours and calls updateStockData, which refreshes the adapter and, when
 * refreshPending is set, scrolls back to the top. Sort tab clicks and idle scrolling at the list
 * ends change sortType, sortOrder or offset and call loadData again, and ListRefreshTask repeats
 * the current request on a timer.
 */
package com.fennovik.android.phone.activity;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.menu.ColumnConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.HQStockSLVAdapter;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;

import custom.android.widget.ScrollListView;

import java.util.Arrays;

public class HQListActivity extends KdsBaseActivity implements View.OnClickListener,
    View.OnCreateContextMenuListener, AbsListView.OnScrollListener, 
		AdapterView.OnItemClickListener
  {
	
    protected boolean              firstLoad   = false;
    
    /**
     * Set whenever the shown page is replaced by a new sort, page or refresh; the next
     * updateStockData scrolls to the top and clears it.
     */
    protected boolean              refreshPending = false;
    
    
    protected int                  pageSize           = 40;                                         // 每页记录条数
    
    /**
     * Total rows reported by the server; 0 or less counts as unknown and lets forward paging
     * continue.
     */
    protected int                  totalCount         = 0;                                         // 总的记录条数
    
    protected int                  prevOffset         = 0;
    
    /**
     * Index of the first row requested; moved by a page on scroll and reset to 0 by sort changes
     * and refresh.
     */
    protected int                  offset             = 0;
    
    protected int                  scrollY            = 0;
    
    protected boolean              atTop              = true;
    
    protected boolean              atBottom           = false;
    
    /**
     * Tab indexes into ColumnConfig.getSortTypes(currentIndex): currentTabId is the tab drawn as
     * selected, selectedTabId the one just chosen; -1 when the sort type has no tab.
     */
    protected int                  currentTabId;
    
    protected int                  selectedTabId;
    
    protected int                  marketType;                                                    // 市场代码
    
    protected int                  groupType;                                                    // 业务类型
    
    
    
    /** data model */
    protected HQStockSLVAdapter adapter;
    
    /** list view instance */
    protected ScrollListView            listView;
    
    /** stock names */
    protected String               stockNames[][];
    
    /** text colours of the stock cells */
    protected int                  stockColors[][];
    
    protected int                  nameColumn; // 股票名数据列数
    
    protected int                  codeColumn; // 行情数据列数
    
    protected int                  sortType;
    
    protected int                  sortOrder;
    
    /**
     * Read when loadData builds the adapter, so subclasses set it in their initialisers, as
     * HQDaPanActivity does.
     */
    protected boolean              hasTabs;
    
    private View.OnClickListener clickListener;
    
    {
      // 如下初始化，全局通用
      stockNames = new String[0][nameColumn]; // 存放股票名称数据，每页记录条数
      // These arrays are built while nameColumn and codeColumn are still 0, which changes nothing
      // with zero rows; StockListCallback allocates full-width arrays for each response.
      stockColors = new int[0][codeColumn]; // 存放行情数据的颜色，每页记录条数
      clickListener = new HQTitleClickListener(this);
      nameColumn = 15;
      codeColumn = 13;
      sortType = 8;
      sortOrder = 1;
      initTitleBar();
      hasTabs = true;
    }
    
    @Override
    protected int getFallbackLayoutId()
      {
        return R.layout.aS;
      }
    
    /**
     * Redraws one tab's sort arrows and restarts from the first page: offset goes to 0 and
     * refreshPending is set even when the call only clears a tab. sortOrder_ 0 shows the up arrow
     * selected, 1 the up arrow unselected, and any other value (callers pass -1) the two-way arrow
     * with the background off. Nothing happens while the adapter has no data or the view is not
     * found; without a view the tab index is looked up as a view id.
     */
    protected void updateTabButtons( View self, int viewId, int sortOrder_ )
      {
        
        if ( adapter.getData() != null )
          {
            View tabsParentView = self;
            if ( self == null )
              {
                tabsParentView = findViewById( viewId );
              }
            if ( tabsParentView != null )
              {
                Button upButton = (Button) tabsParentView
                    .findViewById( R.id.Z );
                Button doubleButton = (Button) tabsParentView
                    .findViewById( R.id.aa );
                RelativeLayout tabView = (RelativeLayout) tabsParentView
                    .findViewById( R.id.nv ); // background
                prevOffset = 0;
                offset = 0;
                
                refreshPending = true;
                
                if ( sortOrder_ == 0 )
                  { // asc
                    upButton.setVisibility( View.VISIBLE );
                    doubleButton.setVisibility( View.GONE );
                    tabView.setSelected( true ); // 背景
                    upButton.setSelected( true );
                  }
                else if ( sortOrder_ == 1 )
                  { // desc
                    doubleButton.setVisibility( View.GONE );
                    upButton.setVisibility( View.VISIBLE );
                    tabView.setSelected( true ); // 背景
                    upButton.setSelected( false );
                  }
                else
                  { // 双向排序
                    upButton.setVisibility( View.GONE );
                    tabView.setSelected( false ); // 背景
                    doubleButton.setVisibility( View.VISIBLE );// 双向排序
                  }
              }
          }
      }
    
    @Override
    protected void onPopupReady( CallbackRegistry registry )
      {
        registry.setListener( new HQPopupListener( this, registry ) );
      }
    
    protected final void updateStockData( String stockNames_[][],
        int stockColors_[][], int recordCount_ )
      {
        adapter.setData( stockNames_, stockColors_, recordCount_ );
        adapter.notifyDataSetChanged();
        
        resetRefresh();
      }
    
    protected final void resetPaging()
      {
        offset = 0;
        atTop = true;
        scrollY = 0;
        atBottom = false;
      }
    
    /**
     * <b>@return </b> index of the current sort type in the tab list, or -1
     */
    private int findTabIndex()
      {
        // Example: sort types {5, 8, 9} with sortType 8 give 1; a null array or a type not in the
        // list gives -1.
        int tabIds[] = ColumnConfig.getSortTypes( currentIndex );
        if ( tabIds != null )
          {
            for ( int i = 0; i < tabIds.length; i++ )
              if ( tabIds[i] == this.sortType ) return i;
          }
        else
          return -1;
        return -1;
      }
    
    @Override
    protected void initView()
      {
        super.initView();
        
        // Built once and kept in contentView; skipped when there is no title container or the
        // screen index has no title bar.
        if ( (this.titleContainer != null)
            && (KActivityMgr.hasTitleBar( currentIndex )) )
          {
            if ( contentView == null )
              {
                contentView = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.eH, null );
                // The three title buttons below share clickListener: bn reloads through onExit,
                // the others go back through onBackKey.
                TextView tv = (TextView) contentView.findViewById( R.id.rC );
                tv.setText( "行情走势" );
                // 加入消息按钮的框架
                contentView.findViewById( R.id.bn ).setOnClickListener(
                    clickListener );
                contentView.findViewById( R.id.u ).setOnClickListener(
                    clickListener );
                contentView.findViewById( R.id.bT ).setOnClickListener(
                    clickListener );
              }
            setTitleView( contentView );
          }
      }
    
    
    /** if more data, should reset the paginator */
    private void resetRefresh()
      {
        if ( refreshPending )
          listView.scrollToTop();
        refreshPending = false;
        
      }
    
    /**
     * Base step: only marks loading; the overrides in the list screens send the actual request.
     */
    protected void loadData( boolean movePaigingReset )
      {
        setLoading( movePaigingReset );
      }
    
    @Override
    protected void loadData()
      {
        super.loadData();
        
        if ( currentIndex != 501 )
          {
            listView = (ScrollListView) findViewById( R.id.oh );
            // The activity is passed four times; it implements the click, context-menu, scroll and
            // item-click listener interfaces.
            adapter = (new HQStockSLVAdapter(
            		this,
            		ColumnConfig
                  .getColumns( currentIndex ),
                ColumnConfig
                  .getSortTypes( currentIndex ), stockNames, stockColors, codeColumn,
                hasTabs, this, this, this, this ));
            
            listView.bindAdapter( adapter );
            
            int sortType = this.sortType;
            // Selects the tab matching the current sortType and draws it with the current order.
            currentTabId = selectedTabId = findTabIndex();
            updateTabButtons( null, this.selectedTabId, this.sortOrder );
          }
      }
    
    @Override
    public final void onBackKey()
      {
        KActivityMgr.goBack( this );
      }
    
    @Override
    public void onExit()
      {
        // Reached from the refresh title button: sends the same request again, keeping offset and
        // sort.
        showLoading(this);
        setPaused( false );
        
        loadData( false );
        
      }
    
    @Override
    protected void refreshData()
      {
        /** context menu id */
        final String menuItems[] = { "最近浏览", "综合排名", "资讯中心", "设置" };
        /** context menu icon */
        final int menuIcons[] = { R.drawable.fC,
            R.drawable.fB, R.drawable.fD,
            R.drawable.fy };
        MenuManager.getInstance().setMenuItems( menuItems, menuIcons );
      }
    
    @Override
    public void onRefresh()
      {
        // Resets to the first page and the default sort (type 8, order 1, descending) and redraws
        // the tabs, clearing the old tab with -1 only when the default falls on another tab. No
        // request is sent here.
        listView.reset();
        resetRefresh();
        this.offset = 0;
        this.refreshPending = true;
        this.sortType = 8;
        this.sortOrder = 1;
        int sortType = this.sortType;
        this.selectedTabId = findTabIndex();
        if ( this.selectedTabId != this.currentTabId )
          {
            updateTabButtons( null, this.currentTabId, -1 );
            this.currentTabId = this.selectedTabId;
          }
        
        updateTabButtons( null, this.selectedTabId, this.sortOrder );
      }
    
    @Override
    public void onClick( View view )
      {
        // 可以重置为两种状态的按钮
        selectedTabId = view.getId();
        
        // The clicked view's id serves as its index into the sort-type array; a sort type of 0
        // marks a column that cannot be sorted, and the click stops there.
        int clickedSortType = ColumnConfig
            .getSortTypes( currentIndex )[selectedTabId];
        
        if ( clickedSortType == 0 ) { return; }
        this.sortType = (byte) clickedSortType;
        // Example: tab 2 shown descending (1); clicking tab 2 again gives 0, ascending. Clicking
        // tab 4 instead sets order 1, draws tab 4 and clears tab 2 with -1.
        if ( selectedTabId == currentTabId )
          {
            // 点击当前选中，切换升降序
            if ( this.sortOrder == 0 )
              {
                this.sortOrder = 1;
              }
            else
              {
                this.sortOrder = 0;
              }
            updateTabButtons( view, selectedTabId, this.sortOrder );
          }
        else
          {
            this.sortOrder = 1;
            updateTabButtons( view, selectedTabId, this.sortOrder );
            // 更新行情
            this.sortType = ColumnConfig
                .getSortTypes( currentIndex )[selectedTabId];
            // 重置之前选择
            updateTabButtons( findViewById( currentTabId ), currentTabId, -1 );
          }
        // updateTabButtons reset offset to 0 when it redrew the tab, so the reload fetches the
        // first page; refreshPending then scrolls the new rows to the top.
        if ( this.sortType != 0 )
          {
            showLoading(this);
            this.loadData( false );
            this.refreshPending = true;
          }
        currentTabId = selectedTabId;
      }
    
    @Override
    public void onCreateContextMenu( ContextMenu menu, View view,
        ContextMenu.ContextMenuInfo menuInfo )
      {
        super.onCreateContextMenu( menu, view, menuInfo );
      }
    
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position,
        long id )
      {
      }
    
    /**
     * <b>@param view</b><br>
     * <b>@param firstVisibleItem</b><br>
     * <b>@param visibleItemCount</b><br>
     * <b>@param totalItemCount</b><br>
     */
    @Override
    public void onScroll( AbsListView view, int firstVisibleItem,
        int visibleItemCount, int totalItemCount )
      {
        // At the bottom only with at least 40 rows loaded, the default page size, and the last row
        // visible; a page shorter than 40 rows never triggers a forward load.
        if ( (totalItemCount >= 40)
            && (totalItemCount == firstVisibleItem + visibleItemCount) )
          {
            atBottom = true;
          }
        else
          {
            atBottom = false;
          }
        
        // At the top only when an earlier page exists, that is, when offset is not 0.
        if ( firstVisibleItem == 0 && offset != 0 )
          {
            atTop = true;
          }
        else
          {
            atTop = false;
          }
        
        scrollY = firstVisibleItem;
      }
    
    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState )
      {
        
        if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE )
          { // 从滚动状态进入静止状态
          
          // Paging runs only once scrolling stops. Forward example with a total of 80: offset 0
          // with 40 rows gives 0 + 40 < 80, so offset becomes 40; at 40, 40 + 40 is not below 80,
          // so it stops. An unknown total (0 or less) allows another page.
          if ( atBottom )
            {
              // 翻下一页
              if ( (totalCount <= 0)
                  || (offset + adapter.getCount() < totalCount) )
                { //未到达底部
                  this.prevOffset = this.offset;
                  
                  this.offset += adapter.getCount();
                  showLoading(this);
                  this.loadData( false );
                  this.refreshPending = true;
                }
            }
          else if ( atTop )
            {
              this.prevOffset = this.offset;
              
              // Back one page, clamped at 0: offset 80 gives 40, offset 40 gives 0, and a negative
              // result becomes 0.
              this.offset -= pageSize;
              if ( this.offset < 0 )
                {
                  this.offset = 0;
                }
              showLoading(this);
              this.loadData( false );
              this.refreshPending = true;
            }
        }
      }
    
  
    /** Title buttons: refresh reloads the page, back and close leave the list. */
    static final class HQTitleClickListener implements View.OnClickListener
      {
        private final HQListActivity activity;

        HQTitleClickListener( HQListActivity activity )
          {
            this.activity = activity;
          }

        @Override
        public void onClick( View v )
          {
            if ( v.getId() == R.id.bn )
              activity.onExit();
            else
              activity.onBackKey();
          }
      }

    /** A chosen option opens the screen of its index. */
    /** A chosen popup item opens the screen of its index. */
    public static class HQPopupListener implements AdapterView.OnItemClickListener
      {
        private final KdsBaseActivity activity;
        private final CallbackRegistry registry;

        protected HQPopupListener( KdsBaseActivity activity, CallbackRegistry registry )
          {
            this.activity = activity;
            this.registry = registry;
          }

        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id )
          {
            // The registry is cast to OptionPopup; targets holds one screen index per popup entry,
            // opened with no extras.
            activity.navigate( ((OptionPopup) registry).targets[position], null, -1, false );
          }
      }

    /**
     * A page of a sorted list (HQPXProtocol): name, code, the quote values coloured by the change's
     * sign, then the market and type from marketColumn on.
     */
    static class StockListCallback extends RequestCallback<HQListActivity>
      {
        private final int marketColumn;

        StockListCallback( HQListActivity owner, int marketColumn )
          {
            super( owner, owner );
            this.marketColumn = marketColumn;
          }

        @Override
        protected void onSuccess( NetMsg msg, AProtocol ptl )
          {
            HQPXProtocol p = (HQPXProtocol) ptl;
            // Rows are nameColumn wide; colours use the wider of the two widths, so any column
            // index below either is valid.
            String[][] names = new String[p.resp_wCount][owner.nameColumn];
            int[][] colors = new int[p.resp_wCount][Math.max( owner.codeColumn, owner.nameColumn )];
            for ( int i = 0; i < p.resp_wCount; i++ )
              {
                // One colour per row from the sign of the change value: red up, green down, grey
                // flat.
                int sign = Integer.signum( new KFloat( p.resp_nZd_s[i] ).nValue );
                int color = sign > 0 ? 0xFFE03030 : sign < 0 ? 0xFF20A040 : 0xFF808080;
                int[] values = { p.resp_nZjcj_s[i], p.resp_nZdf_s[i], p.resp_nZd_s[i], p.resp_nZgcj_s[i],
                    p.resp_nZdcj_s[i], p.resp_nCjss_s[i], p.resp_nCjje_s[i], p.resp_nJrkp_s[i], p.resp_nZrsp_s[i],
                    p.resp_nHsl_s[i], p.resp_nLb_s[i] };
                // Blank-filled so columns not written below are empty strings rather than null.
                Arrays.fill( names[i], "" );
                names[i][0] = p.resp_pszName_s[i];
                names[i][1] = p.resp_pszCode_s[i];
                // Quote values fill columns from 2 up to, but not including, the smaller of
                // marketColumn and codeColumn, at most 11 of them. With both at 13, columns 2 to
                // 12 take values 0 to 10; columns 2 to 6 use the row colour, later ones dark grey.
                for ( int c = 2; c < Math.min( marketColumn, owner.codeColumn ) && c - 2 < values.length; c++ )
                  {
                    names[i][c] = new KFloat( values[c - 2] ).toString();
                    colors[i][c] = c < 7 ? color : 0xFF404040;
                  }
                // Market id and type are written only if both columns fit: with marketColumn 13
                // and nameColumn 15 they land in 13 and 14.
                if ( marketColumn + 1 < owner.nameColumn )
                  {
                    names[i][marketColumn] = String.valueOf( p.resp_wMarketID_s[i] );
                    names[i][marketColumn + 1] = String.valueOf( p.resp_wType_s[i] );
                  }
              }
            owner.totalCount = p.resp_wTotalCount;
            owner.stockNames = names;
            owner.stockColors = colors;
            owner.updateStockData( names, colors, owner.offset );
          }

        @Override
        protected void onShowStatus( int status, NetMsg msg )
          {
            owner.dismissLoading();
          }
      }

    /** The timed refresh: reloads the page shown. */
    static class ListRefreshTask implements Runnable
      {
        private final HQListActivity activity;

        ListRefreshTask( HQListActivity activity )
          {
            this.activity = activity;
          }

        @Override
        public void run()
          {
            // No visibility check: each firing reloads through the subclass's loadData(boolean).
            activity.loadData( false );
          }
      }
}
