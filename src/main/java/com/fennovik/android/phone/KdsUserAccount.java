/*
 * Keeps the phone user's login data as strings in one preference file, each field under its own
 * key. All reads and writes go through the two private helpers. A missing key reads back as the
 * empty string, and a null write is stored as empty, so "unset" and "cleared" look alike to
 * callers.
 */
package com.fennovik.android.phone;

import com.fennovik.common.android.base.data.SharedPreferenceUtils;
import com.fennovik.commons.lang.StringUtils;

/**
 * The signed-in phone user (SMS login), kept in preferences: user name, sign token, invitation id,
 * bound fund account, and the credentials an older install left for the one-time move.
 */
public class KdsUserAccount {
	/**
	 * The single preference file that every key in this class shares.
	 */
	private static final String FILE = "kds_user_account";

	/**
	 * The empty string is the default for a key that was never written.
	 */
	private static String get(String key) {
		return SharedPreferenceUtils.getPreference(FILE, key, "");
	}

	/**
	 * Null becomes the empty string, so setUsername(null) turns the user back into a guest.
	 */
	private static void set(String key, String value) {
		SharedPreferenceUtils.setPreference(FILE, key, value == null ? "" : value);
	}

	/**
	 * A guest is anyone with an empty stored username. The sign token and the other fields do not
	 * count.
	 */
	public static boolean isGuest() {
		return StringUtils.isEmpty(getUsername());
	}

	public static String getUsername() {
		return get("username");
	}

	public static void setUsername(String username) {
		set("username", username);
	}

	public static String getSignToken() {
		return get("sign_token");
	}

	public static void setSignToken(String signToken) {
		set("sign_token", signToken);
	}

	public static String getFriendID() {
		return get("friend_id");
	}

	public static void setFriendID(String friendID) {
		set("friend_id", friendID);
	}

	public static String getBindAccount() {
		return get("bind_account");
	}

	public static void setBindAccount(String bindAccount) {
		set("bind_account", bindAccount);
	}

	/**
	 * These two keys hold the credentials an older install left behind for the one-time move.
	 */
	public static String getOldUsername() {
		return get("old_username");
	}

	public static void setOldUsername(String oldUsername) {
		set("old_username", oldUsername);
	}

	public static String getOldUserPwd() {
		return get("old_user_pwd");
	}

	public static void setOldUserPwd(String oldUserPwd) {
		set("old_user_pwd", oldUserPwd);
	}
}
