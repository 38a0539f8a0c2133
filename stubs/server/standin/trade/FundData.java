package standin.trade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trade station's fund business: a small fund list (NAV, risk level, minimum amount, state)
 * and, per trade account, the client's risk level, fund holdings and fund orders. Subscriptions
 * and purchases take cash and add shares at the NAV, redemptions the reverse; orders of today
 * may be cancelled, which undoes them.
 */
public final class FundData {
	public static final class Fund {
		public final String code;
		public final String name;
		public final String company;
		public final double nav;
		public final int riskLevel;
		public final double minAmount;
		/** "0" open for purchase and redemption, "1" in its subscription period. */
		public final String status;
		public final double redeemRate;

		Fund(String code, String name, String company, double nav, int riskLevel, double minAmount, String status,
				double redeemRate) {
			this.code = code;
			this.name = name;
			this.company = company;
			this.nav = nav;
			this.riskLevel = riskLevel;
			this.minAmount = minAmount;
			this.status = status;
			this.redeemRate = redeemRate;
		}
	}

	public static final class Holding {
		public final Fund fund;
		public double shares;
		public double available;
		/** "0" dividends reinvested, "1" paid in cash. */
		public String dividendMode = "1";

		Holding(Fund fund, double shares) {
			this.fund = fund;
			this.shares = shares;
			this.available = shares;
		}
	}

	public static final class FundOrder {
		public final String id;
		public final Fund fund;
		/** JJRG subscription, JJSG purchase, JJSH redemption, JJFH dividend setting. */
		public final String business;
		public final double amount;
		public final double shares;
		/** "0" reported, "3" cancelled. */
		public String status = "0";
		public final String date;
		public final String time;

		FundOrder(String id, Fund fund, String business, double amount, double shares) {
			this.id = id;
			this.fund = fund;
			this.business = business;
			this.amount = amount;
			this.shares = shares;
			Date now = new Date();
			this.date = new SimpleDateFormat("yyyyMMdd").format(now);
			this.time = new SimpleDateFormat("HHmmss").format(now);
		}
	}

	/** A regular-investment plan: an amount a month or week, until its end; "0" running, "3" cancelled. */
	public static final class Plan {
		public final String id;
		public final Fund fund;
		public final double amount;
		public final String period;
		public final String term;
		public String status = "0";
		/** A regular redemption (shares a period) rather than an investment (an amount). */
		public boolean redeem;

		Plan(String id, Fund fund, double amount, String period, String term) {
			this.id = id;
			this.fund = fund;
			this.amount = amount;
			this.period = period;
			this.term = term;
		}
	}

	/** The cash products (现金宝): code -> {name, type}. */
	public static final Map<String, String[]> cashProducts = new LinkedHashMap<String, String[]>();
	static {
		cashProducts.put("XJB001", new String[] { "现金宝", "货币型" });
		cashProducts.put("XJB002", new String[] { "现金宝增强", "货币型" });
	}

	/** A signed cash-product agreement: state "0" running, "1" paused; the amount kept in cash and until when. */
	public static final class Agreement {
		public String state = "0";
		public final String date;
		public double amount;
		public String endDate = "";
		public String pauseDate = "";

		Agreement(String date) {
			this.date = date;
		}
	}

	/**
	 * Books a withdrawal from a signed cash product, of more than nothing and not above the
	 * account's cash; the reason it cannot, or null (and the booking's number in id[0]).
	 */
	public static synchronized String book(TradeData.Account a, String code, String date, double amount, String[] id) {
		if (!client(a).agreements.containsKey(code)) {
			return "该产品协议未签署";
		}
		if (amount <= 0 || amount > a.cash) {
			return String.format("取款金额须大于0且不超过可用资金%.2f", a.cash);
		}
		id[0] = "YY" + (++orderSeq);
		client(a).bookings.add(new String[] { id[0], code, date, String.format("%.2f", amount), "0" });
		return null;
	}

	/** Signs the product's agreement, once. */
	public static synchronized String sign(TradeData.Account a, String code) {
		if (!cashProducts.containsKey(code)) {
			return "产品代码不存在";
		}
		if (client(a).agreements.containsKey(code)) {
			return "该产品协议已签署";
		}
		client(a).agreements.put(code, new Agreement(new SimpleDateFormat("yyyyMMdd").format(new Date())));
		return null;
	}

	/** The least amount a regular-investment plan takes a period. */
	public static final double PLAN_MIN_AMOUNT = 100;

