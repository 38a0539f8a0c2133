package standin.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The me tab's data set: adviser users (by user id, with their profile and avatar), feedback
 * threads per device, and the trade clients' personal details. Tests may change the public fields.
 */
public final class MeData {
	/** User id to profile: level, name, fundId, userId, mobileId, avatar. */
	public static final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
	/** User id to the last avatar uploaded. */
	public static final Map<Integer, byte[]> avatars = new LinkedHashMap<Integer, byte[]>();
	/** Device id to its feedback rows. */
	public static final Map<String, List<JSONObject>> feedbacks = new LinkedHashMap<String, List<JSONObject>>();
	/** Fund account to {client name, branch, manager name, manager phone}. */
	public static final Map<String, String[]> clients = new LinkedHashMap<String, String[]>();
	public static String operator = "客服";

	static {
		addUser(1, "13800000000", "1", "", "1000000001");
		clients.put("1000000001", new String[] { "张三", "0101", "李经理", "02000000001" });
	}

	public static synchronized JSONObject addUser(int userId, String mobile, String level, String name, String fundId) {
		try {
			JSONObject u = new JSONObject().put("userId", String.valueOf(userId)).put("mobileId", mobile).put("level", level)
					.put("name", name).put("fundId", fundId).put("avatar", "");
			users.put(userId, u);
			return u;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized List<JSONObject> thread(String deviceId) {
		List<JSONObject> rows = feedbacks.get(deviceId);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			feedbacks.put(deviceId, rows);
		}
		return rows;
	}
}
