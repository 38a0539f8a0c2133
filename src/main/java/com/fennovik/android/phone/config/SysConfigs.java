package com.fennovik.android.phone.config;

import android.os.Build;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.Res;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

/**
 * Switches of the start kept in preferences (first-run guide, default watch list), the holiday
 * flag of the last init, and this device's identity.
 */
public class SysConfigs {
	private static final String pName = "user_data";
	public static String DEVICE_ID = Build.SERIAL == null ? "" : Build.SERIAL;
	public static String IMEI = DEVICE_ID;
	private static boolean holiday = false;

	private static Boolean displayHelpOnFirst = null;
	private static Boolean addDefaultStockOnFirst = null;

	public static boolean isDisplayHelpOnFirst() {
		if (displayHelpOnFirst == null) {
			displayHelpOnFirst = SharedPreferenceUtils.getPreference(pName, "key_display_help_on_first",
					Res.getBoolean(R.bool.kconfigs_isDisplayHelpOnFirst));
		}
		return displayHelpOnFirst;
	}

	/** Sets the guide switch for this run; save keeps it for the next runs too. */
	public static void setDisplayHelpOnFirst(boolean value, boolean save) {
		displayHelpOnFirst = value;
		if (save) {
			SharedPreferenceUtils.setPreference(pName, "key_display_help_on_first", value);
		}
	}

	public static boolean isAddDefaultStockOnFirst() {
		if (addDefaultStockOnFirst == null) {
			addDefaultStockOnFirst = SharedPreferenceUtils.getPreference(pName, "key_add_default_stock_on_first",
					Res.getBoolean(R.bool.kconfigs_isAddDefaultStockOnFirst));
		}
		return addDefaultStockOnFirst;
	}

	public static void setAddDefaultStockOnFirst(boolean value, boolean save) {
		addDefaultStockOnFirst = value;
		if (save) {
			SharedPreferenceUtils.setPreference(pName, "key_add_default_stock_on_first", value);
		}
	}

	public static boolean isHoliday() {
		return holiday;
	}

	public static void setHoliday(boolean isHoliday) {
		holiday = isHoliday;
	}

	/** The client type the init reply's upgrade entries are matched against. */
	public static String getClientSoftType() {
		return Res.getString(R.string.kds_client_soft_type);
	}

	/** The device mark sent to the trade pages: model and id. */
	public static String getDeviceAddress() {
		return Build.MODEL + ";" + DEVICE_ID;
	}
}
