package standin.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.FavorData;
import standin.data.StockData;
import standin.data.StockData.Stock;

/** Favourites sync on the auth station (204): add, delete, upload (replace), select (with the stocks' names), bind, selectbind. */
public class FavorHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/favor/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		String op = call.path.substring("/api/system/favor/".length()).replace("/", "");
		synchronized (FavorData.class) {
			LinkedHashSet<String> group = FavorData.group(req.optString("group"));
			String[] favors = req.optString("favors").isEmpty() ? new String[0] : req.optString("favors").split(",");
			switch (op) {
			case "add":
				group.addAll(Arrays.asList(favors));
				return Reply.json(new JSONObject());
			case "del":
				group.removeAll(Arrays.asList(favors));
				return Reply.json(new JSONObject());
			case "upload":
				group.clear();
				group.addAll(Arrays.asList(favors));
				return Reply.json(new JSONObject());
			case "select":
				List<String> names = new ArrayList<String>();
				for (String favor : group) {
					String[] pair = favor.split(":");
					Stock s = StockData.find(pair[1], Integer.parseInt(pair[0]));
					names.add(s == null ? "" : s.name);
				}
				return Reply.json(new JSONObject().put("favors", String.join(",", group)).put("names", String.join(",", names)));
			case "bind":
				FavorData.boundAccounts.put(req.optString("deviceId"), req.optString("bacc"));
				return Reply.json(new JSONObject());
			case "selectbind":
				String bacc = FavorData.boundAccounts.get(req.optString("deviceId"));
				return bacc == null ? Reply.error(1, "未绑定资金账号") : Reply.json(new JSONObject().put("bacc", bacc));
			default:
				return null;
			}
		}
	}
}