	public static final class Client {
		/** 0 = not tested, else 1 (cautious) to 5 (aggressive). */
		public int riskLevel;
		/** The questionnaire's total and the day (yyyyMMdd) it was answered. */
		public int riskScore;
		public String riskDate = "";
		public final List<Holding> holdings = new ArrayList<Holding>();
		/** The client's fund (TA) accounts by company code. */
		public final Map<String, String> taAccounts = new LinkedHashMap<String, String>();
		public final List<FundOrder> orders = new ArrayList<FundOrder>();
		public final List<Plan> plans = new ArrayList<Plan>();
		/** The signed cash-product agreements by product code. */
		public final Map<String, Agreement> agreements = new LinkedHashMap<String, Agreement>();
		/** Withdrawal bookings: {number, product code, date, amount, state "0" booked / "3" cancelled}. */
		public final List<String[]> bookings = new ArrayList<String[]>();

		public Holding holding(String code) {
			for (Holding h : holdings) {
				if (h.fund.code.equals(code)) {
					return h;
				}
			}
			return null;
		}
	}

	public static final String[] LEVEL_NAMES = { "未测评", "保守型", "稳健型", "平衡型", "成长型", "进取型" };
	/** The risk questionnaire: {number, title, option, score} a row. */
	public static final String[][] QUESTIONS = {
			{ "1", "您的投资经验有多少年？", "没有经验", "1" }, { "1", "您的投资经验有多少年？", "1至5年", "3" },
			{ "1", "您的投资经验有多少年？", "5年以上", "5" },
			{ "2", "您能承受的最大亏损是多少？", "不能亏损", "1" }, { "2", "您能承受的最大亏损是多少？", "10%以内", "3" },
			{ "2", "您能承受的最大亏损是多少？", "30%以上", "5" },
			{ "3", "您的投资期限是多久？", "1年以内", "1" }, { "3", "您的投资期限是多久？", "1至3年", "3" },
			{ "3", "您的投资期限是多久？", "3年以上", "5" } };

	public static final Map<String, Fund> funds = new LinkedHashMap<String, Fund>();
	/** The fund companies: code -> name. */
	public static final Map<String, String> companies = new LinkedHashMap<String, String>();
	public static final Map<String, Client> clients = new LinkedHashMap<String, Client>();
	private static int orderSeq = 500;

	static {
		reset();
	}

	private FundData() {
	}

	public static synchronized void reset() {
		funds.clear();
		clients.clear();
		companies.clear();
		companies.put("01", "易方达基金");
		companies.put("02", "华安基金");
		companies.put("03", "华夏基金");
		add(new Fund("110011", "易方达中小盘", "易方达基金", 5.2130, 4, 1000, "0", 0.005));
		add(new Fund("000216", "华安黄金", "华安基金", 1.2310, 3, 100, "0", 0.005));
		add(new Fund("003003", "华夏现金增利", "华夏基金", 1.0000, 1, 100, "0", 0));
		add(new Fund("006010", "华夏新兴成长", "华夏基金", 1.0000, 3, 1000, "1", 0.005));
		add(new Fund("110022", "易方达消费行业", "易方达基金", 3.1200, 4, 1000, "0", 0.005));
		add(new Fund("510050", "上证50ETF", "华夏基金", 2.8500, 3, 1000, "0", 0));
		add(new Fund("163402", "趋势LOF", "华安基金", 1.5000, 3, 1000, "0", 0.005));
		add(new Fund("510300", "沪深300ETF", "华夏基金", 1.0000, 3, 1000, "1", 0));
		Client c = new Client();
		c.riskLevel = 2;
		c.riskScore = 7;
		c.riskDate = "20250105";
		c.holdings.add(new Holding(funds.get("110011"), 2000));
		c.holdings.add(new Holding(funds.get("000216"), 5000));
		c.taAccounts.put("01", "TA0110001");
		c.taAccounts.put("02", "TA0210001");
		clients.put("10001", c);
	}

	private static void add(Fund f) {
		funds.put(f.code, f);
	}

	public static synchronized Client client(TradeData.Account a) {
		Client c = clients.get(a.accountNo);
		if (c == null) {
			c = new Client();
			clients.put(a.accountNo, c);
		}
		return c;
	}

	/** The level a questionnaire total earns: up to 5 points 1, 9 2, 12 3, 14 4, above 5. */
	public static int levelOf(int score) {
		return score <= 5 ? 1 : score <= 9 ? 2 : score <= 12 ? 3 : score <= 14 ? 4 : 5;
	}

