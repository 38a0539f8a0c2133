package com.fennovik.android.phone.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.config.FeatureFlags;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.params.RequestParams;

/**
 * 设置页面
 */
public class SHEZHIActivity extends KdsBaseActivity {

    public SHEZHIActivity() {
        currentIndex = 21;
        hideHeader();
        setBottomEnabled(false);
    }

    /** 弹出行情刷新间隔选择框 */
    static void showQuoteRefreshDialog(SHEZHIActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("行情刷新")
                .setSingleChoiceItems(activity.quoteRefreshLabels, activity.quoteRefreshIndex,
                        new QuoteRefreshChoiceListener(activity));
        builder.setPositiveButton("确定", new QuoteRefreshConfirmListener(activity));
        builder.create().show();
    }

    /** 弹出交易超时时间选择框 */
    static void showTradeTimeoutDialog(SHEZHIActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("交易超时")
                .setSingleChoiceItems(activity.tradeTimeoutLabels, activity.tradeTimeoutIndex,
                        new TradeTimeoutChoiceListener(activity));
        builder.setPositiveButton("确定", new TradeTimeoutConfirmListener(activity));
        builder.create().show();
    }

    /** 弹出资讯模式选择框 */
    static void showNewsModeDialog(SHEZHIActivity activity) {
        if (activity.newsModeNames != null && activity.newsModeNames.length != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("资讯模式")
                    .setSingleChoiceItems(activity.newsModeNames, activity.newsModeIndex,
                            new NewsModeChoiceListener(activity));
            builder.setPositiveButton("确定", new NewsModeConfirmListener(activity));
            builder.create().show();
        }
    }

    /** 在开启与关闭之间切换 */
    static void toggleSwitchState(SHEZHIActivity activity) {
        String text = (String) activity.toggleText.getText();
        if (text.equals("关闭")) {
            activity.toggleText.setText("开启");
            AdviserUtil.getInstance().setToggleState("开启");
        } else if (text.equals("开启")) {
            activity.toggleText.setText("关闭");
            AdviserUtil.getInstance().setToggleState("关闭");
        }
    }

    private LinearLayout quoteRefreshRow;
    private LinearLayout tradeTimeoutRow;
    private LinearLayout toggleRow;
    private LinearLayout newsRow;
    private LinearLayout newsListRow;
    private LinearLayout pushRow;
    private LinearLayout feedbackRow;
    private LinearLayout aboutRow;

    TextView quoteRefreshText;
    String[] quoteRefreshLabels = ResourceUtil.getStringArray(R.array.aD);
    int[] quoteRefreshValues = ResourceUtil.getIntArray(R.array.aE);
    protected int quoteRefreshCode = -1;

    /** 交易超时时间文本 */
    TextView tradeTimeoutText;

    /** 交易超时时间 */
    String[] tradeTimeoutLabels = ResourceUtil.getStringArray(R.array.cC);
    int[] tradeTimeoutValues = ResourceUtil.getIntArray(R.array.cD);
    protected int tradeTimeoutCode = -1;

    TextView toggleText;
    private LinearLayout extraRow;
    private NewsPresenter presenter = new NewsPresenter(this, this);

