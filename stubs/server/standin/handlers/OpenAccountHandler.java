package standin.handlers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.JiaoYiH5Data;

/** The account-opening server: a form post naming funcNo; 501943 answers the photos' upload type. */
public class OpenAccountHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/kaihu/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		Map<String, String> form = new HashMap<String, String>(call.query);
		for (String pair : new String(call.body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		JSONObject reply = new JSONObject();
		if ("501943".equals(form.get("funcNo"))) {
			reply.put("error_no", 0).put("error_info", "").put("results",
					new JSONArray().put(new JSONObject().put("uploadType", JiaoYiH5Data.uploadType)));
		} else {
			reply.put("error_no", -1).put("error_info", "unknown function " + form.get("funcNo"));
		}
		return Reply.json(reply);
	}
}
