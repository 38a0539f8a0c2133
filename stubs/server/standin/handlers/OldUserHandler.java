package standin.handlers;

import java.util.Random;

import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.StandInServer;
import standin.data.OldFrameData;

/** The older app's user account functions: registration (rz_dlyhzc) and the phone's SMS password (rz_regauth) add users the portal login (dl_login) then accepts. */
public class OldUserHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/rz_dlyhzc", "/api/system/rz_regauth" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		if (call.path.startsWith("/api/system/rz_regauth")) {
			return passwordBySms(req.optString("mobile"));
		}
		String name = req.optString("userName").trim();
		String password = req.optString("password");
		if (name.length() == 0 || password.length() == 0) {
			return Reply.error(-1, "请输入用户名和密码");
		}
		synchronized (OldFrameData.users) {
			if (OldFrameData.users.containsKey(name)) {
				return Reply.error(-2, "用户名已存在");
			}
			OldFrameData.users.put(name, password);
		}
		return Reply.json(new JSONObject().put("userName", name));
	}

	/** rz_regauth: a phone number gets a login password (a new one makes it a user), sent to it by SMS. */
	private static Reply passwordBySms(String mobile) throws Exception {
		if (!mobile.matches("1\\d{10}")) {
			return Reply.error(-1, "手机号码有误");
		}
		synchronized (OldFrameData.users) {
			if (!OldFrameData.users.containsKey(mobile)) {
				OldFrameData.users.put(mobile, String.valueOf(100000 + new Random().nextInt(900000)));
			}
			StandInServer.sms(mobile, "登录密码 " + OldFrameData.users.get(mobile));
		}
		return Reply.json(new JSONObject().put("mobile", mobile).put("message", "登录密码已通过短信发送到" + mobile));
	}
}
