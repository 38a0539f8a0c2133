/*
 * Shows news lists and article text in one shared ListView, driven by a type and a resource key
 * read from PrefsStore.bundle when the screen is constructed. Type "0" opens that key's article at
 * once; type "1" loads the list for that key. Every response passes through show, which either
 * fills the still-empty first page or pushes the shown page onto pageStack and creates a deeper
 * one, so onBackKey can pop back level by level until depth 0 hands control to the base class.
 * Article requests queue the clicked row in pendingPages and the content callback takes it off
 * again, which lets the previous and next buttons step through neighbouring articles of the list
 * underneath.
 */
package com.fennovik.android.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.view.ViewStyles;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.news.request.NewsRequests;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.log.Logger;

import custom.android.stat.StatTracker;
import custom.android.widget.ToastUtil;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 公告资讯
 */
public class GGZXActivity extends KdsBaseActivity
  {
    private View                        titleView;

    static final int                     TAB_NEWS    = ViewStyles.NEWS;

    /** 公告 */
    static final int                     TAB_NOTICE  = ViewStyles.NOTICE;
    /** 研报 */
    static final int                     TAB_REPORT  = ViewStyles.REPORT;
    /** 调研 */
    static final int                     TAB_RESEARCH= ViewStyles.RESEARCH;
    /** 排名 */
    static final int                     TAB_RANK    = ViewStyles.RANK;
    /** 基金 */
    static final int                     TAB_FUND    = ViewStyles.FUND;
    static final int                     TAB_MARKET  = ViewStyles.MARKET;
    /** 更多 */
    static final int                     TAB_MORE    = ViewStyles.MORE;
    /** 热点 */
    static final int                     TAB_HOT    = ViewStyles.HOT;
    
    LinearLayout            tabBar;
    String           titles[];
    /**
     * Pages below the current one, most recent first: show pushes with addFirst, step reads the
     * top as the list an article came from, and onBackKey pops it with poll.
     */
    LinkedList         pageStack   = new LinkedList ();
    /**
     * Row positions of article requests in flight, first in first out; NewsContentCallback takes
     * one per response. The launch-time article queues none, so its page keeps row -1.
     */
    LinkedList         pendingPages= new LinkedList ();
    NewsPage                  currentPage = null;
    TextView                            titleText;
    View                                 divider;
    private NewsPage         newsPage;

    private NewsItemClickListener                   tabListener = new NewsItemClickListener( this, (byte) 0 );

    private NewsLevelCallback             levelCallback = new NewsLevelCallback(this,this);

    int              pageSize = 5;
    /** 目标展现类型(0-指定内容信息 1-指定新闻列表) */
    String                         newsType = "";
    /** 目标资源key */
    String                          resourceKey="";
    String                            newsTitle="";
    /**
     * True when the screen opened straight onto an article (type 0); item clicks are then ignored
     * for good, since nothing here sets it back.
     */
    boolean                         contentOpened = false;
    
    /**
     * Launch parameters are read at construction, so they must already be in PrefsStore.bundle
     * when the screen is created. loadData acts only on newsType "0" or "1"; any other value
     * leaves the first page empty.
     */
    public GGZXActivity()
      {
        hideHeader();
        setBottomEnabled(false);
        
        newsType = PrefsStore.bundle.getString("CS_NEWS_TYPE");
        resourceKey = PrefsStore.bundle.getString("XX_RESOURCE_KEY");
        newsTitle = PrefsStore.bundle.getString("CS_NEWS_TITLE");
        
      }
    
    @Override
    protected final int getFallbackLayoutId()
      {
        return R.layout.fo;
      }

    @Override
    public final void navigate(int toIndex, Bundle extras,
        int requestCode, boolean newStack)
      {
      }
    
    /**
     * Passes false whatever is asked, so the standard header stays hidden and the custom title
     * view stands in for it.
     */
    @Override
    protected final void setHeaderVisible(boolean visible)
      {
        super.setHeaderVisible(false);
      }

    @Override
    protected final void initView()
      {
        super.initView();
        if ( titleView == null )
          {
            titleView = getLayoutInflater().inflate(R.layout.eV, (ViewGroup) getWindow()
                .getDecorView(), false);
            titleView.findViewById(R.id.u).setOnClickListener(
                new GGZXTitleButtonListener(this));
            titleView.findViewById(R.id.bn).setOnClickListener(
                new GGZXTitleActionListener(this));
          }
        setTitleView(titleView);
      }
    
    @Override
    protected final void loadData()
      {
        super.loadData();
        
        titleText = (TextView) findViewById(R.id.di);
        divider = findViewById(R.id.dk);
        tabBar = (LinearLayout) findViewById(R.id.mw);
        Button preButton = (Button)tabBar.findViewById(R.id.ph);
        Button nextButton = (Button)tabBar.findViewById(R.id.hN);
        
//        新闻内容类型(0-指定内容信息 1-指定新闻列表)
        if(newsType.equals("0")){
//          加载资源key对应的新闻内容
          Logger.getInstance().log( "ggzx", "type:0" );
          // Set before the request so item clicks do nothing from the start; no row is queued, so
          // the article page keeps row -1 and the page buttons stay inert.
          contentOpened = true;
          loadNewsContent(resourceKey);
          titleText.setVisibility(View.VISIBLE);
          titleText.setText( newsTitle );
          divider.setVisibility(View.VISIBLE);
          tabBar.setVisibility(View.VISIBLE);
        }else if(newsType.equals("1")){
//          根据类型号加载所有
          loadNewsByLevel(resourceKey,1);
        }
        // Page 0 starts empty and goes onto the stack. Because its tabId is 0 and it has no rows,
        // the first response fills it instead of pushing a new page.
        currentPage = createPage( 0 );
        pageStack.addFirst( currentPage );
        currentPage.adapter.notifyDataSetChanged();
        
        preButton.setOnClickListener(new GGZXPrevListener(this));
        nextButton.setOnClickListener(new GGZXNextListener(this));
      }
    
    /**
     * Every page reuses the single ListView R.id.tm with its own adapter and rows, so changing
     * page means rebinding the adapter. tabId records depth, 0 for the first page.
     */
    private NewsPage createPage(int tabId) {
      newsPage = new NewsPage((byte) 0);
      newsPage.data = new String[0][0];
      newsPage.adapter = new NewsListAdapter(this, this, (byte) 0);
      newsPage.listView = (ListView) findViewById(R.id.tm);
      newsPage.listView.setOnItemClickListener(tabListener);
      newsPage.listView.setAdapter(newsPage.adapter);
      newsPage.tabId = tabId;
      return newsPage;
    }

    private void loadNewsContent(String key){
      showLoading( this );
      Logger.getInstance().log( "key", ""+key );
      RequestDispatcher.send( NewsRequests.contentRequest( key, AppConfig.infoServer, 0, newsCallback, 
        String.format( "zixun_content_%s", key ), 1 ) );
    }
    
    /**
     * The request key is built from value, not level: both calls here pass 1, so every level
     * request is keyed "zixun_level_1". Results go to levelCallback, which hands the rows to show.
     */
    private void loadNewsByLevel(String level,int value){
      showLoading( this );
      RequestDispatcher.send( NewsRequests.levelRequest( level, AppConfig.infoServer, 0, levelCallback, 
          String.format( "%s_%s", "zixun_level", value ), 1 ) );
    }
    
    @Override
    public final void onBackKey(){
        // Title, divider and page bar are hidden in either branch. Example: lists at depth 0 and 1
        // with an article at depth 2 leave pages 1 and 0 stacked; back shows 1, back again shows
        // 0, a third back goes to the base class.
        titleText.setVisibility( View.GONE );
        divider.setVisibility( View.GONE );
        tabBar.setVisibility( View.GONE );
        if ( currentPage.tabId == 0 ){
          super.onBackKey();
        }else{
          tabBar.setVisibility( View.GONE );
          currentPage = (NewsPage)pageStack.poll();
          currentPage.adapter.setData( currentPage.data );
          currentPage.listView.setAdapter( currentPage.adapter );
          currentPage.adapter.notifyDataSetChanged();
        }
      }
    
    private NewsContentCallback newsCallback = new NewsContentCallback( this,this );
    
    @Override
    protected void onPause()
      {
        StatTracker.record();
        super.onPause();
      }
    
    @Override
    protected void onResume()
      {
        StatTracker.record();
        super.onResume();
      }
  
    /** One page of the shared list: its rows, adapter and depth (tab 0 the first); an article page keeps its row in the list above. */
    static final class NewsPage {
        String[][] data;
        NewsListAdapter adapter;
        ListView listView;
        int tabId;
        /**
         * Index of this article's entry in the list page below; -1 marks a list page, where item
         * clicks are handled and step does nothing, or the launch-time article.
         */
        int row = -1;

        NewsPage(byte unused) {
        }
    }

    static final class NewsListAdapter extends ZixunListActivity.LevelAdapter {
        NewsListAdapter(GGZXActivity activity, GGZXActivity owner, byte unused) {
            super(activity, owner);
        }
    }

    /** The rows fill the first page when it is still empty, else a new page below the one shown. */
    static void show(GGZXActivity activity, String[][] rows) {
        // A new page is needed unless this is the still-empty first page. Example: once page 0
        // holds a list, a nested-list click creates page 1; a response while page 1 is shown
        // pushes page 1 and creates page 2.
        if (activity.currentPage.tabId > 0 || activity.currentPage.data.length > 0) {
            int tab = activity.currentPage.tabId + 1;
            // Page 0 was pushed in loadData and is already on top while it is current; this check
            // stops it being stored twice.
            if (activity.pageStack.peek() != activity.currentPage) {
                activity.pageStack.addFirst(activity.currentPage);
            }
            activity.currentPage = activity.createPage(tab);
        }
        activity.currentPage.data = rows;
        activity.currentPage.adapter.setData(rows);
        activity.currentPage.listView.setAdapter(activity.currentPage.adapter);
        activity.currentPage.adapter.notifyDataSetChanged();
    }

    /** A list entry opens its list, an article its text. */
    static final class NewsItemClickListener implements AdapterView.OnItemClickListener {
        private final GGZXActivity activity;

        NewsItemClickListener(GGZXActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (activity.currentPage.row >= 0 || activity.contentOpened) {
                return;
            }
            // Each row is read as [0] key and [2] kind, where "1" marks a nested list and anything
            // else an article.
            String[] row = activity.currentPage.data[position];
            if ("1".equals(row[2])) {
                activity.loadNewsByLevel(row[0], 1);
            } else {
                // Queued before sending so the content callback can pair this position with its
                // response.
                activity.pendingPages.add(position);
                activity.loadNewsContent(row[0]);
            }
        }
    }

    static final class NewsLevelCallback extends RequestCallback<GGZXActivity> {
        NewsLevelCallback(GGZXActivity activity, GGZXActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (ptl.serverErrCode != 0) {
                ToastUtil.show(owner, ptl.serverMsg);
                return;
            }
            show(owner, NewsRequests.rows(ptl));
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** An article: its title over its lines, with the page bar; opened as the screen's own item (type 0) it is the first page. */
    static final class NewsContentCallback extends RequestCallback<GGZXActivity> {
        NewsContentCallback(GGZXActivity activity, GGZXActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // Taken before the error check, so a failed response still uses up its entry and later
            // responses stay paired with their rows; an empty queue gives -1.
            int row = owner.pendingPages.isEmpty() ? -1 : (Integer) owner.pendingPages.poll();
            if (ptl.serverErrCode != 0) {
                ToastUtil.show(owner, ptl.serverMsg);
                return;
            }
            String[][] rows = NewsRequests.rows(ptl);
            // Row 0 is the header, with the title in column 1; the rest are text lines. Math.min
            // keeps an empty response valid: with 0 rows this is copyOfRange(rows, 0, 0), an empty
            // array.
            String[][] lines = Arrays.copyOfRange(rows, Math.min(1, rows.length), rows.length);
            // Already on an article, reached by step: the text is swapped in place, so the page
            // stays one level above its list and back still returns to that list.
            if (owner.currentPage.row >= 0) {
                owner.currentPage.data = lines;
                owner.currentPage.adapter.setData(lines);
                owner.currentPage.adapter.notifyDataSetChanged();
            } else {
                show(owner, lines);
            }
            owner.currentPage.row = row;
            owner.titleText.setText(rows.length > 0 ? rows[0][1] : owner.newsTitle);
            owner.titleText.setVisibility(View.VISIBLE);
            owner.divider.setVisibility(View.VISIBLE);
            owner.tabBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            owner.dismissLoading();
        }
    }

    /** The article before (-1) or after (1) the one shown in its list, when that entry is an article too. */
    static void step(GGZXActivity activity, int by) {
        // show pushed the list when the article page was made, so the top of pageStack is the list
        // the article belongs to.
        NewsPage list = (NewsPage) (activity.pageStack.isEmpty() ? null : activity.pageStack.peek());
        int next = activity.currentPage.row + by;
        // Stops when no article from a list is shown, at either end of the list, or when the
        // neighbour is a nested list. Example: row 3 with by -1 gives next 2, which loads unless
        // data[2][2] is "1"; row 0 with by -1 gives -1 and nothing happens.
        if (activity.currentPage.row < 0 || list == null || next < 0 || next >= list.data.length || "1".equals(list.data[next][2])) {
            return;
        }
        activity.pendingPages.add(next);
        activity.loadNewsContent(list.data[next][0]);
    }

    static final class GGZXPrevListener implements View.OnClickListener {
        private final GGZXActivity activity;

        GGZXPrevListener(GGZXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            step(activity, -1);
        }
    }

    static final class GGZXNextListener implements View.OnClickListener {
        private final GGZXActivity activity;

        GGZXNextListener(GGZXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            step(activity, 1);
        }
    }

    static final class GGZXTitleButtonListener implements View.OnClickListener {
        private final GGZXActivity activity;

        GGZXTitleButtonListener(GGZXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackKey();
        }
    }

    static final class GGZXTitleActionListener implements View.OnClickListener {
        private final GGZXActivity activity;

        GGZXTitleActionListener(GGZXActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPopup();
        }
    }
}
