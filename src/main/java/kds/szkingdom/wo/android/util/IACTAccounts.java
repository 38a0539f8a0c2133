/*
 * Process-wide holder for the online customer-service session. It defines broadcast action names,
 * send and receive flags and service-type id constants, plus public static fields that other code
 * fills with the customer id, session id and parallel per-service and per-agent arrays. Because
 * everything is static and mutable, every caller shares one copy of this state. toMyString renders
 * the arrays and count as labelled, multi-line text for logging.
 */
package kds.szkingdom.wo.android.util;

/**
 * IACT帐户服务类型
 * @file IACTAccounts.java
 */
public class IACTAccounts {

	public static final String ACTION_IACT_ONLINE_CHANGE = "ACTION_IACT_ONLINE_CHANGE";
	public static final String ACTION_IACT_CHAT_MSG = "ACTION_IACT_CHAT_MSG";
	public static final String ACTION_IACT_LOGOUT = "ACTION_IACT_LOGOUT";

	public final static int FLAG_RECEIVE = 0;
	public final static int FLAG_SEND = 1;
	public final static String ServiceID_YYB = "0"; // 营业部
	public final static String ServiceID_KFDL = "1";
	public final static String ServiceID_KHJL = "2"; // 客户经理
	public final static String ServiceID_TAGW = "3";
	public final static String ServiceID_SYSTEM = "10000";
	public final static int TYPE_SHORTCUT_SALUTATION = 1; // 问候语
	public final static int TYPE_SHORTCUT_GENERAL = 2;// 常用语

	/**
	 * Shared mutable counter; toMyString prints it last under its own label.
	 */
	public static int count = 0;

	public static String sIactKHID;
	public static String sIactSessionId;
	/**
	 * The string arrays below may be null, and toMyString treats null the same as an empty array.
	 */
	public static String[] sServiceID_s;
	public static String[] sServiceName_s;
	public static String[] sAgentID_s;
	public static String[] sAgentName_s;
	public static String[] sOffWorkMsg_s;
	public static String[] sPhone_s;
	public static String[] sAgentID_online_s;
	public static short wPingTime;
	public static short dwServiceNum;

	/**
	 * Each array is printed in its own bracketed section on a new line, with elements joined by a
	 * comma and space, and a null or empty array gives an empty pair of brackets. Example:
	 * sServiceID_s = {"0","2"} yields the section [0, 2]. sIactKHID, sIactSessionId, wPingTime and
	 * dwServiceNum are not included.
	 */
	public static String toMyString() {
		StringBuilder str = new StringBuilder();
		str.append("客服类型:[");
		int i = 0;
		if (sServiceID_s != null && sServiceID_s.length > 0) {
			for (i = 0; i < sServiceID_s.length; i++) {
				if (i > 0) {
					str.append(", ");
				}
				str.append(sServiceID_s[i]);
			}
		}

		str.append("]\n客服类型名称:[");
		if (sServiceName_s != null && sServiceName_s.length > 0) {
			for (i = 0; i < sServiceName_s.length; i++) {
				if (i > 0) {
					str.append(", ");
				}
				str.append(sServiceName_s[i]);
			}
		}

		str.append("]\n座席ID:[");
		if (sAgentID_s != null && sAgentID_s.length > 0) {
			for (i = 0; i < sAgentID_s.length; i++) {
				if (i > 0) {
					str.append(", ");
				}
				str.append(sAgentID_s[i]);
			}
		}

		str.append("]\n座席姓名:[");
		if (sAgentName_s != null && sAgentName_s.length > 0) {
			for (i = 0; i < sAgentName_s.length; i++) {
				if (i > 0) {
					str.append(", ");
				}
				str.append(sAgentName_s[i]);
			}
		}

		str.append("]\n离线座席提示内容:[");
		if (sOffWorkMsg_s != null && sOffWorkMsg_s.length > 0) {
			for (i = 0; i < sOffWorkMsg_s.length; i++) {
				if (i > 0) {
					str.append(", ");
				}
				str.append(sOffWorkMsg_s[i]);
			}
		}

		str.append("]\n在线座席id:[");
		if (sAgentID_online_s != null && sAgentID_online_s.length > 0) {
			for (i = 0; i < sAgentID_online_s.length; i++) {
				if (i > 0) {
					str.append(", ");
				}
				str.append(sAgentID_online_s[i]);
			}
		}

		str.append("]\n服务电话:[");
		if (sPhone_s != null && sPhone_s.length > 0) {
			for (i = 0; i < sPhone_s.length; i++) {
				if (i > 0) {
					str.append(", ");
				}
				str.append(sPhone_s[i]);
			}
		}

		str.append("]\n当前选择count:");
		str.append(count);

		return str.toString();
	}
}
