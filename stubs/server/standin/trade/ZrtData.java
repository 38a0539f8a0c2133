package standin.trade;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.trade.TradeData.Account;
import standin.trade.TradeData.Position;

/**
 * Stand-in data of the refinancing functions: the ordinary account lends its holdings to the
 * refinancing pool (applications, then contracts it may recall early or extend); the credit
 * account borrows cash or securities from the pool for a term (applications within the pool's
 * quota, contracts) and holds special-margin positions. Dates are counted from today.
 */
public final class ZrtData {
	/** The terms (days) and their yearly rates (%). */
	public static final String[][] RATES = { { "3", "1.50" }, { "7", "2.00" }, { "14", "2.50" }, { "28", "3.00" }, { "182", "3.50" } };

	/** An application (lend CJ, borrow cash JZ or securities JQ); status 已报, 已撤 or 已成. */
	public static final class Application {
		public final String id, kind, account, code, name, days, date;
		public final int market;
		public final long qty;
		public final double amount;
		public String status = "已报";

		Application(String id, String kind, String account, String code, int market, String name, long qty, double amount,
				String days, String date) {
			this.id = id;
			this.kind = kind;
			this.account = account;
			this.code = code;
			this.market = market;
			this.name = name;
			this.qty = qty;
			this.amount = amount;
			this.days = days;
			this.date = date;
		}

		/** name, number, business, code, quantity, amount, term, status, date */
		public Object[] row() {
			return new Object[] { name, id, kindName(kind), code, qty, String.format("%.2f", amount), days, status, date };
		}
	}

	/** A contract of the pool; open until it ends (recalled or repaid). */
	public static final class Contract {
		public final String id, kind, account, code, name, start;
		public final int market;
		public long qty;
		public final double amount;
		public int days;
		/** The yearly rate of its first term; an extension keeps it. */
		private final String yearRate;
		public String status = "未了结";
		public final List<Object[]> repayments = new ArrayList<Object[]>();

		Contract(String id, String kind, String account, String code, int market, String name, long qty, double amount, int days,
				int startDay) {
			this.id = id;
			this.kind = kind;
			this.account = account;
			this.code = code;
			this.market = market;
			this.name = name;
			this.qty = qty;
			this.amount = amount;
			this.days = days;
			this.yearRate = ZrtData.rate(String.valueOf(days));
			this.start = RepoData.day(startDay);
		}

		public boolean open() {
			return status.equals("未了结");
		}

		public String end() {
			return RepoData.day((int) RepoData.days(RepoData.day(0), start) + days);
		}

		public double rate() {
			return Double.parseDouble(yearRate);
		}

		/** Interest of the term on the amount (year of 360). */
		public String interest() {
			return String.format("%.2f", amount * rate() / 100 * days / 360);
		}

		/** name, number, business, code, quantity, amount, term, rate, start, end, interest, status */
		public Object[] row() {
			return new Object[] { name, id, kindName(kind), code, qty, String.format("%.2f", amount), days, rate(), start, end(),
					interest(), status };
		}
	}

	public static final List<Application> applications = new ArrayList<Application>();
	public static final List<Contract> contracts = new ArrayList<Contract>();
	/** The pool's securities that may be borrowed (code -> quantity) and its cash. */
	public static final Map<String, Long> poolShares = new LinkedHashMap<String, Long>();
	public static double poolCash;
	/** Special-margin positions: {code, name, quantity, available, amount, available amount, end day offset}. */
	public static final String[][] POSITIONS = { { "600000", "浦发银行", "20000", "15000", "196000.00", "147000.00", "30" },
			{ "601318", "中国平安", "5000", "5000", "250000.00", "250000.00", "60" } };
	/** Extension applications: {contract, days, status, day offset}. */
	public static final List<String[]> extensions = new ArrayList<String[]>();
	private static int next;

	private ZrtData() {
	}

	static {
		reset();
	}

	public static synchronized void reset() {
		applications.clear();
		contracts.clear();
		extensions.clear();
		poolShares.clear();
		poolShares.put("600000", 10000L);
		poolShares.put("000001", 5000L);
		poolCash = 500000;
		next = 0;
		contracts.add(new Contract("CJ0001", "CJ", "10001", "600000", 2, "浦发银行", 1000, 9800, 7, -3));
		Contract ended = new Contract("CJ0002", "CJ", "10001", "000001", 1, "平安银行", 500, 6050, 14, -20);
		ended.status = "已了结";
		contracts.add(ended);
		contracts.add(new Contract("JR0001", "JZ", "20001", "", 0, "资金", 0, 50000, 28, -5));
		Contract borrowed = new Contract("JR0002", "JQ", "20001", "600000", 2, "浦发银行", 2000, 19600, 14, -2);
		borrowed.repayments.add(new Object[] { "JR0002", RepoData.day(-1), "还券", "500", "2.68" });
		borrowed.qty -= 500;
		contracts.add(borrowed);
		Contract repaid = new Contract("JR0003", "JZ", "20001", "", 0, "资金", 0, 30000, 7, -30);
		repaid.status = "已了结";
		contracts.add(repaid);
		extensions.add(new String[] { "JR0001", "28", "已报", "-1" });
	}

