/*
 * Shows the stock list for the market and type stored under HQ_SHICHANG_MARKETID and
 * HQ_SHICHANG_TYPE in PrefsStore.sharedPrefs, requested through QuoteRequests.requestStockList
 * with one cache key per pair. onResume keeps the old pair and reads it again, calling onRefresh
 * only when it changed. It then sets the timed refresh from AppConfig and loads without the cache.
 * The onRefresh here also empties the adapter, and firstLoad is set true on resume and false on
 * pause. A row click stores that row's name, code, market and type and navigates to target 111.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.net.QuoteRequests;
import com.fennovik.commons.lang.NumberUtils;

import custom.android.ui.PopupHelper;

public class HQShiChangActivity extends HQZSListActivity {

    /**
     * Read from PrefsStore in initData and again in each onResume.
     */
    private int shiChangType, marketId;
    protected ShiChangListener shiChangListener = new ShiChangListener(this, this);
    Runnable refreshTask = new ShiChangRefreshTask(this);

    /**
     * codeColumn 13 is the market column that onItemClick reads and the value given to
     * ShiChangListener; the type sits at 14, inside nameColumn 15.
     */
    public HQShiChangActivity() {
        currentIndex = 107;
        nameColumn = 15;
        codeColumn = 13;
    }

    // 获取数据
    @Override
    protected final void loadData(boolean useCache) {
        super.loadData(useCache);
        int parentIndex = marketId;
        int type = shiChangType;
        int sortType = this.sortType;
        int sortOrder = this.sortOrder;
        int offset = this.offset;
        int pageSize = this.pageSize;
        String period = "";

        // loadData shows loading itself, so onResume does not need to.
        showLoading(this);
        // For example, market 1 and type 3 give hq_shichang:1:3, so each pair has its own key.
        String key = String.format("%s:%s:%s", "hq_shichang", marketId, shiChangType);
        QuoteRequests.requestStockList(parentIndex, type, sortType, sortOrder, offset, pageSize, period, shiChangListener, key, 1, useCache);
    }

    @Override
    protected final void initData() {
        super.initData();
        marketId = PrefsStore.sharedPrefs.getInt("HQ_SHICHANG_MARKETID");
        shiChangType = PrefsStore.sharedPrefs.getInt("HQ_SHICHANG_TYPE");
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();

        // Empty rows of nameColumn width replace the data, keeping the current colours.
        // notifyDataSetInvalidated then drops the old rows before the next load answers.
        adapter.setData(new String[0][nameColumn], stockColors, 1);
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onItemClick(AdapterView<?> adaptView, View view,
                            int position, long id) {

        // The row columns used are 0 name, 1 code, 13 market and 14 type. A market or type that is
        // not a number becomes 0.
        String name = stockNames[position][0];
        String code = stockNames[position][1];
        String marketStr = stockNames[position][13];
        String typeStr = stockNames[position][14];

        short marketId = (short) NumberUtils.toInt(marketStr, 0);
        short type = (short) NumberUtils.toInt(typeStr, 0);

        KActivityMgr.setSelectedPosition(position);
        PrefsStore.sharedPrefs.putString("HQ_STOCKNAME", name); // 股票名称
        PrefsStore.sharedPrefs.putString("HQ_STOCKCODE", code); // 股票代码
        PrefsStore.sharedPrefs.putShort("HQ_MARKETID", marketId); // 市场id
        PrefsStore.sharedPrefs.putShort("HQ_STOCKTYPE", type); // 股票类型

        PrefsStore.sharedPrefs.putInt("HQ_FROM", 1);
        navigate(111, PrefsStore.sharedPrefs, -1, false);
    }

    @Override
    protected void onPause() {
        // firstLoad stays false while paused and is set true again at the start of onResume,
        // before any load.
        firstLoad = false;
        PopupHelper.dismiss();
        dismissLoading();
        super.onPause();
    }

    @Override
    protected void onResume() {
        firstLoad = true;
        // The old pair is kept so that a change can be detected after super.onResume.
        int marketId = this.marketId;
        int type = this.shiChangType;

        this.marketId = PrefsStore.sharedPrefs.getInt("HQ_SHICHANG_MARKETID");
        this.shiChangType = PrefsStore.sharedPrefs.getInt("HQ_SHICHANG_TYPE");

        PopupHelper.dismiss();
        super.onResume();

        // Only a changed pair calls onRefresh, which clears the list; an unchanged pair just
        // reloads.
        if (marketId != this.marketId || type != this.shiChangType) {

            onRefresh();
        }

        // Checked on each resume, so the timer is attached and started, or stopped, every time.
        if(AppConfig.isAutoRefresh()){
            lifecycle.attach(listView, refreshTask);
            lifecycle.start();
        } else {
            lifecycle.stop();
        }
        // Loads on every resume without the cache, whether or not the pair changed.
        loadData(false);
    }

    static final class ShiChangListener extends StockListCallback {
        ShiChangListener(HQShiChangActivity activity, HQShiChangActivity owner) {
            super(owner, 13);
        }
    }

    static final class ShiChangRefreshTask extends ListRefreshTask {
        ShiChangRefreshTask(HQShiChangActivity activity) {
            super(activity);
        }
    }
}
