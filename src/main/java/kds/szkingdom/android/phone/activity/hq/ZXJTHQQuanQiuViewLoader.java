/*
 * Shows a pull-to-refresh list of global market quotes split into pinned, collapsible sections,
 * one per title in the resource array, each filled by its own server request. A refresh or auto
 * refresh calls req, which on its first run paints cached rows and then requests the section held
 * in reqCount. HQNetListener stores each reply into the shared hqData and colors arrays, saves it
 * to cache, builds SVG icons into svgInstance and sets QuanQiuAdapter's row count, and its status
 * callback requests the next section until reqAllNum requests are done. QuanQiuAdapter binds rows
 * straight from those arrays, and its header taps toggle a section and pick the sort used by later
 * requests.
 */
package kds.szkingdom.android.phone.activity.hq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedHeaderListView;
import com.handmark.pulltorefresh.library.SectionedBaseAdapter;
import com.fennovik.activity.basephone.BaseSherlockFragment;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.framework.view.SysInfo;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQPXProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.fennovik.framework.view.KdsBaseViewLoader;
import com.trevorpage.tpsvg.SVGParserRenderer;
import com.trevorpage.tpsvg.SVGView;
import com.trevorpage.tpsvg.SvgRes1;

import custom.szkingdom2014.android.phone.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kds.fennovik.android.phone.cache.HQCacheSaveExecutor;
import kds.fennovik.android.phone.cache.HQViewCacheVO;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.szkingdom.android.phone.util.MyOnClick;
import kds.szkingdom.android.phone.view.CategoryView;
import kds.szkingdom.commons.android.theme.SkinManager;

/**
 * 全球股指
 */
public class ZXJTHQQuanQiuViewLoader extends KdsBaseViewLoader implements LanguageUtils.LanguageChangeListener {

    private PullToRefreshPinnedHeaderListView mPullRefreshListView;
    private FrameLayout mTitleFloatRoot; // 固定头的root布局

    private QuanQiuAdapter mQuanQiuAdapter;
    private BaseSherlockFragment mBaseSherlockFragment;

    private View view;
    private Activity mActivity;

    /**
     * Starts false and is set true only in onResume; while false, onSuccess and onShowStatus
     * return early, so live replies are discarded and the request chain does not advance.
     */
    private boolean isVisibility;
    private LanguageUtils languageUtils;
    /**
     * Section titles; their count is the adapter's section count, and onLanguageChange reloads
     * them.
     */
    private String[] quanqiuName = Res.getStringArray(R.array.kds_hq_quanqiu_titles);
    /**
     * Category code sent for each section, indexed by section number; its length sizes the first
     * dimension of hqData and colors.
     */
    private int[] quanqiuCode = new int[] { 0, 6, 5 };
    // 全球股指分类数据
    private int dataLen = 18;
    /**
     * Indexed [section][row][column] with dataLen columns per row; getItemView reads column 0 as
     * name, 1 as code, 2 as price, 3 as change and 8 as the section 0 label. The constructor gives
     * every section zero rows so length checks and the adapter work before any reply arrives.
     */
    private String[][][] hqData;
    /**
     * Text colors parallel to hqData; columns 2 and 3 color the price and change.
     */
    private int[][][] colors;

    /**
     * Passed unchanged with every request together with pageCount.
     */
    private int beginIndex = 0;
    private int pageCount = 99;
    protected int showDataLen = 18;
    /**
     * Limits the cache read in req to its first call.
     */
    private boolean isFirstRequest = true;
    /**
     * Gate for showByCache: cleared after a cache read succeeds and set to the result of each
     * cache save in onSuccess.
     */
    private boolean isCacheChanged = true;

