/*
 * Builds the customer-chat requests. Each public method fills a new message of one nested class
 * with its arguments and passes it to the private send. The private send wraps the message in a
 * normal-mode HttpRequest and hands it to RequestDispatcher. Each method uses one string as both
 * the message's flag and the request's tag. The agents, updates and send calls take the customer
 * id and session id, the same two fields that Login declares.
 */
package com.fennovik.android.phone.request;

import com.fennovik.common.net.RequestMode;
import com.fennovik.common.net.http.HttpRequest;
import com.fennovik.common.net.options.RequestOptions;
import com.fennovik.common.net.receiver.INetReceiveListener;
import com.fennovik.common.protocol.BaseProtocol;

/** The customer chat (IACT) requests to the system server: login, the agents online, new messages, send. */
public final class IACTRequest {
	private IACTRequest() {
	}

	/** Login with the trade account: the customer's id and session, and the services with their agents. */
	public static class Login extends BaseProtocol {
		public int type;
		public String mode;
		public String password;
		public String account;

		public String customerId;
		public String sessionId;
		public String[] serviceIds;
		public String[] serviceNames;
		public String[] agentIds;
		public String[] agentNames;
		public String[] avatarKeys;
		public String[] phones;
		public String[] offWorkMessages;

		public Login(String flag) {
			super(flag);
		}
	}

	/** The agents online among the given services. */
	public static class Agents extends BaseProtocol {
		public String customerId;
		public String sessionId;
		public int serviceNum;
		public String[] serviceIds;

		public String[] onlineAgentIds;

		public Agents(String flag) {
			super(flag);
		}
	}

	/** The agents' messages to the customer after the stamp, and the new stamp. */
	public static class Updates extends BaseProtocol {
		public String customerId;
		public String sessionId;
		public String latest;

		public int count;
		public String[] agentIds;
		public String[] contents;
		public String[] times;
		public String stamp;

		public Updates(String flag) {
			super(flag);
		}
	}

	/** One message from the customer to an agent; the reply gives its time. */
	public static class Send extends BaseProtocol {
		public String customerId;
		public String sessionId;
		public int kind;
		public String serviceId;
		public String agentId;
		public int contentType;
		public String content;

		public String time;

		public Send(String flag) {
			super(flag);
		}
	}

	/**
	 * Every chat request goes out with RequestOptions.create(1), so all four share one set of
	 * options, unlike the trade requests in JyRequestSender, which use 8.
	 */
	private static void send(BaseProtocol msg, String tag, INetReceiveListener listener) {
		RequestDispatcher.send(new HttpRequest(tag, RequestMode.normal, msg, RequestOptions.create(1), listener));
	}

	public static void login(int type, String mode, String password, String account, INetReceiveListener listener) {
		Login msg = new Login("iact_login");
		msg.type = type;
		msg.mode = mode;
		msg.password = password;
		msg.account = account;
		send(msg, "iact_login", listener);
	}

	/**
	 * serviceNum is sent exactly as given; nothing here checks it against the length of
	 * serviceIds.
	 */
	public static void queryAgents(INetReceiveListener listener, String customerId, String sessionId, int serviceNum, String[] serviceIds) {
		Agents msg = new Agents("iact_agents");
		msg.customerId = customerId;
		msg.sessionId = sessionId;
		msg.serviceNum = serviceNum;
		msg.serviceIds = serviceIds;
		send(msg, "iact_agents", listener);
	}

	/**
	 * latest is copied as is into the message, which also declares the stamp field named in the
	 * class comment.
	 */
	public static void queryUpdates(INetReceiveListener listener, String customerId, String sessionId, String latest) {
		Updates msg = new Updates("iact_updates");
		msg.customerId = customerId;
		msg.sessionId = sessionId;
		msg.latest = latest;
		send(msg, "iact_updates", listener);
	}

	/**
	 * kind arrives as a short and widens to the int field, so every short value is kept unchanged.
	 */
	public static void sendMessage(INetReceiveListener listener, String customerId, String sessionId, short kind, String serviceId,
			String agentId, int contentType, String content) {
		Send msg = new Send("iact_send");
		msg.customerId = customerId;
		msg.sessionId = sessionId;
		msg.kind = kind;
		msg.serviceId = serviceId;
		msg.agentId = agentId;
		msg.contentType = contentType;
		msg.content = content;
		send(msg, "iact_send", listener);
	}
}
