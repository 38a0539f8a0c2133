package standin.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.trade.RepoData;
import standin.trade.TradeData;

/**
 * Agreed repurchase (jy_ydgh*): contracts of a status (the request's flag) whose repurchase date
 * lies in the date range, varieties, underlying securities. Replies carry rows in the screens'
 * column order with their count.
 */
public class RepoHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "jy_ydgh" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		TradeData.Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		JSONArray rows = new JSONArray();
		if (tag.equals("jy_ydgh_pzxxcx")) {
			for (String[] v : RepoData.VARIETIES) {
				rows.put(new JSONArray(v));
			}
		} else if (tag.equals("jy_ydghbdcx")) {
			int max = req.optInt("maxRows", Integer.MAX_VALUE);
			for (String[] u : RepoData.UNDERLYING) {
				if (rows.length() < max) {
					rows.put(new JSONArray().put(u[0]).put(TradeData.name(u[0], Integer.parseInt(u[1])))
							.put(u[1].equals("1") ? "深圳" : "上海").put(u[2]).put(u[3]));
				}
			}
		} else {
			String flag = req.optString("flag", ""), start = req.optString("startDate", ""), end = req.optString("endDate", "");
			synchronized (RepoData.class) {
				for (RepoData.Contract c : RepoData.contracts.getOrDefault(a.accountNo, new java.util.ArrayList<RepoData.Contract>())) {
					if ((!flag.isEmpty() && !flag.equals(c.status)) || (!start.isEmpty() && c.repurchaseDate.compareTo(start) < 0)
							|| (!end.isEmpty() && c.repurchaseDate.compareTo(end) > 0)) {
						continue;
					}
					rows.put(new JSONArray().put(c.id).put(c.code).put(c.name).put(c.tradeDate).put(c.repurchaseDate)
							.put(String.valueOf(c.qty)).put(String.format("%.2f", c.amount))
							.put(String.format("%.2f", c.repurchaseAmount())).put(String.format("%.2f", c.rate))
							.put(RepoData.STATUS_NAMES[Integer.parseInt(c.status)]));
				}
			}
		}
		return Reply.json(new JSONObject().put("count", rows.length()).put("rows", rows));
	}
}
