/*
 * Home of the chat feature: an agent list, an auto-scrolling banner of three images and a title
 * bar with back and 退出. Building the views registers a listener with IACTManager and creates
 * AgentDataLoader, whose constructor sends the online-agents query. Its reply stores the online
 * ids and redraws the list. Tapping an agent stores its position in IACTAccounts.count and opens
 * the chat screen. While the screen is in front, a broadcast receiver refreshes the list. The
 * first time the window gains focus, a Handler is given to IACTNotifier, and message 1 on that
 * Handler makes IACTManager refresh its data.
 */
package com.fennovik.android.phone.iact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.callback.CallbackRegistry;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.IACTNotifier;
import com.fennovik.android.phone.model.MenuManager;
import com.fennovik.android.phone.popup.OptionPopup;
import com.fennovik.android.phone.receiver.IACTBroadcastReceiver;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.viewadapter.IACTHomeAdsAdapter;
import com.fennovik.android.phone.viewadapter.IACTHomeAgentAdapter;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;

import custom.android.widget.viewgallery.CircleFlowIndicator;
import custom.android.widget.viewgallery.ViewFlow;

import kds.szkingdom.wo.android.util.IACTAccounts;

/** 互动交流主页 */
public class IACTHomeActivity extends KdsBaseActivity implements Handler.Callback {
    /**
     * Shared with the inner receiver and loader, which refresh or redraw it.
     */
    IACTHomeAgentAdapter agentAdapter;
    private ListView agentList;
    /** 加载数据 */
    AgentDataLoader dataLoader;
    private Handler uiHandler;
    /** 按钮点击事件 */
    private View.OnClickListener clickListener = new HomeClickListener(this);
    /** 元素点击事件 */
    private AdapterView.OnItemClickListener itemClickListener = new HomeItemClickListener(this);
    /** 广播接收者 */
    private IACTBroadcastReceiver messageReceiver = new HomeMessageReceiver(this);
    /**
     * Set once the handler is attached, so later focus changes do not replace it.
     */
    boolean handlerAttached = false;

    /** 构造函数 */
    public IACTHomeActivity() {
        // 5101 is the index IACTLoginActivity opens after a completed login.
        currentIndex = 5101;
        hideHeader();
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.bb;
    }

    @Override
    final protected void onPopupReady(CallbackRegistry registry) {
        // The popup's registry gets a HomeCallback, which maps item positions to the popup's
        // targets.
        registry.register(new HomeCallback(this, registry));
    }

