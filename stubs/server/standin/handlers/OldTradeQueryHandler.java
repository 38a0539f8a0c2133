package standin.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.StockData;
import standin.trade.TradeData;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.Order;

/**
 * The older app's trade functions beyond the core: the orders of a date range (jy_lswtcx, dates
 * yyyyMMdd); the order pad's quote of a code with the quantities the account may trade (jy_kmsl).
 */
public class OldTradeQueryHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "jy_lswtcx", TradeHandler.ROOT + "jy_kmsl" };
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
		int market = req.optString("market").matches("\\d+") ? Integer.parseInt(req.optString("market")) : 0;
		TradeHandler.Rows r = new TradeHandler.Rows("codes", "names", "markets", "types", "units", "buyable", "sellable", "funds",
				"currentPrices", "prices", "amounts", "colors");
		for (StockData.Stock s : StockData.stocks) {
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
}
