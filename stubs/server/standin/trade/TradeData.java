package standin.trade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import standin.StandInServer;
import standin.data.StockData;

/**
 * The trade station's accounts (function 201): an ordinary and a credit (margin) account, each
 * with cash, positions, orders, deals, bank accounts and holder codes per market; logins give
 * session ids. Orders are booked against cash and positions, filled at once when the price
 * reaches the market, cancelled while open; transfers move cash between bank and account.
 */
public final class TradeData {
	public static final int ORDINARY = 1;
	public static final int CREDIT = 2;

	public static final class Position {
		public final String code;
		public final int market;
		public final String name;
		public long qty;
		public long available;
		public double cost;

		Position(String code, int market, String name, long qty, double cost) {
			this.code = code;
			this.market = market;
			this.name = name;
			this.qty = qty;
			this.available = qty;
			this.cost = cost;
		}
	}

	public static final class Order {
		public final String id;
		public final String code;
		public final int market;
		public final String name;
		/** "B" buy, "S" sell. */
		public final String side;
		public final double price;
		public final long qty;
		public long filled;
		/** "0" open, "2" filled, "3" cancelled. */
		public String status = "0";
		public final String date;
		public final String time;

		Order(String id, String code, int market, String name, String side, double price, long qty) {
			this.id = id;
			this.code = code;
			this.market = market;
			this.name = name;
			this.side = side;
			this.price = price;
			this.qty = qty;
			Date now = new Date();
			this.date = new SimpleDateFormat("yyyyMMdd").format(now);
			this.time = new SimpleDateFormat("HH:mm:ss").format(now);
		}
	}

	public static final class Deal {
		public final String orderId;
		public final String code;
		public final String name;
		public final String side;
		public final double price;
		public final long qty;
		public final String date;
		public final String time;

		Deal(Order o) {
			orderId = o.id;
			code = o.code;
			name = o.name;
			side = o.side;
			price = o.price;
			qty = o.qty;
			date = o.date;
			time = o.time;
		}
	}

	public static final class BankAccount {
		public final String bankCode;
		public final String bankName;
		public final String account;
		public final String password;
		public double balance;

		BankAccount(String bankCode, String bankName, String account, String password, double balance) {
			this.bankCode = bankCode;
			this.bankName = bankName;
			this.account = account;
			this.password = password;
			this.balance = balance;
		}
	}

	public static final class Account {
		public final String accountNo;
		public String password;
		public final int type;
		public final String customerName;
		public final String branch;
		public double cash;
		public double frozen;
		/** Credit account only: money borrowed and the line it may reach. */
		public double debt;
		public double creditLine;
		public final Map<Integer, String> holders = new LinkedHashMap<Integer, String>();
		public final List<Position> positions = new ArrayList<Position>();
		public final List<Order> orders = new ArrayList<Order>();
		public final List<Deal> deals = new ArrayList<Deal>();
		public final List<BankAccount> banks = new ArrayList<BankAccount>();

		Account(String accountNo, String password, int type, String customerName, String branch, double cash) {
			this.accountNo = accountNo;
			this.password = password;
			this.type = type;
			this.customerName = customerName;
			this.branch = branch;
			this.cash = cash;
		}

		public Position position(String code) {
			for (Position p : positions) {
				if (p.code.equals(code)) {
					return p;
				}
			}
			return null;
		}

		public Order order(String id) {
			for (Order o : orders) {
				if (o.id.equals(id)) {
					return o;
				}
			}
			return null;
		}

		public BankAccount bank(String bankCode) {
			for (BankAccount b : banks) {
				if (b.bankCode.equals(bankCode)) {
					return b;
				}
			}
			return banks.isEmpty() ? null : banks.get(0);
		}

		public double marketValue() {
			double v = 0;
			for (Position p : positions) {
				v += p.qty * price(p.code, p.market);
			}
			return v;
		}
	}

	public static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final Map<String, Account> sessions = new LinkedHashMap<String, Account>();
	/** The SMS code last sent to each account (what its phone shows). */
	private static final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	private static final Random random = new Random();
	private static int orderSeq = 100;

	static {
		reset();
	}

	private TradeData() {
	}

	/** The starting data set (tests may call it between runs). */
	public static synchronized void reset() {
		accounts.clear();
		sessions.clear();
		smsCodes.clear();
		Account a = new Account("10001", "111111", ORDINARY, "张三", "0101", 200000.00);
		a.holders.put(1, "0123456789");
		a.holders.put(2, "A123456789");
		a.positions.add(new Position("600000", 2, "浦发银行", 5000, 9.80));
		a.positions.add(new Position("000001", 1, "平安银行", 3000, 12.10));
		a.banks.add(new BankAccount("1", "工商银行", "6222000011112222", "1234", 50000.00));
		a.banks.add(new BankAccount("2", "建设银行", "6227000033334444", "1234", 20000.00));
		accounts.put(a.accountNo, a);
		Account c = new Account("20001", "111111", CREDIT, "张三", "0101", 100000.00);
		c.holders.put(1, "0123456780");
		c.holders.put(2, "A123456780");
		c.positions.add(new Position("601318", 2, "中国平安", 1000, 50.00));
		c.banks.add(new BankAccount("1", "工商银行", "6222000011115555", "1234", 30000.00));
		c.creditLine = 300000.00;
		accounts.put(c.accountNo, c);
	}

