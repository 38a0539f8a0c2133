package standin.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.data.StockData.Stock;

/**
 * The stock options: their underlyings (ETFs, market 2 type 4), two expiries (the 4th Wednesday of
 * the next two months), five strikes around each underlying's price, and a call and a put contract
 * (market 9, type 519) per underlying, expiry and strike, priced from intrinsic value plus a time
 * value. The contracts join the quote table (QuoteData.others) so market 9 lists them.
 */
public final class OptionData {
	public static final List<Stock> underlyings = new ArrayList<Stock>();
	/** Per underlying, expiry and strike: {call, put}. */
	public static final List<Stock[][][]> contracts = new ArrayList<Stock[][][]>();
	public static final String[] expiries = new String[2];
	public static final int[] daysLeft = new int[2];
	public static final double[] strikeSteps = { 0.05, 0.1 };

	static {
		underlyings.add(new Stock("510050", 2, 4, "上证50ETF", "SZ50ETF", 20050223, 2.702, 2.705, 2.731, 2.698, 2.726, 5200000, 1410000000.0, 0, 1.05, 0.04));
		underlyings.add(new Stock("510300", 2, 4, "沪深300ETF", "HS300ETF", 20120528, 3.958, 3.960, 3.985, 3.941, 3.947, 6100000, 2410000000.0, 0, 0.93, -0.03));
		Calendar now = Calendar.getInstance();
		for (int e = 0; e < 2; e++) {
			Calendar c = (Calendar) now.clone();
			c.add(Calendar.MONTH, e + 1);
			c.set(Calendar.DAY_OF_MONTH, 1);
			while (c.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			c.add(Calendar.DAY_OF_MONTH, 21);
			expiries[e] = new SimpleDateFormat("yyyyMMdd").format(c.getTime());
			daysLeft[e] = (int) ((c.getTimeInMillis() - now.getTimeInMillis()) / 86400000L) + 1;
		}
		for (int u = 0; u < underlyings.size(); u++) {
			Stock s = underlyings.get(u);
			Stock[][][] table = new Stock[2][5][2];
			for (int e = 0; e < 2; e++) {
				for (int k = 0; k < 5; k++) {
					double strike = strike(u, k);
					String month = expiries[e].substring(4, 6);
					int n = (u * 2 + e) * 10 + k;
					table[e][k][0] = contract(String.valueOf(10001000 + n * 2), s.name.replace("ETF", "") + "购" + month + "月" + Math.round(strike * 1000), s, strike, daysLeft[e], true);
					table[e][k][1] = contract(String.valueOf(10001001 + n * 2), s.name.replace("ETF", "") + "沽" + month + "月" + Math.round(strike * 1000), s, strike, daysLeft[e], false);
					QuoteData.others.add(table[e][k][0]);
					QuoteData.others.add(table[e][k][1]);
				}
			}
			contracts.add(table);
		}
	}

	private OptionData() {
	}

	/** Strike k of underlying u: five steps centred on the step nearest its last close. */
	public static double strike(int u, int k) {
		double step = strikeSteps[u];
		return Math.round(underlyings.get(u).zrsp / step) * step + (k - 2) * step;
	}

	/** Intrinsic value plus a time value of 3% of the underlying per year, square root of the time. */
	public static double price(double spot, double strike, int days, boolean call) {
		return Math.max(call ? spot - strike : strike - spot, 0) + 0.03 * spot * Math.sqrt(days / 365.0);
	}

	private static Stock contract(String code, String name, Stock s, double strike, int days, boolean call) {
		double last = price(s.zrsp, strike, days + 1, call), now = price(s.zjcj, strike, days, call);
		return new Stock(code, 9, 519, name, code, 20260101, round(last), round(last), round(Math.max(last, now) * 1.02),
				round(Math.min(last, now) * 0.98), round(now), 1200 + code.hashCode() % 800, round(now) * 10000 * 1200, 0, 1, 0);
	}

	private static double round(double v) {
		return Math.round(v * 10000) / 10000.0;
	}

	public static int indexOf(String code) {
		for (int u = 0; u < underlyings.size(); u++) {
			if (underlyings.get(u).code.equals(code)) {
				return u;
			}
		}
		return -1;
	}
}