    /**
     * Registers for language changes, removed again in onDestroy, and builds empty per-section
     * arrays. The adapter is created last because its itemCount array is sized from
     * getSectionCount, which reads quanqiuName, already set by its field initializer.
     */
    public ZXJTHQQuanQiuViewLoader(Activity activity, BaseSherlockFragment baseSherlockFragment) {
        super(activity);
        // 初始化数据
        mActivity = activity;
        languageUtils = LanguageUtils.getInstance();
        languageUtils.addLanguageChangeListener(this);
        mBaseSherlockFragment = baseSherlockFragment;
        hqData = (String[][][]) Array.newInstance(String.class, new int[] { quanqiuCode.length, 0, dataLen });
        colors = (int[][][]) Array.newInstance(int.class, new int[] { quanqiuCode.length, 0, showDataLen });

        mQuanQiuAdapter = new QuanQiuAdapter(activity);
    }

    /**
     * Rebinding rows re-reads the name text color from SkinManager in getItemView, so a skin
     * change shows without a new request.
     */
    @Override
    public void onRefreshSkin() {
        if (view != null)
            view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
        if (mQuanQiuAdapter != null)
            mQuanQiuAdapter.notifyDataSetChanged();
    }

    /**
     * Manual and pull-down refresh; autoRefresh differs only in the flag passed on to the request.
     */
    @Override
    public void refresh() {
        req(false);
    }

    @Override
    public void autoRefresh() {
        req(true);
    }

    /**
     * Requests the section held in reqCount, not always section 0, so a call made mid-chain
     * continues from that section. On the first call the cached rows of that section (0 at
     * startup) are painted before the progress indicator and network request start.
     */
    private void req(boolean isAutoRefresh) {
        if (isFirstRequest) {
            isFirstRequest = false;
            showByCache(new HQNetListener(mActivity, reqCount), reqCount);
        }
        mBaseSherlockFragment.showNetReqProgress();
        reqQuanQiu(reqCount, isAutoRefresh);
    }

    /**
     * 全球股指
     */
    private final int[] sectionSortTypeArr = { 5, 8, 21 };
    /**
     * Paired by index with sectionSortTypeArr; both are always read together at
     * currentSortTypeIndex.
     */
    private final int[] sectionSortModeArr = { 1, 0, -1 };

    /**
     * Picks the sort pair for every request, whichever section is asked for; starts at 2 (type 21,
     * mode -1) and onClickLeft sets it to the tapped header's section.
     */
    private int currentSortTypeIndex = 2;
    /**
     * This is set once at construction from index 2, which gives -1. Requests send the mode paired
     * with currentSortTypeIndex instead.
     */
    private int sectionSortMode = sectionSortModeArr[currentSortTypeIndex];

    /**
     * Also the section the next request is for. Example: 0 requests section 0; a status raises it
     * to 1 and requests section 1; then 2 and section 2; the next status reaches 3, which stops
     * the chain, hides progress and rewinds to 0.
     */
    private int reqCount = 0;// 行情网络请求次数标记变量
    private int reqAllNum = 3;// 行情网络请求总次数

    /**
     * Each request gets its own HQNetListener bound to section, so its reply is written to that
     * section even after reqCount has moved on.
     */
    private void reqQuanQiu(int section, boolean isAutoRefresh) {
        HQReq.reqQuanQiuGuZhiFenLei(sectionSortTypeArr[currentSortTypeIndex], quanqiuCode[section], sectionSortModeArr[currentSortTypeIndex], beginIndex, pageCount, new HQNetListener(
                activity, section), "hq_quanqiuguzhi", isAutoRefresh);
    }

    /**
     * Builds one SVG renderer per row and stores it under the key getItemView looks up: the name
     * (column 0) for section 0, the code (column 1) otherwise. Entries are added or overwritten,
     * never removed, so renderers from earlier replies stay in the map.
     */
    private void newInstanceIcon(int section) {
        if (hqData == null)
            return;

        if (section == 0) {
            for (int i = 0; i < hqData[section].length; i++) {
                SVGParserRenderer r = SvgRes1.getSVGParserRenderer(mActivity, getImgIdByName(hqData[section][i][0], hqData[section][i][1], section));
                svgInstance.put(hqData[section][i][0], r);
            }
        }
        else {
            for (int i = 0; i < hqData[section].length; i++) {
                SVGParserRenderer r = SvgRes1.getSVGParserRenderer(mActivity, getImgIdByName(hqData[section][i][0], hqData[section][i][1], section));
                svgInstance.put(hqData[section][i][1], r);
            }
        }
    }

