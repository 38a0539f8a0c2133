package standin.trade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	public static final Map<String, List<Contract>> contracts = new LinkedHashMap<String, List<Contract>>();

	static {
		reset();
	}

	private RepoData() {
	}

	public static synchronized void reset() {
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
}
