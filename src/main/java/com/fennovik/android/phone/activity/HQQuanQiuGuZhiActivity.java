/*
 * Shows one fixed stock list without tabs. loadData always calls QuoteRequests.requestStockList
 * with arguments 32 and 258, the current sort and page, and the cache off, and
 * QuanQiuGuZhiListener fills the list. initData attaches and starts the timed refresh and makes
 * the first load, without checking AppConfig. Row clicks and onClick do nothing.
 */
package com.fennovik.android.phone.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.net.QuoteRequests;

import custom.android.ui.PopupHelper;

/**
 * 全球股指
 *
 */
public class HQQuanQiuGuZhiActivity extends HQZSListActivity {
    private QuanQiuGuZhiListener guZhiListener = new QuanQiuGuZhiListener(this, this);
    Runnable refreshTask = new QuanQiuGuZhiRefreshTask(this);

    public HQQuanQiuGuZhiActivity() {
        //行情数据初始化
        nameColumn = 8;     //名称列
        codeColumn = 8;    //代码列
        currentIndex = 401;
        sortType = 0;
        hasTabs = false;
    }

    // 获取数据
    @Override
    protected final void loadData(boolean useCache) {
        super.loadData(useCache);

        // Loading is shown on every load, including timed ones; onPause dismisses it.
        showLoading(this);
        String period = "";
        QuoteRequests.requestStockList(32, 258, sortType, sortOrder, offset, pageSize, period, guZhiListener, "hq_quanqiuguzhi", 1, false);
    }

    @Override
    protected final void initData() {
        super.initData();

        // The timer starts once at setup. The other list screens here decide on each resume from
        // AppConfig.
        lifecycle.attach(listView, refreshTask);
        lifecycle.start();
        loadData(false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        // The popup is closed before the base pause, and loading is dismissed afterwards.
        PopupHelper.dismiss();
        super.onPause();
        dismissLoading();
    }

    @Override
    protected void onResume() {
        PopupHelper.dismiss();
        super.onResume();
        ((TextView) findViewById(R.id.qc)).setText("\u80a1\u6307\u540d\u79f0");
    }

    @Override
    public void onItemClick(AdapterView<?> adaptView, View view,
                            int position, long id) {
    }

    static final class QuanQiuGuZhiListener extends StockListCallback {
        QuanQiuGuZhiListener(HQQuanQiuGuZhiActivity activity, HQQuanQiuGuZhiActivity owner) {
            super(owner, 8);
        }
    }

    static final class QuanQiuGuZhiRefreshTask extends ListRefreshTask {
        QuanQiuGuZhiRefreshTask(HQQuanQiuGuZhiActivity activity) {
            super(activity);
        }
    }
}
