package standin.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.trade.RepoData;

/**
 * The new-share list (NEWSORT?MarketID=..&Sort=..&Direct=..&From=..&Count=..): the shares in
 * subscription-date order (Direct 1 reverses it), the page From..From+Count. Rows: name,
 * subscription code, stock code, issue price, limit, subscription date.
 */
public class NewShareHandler implements FunctionHandler {
	@Override
	public String[] paths() {
		return new String[] { "/api/news/newsort" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		String params = call.json().optString("params", "");
		for (String kv : params.substring(params.indexOf('?') + 1).split("&")) {
			String[] e = kv.split("=", 2);
			p.put(e[0], e.length > 1 ? e[1] : "");
		}
		List<String[]> shares = new ArrayList<String[]>();
		for (String[] s : RepoData.NEW_SHARES) {
			shares.add(new String[] { s[0], s[1], s[2], s[3], s[4], RepoData.day(Integer.parseInt(s[5])) });
		}
		Collections.sort(shares, (a, b) -> a[5].compareTo(b[5]));
		if ("1".equals(p.get("Direct"))) {
			Collections.reverse(shares);
		}
		int from = Integer.parseInt(p.getOrDefault("From", "0")), count = Integer.parseInt(p.getOrDefault("Count", "18"));
		JSONArray rows = new JSONArray();
		for (int i = from; i < shares.size() && i < from + count; i++) {
			rows.put(new JSONArray(shares.get(i)));
		}
		return Reply.json(new JSONObject().put("count", rows.length()).put("rows", rows));
	}
}
