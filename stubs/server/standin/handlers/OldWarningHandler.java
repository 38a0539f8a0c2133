package standin.handlers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.OldWarningData;

/**
 * The older app's stock warnings (/api/system/yjdz, /api/system/yjdzcx): "yjdz" sets each condition
 * sent for the account (one a stock and field) whose operator is 1 and removes the others;
 * "yjdzcx" lists the account's conditions.
 */
public class OldWarningHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/yjdz" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		List<String[]> kept = OldWarningData.of(req.optString("account"));
		synchronized (kept) {
			if (call.path.startsWith("/api/system/yjdzcx")) {
				JSONArray codes = new JSONArray(), markets = new JSONArray(), kinds = new JSONArray(), fields = new JSONArray(),
						values = new JSONArray(), directions = new JSONArray();
				for (String[] w : kept) {
					codes.put(w[0]);
					markets.put(Integer.parseInt(w[1]));
					kinds.put(0);
					fields.put(Integer.parseInt(w[2]));
					values.put(w[3]);
					directions.put(w[4]);
				}
				return Reply.json(new JSONObject().put("count", kept.size()).put("stockCodes", codes).put("positions", markets)
						.put("exchangeCodes", kinds).put("businessTypes", fields).put("amounts", values).put("prices", directions));
			}
			JSONArray codes = req.optJSONArray("stockCodes"), fields = req.optJSONArray("fieldIds");
			if (codes == null || fields == null || codes.length() == 0) {
				return Reply.error(-1, "请您添加预警条件");
			}
			JSONArray markets = req.optJSONArray("markets"), values = req.optJSONArray("values"), directions = req.optJSONArray("directions"),
					operators = req.optJSONArray("operators");
			for (int i = 0; i < codes.length(); i++) {
				String code = codes.optString(i), field = String.valueOf(fields.optInt(i));
				kept.removeIf(w -> w[0].equals(code) && w[2].equals(field));
				if (operators == null || operators.optInt(i) == 1) {
					kept.add(new String[] { code, String.valueOf(markets == null ? 0 : markets.optInt(i)), field,
							values == null || values.isNull(i) ? "" : values.optString(i),
							directions == null || directions.isNull(i) ? "" : directions.optString(i) });
				}
			}
			return Reply.json(new JSONObject().put("conditionCount", kept.size()));
		}
	}
}
