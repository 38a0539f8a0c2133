package standin.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.trade.RepoData;
import standin.trade.TradeData;

/**
 * Quoted repo (jy_bjhgxx products and agreement state, ts_nrxx agreement text, ts_xyqs sign or
 * revoke, bhhg_mr buy, jy_bjhg_tqgh running repos and early repurchase) and agreed repurchase (jy_ydgh*): contracts of a status (the request's flag) whose repurchase date
 * lies in the date range, varieties, underlying securities. Replies carry rows in the screens'
 * column order with their count.
 */
public class RepoHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "jy_ydgh", TradeHandler.ROOT + "jy_bjhg", TradeHandler.ROOT + "bhhg_mr",
				TradeHandler.ROOT + "ts_" };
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
		String[] error = new String[1];
		synchronized (RepoData.class) {
			switch (tag) {
			case "jy_bjhgxx": {
				JSONObject o = new JSONObject().put("count", RepoData.PRODUCTS.length).put("balance", String.format("%.2f", a.cash))
						.put("agreementNo", RepoData.REPO_AGREEMENT).put("signed", RepoData.signed
								.getOrDefault(a.accountNo, java.util.Collections.<String>emptySet()).contains(RepoData.REPO_AGREEMENT) ? "1" : "0");
				String[] keys = { "codes", "names", "days", "rates", "minAmounts", "units", "dateFlags" };
				for (int k = 0; k < keys.length; k++) {
					JSONArray col = new JSONArray();
					for (String[] p : RepoData.PRODUCTS) {
						col.put(p[k]);
					}
					o.put(keys[k], col);
				}
				return Reply.json(o);
			}
			case "ts_nrxx":
				return Reply.json(new JSONObject().put("content", RepoData.REPO_AGREEMENT_TEXT));
			case "ts_xyqs": {
				java.util.Set<String> s = RepoData.signed.computeIfAbsent(a.accountNo, k -> new java.util.LinkedHashSet<String>());
				if ("2".equals(req.optString("signType"))) {
					s.remove(req.optString("agreementId"));
				} else {
					s.add(req.optString("agreementId"));
				}
				return Reply.json(new JSONObject().put("count", 0));
			}
			case "bhhg_mr": {
				RepoData.Repo r = RepoData.buy(a, req.optString("code"), req.optString("qty"), error);
				return r == null ? Reply.error(-1, error[0]) : Reply.json(new JSONObject().put("entrustNo", r.id));
			}
			case "jy_bjhg_tqgh":
				if ("2".equals(req.optString("flag"))) {
					return RepoData.repurchaseEarly(a, req.optString("orderId"), error) ? Reply.json(new JSONObject().put("count", 0))
							: Reply.error(-1, error[0]);
				}
				for (RepoData.Repo r : RepoData.repos.getOrDefault(a.accountNo, new java.util.ArrayList<RepoData.Repo>())) {
					if ("0".equals(r.status)) {
						rows.put(new JSONArray().put(r.id).put(r.code).put(r.name).put(String.format("%.2f", r.amount)).put(r.buyDate)
								.put(r.endDate));
					}
				}
				return Reply.json(new JSONObject().put("count", rows.length()).put("rows", rows));
			default:
				break;
			}
		}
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
