package standin.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.StockData;
import standin.trade.NewShareData;
import standin.trade.RepoData;
import standin.trade.RepobData;
import standin.trade.TradeData;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.Order;

/**
 * The older app's trade functions beyond the core: the orders of a date range (jy_lswtcx, dates
 * yyyyMMdd); the order pad's quote of a code (a listed or a quote-transfer one) with the quantities
 * the account may trade (jy_kmsl); the assets by currency (jy_zccx); the fund flow of a date range,
 * from the deals (jy_zjls); the statement from a date (dzdcx, which the old app asks at its news
 * station, /api/news/); new shares: allotment numbers of a date range and the quota per market
 * (jy_phcx, from NewShareData).
 */
public class OldTradeQueryHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "jy_lswtcx", TradeHandler.ROOT + "jy_kmsl", TradeHandler.ROOT + "jy_zccx",
				TradeHandler.ROOT + "jy_zjls", "/api/news/dzdcx",
				TradeHandler.ROOT + "jy_phcx" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		if (call.path.endsWith("jy_kmsl")) {
			return quote(a, req);
		}
		if (call.path.endsWith("jy_zccx")) {
			return assets(a);
		}
		if (call.path.endsWith("jy_zjls")) {
			return fundFlow(a, req.optString("startDate"), req.optString("endDate"));
		}
		if (call.path.endsWith("jy_phcx")) {
			return newShares(a, req.optString("startDate", "0"), req.optString("endDate", "99999999"));
		}
		if (call.path.endsWith("dzdcx")) {
			return fundFlow(a, req.optString("startDate"), "99999999");
		}
		String from = req.optString("startDate"), to = req.optString("endDate");
		TradeHandler.Rows r = new TradeHandler.Rows("orderIds", "codes", "names", "sides", "prices", "qty", "filled", "statuses",
				"times", "dates");
		for (Order o : a.orders) {
			if (o.date.compareTo(from) >= 0 && o.date.compareTo(to) <= 0) {
				r.add(o.id, o.code, o.name, o.side, o.price, o.qty, o.filled, o.status, o.time, o.date);
			}
		}
		return Reply.json(r.json());
	}

	/**
	 * Each market's entry of the code (the market asked, else every market that lists it): five
	 * asks a cent apart above the last price, five bids from the last price down, their volumes
	 * from the day's volume; buyable = whole lots of 100 the account's cash (and credit room) pays
	 * at the price asked (else the last price); sellable = the position's available shares.
	 */
	static Reply quote(Account a, JSONObject req) throws Exception {
		if (RepobData.bond(req.optString("code")) != null) {
			return RepobData.quote(a, req);
		}
		if (RepoData.exchangeProduct(req.optString("code")) != null) {
			return RepoData.query("jy_kmsl", a, req);
		}
		if ("n".equals(req.optString("tradeType")) || "p".equals(req.optString("tradeType"))) {
			return RepoData.pledgeQuote(a, req);
		}
		int market = req.optString("market").matches("\\d+") ? Integer.parseInt(req.optString("market")) : 0;
		TradeHandler.Rows r = new TradeHandler.Rows("codes", "names", "markets", "types", "units", "buyable", "sellable", "funds",
				"currentPrices", "prices", "amounts", "colors");
		List<StockData.Stock> listed = new ArrayList<StockData.Stock>(StockData.stocks);
		listed.addAll(StockData.transfers);
		for (StockData.Stock s : listed) {
			if (!s.code.equals(req.optString("code")) || (market > 0 && s.market != market)) {
				continue;
			}
			JSONArray prices = new JSONArray(), amounts = new JSONArray(), colors = new JSONArray();
			for (int i = 0; i < 10; i++) {
				double p = i < 5 ? s.zjcj + 0.01 * (i + 1) : s.zjcj - 0.01 * (i - 5);
				prices.put(String.format("%.2f", p));
				amounts.put(String.valueOf((long) (s.cjss / 1000 / (i % 5 + 1))));
				colors.put(Math.round(p * 100) > Math.round(s.zrsp * 100) ? 2 : Math.round(p * 100) < Math.round(s.zrsp * 100) ? 0 : 1);
			}
			double asked = req.optString("price").matches("[0-9.]+") ? Double.parseDouble(req.optString("price")) : 0;
			double room = a.cash + (a.type == TradeData.CREDIT ? a.creditLine - a.debt : 0);
			long buyable = (long) (room / (asked > 0 ? asked : s.zjcj) / 100) * 100;
			TradeData.Position held = a.position(s.code);
			r.add(s.code, s.name, s.market, s.type, "股", String.valueOf(buyable), String.valueOf(held == null ? 0 : held.available),
					String.format("%.2f", a.cash), String.format("%.2f", s.zjcj), prices, amounts, colors);
		}
		return r.json().getInt("count") == 0 ? Reply.error(-6, "证券代码不存在") : Reply.json(r.json());
	}

	/** Renminbi (the account's money), Hong Kong and US dollars (none): balance, available, market value, total, profit. */
	static Reply assets(Account a) throws Exception {
		double profit = 0;
		for (TradeData.Position p : a.positions) {
			profit += (TradeData.price(p.code, p.market) - p.cost) * p.qty;
		}
		String[] rmb = { String.format("%.2f", a.cash + a.frozen), String.format("%.2f", a.cash), String.format("%.2f", a.marketValue()),
				String.format("%.2f", a.cash + a.frozen + a.marketValue() - a.debt), String.format("%.2f", profit) };
		TradeHandler.Rows r = new TradeHandler.Rows("names", "prices", "volumes", "amounts", "changes");
		r.add((Object[]) rmb);
		r.add("0.00", "0.00", "0.00", "0.00", "0.00");
		r.add("0.00", "0.00", "0.00", "0.00", "0.00");
		return Reply.json(r.json());
	}

	/** Each deal of the range (the statement's: from its date on) moves cash (a buy out, a sell in); the balance after it is counted back from today's cash. */
	static Reply fundFlow(Account a, String from, String to) throws Exception {
		List<TradeData.Deal> deals = new ArrayList<TradeData.Deal>(a.deals);
		double[] balances = new double[deals.size()];
		double balance = a.cash;
		for (int i = deals.size() - 1; i >= 0; i--) {
			balances[i] = balance;
			TradeData.Deal d = deals.get(i);
			balance -= "B".equals(d.side) ? -d.price * d.qty : d.price * d.qty;
		}
		TradeHandler.Rows r = new TradeHandler.Rows("dates", "times", "kinds", "amounts", "balances", "notes", "names", "codes", "qty",
				"prices");
		for (int i = 0; i < deals.size(); i++) {
			TradeData.Deal d = deals.get(i);
			if (d.date.compareTo(from) >= 0 && d.date.compareTo(to) <= 0) {
				r.add(d.date, d.time, "B".equals(d.side) ? "证券买入" : "证券卖出", "B".equals(d.side) ? -d.price * d.qty : d.price * d.qty,
						balances[i], d.name + " " + d.qty, d.name, d.code, d.qty, d.price);
			}
		}
		return Reply.json(r.json());
	}

	static Reply newShares(Account a, String from, String to) throws Exception {
		TradeHandler.Rows r = new TradeHandler.Rows("dates", "codes", "names", "startNos", "numbers", "qty");
		for (NewShareData.Subscription s : NewShareData.subscriptions) {
			if (s.account.equals(a.accountNo) && s.date.compareTo(from) >= 0 && s.date.compareTo(to) <= 0) {
				r.add(s.date, s.code, s.name, String.valueOf(NewShareData.firstNumber(s)),
						s.qty / NewShareData.lot(s.market), s.qty);
			}
		}
		JSONObject o = r.json();
		TradeHandler.Rows q = new TradeHandler.Rows("quotaMarkets", "holders", "quotas");
		for (Map.Entry<Integer, String> h : a.holders.entrySet()) {
			q.add(h.getKey() == 2 ? "上海" : "深圳", h.getValue(), NewShareData.quota(a, h.getKey()));
		}
		JSONObject quota = q.json();
		o.put("quotaCount", quota.getInt("count"));
		for (String k : new String[] { "quotaMarkets", "holders", "quotas" }) {
			o.put(k, quota.get(k));
		}
		return Reply.json(o);
	}
}
