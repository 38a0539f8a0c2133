package standin.handlers;

import com.fennovik.common.protocol.coder.WireCodec;

import java.time.LocalDate;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.QuoteData;
import standin.data.StockData;
import standin.data.StockData.Stock;

/**
 * The quote station's charts (202): a stock's minute chart (HQFSZHProtocol) and its K-lines
 * (HQKXProtocol, HQKXZHProtocol), drawn from the stock table: the day's minutes run from the last
 * close to the latest price through the day's high and low; earlier days' bars step back from the
 * last close.
 */
public class QuoteChartHandler implements FunctionHandler {
	/** Trading minutes from 09:30 to 15:00 (11:30-13:00 is the break). */
	static final int MINUTES = 240;

	@Override
	public String[] paths() {
		return new String[] { "/api/quote/fenshi", "/api/quote/kline", "/api/quote/klinezh" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		WireCodec r = call.reader();
		String code = r.getString();
		short market = r.getShort();
		Stock s = find(code, market);
		if (s == null) {
			return unknown(call.path, code, market, call.version);
		}
		switch (call.path) {
		case "/api/quote/fenshi":
			r.getInt();
			return minutes(s, r.getInt());
		case "/api/quote/kline":
			short kxType = r.getShort();
			r.getInt();
			r.getInt();
			return kline(s, kxType, r.getShort(), call.version);
		default:
			r.getInt();
			r.getShort();
			return klineShort(s);
		}
	}

	private static Stock find(String code, int market) {
		for (Stock s : QuoteData.all()) {
			if (s.code.equals(code) && (market <= 0 || s.market == market)) {
				return s;
			}
		}
		return null;
	}

	/** The time (hhmm) of trading minute i. */
	static int time(int i) {
		int m = 9 * 60 + 30 + i + 1 + (i >= 120 ? 90 : 0);
		return m / 60 * 100 + m % 60;
	}

	/** The price at minute i: up to the high by a third of the day, down to the low by two thirds, then to the latest. */
	static double price(Stock s, int i) {
		double[] at = { 0, MINUTES / 3.0, MINUTES * 2 / 3.0, MINUTES - 1 };
		double[] p = { s.jrkp, s.zgcj, s.zdcj, s.zjcj };
		for (int k = 1; k < at.length; k++) {
			if (i <= at[k]) {
				return p[k - 1] + (p[k] - p[k - 1]) * (i - at[k - 1]) / (at[k] - at[k - 1]);
			}
		}
		return s.zjcj;
	}

	private static WireCodec title(Stock s) {
		WireCodec w = new WireCodec().putString(s.code).putUnicodeString(s.name, 26).putShort(s.market).putShort(s.type)
				.putShort(0).putByte(s.suspended ? 1 : 0);
		double[] v = { s.zrsp, s.jrkp, s.zgcj, s.zdcj, s.zjcj, s.zd(), s.zdf(), s.zf() };
		for (double d : v) {
			w.putInt(WireCodec.packKFloat(d, 2));
		}
		w.putInt(WireCodec.packKFloat(s.cjss, 0)).putInt(WireCodec.packKFloat(s.cjje, 0))
				.putInt(WireCodec.packKFloat(s.cjss / 2, 0)).putInt(WireCodec.packKFloat(s.cjss - s.cjss / 2, 0));
		for (int i = 0; i < 9; i++) {
			w.putInt(WireCodec.packKFloat(i == 0 || i == 5 ? s.hsl : 0, 2));
		}
		w.putInt(WireCodec.packKFloat(s.zjcj, 2)).putInt(0).putInt(WireCodec.packKFloat(s.zjcj, 2)).putInt(0)
				.putInt(WireCodec.packKFloat(s.zgcj, 2)).putInt(WireCodec.packKFloat(s.zdcj, 2));
		for (int i = 0; i < 5; i++) {
			w.putInt(0);
		}
		return w.putShort(0).putShort(0).putShort(0);
	}

	/**
	 * A code the table doesn't hold gets the reply of its kind with nothing in it: the code as
	 * asked, no name, every figure 0 and no minutes or bars.
	 */
	private static Reply unknown(String path, String code, int market, int version) {
		WireCodec w = new WireCodec().putString(code).putUnicodeString("", 26).putShort(market).putShort(0);
		if (path.equals("/api/quote/klinezh")) {
			return Reply.binary(w.putInt(0).putInt(0).putShort(0), 1);
		}
		w.putShort(0).putByte(0);
		for (int i = 0; i < 32; i++) {
			w.putInt(0);
		}
		w.putShort(0).putShort(0).putShort(0).putByte(0).putByte(0).putInt(StockData.dataDate);
		if (path.equals("/api/quote/fenshi")) {
			return Reply.binary(w.putInt(0).putInt(0).putInt(0).putInt(0).putShort(0), 2);
		}
		return Reply.binary(w.putShort(0), version);
	}

	private static Reply minutes(Stock s, int fromTime) {
		WireCodec w = title(s).putByte(0).putByte(0).putInt(StockData.dataDate).putInt(time(MINUTES - 1))
				.putInt(WireCodec.packKFloat(s.zrsp * 1.1, 2)).putInt(WireCodec.packKFloat(s.zrsp * 0.9, 2)).putInt(0);
		int first = 0;
		while (first < MINUTES && time(first) <= fromTime) {
			first++;
		}
		w.putShort(MINUTES - first);
		for (int i = first; i < MINUTES; i++) {
			double p = price(s, i);
			w.putInt(time(i)).putInt(WireCodec.packKFloat(p, 2)).putInt(WireCodec.packKFloat(s.cjss / MINUTES, 0))
					.putInt(WireCodec.packKFloat((p - s.zrsp) / s.zrsp * 100, 2));
		}
		return Reply.binary(w, 2);
	}

	/** Closes of the last n days, oldest first: the latest is today's, each earlier one steps back from the next. */
	static double[] closes(Stock s, int n) {
		double[] c = new double[n];
		c[n - 1] = s.zjcj;
		if (n > 1) {
			c[n - 2] = s.zrsp;
		}
		for (int i = n - 3; i >= 0; i--) {
			c[i] = c[i + 1] * (1 + (i % 3 == 0 ? 0.012 : -0.007));
		}
		return c;
	}

	/** Bars back from the last at which the day-bar series goes ex-dividend (a cash dividend of 1% of the last close). */
	static final int EX_DIVIDEND_BACK = 10;

	/**
	 * Day bars carry the price adjustment fqType asks for around the ex-dividend bar: 1 (forward)
	 * as drawn, 0 (none) the dividend added to the bars before it, 2 (backward) added to every bar.
	 */
	private static Reply kline(Stock s, int kxType, int fqType, int version) {
		int n = 30;
		double[] c = closes(s, n);
		double dividend = s.zrsp * 0.01;
		for (int i = 0; barMinutes(kxType) == 0 && fqType != 1 && i < n; i++) {
			if (fqType == 2 || n - 1 - i > EX_DIVIDEND_BACK) {
				c[i] += dividend;
			}
		}
		WireCodec w = title(s).putByte(0).putByte(0).putInt(StockData.dataDate).putShort(n);
		for (int i = 0; i < n; i++) {
			double open = i == n - 1 ? s.jrkp : (i == 0 ? c[0] : c[i - 1]);
			double high = i == n - 1 ? s.zgcj : Math.max(open, c[i]) * 1.005;
			double low = i == n - 1 ? s.zdcj : Math.min(open, c[i]) * 0.995;
			double last = i == 0 ? c[0] : c[i - 1];
			int back = n - 1 - i;
			w.putInt(barDate(kxType, back)).putInt(barTime(kxType, back)).putInt(WireCodec.packKFloat(open, 2)).putInt(WireCodec.packKFloat(high, 2))
					.putInt(WireCodec.packKFloat(low, 2)).putInt(WireCodec.packKFloat(c[i], 2))
					.putInt(WireCodec.packKFloat(last, 2)).putInt(WireCodec.packKFloat(s.cjss, 0))
					.putInt(WireCodec.packKFloat(s.cjje, 0)).putInt(WireCodec.packKFloat((c[i] - last) / last * 100, 2));
			for (int ma : new int[] { 5, 10, 20, 30, 60 }) {
				w.putInt(WireCodec.packKFloat(mean(c, i, ma), 2));
			}
			w.putInt(0).putInt(0).putInt(0);
		}
		return Reply.binary(w, version);
	}

	private static Reply klineShort(Stock s) {
		int n = 30;
		double[] c = closes(s, n);
		WireCodec w = new WireCodec().putString(s.code).putUnicodeString(s.name, 26).putShort(s.market).putShort(s.type)
				.putInt(WireCodec.packKFloat(s.zrsp, 2)).putInt(WireCodec.packKFloat(s.cjss, 0)).putShort(n);
		for (int i = 0; i < n; i++) {
			w.putInt(day(n - 1 - i)).putInt(WireCodec.packKFloat(c[i], 2)).putInt(WireCodec.packKFloat(c[i] * 1.005, 2))
					.putInt(WireCodec.packKFloat(c[i] * 0.995, 2));
		}
		return Reply.binary(w, 1);
	}

	/** The mean of the closes of days i-n+1..i (those there are). */
	static double mean(double[] c, int i, int n) {
		double sum = 0;
		int k = 0;
		for (int j = Math.max(0, i - n + 1); j <= i; j++, k++) {
			sum += c[j];
		}
		return sum / k;
	}

	/** Minutes a bar of this K-line type spans (5/15/30/60-minute types), 0 for day, week and month bars. */
	static int barMinutes(int kxType) {
		switch (kxType) {
		case 257: return 5;
		case 259: return 15;
		case 262: return 30;
		case 268: return 60;
		default: return 0;
		}
	}

	/** The date of the bar back bars before the last: a day, week (7 days) or month (30 days) apart, or the trading day of a minute bar. */
	static int barDate(int kxType, int back) {
		int m = barMinutes(kxType);
		return m > 0 ? day(back * m / MINUTES) : day(back * (kxType == 769 ? 7 : kxType == 1025 ? 30 : 1));
	}

	/** The hhmm time of a minute bar (0 for longer bars): trading minutes back from the close. */
	static int barTime(int kxType, int back) {
		int m = barMinutes(kxType);
		return m > 0 ? time(MINUTES - 1 - back * m % MINUTES) : 0;
	}

	/** The yyyyMMdd date back days calendar days before the data date (weekends included). */
	static int day(int back) {
		LocalDate d = LocalDate.of(StockData.dataDate / 10000, StockData.dataDate / 100 % 100,
				StockData.dataDate % 100).minusDays(back);
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}
}
