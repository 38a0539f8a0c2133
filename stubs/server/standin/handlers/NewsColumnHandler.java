package standin.handlers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.NewsColumnData;
import standin.data.NewsColumnData.Article;

/**
 * The news tab's columns on the news station (203): /api/news/col&lt;Name&gt;-s-e.json gives rows s
 * to e (both included) of the column; /api/news/content/c&lt;n&gt;.json one article.
 */
public class NewsColumnHandler implements FunctionHandler {
	private static final Pattern LIST = Pattern.compile("/api/news/(col\\w+)-(\\d+)-(\\d+)\\.json");
	private static final Pattern CONTENT = Pattern.compile("/api/news/content/(c\\d+)\\.json");

	@Override
	public String[] paths() {
		return new String[] { "/api/news/col", "/api/news/content/c" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		Matcher m = CONTENT.matcher(call.path);
		if (m.matches()) {
			Article a = NewsColumnData.find(m.group(1));
			return a == null ? Reply.error(-1, "资讯不存在") : Reply.json(new JSONObject().put("news", item(a).put("content", a.content)));
		}
		m = LIST.matcher(call.path);
		if (!m.matches()) {
			return null;
		}
		List<Article> list = NewsColumnData.column(m.group(1));
		JSONArray rows = new JSONArray();
		for (int i = Math.max(0, Integer.parseInt(m.group(2))); i <= Integer.parseInt(m.group(3)) && i < list.size(); i++) {
			rows.put(item(list.get(i)));
		}
		return Reply.json(new JSONObject().put("news", rows));
	}

	private static JSONObject item(Article a) throws Exception {
		return new JSONObject().put("titleId", a.id).put("title", a.title).put("time", a.time).put("source", "stand-in");
	}
}
