package standin.handlers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.StockData;
import standin.trade.RzrqData;
import standin.trade.TradeData;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.Order;

/**
 * The credit (margin) account's functions (/api/trade/rzrq_*), computed from the credit account
 * of the request's session and its margin book (RzrqData): the credit pad's quote with the
 * quantities the credit trade type may trade (rzrq_kmsl), credit orders (rzrq_wtqr, rzrq_sj_wtqr
 * at the market price) and their cancel (rzrq_wtcd); the assets and liabilities (rzrq_zcfzcx: the
 * overview, financing, short selling and the totals, one row in renminbi; rzrq_zjhk gives the same to
 * the cash repayment form) and the direct cash repayment of the financing debt (rzrq_zjhk_qd); the
 * shares of a code that may be returned (rzrq_hqsl: held and still owed) and their direct return
 * (rzrq_dbmr with trade type PQ); the credit account's deals of today (rzrq_drcjcx) or of a date
 * range (rzrq_lscjcx, beginDate..endDate yyyyMMdd); the contracts (rzrq_hycx with the lists' query
 * type), or without one the repayments of the contract it names (contractNo; none or empty: every
 * contract's); collateral moved
 * between the credit and the customer's ordinary account (rzrq_dbmr with direction "SZ" out of
 * credit, "BZ" into it) and the look-up before it (rzrq_dbhzcx: the code's name and the shares
 * that may move).
 */
public class RzrqHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { TradeHandler.ROOT + "rzrq_" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(TradeHandler.ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		Account a = TradeHandler.account(req);
		if (a == null) {
			return TradeHandler.NOT_LOGGED_IN;
		}
		if (a.type != TradeData.CREDIT) {
			return Reply.error(-10, "非信用账户");
		}
		String[] error = new String[1];
		String direction = req.optString("direction");
		if (tag.equals("rzrq_dbmr") && (direction.equals("SZ") || direction.equals("BZ"))) {
			return RzrqData.moveCollateral(a, req.optString("code"), req.optLong("qty"), direction.equals("SZ"), error)
					? Reply.json(new JSONObject().put("available", RzrqData.movable(a, req.optString("code"), direction.equals("SZ"))))
					: Reply.error(-9, error[0]);
		}
		switch (tag) {
		case "rzrq_dbhzcx": {
			Account from = direction.equals("BZ") ? RzrqData.ordinaryOf(a) : a;
			TradeData.Position held = from == null ? null : from.position(req.optString("code"));
			String name = TradeData.name(req.optString("code"), held == null ? 0 : held.market);
			return Reply.json(new JSONObject().put("name", name).put("marketId", held == null ? 0 : held.market)
					.put("available", RzrqData.movable(a, req.optString("code"), !direction.equals("BZ"))));
		}
		case "rzrq_hycx":
			return Reply.json(req.has("queryType") ? contracts(a, req) : repayments(req.optString("contractNo")));
		case "rzrq_kmsl":
			return quote(a, req);
		case "rzrq_wtqr":
		case "rzrq_sj_wtqr": {
			int market = req.optInt("market");
			double price = tag.equals("rzrq_wtqr") ? req.optDouble("price") : TradeData.price(req.optString("code"), market);
			Order o = RzrqData.order(a, req.optString("tradeType"), req.optString("code"), market, price, req.optLong("qty"), error);
			return o == null ? Reply.error(-2, error[0]) : Reply.json(new JSONObject().put("orderId", o.id).put("status", o.status));
		}
		case "rzrq_wtcd":
			return RzrqData.cancel(a, req.optString("orderId")) ? Reply.json(new JSONObject().put("orderId", req.optString("orderId")))
					: Reply.error(-3, "该委托不可撤单");
		case "rzrq_hqsl": {
			String code = req.optString("code");
			TradeData.Position held = a.position(code);
			TradeHandler.Rows r = new TradeHandler.Rows("codes", "names", "available", "markets");
			r.add(code, TradeData.name(code, held == null ? 2 : held.market),
					String.valueOf(Math.min(held == null ? 0 : held.available, RzrqData.sharesOwed(code))),
					held == null ? 2 : held.market);
			return Reply.json(r.json());
		}
		case "rzrq_dbmr":
			if (!"PQ".equals(req.optString("tradeType"))) {
				return Reply.error(-404, "no trade type " + req.optString("tradeType"));
			}
			return RzrqData.repayShares(a, req.optString("code"), req.optLong("qty"), error)
					? Reply.json(new JSONObject().put("owed", RzrqData.sharesOwed(req.optString("code"))))
					: Reply.error(-8, error[0]);
		case "rzrq_drcjcx":
		case "rzrq_lscjcx": {
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String from = tag.equals("rzrq_drcjcx") ? today : req.optString("beginDate");
			String to = tag.equals("rzrq_drcjcx") ? today : req.optString("endDate");
			TradeHandler.Rows r = new TradeHandler.Rows("orderIds", "codes", "names", "sides", "prices", "qty", "dates", "times");
			for (TradeData.Deal d : a.deals) {
				if (d.date.compareTo(from) >= 0 && d.date.compareTo(to) <= 0) {
					r.add(d.orderId, d.code, d.name, d.side, d.price, d.qty, d.date, d.time);
				}
			}
			return Reply.json(r.json());
		}
		case "rzrq_zcfzcx":
		case "rzrq_zjhk":
			return Reply.json(assetsAndDebts(a));
		case "rzrq_zjhk_qd":
			return RzrqData.repayCash(a, req.optDouble("amount"), error) ? Reply.json(new JSONObject().put("debt", a.debt))
					: Reply.error(-7, error[0]);
		default:
			return Reply.error(-404, "no function " + tag);
		}
	}

