/*
 * Chat screen for one agent conversation, chosen by the shared index IACTAccounts.count, which
 * every lookup into the per-agent arrays uses. initViews wires the list to the stored messages and
 * sets up the input box, send button, emoji and more toggles, and footer panel. It adds a welcome
 * message to an empty conversation and refreshes. One ChatPresenter handles replies to both send
 * and update requests: a sent message is stored and the input cleared, fetched updates go through
 * IACTManager, and both redraw the list. The message receiver is registered in onResume and
 * removed in onPause, where the conversation is also saved.
 */
package com.fennovik.android.phone.iact.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.KdsBaseActivity;
import kds.szkingdom.wo.android.util.IACTAccounts;
import kds.szkingdom.wo.android.util.IACTEmojiPraseUtil;
import com.fennovik.android.phone.iact.IACTManager;
import com.fennovik.android.phone.iact.data.ShortCutProvider;
import com.fennovik.android.phone.iact.data.StatusHolder;
import com.fennovik.android.phone.iact.db.ChatStore;
import com.fennovik.android.phone.receiver.IACTBroadcastReceiver;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.android.phone.request.RequestCallback;
import com.fennovik.android.phone.view.IACTChatFooter;
import com.fennovik.android.phone.viewadapter.IACTChatAdapter;
import com.fennovik.android.phone.viewadapter.IACTEmojiGridViewAdapter;
import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.protocol.AProtocol;
import com.fennovik.common.protocol.service.NetMsg;
import custom.android.trace.PageTracer;
import com.fennovik.commons.lang.StringUtils;

import custom.android.widget.ToastUtil;
import custom.android.widget.PullToRefreshView;
import custom.android.widget.RefreshListener;

/** 互动交流聊天界面<br>
 * <b>进入前，必须设置IACTAccounts中的count</b> */
public class IACTChatActivity extends KdsBaseActivity {
    /**
     * Before opening this screen, IACTAccounts.count must be a valid index into sServiceID_s,
     * sAgentID_s, sServiceName_s, sAgentName_s and sOffWorkMsg_s. Every step here indexes those arrays
     * with it.
     */
    IACTChatAdapter chatAdapter;
    /**
     * Scrolled to its last row by refreshMessages after each redraw.
     */
    ListView chatList;
    EditText inputEdit;
    private Button sendButton;
    /**
     * A pair of toggles that ChatCheckedListener keeps to at most one checked; the footer shows
     * the checked one's panel.
     */
    ToggleButton emojiToggle, moreToggle;
    PullToRefreshView refreshView;
    IACTChatFooter footerView;
    /**
     * Created in initViews before any request can be made; every send and update request on this
     * screen uses it as its callback.
     */
    ChatPresenter chatPresenter;
    /** 元素点击事件 */
    private View.OnClickListener clickListener = new ChatClickListener(this);
    /** 元素状态改变事件 */
    private CompoundButton.OnCheckedChangeListener checkedListener = new ChatCheckedListener(this);
    /**
     * Reinstalled on the footer by every toggle change.
     */
    com.fennovik.android.phone.view.ChatFooterListener footerListener = new ChatFooterListener(this);
    private IACTBroadcastReceiver messageReceiver = new ChatMessageReceiver(this);
    /** 刷新事件 */
    private RefreshListener refreshListener = new ChatRefreshListener(this);

    /** 构造 */
    public IACTChatActivity() {
        // 5102 is the index IACTHomeActivity opens when an agent is tapped; the header and bottom
        // bar are turned off at construction.
        currentIndex = 5102;
        hideHeader();
        setBottomEnabled(false);
    }

    /** 发送聊天消息 */
    static void sendChatMessage(IACTChatActivity activity, String content) {
        // Sends to the service and agent at the current index with the constants (short) 1 and 1.
        // The input is not cleared here, only when ChatPresenter sees the send succeed.
        int position = IACTAccounts.count;
        IACTRequest.sendMessage(activity.chatPresenter, IACTAccounts.sIactKHID, IACTAccounts.sIactSessionId, (short) 1, IACTAccounts.sServiceID_s[position], IACTAccounts.sAgentID_s[position], 1, content);
    }

