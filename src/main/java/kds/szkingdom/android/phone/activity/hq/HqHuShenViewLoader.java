/*
 * Builds a market quote screen as a pull-to-refresh list with pinned section headers. Section 0
 * holds three index panels. Section 1 is a sector grid when hq_hushen_is_show_hangye is true and a
 * ranking list otherwise, and every later section is a ranking list. A refresh runs one chain of
 * requests: the index quote, then the sector request if the grid is shown, then the registered
 * ranking sections one at a time, with each listener's onShowStatus starting the next. Replies are
 * written into the loader's shared arrays and saved to a per-slot disk cache named
 * market_hushen_hqbk_<n>; that cache is shown before a slot's first request and again after a
 * failed one.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.netreq.UserStockReq;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.android.phone.viewcontrol.UserStockViewControl;
import com.fennovik.android.phone.widget.KdsToast;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.net.EMsgLevel;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQBKProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.hq.HQZXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.fennovik.framework.view.SysInfo;

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;
import java.util.List;

import kds.szkingdom.android.phone.adapter.HQGridAdapter;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.fennovik.android.phone.util.BundleCustomKeyValue;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.KdsBanKuaiInfoUtils;
import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.fennovik.android.phone.widget.KdsGritLayout;
import kds.fennovik.android.phone.widget.KdsGuZhiView;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 沪深行情模块视图加载器
 * 
 */
public class HqHuShenViewLoader extends KdsBaseViewLoader implements LanguageUtils.LanguageChangeListener{
	/**
	 * Section titles. Its length fixes the number of sections, the first dimension of hqData and
	 * colors, and the size of the adapter's itemCount array. onLanguageChange reloads it.
	 */
	private String[] sections = Res.getStringArray(R.array.kds_hq_hushen_titles);
	private BaseSherlockFragment mBaseSherlockFragment;
	private HushenAdapter mHushenAdapter;
	/**
	 * Adapter of the sector grid in section 1. It receives hyDatas and hyColors in initData and
	 * again on every bind of that section, because the listeners replace those arrays rather than
	 * filling them.
	 */
	private HQGridAdapter mHangYeGridAdapter;
	/** 排序类型 **/
	private int[] sectionSortType = new int[] { 0, 0, 8, 8, 10, 14, 9, 13 };
	/** 排序方式 **/
	private int[] sectionSortMode = new int[] { 1, 1, 1, 0, 1, 1, 1, 1 };
	/** 视图布局 **/
	private PullToRefreshPinnedHeaderListView mPullRefreshListView;
	/**视图**/
	private View view = null;
	/** 每条数据的字段个数 **/
	protected int dataLen = 26;
	/** 数据有效显示个数 **/
	protected int showDataLen = 26;
	/**
	 * Every ranking request passes beginIndex (0) and pageCount (10). The rows a section then
	 * shows are whatever count the reply carries in resp_wCount.
	 */
	protected int pageCount = 10;
	/** 数据开始序号 **/
	private int beginIndex = 0;
	/** 行情数据 (多少个栏目，栏目结构，数据便签), [多少个栏目][栏目结构][数据便签] **/
	private String[][][] hqData = new String[sections.length][0][dataLen];
	/** 数据显示颜色 (多少个栏目，栏目结构，颜色标签),[多少个栏目][栏目结构][颜色标签] **/
	private int[][][] colors = new int[sections.length][0][showDataLen];
	/** 大盘指标数据 **/
	private String[][] dpDatas = new String[3][dataLen];
	/**
	 * Starts with three empty rows so the index panel has a shape before any reply.
	 * DaPanNetListener replaces both arrays with arrays sized to the returned row count.
	 */
	private int[][] dpColors = new int[3][dataLen];
	/** 行业板块数据 **/
	private String[][] hyDatas = new String[6][dataLen];
	/**
	 * Sector rows for the grid. The constructor empties them when the grid is off, and
	 * BanKuaiListener replaces them with arrays sized to the reply.
	 */
	private int[][] hyColors = new int[6][dataLen];
	/**
	 * Registration slots for ranking sections: slot k stands for section startIndex + k. A section
	 * is requested only while its slot holds a value above zero. The six slots cover sections 2..7
	 * with the grid and 1..6 without it. All slots start null; the constructor registers two
	 * sections and onClickLeft may register more.
	 */
	private Integer[] autoRefreshArray = new Integer[5+1];
	private LanguageUtils languageUtils;
	private Activity mActivity;
	/** 板块全部请求数 **/
	private int reqAllNum = 8;
	/** 当前请求序号 **/
	private int reqIndex = reqAllNum - autoRefreshArray.length;
	/** 板块主页面从缓存读取标志 **/
	private boolean[] cacheHaveRead = new boolean[reqAllNum];
	/** 板块数据在缓存中是否有变 **/
	private boolean[] isCacheChanged = new boolean[reqAllNum];
    /** 是否显示行业Grid View **/
    private boolean isShowHY;
    /** 第一个板块数据请求序号**/
    private int startIndex = reqIndex;
	
	/**
	 * The layout switch is read first because the sizes of the later fields depend on it. With the
	 * default field values, reqIndex and startIndex are both 8 - 6 = 2, so ranking sections begin
	 * at section 2. The adapters are created after the arrays are sized, and initData needs both
	 * adapters.
	 */
	public HqHuShenViewLoader(Activity activity, BaseSherlockFragment baseSherlockFragment) {
		super(activity);
		isShowHY = Res.getBoolean(R.bool.hq_hushen_is_show_hangye);
		languageUtils = LanguageUtils.getInstance();
		languageUtils.addLanguageChangeListener(this);
		mActivity = activity;
		mBaseSherlockFragment = baseSherlockFragment;
		// 需要独自请求的栏目或板块
		autoRefreshArray[0] = 2;
		// Sections 2 and 3 (slots 0 and 1) are the ranking sections requested on every refresh;
		// each slot value equals its section number.
		autoRefreshArray[1] = 3;
		// With the grid, section 1 holds one placeholder row. Expanding its header in onClickLeft
		// then restores a count of 1, the single grid row, instead of treating the section as
		// empty.
		hqData[1] = new String[1][dataLen];// 第一个板块结构赋值
		// Without the grid, every list section moves up one place. The sort arrays drop their
		// first entry, reqAllNum becomes 7, startIndex and reqIndex become 1, and the
		// pre-registered sections become 1 and 2, still in slots 0 and 1.
		if(!isShowHY){
		    // 沪深页面不显示行业GridView
            sectionSortType = new int[] { 0, 8, 8, 10, 14, 9, 13 };
            sectionSortMode = new int[] { 1, 1, 0, 1, 1, 1, 1 };
            reqAllNum = 7;
            reqIndex = 1;//第一个功能请求数据序号
            cacheHaveRead = new boolean[reqAllNum];
            isCacheChanged = new boolean[reqAllNum];
            // Empty sector arrays. In this layout section 1 is bound with the stock-row layout, so
            // these arrays are never drawn.
            hyDatas = new String[0][dataLen];
            hyColors = new int[0][dataLen];
            autoRefreshArray[0] = 1;
            autoRefreshArray[1] = 2;
            startIndex = reqIndex;
            hqData[1] = new String[0][dataLen];// 第一个板块结构赋值
		}
		mHushenAdapter = new HushenAdapter(activity);
		mHangYeGridAdapter = new HQGridAdapter(activity);
		initData();
	}

