package standin.handlers;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.trade.TradeData;
import standin.trade.TradeData.Account;
import standin.trade.TradeData.BankAccount;
import standin.trade.TradeData.Deal;
import standin.trade.TradeData.Order;
import standin.trade.TradeData.Position;

/**
 * The trade station's core functions, addressed by the function tag the old requests carry
 * (/api/trade/<tag>): login, funds, positions, today's orders and deals, the deals of a date range
 * (beginDate..endDate), order, cancel, banks, bank balance and bank transfer. Every function but the
 * login and the SMS code it checks when the login carries one (jy_yzm sends it) takes the login's
 * sessionId.
 * Other trade and fund functions go in handlers of their own with their tags' paths, using
 * {@link #account(JSONObject)} and {@link TradeData}. Rows are answered as parallel arrays with
 * their count.
 */
public class TradeHandler implements FunctionHandler {
	public static final String ROOT = "/api/trade/";

	@Override
	public String[] paths() {
		return new String[] { ROOT };
	}

	/** The logged-in account of the request's sessionId, or null. */
	public static Account account(JSONObject req) {
		return TradeData.session(req.optString("sessionId", null));
	}

	public static final Reply NOT_LOGGED_IN = Reply.error(-100, "请重新登录");

	@Override
	public Reply handle(Call call) throws Exception {
		String tag = call.path.substring(ROOT.length()).replace("/", "");
		JSONObject req = call.json();
		if (tag.equals("jy_yzm")) {
			return TradeData.sendSmsCode(req.optString("account")) ? Reply.json(new JSONObject().put("account", req.optString("account")))
					: Reply.error(-1, "账号不存在");
		}
		if (tag.equals("jy_dl")) {
			String smsCode = req.optString("smsCode");
			if (!smsCode.isEmpty() && !smsCode.equals(TradeData.smsCode(req.optString("account")))) {
				return Reply.error(-1, "短信验证码错误");
			}
			int type = req.optInt("accountType", TradeData.ORDINARY);
			String session = TradeData.login(req.optString("account"), req.optString("password"), type);
			if (session == null) {
				return Reply.error(-1, "账号或密码错误");
			}
			Account a = TradeData.session(session);
			JSONArray markets = new JSONArray(), holders = new JSONArray();
			for (Map.Entry<Integer, String> e : a.holders.entrySet()) {
				markets.put(String.valueOf(e.getKey()));
				holders.put(e.getValue());
			}
			return Reply.json(new JSONObject().put("sessionId", session).put("account", a.accountNo).put("accountType", a.type)
					.put("customerName", a.customerName).put("branch", a.branch).put("marketCodes", markets)
					.put("holderCodes", holders));
		}
		Account a = account(req);
		if (a == null) {
			return NOT_LOGGED_IN;
		}
		String[] error = new String[1];
		switch (tag) {
		case "jy_zjcx":
			return Reply.json(new JSONObject().put("cash", a.cash).put("frozen", a.frozen).put("marketValue", a.marketValue())
					.put("totalAssets", a.cash + a.frozen + a.marketValue() - a.debt).put("debt", a.debt)
					.put("creditLine", a.creditLine));
		case "jy_cccx": {
			Rows r = new Rows("codes", "names", "markets", "qty", "available", "cost", "prices", "marketValues", "profits");
			for (Position p : a.positions) {
				double price = TradeData.price(p.code, p.market);
				r.add(p.code, p.name, p.market, p.qty, p.available, p.cost, price, price * p.qty, (price - p.cost) * p.qty);
			}
			return Reply.json(r.json());
		}
		case "jydrwtcx": {
			Rows r = new Rows("orderIds", "codes", "names", "sides", "prices", "qty", "filled", "statuses", "times");
			for (Order o : a.orders) {
				if ("1".equals(req.optString("entrustStatus")) && !"0".equals(o.status)) {
					continue;
				}
				r.add(o.id, o.code, o.name, o.side, o.price, o.qty, o.filled, o.status, o.time);
			}
			return Reply.json(r.json());
		}
		case "jy_drcjcx":
		case "jy_lscjcx": {
			Rows r = new Rows("orderIds", "codes", "names", "sides", "prices", "qty", "dates", "times");
			String from = req.optString("beginDate"), to = req.optString("endDate");
			for (Deal d : a.deals) {
				if (tag.equals("jy_drcjcx") || d.date.compareTo(from) >= 0 && d.date.compareTo(to) <= 0) {
					r.add(d.orderId, d.code, d.name, d.side, d.price, d.qty, d.date, d.time);
				}
			}
			return Reply.json(r.json());
		}
		case "jy_wtqr": {
			Order o = TradeData.placeOrder(a, req.optString("code"), req.optInt("market"), req.optString("side"),
					req.optDouble("price"), req.optLong("qty"), error);
			return o == null ? Reply.error(-2, error[0]) : Reply.json(new JSONObject().put("orderId", o.id).put("status", o.status));
		}
		case "jy_wtcd":
			return TradeData.cancel(a, req.optString("orderId")) ? Reply.json(new JSONObject().put("orderId", req.optString("orderId")))
					: Reply.error(-3, "该委托不可撤单");
		case "jy_yhcx": {
			Rows r = new Rows("bankCodes", "bankNames", "bankAccounts");
			for (BankAccount b : a.banks) {
				r.add(b.bankCode, b.bankName, b.account);
			}
			return Reply.json(r.json());
		}
		case "jy_yhye": {
			BankAccount b = a.bank(req.optString("bankCode"));
			if (b == null || !b.password.equals(req.optString("bankPassword"))) {
				return Reply.error(-4, "银行密码错误");
			}
			return Reply.json(new JSONObject().put("bankCode", b.bankCode).put("balance", b.balance));
		}
		case "jy_jyyzz":
			return TradeData.transfer(a, req.optString("bankCode"), req.optString("bankPassword"), req.optDouble("amount"),
					"1".equals(req.optString("direction")), error) ? Reply.json(new JSONObject().put("cash", a.cash))
							: Reply.error(-5, error[0]);
		default:
			return null;
		}
	}

	/** Rows answered as one array per column plus their count. */
	public static final class Rows {
		private final String[] names;
		private final JSONArray[] columns;
		private int count;

		public Rows(String... names) {
			this.names = names;
			this.columns = new JSONArray[names.length];
			for (int i = 0; i < names.length; i++) {
				columns[i] = new JSONArray();
			}
		}

		public void add(Object... values) {
			for (int i = 0; i < values.length; i++) {
				columns[i].put(values[i]);
			}
			count++;
		}

		public JSONObject json() throws Exception {
			JSONObject o = new JSONObject().put("count", count);
			for (int i = 0; i < names.length; i++) {
				o.put(names[i], columns[i]);
			}
			return o;
		}
	}
}