	/**
	 * The code's entry in each market that lists it (the market asked, else all): five asks a cent
	 * apart above the last price, five bids from it down; buyable by the trade type (BD and
	 * buy-to-repay: cash; BR: the available margin within the credit line; SR shows it as
	 * sellable: the available margin), sellable = the available shares.
	 */
	static Reply quote(Account a, JSONObject req) throws Exception {
		int market = req.optString("market").matches("\\d+") ? Integer.parseInt(req.optString("market")) : 0;
		String type = req.optString("tradeType");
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
			double price = asked > 0 ? asked : s.zjcj;
			double margin = RzrqData.availableMargin(a) / RzrqData.MARGIN_RATIO;
			double room = type.equals("BR") ? Math.min(margin, a.creditLine - a.debt) : type.equals("SR") ? margin : a.cash;
			long byRoom = (long) (room / price / 100) * 100;
			TradeData.Position held = a.position(s.code);
			long sellable = type.equals("SR") ? byRoom : held == null ? 0 : held.available;
			r.add(s.code, s.name, s.market, s.type, "股", String.valueOf(byRoom), String.valueOf(sellable),
					String.format("%.2f", a.cash), String.format("%.2f", s.zjcj), prices, amounts, colors);
		}
		return r.json().getInt("count") == 0 ? Reply.error(-6, "证券代码不存在") : Reply.json(r.json());
	}

	static JSONObject assetsAndDebts(Account a) throws Exception {
		double shortDebt = RzrqData.shortDebt();
		double assets = a.cash + a.frozen + a.marketValue() + RzrqData.shortProceeds;
		double debts = a.debt + shortDebt;
		double financed = 0, financedValue = 0, sold = 0;
		long returned = 0;
		int rz = 0, rq = 0;
		for (RzrqData.Contract c : RzrqData.contracts) {
			if (c.kind.equals("RZ")) {
				rz++;
				financed += c.amount();
				financedValue += c.qty * TradeData.price(c.code, c.market);
			} else {
				rq++;
				sold += c.amount();
				returned += c.returned;
			}
		}
		JSONObject o = new JSONObject().put("rowCount", 1).put("statusFlag", "0");
		Object[][] columns = { { "currencyCodes", "0" }, { "assets", assets }, { "liabilities", debts },
				{ "margins", RzrqData.availableMargin(a) }, { "balances", a.cash },
				{ "rates", debts == 0 ? "--" : String.format("%.2f%%", assets / debts * 100) }, { "accountValues", a.marketValue() },
				{ "limits", a.creditLine }, { "sums", a.creditLine - a.debt }, { "ratios", RzrqData.COLLATERAL_RATIO },
				{ "debts", a.debt }, { "maxValues", shortDebt },
				{ "financingFirstValues", a.debt }, { "financingSecondValues", financedValue },
				{ "financingThirdValues", financedValue - financed }, { "financingFourthValues", a.creditLine },
				{ "financingFifthValues", a.creditLine - a.debt }, { "financingSixthValues", String.valueOf(rz) },
				{ "financingSeventhValues", financed - a.debt },
				{ "lendingFirstValues", shortDebt }, { "lendingSecondValues", String.valueOf(RzrqData.sharesOwed(null)) },
				{ "lendingThirdValues", sold }, { "lendingFourthValues", sold - shortDebt - returnedValue(returned) },
				{ "lendingFifthValues", String.valueOf(returned) }, { "lendingSixthValues", String.valueOf(rq) },
				{ "lendingSeventhValues", RzrqData.shortProceeds }, { "lendingEighthValues", RzrqData.availableMargin(a) },
				{ "assetValues", assets }, { "debtValues", debts }, { "netValues", assets - debts } };
		for (Object[] c : columns) {
			o.put((String) c[0], new JSONArray().put(c[1] instanceof Double ? String.format("%.2f", c[1]) : c[1]));
		}
		latestContracts(a, o);
		return o;
	}

	/** The sale value of the shares already returned (they no longer count in the short profit). */
	private static double returnedValue(long returned) {
		double v = 0;
		for (RzrqData.Contract c : RzrqData.contracts) {
			if (c.kind.equals("RQ")) {
				v += c.returned * c.price;
			}
		}
		return v;
	}

	// the contract query
	/**
	 * The credit account's contracts (rzrq_hycx) of a direction (direction "0" financing, "1" short
	 * selling, else both) and status ("1" closed: nothing left owed, within startDate..endDate;
	 * else open), one row a contract: name, contract number, code, kind, date, quantity, price,
	 * amount, and for open ones the amount and shares still owed.
	 */
	static JSONObject contracts(Account a, JSONObject req) throws Exception {
		String kind = "0".equals(req.optString("direction")) ? "RZ" : "1".equals(req.optString("direction")) ? "RQ" : null;
		boolean closed = "1".equals(req.optString("status"));
		String from = req.optString("startDate"), to = req.optString("endDate");
		JSONArray rows = new JSONArray();
		for (RzrqData.Contract c : RzrqData.contracts) {
			double owed = RzrqData.outstanding(a, c);
			if ((kind != null && !kind.equals(c.kind)) || closed != (owed < 0.005)
					|| (closed && (from.length() > 0 && c.date.compareTo(from) < 0 || to.length() > 0 && c.date.compareTo(to) > 0))) {
				continue;
			}
			JSONArray row = new JSONArray().put(c.name).put(c.id).put(c.code).put(c.kind.equals("RZ") ? "融资" : "融券").put(c.date)
					.put(String.valueOf(c.qty)).put(String.format("%.2f", c.price)).put(String.format("%.2f", c.amount()));
			if (!closed) {
				row.put(String.format("%.2f", owed)).put(String.valueOf(c.kind.equals("RQ") ? c.qty - c.returned : 0));
			}
			rows.put(row);
		}
		return new JSONObject().put("count", rows.length()).put("rows", rows);
	}


	/** The repayments of the contract numbered (every contract's when the number is empty), one row each: number, date, kind, amount, interest. */
	static JSONObject repayments(String contractNo) throws Exception {
		JSONArray rows = new JSONArray();
		for (RzrqData.Contract c : RzrqData.contracts) {
			if (contractNo.isEmpty() || contractNo.equals(c.id)) {
				for (String[] r : c.repayments) {
					rows.put(new JSONArray(Arrays.asList(r)));
				}
			}
		}
		return new JSONObject().put("count", rows.length()).put("rows", rows);
	}

	// the older financing and short-selling pages read the latest contract of their kind
	/**
	 * Adds to the assets and liabilities the latest financing contract (name, code, quantity, price,
	 * amount, fees and interest (none are charged here), due date six months on, repaid, still owed,
	 * status) and the stock of the latest short contract (its quote and the market value of the
	 * shares still owed); "--" when there is none.
	 */
	static void latestContracts(Account a, JSONObject o) throws Exception {
		RzrqData.Contract rz = null, rq = null;
		for (RzrqData.Contract c : RzrqData.contracts) {
			if (c.kind.equals("RZ")) {
				rz = c;
			} else {
				rq = c;
			}
		}
		o.put("recordCount", 1).put("resultCode", "0");
		String[] financing = { "stockNames", "stockCodes", "quantities", "prices", "amounts", "fees", "interests", "dueDates",
				"repayments", "remains", "statuses" };
		Object[] f = new Object[financing.length];
		Arrays.fill(f, "--");
		if (rz != null) {
			double owed = RzrqData.outstanding(a, rz);
			Calendar due = Calendar.getInstance();
			due.setTime(new SimpleDateFormat("yyyyMMdd").parse(rz.date));
			due.add(Calendar.MONTH, 6);
			f = new Object[] { rz.name, rz.code, String.valueOf(rz.qty), rz.price, rz.amount(), 0.0, 0.0,
					new SimpleDateFormat("yyyyMMdd").format(due.getTime()), rz.amount() - owed, owed,
					owed > 0.001 ? "未了结" : "已了结" };
		}
		String[] shortSale = { "names", "codes", "openPrices", "closePrices", "highPrices", "lowPrices", "turnovers", "volumes",
				"marketValues" };
		Object[] q = new Object[shortSale.length];
		Arrays.fill(q, "--");
		StockData.Stock s = rq == null ? null : StockData.find(rq.code, rq.market);
		if (s != null) {
			q = new Object[] { s.name, s.code, s.jrkp, s.zrsp, s.zgcj, s.zdcj, s.cjje, String.valueOf((long) s.cjss),
					(rq.qty - rq.returned) * s.zjcj };
		}
		for (int i = 0; i < financing.length; i++) {
			o.put(financing[i], new JSONArray().put(f[i] instanceof Double ? String.format("%.2f", f[i]) : f[i]));
		}
		for (int i = 0; i < shortSale.length; i++) {
			o.put(shortSale[i], new JSONArray().put(q[i] instanceof Double ? String.format("%.2f", q[i]) : q[i]));
		}
	}
}