    /** 隐藏底栏 */
    final void hideFooter() {
        // Empties and hides the footer without touching the toggles, so callers that need them off
        // uncheck them first, as closeFooter and the back key do.
        footerView.removeAllViews();
        footerView.setVisibility(View.GONE);
    }

    /** 刷新 */
    final void refreshMessages() {
        int position = IACTAccounts.count;
        // The unread count for the current service is read from IACTManager and written to
        // ChatStore for this customer and agent. The adapter then redraws and the list jumps to
        // its last row, for example index 11 when there are 12 rows.
        int count = IACTManager.getInstance().getUnreadCount(IACTAccounts.sServiceID_s[position]);
        ChatStore.updateUnread(IACTAccounts.sIactKHID, IACTAccounts.sAgentID_s[position], count, position, false);
        chatAdapter.notifyDataSetChanged();
        chatList.setSelection(chatList.getCount() - 1);
    }

    @Override
    final protected int getLayoutId() {
        return R.layout.aU;
    }

    @Override
    final protected void initTitleBar() {
        super.initTitleBar();

        // The title view is built only once; later calls reuse contentView and just set it again.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.eI, null);
            TextView title = (TextView) contentView.findViewById(R.id.rC);
            titleRightButton = (Button) contentView.findViewById(R.id.bn);
            titleRightButton.setVisibility(View.GONE);
            titleLeftButton = (Button) contentView.findViewById(R.id.u);
            titleLeftButton.setOnClickListener(new ChatTitleClickListener(this));
            // Example: service name S and agent name N give the title "S - N".
            title.setText(IACTAccounts.sServiceName_s[IACTAccounts.count] + " - " + IACTAccounts.sAgentName_s[IACTAccounts.count]);
        }
        setTitleView(contentView);
    }

    @Override
    final protected void initViews() {
        super.initViews();
        chatPresenter = new ChatPresenter(this, this);
        refreshView = (PullToRefreshView) findViewById(R.id.mZ);
        refreshView.setRefreshListener(refreshListener);
        chatList = (ListView) findViewById(R.id.mE);
        // The adapter gets the message list for the current index; refreshMessages later asks it
        // to redraw instead of replacing it.
        chatAdapter = new IACTChatAdapter(this, IACTManager.getInstance().getChatMessages(IACTAccounts.count));
        chatList.setAdapter(chatAdapter);
        chatList.setOnTouchListener(new ChatTouchListener(this));
        // The flag is app-wide, not per agent: only the first chat ever opened posts an update
        // request. The request is queued on the list, so it runs after initViews returns, and the
        // flag is stored at once.
        if (!(Boolean) SharedPrefs.get("IACT_CHAT_FIRST_LOAD", "IACT_CHAT_FIRST_LOAD", false)) {
            chatList.post(new ChatFirstLoadTask(this));
            SharedPrefs.put("IACT_CHAT_FIRST_LOAD", "IACT_CHAT_FIRST_LOAD", true);
        }
        LinearLayout hintLayout = (LinearLayout) findViewById(R.id.lA);
        // Service id "10000" hides the hint layout and, further down, gets no welcome message.
        if (IACTAccounts.sServiceID_s[IACTAccounts.count].equals("10000")) {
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
        if (!IACTAccounts.sServiceID_s[IACTAccounts.count].equals("10000")) {
            // agentId holds IACTAccounts.sIactKHID, the same value ChatPresenter stores as the
            // customer id.
            String agentId = IACTAccounts.sIactKHID;
            String UserId = IACTAccounts.sAgentID_s[IACTAccounts.count];
            String name = IACTAccounts.sAgentName_s[IACTAccounts.count];
            //没有消息时添加欢迎语
            if (ChatStore.getInstance().getMessageCount(agentId, UserId) == 0) {
                // Stored with the fixed stamp "20130111" and flag 0, whereas sent messages use
                // FLAG_SEND.
                ChatStore.addMessage(agentId, UserId, name, "20130111", "尊敬的客户，您好！很高兴为您服务，请问，有什么可以帮您？", 0);
            }
        }
        // Runs for every service, "10000" included, so the list always shows what is stored.
        refreshMessages();

        if (!StringUtils.isEmpty(IACTAccounts.sOffWorkMsg_s[IACTAccounts.count])) {
            ToastUtil.show(this, IACTAccounts.sOffWorkMsg_s[IACTAccounts.count] + "");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isProcessed = false;
        // Back is handled on key down only. An open footer is closed with both toggles off;
        // otherwise the screen finishes. Either way the event is consumed, and every other key
        // goes to the default dispatch.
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
        // Paired with the registration in onResume, so the receiver is active only while this
        // screen is in front. The current agent's conversation is saved each time the screen
        // leaves the foreground.
        unregisterReceiver(messageReceiver);//取消注册特定Action接收者
        ChatStore.save(this, IACTAccounts.sAgentID_s[IACTAccounts.count], IACTAccounts.sIactKHID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IACTManager.getInstance();
        // Registered through IACTManager so that ChatMessageReceiver redraws the list while the
        // screen is visible.
        IACTManager.registerReceiver(this, messageReceiver);//注册特定Action接收者
        PageTracer.trace();
    }

    /** The latest messages since the last stamp. */
    static void requestUpdates(IACTChatActivity activity) {
        // With no stored status the request starts from "0"; otherwise it starts from the stored
        // stamp. Both the pull and the first-load task call this, and the reply arrives at
        // ChatPresenter.
        String latest = StringUtils.isEmpty(StatusHolder.getStatus()) ? "0"
                : StatusHolder.getStatus();
        IACTRequest.queryUpdates(activity.chatPresenter, IACTAccounts.sIactKHID, IACTAccounts.sIactSessionId, latest);
    }

    /** Footer closed, toggles off, keyboard down: the list or the input was touched. */
    static void closeFooter(IACTChatActivity activity) {
        // Unchecking fires ChatCheckedListener only for a toggle that was checked, as Android does
        // on a real change, so hideFooter is still called directly for the case where both were
        // already off.
        activity.emojiToggle.setChecked(false);
        activity.moreToggle.setChecked(false);
        activity.hideFooter();
    }

    /** The send button sends what was typed. */
    static final class ChatClickListener implements View.OnClickListener {
        private final IACTChatActivity activity;

        ChatClickListener(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Whitespace-only input is not sent; anything else is sent as typed, without trimming.
            String content = activity.inputEdit.getText().toString();
            if (!StringUtils.isEmpty(content.trim())) {
                sendChatMessage(activity, content);
            }
        }
    }

    /** The emoji and more toggles open their footer panels (one at a time); both off closes it. */
    static final class ChatCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final IACTChatActivity activity;

        ChatCheckedListener(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Checking emoji first unchecks more. That nested call sees emoji already checked, so
            // it does not hide the footer before showEmoji opens it, and the same holds the other
            // way round.
            if (checked && button == activity.emojiToggle) {
                activity.moreToggle.setChecked(false);
                activity.footerView.showEmoji();
                activity.footerView.setEmojiItemClickListener(new ChatFooterItemListener(activity, (byte) 0));
            } else if (checked) {
                activity.emojiToggle.setChecked(false);
                activity.footerView.showMore();
            } else if (!activity.emojiToggle.isChecked() && !activity.moreToggle.isChecked()) {
                activity.hideFooter();
            }
            // The footer listener is set on every change, including when the footer has just been
            // hidden.
            activity.footerView.setListener(activity.footerListener);
        }
    }

    /**
     * Footer clicks: send, clear the input, or an item: in the phrase list the phrase goes into
     * the input, in the more panel an item opens the phrase list.
     */
    static final class ChatFooterListener implements com.fennovik.android.phone.view.ChatFooterListener {
        private final IACTChatActivity activity;

        ChatFooterListener(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(int which) {
            // which is either the send or clear code or an item position; whether R.id.mG is
            // present in the footer decides how a position is used.
            if (which == FOOTER_SEND) {
                // Send goes through performClick, so it gets the same empty-input check as the
                // button.
                activity.sendButton.performClick();
            } else if (which == FOOTER_CLEAR) {
                activity.inputEdit.setText("");
            } else if (activity.footerView.findViewById(R.id.mG) != null) {
                // Example: position 2 appends the third label from ShortCutProvider to the input.
                activity.inputEdit.append(new ShortCutProvider(activity).getLabels()[which]);
            } else {
                activity.footerView.showShortCuts();
            }
        }
    }

    /** An emoji goes into the input as its marker, drawn as the emoji. */
    static final class ChatFooterItemListener implements AdapterView.OnItemClickListener {
        private final IACTChatActivity activity;

        /**
         * The byte argument is ignored; both places that create this listener pass 0.
         */
        ChatFooterItemListener(IACTChatActivity activity, byte unused) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IACTEmojiGridViewAdapter.EmojiViewHolder holder =
                    (IACTEmojiGridViewAdapter.EmojiViewHolder) view.getTag();
            // The view's tag must be the adapter's EmojiViewHolder; its name and drawable are
            // handed to the emoji util together with the input box.
            IACTEmojiPraseUtil.setEdtEmoji(holder.name, activity.getResources().getDrawable(holder.resId), activity.inputEdit);
        }
    }

    /** New messages: the conversation is redrawn. */
    static final class ChatMessageReceiver extends IACTBroadcastReceiver {
        private final IACTChatActivity activity;

        ChatMessageReceiver(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.refreshMessages();
        }
    }

    /** A pull fetches the new messages. */
    static final class ChatRefreshListener implements RefreshListener {
        private final IACTChatActivity activity;

        ChatRefreshListener(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            requestUpdates(activity);
        }
    }

    /** The first chat ever opened fetches the new messages at once. */
    static final class ChatFirstLoadTask implements Runnable {
        private final IACTChatActivity activity;

        ChatFirstLoadTask(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            requestUpdates(activity);
        }
    }

    /** Touching the list closes the footer and the keyboard. */
    static final class ChatTouchListener implements View.OnTouchListener {
        private final IACTChatActivity activity;

        ChatTouchListener(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            closeFooter(activity);
            activity.hideKeyboard(activity.inputEdit);
            // Returning false leaves the touch to the list, so it still scrolls.
            return false;
        }
    }

    /** Touching the input closes the footer (the keyboard takes its place). */
    static final class InputTouchListener implements View.OnTouchListener {
        private final IACTChatActivity activity;

        InputTouchListener(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            closeFooter(activity);
            // Returning false lets the edit box take the touch and focus as usual.
            return false;
        }
    }

    /**
     * The title's left button closes the chat screen.
     */
    static final class ChatTitleClickListener implements View.OnClickListener {
        private final IACTChatActivity activity;

        ChatTitleClickListener(IACTChatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Replies: a sent message joins the conversation as the customer's; new messages are stored and shown. */
    static final class ChatPresenter extends RequestCallback<IACTChatActivity> {
        ChatPresenter(IACTChatActivity activity, IACTChatActivity owner) {
            super(activity, owner);
        }

        @Override
        protected void onSuccess(NetMsg msg, AProtocol ptl) {
            // A server error only shows its message: nothing is stored, and the input keeps its
            // text.
            if (ptl.serverErrCode != 0) {
                ToastUtil.show(owner, ptl.serverMsg);
            } else if (ptl instanceof IACTRequest.Send) {
                IACTRequest.Send sent = (IACTRequest.Send) ptl;
                // Stored with the customer id as both owner and sender name and with FLAG_SEND,
                // using the time and content echoed back in the reply.
                ChatStore.addMessage(sent.customerId, sent.agentId, sent.customerId, sent.time, sent.content, IACTAccounts.FLAG_SEND);
                // The input is cleared only here, after the server has accepted the message.
                owner.inputEdit.setText("");
                owner.refreshMessages();
            } else if (ptl instanceof IACTRequest.Updates) {
                // IACTManager stores the fetched messages before the redraw reads them.
                IACTManager.getInstance().receive(owner, (IACTRequest.Updates) ptl);
                owner.refreshMessages();
            }
        }

        @Override
        protected void onShowStatus(int status, NetMsg msg) {
            // Ends the pull-to-refresh state whatever status arrives, so a failed request does not
            // leave the spinner running.
            owner.refreshView.onRefreshComplete();
        }
    }
}
