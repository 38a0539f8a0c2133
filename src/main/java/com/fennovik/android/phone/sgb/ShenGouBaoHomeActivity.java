/*
 * Shows the subscription section's home screen: a fixed list of five rows, each opening another
 * screen. loadData binds menuItems to the list through ShenGouBaoHomeAdapter, and
 * ItemClickListener maps a row's position to a screen id or class. The two news rows first store
 * their own label, which the news screen reads to choose its list. The title bar's back button
 * runs onBackKey, its home button goes home, and the header popup's choices go through
 * HeaderListener.
 */
package com.fennovik.android.phone.sgb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.KActivityMgr;
import com.fennovik.android.phone.PrefsStore;
import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.viewadapter.ShenGouBaoHomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShenGouBaoHomeActivity extends KdsBaseActivity implements View.OnClickListener {

    private ListView listView;

    private ShenGouBaoHomeAdapter adapter;

    /**
     * 点击事件
     */
    private ItemClickListener itemClickListener = new ItemClickListener();

    /**
     * 条目
     */
    private List items = new ArrayList();

    /**
     * 选项
     */
    private String[] menuItems = {"申购新股", "委托查询", "配号查询",
            "新股资讯", "待发新股"};

    public ShenGouBaoHomeActivity() {
        this.currentIndex = 4020;
        this.hideHeader();
        this.setBottomEnabled(false);
    }

    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.dr;
    }

    /**
     * HeaderListener reads its targets from this registry, which it casts to OptionPopup.
     */
    @Override
    protected final void onPopupReady(CallbackRegistry callbackRegistry) {
        callbackRegistry.register(new HeaderListener(this, callbackRegistry));
    }

    @Override
    protected final void initView() {
        super.initView();
        // The title bar is built once and kept in contentView across later initView calls.
        if (this.contentView == null) {
            this.contentView = this.getLayoutInflater().inflate(R.layout.eV,
                    (ViewGroup) this.getWindow().getDecorView(), false);

            this.contentView.findViewById(R.id.u).setOnClickListener(
                    new TitleBackListener(this));

            this.contentView.findViewById(R.id.bn).setOnClickListener(
                    new TitleHomeListener(this));

            ((TextView) this.contentView.findViewById(R.id.rC))
                    .setText("申购宝");
        }

        this.setTitleView(this.contentView);
    }

    @Override
    protected final void loadData() {
        super.loadData();

        this.listView = (ListView) this.findViewById(R.id.ob);
        // Row positions follow menuItems, so its order must match the switch in ItemClickListener.
        this.adapter = new ShenGouBaoHomeAdapter(this, this.menuItems);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    @Override
    protected final void refreshData() {
        // 弹出菜单
        String[] titles = {"最近浏览",
                "涨跌排行", "综合排名",
                "设置"};

        // 弹出菜单
        int[] drawbles = {R.drawable.fC,
                R.drawable.fA, R.drawable.fB,
                R.drawable.fy};
        MenuManager.getInstance().setMenu(titles, drawbles);
    }

    @Override
    public void onClick(View v) {

    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * A row opens its screen: subscribe 4021, orders 4023, allotment numbers (this package's SGBPHCX, by class: the
     * trade menu's allotment query owns 1070 too), new-share news and the coming shares 4026.
     */
    final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
            case 0:
                navigate(4021, null, -1, false);
                break;
            case 1:
                navigate(4023, null, -1, false);
                break;
            case 2:
                KActivityMgr.getInstance().startActivity(delegate, SGBPHCXActivity.class, null, -1, false);
                break;
            default:
                // Positions 3 and 4 store their label under SGB_ZIXUN_TITLE before opening 4026.
                // The news screen asks for "NEWSTOCK?" when it reads "新股资讯" and "TOBESTOCK?"
                // otherwise, so "待发新股" gets the second list.
                PrefsStore.putString("SGB_ZIXUN_TITLE", menuItems[position]);
                navigate(4026, null, -1, false);
                break;
            }
        }
    }

    /** A popup menu row opens its screen. */
    static final class HeaderListener implements AdapterView.OnItemClickListener {
        private final ShenGouBaoHomeActivity activity;
        private final CallbackRegistry registry;

        HeaderListener(ShenGouBaoHomeActivity activity, CallbackRegistry registry) {
            this.activity = activity;
            this.registry = registry;
        }

        /**
         * position indexes OptionPopup.targets, so the registry passed in must be an OptionPopup
         * with a target for every row shown.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
        }
    }

    static final class TitleBackListener implements View.OnClickListener {
        private final ShenGouBaoHomeActivity activity;

        TitleBackListener(ShenGouBaoHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackKey();
        }
    }

    static final class TitleHomeListener implements View.OnClickListener {
        private final ShenGouBaoHomeActivity activity;

        TitleHomeListener(ShenGouBaoHomeActivity activity) {
            this.activity = activity;
        }

        /**
         * Goes straight home through KActivityMgr, where the news screen's home button opens the
         * popup instead.
         */
        @Override
        public void onClick(View v) {
            KActivityMgr.goHome();
        }
    }
}