	public static String kindName(String kind) {
		return "CJ".equals(kind) ? "出借" : "JZ".equals(kind) ? "融资借入" : "JQ".equals(kind) ? "融券借入" : kind;
	}

	/** The yearly rate of a term, "" for a term the pool does not have. */
	public static String rate(String days) {
		for (String[] r : RATES) {
			if (r[0].equals(days)) {
				return r[1];
			}
		}
		return "";
	}

	public static Contract contract(Account a, String id) {
		for (Contract c : contracts) {
			if (c.id.equals(id) && c.account.equals(a.accountNo)) {
				return c;
			}
		}
		return null;
	}

	/** Lends qty shares of a held code for a term: the shares are set aside until the application is cancelled. */
	public static synchronized Application lend(Account a, String code, long qty, String days, String[] error) {
		Position p = position(a, code);
		if (p == null) {
			error[0] = "无该证券持仓";
		} else if (qty <= 0 || qty > p.available) {
			error[0] = "出借数量超过可出借数量";
		} else if (rate(days).isEmpty()) {
			error[0] = "出借期限无效";
		} else {
			p.available -= qty;
			Application o = new Application("SB" + (++next), "CJ", a.accountNo, code, p.market, p.name, qty, qty * p.cost, days,
					RepoData.day(0));
			applications.add(o);
			return o;
		}
		return null;
	}

	/** Applies to borrow cash (JZ, the amount) or securities (JQ, the quantity of a code) within the pool's quota. */
	public static synchronized Application borrow(Account a, String kind, String code, String qty, String days, String[] error) {
		double n = qty == null || qty.isEmpty() ? 0 : Double.parseDouble(qty);
		if (rate(days).isEmpty()) {
			error[0] = "借入期限无效";
			return null;
		}
		if (n <= 0) {
			error[0] = "借入数量必须大于0";
			return null;
		}
		if ("JZ".equals(kind)) {
			if (n > poolCash) {
				error[0] = "借入金额超过可借额度";
				return null;
			}
			poolCash -= n;
			return add(new Application("JR" + (++next), kind, a.accountNo, "", 0, "资金", 0, n, days, RepoData.day(0)));
		}
		Long pool = poolShares.get(code);
		if (pool == null) {
			error[0] = "该证券不可借入";
			return null;
		}
		if (n > pool) {
			error[0] = "借入数量超过可借额度";
			return null;
		}
		poolShares.put(code, pool - (long) n);
		int market = code.startsWith("6") ? 2 : 1;
		return add(new Application("JR" + (++next), kind, a.accountNo, code, market, TradeData.name(code, market), (long) n,
				n * TradeData.price(code, market), days, RepoData.day(0)));
	}

	private static Application add(Application o) {
		applications.add(o);
		return o;
	}

	/** Cancels an application still 已报: lent shares or borrowed quota go back. */
	public static synchronized boolean cancel(Account a, String id) {
		for (Application o : applications) {
			if (o.id.equals(id) && o.account.equals(a.accountNo) && o.status.equals("已报")) {
				o.status = "已撤";
				if (o.kind.equals("CJ")) {
					position(a, o.code).available += o.qty;
				} else if (o.kind.equals("JZ")) {
					poolCash += o.amount;
				} else {
					poolShares.put(o.code, poolShares.get(o.code) + o.qty);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Recalls qty shares of an open lending contract early (all of them ends it), or extends it
	 * (recall false) by qty days, a term the pool has.
	 */
	public static synchronized boolean settle(Account a, String id, boolean recall, String qty, String[] error) {
		Contract c = contract(a, id);
		if (c == null || !c.open()) {
			error[0] = "无该未了结合约";
			return false;
		}
		if (recall) {
			long n = qty == null || qty.isEmpty() ? 0 : Long.parseLong(qty);
			if (n <= 0 || n > c.qty) {
				error[0] = "收回数量超过合约数量";
				return false;
			}
			c.qty -= n;
			c.repayments.add(new Object[] { c.id, RepoData.day(0), "提前收回", n, c.interest() });
			if (c.qty == 0) {
				c.status = "已了结";
			}
			return true;
		}
		if (qty == null || rate(qty).isEmpty()) {
			error[0] = "展期期限无效";
			return false;
		}
		c.days += Integer.parseInt(qty);
		return true;
	}

	private static Position position(Account a, String code) {
		for (Position p : a.positions) {
			if (p.code.equals(code)) {
				return p;
			}
		}
		return null;
	}
}
