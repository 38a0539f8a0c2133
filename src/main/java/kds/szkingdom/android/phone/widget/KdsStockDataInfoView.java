/*
 * Shows one security's detail screen: a price title, a tab bar that switches between a minute
 * chart and a set of K-line charts, and a popup offering more K-line periods. Tab taps, popup
 * picks and updateUiData all go through switchStock, which records the chosen type, puts the
 * matching chart into the content area and, for the minute chart, calls refresh. reqData first
 * redraws from a cached protocol keyed by code, market, type and last time, then sends a network
 * request through one of two NetListener objects. NetListener.onSuccess draws the reply into the
 * title, the chart and the action bar and saves it to the cache, and onShowStatus clears the
 * request guard and replays the cache after a failure. reqData does nothing until setStockInfo has
 * supplied mStockData.
 */
package kds.szkingdom.android.phone.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.cache.CacheUtils;
import com.fennovik.android.phone.cache.KlineCacheUtil;
import com.fennovik.android.phone.cache.MinuteCacheUtil;
import com.fennovik.android.phone.config.PlatformConfig;
import com.fennovik.android.phone.keyboardelf.UserStockSQLMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.ClearCache;
import com.fennovik.android.phone.utils.DrawUtils;
import com.fennovik.android.phone.utils.KlineUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.ProtocolUtils;
import com.fennovik.common.protocol.hq.HQFSZHProtocol;
import com.fennovik.common.protocol.hq.HQKXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.commons.utils.NetUtils;
import com.fennovik.commons.utils.PreRepeatUtil;
import com.fennovik.framework.view.IndicatorView;
import com.fennovik.framework.view.SysInfo;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.net.URISyntaxException;
import java.util.ArrayList;

import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoActivityLandscape;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.szkingdom.android.phone.view.HQTitle;
import kds.szkingdom.android.phone.view.KLineView;
import kds.szkingdom.android.phone.view.MinuteView;
import kds.fennovik.android.phone.widget.KdsItemSwitchWidget;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

/**
 * The hosting context is cast to SherlockFragmentActivity, HQStockDataInfoFragmentActivity,
 * BaseSherlockFragmentActivity and ISubTabView in different places, so it must be all of these or
 * those calls throw ClassCastException.
 */
@SuppressLint("ValidFragment") public class KdsStockDataInfoView extends FrameLayout implements KdsItemSwitchWidget.OnSwitchStockListener, View.OnClickListener{
	/**
	 * Read once when the view is built; when false, initContentView hides the indicator and both
	 * bottom lines for the life of the view.
	 */
	private  boolean isShowIndicator = PlatformConfig.isShowIndicator();
	private IndicatorView indicatorView;
	PopMenu mPopMenu;
	protected KdsItemSwitchWidget fvf_stockdatainfo;
	/**
	 * Position in kLineViewArray of the K-line chart now shown. switchStock sets it through
	 * KLineView.kTypeToIndex, and reqData reads the chart's current type from it.
	 */
	private int kLineViewIndex = 0;

	//分钟个股详情
	protected MinuteView minuteView;
	private SVGView svg_arrows;
	private TextView tv_fenzhong;
	private ProgressBar mLoadingProgressBar;	
	private PullToRefreshScrollView mPullToRefreshScrollView; //下拉刷新
	private LoadingLayout mLoadingLayout;

	/**
	 * One chart for each entry of KLineView.klTypes. initContentView builds them once and they are
	 * reused on every switch, so each keeps its own data and settings.
	 */
	protected KLineView[] kLineViewArray;
	protected RelativeLayout mStockdatainfoContent; 
	private HQTitle hqTitle; 
	private SherlockFragmentActivity mActivity;

	/**
	 * Tracks whether the stock is in the user's saved list; setStockInfo loads it from the
	 * database and addDeleteUserStock flips it.
	 */
	private boolean isAddStock = false;
	private StockCacheInfo mStockData;
	private ActionBar mActionBar;

	/**
	 * Gates both the cache replay before each request and the cache save in onSuccess. Nothing
	 * here changes it, so both paths always run.
	 */
	private boolean hasCache = true; 
	private String kName = "KNAME_KLINE_MGR";
	/**
	 * The three keys and default flags line up by index. setFQType sets FQType to the last index
	 * whose stored flag is true, so with the defaults FQType stays 0.
	 */
	private String[] Key_fuquan = {"FQ_1", "FQ_2", "FQ_3"};
	private boolean[] kds_fuquan = {true, false, false};
	private int FQType = 0;
	
	/**
	 * Each listener carries its own cache key and K-line type, so a reply, or a cache replay, is
	 * drawn to the chart it was set up for.
	 */
	private NetListener fenshiNetListener;
	private NetListener kLineNetListener;
	private boolean isQuicklyRefresh = false;
	private View fsBottomline;
	private View kds__fz_bottomline;
	/**
	 * Both start true and turn false after the first onSuccess of their kind that draws something,
	 * cache replays included. While a flag is true, showFsKlineAreaReqProgress shows the full
	 * loading layout.
	 */
	private boolean isFirstKlineReqSuccessFlag = true;
	private boolean isFirstFsReqSuccessFlag = true;
	/**
	 * The status text, margin label, price line and colour from the last reply drawn are kept here
	 * so the activity can read them back through the getters; isTop decides which of them goes
	 * into the action bar.
	 */
	private String stateName = "";
	private String NewStateName = "";
	private String RzrqBD = "";
	private boolean isTop = true;
	private int stateColor;
	private boolean isRefreshing = false;
	
	/**
	 * 0 shows the minute chart and 1 a K-line chart. It picks both the child placed in the content
	 * area and the branch taken by reqData.
	 */
	private int mDisplayedChildType = 0;
	/**
	 * The type sent with K-line requests and written into the K-line cache key; switchStock sets
	 * it, and it is 0 while the minute chart is shown.
	 */
	private short currentRefreshKlineType = 0;
	
