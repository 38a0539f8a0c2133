package standin.trade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Reply;
import standin.data.ContractData;

/**
 * Stand-in data of the repo and subscription functions, beside {@link TradeData}'s accounts:
 * agreed-repurchase contracts per account, repurchase varieties and underlying securities. Dates
 * are counted from today, so the screens' default date ranges find them.
 */
public final class RepoData {
	/** An agreed-repurchase contract; status "0" to repurchase, "1" deferred, "2" repurchased, "5" settled off exchange. */
	public static final class Contract {
		public final String id, code, name, tradeDate, repurchaseDate;
		public final long qty;
		public final double amount, rate;
		public String status;

		Contract(String id, String code, String name, int tradeDay, int repurchaseDay, long qty, double amount, double rate,
				String status) {
			this.id = id;
			this.code = code;
			this.name = name;
			this.tradeDate = day(tradeDay);
			this.repurchaseDate = day(repurchaseDay);
			this.qty = qty;
			this.amount = amount;
			this.rate = rate;
			this.status = status;
		}

		/** Amount plus the yearly rate's interest over the contract's days (year of 360). */
		public double repurchaseAmount() {
			return amount * (1 + rate / 100 * days(tradeDate, repurchaseDate) / 360);
		}
	}

	public static final String[] STATUS_NAMES = { "待购回", "已延期", "已购回", "", "", "场外结算" };

	/** {code, name, days, yearly rate %, minimum amount} */
	public static final String[][] VARIETIES = { { "YD007", "约定购回7天", "7", "6.80", "50000" },
			{ "YD014", "约定购回14天", "14", "7.00", "50000" }, { "YD182", "约定购回182天", "182", "7.50", "100000" } };
	/** {code, market, conversion ratio, status} */
	public static final String[][] UNDERLYING = { { "600000", "2", "0.50", "正常" }, { "000001", "1", "0.50", "正常" },
			{ "601318", "2", "0.45", "暂停" } };

	/** New shares: {name, subscription code, stock code, issue price, subscription limit (shares), subscription day offset}. */
	public static final String[][] NEW_SHARES = { { "华兴科技", "780123", "601123", "12.35", "15000", "0" },
			{ "远航股份", "300999", "300999", "18.60", "8000", "1" }, { "恒瑞新材", "002999", "002999", "9.88", "20000", "-1" },
			{ "东方智造", "780188", "601188", "22.10", "12000", "2" } };

	/** Quote-transfer intention orders on the market: {code, name, side B/S, price, quantity, agreement number, contact}. */
	public static final String[][] INTENTIONS = { { "430002", "中科软", "B", "5.20", "10000", "100001", "李经理" },
			{ "430003", "北京时代", "S", "8.80", "5000", "100002", "王经理" } };

	/** Bonds pledged for exchange repo: {code, name, pledged qty (lots of 100), conversion ratio, standard bonds used}. */
	public static final String[][] PLEDGED = { { "010107", "21国债⑺", "500", "1.00", "20000" },
			{ "122001", "08国电债", "300", "0.75", "0" } };
	/** Exchange repos: {contract, repo code, name, side, amount, yearly rate, trade day offset, end day offset}. */
	public static final String[][] EXCHANGE_REPOS = { { "ZH0001", "204001", "GC001", "融资回购", "20000.00", "2.15", "-1", "0" },
			{ "ZH0002", "204007", "GC007", "融券回购", "50000.00", "2.60", "-2", "5" },
			{ "ZH0003", "204014", "GC014", "融券回购", "30000.00", "2.75", "-20", "-6" } };

	/** Quoted-repo products: {code, name, term days, yearly rate %, minimum amount, amount unit, end date settable "1"}. */
	public static final String[][] PRODUCTS = { { "205001", "天添金1天", "1", "2.80", "10000", "1000", "0" },
			{ "205007", "天添金7天", "7", "3.20", "10000", "1000", "1" },
			{ "205014", "天添金14天", "14", "3.50", "50000", "10000", "0" } };
	public static final String REPO_AGREEMENT = "BJHG001";
	public static final String REPO_AGREEMENT_TEXT = "报价回购业务协议：客户委托证券公司以报价方式进行债券质押式回购，到期自动续做，提前购回按活期利率计息。";

