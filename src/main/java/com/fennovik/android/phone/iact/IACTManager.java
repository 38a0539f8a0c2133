package com.fennovik.android.phone.iact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.iact.data.StatusHolder;
import com.fennovik.android.phone.iact.db.ChatStore;
import com.fennovik.android.phone.iact.model.ChatMessage;
import com.fennovik.android.phone.request.IACTRequest;
import com.fennovik.common.android.base.ActivityUtils;
import com.fennovik.common.android.phone.ABaseActivity;
import com.fennovik.common.android.phone.ActivityDelegate;
import com.fennovik.common.app.session.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kds.szkingdom.wo.android.util.IACTAccounts;

/**
 * The customer chat (IACT) session of the older app: login state, the conversations and unread
 * counts of the agents in IACTAccounts, and the new-message broadcast (ACTION_IACT_CHAT_MSG with
 * all_people, all_count, isChatting) when agents' messages come in.
 */
public class IACTManager {
	private static final IACTManager instance = new IACTManager();
	private boolean login;
	private final List<ActivityDelegate> listeners = new ArrayList<ActivityDelegate>();

	public static IACTManager getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/** The chat counts (home grid badge, agent list) are kept while logged in. */
	public boolean isEnabled() {
		return login;
	}

	public void logout() {
		login = false;
		IACTAccounts.sIactSessionId = null;
		listeners.clear();
	}

	/** Registers a screen's receiver for new messages and agents going on or off line. */
	public static void registerReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(IACTAccounts.ACTION_IACT_CHAT_MSG);
		filter.addAction(IACTAccounts.ACTION_IACT_ONLINE_CHANGE);
		context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	public static void register(Context context, BroadcastReceiver receiver) {
		registerReceiver(context, receiver);
	}

	public void addListener(ActivityDelegate delegate) {
		listeners.add(delegate);
	}

	/** Tells the listening screens that the chat data changed. */
	public void refreshData() {
		for (ActivityDelegate d : new ArrayList<ActivityDelegate>(listeners)) {
			if (d instanceof ABaseActivity) {
				((ABaseActivity) d).onDataChanged();
			}
		}
	}

	/** The unread count of the agent that serves serviceId. */
	public int getUnreadCount(String serviceId) {
		int i = IACTAccounts.sServiceID_s == null ? -1 : Arrays.asList(IACTAccounts.sServiceID_s).indexOf(serviceId);
		return i < 0 ? 0 : ChatStore.getUnread(IACTAccounts.sIactKHID, IACTAccounts.sAgentID_s[i]);
	}

	public List<ChatMessage> getChatMessages(int index) {
		return ChatStore.conversation(IACTAccounts.sIactKHID, IACTAccounts.sAgentID_s[index]);
	}

	public int getAvatarResId(String avatarKey) {
		Context c = AppContext.getContext();
		int id = c.getResources().getIdentifier("iact_avatar_" + avatarKey, "drawable", c.getPackageName());
		return id != 0 ? id : R.drawable.iact_avatar_1;
	}

	/**
	 * Stores the agents' new messages; each counts as unread unless its agent's chat is in front.
	 * New messages are broadcast (in the app) and the home screen's handler is told.
	 */
	public void receive(Context context, IACTRequest.Updates updates) {
		if (updates.stamp != null) {
			StatusHolder.setStatus(updates.stamp);
		}
		if (updates.count == 0) {
			return;
		}
		String customer = IACTAccounts.sIactKHID;
		List<String> agents = Arrays.asList(IACTAccounts.sAgentID_s);
		boolean chatFront = ActivityUtils.getRunningActivityName(context).equals("com.fennovik.android.phone.iact.activity.IACTChatActivity");
		boolean isChatting = true;
		for (int i = 0; i < updates.count; i++) {
			int j = agents.indexOf(updates.agentIds[i]);
			if (j < 0) {
				continue;
			}
			ChatStore.addMessage(customer, updates.agentIds[i], IACTAccounts.sAgentName_s[j], updates.times[i], updates.contents[i], IACTAccounts.FLAG_RECEIVE);
			if (chatFront && j == IACTAccounts.count) {
				continue;
			}
			isChatting = false;
			ChatStore.updateUnread(customer, updates.agentIds[i], ChatStore.getUnread(customer, updates.agentIds[i]) + 1, j, true);
		}
		int[] summary = ChatStore.queryUnreadSummary(context, customer, null)[0];
		context.sendBroadcast(new Intent(IACTAccounts.ACTION_IACT_CHAT_MSG).setPackage(context.getPackageName())
				.putExtra("all_people", summary[1]).putExtra("all_count", summary[0]).putExtra("isChatting", isChatting));
		IACTNotifier.getInstance().notifyUpdate();
	}
}
