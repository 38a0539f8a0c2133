package standin.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The older app's portal (function 204, old style): the devices it has given a user id, its
 * users, the server list it hands out (portal type code, name; all at this stand-in), the
 * app version it offers and the notice and login type of the day. Tests may change them before
 * the start.
 */
public final class OldFrameData {
	/** Portal type code and name of each server the login hands out (65 system, 66 news, 68 quotes, 72 trade, 80 server, 96 overseas quotes, 128 HK quotes). */
	public static String[][] servers = { { "65", "认证门户" }, { "66", "资讯站点" }, { "68", "行情站点一" }, { "68", "行情站点二" }, { "72", "交易站点" },
			{ "80", "系统站点" }, { "96", "外盘行情" }, { "128", "港股行情" } };
	/** Users of the old login: name -> password. */
	public static final Map<String, String> users = new HashMap<String, String>();
	public static long lastUserId = 1000;
	/** The latest app version; the login offers it when it differs from the one the app sends. */
	public static String appVersion = "1.0";
	public static String updateNotes = "";
	public static int forceUpdate = 1;
	public static String downloadUrl = "";
	public static int loginType = 0;
	public static String notice = null;
	public static String defaultStocks = "600000,000001";
	/** User stocks kept per user name: {codes, markets, version}. */
	public static final Map<String, String[]> userStocks = new HashMap<String, String[]>();

	static {
		users.put("demo", "123456");
	}

	private OldFrameData() {
	}

	public static synchronized long newUserId() {
		return ++lastUserId;
	}
}
