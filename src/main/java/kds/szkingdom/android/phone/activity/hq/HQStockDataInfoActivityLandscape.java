/*
 * Shows one security full screen in landscape, as either a minute chart or one of several K-line
 * charts picked from a switch widget. onCreate reads the launching extras and builds every view,
 * and onResume chooses which chart to attach from "DISPVIEW" and then calls refresh. refresh goes
 * through reqData, which first replays cached data and then sends a network request through a
 * NetListener taken from a small pool. The listener's onSuccess draws into the MinuteView or the
 * matching KLineView and writes network results back to the cache. Two Handlers take info messages
 * from the chart views, and the right-hand RightBtnLayout panel's fuquan and tech buttons change
 * shared KlineUtils state, redraw the current K-line view and refetch.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.cache.CacheUtils;
import com.fennovik.android.phone.cache.KlineCacheUtil;
import com.fennovik.android.phone.cache.MinuteCacheUtil;
import com.fennovik.android.phone.config.PlatformConfig;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.ClearCache;
import com.fennovik.android.phone.utils.KlineUtils;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;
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

import custom.szkingdom2014.android.phone.R;

import java.util.ArrayList;

import kds.szkingdom.abs.graphics.shapes.BorderShapeDrawable;
import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.szkingdom.android.phone.view.FenshiInfo;
import kds.szkingdom.android.phone.view.KLineInfo;
import kds.szkingdom.android.phone.view.KLineView;
import kds.szkingdom.android.phone.view.MinuteView;
import kds.szkingdom.android.phone.widget.KdsFenshiLandInfoWidget;
import kds.fennovik.android.phone.widget.KdsItemSwitchWidget;
import kds.fennovik.android.phone.widget.KdsKLineLandInfoWidget;
import kds.szkingdom.android.phone.widget.KdsLandTitleWidget;
import kds.szkingdom.android.phone.widget.LoadingLayout;
import kds.szkingdom.commons.android.theme.SkinManager;

//行情个股数据界面
public class HQStockDataInfoActivityLandscape extends BaseSherlockFragmentActivity implements KdsItemSwitchWidget.OnSwitchStockListener {
    
    /**
     * Set only from the extras in initStockData. reqData does nothing while it is empty, and
     * onSuccess drops any response whose code differs from it.
     */
    protected String stockCode;
    protected String stockName;
    private int stockType;
    private int marketId;
    /**
     * Derived from marketId and stockType by ProtocolUtils and recomputed on every onResume. It
     * picks the K-line protocol version in reqData (8 gives 3, 0 gives 4 when the resource flag
     * allows) and hides the fuquan buttons when it is 1.
     */
    protected int mainType;
    
    protected KdsItemSwitchWidget fvf_stockdatainfo;
    private FrameLayout mStockdatainfo_content;
    /**
     * Index into kLineViewArray of the K-line view now attached, always taken from
     * KLineView.kTypeToIndex of the current KlineUtils K-line type.
     */
    private int kLineViewIndex = 0;

    protected MinuteView minuteView;
    /**
     * Holds one view per entry of KLineView.klTypes, in the same order.
     */
    protected KLineView[] kLineViewArray;

    private LoadingLayout mLoadingLayout;
    
    private IndicatorView indicatorView;
    private View zxBottomline;
    
    private KdsLandTitleWidget mLandHqTitle;
    private KdsFenshiLandInfoWidget mKdsFenshiLandInfoWidget;
    private KdsKLineLandInfoWidget mKdsKLineLandInfoWidget;
    
    protected int modeID = 0;
    protected int from = 0;
    /**
     * Listener most recently used for a request. When hasCache is true, reqData replaces it with
     * one from the pool before each request.
     */
    private NetListener listener;
    
    protected int[] moreItem_icons;
    
    /**
     * Index of the selected fuquan button. setfuquanBtnColor sets it and reqData sends it with
     * every K-line request.
     */
    private int FQType;
    

    private RightBtnLayout mRightBtnLayout;
    
    /**
     * Parallel to kds_fuquan: each key names the preference, under store kName, that holds whether
     * that fuquan button is selected. By default the first button is selected.
     */
    private String[] Key_fuquan = {"FQ_1","FQ_2","FQ_3"};
    private boolean[] kds_fuquan = {true,false,false};
    private String kName = "KNAME_KLINE_MGR";
    
    private boolean isshowFQ = false;
    
    /**
     * Receives messages from the MinuteView. what 0 must carry a FenshiInfo under "fenshiInfo"; it
     * swaps the switch bar for the info widget and fills each text and colour. what 1 swaps them
     * back, and any other value is ignored.
     */
    private Handler mMinuteHandler = new Handler() {
        @SuppressLint("NewApi") @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0: {
                mKdsFenshiLandInfoWidget.setVisibility(View.VISIBLE);
                fvf_stockdatainfo.setVisibility(View.GONE);
                
                FenshiInfo fenshiInfo = (FenshiInfo)msg.getData().getSerializable("fenshiInfo");
                
                mKdsFenshiLandInfoWidget.setTimeText(fenshiInfo.time);
                mKdsFenshiLandInfoWidget.setTimeTextColor(SkinManager.getColor("normalTextColor"));
                
                mKdsFenshiLandInfoWidget.setZuiJinChengjiaoJText(fenshiInfo.zuijinJg);
                mKdsFenshiLandInfoWidget.setZuiJinChengjiaoJTextColor(fenshiInfo.zuijinJgColor);
                
                mKdsFenshiLandInfoWidget.setZdfText(fenshiInfo.zhangDiefu);
                mKdsFenshiLandInfoWidget.setZdfTextColor(fenshiInfo.zhangDiefuColor);
                
                mKdsFenshiLandInfoWidget.setCjlText(fenshiInfo.chengjiaoLiang);
                mKdsFenshiLandInfoWidget.setCjlTextColor(fenshiInfo.chengjiaoLiangColor);
                
                mKdsFenshiLandInfoWidget.setJunJiaText(fenshiInfo.junja);
                mKdsFenshiLandInfoWidget.setJunJiaTextColor(fenshiInfo.junjaColor);
                break;
            }
            case 1: {
                mKdsFenshiLandInfoWidget.setVisibility(View.GONE);
                fvf_stockdatainfo.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
            }
        }
    };
    
    /**
     * Same scheme as the minute handler, but for the K-line views and KLineInfo. It also hides the
     * right button panel in case 0 and shows it again in case 1, so a 0 message leaves the panel
     * hidden until a 1 arrives.
     */
    private Handler mKLineHandler = new Handler() {
        @SuppressLint("NewApi") @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0: {
                mKdsKLineLandInfoWidget.setVisibility(View.VISIBLE);
                fvf_stockdatainfo.setVisibility(View.GONE);
                
                KLineInfo kLineInfo = (KLineInfo)msg.getData().getParcelable("kLineInfo");
                
                mKdsKLineLandInfoWidget.setTimeText(kLineInfo.date);
                mKdsKLineLandInfoWidget.setTimeTextColor(SkinManager.getColor("normalTextColor"));
                
                mKdsKLineLandInfoWidget.setZuiGaoText(kLineInfo.zuigaoJg);
                mKdsKLineLandInfoWidget.setZuiGaoTextColor(kLineInfo.zuigaoJgColor);
                
                mKdsKLineLandInfoWidget.setKaipanJgText(kLineInfo.kaipanJg);
                mKdsKLineLandInfoWidget.setKaipanJgTextColor(kLineInfo.kaipanJgColor);
                
                mKdsKLineLandInfoWidget.setZuiDiJgText(kLineInfo.zuidiJg);
                mKdsKLineLandInfoWidget.setZuiDiJgTextColor(kLineInfo.zuidiJgColor);
                
                mKdsKLineLandInfoWidget.setShouPanJgText(kLineInfo.shoupanJg);
                mKdsKLineLandInfoWidget.setShouPanJgTextColor(kLineInfo.shoupanJgColor);
                
                mKdsKLineLandInfoWidget.setZdfText(kLineInfo.zhangDiefu);
                mKdsKLineLandInfoWidget.setZdfTextColor(kLineInfo.zhangDiefuColor);
                
                mRightBtnLayout.setVisibility(View.GONE);
                
                break;
            }
            case 1: {
                mKdsKLineLandInfoWidget.setVisibility(View.GONE);
                fvf_stockdatainfo.setVisibility(View.VISIBLE);
                mRightBtnLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                // arg1 carries the tech index. setTechStatus must run before settechBtnColor,
                // because the colours are chosen from each button's selected state.
                int index = msg.arg1;
                mRightBtnLayout.setTechStatus(index);
                mRightBtnLayout.settechBtnColor();
                break;
            }
            default:
                break;
            }
        }
    };
    
    
    /**
     * Extras of the launching intent, read in onCreate and onResume. initStockData and onResume
     * dereference it, so the activity needs extras to start.
     */
    Bundle mBundle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The extras must be stored before initStockData reads them.
        this.mBundle = this.getIntent().getExtras();
        this.initStockData();
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before initContentView looks up views. RightBtnLayout is built
        // afterwards because its constructor looks up ll_root and the buttons, so nothing in
        // initContentView may touch mRightBtnLayout.
        this.setContentView(R.layout.kds_hqstockdatainfo_new_new_landscape);
        this.initContentView();

        this.mRightBtnLayout = new RightBtnLayout();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes recycle skip the minute view after destruction.
        if (this.minuteView != null) {
            this.minuteView.onDestroy();
            this.minuteView = null;
        }
    }
    
    protected void initContentView() {
        
        LinearLayout parent = (LinearLayout) this
                .findViewById(R.id.ll_content_portrait);
        parent.setBackgroundColor(SkinManager
                .getColor("contentBackgroundColor"));
        
        this.mStockdatainfo_content = (FrameLayout) this
                .findViewById(R.id.stockdatainfo_content);
        this.initKdsItemSwitchWidget();
        
        this.mKdsFenshiLandInfoWidget = (KdsFenshiLandInfoWidget) this.findViewById(R.id.kfliw_hq_info);
        this.mKdsKLineLandInfoWidget = (KdsKLineLandInfoWidget) this.findViewById(R.id.kfliw_hq_kline_info);
        this.indicatorView = (IndicatorView) this.findViewById(R.id.kds_hq_land_indicator_view);
        this.zxBottomline = this.findViewById(R.id.kds_hq_land_bottomline);
        // Field initializers run before onCreate, so FSLandGroup, declared further down, is
        // already filled here. This gives eight cursors, one per tab.
        this.indicatorView.setCursorCount(this.FSLandGroup.length);
        this.indicatorView.setTabColor(SkinManager.getColor("topTabIndicatorColor"));
        this.indicatorView.setSpace(1);
        // When the platform config turns the indicator off, its bottom line is hidden along with
        // it.
        if (!PlatformConfig.isShowIndicator()) {
            this.indicatorView.setVisibility(View.GONE);
            this.zxBottomline.setVisibility(View.GONE);
        }
        
        this.listener = new NetListener(this);

        this.mLandHqTitle = (KdsLandTitleWidget) this.findViewById(R.id.kfltw_hq_title);
        // Any touch on the title closes the activity. Returning false leaves the event unconsumed.
        this.mLandHqTitle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HQStockDataInfoActivityLandscape.this.finish();
                return false;
            }
            
        });
        
        // Both kinds of chart are created here, but they are attached to the content frame only by
        // setViewFlipperContent.
        this.initMinuteView();
        this.initKlineView();
        
        this.mLoadingProgressBar = (ProgressBar) this.findViewById(R.id.loadingProgressBar);
        this.mLoadingLayout = (LoadingLayout) this.findViewById(R.id.LoadingLayout);
        // The loading layout stays visible until onSuccess replays cache or onShowStatus reports a
        // finished request.
        this.mLoadingLayout.setVisibility(View.VISIBLE);
    }

    private void initKdsItemSwitchWidget() {
        this.fvf_stockdatainfo = (KdsItemSwitchWidget)this.findViewById(R.id.kksl_land_switch_root);
        this.fvf_stockdatainfo.initColor(SkinManager.getColor("SelectedLandTextColor"),
                SkinManager.getColor("UnSelectedLandTextColor"),
                SkinManager.getColor("SelectedLandBgColor"),
                SkinManager.getColor("UnSelectedLandBgColor"));
        // Item 0 of the switch widget is the minute chart, and item n ≥ 1 is K-line type
        // klTypes[n-1]; see onClickSwitchStock.
        this.fvf_stockdatainfo.setOnSwitchStockListener(this);
    }

    private ProgressBar mLoadingProgressBar;
    private void initMinuteView() {
        this.minuteView = new MinuteView(this);
        this.minuteView.setInfoHandler(this.mMinuteHandler);
        this.minuteView.setOrientation(1);
        this.minuteView.setBackgroundColor(SkinManager.getColor("fenshiLandBg"));
        this.minuteView.setFangkuangColor(SkinManager.getColor("fenshiFK"));
        this.minuteView.setAreaBackgroundColor(SkinManager.getColor("minuteLandArea"));
        this.minuteView.setTextColor(SkinManager.getColor("landTitleCJColor"));
        // A repeated click on the chart closes the activity, and a single click does nothing.
        this.minuteView.setOnEventClickListener(new MinuteView.OnEventClickListener() {
            
            @Override
            public void onRepeatClick(View view) {
                HQStockDataInfoActivityLandscape.this.finish();
            }
            
            @Override
            public void onClick(View view) {
                
            }
        });
    }
    
    private void initKlineView() {
        // Because view i gets klTypes[i], kTypeToIndex of a type picks the view built for that
        // type.
        this.kLineViewArray = new KLineView[KLineView.klTypes.length];
        for (int i = 0; i < this.kLineViewArray.length; i++) {
            this.kLineViewArray[i] = new KLineView(this);
            this.kLineViewArray[i].setInfoHandler(this.mKLineHandler);
            this.kLineViewArray[i].setOrientation(1);
            this.kLineViewArray[i].setTechChangeIndex(KlineUtils.getKlineTechIndex());
            this.kLineViewArray[i].setCurrentKltype(KLineView.klTypes[i]);
            
            this.kLineViewArray[i].setBackgroundColor(SkinManager.getColor("fenshiLandBg"));
            this.kLineViewArray[i].setFangkuangColor(SkinManager.getColor("fenshiFK"));
            this.kLineViewArray[i].setMA5Color(SkinManager.getColor("MA5Color"));
            this.kLineViewArray[i].setMA10Color(SkinManager.getColor("MA10Color"));
            this.kLineViewArray[i].setMA30Color(SkinManager.getColor("MA30Color"));
            // When a K-line view changes its own type, refresh runs reqData, which fetches for the
            // type KlineUtils now holds.
            this.kLineViewArray[i].setOnKlineTypeChangeListener(new KLineView.OnKlineTypeChangeListener() {

                @Override
                public void onKlineTypeChangeListener(short klinetype) {
                    HQStockDataInfoActivityLandscape.this.refresh();
                }
            });
            
            this.kLineViewArray[i].setOnEventClickListener(new KLineView.OnEventClickListener() {
                
                @Override
                public void onRepeatClick(View view) {
                    HQStockDataInfoActivityLandscape.this.finish();
                }
                
                @Override
                public void onClick(View view) {
                    
                }
            });
        }
    }
    
    /**
     * Ids of the eight landscape tab labels. Their count sizes the indicator and FSLandBtn, and
     * setFSLangGroupColor colours them.
     */
    private int[] FSLandGroup = {
            R.id.tv_fenshi_landscape,
            R.id.tv_rik_landscape,
            R.id.tv_zhouk_landscape,
            R.id.tv_yuek_landscape,
            R.id.tv_five_landscape,
            R.id.tv_fifteen_landscape,
            R.id.tv_thirty_landscape,
            R.id.tv_hour_landscape,
    };
    
    private TextView[] FSLandBtn = new TextView[this.FSLandGroup.length];
    /**
     * Looks each tab up again on every call and colours it by its selected state, so it must run
     * after the selection changes.
     */
    private void setFSLangGroupColor() {
        for (int i = 0; i < this.FSLandBtn.length; i++) {
            this.FSLandBtn[i] = (TextView) this.findViewById(this.FSLandGroup[i]);
            if (this.FSLandBtn[i].isSelected()) {
                this.FSLandBtn[i].setBackgroundColor(SkinManager.getColor("SelectedLandBgColor"));
                this.FSLandBtn[i].setTextColor(SkinManager.getColor("SelectedLandTextColor"));
            } else {
                this.FSLandBtn[i].setBackgroundColor(SkinManager.getColor("UnSelectedLandBgColor"));
                this.FSLandBtn[i].setTextColor(SkinManager.getColor("UnSelectedLandTextColor"));
            }
        }
    }
    
    /**
     * When true, reqData paints cached data first, network responses are saved, failed requests
     * fall back to the cache and finished listeners go back to the pool. The shown code only reads
     * this flag.
     */
    private boolean hasCache = true;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getSupportMenuInflater().inflate(R.menu.search_refresh_menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:
            this.finish();
            break;

        case R.id.refresh:
            this.refresh();
            break;

        case R.id.search:
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Builds the request for whichever chart is shown. It returns early when no stock code is set
     * or when PreRepeatUtil.isRepeat on the content frame returns false. With hasCache it first
     * draws the cached entry, then stops if the device is offline, so only cached data is shown.
     */
    private void reqData() {        
        if (StringUtils.isEmpty(this.stockCode)) {
            return;
        }
        if (!PreRepeatUtil.isRepeat(this.mStockdatainfo_content)) {
            return;
        }
        Logger.d("个股详情刷新", "10- 横屏 reqData 股票代码 = " + this.stockCode);
        this.setCanAutoRefresh(true);
        
        switch (this.mDisplayedChildType) {
        case 0: {
            // The same dwtime goes into the cache key and into the request, so the entry read here
            // is the one this request's response is later saved under. Example: code "600000",
            // market 1 and dwtime 930 give the key "stockInfo_0_1_600000_930".
            int dwtime = MinuteCacheUtil.getInstance().selLastDwtime(this.stockCode, marketId);
            Logger.i("", "---------dwtime--------" + dwtime + ",stockCode = " + this.stockCode + ",mainType = " + this.mainType + ",marketId = " + marketId);
            if (this.hasCache) {
                Logger.d("K线调试", "========= 先使用分时缓存数据");
                // The key must be set before refreshByCache, which reads the cache under
                // net.cacheKey.
                this.listener = this.getNetInstance();
                this.listener.setKey(this.getCacheKey(this.stockCode, (short) 0, marketId, dwtime));
                this.refreshByCache(this.listener, 0);
            }
            if (!NetUtils.isNetworkConnected(this)) {
                Logger.d("K线调试", "========= 开始请求分时数据,网络不通，停止请求");
                return;
            }
            Logger.d("K线调试", "========= 开始请求分时数据");
            // Type 0 also sets the listener's view index to kTypeToIndex(0), which onSuccess uses
            // only for K-line data.
            this.listener.setNetkLineType(0);
            HQReq.reqFs(this.listener, this.stockCode, this.mainType, marketId, dwtime, false);
            break;
        }
        case 1: {
            
            int dwdate = 0;
            int dwtime = 0;
            
            // Both known cache types are handled the same way. dwdate is the server date only when
            // a last dwtime was cached, and any other type leaves both at 0. Example: with no
            // cached bars, dwtime 0 gives dwdate 0 and the key suffix "0_0".
            switch (KlineCacheUtil.getInstance().getKlineType(this.kLineViewArray[this.kLineViewIndex].getCurrentKltype()))
            {
            case 0:
                dwtime = KlineCacheUtil.getInstance().selLastDwtime(this.stockCode, marketId, this.kLineViewArray[this.kLineViewIndex].getCurrentKltype());
                if(dwtime == 0)
                    dwdate = 0;
                else
                dwdate = CacheUtils.getServerDate();
                break;
            case 1:
                dwtime = KlineCacheUtil.getInstance().selLastDwtime(this.stockCode, marketId, this.kLineViewArray[this.kLineViewIndex].getCurrentKltype());
                if(dwtime == 0)
                    dwdate = 0;
                else
                dwdate = CacheUtils.getServerDate();
                break;
            }
            
            Logger.i("", "------dwdate---" + dwdate + "--dwtime---" + dwtime + ",marketId = " + marketId + ",stockCode = " + this.stockCode + ",mainType = " + this.mainType);
            
            if (this.hasCache) {
                Logger.d("K线调试", "========= 先使用K线缓存数据");
                this.listener = this.getNetInstance();
                // The key uses the global K-line type while dwtime came from the current view's
                // type. They agree because kLineViewIndex is always derived from that global type.
                this.listener.setKey(this.getCacheKey(this.stockCode, KlineUtils.getKlineType(), marketId, dwdate + "_" + dwtime));
                this.refreshByCache(this.listener, KlineUtils.getKlineType());
            }
            if (!NetUtils.isNetworkConnected(this)) {
                Logger.d("K线调试", "========= 开始请求K线数据,网络不通，停止请求");
                return;
            }
            Logger.d("K线调试", "========= 开始请求K线数据");
            this.listener.setNetkLineType(KlineUtils.getKlineType());
            
            // Protocol version: 2 by default, 3 when mainType is 8, and 4 when mainType is 0 and
            // the fuquan resource flag is on.
            int version = 2;
            if(mainType == 8){
                Logger.d("K线协议数据请求", "K线版本为 3，个股期权数据请求");
                version = 3;
            }else if(mainType == 0){
                if(Res.getBoolean(R.bool.hq_stockinfo_is_support_fuquan)){
                    Logger.d("K线协议数据请求", "K线版本为 4，个股复权协议数据请求");
                    version = 4;
                }else{
                    Logger.d("K线协议数据请求", "K线版本为 "+version+"该版本【不支持复权】协议数据请求！");
                }
            }
            // FQType holds whatever setfuquanBtnColor last derived from kds_fuquan.
            HQReq.reqKLine(this.stockCode, (short) marketId, KlineUtils.getKlineType(), dwdate, dwtime, FQType, this.listener,
                    version, true);
            break;
        }
        default:
            break;
        }
    }
    
    /**
     * A null protocol only redraws the minute view. A response with no minute points still shows
     * the "none" state of the loading layout but is still passed to the view and the title.
     */
    private void drawMinuteProtocolData(HQFSZHProtocol fenShiProtocol) {
        if (fenShiProtocol == null) {
            this.minuteView.invalidate();
        } else {
            if (fenShiProtocol.resp_wFSDataCount <= 0) {
                this.mLoadingLayout.loadNone();
            }
            this.minuteView.setData(fenShiProtocol, this.mainType);
            this.mLandHqTitle.setData(fenShiProtocol, this.mainType);
        }
    }

    /**
     * Draws the bars into the view chosen by the listener and updates the title from the same
     * protocol.
     */
    private void drawKlineProtocolData(HQKXProtocol kLineProtocol, KLineView kLineView) {
        kLineView.getResData(kLineProtocol, (short) mainType);
        this.mLandHqTitle.setData(kLineProtocol, this.mainType);
    }

    /**
     * Copies code, type, market and name from the extras only when a code is present. It then
     * blanks the code and name entries in mBundle, so a later call on the same bundle would keep
     * the current values.
     */
    private void initStockData() {
        String tmpStockCode = this.mBundle.getString("HQ_STOCKCODE");
        Log.d("TAG", "initStockData 股票代码：tmpStockCode = " + tmpStockCode);
        if (!StringUtils.isEmpty(tmpStockCode)) {
            this.stockCode = tmpStockCode;
            this.stockType = this.mBundle.getShort("HQ_STOCKTYPE");
            this.marketId = this.mBundle.getShort("HQ_MARKETID");
            this.stockName = this.mBundle.getString("HQ_STOCKNAME");
            this.mainType = ProtocolUtils.getTypeAsMarketIdWType(this.marketId, this.stockType);
            
            this.mBundle.putString("HQ_STOCKCODE", "");
            this.mBundle.putString("HQ_STOCKNAME", "");
        }
    }
    
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Recomputed from the stored market and type each time the activity comes back to the
        // front.
        this.mainType = ProtocolUtils.getTypeAsMarketIdWType(this.marketId, this.stockType);

        // "minuteView" selects item 0. "kLineView" selects the view for the current global K-line
        // type and switch item index + 1, because item 0 is the minute chart. A missing or other
        // value falls back to the minute chart.
        if (!StringUtils.isEmpty(this.mBundle.getString("DISPVIEW")) && (this.mBundle.getString("DISPVIEW")).equals("minuteView")) {
            this.mDisplayedChildType = 0;
            this.fvf_stockdatainfo.setItemSelected(0);
        } else if (!StringUtils.isEmpty(this.mBundle.getString("DISPVIEW")) && (this.mBundle.getString("DISPVIEW")).equals("kLineView")) {
            this.mDisplayedChildType = 1;
            this.kLineViewIndex = KLineView.kTypeToIndex(KlineUtils.getKlineType());
            this.fvf_stockdatainfo.setItemSelected(this.kLineViewIndex + 1);
            this.kLineViewArray[this.kLineViewIndex].showTypeKLine(KlineUtils.getKlineType());
        } else {
            this.mDisplayedChildType = 0;
            this.fvf_stockdatainfo.setItemSelected(0);
        }
        
        
        // The chosen chart is attached before refresh, so the data fetched next is drawn into a
        // view that is on screen.
        this.setViewFlipperContent();
        
        // getInt yields 0 when HQ_FROM is absent.
        this.from = this.mBundle.getInt("HQ_FROM");
        this.refresh();
        // Schedules periodic refreshes; autoRefresh below calls refresh on each tick.
        this.postAutoRefresh(this.fvf_stockdatainfo);
        this.setCurrentRefreshIsAuto(true);
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        this.refresh();
    }

    /**
     * Empties the content frame and attaches one chart. The minute chart hides the button panel.
     * The current K-line view shows the panel, decides from the K-line type whether fuquan is
     * allowed, reapplies the button colours and takes the tech index from KlineUtils.
     */
    private void setViewFlipperContent() {
        this.mStockdatainfo_content.removeAllViews();
        
        switch (this.mDisplayedChildType) {
        case 0: {
            this.mRightBtnLayout.setVisibility(View.GONE);
            this.mStockdatainfo_content.addView(this.minuteView);
            break;
        }
        case 1: 
            this.mRightBtnLayout.setVisibility(View.VISIBLE);
            // the adjustment buttons apply only to these K-line types
            if(KlineUtils.getKlineType() == 513 || KlineUtils.getKlineType() == 769  || KlineUtils.getKlineType() == 1025){                
                this.mRightBtnLayout.setIsfuquan(true);
            }else{              
                this.mRightBtnLayout.setIsfuquan(false);
            }
            // Must come after setIsfuquan, because the button visibility depends on the flag just
            // set.
            this.mRightBtnLayout.setfuquanBtnColor();
            this.kLineViewArray[this.kLineViewIndex].setTechChangeIndex(KlineUtils.getKlineTechIndex());
            this.mStockdatainfo_content.addView(this.kLineViewArray[this.kLineViewIndex]);
            break;
        default:
            break;
        }
    }
    
    private void setRequestedOrientation() {
        
        // Both chart types allow sensor rotation, and any other value locks it.
        switch (this.mDisplayedChildType) {
        case 0:
        case 1:
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            break;

        default:
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        this.mBundle.putString("STOCKTYPE", null);
        // Chart bitmaps are released and the cache utility is cleared on every pause. onResume's
        // refresh redraws the charts.
        this.recycle();
        ClearCache.clearCache(this);
    }

    protected void recycle() {
        if (this.minuteView != null) {
            this.minuteView.BitmapRecycle();
        }
        KlineUtils.bitmapRecycle();
    }

    
    @Override
    public void refresh() {
        this.reqData();
    }

    
    /**
     * fastTrade through getCurrentAct below have empty bodies or return fixed values: false, 0 or
     * null.
     */
    public void fastTrade() {}

    public boolean AddZixuan() {
        
        return false;
    }

    public boolean delZiXuan() {
        return false;
    }

    /**
     * 0 means the minute chart is shown and 1 a K-line chart. Set in onResume and
     * onClickSwitchStock, and read by reqData and setViewFlipperContent.
     */
    private int mDisplayedChildType = 0;

    public void showOrHideAddStock(boolean showAdd, boolean hideAll) {}

    public void setCurrentSubView() {
      
    }
    
    public int getFromID() {
        return 0;
    }

    public int getModeID() {
        return 0;
    }

    public boolean isEnableFastTrade() {
        return false;
    }
    
    @Override
    public Activity getCurrentAct() {
        return null;
    }
    
    
    int showKlTypesIndex = 0;
    boolean showKlineFlag = false;
    boolean minuteViewFlag = false;


    /**
     * Recolours the panel buttons and moves a visible indicator to the tapped item. Item 0 sets
     * the global K-line type to 0, attaches the minute chart and refetches. Item n sets the global
     * type to klTypes[n-1], derives kLineViewIndex from it, attaches that view and asks it to show
     * the type.
     */
    @Override
    public void onClickSwitchStock(int itemIndex, View oldView, View view, boolean onSelected) {
        this.mRightBtnLayout.setfuquanBtnColor();
        this.mRightBtnLayout.settechBtnColor();
        if (this.indicatorView.getVisibility() == View.VISIBLE) {
            this.indicatorView.setTagCursorIndex(itemIndex);
        }
        switch (itemIndex) {
        case 0:
            this.mDisplayedChildType = 0;
            break;

        default:
            this.mDisplayedChildType = 1;
            break;
        }
        if (this.mDisplayedChildType == 1) {
            KlineUtils.setKlineType(KLineView.klTypes[itemIndex - 1]);
            this.kLineViewIndex = KLineView.kTypeToIndex(KlineUtils.getKlineType());
            
            this.setViewFlipperContent();
            this.showKlineFlag = true;
            // Unlike the minute branch, this branch makes no refresh call of its own.
            this.kLineViewArray[this.kLineViewIndex].showTypeKLine(KlineUtils.getKlineType());
        } else {
            KlineUtils.setKlineType((short) 0);
            this.setViewFlipperContent();
            this.minuteViewFlag = true;
            this.refresh();
        }
    }
    
    /**
     * Joins the parts with "_". Example: type 0, market 1, code "600000" and difference 930 give
     * "stockInfo_0_1_600000_930", and a K-line key ends in "dwdate_dwtime".
     */
    private String getCacheKey(String stockCode, short kLineType, int markeyId,
            Object difference) {
        StringBuilder b = new StringBuilder();
        b.append("stockInfo").append("_").append(kLineType).append("_").append(markeyId).append("_").
            append(stockCode).append("_").append(difference);
        return b.toString();
    }

    /**
     * Listeners enter this pool in onShowStatus when hasCache is true. getNetInstance takes the
     * most recently added one or makes a new one when the pool is empty.
     */
    private ArrayList<NetListener> netListeners = new ArrayList<NetListener>();

    private NetListener getNetInstance() {
        NetListener l;
        int size = this.netListeners.size();
        if (size > 0) {
            l = this.netListeners.remove(size - 1);
        } else {
            l = new NetListener(this);
        }
        return l;
    }
    
    private void saveCache(String key, AProtocol ptl) {
        HQCacheSaveExecutor.saveCache(this, key, ptl);
    }
    
    /**
     * Reads the cached protocol under the listener's key, hides the progress bar and sets the type
     * so onSuccess picks the right K-line view. A null msg marks the call as a cache replay, so
     * onSuccess hides the loading layout instead of saving.
     */
    private void refreshByCache(NetListener net, int fsKlineType) {
        AProtocol cache = HQCacheSaveExecutor.readCache(this, net.cacheKey);
        this.mLoadingProgressBar.setVisibility(View.GONE);
        net.setNetkLineType(fsKlineType);//缓存读取后，设置K线类型
        net.onSuccess(null, cache);
    }

    private class NetListener extends UINetReceiveListener {
        
        /**
         * Read by refreshByCache and saveCache, so setKey must run before either.
         */
        String cacheKey;
        private int netkLineType = 0;
        private int netKLineViewIndex = 0;
        
        private void setKey(String key) {
            NetListener.this.cacheKey = key;
            Logger.d("tag", "land:cacheKeycacheKey：" + NetListener.this.cacheKey);
        }
        
        /**
         * The derived view index lets onSuccess draw a K-line response into the view for the type
         * that was requested, not into whatever view is current.
         */
        public void setNetkLineType(int kLineType) {
            this.netkLineType = kLineType;
            this.netKLineViewIndex = KLineView.kTypeToIndex(kLineType);
        }
        
        public NetListener(Activity act) {
            super(act);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            HQStockDataInfoActivityLandscape.this.hideNetReqProgress();
            Logger.d("K线调试", "========= K线类型 = " + this.netkLineType);
            // Returns before anything is drawn or cached when the slot at the activity's current
            // index is empty.
            if(HQStockDataInfoActivityLandscape.this.kLineViewArray[HQStockDataInfoActivityLandscape.this.kLineViewIndex] == null){
                return;
            }
            try {
                if (ptl instanceof HQFSZHProtocol) {
                    HQFSZHProtocol hqfszh = (HQFSZHProtocol) ptl;
                    // This return leaves onSuccess entirely, so data for another stock is neither
                    // drawn nor cached.
                    if (!hqfszh.req_sPszCode.equals(HQStockDataInfoActivityLandscape.this.stockCode)) {
                        return;
                    }
                    HQStockDataInfoActivityLandscape.this.stockName = hqfszh.resp_pszName;
                    // 打印获得的数据
                    Logger.d("Hangqing", String.format(
                            "代码:%s,名称:%s,开盘:%s，昨收:%s，最高:%s，最低:%s，现价:%s，涨停:%s，跌停:%s,证券类型:%s",
                            hqfszh.resp_pszCode, 
                            HQStockDataInfoActivityLandscape.this.stockName, 
                            hqfszh.resp_nJrkp, hqfszh.resp_nZrsp,
                            hqfszh.resp_nZgcj, hqfszh.resp_nZdcj, hqfszh.resp_nZjcj,
                            hqfszh.resp_nLimUp, hqfszh.resp_nLimDown,
                            hqfszh.resp_wType));
                    Logger.d("K线调试", "========= 开始画分时界面");
                    drawMinuteProtocolData(hqfszh);
                    Logger.d("K线调试", "========= 画分时界面完成");
                } else if (ptl instanceof HQKXProtocol) {
                    HQKXProtocol kx = (HQKXProtocol) ptl;
                    if (!kx.resp_pszCode.equals(HQStockDataInfoActivityLandscape.this.stockCode)) {
                        return;
                    }
                    // An empty K-line response shows the "none" state and returns before caching.
                    if (kx.resp_wKXDataCount <= 0) {
                        HQStockDataInfoActivityLandscape.this.mLoadingLayout.loadNone();
                        return;
                    }
                    Logger.d("K线调试", "========= 开始画K线界面");
                    drawKlineProtocolData(kx, kLineViewArray[this.netKLineViewIndex]);
                    Logger.d("K线调试", "========= 画K线界面完成");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-null msg means the data came from the network, so it is saved under this
            // listener's key. A null msg means a cache replay, which only hides the loading views.
            if (HQStockDataInfoActivityLandscape.this.hasCache) {
                if (msg != null) {
                    HQStockDataInfoActivityLandscape.this.saveCache(this.cacheKey, ptl);
                } else {
                    boolean isRefreshSucced = true;
                    if(isRefreshSucced){

                        HQStockDataInfoActivityLandscape.this.mLoadingProgressBar.setVisibility(View.GONE);
                        HQStockDataInfoActivityLandscape.this.mLoadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        
        
        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            super.onShowStatus(status, msg);
            if(HQStockDataInfoActivityLandscape.this.hasCache){
                if (status != UINetReceiveListener.SUCCESS) {
                    HQStockDataInfoActivityLandscape.this.mLoadingProgressBar.setVisibility(View.GONE);
                    HQStockDataInfoActivityLandscape.this.refreshByCache(this, this.netkLineType);
                } else {
                    HQStockDataInfoActivityLandscape.this.mLoadingProgressBar.setVisibility(View.GONE);
                    HQStockDataInfoActivityLandscape.this.mLoadingLayout.setVisibility(View.GONE);
                }
                HQStockDataInfoActivityLandscape.this.netListeners.add(this);
            }
        }
    }
    
    /**
     * Right-hand panel inside ll_root, with three fuquan buttons and eight tech buttons. The panel
     * is shown only with K-line charts.
     */
    class RightBtnLayout {
        private TextView[] fuquanBtn;
        private TextView[] techBtn;
        private int[] fuquanR = { R.id.hq_tv_bufuquan, R.id.hq_tv_qianfuquan, R.id.hq_tv_houfuquan };
        private int[] techR = { R.id.hq_tv_chengjiaoliang, R.id.hq_tv_kdj, R.id.hq_tv_macd, R.id.hq_tv_dma, R.id.hq_tv_vr,
                R.id.hq_tv_obv, R.id.hq_tv_wr, R.id.hq_tv_cr };
        /**
         * Read from the skin once, when the panel is built, and used for its 4-pixel border.
         */
        private int color = SkinManager.getColor("fenshiFK");
        
        private boolean isfuquan = true;
        private LinearLayout mRoot;
        
        public boolean isIsfuquan() {
            return isfuquan;                
        }
        public void setIsfuquan(boolean isfuquan) {
            this.isfuquan = isfuquan;
        }
        /**
         * Builds the bordered background, colours the buttons, selects the fuquan and tech buttons
         * stored in KlineUtils and then loads each kds_fuquan entry from preferences, using its
         * current value as the default.
         */
        public RightBtnLayout(){
            
            fuquanBtn = new TextView[fuquanR.length];
            techBtn = new TextView[techR.length];
            this.mRoot = (LinearLayout) HQStockDataInfoActivityLandscape.this.findViewById(R.id.ll_root);

            BorderShapeDrawable rectShapeDrawable = new BorderShapeDrawable(
                    new RectShape(), this.color, 4.0F);            
            rectShapeDrawable.getPaint().setColor(SkinManager.getColor("contentBackgroundColor"));
            this.mRoot.setBackgroundDrawable(rectShapeDrawable);
            
            setfuquanBtnColor();
            settechBtnColor();
            setFuquanStatus(KlineUtils.getKlineFuQuanIndex());
            setTechStatus(KlineUtils.getKlineTechIndex());
            for (int j = 0; j < kds_fuquan.length; j++) {
                kds_fuquan[j] =  SharedPreferenceUtils.getPreference(kName, Key_fuquan[j], kds_fuquan[j]);
            }
        }
        /**
         * Looks up each tech button, colours it by its selected state and gives it a new click
         * listener for its index, replacing the one from any earlier call.
         */
        private void settechBtnColor() {
            for (int i = 0; i < techBtn.length; i++) {
                techBtn[i] = (TextView) HQStockDataInfoActivityLandscape.this.findViewById(techR[i]);
                if (techBtn[i].isSelected()) {
                    techBtn[i].setTextColor(SkinManager.getColor("SelectedTechRTextColor"));
                } else {
                    techBtn[i].setTextColor(SkinManager.getColor("UnSelectedTechRTextColor"));
                }
                techBtn[i].setOnClickListener(new TechOnClickListener(i));
            }
        }
        
        /**
         * Each fuquan button is visible only when the resource flag is on, isfuquan is true and
         * mainType is not 1; otherwise it is gone. Selection is then copied from kds_fuquan, and
         * FQType becomes the index of the last selected button. Example: {false, true, false}
         * gives FQType 1.
         */
        private void setfuquanBtnColor() {            
            for (int i = 0; i < fuquanBtn.length; i++) {
                fuquanBtn[i] = (TextView) HQStockDataInfoActivityLandscape.this.findViewById(fuquanR[i]);
                if(Res.getBoolean(R.bool.hq_stockinfo_is_support_fuquan) && isIsfuquan() && mainType!=1){  
                    //个股详情页控制是否显示复权按钮
                    if(mainType==0 || isIsfuquan()){                        
                        isshowFQ = true;
                        fuquanBtn[i].setVisibility(View.VISIBLE);
                    }
                }else{
                    fuquanBtn[i].setVisibility(View.GONE);
                }
                
                fuquanBtn[i].setSelected(kds_fuquan[i]);   
                if(fuquanBtn[i].isSelected()){
                    FQType = i;
                    fuquanBtn[i].setTextColor(SkinManager.getColor("SelectedTechRTextColor"));
                }else{
                    fuquanBtn[i].setTextColor(SkinManager.getColor("UnSelectedTechRTextColor"));
                }
                fuquanBtn[i].setOnClickListener(new FuquanOnClickListener(i));
            }
        }
        public void setVisibility(int visibility) {
            this.mRoot.setVisibility(visibility);
        }
        /**复权按钮 设置状态*/
        public void setFuquanStatus(int selectedIndex) {
            // An index from 0 to 2 leaves exactly one button selected; any other index clears all
            // three.
            for (int i = 0; i < fuquanBtn.length; i++) {
                if(i == selectedIndex){
                    fuquanBtn[i].setSelected(true);
                }else{
                    fuquanBtn[i].setSelected(false);
                }
            }
        }
        /**除了复权按钮 其他按钮设置状态*/
        public void setTechStatus(int selectedIndex) {
            // An index from 0 to 7 leaves exactly one button selected; any other index clears all
            // eight.
            for (int i = 0; i < techBtn.length; i++) {
                if(i == selectedIndex){
                    techBtn[i].setSelected(true);
                }else{
                    techBtn[i].setSelected(false);
                }
            }
        }
    }
    
    /**
     * Stores the tapped tech index in KlineUtils, applies it to the current K-line view, redraws
     * that view and reselects the button. The chart is redrawn but not refetched.
     */
    private class TechOnClickListener implements View.OnClickListener{
        private int clickIndex;
        public TechOnClickListener(int index) {
            this.clickIndex = index;
        }
        @Override
        public void onClick(View v) {
       
            KlineUtils.setKlineTechIndex(clickIndex);
            kLineViewArray[kLineViewIndex].setTechChangeIndex(clickIndex);
            kLineViewArray[kLineViewIndex].invalidate();
            mRightBtnLayout.setTechStatus(clickIndex);
            mRightBtnLayout.settechBtnColor();
        }
    }
    
    /**
     * Makes kds_fuquan one-hot for the tapped index. setfuquanBtnColor then recomputes FQType from
     * it. Example: tapping index 2 gives {false, false, true}, then FQType 2, and the next K-line
     * request carries 2.
     */
    private class FuquanOnClickListener implements View.OnClickListener{
        private int clickIndex;
        public FuquanOnClickListener(int index) {
            this.clickIndex = index;
        }
        @Override
        public void onClick(View v) {
            switch (clickIndex) {
            case 0:
                kds_fuquan[0] = true;
                kds_fuquan[1] = false;
                kds_fuquan[2] = false;
                break;
            case 1:
                kds_fuquan[0] = false;
                kds_fuquan[1] = true;
                kds_fuquan[2] = false;
                break;
            case 2:
                kds_fuquan[0] = false;
                kds_fuquan[1] = false;
                kds_fuquan[2] = true;
                break;
            }
            mRightBtnLayout.setFuquanStatus(clickIndex);
            mRightBtnLayout.setfuquanBtnColor();
            
            // Runs after setfuquanBtnColor, so the request is built with the FQType just chosen.
            refresh();
            KlineUtils.setKlineFuQuanIndex(clickIndex);  
                      
            // Gives the current K-line view the new fuquan index and redraws it.
            kLineViewArray[kLineViewIndex].setFuquanChangeIndex(clickIndex);
            kLineViewArray[kLineViewIndex].invalidate();
        }
    }
    
}
