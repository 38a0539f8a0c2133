package standin.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.trade.RepoData;
import standin.trade.TradeData;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.Position;
import standin.trade.ZrtData;
import standin.trade.ZrtData.Application;
import standin.trade.ZrtData.Contract;

/**
 * Refinancing functions over {@link ZrtData}. Lending (ordinary account): zrtgfcx lendable
 * holdings (of one code when given), wtqr lend order, cjlswtcx applications (flag 1: the
 * cancellable ones; a date range: those of the range; else today's), wtcd cancel, qxflcx terms and
 * rates, wljhycx open contracts, wljcx one contract, wljqr early recall (flag 1, the amount in
 * shares) or extension (the amount in days, a term of the pool), hycx ended contracts of the range.
 * Borrowing (credit account): jy_wtqr with trade type JZ/JQ (handed here by ZrtbHandler), zrtedcx
 * quota, jywtcdcx applications (entrustStatus 1: cancellable), jywtcd cancel, hycx contracts (flag 0
 * open, 1 ended of the range; direction "0" cash, "1" securities), zqsqcx extension applications,
 * zxrzrq_tccccx special-margin positions.
 * Replies carry rows in the screens' column order with their count.
 */
public class ZrtHandler implements FunctionHandler {
	private static final String[] TAGS = { "zrtgfcx", "wtqr", "cjlswtcx", "wtcd", "qxflcx", "wljhycx", "wljcx", "wljqr", "hycx",
			"zrtedcx", "jywtcdcx", "jywtcd", "zqsqcx", "zxrzrq_tccccx" };

	@Override
	public String[] paths() {
		String[] paths = new String[TAGS.length];
		for (int i = 0; i < TAGS.length; i++) {
			paths[i] = TradeHandler.ROOT + TAGS[i];
		}
		return paths;
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		boolean lender = a.type == TradeData.ORDINARY;
		JSONArray rows = new JSONArray();
		String[] error = new String[1];
		synchronized (ZrtData.class) {
			switch (tag) {
			case "zrtgfcx":
				for (Position p : a.positions) {
					if (req.optString("code").isEmpty() || p.code.equals(req.optString("code"))) {
						rows.put(row(p.name, p.code, p.market, p.qty, p.available));
					}
				}
				return rows(rows);
			case "wtqr":
			case "jy_wtqr": {
				String kind = req.optString("tradeType");
				Application o = kind.equals("CJ") ? (lender ? ZrtData.lend(a, req.optString("code"), req.optLong("qty"),
						req.optString("days"), error) : null) : ZrtData.borrow(a, kind, req.optString("code"), req.optString("qty"),
								req.optString("days"), error);
				if (o == null) {
					return Reply.error(-20, error[0] == null ? "非普通账户" : error[0]);
				}
				return Reply.json(new JSONObject().put("entrustNo", o.id));
			}
			case "cjlswtcx":
			case "jywtcdcx":
				for (Application o : ZrtData.applications) {
					boolean cancellable = "1".equals(req.optString("flag"));
					String start = req.optString("startDate"), end = req.optString("endDate");
					boolean inRange = start.isEmpty() ? o.date.equals(RepoData.day(0))
							: o.date.compareTo(start) >= 0 && o.date.compareTo(end) <= 0;
					if (o.account.equals(a.accountNo) && (cancellable ? o.status.equals("已报") : inRange)) {
						Object[] r = o.row();
						rows.put(lender ? row(r[0], r[1], r[3], r[4], r[6], ZrtData.rate(o.days), r[7], r[8]) : row(r));
					}
				}
				return rows(rows);
			case "wtcd":
			case "jywtcd":
				return ZrtData.cancel(a, req.optString("orderId")) ? Reply.json(new JSONObject().put("orderId", req.optString("orderId")))
						: Reply.error(-21, "该申报不可撤单");
			case "qxflcx":
				for (String[] r : ZrtData.RATES) {
					rows.put(row(r[0], r[1]));
				}
				return rows(rows);
			case "zrtedcx":
				for (String[] r : ZrtData.RATES) {
					if (!r[0].equals(req.optString("days"))) {
						continue;
					}
					String code = req.optString("code");
					if ("JZ".equals(req.optString("tradeType"))) {
						rows.put(row("资金", "", "", "", String.format("%.2f", ZrtData.poolCash), r[1]));
					} else if (ZrtData.poolShares.containsKey(code)) {
						int market = code.startsWith("6") ? 2 : 1;
						rows.put(row(TradeData.name(code, market), code, market, ZrtData.poolShares.get(code), "", r[1]));
					}
				}
				return rows(rows);
			case "wljqr":
				if (!ZrtData.settle(a, req.optString("contractNo"), "1".equals(req.optString("flag")), req.optString("amount"), error)) {
					return Reply.error(-22, error[0]);
				}
				return Reply.json(new JSONObject().put("entrustNo", req.optString("contractNo")));
			case "zqsqcx":
				for (String[] e : ZrtData.extensions) {
					Contract c = ZrtData.contract(a, e[0]);
					if (c != null) {
						rows.put(row(c.name, "ZQ" + e[0], c.id, c.code, e[1], RepoData.day(Integer.parseInt(e[3]) + c.days
								+ Integer.parseInt(e[1])), e[2], RepoData.day(Integer.parseInt(e[3]))));
					}
				}
				return rows(rows);
			case "zxrzrq_tccccx":
				for (String[] p : ZrtData.POSITIONS) {
					rows.put(row(p[1], p[0], p[2], p[3], p[4], p[5], RepoData.day(Integer.parseInt(p[6]))));
				}
				return rows(rows);
			default:
				for (Contract c : ZrtData.contracts) {
					String no = req.optString("contractNo");
					if (!c.account.equals(a.accountNo) || !no.isEmpty() && !no.equals(c.id)) {
						continue;
					}
					boolean wanted;
					if (tag.equals("hycx")) {
						String start = req.optString("startDate"), end = req.optString("endDate", start);
						boolean ended = lender || "1".equals(req.optString("flag"));
						String dir = req.optString("direction");
						wanted = c.open() != ended && (dir.isEmpty() || dir.equals("0") == c.kind.equals("JZ"))
								&& (!ended || start.isEmpty() || c.end().compareTo(start) >= 0 && c.end().compareTo(end) <= 0);
					} else {
						wanted = c.open();
					}
					if (wanted) {
						Object[] r = c.row();
						rows.put(lender ? row(r[0], r[1], r[3], r[4], r[6], r[7], r[8], r[9], r[10], r[11]) : row(r));
					}
				}
				return rows(rows);
			}
		}
	}

	private static JSONArray row(Object... values) {
		JSONArray r = new JSONArray();
		for (Object v : values) {
			r.put(String.valueOf(v));
		}
		return r;
	}

	private static Reply rows(JSONArray rows) throws Exception {
		return Reply.json(new JSONObject().put("count", rows.length()).put("rows", rows));
	}
}
