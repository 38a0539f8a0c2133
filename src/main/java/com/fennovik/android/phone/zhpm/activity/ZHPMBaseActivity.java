/*
 * Provides the shared screen frame for the ranking activities: a title bar built once and cached
 * in contentView, five bottom market buttons, a popup menu and an expandable-list adapter.
 * loadData marks the button whose screen number matches currentIndex (701 to 705) and routes all
 * five through TabClickListener2. That listener either navigates to screen 705 or switches
 * currentIndex, moves the selection and calls onExit. CybExpandableAdapter draws group headers and
 * rows from List-of-Map data that subclasses build and swap in through setData.
 */
package com.fennovik.android.phone.zhpm.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.HQListActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.common.android.base.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 综合排名基础Activity
 */
public class ZHPMBaseActivity extends KdsBaseActivity {

    // ========================================================================
    // 成员变量
    // ========================================================================

    /** 待刷新标识，Activity暂停时置为true，恢复时据此重新加载数据 */
    protected boolean pendingReload = true;

    /** 底部Tab按钮 */
    Button recentButton;
    Button rankButton;
    Button newsButton;
    Button settingsButton;

    /**
     * 底部Tab按钮点击监听器
     */
    private View.OnClickListener tabClickListener = new TabClickListener2(this);
    Button cybButton;  // 创业板

    // ========================================================================
    // 构造方法
    // ========================================================================

    public ZHPMBaseActivity() {
        disableClick();
    }

    // ========================================================================
    // 生命周期方法
    // ========================================================================

    /**
     * 获取布局ID
     * @return 综合排名模块的布局
     */
    @Override
    protected final int getFallbackLayoutId() {
        return R.layout.aN;
    }

    /**
     * 注册菜单回调
     *
     * @param registry 回调注册中心
     */
    @Override
    protected final void onPopupReady(CallbackRegistry registry) {
        registry.register(new MenuCallback(this, registry));
    }

    /**
     * 初始化主界面视图
     *
     * 创建并配置标题栏视图，然后将其设置为当前界面的标题视图
     */
    @Override
    protected final void initView() {
        super.initView();
        // Without a title container no title view is built or set.
        if (super.titleContainer == null) {
            return;
        }
        // The title view is inflated once and cached in contentView; later calls skip this block
        // and only hand the cached view to setTitleView again.
        if (contentView == null) {
            View dragView = getLayoutInflater().inflate(R.layout.eQ,
                    (ViewGroup) getWindow().getDecorView(), false);

            TextView titleText = (TextView) dragView.findViewById(R.id.rC);
            View refreshBtn = dragView.findViewById(R.id.hT);
            refreshBtn.setVisibility(View.GONE);
            titleText.setText(ResourceUtil.getString(R.string.cJ));

            View searchBtn = dragView.findViewById(R.id.aI);
            searchBtn.setVisibility(View.GONE);

            View settingsGear = dragView.findViewById(R.id.bo);
            settingsGear.setVisibility(View.GONE);

            // The R.id.u view triggers onBackKey through TitleLeftClickListener, and the R.id.bn
            // view opens the popup through TitleRightClickListener.
            View sortBtn = dragView.findViewById(R.id.u);
            sortBtn.setOnClickListener(new TitleLeftClickListener(this));

            View backBtn = dragView.findViewById(R.id.bn);
            backBtn.setOnClickListener(new TitleRightClickListener(this));

            contentView = dragView;
        }
        setTitleView(contentView);
    }

    /**
     * 初始化底部Tab按钮，按当前界面序号设置选中状态并绑定点击监听
     */
    @Override
    protected void loadData() {
        super.loadData();

        recentButton = (Button) findViewById(R.id.bs);
        // Only recentButton is null-checked; the other four buttons are used directly, so the
        // layout must contain them.
        if (recentButton != null) {
            // One button is selected per screen number: 702 recent, 701 rank, 703 news, 704
            // settings and 705 ChiNext.
            if (super.currentIndex == 702) {
                recentButton.setSelected(true);
            }
            recentButton.setOnClickListener(tabClickListener);
        }

        rankButton = (Button) findViewById(R.id.S);
        if (super.currentIndex == 701) {
            rankButton.setSelected(true);
        }
        rankButton.setOnClickListener(tabClickListener);

        newsButton = (Button) findViewById(R.id.ab);
        if (super.currentIndex == 703) {
            newsButton.setSelected(true);
        }
        newsButton.setOnClickListener(tabClickListener);

        settingsButton = (Button) findViewById(R.id.cC);
        if (super.currentIndex == 704) {
            settingsButton.setSelected(true);
        }
        settingsButton.setOnClickListener(tabClickListener);

        cybButton = (Button) findViewById(R.id.C);
        if (super.currentIndex == 705) {
            cybButton.setSelected(true);
        }
        cybButton.setOnClickListener(tabClickListener);
    }

