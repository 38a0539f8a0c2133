package standin.handlers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Call;
import standin.FunctionHandler;
import standin.Reply;
import standin.StandInServer;
import standin.data.SystemData;

/** The auth station (204): ping, init (with the notices of its data set), SMS code, logins, upgrade track. */
public class SystemHandler implements FunctionHandler {

	@Override
	public String[] paths() {
		return new String[] { "/api/system/ping", "/api/system/init", "/api/system/sms", "/api/system/login",
				"/api/system/upgrade" };
	}

	@Override
	public Reply handle(Call call) throws Exception {
		JSONObject req = call.json();
		String phone = req.optString("mobile");
		switch (call.path) {
		case "/api/system/ping":
			return Reply.json(new JSONObject().put("station_load", String.valueOf(SystemData.stationLoad))
					.put("station_weight", String.valueOf(SystemData.stationWeight))
					.put("station_port", String.valueOf(StandInServer.PORT)).put("station_name", SystemData.stationName)
					.put("station_moduleList", new JSONArray(SystemData.modules))
					.put("station_carrieroperator", SystemData.carrier).put("curr_ip_operator", SystemData.carrier));
		case "/api/system/init":
			return SystemData.initErrCode != 0 ? Reply.error(SystemData.initErrCode, SystemData.initErrMsg) : Reply.json(init());
		case "/api/system/sms":
			if (!phone.matches("1\\d{10}")) {
				return Reply.error(-1, "手机号码不正确");
			}
			return Reply.json(new JSONObject().put("secCode", SystemData.newSmsCode(phone)));
		case "/api/system/login":
			if (!SystemData.takeSmsCode(phone, req.optString("secCode"))) {
				return Reply.error(-2, "验证码错误");
			}
			return Reply.json(new JSONObject().put("sign_token", SystemData.tokenOf(phone)))
					.cookie("user_id", String.valueOf(SystemData.userIdOf(phone)));
		case "/api/system/login/old2new":
			String password = SystemData.oldUsers.get(phone);
			if (password == null || !password.equals(req.optString("password"))) {
				return Reply.error(-3, "用户名或密码错误");
			}
			return Reply.json(new JSONObject().put("sign_token", SystemData.tokenOf(phone)))
					.cookie("user_id", String.valueOf(SystemData.userIdOf(phone)));
		case "/api/system/upgrade":
			String flag = SystemData.upgradeFlags.get(phone);
			return Reply.json(new JSONObject().put("flag", flag == null ? "1" : flag));
		default:
			return null;
		}
	}

	private static JSONObject init() throws Exception {
		JSONObject o = new JSONObject();
		o.put("station_count", 1).put("station_ip", new JSONArray().put(StandInServer.HOST))
				.put("station_port", new JSONArray().put(String.valueOf(StandInServer.PORT)))
				.put("station_name", new JSONArray().put(SystemData.stationName))
				.put("station_https_port", new JSONArray().put(String.valueOf(StandInServer.PORT)))
				.put("station_moduleList", new JSONArray().put(new JSONArray(SystemData.modules)));
		o.put("stationCount", 3).put("station_load_range", 90).put("station_load_range_min", 0).put("speed_load_rate", 0.4);
		o.put("auth_type", SystemData.authType).put("is_holiday", SystemData.isHoliday).put("sync_type", 1).put("sync_apps_id", 1);
		JSONArray codes = new JSONArray(), markets = new JSONArray(), groups = new JSONArray(), apps = new JSONArray();
		for (String[] s : SystemData.defaultStocks) {
			codes.put(s[0]);
			markets.put(s[1]);
			groups.put(s[2]);
			apps.put("1");
		}
		o.put("stock_code", codes).put("stock_market_code", markets).put("group_name", groups).put("stock_apps_id", apps);
		o.put("notice_count", SystemData.notices.length).put("upgrade_count", SystemData.upgrades.length);
		JSONArray noticeTitles = new JSONArray(), noticeTexts = new JSONArray(), validTimes = new JSONArray(), noticeIds = new JSONArray();
		for (int i = 0; i < SystemData.notices.length; i++) {
			Calendar end = Calendar.getInstance();
			end.setTime(new SimpleDateFormat("yyyyMMdd").parse(SystemData.notices[i][2]));
			end.add(Calendar.DATE, 1);
			noticeTitles.put(SystemData.notices[i][0]);
			noticeTexts.put(SystemData.notices[i][1]);
			validTimes.put(String.valueOf(end.getTimeInMillis()));
			noticeIds.put(String.valueOf(i + 1));
		}
		o.put("notice_title", noticeTitles).put("notice_content", noticeTexts).put("notice_valid_time", validTimes).put("notice_cpid", noticeIds);
		columns(o, SystemData.upgrades, new String[] { "upgrade_ctCode", "upgrade_ctName", "upgrade_type", "upgrade_category",
				"upgrade_mode", "upgrade_download_url", "upgrade_version", "upgrade_msg" });
		JSONObject adv = new JSONObject().put("advtCount", SystemData.ads.length);
		String[] adKeys = { "advtTitle", "advtPosition", "advtPicUrl", "advtLinked" };
		columns(adv, SystemData.ads, adKeys);
		JSONArray types = new JSONArray(), shown = new JSONArray(), login = new JSONArray(), empty = new JSONArray();
		for (int i = 0; i < SystemData.ads.length; i++) {
			types.put(1);
			shown.put("1");
			login.put("0");
			empty.put("");
		}
		adv.put("advtType", types).put("advSrcTitleVisibility", shown).put("advWebViewLoginFlag", login)
				.put("advtContent", empty).put("advtMemo", empty).put("starttime", empty).put("endtime", empty);
		o.put("initNewAdvInfo", adv);
		for (Iterator<String> k = adv.keys(); k.hasNext();) {
			String key = k.next();
			o.put(key, adv.get(key));
		}
		columns(o, SystemData.h5Packages, new String[] { "h5_upgrade_type", "versionNum", "downloadAddr", "fileName", "fileSize",
				"h5_upgradeCategory", "h5_pushCategory", "h5_upgradeMsg" });
		JSONArray ids = new JSONArray(), names = new JSONArray(), values = new JSONArray();
		int id = 1;
		for (Map.Entry<String, String> p : SystemData.params.entrySet()) {
			ids.put(id++);
			names.put(p.getKey());
			values.put(p.getValue());
		}
		return o.put("paramsId", ids).put("paramsName", names).put("paramsValue", values).put("deptinfos", "[]");
	}

	/** Puts column k of the rows under keys[k]. */
	private static void columns(JSONObject o, String[][] rows, String[] keys) throws Exception {
		for (int k = 0; k < keys.length; k++) {
			JSONArray a = new JSONArray();
			for (String[] row : rows) {
				a.put(row[k]);
			}
			o.put(keys[k], a);
		}
	}
}