	/** A quoted repo bought: status "0" running, "1" repurchased early. */
	public static final class Repo {
		public final String id, code, name, buyDate;
		public String endDate;
		/** "1" renewed at its end, "0" not. */
		public String renew = "1";
		public final double amount;
		public String status = "0";
		/** The day an early repurchase was booked for, null when none is. */
		public String bookedDate;

		Repo(String id, String code, String name, double amount, int buyDay, int endDay) {
			this.id = id;
			this.code = code;
			this.name = name;
			this.amount = amount;
			this.buyDate = day(buyDay);
			this.endDate = day(endDay);
		}
	}

	/** Whether the account signed the quoted-repo agreement (one of its agreements in ContractData). */
	public static boolean signed(String account) {
		List<ContractData.Paper> papers = ContractData.agreements.get(account);
		ContractData.Paper p = papers == null ? null : ContractData.find(papers, REPO_AGREEMENT);
		return p != null && p.signed;
	}

	/** The account's quoted repos. */
	public static final Map<String, List<Repo>> repos = new LinkedHashMap<String, List<Repo>>();
	private static int repoSeq;

	public static synchronized String[] product(String code) {
		for (String[] p : PRODUCTS) {
			if (p[0].equals(code)) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Buys a quoted repo with the account's cash: the agreement must be signed, the amount at least
	 * the product's minimum and a multiple of its unit, within the cash. Null and the reason in
	 * error[0] when refused.
	 */
	public static synchronized Repo buy(TradeData.Account a, String code, String amountText, String[] error) {
		String[] p = product(code);
		double amount;
		try {
			amount = Double.parseDouble(amountText);
		} catch (Exception e) {
			amount = 0;
		}
		if (p == null) {
			error[0] = "无此回购产品";
		} else if (!signed(a.accountNo)) {
			error[0] = "请先签署报价回购协议";
		} else if (amount < Double.parseDouble(p[4])) {
			error[0] = "买入金额低于起购金额";
		} else if (amount % Double.parseDouble(p[5]) != 0) {
			error[0] = "买入金额须为" + p[5] + "元的整数倍";
		} else if (amount > a.cash) {
			error[0] = "可用资金不足";
		} else {
			a.cash -= amount;
			Repo r = new Repo("HG" + (++repoSeq), code, p[1], amount, 0, Integer.parseInt(p[2]));
			repos.computeIfAbsent(a.accountNo, k -> new ArrayList<Repo>()).add(r);
			return r;
		}
		return null;
	}

	/** Cancels a buy of today: the repo goes, its amount back to the cash. */
	public static synchronized boolean cancelBuy(TradeData.Account a, String id, String[] error) {
		List<Repo> list = repos.getOrDefault(a.accountNo, new ArrayList<Repo>());
		for (Repo r : list) {
			if (r.id.equals(id) && "0".equals(r.status)) {
				if (!r.buyDate.equals(day(0))) {
					error[0] = "只能撤销当日的买入委托";
					return false;
				}
				list.remove(r);
				a.cash += r.amount;
				return true;
			}
		}
		error[0] = "无此委托";
		return false;
	}

	/** Repurchases a running repo before its end date: the amount goes back to the cash. */
	public static synchronized boolean repurchaseEarly(TradeData.Account a, String id, String[] error) {
		for (Repo r : repos.getOrDefault(a.accountNo, new ArrayList<Repo>())) {
			if (r.id.equals(id) && "0".equals(r.status)) {
				if (r.endDate.compareTo(day(0)) <= 0) {
					error[0] = "回购已到期，不能提前购回";
					return false;
				}
				r.status = "1";
				a.cash += r.amount;
				return true;
			}
		}
		error[0] = "无此回购";
		return false;
	}

	/** Warrants: {code, name, underlying code, market, exercise price}. */
	public static final String[][] WARRANTS = { { "580026", "浦发CWB1", "600000", "2", "8.00" } };
	/** The warrants an account holds, by account number + warrant code. */
	public static final Map<String, Long> warrantsHeld = new LinkedHashMap<String, Long>();

	/** Exchange repo products: {code, name, days, rate %}. */
	public static final String[][] EXCHANGE_PRODUCTS = { { "204001", "GC001", "1", "2.150" }, { "204007", "GC007", "7", "2.600" },
			{ "204014", "GC014", "14", "2.750" } };
	/** The exchange repos of account 10001 (rows as EXCHANGE_REPOS), with the reverse repos done since. */
	public static final List<String[]> exchangeRepos = new ArrayList<String[]>();

	public static final Map<String, List<Contract>> contracts = new LinkedHashMap<String, List<Contract>>();

	static {
		reset();
	}

	private RepoData() {
	}

	public static synchronized void reset() {
		if (BONDS != null) { // null only while the class is set up: its last block resets the pledges then
			resetPledges();
		}
		exchangeRepos.clear();
		exchangeRepos.addAll(Arrays.asList(EXCHANGE_REPOS));
		warrantsHeld.clear();
		warrantsHeld.put("10001" + WARRANTS[0][0], 2000L);
		repos.clear();
		repoSeq = 0;
		List<Repo> running = new ArrayList<Repo>();
		running.add(new Repo("HG0901", "205007", "天添金7天", 20000, -3, 4));
		running.add(new Repo("HG0902", "205001", "天添金1天", 10000, -1, 0));
		repos.put("10001", running);
		contracts.clear();
		List<Contract> c = new ArrayList<Contract>();
		c.add(new Contract("YD0001", "600000", "浦发银行", -20, 3, 10000, 49000.00, 6.80, "0"));
		c.add(new Contract("YD0002", "000001", "平安银行", -30, 5, 8000, 48400.00, 7.00, "1"));
		c.add(new Contract("YD0003", "600000", "浦发银行", -10, 0, 5000, 24500.00, 6.80, "2"));
		c.add(new Contract("YD0004", "000001", "平安银行", -40, 2, 6000, 36300.00, 7.00, "5"));
		contracts.put("10001", c);
	}

	public static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}

	static long days(String from, String to) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			return (f.parse(to).getTime() - f.parse(from).getTime()) / 86400000L;
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- The quoted-repo queries (orders, running repos, pledges, bookings) ----

	/**
	 * The quoted-repo queries answered from the account's repos: bjzr_lswtcx the buys of the date range,
	 * jy_bjhg_wtcdcx today's buys, jy_bjhg_wdqhgcx the running repos not yet expired, jy_dyywzcx the pledged
	 * bonds, bjhg_yyzzcx the booked early repurchases of the date range. Null for any other tag.
	 */
	public static synchronized Reply query(String tag, TradeData.Account a, JSONObject req) throws Exception {
		JSONArray rows = new JSONArray();
		String start = req.optString("startDate", ""), end = req.optString("endDate", "");
		List<Repo> list = repos.getOrDefault(a.accountNo, new ArrayList<Repo>());
		switch (tag) {
		case "bjzr_lswtcx":
		case "jy_bjhg_wtcdcx":
			for (Repo r : list) {
				boolean in = tag.equals("jy_bjhg_wtcdcx") ? r.buyDate.equals(day(0))
						: (start.isEmpty() || r.buyDate.compareTo(start) >= 0) && (end.isEmpty() || r.buyDate.compareTo(end) <= 0);
				if (in) {
					rows.put(new JSONArray().put(r.id).put(r.code).put(r.name).put(String.format("%.2f", r.amount))
							.put(r.buyDate).put("0".equals(r.status) ? "正常" : "已提前购回"));
				}
			}
			break;
		case "jy_bjhg_wdqhgcx":
			for (Repo r : list) {
				if ("0".equals(r.status) && r.endDate.compareTo(day(0)) >= 0) {
					rows.put(new JSONArray().put(r.id).put(r.code).put(r.name).put(String.format("%.2f", r.amount))
							.put(r.buyDate).put(r.endDate));
				}
			}
			break;
		case "jy_bjhg_xzbg":
			for (Repo r : list) {
				if ("0".equals(r.status)) {
					rows.put(new JSONArray().put(r.id).put(r.code).put(r.name).put(String.format("%.2f", r.amount))
							.put(r.buyDate).put(r.endDate).put("1".equals(r.renew) ? "续做" : "不续做"));
				}
			}
			break;
		case "jy_bjhg_xzbgsz": {
			Repo r = null;
			for (Repo x : list) {
				if (x.id.equals(req.optString("orderId")) && "0".equals(x.status)) {
					r = x;
				}
			}
			if (r == null) {
				return Reply.error(-1, "无此回购");
			}
			String endDate = req.optString("endDate", "");
			if (endDate.isEmpty()) {
				r.renew = "1".equals(req.optString("flag")) ? "1" : "0";
			} else if (!"1".equals(product(r.code)[6])) {
				return Reply.error(-1, "该产品不能变更终止日期");
			} else if (endDate.compareTo(day(0)) <= 0) {
				return Reply.error(-1, "终止日期须晚于今天");
			} else {
				r.endDate = endDate;
			}
			break;
		}
		case "jy_bjhgbzxz":
		case "jy_bjhg_yytqghcx":
			for (Repo r : list) {
				if ("0".equals(r.status) && (tag.equals("jy_bjhgbzxz") || r.bookedDate != null)) {
					rows.put(new JSONArray().put(r.id).put(r.code).put(r.name).put(String.format("%.2f", r.amount))
							.put(r.buyDate).put(r.endDate).put(r.bookedDate == null ? "" : r.bookedDate));
				}
			}
			break;
		case "jy_bjhg_yybzxzcx":
			for (Repo r : list) {
				if ("0".equals(r.status)) {
					rows.put(new JSONArray().put(r.id).put(r.code).put(r.name).put(String.format("%.2f", r.amount))
							.put(r.buyDate).put(r.endDate).put("1".equals(r.renew) ? "续做" : "不续做"));
				}
			}
			break;
		case "jy_bjhg_yybzxz": {
			Repo r = null;
			for (Repo x : list) {
				if (x.id.equals(req.optString("orderId")) && "0".equals(x.status)) {
					r = x;
				}
			}
			String from = req.optString("endDate", "");
			if (r == null) {
				return Reply.error(-1, "无此回购");
			} else if (from.compareTo(day(0)) <= 0 || from.compareTo(r.endDate) > 0) {
				return Reply.error(-1, "预约日期须在今天之后、到期日及之前");
			}
			r.renew = "0";
			break;
		}
		case "jy_bjhg_yytqgh": {
			Repo r = null;
			for (Repo x : list) {
				if (x.id.equals(req.optString("orderId")) && "0".equals(x.status)) {
					r = x;
				}
			}
			String bookDay = req.optString("endDate", "");
			if (r == null) {
				return Reply.error(-1, "无此回购");
			} else if (bookDay.isEmpty()) {
				if (r.bookedDate == null) {
					return Reply.error(-1, "该回购没有预约");
				}
				r.bookedDate = null;
			} else if (bookDay.compareTo(day(0)) <= 0 || bookDay.compareTo(r.endDate) >= 0) {
				return Reply.error(-1, "预约日期须在今天之后、到期日之前");
			} else {
				r.bookedDate = bookDay;
			}
			break;
		}
		case "jy_dyywzcx":
			for (String[] b : PLEDGED) {
				rows.put(new JSONArray().put(b[0]).put(b[1]).put(b[2]).put(b[3])
						.put(String.format("%.2f", Double.parseDouble(b[2]) * 100)));
			}
			break;
		case "bjhg_yyzzcx":
			for (Repo r : list) {
				if (r.bookedDate != null && (start.isEmpty() || r.bookedDate.compareTo(start) >= 0)
						&& (end.isEmpty() || r.bookedDate.compareTo(end) <= 0)) {
					rows.put(new JSONArray().put(r.id).put(r.code).put(r.name).put(String.format("%.2f", r.amount))
							.put(r.bookedDate).put(r.endDate));
				}
			}
			break;
		case "jy_xgsgcx":
		case "jy_xgsg": {
			String[] share = null;
			for (String[] n : NEW_SHARES) {
				if (n[1].equals(req.optString("code"))) {
					share = n;
				}
			}
			if (share == null) {
				return Reply.error(-1, "无此申购代码");
			}
			int market = share[1].startsWith("7") ? 2 : 1;
			long left = subscribable(a, share, market);
			if (tag.equals("jy_xgsgcx")) {
				return Reply.json(new JSONObject().put("prices", new JSONArray().put(share[3]))
						.put("accountNos", new JSONArray().put(a.holders.get(market)))
						.put("quantities", new JSONArray().put(String.valueOf(left)))
						.put("counts", new JSONArray().put(NewShareData.quota(a, market))));
			}
			long qty;
			try {
				qty = Long.parseLong(req.optString("qty"));
			} catch (NumberFormatException e) {
				qty = 0;
			}
			if (qty <= 0 || qty % NewShareData.lot(market) != 0) {
				return Reply.error(-1, "申购数量须为" + NewShareData.lot(market) + "股的整数倍");
			}
			if (qty > left) {
				return Reply.error(-1, "申购数量超过可申购额度" + left);
			}
			NewShareData.Subscription sub = NewShareData.subscribe(a.accountNo, share[1], share[0], market, qty);
			return Reply.json(new JSONObject().put("entrustNo", "SG" + NewShareData.subscriptions.indexOf(sub)));
		}
		case "jy_kmsl": {
			String[] g = exchangeProduct(req.optString("code"));
			double rate = Double.parseDouble(g[3]);
			JSONArray prices = new JSONArray(), amounts = new JSONArray(), colors = new JSONArray();
			for (int i = 0; i < 10; i++) {
				prices.put(String.format("%.3f", rate + (i < 5 ? 0.005 * (5 - i) : -0.005 * (i - 5))));
				amounts.put(String.valueOf(1000 * (i + 1)));
				colors.put(i < 5 ? 2 : 0);
			}
			String lots = String.valueOf((long) (a.cash / 1000) * 10);
			return Reply.json(new JSONObject().put("count", 1).put("codes", new JSONArray().put(g[0]))
					.put("names", new JSONArray().put(g[1])).put("markets", new JSONArray().put(2))
					.put("types", new JSONArray().put(0)).put("units", new JSONArray().put("张"))
					.put("buyable", new JSONArray().put(lots)).put("sellable", new JSONArray().put(lots))
					.put("funds", new JSONArray().put(String.format("%.2f", a.cash)))
					.put("currentPrices", new JSONArray().put(g[3])).put("prices", new JSONArray().put(prices))
					.put("amounts", new JSONArray().put(amounts)).put("colors", new JSONArray().put(colors)));
		}
		case "jy_qzxqcx":
		case "jy_wtqr": {
			if ("NH".equals(req.optString("flag"))) {
				return reverseRepo(a, req);
			}
			if ("ZH".equals(req.optString("flag"))) {
				return financingRepo(a, req);
			}
			if ("n".equals(req.optString("flag")) || "p".equals(req.optString("flag"))) {
				return pledge(a, req);
			}
			String[] w = null;
			for (String[] x : WARRANTS) {
				if (x[0].equals(req.optString("code"))) {
					w = x;
				}
			}
			if (w == null) {
				return Reply.error(-1, "无此权证");
			}
			long held = warrantsHeld.getOrDefault(a.accountNo + w[0], 0L);
			int market = Integer.parseInt(w[3]);
			if (tag.equals("jy_qzxqcx")) {
				return Reply.json(new JSONObject().put("marketId", market).put("exchangeCode", market)
						.put("securityCode", w[2]).put("price", Double.parseDouble(w[4])).put("fallbackPrice", 0)
						.put("availableQuantity", String.valueOf(held)).put("accountNumber", a.holders.get(market)));
			}
			long qty;
			try {
				qty = Long.parseLong(req.optString("qty"));
			} catch (NumberFormatException e) {
				qty = 0;
			}
			double cost = qty * Double.parseDouble(w[4]);
			if (qty <= 0 || qty > held) {
				return Reply.error(-1, "行权数量超过可行权数量" + held);
			}
			if (cost > a.cash) {
				return Reply.error(-1, "可用资金不足");
			}
			warrantsHeld.put(a.accountNo + w[0], held - qty);
			a.cash -= cost;
			TradeData.Position p = a.position(w[2]);
			if (p == null) {
				p = new TradeData.Position(w[2], market, TradeData.name(w[2], market), 0, Double.parseDouble(w[4]));
				a.positions.add(p);
			}
			p.qty += qty;
			p.available += qty;
			return Reply.json(new JSONObject().put("entrustNo", "XQ" + (++repoSeq)));
		}
		default:
			return null;
		}
		return Reply.json(new JSONObject().put("count", rows.length()).put("rows", rows));
	}

	/**
	 * What the account may still subscribe of a new share today: the share's limit and the account's quota in
	 * its market, less what it subscribed there today.
	 */
	static long subscribable(TradeData.Account a, String[] share, int market) {
		long used = 0, usedOfShare = 0;
		for (NewShareData.Subscription s : NewShareData.subscriptions) {
			if (s.account.equals(a.accountNo) && s.market == market && s.date.equals(day(0))) {
				used += s.qty;
				usedOfShare += s.code.equals(share[1]) ? s.qty : 0;
			}
		}
		return Math.max(0, Math.min(Long.parseLong(share[4]) - usedOfShare, NewShareData.quota(a, market) - used));
	}


	public static String[] exchangeProduct(String code) {
		for (String[] g : EXCHANGE_PRODUCTS) {
			if (g[0].equals(code)) {
				return g;
			}
		}
		return null;
	}

	/**
	 * A reverse repo (lending cash on the exchange): the quantity in 张 of 100 yuan, a multiple of 10 (one lot of 1000
	 * yuan), within the cash; the rate is the price. The repo ends after the product's days.
	 */
	static Reply reverseRepo(TradeData.Account a, JSONObject req) throws Exception {
		String[] g = exchangeProduct(req.optString("code"));
		long qty;
		try {
			qty = Long.parseLong(req.optString("qty"));
		} catch (NumberFormatException e) {
			qty = 0;
		}
		if (g == null) {
			return Reply.error(-1, "非回购代码");
		}
		if (qty <= 0 || qty % 10 != 0) {
			return Reply.error(-1, "回购数量须为10张的整数倍");
		}
		double amount = qty * 100.0;
		if (amount > a.cash) {
			return Reply.error(-1, "可用资金不足");
		}
		a.cash -= amount;
		String id = "ZH" + String.format("%04d", exchangeRepos.size() + 1);
		exchangeRepos.add(new String[] { id, g[0], g[1], "融券回购", String.format("%.2f", amount), req.optString("price", g[3]), "0", g[2] });
		return Reply.json(new JSONObject().put("entrustNo", id));
	}

	/**
	 * A repo (financing, flag "ZH") of the exchange: whole lots of 10 (100 each), financed only up to the standard
	 * bonds of the pledged bonds (qty x 100 x ratio, less those used and those this session's financing took).
	 */
	static Reply financingRepo(TradeData.Account a, JSONObject req) throws Exception {
		String[] g = exchangeProduct(req.optString("code"));
		long qty;
		try {
			qty = Long.parseLong(req.optString("qty"));
		} catch (NumberFormatException e) {
			qty = 0;
		}
		if (g == null) {
			return Reply.error(-1, "非回购代码");
		}
		if (qty <= 0 || qty % 10 != 0) {
			return Reply.error(-1, "回购数量须为10张的整数倍");
		}
		double standard = 0;
		for (String[] b : PLEDGED) {
			standard += Long.parseLong(b[2]) * 100 * Double.parseDouble(b[3]) - Double.parseDouble(b[4]);
		}
		for (String[] r : exchangeRepos) {
			if (r[3].equals("融资回购")) {
				standard -= Double.parseDouble(r[4]);
			}
		}
		double amount = qty * 100.0;
		if (amount > standard) {
			return Reply.error(-1, "可用标准券不足");
		}
		a.cash += amount;
		String id = "ZH" + String.format("%04d", exchangeRepos.size() + 1);
		exchangeRepos.add(new String[] { id, g[0], g[1], "融资回购", String.format("%.2f", amount), req.optString("price", g[3]), "0", g[2] });
		return Reply.json(new JSONObject().put("entrustNo", id));
	}

	// ---- Pledge in (质押入库, flag "n") and out (质押出库, flag "p") of the bonds of PLEDGED ----

	/** The bonds of PLEDGED that account 10001 may pledge: {code, market, price, quantity held beside the pledged one}. */
	public static final String[][] BONDS = { { "010107", "2", "101.20", "300" }, { "122001", "2", "99.80", "200" } };
	/** Held bonds not pledged, per account + code; the pledged quantities are PLEDGED's. */
	public static final Map<String, Long> bondsFree = new LinkedHashMap<String, Long>();
	private static final String[] PLEDGED_AT_START = { PLEDGED[0][2], PLEDGED[1][2] };

	static {
		resetPledges();
	}

	static synchronized void resetPledges() {
		bondsFree.clear();
		for (int i = 0; i < BONDS.length; i++) {
			PLEDGED[i][2] = PLEDGED_AT_START[i];
			bondsFree.put("10001" + BONDS[i][0], Long.parseLong(BONDS[i][3]));
		}
	}

	static int bond(String code) {
		for (int i = 0; i < BONDS.length; i++) {
			if (BONDS[i][0].equals(code)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * What may leave the pledge of bond i: its pledged quantity, in whole lots of 10, as far as the standard bonds
	 * left (as financingRepo counts them) cover it without the standard bonds it gives (qty x 100 x ratio).
	 */
	static long releasable(int i) {
		double standard = 0;
		for (String[] b : PLEDGED) {
			standard += Long.parseLong(b[2]) * 100 * Double.parseDouble(b[3]) - Double.parseDouble(b[4]);
		}
		for (String[] r : exchangeRepos) {
			if (r[3].equals("融资回购")) {
				standard -= Double.parseDouble(r[4]);
			}
		}
		double each = 100 * Double.parseDouble(PLEDGED[i][3]);
		long covered = each == 0 ? Long.MAX_VALUE : (long) Math.floor(Math.max(0, standard) / each);
		return Math.min(Long.parseLong(PLEDGED[i][2]), covered) / 10 * 10;
	}

	/** The pledge pads' quote (jy_kmsl, tradeType n in / p out): the bond, ten levels about its price, and what may move. */
	public static synchronized Reply pledgeQuote(TradeData.Account a, JSONObject req) throws Exception {
		int i = bond(req.optString("code"));
		if (i < 0) {
			return Reply.error(-6, "非质押券");
		}
		double price = Double.parseDouble(BONDS[i][2]);
		JSONArray prices = new JSONArray(), amounts = new JSONArray(), colors = new JSONArray();
		for (int k = 0; k < 10; k++) {
			prices.put(String.format("%.2f", k < 5 ? price + 0.05 * (k + 1) : price - 0.05 * (k - 5)));
			amounts.put(String.valueOf(100 * (k % 5 + 1)));
			colors.put(k < 5 ? 2 : 0);
		}
		String movable = String.valueOf("n".equals(req.optString("tradeType"))
				? bondsFree.getOrDefault(a.accountNo + BONDS[i][0], 0L) : releasable(i));
		return Reply.json(new JSONObject().put("count", 1).put("codes", new JSONArray().put(BONDS[i][0]))
				.put("names", new JSONArray().put(PLEDGED[i][1])).put("markets", new JSONArray().put(Integer.parseInt(BONDS[i][1])))
				.put("types", new JSONArray().put(0)).put("units", new JSONArray().put("张"))
				.put("buyable", new JSONArray().put(movable)).put("sellable", new JSONArray().put(movable))
				.put("funds", new JSONArray().put(String.format("%.2f", a.cash)))
				.put("currentPrices", new JSONArray().put(BONDS[i][2])).put("prices", new JSONArray().put(prices))
				.put("amounts", new JSONArray().put(amounts)).put("colors", new JSONArray().put(colors))
				.put("priceNotices", new JSONArray().put("标准券折算率" + PLEDGED[i][3])));
	}

	/** A pledge in (flag n: from the bonds held free) or out (flag p: within {@link #releasable}), in lots of 10 张. */
	static Reply pledge(TradeData.Account a, JSONObject req) throws Exception {
		int i = bond(req.optString("code"));
		long qty;
		try {
			qty = Long.parseLong(req.optString("qty"));
		} catch (NumberFormatException e) {
			qty = 0;
		}
		if (i < 0) {
			return Reply.error(-1, "非质押券");
		}
		if (qty <= 0 || qty % 10 != 0) {
			return Reply.error(-1, "质押数量须为10张的整数倍");
		}
		String key = a.accountNo + BONDS[i][0];
		long free = bondsFree.getOrDefault(key, 0L), pledged = Long.parseLong(PLEDGED[i][2]);
		boolean in = "n".equals(req.optString("flag"));
		long limit = in ? free : releasable(i);
		if (qty > limit) {
			return Reply.error(-1, (in ? "可入库数量不足，最多" : "标准券不足，最多可出库") + limit + "张");
		}
		bondsFree.put(key, in ? free - qty : free + qty);
		PLEDGED[i][2] = String.valueOf(in ? pledged + qty : pledged - qty);
		return Reply.json(new JSONObject().put("entrustNo", "ZY" + (++repoSeq)));
	}
}
