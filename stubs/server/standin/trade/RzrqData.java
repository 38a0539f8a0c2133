package standin.trade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import standin.trade.TradeData.Account;
import standin.trade.TradeData.Deal;
import standin.trade.TradeData.Order;
import standin.trade.TradeData.Position;

/**
 * The credit (margin) book of the credit accounts: financing (RZ) and short-selling (RQ)
 * contracts, short-sale proceeds, and the rules the credit orders and repayments keep. Available
 * margin = cash + market value of the positions x the collateral ratio - financing debt x the
 * margin ratio - current value of the shares still owed x the margin ratio. Financing debt is the
 * account's debt (TradeData: a sell repays it first); a contract's outstanding part is what the
 * repayments leave of it, oldest contract first. Each contract keeps its repayments (what a repayment
 * took off what it owes, dated the day it was made; no interest is charged).
 */
public final class RzrqData {
	public static final double COLLATERAL_RATIO = 0.7;
	public static final double MARGIN_RATIO = 1.0;

	public static final class Contract {
		public final String id;
		/** "RZ" financing, "RQ" short selling. */
		public final String kind;
		public final String code;
		public final int market;
		public final String name;
		public final double price;
		public final long qty;
		public final String date;
		/** RQ: shares returned so far. */
		public long returned;
		/** Its repayments: contract number, date, kind, amount, interest. */
		public final List<String[]> repayments = new ArrayList<String[]>();

		Contract(String id, String kind, Order o) {
			this.id = id;
			this.kind = kind;
			this.code = o.code;
			this.market = o.market;
			this.name = o.name;
			this.price = o.price;
			this.qty = o.qty;
			this.date = o.date;
		}

		public double amount() {
			return price * qty;
		}
	}

	public static final List<Contract> contracts = new ArrayList<Contract>();
	/** What short sales brought in, held until the shares are returned. */
	public static double shortProceeds;
	private static int seq = 9000;

	static {
		reset();
	}

	private RzrqData() {
	}

	public static synchronized void reset() {
		contracts.clear();
		shortProceeds = 0;
	}

	public static double collateralValue(Account a) {
		double v = 0;
		for (Position p : a.positions) {
			v += p.qty * TradeData.price(p.code, p.market) * COLLATERAL_RATIO;
		}
		return v;
	}

	/** Shares of the code still owed (all codes when code is null). */
	public static long sharesOwed(String code) {
		long n = 0;
		for (Contract c : contracts) {
			if (c.kind.equals("RQ") && (code == null || c.code.equals(code))) {
				n += c.qty - c.returned;
			}
		}
		return n;
	}

	public static double shortDebt() {
		double v = 0;
		for (Contract c : contracts) {
			if (c.kind.equals("RQ")) {
				v += (c.qty - c.returned) * TradeData.price(c.code, c.market);
			}
		}
		return v;
	}

	public static double availableMargin(Account a) {
		return Math.max(0, a.cash + collateralValue(a) - a.debt * MARGIN_RATIO - shortDebt() * MARGIN_RATIO);
	}

	/** The financing still owed on the contract: repayments (financed total - debt) pay the oldest first. */
	public static double outstanding(Account a, Contract c) {
		if (c.kind.equals("RQ")) {
			return (c.qty - c.returned) * c.price;
		}
		double repaid = -a.debt;
		for (Contract x : contracts) {
			if (x.kind.equals("RZ")) {
				repaid += x.amount();
			}
		}
		for (Contract x : contracts) {
			if (x.kind.equals("RZ")) {
				double part = Math.min(repaid, x.amount());
				if (x == c) {
					return x.amount() - Math.max(0, part);
				}
				repaid -= part;
			}
		}
		return 0;
	}

	/** What each contract has paid back so far: financing its amount less what it owes, short selling the shares returned at the sale price. */
	static Map<Contract, Double> paidBack(Account a) {
		Map<Contract, Double> paid = new IdentityHashMap<Contract, Double>();
		for (Contract c : contracts) {
			paid.put(c, c.amount() - outstanding(a, c));
		}
		return paid;
	}

