package standin.handlers;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.FavorData;

/** Favourites sync on the auth station (204): add, delete, upload (replace), select, bind, selectbind. */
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
				return Reply.json(new JSONObject().put("favors", String.join(",", group)));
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
