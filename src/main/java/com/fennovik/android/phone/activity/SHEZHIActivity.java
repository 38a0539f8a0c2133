/*
 * Settings screen. loadData binds the rows, reads the stored quote refresh interval and trade
 * timeout from the AdviserUtil singleton, maps each back to a list index and shows the matching
 * label. One shared RowClickListener dispatches by view id: three rows open single-choice dialogs,
 * one flips an on/off label, one sends a version query, and the rest navigate. In each dialog, the
 * choice listener only records the highlighted index on the activity. Its confirm listener then
 * stores the value at that index of the parallel values array and updates the row's label. The
 * version query's reply arrives in NewsPresenter, which shows it in an alert.
 */
package com.fennovik.android.phone.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.adviser.AdviserUtil;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.config.FeatureFlags;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.request.RequestDispatcher;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.common.android.base.ResourceUtil;
import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.protocol.params.RequestParams;

/**
 * 设置页面
 */
public class SHEZHIActivity extends KdsBaseActivity {

    /**
     * The constructor runs when the activity object is created, so these base-class settings are
     * in place before onCreate and the later lifecycle callbacks.
     */
    public SHEZHIActivity() {
        currentIndex = 21;
        hideHeader();
        setBottomEnabled(false);
    }

    /** 弹出行情刷新间隔选择框 */
    static void showQuoteRefreshDialog(SHEZHIActivity activity) {
        // The list opens with quoteRefreshIndex preselected. Tapping a row only moves that index;
        // the interval is stored only when the confirm button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("行情刷新")
                .setSingleChoiceItems(activity.quoteRefreshLabels, activity.quoteRefreshIndex,
                        new QuoteRefreshChoiceListener(activity));
        builder.setPositiveButton("确定", new QuoteRefreshConfirmListener(activity));
        builder.create().show();
    }

    /** 弹出交易超时时间选择框 */
    static void showTradeTimeoutDialog(SHEZHIActivity activity) {
        // This dialog follows the same pattern as the quote dialog. The choice listener moves
        // tradeTimeoutIndex, and the confirm listener saves the value at that index of
        // tradeTimeoutValues.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("交易超时")
                .setSingleChoiceItems(activity.tradeTimeoutLabels, activity.tradeTimeoutIndex,
                        new TradeTimeoutChoiceListener(activity));
        builder.setPositiveButton("确定", new TradeTimeoutConfirmListener(activity));
        builder.create().show();
    }

    /** 弹出资讯模式选择框 */
    static void showNewsModeDialog(SHEZHIActivity activity) {
        // newsModeNames stays null unless loadData found news mode enabled, so the row does
        // nothing in that case. It also does nothing when the resource array is empty.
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
        // The label text is the state. Only the exact strings 关闭 and 开启 are recognised; any other
        // text leaves both the label and the stored state unchanged. The same string goes to
        // AdviserUtil, so loadData can restore it as the label.
        String text = (String) activity.toggleText.getText();
        if (text.equals("关闭")) {
            activity.toggleText.setText("开启");
            AdviserUtil.getInstance().setToggleState("开启");
        } else if (text.equals("开启")) {
            activity.toggleText.setText("关闭");
            AdviserUtil.getInstance().setToggleState("关闭");
        }
    }

    /**
     * These row containers are looked up in loadData. They all get rowClickListener, which tells
     * them apart by view id.
     */
    private LinearLayout quoteRefreshRow;
    private LinearLayout tradeTimeoutRow;
    private LinearLayout toggleRow;
    private LinearLayout newsRow;
    private LinearLayout newsListRow;
    private LinearLayout pushRow;
    private LinearLayout feedbackRow;
    private LinearLayout aboutRow;

    TextView quoteRefreshText;
    /**
     * Labels and values are parallel arrays in the same order as the dialog list. As field
     * initializers, they are read from resources when the object is constructed, before the
     * constructor body runs.
     */
    String[] quoteRefreshLabels = ResourceUtil.getStringArray(R.array.aD);
    int[] quoteRefreshValues = ResourceUtil.getIntArray(R.array.aE);
    /**
     * This mirrors the index last confirmed or matched. It stays -1 until loadData matches the
     * stored interval to a known case.
     */
    protected int quoteRefreshCode = -1;

    /** 交易超时时间文本 */
    TextView tradeTimeoutText;