	boolean showKlineFlag = false,  minuteViewFlag = false;
	/**
	 * setItemSelected clears this before it selects a tab. If that selection calls
	 * onClickSwitchStock, the call returns at once and sets the flag back to true, so the chart is
	 * not switched or reloaded.
	 */
	private boolean isNeedDrawKLine = true;
	/**
	 * A pool of listeners: onShowStatus puts a listener back while caching is on, and
	 * getNetInstance takes the most recently added one or builds a new one.
	 */
	private ArrayList<NetListener> netListeners = new ArrayList<NetListener>(15);
	/**
	 * Market and type code. It picks the K-line protocol version, the types that may be added to
	 * the saved list and whether trading shortcuts are blocked.
	 */
	protected int mainType;

	/**
	 * Inflates the layout with attach set to true, so the children are inside this view before
	 * initContentView looks them up by id.
	 */
	public KdsStockDataInfoView(Context context, AttributeSet attrs,int mainType) {
		super(context, attrs);
		this.mainType = mainType;
		mActivity = (SherlockFragmentActivity) context;
		mActionBar = ((SherlockFragmentActivity)context).getSupportActionBar();
		LayoutInflater.from(context).inflate(R.layout.kds_hqstockdatainfo_new_new, this, true);
		setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
		initContentView();
	}
	public KdsStockDataInfoView(Context context, int mainType) {
		this(context, null,mainType);
	}
	
	/**
	 * mainType is worked out again from the stock's market id and type, replacing the value given
	 * to the constructor.
	 */
	public void setStockInfo(StockCacheInfo stockInfo){
		mStockData = stockInfo;
		this.mainType = ProtocolUtils.getTypeAsMarketIdWType(mStockData.marketId, mStockData.stockType);
		// The saved list is searched by stock code and by the market id turned into a string.
		if(UserStockSQLMgr.isExistStock(mActivity, mStockData.stockCode, mStockData.marketId + "")){
			isAddStock = true;
		}else{
			isAddStock = false;
		}
	}
	
	public void setActionBarText(String stockName, String stockCode, String state, String Rzrq){
		if(stockName != null && !stockName.equals("") && stockCode != null && !stockCode.equals("")){
			mActionBar.setTitle(stockName.replace("\u3000", "") + "(" + stockCode + ")");
		}else{
			stockName = "----";
			stockCode = "--";
			mActionBar.setTitle("----");
		}
		mActionBar.setSubtitle(state);
		mActionBar.setSubTitleLeft(Rzrq);
		mActionBar.setSubTitleLeftColor(SkinManager.getColor("hypaintColor"));
		// Only the labels "HK" and "R" get a background colour; any other label leaves the
		// background as it was.
		if("HK".equals(Rzrq)){
			mActionBar.setSubTitleLeftBGDrawable(SkinManager.getColor("HqHKMarkColor"));
		}else if("R".equals(Rzrq)){
			mActionBar.setSubTitleLeftBGDrawable(SkinManager.getColor("HqRZRQMarkColor"));
		}
		// The name and code shown are written back into mStockData, so the landscape bundles built
		// by the chart tap listeners carry them; mStockData must already be set.
		mStockData.stockName = stockName.replace("\u3000", "");
		mStockData.stockCode = stockCode;
		
		mActionBar.setSubtitleColor(SkinManager.getColor("SubtitleColor"));
	}
	
