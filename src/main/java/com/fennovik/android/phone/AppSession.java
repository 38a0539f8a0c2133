package com.fennovik.android.phone;

import com.fennovik.common.android.base.prefs.SharedPrefs;
import com.fennovik.common.app.session.AppContext;

/** The trade session as the list home sees it: logged in, and the risk tip's flag kept once it was shown. */
public final class AppSession {
	private AppSession() {
	}

	public static boolean isLoggedIn() {
		return AppContext.isLoggedIn();
	}

	public static void saveRiskFlag(String flag) {
		SharedPrefs.put("JY_RISK", "JY_RISK_FLAG_" + AppContext.getAccount(1), flag == null ? "" : flag);
	}
}
