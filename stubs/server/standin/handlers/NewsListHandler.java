package standin.handlers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.NewsData;
import standin.data.NewsData.Item;

/**
 * The news station's lists and items (203): /api/news/&lt;cat&gt;-s-e.json, /api/news/index/&lt;cat&gt;-s-e.json,
 * /api/news/index/S&lt;n&gt;-&lt;code&gt;-s-e.json, /api/news/select/?start=&amp;end=&amp;code= (codes, or the app's market:code pairs, comma
 * separated) and /api/news/content/&lt;id&gt;.json. Rows s to e, both included, newest first.
 */
public class NewsListHandler implements FunctionHandler {
	private static final Pattern LIST = Pattern.compile("/api/news/(?:index/)?(\\w+?)(?:-(\\w+))?-(\\d+)-(\\d+)\\.json");
	private static final Pattern CONTENT = Pattern.compile("/api/news/content/(\\w+)\\.json");

	@Override
	public String[] paths() {
		return new String[] { "/api/news/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		Matcher m = CONTENT.matcher(call.path);
		if (m.matches()) {
			Item it = NewsData.find(m.group(1));
			return it == null ? Reply.error(-1, "资讯不存在") : Reply.json(new JSONObject().put("news", item(it).put("content", it.content)));
		}
		if (call.path.equals("/api/news/select/")) {
			List<Item> all = NewsData.list(null, null);
			String codes = "," + call.query.get("code").replaceAll("\\w+:", "") + ",";
			all.removeIf(it -> it.stockCode.isEmpty() || !codes.contains("," + it.stockCode + ","));
			return page(all, Integer.parseInt(call.query.get("start")), Integer.parseInt(call.query.get("end")));
		}
		m = LIST.matcher(call.path);
		if (!m.matches()) {
			return null;
		}
		List<Item> list = NewsData.list(m.group(1), m.group(2));
		if (list.isEmpty() && m.group(2) == null) {
			list = NewsData.list(null, "");
		}
		return page(list, Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
	}

	private static Reply page(List<Item> list, int start, int end) throws Exception {
		JSONArray rows = new JSONArray();
		for (int i = Math.max(0, start); i <= end && i < list.size(); i++) {
			rows.put(item(list.get(i)));
		}
		return Reply.json(new JSONObject().put("news", rows));
	}

	private static JSONObject item(Item it) throws Exception {
		return new JSONObject().put("titleId", it.id).put("title", it.title).put("time", it.time).put("source", it.source);
	}
}
