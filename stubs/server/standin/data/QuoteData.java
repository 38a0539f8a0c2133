package standin.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import standin.data.StockData.Stock;

/**
 * The quote station's lists beside the A-share table of StockData: boards and their members, HK
 * stocks (market 11; those in hgtCodes trade through HK Connect, market 10), global indices
 * (market 12, type = region: 0 Asia-Pacific, 5 Europe, 6 America), share-transfer stocks (market 4,
 * types 513-516), index futures (market 24), exchange rates, and the HK Connect quota.
 */
public final class QuoteData {

	/** A board: code, kind (1 industry, 2 concept, 3 region), name and member codes. */
	public static final class Board {
		public final String code, name;
		public final int kind;
		public final String[] members;

		Board(String code, int kind, String name, String... members) {
			this.code = code;
			this.kind = kind;
			this.name = name;
			this.members = members;
		}
	}

	public static final List<Board> boards = new ArrayList<Board>(Arrays.asList(
			new Board("BK0001", 1, "银行", "600000", "600036", "000001"),
			new Board("BK0002", 1, "保险", "601318"),
			new Board("BK0003", 1, "白酒", "600519", "000858"),
			new Board("BK0004", 1, "房地产", "000002"),
			new Board("BK0005", 1, "电池", "300750"),
			new Board("BK1001", 2, "金融科技", "600036", "000001", "601318"),
			new Board("BK1002", 2, "新能源", "300750"),
			new Board("BK1003", 2, "消费龙头", "600519", "000858"),
			new Board("BK2001", 3, "上海", "600000", "600036", "601318", "600519"),
			new Board("BK2002", 3, "深圳", "000001", "000002", "300750"),
			new Board("BK2003", 3, "四川", "000858")));

	public static final List<Stock> others = new ArrayList<Stock>(Arrays.asList(
			new Stock("HSI", 11, 0, "恒生指数", "HSZS", 19690724, 19850.20, 19870.00, 20010.55, 19790.12, 19960.80, 0, 98000000000.0, 0, 1.02, 0.05),
			new Stock("00700", 11, 1, "腾讯控股", "TXKG", 20040616, 388.00, 389.20, 395.60, 386.40, 393.80, 182000, 7150000000.0, 0.19, 1.10, 0.22),
			new Stock("00005", 11, 1, "汇丰控股", "HFKG", 19910101, 68.30, 68.40, 68.90, 67.55, 67.80, 210000, 1430000000.0, 0.11, 0.92, -0.07),
			new Stock("00941", 11, 1, "中国移动", "ZGYD", 19971023, 72.10, 72.00, 73.40, 71.80, 73.05, 150000, 1095000000.0, 0.07, 1.05, 0.14),
			new Stock("09988", 11, 1, "阿里巴巴", "ALBB", 20191126, 82.50, 82.00, 84.10, 81.60, 81.90, 260000, 2140000000.0, 0.13, 0.88, -0.18),
			new Stock("N225", 12, 0, "日经225", "RJ225", 19500907, 38800.00, 38850.00, 39120.40, 38710.30, 39045.70, 0, 0, 0, 0, 0.03),
			new Stock("KS11", 12, 0, "韩国综合", "HGZH", 19800104, 2480.50, 2482.00, 2490.10, 2465.30, 2470.15, 0, 0, 0, 0, -0.02),
			new Stock("FTSE", 12, 5, "英国富时100", "YGFS", 19840103, 8120.40, 8125.00, 8160.90, 8101.20, 8148.60, 0, 0, 0, 0, 0.01),
			new Stock("GDAXI", 12, 5, "德国DAX", "DGDAX", 19880701, 19250.00, 19260.00, 19280.50, 19105.40, 19120.30, 0, 0, 0, 0, -0.04),
			new Stock("DJI", 12, 6, "道琼斯", "DQS", 18960526, 43900.10, 43910.00, 44150.70, 43850.20, 44080.90, 0, 0, 0, 0, 0.06),
			new Stock("IXIC", 12, 6, "纳斯达克", "NSDK", 19710205, 19700.30, 19710.00, 19905.40, 19650.80, 19862.10, 0, 0, 0, 0, 0.09),
			new Stock("430047", 4, 513, "诺思兰德", "NSLD", 20091022, 8.20, 8.25, 8.61, 8.12, 8.55, 3200, 2700000.0, 0.52, 1.30, 0.12),
			new Stock("831010", 4, 514, "凯添燃气", "KTRQ", 20140812, 4.10, 4.10, 4.10, 3.95, 3.98, 800, 320000.0, 0.10, 0.70, 0),
			new Stock("832000", 4, 515, "安徽凤凰", "AHFH", 20150209, 12.60, 12.60, 13.05, 12.52, 12.98, 1500, 1930000.0, 0.33, 1.15, 0.08),
			new Stock("870000", 4, 516, "泰和科技", "THKJ", 20161201, 6.40, 6.35, 6.44, 6.21, 6.25, 600, 380000.0, 0.05, 0.85, -0.03),
			new Stock("IF2612", 24, 1, "沪深300指数期货", "HS300", 20261016, 3950.00, 3952.00, 3978.40, 3940.20, 3971.60, 82000, 97000000000.0, 0, 1.08, 0.04),
			new Stock("IH2612", 24, 1, "上证50指数期货", "SZ50", 20261016, 2720.00, 2718.00, 2731.60, 2705.40, 2712.20, 31000, 25000000000.0, 0, 0.97, -0.01),
			new Stock("IC2612", 24, 1, "中证500指数期货", "ZZ500", 20261016, 5830.00, 5835.00, 5902.80, 5820.40, 5889.00, 45000, 53000000000.0, 0, 1.12, 0.07)));

