package standin.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.trade.TradeData;

/**
 * The trade station's bank transfer records (each transfer the stand-in booked, newest last) and
 * each customer's fund accounts: the trade account itself is the main one (its cash is the
 * account's), a second one holds cash of its own; money moves between them by collection and
 * allocation, recorded as flows.
 */
public final class BankData {
	public static final class Transfer {
		public final String accountNo;
		public final String fundAccount;
		public final String bankName;
		/** "1" bank to securities, "0" securities to bank. */
		public final String direction;
		public final double amount;
		public final String serial;
		public final String date;
		public final String time;

		Transfer(String accountNo, String fundAccount, String bankName, String direction, double amount, String serial) {
			this.accountNo = accountNo;
			this.fundAccount = fundAccount;
			this.bankName = bankName;
			this.direction = direction;
			this.amount = amount;
			this.serial = serial;
			Date now = new Date();
			this.date = new SimpleDateFormat("yyyyMMdd").format(now);
			this.time = new SimpleDateFormat("HH:mm:ss").format(now);
		}
	}

	public static final class FundAccount {
		public final String no;
		public final String currency;
		public final boolean main;
		public double cash;

		FundAccount(String no, String currency, boolean main, double cash) {
			this.no = no;
			this.currency = currency;
			this.main = main;
			this.cash = cash;
		}
	}

	public static final class Flow {
		public final String accountNo;
		public final String kind;
		public final String outAccount;
		public final String inAccount;
		public final String currency;
		public final double amount;
		public final String serial;
		public final String date;
		public final String time;

		Flow(String accountNo, String kind, String outAccount, String inAccount, String currency, double amount) {
			this.accountNo = accountNo;
			this.kind = kind;
			this.outAccount = outAccount;
			this.inAccount = inAccount;
			this.currency = currency;
			this.amount = amount;
			this.serial = String.valueOf(++BankData.serial);
			Date now = new Date();
			this.date = new SimpleDateFormat("yyyyMMdd").format(now);
			this.time = new SimpleDateFormat("HH:mm:ss").format(now);
		}
	}

	public static final List<Transfer> transfers = new ArrayList<Transfer>();
	public static final List<Flow> flows = new ArrayList<Flow>();
	/** The second fund account of each trade account, by the trade account's number. */
	public static final Map<String, FundAccount> subAccounts = new LinkedHashMap<String, FundAccount>();
	private static int serial = 5000;

	static {
		reset();
	}

	private BankData() {
	}

	public static synchronized void reset() {
		transfers.clear();
		flows.clear();
		subAccounts.clear();
		subAccounts.put("10001", new FundAccount("1000102", "0", false, 8000.00));
		subAccounts.put("20001", new FundAccount("2000102", "0", false, 3000.00));
	}

	/** The account's fund accounts, the main one first. */
	public static synchronized List<FundAccount> fundAccounts(TradeData.Account a) {
		List<FundAccount> list = new ArrayList<FundAccount>();
		list.add(new FundAccount(a.accountNo, "0", true, a.cash));
		if (subAccounts.containsKey(a.accountNo)) {
			list.add(subAccounts.get(a.accountNo));
		}
		return list;
	}

	private static void move(TradeData.Account a, FundAccount f, double amount) {
		if (f.main) {
			a.cash += amount;
		} else {
			f.cash += amount;
		}
	}

	/** Collects the other fund accounts' cash (all of it, or up to the amount when one is given) into the main one. */
	public static synchronized double collect(TradeData.Account a, String amount, String[] error) {
		double left;
		try {
			left = amount == null || amount.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			left = 0;
		}
		List<FundAccount> accounts = fundAccounts(a);
		double moved = 0;
		for (FundAccount f : accounts.subList(1, accounts.size())) {
			double m = Math.min(left - moved, f.cash);
			if (m > 0) {
				f.cash -= m;
				a.cash += m;
				moved += m;
				flows.add(new Flow(a.accountNo, "资金归集", f.no, a.accountNo, f.currency, m));
			}
		}
		if (moved == 0) {
			error[0] = "没有可归集的资金";
		}
		return moved;
	}

	/** Moves the amount from one fund account to another of the same customer; the reason in error[0] when refused. */
	public static synchronized boolean allocate(TradeData.Account a, String out, String in, String amount, String[] error) {
		FundAccount from = null, to = null;
		for (FundAccount f : fundAccounts(a)) {
			from = f.no.equals(out) ? f : from;
			to = f.no.equals(in) ? f : to;
		}
		double value;
		try {
			value = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (from == null || to == null) {
			error[0] = "资金账号不存在";
		} else if (from == to) {
			error[0] = "转出和转入账号相同";
		} else if (!(value > 0)) {
			error[0] = "调拨金额不正确";
		} else if (value > from.cash) {
			error[0] = "可用资金不足";
		} else {
			move(a, from, -value);
			move(a, to, value);
			flows.add(new Flow(a.accountNo, "资金调拨", from.no, to.no, from.currency, value));
			return true;
		}
		return false;
	}

	/** Moves the money through TradeData.transfer and records it; the reason in error[0] when refused. */
	public static synchronized Transfer transfer(TradeData.Account a, String bankCode, String bankPassword, double amount,
			boolean in, String[] error) {
		if (!TradeData.transfer(a, bankCode, bankPassword, amount, in, error)) {
			return null;
		}
		Transfer t = new Transfer(a.accountNo, a.accountNo, a.bank(bankCode).bankName, in ? "1" : "0", amount,
				String.valueOf(++serial));
		transfers.add(t);
		return t;
	}

	public static synchronized List<Transfer> of(String accountNo) {
		List<Transfer> list = new ArrayList<Transfer>();
		for (Transfer t : transfers) {
			if (t.accountNo.equals(accountNo)) {
				list.add(t);
			}
		}
		return list;
	}
}
