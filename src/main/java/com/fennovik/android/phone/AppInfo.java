package com.fennovik.android.phone;

/** The client's description under the name the collateral screen uses: {@link TerminalInfo}. */
public final class AppInfo {
	private AppInfo() {
	}

	public static String getClientInfo() {
		return TerminalInfo.get();
	}
}
