package com.fennovik.android.phone.jy.ydgh.activity;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.data.DataProvider;
import com.fennovik.android.phone.jy.TradeRowsCallback;
import com.fennovik.android.phone.jy.activity.JYQueryActivity;
import com.fennovik.android.phone.request.JyRequestSender;
import com.fennovik.android.phone.viewadapter.JYSLVAdapter;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.app.session.AppContext;

import custom.android.widget.ScrollListView;

/**
 * 场外结算合约查询结果查询
 */
public class JY_YDGH_CWJSHYCXListActivity extends JYQueryActivity {
    
    public JY_YDGH_CWJSHYCXListActivity() {
        super();
        this.currentIndex = 1132;
        this.setBottomEnabled(false);
    }
    
    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.cp;
    }
    
    @Override
    protected final void onViewAttached(View view) {
        // Returns to screen 1131, the index the date-range query screen sets in its constructor.
        AdviserUtil.dismiss();
        this.navigate(1131, PrefsStore.data, -1, true);
    }
    
    @Override
    protected final void initView() {
        super.initView();
        // 设置顶部。
        toggleButton.setText("场外结算合约查询");
        toggleButton.setEnabled(false);
        
        this.setTitleView(this.titleLayout);
    }
    
    @Override
    protected final void onTitleClick(View view) {
        AdviserUtil.dismiss();
        if (currentIndex == 1020) {
            super.onTitleClick(view);
        } else {
            this.navigate(1121, PrefsStore.data, -1, true);
        }
    }
    
    private LinearLayout headerLayout;
    /**
     * The column count must match the width of the titles from getContractTitles.
     */
    private int columnCount = 27;
    int rowCount = 27;
    String[][] cellText = new String[0][columnCount];
    int[][] cellColors = new int[0][rowCount];
    private String startDateText, endDateText;
    
    @Override
    protected final void loadData() {
        super.loadData();
        // 加载选择的时间间隔
        startDateText = PrefsStore.data
                .getString("JY_YDGH_CWJSHYCX_START_DATE");
        endDateText = PrefsStore.data
                .getString("JY_YDGH_CWJSHYCX_END_DATE");
        
        headerLayout = (LinearLayout) findViewById(R.id.kX);
        headerLayout.setVisibility(View.GONE);
        resultListView = (ScrollListView) this.findViewById(R.id.ol);
        
        // 设置ScrollListView
        if (resultListView != null) {
            resultAdapter = new JYSLVAdapter(this,
                    DataProvider.getContractTitles(), cellText, cellColors, rowCount, null);
            resultListView.bindAdapter(resultAdapter);
        }
    }
    
    // 查询合约信息
    private void sendQueryRequest() {
        // Dates go out as yyyyMMdd text; either one is null if the query screen never saved it.
        JyRequestSender.queryContracts("Z",
        		AppContext.getAccount(1),
        		AppContext.getPassword(1), 
                AppContext.getBranchCode(),startDateText,endDateText,"5", 
                handler,
                "jy_ydghhycx",
                ResourceUtils
                        .getInt(R.dimen.bF));
        
    }
    
    private CwjshycxListQueryHandler handler = new CwjshycxListQueryHandler(
            this, this);
    
    @Override
    public final void onBackKey() {
        AdviserUtil.dismiss();
        if (currentIndex == 1020) {
            super.onBackKey();
        } else {
            this.navigate(1121, PrefsStore.data, -1, true);
        }
    }
    
    /**
     * Runs on every resume: it shows loading, sends the query, then clears the old rows.
     */
    @Override
    protected void onResume() {
    	showLoading(this);
        
        this.sendQueryRequest();
        
        // 清除原有数据
        resultListView.scrollTo(0);
        resultListView.reset();
        // Zero rows at full width until the response fills the table.
        resultAdapter.setData(new String[0][columnCount], cellColors);
        resultAdapter.notifyDataSetInvalidated();
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        // Pending work is cancelled on leaving; the next resume sends the query again.
        custom.android.task.TaskManager.cancelAll();
        super.onPause();
    }

    static final class CwjshycxListQueryHandler extends TradeRowsCallback<JY_YDGH_CWJSHYCXListActivity> {
        CwjshycxListQueryHandler(Activity activity, JY_YDGH_CWJSHYCXListActivity owner) {
            super(activity, owner);
        }
    }
}
