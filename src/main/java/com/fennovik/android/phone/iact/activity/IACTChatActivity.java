package com.fennovik.android.phone.iact.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import com.fennovik.android.phone.iact.IACTConfig;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.data.ChatHistoryStore;
import com.fennovik.android.phone.iact.data.ChatHistoryUtils;
import com.fennovik.android.phone.iact.db.ChatStore;
import com.fennovik.android.phone.receiver.IACTBroadcastReceiver;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.android.phone.view.FooterListener;
import com.fennovik.android.phone.view.IACTChatFooter;
import com.fennovik.android.phone.viewadapter.IACTChatAdapter;
import com.fennovik.common.android.base.prefs.PreferenceUtils;
import com.fennovik.common.android.stats.PageTracker;
import com.fennovik.commons.lang.StringUtils;

import custom.android.util.ToastUtils;
import custom.android.widget.PullToRefreshView;
import custom.android.widget.RefreshListener;

/** 互动交流聊天界面<br>
 * <b>进入前，必须设置IACTConfig中的selectedIndex</b> */
public class IACTChatActivity extends KdsBaseActivity {
    /**
     * Before opening this screen, IACTConfig.selectedIndex must be a valid index into userIds,
     * agentKeys, agentNames, agentTitles and agentNotices. Every step here indexes those arrays
     * with it.
     */
    IACTChatAdapter chatAdapter;
    ListView chatList;
    EditText inputEdit;
    private Button sendButton;
    ToggleButton emojiToggle, moreToggle;
    PullToRefreshView refreshView;
    IACTChatFooter footerView;
    ChatPresenter chatPresenter;
    /** 元素点击事件 */
    private View.OnClickListener clickListener = new ChatClickListener(this);
    /** 元素状态改变事件 */
    private CompoundButton.OnCheckedChangeListener checkedListener = new ChatCheckedListener(this);
    FooterListener footerListener = new ChatFooterListener(this);
    private IACTBroadcastReceiver messageReceiver = new ChatMessageReceiver(this);
    /** 刷新事件 */
    private RefreshListener refreshListener = new ChatRefreshListener(this);

    /** 构造 */
    public IACTChatActivity() {
        // Runs in the constructor, so the header is hidden and the bottom bar is disabled before
        // any view is built.
        currentIndex = 5102;
        hideHeader();
        setBottomEnabled(false);
    }

    /** 发送聊天消息 */
    static void sendChatMessage(IACTChatActivity activity, String content) {
        int position = IACTConfig.selectedIndex;
        IACTRequest.sendMessage(activity.chatPresenter, IACTConfig.agentId, IACTConfig.sessionId, (short) 1, IACTConfig.userIds[position], IACTConfig.agentKeys[position], 1, content);
    }

    /** 隐藏底栏 */
    final void hideFooter() {
        // Child views are removed before hiding the footer, so the next time it is shown it starts
        // empty.
        footerView.removeAllViews();
        footerView.setVisibility(View.GONE);
    }

    /** 刷新 */
    final void refreshMessages() {
        int position = IACTConfig.selectedIndex;
        // The unread count for the selected user is written back to the history before the adapter
        // redraws.
        int count = IACTManager.getInstance().getUnreadCount(IACTConfig.userIds[position]);
        ChatHistoryUtils.updateUnread(IACTConfig.agentId, IACTConfig.agentKeys[position], count, position, false);
        chatAdapter.notifyDataSetChanged();
        // Scrolls to the last row; with 10 rows it selects row 9.
        chatList.setSelection(chatList.getCount() - 1);
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.aU;
    }