    @Override
    final protected void initTitleBar() {
        super.initTitleBar();

        // Built once; later title inits reuse the same view.
        if (contentView == null) {
            contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.eJ, null);
            TextView title = (TextView) contentView.findViewById(R.id.rC);
            titleRightButton = (Button) contentView.findViewById(R.id.bU);
            titleLeftButton = (Button) contentView.findViewById(R.id.bS);
            title.setText("互动交流");
            titleLeftButton.setOnClickListener(clickListener);
            titleRightButton.setOnClickListener(clickListener);
            titleRightButton.setText("退出");
        }
        setTitleView(contentView);
    }

    @Override
    final protected void initViews() {
        super.initViews();
        // getDelegate() is added to IACTManager's listeners each time initViews runs.
        IACTManager.getInstance().addListener(getDelegate());
        agentList = (ListView) findViewById(R.id.mF);
        agentAdapter = new IACTHomeAgentAdapter(this);
        agentList.setAdapter(agentAdapter);
        agentList.setOnItemClickListener(itemClickListener);
        ViewFlow viewFlow = (ViewFlow) findViewById(R.id.sV);
        IACTHomeAdsAdapter adAdapter = new IACTHomeAdsAdapter(this);
        viewFlow.setAdapter(adAdapter);
        int[] imageArray = new int[]{R.drawable.aD, R.drawable.aE, R.drawable.aF};
        adAdapter.setImages(imageArray);
        viewFlow.setPageCount(imageArray.length);
        viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.iK));
        // Example: three images give a start index of 3000, a multiple of the page count.
        viewFlow.setSelection(imageArray.length * 1000); // Set the starting index in the list
        viewFlow.startAutoFlowTimer();
        // Constructing the loader sends the agents query at once; its reply redraws agentAdapter,
        // which exists by this point.
        dataLoader = new AgentDataLoader(this, this);
    }

    @Override
    final protected void refreshData() {
        // Four menu labels, paired by position with four icons.
        String[] items = {"最近浏览", "综合排名", "资讯中心", "设置"};
        int[] icons = {R.drawable.fC, R.drawable.fB, R.drawable.fD, R.drawable.fy};
        MenuManager.getInstance().setItems(items, icons);
    }

    @Override
    public boolean handleMessage(Message msg) {//更新数据
        // Only what 1 does anything. Returning false lets the Handler go on to its own
        // handleMessage, which does nothing by default.
        switch (msg.what) {
            case 1: {
                IACTManager.getInstance().refreshData();
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IACTManager.getInstance();
        // Paired with the registration in onResume, so the receiver is active only while the
        // screen is in front.
        unregisterReceiver(messageReceiver);//取消注册特定Action接收者
    }

    @Override
    protected void onResume() {
        super.onResume();
        IACTManager.getInstance();
        IACTManager.registerReceiver(this, messageReceiver);//注册特定Action接收者
        // Redraws on every return, so changes made while the receiver was unregistered still show.
        agentAdapter.refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The body runs only once, because it sets handlerAttached. The Handler uses this activity
        // as its Callback and is created on the UI thread, so messages from IACTNotifier are
        // handled there.
        while (!handlerAttached) {
            uiHandler = new Handler(this);
            IACTNotifier.getInstance().setHandler(uiHandler);
            handlerAttached = true;
        }
    }

    /** Title buttons: back, and 退出 (log out of the chat, then back). */
    static final class HomeClickListener implements View.OnClickListener {
        private final IACTHomeActivity activity;

        HomeClickListener(IACTHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only 退出 (R.id.bU) logs out of IACTManager; both buttons then go back.
            if (v.getId() == R.id.bU) {
                IACTManager.getInstance().logout();
            }
            activity.onBackKey();
        }
    }

    /** An agent opens the chat with it (5102). */
    static final class HomeItemClickListener implements AdapterView.OnItemClickListener {
        private final IACTHomeActivity activity;

        HomeItemClickListener(IACTHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position becomes the shared index that the chat screen uses into the
            // per-agent arrays.
            IACTAccounts.count = position;
            activity.navigate(5102, null, -1, false);
        }
    }

    /** New messages or agents going on or off line: the list's badges and avatars follow. */
    static final class HomeMessageReceiver extends IACTBroadcastReceiver {
        private final IACTHomeActivity activity;

        HomeMessageReceiver(IACTHomeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.agentAdapter.refresh();
        }
    }

    /** Asks which agents are online and redraws the list with them. */
    static final class AgentDataLoader extends RequestCallback<IACTHomeActivity> {
        AgentDataLoader(IACTHomeActivity activity, IACTHomeActivity owner) {
            super(activity, owner);
            // The query is sent from the constructor, using the session, service count and service
            // ids currently held in IACTAccounts.
            IACTRequest.queryAgents(this, IACTAccounts.sIactKHID,
                    IACTAccounts.sIactSessionId, IACTAccounts.dwServiceNum,
                    IACTAccounts.sServiceID_s);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A nonzero code is ignored, so the list keeps its previous online state.
            if (ptl.serverErrCode == 0) {
                IACTAccounts.sAgentID_online_s = ((IACTRequest.Agents) ptl).onlineAgentIds;
                owner.agentAdapter.notifyDataSetChanged();
            }
        }
    }

    /** The popup's items open the screens it names. */
    static final class HomeCallback implements AdapterView.OnItemClickListener {
        private final IACTHomeActivity activity;
        private final CallbackRegistry registry;

        HomeCallback(IACTHomeActivity activity, CallbackRegistry registry) {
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