    /**
     * One map for all sections; name keys from section 0 and code keys from the others share it.
     */
    private HashMap<String, SVGParserRenderer> svgInstance = new HashMap<String, SVGParserRenderer>();

    /**
     * Reads the entry under quanqiu_cache_key plus the section number, e.g. quanqiu_cache_key0 for
     * section 0, and paints it through the listener, the same path a live reply takes. Nothing
     * happens when no entry exists or isCacheChanged is false.
     */
    private void showByCache(HQNetListener listener, int section) {
        if (isCacheChanged) {
            HQViewCacheVO vo = HQCacheSaveExecutor.readCacheForHqView(activity, "quanqiu_cache_key" + section);
            if (vo != null) {
                listener.notifyChangeView(vo);
                isCacheChanged = false;
            }
        }
    }

    // 隐藏网络状态
    private void hideNetReqProgress() {
        // Ends both indicators, the fragment's progress and the pull-to-refresh spinner, which
        // otherwise keeps showing after a pull.
        if (mBaseSherlockFragment != null) {
            mBaseSherlockFragment.hideNetReqProgress();
        }
        if (mPullRefreshListView != null)
            mPullRefreshListView.onRefreshComplete();
    }

    /**
     * Inflates the layout only on the first call and reuses it afterwards; the pinned section
     * header floats inside TitleFloatRoot.
     */
    @Override
    public View getContentView() {
        if (null == view) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.hq__pullrefresh_ptr_list, null);
            mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);
            view.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
            mPullRefreshListView = (PullToRefreshPinnedHeaderListView) view.findViewById(R.id.pinned_pull_refresh_list);

            mTitleFloatRoot = (FrameLayout) view.findViewById(R.id.TitleFloatRoot);
            mPullRefreshListView.getRefreshableView().setFloatView(mTitleFloatRoot);

            // Pulling down runs the same chain as refresh, starting at the section in reqCount.
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedHeaderListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<PinnedHeaderListView> refreshView) {
                    Logger.i("TAG", "ViewLoader:板块数据：refresh()-1");
                    refresh();
                }
            });
        }

        // Appends one false collapse flag per section title before the adapter is attached, so
        // getSectionHeaderView finds an entry for every section. The list grows on repeated calls,
        // but only the first entries are ever read or set.
        for (int i = 0; i < quanqiuName.length; i++) {
            mQuanQiuAdapter.initSectionFlag(false);
        }
        mPullRefreshListView.setAdapter(mQuanQiuAdapter);
        return view;
    }

    /**
     * Clearing isVisibility makes listeners ignore replies, and the indicators are hidden here
     * because the chain will not reach its final status to hide them; reqCount keeps its value.
     */
    @Override
    public void onPause() {
        super.onPause();
        isVisibility = false;
        SysInfo.closePopupWindow();
        hideNetReqProgress();
    }

    /**
     * Until this runs, live replies are ignored, though rows painted from cache still show.
     */
    @Override
    public void onResume() {
        isVisibility = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        languageUtils.removeLanguageChangeListener(this);
    }

    /**
     * Reloads the titles and clears the pinned header's cached views so the floating header is
     * rebuilt with the new text.
     */
    @Override
    public void onLanguageChange() {
        quanqiuName = Res.getStringArray(R.array.kds_hq_quanqiu_titles);
        if (mQuanQiuAdapter != null) {
            mQuanQiuAdapter.notifyDataSetChanged();
        }
        if (mPullRefreshListView != null) {
            mPullRefreshListView.getRefreshableView().clearFloatHeadViewCahce();
            mPullRefreshListView.updateTitle();
        }
    }

    /**
     * 根据名称（第 0 组）或代码（其他组）取图标资源
     */
    private int getImgIdByName(String name, String code, int section) {
        // An empty name always gives the unknown icon, before section or code are looked at; names
        // or codes that match nothing fall back to the China icon.
        int imgId = R.drawable.kds_hq_global_unknown;
        if (StringUtils.isEmpty(name)) {
            return imgId;
        }
        // Section 0 matches the name by substring in the order below and the first match wins,
        // e.g. a name containing 香港恒生 gives the Hong Kong icon. Other sections compare the code
        // exactly and case-sensitively.
        if (section == 0) {
            if (name.contains("深圳B股") || name.contains("深圳A股") || name.contains("深圳成指")
                    || name.contains("台湾加权") || name.contains("上海A股") || name.contains("上海B股")
                    || name.contains("上海综合") || name.contains("沪深300") || name.contains("中小板指")
                    || name.contains("创业板指") || name.contains("海峡中国") || name.contains("台湾店头")) {
                imgId = R.drawable.kds_hq_china;
            }
            else if (name.contains("巴西股市")) {
                imgId = R.drawable.kds_hq_brazil;
            }
            else if (name.contains("俄罗斯")) {
                imgId = R.drawable.kds_hq_russia;
            }
            else if (name.contains("香港恒生") || name.contains("香港红筹") || name.contains("香港国企")) {
                imgId = R.drawable.kds_hq_hongkong;
            }
            else if (name.contains("德国股市")) {
                imgId = R.drawable.kds_hq_germany;
            }
            else if (name.contains("NASDAQ")) {
                imgId = R.drawable.kds_hq_america;
            }
            else if (name.contains("法国股市")) {
                imgId = R.drawable.kds_hq_france;
            }
            else if (name.contains("新加坡")) {
                imgId = R.drawable.kds_hq_singapore;
            }
            else if (name.contains("英国股市")) {
                imgId = R.drawable.kds_hq_england;
            }
            else if (name.contains("S&P 500")) {
                imgId = R.drawable.kds_hq_america;
            }
            else if (name.contains("道琼工业")) {
                imgId = R.drawable.kds_hq_america;
            }
            else if (name.contains("加拿大")) {
                imgId = R.drawable.kds_hq_canada;
            }
            else if (name.contains("瑞士股市")) {
                imgId = R.drawable.kds_hq_switzerland;
            }
            else if (name.contains("韩国股市")) {
                imgId = R.drawable.kds_hq_korea;
            }
            else if (name.contains("日经225")) {
                imgId = R.drawable.kds_hq_japan;
            }
            else if (name.contains("800014")) {
                imgId = R.drawable.kds_hq_india;
            }
            else if (name.contains("意大利")) {
                imgId = R.drawable.kds_hq_italy;
            }
            else if (name.contains("委內瑞拉")) {
                imgId = R.drawable.kds_hq_venezuela;
            }
            else if (name.contains("西班牙")) {
                // 西班牙使用 png 图标，此处保持默认
                imgId = R.drawable.kds_hq_global_unknown;
            }
            else if (name.contains("芬兰股市")) {
                imgId = R.drawable.kds_hq_finland;
            }
            else if (name.contains("比利時")) {
                imgId = R.drawable.kds_hq_belgium;
            }
            else if (name.contains("荷兰股市")) {
                imgId = R.drawable.kds_hq_holland;
            }
            else if (name.contains("丹麦股市")) {
                imgId = R.drawable.kds_hq_denmark;
            }
            else if (name.contains("奧地利")) {
                imgId = R.drawable.kds_hq_austria;
            }
            else if (name.contains("希腊股市")) {
                imgId = R.drawable.kds_hq_greece;
            }
            else if (name.contains("爱尔兰")) {
                imgId = R.drawable.kds_hq_ireland;
            }
            else if (name.contains("瑞典股市")) {
                imgId = R.drawable.kds_hq_sweden;
            }
            else if (name.contains("挪威股市")) {
                imgId = R.drawable.kds_hq_norway;
            }
            else if (name.contains("智利股市")) {
                imgId = R.drawable.kds_hq_chile;
            }
            else if (name.contains("AMEX石油")) {
                imgId = R.drawable.kds_hq_oil;
            }
            else if (name.contains("波兰股市")) {
                imgId = R.drawable.kds_hq_poland;
            }
            else if (name.contains("澳洲股市")) {
                imgId = R.drawable.kds_hq_australia;
            }
            else if (name.contains("马来西亚")) {
                imgId = R.drawable.kds_hq_malaysia;
            }
            else if (name.contains("新西兰")) {
                imgId = R.drawable.kds_hq_newzealand;
            }
            else if (name.contains("菲律宾")) {
                imgId = R.drawable.kds_hq_philippines;
            }
            else if (name.contains("泰国股市")) {
                imgId = R.drawable.kds_hq_thailand;
            }
            else if (name.contains("CBOE黄金")) {
                imgId = R.drawable.kds_hq_golden;
            }
            else if (name.contains("越南股市")) {
                imgId = R.drawable.kds_hq_vietnam;
            }
            else if (name.contains("巴基斯坦")) {
                imgId = R.drawable.kds_hq_pakistan;
            }
            else if (name.contains("印度股市")) {
                imgId = R.drawable.kds_hq_india;
            }
            else if (name.contains("印尼股市")) {
                imgId = R.drawable.kds_hq_indonesia;
            }
            else {
                // Names that getItemView draws with a PNG instead, such as 秘鲁股市, 墨西哥 or 阿根廷, also
                // end here; their renderer is built but never shown.
                imgId = R.drawable.kds_hq_china;
            }
        }
        else if (code.equals("LCPS") || code.equals("LZNS") || code.equals("LALS")) {
            imgId = R.drawable.kds_hq_england;
        }
        else if (code.equals("GLNZ") || code.equals("CONZ") || code.equals("USD2THB")) {
            imgId = R.drawable.kds_hq_america;
        }
        else if (code.equals("USD2KRW")) {
            imgId = R.drawable.kds_hq_usd2krw;
        }
        else if (code.equals("USD2SEK") || code.equals("USD2CHF") || code.equals("USD2RUR")) {
            imgId = R.drawable.kds_hq_america;
        }
        else if (code.equals("USD2HKD")) {
            imgId = R.drawable.kds_hq_usd2hkd;
        }
        else if (code.equals("USD2JPY")) {
            imgId = R.drawable.kds_hq_usd2jpy;
        }
        else if (code.equals("GBP2USD")) {
            imgId = R.drawable.kds_hq_gbp2usd;
        }
        else if (code.equals("EUR2USD")) {
            imgId = R.drawable.kds_hq_eur2usd;
        }
        else if (code.equals("USD2RMB")) {
            imgId = R.drawable.kds_hq_usd2rmb;
        }
        else if (code.equals("AUD2USD")) {
            imgId = R.drawable.kds_hq_aud2usd;
        }
        else {
            imgId = R.drawable.kds_hq_china;
        }
        return imgId;
    }

    /**
     * 行情服务应答监听器
     *
     */
    class HQNetListener extends UINetReceiveListener {
        /**
         * Section this listener was created for; each reply or cached view updates only that
         * section's arrays and row count.
         */
        private int section;

        public HQNetListener(Activity activity, int section) {
            super(activity);
            this.section = section;
        }

        /**
         * Replaces this section's arrays with new ones sized by the reply's row count, lets
         * HQViewControl fill text and colors, refreshes the list and then saves the same arrays to
         * cache. A reply with zero rows leaves the section empty, and its header then shows as
         * collapsed.
         */
        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            if (!isVisibility)
                return;
            HQPXProtocol hqpx = (HQPXProtocol) ptl;
            hqData[section] = new String[hqpx.resp_wCount][dataLen];
            colors[section] = new int[hqpx.resp_wCount][showDataLen];
            HQViewControl.hqQuanQiuGuZhiData(hqpx, hqData[section], colors[section]);
            notifyChangeView(null);
            String cacheKey = "quanqiu_cache_key" + section;
            // Records whether the save succeeded; showByCache reads the cache only while this is
            // true.
            isCacheChanged = HQCacheSaveExecutor.saveForHqView(activity, cacheKey, hqData[section], colors[section]);

            super.onSuccess(msg, ptl);
        }

        /**
         * The error callbacks only delegate to the base listener and leave this section's data as
         * it was.
         */
        @Override
        protected void onServerError(NetMsg msg) {
            super.onServerError(msg);
        }

        @Override
        protected void onParseError(NetMsg msg) {
            super.onParseError(msg);
        }

        @Override
        protected void onConnError(NetMsg msg) {
            super.onConnError(msg);
        }

        @Override
        protected void onNetError(NetMsg msg) {
            super.onNetError(msg);
        }

        @Override
        protected void onSentTimeout(NetMsg msg) {
            super.onSentTimeout(msg);
        }

        /**
         * Drives the sequential chain: each status moves reqCount to the next section and requests
         * it until reqAllNum is reached, then hides progress and rewinds to section 0. This runs
         * before the base call and is skipped while hidden, leaving reqCount unchanged.
         */
        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            if (!isVisibility)
                return;
            reqCount++;
            if (reqCount < reqAllNum) {
                req(true);
            }
            else {
                hideNetReqProgress();
                reqCount = 0;
            }
            super.onShowStatus(status, msg);
        }

        /**
         * 用缓存数据（不为空时）更新本组数据并刷新列表
         */
        private boolean notifyChangeView(HQViewCacheVO vo) {
            // With a cache value, the cached arrays replace the section's; with null, the arrays
            // onSuccess just filled are used. Either way icons are rebuilt and the visible count
            // is set to the full row total, which also expands a section the user had collapsed.
            // The result is always true and callers ignore it.
            if (vo != null) {
                hqData[section] = (String[][]) vo.datas;
                colors[section] = (int[][]) vo.colors;
            }
            newInstanceIcon(section);
            mQuanQiuAdapter.setCountForSection(section, hqData[section].length);
            mQuanQiuAdapter.notifyDataSetChanged();
            return true;
        }

    }

    // 全球股指
    private class QuanQiuAdapter extends SectionedBaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        /**
         * Visible rows per section, kept apart from hqData: 0 means collapsed or empty. Sized once
         * when the adapter is built, so section indices must stay below that size.
         */
        private int[] itemCount = new int[getSectionCount()];
        /**
         * Collapse state per section, true meaning collapsed; filled by initSectionFlag from
         * getContentView and indexed by section.
         */
        private List<Boolean> hideSectionFlag = new ArrayList<Boolean>();

        public QuanQiuAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            mContext = context;
        }

        /**
         * Rows are bound straight from hqData in getItemView, so item lookup and ids are not used.
         */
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
            return quanqiuName == null ? 0 : quanqiuName.length;
        }

        public void setCountForSection(int section, int count) {
            itemCount[section] = count;
        }

        @Override
        public int getCountForSection(int section) {
            return itemCount[section];
        }

        @Override
        public int getItemViewTypeCount() {
            return super.getItemViewTypeCount();
        }

        @Override
        public int getItemViewType(int section, int position) {
            return super.getItemViewType(section, position);
        }

        /**
         * Appends instead of setting, so each call adds one entry at the end of the list.
         */
        public void initSectionFlag(boolean flag) {
            hideSectionFlag.add(flag);
        }

        /**
         * Binds one row from hqData[section][position]; position stays below the section's row
         * total because itemCount is set from hqData's length, or 0, whenever the arrays change.
         */
        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Views are inflated once and their children cached in a ViewHolder on the tag; the
            // divider color is applied only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.kds_hq_quanqiu_item_layout, null);
                viewHolder.stockImgPng = (ImageView) convertView.findViewById(R.id.img_stock_png);
                viewHolder.stockImg = (SVGView) convertView.findViewById(R.id.img_stock);
                viewHolder.stockNameView = (TextView) convertView.findViewById(R.id.txt_stockName);
                viewHolder.stockPriceView = (TextView) convertView.findViewById(R.id.txt_stock_price);
                viewHolder.stockZDFView = (TextView) convertView.findViewById(R.id.txt_stock_zdf);
                convertView.findViewById(R.id.hq_bottomlineView).setBackgroundColor(SkinManager.getColor("linePaintColor"));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String stockName = hqData[section][position][0] == null ? "" : hqData[section][position][0];
            String stockCode = hqData[section][position][1] == null ? "" : hqData[section][position][1];
            // These four names are drawn from PNG resources with the SVG view hidden; every branch
            // sets both views' visibility because recycled rows can move between names.
            if (stockName.contains("西班牙")) {
                viewHolder.stockImgPng.setImageResource(R.drawable.kds_hq_spain_png);
                viewHolder.stockImgPng.setVisibility(View.VISIBLE);
                viewHolder.stockImg.setVisibility(View.GONE);
            }
            else if (stockName.contains("秘鲁股市")) {
                viewHolder.stockImgPng.setImageResource(R.drawable.kds_hq_peru_png);
                viewHolder.stockImgPng.setVisibility(View.VISIBLE);
                viewHolder.stockImg.setVisibility(View.GONE);
            }
            else if (stockName.contains("墨西哥")) {
                viewHolder.stockImgPng.setImageResource(R.drawable.kds_hq_mexico_png);
                viewHolder.stockImgPng.setVisibility(View.VISIBLE);
                viewHolder.stockImg.setVisibility(View.GONE);
            }
            else if (stockName.contains("阿根廷")) {
                viewHolder.stockImgPng.setImageResource(R.drawable.kds_hq_argentina_png);
                viewHolder.stockImgPng.setVisibility(View.VISIBLE);
                viewHolder.stockImg.setVisibility(View.GONE);
            }
            else {
                // 每次按名称或代码重新设置 SVG 图标，避免复用 view 时图标错乱
                SVGParserRenderer r = null;
                if (section == 0)
                    r = svgInstance.get(stockName);
                else
                    r = svgInstance.get(stockCode);
                viewHolder.stockImg.setSVGRenderer(r, null);

                viewHolder.stockImgPng.setVisibility(View.GONE);
                viewHolder.stockImg.setVisibility(View.VISIBLE);
            }
            // Section 0 labels the row with column 8 while its icon key is column 0; other
            // sections use column 0 for both label and icon key.
            if (section == 0) {
                viewHolder.stockNameView.setText(hqData[section][position][8]);
            }
            else {
                viewHolder.stockNameView.setText(hqData[section][position][0]);
            }
            viewHolder.stockNameView.setTextColor(SkinManager.getColor("normalTextColor"));
            viewHolder.stockPriceView.setText(hqData[section][position][2]);
            viewHolder.stockPriceView.setTextColor(colors[section][position][2]);
            // Positive changes gain a plus sign: 1.25 shows as +1.25%, -0.40 stays -0.40%, and
            // 0.00 shows as 0.00% with no sign.
            String zdf = hqData[section][position][3];
            if (!StringUtils.isEmpty(zdf) && !zdf.contains("-") && !zdf.equals("0.00")) {
                zdf = "+" + zdf;
            }
            viewHolder.stockZDFView.setText(zdf + "%");
            viewHolder.stockZDFView.setTextColor(colors[section][position][3]);
            return convertView;
        }

        /**
         * Child views of one row; priceImg and zdfImg are never assigned here.
         */
        private class ViewHolder {
            ImageView stockImgPng;
            SVGView stockImg;
            TextView stockNameView;
            TextView stockPriceView;
            TextView stockZDFView;
            SVGView priceImg;
            SVGView zdfImg;
        }

        /**
         * The collapse flag is recomputed from the row count on every bind: 0 rows mark the
         * section collapsed (right-pointing indicator, divider shown) and any rows mark it
         * expanded (down-pointing indicator). The tap listener is reattached each time because a
         * recycled header may now belong to another section.
         */
        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent, Bundle bundle) {
            ViewHolderHeader viewHolderHeader = null;
            if (convertView == null) {
                viewHolderHeader = new ViewHolderHeader();
                convertView = inflater.inflate(R.layout.kds_category_view, null);
                viewHolderHeader.categoryView = (CategoryView) convertView.findViewById(R.id.category_view);
                viewHolderHeader.categoryView.setVisibilityForLeftIndicator(View.VISIBLE);
                viewHolderHeader.categoryView.setVisibilityForBottomLine(false);
                viewHolderHeader.categoryView.setVisibilityForDivier(false);
                convertView.setTag(viewHolderHeader);
            } else {
                viewHolderHeader = (ViewHolderHeader) convertView.getTag();
            }
            if (hideSectionFlag.size() > 0) {
                if (getCountForSection(section) <= 0) {
                    hideSectionFlag.set(section, true);
                }
                else {
                    hideSectionFlag.set(section, false);
                }
            }
            if (hideSectionFlag.get(section)) {
                viewHolderHeader.categoryView.setIndicatorDirectionRight();
                viewHolderHeader.categoryView.setVisibilityForRightBtn(View.GONE);
                viewHolderHeader.categoryView.setVisibilityForDivier(true);
            } else {
                viewHolderHeader.categoryView.setIndicatorDirectionBottom();
                viewHolderHeader.categoryView.setVisibilityForRightBtn(View.GONE);
                viewHolderHeader.categoryView.setVisibilityForDivier(false);
            }
            // Header text is the section title followed by a fixed suffix string.
            viewHolderHeader.categoryView.setText(quanqiuName[section] + Res.getString(R.string.kds_hq_bankuai));
            viewHolderHeader.categoryView.setOnClickMoreListener(new MyOnClickCategoryListener(section));
            return convertView;
        }

        /**
         * Keeps the pinned floating header shown; nothing is done when it changes.
         */
        @Override
        public boolean isHideFloatView() {
            return false;
        }

        @Override
        public void currentHeaderFloatView(View floatView) {

        }

        /**
         * Handles taps on one section header; only the left area does anything.
         */
        class MyOnClickCategoryListener implements MyOnClick.OnClickCategoryListener {
            private int section;

            public MyOnClickCategoryListener(int section) {
                this.section = section;
            }

            @Override
            public void onClickMore(View v) {

            }

            /**
             * Toggles the section and also makes it the sort choice for every later request.
             * Collapsing sets its count to 0; expanding restores the row total and shows a message
             * when there are none. Since the header rebinds the flag from the count, expanding an
             * empty section leaves it collapsed, because a count of 0 sets the flag true again.
             */
            @Override
            public void onClickLeft(View v) {
                currentSortTypeIndex = section;
                hideSectionFlag.set(section, !hideSectionFlag.get(section));
                if (hideSectionFlag.get(section)) {
                    mQuanQiuAdapter.setCountForSection(section, 0);
                } else {
                    if (hqData[section].length <= 0)
                        SysInfo.showMessage(mActivity, "暂无数据");
                    mQuanQiuAdapter.setCountForSection(section, hqData[section].length);
                }
                mQuanQiuAdapter.notifyDataSetChanged();
            }
        }

        private class ViewHolderHeader {
            CategoryView categoryView;
        }

    }
}
