/*
 * Login screen for the chat feature. If IACTManager already reports a login, initViews goes
 * straight to home screen 5101; otherwise it creates a LoginPresenter, and the 登录 title button
 * sends the login request. The presenter then chains three requests, each sent from the previous
 * reply. Login fills IACTAccounts and the agent cache, the agents query stores who is online, and
 * the updates query receives pending messages before the home screen opens. A server error at any
 * step stops the chain with a toast.
 */
package com.fennovik.android.phone.iact.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.FWHDHomeActivity;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.app.AppConfig;
import com.fennovik.android.phone.callback.CallbackRegistry;
import custom.android.widget.ToastUtil;

import kds.szkingdom.wo.android.util.IACTAccounts;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.agent.AgentCache;
import com.fennovik.android.phone.iact.data.StatusHolder;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import com.fennovik.commons.lang.StringUtils;

/** 互动交流登录界面 */
public class IACTLoginActivity extends KdsBaseActivity {
    EditText accountEdit;
    EditText passwordEdit;
    /** 点击事件 */
    private View.OnClickListener clickListener = new LoginClickListener(this);
    /**
     * Created only when not already logged in; every request on this screen uses it as the
     * callback.
     */
    LoginPresenter loginPresenter;

    /** 构造函数 */
    public IACTLoginActivity() {
        currentIndex = 5100;
        hideHeader();
    }

    /** 发起登录请求 */
    static void requestLogin(IACTLoginActivity activity) {
        String account = activity.accountEdit.getText().toString();
        IACTRequest.login(1, "Z", activity.passwordEdit.getText().toString(), account, activity.loginPresenter);
        // Shown after the request is queued; LoginPresenter hides it on an error reply, on a
        // non-success status or after the last step.
        activity.showLoading(activity);
    }

    static void requestAgents(IACTLoginActivity activity) {
        // The agent query is sent with the service ids currently held in IACTAccounts.
        IACTRequest.queryAgents(activity.loginPresenter, IACTAccounts.sIactKHID, IACTAccounts.sIactSessionId, IACTAccounts.dwServiceNum, IACTAccounts.sServiceID_s);
    }

    /** 无记录时以"0"作为起点请求 */
    static void requestUpdates(IACTLoginActivity activity) {
        // Example: an empty stored status sends "0", and a stored stamp is sent as it is.
        String latest = StringUtils.isEmpty(StatusHolder.getStatus()) ? "0"
                : StatusHolder.getStatus();
        IACTRequest.queryUpdates(activity.loginPresenter, IACTAccounts.sIactKHID, IACTAccounts.sIactSessionId, latest);
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.be;
    }

    @Override
    final protected void onPopupReady(CallbackRegistry registry) {
        // Registers the popup's item handler with the registry.
        registry.register(new LoginCallback(this, registry));
    }

    @Override
    final protected void initTitleBar() {
        super.initTitleBar();

        if (contentView == null) {
            // Inflated against the decor view without attaching, so the root's layout parameters
            // from the XML are kept.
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

        // A session that is already logged in skips this screen, and loginPresenter stays null in
        // that case.
        if (IACTManager.getInstance().isLogin()) {
            navigate(5101, null, -1, true);
        } else {
            loginPresenter = new LoginPresenter(this, this);
        }
    }

    @Override
    final protected void refreshData() {
        // The same four menu items as the chat home screen.
        String[] items = {"最近浏览", "综合排名", "资讯中心", "设置"};
        int[] icons = {R.drawable.fC, R.drawable.fB, R.drawable.fD, R.drawable.fy};
        MenuManager.getInstance().setItems(items, icons);
    }

    /** Title buttons: back, and login with the account and password typed. */
    static final class LoginClickListener implements View.OnClickListener {
        private final IACTLoginActivity activity;

        LoginClickListener(IACTLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The left button goes back. The right button needs a non-empty account, while an
            // empty password is sent as it is.
            if (v.getId() == R.id.bS) {
                activity.onBackKey();
            } else if (StringUtils.isEmpty(activity.accountEdit.getText().toString())) {
                ToastUtil.show(activity, "请输入账号");
            } else {
                requestLogin(activity);
            }
        }
    }

    /** The login chain: login (the session and the agents), the agents online, the new messages, then the chat home (5101). */
    static final class LoginPresenter extends RequestCallback<IACTLoginActivity> {
        LoginPresenter(IACTLoginActivity activity, IACTLoginActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // Any error reply ends the chain: the loading indicator is hidden and the server's
            // message is toasted.
            if (ptl.serverErrCode != 0) {
                owner.dismissLoading();
                ToastUtil.show(owner, ptl.serverMsg);
            } else if (ptl instanceof IACTRequest.Login) {
                IACTRequest.Login login = (IACTRequest.Login) ptl;
                IACTAccounts.sIactKHID = login.customerId;
                IACTAccounts.sIactSessionId = login.sessionId;
                // The per-agent arrays are stored as received; they share one index, the one
                // IACTAccounts.count later selects.
                IACTAccounts.sServiceID_s = login.serviceIds;
                IACTAccounts.sServiceName_s = login.serviceNames;
                IACTAccounts.sAgentID_s = login.agentIds;
                IACTAccounts.sAgentName_s = login.agentNames;
                IACTAccounts.sPhone_s = login.phones;
                FWHDHomeActivity.parseOffWorkMessages(login);
                // Example: five service ids give a dwServiceNum of 5, cast to short.
                IACTAccounts.dwServiceNum = (short) login.serviceIds.length;
                // One row per agent holding id, service id, avatar key, name and phone, each taken
                // from the same index, so every array in the login reply must be at least as long
                // as agentIds.
                String[][] agents = new String[login.agentIds.length][];
                for (int i = 0; i < agents.length; i++) {
                    agents[i] = new String[] { login.agentIds[i], login.serviceIds[i], login.avatarKeys[i], login.agentNames[i], login.phones[i] };
                }
                new AgentCache(owner).save(AppConfig.productCode, agents);
                IACTManager.getInstance().setLogin(true);
                // Next step: the agents reply comes back to this same presenter.
                requestAgents(owner);
            } else if (ptl instanceof IACTRequest.Agents) {
                IACTAccounts.sAgentID_online_s = ((IACTRequest.Agents) ptl).onlineAgentIds;
                // Last request; its reply ends the chain.
                requestUpdates(owner);
            } else if (ptl instanceof IACTRequest.Updates) {
                IACTManager.getInstance().receive(owner, (IACTRequest.Updates) ptl);
                owner.dismissLoading();
                // Passes true as the last argument, as initViews does when it skips to 5101.
                owner.navigate(5101, null, -1, true);
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // A success status leaves the loading indicator up because the chain continues; any
            // other status hides it.
            if (status != SUCCESS) {
                owner.dismissLoading();
            }
        }
    }

    /** The popup's items open the screens it names. */
    static final class LoginCallback implements AdapterView.OnItemClickListener {
        private final IACTLoginActivity activity;
        private final CallbackRegistry registry;

        LoginCallback(IACTLoginActivity activity, CallbackRegistry registry) {
            this.activity = activity;
            this.registry = registry;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The registry is cast to OptionPopup, and the item position picks the navigate target
            // from its targets array.
            activity.navigate(((OptionPopup) registry).targets[position], null, -1, false);
        }
    }
}
