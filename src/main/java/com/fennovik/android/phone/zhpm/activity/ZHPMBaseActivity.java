package com.fennovik.android.phone.zhpm.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennovik.android.phone.R$drawable;
import com.fennovik.android.phone.R$id;
import com.fennovik.android.phone.R$layout;
import com.fennovik.android.phone.R$string;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.common.android.base.ResourceUtil;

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
    /**
     * Only recentButton is null-checked in loadData. These buttons and cybButton are used
     * unchecked, so the layout must contain them.
     */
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
        return R$layout.aN;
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
        // Without a title container the title view is neither built nor set.
        if (super.titleContainer == null) {
            return;
        }
        // Inflated once and cached in contentView; later calls reuse the same view.
        if (contentView == null) {
            // The decor view only supplies layout params; with attachToRoot false, attaching is
            // left to setTitleView.
            View dragView = getLayoutInflater().inflate(R$layout.eQ,
                    (ViewGroup) getWindow().getDecorView(), false);

            TextView titleText = (TextView) dragView.findViewById(R$id.rC);
            View refreshBtn = dragView.findViewById(R$id.hT);
            refreshBtn.setVisibility(View.GONE);
            titleText.setText(ResourceUtil.getString(R$string.cJ));

            View searchBtn = dragView.findViewById(R$id.aI);
            searchBtn.setVisibility(View.GONE);

            View settingsGear = dragView.findViewById(R$id.bo);
            settingsGear.setVisibility(View.GONE);

            View sortBtn = dragView.findViewById(R$id.u);
            sortBtn.setOnClickListener(new TitleLeftClickListener(this));

            View backBtn = dragView.findViewById(R$id.bn);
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

        recentButton = (Button) findViewById(R$id.bs);
        if (recentButton != null) {
            // Codes 701-705 are the screen codes a subclass puts in currentIndex, and the matching
            // button is marked selected. CYBActivity uses 705.
            if (super.currentIndex == 702) {
                recentButton.setSelected(true);
            }
            // All five buttons share the one tabClickListener.
            recentButton.setOnClickListener(tabClickListener);
        }

        rankButton = (Button) findViewById(R$id.S);
        if (super.currentIndex == 701) {
            rankButton.setSelected(true);
        }
        rankButton.setOnClickListener(tabClickListener);

        newsButton = (Button) findViewById(R$id.ab);
        if (super.currentIndex == 703) {
            newsButton.setSelected(true);
        }
        newsButton.setOnClickListener(tabClickListener);

        settingsButton = (Button) findViewById(R$id.cC);
        if (super.currentIndex == 704) {
            settingsButton.setSelected(true);
        }
        settingsButton.setOnClickListener(tabClickListener);

        cybButton = (Button) findViewById(R$id.C);
        if (super.currentIndex == 705) {
            cybButton.setSelected(true);
        }
        cybButton.setOnClickListener(tabClickListener);
    }

    @Override
    protected final void refreshData() {
        // Titles and icons are parallel arrays. Keep both at four entries in the same order.
        String[] menuTitles = {"最近浏览", "涨跌排行", "资讯中心", "设置"};
        int[] menuIcons = {R$drawable.fC, R$drawable.fA, R$drawable.fD, R$drawable.fy};

        MenuManager.getInstance().setItems(menuTitles, menuIcons);
    }
}
