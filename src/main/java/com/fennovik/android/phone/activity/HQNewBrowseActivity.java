/*
 * Shows the user's browse-record stocks as a quote table. loadData sends the codes and markets
 * held by BrowseRecordManager, and NewBrowseListener turns the HQNewBrowseProtocol reply into the
 * name and colour grids that the base list displays. onResume starts or stops the timed refresh
 * according to AppConfig and then loads without the cache, while the timer task reloads with the
 * cache allowed. A row click copies that row's name, code, market and type into
 * PrefsStore.sharedPrefs before opening HQStockDataInfoActivity, so stockNames must keep market at
 * column 15 and type at column 16. The second title button clears the records and then runs
 * onExit.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.common.android.base.ResLoader;
import com.fennovik.common.android.base.lifecycle.LifecycleDispatcher;
import com.fennovik.common.android.base.record.BrowseRecordManager;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.hq.HQNewBrowseProtocol;
import com.fennovik.common.protocol.hq.builder.HQRequestBuilder;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.protocol.util.KFloat;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

public class HQNewBrowseActivity extends HQListActivity {

    int sortIndex;
    /**
     * Receives every reply to loadData's request and writes browseData, stockNames, stockColors
     * and totalCount on this activity.
     */
    private NewBrowseListener browseListener = new NewBrowseListener(this, this);
    /**
     * Last reply that had server error code 0; it stays null until such a reply arrives.
     */
    HQNewBrowseProtocol browseData;
    boolean refreshing;
    /**
     * Run by refreshTimer; unlike onResume, it reloads with the cache allowed.
     */
    Runnable refreshTask = new NewBrowseRefreshTask(this);
    LifecycleDispatcher refreshTimer = new LifecycleDispatcher();

    @Override
    protected void onResume() {
        super.onResume();
        // The setting is read again on each resume, so a change made elsewhere takes effect when
        // the screen returns.
        if(AppConfig.isAutoRefresh()){
            refreshTimer.setTask(listView, refreshTask);
            refreshTimer.start();
        } else {
            refreshTimer.stop();
        }
        // NewBrowseListener.onShowStatus dismisses this loading view.
        showLoading(this);
        loadData(false);
    }

    /**
     * The listener stores the market id at codeColumn and the type at codeColumn + 1 (columns 15
     * and 16), so nameColumn 17 gives each row exactly columns 0 to 16, with the quote values in
     * columns 2 to 14.
     */
    public HQNewBrowseActivity() {
        currentIndex = 102;
        nameColumn = 17;
        codeColumn = 15;
        sortType = 0;
        sortOrder = -1;
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.ay;
    }

    @Override
    protected final void onPopupReady(CallbackRegistry cb) {
        cb.register(new NewBrowsePopupCallback(this, cb));
    }

    @Override
    protected final void initView() {
        super.initView();
        // The contentView null check prevents a second inflate if initView runs again; nothing is
        // built when there is no title container.
        if (titleContainer != null && contentView == null) {
            // The decor view is passed only to supply layout params, because attachToRoot is
            // false; setTitleView places the view.
            contentView = getLayoutInflater().inflate(R.layout.eM, (ViewGroup) getWindow().getDecorView(), false);
            contentView.findViewById(R.id.bS).setOnClickListener(new NewBrowseFirstTabListener(this));
            contentView.findViewById(R.id.bn).setOnClickListener(new NewBrowseSecondTabListener(this));
            setTitleView(contentView);
        }
    }

    @Override
    protected final void loadData(boolean useCache) {
        // Each load starts from the first row. The local offset further down is a different value,
        // a dimension resource sent with the request.
        offset = 0;
        super.loadData(useCache);

        int parentIndex = 0;
        String menuTitle;
        byte sortType = (byte) this.sortType;
        byte sortOrder = (byte) this.sortOrder;
        NewBrowseListener listener = browseListener;
        BrowseRecordManager infoMgr = BrowseRecordManager.getInstance();
        int count = infoMgr.getCount();
        menuTitle = infoMgr.getCodes();
        String msg = infoMgr.getMarkets();
        // Without browse records the default text is sent and the count stays 0
        if (StringUtils.isEmpty(menuTitle)) {
            menuTitle = ResLoader.getString(R.string.cs);
        } else {
            // The count is sent only together with real codes. For example, three records send
            // count 3 with their codes, while no records send 0 with the default string.
            parentIndex = count;
        }
        int offset = ResLoader.getDimension(R.dimen.eC);
        // The request key is always hq_new_browse, whatever the sort type and order are.
        RequestDispatcher.send(HQRequestBuilder.buildNewBrowse((short) parentIndex, menuTitle, sortType, sortOrder, msg, listener, RequestMode.normal, "hq_new_browse", offset, useCache));
    }

    @Override
    protected final void initData() {
        super.initData();
        this.findViewById(R.id.iW).setVisibility(View.GONE);
    }

    @Override
    public final void onExit() {
        // Loading is shown before the base exit handling runs.
        showLoading(this);
        super.onExit();
    }

    @Override
    protected final void refreshData() {
        // The four labels and four icons are matched by index, so both arrays must stay in the
        // same order and length.
        String[] menus = {
                "\u6e05\u9664\u8bb0\u5f55",
                "\u6da8\u8dcc\u6392\u884c",
                "\u7efc\u5408\u6392\u884c",
                "\u8d44\u8baf\u4e2d\u5fc3",
        };
        int[] images = {
                R.drawable.fv,
                R.drawable.fA,
                R.drawable.fB,
                R.drawable.fD,
        };
        MenuManager.getInstance().setMenu(menus, images);
    }

    public final void reloadAndRefresh() {
        // The records are cleared before onExit, so anything that runs from there no longer finds
        // them.
        BrowseRecordManager.getInstance().clear();
        onExit();
    }

    /**
     * 进入详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> adaptView, View view,
                            int position, long id) {

        // These columns are filled by NewBrowseListener: 0 name, 1 code, 15 market id, 16 type. A
        // market or type that is not a number becomes 0.
        String code = stockNames[position][1];
        String marketStr = stockNames[position][15];
        String typeStr = stockNames[position][16];
        short marketId = (short) NumberUtils.toInt(marketStr, 0);
        short type = (short) NumberUtils.toInt(typeStr, 0);

        PrefsStore.sharedPrefs.putString("STOCKTYPE", "ZIXUAN");
        KActivityMgr.setCurrentPosition(position);

        PrefsStore.sharedPrefs.putString("HQ_STOCKNAME", stockNames[position][0]); // 股票名称
        PrefsStore.sharedPrefs.putString("HQ_STOCKCODE", code); // 股票代码
        PrefsStore.sharedPrefs.putShort("HQ_MARKETID", marketId); // 市场id
        PrefsStore.sharedPrefs.putShort("HQ_STOCKTYPE", type); // 股票类型

        // HQ_FROM 2 marks this list as the source; the other list screens here write 1.
        PrefsStore.sharedPrefs.putInt("HQ_FROM", 2);
        KActivityMgr.gotoActivity(this, HQStockDataInfoActivity.class, PrefsStore.sharedPrefs);
    }



    /** The browsed stocks' quotes: name, code, the quote values coloured by the change's sign, market and type. */
    static final class NewBrowseListener extends RequestCallback<HQNewBrowseActivity> {
        NewBrowseListener(HQNewBrowseActivity activity, HQNewBrowseActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A non-zero server error code leaves the previous data and the shown list untouched.
            if (ptl.serverErrCode != 0) {
                return;
            }
            HQNewBrowseProtocol p = (HQNewBrowseProtocol) ptl;
            owner.browseData = p;
            // Both grids are resp_wCount by nameColumn. A count of 0 gives empty grids that still
            // replace the old rows.
            String[][] names = new String[p.resp_wCount][owner.nameColumn];
            int[][] colors = new int[p.resp_wCount][owner.nameColumn];
            for (int i = 0; i < p.resp_wCount; i++) {
                // The sign of the change value picks the colour. For example, a positive change
                // gives red 0xFFE03030, a negative one gives green 0xFF20A040, and zero gives grey
                // 0xFF808080.
                int sign = Integer.signum(new KFloat(p.resp_nZd_s[i]).nValue);
                int color = sign > 0 ? 0xFFE03030 : sign < 0 ? 0xFF20A040 : 0xFF808080;
                // There are thirteen values in display order. The first five, in columns 2 to 6,
                // take the change colour; the rest take a fixed dark grey.
                int[] values = { p.resp_nZjcj_s[i], p.resp_nZdf_s[i], p.resp_nZd_s[i], p.resp_nZgcj_s[i], p.resp_nZdcj_s[i],
                        p.resp_nCjss_s[i], p.resp_nCjje_s[i], p.resp_nJrkp_s[i], p.resp_nZrsp_s[i], p.resp_nHsl_s[i],
                        p.resp_nLb_s[i], p.resp_nZf_s[i], p.resp_n5Min_s[i] };
                names[i][0] = p.resp_pszName_s[i];
                names[i][1] = p.resp_pszCode_s[i];
                // The bound c + 2 < codeColumn keeps values out of the market and type columns.
                // With codeColumn 15, c runs from 0 to 12, so all thirteen values fit.
                for (int c = 0; c < values.length && c + 2 < owner.codeColumn; c++) {
                    names[i][c + 2] = new KFloat(values[c]).toString();
                    colors[i][c + 2] = c < 5 ? color : 0xFF404040;
                }
                names[i][owner.codeColumn] = String.valueOf(p.resp_wMarketID_s[i]);
                names[i][owner.codeColumn + 1] = String.valueOf(p.resp_wType_s[i]);
            }
            // The grids are stored on the activity before updateStockData, because onItemClick
            // reads stockNames by row position.
            owner.totalCount = p.resp_wTotalCount;
            owner.stockNames = names;
            owner.stockColors = colors;
            owner.updateStockData(names, colors, 0);
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Dismisses the loading view shown by onResume or onExit.
            owner.dismissLoading();
        }
    }

    /** The timed refresh asks the quotes again. */
    static final class NewBrowseRefreshTask implements Runnable {
        private final HQNewBrowseActivity activity;

        NewBrowseRefreshTask(HQNewBrowseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Passes true for the cache flag, unlike the load made in onResume.
            activity.loadData(true);
        }
    }

    static final class NewBrowsePopupCallback extends HQPopupListener {
        NewBrowsePopupCallback(HQNewBrowseActivity activity, CallbackRegistry registry) {
            super(activity, registry);
        }
    }

    static final class NewBrowseFirstTabListener implements View.OnClickListener {
        private final HQNewBrowseActivity activity;

        NewBrowseFirstTabListener(HQNewBrowseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The first title button behaves like the back key.
            activity.onBackKey();
        }
    }

    /** 清除记录: the browse list is emptied and shown again. */
    static final class NewBrowseSecondTabListener implements View.OnClickListener {
        private final HQNewBrowseActivity activity;

        NewBrowseSecondTabListener(HQNewBrowseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.reloadAndRefresh();
        }
    }
}
