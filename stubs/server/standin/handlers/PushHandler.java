package standin.handlers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.PushData;

/**
 * Push sync (/api/system/push_sync): the user's messages after the given timestamp, and the new
 * timestamp. Message centre (/api/news/push_news): the account's messages of one type, newest first.
 */
public class PushHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/push_sync", "/api/news/push_news" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		if (call.path.startsWith("/api/news/")) {
			JSONArray titles = new JSONArray(), times = new JSONArray();
			for (PushData.Message m : PushData.ofType(req.optString("account"), String.valueOf(req.optInt("type")))) {
				titles.put(m.content);
				times.put(m.time);
			}
			return Reply.json(new JSONObject().put("count", titles.length()).put("titles", titles).put("times", times));
		}
		long since = Long.parseLong(req.optString("timestamp", "0").isEmpty() ? "0" : req.optString("timestamp", "0"));
		List<PushData.Message> list = PushData.after(req.optString("userName"), since);
		JSONArray types = new JSONArray(), contents = new JSONArray();
		long last = since;
		for (PushData.Message m : list) {
			types.put(m.type);
			contents.put(m.content);
			last = Math.max(last, m.seq);
		}
		return Reply.json(new JSONObject().put("count", list.size()).put("newsTypes", types).put("contents", contents)
				.put("timestamp", String.valueOf(last)).put("version", req.optInt("version")));
	}
}