    @Override
    protected final void refreshData() {
        // Titles and icons pair by index, four of each.
        String[] menuTitles = {"最近浏览", "涨跌排行", "资讯中心", "设置"};
        int[] menuIcons = {R.drawable.fC, R.drawable.fA, R.drawable.fD, R.drawable.fy};

        MenuManager.getInstance().setItems(menuTitles, menuIcons);
    }

    /** The five market buttons: 705 (ChiNext) is its own screen; the others rank their market here. */
    static final class TabClickListener2 implements View.OnClickListener {
        private final ZHPMBaseActivity activity;

        TabClickListener2(ZHPMBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Any id other than the four listed maps to 705; for example R.id.ab gives 703, while
            // an unlisted view leads to the ChiNext screen.
            int index = id == R.id.bs ? 702 : id == R.id.S ? 701 : id == R.id.ab ? 703 : id == R.id.cC ? 704 : 705;
            if (index == 705) {
                // Screen 705 is opened directly, leaving currentIndex and the button selection
                // unchanged.
                activity.navigate(705, null, -1, false);
                return;
            }
            activity.currentIndex = index;
            // Only the clicked view stays selected among the five buttons; null buttons, such as a
            // missing recentButton, are skipped.
            for (Button b : new Button[] { activity.recentButton, activity.rankButton, activity.newsButton, activity.settingsButton, activity.cybButton }) {
                if (b != null) {
                    b.setSelected(b == v);
                }
            }
            // onExit runs after currentIndex already holds the new screen number.
            activity.onExit();
        }
    }

    static final class MenuCallback extends HQListActivity.HQPopupListener {
        MenuCallback(ZHPMBaseActivity activity, CallbackRegistry registry) {
            super(activity, registry);
        }
    }

    static final class TitleLeftClickListener implements View.OnClickListener {
        private final ZHPMBaseActivity activity;

        TitleLeftClickListener(ZHPMBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackKey();
        }
    }

    static final class TitleRightClickListener implements View.OnClickListener {
        private final ZHPMBaseActivity activity;

        TitleRightClickListener(ZHPMBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPopup();
        }
    }

    /** The ranking groups (title under "List") and their rows (name "MC", price "XJ", the ranked value "PHZD"). */
    static class CybExpandableAdapter extends BaseExpandableListAdapter {
        private final Context context;
        private List groups;
        private List children;

        CybExpandableAdapter(Context context, List groups, List children) {
            this.context = context;
            this.groups = groups;
            this.children = children;
        }

        /**
         * Only the two lists are kept; context, group and decimals are accepted but not stored, so
         * callers must follow with notifyDataSetChanged.
         */
        void setData(Context context, List groups, List children, int group, int[] decimals) {
            this.groups = groups;
            this.children = children;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int group) {
            // Each entry of children must be a List of row maps, one per group, as
            // CYBActivity.buildRankRows builds.
            return ((List) children.get(group)).size();
        }

        @Override
        public Object getGroup(int group) {
            return groups.get(group);
        }

        @Override
        public Object getChild(int group, int child) {
            return ((List) children.get(group)).get(child);
        }

        @Override
        public long getGroupId(int group) {
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which change meaning when setData swaps the lists, so they
            // are reported as unstable.
            return false;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as it is and must be a TextView, as the
            // simple_expandable_list_item_1 layout inflated here is.
            TextView v = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(
                    android.R.layout.simple_expandable_list_item_1, parent, false));
            v.setText(String.valueOf(((Map) groups.get(group)).get("List")));
            return v;
        }

        @Override
        public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
            View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                    android.R.layout.simple_list_item_2, parent, false);
            // text1 shows MC; text2 joins XJ and PHZD with two spaces, so "12.34" and "5.67" show
            // as "12.34  5.67".
            Map row = (Map) getChild(group, child);
            ((TextView) v.findViewById(android.R.id.text1)).setText(String.valueOf(row.get("MC")));
            ((TextView) v.findViewById(android.R.id.text2)).setText(row.get("XJ") + "  " + row.get("PHZD"));
            return v;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return true;
        }
    }
}
