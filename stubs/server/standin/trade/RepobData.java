package standin.trade;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Reply;

/**
 * Stand-in data and rules of the put-back and tender-offer pads, beside {@link TradeData}'s
 * accounts: the convertible bonds an account holds (in 张 of 100 yuan face value), which it may
 * convert into the underlying shares at the conversion price (order flag "G") or, within the bond's
 * put period, sell back to the issuer at the put price ("H"); and the tender offers running on
 * shares, to which an account tenders shares it holds ("Y", the shares are kept aside) or from
 * which it releases shares it tendered ("E").
 */
public final class RepobData {
	/** code, name, market, last price, underlying code, conversion price, put price ("0": not in its put period). */
	public static final String[][] BONDS = { { "110059", "浦发转债", "2", "108.50", "600000", "13.97", "100.30" },
			{ "127010", "平银转债", "1", "121.20", "000001", "10.81", "0" } };
	/** shares' code, market, receiver code (收购人代码), offer price. */
	public static final String[][] OFFERS = { { "600000", "2", "706001", "11.00" } };
	/** "account/code" to the bonds held, and to the shares tendered to an offer. */
	public static final Map<String, Long> bondsHeld = new LinkedHashMap<String, Long>();
	public static final Map<String, Long> tendered = new LinkedHashMap<String, Long>();
	private static int seq;

	static {
		reset();
	}

	private RepobData() {
	}

	public static synchronized void reset() {
		bondsHeld.clear();
		tendered.clear();
		bondsHeld.put("10001/110059", 200L);
		bondsHeld.put("10001/127010", 150L);
	}

	public static String[] bond(String code) {
		for (String[] b : BONDS) {
			if (b[0].equals(code)) {
				return b;
			}
		}
		return null;
	}

	static String[] offer(String code) {
		for (String[] o : OFFERS) {
			if (o[0].equals(code)) {
				return o;
			}
		}
		return null;
	}

	/** The order flags these pads send. */
	public static boolean handles(String flag) {
		return "G".equals(flag) || "H".equals(flag) || "Y".equals(flag) || "E".equals(flag);
	}

	/** The pad's quote of a bond (jy_kmsl): five asks up from a cent above the last price, five bids down from it; convertible and sellable back = the bonds held. */
	public static synchronized Reply quote(TradeData.Account a, JSONObject req) throws Exception {
		String[] b = bond(req.optString("code"));
		double last = Double.parseDouble(b[3]);
		JSONArray prices = new JSONArray(), amounts = new JSONArray(), colors = new JSONArray();
		for (int i = 0; i < 10; i++) {
			prices.put(String.format("%.2f", i < 5 ? last + 0.01 * (i + 1) : last - 0.01 * (i - 5)));
			amounts.put(String.valueOf(100 * (i % 5 + 1)));
			colors.put(i < 5 ? 2 : i == 5 ? 1 : 0);
		}
		String held = String.valueOf(bondsHeld.getOrDefault(a.accountNo + "/" + b[0], 0L));
		return Reply.json(new JSONObject().put("count", 1).put("codes", new JSONArray().put(b[0])).put("names", new JSONArray().put(b[1]))
				.put("markets", new JSONArray().put(Integer.parseInt(b[2]))).put("types", new JSONArray().put(0))
				.put("units", new JSONArray().put("张")).put("buyable", new JSONArray().put(held)).put("sellable", new JSONArray().put(held))
				.put("funds", new JSONArray().put(String.format("%.2f", a.cash))).put("currentPrices", new JSONArray().put(b[3]))
				.put("prices", new JSONArray().put(prices)).put("amounts", new JSONArray().put(amounts))
				.put("colors", new JSONArray().put(colors)));
	}

	/** An order of the pads (jy_wtqr with flag G, H, Y or E); its entrust number, or why it is refused. */
	public static synchronized Reply order(TradeData.Account a, JSONObject req) throws Exception {
		if (a == null) {
			return Reply.error(-100, "请重新登录");
		}
		String flag = req.optString("flag"), code = req.optString("code");
		long qty = req.optString("qty").matches("\\d+") ? Long.parseLong(req.optString("qty")) : 0;
		if (qty <= 0) {
			return Reply.error(-1, "委托数量不正确");
		}
		String[] b = bond(code), o = offer(code);
		String[] item = "G".equals(flag) || "H".equals(flag) ? b : o;
		if (item == null) {
			return Reply.error(-1, "G".equals(flag) || "H".equals(flag) ? "非可转债代码" : "该证券无要约收购");
		}
		if (item == o && !o[2].equals(req.optString("receiverCode"))) {
			return Reply.error(-1, "收购人代码不正确");
		}
		int market = Integer.parseInt(item == b ? b[2] : o[1]);
		if (!req.optString("market").isEmpty() && !req.optString("market").equals(String.valueOf(market))) {
			return Reply.error(-1, "股东账号与证券市场不符");
		}
		String key = a.accountNo + "/" + code;
		if (item == b) {
			long held = bondsHeld.getOrDefault(key, 0L);
			if (qty > held) {
				return Reply.error(-1, "可用数量不足" + held);
			}
			double put = Double.parseDouble(b[6]);
			if ("H".equals(flag) && put == 0) {
				return Reply.error(-1, "该债券不在回售期内");
			}
			bondsHeld.put(key, held - qty);
			if ("H".equals(flag)) {
				a.cash += qty * put;
			} else {
				double conversion = Double.parseDouble(b[5]);
				long shares = (long) Math.floor(qty * 100 / conversion);
				a.cash += qty * 100 - shares * conversion;
				TradeData.Position p = a.position(b[4]);
				if (p == null) {
					p = new TradeData.Position(b[4], market, TradeData.name(b[4], market), 0, conversion);
					a.positions.add(p);
				}
				p.qty += shares;
				p.available += shares;
			}
		} else {
			TradeData.Position p = a.position(code);
			long kept = tendered.getOrDefault(key, 0L);
			if ("Y".equals(flag) ? p == null || qty > p.available : qty > kept) {
				return Reply.error(-1, "可用数量不足" + ("Y".equals(flag) ? p == null ? 0 : p.available : kept));
			}
			tendered.put(key, "Y".equals(flag) ? kept + qty : kept - qty);
			p.available += "Y".equals(flag) ? -qty : qty;
		}
		return Reply.json(new JSONObject().put("entrustNo", flag + String.format("%04d", ++seq)));
	}
}