	/** A new session for the account and password of that type, or null. */
	public static synchronized String login(String accountNo, String password, int type) {
		Account a = accounts.get(accountNo);
		if (a == null || a.type != type || !a.password.equals(password)) {
			return null;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, a);
		return session;
	}

	/** Sends the account a new six-digit SMS code and keeps it; false for an unknown account. */
	public static synchronized boolean sendSmsCode(String accountNo) {
		if (!accounts.containsKey(accountNo)) {
			return false;
		}
		smsCodes.put(accountNo, String.format("%06d", random.nextInt(1000000)));
		StandInServer.sms(accountNo, "短信验证码 " + smsCodes.get(accountNo));
		return true;
	}

	/** The SMS code last sent to the account, or null. */
	public static synchronized String smsCode(String accountNo) {
		return smsCodes.get(accountNo);
	}

	public static synchronized Account session(String sessionId) {
		return sessionId == null ? null : sessions.get(sessionId);
	}

	/** The stock's current price at the quote station's data, 0 if unknown. */
	public static double price(String code, int market) {
		StockData.Stock s = StockData.find(code, market);
		return s == null ? 0 : s.zjcj;
	}

	public static String name(String code, int market) {
		StockData.Stock s = StockData.find(code, market);
		return s == null ? code : s.name;
	}

	/**
	 * Books an order: a buy freezes its money (a credit buy may borrow up to the line), a sell its
	 * shares. A buy priced at or above the market (a sell at or below) fills at once.
	 * Returns null and the reason in error[0] when it cannot be booked.
	 */
	public static synchronized Order placeOrder(Account a, String code, int market, String side, double price, long qty,
			String[] error) {
		if (qty <= 0 || price <= 0) {
			error[0] = "委托数量或价格不正确";
			return null;
		}
		double market_ = price(code, market);
		if (market_ == 0) {
			error[0] = "证券代码不存在";
			return null;
		}
		double amount = price * qty;
		Position p = a.position(code);
		if ("B".equals(side)) {
			double room = a.cash + (a.type == CREDIT ? a.creditLine - a.debt : 0);
			if (amount > room) {
				error[0] = "可用资金不足";
				return null;
			}
			double fromCash = Math.min(a.cash, amount);
			a.cash -= fromCash;
			a.debt += amount - fromCash;
			a.frozen += amount;
		} else {
			if (p == null || p.available < qty) {
				error[0] = "可用股份不足";
				return null;
			}
			p.available -= qty;
		}
		Order o = new Order(String.valueOf(++orderSeq), code, market, name(code, market), side, price, qty);
		a.orders.add(o);
		if ("B".equals(side) ? price >= market_ : price <= market_) {
			fill(a, o);
		}
		return o;
	}

	private static void fill(Account a, Order o) {
		o.filled = o.qty;
		o.status = "2";
		a.deals.add(new Deal(o));
		double amount = o.price * o.qty;
		Position p = a.position(o.code);
		if ("B".equals(o.side)) {
			a.frozen -= amount;
			if (p == null) {
				p = new Position(o.code, o.market, o.name, 0, 0);
				a.positions.add(p);
			}
			p.cost = (p.cost * p.qty + amount) / (p.qty + o.qty);
			p.qty += o.qty;
		} else {
			p.qty -= o.qty;
			double repay = a.type == CREDIT ? Math.min(a.debt, amount) : 0;
			a.debt -= repay;
			a.cash += amount - repay;
			if (p.qty == 0) {
				a.positions.remove(p);
			}
		}
	}

	/** Cancels an open order and gives back what it froze; false when it is not open. */
	public static synchronized boolean cancel(Account a, String orderId) {
		Order o = a.order(orderId);
		if (o == null || !"0".equals(o.status)) {
			return false;
		}
		o.status = "3";
		if ("B".equals(o.side)) {
			a.frozen -= o.price * o.qty;
			a.cash += o.price * o.qty;
		} else {
			a.position(o.code).available += o.qty;
		}
		return true;
	}

	/** Bank to account (in) or account to bank (out); the reason in error[0] when refused. */
	public static synchronized boolean transfer(Account a, String bankCode, String bankPassword, double amount, boolean in,
			String[] error) {
		BankAccount b = a.bank(bankCode);
		if (b == null) {
			error[0] = "未开通银证转账";
		} else if (bankPassword != null && bankPassword.length() > 0 && !b.password.equals(bankPassword)) {
			error[0] = "银行密码错误";
		} else if (amount <= 0) {
			error[0] = "转账金额不正确";
		} else if (in ? b.balance < amount : a.cash < amount) {
			error[0] = in ? "银行余额不足" : "可取资金不足";
		} else {
			b.balance += in ? -amount : amount;
			a.cash += in ? amount : -amount;
			return true;
		}
		return false;
	}
}
