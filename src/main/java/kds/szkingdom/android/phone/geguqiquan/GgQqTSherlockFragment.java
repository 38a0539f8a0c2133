/*
 * Shows an individual stock option quote table in a grid with fixed headers and fills it from a
 * market-data request. onViewCreated wires the adapter and scroll listener. onResume then calls
 * refresh, which calls req; autoRefresh also calls req. req shows progress and sends the request,
 * and HQNetListener turns the response into text and color matrices that setDatas hands to the
 * adapter. The expiry dates and remaining days from the response are kept in fields so that
 * setDatas and onItemClick can reuse them, and onItemClick passes them in a bundle to
 * KdsGgqqDetailsActivity.
 */
package kds.szkingdom.android.phone.geguqiquan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.fennovik.activity.basephone.ActionBarTabSwitchMangger;
import com.fennovik.activity.basephone.BaseSherlockFragmentActivity;
import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.KdsAgentMgr;
import com.fennovik.android.phone.net.UINetReceiveListener;
import com.fennovik.android.phone.netreq.HQReq;
import com.fennovik.android.phone.utils.LanguageUtils;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.phone.ISubTabView;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQGgqqProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;
import com.fennovik.commons.log.Logger;
import com.trevorpage.tpsvg.SVGView;

import custom.szkingdom2014.android.phone.R;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kds.szkingdom.android.phone.activity.hq.BaseHangQingFragment;
import kds.szkingdom.android.phone.adapter.MatrixTableAdapter;
import kds.szkingdom.android.phone.util.HQViewControl;
import kds.fennovik.commons.android.config.ConfigsUtil;
import kds.fennovik.commons.android.config.JsonConfigsParser;
import kds.fennovik.commons.android.config.OtherPageConfigsManager;
import kds.szkingdom.commons.android.theme.SkinManager;
import kds.szkingdom.commons.android.theme.svg.SVGManager;

