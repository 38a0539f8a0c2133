package standin.handlers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fennovik.common.protocol.coder.WireCodec;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.StandInServer;
import standin.data.MeData;
import standin.data.SystemData;

/** The me tab's functions on the auth station (204): user profile, avatar upload, feedback, personal details. */
public class MeHandler implements FunctionHandler {

	public MeHandler() {
		SystemData.params.put("tgAvatarIpAndPort", StandInServer.address());
		SystemData.params.put("dgPersonalWxdlIpAndPort", StandInServer.address());
	}

	@Override
	public String[] paths() {
		return new String[] { "/api/system/user/", "/api/system/feedback/", "/api/system/personal/select", "/avatar/",
				"/cgi-bin/mobilePersonCenter/" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		if (call.path.startsWith("/api/system/user/avatar/upload")) {
			return upload(call);
		}
		if (call.path.startsWith("/cgi-bin/mobilePersonCenter/")) {
			return page(call.query.get("fundAccount"));
		}
		if (call.path.startsWith("/avatar/")) {
			byte[] img = MeData.avatars.get(Integer.valueOf(call.path.substring(8).replace(".jpg", "")));
			if (img == null) {
				return null;
			}
			WireCodec w = new WireCodec();
			for (byte b : img) {
				w.putByte(b);
			}
			return Reply.binary(w, 0);
		}
		JSONObject req = call.json();
		switch (call.path) {
		case "/api/system/user/info/select": {
			JSONObject u = user(req.optInt("userId"));
			if (u == null) {
				return Reply.json(new JSONObject().put("status", 0).put("returnCode", -1).put("message", "用户不存在"));
			}
			return Reply.json(new JSONObject(u.toString()).put("status", 0).put("returnCode", 0).put("message", "ok"));
		}
		case "/api/system/user/info/update": {
			JSONObject u = user(Integer.parseInt(req.optString("userId", "0").isEmpty() ? "0" : req.optString("userId")));
			if (u == null) {
				return Reply.json(new JSONObject().put("status", -1).put("message", "用户不存在"));
			}
			if (req.optString("name").trim().isEmpty()) {
				return Reply.json(new JSONObject().put("status", -1).put("message", "昵称不能为空"));
			}
			for (String k : new String[] { "level", "name", "fundId", "mobileId", "avatar" }) {
				if (req.has(k) && !(k.equals("avatar") && req.optString(k).isEmpty())) {
					u.put(k, req.optString(k));
				}
			}
			return Reply.json(new JSONObject().put("status", 0).put("message", "ok"));
		}
		case "/api/system/feedback/select": {
			JSONArray rows = new JSONArray();
			for (JSONObject row : MeData.thread(req.optString("deviceId"))) {
				rows.put(row);
			}
			return Reply.json(new JSONObject().put("feedbacks", rows));
		}
		case "/api/system/feedback/add": {
			String content = req.optString("content");
			if (content.trim().isEmpty()) {
				return Reply.error(-1, "反馈内容为空");
			}
			String now = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date());
			String reply = MeData.operator + "已收到您的反馈（" + req.optString("phoneModel") + "，" + req.optString("appType") + " "
					+ req.optString("appVersion") + "）：" + content;
			List<JSONObject> thread = MeData.thread(req.optString("deviceId"));
			synchronized (MeData.class) {
				thread.add(new JSONObject().put("FEEDBACK_CONTENT", content).put("FEEDBACK_TIME", now).put("REPLY_CONTENT", reply)
						.put("REPLY_OPERATOR", MeData.operator).put("REPLY_TIME", now));
			}
			return Reply.json(new JSONObject().put("replyContent", reply));
		}
		case "/api/system/personal/select": {
			String[] c = MeData.clients.get(req.optString("fundAccount"));
			if (c == null) {
				return Reply.error(-1, "客户不存在");
			}
			return Reply.json(new JSONObject().put("clientName", c[0]).put("branchNo", c[1]).put("managerName", c[2])
					.put("managerTel", c[3]));
		}
		default:
			return null;
		}
	}

	/** The user's profile; a user who logged in by SMS gets one on first use. */
	private static JSONObject user(int id) {
		JSONObject u = MeData.users.get(id);
		String phone = u == null ? SystemData.phoneOfUser(id) : null;
		return phone == null ? u : MeData.addUser(id, phone, "1", "", "");
	}

	/** The personal-centre page: the trade account when the app logged it in, photo album and camera through the app. */
	private static Reply page(String fundAccount) {
		String[] c = fundAccount == null ? null : MeData.clients.get(fundAccount);
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>个人中心</title></head><body>"
				+ "<p id=\"who\">" + (c == null ? "未登录交易账号" : c[0] + " " + fundAccount) + "</p>"
				+ "<button onclick=\"window.phone.startPhotoAlbum()\">相册</button>"
				+ "<button onclick=\"window.phone.startPhone()\">拍照</button>"
				+ "<button onclick=\"window.phone.loadRegist()\">登录</button><img id=\"img\" width=\"120\">"
				+ "<script>function setImg(b){document.getElementById('img').src='data:image/jpeg;base64,'+b;}</script>"
				+ "</body></html>";
		WireCodec w = new WireCodec();
		for (byte b : html.getBytes(StandardCharsets.UTF_8)) {
			w.putByte(b);
		}
		return Reply.binary(w, 0);
	}

	/** A multipart/form-data post: field userId and one file part; the file becomes the user's avatar. */
	private static Reply upload(Call call) throws Exception {
		String text = new String(call.body, StandardCharsets.ISO_8859_1);
		int eol = text.indexOf("\r\n");
		if (eol <= 0) {
			return Reply.error(-1, "无上传内容");
		}
		String boundary = text.substring(0, eol);
		Integer userId = null;
		byte[] file = null;
		for (String part : text.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.length() - 2);
			if (headers.contains("filename=")) {
				file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else if (headers.contains("name=\"userId\"")) {
				userId = Integer.valueOf(value.trim());
			}
		}
		JSONObject u = userId == null ? null : user(userId);
		if (u == null || file == null) {
			return Reply.json(new JSONObject().put("status", -1).put("message", "上传失败"));
		}
		MeData.avatars.put(userId, file);
		String url = StandInServer.address() + "/avatar/" + userId + ".jpg";
		u.put("avatar", url);
		return Reply.json(new JSONObject().put("status", 0).put("message", "ok").put("avatar", url));
	}
}