	public String getRzrqBD() {
		return RzrqBD;
	}
	public void setRzrqBD(String rzrqBD) {
		RzrqBD = rzrqBD;
	}
	
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public String getNewStateName() {
		return NewStateName;
	}
	public void setNewStateName(String newStateName) {
		NewStateName = newStateName;
	}
	public int getStateColor() {
		return stateColor;
	}
	public void setStateColor(int stateColor) {
		this.stateColor = stateColor;
	}
	public boolean isTop() {
		return isTop;
	}
	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}
	
	/**
	 * Binds the inflated children, colours them from the skin, builds the minute chart and every
	 * K-line chart, and creates both network listeners. The cast near the end needs the host to be
	 * HQStockDataInfoFragmentActivity, and the fuquan type is loaded last.
	 */
	protected void initContentView() {
		fvf_stockdatainfo = (KdsItemSwitchWidget) findViewById(R.id.kksl_switch_root);
		fvf_stockdatainfo.setOnSwitchStockListener(this);
		fvf_stockdatainfo.setItemBackgroundColor(SkinManager.getColor("UnSelectedBgColor"));
		fvf_stockdatainfo.setItemTextColor(SkinManager.getColor("UnSelectedTextColor"));

		indicatorView = (IndicatorView) findViewById(R.id.kds__fs_indicator_view);
		// Four cursors, one per tab: tab 0 is the minute chart and tabs 1 to 3 are K-line types
		// (see getKlineType).
		indicatorView.setCursorCount(4);
		setIndicatorColor(SkinManager.getColor("topTabIndicatorColor"));
		fsBottomline = findViewById(R.id.kds__fs_bottomline);
		kds__fz_bottomline = findViewById(R.id.kds__fz_bottomline);
		fsBottomline.setBackgroundColor(SkinManager.getColor("topBottomLineColor"));
		kds__fz_bottomline.setBackgroundColor(SkinManager.getColor("topBottomLineColor"));
		if (!isShowIndicator) {
			indicatorView.setVisibility(View.GONE);
			fsBottomline.setVisibility(View.GONE);
			kds__fz_bottomline.setVisibility(View.GONE);
		}

		tv_fenzhong = (TextView) findViewById(R.id.tv_fenzhong);
		// Starting unselected also resets the label text, since only the unselected branch sets
		// it.
		setFenZhongSelected(false);
		tv_fenzhong.setOnClickListener(this);
		svg_arrows = (SVGView) findViewById(R.id.svg_fenzhong_arrows);
		// The arrow starts pointing down. onClick turns it up when the popup opens, and the
		// popup's dismiss listener turns it down again.
		svg_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_fenzhong_svg_down"),null);

		mStockdatainfoContent = (RelativeLayout) findViewById(R.id.stockdatainfo_content);
		//hqTitle
		hqTitle = (HQTitle)findViewById(R.id.hq_title);
		hqTitle.setStockType(mainType);

		// 第一次进入初始化
			minuteView = new MinuteView(mActivity);
			minuteView.setOrientation(0);
			minuteView.setBackgroundColor(SkinManager.getColor("fenshiBg"));
			minuteView.setFangkuangColor(SkinManager.getColor("fenshiFK"));
			
			kLineViewArray = new KLineView[KLineView.klTypes.length];
			for (int i = 0; i < kLineViewArray.length; i++) {

				kLineViewArray[i] = new KLineView(mActivity);
				// Held in a final local so each inner listener updates its own chart and not
				// whatever array slot the loop index later points at.
				final KLineView klineView = kLineViewArray[i];
				kLineViewArray[i].setOrientation(0);
				kLineViewArray[i].setTechChangeIndex(0);
				kLineViewArray[i].setCurrentKltype(KLineView.klTypes[i]);
				kLineViewArray[i].setBackgroundColor(SkinManager.getColor("fenshiBg"));
				kLineViewArray[i].setFangkuangColor(SkinManager.getColor("fenshiFK"));
				kLineViewArray[i].setMA5Color(SkinManager.getColor("MA5Color"));
				kLineViewArray[i].setMA10Color(SkinManager.getColor("MA10Color"));
				kLineViewArray[i].setMA30Color(SkinManager.getColor("MA30Color"));
				kLineViewArray[i].setMA40Color(SkinManager.getColor("MA40Color"));
				kLineViewArray[i].setMA60Color(SkinManager.getColor("MA60Color"));
				
				// A chart that changes its own period stores the new type on itself, then the view
				// refreshes, which passes through reqData's isRefreshing guard.
				kLineViewArray[i].setOnKlineTypeChangeListener(new KLineView.OnKlineTypeChangeListener() {
					@Override
					public void onKlineTypeChangeListener(short klinetype) {
						klineView.setCurrentKltype(klinetype);
						if (PreRepeatUtil.isRepeat(KdsStockDataInfoView.this)) {
							refresh();
						}
					}
				});
				kLineViewArray[i].setOnEventClickListener(new KLineView.OnEventClickListener() {
					@Override
					public void onRepeatClick(View view) {
					}
					@Override
					public void onClick(View view) {
						// A tap opens the landscape screen. DISPVIEW names the chart to show, and
						// the stock keys match the ones sent by the minute chart listener below.
						Bundle bundle = new Bundle();
						bundle.putString("DISPVIEW", "kLineView");
						bundle.putString("HQ_STOCKNAME", mStockData.stockName);
						bundle.putString("HQ_STOCKCODE", mStockData.stockCode);
						bundle.putShort("HQ_MARKETID", mStockData.marketId);
						bundle.putShort("HQ_STOCKTYPE", mStockData.stockType);
						KActivityMgr.switchWindow((ISubTabView)mActivity, HQStockDataInfoActivityLandscape.class, bundle, -1, false);
					}
				});
			}

			minuteView.setOnEventClickListener(new MinuteView.OnEventClickListener() {
				@Override
				public void onRepeatClick(View view) {
				}
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("DISPVIEW", "minuteView");
					bundle.putString("HQ_STOCKNAME", mStockData.stockName);
					bundle.putString("HQ_STOCKCODE", mStockData.stockCode);
					bundle.putShort("HQ_MARKETID", mStockData.marketId);
					bundle.putShort("HQ_STOCKTYPE", mStockData.stockType);
					KActivityMgr.switchWindow((ISubTabView)mActivity, HQStockDataInfoActivityLandscape.class, bundle, -1, false);
				}
			});
		// mDisplayedChildType is still 0 at this point, so only the minute-chart preference branch
		// runs.
		toShowFirstIndicateView();
		// Passing true makes onShowStatus hide both progress indicators when a request ends.
		kLineNetListener = new NetListener(mActivity,true);
		fenshiNetListener = new NetListener(mActivity,true);

		mLoadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
		mLoadingLayout = (LoadingLayout) findViewById(R.id.LoadingLayout); 
		// Kept hidden until showFsKlineAreaReqProgress shows it for a first request.
		mLoadingLayout.setVisibility(View.GONE);

		fvf_stockdatainfo.setSelectedColor(SkinManager.getColor("SelectedTextColor"));
		fvf_stockdatainfo.setSelectedBgColor(SkinManager.getColor("SelectedBgColor"));
		fvf_stockdatainfo.setUnSelectedColor(SkinManager.getColor("UnSelectedTextColor"));
		fvf_stockdatainfo.setUnSelectedBgColor(SkinManager.getColor("UnSelectedBgColor"));
		// Restores the tab the activity remembered in oldItem.
		fvf_stockdatainfo.setItemSelected(((HQStockDataInfoFragmentActivity) mActivity).oldItem);
		setFQType();
	}
	
	/**
	 * For example, stored flags FQ_1 true, FQ_2 false and FQ_3 true set FQType to 2. If every flag
	 * is false, FQType keeps its earlier value, which starts as 0.
	 */
	public void setFQType(){
		for(int i=0;i<Key_fuquan.length;i++){
			kds_fuquan[i] = SharedPreferenceUtils.getPreference(kName, Key_fuquan[i], kds_fuquan[i]);
			if(kds_fuquan[i]){
				FQType = i;
			}
		}
	}	
	
	public void setIndicatorColor(int color){
		indicatorView.setTabColor(color);
	}

	/**
	 * While HQStockDataInfoFragmentActivity.isWarning is set, a saved stock is not removed and
	 * isAddStock stays true. Adding works only for mainType 0, 1, 2, 4, 5, 6 and 7. The method
	 * returns true on every path.
	 */
	public boolean addDeleteUserStock(){
		if(isAddStock){
			if(!HQStockDataInfoFragmentActivity.isWarning){
				UserStockSQLMgr.deleteByStockCode(mActivity, mStockData.stockCode, mStockData.marketId+"");
				SysInfo.showMessage(mActivity, "成功删除自选股");
				isAddStock = false;
			}
		}else{
			switch (mainType) {
			case 0:
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
			case 7:
				// The market id is stored as a string, the same form setStockInfo uses when it
				// looks the stock up, with fixed values in the other fields.
				UserStockSQLMgr.insertData(mActivity, mStockData.stockName, mStockData.stockCode, mStockData.marketId+"" ,"","", "0","");
				SysInfo.showMessage(mActivity, "成功添加自选股");
				isAddStock = true;
				break;

			default:
				SysInfo.showMessage(mActivity, "当前类型不能加入自选");
				break;
			}
		}
		
		return true;
	}

	public boolean getIsAddStockFlag() {
		return isAddStock;
	}
	public StockCacheInfo getCurrentStockInfo(){
		return mStockData;
	}
	
	/**
	 * The first request of a kind shows the full loading layout. Later refreshes hide both
	 * indicators so the chart already drawn stays in view.
	 */
	private void showFsKlineAreaReqProgress(boolean isFirstReqFlag){
		if(isFirstReqFlag)	{
			mLoadingLayout.setVisibility(View.VISIBLE);
			mLoadingLayout.loading();		
			mLoadingProgressBar.setVisibility(View.GONE);
		}else{
			mLoadingLayout.setVisibility(View.GONE);
			mLoadingProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * True once either chart kind has drawn data at least once, from the network or from the
	 * cache.
	 */
	public boolean isExistFsKlineView(){
		return !isFirstFsReqSuccessFlag || !isFirstKlineReqSuccessFlag;
	}
	/**
	 * Runs at most one request at a time. The active chart kind picks the branch, the cache is
	 * replayed before the network check so something is drawn offline, and the K-line branch also
	 * chooses incremental times and the protocol version.
	 */
	private void reqData(boolean isAutoRefresh) {
		if(null == mStockData){
			return;
		}
		if(StringUtils.isEmpty(mStockData.stockCode)){
			SysInfo.showMessage(mActivity, "股票代码为空！");
			mActionBar.hideNetReqProgress();
			((HQStockDataInfoFragmentActivity) mActivity).hideNetReqProgress(); // 隐藏loading
			return;
		}
		// Only one request runs at a time. isRefreshing is cleared in NetListener.onShowStatus,
		// or below when there is no network, so if that callback never arrives, every later
		// refresh or autoRefresh is dropped here.
		if (isRefreshing) {
			return;
		}
		
		isRefreshing = true;
		Logger.d("个股详情刷新","10- userStockRefresh reqData 股票代码 = " + mStockData.stockCode);
		mActionBar.showNetReqProgress();
		((HQStockDataInfoFragmentActivity) mActivity).showNetReqProgress(); //显示loading
		((BaseSherlockFragmentActivity) mActivity).setCanAutoRefresh(true);
		switch (mDisplayedChildType) {
		case 0: 
			showFsKlineAreaReqProgress(isFirstFsReqSuccessFlag);
			// The last time cached for this code and market is both part of the cache key and the
			// incremental start sent to the server.
			int dwtime = MinuteCacheUtil.getInstance().selLastDwtime(mStockData.stockCode, mStockData.marketId);
			Logger.i("", "------dwtime--------" + dwtime + "stockName = "+mStockData.stockName + ",stockCode = " + mStockData.stockCode + ",mainType = " + mainType+ ",marketId = " + mStockData.marketId);
			// refreshByCache calls onSuccess with a null message, so the cached data is drawn but
			// not saved again.
			if(hasCache){
				fenshiNetListener.setKey(getCacheKey(mStockData.stockCode, (short)0, mStockData.marketId, dwtime));
				refreshByCache(fenshiNetListener, 0);
			}
			if (!NetUtils.isNetworkConnected(mActivity)) {
				Logger.d("K线调试","========= 开始请求分时数据,网络不通，停止请求");
				isRefreshing = false;
				mActionBar.hideNetReqProgress();
				((HQStockDataInfoFragmentActivity) mActivity).hideNetReqProgress();
				break;
			}
			Logger.d("K线调试","========= 开始请求分时数据");
			fenshiNetListener.setNetkLineType(0);
			HQReq.reqFs(fenshiNetListener, mStockData.stockCode, mainType, mStockData.marketId, dwtime, isAutoRefresh);
			break;
		case 1:
			showFsKlineAreaReqProgress(isFirstKlineReqSuccessFlag);
			// Both values start at 0. Only cache kinds 0 and 1 look up a last cached time, and the
			// server date is sent only when such a time was found.
			dwtime = 0;
			int dwdate = 0;
			// The cache kind comes from the chart at kLineViewIndex, while the request and the
			// cache key use currentRefreshKlineType.
			switch (KlineCacheUtil.getInstance().getKlineType(kLineViewArray[kLineViewIndex].getCurrentKltype())) {
			case 0:
				dwtime = KlineCacheUtil.getInstance().selLastDwtime(mStockData.stockCode, mStockData.marketId, kLineViewArray[kLineViewIndex].getCurrentKltype());
				if(dwtime != 0)
					dwdate = CacheUtils.getServerDate();
				break;
			case 1:
				dwtime = KlineCacheUtil.getInstance().selLastDwtime(mStockData.stockCode, mStockData.marketId, kLineViewArray[kLineViewIndex].getCurrentKltype());
				if(dwtime != 0)
					dwdate = CacheUtils.getServerDate();
				break;
			default:
				break;
			}
			Logger.i("", "------dwdate---" + dwdate +"--dwtime---" + dwtime + ",marketId = " + mStockData.marketId+ ",stockCode = " + mStockData.stockCode + ",kLineType = " + currentRefreshKlineType  + ",isAutoRefresh = " + isAutoRefresh);
			if(hasCache){
				// For example, code "600000", type 513, market 1, dwdate 0 and dwtime 0 give the
				// key "stockInfo_513_1_600000_0_0".
				kLineNetListener.setKey(getCacheKey(mStockData.stockCode, currentRefreshKlineType, mStockData.marketId, dwdate + "_" + dwtime));
				refreshByCache(kLineNetListener , currentRefreshKlineType);
			}
			if (!NetUtils.isNetworkConnected(mActivity)) {
				Logger.d("K线调试","========= 开始请求K线数据,网络不通，停止请求");
				isRefreshing = false;
				mActionBar.hideNetReqProgress();
				((HQStockDataInfoFragmentActivity) mActivity).hideNetReqProgress();
				break;
			}
			Logger.d("K线调试","========= 开始请求K线数据");
			kLineNetListener.setNetkLineType(currentRefreshKlineType);
			// The version is 3 for mainType 8. For mainType 0 with the fuquan resource on, it is
			// 4, or 2 when the chart's cache kind is 1. Every other case sends 2. FQType is sent
			// in every case.
			int version = 2;

			if( mainType == 8){
				Logger.d("K线协议数据请求", "K线版本为 3，个股期权数据请求");
				version = 3;
			}else if(mainType ==  0){
				if(Res.getBoolean(R.bool.hq_stockinfo_is_support_fuquan)){//为true支持复权
					Logger.d("K线协议数据请求", "K线版本为 4，个股复权协议数据请求");
					if(KlineCacheUtil.getInstance().getKlineType(kLineViewArray[kLineViewIndex].getCurrentKltype()) == 1)
						version = 2;
					else version = 4;
				}else{
					Logger.d("K线协议数据请求", "K线版本为 " + version + "该版本【不支持复权】协议数据请求！");
				}
			}
			HQReq.reqKLine(mStockData.stockCode, mStockData.marketId, currentRefreshKlineType, 
					dwdate, dwtime, FQType, kLineNetListener , version, isAutoRefresh);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null protocol, as from a cache miss, only redraws the minute chart. Otherwise the reply
	 * fills the title and the chart, and the status text, margin label and price line go into the
	 * action bar.
	 */
	private void drawMinuteProtocolData(HQFSZHProtocol hqfszh){
		if(null == hqfszh){
			minuteView.invalidate();
		}else{
			Logger.d("Hangqing", String.format("代码:%s,名称:%s,开盘:%s，昨收:%s，最高:%s，最低:%s，现价:%s，涨停:%s，跌停:%s,证券类型:%s, 每股收益:%s,请求数据个数：%s",
					hqfszh.resp_pszCode,mStockData.stockName,
					hqfszh.resp_nJrkp,hqfszh.resp_nZrsp,
					hqfszh.resp_nZgcj,hqfszh.resp_nZdcj,
					hqfszh.resp_nZjcj,hqfszh.resp_nLimUp,
					hqfszh.resp_nLimDown,hqfszh.resp_wType,
					hqfszh.resp_nSY,hqfszh.resp_wFSDataCount));
			
			// Values longer than six characters keep only characters 4 to 5 and the rest after
			// them, joined by a dash; for example "12345678" becomes "56-78". Shorter values pass
			// through unchanged.
			String newDate = hqfszh.resp_dwDate+"";
			if(!StringUtils.isEmpty(newDate) && newDate.length() > 6){
				newDate = newDate.substring(4, 6) + "-" + newDate.substring(6);
			}
			
			String Rzrq = "";
			// Both margin flags equal to 84 give "R". Failing that, market id 33 gives "HK", and
			// anything else leaves the label empty.
			if(hqfszh.resp_sbRZBD == 84 && hqfszh.resp_sbRQBD == 84){
				Rzrq = "R";
			}else if(mStockData.marketId == 33){
				Rzrq = "HK";
			}
			
			String newTime = DrawUtils.setFloatTime(hqfszh.resp_dwLastTime + "");
			
			String state = getTradeState(hqfszh.resp_wStockStatus);
			
			// With no data points the view shows the no-data state and clears the chart, but still
			// passes the reply on so the title and status line update.
			if (hqfszh.resp_wFSDataCount <= 0) {
				mLoadingLayout.loadNone();
				hqTitle.setData(hqfszh, mainType);
				minuteView.clearScreen();
				minuteView.setData(hqfszh,mainType);
				//不能return因为要刷新顶部的状态
			} else {//有数据的情况
				hqTitle.setData(hqfszh, mainType);
				minuteView.setData(hqfszh,mainType);
			}
			
			String zjcj = hqTitle.getZjcj() + "    " + hqTitle.getZd() + "  " + hqTitle.getZdf();
			
			if(!(state + " " + newDate + " " + newTime).equals("") && !"".equals(zjcj)){
				setStateName(state + " " + newDate + " " + newTime);
				setRzrqBD(Rzrq);
				setNewStateName(zjcj);
				
				// Under RED_SKIN the fixed subtitle colour is stored instead of the title's state
				// colour.
				if(SkinManager.getCurSkinType().equalsIgnoreCase("RED_SKIN")){
					setStateColor(SkinManager.getColor("SubtitleColor"));
				}else{
					setStateColor(hqTitle.getStateColor());
				}
				
				if(isTop()){
					setActionBarText(hqfszh.resp_pszName,hqfszh.resp_pszCode, state + " " + newDate + " " + newTime, Rzrq);
					mActionBar.setSubtitleColor(SkinManager.getColor("SubtitleColor"));
				}else{
					setActionBarText(hqfszh.resp_pszName,hqfszh.resp_pszCode, zjcj, "");
					mActionBar.setSubtitleColor(getStateColor());
				}
			}
		}
	}
	/**
	 * Draws only a reply for the current stock code that has at least one point. A null reply, one
	 * for another code, or one with no points shows the no-data state, clears the chart and still
	 * passes the reply to the chart.
	 */
	private void drawKlineProtocolData(HQKXProtocol kx,KLineView kLineView){
		if(null != kx && kx.resp_pszCode.equals(mStockData.stockCode) && kx.resp_wKXDataCount > 0){
			String RZRQ = "";
			if(kx.resp_bRZBD == 84 && kx.resp_bRQBD == 84){
				RZRQ = "R";
			}else if(mStockData.marketId == 33){
				RZRQ = "HK";
			}
			
			String state = getTradeState(kx.resp_wStockStatus);
			
			hqTitle.setData(kx, mainType);
			
			kLineView.getResData(kx,(short)mainType);

			String zjcj = hqTitle.getZjcj() + "    " + hqTitle.getZd() + "  " + hqTitle.getZdf();
			
			// The status text is the trade state followed by the reply's date and time as
			// formatted by DrawUtils.substringDateAndTime.
			if(!(state + " " + DrawUtils.substringDateAndTime(kx.resp_dwDateTime + "")).equals("") && !"".equals(zjcj)){
				setStateName(state + " " + DrawUtils.substringDateAndTime(kx.resp_dwDateTime + ""));
				setRzrqBD(RZRQ);
				setNewStateName(zjcj);
				
				if(SkinManager.getCurSkinType().equalsIgnoreCase("RED_SKIN")){
					setStateColor(SkinManager.getColor("SubtitleColor"));
				}else{
					setStateColor(hqTitle.getStateColor());
				}
			
				if(isTop()){
					setActionBarText(kx.resp_pszName, kx.resp_pszCode, state + " " + DrawUtils.substringDateAndTime(kx.resp_dwDateTime + ""), RZRQ);
					mActionBar.setSubtitleColor(SkinManager.getColor("SubtitleColor"));
				}else{
					setActionBarText(kx.resp_pszName, kx.resp_pszCode, zjcj, "");
					
					if(SkinManager.getCurSkinType().equalsIgnoreCase("RED_SKIN")){
						mActionBar.setSubtitleColor(SkinManager.getColor("SubtitleColor"));
					}else{
						mActionBar.setSubtitleColor(getStateColor());
					}
				}
			}
		}else{
			mLoadingLayout.loadNone();
			Logger.d("tag", "3-cache 画K线："+kx);
			kLineView.clearScreen();
			kLineView.getResData(kx,(short)mainType);
		}
	}

	/**
	 * All children are removed first, so the content area holds only the chart for the current
	 * kind. The K-line chart gets the stored indicator index before it is attached.
	 */
	private void setViewFlipperContent() {
		mStockdatainfoContent.removeAllViews();
		switch (mDisplayedChildType) {
		case 0:
			mStockdatainfoContent.addView(minuteView);
			break;
		case 1:
			kLineViewArray[kLineViewIndex].setTechChangeIndex(KlineUtils.getKlineTechIndex());
			mStockdatainfoContent.addView(kLineViewArray[kLineViewIndex]);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Frees chart bitmaps, clears the cache through ClearCache and hides both progress indicators,
	 * which may still show if a request is in flight.
	 */
	public void onPause(){
		recycle();
		ClearCache.clearCache(mActivity);
		mActionBar.hideNetReqProgress();
		((HQStockDataInfoFragmentActivity) mActivity).hideNetReqProgress();
	}
	/**
	 * Frees the minute chart's bitmaps and the bitmaps held by KlineUtils for the K-line charts.
	 */
	protected void recycle() {
		if(minuteView != null){
			minuteView.BitmapRecycle();
		}
		KlineUtils.bitmapRecycle();

	}



	/**
	 * The scroll view is kept only until the next reply; onSuccess then completes the pull and
	 * drops the reference, so each pull completes once.
	 */
	public void setPullToRefreshScrollView(PullToRefreshScrollView pullToRefreshScrollView) {
		this.mPullToRefreshScrollView = pullToRefreshScrollView;
	}
	/**
	 * Does nothing before initContentView has bound the tab bar; autoRefresh skips this check and
	 * marks the request as automatic.
	 */
	public void refresh() {
		if(null != fvf_stockdatainfo){
			reqData(false);
		}
	}
	public void autoRefresh() {
		reqData(true);
	}

	
	/**
	 * Only marks in preferences that the minute or K-line screen has been shown once; nothing on
	 * screen changes.
	 */
	private void toShowFirstIndicateView(){
		String pName = "PNAME_HQ_STOCK";
		String key_fs = "KEY_FS_INDIC";
		String key_kline = "KEY_KLINE_INDIC";
		switch(mDisplayedChildType){
		case 0:
			boolean isNotFirstToFS = SharedPreferenceUtils.getPreference(pName,key_fs,false);
			if(!isNotFirstToFS){
				SharedPreferenceUtils.setPreference(pName,key_fs, true);
			}
			break;
		case 1:
			boolean isNotFirstToKLine = SharedPreferenceUtils.getPreference(pName,key_kline,false);
			if(!isNotFirstToKLine){
				SharedPreferenceUtils.setPreference(pName,key_kline, true);
			}
			break;
		}	
	}

	class DismissListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}


	/**
	 * Receives minute and K-line replies. onSuccess is also called straight from refreshByCache
	 * with a null message, so it must handle cached and null protocols as well as network ones.
	 */
	private class NetListener extends UINetReceiveListener {
		private int netKLineViewIndex = 0;
		/**
		 * Stays -1 until setNetkLineType is called; the K-line chart index goes with it.
		 */
		private int netKLineType = -1;
		private String cacheKey;

		public NetListener(Activity activity,boolean isHindDialog) {
			super(activity);
			isHideDialog = isHindDialog;
		}
		private void setKey(String key){
			cacheKey = key;
		}
		private String getCacheKey(){
			return cacheKey;
		}
		public void setNetkLineType(int kLineType) {
			if (kLineType == -1) {
				Logger.d("K线错误处理", "kLineType = " + kLineType);
			}
			// -1 is treated as 513 before the index lookup. onShowStatus passes the type last set
			// here when it falls back to the cache after a failure.
			int nkLineType = kLineType == -1 ? 513 : kLineType;
			netKLineType = nkLineType;
			// onSuccess draws K-line replies into the chart at this index, not at kLineViewIndex,
			// so the type must be set before each request or cache replay.
			netKLineViewIndex = KLineView.kTypeToIndex(nkLineType);
		}
		boolean isHideDialog;
		/**
		 * A null protocol matches neither branch, so only the pull-to-refresh and cache steps run.
		 * A minute reply for another code ends the pull and returns before any drawing or saving.
		 */
		@Override
		protected void onSuccess(NetMsg msg, AProtocol ptl) {
			boolean isRefreshSucced = false;
			try {
				if (ptl instanceof HQFSZHProtocol) {
	
					HQFSZHProtocol hqfszh = (HQFSZHProtocol) ptl;
					if(!hqfszh.req_sPszCode.equals(mStockData.stockCode)){
						if (mPullToRefreshScrollView != null) {
							mPullToRefreshScrollView.onRefreshComplete();
							mPullToRefreshScrollView = null;
						}
						return;
					}
					drawMinuteProtocolData(hqfszh);
					isFirstFsReqSuccessFlag = false;
					isRefreshSucced = true;
				} else if (ptl instanceof HQKXProtocol) {
					HQKXProtocol kx = (HQKXProtocol) ptl;
					if (ptl != null) {
						Logger.d("K线调试","========= K线数据请求成功");
					}else{
						Logger.d("K线调试","========= K线数据请求成功，但没有数据");
					}
					// The chart was chosen by setNetkLineType when the request or cache replay was
					// set up.
					drawKlineProtocolData(kx,kLineViewArray[netKLineViewIndex]);
					Logger.d("K线调试","========= 界面画K线数据完毕！");
					isFirstKlineReqSuccessFlag = false;
					isRefreshSucced = true;
				}	
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d("K线调试","========= onSuccess 抛出异常");
			}
				//下拉刷新
			if (mPullToRefreshScrollView != null) {
				mPullToRefreshScrollView.onRefreshComplete();
				mPullToRefreshScrollView = null;
			}
			//缓存机制
			if(hasCache){
				// A non-null message marks a network reply, which is saved under the listener's
				// current key. A cache replay hides the loading views only if something was drawn.
				if (msg != null) {
					saveCache(cacheKey, ptl);
				}else if(isRefreshSucced){
					mLoadingProgressBar.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.GONE);
				}
			}
		}
		@Override
		protected void onServerError(NetMsg msg) {
			super.onServerError(msg);
		}
		/**
		 * Clears the request guard and hides the progress indicators. On failure it shows the
		 * error state and replays the cache for the last type set, which draws through onSuccess
		 * again.
		 */
		@Override
		protected void onShowStatus(int status, NetMsg msg) {
			super.onShowStatus(status, msg);
			isRefreshing = false;
			if (isHideDialog) {
				mActionBar.hideNetReqProgress(); //隐藏loading
				((HQStockDataInfoFragmentActivity) mActivity).hideNetReqProgress();
			}
			// 开启缓存
			if (hasCache) {
				if (status != SUCCESS) {
					mLoadingProgressBar.setVisibility(View.GONE);
					mLoadingLayout.loadError();
					refreshByCache(this,netKLineType);
				} else {
					mLoadingProgressBar.setVisibility(View.GONE);
					mLoadingLayout.setVisibility(View.GONE);
				}
				// The listener goes back into the pool, once, while caching is on.
				if (!netListeners.contains(this)) netListeners.add(this);
			}
		}
	}
	
	/**
	 * The unselected branch resets the label text; the selected branch leaves the text for the
	 * caller, which sets the chosen period.
	 */
	private void setFenZhongSelected(boolean isSelected){
		if(isSelected){
			tv_fenzhong.setBackgroundColor(SkinManager.getColor("FZSelectedBgColor"));
			tv_fenzhong.setTextColor(SkinManager.getColor("FZSelectedTextColor")); 
		}else{
			tv_fenzhong.setBackgroundColor(SkinManager.getColor("FZUnSelectedBgColor"));
			tv_fenzhong.setTextColor(SkinManager.getColor("FZUnSelectedTextColor")); 
			tv_fenzhong.setText("分钟");
		}
	}
	
	/**
	 * mainType 1, 2 and 3 are refused with a message. Other types build an intent from the URI
	 * string KActivityMgr makes from the function name and the stock code; a string that cannot be
	 * parsed is logged and nothing opens.
	 */
	@SuppressLint("NewApi")
	public void loadJiaoyiFun(String fun){
		if(mainType == 1 || mainType == 3
				|| mainType == 2){
			SysInfo.showMessage(mActivity,"此证券不支持交易!");
		}else{
		
			try {
				KActivityMgr.shortcutClickSwitch(mActivity, 
						Intent.parseUri(KActivityMgr.getIntentString(fun, mStockData.stockCode), 0));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tab 0 shows the minute chart and any other tab a K-line chart whose type comes from
	 * getKlineType. The minute-period label is reset to unselected after each switch.
	 */
	@Override
	public void onClickSwitchStock(int itemIndex, View oldView, View view, boolean isQuicklyRefresh) {
		if (!isNeedDrawKLine) {
			isNeedDrawKLine = true;
			return;
		}
		if(indicatorView.getVisibility() == View.VISIBLE){	
			indicatorView.setTagCursorIndex(itemIndex);
		}
		Logger.d("tag", "onClickSwitchStock itemIndex:" + itemIndex);
		this.isQuicklyRefresh = isQuicklyRefresh;
		if(itemIndex == 0){
			mDisplayedChildType = 0;
			switchStock((short) 0);
		}else{
			mDisplayedChildType = 1;
			switchStock(getKlineType(itemIndex));
		}
		setFenZhongSelected(false);//切换之后分钟变成未选择
	}

	/**
	 * Tab 1 gives 513, tab 2 gives 769, tab 3 gives 1025, and any other index falls back to 513.
	 */
	private short getKlineType(int itemIndex) {
		short stockType = 513;
		if (itemIndex == 1) {
			stockType = 513;
		} else if (itemIndex == 2) {
			stockType = 769;
		} else if (itemIndex == 3) {
			stockType = 1025;
		}
		return stockType;
	}

	/**
	 * Stores the type for reqData. The K-line path updates KlineUtils, swaps the chart and asks
	 * the new chart to show that type. The minute path sets the KlineUtils type to 0, swaps the
	 * chart and refreshes at once.
	 */
	private void  switchStock(short klineType) {
		currentRefreshKlineType = klineType;
		if(mDisplayedChildType == 1){
			KlineUtils.setKlineType(klineType);
			// The current indicator index is saved on the outgoing chart before kLineViewIndex
			// moves to the chart for the new type.
			kLineViewArray[kLineViewIndex].setTechChangeIndex(KlineUtils.getKlineTechIndex());
			kLineViewIndex = KLineView.kTypeToIndex(KlineUtils.getKlineType());
			setViewFlipperContent();
			kLineViewArray[kLineViewIndex].showTypeKLine(klineType);
		}else{
			KlineUtils.setKlineType((short) 0);
			setViewFlipperContent();
			if (PreRepeatUtil.isRepeat(KdsStockDataInfoView.this)) {
				refresh();
			}
		}
	}

	/**
	 * Selects a tab without reloading the chart, by way of the isNeedDrawKLine flag.
	 */
	public void setItemSelected(int item){
		isNeedDrawKLine = false;
		fvf_stockdatainfo.setItemSelected(item);
	}

	public short getCurrentRefreshKlineType() {
		return currentRefreshKlineType;
	}
	/**
	 * Type 0 selects tab 0. Types 513, 769 and 1025 select the tab one past their chart index. Any
	 * other type deselects every tab with -1 and shows its title on the minute-period label, again
	 * one past the chart index.
	 */
	public void updateUiData(short changeklineType) {
		if(changeklineType == 0)
		{
			mDisplayedChildType = 0;
			fvf_stockdatainfo.setItemSelected(0);
		}
		else 
		{
			mDisplayedChildType = 1;
			short kLineindex =(short)KLineView.kTypeToIndex(changeklineType);
			if((changeklineType == 513 || changeklineType == 769
					|| changeklineType == 1025)){
				fvf_stockdatainfo.setItemSelected(kLineindex+1);
			}else
			{
				tv_fenzhong.setText(KLineView.klTypesTitles[kLineindex+1]);
				setFenZhongSelected(true);
				fvf_stockdatainfo.setItemSelected(-1);
			}
		}
		Logger.d("updateUiData", "changeklineType = " + changeklineType);
		switchStock(changeklineType); 
	}
	public int getOldItem(){
		return fvf_stockdatainfo.getOldItem();
	}

	/**
	 * The popup is built on the first tap and then reused. The dismiss listener is set again on
	 * each tap and turns the arrow down and shows the bottom line.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_fenzhong:
			if(mPopMenu==null){
				mPopMenu = new PopMenu(mActivity);
			}
			mPopMenu.showAsDropDown(v);
			svg_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_fenzhong_svg_up"),null);
			
			mPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					svg_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_fenzhong_svg_down"),null);
					kds__fz_bottomline.setVisibility(View.VISIBLE);
				}
			});
			break;
		}
		
	}
	
	/**
	 * Each option's id maps to a K-line type, and an unmatched id keeps 268. After switching, the
	 * option's text goes on the label and every tab is deselected with -1 so no tab shows as
	 * current.
	 */
	private class PopMenu extends FenZhongPopMenu{

		public PopMenu(Context context) {
			super(context, R.layout.kds_kline_shizhong_pop_layout);
		}

		@Override
		public void onClick(View v) {
			isQuicklyRefresh = true;
			mDisplayedChildType = 1;
			short klineType = 268;
			if(v.getId() ==(R.id.shizhong_60fen)){
				klineType = 268;
			}else if(v.getId() ==(R.id.shizhong_30fen)){
				klineType = 262;
			}else if(v.getId() ==(R.id.shizhong_15fen)){
				klineType = 259;
			}else if(v.getId() ==(R.id.shizhong_5fen)){
				klineType = 257;
			} 			
			switchStock(klineType);
			tv_fenzhong.setText(((TextView)v).getText());
			setFenZhongSelected(true);
			fvf_stockdatainfo.setItemSelected(-1);
			dismiss();
		}
	}
	/**
	 * State codes 1 to 6 map to fixed labels. Code 0 and any unknown code give an empty string.
	 */
	private String getTradeState(int state){
		String str = "";
		switch (state) {
		case 0:
			str = "";
			break;
		case 1:
			str = "开盘前";
			break;
		case 2:
			str = "集合竞价";
			break;
		case 3:
			str = "交易中";
			break;
		case 4:
			str = "午间休市";
			break;
		case 5:
			str = "已收盘";
			break;
		case 6:
			str = "已收市";
			break;
		default:
			break;
		}
		return str;
	}
	/**
	 * Writes through HQCacheSaveExecutor; refreshByCache reads the same key back.
	 */
	private void saveCache(String key,AProtocol ptl){
		HQCacheSaveExecutor.saveCache(getContext(), key, ptl);
	}
	/**
	 * The key is "stockInfo_" followed by type, market, code and the difference value, each
	 * separated by "_". For example, minute type 0, market 1, code "600000" and dwtime 930 give
	 * "stockInfo_0_1_600000_930".
	 */
	private String getCacheKey(String stockCode,short fskLineType,short markeyId,Object difference){
		StringBuilder builder = new StringBuilder("stockInfo_");
		String tag = "_";
		builder.append(fskLineType).append(tag).append(markeyId)
		.append(tag).append(stockCode).append(tag).append(difference);
		return builder.toString();
	}
	/**
	 * Reads the protocol saved under the listener's key, sets the listener's type so the right
	 * chart is drawn, and replays it through onSuccess with a null message. A cache miss passes
	 * null, which onSuccess treats as no data.
	 */
	private void refreshByCache(NetListener net,int fsKlineType){
		AProtocol cache = HQCacheSaveExecutor.readCache(getContext(), net.getCacheKey());
		mLoadingProgressBar.setVisibility(View.GONE);
		net.setNetkLineType(fsKlineType);
		net.onSuccess(null ,cache);
		Logger.d("tag", "cache 画K线："+cache);
	}
	/**
	 * Takes listeners from the end of the pool, so the one added most recently is reused first; an
	 * empty pool builds a new listener that hides the progress indicators.
	 */
	private NetListener getNetInstance() {
		int size = netListeners.size();
		NetListener tmp;
		if(size > 0){
			tmp = netListeners.remove(size - 1);
		}else{
			tmp = new NetListener(mActivity, true);
		}
		return tmp;
	}
	/**
	 * Half the title's height, or 0 if the title view was never found.
	 */
	public int height(){
		return hqTitle == null ? 0 : hqTitle.getHeight()/2;
	}
	public ActionBar getActionBar() {
		return mActionBar;
	}
}