	/** HK stocks that trade through HK Connect. */
	public static final List<String> hgtCodes = new ArrayList<String>(Arrays.asList("00700", "00005", "00941", "09988"));

	/** Exchange rates: code, name, last close, open, high, low, latest. */
	public static final List<Object[]> rates = new ArrayList<Object[]>(Arrays.asList(
			new Object[] { "USDCNY", "美元人民币", 7.2810, 7.2800, 7.2930, 7.2705, 7.2886 },
			new Object[] { "EURUSD", "欧元美元", 1.0512, 1.0515, 1.0560, 1.0490, 1.0531 },
			new Object[] { "GBPUSD", "英镑美元", 1.2702, 1.2700, 1.2725, 1.2640, 1.2655 },
			new Object[] { "USDJPY", "美元日元", 153.20, 153.10, 153.90, 152.80, 153.71 }));

	/** HK Connect daily quota and what has been used of it today, in yuan. */
	public static double ggtQuota = 42000000000.0;
	public static double ggtUsed = 6350000000.0;

	/** The rows a sorted-list request asks for (market, type, board or index code), unsorted. */
	public static List<Stock> select(int market, int type, String code) {
		List<Stock> rows = new ArrayList<Stock>();
		if (code != null && !code.isEmpty()) {
			Board b = board(code);
			for (Stock s : all()) {
				boolean member = b != null ? Arrays.asList(b.members).contains(s.code)
						: s.type == 1 && s.market <= 2 && indexOf(code, s);
				if (member) {
					rows.add(s);
				}
			}
			return rows;
		}
		for (Stock s : all()) {
			boolean in;
			switch (market) {
			case 3: in = s.market <= 2 && s.type == 1; break;
			case 16: in = s.type == 0 && s.market != 12; break;
			case 7: in = s.market <= 2 && s.type == 1 && s.code.startsWith(type == 128 ? "300" : type == 256 ? "002" : ""); break;
			case 10: in = s.market == 11 && hgtCodes.contains(s.code); break;
			case 12: in = s.market == 12 && (type < 0 || type == 0xFFFF || s.type == type); break;
			default: in = s.market == market && (type == 0 && market != 1 && market != 2 || s.type == type);
			}
			if (in) {
				rows.add(s);
			}
		}
		return rows;
	}

	/** Index members: 999999 the Shanghai shares, 399001 the Shenzhen ones, 399006 the 300 board (a "sh#"/"sz#" market prefix is dropped). */
	private static boolean indexOf(String index, Stock s) {
		index = index.substring(index.indexOf('#') + 1);
		if (index.equals("999999") || index.equals("000001")) {
			return s.market == 2;
		}
		if (index.equals("399006")) {
			return s.code.startsWith("300");
		}
		return index.equals("399001") && s.market == 1;
	}

	public static Board board(String code) {
		for (Board b : boards) {
			if (b.code.equals(code)) {
				return b;
			}
		}
		return null;
	}

	public static List<Stock> all() {
		List<Stock> list = new ArrayList<Stock>(StockData.stocks);
		list.addAll(others);
		return list;
	}

	/** The members of board b found in the tables. */
	public static List<Stock> members(Board b) {
		List<Stock> list = new ArrayList<Stock>();
		for (Stock s : all()) {
			if (Arrays.asList(b.members).contains(s.code)) {
				list.add(s);
			}
		}
		return list;
	}

	/** A board's change %: the mean of its members'. */
	public static double boardZdf(Board b) {
		double sum = 0;
		List<Stock> m = members(b);
		for (Stock s : m) {
			sum += s.zdf();
		}
		return m.isEmpty() ? 0 : sum / m.size();
	}

	/**
	 * Sorts on field f (StockData's fields, and 3 last close, 4 open, 5 high, 6 low; any other the code),
	 * ascending (direction 0) or descending (1); -1 keeps the order.
	 */
	public static void sort(List<Stock> list, final int field, int direction) {
		if (direction != 0 && direction != 1) {
			return;
		}
		Comparator<Stock> c;
		switch (field) {
		case 1: case 2: case 8: case 9: case 10: case 11: case 12: case 13: case 14:
			c = Comparator.comparingDouble(s -> s.sortValue(field)); break;
		case 3: c = Comparator.comparingDouble(s -> s.zrsp); break;
		case 4: c = Comparator.comparingDouble(s -> s.jrkp); break;
		case 5: c = Comparator.comparingDouble(s -> s.zgcj); break;
		case 6: c = Comparator.comparingDouble(s -> s.zdcj); break;
		default: c = Comparator.comparing(s -> s.code);
		}
		list.sort(direction == 1 ? c.reversed() : c);
	}
}
