package standin.handlers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.IactData;
import standin.trade.TradeData;

/**
 * The customer chat (IACT): iact_login (a trade account and its password, or its live trade session key: the customer id, a
 * session, the services and agents), iact_agents (those online), iact_updates (the agents'
 * messages after a stamp), iact_send (a customer's message to an agent). All but the login need
 * the session the login gave. Beside them, the system's messages (xtxx: the off-work entries) and the
 * chat customer's trade client (jy_khxx: customer id, session, branch, market in; account, name, branch out).
 */
public class IactHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/iact_", "/api/system/xtxx", TradeHandler.ROOT + "jy_khxx" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		if (call.path.startsWith(TradeHandler.ROOT)) {
			JSONArray in = req.optJSONArray("entries");
			TradeData.Account a = in == null ? null : TradeData.session(in.optString(1));
			if (a == null || !in.optString(0).equals("KH" + a.accountNo)) {
				return Reply.error(-2, "会话已失效，请重新登录");
			}
			return Reply.json(new JSONObject().put("entries", new JSONArray().put(a.accountNo).put(a.customerName).put(a.branch)));
		}
		String function = call.path.substring("/api/system/".length());
		if (function.equals("xtxx")) {
			return Reply.json(new JSONObject().put("entries", new JSONArray(IactData.offWorkEntries())));
		}
		if (function.equals("iact_login")) {
			String session = TradeData.login(req.optString("account"), req.optString("password"), req.optInt("type", TradeData.ORDINARY));
			TradeData.Account traded = TradeData.session(req.optString("password"));
			if (session == null && traded != null && traded.accountNo.equals(req.optString("account"))) {
				session = req.optString("password");
			}
			if (session == null) {
				return Reply.error(-1, "账号或密码错误");
			}
			JSONObject out = new JSONObject().put("customerId", "KH" + req.optString("account")).put("sessionId", session);
			String[] keys = { "agentIds", "serviceIds", "serviceNames", "agentNames", "avatarKeys", "phones", "offWorkMessages" };
			for (int k = 0; k < keys.length; k++) {
				JSONArray column = new JSONArray();
				for (String[] agent : IactData.agents) {
					column.put(agent[k]);
				}
				out.put(keys[k], k == 6 ? new JSONArray(IactData.offWorkEntries()) : column);
			}
			return Reply.json(out);
		}
		TradeData.Account account = TradeData.session(req.optString("sessionId"));
		if (account == null || !req.optString("customerId").equals("KH" + account.accountNo)) {
			return Reply.error(-2, "会话已失效，请重新登录");
		}
		String customer = req.optString("customerId");
		if (function.equals("iact_agents")) {
			return Reply.json(new JSONObject().put("onlineAgentIds", new JSONArray(IactData.online)));
		} else if (function.equals("iact_updates")) {
			String latest = req.optString("latest", "0");
			List<IactData.Message> list = IactData.toCustomerAfter(customer, Long.parseLong(latest.isEmpty() ? "0" : latest));
			JSONArray agents = new JSONArray(), contents = new JSONArray(), times = new JSONArray();
			for (IactData.Message m : list) {
				agents.put(m.agent);
				contents.put(m.content);
				times.put(m.time);
			}
			return Reply.json(new JSONObject().put("count", list.size()).put("agentIds", agents).put("contents", contents)
					.put("times", times).put("stamp", String.valueOf(IactData.lastSeq())));
		} else if (function.equals("iact_send")) {
			if (req.optString("content").trim().isEmpty()) {
				return Reply.error(-3, "消息不能为空");
			}
			IactData.Message m = IactData.add(customer, req.optString("agentId"), req.optString("content"), true);
			return Reply.json(new JSONObject().put("time", m.time));
		}
		return Reply.error(-4, "未知功能 " + function);
	}
}
