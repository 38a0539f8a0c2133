package standin.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.StockData;

/**
 * Price warnings on the auth station (204), kept per user (identifier type + identifier): "set"
 * applies the orders (orderType 1 add, 2 modify, 0 delete; an add of a warning the user already has
 * for that stock, service and direction replaces it) and answers how many it applied; "select"
 * lists the user's warnings, newest first, each with its order (id, service, price, direction).
 */
public class WarningHandler implements FunctionHandler {
	/** user -> orderId -> order. */
	static final Map<String, Map<Integer, JSONObject>> warnings = new LinkedHashMap<String, Map<Integer, JSONObject>>();
	private static int nextOrderId = 1;

	@Override
	public String[] paths() {
		return new String[] { "/api/system/warning/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		synchronized (warnings) {
			switch (call.path) {
			case "/api/system/warning/set":
				return set(req.optString("identifierType") + ":" + req.optString("identifier"), req.optJSONArray("orders"));
			case "/api/system/warning/select":
				return select(req.optString("loginType") + ":" + req.optString("loginId"));
			default:
				return null;
			}
		}
	}

	private static Reply set(String user, JSONArray orders) throws Exception {
		if (user.equals(":")) {
			return Reply.error(1, "用户未登录");
		}
		Map<Integer, JSONObject> mine = warnings.computeIfAbsent(user, k -> new LinkedHashMap<Integer, JSONObject>());
		int applied = 0;
		for (int i = 0; orders != null && i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			int orderId = order.optInt("orderId");
			switch (order.optInt("orderType")) {
			case 1:
				mine.values().removeIf(o -> same(o, order));
				order.put("orderId", String.valueOf(nextOrderId));
				order.put("bDate", String.valueOf(StockData.dataDate));
				mine.put(nextOrderId++, order);
				applied++;
				break;
			case 2:
				if (mine.containsKey(orderId)) {
					order.put("bDate", String.valueOf(StockData.dataDate));
					mine.put(orderId, order);
					applied++;
				}
				break;
			case 0:
				if (mine.remove(orderId) != null || mine.values().removeIf(o -> same(o, order))) {
					applied++;
				}
				break;
			}
		}
		return Reply.json(new JSONObject().put("count", applied));
	}

	private static boolean same(JSONObject a, JSONObject b) {
		return a.optString("stockCode").equals(b.optString("stockCode")) && a.optString("marketId").equals(b.optString("marketId"))
				&& a.optInt("serviceId") == b.optInt("serviceId") && a.optString("up").equals(b.optString("up"));
	}

	private static Reply select(String user) throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>(warnings.getOrDefault(user, new LinkedHashMap<Integer, JSONObject>()).values());
		JSONArray market = new JSONArray(), code = new JSONArray(), op = new JSONArray(), date = new JSONArray();
		JSONArray orderId = new JSONArray(), serviceId = new JSONArray(), price = new JSONArray(), up = new JSONArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject o = mine.get(i);
			market.put(o.optString("marketId"));
			code.put(o.optString("stockCode"));
			op.put(o.optString("stockName") + " " + describe(o));
			date.put(o.optString("bDate"));
			orderId.put(o.optInt("orderId"));
			serviceId.put(o.optInt("serviceId"));
			price.put(o.optString("price"));
			up.put(o.optString("up"));
		}
		return Reply.json(new JSONObject().put("count", mine.size()).put("marketId", market).put("stockCode", code).put("op", op)
				.put("bDate", date).put("orderId", orderId).put("serviceId", serviceId).put("price", price).put("up", up));
	}

	/** The warning in words: price above/below, day's change above/below, or the service's own event. */
	static String describe(JSONObject o) {
		boolean up = "1".equals(o.optString("up"));
		switch (o.optInt("serviceId")) {
		case 8201:
			return (up ? "股价涨到" : "股价跌到") + o.optString("price");
		case 8202:
			return (up ? "日涨幅超过" : "日跌幅超过") + String.format("%.2f%%", o.optDouble("price") * 100);
		case 8207:
			return "跌停提醒";
		default:
			return "提醒" + o.optInt("serviceId");
		}
	}
}
