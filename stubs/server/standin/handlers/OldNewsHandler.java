package standin.handlers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.NewsData;

/**
 * The older app's news resource list (/api/news/custom): "NEWS?" (or menu 0) gives the menu (the index
 * categories, type 0), "NEWS?MENU_ID=<category>" its articles, "GGGLZX?...StockCode=<code>" a
 * stock's articles, "CONTENT?ID=<id>" an article's title and lines (type 2); at most size entries (size 0: all).
 * Each entry also says how it opens: request type 1 (a list) or 2 (content) and the parameters of that request.
 */
public class OldNewsHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/news/custom" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		String params = req.optString("params");
		int size = req.optInt("size", 20) > 0 ? req.optInt("size", 20) : Integer.MAX_VALUE;
		String query = params.substring(params.indexOf('?') + 1);
		JSONArray types = new JSONArray(), titles = new JSONArray(), ids = new JSONArray();
		if (params.startsWith("CONTENT")) {
			NewsData.Item item = NewsData.find(value(query, "ID"));
			if (item == null) {
				return Reply.error(-1, "资讯不存在");
			}
			types.put(2);
			titles.put(item.title);
			ids.put(item.id);
			for (String line : item.content.split("\r\n")) {
				types.put(2);
				titles.put(line);
				ids.put(item.id);
			}
		} else if (params.startsWith("NEWS") && (value(query, "MENU_ID") == null || "0".equals(value(query, "MENU_ID")))) {
			for (String category : new String[] { "N1", "N2", "N3" }) {
				types.put(0);
				titles.put(category);
				ids.put(category);
			}
		} else {
			String code = value(query, "StockCode");
			List<NewsData.Item> items = code != null ? NewsData.list(null, code) : NewsData.list(value(query, "MENU_ID"), null);
			for (NewsData.Item it : items.subList(0, Math.min(size, items.size()))) {
				types.put(1);
				titles.put(it.title);
				ids.put(it.id);
			}
		}
		JSONArray requestTypes = new JSONArray(), resourceKeys = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			requestTypes.put(types.getInt(i) == 0 ? 1 : 2);
			resourceKeys.put((types.getInt(i) == 0 ? "NEWS?MENU_ID=" : "CONTENT?ID=") + ids.getString(i));
		}
		return Reply.json(new JSONObject().put("count", types.length()).put("types", types).put("titles", titles).put("ids", ids)
				.put("requestTypes", requestTypes).put("resourceKeys", resourceKeys));
	}

	private static String value(String query, String key) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(key + "=")) {
				return pair.substring(key.length() + 1);
			}
		}
		return null;
	}
}
