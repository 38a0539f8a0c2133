package com.fennovik.common.app.account;

import com.fennovik.common.app.session.AppContext;

/** The ordinary account and password being logged in (slot 1 of {@link AppContext}). */
public final class LoginCache {
	private LoginCache() {
	}

	public static void setLoginInfo(String account, String password) {
		AppContext.setAccount(account, password);
	}
}
