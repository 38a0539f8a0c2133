/*
 * Shows stock option quotes as a paged, scrollable grid in a TableFixHeaders table, loading one
 * window of rows per request. onResume and manual refresh call req(false), and autoRefresh calls
 * req(true); each call sends an HQReq for pageCount rows starting at beginIndex. HQGgQqNetListener
 * checks each response, keeps hqData and colors sized to the reported total, writes the received
 * rows at their reported offset, and pushes the arrays to the adapter through setDatas. Scroll
 * callbacks move beginIndex and trigger new requests. A row click reads that row from hqData and
 * opens the stock detail screen.
 */
package kds.szkingdom.android.phone.geguqiquan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.actionbarsherlock.view.Menu;
import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.ViewParams;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.android.phone.utils.StockCacheInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.activity.hq.BaseHangQingFragment;
import kds.szkingdom.android.phone.activity.hq.HQStockDataInfoFragmentActivity;
import kds.szkingdom.android.phone.adapter.MatrixTableAdapter;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class GgQqPTSherlockFragmentNew extends BaseHangQingFragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
        View.OnClickListener, View.OnCreateContextMenuListener{
    /**
     * Width of each row in hqData; onItemClick reads columns 0, 1, 16 and 17 as name, code, market
     * id and stock type.
     */
    protected int dataLen = 19;// 协议数据长度（向下读取偏移）
    protected int showDataLen = 19; // 列表展示数据长度
    /**
     * Starts with zero rows, so the first setDatas shows an empty table until onSuccess allocates
     * rows for the reported total.
     */
    private String[][] hqData = new String[0][dataLen];
    private int[][] colors = new int[0][showDataLen];
    private boolean isSortable = true;// 列表项可排序
    /**
     * First row of the window to request; set by table scroll, list scroll and each accepted
     * response's resp_wFrom.
     */
    protected int beginIndex = 0;
    protected int totalCount = 0;
    private int lastPosition = 0;
    /**
     * Rows asked for per request; also used in the list-scroll reload threshold.
     */
    protected int pageCount = 20;
    /**
     * Rows kept above the first visible item when onScrollStateChanged picks a new window start.
     */
    public static final int ABOVE_PRELOAD = 6;

    private TableFixHeaders mTableFixHeaders;
    private MatrixTableAdapter<String> matrixTableAdapter;
    private int[] titlesClickIdxs;
    private String[] titles = Res.getStringArray(R.array.hq_ggqq_titles);
    private int mFirstVisibleItem;
    private int mVisibleItemCount;
    /**
     * First visible item at the last scroll-triggered reload; the distance from mFirstVisibleItem
     * decides when to reload.
     */
    private int mOldFirstVisibleItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kds_hq_geguqiquan_pt_new_layout, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        root.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));

        svg_right_arrows = (SVGView) root.findViewById(R.id.simg_right_arrows);
        svg_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_right_arrows"), null);
        // The arrow hint starts visible and is hidden by the scroll listener once the table is
        // scrolled sideways.
        svg_right_arrows.setVisibility(View.VISIBLE);

        mTableFixHeaders = (TableFixHeaders) root.findViewById(R.id.tfh_ggqq_pt_stock);
        mTableFixHeaders.setOnScrollChangedListener(new TableFixHeaders.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int direction, int scrollX, int scrollY, int visibleRowCodes, int visibleColumnCodes) {
                // Arrow shows only while no column has scrolled off and scrollX is under
                // SCROLLX_BORDER (100), e.g. scrollX 150 hides it; visibility is checked first so
                // setVisibility runs only on a change.
                if(visibleColumnCodes == 0 && scrollX < SCROLLX_BORDER){
                    if(svg_right_arrows.getVisibility() != View.VISIBLE){
                        svg_right_arrows.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(svg_right_arrows.getVisibility() != View.GONE){
                        svg_right_arrows.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollFinished(int direction, int scrollX, int scrollY, int firstRow, int firstColumn) {
                Logger.d("tag", " onScrollFinished onScrollFinished");
                // The next request starts at the table's first visible row; only direction 1 sends
                // it, flagged as an auto refresh.
                beginIndex = firstRow;
                if (direction == 1) {
                    req(true);
                }
            }
        });

        // Adapter is built with the header titles and filled with the empty initial arrays before
        // any response arrives.
        matrixTableAdapter = new MatrixTableAdapter<String>(mActivity, titles);
        mTableFixHeaders.setAdapter(matrixTableAdapter);
        setDatas(hqData, colors, beginIndex);
    }

    /**
     * 设置数据
     */
    protected void setDatas(String[][] datas, int[][] colors, int beginRows){
        // Hands the whole arrays to the adapter each time, then notifyDataSetChanged redraws the
        // table.
        matrixTableAdapter.setIsZXpage(1);
        matrixTableAdapter.setDatas(datas);
        matrixTableAdapter.setDataColors(colors);
        matrixTableAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResumeInit() {
        super.onResumeInit();

        // When a "KDS_PT" tab manager exists, the tab is chosen from a non-empty InputContentKey
        // intent extra, else from the current tab index.
        ActionBarTabSwitchMangger atsm = ((BaseSherlockFragmentActivity) mActivity)
                .getActionBarTabSwitchMangger("KDS_PT");
        if (atsm != null) {
            String funKey;
            if (getIntent() != null
                    && !StringUtils.isEmpty(funKey = getIntent().getStringExtra(
                    "InputContentKey"))) {
                atsm.initTab(funKey);
            } else {
                atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
            }
            KdsAgentMgr.onEvent(mActivity, "mode_hangqing_KDS_PT");
            // Bottom bar index comes from the current tab's groupFunKey.
            onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm
                    .getCurrentActionBarTabConInfo().groupFunKey));
        } else {
            // Without a tab manager the title comes from KDS_Common_Tabbar config: each
            // non-matching entry sets the fixed fallback title, and the KDS_HangQing entry
            // overrides it with the traditional or simplified name for the current language, then
            // stops the loop.
            List<Map<String, String>> bottomPanelMap = JsonConfigsParser.getJsonConfigInfo(
                    OtherPageConfigsManager.getInstance().getConfig(), "KDS_Common_Tabbar",
                    new String[]{"functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel"});
            if (bottomPanelMap != null && bottomPanelMap.size() > 0) {
                for (Map<String, String> map : bottomPanelMap) {
                    String function_code = map.get("functionCode");
                    if ("KDS_HangQing".equals(function_code)) {
                        mActionBar.resetTitleToDefault();
                        mActionBar.setTitle(LanguageUtils.getCurLanguage() == Locale.TRADITIONAL_CHINESE ? map.get("traditionalName") : map.get("simpleName"));
                        break;
                    } else {
                        mActionBar.resetTitleToDefault();
                        mActionBar.setTitle("个股期权");
                    }
                }
            } else {
                mActionBar.resetTitleToDefault();
                mActionBar.setTitle("个股期权");
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Every resume reloads the current window as a manual, non-auto request.
        refresh();// 初次手动刷新
    }

    @Override
    public void refresh() {
        super.refresh();
        req(false);
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
        req(true);
    }
    protected void req(final boolean isAutoRefresh) {
        // A new listener handles each response; it hides the progress on empty or rejected
        // responses and in onShowStatus.
        showNetReqProgress();
        HQReq.req(9, 0, 0, 1,
                beginIndex, pageCount, "",
                new HQGgQqNetListener(mActivity),
                "PTBJ", 2,
                isAutoRefresh);
    }

    @Override
    public void onPause()	{
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
    }

    private SVGView svg_right_arrows;
    private static final int SCROLLX_BORDER = 100;
    @Override
    public void onClick(View v) {

    }

    private class HQGgQqNetListener extends UINetReceiveListener {
        public HQGgQqNetListener(Activity activity) {
            super(activity);
        }

        @Override
        protected void onSuccess(final NetMsg msg, final AProtocol ptl) {
            HQPXProtocol hqpx = (HQPXProtocol) ptl;
            // An empty page leaves the table as it was.
            if (hqpx.resp_wCount == 0) { // 直接返回，不更新界面
                hideNetReqProgress();
                return;
            }
            // 起始位置、条数与总数不一致时直接返回，不更新界面
            if (hqpx.resp_wFrom < 0 || hqpx.resp_wCount < 0 || hqpx.resp_wTotalCount < 0
                    || hqpx.resp_wFrom > hqpx.resp_wTotalCount - hqpx.resp_wCount) {
                hideNetReqProgress();
                return;
            }

            beginIndex = hqpx.resp_wFrom;
            totalCount = hqpx.resp_wTotalCount;
            // 初始化行情的附加要素数组
            if (hqData == null || hqData.length != hqpx.resp_wTotalCount) {
                hqData = new String[hqpx.resp_wTotalCount][dataLen];
                colors = new int[hqpx.resp_wTotalCount][showDataLen];
                for (int i = 0; i < hqpx.resp_wTotalCount; i++) {
                    for (int j = 0; j < dataLen; j++) {
                        hqData[i][j] = "--";
                        colors[i][j] = 0;
                    }
                }
            }

            String[][] tempData = new String[hqpx.resp_wCount][dataLen];
            int[][] tempColor = new int[hqpx.resp_wCount][showDataLen];
            // Parses the received rows into temporary arrays of exactly resp_wCount rows; -1 and 8
            // are passed as is.
            HQViewControl.hqData(hqpx, tempData, tempColor, -1,
                    8);
            lastPosition = hqpx.req_wFrom;
            // 按照协议返回的起始位置填充显示数据行
            for (int i = beginIndex; i < beginIndex + hqpx.resp_wCount; i++) {
                hqData[i] = tempData[i - beginIndex];
                colors[i] = tempColor[i - beginIndex];
            }
            setDatas(hqData, colors, beginIndex);

            //存储到缓存
            StockCacheInfo.clearCacheList();
            StockCacheInfo.saveListToCache(hqData, new int[] {0, 1, 16, 17});
            //设置可以autoRefresh
            setCanAutoRefresh(true);

        }
        @Override
        protected void onShowStatus(final int headerStatus, final NetMsg msg) {
            super.onShowStatus(headerStatus, msg);
            // Any status report from the network layer ends the progress indicator.
            hideNetReqProgress();
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // On idle, reloads if the list moved up more than ABOVE_PRELOAD rows or down past
        // pageCount minus visible rows minus ABOVE_PRELOAD. With pageCount 20 and 10 visible,
        // moving from 0 to 12 exceeds 4 and sets beginIndex 6; moving from 30 to 20 exceeds 6 and
        // sets beginIndex 14.
        if(scrollState == SCROLL_STATE_IDLE) {
            boolean flag_up = mOldFirstVisibleItem - mFirstVisibleItem > ABOVE_PRELOAD;
            boolean flag_down = (mFirstVisibleItem - mOldFirstVisibleItem) > (pageCount - mVisibleItemCount - ABOVE_PRELOAD);
            if(flag_up | flag_down) {
                beginIndex = (mFirstVisibleItem > ABOVE_PRELOAD ? (mFirstVisibleItem - ABOVE_PRELOAD) : 0);
                refresh();
                mOldFirstVisibleItem = mFirstVisibleItem;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only records positions; the reload decision waits for the idle state in
        // onScrollStateChanged.
        mFirstVisibleItem = firstVisibleItem;
        mVisibleItemCount = visibleItemCount;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes hqData directly, and the values go into the shared ViewParams.bundle
        // read by the detail screen.
        String stockCode = hqData[position][1];

        final short marketId = (short) NumberUtils.toInt(hqData[position][16]);
        final short stockType = (short) NumberUtils.toInt(hqData[position][17]);
        ViewParams.bundle.putString("HQ_STOCKNAME",  hqData[position][0]);
        ViewParams.bundle.putString("HQ_STOCKCODE", stockCode);
        ViewParams.bundle.putShort("HQ_MARKETID", (short) marketId);
        ViewParams.bundle.putShort("HQ_STOCKTYPE", (short) stockType);
        ViewParams.bundle.putInt("HQ_FROM", 1);

        // Stored relative to the window start, e.g. position 25 with beginIndex 20 gives 5,
        // matching the window saved to the cache below.
        ViewParams.bundle.putInt("HQ_POSITION", (position - beginIndex));


        if (ViewParams.bundle != null) {
            StockCacheInfo.clearCacheList();
            // Cache gets the same four columns plus the window start and page size before
            // switching screens; -1 and false are passed as is.
            StockCacheInfo.saveListToCache(hqData, new int[]{0, 1, 16, 17},
                    new int[]{beginIndex, pageCount});
            KActivityMgr.switchWindow((ISubTabView)mActivity, HQStockDataInfoFragmentActivity.class, ViewParams.bundle, -1, false);
        }
    }

}