    /** 交易超时时间 */
    String[] tradeTimeoutLabels = ResourceUtil.getStringArray(R.array.cC);
    int[] tradeTimeoutValues = ResourceUtil.getIntArray(R.array.cD);
    /**
     * This is the same as quoteRefreshCode, for the trade timeout. It stays -1 until loadData
     * matches the stored timeout.
     */
    protected int tradeTimeoutCode = -1;

    TextView toggleText;
    private LinearLayout extraRow;
    /**
     * This is the callback for the version query. It is built in a field initializer with this
     * activity passed as both constructor arguments.
     */
    private NewsPresenter presenter = new NewsPresenter(this, this);

    /** 子菜单事件监听器 */
    private View.OnClickListener rowClickListener = new RowClickListener(this);

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.es;
    }

    LinearLayout newsModeRow;

    TextView newsModeText;
    /**
     * This is filled only when news mode is enabled. newsModeValues[i] is the AppConfig.newsMode
     * code for newsModeNames[i].
     */
    String[] newsModeNames ;
    int[] newsModeValues ;
    /**
     * It starts at 0, so a stored mode that matches no value shows the first name.
     */
    int newsModeIndex = 0;

    @Override
    protected final void initView() {
        super.initView();
        // The title bar is inflated once and kept in contentView. Later calls, such as the one
        // from every onResume, reuse it and only pass it to setTitleView again.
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
        // initView runs on every resume; the contentView check keeps it from inflating the title
        // bar again.
        initView();
    }


    @Override
    protected void onPause() {
        // The loading indicator started by a version query is dismissed before the activity
        // pauses.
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
        // This restores the switch label from the state string written by toggleSwitchState.
        toggleText.setText(AdviserUtil.getInstance().getToggleState());
        extraRow = (LinearLayout) findViewById(R.id.mi);
        // The extra row is only ever made visible here. It still receives the click listener
        // either way.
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
            // A linear search finds the configured mode. For example, with values {0, 1, 2} and
            // newsMode 2, the index becomes 2. With no match, the index keeps its previous value.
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
        // The news and about rows are hidden only when their flag is off, the opposite of how the
        // extra row is handled.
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
            // This maps the stored interval in milliseconds back to its list position. For
            // example, 15000 ms sets both index and code to 3. An interval matching no case leaves
            // them unchanged, at 0 and -1 on the first load.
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
        // The labels array must hold at least five entries, since the matched index can be 4.
        quoteRefreshText.setText(quoteRefreshLabels[quoteRefreshIndex]);

        //0：14分钟，1：5分钟，2：10分钟，3：30分钟
        switch (AdviserUtil.getInstance().getTradeTimeout()) {
            // This is the same reverse mapping for the trade timeout, again in milliseconds. For
            // example, 840000 ms gives index 0 and 1800000 ms gives index 3. An unmatched value
            // keeps the previous index.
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

        // All rows share one listener. newsModeRow is only looked up when news mode is enabled,
        // hence the null guard.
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


    /**
     * This is the current selection in the trade timeout dialog. It is set by loadData and by
     * TradeTimeoutChoiceListener.
     */
    int tradeTimeoutIndex;

    /**
     * This is the current selection in the quote refresh dialog. It is set by loadData and by
     * QuoteRefreshChoiceListener.
     */
    int quoteRefreshIndex;


    /** 查询版本信息 */
    protected final void queryBbcxData() {
        // The function, broker and app ids come from string resources, and the account id comes
        // from AppConfig. The reply is handled by presenter.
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
        // NewsPresenter.onSuccess receives the reply to this bbcx request.
        RequestDispatcher.send(new HttpRequest("bbcx", mode, params, options, listener));
    }



    /** The rows: the three choices open their boxes, the switch flips, the rest open their screens. */
    static final class RowClickListener implements View.OnClickListener {
        private final SHEZHIActivity activity;

        RowClickListener(SHEZHIActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // This dispatches on the id of the clicked row. The ids match those bound in loadData,
            // and an id outside this chain does nothing.
            int id = v.getId();
            if (id == R.id.me)
                showQuoteRefreshDialog(activity);
            else if (id == R.id.mf)
                showTradeTimeoutDialog(activity);
            else if (id == R.id.mg)
                toggleSwitchState(activity);
            else if (id == R.id.mm)
                showNewsModeDialog(activity);
            else if (id == R.id.mh)
                activity.queryBbcxData();
            else if (id == R.id.mi)
                activity.navigate(888, null, -1, false);
            else if (id == R.id.mk)
                activity.navigate(4000, null, -1, false);
            else if (id == R.id.ml)
                activity.navigate(5201, null, -1, false);
            else if (id == R.id.mj)
                activity.navigate(5299, null, -1, false);
            else if (id == R.id.md)
                activity.navigate(5104, null, -1, false);
        }
    }

    /** The title's back button. */
    static final class SettingBackListener implements View.OnClickListener {
        private final SHEZHIActivity activity;

        SettingBackListener(SHEZHIActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackKey();
        }
    }

    static final class QuoteRefreshChoiceListener implements DialogInterface.OnClickListener {
        private final SHEZHIActivity activity;

        QuoteRefreshChoiceListener(SHEZHIActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This only records the tapped row; nothing is saved until QuoteRefreshConfirmListener
            // runs.
            activity.quoteRefreshIndex = which;
        }
    }

    /** Keeps the chosen quote refresh interval. */
    static final class QuoteRefreshConfirmListener implements DialogInterface.OnClickListener {
        private final SHEZHIActivity activity;

        QuoteRefreshConfirmListener(SHEZHIActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This stores the code, saves the interval at the same index and updates the row
            // label. For example, index 1 saves quoteRefreshValues[1] and shows
            // quoteRefreshLabels[1].
            int i = activity.quoteRefreshIndex;
            activity.quoteRefreshCode = i;
            AdviserUtil.getInstance().setQuoteRefreshInterval(activity.quoteRefreshValues[i]);
            activity.quoteRefreshText.setText(activity.quoteRefreshLabels[i]);
        }
    }

    static final class TradeTimeoutChoiceListener implements DialogInterface.OnClickListener {
        private final SHEZHIActivity activity;

        TradeTimeoutChoiceListener(SHEZHIActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This only records the tapped row; TradeTimeoutConfirmListener saves it.
            activity.tradeTimeoutIndex = which;
        }
    }

    /** Keeps the chosen trade timeout. */
    static final class TradeTimeoutConfirmListener implements DialogInterface.OnClickListener {
        private final SHEZHIActivity activity;

        TradeTimeoutConfirmListener(SHEZHIActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This stores the code, saves tradeTimeoutValues at the chosen index and shows the
            // matching label.
            int i = activity.tradeTimeoutIndex;
            activity.tradeTimeoutCode = i;
            AdviserUtil.getInstance().setTradeTimeout(activity.tradeTimeoutValues[i]);
            activity.tradeTimeoutText.setText(activity.tradeTimeoutLabels[i]);
        }
    }

    static final class NewsModeChoiceListener implements DialogInterface.OnClickListener {
        private final SHEZHIActivity activity;

        NewsModeChoiceListener(SHEZHIActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This only records the tapped row; NewsModeConfirmListener applies it.
            activity.newsModeIndex = which;
        }
    }

    /** Keeps the chosen news mode. */
    static final class NewsModeConfirmListener implements DialogInterface.OnClickListener {
        private final SHEZHIActivity activity;

        NewsModeConfirmListener(SHEZHIActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // This writes straight into AppConfig.newsMode, which loadData reads to preselect the
            // index next time.
            AppConfig.newsMode = activity.newsModeValues[activity.newsModeIndex];
            activity.newsModeText.setText(activity.newsModeNames[activity.newsModeIndex]);
        }
    }

    /** The version query's answer, shown in a message box. */
    static final class NewsPresenter extends RequestCallback<SHEZHIActivity> {
        NewsPresenter(SHEZHIActivity activity, SHEZHIActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // The reply is cast to RequestParams. A non-zero serverErrCode shows the server's
            // message. Otherwise the box shows current and latest versions plus the update note,
            // and a null note adds nothing.
            RequestParams p = (RequestParams) ptl;
            String text = p.serverErrCode != 0 ? p.serverMsg
                    : "当前版本：" + p.funcId + "\n最新版本：" + p.latestVersion + "\n" + (p.updateMessage == null ? "" : p.updateMessage);
            owner.showAlertDialog("版本信息", text, "确定", null, null, null);
        }
    }
}
