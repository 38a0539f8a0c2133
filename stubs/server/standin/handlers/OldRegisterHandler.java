package standin.handlers;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.data.RegisterData;

/**
 * The older app's SMS registration at the portal: the disclaimer (reg_getmzsm), the phone a device
 * user id registered by SMS (rz_regmobile) and the referrer binding (rz_regagent).
 */
public class OldRegisterHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/reg_getmzsm", "/api/system/rz_regmobile", "/api/system/rz_regagent" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		if (call.path.startsWith("/api/system/reg_getmzsm")) {
			return Reply.json(new JSONObject().put("content", RegisterData.disclaimer));
		}
		if (call.path.startsWith("/api/system/rz_regmobile")) {
			String phone;
			synchronized (RegisterData.class) {
				phone = RegisterData.phones.get(req.optLong("userId"));
			}
			return phone == null ? Reply.error(-1, "尚未收到注册短信,请稍后再试") : Reply.json(new JSONObject().put("mobile", phone));
		}
		String code = req.optString("agentCode");
		if (!Arrays.asList(RegisterData.agentCodes).contains(code)) {
			return Reply.error(-1, "推荐人编号不存在");
		}
		synchronized (RegisterData.class) {
			RegisterData.agents.put(req.optString("uid"), code);
		}
		return Reply.json(new JSONObject().put("message", "推荐人" + code + "绑定成功"));
	}

	/** The portal login's registration fields for a device user id. */
	static void putPortalFields(JSONObject o, long userId) throws Exception {
		o.put("siteList", new JSONArray(Arrays.asList(RegisterData.smsNumbers)))
				.put("smsServerProviders", new JSONArray(Arrays.asList(RegisterData.providers)))
				.put("smsCommand", RegisterData.command).put("registerNotice", RegisterData.registerNotice)
				.put("smsIndexNotice", RegisterData.indexNotice).put("agentNotice", RegisterData.agentNotice)
				.put("serviceHotline", RegisterData.hotline).put("disclaimerEnabled", true).put("waitTime", RegisterData.waitTime);
		synchronized (RegisterData.class) {
			o.put("registerState", RegisterData.phones.containsKey(userId) ? 2 : 0);
		}
	}

	/** A phone registered by SMS logs in (version 4) without a password. */
	static boolean smsLogin(JSONObject req) {
		return req.optInt("version") == 4 && req.optString("password").length() == 0 && RegisterData.isRegistered(req.optString("userName"));
	}
}
