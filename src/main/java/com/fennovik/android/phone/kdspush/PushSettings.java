package com.fennovik.android.phone.kdspush;

import com.fennovik.android.phone.R;
import com.fennovik.common.android.base.ResourceUtils;
import com.fennovik.common.android.base.data.SharedPreferenceUtils;

/**
 * The push settings, kept in prefs: the main switch, one switch each for stock warnings, tips and
 * notices, and the period (an entry of R.array.push_time_periods, "HH:mm-HH:mm" or all day) outside
 * which nothing is pushed.
 */
public class PushSettings {
	private static final String PREFS = "push_settings";
	private static final PushSettings INSTANCE = new PushSettings();

	public static PushSettings getInstance() {
		return INSTANCE;
	}

	private static boolean isOn(String key) {
		return SharedPreferenceUtils.getPreference(PREFS, key, Boolean.TRUE).booleanValue();
	}

	public static void setSwitch(String key, boolean on) {
		SharedPreferenceUtils.setPreference(PREFS, key, Boolean.valueOf(on));
	}

	public static boolean isMainSwitchOn() {
		return isOn("main");
	}

	public static boolean isSecondSwitchOn() {
		return isOn("second");
	}

	public static boolean isThirdSwitchOn() {
		return isOn("third");
	}

	public static boolean isFourthSwitchOn() {
		return isOn("fourth");
	}

	public int getTimePeriodIndex() {
		return SharedPreferenceUtils.getPreference(PREFS, "time_period", Integer.valueOf(0)).intValue();
	}

	public void setTimePeriodIndex(int index) {
		SharedPreferenceUtils.setPreference(PREFS, "time_period", Integer.valueOf(index));
	}

	/** Whether minute-of-day hour:minute lies in the chosen period (a period may run past midnight). */
	public boolean isInTimePeriod(int hour, int minute) {
		String period = ResourceUtils.getStringArray(R.array.push_time_periods)[getTimePeriodIndex()];
		int dash = period.indexOf('-');
		if (dash < 0) {
			return true;
		}
		int now = hour * 60 + minute, from = minutes(period.substring(0, dash)), to = minutes(period.substring(dash + 1));
		return from <= to ? now >= from && now < to : now >= from || now < to;
	}

	private static int minutes(String hhmm) {
		String[] parts = hhmm.trim().split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}
}
