package com.fennovik.android.phone.iact.db;

import android.content.Context;

import com.fennovik.android.phone.iact.model.ChatMessage;
import com.fennovik.common.android.base.prefs.SharedPrefs;

import kds.szkingdom.wo.android.util.IACTAccounts;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer chat's history: one conversation per customer and agent (kept in preferences
 * "iact_chat_history" when saved), with the agent's unread count.
 */
public class ChatStore {
	private static final ChatStore instance = new ChatStore();
	private static final Map<String, List<ChatMessage>> conversations = new HashMap<String, List<ChatMessage>>();
	private static final Map<String, Integer> unread = new HashMap<String, Integer>();

	public static ChatStore getInstance() {
		return instance;
	}

	/** The conversation (one list, kept up to date), read from the saved history the first time. */
	public static List<ChatMessage> conversation(String customerId, String agentId) {
		String key = customerId + "|" + agentId;
		List<ChatMessage> list = conversations.get(key);
		if (list == null) {
			list = new ArrayList<ChatMessage>();
			try {
				JSONArray saved = new JSONArray((String) SharedPrefs.get("iact_chat_history", key, "[]"));
				for (int i = 0; i < saved.length(); i++) {
					JSONArray m = saved.getJSONArray(i);
					list.add(new ChatMessage(m.getString(0), m.getString(1), m.getString(2), m.getInt(3)));
				}
			} catch (JSONException e) {
				list.clear();
			}
			conversations.put(key, list);
		}
		return list;
	}

	public int getMessageCount(String customerId, String agentId) {
		return conversation(customerId, agentId).size();
	}

	public static void addMessage(String customerId, String agentId, String name, String time, String content, int senderType) {
		conversation(customerId, agentId).add(new ChatMessage(name, time, content, senderType));
	}

	/** Unread true sets the agent's unread count; false marks the conversation read (count 0). */
	public static void updateUnread(String customerId, String agentId, int count, int position, boolean isUnread) {
		unread.put(customerId + "|" + agentId, isUnread ? count : 0);
	}

	public static int getUnread(String customerId, String agentId) {
		Integer n = unread.get(customerId + "|" + agentId);
		return n == null ? 0 : n;
	}

	public static void save(Context context, String agentId, String customerId) {
		JSONArray out = new JSONArray();
		for (ChatMessage m : conversation(customerId, agentId)) {
			out.put(new JSONArray().put(m.getName()).put(m.getTime()).put(m.getContent()).put(m.getSenderType()));
		}
		SharedPrefs.put("iact_chat_history", customerId + "|" + agentId, out.toString());
	}

	/** The unread counts of the customer's agents (IACTAccounts.sAgentID_s), in their order; appId names the app they belong to. */
	public static int[] queryUnreadCounts(Context context, String customerId, String appId) {
		String[] agentIds = IACTAccounts.sAgentID_s;
		int[] counts = new int[agentIds == null ? 0 : agentIds.length];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = getUnread(customerId, agentIds[i]);
		}
		return counts;
	}

	/** {{all unread messages, agents with unread messages}}. */
	public static int[][] queryUnreadSummary(Context context, String customerId, String appId) {
		int all = 0, people = 0;
		for (int n : queryUnreadCounts(context, customerId, appId)) {
			all += n;
			people += n > 0 ? 1 : 0;
		}
		return new int[][] { { all, people } };
	}
}
