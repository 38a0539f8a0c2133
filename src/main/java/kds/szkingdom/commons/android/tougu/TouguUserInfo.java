/*
 * Keeps the adviser user's profile in static fields, so the whole process shares one copy that any
 * caller can read or overwrite; each setter replaces its field without checks.
 */
package kds.szkingdom.commons.android.tougu;

/** The adviser user's profile as the last user-info reply gave it. */
public class TouguUserInfo {
	private static String level;
	private static String name;
	/**
	 * Starts as an empty string, while the other fields start as null, so reading the fund id
	 * before any setter has run gives "" and not null.
	 */
	private static String fundId = "";
	private static String userId;
	private static String mobildId;
	private static String avaRar;

	public static String getLevel() {
		return level;
	}

	public static void setLevel(String level) {
		TouguUserInfo.level = level;
	}

	public static String getName() {
		return name;
	}

	public static void setName(String name) {
		TouguUserInfo.name = name;
	}

	public static String getFundId() {
		return fundId;
	}

	public static void setFundId(String fundId) {
		TouguUserInfo.fundId = fundId;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		TouguUserInfo.userId = userId;
	}

	public static String getMobildId() {
		return mobildId;
	}

	public static void setMobildId(String mobildId) {
		TouguUserInfo.mobildId = mobildId;
	}

	public static String getAvaRar() {
		return avaRar;
	}

	public static void setAvaRar(String avaRar) {
		TouguUserInfo.avaRar = avaRar;
	}
}
