package standin.trade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * New-share subscriptions of the trade station's accounts. Allotment numbers are given per code in
 * subscription order from 10000001, one number a lot (1000 shares in Shanghai, 500 in Shenzhen);
 * an account's quota in a market is one lot for every 10,000 yuan of its holdings there.
 */
public final class NewShareData {
	public static final class Subscription {
		public final String account;
		public final String code;
		public final String name;
		public final int market;
		public final long qty;
		public final String date;

		Subscription(String account, String code, String name, int market, long qty, String date) {
			this.account = account;
			this.code = code;
			this.name = name;
			this.market = market;
			this.qty = qty;
			this.date = date;
		}
	}

	public static final List<Subscription> subscriptions = new ArrayList<Subscription>();

	static {
		reset();
	}

	private NewShareData() {
	}

	/** Today's subscriptions of account 10001: one in each market. */
	public static synchronized void reset() {
		subscriptions.clear();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		subscriptions.add(new Subscription("10001", "732777", "新股甲", 2, 5000, today));
		subscriptions.add(new Subscription("10001", "002888", "新股乙", 1, 1500, today));
	}

	public static long lot(int market) {
		return market == 2 ? 1000 : 500;
	}

	public static synchronized long firstNumber(Subscription s) {
		long n = 10000001;
		for (Subscription o : subscriptions) {
			if (o == s) {
				break;
			}
			if (o.code.equals(s.code)) {
				n += o.qty / lot(o.market);
			}
		}
		return n;
	}

	public static long quota(TradeData.Account a, int market) {
		double value = 0;
		for (TradeData.Position p : a.positions) {
			if (p.market == market) {
				value += TradeData.price(p.code, p.market) * p.qty;
			}
		}
		return (long) (value / 10000) * lot(market);
	}

	/** A subscription of today. */
	public static synchronized Subscription subscribe(String account, String code, String name, int market, long qty) {
		Subscription s = new Subscription(account, code, name, market, qty, new SimpleDateFormat("yyyyMMdd").format(new Date()));
		subscriptions.add(s);
		return s;
	}
}
