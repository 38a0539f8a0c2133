package standin.handlers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.trade.RepoData;
import standin.trade.RepobData;
import standin.trade.TradeData;

/**
 * Quote-transfer intention orders (jy_bjzr_yxd), exchange bond repo (rzrq_hycx with type "Z": queryFlag 1 the standard bonds of the pledged
 * bonds, else the repos not yet expired; other rzrq_hycx requests go to RzrqHandler), quoted repo (jy_bjhgxx products and the state of the repo agreement, which ContractHandler's
 * ts_nrxx/ts_xyqs show and sign; bhhg_mr buy, jy_bjhg_hgcdcx/hgcd today's buys and their cancel, jy_bjhg_tqgh running repos and early repurchase) and agreed repurchase (jy_ydgh*): contracts of a status (the request's flag) whose repurchase date
 * lies in the date range, varieties, underlying securities. Replies carry rows in the screens'
 * column order with their count.
 */
public class RepoHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "jy_ydgh", TradeHandler.ROOT + "jy_bjhg", TradeHandler.ROOT + "bhhg_mr",
				TradeHandler.ROOT + "rzrq_hycx", TradeHandler.ROOT + "jy_bjzr_yxd",
				TradeHandler.ROOT + "bjzr_lswtcx", TradeHandler.ROOT + "jy_dyywzcx", TradeHandler.ROOT + "bjhg_yyzzcx",
				TradeHandler.ROOT + "jy_xgsg", TradeHandler.ROOT + "jy_qzxqcx", TradeHandler.ROOT + "jy_wtqr" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		if (tag.equals("jy_wtqr") && RepobData.handles(req.optString("flag"))) {
			return RepobData.order(TradeHandler.account(req), req);
		}
		if (tag.equals("jy_wtqr") && !"7".equals(req.optString("flag")) && !"NH".equals(req.optString("flag"))
				&& !"ZH".equals(req.optString("flag")) && !"n".equals(req.optString("flag")) && !"p".equals(req.optString("flag"))) {
			return new ZrtbHandler().handle(call);
		}

		TradeData.Account a = TradeHandler.account(req);
		if (a == null) {
			a = TradeData.session(req.optString("session", null));
		}
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		JSONArray rows = new JSONArray();
		String[] error = new String[1];
		if (tag.equals("jy_bjzr_yxd")) {
			for (String[] o : RepoData.INTENTIONS) {
				rows.put(new JSONArray().put(o[0]).put(o[1]).put("B".equals(o[2]) ? "意向买入" : "意向卖出").put(o[3]).put(o[4]).put(o[5])
						.put(o[6]));
			}
			return Reply.json(new JSONObject().put("count", rows.length()).put("rows", rows));
		}
		if (tag.equals("rzrq_hycx")) {
			if (!"Z".equals(req.optString("type"))) {
				return new RzrqHandler().handle(call);
			}
			if ("1".equals(req.optString("queryFlag"))) {
				for (String[] b : RepoData.PLEDGED) {
					double standard = Double.parseDouble(b[2]) * 100 * Double.parseDouble(b[3]);
					rows.put(new JSONArray().put(b[0]).put(b[1]).put(b[2]).put(b[3]).put(String.format("%.2f", standard))
							.put(String.format("%.2f", standard - Double.parseDouble(b[4]))));
				}
			} else {
				for (String[] r : RepoData.exchangeRepos) {
					String end = RepoData.day(Integer.parseInt(r[7]));
					if (end.compareTo(RepoData.day(0)) >= 0) {
						rows.put(new JSONArray().put(r[0]).put(r[1]).put(r[2]).put(r[3]).put(r[4]).put(r[5])
								.put(RepoData.day(Integer.parseInt(r[6]))).put(end));
					}
				}
			}
			return Reply.json(new JSONObject().put("count", rows.length()).put("rows", rows));
		}
		synchronized (RepoData.class) {
			Reply answered = RepoData.query(tag, a, req);
			if (answered != null) {
				return answered;
			}
			switch (tag) {
			case "jy_bjhgxx": {
				JSONObject o = new JSONObject().put("count", RepoData.PRODUCTS.length).put("balance", String.format("%.2f", a.cash))
						.put("agreementNo", RepoData.REPO_AGREEMENT).put("signed", RepoData.signed(a.accountNo) ? "1" : "0");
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
			case "bhhg_mr": {
				RepoData.Repo r = RepoData.buy(a, req.optString("code"), req.optString("qty"), error);
				return r == null ? Reply.error(-1, error[0]) : Reply.json(new JSONObject().put("entrustNo", r.id));
			}
			case "jy_bjhg_hgcd":
				return RepoData.cancelBuy(a, req.optString("orderId"), error) ? Reply.json(new JSONObject().put("count", 0))
						: Reply.error(-1, error[0]);
			case "jy_bjhg_hgcdcx":
			case "jy_bjhg_tqgh":
				if ("2".equals(req.optString("flag"))) {
					return RepoData.repurchaseEarly(a, req.optString("orderId"), error) ? Reply.json(new JSONObject().put("count", 0))
							: Reply.error(-1, error[0]);
				}
				for (RepoData.Repo r : RepoData.repos.getOrDefault(a.accountNo, new ArrayList<RepoData.Repo>())) {
					if ("0".equals(r.status) && (tag.equals("jy_bjhg_tqgh") || r.buyDate.equals(RepoData.day(0)))) {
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
				for (RepoData.Contract c : RepoData.contracts.getOrDefault(a.accountNo, new ArrayList<RepoData.Contract>())) {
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
