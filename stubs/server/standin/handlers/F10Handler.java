package standin.handlers;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.QuoteData;
import standin.data.QuoteData.Board;
import standin.data.StockData;
import standin.data.StockData.Stock;

/**
 * The news station's F10 company data (/api/news/f10/<part>/<code>.json), worked out per stock from
 * the quote table: shares from the day's volume and turnover, earnings at a price/earnings of 20,
 * region, industry and concepts from the boards that hold the stock. A security with no company behind it
 * (an option contract) gets its parts with no values.
 */
public class F10Handler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { "/api/news/f10/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String[] p = call.path.substring("/api/news/f10/".length()).split("/");
		Stock s = StockData.find(p[1].replace(".json", ""), 0);
		if (s == null && quoted(p[1].replace(".json", ""))) {
			return Reply.json(new JSONObject().put("news", noCompany(p[0])));
		}
		if (s == null || s.type == 0) {
			return Reply.error(-1, "无F10资料");
		}
		double floatShares = s.hsl > 0 ? s.cjss * 100 / (s.hsl / 100) / 10000 : 0; // 万股
		double totalShares = floatShares * 1.25;
		double eps = s.zjcj / 20;
		Object news;
		switch (p[0]) {
		case "gsgk":
			news = new JSONObject().put("gsmc", s.name + "股份有限公司").put("ssrq", date(s.listDate))
					.put("fxjg", fmt(s.zrsp / 2)).put("fxsl", fmt(totalShares / 10)).put("ssdq", board(s, 3))
					.put("sshy", board(s, 1)).put("zyyw", board(s, 1) + "、" + board(s, 2));
			break;
		case "zygc":
			news = new JSONArray().put(new JSONObject().put("ywmc", board(s, 1)).put("ywsr", fmt(eps * totalShares * 4 * 0.8) + "万元"))
					.put(new JSONObject().put("ywmc", board(s, 2)).put("ywsr", fmt(eps * totalShares * 4 * 0.2) + "万元"));
			break;
		case "fhsp":
			JSONArray rows = new JSONArray();
			for (int y = StockData.dataDate / 10000 - 1; y >= s.listDate / 10000 && rows.length() < 3; y--) {
				rows.put(new JSONObject().put("fhnd", y + "年报").put("fhfa", "10派" + fmt(eps * 3) + "元")
						.put("cqrq", date((y + 1) * 10000 + 630)));
			}
			news = rows;
			break;
		case "gbqk":
			news = new JSONObject().put("zgb", fmt(totalShares)).put("ltag", fmt(floatShares))
					.put("gdrs", String.valueOf((long) (floatShares * 10000 / 5000))).put("rjcg", "5000");
			break;
		case "gdyj":
			JSONArray holders = new JSONArray();
			String[] names = { s.name + "控股集团", "香港中央结算有限公司", "全国社保基金" };
			double[] shares = { 25, 8, 3 };
			for (int i = 0; i < names.length; i++) {
				holders.put(new JSONObject().put("gdmc", names[i]).put("zgbbl", fmt(shares[i]) + "%").put("cgbd", i == 1 ? "增持" : "不变"));
			}
			news = new JSONObject().put("2", holders);
			break;
		case "jjcg":
			news = new JSONArray().put(new JSONObject().put("jjmc", board(s, 2) + "主题基金").put("zgbl", "1.20%").put("cgbd", "新进"));
			break;
		case "cwxx":
			double equity = s.zjcj / 4;
			news = new JSONObject().put("mgsy", fmt(eps)).put("yysr", fmt(eps * totalShares * 4)).put("zysrzzl", "12.00%")
					.put("yylr", fmt(eps * totalShares * 1.3)).put("tzsy", fmt(eps * totalShares * 0.05)).put("jlr", fmt(eps * totalShares))
					.put("mgjzc", fmt(equity)).put("jzcsyl", fmt(eps / equity * 100) + "%").put("zczj", fmt(equity * totalShares * 2.5))
					.put("fzzj", fmt(equity * totalShares * 1.5)).put("gdqy", fmt(equity * totalShares)).put("mgxjl", fmt(eps * 1.1))
					.put("jyxjlje", fmt(eps * totalShares * 1.1)).put("tzxjlje", fmt(-eps * totalShares * 0.4)).put("czxjlje", fmt(-eps * totalShares * 0.3));
			break;
		default:
			return Reply.error(-1, "无此F10栏目 " + p[0]);
		}
		return Reply.json(new JSONObject().put("news", news));
	}

	/** Whether the quote tables hold code as a security that is not an index (an option contract, an HK stock ...). */
	private static boolean quoted(String code) {
		for (Stock o : QuoteData.others) {
			if (o.code.equals(code) && o.type != 0) {
				return true;
			}
		}
		return false;
	}

	/** The F10 part of a security no company stands behind: each value "--", no rows. */
	private static Object noCompany(String part) throws Exception {
		String[] keys;
		switch (part) {
		case "gsgk":
			keys = new String[] { "gsmc", "ssrq", "fxjg", "fxsl", "ssdq", "sshy", "zyyw" };
			break;
		case "gbqk":
			keys = new String[] { "zgb", "ltag", "gdrs", "rjcg" };
			break;
		case "cwxx":
			keys = new String[] { "mgsy", "yysr", "zysrzzl", "yylr", "tzsy", "jlr", "mgjzc", "jzcsyl", "zczj", "fzzj", "gdqy", "mgxjl",
					"jyxjlje", "tzxjlje", "czxjlje" };
			break;
		case "gdyj":
			return new JSONObject().put("2", new JSONArray());
		default:
			return new JSONArray();
		}
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, "--");
		}
		return o;
	}

	private static String board(Stock s, int kind) {
		for (Board b : QuoteData.boards) {
			if (b.kind == kind && Arrays.asList(b.members).contains(s.code)) {
				return b.name;
			}
		}
		return "--";
	}

	private static String fmt(double d) {
		return String.format("%.2f", d);
	}

	private static String date(int yyyymmdd) {
		return String.format("%d-%02d-%02d", yyyymmdd / 10000, yyyymmdd / 100 % 100, yyyymmdd % 100);
	}
}
