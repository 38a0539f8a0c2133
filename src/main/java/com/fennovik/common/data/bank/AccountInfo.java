package com.fennovik.common.data.bank;

import com.fennovik.common.app.session.AppContext;

/** The logged-in accounts under the name the credit transfer screen imports: {@link AppContext}. */
public final class AccountInfo {
	private AccountInfo() {
	}

	public static String getAccount(int slot) {
		return AppContext.getAccount(slot);
	}
}