	/**
	 * Checks a subscription (JJRG, funds in their subscription period) or purchase (JJSG, open
	 * funds): the fund, the minimum amount and the cash. Returns the reason it is refused, or null.
	 */
	public static synchronized String check(TradeData.Account a, Fund f, String business, double amount) {
		if (f == null) {
			return "基金代码不存在";
		}
		if ("JJRG".equals(business) && !"1".equals(f.status)) {
			return "该基金不在认购期";
		}
		if ("JJSG".equals(business) && !"0".equals(f.status)) {
			return "该基金处于认购期，不能申购";
		}
		if (amount < f.minAmount) {
			return String.format("金额不能低于最低金额%.2f元", f.minAmount);
		}
		if (amount > a.cash) {
			return "可用资金不足";
		}
		return null;
	}

	/** Books a checked subscription or purchase: the cash goes, the shares come at the NAV. */
	public static synchronized FundOrder buy(TradeData.Account a, Fund f, String business, double amount) {
		Client c = client(a);
		double shares = Math.floor(amount / f.nav * 100) / 100;
		a.cash -= amount;
		Holding h = c.holding(f.code);
		if (h == null) {
			h = new Holding(f, 0);
			c.holdings.add(h);
		}
		h.shares += shares;
		h.available += shares;
		FundOrder o = new FundOrder(String.valueOf(++orderSeq), f, business, amount, shares);
		c.orders.add(o);
		return o;
	}

	/** Redeems shares of a holding, not above what is available; the cash less the fee comes back. */
	public static synchronized FundOrder redeem(TradeData.Account a, String code, double shares, String[] error) {
		Holding h = client(a).holding(code);
		if (h == null) {
			error[0] = "没有该基金的份额";
			return null;
		}
		if (shares <= 0 || shares > h.available) {
			error[0] = String.format("赎回份额超过可用份额%.2f", h.available);
			return null;
		}
		double amount = Math.floor(shares * h.fund.nav * (1 - h.fund.redeemRate) * 100) / 100;
		h.shares -= shares;
		h.available -= shares;
		a.cash += amount;
		FundOrder o = new FundOrder(String.valueOf(++orderSeq), h.fund, "JJSH", amount, shares);
		client(a).orders.add(o);
		return o;
	}

	/**
	 * Converts shares of a holding into an open fund of the same company at the two NAVs. Returns
	 * the reason it is refused, or null; with book false it only checks.
	 */
	public static synchronized String convert(TradeData.Account a, String code, String target, double shares, boolean book,
			FundOrder[] booked) {
		Holding h = client(a).holding(code);
		Fund to = funds.get(target);
		if (h == null) {
			return "没有该基金的份额";
		}
		if (to == null || to == h.fund) {
			return "目标基金代码不正确";
		}
		if (!to.company.equals(h.fund.company) || !"0".equals(to.status)) {
			return "只能转换为同一基金公司的开放基金";
		}
		if (shares <= 0 || shares > h.available) {
			return String.format("转换份额超过可用份额%.2f", h.available);
		}
		if (book) {
			double amount = shares * h.fund.nav;
			h.shares -= shares;
			h.available -= shares;
			Holding into = client(a).holding(target);
			if (into == null) {
				into = new Holding(to, 0);
				client(a).holdings.add(into);
			}
			double got = Math.floor(amount / to.nav * 100) / 100;
			into.shares += got;
			into.available += got;
			booked[0] = new FundOrder(String.valueOf(++orderSeq), h.fund, "JJZH", amount, shares);
			client(a).orders.add(booked[0]);
		}
		return null;
	}

	/** Opens the client's fund account at the company; null and the reason in error[0] when it cannot. */
	public static synchronized String openAccount(TradeData.Account a, String companyCode, String[] error) {
		if (!companies.containsKey(companyCode)) {
			error[0] = "基金公司代码不正确";
			return null;
		}
		Client c = client(a);
		if (c.taAccounts.containsKey(companyCode)) {
			error[0] = "您已在该基金公司开户";
			return null;
		}
		String ta = "TA" + companyCode + a.accountNo;
		c.taAccounts.put(companyCode, ta);
		return ta;
	}

