package standin.handlers;

import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.OldFrameData;

/** The older app's user account functions: registration (rz_dlyhzc) adds a user the portal login (dl_login) then accepts. */
public class OldUserHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/rz_dlyhzc" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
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
}
