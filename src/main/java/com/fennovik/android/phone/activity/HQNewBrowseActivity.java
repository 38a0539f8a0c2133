package com.fennovik.android.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.common.android.base.ResLoader;
import com.fennovik.common.android.base.record.BrowseRecordManager;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.protocol.hq.HQNewBrowseProtocol;
import com.fennovik.common.protocol.hq.builder.HQRequestBuilder;
import com.fennovik.commons.lang.NumberUtils;
import com.fennovik.commons.lang.StringUtils;

/**
 * Quote list for the stocks held in BrowseRecordManager, refreshed on a timer when auto refresh is
 * enabled.
 */
public class HQNewBrowseActivity extends HQListActivity {

    int sortIndex;
    private NewBrowseListener browseListener = new NewBrowseListener(this, this);
    HQNewBrowseProtocol browseData;
    boolean refreshing;
    Runnable refreshTask = new NewBrowseRefreshTask(this);

    @Override
    protected void onResume() {
        super.onResume();
        if(AppConfig.isAutoRefreshEnabled()){
            refreshTimer.setTask(listView, refreshTask);
            refreshTimer.start();
        } else {
            refreshTimer.stop();
        }
        showLoading(this);
        loadData(false);
    }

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
        // The null check on contentView keeps a repeated initView from inflating and attaching the
        // title view a second time.
        if (titleContainer != null && contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.eM, (ViewGroup) getWindow().getDecorView(), false);
            contentView.findViewById(R.id.bS).setOnClickListener(new NewBrowseFirstTabListener(this));
            contentView.findViewById(R.id.bn).setOnClickListener(new NewBrowseSecondTabListener(this));
            setTitleView(contentView);
        }
    }

    @Override
    protected final void loadData(boolean useCache) {
        // Every load restarts at the first row, because the field is reset before the parent load
        // runs.
        offset = 0;
        super.loadData(useCache);

        int parentIndex = 0;
        String menuTitle;
        // Sort settings are narrowed to byte for the request; the constructor's order of -1 stays
        // -1 after the cast.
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
            // The record count is sent as a short, so only a non-empty code list carries a
            // non-zero count.
            parentIndex = count;
        }
        // This local shadows the paging offset field and holds a dimension resource value, not a
        // row offset.
        int offset = ResLoader.getDimension(R.dimen.eC);
        RequestDispatcher.send(HQRequestBuilder.buildNewBrowse((short) parentIndex, menuTitle, sortType, sortOrder, msg, listener, RequestMode.normal, "hq_new_browse", offset, useCache));
    }

    @Override
    protected final void initData() {
        super.initData();
        this.findViewById(R.id.iW).setVisibility(View.GONE);
    }

    @Override
    public final void onExit() {
        showLoading(this);
        super.onExit();
    }

    @Override
    protected final void refreshData() {
        // Labels and icons are paired by index, so both arrays must keep the same length and
        // order.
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

    /**
     * Records are cleared first so the exit path, which shows loading, runs against an empty
     * browse list.
     */
    public final void reloadAndRefresh() {
        BrowseRecordManager.getInstance().clear();
        onExit();
    }

    /**
     * 进入详情页面
     */
    @Override
    public void onItemClick(AdapterView<?> adaptView, View view,
                            int position, long id) {

        // Columns 15 and 16 hold market and type here; text that does not parse as a number
        // becomes 0.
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

        // This screen sends 2 as HQ_FROM, while the market list screens send 1.
        PrefsStore.sharedPrefs.putInt("HQ_FROM", 2);
        KActivityMgr.gotoActivity(this, HQStockDataInfoActivity.class, PrefsStore.sharedPrefs);
    }


}
