/*
 * A query list for underlying securities. On every resume it shows loading and sends the query. It
 * then scrolls the list to the top, resets it and gives it a zero-row dataset, so old rows
 * disappear while the reply is pending. Rows are handled by BdzqxxcxQueryHandler through the
 * behaviour it inherits from TradeRowsCallback. The title and back key both lead to page 1121
 * unless currentIndex is 1020. onPause cancels all TaskManager tasks.
 */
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
import com.fennovik.common.protocol.trade.TradeResponse;

import custom.android.widget.ScrollListView;

/**
 * 标的证券信息查询
 */
public class JY_YDGH_BDZQXXCXActivity extends JYQueryActivity {
    TradeResponse resultHolder;
    
    public JY_YDGH_BDZQXXCXActivity() {
        super();
        // 1124 is this screen's page index, as used by navigate elsewhere.
        this.currentIndex = 1124;
        this.setBottomEnabled(false);
    }
    
    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.cp;
    }
    
    @Override
    protected final void initView() {
        super.initView();
        // 设置顶部。
        toggleButton.setText("标的证券信息查询");
        toggleButton.setEnabled(false);
        if (titleRightButton != null) {
        	titleRightButton.setVisibility(View.GONE);
        }
        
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
     * Both data arrays have zero rows, so the adapter starts empty. The second dimension plays no
     * part, and rowCount 20 is also handed to the adapter.
     */
    private int columnCount = 15;
    int rowCount = 20;
    String[][] cellText = new String[0][columnCount];
    int[][] cellColors = new int[0][rowCount];
    
    @Override
    protected final void loadData() {
        super.loadData();
        headerLayout = (LinearLayout) findViewById(R.id.kX);
        // The separate header layout is hidden, and the adapter gets the column titles from
        // DataProvider.
        headerLayout.setVisibility(View.GONE);
        resultListView = (ScrollListView) this.findViewById(R.id.ol);
        
        // 设置ScrollListView
        if (resultListView != null) {
            resultAdapter = new JYSLVAdapter(this,
                    DataProvider.getUnderlyingSecurityTitles(), cellText, cellColors, rowCount,
                    null);
            resultListView.bindAdapter(resultAdapter);
        }
    }
    
    // 请求查询证券信息
    private void sendQueryRequest() {
        // Called only from onResume, so each return to this screen queries again. The reply goes
        // to the handler field.
        JyRequestSender.queryUnderlyingSecurities("Z",
                AppContext.getAccount(1),
                AppContext.getPassword(1), AppContext.getBranchCode(),
				AppContext.getClientId(), null, null, "4",
                1000,
                handler,
                "jy_ydghbdcx",
                ResourceUtils
                        .getInt(R.dimen.bE));
        
    }
    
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
     * Built at field initialisation with this activity as both host and owner.
     */
    private BdzqxxcxQueryHandler handler = new BdzqxxcxQueryHandler(
            this, this);
    
    @Override
    protected void onResume() {
    	// loadData has already created resultListView and resultAdapter when this runs. The
    	// request goes out first and the list is cleared after it.
    	showLoading(this);
        // 发送查询请求
        sendQueryRequest();
        // 清除原有数据
        resultListView.scrollTo(0);
        resultListView.reset();
        resultAdapter.setData(new String[0][columnCount], cellColors);
        resultAdapter.notifyDataSetInvalidated();
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        // Cancels pending tasks so that replies do not arrive for a paused screen.
        custom.android.task.TaskManager.cancelAll();
        super.onPause();
    }
    

    static final class BdzqxxcxQueryHandler extends TradeRowsCallback<JY_YDGH_BDZQXXCXActivity> {
        BdzqxxcxQueryHandler(Activity activity, JY_YDGH_BDZQXXCXActivity owner) {
            super(activity, owner);
        }
    }
}
