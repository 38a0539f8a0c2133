/*
 * Shows a sortable, paged stock list for the market and group stored under HQ_QIHUO_MARKETID and
 * HQ_QIHUO_TYPE in PrefsStore.sharedPrefs. onResume reads that pair again and falls back to
 * entries of MarketConstants.QIHUO_MARKETS when both values are 0. It calls onRefresh when the
 * pair has changed, sets up the timed refresh and then loads. loadData builds an HQQiHuoProtocol
 * whose key carries the market and group, and QiHuoListener fills the list. A row click stores
 * that row's name, code, market and type and navigates to target 111.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.manager.MarketConstants;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.protocol.hq.HQQiHuoProtocol;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.commons.lang.NumberUtils;

import custom.android.ui.PopupHelper;

public class HQQiHuoActivity extends HQZSListActivity {

    /**
     * These defaults are used only when both stored values are 0.
     */
    private int defaultMarketId,
            defaultMarketType;

    private QiHuoListener qiHuoListener = new QiHuoListener(this, this);

    HQQiHuoProtocol qiHuoRequest;
    int qiHuoFlag;
    Runnable refreshTask = new QiHuoRefreshTask(this);

    public HQQiHuoActivity() {
        nameColumn = 14;
        codeColumn = 12;
        defaultMarketId = MarketConstants.QIHUO_MARKETS[0][0];
        defaultMarketType = MarketConstants.QIHUO_MARKETS[1][0];
        currentIndex = 301;
    }

    @Override
    protected final void loadData(boolean useCache) {
        super.loadData(useCache);
        // marketType becomes the protocol's marketId and groupType becomes its type.
        int parentIndex = marketType;
        int type = groupType;
        byte sortType = (byte) this.sortType;
        byte sortOrder = (byte) this.sortOrder;
        // Offset and page size are narrowed to byte to fit the protocol fields.
        byte offset = (byte) this.offset;
        byte numCount = (byte) this.pageSize;
        QiHuoListener listener = qiHuoListener;

        // For example, market 5 and group 2 give hq_qihuo:5,2, so each pair gets its own key. The
        // same string names both the protocol and the HttpRequest.
        String key = String.format("%s:%s,%s", "hq_qihuo", marketType, groupType);
        HQQiHuoProtocol param = new HQQiHuoProtocol(key);
        param.setCacheEnabled(useCache);
        param.marketId = (short) parentIndex;
        param.type = (short) type;
        param.sortType = sortType;
        param.sortOrder = sortOrder;
        param.offset = offset;
        param.count = numCount;

        HttpRequest request = new HttpRequest(key, RequestMode.normal, param, RequestOptions.of(32), listener);
        RequestDispatcher.send(request);
    }

    @Override
    protected final void initData() {
        super.initData();
        // The pair is read once at setup; onResume reads it again on every return.
        marketType = PrefsStore.sharedPrefs.getInt("HQ_QIHUO_MARKETID");
        groupType = PrefsStore.sharedPrefs.getInt("HQ_QIHUO_TYPE");
    }

    @Override
    public void onItemClick(AdapterView<?> adaptView, View view,
                            int position, long id) {
        // The row columns used are 0 name, 1 code, 11 market and 12 type. A value that is not a
        // number becomes 0.
        String code = stockNames[position][1];
        String marketStr = stockNames[position][11];
        String typeStr = stockNames[position][12];
        short market = (short) NumberUtils.toInt(marketStr, 0);
        short type = (short) NumberUtils.toInt(typeStr, 0);

        KActivityMgr.setSelectedPosition(position);

        PrefsStore.sharedPrefs.putString("HQ_STOCKNAME", stockNames[position][0]); // 股票名称
        PrefsStore.sharedPrefs.putString("HQ_STOCKCODE", code); // 股票代码
        // The market id written is the value read from the row, not the one selected on this
        // screen.
        PrefsStore.sharedPrefs.putShort("HQ_MARKETID", market); // 市场id
        PrefsStore.sharedPrefs.putShort("HQ_STOCKTYPE", type); // 股票类型

        // HQ_FROM 1 and target 111 are the same values HQShiChangActivity writes.
        PrefsStore.sharedPrefs.putInt("HQ_FROM", 1);
        navigate(111, PrefsStore.sharedPrefs, -1, false);
    }

    @Override
    protected void onPause() {
        // The popup is closed before the base pause, and loading is dismissed after it.
        PopupHelper.dismiss();
        super.onPause();
        dismissLoading();
    }

    @Override
    protected void onResume() {
        // The old pair is kept so that a change can be detected after super.onResume.
        int marketId = marketType;
        int type = groupType;

        marketType = PrefsStore.sharedPrefs.getInt("HQ_QIHUO_MARKETID");
        groupType = PrefsStore.sharedPrefs.getInt("HQ_QIHUO_TYPE");

        // Only both values at 0 bring in the defaults; a single 0 is kept as it is.
        if (marketType == 0 && groupType == 0) {
            marketType = defaultMarketId;
            groupType = defaultMarketType;
        }

        PopupHelper.dismiss();
        super.onResume();

        // Only a changed pair calls onRefresh; an unchanged pair still reloads below.
        if (marketId != marketType || type != groupType) {
            onRefresh();
        }

        // The setting is checked on each resume, so the timer is attached and started, or stopped,
        // every time.
        if(AppConfig.isAutoRefresh()){
            lifecycle.attach(listView, refreshTask);
            lifecycle.start();
        } else {
            lifecycle.stop();
        }
        // Each resume shows loading and loads without the cache.
        showLoading(this);
        loadData(false);
    }

    static final class QiHuoListener extends StockListCallback {
        QiHuoListener(HQQiHuoActivity activity, HQQiHuoActivity owner) {
            super(owner, 11);
        }
    }

    static final class QiHuoRefreshTask extends ListRefreshTask {
        QiHuoRefreshTask(HQQiHuoActivity activity) {
            super(activity);
        }
    }
}