    @Override
    final protected void setupTitle() {
        super.setupTitle();

        // The title bar is inflated only once and reused afterwards. The title reads "<agent name>
        // - <agent title>" for the selected index.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.eI, null);
            TextView title = (TextView) contentView.findViewById(R.id.rC);
            titleRightButton = (Button) contentView.findViewById(R.id.bn);
            titleRightButton.setVisibility(View.GONE);
            titleLeftButton = (Button) contentView.findViewById(R.id.u);
            titleLeftButton.setOnClickListener(new ChatTitleClickListener(this));
            title.setText(IACTConfig.agentNames[IACTConfig.selectedIndex] + " - " + IACTConfig.agentTitles[IACTConfig.selectedIndex]);
        }
        setTitleView(contentView);
    }

    @Override
    final protected void initViews() {
        super.initViews();
        // Created first, because sendChatMessage and the listeners use chatPresenter.
        chatPresenter = new ChatPresenter(this, this);
        refreshView = (PullToRefreshView) findViewById(R.id.mZ);
        refreshView.setRefreshListener(refreshListener);
        chatList = (ListView) findViewById(R.id.mE);
        chatAdapter = new IACTChatAdapter(this, IACTManager.getInstance().getChatMessages(IACTConfig.selectedIndex));
        chatList.setAdapter(chatAdapter);
        chatList.setOnTouchListener(new ChatTouchListener(this));
        // The first-load task runs once per install, because the stored flag stays true. Posting
        // to the list runs the task on the UI thread after initViews returns.
        if (!(Boolean) PreferenceUtils.getBoolean("IACT_CHAT_FIRST_LOAD", "IACT_CHAT_FIRST_LOAD", false)) {
            chatList.post(new ChatFirstLoadTask(this));
            PreferenceUtils.putBoolean("IACT_CHAT_FIRST_LOAD", "IACT_CHAT_FIRST_LOAD", true);
        }
        LinearLayout hintLayout = (LinearLayout) findViewById(R.id.lA);
        // The user id "10000" hides the hint and skips the welcome message added below.
        if (IACTConfig.userIds[IACTConfig.selectedIndex].equals("10000")) {
            hintLayout.setVisibility(View.GONE);
        }
        inputEdit = (EditText) findViewById(R.id.fR);
        inputEdit.setOnTouchListener(new InputTouchListener(this));
        sendButton = (Button) findViewById(R.id.bz);
        emojiToggle = (ToggleButton) findViewById(R.id.aN);
        moreToggle = (ToggleButton) findViewById(R.id.bc);
        sendButton.setOnClickListener(clickListener);
        emojiToggle.setOnCheckedChangeListener(checkedListener);
        moreToggle.setOnCheckedChangeListener(checkedListener);
        footerView = (IACTChatFooter) findViewById(R.id.lI);
        footerView.setItemClickListener(new ChatFooterItemListener(this, (byte) 0));
        if (!IACTConfig.userIds[IACTConfig.selectedIndex].equals("10000")) {
            String agentId = IACTConfig.agentId;
            String UserId = IACTConfig.agentKeys[IACTConfig.selectedIndex];
            String name = IACTConfig.agentTitles[IACTConfig.selectedIndex];
            //没有消息时添加欢迎语
            if (ChatStore.getInstance().getMessageCount(agentId, UserId) == 0) {
                ChatHistoryUtils.addMessage(agentId, UserId, name, "20130111", "尊敬的客户，您好！很高兴为您服务，请问，有什么可以帮您？", 0);
            }
        }
        refreshMessages();

        // The notice is shown only when it is not empty.
        if (!StringUtils.isEmpty(IACTConfig.agentNotices[IACTConfig.selectedIndex])) {
            ToastUtils.show(this, IACTConfig.agentNotices[IACTConfig.selectedIndex] + "");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isProcessed = false;
        // Back is handled on key-down only and is always consumed. If the footer is showing, both
        // toggles are unchecked and the footer is closed instead of leaving the screen. Key-up and
        // other keys go to the parent.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (footerView != null && footerView.isShown()) {
                emojiToggle.setChecked(false);
                moreToggle.setChecked(false);
                hideFooter();
            } else {
                finish();
            }
            isProcessed = true;
        } else {
            isProcessed = super.dispatchKeyEvent(event);
        }
        return isProcessed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IACTManager.getInstance();
        // Paired with the registration in onResume; removing either one unbalances the other. The
        // chat history for the selected agent is saved on every pause.
        unregisterReceiver(messageReceiver);//取消注册特定Action接收者
        ChatHistoryStore.save(this, IACTConfig.agentKeys[IACTConfig.selectedIndex], IACTConfig.agentId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IACTManager.getInstance();
        IACTManager.registerReceiver(this, messageReceiver);//注册特定Action接收者
        PageTracker.onResume(this);
        PageTracker.onResumeDone();
    }
}