    /** 子菜单事件监听器 */
    private View.OnClickListener rowClickListener = new RowClickListener(this);

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.es;
    }

    LinearLayout newsModeRow;

    TextView newsModeText;
    String[] newsModeNames ;
    int[] newsModeValues ;
    int newsModeIndex = 0;

    @Override
    protected final void initView() {
        super.initView();
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.eJ, (ViewGroup) getWindow().getDecorView(), false);
            TextView mTitleView = (TextView) contentView.findViewById(R.id.rC);
            mTitleView.setText("设置");
            Button btnBack = (Button) contentView.findViewById(R.id.bS);
            btnBack.setOnClickListener(new SettingBackListener(this));
            Button btnRefresh = (Button) contentView.findViewById(R.id.bU);
            btnRefresh.setVisibility(View.GONE);
        }

        setTitleView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }


    @Override
    protected void onPause() {
        dismissLoading();
        super.onPause();
    }

    @Override
    protected final void loadData() {
        super.loadData();
        quoteRefreshRow = (LinearLayout) findViewById(R.id.me);
        quoteRefreshText = (TextView) findViewById(R.id.rm);
        tradeTimeoutRow = (LinearLayout) findViewById(R.id.mf);
        tradeTimeoutText = (TextView) findViewById(R.id.rk);
        toggleRow = (LinearLayout) findViewById(R.id.mg);
        toggleText = (TextView) findViewById(R.id.rl);
        toggleText.setText(AdviserUtil.getInstance().getToggleState());
        extraRow = (LinearLayout) findViewById(R.id.mi);
        if (FeatureFlags.showExtraRow) {
            extraRow.setVisibility(View.VISIBLE);
        }
        if (AppConfig.isNewsModeEnabled()) {
            newsModeRow = (LinearLayout) findViewById(R.id.mm);
            newsModeRow.setVisibility(View.VISIBLE);
            newsModeText = (TextView) findViewById(R.id.rn);
            newsModeText.setVisibility(View.VISIBLE);
            newsModeNames = ResourceUtil.getStringArray(R.array.eq);
            newsModeValues = ResourceUtil.getIntArray(R.array.er);
            for (int i = 0; i < newsModeValues.length; i++) {
                if (newsModeValues[i] == AppConfig.newsMode) {
                    newsModeIndex = i;
                    break;
                }
            }
            newsModeText.setText(newsModeNames[newsModeIndex]);
        }
        newsRow = (LinearLayout) findViewById(R.id.mk);
        newsListRow = (LinearLayout) findViewById(R.id.ml);
        pushRow = (LinearLayout) findViewById(R.id.mj);
        feedbackRow = (LinearLayout) findViewById(R.id.md);
        if (!FeatureFlags.showNewsRow) {
            newsRow.setVisibility(View.GONE);
        }
        aboutRow = (LinearLayout) findViewById(R.id.mh);
        if (!FeatureFlags.showAboutRow) {
            aboutRow.setVisibility(View.GONE);
        }

        boolean showQuotePage = false;
        //0：100000秒，1：5秒，2：10秒，3：15秒，4：30秒
        switch (AdviserUtil.getInstance().getQuoteRefreshInterval(showQuotePage)) {
            case 15*1000:
                quoteRefreshIndex = 3;
                quoteRefreshCode = 3;
                break;
            case 5*1000:
                quoteRefreshIndex = 1;
                quoteRefreshCode = 1;
                break;
            case 10*1000:
                quoteRefreshIndex = 2;
                quoteRefreshCode = 2;
                break;
            case 30*1000:
                quoteRefreshIndex = 4;
                quoteRefreshCode = 4;
                break;
            case 100000*1000:
                quoteRefreshIndex = 0;
                quoteRefreshCode = 0;
                break;
        }
        quoteRefreshText.setText(quoteRefreshLabels[quoteRefreshIndex]);

        //0：14分钟，1：5分钟，2：10分钟，3：30分钟
        switch (AdviserUtil.getInstance().getTradeTimeout()) {
            case 840*1000:
                tradeTimeoutIndex = 0;
                tradeTimeoutCode = 0;
                break;
            case 300*1000:
                tradeTimeoutIndex = 1;
                tradeTimeoutCode = 1;
                break;
            case 600*1000:
                tradeTimeoutIndex = 2;
                tradeTimeoutCode = 2;
                break;
            case 30*60*1000:
                tradeTimeoutIndex = 3;
                tradeTimeoutCode = 3;
                break;
        }
        tradeTimeoutText.setText(tradeTimeoutLabels[tradeTimeoutIndex]);

        quoteRefreshRow.setOnClickListener(rowClickListener);
        tradeTimeoutRow.setOnClickListener(rowClickListener);
        newsRow.setOnClickListener(rowClickListener);
        newsListRow.setOnClickListener(rowClickListener);
        pushRow.setOnClickListener(rowClickListener);
        feedbackRow.setOnClickListener(rowClickListener);
        toggleRow.setOnClickListener(rowClickListener);
        extraRow.setOnClickListener(rowClickListener);
        aboutRow.setOnClickListener(rowClickListener);
        if (newsModeRow != null) {
            newsModeRow.setOnClickListener(rowClickListener);
        }
    }


    int tradeTimeoutIndex;

    int quoteRefreshIndex;


    /** 查询版本信息 */
    protected final void queryBbcxData() {
        String funcID = ResourceUtil.getString(R.string.U);
        String accountID = AppConfig.accountId;

        String brokerID = ResourceUtil.getString(R.string.S);
        String appID = ResourceUtil.getString(R.string.T);
        NewsPresenter listener = presenter;
        RequestMode mode = RequestMode.normal;
        RequestParams params = new RequestParams("bbcx");
        params.funcId = funcID;
        params.reserved = "";
        params.brokerId = brokerID;
        params.accountId = accountID;
        params.appId = appID;
        RequestOptions options = RequestOptions.create(16);
        RequestDispatcher.send(new HttpRequest("bbcx", mode, params, options, listener));
    }


}