public class GgQqTSherlockFragment extends BaseHangQingFragment implements
        android.widget.AdapterView.OnItemClickListener {

    /**
     * Column count of both matrices built in onSuccess: each response row gets exactly 19 cells.
     */
    private int dataLen = 19;
    private int beginIndex = 0;//开始请求的位置
    private int pageCount = 99;
    private final int[] sectionSortTypeArr = new int[]{5,
            8, 21};
    /**
     * Starts at the last entry of sectionSortTypeArr (21), and currentSortTypeIndex holds that
     * same position (length - 1 = 2), so the value and its index agree from the start; the mode
     * pair below follows the same pattern (-1 at index 2).
     */
    private int sectionSortType = sectionSortTypeArr[2];
    private int currentSortTypeIndex = sectionSortTypeArr.length - 1;
    private final int[] sectionSortModeArr = new int[]{1,
            0, -1};
    private int sectionSortMode = sectionSortModeArr[2];
    private int currentSortModeIndex = sectionSortModeArr.length - 1;
    private boolean isFirstRequest = true;
    private boolean isCacheChanged = true;// 数据是否有变化
    private String stockName = "", stockCode = "", stockPrice = "", stockZDF = "", stockZD = "";
    private String marketID = "";

    private String last_close_price, open_price, high_price, low_price, total_volume, total_amount, change_hands, SYL;


    /* 标题栏 */
    private String[] titles = Res.getStringArray(R.array.hq_ggqqt_titles);
    private TableFixHeaders mTableFixHeaders;
    private MatrixTableAdapter<String> matrixTableAdapter;

    // 表格的行列图
    private String hqData[][];
    /**
     * Text colors matching hqData cell for cell; a non-empty response replaces both matrices, and
     * both stay null until the first one arrives.
     */
    private int colors[][];
    /**
     * Expiry dates and remaining days from the last response; setDatas and onItemClick test
     * ExpireDate for null before using either array.
     */
    private String ExpireDate[], SurplusDays[];
    private int index;

    private SVGView svg_right_arrows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.kds_hq_geguqiquan_t_new_layout, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        v.setBackgroundColor(SkinManager.getColor("contentBackgroundColor"));
        svg_right_arrows = (SVGView) v.findViewById(R.id.simg_right_arrows);
        svg_right_arrows.setSVGRenderer(SVGManager.getSVGParserRenderer(mActivity, "kds_hq_svg_right_arrows"), null);
        svg_right_arrows.setVisibility(View.VISIBLE);
        mTableFixHeaders = (TableFixHeaders) v.findViewById(R.id.tfh_ggqq_t_stock);

        matrixTableAdapter = new MatrixTableAdapter<String>(mActivity, titles);
        // Shows the right-arrow hint only while the grid sits at its left edge (first column 0 and
        // horizontal offset under 100); each branch checks the current visibility first, so
        // setVisibility runs only on an actual change.
        mTableFixHeaders.setOnScrollChangedListener(new TableFixHeaders.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollDir, int scrollX, int scrollY, int firstRow, int firstColumn) {
                if (firstColumn == 0 && scrollX < 100) {
                    if (svg_right_arrows.getVisibility() != View.VISIBLE) {
                        svg_right_arrows.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (svg_right_arrows.getVisibility() != View.GONE) {
                        svg_right_arrows.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onScrollFinished(int scrollDir, int scrollX, int scrollY, int firstRow, int firstColumn) {
                Logger.d("tag", " onScrollFinished onScrollFinished");
                // Records the first row in view; a finished scroll with direction 1 then requests
                // fresh data.
                beginIndex = firstRow;
                if (scrollDir == 1) {
                    req(true);
                }
            }
        });
        matrixTableAdapter.setIsZXpage(2);
        mTableFixHeaders.setAdapter(matrixTableAdapter);

        // On first creation hqData and colors are still null, so the adapter gets null until a
        // response arrives; if the view is rebuilt later, the arrays from the last response show
        // again at once without waiting for the network.
        setDatas(hqData, colors, beginIndex);
    }

    protected void setDatas(String[][] hqData, int[][] colors, int pos) {
        // Dates and days reach the adapter only once a response has supplied them, while the data,
        // the colors and the change notification are pushed on every call.
        if (ExpireDate != null) {
            matrixTableAdapter.setExpireDate(ExpireDate);
            matrixTableAdapter.setSurplusDays(SurplusDays);
        }
        matrixTableAdapter.setDatas(hqData);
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
        mActionBar.hideSearchButton();
        // When a tab switch manager is registered under "KDS_TXing", the tab comes from the
        // intent's "InputContentKey" extra if that is non-empty, otherwise from the current tab's
        // index; the bottom bar is then updated from that tab's group key.
        ActionBarTabSwitchMangger atsm = ((BaseSherlockFragmentActivity) mActivity).getActionBarTabSwitchMangger("KDS_TXing");
        if (atsm != null) {
            String funKey = null;
            if (getIntent() != null && !StringUtils.isEmpty((funKey = getIntent().getStringExtra("InputContentKey")))) {
                atsm.initTab(funKey);
            } else {
                atsm.initTab(atsm.getCurrentActionBarTabConInfo().index);
            }
            KdsAgentMgr.onEvent(mActivity, "mode_hangqing_KDS_TXing");
            onUpdateActivityUi(ConfigsUtil.getMainBottomConfigIndex(atsm.getCurrentActionBarTabConInfo().groupFunKey));
        } else {
            // Without that manager the title comes from the common tab bar config. Each entry that
            // doesn't match resets the title to the fixed fallback, and the entry whose
            // functionCode is "KDS_HangQing" sets the localized name and stops the loop. The
            // fallback therefore remains only when no entry matches or the config is null or
            // empty.
            List<Map<String, String>> bottomPanelMap = JsonConfigsParser.getJsonConfigInfo(OtherPageConfigsManager.getInstance().getConfig(), "KDS_Common_Tabbar", new String[]{"functionCode", "simpleName", "traditionalName", "iconUrlNor", "iconUrlSel"});
            if (bottomPanelMap != null && bottomPanelMap.size() > 0) {
                for (Map<String, String> map : bottomPanelMap) {
                    if ("KDS_HangQing".equals(map.get("functionCode"))) {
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

    protected void req(boolean isAutoRefresh) {
        // The progress shown here is hidden in HQNetListener.onShowStatus.
        showNetReqProgress();
        HQReq.reqGgQq("hq_Gqqq_T", new HQNetListener(mActivity));
    }

    /**
     * Receives the option response for this fragment and writes directly into its hqData, colors,
     * ExpireDate and SurplusDays fields.
     */
    private class HQNetListener extends UINetReceiveListener {

        public HQNetListener(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onSuccess(NetMsg netMsg, AProtocol ptl) {
            super.onSuccess(netMsg, ptl);
            HQGgqqProtocol ggqq_T = (HQGgqqProtocol) ptl;
            // An empty response returns before anything is reallocated, so the table keeps showing
            // the previous data.
            if (ggqq_T.resp_wCount == 0) return;
            // New arrays sized resp_wCount rows by dataLen columns: for example, 30 rows give a 30
            // by 19 text matrix and an equal color matrix, which HQViewControl.hqData fills from
            // the protocol.
            hqData = (String[][]) Array.newInstance(String.class, ggqq_T.resp_wCount, dataLen);
            colors = (int[][]) Array.newInstance(int.class, ggqq_T.resp_wCount, dataLen);
            ExpireDate = ggqq_T.resp_date;
            SurplusDays = ggqq_T.resp_days;
            HQViewControl.hqData(ggqq_T, hqData, colors, -1, -1);
            setDatas(hqData, colors, beginIndex);
        }

        @Override
        protected void onShowStatus(int what, NetMsg netMsg) {
            super.onShowStatus(what, netMsg);
            hideNetReqProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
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

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Does nothing until a response has supplied expiry dates. The bundle carries the stock
        // code, name, price and change fields, the market ID parsed to an int, the count of expiry
        // dates as "index", and the date and remaining-day arrays.
        if (ExpireDate != null) {
            Bundle b = new Bundle();
            b.putString("STOCKCODE", stockCode);
            b.putString("STOCKNAME", stockName);
            b.putString("STOCKPRICE", stockPrice);
            b.putString("STOCKZDF", stockZDF);
            b.putInt("marketID", NumberUtils.toInt(marketID));
            index = ExpireDate.length;
            b.putInt("index", index);
            for (int i = 0; i < index; i++) {
                b.putStringArray("ExpireDate", ExpireDate);
                b.putStringArray("SurplusDays", SurplusDays);
            }
            KActivityMgr.switchWindow((ISubTabView) mActivity, KdsGgqqDetailsActivity.class, b, -1, false);
        }
    }
}