	/**
	 * Unregisters from the LanguageUtils singleton so that onLanguageChange is no longer called on
	 * a destroyed loader.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		languageUtils.removeLanguageChangeListener(this);
	}
	
	/**
	 * Section 0 gets one row so the index panel is drawn before data arrives. Every cache slot is
	 * marked as changed, so the first failed request of each slot loads its disk cache in
	 * onErrorRefreshByCache.
	 */
	private void initData(){
	    hqData[0] = new String[1][dataLen];// 大盘结构赋值
	    mHushenAdapter.setCountForSection(0, hqData[0].length);
	    mHangYeGridAdapter.setData(hyDatas, hyColors);
		mHushenAdapter.notifyDataSetChanged();
		for(int i = 0; i < reqAllNum; i++){
	        isCacheChanged[i] = true;
	    }
	}

	@Override
	public View getContentView() {
		// The view tree is built once and reused. Listeners, header flags and the adapter are
		// attached only on the first call.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.hq__pullrefresh_ptr_list, null, false);
			view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
			mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);
			FrameLayout titleFloatRoot = (FrameLayout) view.findViewById(R.id.TitleFloatRoot);
			// Hands the TitleFloatRoot frame to the list as the container of its floating header.
			mPullRefreshListView.getRefreshableView().setFloatView(titleFloatRoot);
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
					refresh();
				}
			});
			// One call per section builds hideSectionFlag with sections.length entries, all false
			// (expanded). getSectionHeaderView and onClickLeft index this list by section.
			int len = sections.length;
			for (int i = 0; i < len; i++) {
				mHushenAdapter.initSectionFlag(false);
			}
			mHushenAdapter.setOnItemListClickListener(new SectionedBaseAdapter.OnItemListClickListener() {
				@Override
				public void onClick(int section, int position, View view) {
				    // Section 0, and section 1 when the grid is on, draw their own click targets,
				    // so row clicks there are ignored. For ranking rows the bundle receives column
				    // 0 as name, 1 as code, 16 and 17 as market and stock type, and 18 as
				    // StockType, all through the shared ViewParams.bundle.
				    if(section != 0 && !(isShowHY && section == 1)){
    					String stockCode = hqData[section][position][1];
    					short marketId = (short) NumberUtils.toInt(hqData[section][position][16]);
    					short stockType = (short) NumberUtils.toInt(hqData[section][position][17]);
    					ViewParams.bundle.putString("HQ_STOCKNAME", hqData[section][position][0]);
    					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
    					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
    					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
    					ViewParams.bundle.putInt("HQ_FROM", 1);
    					ViewParams.bundle.putInt("HQ_POSITION", position);
    					ViewParams.bundle.putString("StockType", hqData[section][position][18]);
    					if (ViewParams.bundle != null) {
    						// A row whose code is blank after trimming opens nothing, even though
    						// the bundle has already been filled.
    						if (StringUtils.isEmpty(stockCode.trim()))
    							return;
    						// Replaces the stock cache list with the clicked section's rows,
    						// keeping columns 0, 1, 16 and 17, and then opens
    						// HQStockDataInfoFragmentActivity.
    						StockCacheInfo.clearCacheList();
    						StockCacheInfo.saveListToCache(hqData[section], new int[] { 0, 1, 16, 17 });
    						KActivityMgr.switchWindow((ISubTabView) activity, HQStockDataInfoFragmentActivity.class,ViewParams.bundle,-1,false);
    					}
				    }
				}
			});
			// Dividers and the scrollbar are turned off on the inner list. Row dividers come from
			// the row layouts, depending on hq_list_is_show_divider.
			mPullRefreshListView.setAdapter(mHushenAdapter);
			mPullRefreshListView.getRefreshableView().setDividerHeight(0);
			mPullRefreshListView.getRefreshableView().setDivider(null);
			mPullRefreshListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		}
		return view;
	}
	
	@Override
    public void onResume() {
        super.onResume();
    }
	
	@Override
    public void onPause() {
        super.onPause();
        // Closes any popup window SysInfo holds when the screen pauses.
        SysInfo.closePopupWindow();
    }

	/**
	 * Pull-to-refresh and autoRefresh start the same request chain at the index quote; they differ
	 * only in the flag passed in.
	 */
	@Override
	public void refresh() {// 下拉刷新更新数据
	    Logger.i("TAG", "ViewLoader:沪深数据：refresh()");
	    reqDaPan(false);
	}

	@Override
	public void autoRefresh() {
	    Logger.i("TAG", "ViewLoader:沪深数据：autoRefresh()");
		reqDaPan(true);
	}
	
	/**
	 * Starts the ranking part of the chain. Resetting reqIndex to startIndex makes the walk in
	 * HQNetListener.onShowStatus begin at the first ranking section again. It is called from the
	 * index or sector listener once its request finishes.
	 */
	protected void req(boolean isAutoRefresh){
	    reqIndex = startIndex;
        req(isAutoRefresh, reqIndex);
    }
	
	/**
	 * Sends one ranking request for the given section, or nothing when index is past the last
	 * section or the section's slot is empty or not positive. Example with the grid: index 2 reads
	 * slot 0, which holds 2, so section 2 is requested with sort type 8, mode 1 and tag
	 * hq_shichang:2. Callers keep index at or above startIndex, since the slot offset is index
	 * minus startIndex.
	 */
	protected void req(boolean isAutoRefresh, int index){
	    if(index >= reqAllNum){
	        return;
	    }
	    if(autoRefreshArray[index-startIndex] != null && autoRefreshArray[index-startIndex] > 0){
	        // The section's disk cache is shown only before its first network request; later calls
	        // find cacheHaveRead set and skip it.
	        showCacheForFirstRequest(index);
            mBaseSherlockFragment.showNetReqProgress();
            HQReq.reqShiChang(3, 0, sectionSortType[index],
                sectionSortMode[index], beginIndex, pageCount, 
                new HQNetListener(activity, index), String.format("%s:%s", "hq_shichang", index), isAutoRefresh);
        }
	}
	
	// 请求大盘指标
	private void reqDaPan(boolean isAutoRefresh) {
	    // Shows the progress indicator and the slot 0 cache before the index request goes out.
	    mBaseSherlockFragment.showNetReqProgress();
		showCacheForFirstRequest(0);
		
        // All three index codes are asked for in one call. The reply may carry fewer rows, and
        // getItemView and DaPanOnClickListener then match rows to panels by code.
        String req = "999999,399001,399006";
        UserStockReq.req(req, 3, (byte) 0, -1, 0, "2,1,1"
			,new DaPanNetListener(activity));
	}
	
	/**
	 * Writes a slot's rows and colors under market_hushen_hqbk_<num> and stores the save call's
	 * result in isCacheChanged. onErrorRefreshByCache checks that flag before reading the cache
	 * back. Slots at or past reqAllNum are ignored.
	 */
	private void saveCache(int num, Object datas, Object colors){
	    if(num >= reqAllNum){
	        return;
	    }
        String tabName="market_hushen_hqbk_"+String.valueOf(num);
        isCacheChanged[num] = HQCacheSaveExecutor.saveForHqView(activity, tabName, datas, colors);
    }
	
	// 请求板块
	private void reqBanKuai(boolean isAutoRefresh) {
		// Shows the slot 1 cache, then asks KdsBanKuaiInfoUtils for sector data tagged
		// ha_hushen_hangye. BanKuaiListener takes the reply and starts the ranking requests.
		showCacheForFirstRequest(1);
		mBaseSherlockFragment.showNetReqProgress();
		KdsBanKuaiInfoUtils.reqBanKuaiInfo("1", (byte) 8, (byte) 1, (short)0, (short)6, "ha_hushen_hangye", new BanKuaiListener(activity),null,EMsgLevel.normal, isAutoRefresh);
	}
	
	/**
	 * 隐藏菊花界面
	 */
	private void hideNetReqProgress(){
        // Both targets are checked because a listener can finish before getContentView has built
        // the list.
        if(mBaseSherlockFragment != null){
            mBaseSherlockFragment.hideNetReqProgress();
        }
        if(mPullRefreshListView != null){
            mPullRefreshListView.onRefreshComplete();
        }
    }
	
	// 大盘指标网络请求监听
	private class DaPanNetListener extends UINetReceiveListener {
		/**
		 * Handles the index reply. Its notifyChangeView is also called on its own with a cache
		 * object to show cached index rows.
		 */
		public DaPanNetListener(Activity activity) {
			super(activity);
			this.activity = activity;
		}
		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol ptl) {
			HQZXProtocol p = (HQZXProtocol) ptl;
			// An empty reply leaves the previous index rows and cache untouched. Otherwise both
			// arrays are resized to the row count (for example two rows when only two of the three
			// codes come back), filled by UserStockViewControl, redrawn and saved as slot 0.
			if(p.resp_wCount != 0){
				dpDatas = new String[p.resp_wCount][dataLen];
				dpColors = new int[p.resp_wCount][showDataLen];
				UserStockViewControl.userStockData(p, dpDatas, dpColors);
				notifyChangeView(null);
				saveCache(0, dpDatas, dpColors);
			}
		}
		/**
		 * The error callbacks do nothing once the activity is finishing. Otherwise they stop the
		 * progress indicator and pass the error to the base class, except for a connection error,
		 * which shows kds_hq_hs_req_failure as a toast instead.
		 */
		protected void onServerError(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				super.onServerError(netMsg);
			}
		}
		protected void onParseError(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				super.onParseError(netMsg);
			}
		}
		protected void onConnError(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				KdsToast.showMessage(activity, Res.getString(R.string.kds_hq_hs_req_failure));
			}
		}
		protected void onNetError(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				super.onNetError(netMsg);
			}
		}
		protected void onSentTimeout(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				super.onSentTimeout(netMsg);
			}
		}
        /**
         * A non-null cache object replaces the index arrays before the redraw. Null only redraws
         * what onSuccess already stored.
         */
        public void notifyChangeView(HQViewCacheVO vo) {
            if(vo != null){
                dpDatas = (String[][])vo.datas;
                dpColors = (int[][])vo.colors;
            }
            mHushenAdapter.notifyDataSetChanged();
        }
		/**
		 * Continues the chain whatever status it receives: the sector request next when the grid
		 * is shown, otherwise the ranking requests. The slot 0 cache is applied afterwards, and
		 * only when the status is not SUCCESS.
		 */
		@Override
	    protected void onShowStatus(int status, NetMsg netMsg) {
	        super.onShowStatus(status, netMsg);
	        
	        //下一个请求
	        if(isShowHY){
	            reqBanKuai(false);
	        }else{
	            req(false);
	        }
	        // 加载磁盘缓存数据
	        onErrorRefreshByCache(status, this, activity, 0);
	    }
	}
	
	// 板块网络请求监听
	private class BanKuaiListener extends UINetReceiveListener {
		public BanKuaiListener(Activity activity) {
			super(activity);
		}
		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol ptl) {
			HQBKProtocol p = (HQBKProtocol) ptl;
			// A non-empty reply fills hyDatas through HQViewControl.hqBanKuaiData, redraws and
			// saves it as slot 1. An empty reply keeps the old sector rows.
			if (p.resp_wCount != 0) {
				hyDatas = new String[p.resp_wCount][dataLen];
				hyColors = new int[p.resp_wCount][showDataLen];
				HQViewControl.hqBanKuaiData(p, hyDatas, hyColors);
				notifyChangeView(null);
				saveCache(1, hyDatas, hyColors);
			}
		}
        /**
         * Section 1 always gets a count of 1, because the whole grid is a single list row. Both
         * adapters are refreshed so the grid also redraws inside that row.
         */
        public boolean notifyChangeView(HQViewCacheVO vo) {
            if(vo != null){
                hyDatas = (String[][])vo.datas;
                hyColors = (int[][])vo.colors;
            }
            mHushenAdapter.setCountForSection(1, 1);
            mHangYeGridAdapter.notifyDataSetChanged();
            mHushenAdapter.notifyDataSetChanged();
            return true;
        }
		/**
		 * Starts the ranking requests with reqIndex reset, then applies the slot 1 cache if the
		 * sector request failed.
		 */
		@Override
	    protected void onShowStatus(int status, NetMsg netMsg) {
	        super.onShowStatus(status, netMsg);
	        
	        // 下一个请求
	        req(false);
	        // 加载磁盘缓存数据
	        onErrorRefreshByCache(status, this, activity, 1);
	    }
	}
	
	/**
     * 一次网络数据请求后，若错误，调用该方法读取缓存
     */
    public void onErrorRefreshByCache(int status, UINetReceiveListener net, Activity activity, int num) {
        // Applies a slot's disk cache after a failed request, and only while isCacheChanged[num]
        // is true. The flag is true from initData, is set by saveCache and is cleared here once a
        // cache object has been applied, so the same cache is not applied twice. The listener's
        // type decides which notifyChangeView writes the rows.
        if (status != UINetReceiveListener.SUCCESS && num < reqAllNum ) {
            if (isCacheChanged[num]) {
                String tabName="market_hushen_hqbk_"+String.valueOf(num);
                HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(activity, tabName);
                if (vo != null) {
                    if(net instanceof DaPanNetListener){
                        ((DaPanNetListener)net).notifyChangeView(vo);
                    }else if(net instanceof BanKuaiListener){
                        ((BanKuaiListener)net).notifyChangeView(vo);
                    }else if(net instanceof HQNetListener){
                        ((HQNetListener)net).notifyChangeView(num, vo);
                    }
                    isCacheChanged[num] = false;
                }
            }
        }
    }
    
    /**
     * 显示首次数据请求时的缓存数据
     */
    private void showCacheForFirstRequest(int index) {
        // Shows each slot's disk cache at most once per loader. cacheHaveRead is set even when the
        // read finds nothing, so a missing cache is not read again. A short-lived listener is
        // created only to reach its notifyChangeView, which writes into the loader's fields. Slot
        // 1 goes to the sector listener or the ranking listener, depending on the layout.
        if(index >= reqAllNum){
            return;
        }
        if (!cacheHaveRead[index]) {
            cacheHaveRead[index] = true;
            String tabName="market_hushen_hqbk_"+index;
            HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(activity, tabName);
            if (vo != null) {
                if(index == 0){
                    new DaPanNetListener(activity).notifyChangeView(vo);
                }else if(index == 1){
                    if(isShowHY){
                        new BanKuaiListener(activity).notifyChangeView(vo);
                    }else{
                        new HQNetListener(activity, index).notifyChangeView(index, vo);
                    }
                }else if(index > 1){
                    new HQNetListener(activity, index).notifyChangeView(index, vo);
                }
            }
        }
    }
	
	/**
	 * 市场排行栏目数据请求监听
	 * 
	 */
	private class HQNetListener extends UINetReceiveListener {
	    /**
	     * One listener per ranking request. section names the hqData and colors entry and the
	     * cache slot it owns, while reqIndex is shared by the whole chain.
	     */
	    private int section;
		public HQNetListener(Activity activity, int section) {
			super(activity);
			this.activity = activity;
			this.section = section;
		}
		@Override
		protected void onSuccess(NetMsg netMsg, AProtocol ptl) {
			HQPXProtocol p = (HQPXProtocol) ptl;
			// An empty reply keeps the section's old rows. Otherwise rows and colors are resized
			// to the reply count, filled by HQViewControl.hqData, redrawn and saved under the
			// section's own slot number.
			if (p.resp_wCount != 0) {
				hqData[section] = new String[p.resp_wCount][dataLen];
				colors[section] = new int[p.resp_wCount][showDataLen];
				HQViewControl.hqData(p, hqData[section], colors[section], -1, 0);
				notifyChangeView(section, null);
				saveCache(section, hqData[section], colors[section]);
			}
		}
		
		@Override
		protected void onServerError(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				super.onServerError(netMsg);
			}
		}
		protected void onParseError(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				super.onParseError(netMsg);
			}
		}
		protected void onConnError(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				KdsToast.showMessage(mActivity, Res.getString(R.string.kds_hq_hs_req_failure));
			}
		}
		protected void onNetError(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				super.onNetError(netMsg);
			}
		}
		protected void onSentTimeout(NetMsg netMsg) {
			if(!activity.isFinishing()){
			    hideNetReqProgress();
				super.onSentTimeout(netMsg);
			}
		}
        /**
         * The section's row count comes from hqData, so cached rows and fresh rows resize the
         * section the same way. Progress and pull-to-refresh are closed only when reqIndex is past
         * startIndex. With the grid this means reqIndex 3 or more; while reqIndex is still 2 the
         * indicator stays.
         */
        public boolean notifyChangeView(int section, HQViewCacheVO vo) {
            if(vo != null){
                hqData[section] = (String[][])vo.datas;
                colors[section] = (int[][])vo.colors;
            }
            mHushenAdapter.setCountForSection(section, hqData[section].length);
            mHushenAdapter.notifyDataSetChanged();
            // 一栏数据请求结束
            if(reqIndex >= startIndex + 1){
                hideNetReqProgress();
                if(mPullRefreshListView != null){
                    mPullRefreshListView.onRefreshComplete();
                }
            }
            return true;
        }
        
        @Override
        protected void onShowStatus(int status, NetMsg netMsg) {
            super.onShowStatus(status, netMsg);
            // Moves the shared index forward, past sections without a slot, so later registered
            // sections still join the round.
            if(reqIndex < reqAllNum){
                // Example with the grid and sections 2 and 3 registered: after section 3, the loop
                // tries 4, 5, 6 and 7, finds their slots empty and stops at 8, and req(true, 8)
                // returns at once. If onClickLeft had registered section 5, the loop would stop at
                // 5 and request it. Every request after the first in this walk is sent with the
                // flag true.
                do {
                    ++reqIndex;
                } while (reqIndex < reqAllNum && (autoRefreshArray[reqIndex-startIndex] == null || autoRefreshArray[reqIndex-startIndex] <= 0));
                req(true, reqIndex);
            }
            // Once the walk reaches reqAllNum the chain is over, so the indicator is hidden even
            // when the last step sent nothing.
            if(reqIndex >= reqAllNum){
                // 所有请求已完成，隐藏菊花
                hideNetReqProgress();
            }
            
            // 加载磁盘缓存数据
            onErrorRefreshByCache(status, this, activity, section);
        }
	}
	
	/**
	 * 上证综指 深证成指 创业板指
	 * 
	 */
	private class DaPanOnClickListener implements android.view.View.OnClickListener {
		/**
		 * Maps each of the three panels to a row of dpDatas. With three rows, the order of the
		 * reply is used as is. With fewer rows, a row is picked by position and accepted only when
		 * its code matches the panel, so a panel whose code did not come back opens nothing. Index
		 * rows carry market and stock type in columns 15 and 16, one column earlier than ranking
		 * rows.
		 */
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (dpDatas == null || dpDatas.length == 0) {
				return;
			}
			String stockCode;
			// The first panel always reads row 0 and requires code 999999 there.
			if (viewId == R.id.guzhi_view1) {
				Logger.d("tag", "DaPanOnClickListener position:");
				stockCode = dpDatas[0][1];
				if (StringUtils.isEmpty(stockCode) || !"999999".equals(stockCode)) {
					return;
				}
				short marketId = (short) NumberUtils.toInt(dpDatas[0][15]);
				short stockType = (short) NumberUtils.toInt(dpDatas[0][16]);
				ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[0][0]);
				ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
				ViewParams.bundle.putShort("HQ_MARKETID", marketId);
				ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
				ViewParams.bundle.putInt("HQ_FROM", 1);
				ViewParams.bundle.putInt("HQ_POSITION", 0);
			} else if (viewId == R.id.guzhi_view2) {
				// Second panel: with fewer than three rows, row 1 is used only when two rows came
				// back and row 1 is 399001; otherwise row 0 must be 399001. Example: rows [999999,
				// 399001] use row 1, rows [399001, 399006] use row 0, and rows [999999, 399006]
				// open nothing.
				if (dpDatas.length < 3 && !(dpDatas.length == 2 && "399001".equals(dpDatas[1][1]))) {
					stockCode = dpDatas[0][1];
					if (StringUtils.isEmpty(stockCode) || !"399001".equals(stockCode)) {
						return;
					}
					short marketId = (short) NumberUtils.toInt(dpDatas[0][15]);
					short stockType = (short) NumberUtils.toInt(dpDatas[0][16]);
					ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[0][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 0);
				} else {
					stockCode = dpDatas[1][1];
					if (StringUtils.isEmpty(stockCode) || !"399001".equals(stockCode)) {
						return;
					}
					short marketId = (short) NumberUtils.toInt(dpDatas[1][15]);
					short stockType = (short) NumberUtils.toInt(dpDatas[1][16]);
					ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[1][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 1);
				}
			} else if (viewId == R.id.guzhi_view3) {
				// Third panel: a single row must itself be 399006, and with three or more rows row
				// 2 is taken after only an emptiness check.
				if (dpDatas.length == 1) {
					stockCode = dpDatas[0][1];
					if (StringUtils.isEmpty(stockCode) || !"399006".equals(stockCode)) {
						return;
					}
					short marketId = (short) NumberUtils.toInt(dpDatas[0][15]);
					short stockType = (short) NumberUtils.toInt(dpDatas[0][16]);
					ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[0][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 0);
				} else if (dpDatas.length == 2) {
					stockCode = dpDatas[1][1];
					// With two rows, the second row is opened only when it holds the ChiNext code.
					if (StringUtils.isEmpty(stockCode) || !"399006".equals(stockCode)) {
						return;
					}
					short marketId = (short) NumberUtils.toInt(dpDatas[1][15]);
					short stockType = (short) NumberUtils.toInt(dpDatas[1][16]);
					ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[1][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 1);
				} else {
					stockCode = dpDatas[2][1];
					if (StringUtils.isEmpty(stockCode)) {
						return;
					}
					short marketId = (short) NumberUtils.toInt(dpDatas[2][15]);
					short stockType = (short) NumberUtils.toInt(dpDatas[2][16]);
					ViewParams.bundle.putString("HQ_STOCKNAME", dpDatas[2][0]);
					ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
					ViewParams.bundle.putShort("HQ_MARKETID", marketId);
					ViewParams.bundle.putShort("HQ_STOCKTYPE", stockType);
					ViewParams.bundle.putInt("HQ_FROM", 1);
					ViewParams.bundle.putInt("HQ_POSITION", 2);
				}
			}
			// Saves all index rows (columns 0, 1, 15 and 16) to StockCacheInfo and opens the
			// detail screen with the bundle filled above.
			if (ViewParams.bundle != null) {
				StockCacheInfo.clearCacheList();
				StockCacheInfo.saveListToCache(dpDatas, new int[] { 0, 1, 15, 16 });
				KActivityMgr.switchWindow((ISubTabView) activity, HQStockDataInfoFragmentActivity.class,ViewParams.bundle,-1,false);
			}
		}
	}
	
	/**
	 * 头部栏目更多点击
	 */
    class MyOnClickCategoryListener implements MyOnClick.OnClickCategoryListener {
        /**
         * Bound to one section header. section selects the title, the sort type and mode for the
         * full list, and the entry toggled in hideSectionFlag.
         */
        private int section ;
        public MyOnClickCategoryListener(int section) {
            this.section = section;
        }

        @Override
        public void onClickMore(View view) {
            // Opens the full ranking list for this section with market 3, type 0 and the section's
            // sort type and mode, the same values req passes. hq_title_is_speed decides which list
            // activity opens.
            Bundle bundle = new Bundle();
            bundle.putString("Title", sections[section]);
            bundle.putInt(BundleCustomKeyValue.KEY_REQ_DATA_TYPE, 0);
            bundle.putInt("HQ_SHICHANG_MARKETID", 3);
            bundle.putInt("HQ_SHICHANG_TYPE", 0);
            bundle.putInt("sectionSortType", sectionSortType[section]);
            bundle.putInt("sectionSortMode", sectionSortMode[section]);
            if (Res.getBoolean(R.bool.hq_title_is_speed)) {
                KActivityMgr.switchWindow((ISubTabView) activity, HqShiChangActivityNew.class, bundle, -1, false);
            } else {
                KActivityMgr.switchWindow((ISubTabView) activity, HqShiChangActivity.class, bundle, -1, false);
            }
        }

        @Override
        public void onClickLeft(View view) {
            mHushenAdapter.currentClickSection = section;
            // Toggles the section between open and closed; closing sets its count to 0. Opening an
            // empty section below startIndex + 2 (sections 0 to 3 with the grid) only shows a
            // message. A later section is registered in its slot and requested at once, and from
            // then on it joins every refresh round.
            mHushenAdapter.hideSectionFlag.set(section, !mHushenAdapter.hideSectionFlag.get(section));
            if (mHushenAdapter.hideSectionFlag.get(section)) {
                mHushenAdapter.setCountForSection(section, 0);
            } else {
                if (hqData[section].length <= 0) {
                    if(mHushenAdapter.currentClickSection < (startIndex + 2)){// 前两个请求栏目无数据时提示
                        SysInfo.showMessage(mActivity, "暂无数据");
                    }else{// 请求要显示的
                        // The slot receives the section number, as in the constructor. Example
                        // with the grid: section 5 goes into slot 3.
                        autoRefreshArray[mHushenAdapter.currentClickSection - startIndex] = mHushenAdapter.currentClickSection;
                        req(false, mHushenAdapter.currentClickSection);
                    }
                }
                // An empty section is given count 0 here, and getSectionHeaderView then draws it
                // closed again until the reply's notifyChangeView sets a real count.
                mHushenAdapter.setCountForSection(section,hqData[section].length);
            }
            mHushenAdapter.notifyDataSetChanged();
        }
    }
	
	
	/**
	 * Draws the sections from the loader's arrays. Item counts are not derived from the data; they
	 * are set from outside through setCountForSection, so each writer of hqData also sets its
	 * section's count.
	 */
	private class HushenAdapter extends SectionedBaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private int currentClickSection;
		private List<Boolean> hideSectionFlag = new ArrayList<Boolean>();
		/**
		 * Sized once from sections.length when the adapter is created. The loader's field
		 * initializers have already run by then, because the constructor creates the adapter.
		 */
		private int[] itemCount = new int[getSectionCount()]; // 每个块下item的个数

		public HushenAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public Object getItem(int section, int position) {
			return null;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			return sections.length;
		}

		@Override
		public int getCountForSection(int section) {
			return itemCount[section];
		}
		
		
		
		/**
		 * Three recycled layouts: index panel, sector grid and stock row. Section 1 keeps type 1
		 * even without the grid, and getItemView then inflates the stock-row layout for it, so
		 * type 1 always has a single layout under either setting.
		 */
		@Override
        public int getItemViewType(int section, int position) {
		    int viewType = 2;
		    if(section == 0){
		        viewType = 0;// 大盘指标
		    }else if(section == 1){
                viewType = 1;// 行业数据
            }else{
                viewType = 2;// 普通个股数据
            }
            return viewType;
        }

        @Override
        public int getItemViewTypeCount() {
            return 3;
        }

        public void setCountForSection(int section, int count) {
			itemCount[section] = count;
		}

		public void initSectionFlag(boolean flag) {
			hideSectionFlag.add(flag);
		}

		private class ViewHolderHeader{
		    private CategoryView categoryView;
		}

		/**
		 * Section 0's header is hidden, so the index panel appears without a title. On every bind,
		 * the open or closed flag is recomputed from the section's count: a section with no rows
		 * is drawn closed (right arrow, no More button) even right after the user opened it.
		 */
		@Override
		public View getSectionHeaderView(final int section, View v, ViewGroup parent, Bundle hintBundle) {
		    ViewHolderHeader viewHolder;
			if (v == null) {
			    viewHolder = new ViewHolderHeader();
                v = inflater.inflate(R.layout.kds_category_view, null);
                viewHolder.categoryView = (CategoryView) v.findViewById(R.id.category_view);
                viewHolder.categoryView.setVisibilityForLeftIndicator(View.VISIBLE);
                viewHolder.categoryView.setVisibilityForBottomLine(false);
                viewHolder.categoryView.setVisibilityForDivier(true);
                v.setTag(viewHolder);
                v.setOnClickListener(null);
			}else{
			    viewHolder = (ViewHolderHeader) v.getTag();
			}
            /** 行情 **/
            viewHolder.categoryView.setText(sections[section]);
            viewHolder.categoryView.setVisibility(section == 0 ? View.GONE : View.VISIBLE);
            // The size check skips the recomputation when hideSectionFlag has not been filled yet.
            if(hideSectionFlag.size() > 0){
                if (getCountForSection(section) <= 0) {
                    hideSectionFlag.set(section, true);
                } else {
                    hideSectionFlag.set(section, false);
                }
            }
            if (hideSectionFlag.get(section)) {
            	viewHolder.categoryView.setIndicatorDirectionRight();
            	viewHolder.categoryView.setVisibilityForRightBtn(View.GONE);
            } else {
            	viewHolder.categoryView.setIndicatorDirectionBottom();
            	viewHolder.categoryView.setVisibilityForRightBtn(View.VISIBLE);
            }
            viewHolder.categoryView.setOnClickMoreListener(new MyOnClickCategoryListener(section));
            // The section number is stored on the view under the category_view id, so
            // currentHeaderFloatView can tell which section the floating copy shows.
            viewHolder.categoryView.setTag(R.id.category_view, section);
            // With the grid, section 1's More button stays hidden whatever its flag says.
            if(section == 1 && isShowHY){
                viewHolder.categoryView.setVisibilityForRightBtn(View.GONE);
            }
			return v;
		}
		
		@Override
        public boolean isHideFloatView() {
		    return false;
        }

		@Override
		public void currentHeaderFloatView(View floatView) {
			if (floatView != null) {
				CategoryView categoryView = (CategoryView) floatView.findViewById(R.id.category_view);
				// Uses the section of the floating header, or the last toggled section if unknown.
				Object tag = categoryView.getTag(R.id.category_view);
				int floatSection = tag instanceof Integer ? (Integer) tag : currentClickSection;
				// The floating header's arrow follows the same flag as the list header: right when
				// closed, down when open.
				if (hideSectionFlag.get(floatSection)) {
					categoryView.setIndicatorDirectionRight();
				} else {
					categoryView.setIndicatorDirectionBottom();
				}
			}
		}

		private class HangYeViewHolder {
			KdsGritLayout hangyeView;
		}

		private class DaPanViewHolder {
			KdsGuZhiView shangZhengView; // 上证指数
			KdsGuZhiView shenZhengView; // 深证成指
			KdsGuZhiView chuangYeView; // 创业板指
			View leftlineView;
			View rightlineView;
			View bottomlineView;
		}

		private class ViewHolder {
			TextView stockNameView;
			TextView stockCodeView;
			TextView stockCurValueView;
			TextView stockZdfView;
			TextView stockType;
			View divider;
		}

		/**
		 * Chooses the holder by view type. Section 0 is bound from dpDatas, section 1 from the
		 * sector arrays when the grid is on, and every other row from hqData[section][position]
		 * and colors[section][position].
		 */
		@Override
		public View getItemView(final int section, final int position, View v, ViewGroup group) {
		    int viewType = getItemViewType(section, position);
		    ViewHolder holder = null;
		    DaPanViewHolder daPanViewHolder = null;
		    HangYeViewHolder hangYeViewHolder = null;
			// A recycled view keeps its holder in its tag. A new view gets its layout, its
			// listeners and its divider visibility from hq_list_is_show_divider once, at
			// inflation.
			if (v == null) {
			    if(viewType == 0){
			        daPanViewHolder = new DaPanViewHolder();
			        v = inflater.inflate(R.layout.kds_hq_guzhi_layout, null);
			        // One click listener is shared by the three panels, which it tells apart by
			        // view id.
			        DaPanOnClickListener daPanOnClickListener = new DaPanOnClickListener();
			        daPanViewHolder.shangZhengView = (KdsGuZhiView) v.findViewById(R.id.guzhi_view1);
			        daPanViewHolder.shangZhengView.setOnClickListener(daPanOnClickListener);
			        daPanViewHolder.shenZhengView = (KdsGuZhiView) v.findViewById(R.id.guzhi_view2);
			        daPanViewHolder.shenZhengView.setOnClickListener(daPanOnClickListener);
			        daPanViewHolder.chuangYeView = (KdsGuZhiView) v.findViewById(R.id.guzhi_view3);
			        daPanViewHolder.chuangYeView.setOnClickListener(daPanOnClickListener);
			        daPanViewHolder.leftlineView = v.findViewById(R.id.hq_leftline);
			        daPanViewHolder.rightlineView = v.findViewById(R.id.hq_rightline);
			        daPanViewHolder.bottomlineView = v.findViewById(R.id.hq_bottomline);
			        if (!Res.getBoolean(R.bool.hq_list_is_show_divider)) {
			            daPanViewHolder.leftlineView.setVisibility(View.GONE);
			            daPanViewHolder.rightlineView.setVisibility(View.GONE);
			            daPanViewHolder.bottomlineView.setVisibility(View.GONE);
			        } else {
			            daPanViewHolder.leftlineView.setVisibility(View.VISIBLE);
			            daPanViewHolder.rightlineView.setVisibility(View.VISIBLE);
			            daPanViewHolder.bottomlineView.setVisibility(View.VISIBLE);
			        }
			        v.setTag(daPanViewHolder);
			    }else if(viewType == 1 && isShowHY){
			        hangYeViewHolder = new HangYeViewHolder();
	                v = inflater.inflate(R.layout.kds_hq_hushen_hangye_layout, null);
	                hangYeViewHolder.hangyeView = (KdsGritLayout) v.findViewById(R.id.remenhangye_GritLayout);
	                hangYeViewHolder.hangyeView.setHangLieCount(2, 3);
	                hangYeViewHolder.hangyeView.setAdapter(mHangYeGridAdapter);
	                hangYeViewHolder.hangyeView.deleteBottomLine();
	                hangYeViewHolder.hangyeView.setGridLineColor(SkinManager.getColor("linePaintColor"));
	                v.setTag(hangYeViewHolder);
	            }else{
					holder = new ViewHolder();
					v = inflater.inflate(R.layout.kds_hq_hushen_adp_layout, null);
					holder.stockNameView = (TextView) v.findViewById(R.id.stockNameView);
					holder.stockCodeView = (TextView) v.findViewById(R.id.stockCodeView);
					holder.stockCurValueView = (TextView) v.findViewById(R.id.stockCurValueView);
					holder.stockZdfView = (TextView) v.findViewById(R.id.stockZdfView);
					holder.stockType = (TextView) v.findViewById(R.id.txt_stock_type);
					holder.divider = v.findViewById(R.id.hq_bottomlineView);
					if (!Res.getBoolean(R.bool.hq_list_is_show_divider)) {
						holder.divider.setVisibility(View.GONE);
					} else {
						holder.divider.setVisibility(View.VISIBLE);
					}
					v.setTag(holder);
				}
			} else {
			    if(viewType == 0){
			        daPanViewHolder = (DaPanViewHolder) v.getTag();
                }else if(viewType == 1 && isShowHY){
                    hangYeViewHolder = (HangYeViewHolder) v.getTag();
                }else{
                    holder = (ViewHolder) v.getTag();
                }
			}
			
			if(section == 0){
            	// 大盘指数
			    if(dpDatas != null && dpDatas.length > 0){
	                if (dpDatas.length == 1) {
	                    if ("999999".equals(dpDatas[0][1])) {
	                        String szZdf = dpDatas[0][3];
	                        daPanViewHolder.shangZhengView.setData(dpDatas[0][0], dpDatas[0][2], dpDatas[0][4], szZdf);
	                        daPanViewHolder.shangZhengView.setColor(SkinManager.getColor("hypaintColor"), dpColors[0][2], dpColors[0][4], dpColors[0][3]);
	                    } else if ("399001".equals(dpDatas[0][1])) {
	                        String shenZdf = dpDatas[0][3];
	                        daPanViewHolder.shenZhengView.setData(dpDatas[0][0], dpDatas[0][2], dpDatas[0][4], shenZdf);
	                        daPanViewHolder.shenZhengView.setColor(SkinManager.getColor("hypaintColor"), dpColors[0][2], dpColors[0][4], dpColors[0][3]);
	                    } else if ("399006".equals(dpDatas[0][1])) {
	                        String cyZdf = dpDatas[0][3];
	                        daPanViewHolder.chuangYeView.setData(dpDatas[0][0], dpDatas[0][2], dpDatas[0][4], cyZdf);
	                        daPanViewHolder.chuangYeView.setColor(SkinManager.getColor("hypaintColor"), dpColors[0][2], dpColors[0][4], dpColors[0][3]);
	                    }
	                } else if (dpDatas.length == 2) {
	                    for (int i = 0; i < dpDatas.length; i++) {
	                        if ("999999".equals(dpDatas[i][1])) {
	                            String szZdf = dpDatas[i][3];
	                            daPanViewHolder.shangZhengView.setData(dpDatas[i][0], dpDatas[i][2], dpDatas[i][4], szZdf);
	                            daPanViewHolder.shangZhengView.setColor(SkinManager.getColor("hypaintColor"), dpColors[i][2], dpColors[i][4], dpColors[i][3]);
	                        } else if ("399001".equals(dpDatas[i][1])) {
	                            String shenZdf = dpDatas[i][3];
	                            daPanViewHolder.shenZhengView.setData(dpDatas[i][0], dpDatas[i][2], dpDatas[i][4], shenZdf);
	                            daPanViewHolder.shenZhengView.setColor(SkinManager.getColor("hypaintColor"), dpColors[i][2], dpColors[i][4], dpColors[i][3]);
	                        } else if ("399006".equals(dpDatas[i][1])) {
	                            String cyZdf = dpDatas[i][3];
	                            daPanViewHolder.chuangYeView.setData(dpDatas[i][0], dpDatas[i][2], dpDatas[i][4], cyZdf);
	                            daPanViewHolder.chuangYeView.setColor(SkinManager.getColor("hypaintColor"), dpColors[i][2], dpColors[i][4], dpColors[i][3]);
	                        }
	                    }
	                } else if (dpDatas.length == 3) {
	                    String szZdf = dpDatas[0][3];
	                    String shenZdf = dpDatas[1][3];
	                    String cyZdf = dpDatas[2][3];
	                    daPanViewHolder.shangZhengView.setData(dpDatas[0][0], dpDatas[0][2], dpDatas[0][4], szZdf);
	                    daPanViewHolder.shenZhengView.setData(dpDatas[1][0], dpDatas[1][2], dpDatas[1][4], shenZdf);
	                    daPanViewHolder.chuangYeView.setData(dpDatas[2][0], dpDatas[2][2], dpDatas[2][4], cyZdf);
	                    daPanViewHolder.shangZhengView.setColor(SkinManager.getColor("hypaintColor"), dpColors[0][2], dpColors[0][4], dpColors[0][3]);
	                    daPanViewHolder.shenZhengView.setColor(SkinManager.getColor("hypaintColor"), dpColors[1][2], dpColors[1][4], dpColors[1][3]);
	                    daPanViewHolder.chuangYeView.setColor(SkinManager.getColor("hypaintColor"), dpColors[2][2], dpColors[2][4], dpColors[2][3]);
	                }
                    daPanViewHolder.leftlineView.setBackgroundColor(SkinManager.getColor("linePaintColor"));
                    daPanViewHolder.rightlineView.setBackgroundColor(SkinManager.getColor("linePaintColor"));
                    daPanViewHolder.bottomlineView.setBackgroundColor(SkinManager.getColor("linePaintColor"));
                }
			}else if(section == 1 && isShowHY){
			    //刷新行业Grid View
                mHangYeGridAdapter.setData(hyDatas, hyColors);
                // The grid adapter is handed the current arrays on every bind, because onSuccess
                // and the cache replace hyDatas and hyColors with new arrays.
                mHangYeGridAdapter.notifyDataSetChanged();
                hangYeViewHolder.hangyeView.deleteBottomLine();
                hangYeViewHolder.hangyeView.setGridLineColor(SkinManager.getColor("linePaintColor"));
			}else{
			    //列表数据
    			holder.divider.setBackgroundColor(SkinManager.getColor("linePaintColor"));
                /** 普通行情数据， 名称，代码，现价 **/
                holder.stockNameView.setText(hqData[section][position][0]);
                // Name and code use the plain text color, while column 2 uses its own color entry.
                holder.stockNameView.setTextColor(SkinManager.getColor("hypaintColor"));
                holder.stockCodeView.setText(hqData[section][position][1]);
                holder.stockCodeView.setTextColor(SkinManager.getColor("hypaintColor"));
                holder.stockCurValueView.setText(hqData[section][position][2]);
                holder.stockCurValueView.setTextColor(colors[section][position][2]);
                // Reached only without the grid, where section 1 is the first ranking list and
                // shows column 3. When hq_ZDf_is_list_layout is set, the first character picks a
                // badge: '+' gets the rise colors, '-' the fall colors, and '--' the fall text
                // color on a third background.
                if (section == 1) {
                    holder.stockZdfView.setText(hqData[section][position][3]);
                    holder.stockZdfView.setTextColor(colors[section][position][3]);
                    if (Res.getBoolean(R.bool.hq_ZDf_is_list_layout)) {
                        // 涨跌幅布局
                        if (holder.stockZdfView.getText().subSequence(0, 1).equals("+")) {
                            holder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextZColor"));
                            holder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgZColor"));
                        } else if (holder.stockZdfView.getText().subSequence(0, 1).equals("-") && !holder.stockZdfView.getText().toString().equals("--")) {
                            holder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextDColor"));
                            holder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgDColor"));
                        } else if (holder.stockZdfView.getText().equals("--")) {
                            holder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextDColor"));
                            holder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgTColor"));
                        }
                    }
                }
                // 股票标识
                if (Res.getBoolean(R.bool.hq_hushen_is_show_stock_mark)) {
                    // When hq_hushen_is_show_stock_mark is set, column 18 is shown as white text
                    // on a rounded background of radius 5 for the marks HK and R; any other mark
                    // hides the view.
                    String mark = hqData[section][position][18];
                    holder.stockType.setText(mark);
                    int mCorner = 5;
                    ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(new float[] { mCorner, mCorner, mCorner, mCorner, mCorner,
                        mCorner, mCorner, mCorner }, null, null));
                    holder.stockType.setVisibility(View.VISIBLE);
                    holder.stockType.setTextColor(Color.WHITE);
                    if ("HK".equals(mark)) {
                        mDrawable.getPaint().setColor(SkinManager.getColor("HqHKMarkColor"));
                        holder.stockType.setBackgroundDrawable(mDrawable);
                    } else if ("R".equals(mark)) {
                        mDrawable.getPaint().setColor(SkinManager.getColor("HqRZRQMarkColor"));
                        holder.stockType.setBackgroundDrawable(mDrawable);
                    } else {
                        holder.stockType.setVisibility(View.GONE);
                    }
                }
			    
                // Instead of column 3, later sections show the column paired with their sort type.
                // With the grid, section 4 (sort 10) shows column 12, 5 (sort 14) column 13, 6
                // (sort 9) column 14 and 7 (sort 13) column 15. Without the grid, the same pairs
                // sit one section lower. Columns 12 and 14 use the normal text color.
                if (section > 1) {
                    if (isShowHY){
                        if (section == 4) {
                            holder.stockZdfView.setText(hqData[section][position][12]);
                            holder.stockZdfView.setTextColor(SkinManager.getColor("normalTextColor"));
                        } else if (section == 5) {
                            holder.stockZdfView.setText(hqData[section][position][13]);
                            holder.stockZdfView.setTextColor(colors[section][position][13]);
                        } else if (section == 6) {
                            holder.stockZdfView.setText(hqData[section][position][14]);
                            holder.stockZdfView.setTextColor(SkinManager.getColor("normalTextColor"));
                        } else if (section == 7) {
                            holder.stockZdfView.setText(hqData[section][position][15]);
                            holder.stockZdfView.setTextColor(colors[section][position][15]);
                        } else {
                            // Sections 2 and 3, the two lists sharing sort type 8 in opposite
                            // modes, show column 3 in its own color.
                            holder.stockZdfView.setText(hqData[section][position][3]);
                            holder.stockZdfView.setTextColor(colors[section][position][3]);
                        }
                    } else {
                        // Without the grid, these rows clear their background, because a recycled
                        // stock row may still carry a column 3 badge background set for section 1
                        // or 2.
                        if (section == 3) {
                            holder.stockZdfView.setText(hqData[section][position][12]);
                            holder.stockZdfView.setTextColor(SkinManager.getColor("normalTextColor"));
                            holder.stockZdfView.setBackgroundDrawable(null);
                        } else if (section == 4) {
                            holder.stockZdfView.setText(hqData[section][position][13]);
                            holder.stockZdfView.setTextColor(colors[section][position][13]);
                            holder.stockZdfView.setBackgroundDrawable(null);
                        } else if (section == 5) {
                            holder.stockZdfView.setText(hqData[section][position][14]);
                            holder.stockZdfView.setTextColor(SkinManager.getColor("normalTextColor"));
                            holder.stockZdfView.setBackgroundDrawable(null);
                        } else if (section == 6) {
                            holder.stockZdfView.setText(hqData[section][position][15]);
                            holder.stockZdfView.setTextColor(colors[section][position][15]);
                            holder.stockZdfView.setBackgroundDrawable(null);
                        } else {
                            // Here section 2 is the second list sorted by type 8, and it follows
                            // the same column 3 badge rules as section 1.
                            holder.stockZdfView.setText(hqData[section][position][3]);
                            holder.stockZdfView.setTextColor(colors[section][position][3]);
                            if (Res.getBoolean(R.bool.hq_ZDf_is_list_layout)) {
                                // 涨跌幅布局
                                if (holder.stockZdfView.getText().subSequence(0, 1).equals("+")) {
                                    holder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextZColor"));
                                    holder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgZColor"));
                                } else if (holder.stockZdfView.getText().subSequence(0, 1).equals("-") && !holder.stockZdfView.getText().toString().equals("--")) {
                                    holder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextDColor"));
                                    holder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgDColor"));
                                }else if (holder.stockZdfView.getText().equals("--")) {
                                    holder.stockZdfView.setTextColor(SkinManager.getColor("ZdfViewTextDColor"));
                                    holder.stockZdfView.setBackgroundColor(SkinManager.getColor("ZdfViewBgTColor"));
                                }
                            }
                        }
                    }
                }
            }
			return v;
		}
	}

    @Override
    public void onRefreshSkin() {
        if(view != null){
            view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
        }
        if(mHushenAdapter != null){
            mHushenAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLanguageChange() {
        // Reloads the section titles, then clears the list's cached floating header and updates
        // its title so the pinned header shows the new text.
        sections = Res.getStringArray(R.array.kds_hq_hushen_titles);
        if(mHushenAdapter != null){
            mHushenAdapter.notifyDataSetChanged();
        }
        if(mHangYeGridAdapter != null){
            mHangYeGridAdapter.notifyDataSetChanged();
        }
        if(mPullRefreshListView != null){
            mPullRefreshListView.getRefreshableView().clearFloatHeadViewCahce();
            mPullRefreshListView.updateTitle();
        }
    }
}
