package standin.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.ProductData;

/**
 * The older app's product functions (type 2, /api/news/<tag>): kjlb the three sections, cpzs the
 * products, wddz a user's subscribed products, cpdz (un)subscribes products (op "1"/"2"), zzfw the
 * value-added service of a trade account, the service's link code its items, tzgw_cx a fund account's adviser.
 */
public class ProductHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/news/kjlb", "/api/news/cpzs", "/api/news/wddz", "/api/news/cpdz", "/api/news/zzfw", "/api/news/tzgw_cx",
				"/api/news/" + ProductData.service[0] };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		String tag = call.path.substring("/api/news/".length());
		List<String[]> rows = new ArrayList<String[]>();
		if (tag.equals("kjlb")) {
			rows.add(new String[] { "产品展示", "cpzs", "", "" });
			rows.add(new String[] { "增值服务", "zzfw", "", "" });
			rows.add(new String[] { "我已定制", "wddz", "", "" });
		} else if (tag.equals("cpzs")) {
			for (String[] p : ProductData.products) {
				rows.add(new String[] { p[1], p[0], p[2], p[3] });
			}
		} else if (tag.equals("wddz")) {
			synchronized (ProductData.class) {
				for (String code : ProductData.subscribed(req.optString("userId"))) {
					String[] p = ProductData.product(code);
					rows.add(new String[] { p[1], p[0], p[2], p[3] });
				}
			}
		} else if (tag.equals("tzgw_cx")) {
			for (String[] a : ProductData.advisers) {
				if (a[0].equals(req.optString("account"))) {
					return Reply.json(new JSONObject().put("name", a[1]).put("email", a[2]).put("intro", a[3]));
				}
			}
			return Reply.error(-1, "请先登录交易账户");
		} else if (tag.equals("cpdz")) {
			return subscribe(req);
		} else if (tag.equals("zzfw")) {
			if (req.optString("account").length() > 0) {
				rows.add(new String[] { ProductData.service[1], ProductData.service[0], "", "" });
			}
		} else {
			for (String[] item : ProductData.serviceItems) {
				rows.add(new String[] { item[0], tag, item[1], "" });
			}
		}
		return rows(rows);
	}

	/** op "1" adds the codes to the user's products, "2" removes them; the count must match the codes. */
	private static Reply subscribe(JSONObject req) throws Exception {
		JSONArray codes = req.optJSONArray("codes");
		String op = req.optString("op");
		if (codes == null || codes.length() == 0 || codes.length() != req.optInt("count")) {
			return Reply.error(-1, "请选择产品");
		}
		if (!op.equals("1") && !op.equals("2")) {
			return Reply.error(-2, "操作类型有误");
		}
		int changed = 0;
		synchronized (ProductData.class) {
			Set<String> set = ProductData.subscribed(req.optString("userId"));
			for (int i = 0; i < codes.length(); i++) {
				String code = codes.getString(i);
				if (ProductData.product(code) == null) {
					return Reply.error(-3, "产品" + code + "不存在");
				}
				changed += (op.equals("1") ? set.add(code) : set.remove(code)) ? 1 : 0;
			}
		}
		String message = (op.equals("1") ? "成功订制" : "成功退订") + changed + "个产品";
		return Reply.json(new JSONObject().put("count", 0).put("message", message));
	}

	private static Reply rows(List<String[]> rows) throws Exception {
		JSONArray names = new JSONArray(), codes = new JSONArray(), extras = new JSONArray(), types = new JSONArray();
		for (String[] r : rows) {
			names.put(r[0]);
			codes.put(r[1]);
			extras.put(r[2]);
			types.put(r[3]);
		}
		return Reply.json(new JSONObject().put("count", rows.size()).put("names", names).put("codes", codes).put("extras", extras)
				.put("types", types));
	}
}
