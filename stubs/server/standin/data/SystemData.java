package standin.data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import standin.StandInServer;

/**
 * The auth station's data set: its own load and carrier, what init hands out, the users of the older
 * app, and the SMS codes and tokens given out so far. Tests may change the public fields.
 */
public final class SystemData {
	public static String stationName = "stand-in";
	public static int stationLoad = 20;
	public static int stationWeight = 10;
	public static String carrier = "local";
	public static String[] modules = { "201", "202", "203", "204" };

	/** "2" sends the start to the SMS login; anything else straight to the main screen. */
	public static String authType = "1";
	public static String isHoliday = "N";
	/** When not 0, init answers this business error (serverErrCode) with initErrMsg. */
	public static int initErrCode = 0;
	public static String initErrMsg = "系统维护中";
	public static String[][] defaultStocks = { { "999999", "2", "自选" }, { "399001", "1", "自选" }, { "600000", "2", "自选" },
			{ "000001", "1", "自选" } };
	public static final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Upgrades offered: {client code, name, "release"|"beta", category, mode, url, version, text}; none by default. */
	public static String[][] upgrades = {};
	/**
	 * Ads: {title, position "init_adv"|"home_adv", picture path, link}. The app puts the 204 station's
	 * getUrl() before the path: after the start's ping that is the bare address, so paths begin with "/".
	 */
	public static String[][] ads = { { "活动", "home_adv", "/api/system/adv/0.png", "http://127.0.0.1:18600/h5/huodong.html" },
			{ "理财", "home_adv", "/api/system/adv/1.png", "http://127.0.0.1:18600/h5/licai.html" } };
	/**
	 * Notices: {title, text, last day it is valid (yyyyMMdd)}. Init hands out each with the end of that
	 * day as its valid time (ms); the app shows those still valid once a day.
	 */
	public static String[][] notices = { { "系统升级公告", "本周六22:00至次日6:00系统升级，期间暂停交易与行情服务。", "20991231" },
			{ "国庆休市安排", "10月1日至7日休市，8日起照常开市。", "20201007" } };
	/** H5 trade packages: {"release"|"beta", versionNum, downloadAddr, fileName, fileSize, upgradeCategory, pushCategory, msg}; none by default. */
	public static String[][] h5Packages = {};

	/** Users of the older app: phone to password. */
	public static final Map<String, String> oldUsers = new HashMap<String, String>();
	/** Upgrade track per phone ("2"/"3" beta). */
	public static final Map<String, String> upgradeFlags = new HashMap<String, String>();

	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final Map<String, Integer> userIds = new LinkedHashMap<String, Integer>();
	private static int nextCode = 102030;

	static {
		params.put("hqDefaultRefreshTimes", "10000");
		params.put("NewsShareUrlIPAndPort", StandInServer.address());
		params.put("newsIpAndPort", StandInServer.address());
		oldUsers.put("13800000000", "123456");
		userIds.put("13800000000", 1);
	}

	/** A new SMS code for the phone; it replaces the earlier one. */
	public static synchronized String newSmsCode(String phone) {
		String code = String.valueOf(nextCode++ % 900000 + 100000);
		smsCodes.put(phone, code);
		StandInServer.sms(phone, "验证码 " + code);
		return code;
	}

	/** Whether the code is the last one sent to the phone; a good code is used up. */
	public static synchronized boolean takeSmsCode(String phone, String code) {
		if (code != null && code.equals(smsCodes.get(phone))) {
			smsCodes.remove(phone);
			return true;
		}
		return false;
	}

	/** The phone's user id (1, 2, ... in order of first login); the login reply sets it as cookie user_id. */
	public static synchronized int userIdOf(String phone) {
		Integer id = userIds.get(phone);
		if (id == null) {
			id = userIds.size() + 1;
			userIds.put(phone, id);
		}
		return id;
	}

	/** The phone of a user id, or null. */
	public static synchronized String phoneOfUser(int id) {
		for (Map.Entry<String, Integer> e : userIds.entrySet()) {
			if (e.getValue() == id) {
				return e.getKey();
			}
		}
		return null;
	}

	/** The phone's token, the same at each login. */
	public static synchronized String tokenOf(String phone) {
		String t = tokens.get(phone);
		if (t == null) {
			t = UUID.randomUUID().toString().replace("-", "");
			tokens.put(phone, t);
		}
		return t;
	}
}