	/**
	 * Applies for a regular-investment plan of an open fund, not below the plan minimum; null and
	 * the reason in error[0] when it cannot.
	 */
	public static synchronized Plan applyPlan(TradeData.Account a, String code, double amount, String period, String term,
			String[] error) {
		Fund f = funds.get(code);
		if (f == null || !"0".equals(f.status)) {
			error[0] = f == null ? "基金代码不存在" : "该基金不能定投";
			return null;
		}
		if (amount < PLAN_MIN_AMOUNT) {
			error[0] = String.format("定投金额不能低于%.2f元", PLAN_MIN_AMOUNT);
			return null;
		}
		Plan p = new Plan("DT" + (++orderSeq), f, amount, period, term);
		client(a).plans.add(p);
		return p;
	}

	/**
	 * Applies for a regular redemption of a held fund, not above the available shares; null and
	 * the reason in error[0] when it cannot.
	 */
	public static synchronized Plan applyRedemption(TradeData.Account a, String code, double shares, String period,
			String[] error) {
		Holding h = client(a).holding(code);
		if (h == null) {
			error[0] = "没有该基金的份额";
			return null;
		}
		if (shares <= 0 || shares > h.available) {
			error[0] = String.format("定赎份额超过可用份额%.2f", h.available);
			return null;
		}
		Plan p = new Plan("DS" + (++orderSeq), h.fund, shares, period, "0");
		p.redeem = true;
		client(a).plans.add(p);
		return p;
	}

	/** Cancels a running plan of the account. */
	public static synchronized String cancelPlan(TradeData.Account a, String id) {
		for (Plan p : client(a).plans) {
			if (p.id.equals(id) && "0".equals(p.status)) {
				p.status = "3";
				return null;
			}
		}
		return "定投协议不存在或已撤销";
	}

	/** Records a merge or split of held shares (the exchange keeps the shares). */
	public static synchronized FundOrder record(TradeData.Account a, Fund f, String business, double shares) {
		FundOrder o = new FundOrder(String.valueOf(++orderSeq), f, business, 0, shares);
		client(a).orders.add(o);
		return o;
	}

	/** Records a dividend setting (the holding's mode is already set). */
	public static synchronized FundOrder dividend(TradeData.Account a, Holding h) {
		FundOrder o = new FundOrder(String.valueOf(++orderSeq), h.fund, "JJFH", 0, 0);
		client(a).orders.add(o);
		return o;
	}

	/** Cancels a reported order of the account, undoing it. */
	public static synchronized String cancel(TradeData.Account a, String orderId) {
		Client c = client(a);
		for (FundOrder o : c.orders) {
			if (o.id.equals(orderId)) {
				if (!"0".equals(o.status) || "JJFH".equals(o.business) || "JJZH".equals(o.business) || "JJHB".equals(o.business)
						|| "JJFC".equals(o.business)) {
					return "该委托不能撤单";
				}
				Holding h = c.holding(o.fund.code);
				if ("JJSH".equals(o.business)) {
					h.shares += o.shares;
					h.available += o.shares;
					a.cash -= o.amount;
				} else {
					h.shares -= o.shares;
					h.available -= o.shares;
					Object[] paid = stockPaid.remove(o.id);
					if (paid == null) {
						a.cash += o.amount;
					} else {
						((TradeData.Position) paid[0]).qty += (Long) paid[1];
						((TradeData.Position) paid[0]).available += (Long) paid[1];
					}
				}
				o.status = "3";
				return null;
			}
		}
		return "委托不存在";
	}

	/** The subscriptions paid in stock: order number -> {position, shares given}. */
	static final Map<String, Object[]> stockPaid = new LinkedHashMap<String, Object[]>();

	/** The first ETF in its subscription period. */
	public static synchronized Fund subscribingEtf() {
		for (Fund f : funds.values()) {
			if ((f.code.startsWith("5") || f.code.startsWith("15")) && "1".equals(f.status)) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Subscribes the ETF with held stock: not above the available shares, worth at least the ETF's
	 * minimum at the stock's price; the ETF's shares come at its NAV. Null and the reason in error[0]
	 * when it cannot.
	 */
	public static synchronized FundOrder subscribeWithStock(TradeData.Account a, Fund etf, TradeData.Position p, double price,
			long qty, String[] error) {
		if (p == null || qty <= 0 || qty > p.available) {
			error[0] = "股票可用数量不足";
			return null;
		}
		double amount = qty * price;
		if (amount < etf.minAmount) {
			error[0] = String.format("金额不能低于最低金额%.2f元", etf.minAmount);
			return null;
		}
		p.qty -= qty;
		p.available -= qty;
		a.cash += amount; // the stock pays what buy takes from the cash
		FundOrder o = buy(a, etf, "JJRG", amount);
		stockPaid.put(o.id, new Object[] { p, qty });
		return o;
	}
}
