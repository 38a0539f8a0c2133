package kds.szkingdom.android.phone.util;

import com.fennovik.common.android.base.data.SharedPreferenceUtils;

/**
 * The user's moving-average lines (on/off and period, prefs KNAME_KLINE_MGR KEY_1..5 / ET_1..5) as the
 * MA settings screen writes them and the K-line charts read them.
 */
public class KlineStateMgr {
	private static final String NAME = "KNAME_KLINE_MGR";
	private static final String[] DEFAULT_ET = { "5", "10", "20", "30", "60" };
	private static final boolean[] DEFAULT_LINE = { true, true, true, false, false };
	private static KlineStateMgr instance;

	public boolean[] DayLine = new boolean[5];
	public String[] DayET = new String[5];

	public static synchronized KlineStateMgr getInstance() {
		if (instance == null) {
			instance = new KlineStateMgr();
			instance.getData();
		}
		return instance;
	}

	/** Reads the stored lines (defaults MA5, MA10, MA20 on; MA30, MA60 off). */
	public void getData() {
		for (int i = 0; i < 5; i++) {
			DayLine[i] = SharedPreferenceUtils.getPreference(NAME, "KEY_" + (i + 1), DEFAULT_LINE[i]);
			DayET[i] = SharedPreferenceUtils.getPreference(NAME, "ET_" + (i + 1), DEFAULT_ET[i]);
		}
	}

	public boolean getDayLineState_1() { return DayLine[0]; }
	public boolean getDayLineState_2() { return DayLine[1]; }
	public boolean getDayLineState_3() { return DayLine[2]; }
	public boolean getDayLineState_4() { return DayLine[3]; }
	public boolean getDayLineState_5() { return DayLine[4]; }
	public String get_et_1() { return period(0); }
	public String get_et_2() { return period(1); }
	public String get_et_3() { return period(2); }
	public String get_et_4() { return period(3); }
	public String get_et_5() { return period(4); }

	private String period(int i) {
		return DayET[i] == null || !DayET[i].matches("\\d+") ? "0" : DayET[i];
	}
}
