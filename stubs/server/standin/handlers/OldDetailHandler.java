package standin.handlers;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.StockData;
import standin.data.StockData.Stock;

/**
 * The older app's stock-detail F10 pages (/api/news/hq_f10, the resource list's form): "F10?Menu_ID=0&StockCode=<code>"
 * gives the stock's F10 sections (type 0, each opening its text: request type 2, key "F10?Menu_ID=<n>&StockCode=<code>"),
 * a section's key its title and lines, worked out from the quote table (shares from the day's volume and
 * turnover, earnings at a price/earnings of 20).
 */
public class OldDetailHandler implements FunctionHandler {
	static final String[] SECTIONS = { "公司概况", "股本结构", "财务数据" };

	@Override
	public String[] paths() {
		return new String[] { "/api/news/hq_f10" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		String params = call.json().optString("params");
		Stock s = StockData.find(value(params, "StockCode"), 0);
		if (s == null || s.type == 0) {
			return Reply.error(-1, "无F10资料");
		}
		String menu = value(params, "Menu_ID");
		JSONArray types = new JSONArray(), titles = new JSONArray(), requestTypes = new JSONArray(), keys = new JSONArray(),
				times = new JSONArray();
		if (menu == null || menu.equals("0")) {
			for (int i = 0; i < SECTIONS.length; i++) {
				types.put(0);
				titles.put(SECTIONS[i]);
				requestTypes.put(2);
				keys.put("F10?Menu_ID=" + (i + 1) + "&StockCode=" + s.code);
				times.put(String.valueOf(StockData.dataDate));
			}
		} else {
			int section = Integer.parseInt(menu) - 1;
			if (section < 0 || section >= SECTIONS.length) {
				return Reply.error(-1, "无此F10栏目 " + menu);
			}
			double floatShares = s.hsl > 0 ? s.cjss * 100 / (s.hsl / 100) / 10000 : 0;
			double eps = s.zjcj / 20;
			String[][] lines = { { "公司名称：" + s.name + "股份有限公司", "股票代码：" + s.code, "上市日期：" + s.listDate },
					{ "总股本(万股)：" + fmt(floatShares * 1.25), "流通股(万股)：" + fmt(floatShares) },
					{ "每股收益(元)：" + fmt(eps), "市盈率：20.00", "净利润(万元)：" + fmt(eps * floatShares * 1.25) } };
			titles.put(SECTIONS[section]);
			for (String line : lines[section]) {
				titles.put(line);
			}
			for (int i = 0; i < titles.length(); i++) {
				types.put(2);
				requestTypes.put(2);
				keys.put(params);
				times.put(String.valueOf(StockData.dataDate));
			}
		}
		return Reply.json(new JSONObject().put("count", types.length()).put("types", types).put("titles", titles)
				.put("requestTypes", requestTypes).put("resourceKeys", keys).put("times", times));
	}

	private static String value(String params, String key) {
		for (String pair : params.substring(params.indexOf('?') + 1).split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return null;
	}

	private static String fmt(double d) {
		return String.format("%.2f", d);
	}
}
