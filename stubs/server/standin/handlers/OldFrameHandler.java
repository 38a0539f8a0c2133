package standin.handlers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.StandInServer;
import standin.data.OldFrameData;

/** The older app's portal functions: its login (dl_login), which hands out the server list, the version query (bbcx) and the user-stock sync (zxgtb). */
public class OldFrameHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/dl_login", "/api/system/bbcx", "/api/system/zxgtb" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		if (call.path.startsWith("/api/system/bbcx")) {
			String current = req.optString("funcId");
			return Reply.json(new JSONObject().put("latestVersion", OldFrameData.appVersion).put("updateMessage",
					current.equals(OldFrameData.appVersion) ? "已是最新版本" : OldFrameData.updateNotes));
		}
		if (call.path.startsWith("/api/system/zxgtb")) {
			return stockSync(req);
		}
		String name = req.optString("userName");
		if (name.length() > 0 && !req.optString("password").equals(OldFrameData.users.get(name)) && !OldRegisterHandler.smsLogin(req)) {
			return Reply.error(-1, "用户名或密码错误");
		}
		long userId = req.optLong("userId");
		JSONArray types = new JSONArray(), hosts = new JSONArray(), ports = new JSONArray(), names = new JSONArray();
		for (String[] s : OldFrameData.servers) {
			types.put(s[0]);
			hosts.put(StandInServer.HOST);
			ports.put(String.valueOf(StandInServer.PORT));
			names.put(s[1]);
		}
		JSONObject o = new JSONObject().put("userId", userId != 0 ? userId : OldFrameData.newUserId())
				.put("serverCount", OldFrameData.servers.length).put("serverTypes", types).put("serverHosts", hosts)
				.put("serverPorts", ports).put("serverNames", names)
				.put("stockCode", OldFrameData.defaultStocks).put("loginType", OldFrameData.loginType).put("homeFlag", "1")
				.put("updateFlag", OldFrameData.appVersion.equals(req.optString("appVersion")) ? 0 : 1);
		if (!OldFrameData.appVersion.equals(req.optString("appVersion"))) {
			o.put("latestVersion", OldFrameData.appVersion).put("forceUpdate", OldFrameData.forceUpdate)
					.put("updateMessage", OldFrameData.updateNotes).put("extraInfo", OldFrameData.downloadUrl);
		}
		OldRegisterHandler.putPortalFields(o, o.getLong("userId"));
		if (OldFrameData.notice != null) {
			o.put("noticeText", OldFrameData.notice);
		}
		return Reply.json(o);
	}

	/** The user-stock sync: op "1" keeps the list sent under a new version, op "0" answers the one kept. */
	private static Reply stockSync(JSONObject req) throws Exception {
		String user = req.optString("user");
		if (user.length() == 0) {
			return Reply.error(-1, "请先登录");
		}
		String[] kept = OldFrameData.userStocks.get(user);
		if ("1".equals(req.optString("op"))) {
			kept = new String[] { req.optString("codes"), req.optString("markets"),
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) };
			OldFrameData.userStocks.put(user, kept);
		} else if (kept == null) {
			kept = new String[] { OldFrameData.defaultStocks, "", "0" };
		}
		return Reply.json(new JSONObject().put("op", req.optString("op")).put("codes", kept[0]).put("markets", kept[1])
				.put("version", kept[2]));
	}
}