	/** Books on each contract, as a repayment of the kind made today, what it paid back since the earlier paidBack. */
	static void bookRepayments(Account a, Map<Contract, Double> before, String kind) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		for (Contract c : contracts) {
			double paid = before.containsKey(c) ? c.amount() - outstanding(a, c) - before.get(c) : 0;
			if (paid > 0.005) {
				c.repayments.add(new String[] { c.id, today, kind, String.format("%.2f", paid), "0.00" });
			}
		}
	}

	private static String nextId() {
		return String.valueOf(++seq);
	}

	/**
	 * Books a credit order of the trade type: BD collateral buy (cash only), SD collateral sell and
	 * SQ sell-to-repay (the proceeds repay the debt first), BR financed buy (borrowed within the
	 * available margin and the credit line), SR short sell (within the available margin), BQ
	 * buy-to-repay (cash, at most the shares owed). Null and the reason in error[0] when refused.
	 */
	public static synchronized Order order(Account a, String type, String code, int market, double price, long qty,
			String[] error) {
		double amount = price * qty;
		if (qty <= 0 || price <= 0) {
			error[0] = "委托数量或价格不正确";
			return null;
		}
		double marketPrice = TradeData.price(code, market);
		if (marketPrice == 0) {
			error[0] = "证券代码不存在";
			return null;
		}
		if (type.equals("BD") || type.equals("BQ")) {
			if (amount > a.cash) {
				error[0] = "可用资金不足";
				return null;
			}
			if (type.equals("BQ") && qty > sharesOwed(code)) {
				error[0] = "还券数量超过应还数量";
				return null;
			}
		} else if (type.equals("BR") || type.equals("SR")) {
			if (amount > availableMargin(a) / MARGIN_RATIO) {
				error[0] = "可用保证金不足";
				return null;
			}
			if (type.equals("BR") && amount > a.creditLine - a.debt) {
				error[0] = "融资额度不足";
				return null;
			}
		}
		Map<Contract, Double> before = paidBack(a);
		if (type.equals("SR") || type.equals("BQ")) {
			Order o = new Order(nextId(), code, market, TradeData.name(code, market), type.equals("SR") ? "S" : "B", price, qty);
			a.orders.add(o);
			boolean marketable = type.equals("SR") ? price <= marketPrice : price >= marketPrice;
			if (type.equals("BQ")) {
				a.cash -= amount;
				a.frozen += amount;
			}
			if (marketable) {
				o.filled = qty;
				o.status = "2";
				a.deals.add(new Deal(o));
				if (type.equals("SR")) {
					shortProceeds += amount;
					contracts.add(new Contract(o.id, "RQ", o));
				} else {
					a.frozen -= amount;
					returnShares(a, code, qty);
					bookRepayments(a, before, "买券还券");
				}
			}
			return o;
		}
		double cashBefore = a.cash;
		Order o = TradeData.placeOrder(a, code, market, type.equals("SD") || type.equals("SQ") ? "S" : "B", price, qty, error);
		if (o != null && type.equals("BR")) {
			double fromCash = cashBefore - a.cash;
			a.cash += fromCash;
			a.debt += fromCash;
			contracts.add(new Contract(o.id, "RZ", o));
		}
		if (o != null && "S".equals(o.side)) {
			bookRepayments(a, before, "卖券还款");
		}
		return o;
	}

	/** Cancels an open credit order: a financed buy gives back its loan, a short sale owes nothing. */
	public static synchronized boolean cancel(Account a, String orderId) {
		Order o = a.order(orderId);
		if (o == null || !"0".equals(o.status)) {
			return false;
		}
		Contract c = contract(orderId);
		if (c != null && c.kind.equals("RZ")) {
			o.status = "3";
			a.frozen -= o.price * o.qty;
			a.debt -= o.price * o.qty;
			contracts.remove(c);
			return true;
		}
		if ("S".equals(o.side) && a.position(o.code) == null) {
			o.status = "3";
			return true;
		}
		return TradeData.cancel(a, orderId);
	}

	public static Contract contract(String id) {
		for (Contract c : contracts) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Shares go back to the short contracts, oldest first; their proceeds are freed into cash. */
	private static void returnShares(Account a, String code, long qty) {
		for (Contract c : contracts) {
			if (qty > 0 && c.kind.equals("RQ") && c.code.equals(code) && c.returned < c.qty) {
				long n = Math.min(qty, c.qty - c.returned);
				c.returned += n;
				qty -= n;
				shortProceeds -= n * c.price;
				a.cash += n * c.price;
			}
		}
	}

	/** Direct cash repayment of financing debt: not above the debt nor the cash. */
	public static synchronized boolean repayCash(Account a, double amount, String[] error) {
		Map<Contract, Double> before = paidBack(a);
		if (amount <= 0) {
			error[0] = "还款金额不正确";
		} else if (amount > a.debt + 0.001) {
			error[0] = "还款金额超过负债";
		} else if (amount > a.cash) {
			error[0] = "可用资金不足";
		} else {
			a.cash -= amount;
			a.debt -= amount;
			bookRepayments(a, before, "直接还款");
			return true;
		}
		return false;
	}

	/** Direct return of held shares to the short contracts: not above the shares owed nor held. */
	public static synchronized boolean repayShares(Account a, String code, long qty, String[] error) {
		Map<Contract, Double> before = paidBack(a);
		Position p = a.position(code);
		if (qty <= 0) {
			error[0] = "还券数量不正确";
		} else if (qty > sharesOwed(code)) {
			error[0] = "还券数量超过应还数量";
		} else if (p == null || p.available < qty) {
			error[0] = "可用股份不足";
		} else {
			p.qty -= qty;
			p.available -= qty;
			if (p.qty == 0) {
				a.positions.remove(p);
			}
			returnShares(a, code, qty);
			bookRepayments(a, before, "直接还券");
			return true;
		}
		return false;
	}

	// collateral transfer between the credit account and the customer's ordinary account
	/** The customer's ordinary account beside the credit one (the same customer's name). */
	public static Account ordinaryOf(Account credit) {
		for (Account o : TradeData.accounts.values()) {
			if (o.type == TradeData.ORDINARY && o.customerName.equals(credit.customerName)) {
				return o;
			}
		}
		return null;
	}

	/**
	 * The shares of the code that may move: out of credit ("SZ") the available shares whose
	 * collateral value the available margin covers; into credit ("BZ") the ordinary account's
	 * available shares.
	 */
	public static long movable(Account credit, String code, boolean out) {
		Account from = out ? credit : ordinaryOf(credit);
		Position p = from == null ? null : from.position(code);
		if (p == null) {
			return 0;
		}
		if (!out) {
			return p.available;
		}
		double perShare = TradeData.price(code, p.market) * COLLATERAL_RATIO;
		return perShare <= 0 ? 0 : Math.min(p.available, (long) (availableMargin(credit) / perShare));
	}

	/** Moves the shares out of ("SZ") or into ("BZ") the credit account, not above what may move. */
	public static synchronized boolean moveCollateral(Account credit, String code, long qty, boolean out, String[] error) {
		Account other = ordinaryOf(credit);
		Account from = out ? credit : other, to = out ? other : credit;
		if (qty <= 0) {
			error[0] = "划转数量不正确";
		} else if (from == null || to == null || from.position(code) == null) {
			error[0] = "无可划转的证券";
		} else if (qty > movable(credit, code, out)) {
			error[0] = out ? "超出可转出数量" : "可用股份不足";
		} else {
			Position p = from.position(code);
			p.qty -= qty;
			p.available -= qty;
			if (p.qty == 0) {
				from.positions.remove(p);
			}
			Position q = to.position(code);
			if (q == null) {
				to.positions.add(new Position(code, p.market, p.name, qty, p.cost));
			} else {
				q.qty += qty;
				q.available += qty;
			}
			return true;
		}
		return false;
	}
}
