package standin.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The quote station's stock table: markets 1 (Shenzhen), 2 (Shanghai) and 3 (Beijing); type 0 index, 1 A share.
 * Prices in yuan (2 decimals), volume in hands, amount in yuan; change, change %, swing computed.
 */
public final class StockData {

	public static final class Stock {
		public final String code, name, pinyin;
		public final short market, type;
		public final int listDate;
		public final double zrsp, jrkp, zgcj, zdcj, zjcj, cjss, cjje, hsl, lb, min5;
		public boolean suspended;

		Stock(String code, int market, int type, String name, String pinyin, int listDate, double... v) {
			this.code = code;
			this.market = (short) market;
			this.type = (short) type;
			this.name = name;
			this.pinyin = pinyin;
			this.listDate = listDate;
			zrsp = v[0];
			jrkp = v[1];
			zgcj = v[2];
			zdcj = v[3];
			zjcj = v[4];
			cjss = v[5];
			cjje = v[6];
			hsl = v[7];
			lb = v[8];
			min5 = v[9];
		}

		public String mark() {
			return market == 2 ? "SH" : market == 3 ? "BJ" : "SZ";
		}

		public double zd() {
			return zjcj - zrsp;
		}

		public double zdf() {
			return zd() / zrsp * 100;
		}

		public double zf() {
			return (zgcj - zdcj) / zrsp * 100;
		}

		/**
		 * The value sorted on for sort field f: 1 price, 2 change, 8 change %, 9 volume ratio,
		 * 10 five-minute change, 11 volume, 12 amount, 13 swing, 14 turnover; others the code.
		 */
		double sortValue(int f) {
			switch (f) {
			case 1: return zjcj;
			case 2: return zd();
			case 8: return zdf();
			case 9: return lb;
			case 10: return min5;
			case 11: return cjss;
			case 12: return cjje;
			case 13: return zf();
			case 14: return hsl;
			default: return Double.parseDouble(code);
			}
		}
	}

	/** The data date of the code list. */
	public static int dataDate = 20261214;

	public static final List<Stock> stocks = new ArrayList<Stock>(Arrays.asList(
			new Stock("999999", 2, 0, "上证指数", "SZZS", 19901219, 3380.12, 3385.50, 3402.88, 3371.05, 3396.27, 312000000, 405000000000.0, 0, 1.05, 0.08),
			new Stock("399001", 1, 0, "深证成指", "SZCZ", 19940720, 10702.40, 10710.00, 10788.31, 10650.77, 10655.93, 420000000, 512000000000.0, 0, 0.96, -0.05),
			new Stock("399300", 1, 0, "沪深300", "HS300", 20050408, 3948.72, 3951.10, 3975.36, 3936.84, 3966.05, 135000000, 268000000000.0, 0, 1.01, 0.06),
			new Stock("000016", 2, 0, "上证50", "SZ50", 20040102, 2716.40, 2718.35, 2729.90, 2702.18, 2709.57, 42000000, 86000000000.0, 0, 0.94, -0.03),
			new Stock("399005", 1, 0, "中小板指", "ZXBZ", 20050607, 7180.66, 7185.20, 7236.95, 7152.40, 7211.38, 98000000, 132000000000.0, 0, 1.03, 0.12),
			new Stock("399006", 1, 0, "创业板", "CYB", 20100601, 2201.35, 2199.80, 2236.42, 2190.11, 2229.74, 150000000, 210000000000.0, 0, 1.12, 0.21),
			new Stock("600000", 2, 1, "浦发银行", "PFYH", 19991110, 10.21, 10.25, 10.38, 10.18, 10.33, 612000, 631000000.0, 0.21, 0.88, 0.10),
			new Stock("600036", 2, 1, "招商银行", "ZSYH", 20020409, 41.50, 41.62, 41.90, 40.88, 41.02, 803000, 3300000000.0, 0.39, 1.21, -0.12),
			new Stock("601318", 2, 1, "中国平安", "ZGPA", 20070301, 52.80, 52.60, 53.95, 52.31, 53.66, 702000, 3750000000.0, 0.65, 1.30, 0.31),
			new Stock("600519", 2, 1, "贵州茅台", "GZMT", 20010827, 1502.00, 1500.00, 1512.50, 1488.00, 1495.20, 31000, 4630000000.0, 0.25, 0.74, -0.02),
			new Stock("000001", 1, 1, "平安银行", "PAYH", 19910403, 11.85, 11.86, 12.02, 11.80, 11.97, 1020000, 1220000000.0, 0.53, 1.02, 0.17),
			new Stock("000002", 1, 1, "万科A", "WKA", 19910129, 7.12, 7.10, 7.15, 6.88, 6.91, 1650000, 1150000000.0, 1.70, 1.45, -0.29),
			new Stock("000858", 1, 1, "五粮液", "WLY", 19980427, 128.40, 128.00, 131.20, 127.66, 130.88, 240000, 3120000000.0, 0.62, 0.93, 0.42),
			new Stock("300750", 1, 1, "宁德时代", "NDSD", 20261201, 251.30, 252.00, 258.80, 250.10, 256.42, 310000, 7900000000.0, 0.79, 1.18, 0.36),
			new Stock("430047", 3, 1, "诺思兰德", "NSLD", 20261208, 12.40, 12.45, 12.98, 12.30, 12.86, 52000, 66000000.0, 1.92, 1.35, 0.22),
			new Stock("830799", 3, 1, "艾融软件", "ARRJ", 20261211, 26.10, 26.00, 26.35, 25.52, 25.70, 31000, 80000000.0, 1.41, 0.87, -0.08)));

	/** Codes taken off the list since a date: {code, market, date}. */
	public static final List<String[]> delisted = new ArrayList<String[]>(Arrays.asList(new String[][] { { "000003", "1", "20261210" } }));

	/**
	 * Quote-transfer shares (Shenzhen holder), traded by agreement at the price of their intention
	 * orders: quoted and booked as the listed codes are, on none of the quote lists.
	 */
	public static final List<Stock> transfers = Arrays.asList(
			new Stock("430002", 1, 1, "中科软", "ZKR", 20060123, 5.20, 5.20, 5.20, 5.20, 5.20, 10000, 52000.0, 0, 0, 0),
			new Stock("430003", 1, 1, "北京时代", "BJSD", 20060123, 8.80, 8.80, 8.80, 8.80, 8.80, 5000, 44000.0, 0, 0, 0));

	/** The listed or quote-transfer stock of the code (in the market, when one is given). */
	public static Stock find(String code, int market) {
		for (List<Stock> list : Arrays.asList(stocks, transfers)) {
			for (Stock s : list) {
				if (s.code.equals(code) && (market <= 0 || s.market == market)) {
					return s;
				}
			}
		}
		return null;
	}

	/** Sorts on field f, ascending (direction 0) or descending (1); -1 keeps the order. */
	public static void sort(List<Stock> list, final int field, int direction) {
		if (direction < 0) {
			return;
		}
		Comparator<Stock> c = Comparator.comparingDouble(s -> s.sortValue(field));
		list.sort(direction == 1 ? c.reversed() : c);
	}
}
