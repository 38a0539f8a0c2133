package com.fennovik.android.phone.iact.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.iact.IACTConfig;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.data.MessageStamp;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.commons.lang.StringUtils;

/** 互动交流登录界面 */
public class IACTLoginActivity extends KdsBaseActivity {
    EditText accountEdit;
    EditText passwordEdit;
    /** 点击事件 */
    private View.OnClickListener clickListener = new LoginClickListener(this);
    LoginPresenter loginPresenter;

    /** 构造函数 */
    public IACTLoginActivity() {
        currentIndex = 5100;
        hideHeader();
    }

    /** 发起登录请求 */
    static void requestLogin(IACTLoginActivity activity) {
        // loginPresenter is null when initViews found the user already logged in, so call this
        // only after a normal initViews. The loading dialog is shown after the request is queued.
        String account = activity.accountEdit.getText().toString();
        IACTRequest.login(1, "Z", activity.passwordEdit.getText().toString(), account, activity.loginPresenter);
        activity.showLoading(activity);
    }

    static void requestAgents(IACTLoginActivity activity) {
        // The agent query is sent with the user ids currently held in IACTConfig.
        IACTRequest.queryAgents(activity.loginPresenter, IACTConfig.agentId, IACTConfig.sessionId, IACTConfig.listType, IACTConfig.userIds);
    }

    /** 无记录时以"0"作为起点请求 */
    static void requestUpdates(IACTLoginActivity activity) {
        String latest = StringUtils.isEmpty(MessageStamp.getLatest()) ? "0"
                : MessageStamp.getLatest();
        IACTRequest.queryUpdates(activity.loginPresenter, IACTConfig.agentId, IACTConfig.sessionId, latest);
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.be;
    }

    @Override
    final protected void onPopupReady(CallbackRegistry registry) {
        registry.register(new LoginCallback(this, registry));
    }

    @Override
    final protected void setupTitle() {
        super.setupTitle();

        if (contentView == null) {
            // Passing the decor view as root with attach set to false gives the bar proper layout
            // params without adding it to the window. The bar is inflated only once.
            contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.eJ, (ViewGroup) getWindow().getDecorView(), false);
            TextView title = (TextView) contentView.findViewById(R.id.rC);
            titleRightButton = (Button) contentView.findViewById(R.id.bU);
            titleLeftButton = (Button) contentView.findViewById(R.id.bS);
            title.setText("互动交流");
            titleLeftButton.setOnClickListener(clickListener);
            titleRightButton.setOnClickListener(clickListener);
            titleRightButton.setText("登录");
        }
        setTitleView(contentView);
    }

    @Override
    final protected void initViews() {
        super.initViews();
        accountEdit = (EditText) findViewById(R.id.gA);
        passwordEdit = (EditText) findViewById(R.id.fp);

        // Already logged in: navigates to 5101, the index IACTHomeActivity sets, and
        // loginPresenter stays null.
        if (IACTManager.getInstance().isLogin()) {
            navigate(5101, null, -1, true);
        } else {
            loginPresenter = new LoginPresenter(this, this);
        }
    }

    @Override
    final protected void refreshData() {
        // Same menu items and icons as IACTHomeActivity, matched by position.
        String[] items = {"最近浏览", "综合排名", "资讯中心", "设置"};
        int[] icons = {R.drawable.fC, R.drawable.fB, R.drawable.fD, R.drawable.fy};
        MenuManager.getInstance().setItems(items, icons);
    }
}
